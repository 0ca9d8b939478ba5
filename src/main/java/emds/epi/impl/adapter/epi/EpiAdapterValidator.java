/*
 * Checks an adapter configuration in four steps: the name, the configuration database reference
 * and both timeouts. Every check runs and writes its outcome into the same result. Each timeout
 * check is given the condition a valid value meets, so 10000 ms passes and 9999 ms does not.
 */
package emds.epi.impl.adapter.epi;

import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenarioReader;
import emds.epi.decl.validation.ChannelValidator;
import emds.epi.decl.validation.ValidationResult;
import emds.epi.impl.validation.ValidationHelper;
import emds.util.LocalizedStringRepository;

public class EpiAdapterValidator implements ChannelValidator
{	
	public void validateChannel(ProcessScenarioReader scenario, Channel element, ValidationResult result)
	{
		// The cast throws ClassCastException for any channel that is not an EpiAdapterConfig.
		EpiAdapterConfig config = (EpiAdapterConfig)element;
		ValidationHelper.checkNullString(element, config.getName(),
				LocalizedStringRepository.get("exception.adapter_name_not_specified"),
				result);
		
		ValidationHelper.checkNullObject(element, config.getConfigurationDatabase(),
				"configuration database not specified", result);
		ValidationHelper.checkBooleanVal(element, config.getReplyTimeout() >= 10000,
				"reply timeout is invalid. (>=10000ms)", result);
		ValidationHelper.checkBooleanVal(element, config.getFunctionTimeout() >= 10000,
		"function timeout is invalid. (>=10000ms)", result);
	}
	
	public boolean needNullReferenceValidation(Channel element)
	{
		return true;
	}

}
