/*
 * Hands out JDBC connections from one shared PoolService, created when the class loads right after
 * the driver list in jdbcdrivers.properties has been merged into the jdbc.drivers system property.
 * The pooled getConnection overloads all funnel into the seven-argument one, which takes a
 * connection from the pool and then applies the requested read-only flag and isolation level.
 * getConnection(Properties) bypasses the pool and opens a connection through JNDI or
 * DriverManager. The release, dump and destroy methods act on the same static pool.
 */
package toolkit.db.gui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.sql.DataSource;

import jet.Env;
import jet.cs.CSUtil;
import jet.log.JRLogger;

import toolkit.db.version2.PoolService;

public class ConnectionsBroker
{
	static PoolService poolService;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(ConnectionsBroker.class.getName());

	static 
	{
		// Runs before the pool is built, so the merged jdbc.drivers property is already set when
		// the first connection is requested.
		loadJdbcDrivers();
		poolService = new PoolService();
	}

	/**
	 * Closes the connection outright instead of passing it to poolService; the result is true
	 * whenever close() does not throw.
	 */
	public static boolean closeCachedConnection(Connection connection) throws SQLException
	{
		connection.close();
		return true;
	}
	/**
	 * Returns true only when the properties file was read without error and the sun bridge driver
	 * class loaded; otherwise it also tries the alternative bridge class and returns false even if
	 * that load succeeds.
	 */
	public static boolean loadJdbcDrivers()
	{
		boolean bUseSunDriver = true;
		FileInputStream fi = null;
		String sPropFileName = Env.binPath + "jdbcdrivers.properties";
		Properties prop = null;
		try
		{
			if (sPropFileName != null)
			{
				fi = new FileInputStream(sPropFileName);
				prop = new Properties();
				prop.load(fi);
				fi.close();
				String str_drivers = (String)prop.get("jdbc.drivers");
				if (str_drivers != null)
				{
					// Trimming and dropping one leading colon keeps the joined list free of an
					// empty entry, e.g. ":org.a.Drv" becomes "org.a.Drv".
					str_drivers = str_drivers.trim();
					if (str_drivers.length() > 0)
					{
						if (str_drivers.startsWith(":"))
							str_drivers = str_drivers.substring(1).trim();

						// load properties from system properties
						String sJdbcDrivers = System.getProperty("jdbc.drivers");

						// An existing system value stays in front, joined by one colon: system
						// "x.Y" and file "org.a.Drv" give "x.Y:org.a.Drv"; a system value already
						// ending in a colon gets no extra one.
						if (sJdbcDrivers != null && sJdbcDrivers.trim().length() > 0)
						{
							sJdbcDrivers = sJdbcDrivers.trim();
							if (sJdbcDrivers.endsWith(":"))
								str_drivers = sJdbcDrivers + str_drivers;
							else
								str_drivers = sJdbcDrivers + ":" + str_drivers;
						}
						// setup property item
						Properties propForDriver = System.getProperties();
						propForDriver.put("jdbc.drivers", str_drivers);
						System.setProperties(propForDriver);
					}
				}
			}
		}
		catch (Throwable e)
		{
			// A missing or unreadable properties file lands here, so the result is false even if
			// the driver class loads below.
			bUseSunDriver = false;
			if (logger.isErrorEnabled())
				logger.error("", e);
		}

		try
		{
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		catch (Throwable e)
		{
			bUseSunDriver = false;
		}

		try
		{
			if (bUseSunDriver == false)
				Class.forName("com.ms.jdbc.odbc.JdbcOdbcDriver");
		}
		catch (Throwable e)
		{
			bUseSunDriver = false;
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
		return bUseSunDriver;
	}

	/**
	 * Nothing in this class re-creates the pool, so this is a final step: later calls that reach
	 * poolService would dereference null.
	 */
	public static void destroy()
	{
		poolService.destroy();
		poolService = null;
	}
	public static void getPoolDump(Writer writer) throws IOException
	{
		poolService.dump(writer);
	}

	/**
	 * Passing 0 for read-only leaves the connection's read-only setting as the pool hands it out.
	 */
	public static Connection getConnection(String sDsn, String sUid, String sPwd, String sDriver) throws SQLException, ClassNotFoundException
	{
		// -333221 keeps the driver's default isolation level
		return getConnection(sDsn, sUid, sPwd, sDriver, -333221, 0);
	}
	public static Connection getConnection(String sDsn, String sUid, String sPwd, String sDriver, int iTransactionIsolation, int bReadOnly) throws SQLException, ClassNotFoundException
	{
		return getConnection(sDsn, sUid, sPwd, sDriver, iTransactionIsolation, bReadOnly, null);

	}

	/**
	 * bReadOnly is three-way: 0 leaves the flag alone, positive sets read-only, negative clears
	 * it. The -333221 sentinel skips the isolation step. A failure while applying either setting
	 * is logged and swallowed, so the caller still gets the connection with whatever settings it
	 * already had.
	 */
	public static Connection getConnection(String sDsn, String sUid, String sPwd, String sDriver, int iTransactionIsolation, int bReadOnly, String sDbCatalog) throws SQLException, ClassNotFoundException
	{

		if (logger.isDebugEnabled())
		{
			String str_level;
			switch (iTransactionIsolation)
			{
				case -333221:
					str_level = "default";
					break;
				case Connection.TRANSACTION_NONE:
					str_level = "Transaction None";
					break;
				case Connection.TRANSACTION_READ_UNCOMMITTED:
					str_level = "Transaction Read Uncommitted";
					break;
				case Connection.TRANSACTION_READ_COMMITTED:
					str_level = "Transaction Read Committed";
					break;
				case Connection.TRANSACTION_REPEATABLE_READ:
					str_level = "Transaction Repeatable Read";
					break;
				case Connection.TRANSACTION_SERIALIZABLE:
					str_level = "Transaction Serializable";
					break;
				default:
					str_level = "unknown level - " + iTransactionIsolation;
					break;
			}
			String str_read_only;
			if (bReadOnly == 0)
				str_read_only = "default";
			else
				str_read_only = (bReadOnly > 0 ? "true" : "false");
			logger.debug("ConnectionsBroker.getConnection()\n"
					+ "url=" + sDsn + "\r\n" + "uid=" + sUid + "\r\n" + "jdbcDriver=" + sDriver + "\r\n" + "TransactionIsolationLevel=" + str_level + "\r\n" + "ReadOnly=" + str_read_only);

		}

		Connection conn = poolService.getConnection(sDriver, sDsn, sUid, sPwd, sDbCatalog);
		try
		{
			if (conn != null && bReadOnly != 0)
			{
				conn.setReadOnly(bReadOnly > 0);
			}
		}
		catch (Throwable t)
		{
			if (logger.isErrorEnabled())
				logger.error("", t);
		}
		
		try
		{
			if (conn != null && iTransactionIsolation != -333221)
				if(iTransactionIsolation != conn.getTransactionIsolation()){
					conn.setTransactionIsolation(iTransactionIsolation);
				}
		}
		catch (Throwable t)
		{
			if (logger.isErrorEnabled())
				logger.error("", t);
		}

		if (logger.isDebugEnabled())
			logger.debug("ConnectionsBroker.getConnection()\n" + conn.toString());
		return conn;
	}
	public static PoolService getPoolService()
	{
		return poolService;
	}

	/**
	 * Unlike destroy(), leaves the poolService reference in place.
	 */
	public static void closeAllCachedConnections()
	{
		poolService.destroy();
	}
	public static void releaseAllExpiredConnections()
	{
		poolService.release();
	}

	/**
	 * The connection type is matched case-insensitively against JNDI and JDBC; any other type
	 * leaves conn null. On both paths a non-empty user name selects the credentialed getConnection
	 * call, otherwise the no-argument form is used.
	 */
	static public Connection getConnection(Properties prop) throws Throwable
	{
		String env = "java:comp/env/";

		Connection conn = null;
		String sType = prop.getProperty(CSUtil.TAG_CATALOG_CONNECTION_TYPE);
		String sUid = prop.getProperty(CSUtil.TAG_DS_USER);
		String sPswd = prop.getProperty(CSUtil.TAG_DS_PSWD);
		if (sType.equalsIgnoreCase("JNDI"))
		{
			String JNDI_NAME = prop.getProperty(CSUtil.TAG_JNDI_DATASOURCE);

			logger.debug("begin to create connection from datasource.xml\n" + "type = " + sType + "\r\n" + "uid=" + sUid + "\r\n" + "JNDI_NAME=" + JNDI_NAME);

			Context context = new InitialContext();
			DataSource ds = null;

			if (context != null)
			{
				try
				{
					ds = (DataSource)context.lookup(JNDI_NAME);
				}
				catch (NameNotFoundException e)
				{
					logger.debug("\r\nlook up " + JNDI_NAME + " failed");
					try
					{
						// The retry adds java:comp/env/ unless the name already starts with java:,
						// e.g. "jdbc/Sales" becomes "java:comp/env/jdbc/Sales"; if that lookup
						// fails too, the NameNotFoundException reaches the caller.
						if (!JNDI_NAME.startsWith("java:"))
							JNDI_NAME = env + JNDI_NAME;
						logger.debug("\r\nlook up JNDI datasource under java:comp/env; \r\n JNDI_NAME = " + JNDI_NAME);
						ds = (DataSource)context.lookup(JNDI_NAME);
					}
					catch (NameNotFoundException x)
					{
						throw x;
					}
				}
				if (ds != null)
					if ((sUid != null) && (sUid.length() > 0))
						conn = ds.getConnection(sUid, sPswd);
					else
						conn = ds.getConnection();
			}

		}
		else if (sType.equalsIgnoreCase("JDBC"))
		{
			String url = prop.getProperty(CSUtil.TAG_JDBC_URL);

			String jdbcDriver = prop.getProperty(CSUtil.TAG_JDBC_DRIVER);

			logger.debug("begin to create connection from datasource.xml\n" + "type = " + sType + "\r\n" + "url=" + url + "\r\n" + "uid=" + sUid + "\r\n" + "jdbcDriver=" + jdbcDriver);

			if ((jdbcDriver != null) && (jdbcDriver.length() > 0))
			{
				Class.forName(jdbcDriver);
			}

			if ((sUid != null) && (sUid.length() > 0))
				conn = DriverManager.getConnection(url, sUid, sPswd);
			else
				conn = DriverManager.getConnection(url);
		}
		logger.debug("create connection successfully from datasource.xml\n" + conn.toString());
		return conn;

	}
	/**
	 * JdbcDatabase releases its connections through here; the connection is closed directly.
	 */
	public static void freeConnection(Connection connection) throws SQLException
	{
		connection.close();
	}

}
