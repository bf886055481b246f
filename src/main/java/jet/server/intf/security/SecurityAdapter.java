/*
 * Declares a Java RMI remote interface for security: validating users and admin users, checking
 * privileges, permissions and expiry, reading and changing passwords, listing principals, and
 * fetching a single user, group or role. Because it extends Remote, every method declares
 * RemoteException, so each call must handle transport failure. Most checks take a domain string
 * alongside the user.
 */
package jet.server.intf.security;

import java.rmi.Remote;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;

public interface SecurityAdapter extends Remote
{
	/**
	 * This is a compile-time String constant, so its value is inlined into both sides and any
	 * change requires recompiling everything that reads it.
	 */
	final static public String REMOTE_NAME = "securityAdapter";

	boolean checkExpire( String path, String domain ) throws java.rmi.RemoteException;

	Vector getAllGroups( String path ) throws java.rmi.RemoteException;

	Vector getAllUsers( String path ) throws java.rmi.RemoteException;

	Vector getAllRoles( String path ) throws java.rmi.RemoteException;

	BaseGroup getGroup( String name ) throws java.rmi.RemoteException;

	Vector getUserNames( String domain ) throws java.rmi.RemoteException;

	boolean checkPrivilege( String user, String privilege, String domain ) throws java.rmi.RemoteException;

	boolean isValidUser( String user, String pass, String domain ) throws java.rmi.RemoteException;

	boolean isPermissionOk( String user, String permission, String resource, int procedure, String domain ) throws java.rmi.RemoteException;

	BaseUser getUser( String name ) throws java.rmi.RemoteException;

	boolean isAdminUser( String userName, String pwd ) throws java.rmi.RemoteException;

	boolean isValidAdminUser( String userName, String pwd, String domain ) throws java.rmi.RemoteException;

	String getPassword( String name, String domain ) throws java.rmi.RemoteException;

	String changePassword( String user, String oldPwd, String newPwd, String domain, String reason ) throws java.rmi.RemoteException;

	BaseRole getRole( String name ) throws java.rmi.RemoteException;

	/**
	 * Unlike the other checks, this one takes a boolean realm instead of a domain string.
	 */
	boolean getAuditState( String user, String obj, int eventType, boolean realm ) throws java.rmi.RemoteException;
}
