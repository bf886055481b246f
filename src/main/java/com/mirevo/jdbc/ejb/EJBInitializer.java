/*
 * Looks up a JNDI name and narrows the found object to an EJB home. The naming context is built
 * once, in the static initializer, from the JVM system properties. If building it throws, the
 * stack trace is printed and initialContext stays null.
 */
package com.mirevo.jdbc.ejb;

import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBInitializer {
	private static Context initialContext;
	private static Class ejbHomeClass;

	static {
        try {
            Properties props = System.getProperties();
			initialContext = new InitialContext(props);
        }
        catch (Exception ex) {
			ex.printStackTrace();
        }
    }

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public static EJBHome createHome(String jndiName) throws NamingException {
		Object temp = initialContext.lookup(jndiName);
		// The EJBHome class is loaded by name on first use and then cached in ejbHomeClass.
		return (EJBHome) PortableRemoteObject.narrow(temp, (ejbHomeClass != null)? ejbHomeClass: (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
	}
}
