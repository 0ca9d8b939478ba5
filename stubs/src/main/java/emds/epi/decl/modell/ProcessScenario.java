// Stand-in for the host's class of this name: the store of a scenario's objects.
package emds.epi.decl.modell;

import emds.epi.decl.exceptions.EpiBaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessScenario implements ProcessScenarioReader {

  private final String processScenarioID;

  private final Map<Reference<?>, ModelElement> elements = new LinkedHashMap<Reference<?>, ModelElement>();

  private final Map<Class<?>, ModelElement> baseGroups = new HashMap<Class<?>, ModelElement>();

  private long lastID = 0;

  public ProcessScenario(String processScenarioID) {
    this.processScenarioID = processScenarioID;
  }

  public <T extends ModelElement> T create(Class<T> type) throws EpiBaseException {
    try {
      return type.getConstructor(String.class, long.class).newInstance(processScenarioID, ++lastID);
    } catch (ReflectiveOperationException e) {
      throw new EpiBaseException("Cannot create " + type.getName(), e);
    }
  }

  public void store(ModelElement element) {
    elements.put(element.getReference(), element);
  }

  @SuppressWarnings("unchecked")
  public <T> T load(Reference<T> reference) {
    return (T)elements.get(reference);
  }

  public <T> List<T> list(Class<T> type) {
    List<T> list = new ArrayList<T>();
    for (ModelElement element : elements.values()) {
      if (type.isInstance(element)) {
        list.add(type.cast(element));
      }
    }
    return list;
  }

  public ModelElement getBaseGroup(String name, Class<?> type) {
    ModelElement group = baseGroups.get(type);
    if (group == null) {
      group = new ModelElement(processScenarioID, ++lastID);
      group.setName(name);
      baseGroups.put(type, group);
      store(group);
    }
    return group;
  }
}
