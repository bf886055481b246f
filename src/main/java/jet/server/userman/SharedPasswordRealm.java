/*
 * Keeps a named realm's users, groups, ACLs, protection resources and permissions in memory, and
 * reads and writes them under a per-realm directory. load and loadOld fill the maps from a
 * properties file plus the entries of that directory, sorted by kind: subdirectories are users,
 * ".grp" files are groups, ".acl" files are ACLs, and a protection properties file holds the
 * resources. save writes the same layout back, so a saved realm can be loaded again. The user
 * methods are synchronized on the realm, but the permission list is guarded only by its Vector.
 */
package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;

/**
* <p>Realm类实现了基于口令的用户管理安全策略。管理员可以在域中添加用户、集团
* 以及权限等信息。</p>
*/
public final
class SharedPasswordRealm extends Realm{

	public SharedPasswordRealm(String name){
		super(name);
		// A blank name returns before realmDir is assigned, and createUser builds home paths from
		// realmDir.
		if(name.trim().length()==0)
			return;
		String realmPath=ServerEnv.realmsPath+name+File.separator;
		realmDir=new File(realmPath);
	}
	
	public synchronized User getUser(String userName)throws NoSuchUserException,BadRealmException{
		User user=(User)users.get(userName);
		if(user!=null)return user;
		throw new NoSuchUserException(userName);
	}
	
	public synchronized boolean isUserExist(String userName){
		// Null is rejected here, before it can reach the map lookup.
		if(userName==null)
			return false;
		if(users.containsKey(userName))
			return true;
		else
			return false;
	}
	
	/**
	 * Side effect: the realm directory is created if it is missing, even though the method only
	 * builds properties.
	 */
	public synchronized EncodeExProperties getProperties()throws IOException,BadRealmException{
		EncodeExProperties eep=new EncodeExProperties();
		String realmPath=ServerEnv.realmsPath+this.name+File.separator;
		File realmDir=new File(realmPath);
		if(!realmDir.exists())
			realmDir.mkdirs();
		eep.setProperty("name",name);
		// The directory value is stored with one trailing space after the separator.
		eep.setProperty("dir",realmPath+" ");
		eep.setProperty("scheme",scheme);
		return eep;
	}
	
	/**
	 * 创建用户，并将它添加到安全域里
	 */
	public synchronized void createUser(String userName, String password) throws InUseException, BadRealmException {
		if(userName==null)
			return;
		// Reaching the catch block is the normal path. A found user raises InUseException, and a
		// name already used by a group makes the method return without creating anything.
		try{
			UserImpl user=(UserImpl)getUser(userName);
			throw new InUseException(userName); 
		}catch(NoSuchUserException ex){
			//正常
			if(isGroupExist(userName))
				return;				
		}
		UserImpl user=new UserImpl(userName,password);
		user.setRealm(this);
		// Example: if realmDir's path is "/realms/main", user "alice" gets the home path
		// "/realms/main/alice/" (shown with "/" as the separator).
		user.setHomePath(realmDir.getPath()+File.separator+userName+File.separator); 
		users.put(userName,user);
	}
	
	/**
	 * 删除用户
	 */
	public synchronized void deleteUser(String userName) throws NoSuchUserException,BadRealmException,InUseException{
		// Unlike removeUser, this refuses to remove a user who is still referenced by a policy.
		if(isUserExist(userName)){
			//在所有的策略中查看用户标识，如果用户已经被引用则抛出例外
			//判断用户是否在策略中被引用，如果是则不能删除，否则可以删除
			verifyNotInPolicies((UserImpl)users.get(userName));
			users.remove(userName);
		}else
			throw new NoSuchUserException(userName);
	}
	
	
	/**
	 * 获得用户标识符列表
	 */
	public synchronized Enumeration getUserNames() throws BadRealmException {
		return users.keys();
	}
	
	/**
	 * 获得注册用户列表
	 */
	public synchronized Enumeration getUsers() throws BadRealmException {
		return users.elements();
	}
	
	/**
	 * 修改用户密码
	 */
	public synchronized void changePassword(String userName,String password) throws NoSuchUserException,BadRealmException{
		// getUser raises NoSuchUserException for an unknown name, so no user is created here.
		getUser(userName).setAuthInfo(password); 
	}
	
