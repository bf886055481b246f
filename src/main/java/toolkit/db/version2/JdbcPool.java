/*
 * Pools JDBC connections for one configured URL in an array whose first `count` slots hold the
 * live entries; the array doubles in `add` and shrinks in `remove` when the pool has no size
 * limit. `getConnection` first reuses a matching entry of the same user, then, if the pool is
 * full, closes unlocked entries of other users, then opens a new connection through
 * `DriverManager`, waiting on the pool's monitor between attempts. `release`, the `disconnect`
 * variants and `dispose` close entries and drop them from the array. The synchronized methods
 * share one monitor, and `release` and `getConnection` call `notifyAll` on it; `add`, `remove` and
 * `indexOf2` take no lock of their own.
 */
package toolkit.db.version2;

import com.mirevo.jdbc.obj.ObjectConnection;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.log.JRLogger;

import toolkit.config.PoolConfig;

public class JdbcPool
{
	/**
	 * Number of live entries at the front of `connections`; slots at `count` and beyond are never
	 * read.
	 */
	int count;
	ConnectionInfo[] connections;
	PoolConfig config;
	private static Class jdbcPoolClass;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger((jdbcPoolClass != null ? jdbcPoolClass : (jdbcPoolClass = loadClass("toolkit.db.version2.JdbcPool"))).getName());

	/**
	 * Closes entries idle at least the idle limit, or, when the expire limit is nonzero, entries
	 * whose start value has reached it; every match is closed before the last `SQLException` seen
	 * is rethrown.
	 */
	public synchronized void release() throws SQLException
{
		boolean isNotify = false;
		int idleTime = config.getIdleExpire();
		int expire = config.getExpire();
		SQLException exception = null;
		// Walks from the end so that `remove`, which shifts later entries left, never moves an
		// unvisited entry past the index.
		for (int i = count; --i >= 0;)
{
			ConnectionInfo conn = connections[i];
			if (conn.getIdleTime() >= idleTime)
{
				if (remove(i))
{
					isNotify = true;
					try
{
						conn.disconnect();
					}
					catch (SQLException e)
{
						exception = e;
					}
				}
			}
			else if ((expire != 0) && (conn.getStartTime() >= expire))
{
				if (remove(i))
{
					isNotify = true;
					try
{
						conn.disconnect();
					}
					catch (SQLException e)
{
						exception = e;
					}
				}
			}
		}
		// Wakes threads waiting in `getConnection`, since removed entries free room for new
		// connections.
		if (isNotify)
{
			notifyAll();
        }
		if (exception != null)
		{
			throw exception;
		}
	}

	JdbcPool(PoolConfig config)
	{
		this.config = config;
		int maxCount = config.getMaxCount();
		// A zero or negative limit means no limit, and the array then starts with 10 slots.
		connections = new ConnectionInfo[(maxCount > 0) ? maxCount : 10];
	}

	void add(ConnectionInfo conn)
	{
		// A full array doubles, e.g. 10 slots become 20, keeping the live prefix.
		if (count == connections.length)
		{
			ConnectionInfo[] newConns = new ConnectionInfo[count + count];
			System.arraycopy(connections, 0, newConns, 0, count);
			connections = newConns;
		}
		connections[(count++)] = conn;
	}

	public PoolConfig getConfig()
{
		return config;
	}

	/**
	 * Closes and removes every entry of this user, rethrowing only the last close failure; null
	 * matches entries created with a null username, which `getConnection` also stores as "".
	 */
	synchronized void disconnect(String username) throws SQLException
{
		SQLException exception = null;
		if (username == null)
{
			username = "";
		}
		for (int i = count; --i >= 0;)
{
			ConnectionInfo ci = connections[i];
			if (ci.username.equals(username))
{
				try
{
					ci.disconnect();
				}
				catch (SQLException e)
{
					exception = e;
				}
				if (i < count - 1)
{
					System.arraycopy(connections, i + 1, connections, i, count - i - 1);
				}

				count -= 1;
			}
		}

		if (exception != null)
{
			throw exception;
		}
	}

