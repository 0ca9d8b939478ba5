// Stand-in for the host's interface of this name.
package emds.epi.decl.validation;

import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenarioReader;

public interface ChannelValidator {

  void validateChannel(ProcessScenarioReader scenario, Channel element, ValidationResult result);
}
