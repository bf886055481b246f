/*
 * Manages a bounded set of JDBC connections wrapped in ConnectionImpl. The constructor reads the
 * driver, URL, credentials and limits from Properties, loads the driver and opens minSize
 * connections. getConnection takes an idle connection first, opens a new one while fewer than
 * maxHold exist, and otherwise waits. returnConnection wakes those waiters and retires connections
 * whose use count is past maxUsed. connectionCount counts open connections across both vectors,
 * and the two synchronized methods share that state under the pool's monitor.
 */
package jet.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;

public class ConnectionPool implements Pool
{
    private String driverClass = null;

    private String url = null;

    private String user = null;

    private String password = null;

    private int minSize = 10;

    private int maxHold;

    private int connectionCount;

    private int maxUsed = 50;

    private int defaultMaxLife = 3600;

    private long maxLife;

    /**
     * -1 is what Vector.indexOf returns when an element is not found.
     */
    private int noIndex = -1;

    private Vector idleConnections = null;

    private Vector busyConnections = null;

    /** Return the connection to the pool. */
    public synchronized void returnConnection(ConnectionImpl connection)
	throws SQLException
    {
	// A connection that is already idle is ignored, so returning it twice does not put it in the
	// idle list twice.
	if (this.idleConnections.indexOf((Object)connection) != noIndex) return;

	if (!(connection instanceof ConnectionImpl)) return;
	ConnectionImpl realCon = connection;
	// For example, with maxUsed 50 a connection used 51 times is closed; a new one is opened only
	// if the count then falls below minSize.
	if (realCon.getUsedCount() > this.maxUsed)
	{
	    realCon.getConnection().close();
	    this.connectionCount--; 
	    if (connectionCount < minSize) {
		Connection con =
		    DriverManager.getConnection(url, user, password);
		this.idleConnections.addElement(ConnectionImpl.getConnection(con, this));
		connectionCount++;
	    }
	}
	else
	{
	    // Normal return: the wrapper moves from the busy list back to the idle list.
	    idleConnections.addElement(connection);
	    if (busyConnections.indexOf(connection) != noIndex) {
		busyConnections.removeElement(connection);
	    }
	}
	// wake up callers waiting in getConnection()
	notifyAll();
    }

    public int getConnectionCount()
    {
	return this.connectionCount;
    }

    /** constructor creates <code>minSize</code> connection. */
    public ConnectionPool(Properties dbInfo) throws SQLException, ClassNotFoundException
    {
	this.driverClass = dbInfo.getProperty("Driver", "");
	this.url = dbInfo.getProperty("URL", "");
	this.user = dbInfo.getProperty("User", "");
	this.password = dbInfo.getProperty("Password", "");
	// Each limit is parsed with a fallback value: 10 for minSize, 100 for maxHold, 50 for maxUsed
	// and 3600 for maxLife.
	this.minSize = CSUtil.parseInt(dbInfo.getProperty("MIN_SIZE", ""), 10);
	this.maxHold = CSUtil.parseInt(dbInfo.getProperty("MAX_HOLD", ""), 100);
	this.maxUsed = CSUtil.parseInt(dbInfo.getProperty("MAX_USED", ""), 50);
	this.maxLife = CSUtil.parseLong(dbInfo.getProperty("MAX_LIFE", ""), 3600L);

	// Loading the driver class lets DriverManager find it; a missing class throws
	// ClassNotFoundException.
	Class.forName(driverClass);
	idleConnections = new Vector(minSize);
	Connection con;
	// Connections are opened eagerly, and any SQLException here stops construction.
	for (int i = 0; i < minSize; i++) {
	    con = DriverManager.getConnection(url, user, password);
		idleConnections.addElement(ConnectionImpl.getConnection(con, this));
	}
	this.connectionCount = idleConnections.size();
	busyConnections = new Vector();
    }

    /** returns number of free connections */
    public int getPoolSize()
    {
	return this.idleConnections.size();
    }

    /** retrieves a connection from the pool. */
    public synchronized ConnectionImpl getConnection() throws SQLException
    {
	ConnectionImpl connection = null;
	if (!idleConnections.isEmpty())
	{
	    // Idle connections are handed out from the front of the list.
	    connection = (ConnectionImpl)idleConnections.elementAt(0);
	    idleConnections.removeElementAt(0);
	    busyConnections.addElement(connection);
	    return connection;
	}
	else if (connectionCount < maxHold)
	{
	    connection = ConnectionImpl.getConnection(DriverManager.getConnection(
		url, user, password), this);
	    // Records one use on the newly opened connection before it is handed out.
	    connection.incrCount();
	    connectionCount++;
	    busyConnections.addElement(connection);
	    return connection;
	}
	else
	{
	    try {
		// wait releases the monitor until returnConnection calls notifyAll; any exception,
		// including an interrupt, is ignored, and the request is retried by calling the method
		// again.
		wait();
	    } catch (Exception e) {}
	    return getConnection();
	}
    }

    /**
     * On garbage collection all connections are closed and any error is ignored.
     */
    public void finalize()
    {
	try { emptyPool(); } catch (Exception e) {}
    }

    /** Empty the pool. */
    public void emptyPool() throws SQLException
    {
	ConnectionImpl con = null;
	// Idle connections are closed first, then busy ones, so connections already handed out are
	// closed too; the count is then reset to zero.
	while (!idleConnections.isEmpty())
	{
	    con = (ConnectionImpl)idleConnections.elementAt(0);
	    idleConnections.removeElementAt(0);
	    con.getConnection().close();
	}

	while (!busyConnections.isEmpty())
	{
	    con = (ConnectionImpl)busyConnections.elementAt(0);
	    busyConnections.removeElementAt(0);
	    con.getConnection().close();
	}
	this.connectionCount = 0;
    }
}