	/**
	 * Probes the connection by opening and closing a schema listing; a database whose product name
	 * starts with the tested literal skips the probe, an `SQLException` drops and closes the
	 * entry, and any other exception (such as a failed cast) only yields false.
	 */
	public boolean checkValidity(Connection conn)
{
		boolean bool = true;
		ConnectionInfo connInfo = null;
		try
{
			connInfo = (ConnectionInfo)conn;
			DatabaseMetaData metaData = connInfo.getMetaData();

			String connName = metaData.getDatabaseProductName();
			if (connName.startsWith("ACCESS"))
			{
				return true;
			}

			ResultSet rs = conn.getMetaData().getSchemas();
			rs.close();
		}
		catch (SQLException e)
{
			if (logger.isErrorEnabled())
			{
				logger.error("check connection validity: invalid");
			}

			try
{
				remove(connInfo);
				connInfo.disconnect();
			}
			catch (SQLException ee)
{
				if (logger.isErrorEnabled())
				{
					logger.error("close connection failed");
				}
			}
			bool = false;
		}
		catch (Exception e)
{
			if (logger.isErrorEnabled())
			{
				logger.error("check connection validity: invalid");
			}
			bool = false;
		}
		return bool;
	}

	synchronized void disconnect() throws SQLException
{
		SQLException exception = null;

		for (int i = count; --i >= 0;)
{
			try
{
				connections[i].disconnect();
			}
			catch (SQLException e)
{
				exception = e;
			}
			// Resets the count while walking; the loop index still covers every original entry.
			count = 0;
		}

		if (exception != null)
{
			throw exception;
		}
	}

	/**
	 * Closes and removes every entry whose `hashCode` equals the given value, so more than one may
	 * go.
	 */
	synchronized void disconnect(int hashCode) throws SQLException
{
		SQLException exception = null;
		for (int i = count; --i >= 0;)
{
			ConnectionInfo ci = connections[i];

			if (ci.hashCode() == hashCode)
{
				try
{
					ci.disconnect();
				}
				catch (SQLException e)
{
					exception = e;
				}
				if (i < count - 1)
{
					System.arraycopy(connections, i + 1, connections, i, count - i - 1);
				}

				count -= 1;
			}
		}

		if (exception != null)
{
			throw exception;
		}
	}

