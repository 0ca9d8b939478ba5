// Stand-in for the host's class of this name.
package emds.epi.decl.exceptions;

public class EpiBaseException extends Exception {

  public EpiBaseException(String message, Throwable cause) {
    super(message, cause);
  }
}
