// Stand-in for the host's class of this name.
package emds.epi.decl.exceptions;

public class TechnicalException extends EpiBaseException {

  public TechnicalException(String message, boolean log) {
    super(message, null);
  }

  public TechnicalException(Throwable cause, boolean log) {
    super(cause.getLocalizedMessage(), cause);
  }
}
