// Stand-in for the host's class of this name.
package emds.epi.decl.server.landscape.entries;

import emds.epi.decl.modell.ModelElement;

public class DatabaseEnvironmentEntry extends ModelElement {

  private String jdbcdriver;

  private String jdbcurl;

  private String user;

  private String password;

  public DatabaseEnvironmentEntry(String processScenarioID, long ID) {
    super(processScenarioID, ID);
  }

  public String getJdbcdriver() {
    return jdbcdriver;
  }

  public void setJdbcdriver(String jdbcdriver) {
    this.jdbcdriver = jdbcdriver;
  }

  public String getJdbcurl() {
    return jdbcurl;
  }

  public void setJdbcurl(String jdbcurl) {
    this.jdbcurl = jdbcurl;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
