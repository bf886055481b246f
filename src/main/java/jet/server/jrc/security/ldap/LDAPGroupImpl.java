package jet.server.jrc.security.ldap;

import java.util.Hashtable;
import java.util.Vector;

import jet.server.jrc.security.ldap.intf.LDAPGroup;

/**
 * 
 * LDAPGroupImpl is the implementation of the interface LDAPGroup.
 * 
 */

public class LDAPGroupImpl implements LDAPGroup
{
	private Vector userNames = new Vector();
	private Vector subGroupNames = new Vector();
	private Vector userDNs = new Vector();
	private Vector subGroupDNs = new Vector();
	private Hashtable properties = new Hashtable();

	/**
	 * Each flag starts at 0 and is XORed with the hash code of every value added to or removed
	 * from its vector. Adding and then removing the same value restores the old flag: adding "a"
	 * (hash 97) gives 97, removing it gives 0 again. Equal flags do not prove equal contents.
	 */
	private int subGroupsFlag = 0;
	private int usersFlag = 0;
	private int subGroupDNsFlag = 0;
	private int usersDNsFlag = 0;

	/**
	 * Group identity: equals and hashCode use only the name.
	 */
	private String name = "temp_group";

	// returns a vector of sub groups names belong to this group.
	public Vector getSubGroupNames()
	{
		// Returns the live vector. Changing it directly bypasses subGroupsFlag.
		return subGroupNames;
	}

	// returns a vector of sub groups DNs belong to this group.
	public Vector getSubGroupDNs()
	{
		return subGroupDNs;
	}

	// get the property value with the specified key name, if the property does
	// not exist, return the empty string ""
	public String getProperty(String name)
	{
		String value = (String) properties.get(name);
		if (value == null)
		{
			value = "";
		}
		return value;
	}

	// returns a description of this group.
	public String toString()
	{
		return "LDAP Group[ " + name + " ]";
	}

	// returns an integer hash code for this group.
	public int hashCode()
	{
		// Depends on name, so calling setName on a group held in a hash-based collection breaks
		// lookups of it.
		return name.hashCode();
	}

	/**
	 * constructs a <code>LDAPGroup</code> with the default name
	 * 
	 */
	public LDAPGroupImpl()
	{
	}

	/**
	 * constructs a <code>LDAPGroup</code> with the specified name
	 * 
	 * @param name
	 *            group name
	 */
	public LDAPGroupImpl(String name)
	{
		this.name = name;
	}

	/**
	 * returns the value of usersFlag, which is an Integer indicating whether the
	 * group's userNames vector has been modified.
	 * 
	 * @return an Integer
	 */
	public int getUsersFlag()
	{
		return usersFlag;
	}

	/**
	 * returns the value of usersDNsFlag, which is an Integer indicating whether
	 * the group's userDNs vector has been modified.
	 * 
	 * @return an Integer
	 */
	public int getUsersDNsFlag()
	{
		return usersDNsFlag;
	}

	/**
	 * removes the specified user DN from this group.
	 * 
	 * @param userDN
	 *            the DN of the user to be removed.
	 */
	public void removeUserDN(String userDN)
	{
		// Absent values are ignored and leave the flag unchanged.
		if (userDNs.contains(userDN))
		{
			userDNs.remove(userDN);
			// Widening to long and casting back to int leaves the hash value unchanged.
			long hashcode = userDN.hashCode();
			usersDNsFlag = (int) (usersDNsFlag ^ hashcode);
		}
	}

	/**
	 * Removes the specified sub group DN from this group.
	 * 
	 * @param subGroupDN as <code>String</code>
	 *            <p>
	 */
	public void removeSubGroupDN(String subGroupDN)
	{
		if (subGroupDNs.contains(subGroupDN))
		{
			subGroupDNs.remove(subGroupDN);
			long hashcode = subGroupDN.hashCode();
			subGroupDNsFlag = (int) (subGroupDNsFlag ^ hashcode);
		}
	}

