/*
 * Declares a tree node that holds numbered Versions, with a cap on how many are kept, archiving
 * flags and a link to a result Resource. Adding and fetching versions each come in a form taking a
 * User and a form without one.
 */
package jet.server.intf.resource;

import java.util.Vector;

import jet.server.intf.security.User;

public interface Resource extends Node
{

	Resource getResult( );

	void removeVersion( int versionNumber, User user );

	void removeVersions( );

	int getLatestVersionNumber( );

	Version getVersion( int versionNumber, User user );

	Vector getVersions( User user );

	void setMaxVersionAmount( int maxVersionAmount );

	int getMaxVersionAmount( );

	void addVersion( Version version, User user );

	byte getResourceType( );

	Version getVersion( int latestVersionNumber );

	boolean isEnableArchivePolicy( );

	ResourceInfo getEntity( );

	boolean isArchiveNewVersion( );

	void setResult( Resource result );

	void addVersion( Version version );

	String getRealDir( );
}
