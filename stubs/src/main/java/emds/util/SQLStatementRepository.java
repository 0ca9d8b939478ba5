// Stand-in for the host's class of this name: the statements of SQLStatements.properties on the classpath.
package emds.util;

import java.util.Properties;

public class SQLStatementRepository {

  private static final Properties statements = LocalizedStringRepository.load("/SQLStatements.properties");

  public static String get(String key) {
    return statements.getProperty(key);
  }
}
