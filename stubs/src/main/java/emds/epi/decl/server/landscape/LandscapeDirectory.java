// Stand-in for the host's class of this name: resolves environment entries of the deployed scenario.
package emds.epi.decl.server.landscape;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.ProcessScenarioReader;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.server.landscape.entries.DatabaseEnvironmentEntry;

public class LandscapeDirectory {

  private final ProcessScenarioReader scenario;

  public LandscapeDirectory(ProcessScenarioReader scenario) {
    this.scenario = scenario;
  }

  public <T extends ConnectionFactory> T getConnectionFactory(Reference<DatabaseEnvironmentEntry> database,
      Class<T> type) throws EpiBaseException {
    DatabaseEnvironmentEntry entry = scenario.load(database);
    if (entry == null) {
      throw new EpiBaseException("No database environment entry " + database, null);
    }
    return type.cast(new DatabaseConnectionFactory(entry));
  }
}
