/*
 * Holds one user's account settings as plain mutable state: name and contact text, the stored
 * password, creation and password-change times, password policy values, audit flags and two
 * integer type codes. UserTableImpl fills it in two ways. addRecord passes every value to the full
 * constructor, and toRecord starts from the empty constructor and calls each setter on a row read
 * from the table. No setter validates or copies its argument. The Date getters and the Date
 * setters hand over the very Date object they are given.
 */
package jet.server.db.security2;

import java.util.Date;

public class UserRecord {

	private String name;//user name
	private String fullName;
	private String description;
	private String email;
	private Date createTime;//the time setting up this user
	private String password;
	private boolean builtin;//is the built user
	private boolean enableNullPS;
	private int minPSLength;//min Length of password
	private Date lastModifyTime;//last modify the password
	private boolean neverExpire;//is password never expire
	/**
	 * Held as a plain int and stored in the expire_time column; nothing here interprets its unit.
	 */
	private int expireTime;
	private boolean accountDisable;//disable this account or not
	private boolean accessedEventSuc;
	private boolean accessedEventFail;
	private boolean managementEventSuc;
	private boolean managementEventFail;
	private boolean noAudit;
	/**
	 * Both codes are opaque integers here and are stored as given in the auth_type and ldap_type
	 * columns.
	 */
	private int authType;
	private int ldapType;
	public int getExpireTime() {
		return expireTime;
	}
	
	public boolean isBuiltin() {
		return builtin;
	}
	public boolean isNoAudit() {
		return noAudit;
	}
	public boolean isEnableNullPS() {
		return enableNullPS;
	}
	public void setManagementEventSuc(boolean managementEventSuc) {
		this.managementEventSuc = managementEventSuc;
	}
	public boolean isNeverExpire() {
		return neverExpire;
	}
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public int getLdapType(){
		return ldapType;
	}
	public void setLdapType(int ldapType){
		this.ldapType=ldapType;
	}
	public Date getLastModifyTime() {
		return lastModifyTime;
	}
	/**
	 * Wraps an epoch-millisecond value in a new Date, as UserTableImpl.toRecord does with the
	 * BIGINT last_modify_time column; 0 gives the epoch start, not null.
	 */
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = new Date(lastModifyTime);
	}
	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public void setNoAudit(boolean noAudit) {
		this.noAudit = noAudit;
	}
	public int getMinPSLength() {
		return minPSLength;
	}
	
	public void setMinPSLength(int minPSLength) {
		this.minPSLength = minPSLength;
	}
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isAccessedEventFail() {
		return accessedEventFail;
	}
	public boolean isAccountDisable() {
		return accountDisable;
	}
	public void setEnableNullPS(boolean enableNullPS) {
		this.enableNullPS = enableNullPS;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isAccessedEventSuc() {
		return accessedEventSuc;
	}
	/**
	 * Leaves every field at its Java default (null, false or 0) until the setters run; toRecord
	 * relies on this and sets all twenty fields.
	 */
	public UserRecord()
	{
		
	}

	/**
	 * The parameters follow the column order of UserTableImpl.columnNames, from name at index 0 to
	 * ldapType at index 19, so a row's values can be passed straight through in order.
	 */
	public UserRecord(String name, String fullName, String description,
			String email, Date createTime, String password,
			boolean builtin, boolean enableNullPS, int minPSLength,
			Date lastModifyTime, boolean neverExpire, int expireTime,
			boolean accountDisable, boolean accessedEventSuc,
			boolean accessedEventFail, boolean managementEventSuc,
			boolean managementEventFail, boolean noAudit, int authType,int ldapType) {
		super();
		this.name = name;
		this.fullName = fullName;
		this.description = description;
		this.email = email;
		this.createTime = createTime;
		this.password = password;
		this.builtin = builtin;
		this.enableNullPS = enableNullPS;
		this.minPSLength = minPSLength;
		this.lastModifyTime = lastModifyTime;
		this.neverExpire = neverExpire;
		this.expireTime = expireTime;
		this.accountDisable = accountDisable;
		this.accessedEventSuc = accessedEventSuc;
		this.accessedEventFail = accessedEventFail;
		this.managementEventSuc = managementEventSuc;
		this.managementEventFail = managementEventFail;
		this.noAudit = noAudit;
		this.authType=authType;
		this.ldapType=ldapType;
	}
	public int getAuthType() {
		return authType;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setAuthType(int authType) {
		this.authType = authType;
	}
	public void setNeverExpire(boolean neverExpire) {
		this.neverExpire = neverExpire;
	}
	public Date getCreateTime() {
		return createTime;
	}
	/**
	 * Used when reading the BIGINT create_time column; the Date overload below stores its argument
	 * without wrapping it.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = new Date(createTime);
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setManagementEventFail(boolean managementEventFail) {
		this.managementEventFail = managementEventFail;
	}

	public void setAccessedEventSuc(boolean accessedEventSuc) {
		this.accessedEventSuc = accessedEventSuc;
	}
	public boolean isManagementEventSuc() {
		return managementEventSuc;
	}
	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}
	public void setAccessedEventFail(boolean accessedEventFail) {
		this.accessedEventFail = accessedEventFail;
	}

	public boolean isManagementEventFail() {
		return managementEventFail;
	}
	public void setAccountDisable(boolean accountDisable) {
		this.accountDisable = accountDisable;
	}
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	



}
