/*
 * Maps report, result and history paths between the admin server's storage and this node's local
 * history root, and relays resource, version, permission, user and role queries to the admin side.
 * Path lookups share one route: fetch the remote real path, then, depending on the admin flag, the
 * shared-history setting and the node's dynamic flag, return it unchanged, rewrite it with
 * getLocalPath, or first copy the file or its whole folder with RemoteFileService. The constructor
 * fixes tempDir, histDir and the remote manager, and setAdmin and setAdminRemotefs should run
 * before any lookup. A non-admin instance without a RemoteFileService makes the getRptRealPath
 * overloads and resolveLocalPath return null for unshared paths. Methods that write version or
 * node properties first add a computed expiry date to the caller's Hashtable.
 */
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
 * and copies the files across with RemoteFileService when needed. Remote failures are logged and,
 * but by setPermissions, never thrown. A ConnectException or ConnectIOException also calls
 * ServerEnv.dealAdminServerCrash; any other RemoteException is only logged. The method then
 * returns null, false or -1, so callers must treat those values as "remote unavailable";
 * setPermissions, which has no such value to return, rethrows the failure unchecked.
 */
public class JRResourceManager implements ResourceManager, JRServerEnv
{
	/**
	 * The constructor sets this once and nothing here replaces it; every forwarding method
	 * dereferences it, so it must not be null.
	 */
	private RemoteResourceManager	remoteManager	= null;
	/**
	 * Copier that non-admin instances use to pull admin-side files into local paths. It stays null
	 * until setAdminRemotefs runs, and while it is null the getRptRealPath overloads and
	 * resolveLocalPath return null for unshared paths, getHistFile returns the remote path, and
	 * copyTemplates does nothing.
	 */
	private RemoteFileService		remoteFileService	= null;
	/**
	 * Local temp folder from the constructor; getTempDir uses the shared temp dir instead whenever
	 * one is configured.
	 */
	private String tempDir = null;
	/**
	 * Local history root. getLocalPath puts it in front of paths cut from the remote history root,
	 * and getHistFile and getRemoteHistFile strip it from the front of incoming paths.
	 */
	private String histDir = null;
	/**
	 * When true, path lookups return remote paths unchanged and skip all copying; only setAdmin
	 * changes it.
	 */
	private boolean admin = false;
	
