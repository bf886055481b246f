/*
 * Holds one server user's account profile (name, contact fields, password settings, expiry, audit
 * switches, auth and LDAP type) and the names of the groups and parent roles the user belongs to.
 * Identity rests on the name alone: equals and hashCode compare only names, and isSystemUser
 * compares against the shared instance built from a fixed name. Each membership list is paired
 * with an XOR of its names' hash codes, which the add and remove methods update together.
 * getAttributes and setAttribues exchange the profile as a positional vector that both read and
 * write in the same index order.
 */
package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.intf.security.User;

public class UserImpl implements User, Serializable{ 
   
    /**
     * Only the name is set here, so every other field of this shared instance keeps its default
     * value.
     */
    public static User systemUser = new UserImpl("JReport_System_User");
    private String name;
    private String fullName;
    private String description;
    private String email;
    private Date   createTime;
    private String password;
    private boolean buildin;
    private boolean enableNullPS;
    private Date   lastModifyTime;
    private boolean neverExpire;
    private int expireTime;
    private int minPSLength;
    private boolean accountDisable;
    private boolean accessEventSuc;
    private boolean accessEventFail;
    private boolean managementEventSuc;
    private boolean managementEventFail;
    private boolean noAudit;
    private int authType;
    private int ldapType;
	
//	 hashcode of the all role's name value of user add in, in addition xor
    private int parentRoleFlag = 0;
//   hashcode of the all group's name value of user add in, in addition xor
    private int groupsFlag = 0;
    /**
     * Each name appears at most once, because the add methods check contains first; the getters
     * return these same vectors, and the flags change only through the add and remove methods.
     */
    private Vector parentRoleNames = new Vector();
    private Vector groupNames = new Vector();
	/**
	 * @return Returns the expireTime.
	 */
	public int getExpireTime() {
		return expireTime;
	}
	/**
	 * @param expireTime The expireTime to set.
	 */
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	public void setBuildin(boolean buildin) {
		this.buildin = buildin;
	}
	
	public boolean isNoAudit() {
		return noAudit;
	}
	public boolean isAccessEventFail() {
		return accessEventFail;
	}
	public boolean isBuildin() {
		return buildin;
	}
	/**
	 * Uses only the name, which keeps it consistent with equals; a user whose name is still null
	 * throws NullPointerException here.
	 */
	public int hashCode() {
		return name.hashCode();
	}
	public boolean isEnableNullPS() {
		return enableNullPS;
	}
	public boolean isAccessEventSuc() {
		return accessEventSuc;
	}
	public void setManagementEventSuc(boolean managementEventSuc) {
		this.managementEventSuc = managementEventSuc;
	}
	/**
	 * A duplicate name is ignored, so each name's hash is XORed in exactly once; adding "a" then
	 * "b" gives hash("a") ^ hash("b"), and removing "a" XORs it back out to leave hash("b"), so
	 * equal sets give equal flags in any order.
	 */
	public void addGroup(String groupName) {
	    if(!groupNames.contains(groupName))
        {
	       groupNames.add(groupName);
           int hashCode = groupName.hashCode();
		   groupsFlag ^= hashCode;
        }	
	}
	public int getParentRolesCount() 
    {
        return parentRoleNames.size();
    }
	/**
	 * The argument is cast to User, so a non-User object throws ClassCastException and a null
	 * argument throws NullPointerException rather than returning false.
	 */
	public boolean equals(Object o) {
		return name.equals(((User)o).getName());
	}
	public int getGroupFlag() {
		return groupsFlag;
	}
	public boolean isNeverExpire() {
		return neverExpire;
	}
	/**
	 * True for any user whose name matches the shared instance's name, whatever its other fields
	 * hold.
	 */
	public boolean isSystemUser() {
		return equals(UserImpl.systemUser);
	}
	/**
	 * Reads indices 1 through 12 in the layout getAttributes writes and skips index 0; a vector
	 * shorter than 13 entries throws, boolean slots are true only for "true" in any case, and
	 * numeric slots throw NumberFormatException on non-numeric text. Name, buildin, accountDisable
	 * and the audit flags are left unchanged.
	 */
	public void setAttribues(Vector vector) {
		fullName         = (String)vector.get(1);
    	description      = (String)vector.get(2);
    	email            = (String)vector.get(3);
    	createTime       = (Date)vector.get(4);
    	password         = (String)vector.get(5);
    	enableNullPS     = ((String)vector.get(6)).equalsIgnoreCase("true");
    	minPSLength      = Integer.parseInt((String)vector.get(7));
    	lastModifyTime   = (Date)vector.get(8);
    	neverExpire      = ((String)vector.get(9)).equalsIgnoreCase("true");
    	expireTime       = Integer.parseInt((String)vector.get(10));
    	authType         = Integer.parseInt((String)vector.get(11));
    	ldapType         = Integer.parseInt((String)vector.get(12)); 

	}
	public int getLdapType() {
		return ldapType;
	}
	public void setLdapType(int ldapType) {
		this.ldapType = ldapType;
	}
	
