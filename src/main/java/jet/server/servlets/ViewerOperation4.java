/*
 * Serves several HTTP operations for a report server servlet. Most of them write one plain-text
 * value back: the task-duration flag, a resource's latest version number, a privilege check, DHTML
 * export ability, or a resource's real path. The larger part is deployment. It walks a storage
 * directory and matches each child to a node-property entry in the query table, keyed by
 * TAG_NODE_PROP + "$" + resource path. From that entry it builds user and role permissions, then
 * creates folders or adds resources through the resource manager. Each deployed entry is removed
 * from the shared query table, so the later deployAdvanced pass sees only entries that are still
 * left. responseDeploy picks one of three routes and always clears the temporary storage in its
 * finally block.
 */
package jet.server.servlets;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.api.Permissions;
import jet.server.jrserver.http.JRStringBufferPrintWriter;

public class ViewerOperation4 extends OperationBase
{
	/**
	 * Writes "true" or "false" from the server's web page options, followed by a line break.
	 */
	public void responseIsEnableDuration(HttpServletRequest request,HttpServletResponse response,Hashtable queryParams) throws Exception
	{
		boolean isEnableDuration = this.servlet.getHttpRptServer().getServerEnv().getWebPageOptions().isEnableTaskDuration();
		
		response.setStatus(HttpServletResponse.SC_OK);
		
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println( String.valueOf(isEnableDuration) );		
		writer.close();
	}
	
	/**
	 * Writes the latest version number of the resource at the given path.
	 */
	public void responseGetLatestVersion(HttpServletRequest request,HttpServletResponse response,Hashtable queryParams) throws Exception
	{
		String path = (String)queryParams.get(APIConst.TAG_PATH);
		// The version number is written back as decimal text on a single line.
		int latestVersion = this.servlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(path);

		response.setStatus(HttpServletResponse.SC_OK);
		
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println( String.valueOf(latestVersion) );		
		writer.close();
	}
	
	/**
	 * Creates the folders described by the remaining node properties,
	 * shortest property key first.
	 */
	private void deployAdvanced(Hashtable queryParams,String resultPath,boolean isDeployLocally,String curUser,Vector userPack,Vector rolePack ) throws Exception{
		// Local deploys skip this pass entirely, so leftover node-property entries are not turned
		// into folders for them.
		if(isDeployLocally)
			return;
		if(queryParams==null)
			return;
		// Keys are copied into a separate Vector first, so removing entries from queryParams
		// inside the loop below does not disturb the Hashtable enumeration.
		Vector realPath = new Vector();
		Enumeration keys = queryParams.keys();
		if(keys!=null){
			while(keys.hasMoreElements()){
				String key  = (String)keys.nextElement();
				if(key.startsWith(APIConst.TAG_NODE_PROP+"$"))
					realPath.add(key);
			}
		}
		int propNum = realPath.size();
		if (propNum<=0){
			return;
		}
		// Sorting by key length puts a parent path before any path nested under it. For example,
		// the key ending in "$/a" (suffix length 3) sorts before the key ending in "$/a/b".
		// Collections.sort is stable, so keys of equal length keep the Hashtable's enumeration
		// order.
		class TmpComparator implements Comparator {
			@Override
			public int compare(Object a, Object b) {
					return ((String)a).length()-((String)b).length();
			}
		}
		Collections.sort(realPath,new TmpComparator());
		Hashtable nodeProp;
		for(int i = 0;i<propNum;i++){
			String path = (String)realPath.get(i);
			nodeProp = CSUtil.parseQuery( (String)queryParams.get(path) );
			// Without the define-permission flag, the permission array holds two null slots
			// instead of built tables.
			Hashtable permission[] = null;
			if(APIUtil.getBoolean( (String)nodeProp.get(APIConst.TAG_DEFINE_PERMISSION),false))
			{
				permission = buildPermissions(userPack, rolePack, nodeProp);
			}
			else
			{
				permission = new Hashtable[2];
			}
			String toPath = (String)nodeProp.get(APIConst.TAG_PATH);
			// An entry whose path is missing or blank creates nothing, but it is still removed
			// below.
			if(toPath!=null && toPath.trim().length()>0){
				String nodeName= (String)nodeProp.get(APIConst.TAG_NODE_NAME);
				this.servlet.getHttpRptServer().getResourceManager().createFolder(curUser, toPath, nodeName, nodeProp, permission);
			}
			nodeProp.clear();
			//removed from queryParams.
			queryParams.remove(path);
		}
	}
	public void responseGetRealPath(HttpServletRequest request,HttpServletResponse response,Hashtable queryParams) throws Exception
	{
		String curUser = this.servlet.getUser(request);
		// Only admin users get a response body. For anyone else, nothing is written and no status
		// is set here.
		boolean isAdminUser = this.servlet.getHttpRptServer().getResourceManager().isAdminUser(curUser);
		if(isAdminUser){
			String nodeName = (String)queryParams.get(APIConst.TAG_NODE_NAME);
			// Version and node type both fall back to 0 when the parameter is missing or
			// unparsable, so a bare request looks up version 0 through the first lookup.
			int version = CSUtil.parseInt( (String)queryParams.get(APIConst.TAG_VERSION_NUMBER),0);
			int type = CSUtil.parseInt( (String)queryParams.get(APIConst.TAG_NODE_TYPE),0);
			String realPath=null;
			// The node type picks which version lookup is used. Any value other than 0, 1, 2 or 4
			// leaves realPath as null before it is written.
			switch(type){
				case 0:
					realPath = this.servlet.getHttpRptServer().getResourceManager().getReportVersion(curUser, nodeName, version).getRealPath();
					break;
				case 1:
					realPath = this.servlet.getHttpRptServer().getResourceManager().getResultVersion(curUser, nodeName, version).getRealPath();
					break;
				case 4:
					realPath = this.servlet.getHttpRptServer().getResourceManager().getResultDocVersion(curUser, nodeName, version).getRealPath();
					break;
				case 2:
					realPath = this.servlet.getHttpRptServer().getResourceManager().getCatalogVersion(curUser, nodeName, version).getRealPath();
					break;
			}
			JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
			writer.println( realPath);		
			writer.close();
		}
	}
	
