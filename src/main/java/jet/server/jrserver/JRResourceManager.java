package jet.server.jrserver;

import java.io.File;
import java.io.IOException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.RemoteFileService;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.schedule.JRServerEnv;
import jet.server.util.ui.UITree;

/**
 * Local-side ResourceManager that forwards nearly every call to a RemoteResourceManager. For
 * non-admin instances it turns remote history or result paths into paths under the local histDir
 * and copies the files across with RemoteFileService when needed. Remote failures are logged and
 * never thrown. A ConnectException or ConnectIOException also calls
 * ServerEnv.dealAdminServerCrash; any other RemoteException is only logged. The method then
 * returns null, false or -1, so callers must treat those values as "remote unavailable".
 */
public class JRResourceManager implements ResourceManager, JRServerEnv
{
	private RemoteResourceManager	remoteManager	= null;
	private RemoteFileService		remoteFileService	= null;
	private String tempDir = null;
	private String histDir = null;
	private boolean admin = false;
	
	public String getRptRealPath(String user , String resultName , boolean bRlsdResult) throws Exception 
	{
		String result = remoteManager.getRptRealPath(user,resultName);
		if ( ServerEnv.isSharedHistDir() ){
			return getLocalPath( result );
		}
		else
		{
			if (isAdmin() )
			{
				return result;
			}
			else
			{
				if ( remoteFileService == null)
				{
					return null;
				}
				else
				{
					String localPath = getLocalPath(result);
					if ( bRlsdResult )
					{
						String lastSep = result.substring(0, result.lastIndexOf(File.separator)+1);
						lastSep = lastSep + "*.*";
						String localSep = getLocalPath(lastSep);
						remoteFileService.copyFromRemote(lastSep , localSep);
					}
					else
					{
						remoteFileService.copyFromRemote(result , localPath);
					}
					return localPath;
				}
			}
		}
	}
	
	public String getRptRealPath(String folder , String catalog , int version) throws Exception
	{
		String result = remoteManager.getRptRealPath(folder,catalog , version );
		
		boolean shared = ServerEnv.isSharedHistDir();
		boolean dynamic = this.getPathInfo( folder , catalog ).isDynamic() ;
		// Dynamic catalogs are never served from the shared hist dir; they take the copy path
		// below even when the dir is shared. This overload always copies the whole directory.
		if (  shared && !dynamic ){
		  return getLocalPath( result );
		}
		else
		{
			if (isAdmin() )
			{
				return result;
			}
			else
			{
				if ( remoteFileService == null)
				{
					return null;
				}
				else
				{
					String lastSep = result.substring(0, result.lastIndexOf(File.separator)+1);
					lastSep = lastSep + "*.*";
					String localSep = getLocalPath(lastSep);
					remoteFileService.copyFromRemote(lastSep , localSep);
					return getLocalPath(result);
				}
			}
		}
		
	}
	
	public String getRptRealPath(String folder , String catalog , String version , boolean bRlsdResult) throws Exception
	{
		String result = remoteManager.getRptRealPath(folder,catalog , version );
		boolean shared = ServerEnv.isSharedHistDir();
		boolean dynamic = this.getPathInfo( folder , catalog ).isDynamic() ;
		// Same rule as the int-version overload. Only bRlsdResult decides between copying the
		// directory and copying the single file.
		if (  shared && !dynamic ){
			return getLocalPath( result );
		}
		else
		{
			if (isAdmin() )
			{
				return result;
			}
			else
			{
				if ( remoteFileService == null)
				{
					return null;
				}
				else
				{
					String localPath = getLocalPath(result);
					if ( bRlsdResult )
					{
						String lastSep = result.substring(0, result.lastIndexOf(File.separator)+1);
						lastSep = lastSep + "*.*";
						String localSep = getLocalPath(lastSep);
						remoteFileService.copyFromRemote(lastSep , localSep);
					}
					else
					{
						remoteFileService.copyFromRemote(result , localPath);
					}
					return localPath;
				}
			}
		}
	}
	
