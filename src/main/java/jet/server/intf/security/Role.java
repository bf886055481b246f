/*
 * Declares a role that records by name its sub-roles, parent roles, sub-users and groups, each
 * with add, remove, a membership test and an int flag. It adds counts for the parent-role,
 * sub-role and sub-user sets, plus a settable built-in marker, type and name.
 */
package jet.server.intf.security;

import jet.cs.jacl.BaseRole;

public interface Role extends BaseRole
{
	String getDescription( );

	void setDescription( String description );

	void addSubRole( String name );

	void removeSubRole( String name );

	boolean isHaveSubRole( String name );

	int getSubRolesFlag( );

	void addParentRole( String name );

	void removeParentRole( String name );

	boolean isHaveParentRole( String name );

	int getParentRolesFlag( );

	void addSubUser( String name );

	void removeSubUser( String name );

	boolean isHaveSubUser( String name );

	int getSubUsersFlag( );

	void addGroup( String name );

	void removeGroup( String name );

	boolean isHaveGroup( String name );

	int getGroupsFlag( );

	boolean isBuiltin( );

	int getMembersCount( );

	int getType( );

	void setType( int type );

	void setName( String name );
	int getParentRolesCount( );
	int getSubRolesCount( );
	int getSubUsersCount( );
	void setBuiltin( boolean mode );
}
