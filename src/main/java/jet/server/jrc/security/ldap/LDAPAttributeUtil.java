/*
 * Reads user and group values from one directory entry's Attributes, using LDAPEnvironments to
 * learn the configured attribute IDs and DNs. Callers set the entry with setAttributes before
 * using the getters. With no entry set, most getters log the error and return "", empty Properties
 * or false. String values are re-encoded when LDAPData holds a non-empty encoding name: their
 * bytes are taken in that charset and rebuilt with the platform default charset.
 */
package jet.server.jrc.security.ldap;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import jet.server.log.ServiceLogger;

public class LDAPAttributeUtil
{
	private Attributes attributes;
	private LDAPEnvironments environments;
	/**
	 * Read once when the object is built, so a later LDAPData.editEncode does not affect existing
	 * instances.
	 */
	private String encode = LDAPData.getEncode();

	public String getUserName() throws NamingException
	{
		// Returns the first value of the user-ID attribute that is non-empty after optional
		// re-encoding, trimmed. Returns "" if the attribute is absent or has no such value.
		String id = environments.getProperty(LDAPData.ENV_USER_SCHEME_USERID);
		Attribute attribute = findAttribute(id);
		if (attribute == null)
		{
			return "";
		}
		NamingEnumeration ne = attribute.getAll();
		if (ne == null)
		{
			return "";
		}
		while (ne.hasMoreElements())
		{
			String userName = (String) ne.next();
			if (encode != null && encode.length() > 0)
			{
				try
				{
					userName = new String(userName.trim().getBytes(encode));
				}
				catch (UnsupportedEncodingException e)
				{
					ServiceLogger.logError(e);
				}
			}
			if (userName != null && userName.length() > 0)
			{
				return userName.trim();
			}
		}
		return "";
	}

	public void setLDAPPropertyManager(LDAPEnvironments environments)
	{
		this.environments = environments;
	}

	public String getGroupDN()
	{
		String root = environments.getProperty(LDAPData.ENV_ROOT);
		String groupDN = environments.getProperty(LDAPData.ENV_GROUP_SCHEME_DN);
		if ((groupDN != null) && (groupDN.trim().length() > 0))
		{
			// The root suffix is cut only when the text from the first "dc" to the end equals the
			// root, ignoring case. For example, "ou=groups,dc=example,dc=com" with root
			// "dc=example,dc=com" gives "ou=groups". Math.max turns a DN that is only the root
			// into "".
			int index = groupDN.indexOf("dc");
			if (index != -1)
			{
				if (groupDN.substring(index).equalsIgnoreCase(root))
				{
					groupDN = groupDN.substring(0, Math.max(index - 1, 0));
				}
			}
		}
		return groupDN;
	}

	public String getGroupName()
	{
		String groupName = "";
		String groupCN = environments.getProperty(LDAPData.ENV_GROUP_SCHEME_COMMONNAME);
		Attribute nodeAtt;

		try
		{
			if (attributes == null)
			{
				return "";
			}
			nodeAtt = attributes.get(groupCN);
			if (nodeAtt == null)
			{
				return "";
			}
			groupName = (String) nodeAtt.get();
			if (groupName == null)
			{
				return "";
			}
			if (encode != null && encode.length() > 0)
			{
				groupName = new String(groupName.trim().getBytes(encode));
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logDebug(e.getMessage());
			ServiceLogger.logError(e, 3);
		}
		return groupName.trim();
	}

	public Properties getAllAttributes()
	{
		Properties nextPro = new Properties();
		if (attributes == null)
		{
			return nextPro;
		}
		try 
		{
			NamingEnumeration mem = attributes.getAll();
			while(mem.hasMoreElements())
			{
				Attribute nextAtt = (Attribute)mem.next();
				String key =  nextAtt.getID();
				String value = "";
				
				Enumeration elem = nextAtt.getAll();
				while(elem.hasMoreElements())
				{
					// Each value is prefixed with " , ", so values a and b give " , a , b", and an
					// attribute with no values maps to "".
					value += " , "+ elem.nextElement();			
				}
				nextPro.put(key, value);
			}
		}			
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			return  nextPro;
		}
				
		return nextPro;
		
	}
	