	/**
	 * Derives the archive folder of a result from its real path. The result is the path relative
	 * to the history dir, with the result id made into a last folder name. Example with separator
	 * "/", localDir "/h/", rsltName "/h/rpt/_ID12_3.pdf" and idPrefix "_ID". The history dir is
	 * stripped and CSUtil removes the extension, giving file "rpt/_ID12_3" and id "_ID12_3". The
	 * prefix is removed, giving "12_3". The suffix after the last "_" is cut, giving "12". The
	 * prefix is put back, giving "_ID12", so the method returns "rpt/_ID12".
	 */
	public String getArchiveRstByRealPath(String rsltName, String idPrefix)
	{
		String file = rsltName;
		String localDir = null;
		try
		{
			localDir=remoteManager.getHistDir() ;
		}
		catch ( RemoteException e )
		{
			localDir=getHistDir();
		}
		int length=localDir.length();
		if ( file.startsWith(localDir) ){
			file = file.substring(length);
		}
		file = CSUtil.getResultNameWithoutExt( file );
		int index = file.lastIndexOf(File.separator );
		String id = "";
		// A name with no separator is all id. The folder part then stays the id itself, so the
		// result is "id/id" after the join below.
		if (index < 0){
			id = file ;
		}
		else
		{
			if ( index + 1 <= file.length() )
				id = file.substring(index + 1 );
			file = file.substring(0,index );
		}
		if ( id.length() > 0 )
		{
			int id0Index = id.indexOf( idPrefix );
			if ( id0Index == 0 ){//如果以前缀开头，则先去掉前缀
				id = id.substring( idPrefix.length() );
			}
			index = id.lastIndexOf("_");
			// An "_" at position 0 is kept. After the prefix is removed, a "_" found at index 0 is
			// not cut, so an id like "_x" survives whole.
			if ( index > 0 )//如果_ID包含了其他后缀，则去掉
				id = id.substring( 0 , index);
			if ( id0Index == 0 )//如果原来是_ID开头，则加上_ID
				id = idPrefix + id;
		}
		String folder = file + File.separator + id;
		
		return folder;
	}


	/**
	 * 判断用户是否是管理员
	 * @return 真：是管理帐户，假：不是管理帐户
	 */
	public boolean isAdmin()
	{
		return admin;
	}

    public void prepareRslt(String result)
    {
    }

    public void completeRslt(String result, Object excpt)
    {        
    }

