// Stand-in for the host's class of this name.
package emds.epi.decl.modell;

public class Reference<T> {

  private final String processScenarioID;

  private final long ID;

  Reference(String processScenarioID, long ID) {
    this.processScenarioID = processScenarioID;
    this.ID = ID;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Reference && ((Reference<?>)obj).ID == ID
        && ((Reference<?>)obj).processScenarioID.equals(processScenarioID);
  }

  @Override
  public int hashCode() {
    return (int)ID;
  }

  @Override
  public String toString() {
    return processScenarioID + "/" + ID;
  }
}
