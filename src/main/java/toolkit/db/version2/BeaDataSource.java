/*
 * Obtains a JDBC connection from a WebLogic data source looked up over JNDI, addressed by a URL of
 * the form jdbc:weblogic:mirevo:[@host:]port:dataSourceName. getConnection first parses the URL
 * into the host, port and dataSourceName fields, then builds a t3 provider URL for the initial
 * context, looks up the DataSource and keeps the connection it returns so that dispose can close
 * it later.
 */
package toolkit.db.version2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class BeaDataSource{
	String host;
	String port;
	String dataSourceName;
	/**
	 * Last connection obtained; replaced on each successful getConnection and closed by dispose.
	 */
	Connection connection;

	private static Class beaDataSourceClass;

	private static JRLogger debug = (JRLogger) JRLogger.getLogger(
		(beaDataSourceClass != null ? beaDataSourceClass : (beaDataSourceClass = classForName("toolkit.db.version2.BeaDataSource"))).getName());

	public void releaseConnection(Connection connection) throws SQLException{
			connection.close();
	}

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public Connection getConnection(String url, String username, String password) throws SQLException, ClassNotFoundException {
    	// A URL with any other prefix yields null rather than an exception.
    	if (!url.startsWith("jdbc:weblogic:mirevo:")) {
    		if (((Category) debug).isDebugEnabled()){
   				((Category) debug).debug(new StringBuffer().append("Connection Pool message").append('\n').append("url should start with ").append("jdbc:weblogic:mirevo:").toString());	    				
    		}
    		return null;
    	}
    	parseUrl(url);
    	Connection conn = null; 
    	Context ctx = null;
    	Hashtable env = new Hashtable();
    	env.put(Context.INITIAL_CONTEXT_FACTORY,
	        "weblogic.jndi.WLInitialContextFactory");
    	env.put(Context.PROVIDER_URL, new StringBuffer().append("t3://").append(host).append(':').append(port).toString());
    	try {
    		ctx = new InitialContext(env);
        	DataSource datasource =
            (DataSource) ctx.lookup(dataSourceName);
        	conn = datasource.getConnection();     
        	connection = conn;
    	}
    	catch (NamingException e) {
	    	if (debug.isErrorEnabled())
				((Category) debug).error("Connection Pool message" + '\n', e);
    	} finally{
    		try{
    			ctx.close();
    		}catch(Exception e1){
    	    	if (debug.isErrorEnabled())
					((Category) debug).error("Connection Pool message" + '\n', e1);
    		}
    	}
    	// This tests conn, not the field, so a failed lookup throws even after an earlier
    	// success.
    	if (conn == null)
    		throw new SQLException("can't get connection from weblogic Pool");
    	else return conn;
    }

    public void dispose() throws SQLException{
    	if (connection != null)
    		connection.close();
    }
    
    private void parseUrl(String url) throws SQLException {
		// Example: jdbc:weblogic:mirevo:@dbhost:7001:Orders gives host dbhost, port 7001 and name
		// Orders; jdbc:weblogic:mirevo:7001:Orders gives host localhost with the same port and
		// name.
		String udata = url.substring("jdbc:weblogic:mirevo:".length());
		StringTokenizer stok = new StringTokenizer(udata, ":");
		// The host is read only when prefixed by @; without it the first token is taken as the
		// port.
		host = (udata.startsWith("@") ? stok.nextToken().substring(1) : "localhost");
		if (!stok.hasMoreTokens())
			throw new SQLException("no port info");
		port = stok.nextToken();
		if (!stok.hasMoreTokens())
			throw new SQLException("no DataSourceName info");
		dataSourceName= stok.nextToken();
	}

}
