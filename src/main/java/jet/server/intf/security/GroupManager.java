/*
 * Declares group administration by name: creating a group with a description and type, looking it
 * up, removing it, listing names or groups as Enumerations, and linking a group under a parent or
 * unlinking it. Every mutator returns a String rather than void, and removal can also fail with
 * InUseException.
 */
package jet.server.intf.security;

import java.util.Enumeration;

import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.jrc.security.GroupExistsException;

public interface GroupManager
{
	String addNewGroup( String groupName, String description, int type ) throws GroupExistsException;

	Group getGroup( String name ) throws NoSuchGroupException;

	String removeGroup( String name ) throws NoSuchGroupException, InUseException;

	Enumeration getAllGroupNames( );

	Enumeration getAllGroups( );

	String removeGroupFromParentGroup( String name, String parentName ) throws NoSuchGroupException;

	String addGroupIntoParentGroup( String name, String parentName ) throws NoSuchGroupException;

}
