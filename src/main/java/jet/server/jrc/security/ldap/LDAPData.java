/*
 * Holds the LDAP configuration as static, process-wide state: connection and schema properties,
 * role maps keyed by name, a task ID and an encoding name. setPath must run first: it points
 * LDAPXMLReader and LDAPXMLWriter at the configuration file and loads all four values, and refresh
 * reloads them. Each edit method writes through LDAPXMLWriter first and changes memory only when
 * that write reports success. LDAPEnvironments and LDAPAttributeUtil take their properties and
 * encoding from here.
 */
package jet.server.jrc.security.ldap;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;

import org.xml.sax.SAXException;

/**
 * constants and cache holder for the LDAP configuration information
 */
public class LDAPData
{
	/* Environment properties keys */
	public static final String ENV_ENABLE_SUPPORT = "enableLDAPSupport";
	/**
	 * The ENV_ keys name entries in the properties table. LDAPEnvironments maps url,
	 * directoryManagerDN, password and isUsingSSL onto JNDI settings, and LDAPAttributeUtil reads
	 * the scheme keys to find attribute IDs and DNs.
	 */
	public static final String ENV_ENABLE_AUTO_IMPORT_LDAP_USER = "enableAutoImportLDAPUser";

	public static final String ENV_URL = "url";
	public static final String ENV_PASSWORD = "password";
	public static final String ENV_PORT = "serverPort";
	public static final String ENV_DIRECTORY_MANAGER_DN = "directoryManagerDN";
	public static final String ENV_ROOT = "rootEntry";
	public static final String ENV_SSL = "isUsingSSL";
	public static final String ENV_SOCKETTIME = "socketTime";
	public static final String ENV_IMPORT_GROUP_TYPE = "importGroupType";

	public static final String ENV_USER_SCHEME_USERID = "userAN";
	public static final String ENV_USER_SCHEME_COMMONNAME = "userCN";
	public static final String ENV_USER_SCHEME_PASSWROD = "userPassword";
	public static final String ENV_USER_SCHEME_DN = "userDN";
	public static final String ENV_USER_SCHEME_FILTER = "userFilter";

	public static final String ENV_GROUP_SCHEME_COMMONNAME = "groupCN";
	public static final String ENV_GROUP_SCHEME_MEMBERTYPE = "groupMemeberType";
	public static final String ENV_GROUP_SCHEME_DN = "groupDN";
	public static final String ENV_GROUP_SCHEME_FILTER = "groupFilter";
	public static final String ENV_GROUP_SCHEME_ADMINGROUP = "groupAdminGroup";

	/* preset configuration profiles keys */
	public static final String OPT_USER_SETTING = "Current Settings";
	public static final String OPT_NDS_SETTING = "Novell Directory Server";
	public static final String OPT_IPLANET_SETTING = "iPlanet Directory Server";
	public static final String OPT_MS_SITE_SETTING = "Microsoft site Server";
	public static final String OPT_OPENLDAP_SETTING = "OpenLDAP Directory Server";
	public static final String OPT_WIN2000AD_SETTING = "Win2000 Active Directory";
	public static final String OPT_LOTUSDOMINO_SETTING = "Lotus Domino on NT";

	/* store LDAP configuration information in cache */
	private static Hashtable properties = new Hashtable();

	/* store role map information in cache */
	private static Hashtable roleMaps = new Hashtable();
	/**
	 * Both stay "" until setPath loads the configuration. An empty encoding makes
	 * LDAPAttributeUtil skip re-encoding.
	 */
	private static String taskId = "";
	private static String encode = "";

	public static Hashtable getLDAPProperties()
	{
		// Returns the live cache table, not a copy; LDAPEnvironments clones it before use.
		return properties;
	}

	public static boolean editLDAPProperties(String name, String value)
	{
		if (name == null || name.length() == 0)
		{
			return false;
		}
		if (value == null)
		{
			return false;
		}
		// The file write must succeed before the cache changes, so a failed write leaves the old
		// in-memory value.
		if (LDAPXMLWriter.setLDAPProperties(name, value))
		{
			properties.put(name, value);
			return true;
		}
		else
		{
			return false;
		}
	}

	public static String getProperty(String name)
	{
		return (String) properties.get(name);
	}

	public static RoleMap getRoleMap(String roleMapName) throws NoSuchRoleMapException
	{
		if (roleMaps.containsKey(roleMapName) == false)
		{
			throw new NoSuchRoleMapException("The roleMap: " + roleMapName + " does not exist!");
		}
		return (RoleMap) roleMaps.get(roleMapName);

	}