	public String getRptRealPath(String user , String resultName , boolean bRlsdResult) throws Exception 
	{
		// A RemoteException from this call is not caught here and reaches the caller, unlike in
		// the forwarding methods below.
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
						// Keeps everything up to and including the last separator, so the pattern
						// covers every file in the result's folder. A path with no separator gives
						// an empty prefix, and the pattern is then just "*.*".
						String lastSep = result.substring(0, result.lastIndexOf(File.separator)+1);
						lastSep = lastSep + "*.*";
						// The pattern itself goes through getLocalPath, so the copy lands in the
						// same folder under the local history root.
						String localSep = getLocalPath(lastSep);
						remoteFileService.copyFromRemote(lastSep , localSep);
					}
					else
					{
						remoteFileService.copyFromRemote(result , localPath);
					}
					// Returned only after the copy finishes. A copy failure leaves this method as
					// an exception, not as null.
					return localPath;
				}
			}
		}
	}
	
	/**
	 * Follows the same routing as the first overload with two differences: a dynamic node is
	 * copied even when the history dir is shared, and the copy always takes the whole folder of
	 * the versioned file. The dynamic flag comes from getPathInfo, which must succeed here,
	 * because on a remote failure it returns null and isDynamic cannot be called on it.
	 */
	public String getRptRealPath(String username , String absolutePath , int version) throws Exception
	{
		String result = remoteManager.getRptRealPath(username,absolutePath , version );
		
		boolean shared = ServerEnv.isSharedHistDir();
		boolean dynamic = this.getPathInfo( username , absolutePath ).isDynamic() ;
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
					// Copying the folder rather than the single file also brings over any other
					// files stored beside the versioned one.
					remoteFileService.copyFromRemote(lastSep , localSep);
					return getLocalPath(result);
				}
			}
		}
		
	}
	
	/**
	 * Catalog-version counterpart of the first overload. It makes the same shared, admin and copy
	 * choices and adds the dynamic test of the version overload. bRlsdResult chooses between
	 * copying the folder and copying the single file; the three-argument overload further down
	 * always passes false.
	 */
	public String getRptRealPath(String folder , String catalog , String version , boolean bRlsdResult) throws Exception
	{
		String result = remoteManager.getRptRealPath(folder,catalog , version );
		boolean shared = ServerEnv.isSharedHistDir();
		boolean dynamic = this.getPathInfo( folder , catalog ).isDynamic() ;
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
	 * Reduces a result file path to its folder plus an id with any trailing "_" suffix removed,
	 * and keeps idPrefix when the name began with it. Example: if the history root has been cut
	 * off and the name helper leaves "r/_ID12_3", then with idPrefix "_ID" the id goes "_ID12_3" →
	 * "12_3" → "12" → "_ID12", and the result is "r/_ID12".
	 */
	public String getArchiveRstByRealPath(String rsltName, String idPrefix)
	{
		String file = rsltName;
		String localDir = null;
		try
		{
			// The remote history root is preferred. Any RemoteException, including a lost
			// connection, falls back to the local root without calling dealAdminServerCrash.
			localDir=remoteManager.getHistDir() ;
		}
		catch ( RemoteException e )
		{
			localDir=getHistDir();
		}
		int length=localDir.length();
		// Only a leading match is cut, so a path under some other root passes through whole.
		if ( file.startsWith(localDir) ){
			file = file.substring(length);
		}
		file = CSUtil.getResultNameWithoutExt( file );
		int index = file.lastIndexOf(File.separator );
		String id = "";
		// With no separator the whole name becomes the id and file keeps the same text, so both
		// halves of the returned path are that name.
		if (index < 0){
			id = file ;
		}
		else
		{
			if ( index + 1 <= file.length() )
				id = file.substring(index + 1 );
			file = file.substring(0,index );
		}
		// An empty id, as for a path ending in a separator, skips the trimming. Example: "a/b/"
		// splits into "a/b" and "", and "a/b/" comes back.
		if ( id.length() > 0 )
		{
			int id0Index = id.indexOf( idPrefix );
			if ( id0Index == 0 ){//如果以前缀开头，则先去掉前缀
				id = id.substring( idPrefix.length() );
			}
			// Requiring index > 0 leaves an id that starts with "_" untouched, since cutting at
			// position 0 would leave it empty.
			index = id.lastIndexOf("_");
			if ( index > 0 )//如果_ID包含了其他后缀，则去掉
				id = id.substring( 0 , index);
			if ( id0Index == 0 )//如果原来是_ID开头，则加上_ID
				id = idPrefix + id;
		}
		return file + File.separator + id;
	}


	/**
	 * 判断用户是否是管理员
	 * @return 真：是管理帐户，假：不是管理帐户
	 */
	public boolean isAdmin()
	{
		return admin;
	}

    /**
     * Empty hook; no per-result state is kept before or after a run.
     */
    public void prepareRslt(String result)
    {
    }

    public void completeRslt(String result, Object excpt)
    {        
    }

	/**
	 * Null means the remote call failed. The declared exceptions are not caught, so they pass
	 * through from the remote side.
	 */
	public String createFolder(String username, String parentPath, String name,
			Hashtable properties, Hashtable[] permissions) throws NoPrivilegeException,
			NodeExistsException, UnknownResource
	{
		// ConnectException and ConnectIOException are subclasses of RemoteException, so their
		// catch blocks must come first or Java rejects the later ones as unreachable; the other
		// forwarding methods keep the same order.
		try
		{
			return remoteManager.createFolder( username,  parentPath,  name,
					 properties,  permissions);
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

	/**
	 * Returns null on failure; getFileSysFilesInPath turns that null into an RptServerException.
	 */
	public Vector getSubnodes(String username, String path) throws RptServerException
	{
		try
		{
			return remoteManager.getSubnodes( username,  path);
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

	/**
	 * Returns null when the admin server could not be reached or answered with a RemoteException.
	 */
	public ResultVersionRecord getResultVersion(String username, String result,
			int version) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getResultVersion( username,  result, version);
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

	/**
	 * A remote failure yields false, so callers cannot tell a denied permission from an
	 * unreachable admin server.
	 */
	public boolean checkPermission(String username, String resPath, Permission perm)
			throws NoSuchUserException, UnknownResource
	{
		try
		{
			// Callers and the remote side both take (user, path).
			return remoteManager.checkPermission(username,resPath,perm );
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

	/**
	 * Follows the same false-on-failure rule as the overload above; only the argument order passed
	 * to the remote side differs.
	 */
	public boolean checkPermission(String username, String resPath, int resourceID,
			Permission perm) throws NoSuchUserException, UnknownResource
	{
		try
		{
			// The remote side takes (user, type, path).
			return remoteManager.checkPermission(username,resourceID,resPath,perm );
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

	/**
	 * Returns normally even when the remote publish failed; the log entry is the only trace of the
	 * failure.
	 */
	public void publishResultToVersion(String catalog, String report, String resultFile,
			String tempDir, String histDir, Properties params, String user)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			remoteManager.publishResultToVersion(catalog,report ,resultFile ,tempDir ,histDir ,params ,user );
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

	/**
	 * -1 marks a remote failure.
	 */
	public int getLatestVersionNumber(String nodePath) throws UnknownResource
	{
		try
		{
			return remoteManager.getLatestVersinNumber(nodePath );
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
		return -1;
	}

	/**
	 * Answered from a constant, with no remote call.
	 */
	public int getBuildNumber()
	{
        return 732;//this is the build version
	}

	/**
	 * Lists the reports in the folder that holds the catalog. The container is everything before
	 * the last "/", and a top-level catalog such as "/sales.cat" gives "", which is replaced by
	 * "/". catalog must contain a "/". A remote failure still returns null, because
	 * getReportsInPath does not throw for it; only its declared exceptions become
	 * RptServerException.
	 */
	public Vector getReports(String username, String catalog) throws RptServerException
	{
		String container = catalog.substring(0,catalog.lastIndexOf("/"));
		if (container==null || container.length()==0)
			container = "/";

		try
		{
			return getReportsInPath(username,container);
		}
		catch ( Exception e )
		{
			throw new RptServerException( e.getMessage() , e );
		}
	}

	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getResultDocVersions(String username, String resultPath)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getResultDocVersions(username,resultPath);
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

	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getAllRoles(String username)
	{
		try
		{
			return remoteManager.getAllRoles(username);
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

	/**
	 * Returns null on failure, which is not the same as an empty permission array.
	 */
	public Hashtable[] getPermissions(String username, String nodePath, int permType)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getPermissions(username,nodePath,permType);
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

	/**
	 * Unlike its neighbours, this method lets a remote failure reach the caller, wrapped in an
	 * unchecked RuntimeException with the RemoteException as its cause. Connection failures still
	 * go through the crash handler first.
	 */
	public void setPermissions(String username, String nodePath, int permType,
			Hashtable[] permissions) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			remoteManager.setPermissions(username,nodePath,permType,permissions);
		}
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
			throw new RuntimeException(e.getMessage(), e);
		}
		catch (ConnectIOException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
			throw new RuntimeException(e.getMessage(), e);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getAllUsers(String username)
	{
		try
		{
			return remoteManager.getAllUsers(username);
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

	/**
	 * Returns null when the remote call fails; no record was created locally.
	 */
	public VersionRecord addResultInReport(String username, String reportPath,
			Hashtable properties) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.addResultInReport(username,reportPath,properties);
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

	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getCatalogsInPath(String username, String folder)
			throws RptServerException
	{
		try
		{
			return remoteManager.getCatalogsInPath(username,folder);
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

	/**
	 * Delegates to getFoldersInPath, so it returns folders only, and on a remote failure it
	 * returns null rather than throwing.
	 */
	public Vector getFileSysDirsInPath(String username, String folder) throws RptServerException
	{
		try
		{
			return getFoldersInPath(username,folder);
		}
		catch ( Exception e )
		{
			throw new RptServerException( e.getMessage() , e);
		}
	}

	/**
	 * Returns null on remote failure; getReports relies on this method.
	 */
	public Vector getReportsInPath(String username, String folder)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getReportsInPath(username,folder);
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

	/**
	 * false covers both a remote refusal and a failed call.
	 */
	public boolean deleteArchivePath(String reportPath)
	{
		try
		{
			return remoteManager.deleteArchivePath( reportPath );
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

	/**
	 * Returns null when the remote call fails.
	 */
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

	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getSubpathsAndCatalogs(String username,
			String path) throws RptServerException
	{
		try
		{
			return remoteManager.getSubpathsAndCatalogs(username, path);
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
	 * Re-roots a local history path on the admin side without copying anything. Example: with
	 * local root "/l/hist/" and path "/l/hist/a/b.rst", the result is the remote root plus
	 * "a/b.rst". A path outside the local root is appended whole.
	 */
	public String getRemoteHistFile(String path)
	{
		try
		{
			// histDir must be non-null here, since String.startsWith throws NullPointerException
			// for a null argument.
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

	/**
	 * Returns null when the remote call fails.
	 */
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


	/**
	 * Returns null when the remote call fails.
	 */
	public ResultVersionRecord getResultVersionByNodeID(String nodeID)
			throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getResultVersionByNodeID(nodeID);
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

	public Vector getFileSysFilesInPath(String username, String folder)
			throws RptServerException
	{
		
		// getSubnodes returns null on a remote failure, which is reported as an
		// RptServerException. Only non-directory entries are kept.
		Vector vec = getSubnodes(username,folder);
		if ( vec == null )
			throw new RptServerException( "Remote resource manager is unavailable" , (Exception)null );
		Vector result = new Vector();
		for ( int i = 0 , size = vec.size() ; i < size ; i ++ )
		{
			// Each element is cast to PathInfo, so the remote list must hold only PathInfo
			// entries.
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
		// Builds realmsPath/realm/schedule/, adding separators where missing, and creates the
		// schedule folder if it is absent. The realm comes from a remote getRealm call. mkdir
		// creates only that last level, so when the realm folder is missing nothing is created but
		// the path is still returned.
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
		// Uses the same remote getRealmDir call as getRealmDir below; null on failure.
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
	
	/**
	 * Returns the admin server's home path, unlike getHomePath, which reads this node's
	 * Env.homePath.
	 */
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
	
	/**
	 * Treats the path as static and not local: with a shared history dir it is mapped by
	 * getLocalPath, otherwise it is copied; a ".cat" path also refreshes templates and fonts
	 * first.
	 */
	public String checkRealPath(String vrpath) throws Exception
	{
		return resolveLocalPath(vrpath,false,false);
	}

	/**
	 * 非管理员时，把远程路径换成本地路径，必要时先从远程复制文件。
	 */
	private String resolveLocalPath(String vrpath,boolean bIsDynamic,boolean bIsLocal) throws Exception
	{
		// A ".cat" suffix decides both the template and font refresh and whether the whole folder
		// is copied instead of one file.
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
			// A static path is mapped without copying only when the history dir is shared. A
			// dynamic path is returned untouched only when the caller marks it local. Every other
			// case falls through to the copy below.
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
				// getLocalPath returns null on a remote failure, so the copy target depends on the
				// remote history root being reachable.
				String localPath = getLocalPath(vrpath);
				if ( bIsTemplate )
				{
					// Same folder pattern as in getRptRealPath: everything up to the last
					// separator plus "*.*".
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
	
	/**
	 * Returns null when the remote call fails.
	 */
	public String getArchivePath(String userId)
	{
		try
		{
			return remoteManager.getArchivePath( userId);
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
	 * Returns null when the remote call fails.
	 */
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

    /**
     * Returns null when the remote call fails; the declared exceptions pass through.
     */
    public String addFolder(String username, String parentPath, Hashtable tags)
            throws NoPrivilegeException, NodeExistsException, UnknownResource
    {
		try
		{
			return remoteManager.addFolder( username,  parentPath,  tags);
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
     * Before forwarding, writes TAG_EXPIRED_TIME into vprop when expiry is on. That entry stays in
     * the caller's table even if the remote call then fails.
     */
    public void setResultVersionProperties(String username, String resultPath,
            int version, Hashtable vprop) throws NoPrivilegeException,
            UnknownResource
    {
		if (CSUtil.getBoolean( (String)vprop.get(CSUtil.TAG_NEED_EXPIRE) ) )
		{
			 // Method 0 counts days from the current day: with TAG_EXPIRE_DAYS "7" the date lands
			 // seven days later. Any other method builds the date from explicit year, month and
			 // day fields.
			 if (CSUtil.parseInt( (String)vprop.get(CSUtil.TAG_EXPIRE_METHOD) , 0) == 0){
			     java.util.Calendar cl = new GregorianCalendar();
			     cl.add(java.util.Calendar.DATE, CSUtil.parseInt( (String)vprop.get(CSUtil.TAG_EXPIRE_DAYS) ));
			     java.sql.Date dt = new java.sql.Date( cl.getTime().getTime() );
			     vprop.put( CSUtil.TAG_EXPIRED_TIME , dt );
			 }
			 else{
			     // The deprecated java.sql.Date(int,int,int) constructor takes years since 1900
			     // and a zero-based month, hence the subtractions: year "1900" becomes 0 and month
			     // "1" becomes 0. Its day is lenient, so a day of 0 rolls back to the last day of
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
			remoteManager.setResultVersionProperties( username,  resultPath,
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

    /**
     * Returns null when the remote call fails.
     */
    public CatalogVersionRecord getCatalogVersion(String username, String catalogPath,
            int version) throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getCatalogVersion( username,  catalogPath, version);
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
     * Returns null when the remote call fails.
     */
    public ReportVersionRecord getReportVersion(String username, String resPath,
            int version) throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getReportVersion( username,  resPath,  version);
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
     * Returns null when the remote call fails.
     */
    public VersionRecord addResource(String username, String parentPath, Hashtable props)
            throws NoPrivilegeException, NodeExistsException, UnknownResource
    {		
		try
		{
			return remoteManager.addResource( username,  parentPath,  props);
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
     * Returns null when the remote call fails; the permissions travel with the add in one remote
     * call.
     */
    public VersionRecord addResource(String username, String parentPath,
            Hashtable props, Hashtable[] permissions) throws NoPrivilegeException,
            NodeExistsException, UnknownResource
    {
    	try
		{
			return remoteManager.addResource( username,  parentPath,  props,permissions);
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
     * The version arrives as text. A value that Integer.parseInt rejects is logged, and the method
     * returns without contacting the remote side.
     */
    public void removeVersion(String resPath, String ver)
            throws NoPrivilegeException
    {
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
			// A remote failure is logged and swallowed, so the caller cannot tell whether the
			// version was removed.
			remoteManager.removeVersion( resPath,  reportVer);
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

    /**
     * Returns null on remote failure. The path-resolving methods above call isDynamic or isShared
     * on the result directly.
     */
    public PathInfo getPathInfo(String username, String path)
            throws RptServerException
    {
		try
		{
			return remoteManager.getPathInfo( username,  path);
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
     * Returns null when the remote call fails.
     */
    public ResultVersionRecord getResultDocVersion(String username, String result,
            int version) throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getResultDocVersion( username,  result,  version);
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
	 * Sleeps 2000 ms between readiness checks and then returns getTempResultPath. An interrupt
	 * during a sleep ends the wait with InterruptedException.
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
	 * Fetches the folder tree and writes it as XML under realmsPath. A null or blank userName writes
	 * "folders.xml"; any other userName writes "<userName>.xml". Returns the file name, or null if the
	 * remote call failed before it was set.
	 */
	public String refreshFolders(String userName){
		
		// Stays null when the remote call throws, which is how callers detect the failure.
		String file = null;
		try
        {
			UITree tree = remoteManager.refreshFolders( userName);
			// realmsPath is joined as is, with no separator added, unlike in getSchedulePath, so
			// it must already end with one.
			if ( userName == null || userName.trim().length() == 0 )
				file = ServerEnv.realmsPath + "folders.xml";
			else{
				file = ServerEnv.realmsPath + userName + ".xml";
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

	
	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getUsersByRole(String username , String rolName) throws NoSuchRoleException
    {
		try
        {
			return remoteManager.getUsersByRole( username, rolName);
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
				
		// A remote failure reports the user as not an admin.
		return false;
		
	}

    /**
     * Returns a manager only when the remote object is a JRRemoteResourceManager instance,
     * otherwise null; no remote call is made.
     */
    public RptResourceManager getRptResourceManager()
    {
    	if ( remoteManager instanceof JRRemoteResourceManager)
    		return ((JRRemoteResourceManager)remoteManager).getRptResourceManager();
    	return null;
    }

	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getResultVersions( String username , String resultPath) throws NoPrivilegeException, UnknownResource
	{
		try
        {
			return remoteManager.getResultVersions( username,  resultPath);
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
	 * Returns null, as getInitParameter does; neither consults the remote side.
	 */
	public Enumeration getInitParameterNames()
	{
		return null;
	}
	/**
	 * Maps a remote history path onto this node's histDir and fetches the remote root on every
	 * call. A matching remote-root prefix is dropped; otherwise everything up to and including the
	 * first separator is dropped. Example: with remote root "/r/hist/" and local root "/l/hist/",
	 * "/r/hist/a/b.rst" gives "/l/hist/a/b.rst", and "x/a/b.rst" gives "/l/hist/a/b.rst". Any
	 * remote failure returns null.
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
        
		String tmp;
        if( remotePath.startsWith(localResultsDir) )
            tmp = remotePath.substring(localResultsDir.length());
        else 
        {
            //如果HistDir会变化必须重新改一下这个算法
            tmp = remotePath.substring(remotePath.indexOf(CSUtil.fileSep) + 1);
        }

    	// No separator is inserted here, so histDir must end with one for the remainder to join
    	// cleanly.
    	return getHistDir() + tmp;
	}
	
    /**
     * Local home from Env.homePath with a trailing separator ensured; a null home stays null.
     */
    public String getHomePath()
    {
		String result = Env.homePath;
		if (result != null && !result.endsWith(CSUtil.fileSep))
			result += CSUtil.fileSep;
		
		return result;
    }

	/**
	 * Returns a readable path for a history file. The local histDir prefix is stripped first. With
	 * a shared dir the local path is returned directly; otherwise the file is copied from the
	 * remote root into the local root. Without a RemoteFileService it returns the remote path
	 * rather than null, unlike the getRptRealPath overloads.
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
            // Copy failures are logged and end in null, the same as remote failures.
            ServiceLogger.logError(e);
        }	
		return null;
	}
	
	/**
	 * A shared temp dir, when configured, replaces the local one, and either way a trailing
	 * separator is added. Example: "/tmp/jr" becomes "/tmp/jr/".
	 */
	public String getTempDir()
	{
		String result = tempDir;
		if( ServerEnv.isSharedTempDir() ) {
		  result = ServerEnv.getSharedTempDir();
		}
		
		if (result !=null && !result.endsWith(CSUtil.fileSep))
			result += CSUtil.fileSep;

		return result;
	}

	/**
	 * Returns null when the remote call fails.
	 */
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
	
	/**
	 * Returns null when the remote call fails.
	 */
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

	/**
	 * Returns the local root exactly as passed to the constructor; no separator is added.
	 */
	public String getHistDir()
	{
		return this.histDir;
	}

    /**
     * A remote failure is logged and swallowed.
     */
    public void setNodeProperties(String username, String node, Hashtable props,
            Hashtable[] perms) throws NoPrivilegeException,
            NodeExistsException, UnknownResource
    {
		try
		{
			remoteManager.setNodeProperties( username,  node, props, perms);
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

    /**
     * Applies the same expiry fill-in as setResultVersionProperties to props, then forwards the
     * versioned update.
     */
    public void setNodeProperties(String username, String nodePath, int version,
            Hashtable props, Hashtable[] permissions) throws NoPrivilegeException,
            UnknownResource
    {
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
			remoteManager.setNodeProperties( username,  nodePath, version, props, permissions);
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
	 * Should be called before any path lookup, because this flag decides whether a lookup maps or
	 * copies anything.
	 */
	public void setAdmin( boolean admin )	{
		this.admin = admin;
	}

	/**
	 * Leaves the instance non-admin and without a RemoteFileService; setAdmin and setAdminRemotefs
	 * complete the setup.
	 */
	public JRResourceManager( String tempDir,String histDir, RemoteResourceManager	remote)
	{
		this.tempDir = tempDir;
		this.histDir = histDir;
		this.remoteManager = remote;
	}

    /**
     * Cuts the remote history root, or the local one if fetching it fails, from the front of path;
     * other paths come back unchanged.
     */
    public String getFileWithoutHistDir(String path)
    {
        String resultName=path;
        String localDir=null;
		try
        {
			// Only RemoteException is caught, and it also covers ConnectException and
			// ConnectIOException, so a lost connection falls back to the local root without
			// dealAdminServerCrash.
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

    /**
     * Same delegation as getFileSysDirsInPath: folders only, and null on remote failure.
     */
    public Vector getSubpaths(String username, String folderAbsPath)
            throws RptServerException
    {
		try
		{
			return getFoldersInPath(username,folderAbsPath);
		}
		catch ( Exception e )
		{
			throw new RptServerException( e.getMessage() , e);
		}
    }

    public void addResourcesToFolder(String username, String folderpath, String filepath,
            boolean contain_data, Hashtable tags, Hashtable[] perms) throws NoPrivilegeException,
            NodeExistsException, UnknownResource
    {
    	// With a cluster license, stores this node's host and port in tags under "jrs.remote_host"
    	// and "jrs.remote_port" before forwarding; tags is modified in place.
    	if (ServerEnv.hasClusterLicense()){
    		Member member = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
    		tags.put("jrs.remote_host", member.getHost());
    		tags.put("jrs.remote_port", member.getPort());
    	}
    	
		try
		{
			remoteManager.addResourcesToFolder( username,  folderpath,  filepath, contain_data,  tags,  perms);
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

    /**
     * Enables copying for non-admin lookups; until this runs, those lookups return null for
     * unshared paths.
     */
    public void setAdminRemotefs(RemoteFileService rfs)
    {
    	this.remoteFileService = rfs;		
    }

    /**
     * A remote failure is logged and swallowed.
     */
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

    /**
     * -1 marks a remote failure.
     */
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
		return -1;
    }

    /**
     * A remote failure is logged and swallowed, so the node may still exist afterwards.
     */
    public void removeNode(String username, String path)
            throws NoPrivilegeException, UnknownResource
    {
		try
		{
			remoteManager.removeNode( username,  path);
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

	/**
	 * Returns null when the remote call fails.
	 */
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
	/**
	 * Returns null when the remote call fails.
	 */
	public Vector getReferUsers(String groupName) throws NoSuchUserException
	{
		try
		{
			return remoteManager.getReferUsers(groupName);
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
	 * Returns the admin-side path without mapping or copying; null on failure.
	 */
	public String getRealPathOfNode(String username, String nodePath) throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getRealPathOfNode( username, nodePath);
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
	 * Returns null on failure; getSchedulePath builds its folder from this value.
	 */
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

	/**
	 * Returns null when the remote call fails.
	 */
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
	
    /**
     * Returns null when the remote call fails.
     */
    public Vector getCatalogVersions(String username, String catalogPath)
        throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getCatalogVersions(username, catalogPath);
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
     * Returns null when the remote call fails.
     */
    public Vector getReportVersions(String username, String resultPath)
    throws NoPrivilegeException, UnknownResource
	{
		try
		{
			return remoteManager.getReportVersions(username, resultPath);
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
     * Returns null when the remote call fails.
     */
    public Vector getRolesByUser(String userName, String userRealm)
            throws NoSuchUserException
    {
		try
		{
			return remoteManager.getRolesByUser(userName, userRealm);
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
     * Returns null when the remote call fails.
     */
    public Hashtable[] getInheritedPermissions(String username, String path, int nodeType)
    throws NoPrivilegeException, UnknownResource
    {
		try
		{
			return remoteManager.getInheritedPermissions(username, path, nodeType);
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
	public Vector getResultsInPath( String username ,  String folder) throws NoPrivilegeException, UnknownResource{
		try
		{
			return remoteManager.getResultsInPath(username, folder);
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
	 * Returns null on remote failure; getFileSysDirsInPath and getSubpaths rely on this method.
	 */
	public Vector getFoldersInPath( String username , String  folder) throws NoPrivilegeException, UnknownResource{
		try
		{
			return remoteManager.getFoldersInPath(username, folder);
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
	 * Fetches the document's remote real path and resolves it as static through checkRealPath; the
	 * remote call's exception reaches the caller.
	 */
	public String getRealPath(String username, String pathInfo) throws Exception
	{
		String resultName = remoteManager.getRealPath(username,pathInfo) ;
		
		return checkRealPath(resultName);
	}
	/**
	 * Passes the node's dynamic and shared flags into resolveLocalPath. getPathInfo is called
	 * twice, which means two remote round trips, and both calls must succeed.
	 */
	public String getRealPath(String username, String docPath,int version ) throws Exception
	{
		String result = remoteManager.getRealPath(username,docPath,version );
		
		PathInfo pi = this.getPathInfo( username ,  docPath);
		// isShared fills the bIsLocal parameter, so a dynamic shared node is returned without
		// copying.
		return resolveLocalPath(result,pi.isDynamic(),this.getPathInfo( username ,  docPath).isShared());
	}
	
	/**
	 * Passes false, so a non-admin, unshared lookup copies only the single file.
	 */
	public String getRptRealPath(String folder, String catalog, String version) throws Exception
	{
		return getRptRealPath(folder,catalog,version,false);
	}
	
	/**
	 * Passes false to the three-argument overload, so only the single result file is copied.
	 */
	public String getRptRealPath(String username, String absolutePath) throws Exception
	{
		return getRptRealPath(username,absolutePath,false);
	}

	/**
	 * Copies the "*_stl.xsd" files from the admin home's template folder, and every file from the
	 * admin font path, into the matching local folders. With no RemoteFileService it does nothing.
	 * Remote and copy failures propagate to the caller of resolveLocalPath.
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
		// Both font paths are joined directly with the pattern, so each must end with a separator.
		remoteFileService.copyFromRemote(remoteFont + file , localFont+file);
	}

	/**
	 * MIME type is resolved on the admin side; null when that side cannot be reached.
	 */
	public String getMIMEType(String filename)
	{
		try
        {
			return remoteManager.getMIMEType( filename );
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
