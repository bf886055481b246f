/*
 * Hook for outside authentication that maps a user ID and credential object to a user name and
 * takes part in session logout and invalidation.
 */
package jet.server.api;

public interface ExternalAuthorized
{
	String getExternalAuthorizedUser(String userID, Object credential);
	void notifyLogout( UserSession session );
	boolean askInvalidate( UserSession session );
}