	/**
	 * edit the specified role map in memory and the configuration file
	 * the role map name is not editable, only the filter and role name can be edited
	 * 
	 * @param roleMapName
	 * @param filter
	 * @param roleName
	 */
	public static boolean eidtRoleMap(String roleMapName, String filter, String roleName) throws NoSuchRoleMapException
	{
		if (roleMaps.containsKey(roleMapName) == false)
		{
			throw new NoSuchRoleMapException("The roleMap: " + roleMapName + " does not exist!");
		}
		RoleMap roleMap = (RoleMap) roleMaps.get(roleMapName);
		// The cached RoleMap is changed in place after the file update, so any holder of that
		// instance sees the new filter and role name.
		if (LDAPXMLWriter.editRoleMap(roleMapName, filter, roleName))
		{
			roleMap.setRoleName(roleName);
			roleMap.setSearchFilter(filter);
			return true;
		}
		else
		{
			return false;
		}
	}

	public static String getEncode()
	{
		return encode;
	}

	public static boolean editEncode(String encode)
	{
		if (encode == null)
		{
			return false;
		}
		if (LDAPXMLWriter.editEncode(encode))
		{
			LDAPData.encode = encode;
			return true;
		}
		else
		{
			return false;
		}
	}

	public static Vector getRoleMaps()
	{
		// Entries equal to one already collected are skipped, so a RoleMap stored under more than
		// one key appears once. The order follows the Hashtable's enumeration.
		Vector v = new Vector();
		Enumeration enu = LDAPData.roleMaps.elements();
		while (enu.hasMoreElements())
		{
			RoleMap roleMap = (RoleMap) enu.nextElement();
			if (!v.contains(roleMap))
			{
				v.add(roleMap);
			}
		}
		return v;
	}

	private static void loadConfiguration()
	{
		try
		{
			// Reader exceptions are only logged. The assignments below still run and replace all
			// four cached values with whatever the reader holds, even after a failed read.
			LDAPXMLReader.read();
		}
		catch (ParserConfigurationException e)
		{
			ServiceLogger.logError(e);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		catch (SAXException e)
		{
			ServiceLogger.logError(e);
		}
		properties = LDAPXMLReader.getLDAPConfig();
		taskId = LDAPXMLReader.getTaskID();
		encode = LDAPXMLReader.getEncode();
		roleMaps = LDAPXMLReader.getRoleMaps();
	}

	/**
	 * remove the specified role map in memory and the configuration file
	 * 
	 * @param roleMapName
	 */
	public static boolean removeRoleMap(String roleMapName) throws NoSuchRoleMapException
	{
		if (roleMaps.containsKey(roleMapName) == false)
		{
			throw new NoSuchRoleMapException("The roleMap: " + roleMapName + " does not exist!");
		}
		if (LDAPXMLWriter.removeRoleMap(roleMapName))
		{
			roleMaps.remove(roleMapName);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * add a new role map in memory and the configuration file
	 * 
	 * @param roleMapName
	 * @param filter
	 * @param roleName
	 */
	public static boolean addRoleMap(String roleMapName, String filter, String roleName)
	{
		// No existence check is made. After a successful write, put replaces any cached map with
		// the same name.
		RoleMap roleMap = new RoleMapImpl(roleMapName, filter, roleName);
		if (LDAPXMLWriter.addNewRoleMap(roleMap))
		{
			roleMaps.put(roleMap.getName(), roleMap);
			return true;
		}
		else
		{
			return false;
		}
	}

	public static void setPath(String path)
	{
		// Both writer and reader get the path before loading, so later reads and writes use the
		// same file.
		LDAPXMLWriter.setPath(path);
		LDAPXMLReader.setPath(path);
		loadConfiguration();
	}

	public static boolean replaceProperties(Hashtable prop)
	{
		// After a successful write the whole configuration is reloaded, so role maps, task ID and
		// encoding are reread from the file as well.
		if (LDAPXMLWriter.writeLDAPConfigInfo(prop))
		{
			refresh();
			return true;
		}
		return false;
	}

	public static void refresh()
	{
		loadConfiguration();
	}

	public static String getTaskID()
	{
		return taskId;
	}

	/**
	 * edit the task ID in memory and the configuration file
	 * 
	 * @param newID
	 * @return true if the new ID was written
	 */
	public static boolean editTaskID(String newID)
	{
		// A null ID is rejected, but an empty string is accepted and written.
		if (newID == null)
		{
			return false;
		}
		if (LDAPXMLWriter.editTaskID(newID))
		{
			taskId = newID;
			return true;
		}
		else
		{
			return false;
		}
	}
}
