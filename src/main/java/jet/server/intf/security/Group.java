/*
 * Declares a group that records its links by name in four sets: parent groups, subgroups, roles
 * and users. Each set has add, remove, a membership test and an int flag. The group also has a
 * description, a built-in marker, a member count and a local or LDAP type.
 */
package jet.server.intf.security;

import jet.cs.jacl.BaseGroup;

public interface Group extends BaseGroup
{
	/**
	 * These are the type values read and written by getType and setType.
	 */
	final static public int LOCAL_GROUP = 0;
	final static public int LDAP_GROUP = 1;

	void addParentGroup( String parentGroupName );

	void removeParentGroup( String parentGroupName );

	boolean isHaveParentGroup( String name );

	int getParentGroupsFlag( );

	void addSubGroup( String subGroupName );

	void removeSubGroup( String subGroupName );

	boolean isHaveSubGroup( String name );

	int getSubGroupsFlag( );

	void addRole( String roleName );

	void removeRole( String roleName );

	boolean isHaveRole( String name );

	int getRolesFlag( );

	void addUser( String userName );

	void removeUser( String userName );

	boolean isHaveUser( String name );

	int getUsersFlag( );

	boolean isBuiltin( );

	String getDescription( );

	void setDescription( String description );

	int getMembersCount( );

	int getType( );

	void setType( int type );

	void setName( String name );
}
