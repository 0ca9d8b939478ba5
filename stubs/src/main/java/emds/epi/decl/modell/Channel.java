// Stand-in for the host's class of this name.
package emds.epi.decl.modell;

import emds.epi.decl.exceptions.EpiBaseException;

import java.util.ArrayList;
import java.util.List;

public abstract class Channel extends ModelElement {

  private final List<Reference<?>> serviceInterfaces = new ArrayList<Reference<?>>();

  public Channel(String processScenarioID, long ID) {
    super(processScenarioID, ID);
  }

  public String getChannelTypeName() {
    return getClass().getSimpleName();
  }

  public void addServiceInterface(Reference<ServiceInterface> serviceInterface) {
    serviceInterfaces.add(serviceInterface);
  }

  public void copyState(ProcessScenario scenario, Channel to) throws EpiBaseException {
    to.setName(getName());
  }

  public void getReferenceElements(ProcessScenarioReader scenario, List<Reference<?>> referenceList) {
    referenceList.addAll(serviceInterfaces);
  }
}
