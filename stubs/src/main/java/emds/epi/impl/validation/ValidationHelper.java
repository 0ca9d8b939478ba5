// Stand-in for the host's class of this name.
package emds.epi.impl.validation;

import emds.epi.decl.modell.Channel;
import emds.epi.decl.validation.ValidationResult;

public class ValidationHelper {

  public static void checkNullString(Channel element, String value, String message, ValidationResult result) {
    checkBooleanVal(element, value != null && value.trim().length() > 0, message, result);
  }

  public static void checkNullObject(Channel element, Object value, String message, ValidationResult result) {
    checkBooleanVal(element, value != null, message, result);
  }

  public static void checkBooleanVal(Channel element, boolean valid, String message, ValidationResult result) {
    if (!valid) {
      result.addMessage(message);
    }
  }
}
