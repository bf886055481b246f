/*
 * Opens a "systables" database for one workspace tag and hands out the node, version, security,
 * dynamic, resource-map and completed-task tables built on it. init, called by the path
 * constructor or by the local-mode constructor, finds or creates the workspace and its database,
 * opens it, creates every table from it and may restore a backup named by system properties. Only
 * a fully successful init sets opened. quit closes the tables and compacts an HSQLDB store,
 * clearMem also drops references and closes the database and connector, and destroy additionally
 * unregisters the workspace from the saved configuration.
 */
package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTableImpl;
import jet.server.db.Connector;
import jet.server.db.VersionController;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.DynamicNodeTableImpl;
import jet.server.db.resource.FolderTableImpl;
import jet.server.db.resource.NodeTableImpl;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceMapTableImpl;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.db.resource.VersionNodeTableImpl;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.AclTableImpl;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.ExtendAclEntryTableImpl;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GUProfileTableImpl;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupProfileTableImpl;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.GroupTableImpl;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RGProfileTableImpl;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleProfileTableImpl;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.RoleTableImpl;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserProfileTableImpl;
import jet.server.db.security2.UserTable;
import jet.server.db.security2.UserTableImpl;
import jet.server.db.transfer.SystablesTransferHelp;
import jet.server.db.version.CatalogVersionTableImpl;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.db.version.ReportVersionTableImpl;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.intf.jrs.DataService;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.jrserver.JRCompletedTaskTable;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRDataService implements DataService {
    private NodeTableImpl nodeTable = null;
    private FolderTableImpl folderTable = null;
    private ResourceNodeTableImpl resourceNodeTable = null;
    private VersionNodeTableImpl versionNodeTable = null;
    private CompletedTaskTable completedTaskTable = null;
    private ResultVersionTable resultVersionTable = null;
    private VersionAmountLimitTable versionAmountLimitTable = null;
    private CompletedTable completedTable = null;
    private CatalogVersionTable catalogVersionTable = null;
    private ReportVersionTable reportVersionTable = null;
    private ResultVersionTableNew resultVersionTableNew = null;

    private UserTable userTable = null;
	private UserProfileTable userProfileTable = null;
	private RoleTable roleTable = null;
	private AclTable aclTable = null;
	private AclEntryTable aclEntryTable = null;
	private RoleProfileTable roleProfileTable = null;
	private GroupTable groupTable = null;
	private GroupProfileTable groupProfileTable = null;
	private RGProfileTable rgProfileTable = null;
	private GUProfileTable guProfileTable = null;
    private ExtendAclEntryTable extendAclEntryTable = null;
    private DynamicNodeTable dynamicNodeTable = null;
    private DynamicResultVersionTable dynamicResultVersionTable=null;

    private ResourceMapTable resourceMapTable=null;
	/**
	 * Set only at the end of init after every table was created; quit does nothing while it is
	 * false.
	 */
	private boolean opened = false;
    /**
     * In local mode this instance owns the CompletedTableImpl and may publish it; otherwise
     * setSchdulingService replaces completedTable with the object fetched from remoteHost and
     * instanceNumber.
     */
    private boolean localMode = false;
    private String remoteHost = null;
    private int instanceNumber;
    private Database database = null;
    /**
     * Obtained from the database after it is opened; shutdownHsqldb borrows a connection from it
     * and clearMem destroys it.
     */
    private Connector connector;
    /**
     * Holds the workspace tag given to init, not ServerEnv.propertiesPath; destroy uses it to look
     * the workspace up again.
     */
    private String propertiesPath = null; 


	public void publishResultToVersion(String uri,String name,String title,String _type,String depedence,Properties prop,String comment) throws RptServerException
	{
	}
    /**
     * Closes the tables while the database is still open. The completed table is closed only in
     * local mode, because otherwise completedTable may be the object obtained from
     * RemoteObjectFactory rather than one this class created.
     */
    public void quit() {
        if (opened) {
            if (localMode){
                ((CompletedTableImpl) completedTable).close();
            }
            folderTable.close();
            resourceNodeTable.close();
            versionNodeTable.close();
            nodeTable.close();
            aclTable.close();
     	    aclEntryTable.close();
     	    userTable.close();
     	    userProfileTable.close();
     	    roleTable.close();
           	roleProfileTable.close();
           	extendAclEntryTable.close();
            ((CatalogVersionTableImpl) catalogVersionTable).close();
            ((ReportVersionTableImpl) reportVersionTable).close();
            ((ResultVersionTableImpl) resultVersionTableNew).close();
            ((DynamicNodeTableImpl) dynamicNodeTable).close();
            ((DynamicResultVersionTableImpl) dynamicResultVersionTable).close();
            ((ResourceMapTableImpl)resourceMapTable).close();
            //shut down the database if it is HSQL
            shutdownHsqldb();
        }
    }

    public VersionAmountLimitTable getVersionAmountLimitTable() {
        return versionAmountLimitTable;
    }

    public CompletedTable getCompletedTable() {
        return completedTable;
    }

    public DynamicNodeTable getDynamicNodeTable() {
        return dynamicNodeTable;
    }

    public ResourceMapTable getResourceMapTable() {
        return resourceMapTable;
    }

    public RoleProfileTable getRoleProfileTable() {
        return roleProfileTable;
    }

    public AclEntryTable getAclEntryTable() {
        return aclEntryTable;
    }

	/**
	 * Asks the JDBC metadata for the product name and issues SHUTDOWN COMPACT only when it
	 * contains "HSQL", so other back ends are left running. SQL errors are logged, not rethrown,
	 * so quit still completes.
	 */
	private void shutdownHsqldb(){
		if (connector != null){
			try{
				Connection conn = connector.getConnection(10000L);
				Statement st = conn.createStatement();
				DatabaseMetaData metadata = conn.getMetaData();
				String productName = metadata.getDatabaseProductName();
				if (productName.indexOf("HSQL") != -1){
					st.execute("SHUTDOWN COMPACT");
				}
				st.close();
				conn.close();
			}catch(SQLException e){
				if (ServiceLogger.isLoggable(2, 3))
            		ServiceLogger.logError(e, 3);
			}
		}
	}
    public GUProfileTable getGUProfileTable() {
     	return guProfileTable;
     }

    
    /**
     * Changes only the mode fields. It does not open anything, but the values steer later calls to
     * quit and setSchdulingService.
     */
    public void setAdmin(boolean localMode, String remoteHost, int inst) {
        this.localMode = localMode;
        this.remoteHost = remoteHost;
        this.instanceNumber = inst;
    }
    /**
     * quit runs first so tables close before their database does. opened is then cleared so a
     * second quit is a no-op, and only after that are the database closed and the connector
     * destroyed.
     */
    public void clearMem() {
        quit();
        catalogVersionTable = null;
        reportVersionTable = null;
        resultVersionTableNew = null;
        resultVersionTable = null;
        versionAmountLimitTable = null;
        completedTaskTable = null;
        completedTable = null;
        dynamicNodeTable = null;
        dynamicResultVersionTable = null;
        resourceMapTable = null;
        opened = false;
        localMode = false;
        if (database != null){
            ((DatabaseImpl)database).close();
        }
        if (connector!=null){
            connector.destroy();
        }
    }
    public ResultVersionTableNew getResultVersionTableNew() {
        return resultVersionTableNew;
    }

    public FolderTableImpl getFolderTable() {
        return folderTable;
    }

    public ResourceNodeTableImpl getResourceNodeTable() {
        return resourceNodeTable;
    }

    public AclTable getAclTable() {
        return aclTable;
    }

    public UserProfileTable getUserProfileTable() {
    	return userProfileTable;
	}
    public GroupProfileTable getGroupProfileTable(){

        return groupProfileTable;
    }
    public ResultVersionTable getResultVersionTable() {
        return resultVersionTable;
    }

    /**
     * init is private, so an instance built this way never opens tables and quit does nothing.
     */
    public JRDataService() {
    }


    /**
     * Opens the workspace named by propertiesPath at once; an exception while creating the tables
     * is logged by init and propagates here.
     */
    public JRDataService(String propertiesPath)throws Exception {
        init(propertiesPath);
    }

    /**
     * Only local mode opens the database, keyed by the active realm. In remote mode the tables
     * stay null, and the completed table is obtained later in setSchdulingService.
     */
    public JRDataService(boolean localMode, String remoteHost, int inst) throws Exception{
        this.localMode = localMode;
        this.remoteHost = remoteHost;
        this.instanceNumber = inst;
        if (localMode) init(ServerEnv.getActiveRealm());
    }

    public CompletedTaskTable getCompletedTaskTable() {
        return completedTaskTable;
    }

	/**
	 * Order matters: quit closes the tables, then the database is detached from its workspace and
	 * the workspace from the manager. saveConfig persists that removal, and clearMem finally
	 * closes the database and connector. propertiesPath must have been set by init for the lookup.
	 */
	public void destroy() {
        quit();
        WorkspaceManager wsm = WorkspaceManager.getInstance();
        WorkspaceImpl wi = (WorkspaceImpl)wsm.workspaces(propertiesPath);
        wi.remove(database);
        wsm.remove(wi);
        wsm.saveConfig(); 

        clearMem();
	}

    public VersionController getVersionController(){
        return null;
    }

    public CatalogVersionTable getCatalogVersionTable() {
        return catalogVersionTable;
    }

    public ReportVersionTable getReportVersionTable() {
        return reportVersionTable;
    }

    public DynamicResultVersionTable getDynamicResultVersionTable() {
        return dynamicResultVersionTable;
    }
    public VersionNodeTableImpl getVersionNodeTable() {
        return versionNodeTable;
    }

    public NodeTableImpl getNodeTable() {
        return nodeTable;
    }
    public UserTable getUserTable(){
    	return userTable;
    }

    public GroupTable getGroupTable() {
        return groupTable;
    }
    /**
     * Builds a file-based HSQLDB database named systables for the workspace and appends it there;
     * the caller is responsible for saving the configuration.
     */
    private Database createDatabase(Workspace workspace) {
        DatabaseImpl database = new DatabaseImpl(workspace, "systables");

        database.setProperty("driver","org.hsqldb.jdbcDriver");
        database.setProperty("user","sa");
        database.setProperty("password","");

        StringBuffer sb = new StringBuffer();
        // With ServerEnv.propertiesPath "/srv/props/" and workspace "admin" this gives
        // "jdbc:hsqldb:/srv/props/systable.admin", one store per workspace next to the properties
        // files.
        sb.append("jdbc:hsqldb:").append(ServerEnv.propertiesPath).append("systable.").append(workspace.getName());
        database.setProperty("url",sb.substring(0));

        ((WorkspaceImpl) workspace).append(database);
        return database;
    }

	public ExtendAclEntryTable getExtendAclEntryTable() {
		return extendAclEntryTable;
	}

	/**
	 * Must follow init in local mode, which created the CompletedTableImpl being cast here. With a
	 * cluster license, local mode publishes its table as "CompletedTable" and other modes fetch
	 * that same name from remoteHost and instanceNumber. completedTaskTable then wraps whichever
	 * table results.
	 */
	public void setSchdulingService(JRSchedulingService schSer, JRResourceManager resMgr) throws Exception {
        if (localMode){
            ((CompletedTableImpl) completedTable).setHistoryDir(resMgr.getHistDir());
            ((CompletedTableImpl) completedTable).setSchedulingService(schSer);
        }
        if (ServerEnv.hasClusterLicense()){
            if (localMode){
                RemoteObjectFactory.register("CompletedTable", completedTable);
            }else{
                completedTable = (CompletedTable) RemoteObjectFactory.getRemoteObject(remoteHost, instanceNumber, "CompletedTable");
            }
        }
        completedTaskTable = new JRCompletedTaskTable(completedTable, resMgr);
    }
    
	/**
	 * tag names the workspace; the steps below find or create it, open its database, then build
	 * the tables in dependency order.
	 */
	private void init(String tag) throws Exception{
		propertiesPath = tag;
		// The HSQLDB URL built in createDatabase points into this directory, so it must exist
		// before the database is opened.
		File dir=new File(ServerEnv.propertiesPath);
        if (!dir.exists()) dir.mkdirs();
        Workspace workSpace = WorkspaceManager.getInstance().workspaces(tag);
        // A new workspace gets its database before it is appended and saved, so the saved
        // configuration already contains systables.
        if (workSpace==null) {
        	WorkspaceImpl workSpaceImpl =new WorkspaceImpl(tag);
        	database=createDatabase(workSpaceImpl);
            WorkspaceManager.getInstance().append(workSpaceImpl);
            WorkspaceManager.getInstance().saveConfig();
        }else{
            // An existing workspace without systables gets one added, and the configuration is
            // saved again.
            database = workSpace.databases("systables");
            if (database==null){
                database = createDatabase(workSpace);
                WorkspaceManager.getInstance().saveConfig();
            }
        }
        // The transfer helper is attached before open and before the restore below, which goes
        // through the same database.
        if (database instanceof DatabaseImpl) {
            ((DatabaseImpl) database).setTransferHelp(new SystablesTransferHelp());
        }
        try{
	        ((DatabaseImpl) database).open();
		}catch(java.sql.SQLException e){e.printStackTrace();}
        
        // The connector is fetched after open, because shutdownHsqldb and clearMem depend on it.
        connector = ((DatabaseImpl) database).getConnector();
        try {
			// The node table is created first because the folder, resource and version node tables
			// take it as a constructor argument.
			nodeTable=NodeTableImpl.newInstance(database);
			folderTable= FolderTableImpl.newInstance(database,nodeTable);
			resourceNodeTable=ResourceNodeTableImpl.newInstance(database,nodeTable);
			versionNodeTable=VersionNodeTableImpl.newInstance(database,nodeTable);
            catalogVersionTable = CatalogVersionTableImpl.newInstance(database);
            reportVersionTable = ReportVersionTableImpl.newInstance(database);
            resultVersionTableNew = ResultVersionTableImpl.newInstance(database);
            dynamicNodeTable = DynamicNodeTableImpl.newInstance(database);
            dynamicResultVersionTable = DynamicResultVersionTableImpl.newInstance(database);
            resourceMapTable= ResourceMapTableImpl.newInstance(database);
	        userTable=UserTableImpl.newInstance(database);
			userProfileTable = UserProfileTableImpl.newInstance(database);
			roleTable= RoleTableImpl.newInstance(database);
			aclTable= AclTableImpl.newInstance(database);
			aclEntryTable=AclEntryTableImpl.newInstance(database);
			roleProfileTable = RoleProfileTableImpl.newInstance(database);
			groupTable=GroupTableImpl.newInstance(database);
			groupProfileTable = GroupProfileTableImpl.newInstance(database);
			rgProfileTable = RGProfileTableImpl.newInstance(database);
			guProfileTable=GUProfileTableImpl.newInstance(database);

            extendAclEntryTable=ExtendAclEntryTableImpl.newInstance(database);

            completedTable = CompletedTableImpl.newInstance(database);
            // A restore applies only to the active realm and only when restore.systables names a
            // non-blank backup. An optional restore-type is copied onto the database first.
            if (tag.equalsIgnoreCase(ServerEnv.getActiveRealm())){
                String systablesBackup = System.getProperty("restore.systables");
                if (systablesBackup != null && systablesBackup.trim().length() > 0) {
                    String restore = System.getProperty("restore-type");
                    if (restore != null){
                        database.setProperty("restore-type", restore);
                    }
                    try{
                        database.restore(systablesBackup);
                    }catch(SQLException ae){
                        ae.printStackTrace();
                    }catch(IOException ioe){
                        ioe.printStackTrace();
                    }
                    // The property is removed after one attempt, so a later init for any realm
                    // does not restore again.
                    System.getProperties().remove("restore.systables");
                }
            }

            // Reached only when no table creation failed. On an exception opened stays false, so
            // quit will not touch partly created tables; the exception is logged and rethrown.
            opened = true;
            ServiceLogger.logDebug("DB ["+tag+":"+"systables] is opened", 3);
		}catch(Exception e){
            ServiceLogger.logError(e);
			throw e;
		}
	}

    public RoleTable getRoleTable(){
    	return roleTable;
    }

	public RGProfileTable getRGProfileTable() {
		return rgProfileTable;
	}
}
