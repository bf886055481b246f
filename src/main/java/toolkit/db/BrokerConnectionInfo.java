/*
 * Holds an already opened JDBC Connection together with its driver, isolation level and read-only
 * setting, on top of the base URL, user and password, plus a free flag that marks whether the
 * connection is available.
 */
package toolkit.db;

import java.sql.Connection;

public class BrokerConnectionInfo extends ConnectionInfo {
	private String driver		= null;
	private int    isolationLevel = -333221; 
	private int    readOnly2   = 0;

  /**
   * Method getDriver.
   * @return String
   */
  public String getDriver() {
	  // Returns this class's own driver field, so ConnectionInfo.setDriver does not change what
	  // this method reports.
	  return this.driver;
  }

	private Connection connection = null;
	private boolean free 	      = false;
  
	public BrokerConnectionInfo(String dbc, String uid, String pwd, String driver, int isolationLevel, int readOnly, Connection connection) {
		super(dbc,uid,pwd);
		this.driver=driver;
		this.isolationLevel=isolationLevel;
		this.readOnly2 =readOnly;
		this.connection = connection;
	}
	 
	public void setFree(boolean flag) {
		this.free = flag;
	}
	
	public Connection getConnection() {
		// Handing out the connection marks it in use; setFree(true) must be called to mark it
		// available again.
		this.free = false;
		return this.connection;
	}
	
	public boolean isFree() {
		return this.free;
	}
	public int getIsolationLevel() { return isolationLevel; }

	public int getReadOnly() { return readOnly2; }
  
}