	/**
	 * 从安全域中移除用户
	 */
	public synchronized void removeUser(String userName) throws NoSuchUserException,BadRealmException{
		// Removes only the map entry, without the policy check that deleteUser makes.
		if(!isUserExist(userName))
			throw new NoSuchUserException(userName);
		UserImpl user=(UserImpl)users.get(userName);
		users.remove(userName);
	}
		
	/**
	 * 重新加载环境信息
	 */
	public synchronized void load(String propertiesPath){
		String realmPath;
		try{
			EncodeExProperties eep=new EncodeExProperties();
			eep.load(new File(propertiesPath));
			name=eep.getProperty("name","");
			realmPath=ServerEnv.realmsPath+name+File.separator;
			realmDir=new File(realmPath);
			// A missing directory or an unreadable properties file stops the load before any user,
			// group, ACL or resource is read. The realm name may already have changed by then.
			if(!realmDir.exists())
				return;
			scheme=eep.getProperty("scheme",SCHEME_BASIC);
		}catch(IOException ex){
			return;
		}
		
		//load users
		File dir=new File(realmPath);
		// Each entry is matched by kind, and the first match wins: directories, then ".grp", then
		// ".acl", then the protection file. Any other file is ignored.
		String[] usersDir=dir.list();
		for(int i=0;i<usersDir.length;i++){
			File childDir=new File(realmPath+usersDir[i]);
			if(childDir.isDirectory()){
				// The constructor name is a placeholder. The user is stored under the name that
				// u.load reads, and only if that load succeeds.
				UserImpl u=new UserImpl("xxx _ yyy","");
				u.setRealm(this);
				if(u.load(realmPath+usersDir[i])){
					users.put(u.getName(),u);
				}
			}else if(usersDir[i].toLowerCase().endsWith(".grp")){
				GroupImpl gi=(GroupImpl)GroupImpl.loadFromFile(realmPath+usersDir[i]);
				if(gi!=null){
					gi.setRealmName(this);
					groups.put(gi.getName(),gi);
				}
			}
			else{
				try{
				if(usersDir[i].toLowerCase().endsWith(".acl")){
					AclImpl acl=new AclImpl("");
					acl.setRealmName(name);
					if(acl.load(realmPath+usersDir[i])){
						acls.put(acl.getName(),acl);
					}
				}
				}catch(Exception ex){
				ex.printStackTrace();
				}
				//-----------				
				try{
				// "protec~1.pro" is the short form of "protection.properties" on file systems
				// limited to 8.3 names.
				if(usersDir[i].equalsIgnoreCase("protection.properties")||usersDir[i].equalsIgnoreCase("protec~1.pro")){
					EncodeExProperties eep=new EncodeExProperties();
					eep.load(realmPath+usersDir[i]);
					int count=eep.getProperty("count",0);
					for(int j=0;j<count;j++){
						Resource res=new Resource(this);
						// Resources are keyed "0" to "count-1", the same keys
						// getResourceProperties writes. A count of 0 or a missing count adds none.
						res.load(eep,j+"");
						resources.put(res.getName(),res);
					}
				}
				}catch(IOException ex){}
			}
		}
		// Runs after every entry has been read, so it sees the fully loaded realm.
		UserDataToolkit.compatibleChack(this);
	}//load

	public synchronized EncodeExProperties getResourceProperties()throws IOException,BadRealmException{
		EncodeExProperties eep=new EncodeExProperties();
		// Example: two resources give count=2, and they are saved under index keys "0" and "1" in
		// enumeration order.
		eep.setProperty("count",resources.size());
		int i=0;
		for(Enumeration e=getResources();e.hasMoreElements();)
			((Resource)e.nextElement()).save(eep,(i++)+"");
		return eep;
	}

