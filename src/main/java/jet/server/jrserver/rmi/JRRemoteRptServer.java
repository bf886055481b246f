/*
 * Exposes a local RptServer to RMI clients by forwarding nearly every call to the RptServer handed
 * to the constructor. Calls that return a sub-service wrap the local object in a JR-prefixed
 * remote adapter. Most of these adapters are built on the first request and cached in a field,
 * while the report-info and on-demand getters build a new wrapper on every call. The two setters
 * work the other way: they wrap a remote manager supplied by the client in a local adapter before
 * handing it to the wrapped server. A few methods answer from static environment values or fixed
 * constants instead of the wrapped server.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.cs.CSUtil;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.ServerEnv;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.admin.AdminService;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.RemoteCompletedTaskTable;
import jet.server.api.rmi.RemoteLargeReportManager;
import jet.server.api.rmi.RemoteOndemandReportManager;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteResultVersionTable;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.api.rmi.RemoteTempResultOwnerManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.intf.jrs.RemoteDHtmlAPI;
import jet.server.intf.jrs.RemoteHelpAPI;
import jet.server.jrrmisvr.JRTempResultOwnerManager;
import jet.server.jrrmisvr.JRUserSessionManager;
import jet.server.jrserver.JRWebPageOptions;
import jet.server.jrserver.rmi.cluster.JRRemoteClusterService;

/**
 * Because it extends UnicastRemoteObject, each instance is exported to the RMI runtime when
 * constructed, so clients hold a stub for it rather than a serialized copy.
 */
public class JRRemoteRptServer extends UnicastRemoteObject implements RemoteRptServer{
	/**
	 * The local server that every delegating method calls. Only the constructor assigns it, so a
	 * null argument there makes each delegating call fail with NullPointerException.
	 */
	private RptServer rptServer = null;
	public String[] getScriptsList()throws RemoteException{
		return this.rptServer.getScriptsList();
	}

	/**
	 * Wraps the client's remote manager in a JRTempResultOwnerManager so the wrapped server can
	 * use it through its local interface. The tempResultOwnerManager field is not touched here, so
	 * a wrapper already cached by getTempResultOwnerManager keeps pointing at whatever manager the
	 * server returned when that wrapper was built.
	 */
	public void setTempResultOwnerManager(RemoteTempResultOwnerManager resultOwnerManager) throws RemoteException
	{
		this.rptServer.setTempResultOwnerManager( new JRTempResultOwnerManager( resultOwnerManager ));
	}
	
