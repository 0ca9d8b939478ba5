// Stand-in for the host's class of this name.
package emds.epi.decl.server.communicationengine.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdapterDetailList {

  private final Map<String, Object> data = new LinkedHashMap<String, Object>();

  public void addAdapterDetail(String group, String name, Object value) {
    data.put(group + ": " + name, value);
  }

  public Map<String, Object> getData() {
    return data;
  }
}
