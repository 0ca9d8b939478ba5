// Stand-in for the host's class of this name.
package emds.epi.decl.server.landscape;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.exceptions.TechnicalException;
import emds.epi.decl.server.landscape.entries.DatabaseEnvironmentEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatabaseConnectionFactory implements ConnectionFactory {

  private final DatabaseEnvironmentEntry database;

  public DatabaseConnectionFactory(DatabaseEnvironmentEntry database) {
    this.database = database;
  }

  public Connection getConnection(boolean autoCommit) throws EpiBaseException {
    try {
      Class.forName(database.getJdbcdriver());
      Connection connection = DriverManager.getConnection(database.getJdbcurl(), database.getUser(),
          database.getPassword());
      connection.setAutoCommit(autoCommit);
      return connection;
    } catch (ClassNotFoundException | SQLException e) {
      throw new TechnicalException(e, true);
    }
  }
}
