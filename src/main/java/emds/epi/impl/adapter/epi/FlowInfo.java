package emds.epi.impl.adapter.epi;

/**
 * A flow of the repository, as the import dialog lists it
 * 
 */
public class FlowInfo {

  private String name;

  private String description;

  private int id;

  public FlowInfo(String name, String description, int id) {
    this.name = name;
    this.description = description;
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public int getId() {
    return id;
  }

  @Override
  public String toString() {
    return description == null ? name : name + " - " + description;
  }

}