	public ViewerOperation4(JRServlet reportServer) 
	{
		super(reportServer);
	}
	
	/**
	 * Returns a two-element array. Index 0 maps user IDs and index 1 maps role IDs, each to a
	 * Vector of permission constants. The table passed in is usually a parsed node-property entry,
	 * or the whole query table when called from deployWithType.
	 */
	private Hashtable[] buildPermissions(Vector userPack, Vector rolePack, Hashtable queryParams)
	{
		String strValue = null;
		Hashtable htUserPermission = new Hashtable();
		Hashtable htRolePermission = new Hashtable();

		Hashtable role_user_permission[] = new Hashtable[2];

		role_user_permission[0] = htUserPermission;
		role_user_permission[1] = htRolePermission;
		
		// A null userPack or rolePack leaves its table empty.
		if (userPack!=null)
		{			
			for (int i = 0; i < userPack.size(); i++)
			{
				String userID = (String)userPack.elementAt(i);
				Vector permissions = new Vector();
				// Flags are looked up as TAG_USER_PERMISSION + "$" + userID + ".read" and so on.
				// Only flags that parse as true are removed from the table, and false or missing
				// flags stay in it.
				strValue = (String)queryParams.get(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"read");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"read");
					permissions.addElement(Permissions.P_READ);
				}
				strValue = (String)queryParams.get(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"write");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"write");
					permissions.addElement(Permissions.P_WRITE);
				}
				strValue = (String)queryParams.get(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"delete");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"delete");
					permissions.addElement(Permissions.P_DELETE);
				}
				
				strValue = (String)queryParams.get(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"visible");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"visible");
					permissions.addElement(Permissions.P_VISIBLE);
				}
				
				strValue = (String)queryParams.get(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"execute");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"execute");
					permissions.addElement(Permissions.P_EXECUTE);
				}	
				strValue = (String)queryParams.get(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"schedule");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"schedule");
					permissions.addElement(Permissions.P_SCHEDULE);
				}
				strValue = (String)queryParams.get(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"grant");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_USER_PERMISSION+"$"+userID+"."+"grant");
					permissions.addElement(Permissions.P_GRANT);
				}
				// An ID is added only if at least one flag was true. For example, user "u1" with
				// read and grant set maps to [P_READ, P_GRANT], in the fixed order read, write,
				// delete, visible, execute, schedule, grant.
				if(permissions.size()!=0)
					htUserPermission.put(userID, permissions);
			}
		}	
		
		// Roles follow the same pattern as users, using TAG_ROLE_PERMISSION as the key prefix.
		if (rolePack!=null)
		{			
			for (int i = 0; i < rolePack.size(); i++)
			{
				String roleID = (String)rolePack.elementAt(i);
				Vector permissions = new Vector();
				strValue = (String)queryParams.get(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"read");
				
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"read");
					permissions.addElement(Permissions.P_READ);
				}
				strValue = (String)queryParams.get(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"write");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"write");
					permissions.addElement(Permissions.P_WRITE);
				}
				strValue = (String)queryParams.get(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"delete");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"delete");
					permissions.addElement(Permissions.P_DELETE);
				}
				strValue = (String)queryParams.get(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"visible");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"visible");
					permissions.addElement(Permissions.P_VISIBLE);
				}
				strValue = (String)queryParams.get(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"execute");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"execute");
					permissions.addElement(Permissions.P_EXECUTE);
				}
				strValue = (String)queryParams.get(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"schedule");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"schedule");
					permissions.addElement(Permissions.P_SCHEDULE);
				}
				strValue = (String)queryParams.get(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"grant");
				if (APIUtil.getBoolean(strValue, false))
				{
					queryParams.remove(APIConst.TAG_ROLE_PERMISSION+"$"+roleID+"."+"grant");
					permissions.addElement(Permissions.P_GRANT);
				}
				
				if(permissions.size()!=0)
					htRolePermission.put(roleID, permissions);
			}
		}		
		return role_user_permission;		
	}
		
	/**
	 * Deploys the children of the parent directory into resultPath. Each child's resource path is
	 * parentDir joined with its name. Children with no matching node-property entry are skipped.
	 */
	private void deleteFiles(Vector userPack, Vector rolePack, Hashtable init, String resultPath, 
			         String curUser, String parentDir, File parent, String resourcePathSeparator, boolean isCatchFile)
	throws Exception {
		File[] files = parent.listFiles(); 
		boolean isDeployLocally = CSUtil.getBoolean((String)init.get(APIConst.TAG_IS_DEPLOY_LOCALLY),false);
		if (files!=null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// With separator "/" and parentDir "/", a child "a.cls" gets resource path
				// "/a.cls". Its entry is looked up under TAG_NODE_PROP + "$/a.cls".
				String resourcePath = joinPath(parentDir,file.getName(),resourcePathSeparator);
				String fileName = file.getPath();
				String nodeProp = (String)init.get(APIConst.TAG_NODE_PROP+"$"+resourcePath);
				if(nodeProp==null){
					continue;
				}
				Hashtable init1 = CSUtil.parseQuery(nodeProp);
				Hashtable[] permissions = null;
				if (APIUtil.getBoolean( (String)init1.get(APIConst.TAG_DEFINE_PERMISSION),false )) {
					permissions = buildPermissions(userPack, rolePack, init1);
				} else {
					permissions = new Hashtable[2];
				}
				if (file.isDirectory()) {
					String nodeName = (String) init1.get(APIConst.TAG_NODE_NAME);
					// A null result from createFolder aborts the whole walk with an exception.
					// Folders and resources already created stay in place.
					if(this.servlet.getHttpRptServer().getResourceManager().createFolder(curUser,
							resultPath, nodeName, init1, permissions)==null)
						throw new Exception("Create folder failed.");
					// subfolder contents are deployed only when isCatchFile is false.
					if (!isCatchFile)
						deleteFiles(userPack, rolePack, init, joinPath(resultPath,nodeName,"/"), curUser,resourcePath,
								file, resourcePathSeparator, isCatchFile);
				} else {
					// For a local deploy of node type 2 that has a non-blank Catalog_New_Path,
					// that path replaces the on-disk file path as the deploy source.
					if(isDeployLocally){
						int deployType = CSUtil.parseInt((String)init1.get(APIConst.TAG_NODE_TYPE),0);
						String newPath = (String)init1.get("Catalog_New_Path");
						if(deployType==2&&newPath!=null&&newPath.trim().length()!=0){
							fileName = newPath;
						}
					}
					init1.put(APIConst.TAG_DEPLOY_FROM_FILE, fileName);
					if(this.servlet.getHttpRptServer().getResourceManager().addResource(curUser,resultPath, init1,permissions)==null)
						throw new Exception("Deploy resource failed.");
				}
				// The consumed entry is removed so deployAdvanced does not process this resource a
				// second time.
				init.remove(APIConst.TAG_NODE_PROP+"$"+resourcePath);
				init1.clear();
			}
		}
	}

	/**
	 * Checks whether a user has a particular privilege.
	 */
	public void responseCheckPrivilege(HttpServletRequest request,
			HttpServletResponse response, Hashtable queryParams)
			throws Exception {
		String userSessionID = (String) queryParams.get(APIConst.TAG_USER);
		String privilege = (String) queryParams
				.get(APIConst.TAG_PERMISSION_VALUES);
		String curUser = userSessionID;
		// A missing or empty user parameter falls back to the user bound to the request.
		if (curUser == null || curUser.equals(""))
			curUser = this.servlet.getUser(request);
		boolean isAllowed = this.servlet.getHttpRptServer()
				.getUserSessionManager().getAuthenticator().checkPrivilege(
				this.servlet.getRealm(), curUser, privilege);
		response.setStatus(HttpServletResponse.SC_OK);

		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		writer.println(String.valueOf(isAllowed));
		writer.close();
	}
	
	/**
	 * Deploys a folder and its contents recursively.
	 */
	private void deployFolder(Vector userPack, Vector rolePack, Hashtable init, 
			String resultPath,String curUser, String resourcePath, String fileName, String resourcePathSeparator) throws Exception {

		// The two "only deploy" flags decide whether a new top-level folder is created first, or
		// whether children go straight into resultPath.
		boolean isDeployFolderWithFile = APIUtil.getBoolean((String)init.get(APIConst.TAG_ONLY_DEPLOY_FILES_AND_SUBFOLDERS),false);
		boolean isDeployFolderWithContent = APIUtil.getBoolean((String)init.get(APIConst.TAG_ONLY_DEPLOY_FILES),false);
		// The root folder comes from the entry keyed by the separator alone. It is created only at
		// the top level (resourcePath null or equal to the separator, ignoring case) and only when
		// neither only-deploy flag is set. Recursive calls pass a child path, so they never reach
		// this branch.
		if( (resourcePath==null || resourcePath.equalsIgnoreCase(resourcePathSeparator) )&&!isDeployFolderWithContent&&!isDeployFolderWithFile) {
			Hashtable init1 = CSUtil.parseQuery((String) init.get(APIConst.TAG_NODE_PROP+"$"+resourcePathSeparator));
			Hashtable[] permissions = null;
			if (APIUtil.getBoolean( (String)init1.get(APIConst.TAG_DEFINE_PERMISSION),false )) {
				permissions = buildPermissions(userPack, rolePack, init1);
			} else {
				permissions = new Hashtable[2];
			}
			String nodeName = (String) init1.get(APIConst.TAG_NODE_NAME);

			if(this.servlet.getHttpRptServer().getResourceManager().createFolder(curUser,
					resultPath, nodeName, init1, permissions)==null)
				throw new Exception("Create folder failed");			
			
			init1.clear();
			// Later children are deployed inside the newly created folder rather than beside it.
			resultPath =  joinPath(resultPath, nodeName, "/");				
		}
				
		if(resourcePath==null)
			resourcePath=resourcePathSeparator;
		File f = new File(fileName);
		File[] files = f.listFiles(); 
		boolean isDeployLocally = CSUtil.getBoolean((String)init.get(APIConst.TAG_IS_DEPLOY_LOCALLY),false);
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String rPath = joinPath(resourcePath,file.getName(), resourcePathSeparator);
				String fName = file.getPath();
				String nodeProp = (String)init.get(APIConst.TAG_NODE_PROP+"$"+rPath);
				if(nodeProp==null){
					continue;
				}
				Hashtable init1 = CSUtil.parseQuery(nodeProp);
				Hashtable[] permissions = null;
				if (APIUtil.getBoolean( (String)init1.get(APIConst.TAG_DEFINE_PERMISSION),false )) {
					permissions = buildPermissions(userPack, rolePack, init1);
				} else {
					permissions = new Hashtable[2];
				}
				if (file.isDirectory()) {
					String nodeName = (String) init1.get(APIConst.TAG_NODE_NAME);
					if(this.servlet.getHttpRptServer().getResourceManager().createFolder(curUser,
							resultPath, nodeName, init1, permissions)==null)
						throw new Exception("Create folder failed.");
					// Unlike the walk in deleteFiles, every subfolder is always descended into.
					// The target is the new folder's path and the source is its directory.
					deployFolder(userPack, rolePack, init, joinPath(resultPath,nodeName,"/"), curUser,rPath,
							fName,resourcePathSeparator);
				} else {
					if(isDeployLocally){
						int deployType = CSUtil.parseInt((String)init1.get(APIConst.TAG_NODE_TYPE),0);
						String newPath = (String)init1.get("Catalog_New_Path");
						if(deployType==2&&newPath!=null&&newPath.trim().length()!=0){
							fName = newPath;
						}
					}
					init1.put(APIConst.TAG_DEPLOY_FROM_FILE, fName);
					if(this.servlet.getHttpRptServer().getResourceManager().addResource(curUser,resultPath, init1,permissions)==null)
						throw new Exception("Deploy resource failed.");
				}
				init.remove(APIConst.TAG_NODE_PROP+"$"+rPath);
				init1.clear();
			}
		}
	}
	
	
	/**
	 * Deploys uploaded or local resources for the current user.
	 */
	public void responseDeploy(HttpServletRequest request,
			HttpServletResponse response, Hashtable queryParams)
			throws Exception {
		// The deploy privilege is checked before anything is read, and a failed check throws an
		// exception instead of setting an error status.
		String curUser = this.servlet.getUser(request);
		boolean isDeploy = this.servlet.getHttpRptServer().getUserSessionManager()
				.getAuthenticator().checkPrivilege(this.servlet.getRealm(),
				curUser, APIConst.PRIVILEGE_DEPLOY_REPORT);
		if (!isDeploy)
			throw new Exception("The user " + curUser
					+ " have no deploy privilege");

		String nodeConfigName = (String) queryParams.get(APIConst.TAG_DEPLOY_KEY);	
		boolean isDeployLocally = CSUtil.getBoolean((String)queryParams.get(APIConst.TAG_IS_DEPLOY_LOCALLY),false);
		String storagePath = null;
		// For uploads, the deploy key names a temporary value that holds the storage directory.
		// For local deploys, the source path comes directly from the request.
		if(nodeConfigName!=null&&!isDeployLocally){
			storagePath = (String)APIUtil.getTempValueFromHt(nodeConfigName);
		}
		if(isDeployLocally)
			storagePath = (String)queryParams.get(APIConst.TAG_DEPLOY_FROM_FILE);
		try	{
			String deployUser = this.servlet.getUser(request);
			Vector userPack = null;
			Vector rolePack = null;

	    	if(deployUser!=null && !deployUser.equals(""))
    		{
	    		userPack = this.servlet.getHttpRptServer().getResourceManager().getReferUsers(deployUser);
	    		rolePack = this.servlet.getHttpRptServer().getResourceManager().getReferRoles(deployUser);
    		}	

			String path = (String) queryParams.get(APIConst.TAG_PATH);
			String resourcePathSeparator = (String) queryParams.get("FileSeparator");

			String arg_isAdvanceDeploy = (String)queryParams.get(CSUtil.IS_ADVANCE_DEPLOY);
			// IS_ADVANCE_DEPLOY "true" walks the storage tree with deployFolder, and "false"
			// deploys one node through deployWithType. A missing or other value uses the
			// storage-type route.
			if(arg_isAdvanceDeploy!=null&&arg_isAdvanceDeploy.equalsIgnoreCase("true")){
				deployFolder(userPack, rolePack, queryParams, path,deployUser, resourcePathSeparator, storagePath, resourcePathSeparator);
			}else if(arg_isAdvanceDeploy!=null&&arg_isAdvanceDeploy.equalsIgnoreCase("false")){
				deployWithType(userPack, rolePack, queryParams, path,deployUser,storagePath,resourcePathSeparator);
			}else{
				// The storage type defaults to 3 when it is missing. Type 2 only creates a folder,
				// so it is the one type allowed to run without a storage path.
				int storageType = CSUtil.parseInt((String) queryParams.get(APIConst.TAG_DEPLOY_TYPE),3);
				if(storagePath==null&&storageType!=2){
					throw new Exception("Deploy from file is null");
				}
				boolean isCatchFile = false;
				// Types 0, 1 and 5 create subfolders without descending into them, because
				// isCatchFile stops the recursion in deleteFiles.
				if ((storageType == 1) || (storageType == 0) || (storageType == 5))
					isCatchFile = true;
				
				// Types 2 and 3 first create a root folder from the entry keyed by the separator.
				// Later content is deployed under that new folder's path.
				if (storageType == 2 || storageType == 3) {					
					Hashtable nodeProp = CSUtil.parseQuery( (String)queryParams.get(APIConst.TAG_NODE_PROP+"$"+resourcePathSeparator) );
					Hashtable[] permissions = null;
					if(APIUtil.getBoolean( (String)nodeProp.get(APIConst.TAG_DEFINE_PERMISSION),false))
					{
						permissions = buildPermissions(userPack, rolePack, nodeProp);
					}
					else
					{
						permissions = new Hashtable[2];
					}
					String nodeName = (String)nodeProp.get(APIConst.TAG_NODE_NAME);
					if(this.servlet.getHttpRptServer().getResourceManager().createFolder(deployUser, path, nodeName, nodeProp, permissions)==null)
						throw new Exception("Create folder failed");
					nodeProp.clear();
					queryParams.remove(APIConst.TAG_NODE_PROP+"$"+resourcePathSeparator);
					path = joinPath(path,nodeName, "/");
				}
				// Type 2 returns here, so it skips the walk and deployAdvanced. The finally block
				// still runs.
				if (storageType == 2) {
					response.setStatus(HttpServletResponse.SC_OK);
					return;
				}
				deleteFiles(userPack,rolePack,queryParams,path,deployUser,resourcePathSeparator, new File(storagePath),resourcePathSeparator,isCatchFile);
			}
	
			// deployAdvanced runs after the "true" route and when the flag is absent. It does not
			// run for "false" or for any other value.
			if(arg_isAdvanceDeploy==null||arg_isAdvanceDeploy.equalsIgnoreCase("true"))
				deployAdvanced(queryParams,path,isDeployLocally,deployUser,userPack,rolePack);
			response.setStatus(HttpServletResponse.SC_OK);
		} finally {
			if(nodeConfigName!=null)
				APIUtil.removeTempValueInHt(nodeConfigName);
			if(!isDeployLocally&&storagePath!=null)
				APIUtil.deleteDirectory(storagePath);
		}
	}
	
	/**
	 * Deploys a single resource or a folder according to the node type.
	 */
	private void deployWithType(Vector userPack, Vector rolePack, Hashtable queryParams, 
            String resultPath,String curUser, String tempDir,String tempDirSeparator)throws Exception{
		// Permissions are built from the whole query table here, so any true permission flags are
		// removed from queryParams itself.
		boolean isDeployLocally = CSUtil.getBoolean((String)queryParams.get(APIConst.TAG_IS_DEPLOY_LOCALLY),false);
		int type = CSUtil.parseInt((String)queryParams.get(APIConst.TAG_NODE_TYPE),0);
		Hashtable init = queryParams;
		boolean isDeployWithContent = APIUtil.getBoolean((String)init.get(APIConst.TAG_FOLDER_WITH_CONTENTS),false);
		boolean isDeployFolderWithFile = APIUtil.getBoolean((String)init.get(APIConst.TAG_ONLY_DEPLOY_FILES_AND_SUBFOLDERS),false);
		boolean isDeployFolderWithContent = APIUtil.getBoolean((String)init.get(APIConst.TAG_ONLY_DEPLOY_FILES),false);
		Hashtable permission[] = null;
		if (APIUtil.getBoolean( (String)init.get(APIConst.TAG_DEFINE_PERMISSION),false )) 
			permission = buildPermissions(userPack, rolePack, init);
		
		else 
			permission = new Hashtable[2];
		
		switch(type){
		case 0:
		case 2:
			String fromFile = (String) init.get(APIConst.TAG_DEPLOY_FROM_FILE);
			if(fromFile!=null&&!isDeployLocally)
			{
				// For uploads, only the part after the last client separator is kept and joined
				// onto tempDir with the platform separator. For example, "C:\r\a.cls" with
				// separator "\" and tempDir "/tmp/x" becomes "/tmp/x/a.cls" on a "/" platform. If
				// the separator is absent, lastIndexOf gives -1, so pos becomes 0 and the whole
				// name is kept.
				int pos = fromFile.lastIndexOf(tempDirSeparator);
				pos++;
				fromFile = joinPath(tempDir,fromFile.substring(pos),File.separator);
				init.put(APIConst.TAG_DEPLOY_FROM_FILE, fromFile);
			}
			if(this.servlet.getHttpRptServer().getResourceManager().addResource(curUser,resultPath, init,permission)==null)
				throw new Exception("Deploy resource failed.");
			break;
		case 3:
			String folderPath;
			String nodeName = (String) init.get(APIConst.TAG_NODE_NAME);
			// The folder is skipped only when both only-deploy flags are set and the
			// folder-with-contents flag is not.
			if(!isDeployFolderWithFile||!isDeployFolderWithContent||isDeployWithContent)
				this.servlet.getHttpRptServer().getResourceManager().createFolder(curUser,resultPath, nodeName, init, permission);

			if (isDeployWithContent || isDeployFolderWithFile || isDeployFolderWithContent) {
				// If neither only-deploy flag is set, contents go into the newly created folder.
				// Testing for "/" avoids a double slash there. Otherwise contents go straight into
				// resultPath.
				if(!isDeployFolderWithFile&&!isDeployFolderWithContent){
					if(resultPath!=null&&resultPath.equals("/"))
						folderPath = resultPath+nodeName;
					else
						folderPath = resultPath+"/"+nodeName;
				}
				else folderPath = resultPath;
				// The negated ONLY_DEPLOY_FILES flag is passed along with the temporary directory
				// and the permissions.
				this.servlet.getHttpRptServer().getResourceManager().addResourcesToFolder(curUser,folderPath,
						tempDir, !isDeployFolderWithContent, init, permission);
			}
			break;
		}
	}
	
	public void responseLogin(HttpServletRequest request,
			HttpServletResponse response, Hashtable queryParams)
			throws Exception {
		// Only sets status 200. Any authentication happens before this method is reached, if at
		// all.
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/**
	 * Adds sep only when parent does not already end with it. For example, "/a","b","/" gives
	 * "/a/b" and "/","b","/" gives "/b". A null parent throws NullPointerException from endsWith.
	 */
	private String joinPath(String parent,String dir,String sep){
		if(!parent.endsWith(sep))
			return parent+sep+dir;
		else
			return parent+dir;
	}
	/**
	 * Writes whether the given report result can be exported to DHTML.
	 */
	public void responseCanExportDhtmlResult(HttpServletRequest request,HttpServletResponse response,Hashtable queryParams) throws Exception
	{
		String reportName = (String)queryParams.get(CSUtil.TAG_REPORT);
		String catalogName = (String)queryParams.get(CSUtil.TAG_CATALOG);
		// Both versions fall back to -1 when the parameter is missing or unparsable.
		int reportVersion = CSUtil.parseInt((String)queryParams.get(CSUtil.TAG_RPT_VERSION),-1);
		int catalogVersion = CSUtil.parseInt((String)queryParams.get(CSUtil.TAG_CAT_VERSION),-1);
		
		boolean canExport = this.servlet.getHttpRptServer().getReportInfo(this.servlet.getUser(request),catalogName,catalogVersion,reportName,reportVersion).canExportDHTMLResult();
		
		response.setStatus(HttpServletResponse.SC_OK);
		
		JRStringBufferPrintWriter writer = this.servlet.getWriter(response);
		response.setContentType("text/plain");
		writer.println( String.valueOf(canExport) );		
		writer.close();
	}
}