	/**
	 * Identity search; -1 when absent, which `remove(int)` rejects.
	 */
	int indexOf2(ConnectionInfo connInfo)
	{
		for (int i = count; --i >= 0;)
{
			if (connections[i] == connInfo)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns a copy of the live prefix, so the caller's array is unaffected by later adds and
	 * removals.
	 */
	public ConnectionInfo[] getConnectionInfos()
{
		ConnectionInfo[] connInfos = new ConnectionInfo[count];
		if (connections != null)
{
			System.arraycopy(connections, 0, connInfos, 0, count);
		}
		return connInfos;
	}

	private static Class loadClass(String className)
	{
		try
{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	void dump(Writer writer) throws IOException
{
		writer.write("\tURL: " + config.getURL() + "\r\n");
		for (int i = count; --i >= 0;)
{
			connections[i].dump(writer);
		}
		writer.write("\tend URL: " + config.getURL() + "\r\n");
	}

	/**
	 * Makes up to `attempt` rounds of reuse, eviction and creation, sleeping between rounds; a
	 * connection from the driver that is an `ObjectConnection` is returned without being pooled.
	 */
	public synchronized Connection getConnection(String username, String password, String catalog) throws SQLException
{
		if (username == null)
		{
			username = "";
		}

		int maxCount = config.getMaxCount();
		int idleTime = config.getIdleExpire();
		int share = config.getShare();
		int attempt = config.getAttempt();
		int interval = config.getInterval();
		// Wait length shrinks by one interval per round, e.g. interval 1000 and attempt 3 wait
		// 3000, then 2000, then 1000.
		int timeout = interval * attempt;

		for (int i = attempt; --i >= 0;)
{
			ConnectionInfo conn;
			for (int j = count; --j >= 0;)
{
				conn = connections[j];

				String cat = conn.getCatalog();
				// With `share` 0 any entry of the same user qualifies; otherwise it must be idle
				// below the limit and locked fewer than `share` times.
				if (conn.username.equals(username) && ((share == 0) || ((conn.getIdleTime() < idleTime) && (conn.getLockNumber() < share))))
				{
					// A null catalog accepts any entry; otherwise the entry's catalog must be
					// non-empty and equal.
					if (((catalog != null) && (cat != null) && (cat.length() > 0) && (catalog.equals(cat))) || (catalog == null))
					{
						// ODBC connections are handed out without a validity check
						if (conn.physicalConnection.toString().indexOf("Odbc") != -1)
						{
							conn.connect();
							return conn;
						}

						if (checkValidity(conn))
						{
							conn.connect();
							return conn;
						}
					}

				}

			}

			if ((maxCount != 0) && (count == maxCount))
{
				// Walks backward because `remove` shifts later entries left.
				for (int j = count; --j >= 0;)
{
					conn = connections[j];
					if ((!conn.isLock()) && (!conn.username.equals(username)))
					{
						conn.disconnect();
						remove(conn);
					}
				}

			}

			// Treats a negative limit as unlimited too, although the eviction above runs for any
			// nonzero limit.
			if ((maxCount <= 0) || (count < maxCount))
			{
				try
{
					Connection object = DriverManager.getConnection(config.getURL(), username, password);
					if (object instanceof ObjectConnection)
					{
						return object;
					}
					conn = new ConnectionInfo(this, object, username, password);
					if (catalog != null)
					{
						try
{
							// A driver that rejects the catalog still yields a pooled connection.
							object.setCatalog(catalog);
						}
						catch (SQLException ee)
{
						}
					}
					add(conn);
					return conn;
				}
				catch (SQLException e)
{
					// Driver failures are rethrown on the last round or when the pool is empty;
					// otherwise the next round retries after waiting.
					if ((i == 0) || (count == 0))
					{
						throw e;
					}
				}

			}

			if (interval > 0)
{
				try
{
					// Releases the monitor while waiting, so `release` and other callers can run
					// and wake this thread.
					wait(timeout);
					timeout -= interval;
				}
				catch (InterruptedException ee)
{
				}
            }
		}

	    // Wakes other waiters before failing, so they retry rather than sleep out their timeout.
	    notifyAll();
		throw new SQLException("JReport connection pool: Can not establish more than  " + count + " connections with URL " + config.getURL());
	}

	public synchronized void dispose() throws SQLException
{
		int maxCount = config.getMaxCount();
		SQLException exception = null;
		for (int i = count; --i >= 0;)
{
			try
{
				connections[i].disconnect();
			}
			catch (SQLException e)
{
				exception = e;
			}
		}
		// Unlike `disconnect()`, also replaces the array with one of the initial capacity.
		connections = new ConnectionInfo[(maxCount > 0) ? maxCount : 10];
		count = 0;

		if (exception != null)
{
			throw exception;
		}
	}

	/**
	 * Returns false when the entry is not in the pool.
	 */
	boolean remove(ConnectionInfo conn)
{
		return remove(indexOf2(conn));
	}

	/**
	 * Returns false for any index outside the live prefix, including -1.
	 */
	boolean remove(int index)
{
		if ((index < 0) || (index >= count))
{
			return false;
		}

		if (index < count - 1)
{
			System.arraycopy(connections, index + 1, connections, index, count - index - 1);
		}

		count -= 1;

		if (config.getMaxCount() != 0)
{
			return true;
		}
		// shrink the array of an unbounded pool once it is less than half full
		int size = connections.length;
		// E.g. 40 slots with 15 live shrink to 16, and with 5 live to 11; arrays of 10 or fewer
		// slots are kept.
		if ((size > 10) && (count + count < size))
{
			size = (count < 10) ? 11 : count + 1;
			ConnectionInfo[] newConns = new ConnectionInfo[size];
			System.arraycopy(connections, 0, newConns, 0, count);

			connections = newConns;
		}

		return true;
	}
}
