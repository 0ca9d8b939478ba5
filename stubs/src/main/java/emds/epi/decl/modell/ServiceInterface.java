// Stand-in for the host's service interface of a channel.
package emds.epi.decl.modell;

public class ServiceInterface extends ModelElement {

  private ServiceExchangePattern exchangePattern;

  public ServiceInterface(String processScenarioID, long ID) {
    super(processScenarioID, ID);
  }

  public ServiceExchangePattern getExchangePattern() {
    return exchangePattern;
  }

  public void setExchangePattern(ServiceExchangePattern exchangePattern) {
    this.exchangePattern = exchangePattern;
  }
}
