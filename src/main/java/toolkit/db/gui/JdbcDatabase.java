/*
 * Holds the settings for one database connection together with the connection obtained from them.
 * setUrl derives sDsn and protocol from the URL and driver name, connect asks ConnectionsBroker
 * for a pooled connection built from the stored settings and swaps it in, and disconnect releases
 * it through freeConnection. When built around an external connection, connect and disconnect do
 * nothing and getConnection returns that connection.
 */
package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.DbTools;

public class JdbcDatabase
{
	public static int JDBC_ODBC_BRIDGE = 0;
	public static int JDBC = 1;

	private String url = null;
	public String sDsn = null;
	private String user = null;
	private String password = null;
	private String catalog = null;
	private String jdbcDriver = null;
	/**
	 * The -333221 sentinel here and readOnly 0 below both mean the driver's own setting is kept
	 * when connect() runs.
	 */
	private int isolationLevel = -333221;
	private int readOnly = 0;
	private Connection connection;
	/**
	 * When set, it takes precedence over connection and is never opened or closed by this class.
	 */
	private Connection externalConnection = null;
	private boolean successful = false;
	public int protocol = JDBC_ODBC_BRIDGE;
	private String errorString = null;
	/**
	 * set the database name
	 * 
	 * @param aDbName
	 *           The new Catalog value.
	 */

	public void setDbCatalog(String aDbName)
	{
		this.catalog = aDbName;
	}

	/**
	 * set the password
	 * 
	 * @param aPswd
	 *           The new Pswd value.
	 */

	public void setPswd(String aPswd)
	{
		this.password = aPswd;
	}

	public String getPswd()
	{
		return this.password;
	}

	/**
	 * set the Uid
	 * 
	 * @param aUid
	 *           The new Uid value.
	 */

	public void setUid(String aUid)
	{
		user = aUid;
	}

	public String getUid()
	{
		return user;
	}

	/**
	 * Returns the successful.
	 * 
	 * @return boolean
	 */
	public boolean isSuccessful()
	{
		return successful;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("URL : " + this.url + "\n");
		sb.append("userName : " + this.user + "\n");
		// The password is shown only as **** or as null.
		sb.append("password : " + (this.password == null ? "null" : "****") + "\n");
		sb.append("JdbcDriver : " + this.jdbcDriver + "\n");
		sb.append("TansactionIsolationLevel : " + this.isolationLevel + "\n");
		sb.append("ReadOnly : " + this.readOnly + "\n");
		return sb.toString();
	}

	/**
	 * Set only by the no-argument constructor.
	 */
	public boolean isEmpty = false;
	/**
	 * Creates an empty JdbcDatabase object.
	 */

	public JdbcDatabase()
	{
		isEmpty = true;

	}

	public JdbcDatabase(String aUrl, String aUid, String aPassword, String aJdbcDriver)
	{
		setConnectionInfo(aUrl, aUid, aPassword, aJdbcDriver, -333221,
								0);
	}

	public JdbcDatabase(String aUrl, String aUid, String aPassword, String aJdbcDriver, int isolationLevel, int readOnly)
	{
		setConnectionInfo(aUrl, aUid, aPassword, aJdbcDriver, isolationLevel, readOnly);

	}
	public JdbcDatabase(String aUrl, String aUid, String aPassword, String aJdbcDriver, int isolationLevel, int readOnly, String sDbCatalog)
	{
		setConnectionInfo(aUrl, aUid, aPassword, aJdbcDriver, isolationLevel, readOnly, sDbCatalog);

	}
	public JdbcDatabase(Connection aConn)
	{
		externalConnection = aConn;

	}

	public void disconnect() throws java.sql.SQLException
	{
		if (externalConnection != null)
			return;
		// The field is cleared before closing and restored if close throws, so a failed release
		// can be attempted again.
		Connection tmpConnection = connection;
		connection = null;
		// Close the database connection
		try
		{
			if (tmpConnection != null)
			{
				ConnectionsBroker.freeConnection(tmpConnection);
			}
		}
		catch (SQLException err)
		{
			connection = tmpConnection;
			successful = false;
			errorString = "";
			DbTools.printSQLExceptionMessage(err);
			throw err;
		}
	}
	public void setJdbcDriver(String aJdbcDriver)
	{
		jdbcDriver = aJdbcDriver;
	}

