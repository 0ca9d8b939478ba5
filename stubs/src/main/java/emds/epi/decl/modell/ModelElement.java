// Stand-in for the host's base class of the objects that a process scenario stores.
package emds.epi.decl.modell;

public class ModelElement {

  private final String processScenarioID;

  private final long ID;

  private String name;

  public ModelElement(String processScenarioID, long ID) {
    this.processScenarioID = processScenarioID;
    this.ID = ID;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public <T> Reference<T> getReference() {
    return new Reference<T>(processScenarioID, ID);
  }

  @Override
  public String toString() {
    return name;
  }
}
