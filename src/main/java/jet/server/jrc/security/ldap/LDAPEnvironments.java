package jet.server.jrc.security.ldap;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;

/**
 * 
 * class LDAPEnvironments, store the environment properties for LDAP server
 * connections and queries. provide methods to create an environment settings in
 * type<code>Hashtable</code>. the initial context will use these settings.
 * 
 */
public class LDAPEnvironments
{
	// store the basic LDAP environments, such as java.naming.factory.initial
	private Hashtable properties = new Hashtable();

	// store the environment settings for initial context
	private Hashtable ldapEnv = new Hashtable();

	// indicate whether the configuration operations should be performed on
	// LDAPData
	boolean buildEnvironments = true;

	/**
	 * initialize the basic environment settings.
	 * 
	 */
	private void initDefaults()
	{
		// Clearing first drops keys from an earlier build, so properties that were removed do not
		// linger.
		ldapEnv.clear();
		ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		ldapEnv.put(Context.REFERRAL, "follow");
		ldapEnv.put("java.naming.ldap.version", "2");
        ldapEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
	}

	/**
	 * build a map to be used for the construction of the initial context.
	 * 
	 */
	public void buildEnvironments()
	{
		initDefaults();

		Enumeration enu = properties.keys();
		while (enu.hasMoreElements())
		{
			String key = (String) enu.nextElement();
			String envKey = jndiName(key);
			String envValue = (String) properties.get(key);
			if (key.equals(LDAPData.ENV_URL))
			{
				String root = (String) properties.get(LDAPData.ENV_ROOT);
				if (root == null)
				{
					root = "";
				}
				envValue = envValue + ":" + properties.get(LDAPData.ENV_PORT) + "/" + root;
			}
			if (key.equals(LDAPData.ENV_SSL))
			{
				// Only the trimmed text "true" enables SSL. It sets the protocol to "ssl" and
				// routes sockets through JSocketFactory. Any other value sets no protocol key.
				if (envValue != null && envValue.trim().equals("true"))
				{
					envValue = "ssl";
					ldapEnv.put("java.naming.ldap.factory.socket", "jet.server.jrc.security.ldap.JSocketFactory");
				}
				else
				{
					envKey = null;
				}
			}
			// Keys with no JNDI mapping stay in properties but are not passed to the context.
			if (envKey != null)
			{
				ldapEnv.put(envKey, envValue);
			}
		}

	}

	// access the settings of LDAP information.
	public Hashtable getLDAPProperties()
	{
		return properties;
	}

	/*
	 * edit the specified property in memory and the configuration file
	 * 
	 * @param name the LDAP property name
	 * 
	 * @param value the property value
	 */
	public boolean editLDAPProperties(String name, String value)
	{
		if (name == null || name.length() == 0)
		{
			return false;
		}
		if (value == null)
		{
			return false;
		}
		// Config-backed instances persist through LDAPData first. Caller-supplied ones change
		// memory only.
		if (buildEnvironments)
		{
			if (LDAPData.editLDAPProperties(name, value))
			{
				properties.put(name, value);
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			properties.put(name, value);
			return true;
		}

	}

	/**
	 * 
	 * get the property value with the specified a key.
	 * 
	 * @param name
	 *            property key
	 * @return property value
	 */
	public String getProperty(String name)
	{
		return (String) properties.get(name);
	}

	// access the settings to construct the initial context
	public Hashtable getLDAPEnv()
	{
		return ldapEnv;
	}

	/**
	 * construct an instance of LDAPEnvironments from the LDAP config
	 * information
	 * 
	 */
	public LDAPEnvironments()
	{
		properties.clear();
		// Works on a copy, so edits here do not touch the LDAPData cache until they are persisted.
		properties = (Hashtable) LDAPData.getLDAPProperties().clone();
		initDefaults();
		buildEnvironments();
	}

	/**
	 * construct an instance of LDAPEnvironments from the specified LDAP
	 * configuration information
	 * 
	 * @param prop LDAP configuration information
	 */
	public LDAPEnvironments(Hashtable prop)
	{
		buildEnvironments = false;
		properties.clear();
		// Holds the caller's table itself, so later edits change that table.
		properties = prop;
		initDefaults();
		buildEnvironments();
	}

	public boolean replaceProperties(Hashtable prop)
	{
		if (buildEnvironments)
		{
			if (LDAPData.replaceProperties(prop))
			{
				refresh();
				return true;
			}
			return false;
		}
		else
		{
			// Caller-supplied instances only copy prop into memory.
			refresh(prop);
			return false;
		}
	}

	/**
	 * return the corresponding JNDI environment properties with the specified
	 * LDAP property key.
	 * 
	 * @param name LDAP property key
	 * @return the JNDI property name, or null if there is none
	 */
	private String jndiName(String name)
	{
		if (name.equals(LDAPData.ENV_URL))
		{
			return Context.PROVIDER_URL;
		}
		if (name.equals(LDAPData.ENV_DIRECTORY_MANAGER_DN))
		{
			return Context.SECURITY_PRINCIPAL;
		}
		if (name.equals(LDAPData.ENV_PASSWORD))
		{
			return Context.SECURITY_CREDENTIALS;
		}
		if (name.equals(LDAPData.ENV_SSL))
		{
			return  Context.SECURITY_PROTOCOL;
		}
		return null;
	}

	/**
	 * refresh the environment settings from the LDAP configuration
	 * information in memory
	 * 
	 */
	public void refresh()
	{
		if (buildEnvironments == true)
		{
			ldapEnv.clear();
			properties.clear();
			properties = (Hashtable) LDAPData.getLDAPProperties().clone();
		}
		initDefaults();
		buildEnvironments();
	}

	public void refresh(Hashtable prop)
	{
		// Copies prop, so later changes to the caller's table do not affect this instance.
		Enumeration enu = prop.keys();
		properties = new Hashtable();
		while (enu.hasMoreElements())
		{
			String key = (String) enu.nextElement();
			properties.put(key, prop.get(key));
		}
		initDefaults();
		buildEnvironments();
	}
}
