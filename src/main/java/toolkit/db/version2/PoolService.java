/*
 * Fronts the connection pools: the constructor reads a properties file from `Env.binPath` into a
 * `ConnectionPoolConfig`, then creates and starts a `JdbcDataSource`. `getConnection` routes
 * requests naming the `BEAPOOLDRIVER` driver to a lazily created `BeaDataSource`, after a JVM
 * version check, and every other driver to the `JdbcDataSource`. Disconnect, release, dispose and
 * dump calls delegate to the `JdbcDataSource`, with `release` and `dispose` discarding any
 * `SQLException`. `destroy` closes the pools before disposing the configuration.
 */
package toolkit.db.version2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

import toolkit.config.ConnectionPoolConfig;
import toolkit.config.PoolConfig;

public class PoolService
{
	ConnectionPoolConfig connectionPoolConfig;
	JdbcDataSource dataSource;
	BeaDataSource beaDataSource;
	public static final String BEAURLPREFIX = "jdbc:weblogic:mirevo:";
	public static final String BEAPOOLDRIVER = "weblogic.mirevo.pool.Driver";
	private static Class poolServiceClass;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger((poolServiceClass != null ? poolServiceClass : (poolServiceClass = loadClass("toolkit.db.version2.PoolService"))).getName());

	/**
	 * Failures are dropped, so callers cannot tell whether every connection was released.
	 */
	public void release()
{
		try
{
			dataSource.releaseAll();
		}
		catch (SQLException e)
{
		}
	}

	public ConnectionPoolConfig getConnectionPoolConfig()
{
		return connectionPoolConfig;
	}

	/**
	 * A missing or unreadable file is ignored, leaving the configuration as constructed, and the
	 * data source is started either way.
	 */
	public PoolService()
{
		String configFilePath = Env.binPath + "ConnectionPoolConfig.properties";

		connectionPoolConfig = new ConnectionPoolConfig();
		try
{
			FileInputStream in = new FileInputStream(configFilePath);
			Properties props = new Properties();
			props.load(in);

			in.close();
			connectionPoolConfig.createConfig(props);
		}
		catch (IOException e)
{
		}
		dataSource = new JdbcDataSource(this);
		dataSource.start();
	}

	public void destroy()
{
		dispose();
		connectionPoolConfig.dispose();
	}

	public void disconnect(String driver, String username) throws SQLException
{
		dataSource.disconnect(driver, username);
	}

	public void disconnect(String driver) throws SQLException
{
		dataSource.disconnect(driver);
	}

	public void disconnect(int hashCode) throws SQLException
{
		dataSource.disconnect(hashCode);
	}

	public BeaDataSource getBeaDataSource()
{
		return beaDataSource;
	}

    private boolean isVmVersionSupported()
{
        String vm = System.getProperty("java.vm.version");
        // Returns false when java.vm.version starts with "1." and its third character is '2' or
        // lower (1.2.x and older). getConnection then refuses weblogic requests.
        char version = vm.charAt(2);

        if (vm.startsWith("1.") && version <= '2')
{
            return false;
        }
        return true;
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

	public void dump(Writer writer) throws IOException
{
		writer.write("dump connection pool:\r\n");
		dataSource.dump(writer);
		writer.write("end dump\r\n");
	}

	public Connection getConnection(String driver, String url, String username, String password, String dataSourceName) throws SQLException, ClassNotFoundException
{
		if (logger.isDebugEnabled())
{
			logger.debug("get connection\ndriver name: " + driver + ", url: " + url + ", use name: " + username);
		}
		if (isBeaDriver(driver))
{
            if (!isVmVersionSupported())
{
                throw new SQLException("this version of JVM doesn't support the access to weblogic's DataSource, try jdk1.3.1 or higher verion");
            }
            // Created on first use; a `NoClassDefFoundError` from its construction becomes an
            // `SQLException`, and the field stays null, so the next call tries again.
            if (beaDataSource == null)
{
				try
{
					beaDataSource = new BeaDataSource();
				}
				catch (NoClassDefFoundError er)
{
					if (logger.isErrorEnabled())
					{
						logger.error("Connection Pool message\n", er);
					}
					throw new SQLException("can't get connection: please add weblogic.jar to classpath");
				}
			}
			return beaDataSource.getConnection(url, username, password);
		}
		return dataSource.getConnection(driver, url, username, password, dataSourceName);
	}

	public JdbcDataSource getJdbcDataSource()
{
		return dataSource;
	}

	/**
	 * A null driver counts as not matching.
	 */
	private boolean isBeaDriver(String driver)
{
		if (driver == null)
		{
			return false;
		}
		return driver.equals(BEAPOOLDRIVER);
	}

	public void dispose()
{
		try
{
			dataSource.closeAll();
		}
		catch (SQLException e)
{
		}
	}

	/**
	 * Looks up the per-server pool settings in the loaded configuration.
	 */
	public PoolConfig getPoolConfig(String server)
{
		return connectionPoolConfig.getConfig(server);
	}
}