	public String createFolder(String folder, String name, String hidden,
			Hashtable tagset, Hashtable[] permissions) throws NoPrivilegeException,
			NodeExistsException, UnknownResource
	{
		try
		{
			return remoteManager.createFolder( folder,  name,  hidden,
					 tagset,  permissions);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getSubnodes(String root, String leaf) throws RptServerException
	{
		try
		{
			return remoteManager.getSubnodes( root,  leaf);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public ResultVersionRecord getResultVersion(String folder, String result,
			int version) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getResultVersion( folder,  result, version);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean checkPermission(String r1, String r2, Permission p)
			throws NoSuchUserException, UnknownResource
	{
		try
		{
			// Callers and the remote side both take (user, path).
			return remoteManager.checkPermission(r1,r2,p );
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean checkPermission(String r1, String r2, int r3,
			Permission p) throws NoSuchUserException, UnknownResource
	{
		try
		{
			// The remote side takes (user, type, path).
			return remoteManager.checkPermission(r1,r3,r2,p );
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public void publishResultToVersion(String r1, String r2, String r3,
			String r4, String r5, Properties p, String r6)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			remoteManager.publishResultToVersion(r1,r2 ,r3 ,r4 ,r5 ,p ,r6 );
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public int getLatestVersionNumber(String r1) throws UnknownResource
	{
		try
		{
			return remoteManager.getLatestVersinNumber(r1 );
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// -1 signals that the remote call failed, not a real version number.
		return -1;
	}

	public int getBuildNumber()
	{
        return 732;//this is the build version
	}

	public Vector getReports(String folder, String catalog) throws RptServerException
	{
		// The container is everything before the last "/". For "/a/b.cat" this is "/a". A catalog
		// directly under the root ("/b.cat") yields "" and is mapped to "/".
		String container = catalog.substring(0,catalog.lastIndexOf("/"));
		if (container==null || container.length()==0)
			container = "/";

		try
		{
			return getReportsInPath(folder,container);
		}
		catch ( Exception e )
		{
			throw new RptServerException( e.getMessage() , e );
		}
	}

	public Vector getResultDocVersions(String r1, String r2)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getResultDocVersions(r1,r2);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getAllRoles(String r1)
	{
		try
		{
			return remoteManager.getAllRoles(r1);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Hashtable[] getPermissions(String r1, String r2, int r3)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getPermissions(r1,r2,r3);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setPermissions(String r1, String r2, int r3,
			Hashtable[] r4) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			remoteManager.setPermissions(r1,r2,r3,r4);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public Vector getAllUsers(String r1)
	{
		try
		{
			return remoteManager.getAllUsers(r1);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public VersionRecord addResultInReport(String r1, String r2,
			Hashtable r3) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.addResultInReport(r1,r2,r3);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getCatalogsInPath(String r1, String r2)
			throws RptServerException
	{
		try
		{
			return remoteManager.getCatalogsInPath(r1,r2);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getFileSysDirsInPath(String folder, String ftlPath) throws RptServerException
	{
		try
		{
			return getFoldersInPath(folder,ftlPath);
		}
		catch ( Exception e )
		{
			throw new RptServerException( e.getMessage() , e);
		}
	}

	public Vector getReportsInPath(String r1, String r2)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getReportsInPath(r1,r2);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean deleteArchivePath(String r1)
	{
		try
		{
			return remoteManager.deleteArchivePath( r1 );
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		} 
				
		return false;
	}

	public Vector getReferGroups(String uid) throws NoSuchUserException
	{		
		try
		{
			return remoteManager.getReferGroups(uid);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;	
	}

	public Vector getSubpathsAndCatalogs(String folderName,
			String parentPath) throws RptServerException
	{
		try
		{
			return remoteManager.getSubpathsAndCatalogs(folderName, parentPath);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

	public String getRemoteHistFile(String path)
	{
		try
		{
			// Strips the local histDir so the same relative part can be appended to the remote
			// hist dir.
			if ( path.startsWith(this.histDir) )
				path = path.substring(this.histDir.length() );
			return remoteManager.getHistDir() + path;
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
		
	}

	public String getRoot()
	{
		try
		{
			return remoteManager.getRoot();
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
		
	}


	public ResultVersionRecord getResultVersionByNodeID(String nid)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getResultVersionByNodeID(nid);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

	public Vector getFileSysFilesInPath(String folder, String ftlPath)
			throws RptServerException
	{
		
		// getSubnodes returns null on a remote failure, which is reported as an
		// RptServerException. Only non-directory entries are kept.
		Vector vec = getSubnodes(folder,ftlPath);
		if ( vec == null )
			throw new RptServerException( "Remote resource manager is unavailable" , (Exception)null );
		Vector result = new Vector();
		for ( int i = 0 , size = vec.size() ; i < size ; i ++ )
		{
			PathInfo ii = (PathInfo)vec.elementAt( i );
			if ( !ii.isDir() )
				result.addElement( ii );
		}
		return result;
	}

	/**
	 * Realms schedule folder Path
	 * @return String Schedule folder Path
	 */
	public String getSchedulePath(){
		// Builds realmsPath/<realm>/schedule/ with a trailing separator. Only the last directory
		// is created, by mkdir, not mkdirs, so the realm directory must already exist. If
		// getRealm() fails, "null" becomes part of the path.
		String root = jet.server.ServerEnv.realmsPath;
		if (!root.endsWith(CSUtil.fileSep) )
			root += CSUtil.fileSep;
		root = root + this.getRealm() + CSUtil.fileSep;
		root += "schedule"+ CSUtil.fileSep; 
		
		File dir = new File( root );
		if (!dir.exists())
			dir.mkdir();
			
		return root; 
	}

	/**
	 * @return String realm path
	 */
	public String getRealmPath()
	{
		try
		{
			return remoteManager.getRealmDir();
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}
	
	public String getAdminHomePath(){
		try
		{
			return remoteManager.getHomePath();
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}
	
	public String checkRealPath(String vrpath) throws Exception
	{
		return resolveLocalPath(vrpath,false,false);
	}

	/**
	 * 非管理员时，把远程路径换成本地路径，必要时先从远程复制文件。
	 */
	private String resolveLocalPath(String vrpath,boolean bIsDynamic,boolean bIsLocal) throws Exception
	{
		boolean bIsTemplate = vrpath.endsWith(".cat");
		
		if ( !isAdmin() && bIsTemplate ) {
			//在本地确保所有的模板和字体存在
			copyTemplates();
		}
		
		if (isAdmin() )
		{
			return vrpath;
		}
		else
		{
			boolean shared = ServerEnv.isSharedHistDir();
			if ( !bIsDynamic)
			{
				if ( shared ){
				  return getLocalPath( vrpath );
				}
			}
			else
			{
				if ( bIsLocal ){
					return vrpath;
			    }
			}
			
			if ( remoteFileService == null)
			{
				return null;
			}
			else
			{
				String localPath = getLocalPath(vrpath);
				if ( bIsTemplate )
				{
					String lastSep = vrpath.substring(0, vrpath.lastIndexOf(File.separator)+1);
					lastSep = lastSep + "*.*";
					String localSep = getLocalPath(lastSep);
					remoteFileService.copyFromRemote(lastSep , localSep);
				}
				else
				{
					remoteFileService.copyFromRemote(vrpath , localPath);
				}
				return localPath;
			}
		}
	}
	
	public String getArchivePath(String result)
	{
		try
		{
			return remoteManager.getArchivePath( result);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}
	
	public String getArchivePath(String result , String version)
	{
		try
		{
			return remoteManager.getArchivePath(result, version);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

    public String addFolder(String folder, String name, Hashtable tags)
            throws NoPrivilegeException, NodeExistsException, UnknownResource
    {
		try
		{
			return remoteManager.addFolder( folder,  name,  tags);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

    public void setResultVersionProperties(String folder, String name,
            int version, Hashtable vprop) throws NoPrivilegeException,
            UnknownResource
    {
		// When expiry is requested, TAG_EXPIRED_TIME is computed here and written into vprop
		// before the remote call. The caller's table is changed.
		if (CSUtil.getBoolean( (String)vprop.get(CSUtil.TAG_NEED_EXPIRE) ) )
		{
			 // Method 0 (also the default when the tag is missing or not a number) means relative
			 // expiry: now plus TAG_EXPIRE_DAYS days, as a java.sql.Date.
			 if (CSUtil.parseInt( (String)vprop.get(CSUtil.TAG_EXPIRE_METHOD) , 0) == 0){
			     java.util.Calendar cl = new GregorianCalendar();
			     cl.add(java.util.Calendar.DATE, CSUtil.parseInt( (String)vprop.get(CSUtil.TAG_EXPIRE_DAYS) ));
			     java.sql.Date dt = new java.sql.Date( cl.getTime().getTime() );
			     vprop.put( CSUtil.TAG_EXPIRED_TIME , dt );
			 }
			 else{
			     // Absolute expiry uses the deprecated Date(year-1900, month0, day) constructor. A
			     // month field of "3" becomes 2. A missing year becomes offset 0, which is 1900. A
			     // missing day defaults to 0, which the lenient Date rolls back to the last day of
			     // the previous month.
			     int year = CSUtil.parseInt( (String)vprop.get(CSUtil.TAG_EXPIRE_YEAR) , 1900 )-1900;
			     int month = CSUtil.parseInt( (String)vprop.get(CSUtil.TAG_EXPIRE_MONTH) , 1)-1;
			     int dt = CSUtil.parseInt( (String)vprop.get(CSUtil.TAG_EXPIRE_DATE) ,0);
			     java.sql.Date t = new java.sql.Date(year,month,dt);
			     vprop.put( CSUtil.TAG_EXPIRED_TIME , t );
			  }
		}
		
		try
		{
			remoteManager.setResultVersionProperties( folder,  name,
			         version,  vprop);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		
    }

    public CatalogVersionRecord getCatalogVersion(String folder, String name,
            int version) throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getCatalogVersion( folder,  name, version);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

    public ReportVersionRecord getReportVersion(String folder, String name,
            int version) throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getReportVersion( folder,  name,  version);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

    public VersionRecord addResource(String folder, String name, Hashtable props)
            throws NoPrivilegeException, NodeExistsException, UnknownResource
    {		
		try
		{
			return remoteManager.addResource( folder,  name,  props);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

    public VersionRecord addResource(String folder, String name,
            Hashtable props, Hashtable[] ps) throws NoPrivilegeException,
            NodeExistsException, UnknownResource
    {
    	try
		{
			return remoteManager.addResource( folder,  name,  props,ps);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

    public void removeVersion(String folder, String ver)
            throws NoPrivilegeException
    {
		// Non-numeric version ids are logged, if loggable, and the method returns without any
		// remote call.
		int reportVer = 0;
		try
		{
			reportVer = Integer.parseInt(ver);
		}
		catch (NumberFormatException e)
		{
			if (ServiceLogger.isLoggable(2, 3)) {
				ServiceLogger.logError("Can not remove version: " + ver
									   + ", it is not a valid version id!",
									   3);
			}
			return;
		}
		
		try
		{
			remoteManager.removeVersion( folder,  reportVer);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
    }

    public PathInfo getPathInfo(String folder, String catalog)
            throws RptServerException
    {
		try
		{
			return remoteManager.getPathInfo( folder,  catalog);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

    public ResultVersionRecord getResultDocVersion(String folder, String result,
            int version) throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getResultDocVersion( folder,  result,  version);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

	boolean isTempResultReady(String resultName){
		return false; //默认都是false
	}
	
	/**
	 * Polls every 2000 ms until the result is ready and blocks the calling thread meanwhile. It
	 * exits early only through InterruptedException.
	 */
	String waitTempResultReady(String resultName) throws InterruptedException{
		while (!isTempResultReady(resultName) )
		{
			Thread.sleep( 2000L );
		}
		return getTempResultPath(resultName);
	}
	String getTempResultPath(String resultName){
		return null; /*TBD*/
	}

	/**
	 * Fetches the folder tree and writes it as XML under realmsPath. A null or blank folder writes
	 * "folders.xml"; any other folder writes "<folder>.xml". Returns the file name, or null if the
	 * remote call failed before it was set.
	 */
	public String refreshFolders(String folder){
		
		String file = null;
		try
        {
			UITree tree = remoteManager.refreshFolders( folder);
			if ( folder == null || folder.trim().length() == 0 )
				file = ServerEnv.realmsPath + "folders.xml";
			else{
				file = ServerEnv.realmsPath + folder + ".xml";
			}
			tree.toXML(file);
        } catch( ConnectException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( ConnectIOException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( RemoteException e )
        {
            ServiceLogger.logError(e);
        }
		
		return file;
	}

	
	public Vector getUsersByRole(String folder , String rolName) throws NoSuchRoleException
    {
		try
        {
			return remoteManager.getUsersByRole( folder, rolName);
        } catch( ConnectException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( ConnectIOException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( RemoteException e )
        {
            ServiceLogger.logError(e);
        }
				
		return null;		
	}
	
	
	/**
     * 判断是否是管理员用户(即具有管理员角色Roles的用户。非JRServer管理登陆用户。)
     */	
	public boolean isAdminUser(String uid)
    {
		try
        {
			return remoteManager.isAdminUser(uid);
        } catch( ConnectException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( ConnectIOException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( RemoteException e )
        {
            ServiceLogger.logError(e);
        }
				
		return false;
		
	}

    public RptResourceManager getRptResourceManager()
    {
    	// Only available when the remote manager is the in-process JRRemoteResourceManager;
    	// otherwise returns null.
    	if ( remoteManager instanceof JRRemoteResourceManager)
    		return ((JRRemoteResourceManager)remoteManager).getRptResourceManager();
    	// Covers every other kind of RemoteResourceManager.
    	return null;
    }

	public Vector getResultVersions( String path , String catalong) throws NoPrivilegeException, UnknownResource
	{
		try
        {
			return remoteManager.getResultVersions( path,  catalong);
        } catch( ConnectException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( ConnectIOException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( RemoteException e )
        {
            ServiceLogger.logError(e);
        }
				
		return null;		
		
	}

	public Enumeration getInitParameterNames()
	{
		return null;
	}
	/**
	 * Maps a remote history path onto the local histDir. The remote hist dir prefix is removed if
	 * present. Otherwise everything up to and including the first file separator is dropped.
	 * Example: "x/a/b.rst" becomes "a/b.rst". The rest is then appended to getHistDir(). The
	 * method returns null when the remote hist dir cannot be fetched.
	 */
	public String getLocalPath(String remotePath)
	{
		String localResultsDir = null;
		try
        {
			localResultsDir = remoteManager.getHistDir();
        } catch( ConnectException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
            return null;
        } catch( ConnectIOException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
            return null;
        } catch( RemoteException e )
        {
            ServiceLogger.logError(e);
            return null;
        }
        
		// The fallback assumes the remote path starts with exactly one top-level component that
		// the local histDir replaces. A path with no separator is kept whole, because indexOf
		// gives -1 and -1 + 1 is 0.
		String tmp;
        if( remotePath.startsWith(localResultsDir) )
            tmp = remotePath.substring(localResultsDir.length());
        else 
        {
            //如果HistDir会变化必须重新改一下这个算法
            tmp = remotePath.substring(remotePath.indexOf(CSUtil.fileSep) + 1);
        }

    	return getHistDir() + tmp;
	}
	
    /**
     * Adds a trailing separator so callers can append names directly; null stays null.
     */
    public String getHomePath()
    {
		String result = Env.homePath;
		if (result != null && !result.endsWith(CSUtil.fileSep))
			result += CSUtil.fileSep;
		
		return result;
    }

	/**
	 * Returns a local copy of a history file. A path given under the local histDir is first made
	 * relative. With a shared hist dir no copy is made. Without a RemoteFileService the remote
	 * path is returned instead of a local one, unlike getRptRealPath, which returns null.
	 */
	public String getHistFile(String path)
	{
		try
        {
			if ( path.startsWith(this.histDir) )
				path = path.substring(this.histDir.length() );
			
			if ( ServerEnv.isSharedHistDir()){
				return getHistDir() + path;
			}
			
			String remotePath = remoteManager.getHistDir() + path;
			String localPath = getHistDir() + path;

			if ( remoteFileService == null)
			{
				return remotePath;
			}
			else
			{
				remoteFileService.copyFromRemote(remotePath , localPath);
				return localPath;
			}
		} catch( ConnectException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( ConnectIOException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( RemoteException e )
        {
            ServiceLogger.logError(e);
        } catch ( IOException e )
        {
            ServiceLogger.logError(e);
        }	
		return null;
	}
	
	public String getTempDir()
	{
		String result = tempDir;
		// A shared temp dir, when configured, takes precedence over the one passed to the
		// constructor. The result always ends with a separator unless it is null.
		if( ServerEnv.isSharedTempDir() ) {
		  result = ServerEnv.getSharedTempDir();
		}
		
		if (result !=null && !result.endsWith(CSUtil.fileSep))
			result += CSUtil.fileSep;

		return result;
	}

	public String getRemoteHistDir()
	{
		try
		{
			return remoteManager.getHistDir();
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}
	
	public String getRealmDir()
	{
		try
		{
			return remoteManager.getRealmDir();
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

	public String getHistDir()
	{
		return this.histDir;
	}

    public void setNodeProperties(String path, String node, Hashtable props,
            Hashtable[] perms) throws NoPrivilegeException,
            NodeExistsException, UnknownResource
    {
		try
		{
			remoteManager.setNodeProperties( path,  node, props, perms);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
    }

    public void setNodeProperties(String folder, String catalog, int version,
            Hashtable props, Hashtable[] ps) throws NoPrivilegeException,
            UnknownResource
    {
		// Same expiry computation as setResultVersionProperties. Keep the two copies in step;
		// props is changed in place.
		if (CSUtil.getBoolean( (String)props.get(CSUtil.TAG_NEED_EXPIRE) ) )
		{
			 if (CSUtil.parseInt( (String)props.get(CSUtil.TAG_EXPIRE_METHOD) , 0) == 0){
			     java.util.Calendar cl = new GregorianCalendar();
			     cl.add(java.util.Calendar.DATE, CSUtil.parseInt( (String)props.get(CSUtil.TAG_EXPIRE_DAYS) ));
			     java.sql.Date dt = new java.sql.Date( cl.getTime().getTime() );
			     props.put( CSUtil.TAG_EXPIRED_TIME , dt );
			 }
			 else{
			     int year = CSUtil.parseInt( (String)props.get(CSUtil.TAG_EXPIRE_YEAR) , 1900 )-1900;
			     int month = CSUtil.parseInt( (String)props.get(CSUtil.TAG_EXPIRE_MONTH) , 1)-1;
			     int dt = CSUtil.parseInt( (String)props.get(CSUtil.TAG_EXPIRE_DATE) ,0);
			     java.sql.Date t = new java.sql.Date(year,month,dt);
			     props.put( CSUtil.TAG_EXPIRED_TIME , t );
			  }
		}
		
		try
		{
			remoteManager.setNodeProperties( folder,  catalog, version, props, ps);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
    }
	public String getInitParameter(String name)
	{
		return null;
	}
	
	/**
	 * Admin mode skips every remote-to-local path mapping and copy in this class.
	 */
	public void setAdmin( boolean admin )	{
		this.admin = admin;
	}

	/**
	 * histDir is the local history directory that remote paths are mapped onto. The
	 * RemoteFileService is set later through setAdminRemotefs; until then, non-admin copy paths
	 * return null.
	 */
	public JRResourceManager( String tempDir,String histDir, RemoteResourceManager	remote)
	{
		this.tempDir = tempDir;
		this.histDir = histDir;
		this.remoteManager = remote;
	}

    /**
     * Strips the remote hist dir prefix. If the remote side cannot be reached, it strips the local
     * histDir prefix instead. Paths under neither are returned unchanged.
     */
    public String getFileWithoutHistDir(String path)
    {
        String resultName=path;
        String localDir=null;
		try
        {
			localDir=remoteManager.getHistDir() ;
        } catch( RemoteException e )
        {
			localDir=getHistDir();
        }
        int length=localDir.length();

        if( resultName.startsWith(localDir) )
        	resultName = resultName.substring(length);
        
        return resultName;
        
    }

    public Vector getSubpaths(String folder, String catalog)
            throws RptServerException
    {
		try
		{
			return getFoldersInPath(folder,catalog);
		}
		catch ( Exception e )
		{
			throw new RptServerException( e.getMessage() , e);
		}
    }

    public void addResourcesToFolder(String folder, String curResult, String tlpFile,
            boolean isSlice, Hashtable tags, Hashtable[] perms) throws NoPrivilegeException,
            NodeExistsException, UnknownResource
    {
    	// In a cluster, the local member's host and port are added to tags before forwarding, so
    	// the stored resources record which node holds them. The caller's table is changed.
    	if (ServerEnv.hasClusterLicense()){
    		Member member = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
    		tags.put("jrs.remote_host", member.getHost());
    		tags.put("jrs.remote_port", member.getPort());
    	}
    	
		try
		{
			remoteManager.addResourcesToFolder( folder,  curResult,  tlpFile, isSlice,  tags,  perms);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
    }

    public void setAdminRemotefs(RemoteFileService rfs)
    {
    	this.remoteFileService = rfs;		
    }

    public void setResultMaxVersionAmount(String user, String resultName,
            int maxAmount) throws NoPrivilegeException, UnknownResource
    {
		try
		{
			 remoteManager.setResultMaxVersionAmount( user,  resultName, maxAmount);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
    }

    public int getResultMaxVersionAmount(String user, String resultName)
            throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getResultMaxVersionAmount( user,  resultName);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		// -1 signals that the remote call failed.
		return -1;
    }

    public void removeNode(String folder, String nodeName)
            throws NoPrivilegeException, UnknownResource
    {
		try
		{
			remoteManager.removeNode( folder,  nodeName);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
    }

	public Vector getReferRoles(String uid) throws NoSuchUserException
	{
		try
		{
			return remoteManager.getReferRoles(uid);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}
	public Vector getReferUsers(String role) throws NoSuchUserException
	{
		try
		{
			return remoteManager.getReferUsers(role);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

	public String getRealPathOfNode(String path, String nodeName) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getRealPathOfNode( path, nodeName);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

	public String getRealm()
	{
		try
		{
			return remoteManager.getRealm();
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

	public String[] getExtensions(String ft) 
	{
		try
		{
			return remoteManager.getExtensions(ft);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}
	
    public Vector getCatalogVersions(String folder, String name)
        throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getCatalogVersions(folder, name);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }
    
    public Vector getReportVersions(String folder, String name)
    throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getReportVersions(folder, name);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}

    public Vector getRolesByUser(String folder, String user)
            throws NoSuchUserException
    {
		try
		{
			return remoteManager.getRolesByUser(folder, user);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }
    
    public Hashtable[] getInheritedPermissions(String folder, String roleName, int nodeid)
    throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getInheritedPermissions(folder, roleName, nodeid);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
    }

	/**
	 * 获得路径下所有的结果返回。
	 * @param folder 路径
	 */
	public Vector getResultsInPath( String folder ,  String ftlPath) throws NoPrivilegeException, UnknownResource{
		try
		{
			return remoteManager.getResultsInPath(folder, ftlPath);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}
	public Vector getFoldersInPath( String folder , String  ftlPath) throws NoPrivilegeException, UnknownResource{
		try
		{
			return remoteManager.getFoldersInPath(folder, ftlPath);
		}
		catch( ConnectException e )
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}	
		return null;
	}


	public String getRealPath(String folder, String catalog) throws Exception
	{
		String resultName = remoteManager.getRealPath(folder,catalog) ;
		
		return checkRealPath(resultName);
	}
	public String getRealPath(String file, String folderName,int versionNumber ) throws Exception
	{
		String result = remoteManager.getRealPath(file,folderName,versionNumber );
		
		PathInfo pi = this.getPathInfo( file ,  folderName);
		// The third argument is the node's isShared() flag. resolveLocalPath uses it only for
		// dynamic nodes, to return the remote path unchanged.
		return resolveLocalPath(result,pi.isDynamic(),this.getPathInfo( file ,  folderName).isShared());
	}
	
	public String getRptRealPath(String folder, String catalog, String version) throws Exception
	{
		return getRptRealPath(folder,catalog,version,false);
	}
	
	public String getRptRealPath(String folder, String catalog) throws Exception
	{
		return getRptRealPath(folder,catalog,false);
	}

	/**
	 * Does nothing without a RemoteFileService. It copies the "*_stl.xsd" schema files from the
	 * remote template dir and all font files, so that templates can be used locally.
	 */
	private void copyTemplates() throws Exception
	{
		if ( remoteFileService == null)
		{
			return;
		}
		
		String remoteTemp = remoteManager.getHomePath() + "template" + File.separator;
		String localTemp = this.getHomePath() + "template" + File.separator;
		String file = "*_stl.xsd";
		remoteFileService.copyFromRemote(remoteTemp + file , localTemp+file);
		
		String remoteFont = remoteManager.getFontPath();
		String localFont = Env.getFontPath();
		file = "*.*";
		remoteFileService.copyFromRemote(remoteFont + file , localFont+file);
	}

	public String getMIMEType(String format)
	{
		try
        {
			return remoteManager.getMIMEType( format );
        } catch( ConnectException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( ConnectIOException e )
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        } catch( RemoteException e )
        {
            ServiceLogger.logError(e);
        }
				
		return null;
		
	}

}
