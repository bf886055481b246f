/*
 * Declares a numbered Node tied to a resource by ID, with a settable name and ResourceInfo entity,
 * which converts itself to a record for a user through a ResourceTreeManager.
 */
package jet.server.intf.resource;

public interface Version extends Node {
	int getVersionNumber( );

	int getResourceID( );

	String getVersionName( );

	ResourceInfo getEntity( );

	void setEntity( ResourceInfo ri );

	void setVersionName( String name );

	Object toVersionRecord( ResourceTreeManager rtm, String userID );
}
