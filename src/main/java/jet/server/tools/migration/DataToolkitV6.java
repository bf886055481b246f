/*
 * Builds and keeps, per realm name, the data, version, security and resource tree services a
 * migration run needs, and imports resource files into each realm's folder tree. addAllManager
 * first configures the workspace from the dbconfig.xml under the home folder's bin directory. It
 * then builds the data service, which the version and security services take, and passes all three
 * to a ResourceTreeManagerImpl. addResourceManager fills that tree and registers it, and the other
 * three are registered afterwards. Four public hashtables keyed by realm name hold the registered
 * objects; removeAllDataService also quits each data service before dropping it.
 */
package jet.server.tools.migration;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.exception.NodeExistsException;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.SecurityServiceImpl;

public class DataToolkitV6{
    
	/**
	 * Passed unchanged to every JRVersionService that addAllManager creates.
	 */
	private String versionHome = null;
	/**
	 * Used as a folder path, not a tag: addAllManager resolves it to an absolute path and appends
	 * bin and dbconfig.xml.
	 */
	private String TAG_NODE_NAME = null;
	
    /**
     * Each table is keyed by realm name. The removeAll methods clear a table and then replace it,
     * so any outside holder of the old table is left with an empty one.
     */
    public Hashtable htResourceManager = new Hashtable();
    public Hashtable htSecurityService = new Hashtable();
    public Hashtable htVersionService = new Hashtable();
    public Hashtable htDataService = new Hashtable();
	
    public void removeAllSecurityService() {
        htSecurityService.clear();
        htSecurityService = new Hashtable();
    }

    public SecurityServiceImpl getSecurityService(String realmName) {
        return (SecurityServiceImpl) htSecurityService.get(realmName);
    }

    public void removeAllVersionService() {
        htVersionService.clear();
        htVersionService = new Hashtable();
    }

    public JRVersionService getVersionService(String realmName) {
        return (JRVersionService) htVersionService.get(realmName);
    }



    /**
     * Sets the static ServerEnv properties path and initialises empty server properties. This
     * global state is shared with everything else running in the same JVM.
     */
    public DataToolkitV6(String tagNodeName, String propertiesPath, String versionHome) {
    	this.versionHome = versionHome;
    	TAG_NODE_NAME = tagNodeName;
    	
        ServerEnv.propertiesPath = propertiesPath;
        ServerEnv.initEmptyServerProps();
    }

    public void removeAllResourceManager() {
        htResourceManager.clear();
        htResourceManager = new Hashtable();
    }

    public ResourceTreeManagerImpl getResourceManager(String realmName) {
        return (ResourceTreeManagerImpl) htResourceManager.get(realmName);
    }

    public void removeSecurityService(String realmName) {
        htSecurityService.remove(realmName);
    }

    public void removeVersionService(String realmName) {
        htVersionService.remove(realmName);
    }

    /**
     * Calls quit on every registered data service before any entry is removed; main relies on this
     * through removeAllManager to end the services.
     */
    public void removeAllDataService() {
        Enumeration enumeration = htDataService.elements();

        //第一步先对所有启动的DataService对象进行close的操作
        while (enumeration.hasMoreElements()) {
            ((JRDataService) enumeration.nextElement()).quit();
        }
        htDataService.clear();
        htDataService = new Hashtable();
    }

    public JRDataService getDataService(String realmName) {
        return (JRDataService) htDataService.get(realmName);
    }

    /**
     * Deletes a file or a whole directory tree depth-first. Children go before their parent,
     * because a directory must be empty to delete. Example: for "a" holding file x and folder s
     * with file y, the order is y, s, x, a. Return values of delete are not checked, so anything
     * that cannot be removed stays silently.
     */
    public void deleteFile(String dir) {
        File file = new File(dir);

        if (file.isDirectory()) {
            // The separator is appended so that plain concatenation with a child name forms a
            // valid path.
            if (!dir.endsWith(File.separator))
                dir += File.separator;

            String[] names = file.list();

            if (names != null && names.length > 0) {
                for (int i = 0; i < names.length; ++i) {
                    File child = new File(dir + names[i]);

                    if (child.isDirectory())
                        deleteFile(child.getPath());
                    else
                        child.delete();
                }
            }
        }

        file.delete();
    }

    public void removeResourceManager(String realmName) {
        htResourceManager.remove(realmName);
    }

    /**
     * Data services are removed last, after the managers built on them have been dropped.
     */
    public void removeAllManager() {
        removeAllResourceManager();
        removeAllSecurityService();
        removeAllVersionService();
        removeAllDataService();
    }

    public void addSecurityService(String realmName, SecurityServiceImpl securityService) {
        htSecurityService.put(realmName, securityService);
    }

    public void addVersionService(String realmName, JRVersionService versionService) {
        htVersionService.put(realmName, versionService);
    }

