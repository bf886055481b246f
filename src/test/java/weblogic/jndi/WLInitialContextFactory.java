package weblogic.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.hsqldb.jdbc.jdbcDataSource;

/**
 * Test stand-in for weblogic's JNDI factory, which toolkit.db.version2.BeaDataSource names: its
 * context knows one data source, "ds", an in-memory HSQLDB database; other names are not found.
 */
public class WLInitialContextFactory implements InitialContextFactory {
	public Context getInitialContext(Hashtable env) {
		// Every Context method lands here; only lookup does anything, and the others return null.
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class }, (p, m, a) -> {
			if (!m.getName().equals("lookup"))
				return null;
			// A name other than "ds" throws NameNotFoundException, as a lookup of an unbound name
			// does.
			if (!"ds".equals(String.valueOf(a[0])))
				throw new NameNotFoundException(String.valueOf(a[0]));
			jdbcDataSource ds = new jdbcDataSource();
			// Each lookup makes a new data source on the same in-memory database, so all of them
			// see the same data.
			ds.setDatabase("jdbc:hsqldb:mem:weblogicds");
			ds.setUser("sa");
			return ds;
		});
	}
}
