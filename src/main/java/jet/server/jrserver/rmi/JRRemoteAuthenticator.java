package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.api.Authenticator;
import jet.server.api.rmi.RemoteAuthenticator;

/**
 * The JRRemoteAuthenticator extends UnicastRemoteObject and
 * implements the RemoteAuthenticator interface. It exports its instance
 * and passes its method calls from the user on to the real Authenticator object.
 */

public class JRRemoteAuthenticator extends UnicastRemoteObject implements
		RemoteAuthenticator {
	/**
	 * Set once by the constructor; every remote method forwards to it, so a null here makes each
	 * call fail with a NullPointerException on the server side.
	 */
	private Authenticator authenticator = null;

	/**
	 * Constructor for JRRemoteAuthenticator, exports JRRemoteAuthenticator
	 * itself.
	 * @param authenticator real Authenticator service object
	 * @exception RemoteException if fail to export JRRemoteAuthenticator
	 */
	public JRRemoteAuthenticator( Authenticator authenticator )
			throws RemoteException {
		// The UnicastRemoteObject constructor exports this object on an anonymous port, so it can
		// receive calls before the field below is assigned.
		super();
		this.authenticator = authenticator;
	}

	/**
	 * Change the user's login password
	 *
	 * @param userID  the ID of the user whose password need changed
	 * @param old     the old login  password for the user
	 * @param newPass the new login password for the user
	 *
	 * @return the result of the real Authenticator
	 *
	 * @exception RemoteException  if failed to serve the method call
	 */
	public String changePassword( String userID, String old,
			String newPass, String JRServer, String jobID )
			throws RemoteException
	{
		// The result string is returned to the remote caller exactly as the real Authenticator
		// produced it.
		return authenticator.changePassword( userID, old, newPass, JRServer,
				jobID );
	}

	/**
	 * Check if the specified user can be an admin User
	 *
	 * @param userID the ID of the user to validate
	 * @param password
	 * @exception RemoteException if failed to serve the method call for some reason
	 */
	public boolean isValidAdminUser( String userID, String password, String recipe )
			throws RemoteException
	{
		// The recipe argument is passed through unchanged; its meaning belongs to the real
		// Authenticator.
		return authenticator.isValidAdminUser( userID, password, recipe );
	}

	/**
	 * Check if the userID and the specified permission are valid or not
	 * @param userID The user ID
	 * @return if true the user ID should be recognized as a valid user
	 */
	public boolean isPermissionOk( String userID, String password, String JRServer,
			String jobID )
			throws RemoteException
	{
		return authenticator.isPermissionOk( userID, password, JRServer,
				jobID );
	}

	/**
	 * Check if the userID and the specified permission are valid or not
	 * @param userID The user ID
	 * @param channelType the channel type for check permission 
	 * @return if true the user ID should be recognized as a valid user
	 */
	public boolean isPermissionOk( String userID, String password, String JRServer,
			int channelType, String jobID ) throws RemoteException
	{
		// This overload differs from the one above only by the int channelType, which the skeleton
		// reads with readInt rather than readObject.
		return authenticator.isPermissionOk( userID, password, JRServer,
				channelType, jobID );
	}

	/**
	 * Check if the specified userID is a valid user in additional with other info,
	 *
	 * @param userID the ID of the user to validate
	 * @param password
	 * @exception RemoteException if failed to serve the method call for some reason
	 */
	public boolean isValidUser( String userID, String password, String recipe )
			throws RemoteException
	{
		return authenticator.isValidUser( userID, password, recipe );
	}

	/**
	 * Check if the user can access the privilege
	 * @param userID The user ID
	 * @param privilegeID The ID of the privilege to be checked
	 * @return if true the user has the specified privilege and access should grant
	 * @throws RemoteException if failed to serve the method call
	 */
	public boolean checkPrivilege( String userID, String password,
			String privilegeID ) throws RemoteException
	{
		// Privilege checks also carry the password, so each call is checked on its own credentials
		// rather than on an earlier login.
		return authenticator.checkPrivilege( userID, password, privilegeID );
	}

}
