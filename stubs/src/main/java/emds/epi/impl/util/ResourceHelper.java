// Stand-in for the host's class of this name.
package emds.epi.impl.util;

import emds.util.LogHelper;

public class ResourceHelper {

  public static void close(AutoCloseable resource) {
    if (resource != null) {
      try {
        resource.close();
      } catch (Exception e) {
        LogHelper.logError("Failed to close " + resource, e);
      }
    }
  }
}
