/*
 * Implements AuthenticationProvider with fixed answers: isValidUser and isAdminUser return true
 * for any input, and changePassword returns null without using its arguments.
 */
package jet.server.jrc.security.custom;

import jet.server.api.custom.security.AuthenticationProvider;

public class DefaultAuthenticationProvider implements AuthenticationProvider
{
	public boolean isValidUser(String username, String domainName, String password)
	{
		return true;
	}

	public String changePassword(String username, String oldPassword, String newPassword, String domainName, String realmName)
	{
		return null;
	}

	public boolean isAdminUser(String username, String domainName)
	{
		return true;
	}
}