	/**
	 * 保存环境信息
	 */
	public synchronized void save(){
		//1.save realm's specific properites
		//2/save user's properties
		try{
			// Each of the five steps has its own try block, so one failing step is logged and the
			// remaining steps still run.
			UserDataToolkit.saveRealmProperties(getProperties(),name);
		}catch(Exception ex){
			ServiceLogger.logError("Save realm "+name+" failed!");
			ex.printStackTrace();
		}
		try{
			Enumeration em=getUsers();
			while(em.hasMoreElements()){
				UserImpl u=(UserImpl)em.nextElement();
				u.save();
			}
		}catch(Exception ex){
			ServiceLogger.logError("Save users failed!");
			ex.printStackTrace();
		}		
		// Groups, ACLs and resources are written under ServerEnv.realmsPath using the file names
		// that load looks for, even when the realm was read by loadOld from another directory.
		String realmPath=ServerEnv.realmsPath+name+File.separator;
		try{
		//save groups
			Enumeration em=getGroups();
			while(em.hasMoreElements()){
				GroupImpl g=(GroupImpl)em.nextElement();
				g.save(realmPath+g.getName()+".grp");
			}
		}catch(Exception ex){
			ServiceLogger.logError("Save groups failed!");
			ex.printStackTrace();
		}
		try{
		//save ACL
			Enumeration em=getAcls();
			while(em.hasMoreElements()){
				AclImpl acl=(AclImpl)em.nextElement();
				acl.save(realmPath+acl.getName()+".acl");
			}
		}catch(Exception ex){
			ServiceLogger.logError("Save ACL failed!");
			ex.printStackTrace();
		}
		try{
			EncodeExProperties eep=getResourceProperties();
			eep.save(realmPath+"protection.properties","");
		}catch(Exception ex){
			ServiceLogger.logError("Save protection failed!");
			ex.printStackTrace();
		}
	}
	
	
	//------------------ below for Permission ----------------------------
	private Vector permissionList=new Vector();
	
	public Permission getPermission(String name){
		for(int i=0;i<permissionList.size();i++){
			PermissionImpl p=(PermissionImpl)permissionList.elementAt(i);
			// Matching ignores case, and the first match in insertion order is returned. Null
			// means there is no permission with that name.
			if(p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}
	
	public Enumeration permissions(){
		return permissionList.elements();
	}
	
	public void addPermission(Permission p){
		// Duplicates are detected by equals, so adding the same permission twice keeps one entry.
		if(permissionList.contains(p))return;
		permissionList.addElement(p);
	}
	
	public void removePermission(Permission p){
		if(permissionList.contains(p))
			permissionList.removeElement(p);
	}
	
	/**
	 * 从指定的旧安全域目录加载安全域
	 */
	public synchronized void loadOld(String oldrealmsPath,String protectionFile){
		// Follows the same steps as load, but reads from oldrealmsPath instead of
		// ServerEnv.realmsPath, and realmDir points into that old location afterwards.
		String realmPath=null;
		try{
			EncodeExProperties eep=new EncodeExProperties();
			eep.load(new File(protectionFile));
			name=eep.getProperty("name","");
			realmPath=oldrealmsPath+name+File.separator;
			realmDir=new File(realmPath);
			if(!realmDir.exists())
				return;
			scheme=eep.getProperty("scheme",SCHEME_BASIC);
		}catch(IOException ex){
			return;
		}
		File dir=new File(realmPath);
		String[] usersDir=dir.list();
		for(int i=0;i<usersDir.length;i++){
			File childDir=new File(realmPath+usersDir[i]);
			if(childDir.isDirectory()){
				UserImpl u=new UserImpl("xxx _ yyy","");
				u.setRealm(this);
				if(u.load(realmPath+usersDir[i])){
					users.put(u.getName(),u);
				}
			}else if(usersDir[i].toLowerCase().endsWith(".grp")){
				GroupImpl gi=(GroupImpl)GroupImpl.loadFromFile(realmPath+usersDir[i]);
				if(gi!=null){
					gi.setRealmName(this);
					groups.put(gi.getName(),gi);
				}
			}
			else{
				try{
				if(usersDir[i].toLowerCase().endsWith(".acl")){
					AclImpl acl=new AclImpl("");
					acl.setRealmName(name);
					if(acl.load(realmPath+usersDir[i])){
						acls.put(acl.getName(),acl);
					}
				}
				}catch(Exception ex){
				ex.printStackTrace();
				}
				//-----------				
				try{
				if(usersDir[i].equalsIgnoreCase("protection.properties")||usersDir[i].equalsIgnoreCase("protec~1.pro")){
					EncodeExProperties eep=new EncodeExProperties();
					eep.load(realmPath+usersDir[i]);
					int count=eep.getProperty("count",0);
					for(int j=0;j<count;j++){
						Resource res=new Resource(this);
						res.load(eep,j+"");
						resources.put(res.getName(),res);
					}
				}
				}catch(IOException ex){}
			}
		}
		UserDataToolkit.compatibleChack(this);
	}//loadOld
	

	
}
