// Stand-in for the host's class of this name.
package emds.epi.decl.server.baseservices;

import emds.epi.decl.exceptions.EpiBaseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

  private static final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

  public static void register(String name, Object service) {
    services.put(name, service);
  }

  public static Object getServiceInstance(String name, Class<?> type) throws EpiBaseException {
    Object service = services.get(name);
    if (!type.isInstance(service)) {
      throw new EpiBaseException("No service " + name + " of type " + type.getName(), null);
    }
    return service;
  }
}
