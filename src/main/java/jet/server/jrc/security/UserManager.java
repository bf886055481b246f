/*
 * Validates user-account input and enforces removal rules, then hands storage work to a
 * UserDataManager; every read and write goes through it. Most methods return a String: the
 * validating methods return a resource message for the first rule broken, and otherwise pass on
 * what the data manager returns. removeUser also needs an AclManager set through setAclManager
 * beforehand, because it clears the user's ACL entries before the account is deleted.
 */
package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseUser;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;

public class UserManager{
	private UserDataManager dataManager;
	/**
	 * Stays null until setAclManager is called; removeUser uses it once a user passes the role and
	 * group checks.
	 */
	private AclManager aclManager =null;
	public String addNewUser(String name,String fullName,String description,String email,
                             Date createTime,String password,boolean enableNullPS,int minPSLength,
							 Date lastModifyTime,boolean neverExpire,int expireTime,
							 boolean accountDisable,boolean noAudit) throws UserExistException {
      	 // Holds the first failure found by the else-if chain; a null message means the checks
      	 // passed and the data manager is called.
      	 String message=null;
      	 if(name==null ||name.trim().length()==0){
       	  	message= JSvrResource.getMessage("SVR_21");
	}else if((!isValidName(name))){
		// Example: "j.doe" passes isValidName, while "j-doe" stops at '-' and yields this message.
		message= "Invalid user name:"+name+"\n"+"Valid name can contains only '_0-9a-zA-Z , . blankspace'";
	}else if(MiscTools.containChar(fullName,":")){
      	  message=	JSvrResource.getMessage("SVR_23",(Object)"\":\"");
     	  }else if (MiscTools.containChar(description, ":"))
          {
        	  message= JSvrResource.getMessage("SVR_24",(Object)"\":\"");
          }else if(MiscTools.containChar(email,":"))
          {
        	  message= JSvrResource.getMessage("SVR_73",(Object)"\":\"");
          }else if(!neverExpire && expireTime<0){
       	  	message= JSvrResource.getMessage("SVR_29");
          }else if(!enableNullPS ){
          	if(minPSLength<0){
          		message= JSvrResource.getMessage("SVR_31");
          	}if(password.length()<minPSLength){
          		message=JSvrResource.getMessage("SVR_32",(Object)(minPSLength+""));
          }  		
          }
             		
         if(message!=null)
             return message;
         
         return  dataManager.addNewUser(name, fullName, description,email, createTime, password,
				enableNullPS, minPSLength, lastModifyTime, neverExpire,
				expireTime, accountDisable,noAudit);
     }
	public String removeUserFromGroup(String groupName,String userName)throws 
	NoSuchUserException,NoSuchGroupException {
        return 	dataManager.removeUserFromGroup(groupName, userName);
	}
	public UserManager(UserDataManager dataManager) {
		this.dataManager = dataManager;
	}
    public String updataEvent(String userName,boolean accessEventSuc,boolean accessEventFail,
          boolean managementEventSuc,boolean managementEventFail,boolean noAudit)throws
          NoSuchUserException{
         return dataManager.updataEvent(userName, accessEventSuc, accessEventFail, managementEventSuc, managementEventFail,noAudit);
    }
    public String addUserToParentRole(String userName,String roleName)throws 
    NoSuchUserException,NoSuchRoleException{
         return dataManager.addUserToParentRole(userName, roleName);
    }
    public String changePassword(String userName,String newPassword)throws 
    NoSuchUserException{
    	// The user is fetched first, so an unknown name throws NoSuchUserException before any
    	// password check.
    	User user = getUser(userName);
        String message;
            // This character check runs before the empty-password setting is read, so it applies
            // even to users allowed an empty password.
            if(MiscTools.containChar(newPassword, " :")){
            	message = JSvrResource.getMessage("SVR_26",(Object)"space and ':'");
            }else if(user.isEnableNullPS()){
                message=null;
            }else if(newPassword ==null ||newPassword.trim().length()==0){
         	   message= JSvrResource.getMessage("SVR_27");
            }else{
       	   // The minimum comes from the stored user's settings, not from a parameter.
       	   int minLength=user.getMinPSLength();
            	if(newPassword.length()<minLength){
            		message= JSvrResource.getMessage("SVR_32",(Object)(minLength+""));
            	}else{
       	   message=null;
            	}
       	   
           }if(message==null){
        	   message=dataManager.changePassword(userName, newPassword);
           }    
        return message;
    }
    public User getUser(String userName)
    throws NoSuchUserException {
        return dataManager.getUser(userName);
    }
    public String getPassword(String userName)throws
    NoSuchUserException{
        return dataManager.getPassword(userName);
    }
    public int getParentRolesCount(String userName)throws
    NoSuchUserException{
        return dataManager.getParentRolesCount(userName);
    }
    public void setAclManager(AclManager aclManager) {
		this.aclManager = aclManager;
	}
    public String removeUser(String userName)throws
    InUseException,NoSuchUserException {
    	// The admin and guest accounts are refused with a message rather than an exception, before
    	// the user is looked up.
    	if(userName.equals("admin"))
			return JSvrResource.getMessage("SECURITY_ERR_52_REMOVE_ADMIN_USER");
		if(userName.equals("guest"))
			return JSvrResource.getMessage("SECURITY_ERR_51_REMOVE_GUSET_USER");
        User user = getUser(userName);
       Vector roleNames = ((BaseUser)user).getParentRoleNames(); 
        	int count = roleNames.size();
        	
        	// More than one parent role blocks removal; a user is only removed while its sole role
        	// is "everyone" or it has none.
        	if(count>1)
        		throw new InUseException(JSvrResource.getMessage("SVR_97",(Object)userName));

			// Any group membership blocks removal as well.
			if(((BaseUser)user).getGroupNames().size()>0){
				throw new InUseException(JSvrResource.getMessage("SECURITY_ERR_93_REMOVE_USER_HAVE_PARENT_GROUP",(Object)userName));
			}

        	if(count==1){
        		if(!((String)roleNames.elementAt(0)).equals("everyone"))
        			throw new InUseException(JSvrResource.getMessage("SVR_97",(Object)userName));
        		// The user leaves "everyone" before ACL cleanup; a non-null result from the data
        		// manager is returned and stops the removal, while a missing "everyone" role is
        		// only logged.
        		String str=null;
        		try{
        			str=dataManager.removeUserFromParentRole(userName,"everyone");
			}catch(NoSuchRoleException ex){
				ServiceLogger.logError(ex);
			}
        		if(str!=null)
        			return str;
        	}
        	
        	// Every ACL id is visited; ids come back as strings, and any that do not parse as
        	// integers are logged and skipped.
        	Enumeration tmp =aclManager.getAllAclID();
        	int id;
            while(tmp.hasMoreElements()){
            	try{
            		id = Integer.parseInt((String)tmp.nextElement());
				}catch(NumberFormatException e){
					ServiceLogger.logError(e);
					continue;
				}
				try{
					// Removes both the entry for the user object and the extended entry keyed by
					// name; a missing entry is ignored and a missing ACL only logged, so the loop
					// continues over the remaining ids.
					aclManager.removeAclEntry(id,user);
                    aclManager.removeExtendAclEntry(userName,(byte)1);
				}catch(NoSuchAclEntryException e){
					// the user has no entry in this ACL
				}catch(NoSuchAclException e){    					
					ServiceLogger.logError(e);;
				}    	
			}
            
        	// The stored account is deleted only after the role and ACL cleanup above.
        	return  dataManager.removeUser(userName);
     
       
    }
    public Vector getParentRoleNames(String userName)throws 
    NoSuchUserException{
       User user = getUser(userName);
       // Relies on the data manager returning BaseUser instances, as removeUser does.
       return ((BaseUser)user).getParentRoleNames();
    }
    public Enumeration getAllUserNames(){
       return dataManager.getAllUserNames();
    }
    public String addUserToGroup(String userName,String groupName)throws
    NoSuchUserException,NoSuchGroupException{
       return dataManager.addUserToGroup(userName, groupName);
    }
    public String updataAttributes(String userName,String fullName,String description,
        String email,boolean enableNullPS,int minPSLength,
		Date lastModifyTime,boolean neverExpire,int expireTime,boolean accountDisable)
        throws NoSuchUserException{
        	
        	return dataManager.updataAttributes(userName, fullName, description, email, enableNullPS, minPSLength,
                   lastModifyTime, neverExpire, expireTime, accountDisable);
    }
    public Enumeration getAllUsers(){
        return dataManager.getAllUsers();
     }
    public String removeUserFromParentRole(String userName,String roleName)throws 
    NoSuchUserException,NoSuchRoleException{
        return  dataManager.removeUserFromParentRole(userName, roleName);
    }
    
    /**
     * Accepts only ASCII letters, digits, '_', ',', '.' and space; the first other character
     * returns false. An empty string returns true, so addNewUser rejects blank names before
     * calling this.
     */
    public static boolean isValidName(String name){
    	for(int i=0;i<name.length();i++){
    		char c=name.charAt(i);
        	if( (!(c<='9' && c>='0')) &&   (!(c<='z' && c>='a'))  &&   (!(c<='Z' && c>='A'))
        			&&  c!='_'  &&   c!=','  &&   c!='.' &&   c!=' ' )
        		return false;
    	}
    	return true;
        	
    }
}