	public void setJDBCConnection(String userID, String catalog, String jdbcURL, String dbUser, String dbPassword, String jdbcDriver)throws RemoteException, RptServerException{
		this.rptServer.setJDBCConnection(userID, catalog, jdbcURL, dbUser, dbPassword, jdbcDriver);
	}
	public boolean isScriptFileExist(String scriptFileName)throws RemoteException{
		return this.rptServer.isScriptFileExist(scriptFileName);
	}
	public String runReport(String userName, String catalogName, String reportName, Properties properties)throws RemoteException, RptServerException, TooManyReportsException{
		return this.rptServer.runReport(userName, catalogName, reportName, properties);
	}
	public String runReportNotWaitResult(String userName, String catalogName, String reportName, Properties properties)throws RemoteException, RptServerException, TooManyReportsException{
		return this.rptServer.runReportNotWaitResult(userName, catalogName, reportName, properties);
	}
	public boolean isTempResultReady(String tempResultName)throws RemoteException, RptServerException{
		return this.rptServer.isTempResultReady(tempResultName);
	}
	public String waitTempResultReady(String tempResultName)throws RemoteException, InterruptedException{
		return this.rptServer.waitTempResultReady(tempResultName);
	}
	public String getFilenames(String pipelineName,int pageNumber)throws RemoteException{
		return this.rptServer.getFilenames(pipelineName,pageNumber);
	}
	public ExportedFileList exportResult(String userID, String resultFile, Properties params)throws RemoteException, RptServerException{
		return this.rptServer.exportResult(userID, resultFile, params);
	}
	public String runTask(String userID, Properties runParams) throws RemoteException, RptServerException{
		return this.rptServer.runTask(userID, runParams);
	}
	public boolean isRunningQueue()throws RemoteException{
		return this.rptServer.isRunningQueue();
	}
	public boolean isStarted()throws RemoteException{
		return true;
	}
	public ServerEnv getServerEnv()throws RemoteException{
		return this.rptServer.getServerEnv();
	}
	public void dumpEnginesInfo(){
		this.rptServer.dumpEnginesInfo();
	}
	public long runTestReport(Properties runParams)throws RemoteException, RptServerException{
		return this.rptServer.runTestReport(runParams);
	}
	public void setRefreshed(String pipelineName,boolean IsRefresh)throws RemoteException{
		this.rptServer.setRefreshed(pipelineName,IsRefresh);
	}
	public boolean canAutoRefresh(String pipelineName)throws RemoteException{
		return this.rptServer.canAutoRefresh(pipelineName);
	}
	/**
	 * Reads the static jet.server.ServerEnv rather than asking the wrapped server. The name is
	 * fully qualified because the import of jet.server.api.ServerEnv already claims the simple
	 * name.
	 */
	public String  getDynamicClassDir()throws RemoteException{
		return jet.server.ServerEnv.getDynamicClassDir();
	}
	public void shutdown()throws RemoteException{
		this.rptServer.shutdown();
	}
	public Vector getPrinters()throws RemoteException{
		return this.rptServer.getPrinters();
	}
	public String getHomePath()throws RemoteException{
		String homePath = Env.homePath; 
		// Guarantees a trailing separator so callers can append a file name directly. For example,
		// if CSUtil.fileSep is "/", then "/opt/jr" becomes "/opt/jr/" and "/opt/jr/" is returned
		// unchanged. A null Env.homePath is returned as null.
		if (homePath != null && !homePath.endsWith(CSUtil.fileSep))
		{
			homePath = homePath + CSUtil.fileSep;
		}
		return homePath;
	}
	public MonitorService getMonitorService()throws RemoteException{
		return null;
	}
	public boolean isHtmlPipeLine(String pipelineName)throws RemoteException{
		return this.rptServer.isHtmlPipeLine(pipelineName);
	}
	public AdminService getAdminService()throws RemoteException{
		return null;
	}
	public ClusterMonitor getClusterMonitor()throws RemoteException{
		return null;
	}


	/**
	 * Returns a fixed constant; the wrapped server is not consulted.
	 */
	public int getBuildNumber()   throws RemoteException
	{
		return 732;
	}


	public Vector getActiveTasks() throws RemoteException
	{
		return this.rptServer.getActiveTasks();
	}


	public Vector getActiveTasksByUser(String userName) throws RemoteException {
		return this.rptServer.getActiveTasksByUser(userName);
	}


	/**
	 * Caches one remote adapter per kind of sub-service. Each is filled on the first call to its
	 * getter and reused afterwards, so repeated requests hand clients the same remote object
	 * instead of a new one.
	 */
	private RemoteResourceManager resourceManager = null;
	private RemoteTempResultOwnerManager tempResultOwnerManager = null;
	private RemoteLargeReportManager largeReportManager = null;
	private RemoteUserSessionManager userSessionManager = null;
	private RemoteResultVersionTable resultVersionTable = null;
	private RemoteCompletedTaskTable completedTaskTable = null;
	private RemoteVersionAmountLimitTable versionAmountLimitTable = null;
	private RemoteClusterService clusterService = null;
	private RemoteUserPreferenceManager userPreferenceManager = null;
	/**
	 * Kept apart from userPreferenceManager even though both have type
	 * RemoteUserPreferenceManager, because the DHTML getter wraps a different manager from the
	 * wrapped server with a different adapter class.
	 */
	private RemoteUserPreferenceManager userDHTMLPreferenceManager =  null;
	
	
	private RemoteDHtmlAPI simpleDHtmlApi = null;
	
	private RemoteHelpAPI helpApi = null;
	

	/**
	 * Built on the first call from the wrapped server's manager; later calls return the field even
	 * if setTempResultOwnerManager has run since.
	 */
	public RemoteTempResultOwnerManager getTempResultOwnerManager()throws RemoteException
	{ 
		if( tempResultOwnerManager == null )
		{
			tempResultOwnerManager = new JRRemoteTempResultOwnerManager( 
				rptServer.getTempResultOwnerManager() );
		}
		return tempResultOwnerManager;

	}


	/**
	 * Not cached, because the result varies with user, catalog and report; each call builds a new
	 * JRRemoteReportInfo around the server's answer.
	 */
	public RemoteReportInfo getReportInfo(String user, String catalog,String report) throws RemoteException
	{
		return new JRRemoteReportInfo(rptServer.getReportInfo(user, catalog,report));
	}