	/**
	 * adds a user DN to this group.
	 * 
	 * @param userDN
	 *            as <code>String</code>
	 *            <p>
	 */
	public void addUserDN(String userDN)
	{
		// Duplicates are ignored, so the flag changes only when the vector does.
		if (!userDNs.contains(userDN))
		{
			userDNs.add(userDN);
			long hashcode = userDN.hashCode();
			usersDNsFlag = (int) (usersDNsFlag ^ hashcode);
		}
	}

	/**
	 * removes the specified sub group (as a <code>String</code>) from this
	 * group.
	 * 
	 * @param subGroupName
	 *            as <code>String</code>
	 *            <p>
	 */
	public void removeSubGroup(String subGroupName)
	{
		if (subGroupNames.contains(subGroupName))
		{
			subGroupNames.remove(subGroupName);
			long hashcode = subGroupName.hashCode();
			subGroupsFlag = (int) (subGroupsFlag ^ hashcode);
		}
	}

	/**
	 * compares this group to the specified object.
	 */
	public boolean equals(Object obj)
	{
		// Any LDAPGroup with the same name is equal, whatever its members or implementing class.
		if (obj instanceof LDAPGroup)
		{
			return ((LDAPGroup) obj).getName().equals(name);
		}
		return false;
	}

	/**
	 * returns the value of subGroupsFlag, which is an Integer indicating whether
	 * the group's subGroups vector has been modified.
	 * 
	 * @return an Integer
	 */

	public int getSubGroupsFlag()
	{
		return subGroupsFlag;
	}

	/**
	 * adds a sub group DN to this group.
	 * 
	 * @param subGroupDN
	 *            as <code>String</code>
	 *            <p>
	 */
	public void addSubGroupDN(String subGroupDN)
	{
		if (!subGroupDNs.contains(subGroupDN))
		{
			subGroupDNs.add(subGroupDN);
			long hashcode = subGroupDN.hashCode();
			subGroupDNsFlag = (int) (subGroupDNsFlag ^ hashcode);
		}
	}

	/**
	 * removes the specified user from this group.
	 * 
	 * @param userName as <code>String</code>
	 */
	public void removeUser(String userName)
	{
		if (userNames.contains(userName))
		{
			userNames.remove(userName);
			long hashcode = userName.hashCode();
			usersFlag = (int) (usersFlag ^ hashcode);
		}
	}

	/**
	 * add a property to this group
	 * 
	 * @param name the property name
	 * @param value the property value
	 */
	public void setProperties(String name, String value)
	{
		properties.put(name, value);
	}

	// returns the name of the group
	public String getName()
	{
		return name;
	}

	/**
	 * set the group instance's name
	 * 
	 * @param name the group name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * adds a user to this group.
	 * 
	 * @param userName
	 *            as <code>String</code>
	 *            <p>
	 */
	public void addUser(String userName)
	{
		if (!userNames.contains(userName))
		{
			userNames.add(userName);
			long hashcode = userName.hashCode();
			usersFlag = (int) (usersFlag ^ hashcode);
		}
	}

	/**
	 * adds a sub group to this group.
	 * 
	 * @param subGroupName as
	 *            <code>String</code>
	 */
	public void addSubGroup(String subGroupName)
	{
		if (!subGroupNames.contains(subGroupName))
		{
			subGroupNames.add(subGroupName);
			long hashcode = subGroupName.hashCode();
			subGroupsFlag = (int) (subGroupsFlag ^ hashcode);
		}
	}

	/**
	 * returns the vector of the user names belong to this group
	 * 
	 * @return an vector of user names.
	 */
	public Vector getUserNames()
	{
		// Returns the live vector. Changing it directly bypasses usersFlag.
		return userNames;
	}

	/**
	 * returns the vector of the user DNs belong to this group
	 * 
	 * @return an vector of user DNs.
	 */
	public Vector getUserDNs()
	{
		return userDNs;
	}

	/**
	 * returns the value of subGroupDNsFlag, which is an Integer indicating whether
	 * the group's subGroupDNs vector has been modified.
	 * 
	 * @return an Integer
	 */
	public int getSubGroupDNsFlag()
	{
		return subGroupDNsFlag;
	}
}
