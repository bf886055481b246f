package jet.server.db.core;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.db.Connector;

/**
 * Hands out one Connector per database (by URL and user), so all users of a database share its
 * driver. destroy ends them all.
 */
public class ConnectorManager
{
	/**
	 * There is one manager per process, made on first use.
	 */
	private static ConnectorManager instance = null;

	private Hashtable connectors = new Hashtable();

	private ConnectorManager()
	{
	}

	public static synchronized ConnectorManager getInstance()
	{
		if (instance == null)
			instance = new ConnectorManager();
		return instance;
	}

	/**
	 * Despite the name, this returns the shared instance, not a new one.
	 */
	public static ConnectorManager newInstance()
	{
		return getInstance();
	}

	public synchronized Connector getConnector(Properties info)
	{
		// The key is "url|user", with a missing user counted as empty. The password is not part of
		// the key, so the first settings of a key win.
		String key = info.getProperty("url") + "|" + info.getProperty("user", "");
		Connector c = (Connector) connectors.get(key);
		// a database closed before destroyed its connector; opening it again needs a fresh one
		if (c == null || (c instanceof ConnectorImpl && ((ConnectorImpl) c).isDestroyed()))
		{
			c = new ConnectorImpl(info);
			connectors.put(key, c);
		}
		return c;
	}

	public static synchronized void destroy()
	{
		if (instance == null)
			return;
		for (Enumeration e = instance.connectors.elements(); e.hasMoreElements();)
			((Connector) e.nextElement()).destroy();
		instance.connectors.clear();
		// The next getInstance makes a fresh, empty manager.
		instance = null;
	}
}