	/**
	 * Linear scan comparing IDs with case-sensitive equals. Any exception, including having no
	 * entry set, is logged and reported as null.
	 */
	private Attribute findAttribute(String attrID)
	{
		try
		{
			NamingEnumeration ne = attributes.getAll();
			while (ne.hasMore())
			{
				Attribute attr = (Attribute) ne.next();
				String id = attr.getID();
				if (id.equals(attrID))
				{
					return attr;
				}
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserEmail() throws NamingException
	{
		String email = "";
		String id = "mail";
		Attribute attribute = findAttribute(id);
		if (attribute == null)
		{
			return "";
		}
		NamingEnumeration ne = attribute.getAll();
		if (!ne.hasMore())
		{
			return "";
		}
		// Only the first mail value is used, with ";" appended: value m gives "m;".
		email += ne.next() + ";";
		if (encode != null && encode.length() > 0)
		{
			try
			{
				email = new String(email.trim().getBytes(encode));
			}
			catch (UnsupportedEncodingException e)
			{
				ServiceLogger.logError(e);
			}
		}
		return email;
	}

	public boolean hasMembers()
	{
		String memberType = environments.getProperty(LDAPData.ENV_GROUP_SCHEME_MEMBERTYPE);
		try
		{
			// Returns true whether or not the member attribute exists. It returns false only when
			// the lookup throws, as it does with no entry set.
			Attribute attr = attributes.get(memberType);
			if (attr != null)
			{
				attr.getAll();
				return true;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public LDAPAttributeUtil(LDAPEnvironments environments)
	{
		this.environments = environments;
	}

	public String getUserFullname() throws NamingException
	{
		String name = "";
		String id = environments.getProperty(LDAPData.ENV_USER_SCHEME_COMMONNAME);
		if (id.equals(""))
		{
			return "";
		}
		Attribute attribute = findAttribute(id);
		if (attribute == null)
		{
			return "";
		}
		NamingEnumeration ne = attribute.getAll();
		if (!ne.hasMore())
		{
			return "";
		}
		name += ne.next();
		if (encode != null && encode.length() > 0)
		{
			try
			{
				name = new String(name.trim().getBytes(encode));
			}
			catch (UnsupportedEncodingException e)
			{
				ServiceLogger.logError(e);
			}
		}
		return name;
	}

	public void setAttributes(Attributes attributes)
	{
		this.attributes = attributes;
	}

	public String getGroupDescription()
	{
		String description = "";
		try
		{
			if (attributes.get("Description") != null)
			{
				description = (String) attributes.get("Description").get();
				if (encode != null && encode.length() > 0)
				{
					description = new String(description.trim().getBytes(encode));

				}
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		return description;
	}

	public String getUserPassword() throws NamingException
	{
		String password = "";
		String id = environments.getProperty(LDAPData.ENV_USER_SCHEME_PASSWROD);
		Attribute attr = findAttribute(id);
		if (attr == null)
		{
			// Unlike the other getters, a missing attribute gives null rather than "".
			return null;
		}
		// The first value must be a byte array. Each byte becomes one char, with no charset
		// decoding.
		byte[] pwdInByteArry = (byte[]) attr.get();
		for (int i = 0; i < pwdInByteArry.length; i++)
		{
			password += (char) pwdInByteArry[i];
		}
		return password;
	}

	public String getUserDN()
	{
		String root = environments.getProperty(LDAPData.ENV_ROOT);
		String userDN = environments.getProperty(LDAPData.ENV_USER_SCHEME_DN);
		if ((userDN != null) && (userDN.trim().length() > 0))
		{
			// Here the search is for the root text itself rather than "dc". For example,
			// "ou=people,dc=example,dc=com" becomes "ou=people", losing the comma before the root.
			int index = userDN.indexOf(root);
			if (index != -1)
			{
				if (userDN.substring(index).equalsIgnoreCase(root))
				{
					userDN = userDN.substring(0, Math.max(index - 1, 0));
				}
			}
		}
		return userDN;
	}
}
