/*
 * Adapts a pool ConnectionInfo to the ConnectionInformation interface by pure delegation. Pool
 * limits, timing settings and the URL are read from the info's JDBC pool config on each call. User
 * and usage counters come from the info itself. Nothing is cached, so after setConnInfo every
 * getter reports the new object's values.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.ConnectionInformation;

import toolkit.db.version2.ConnectionInfo;

public class JRConnectionInformation
  implements ConnectionInformation
{
  /**
   * Must be non-null before use; each getter except getConnInfo dereferences it.
   */
  private ConnectionInfo connectionInfo = null;

  public int getMaxCount() {
    return this.connectionInfo.getJdbcPool().getConfig().getMaxCount();
  }

  public JRConnectionInformation(ConnectionInfo info) {
    this.connectionInfo = info;
  }

  public ConnectionInfo getConnInfo() {
    return this.connectionInfo;
  }
  public void setConnInfo(ConnectionInfo info) {
    this.connectionInfo = info;
  }
  public int getExpire() {
    return this.connectionInfo.getJdbcPool().getConfig().getExpire();
  }
  public int getShare() {
    return this.connectionInfo.getJdbcPool().getConfig().getShare();
  }
  public String getUser() {
    return this.connectionInfo.getUser();
  }
  public int getAttempt() {
    return this.connectionInfo.getJdbcPool().getConfig().getAttempt();
  }
  public int getInterval() {
    return this.connectionInfo.getJdbcPool().getConfig().getInterval();
  }
  public int getStartTime() {
    return this.connectionInfo.getStartTime();
  }
  public int getIdleTime() {
    return this.connectionInfo.getIdleTime();
  }
  public int getLockNumber() {
    return this.connectionInfo.getLockNumber();
  }
  public String getUrl() {
    return this.connectionInfo.getJdbcPool().getConfig().getURL();
  }

  public int getIdleExpire() {
    return this.connectionInfo.getJdbcPool().getConfig().getIdleExpire();
  }
}