	/**
	 * Same path as the three-argument form, but passes explicit catalog and report version numbers
	 * through to the wrapped server.
	 */
	public RemoteReportInfo getReportInfo(String user, String catalog, int catalogVersion,
			String report, int reportVersion) throws RemoteException 
	{
		return new JRRemoteReportInfo(rptServer.getReportInfo(user, catalog,catalogVersion,report, reportVersion));
	}


	public boolean saveScriptToFile(String script, String scriptName) throws RemoteException
	{
		return rptServer.saveScriptToFile(script, scriptName);
	}


	public String loadScriptFromFile(String fileName) throws RemoteException {
		return rptServer.loadScriptFromFile(fileName);
	}


	/**
	 * Unlike most sub-service getters, this builds a new JRRemoteOndemandReportManager on every
	 * call rather than caching one.
	 */
	public RemoteOndemandReportManager getOndemandReportManager() throws RemoteException {
		return new JRRemoteOndemandReportManager(rptServer.getOndemandReportManager());
	}


	public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException 
	{
		 if( userPreferenceManager == null )
		 {
			 userPreferenceManager = new JRRemoteUserPreferenceManager( 
				rptServer.getUserPreferenceManager() );
		 }
		 return userPreferenceManager;
			
	}


	/**
	 * The implicit super() call to UnicastRemoteObject exports this object, which is why the
	 * constructor declares RemoteException.
	 */
	public JRRemoteRptServer(RptServer r) throws RemoteException
	{
		rptServer = r;
	}
	public String runReportWithTimeouts(String userName, String catalogName,
			String reportName, Properties properties, long timeOut)
			throws RemoteException, RptServerException,
			TooManyReportsException {
		return rptServer.runReportWithTimeouts(userName, catalogName, reportName, properties, timeOut);
	}


	public Hashtable getMediaTray() throws RemoteException {
		return rptServer.getMediaTray();
	}

	public RemoteLargeReportManager getLargeReportManager() throws RemoteException {
		if( this.largeReportManager == null )
		{
			this.largeReportManager = new JRRemoteLargeReportManager( rptServer.getLargeReportManager() );
		}
		
		return this.largeReportManager;
	}

	/**
	 * Returns a new JRWebPageOptions on each call, built without the wrapped server.
	 */
	public WebPageOptions getWebPageOptions() throws RemoteException {
		return new JRWebPageOptions();
	}

	public boolean stopActiveTaskByUser(String taskID, String userName)throws RemoteException {
		return rptServer.stopActiveTaskByUser(taskID, userName);
	}

	public void setUserSessionManager(
			RemoteUserSessionManager userSessionManager) throws RemoteException {
		// The parameter shadows the field of the same name, so this passes the client's manager to
		// the server and leaves the cached getUserSessionManager wrapper as it was.
		this.rptServer.setUserSessionManager( new JRUserSessionManager( userSessionManager ));
	}

	public RemoteUserSessionManager getUserSessionManager()
			throws RemoteException {
		if( userSessionManager == null )
		{
			userSessionManager = new JRRemoteUserSessionManager(rptServer.getUserSessionManager());
		}
		
		return userSessionManager;
	}

	public RemoteCompletedTaskTable getCompletedTaskTable()
			throws RemoteException {

		if( this.completedTaskTable == null )
		{
			this.completedTaskTable = new JRRemoteCompletedTaskTable( rptServer.getCompletedTaskTable());
		}
		
		return this.completedTaskTable;
	}

	public RemoteResultVersionTable getResultVersionTable()
			throws RemoteException {

		if( this.resultVersionTable == null )
		{
			this.resultVersionTable = new JRRemoteResultVersionTable( this.rptServer.getResultVersionTable());
		}
		
		return this.resultVersionTable;		
	}


	public RemoteVersionAmountLimitTable getVersionAmountLimitTable()
			throws RemoteException {
				
		if( this.versionAmountLimitTable == null )
		{
			this.versionAmountLimitTable = new JRRemoteVersionAmountLimitTable(rptServer.getVersionAmountLimitTable());
		}
		return this.versionAmountLimitTable;
	}

	public RemoteClusterService getClusterService() throws RemoteException {
		
		if( this.clusterService == null )
		{
			this.clusterService = new JRRemoteClusterService( rptServer.getClusterService());
		}
		
		return this.clusterService;
	}

