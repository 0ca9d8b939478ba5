// Stand-in for the host's class of this name.
package emds.util;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.ServiceExchangePattern;
import emds.epi.decl.modell.ServiceInterface;

public class ServiceInterfaceUtil {

  private final ProcessScenario scenario;

  public ServiceInterfaceUtil(ProcessScenario scenario) {
    this.scenario = scenario;
  }

  public void createDefaultServiceInterface(Channel channel, ServiceExchangePattern exchangePattern, String name,
      boolean isDefault, Object operations) throws EpiBaseException {
    ServiceInterface serviceInterface = scenario.create(ServiceInterface.class);
    serviceInterface.setName(name);
    serviceInterface.setExchangePattern(exchangePattern);
    scenario.store(serviceInterface);
    channel.addServiceInterface(serviceInterface.<ServiceInterface>getReference());
  }
}
