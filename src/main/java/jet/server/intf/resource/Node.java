/*
 * Declares the common contract of every entry in the resource tree, which Folder, Resource and
 * Version all extend. It covers identity and IDs, parent link, naming, properties, ACL handling
 * and per-user permission checks.
 */
package jet.server.intf.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.server.api.PathInfo;
import jet.server.intf.security.User;

public interface Node
{

	/**
	 * These are the values getNodeType returns; as bytes 1 to 3, zero is not one of them.
	 */
	byte FOLDER = 0x1;
	byte RESOURCE = 0x2;
	byte VERSION = 0x3;

	void rename( String name );

	byte getNodeType( );

	String getName( );
	
	String getCreatorName( );

	String getDescription( );

	boolean isRoot( );

	boolean setNodeProperties( Hashtable props );

	boolean setAcl( Acl acl, User user );

	Acl getAcl( );

	void remove( );

	String getAbsolutePath( );

	Node getParent( );

	/**
	 * Redeclaring equals here adds no obligation, because every implementation already inherits it
	 * from Object.
	 */
	boolean equals( Object obj );

	String getOwnerName( );

	PathInfo toPathInfo( String userName );

	boolean rename( String newName, User user );

	boolean checkPermission( User user, Permission perm );

	boolean setProperties( Hashtable props );

	long getCreateTime( );

	boolean isOwnerOrCreator( String userName );

	boolean removeAcl( User user );

	int getID( );

	int getAclID( );

	void setAclID( int id );

	boolean isDynamic( );
}
