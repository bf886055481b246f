/*
 * Checks users against a realm: plain and admin login, password change with a String result, a
 * privilege check on a report path, and two permission checks, one by action name and one by an
 * int permission on a report path.
 */
package jet.server.api;

public interface Authenticator
{
	abstract boolean isValidUser(String userName,String ps,String realm);
	abstract boolean isValidAdminUser(String userName,String ps,String realm);
	abstract boolean isPermissionOk(String userName,String ps,String realm,String action);
	abstract String changePassword(String userName, String oldPassword, String newPassword, String confirmPassword,String realm);
	abstract boolean checkPrivilege(String userID, String realm, String reportPath);
	abstract boolean isPermissionOk(String userName,String ps,String realm,int permission,String reportPath);
}
