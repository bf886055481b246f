/*
 * Keeps one JdbcPool per configuration name and runs a daemon thread that periodically asks every
 * pool to release. getConnection creates a pool on first use, loading the driver class first, and
 * passes the request to it; names are lower-cased as keys, so names differing only in case share
 * one pool. closeAll disposes every pool and sets stopped, which ends the background loop; the
 * loop then clears stopped and thread so start can launch a new one.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class JdbcDataSource implements Runnable {
	boolean stopped;
	long sleepInterval = 1000L;
	PoolService poolService;
	/**
	 * Keyed by lower-cased configuration name; every value is a JdbcPool.
	 */
	Hashtable pools = new Hashtable();
	Thread thread;

	void stop() {
		stopped = true;
	}

	synchronized void releaseAll() throws SQLException {
		SQLException sqlex = null;
		// Every pool is tried even after a failure; only the last exception is rethrown.
		for (Enumeration e = pools.elements(); e.hasMoreElements();) {
			JdbcPool pool = (JdbcPool) e.nextElement();
			try {
				pool.release();
			} catch (SQLException ex) {
				sqlex = ex;
			}
		}
		if (sqlex != null)
			throw sqlex;
		else
			return;
	}

	JdbcDataSource(PoolService poolPoolService) {
		poolService = poolPoolService;
	}

	void disconnect(String name, String username) throws SQLException {
		name = name.toLowerCase();
		JdbcPool jdbcpool = (JdbcPool) pools.get(name);
		if (jdbcpool != null)
			jdbcpool.disconnect(username);
	}

	void disconnect(String name) throws SQLException {
		name = name.toLowerCase();
		JdbcPool jdbcpool = (JdbcPool) pools.get(name);
		if (jdbcpool != null)
			jdbcpool.disconnect();
	}

	void disconnect(int code) throws SQLException {
		SQLException sqlex = null;
		for (Enumeration e = pools.elements(); e.hasMoreElements();)
			try {
				((JdbcPool) e.nextElement()).disconnect(code);
			} catch (SQLException e2) {
				sqlex = e2;
			}

		if (sqlex != null)
			throw sqlex;
		else
			return;
	}

	public Hashtable getPools() {
		// A shallow copy: the caller may change the map without touching this one, but the pools
		// in it are the same objects.
		return (Hashtable) pools.clone();
	}

	synchronized void start() {
		// Only one background thread is started; a second call while it runs does nothing.
		if (thread == null) {
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
			return;
		} else {
			return;
		}
	}

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	void dump(Writer out) throws IOException {
		for (Enumeration e = pools.elements(); e.hasMoreElements();)
			((JdbcPool) e.nextElement()).dump(out);

	}

	synchronized Connection getConnection(String driverName,
			String propertiesName, String dbname, String username,
			String password) throws SQLException, ClassNotFoundException {
		String key = propertiesName.toLowerCase();
		JdbcPool pool = (JdbcPool) pools.get(key);
		if (pool == null) {
			if (driverName != null && driverName.length() > 0)
				Class.forName(driverName);
			// The config is fetched with the name as given, while the map key is its lower-cased
			// form.
			pool = new JdbcPool(poolService.getPoolConfig(propertiesName));
			pools.put(key, pool);
		}
		// After closeAll or stop, every pool is released before the request is served.
		if (stopped)
			releaseAll();
		return pool.getConnection(dbname, username, password);
	}

	synchronized void closeAll() throws SQLException {
		Enumeration e = pools.elements();
		SQLException exception = null;
		do {
			if (!e.hasMoreElements())
				break;
			try {
				((JdbcPool) e.nextElement()).dispose();
			} catch (SQLException sqlex) {
				exception = sqlex;
			}
		} while (true);
		stopped = true;
		if (exception != null)
			throw exception;
		else
			return;
	}

	public void run() {
		do {
			if (stopped)
				break;
			try {
				// The stopped flag is checked only between rounds, so a stop takes effect up to
				// one sleepInterval, 1000 ms by default, after it is set.
				Thread.sleep(sleepInterval);
				releaseAll();
			} catch (InterruptedException ie) {
			} catch (SQLException sqlex) {
				if (logger.isErrorEnabled())
					((Category) logger).error("", sqlex);
			}
		} while (true);
		stopped = false;
		thread = null;
	}

	private static Class jdbcDataSourceClass;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(
	(jdbcDataSourceClass != null ? jdbcDataSourceClass : (jdbcDataSourceClass = classForName("toolkit.db.version2.JdbcDataSource")))
			.getName());

}
