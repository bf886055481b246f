/*
 * Callback pair that is told, by name and path, when a user folder is added or removed;
 * SecurityService.addUserFolderListener registers it.
 */
package jet.server.intf.security;

public interface UserFolderListener {
	void addUserFolder( String name,String path );
	void removeUserFolder( String name, String path);
}
