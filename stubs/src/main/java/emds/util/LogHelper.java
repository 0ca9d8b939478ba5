// Stand-in for the host's class of this name.
package emds.util;

public class LogHelper {

  public static void logError(String message, Throwable error) {
    System.err.println(message + ": " + error);
  }
}
