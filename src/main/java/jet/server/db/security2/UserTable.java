/*
 * Describes a store of UserRecord entries keyed by user name. It offers add, look-up, listing,
 * delete and partial-update operations, and UserTableImpl implements it over a database table.
 */
package jet.server.db.security2;

import java.util.Date;
import java.util.Vector;

public interface UserTable {

	/**
	 * Close the table,
	 */
	public void close();
	
	/**
	 * In UserTableImpl the five flags go, in order, to the access success, access failure,
	 * management success, management failure and no-audit columns of the named user.
	 */
	public boolean updataEvent(String name, boolean request,boolean response,boolean pt,boolean cw,boolean none);
	/**
	 * Add user
	 * @param name
	 * @param ps
	 * @return
	 */
	public UserRecord addRecord(String name,String fullName,String description,String email,Date createTime, String ps,
			 boolean builtin, boolean enableNullPS, int minPSLength, Date lastModifyTime,boolean neverExpire,
			 int expireTime,boolean accountDisable,
			 boolean accessedEventSuc, boolean accessedEventFail,
			 boolean managementEventSuc, boolean managementEventFail,
			 boolean noAudit,int authType,int ldapType);
	/**
	 * delete the user
	 * @return
	 */
	public boolean deleteRecord(String name);
	/**
	 * get all users' name
	 * @return
	 */
	public Vector getAllUsersName();
	/**
	 * Updates the policy and profile values but not the password, creation time, builtin flag or
	 * audit flags.
	 */
	public boolean updateAttibutes(String name,String fullName,String description,String email,
			 boolean enableNullPS, int minPSLength, Date lastModifyTime,boolean neverExpire,
			 int expireTime,boolean accountDisable,int authType,int ldapType);
	
	/**
	 * Returns null when no user has this name.
	 */
	public UserRecord getUserRecordbyUN(String name);
	public Vector getAllUsers();
	/**
	 * update the password of user.
	 */
	public boolean updatePassword(String name,String password);
}