	public boolean isClusterEnable() throws RemoteException {
		return rptServer.isClusterEnable();
	}

	public RemoteResourceManager getResourceManager() throws RemoteException {
		if( this.resourceManager == null )
		{
			this.resourceManager = new JRRemoteResourceManager( rptServer.getResourceManager());
		}
		
		return this.resourceManager;
	}

	public RemoteDHtmlAPI getSimpleDHtmlService()  throws RemoteException 
	{
		if( this.simpleDHtmlApi == null )
		{
			this.simpleDHtmlApi = new JRRemoteDHtmlAPI(  rptServer.getSimpleDHtmlService() );

		}
		return this.simpleDHtmlApi;
	}

	public void delScriptFile(String scriptName) throws RemoteException {
		this.rptServer.delScriptFile(scriptName);		
	}


	
    /**
     * The scheduling calls from here on pass their arguments and results straight through; this
     * class performs no checks of its own on names, users or rows.
     */
    public String submitScheduledTask(String userID, Properties params) throws RemoteException, RptServerException
    {
    	return this.rptServer.submitScheduledTask(userID,params);
    }
    public boolean removeScheduledTask(String name) throws RemoteException
    {
    	return this.rptServer.removeScheduledTask(name);
    }
    public Vector getScheduledTasks() throws RemoteException
    {
    	return this.rptServer.getScheduledTasks();
    }
    public Vector getScheduledTasksByUser(String user) throws RemoteException
    {
    	return this.rptServer.getScheduledTasksByUser(user);
    }
    
    public Properties getScheduledTask(String name) throws RemoteException
    {
    	return this.rptServer.getScheduledTask(name);
    }
    public boolean enableScheduledTask(String name) throws RemoteException
    {
    	return this.rptServer.enableScheduledTask(name);
    }
    public boolean disableScheduledTask(String name) throws RemoteException
    {
    	return this.rptServer.disableScheduledTask(name);
    }
    public boolean stopActiveTask(String name) throws RemoteException
    {
    	return this.rptServer.stopActiveTask(name);
    }
    
    public String exportResultToOneFormat( String userID, String resultFile, Properties params ) 
    														throws RemoteException, RptServerException
    {
    	return this.rptServer.exportResultToOneFormat( userID, resultFile, params );
    }
    public void publishResultToVersion( String name, Properties params ) throws RemoteException, RptServerException
    {
    	this.rptServer.publishResultToVersion( name, params );
    }	

	/**
	 * The row-array methods below hand the client's selection array to the wrapped server
	 * unchanged and return its String reply as is.
	 */
	public String deleteSchedules(String[] seletedRows, String user)
			throws RemoteException {
		return this.rptServer.deleteSchedules( seletedRows, user );
	}

	public String enableSchedules(String[] seletedRows, String user)
			throws RemoteException {
		return this.rptServer.enableSchedules( seletedRows, user );
	}

	public String disableSchedules(String[] seletedRows, String user)
			throws RemoteException {
		return this.rptServer.disableSchedules( seletedRows, user );
	}

	public String saveScheduledToFile(String[] seletedRows, String fileName, boolean overwrite)
			throws RemoteException {
		return this.rptServer.saveScheduledToFile( seletedRows, fileName, overwrite );
	}

	public String loadScheduledFromFile(String fileName) throws RemoteException {
		return this.rptServer.loadScheduledFromFile( fileName );
	}

	public String copySchedules(String[] seletedRows, String user)
			throws RemoteException {
		return this.rptServer.copySchedules( seletedRows, user );
	}



	public String saveScheduledToScriptFile(String[] seletedRows)
			throws RemoteException {
		return this.rptServer.saveScheduledToScriptFile( seletedRows );
	}


	/**
	 * Wraps the server's DHTML preference manager in JRRemoteUserDHTMLPreferenceManager, not the
	 * adapter getUserPreferenceManager uses, and caches it in its own field.
	 */
	public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException {
		
		if( userDHTMLPreferenceManager == null )
		{
			userDHTMLPreferenceManager = new JRRemoteUserDHTMLPreferenceManager(rptServer.getUserDHTMLPreferenceManager());
		}
		return userDHTMLPreferenceManager;
	}


	public RemoteHelpAPI getHelpService() throws RemoteException 
	{
		if( this.helpApi == null )
		{
			this.helpApi = new JRRemoteHelpAPI( rptServer.getHelpService() );

		}
		return this.helpApi;
	}

}