	public void setConnectionInfo(String aUrl, String aUid, String aPassword, String aJdbcDriver, int isolationLevelIn, int readOnlyIn)
	{
		setConnectionInfo(aUrl, aUid, aPassword, aJdbcDriver, isolationLevelIn, readOnlyIn, null);
	}
	/**
	 * The driver is stored before setUrl runs because setUrl reads jdbcDriver to pick the
	 * protocol; a later setJdbcDriver call does not recompute sDsn or protocol.
	 */
	public void setConnectionInfo(String aUrl, String aUid, String aPassword, String aJdbcDriver, int isolationLevelIn, int readOnlyIn, String sDbCatalog)
	{
		user = aUid;
		password = aPassword;
		jdbcDriver = aJdbcDriver;
		isolationLevel = isolationLevelIn;
		readOnly = readOnlyIn;
		catalog = sDbCatalog;
		setUrl(aUrl);
	}

	/** 
	 * @return String
	 */
	public String getJdbcDriver()
	{
		return jdbcDriver;
	}

	/***************************************************************************
	 * Returns the connection.
	 * 
	 * @return Connection
	 **************************************************************************/
	public Connection getConnection()
	{
		if (externalConnection != null)
			return externalConnection;
		return connection;
	}

	public void setProtocol(int protocolIn)
	{
		protocol = protocolIn;
	}

	public int getProtocol()
	{
		return protocol;
	}

	public void setIsolationLevel(int isolationLevel)
	{
		this.isolationLevel = isolationLevel;
	}

	public int getIsolationLevel()
	{
		return isolationLevel;
	}

	public String getErrorString()
	{
		if (errorString == null)
			return "";
		else
			return errorString;
	}
	public void setReadOnly(int readOnly)
	{
		this.readOnly = readOnly;
	}
	public int getReadOnly()
	{
		return readOnly;
	}

	/**
	 * With no driver name, "jdbc:odbc:Sales" yields sDsn "Sales" and JDBC_ODBC_BRIDGE; with a
	 * driver, or any other URL, sDsn is the whole trimmed URL and protocol is JDBC. A blank URL
	 * gives sDsn null and JDBC, while a null URL leaves protocol unchanged.
	 */
	public void setUrl(String aUrl)
	{
		url = aUrl;
		sDsn = null;
		if (aUrl != null)
		{
			sDsn = aUrl.trim();
			if (sDsn.length() != 0)
			{
				if (sDsn.toLowerCase().startsWith("jdbc:odbc:") && (jdbcDriver == null || jdbcDriver.trim().length() == 0))
				{
					// 10 is the length of "jdbc:odbc:"; the prefix test ignores case but the
					// remaining name keeps its case.
					sDsn = sDsn.substring(10);
					protocol = JdbcDatabase.JDBC_ODBC_BRIDGE;
				}
				else
					protocol = JDBC;
			}
			else
			{
				sDsn = null;
				protocol = JDBC;
			}
		}
	}

	public String getUrl()
	{
		return url;
	}
	/**
	 * Sets up the database connection.
	 * 
	 * @return boolean whether a connection was obtained
	 */

	public boolean connect() throws SQLException, ClassNotFoundException
	{
		if (externalConnection != null)
			return true;
		successful = false;

		Connection tmpConnection = null;
		try
		{
			// The stored url, not sDsn, is what goes to the broker; a null result leaves
			// successful false and the current connection in place.
			tmpConnection = ConnectionsBroker.getConnection(url, user, password, jdbcDriver, isolationLevel, readOnly, catalog);
			if (tmpConnection != null)
			{
				successful = true;
				if (connection != null)
				{
					// The old connection is freed only after the new one is installed; if freeing
					// it throws, the catch below frees the new one as well and leaves connection
					// null.
					Connection tmp = connection;
					connection = tmpConnection;
					ConnectionsBroker.freeConnection(tmp);
				}
				else
					connection = tmpConnection;
			}
		}
		catch (SQLException ex)
		{
			// A failed attempt also releases the connection held from before, logging any close
			// error, so connection is null when the exception reaches the caller.
			if (connection != null)
			{
				try
				{
					ConnectionsBroker.freeConnection(connection);
				}
				catch (SQLException freeEx)
				{
					DbTools.printSQLExceptionMessage(freeEx);
				}
			}
			connection = null;
			throw ex;
		}
		catch (ClassNotFoundException cnf_ex)
		{
			connection = null;
			throw cnf_ex;
		}
		return successful;
	}

}
