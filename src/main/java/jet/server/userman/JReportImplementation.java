package jet.server.userman;

import java.util.Enumeration;

import jet.server.api.UserMailList;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.SecurityService;

/**
 * The built-in authenticator: users, passwords and permissions are those of the server's own
 * security service of each realm (jet.server.jrc.security.UserDataToolkit). Named in
 * bin/classes.properties as class.UserAuthenticator.
 */
public class JReportImplementation implements UserAuthenticator {

	/**
	 * Null when the realm is unknown; every method below checks this first and answers with its
	 * "no" value (false, null, a message or an empty list) rather than throwing.
	 */
	private SecurityService service(String realmName) {
		return jet.server.jrc.security.UserDataToolkit.getSecurityService(realmName);
	}

	/**
	 * An unknown realm and an unknown user both give false, so callers cannot tell them apart from
	 * a denied audit.
	 */
	public boolean getAuditState(String realmName, String userPrincipalName, int accessType, boolean accept) {
		SecurityService s = service(realmName);
		if (s == null)
			return false;
		try {
			return s.getAuditState(userPrincipalName, accessType, accept);
		} catch (NoSuchUserException e) {
			return false;
		}
	}

	public String changePassword(String realmName, String userName, String oldPwd, String newPwd, String newRepeat) {
		SecurityService s = service(realmName);
		if (s == null)
			return "Realm " + realmName + " does not exist!";
		// Null-safe match: two nulls count as equal, and null against text does not. A mismatch is
		// refused before the realm's service sees the request.
		if (newPwd == null ? newRepeat != null : !newPwd.equals(newRepeat))
			return "The new passwords do not match!";
		try {
			// Failures come back as message text, not exceptions; an unknown user's exception
			// message is returned as the result.
			return s.changePassword(false, userName, oldPwd, newPwd, null);
		} catch (NoSuchUserException e) {
			return e.getMessage();
		}
	}

	public boolean isValidAdminUser(String realmName, String userName, String password) {
		SecurityService s = service(realmName);
		// The password is checked before admin status, so an admin with a wrong password is
		// refused.
		return s != null && s.isValidUser(userName, password) && s.isAdminUser(userName);
	}

	public String getPassword(String realmName, String userName) {
		SecurityService s = service(realmName);
		if (s == null)
			return null;
		try {
			return s.getPassword(userName);
		} catch (NoSuchUserException e) {
			return null;
		}
	}

	/**
	 * The realms that the server has registered.
	 */
	public Enumeration getRealmNames() {
		return jet.server.jrc.security.Realm.getRealmNames();
	}

	/**
	 * No list of its own: the server keeps the one chosen at its start.
	 */
	public UserMailList getMailList() {
		return null;
	}

	/**
	 * Whether the user holds the privilege named by the permission on the server.
	 */
	public boolean isPermissionOk(String realmName, String userName, String resourceName, String permissionName) {
		SecurityService s = service(realmName);
		// Admin users pass every permission; resourceName plays no part in the answer.
		return s != null && (s.isAdminUser(userName) || s.checkPrivilege(userName, permissionName));
	}

	/**
	 * Requests by URL are open to every valid user of the realm; the report permissions are
	 * checked on the resources themselves.
	 */
	public boolean isPermissionOk(String realmName, String userName, String url, int reqMethod, String authMethod) {
		SecurityService s = service(realmName);
		if (s == null)
			return false;
		try {
			// Only the user's existence is checked here; no password is involved.
			return s.getUser(userName) != null;
		} catch (NoSuchUserException e) {
			return false;
		}
	}

	public boolean isValidUser(String realmName, String userName, String password) {
		SecurityService s = service(realmName);
		return s != null && s.isValidUser(userName, password);
	}

	public Enumeration getUserNames(String realmName) {
		SecurityService s = service(realmName);
		// Never null: an unknown realm gives an empty enumeration.
		return s == null ? new java.util.Vector().elements() : s.getAllUsersName().elements();
	}
}