    /**
     * A null resourcePath only initialises the realm's tree. Otherwise the value under key "/" is
     * imported into the root, and each other key is a slash-separated folder path whose value is
     * the file to import there.
     */
    public void addAllManager(String realmName, Properties resourcePath) throws Exception {
    	Properties dataSourceProps = new Properties();
    	dataSourceProps.put("active.workspace", realmName);
    	dataSourceProps.put("datasource.systables", "file:///" + new File(TAG_NODE_NAME).getAbsolutePath() + File.separator + "bin" + File.separator + "dbconfig.xml");
    	// A failure to create the workspace is only printed; the services below are still built.
    	try {
    		WorkspaceManager.createInstance(dataSourceProps);
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    	JRDataService dataService = new JRDataService(realmName);
        JRVersionService versionService = new JRVersionService(dataService, versionHome);
        SecurityServiceImpl securityService = new SecurityServiceImpl(dataService);
        // The resource manager is registered before the security, version and data services, so
        // those are not yet in their tables while the import runs.
        addResourceManager(realmName,
                           new ResourceTreeManagerImpl(dataService, versionService,
                                                       securityService, realmName), resourcePath);
        addSecurityService(realmName, securityService);
        addVersionService(realmName, versionService);
        addDataService(realmName, dataService);
    }
    
    /**
     * If initTree leaves no root, the default tree is loaded. Any exception during the import is
     * printed and stops the remaining imports, but the manager is still registered below.
     */
    public void addResourceManager(String realmName, ResourceTreeManagerImpl resourceTreeManagerImpl, Properties resourcePath) {
        try {
        	resourceTreeManagerImpl.initTree();
        	if (resourceTreeManagerImpl.getRoot() == null) {
        		resourceTreeManagerImpl.loadDefaultTree();
        	}

    		System.out.println("start migrate resources in realm: " + realmName);
    		System.out.print("in migrating");
        	if (resourcePath != null) {
        		// If there is no "/" key, getProperty returns null and new File throws
        		// NullPointerException. The outer catch handles it, so no folder imports run.
        		ResourceToolkit.importResources(new File(resourcePath.getProperty("/")), resourceTreeManagerImpl.getRoot(),
        				true, false, resourceTreeManagerImpl, "admin");
        		System.out.print(">");

        		Folder nextFolder = null;
        		String nodeName = null;
        		String path = null;
        		String resourceFile = null;
        		Hashtable propAccessedByNodeName = null;
        		Node node = null;
        		
        		// Key "/" itself gives no tokens, so nextFolder stays the root and the root-check
        		// below keeps the root file from being imported twice.
        		Enumeration enum1 = resourcePath.keys();
        		while (enum1.hasMoreElements()) {
        			path = (String) enum1.nextElement();
        			resourceFile = resourcePath.getProperty(path);

        			// walk the key path, creating or reusing a folder for each part
        			StringTokenizer st = new StringTokenizer(path, "/");
        			nextFolder = resourceTreeManagerImpl.getRoot();
        			while (st.hasMoreTokens()) {
        				nodeName = st.nextToken();

        				// A fresh table per token carries only the node name for the new folder.
        				propAccessedByNodeName = new Hashtable();
        				propAccessedByNodeName.put(APIConst.TAG_NODE_NAME, nodeName);
        				try {
        					nextFolder =  resourceTreeManagerImpl.addSubFolder(nextFolder, propAccessedByNodeName, "admin");
        				} catch (NodeExistsException nee) {
        					node = nextFolder.getChild(nodeName);
        					if (node.getNodeType() == Node.FOLDER) {
        						nextFolder = (Folder) node;
        					} else {
        						nextFolder = null;
        						break;
        					}
        				}
        			}
        			if (nextFolder != null && nextFolder != resourceTreeManagerImpl.getRoot()) {
        				ResourceToolkit.importResources(new File(resourceFile), nextFolder, true, false,
        						resourceTreeManagerImpl, "admin");
        			}
            	        
        			System.out.print(">");
        		}
        	}
    		// The carriage return moves the cursor back, so the completion message overwrites the
    		// line of ">" marks.
    		System.out.print("\r");
    		System.out.println("complete resources migration in realm: " + realmName + " successfully!");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
        htResourceManager.put(realmName, resourceTreeManagerImpl);
    }


    public void removeDataService(String realmName) {
        htDataService.remove(realmName);
    }

    /**
     * Leaves the data service registered and running; removeDataService is a separate call and
     * does not quit it.
     */
    public void removeManager(String realmName) {
        removeResourceManager(realmName);
        removeSecurityService(realmName);
        removeVersionService(realmName);
    }

    public void addDataService(String realmName, JRDataService dataService) {
        htDataService.put(realmName, dataService);
    }
}
