package jet.server.db;

import java.sql.SQLException;

/**
 * Fixed-capacity set of reusable connections; each connection taken must be given back with
 * returnConnection.
 */
public interface Pool {
    /**
	 * return ConnectionImpl to Pool
	 * @param conn
	 * @throws SQLException
	 */
	public abstract void returnConnection(ConnectionImpl conn) throws SQLException;

	/**
	 * get current numbers of ConnectionImpl in this Pool
	 */
	public abstract int getConnectionCount();

	/**
	 * get max count of Pool capacity
	 * @return Pool's number max of PooledConnection it can contains at the same
	 *         time.
	 */
	public abstract int getPoolSize();

	/**
	 * get a ConnectionImpl from this pool
	 * @throws SQLException
	 */
	public abstract ConnectionImpl getConnection() throws SQLException;

	/**
	 * Drops every pooled connection.
	 */
	public abstract void emptyPool() throws SQLException;
}
