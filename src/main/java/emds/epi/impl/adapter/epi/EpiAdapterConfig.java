/*
 * Holds the adapter channel's settings: a function timeout, a reply timeout and a reference to a
 * database environment entry. copyState passes all three onto another instance, and
 * getReferenceElements reports the database reference next to the base channel's references. On
 * creation the channel gets a default request/response service interface. EpiCallEditor fills
 * these fields through the setters, and EpiAdapterValidator checks them.
 */
package emds.epi.impl.adapter.epi;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.ProcessScenarioReader;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.modell.ServiceExchangePattern;
import emds.epi.decl.server.landscape.entries.DatabaseEnvironmentEntry;
import emds.util.ServiceInterfaceUtil;

import java.util.List;

/**Configuration class for the epi-adapter
 */
public class EpiAdapterConfig extends Channel 
{
	/**function timeout */
	private int functionTimeout;
	/**timeout for response*/
	private int replyTimeout;

	private Reference<DatabaseEnvironmentEntry> database;
	
	public boolean supportsCopy()
	{
		return true;
	}

	@Override
	public void copyState(ProcessScenario scenario, Channel to) throws EpiBaseException
	{
		// The cast throws ClassCastException if the target channel is another kind.
		EpiAdapterConfig target	= (EpiAdapterConfig)to;
		super.copyState(scenario, target);
		target.functionTimeout = functionTimeout;
		target.replyTimeout 	 = replyTimeout;
		// The same Reference object is assigned, so source and target share it.
		target.database 			 = database;
	}

	
	@Override
	public void getReferenceElements(ProcessScenarioReader scenario, List<Reference<?>> referenceList)
	{
		super.getReferenceElements(scenario, referenceList);
		// The database reference is added even when it is still null.
		referenceList.add(database);
	}
	

	
	public EpiAdapterConfig(String processScenarioID, long ID)
	{
		super(processScenarioID, ID);
	}

	/**
	 * Creates a request/response interface named "DEFAULT_INTERFACE" for this channel.
	 */
	public void onCreation(ProcessScenario scenario) throws EpiBaseException
	{		
		ServiceInterfaceUtil interfaceUtil	= new ServiceInterfaceUtil(scenario);
		interfaceUtil.createDefaultServiceInterface(this, ServiceExchangePattern.REQUEST_RESPONSE,
				"DEFAULT_INTERFACE", true, null);
	}

	/**
	 * In milliseconds, matching the editor's labels and the validator's 10000 ms minimum.
	 */
	public int getFunctionTimeout() 
	{
		return functionTimeout;
	}

	public void setFunctionTimeout(int functionTimeout) 
	{
		this.functionTimeout = functionTimeout;
	}

	public int getReplyTimeout() 
	{
		return replyTimeout;
	}

	public void setReplyTimeout(int replyTimeout) 
	{
		this.replyTimeout = replyTimeout;
	}

	public Reference<DatabaseEnvironmentEntry> getConfigurationDatabase() 
	{
		return database;
	}

	public void setConfigurationDatabase(ProcessScenario processScenario, 
			Reference<DatabaseEnvironmentEntry> configurationDatabase) throws EpiBaseException 
	{
		this.database = configurationDatabase;
	}

}
