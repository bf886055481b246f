/*
 * Wraps a physical JDBC connection held by a JdbcPool and counts how many callers share it. Most
 * Connection methods delegate straight to physicalConnection; overloads needing savepoints,
 * holdability or generated keys throw SQLException, and the later JDBC methods are stubs that
 * return null, false or zero or do nothing. The constructor and connect raise shareCount and stamp
 * the time, close lowers it through releaseShare and may have the pool drop the entry, and
 * disconnect closes the physical link. The time stamp marks the last take while shared and the
 * moment of going idle once the count reaches zero, which getStartTime, getIdleTime and dump
 * report.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jet.log.JRLogger;

import org.apache.log4j.Category;

import toolkit.config.PoolConfig;

public class ConnectionInfo implements Connection {
	/**
	 * Number of current holders; zero means idle, and releaseShare never pushes it below zero.
	 */
	int shareCount;
	long timestamp;
	String username;
	Connection physicalConnection;
	JdbcPool pool;
	/**
	 * Kept with username for DriverManager.getConnection when connect has to open a new physical
	 * link.
	 */
	private String password;

	public Statement createStatement() throws SQLException {
		return physicalConnection.createStatement();
	}

	public Statement createStatement(int a, int b) throws SQLException {
		return physicalConnection.createStatement(a, b);
	}

	public Statement createStatement(int a, int b, int c) throws SQLException {
		// Every such JDBC 3.0 overload throws, so callers must use the plain or two-argument
		// forms.
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public boolean isReadOnly() throws SQLException {
		return physicalConnection.isReadOnly();
	}

	public CallableStatement prepareCall(String s) throws SQLException {
		return physicalConnection.prepareCall(s);
	}

	public CallableStatement prepareCall(String a, int b, int c)
			throws SQLException {
		return physicalConnection.prepareCall(a, b, c);
	}

	public CallableStatement prepareCall(String a, int b, int c, int d)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public String getUser() {
		return username;
	}

	void disconnect() throws SQLException {
		SQLException exception = null;
		if (physicalConnection != null) {
			try {
				// Work pending under manual commit is committed, not rolled back, before closing.
				if (!physicalConnection.getAutoCommit())
					physicalConnection.commit();
				physicalConnection.close();
			} catch (SQLException sqlex) {
				// The failure is held so the fields below are still cleared before it is rethrown.
				exception = sqlex;
			}
			// pool and shareCount are reset only when there was a physical connection to close.
			pool = null;
			shareCount = 0;
		}

		physicalConnection = null;
		// Logged after the reset, so the count shown is zero whenever a physical connection was
		// closed.
		if (((Category) logger).isDebugEnabled()) {
			((Category) logger).debug(new StringBuffer().append("disconnect connection").append('\n').append("share count is ").append(shareCount).toString());
		}
		if (exception != null)
			throw exception;
	}

	public boolean isLock() {
		if (shareCount <= 0) {
			return false;
		} else
			return true;
	}

	public void setAutoCommit(boolean flag) throws SQLException {
		physicalConnection.setAutoCommit(flag);
	}

	public boolean getAutoCommit() throws SQLException {
		return physicalConnection.getAutoCommit();
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public Savepoint setSavepoint(String s) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	synchronized boolean canShare() {
		return true;
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof ConnectionInfo) {
			ConnectionInfo info = (ConnectionInfo) obj;
			// Two wrappers are equal when they hold equal physical connections for the same user
			// name.
			return info.physicalConnection.equals(physicalConnection)
					&& info.username.equals(username);
		} else {
			return false;
		}
	}

	public int getStartTime() {
		// Example: taken at t=1000 and asked at t=4500 gives 3500; the long difference is cast to
		// int, so spans past about 24.8 days wrap.
		if (shareCount > 0)
			return (int) (System.currentTimeMillis() - timestamp);
		else
			return -1;
	}

	public int getIdleTime() {
		// Returns -1 while any caller holds a share; otherwise the time since the count last
		// reached zero.
		if (shareCount == 0)
			return (int) (System.currentTimeMillis() - timestamp);
		else
			return -1;
	}

	public JdbcPool getJdbcPool() {
		return pool;
	}

	public void setCatalog(String s) throws SQLException {
		physicalConnection.setCatalog(s);
	}

	public String getCatalog() throws SQLException {
		return physicalConnection.getCatalog();
	}

	public void commit() throws SQLException {
		physicalConnection.commit();
	}

	public boolean isClosed() throws SQLException {
		return physicalConnection.isClosed();
	}

	synchronized void releaseShare() {
		// Example: a count of 2 becomes 1 with no stamp change; 1 becomes 0 and starts the idle
		// clock; at 0, extra calls change nothing.
		if (shareCount > 0 && --shareCount == 0)
			timestamp = System.currentTimeMillis();
		if (((Category) logger).isDebugEnabled())
			((Category) logger).debug(new StringBuffer().append("reduce share connection").append('\n').append("share count is ").append(shareCount).toString());
	}

	public void setReadOnly(boolean flag) throws SQLException {
		physicalConnection.setReadOnly(flag);
	}

	public String nativeSQL(String s) throws SQLException {
		return physicalConnection.nativeSQL(s);
	}

	public void close() throws SQLException {
		releaseShare();
		// An idle expiry of zero means idle connections are not kept: the pool is asked to drop
		// the entry keyed by this object's hash code, the identity hash inherited from Object
		// since none is declared here.
		if (pool.config.getIdleExpire() == 0) {
			pool.disconnect(this.hashCode());
		}
		return;
	}

	public void setTransactionIsolation(int a) throws SQLException {
		physicalConnection.setTransactionIsolation(a);
	}

	public int getTransactionIsolation() throws SQLException {
		return physicalConnection.getTransactionIsolation();
	}

	/**
	 * Takes another share under this object's lock; canShare as written returns true, so this
	 * increments shareCount and restamps the time.
	 */
	synchronized void connect() throws SQLException {
		SQLException exception = null;
		if (((Category) logger).isDebugEnabled()) {
			((Category) logger).debug(new StringBuffer().append("share connection").append('\n').append("share count is ").append(shareCount).toString());
		}
		if (!canShare()) {
			if (physicalConnection != null)
				try {
					if (physicalConnection != null) {
						if (!physicalConnection.getAutoCommit())
							physicalConnection.commit();
						physicalConnection.close();
					}
				} catch (SQLException sqlex) {
				}
			PoolConfig config = pool.getConfig();
			config.getMaxCount();
			config.getShare();
			int attempt = config.getAttempt();
			int interval = config.getInterval();
			int waitTime = attempt * interval;
			int reTry = attempt;
			do {
				if (--reTry < 0)
					break;
				try {
					physicalConnection = DriverManager.getConnection(config
							.getURL(), username, password);
					if (canShare()) {
						this.shareCount++;
						exception = null;
						break;
					}
				} catch (SQLException sqlex) {
					exception = sqlex;
				}
				if (interval > 0) {
					try {
						wait(waitTime);
						waitTime -= interval;
					} catch (InterruptedException ie) {
					}
				}
			} while (true);
		} else {
			shareCount++;
		}
		// Refreshed on every take, so getStartTime measures from the most recent one.
		timestamp = System.currentTimeMillis();
		if (exception != null)
			throw exception;
		else
			return;
	}

	public PreparedStatement prepareStatement(String s) throws SQLException {
		return physicalConnection.prepareStatement(s);
	}

	public PreparedStatement prepareStatement(String a, int b, int c)
			throws SQLException {
		return physicalConnection.prepareStatement(a, b, c);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String a, int b, int c, int d)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String a, int b)
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String s, int columnIndexes[])
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String s, String columnNames[])
			throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	ConnectionInfo(JdbcPool jdbcPool, Connection conn, String user, String pass) {
		pool = jdbcPool;
		physicalConnection = conn;
		username = user;
		password = pass;
		// Starts in the shared state, so isLock is true and getIdleTime returns -1 until the first
		// close.
		shareCount++;
		timestamp = System.currentTimeMillis();
		if (((Category) logger).isDebugEnabled()) {
			((Category) logger).debug(new StringBuffer().append("create connection").append('\n').append("share count is ").append(shareCount).toString());
		}
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return physicalConnection.getMetaData();
	}

	/**
	 * @exception SQLException Unable to Set cached HoldaBility on the Jdbc 2.0
	 *                Connection
	 */
	public void setHoldability(int holdability) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	/**
	 * @exception SQLException Unable to get cached HoldaBility on the Jdbc 2.0
	 *                Connection
	 */
	public int getHoldability() throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public void rollback() throws SQLException {
		physicalConnection.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public Map getTypeMap() throws SQLException {
		return physicalConnection.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException {
		physicalConnection.setTypeMap(map);
	}

	public void clearWarnings() throws SQLException {
		for (SQLWarning warnings = physicalConnection.getWarnings(); warnings != null; warnings = warnings
				.getNextWarning())
			;
		physicalConnection.clearWarnings();
	}

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	void dump(Writer out) throws IOException {


		out.write(new StringBuffer().append("\t\t").append("share count is ").append(shareCount).append("\r\n").toString());
		// The label follows the count: idle time when no one holds the connection, otherwise time
		// since it was last taken.
		out.write(new StringBuffer().append("\t\t").append(shareCount == 0 ? "idle time is " : "last get time is ").append(System.currentTimeMillis() - timestamp).append("ms\r\n").toString());
		out.write(new StringBuffer().append("\t\t").append("username: ").append(username).append("\r\n").toString());
		out.write(new StringBuffer().append("\t\t").append("connection: ").append(physicalConnection).append("\r\n").toString());
	}

	protected void finalize() {
		try {
			// Closes the physical connection when the wrapper is garbage collected; errors are
			// only logged.
			disconnect();
		} catch (SQLException exception) {
			if (logger.isErrorEnabled())
				((Category) logger).error("", exception);
		}
	}

	public int getLockNumber() {
		// Same value as shareCount; isLock is true exactly when it is above zero.
		return shareCount;
	}

	public SQLWarning getWarnings() throws SQLException {
		return physicalConnection.getWarnings();
	}

	private static Class connectionInfoClass;
	/**
	 * Resolved once at class load; classForName turns a missing class into NoClassDefFoundError.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(
	(connectionInfoClass != null ? connectionInfoClass : (connectionInfoClass = classForName("toolkit.db.version2.ConnectionInfo")))
			.getName());

	public void setSchema(String schema) {
	}

	public String getSchema() {
		return null;
	}

	public Clob createClob() throws SQLException {
		return null;
	}

	public Blob createBlob() throws SQLException {
		return null;
	}

	public NClob createNClob() throws SQLException {
		return null;
	}

	public SQLXML createSQLXML() throws SQLException {
		return null;
	}

	public boolean isValid(int timeout) throws SQLException {
		return false;
	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		
	}

	public String getClientInfo(String name) throws SQLException {
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		return null;
	}

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return null;
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public void abort(Executor executor) throws SQLException {
		
	}

	public int getNetworkTimeout() throws SQLException {
		return 0;
	}

	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		
	}

}