	public Date getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Vector getGroupNames() {
		return groupNames;
	}
	public void setNoAudit(boolean noAudit) {
		this.noAudit = noAudit;
	}
	public String getName() 
    {
        return name;
    }
	public int getMinPSLength() {
		return minPSLength;
	}
	public void setMinPSLength(int minPSLength) {
		this.minPSLength = minPSLength;
	}
	public void setAccessEventFail(boolean accessEventFail) {
		this.accessEventFail = accessEventFail;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() 
    {
        return email;
    }
    
	public boolean isHaveParentRole(String roleName){
        if(!parentRoleNames.contains(roleName))
        {
            return false;
        }
        return true;
	}
	public boolean isAccountDisable() 
    {
        return accountDisable;
    }
    /**
     * The XOR runs only when the name was present, so removing an absent role leaves the flag
     * unchanged and in step with the list.
     */
    public void removeParentRole(String roleName)
    {
    	if(parentRoleNames.contains(roleName))
    	{
    		parentRoleNames.remove(roleName);
    		int hashCode = roleName.hashCode();
    	    parentRoleFlag ^= hashCode;
    	}
    }
    public void setEnableNullPS(boolean enableNullPS) {
		this.enableNullPS = enableNullPS;
	}
    public String getDescription() 
    {
        return description;
    }
	public void setDescription(String description)
    {
        this.description=description;
    }
    public void setAccessEventSuc(boolean accessEventSuc) {
		this.accessEventSuc = accessEventSuc;
	}
    /**
     * As with roles, the hash is XORed out only for a name that was actually held, since XORing an
     * absent name would corrupt the flag.
     */
    public void removeGroup(String groupName) 
    {
        if(groupNames.contains(groupName))
        { 
           groupNames.remove(groupName);
           int hashCode = groupName.hashCode();
		   groupsFlag ^= hashCode;          
        }
    }
    public boolean isHaveGroup(String groupName)
    {
        return groupNames.contains(groupName);
    }
    public int getParentRolesFlag()
    {
        return parentRoleFlag;
    }
    /**
     * The class name is followed directly by the hash with no separator; a user named "bob" gives
     * the class name, then hash("bob"), then "[bob]".
     */
    public String toString() {
    	return new StringBuffer().append(getClass().getName()).append(this.hashCode()).append("[").append(name).append("]").toString();
    }
    /**
     * Leaves the name null, so equals and hashCode throw until setName is called.
     */
    public UserImpl(){
    	
    }
    public UserImpl(String name)
    {
    	this.name = name;
    }
	/**
	 * Membership is not passed in, so both lists start empty and both flags start at 0.
	 */
	public UserImpl(String name, String fullName, String description, String email,
					Date createTime, String password, boolean buildin,
					boolean enableNullPS, int minPSLength, Date lastModifyTime,
					boolean neverExpire, int expireTime,
					boolean accountDisable, boolean accessEventSuc, boolean accessEventFail,
					boolean managementEventSuc, boolean managementEventFail,
					boolean noAudit, int authType, int ldapType) {
		super();
		this.name 				= name;
		
		this.fullName 			= fullName;
		this.description 		= description;
		this.email 				= email;
		this.createTime 		= createTime;
		this.password 		    = password;
		this.buildin 			= buildin;
		this.enableNullPS 		= enableNullPS;
		this.minPSLength 		= minPSLength;
		this.lastModifyTime 	= lastModifyTime;
		this.neverExpire 		= neverExpire;
		this.expireTime 	    = expireTime;
		this.accountDisable 	= accountDisable;
		this.accessEventSuc 	= accessEventSuc;
		this.accessEventFail 	= accessEventFail;
		this.managementEventSuc = managementEventSuc;
		this.managementEventFail = managementEventFail;
		this.noAudit              = noAudit;
		this.authType           = authType;
		this.ldapType           = ldapType;
	}
	public int getAuthType() {
		return authType;
	}
	/**
	 * @param authType The authType to set.
	 */
	public void setAuthType(int authType) {
		this.authType = authType;
	}
	public String getPassword() 
    {
        return password;
    }
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * fullName is added twice so that index 0 is filler and the real fields begin at index 1, the
	 * position setAttribues starts reading from; booleans and ints are stored as strings so that
	 * method can parse them back, for example minPSLength 8 becomes "8".
	 */
	public Vector getAttributes() 
    {
        Vector vector=new Vector();
        vector.add(fullName);
        vector.add(fullName);
        vector.add(description);
        vector.add(email);
        vector.add(createTime);
        vector.add(password);
        vector.add(String.valueOf(enableNullPS));
        vector.add(String.valueOf(minPSLength));
        vector.add(lastModifyTime);
        vector.add(String.valueOf(neverExpire));
        vector.add(String.valueOf(expireTime));
        vector.add(String.valueOf(authType));
        vector.add(String.valueOf(ldapType));
    	return vector;
    }
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getFullName() 
	{
	    return fullName;
	}
	public void setFullName(String fullName) 
	{
	    this.fullName = fullName;
	}
	public void setNeverExpire(boolean neverExpire) {
		this.neverExpire = neverExpire;
	}
	public void setManagementEventFail(boolean managementEventFail) {
		this.managementEventFail = managementEventFail;
	}
	public Vector getParentRoleNames() {
		return parentRoleNames;
	}
	public boolean isManagementEventSuc() {
		return managementEventSuc;
	}
	public boolean isManagementEventFail() {
		return managementEventFail;
	}
	public void setAccountDisable(boolean accountDisable) {
		this.accountDisable = accountDisable;
	}
    /**
     * Mirrors addGroup: a repeated role name is ignored so its hash enters the flag only once.
     */
    public void addParentRole(String roleName)
    {
    	if(!parentRoleNames.contains(roleName))
        {
    	  parentRoleNames.add(roleName);
    	  int hashCode = roleName.hashCode();
    	  parentRoleFlag ^= hashCode;
        }
    }
	
}
