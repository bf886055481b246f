/*
 * Declares a security user with password policy settings: nullable password, minimum length,
 * never-expire, expire time and account disabled. It carries four audit event flags plus a
 * no-audit flag, name links to parent roles and groups, an LDAP type, a Vector of attributes, and
 * creation and modification times.
 */
package jet.server.intf.security;

import java.util.Date;
import java.util.Vector;

import jet.cs.jacl.BaseUser;

public interface User extends BaseUser
{
	/**
	 * This reserved user name is a compile-time constant, so its value is inlined wherever it is
	 * read.
	 */
	final static public String SYSTEM_USER = "JReport_System_User";

	void setPassword( String password );

	String getPassword( );

	String getDescription( );

	void setDescription( String description );

	String getFullName( );

	void setFullName( String fullName );

	boolean isEnableNullPS( );

	void setEnableNullPS( boolean enableNullPS );

	void setEmail( String email );

	boolean isNeverExpire( );

	void setNeverExpire( boolean neverExpire );

	int getAuthType( );

	void setAuthType( int authType );

	boolean isAccountDisable( );

	void setAccountDisable( boolean accountDisable );

	int getMinPSLength( );

	void setMinPSLength( int minPSLength );

	boolean isAccessEventSuc( );

	void setAccessEventSuc( boolean accessEventSuc );

	boolean isAccessEventFail( );

	void setAccessEventFail( boolean accessEventFail );

	boolean isManagementEventSuc( );

	void setManagementEventSuc( boolean managementEventSuc );

	boolean isManagementEventFail( );

	void setManagementEventFail( boolean managementEventFail );

	boolean isNoAudit( );

	void setNoAudit( boolean noAudit );

	boolean isBuildin( );

	void setBuildin( boolean buildin );

	void addParentRole( String name );

	void removeParentRole( String name );

	boolean isHaveParentRole( String name );

	int getParentRolesFlag( );

	void addGroup( String name );

	void removeGroup( String name );

	boolean isHaveGroup( String name );

	boolean isSystemUser( );

	/**
	 * Expire time is an int here while creation and modification times are Dates, so comparing
	 * them needs a conversion.
	 */
	int getExpireTime( );

	void setExpireTime( int expireTime );

	Date getCreateTime( );

	void setCreateTime( Date cTime );

	Vector getAttributes( );

	void setAttribues( Vector attributes );

	int getLdapType( );

	int getGroupFlag( );

	void setLdapType( int ldapType );

	void setName( String name );

	Date getLastModifyTime( );

	void setLastModifyTime( Date mtime );
}
