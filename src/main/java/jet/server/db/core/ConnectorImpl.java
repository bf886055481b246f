package jet.server.db.core;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.server.db.Connector;

/**
 * Opens JDBC connections to one database from its settings: "driver", "url", "user", "password"
 * and, for a driver outside the class path, "classpath" (jar files separated by the path
 * separator). Each getConnection opens a new connection, which the caller closes.
 */
public class ConnectorImpl extends AbstractDBObject implements Connector
{
	private Driver driver;
	private boolean destroyed = false;

	public ConnectorImpl(Properties info)
	{
		// The settings are cloned, so changes the caller makes to its Properties afterwards do not
		// reach this connector.
		super(info.getProperty("url"), (Properties) info.clone());
	}

	/**
	 * Loads the driver class, from the extra class path when one is given.
	 */
	private synchronized Driver getDriver() throws SQLException
	{
		// The driver is loaded once and then kept. The method is synchronized so two threads never
		// load it twice.
		if (driver != null)
			return driver;
		String driverClass = getProperty("driver");
		// With no driver setting, null is returned and getConnection falls back to DriverManager.
		if (driverClass == null || driverClass.trim().length() == 0)
			return null;
		try
		{
			ClassLoader loader = getClass().getClassLoader();
			String classpath = getProperty("classpath", "").trim();
			if (classpath.length() > 0)
			{
				// Each path element becomes one URL, so "a.jar:b.jar" on Unix gives two. The
				// parent loader is still asked first for every class.
				StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
				URL[] urls = new URL[st.countTokens()];
				for (int i = 0; st.hasMoreTokens(); i++)
					urls[i] = new File(st.nextToken().trim()).toURI().toURL();
				loader = new URLClassLoader(urls, loader);
			}
			// This instance is called directly, so a driver that only the extra loader can see
			// still serves connect.
			driver = (Driver) Class.forName(driverClass.trim(), true, loader).getDeclaredConstructor().newInstance();
			return driver;
		}
		catch (Exception e)
		{
			// Any loading failure, such as a missing class, a bad path or no public constructor,
			// becomes an SQLException that carries only its text.
			throw new SQLException("Cannot load JDBC driver " + driverClass + ": " + e);
		}
	}

	public Connection getConnection() throws SQLException
	{
		if (destroyed)
			throw new SQLException("Connector of " + getName() + " is destroyed");
		String url = getProperty("url");
		Properties p = new Properties();
		if (getProperty("user") != null)
			p.setProperty("user", getProperty("user"));
		if (getProperty("password") != null)
			p.setProperty("password", getProperty("password"));
		Driver d = getDriver();
		// Under JDBC, connect returns null for a URL the driver does not accept, instead of
		// throwing.
		Connection c = d != null ? d.connect(url, p) : DriverManager.getConnection(url, p);
		if (c == null)
			throw new SQLException("The driver does not accept the URL " + url);
		return c;
	}

	/**
	 * Like getConnection, waiting at most the timeout (milliseconds) for the database to answer.
	 */
	public Connection getConnection(long timeout) throws SQLException
	{
		int oldTimeout = DriverManager.getLoginTimeout();
		if (timeout > 0)
			DriverManager.setLoginTimeout((int) Math.max(1, timeout / 1000));
		try
		{
			return getConnection();
		}
		finally
		{
			// The old value is restored even when connecting fails. Other threads see the changed
			// value in the meantime.
			if (timeout > 0)
				DriverManager.setLoginTimeout(oldTimeout);
		}
	}

	/**
	 * Makes sure the database can be reached.
	 */
	public void connect() throws SQLException
	{
		// The connection is opened only to prove it can be, and is closed at once.
		getConnection().close();
	}

	/**
	 * Connections are closed by those who took them, so there is nothing held here to close.
	 */
	public void disconnect() throws SQLException
	{
	}

	public boolean testConnecting() throws SQLException
	{
		Connection c = getConnection();
		try
		{
			return !c.isClosed();
		}
		finally
		{
			c.close();
		}
	}

	public void destroy()
	{
		// Connections already handed out stay open. From now on getConnection throws, and the
		// manager replaces this connector.
		destroyed = true;
		driver = null;
	}

	public boolean isDestroyed()
	{
		return destroyed;
	}
}
