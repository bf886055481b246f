/*
 * Contract for a session with an LDAP directory: connect, disconnect or reconnect with new
 * LDAPEnvironments, check user credentials, evaluate search filters, and look up users and groups.
 * Lookups report directory errors as NamingException.
 */
package jet.server.jrc.security.ldap.intf;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import jet.server.jrc.security.ldap.LDAPEnvironments;

public interface  LDAPConnection{
	
	public boolean reconnect(LDAPEnvironments env);
	
	public boolean connect();
	
	public boolean disconnect();
	
	public boolean isValidLDAPUser(String userDN, String password);

	public String testFilter(String filter) throws NamingException;

	public boolean isInFilter(String filter, String dn) throws NamingException;

	public Hashtable getAllLDAPGroups() throws NamingException;

	public Vector[] getLDAPGroup(String groupDN) throws NamingException;
	
	public Hashtable getAllLDAPUsers() throws NamingException;
	
	public boolean isValidLDAPUserByDN(String userDN, String userName, String password);

	public LDAPUser getLDAPUser(String userCN) throws NamingException;

	public Vector getLDAPUserParentGroupNames(String userCN) throws NamingException;

	/**
	 * Exposes the underlying JNDI DirContext for operations this interface does not cover.
	 */
	public DirContext getLdapContext();
}
