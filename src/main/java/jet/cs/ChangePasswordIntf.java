package jet.cs;

import java.awt.Frame;

/**
Interface for letting a password to be changed in the User Management Console.
*/
public interface ChangePasswordIntf {
	/**
	Changing password. This function will turn a dialog to change password of the specified user in the specified server url.
	@param parent the parent shell of the dialog.
	@param url The URL of the report web server. For example <em>http://localhost/reports/</em>.
	@param user The user name of the user who is changing the password.
	@param oldPassword The old password which will be replaced.
	@param newPassword The new password.
	@param newConfirmPassword The new password confirmation. This must be the same as the new password.
	@exception Exception Thrown when an error occured during changing password. 
	*/
  public void changePassword(
      Frame parent,
      java.lang.String url,
      java.lang.String user,
      java.lang.String oldPassword,
      java.lang.String newPassword,
      java.lang.String newConfirmPassword)
      throws java.lang.Exception;
}
