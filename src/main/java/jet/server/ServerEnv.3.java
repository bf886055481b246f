package jet.server;

import guitools.toolkit.JDebug;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.jetc.util.JetCManager;
import jet.server.api.ResourceManager;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.db.core.ConnectorManager;
import jet.server.event.publisher.PublishService;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.PredefinedServerList;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.util.EnginePerformance;

public class ServerEnv extends ReportEnv
{
	public static String ID_SERVER = "$HttpServer$";

	public static String ID_ADMINSERVER = "$HttpAdminServer$";

	private static PredefinedServerList getBoolean = null;
	
    public static JRClusterService clusterServ = null;

	/** 共享的临时目录*/
	static public String tempPath = null;
	
	/** 企业服务器所有缓存部分的实体 */
	static public EnginePerformance enginePerform = null;

    private static int WARNING = 60;
	private static int buildResourceAndSecurity = 2;

	private static int cache = 2;
	private static int cacheLoadedCatalogs = 20;
	private static boolean clearMem = false;

	/** 默认公共目录名 */
	private static String createInstance = null;
	private static String createNewFile = "/webreporting";
	private static String delete = "/dhtmljsp";

	private static boolean encode = true;
	private static boolean endsWith = false;

	private static ExProperties exists;
	private static boolean exit =false;
	private static boolean get = false;
	/** 是否为集群管理服务器 */
	private static boolean getActiveRMIPort = true;
	/** 是否为集群备份服务器 */
	private static boolean getActiveRealm = false;
	private static String getAdminMember = null;
	private static String getAllByName = null;
	private static String getAllMembers = null;
	private static String getBackupPriority = null;

	private static boolean getCachedCatNames = false;
	
	private static boolean getCachedRptNames =false;

	private static InetAddress[] getCanonicalPath = null;

	public static ResourceManager resourceManager = null;

    public static JRBackupService backupService = null;
	public static String adminRealm =null;
	private Hashtable getCatalogsToBePreloaded =new Hashtable();

	private static Vector getClusterAdminHost =new Vector();	
	private static int getClusterAdminRMIPort;


	/**
	 * Normalizes the cluster properties in place and derives the admin and backup roles and
	 * addresses. Invalid booleans and ports are rewritten with their defaults, so later readers of
	 * these keys see valid values.
	 */
	private static void ID_ADMINSERVER() {
		String tmpProp = System.getProperty("jrs.admin.server");

		String clusterAdminS4Prop = exists.getProperty("cluster.server.admin");
		String clusterAdminS4 = "true";
		if (clusterAdminS4Prop != null) {
			clusterAdminS4 = clusterAdminS4Prop.trim();
			if (!(clusterAdminS4.equalsIgnoreCase("true") || clusterAdminS4.equalsIgnoreCase("false"))) {
				exists.setProperty("cluster.server.admin", "true");
			}
		} else {
			exists.setProperty("cluster.server.admin", "true");
		}
		// This is read after the normalization above, so the flag comes from a value already
		// forced to "true" or "false".
		boolean bClusterAdminS4 = exists.getProperty("cluster.server.admin", true);

		String clusterStartBackupServerS4Prop = exists.getProperty("cluster.server.backup");
		if (clusterStartBackupServerS4Prop != null) {
			String clusterStartBackupServerS4 = clusterStartBackupServerS4Prop.trim();
				if (!(clusterStartBackupServerS4.equalsIgnoreCase("true") || clusterStartBackupServerS4.equalsIgnoreCase("false"))) {
					exists.setProperty("cluster.server.backup", "false");
			}
		} else {
			exists.setProperty("cluster.server.backup", "false");
		}

		boolean bStartBackupServerS4 = exists.getProperty("cluster.server.backup", false);
		if (clusterAdminS4.equalsIgnoreCase("true")) {
			WARNING("server.rmi.host", "server.rmi.port", true);
		} else {
			WARNING("server.rmi.host", "server.rmi.port", false);
			WARNING("cluster.admin.rmi.host", "cluster.admin.rmi.port", true);
		}

		String clusterAdminRmiHost = exists.getProperty("cluster.admin.rmi.host");
		String clusterAdminRmiPort = exists.getProperty("cluster.admin.rmi.port");

		// The local RMI port defaults to 1129 on the admin server and 1130 elsewhere. A value that
		// is missing or not a number is replaced and written back into the properties.
		String clusterLoaclRmiPort = exists.getProperty("server.rmi.port");
		if (clusterLoaclRmiPort != null) {
			try {
				Integer.parseInt(clusterLoaclRmiPort);
			} catch (NumberFormatException e) {
				if (clusterAdminS4.equalsIgnoreCase("true")) {
					clusterLoaclRmiPort = String.valueOf(1129);
				} else {
					clusterLoaclRmiPort = String.valueOf(1130);
				}
				exists.setProperty("server.rmi.port", clusterLoaclRmiPort);
			}
		} else {
			if (clusterAdminS4.equalsIgnoreCase("true")) {
				clusterLoaclRmiPort = String.valueOf(1129);
			} else {
				clusterLoaclRmiPort = String.valueOf(1130);
			}
			exists.setProperty("server.rmi.port", clusterLoaclRmiPort);
		}
		// This holds the local RMI port, and it is logged below as cluster.local.rmi.port.
		getBackupPriority = exists.getProperty("server.rmi.port");

		String serverRmiServerFixedPort = exists.getProperty("server.rmiserver.fixed_port");
		if (serverRmiServerFixedPort != null) {
			try {
				Integer.parseInt(serverRmiServerFixedPort);
			} catch (NumberFormatException e) {
				// A non-numeric fixed port is reset to 0. A missing one is set to 0 as well.
				exists.setProperty("server.rmiserver.fixed_port", "0");
			}
		} else {
			exists.setProperty("server.rmiserver.fixed_port", 0);
		}

		// Missing or non-boolean values default to sending concurrent reports ("true") and to not
		// updating them immediately ("false").
		String sendConByThread = exists.getProperty("cluster.send_concurrent_reports");
		if (sendConByThread != null) {
			String tmp = sendConByThread.trim();
			if (!(tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("false"))) {
				exists.setProperty("cluster.send_concurrent_reports", "true");
			}
		} else {
			exists.setProperty("cluster.send_concurrent_reports", "true");
		}

		String sendConImmediately = exists.getProperty("cluster.update_concurrent_reports_immediately");
		if (sendConImmediately != null) {
			String tmp = sendConImmediately.trim();
			if (!(tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("false"))) {
				exists.setProperty("cluster.update_concurrent_reports_immediately", "false");
			}
		} else {
			exists.setProperty("cluster.update_concurrent_reports_immediately", "false");
		}


		// The jrs.admin.server system property overrides the cluster admin host and port taken
		// from the properties. "8000" means localhost:8000, "host" means host:1129, "host:port" is
		// split at the first colon, and an empty host or port falls back to localhost or 1129. Any
		// value that will not resolve or parse throws and stops startup.
		if (tmpProp != null && tmpProp.trim().length() != 0) {
			String ownHost = null;
			String ownPort = null;
			int index = tmpProp.indexOf(":");
			if (index == -1) {
				// only port specified?
				try {
					Integer.parseInt(tmpProp);
					ownHost = "localhost";
					ownPort = tmpProp;
				} catch (NumberFormatException e) {
					// only host specified, so resolve it to check and use the default port.
					try {
						InetAddress.getByName(tmpProp);
						ownHost = tmpProp;
						ownPort = String.valueOf(1129);
					} catch (UnknownHostException ue) {
						throw new RuntimeException("Illegal parameter jrs.admin.server value \"" + tmpProp + "\", cant start JREntServer!");
					}
				}
			} else {
				ownHost = tmpProp.substring(0, index);
				ownPort = tmpProp.substring(index + 1);
			}

			if (ownHost.length() != 0) {
				try {
					InetAddress.getByName(ownHost);
				} catch (UnknownHostException ue) {
					throw new RuntimeException("Illegal parameter \"adminhost\" value \"" + tmpProp + "\", cant start JREntServer!");
				}
			} else {
				ownHost = "localhost";
			}

			if (ownPort.trim().length() != 0) {
				try {
					Integer.parseInt(ownPort);
				} catch (NumberFormatException e) {
					throw new RuntimeException("Illegal parameter \"adminrmiport\" value \"" + tmpProp + "\", cant start JREntServer!");
				}
			} else {
				ownPort = String.valueOf(1129);
			}

			getAllByName = ownHost;
			getAllMembers = ownPort;

			// A server given jrs.admin.server is never the cluster admin. If the properties still
			// say admin, the local port becomes cluster.admin.rmi.port and the backup role follows
			// binPath().
			getActiveRMIPort = false;
			if (bClusterAdminS4) {
				getBackupPriority = clusterAdminRmiPort;
				if (binPath()) {
					getActiveRealm = true;
				}else {
					getActiveRealm = false;
				}
			}
		} else {

			getAllByName =clusterAdminRmiHost;
			getAllMembers =clusterAdminRmiPort;

			getActiveRMIPort =bClusterAdminS4;
			getActiveRealm =bStartBackupServerS4 ;

			if (getActiveRMIPort) {
				adminRealm();
			}
			
			// A non-admin server only keeps the backup role while binPath() holds; otherwise the
			// backup request is dropped.
			if (getActiveRMIPort == false && getActiveRealm == true && binPath() == false) {
				getActiveRealm =false;
			} 
		}
		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("Check properties for cluster, isRestart=" + get + ", cluster.server.admin=" + getActiveRMIPort + ", cluster.server.backup=" + getActiveRealm + ", cluster.admin.host=" + getAllByName + ", cluster.admin.rmi.port=" + getAllMembers + ", cluster.local.rmi.host=" + getAdminMember + ", cluster.local.rmi.port=" + getBackupPriority);
		}
	}


	public static boolean isUseNewRealmName() {
		return exists.getProperty("web.ie.login.use_new_realm_name", false); 
	}

	/**
	 * 获得默认公共目录名
	 */
	public static String getDefaultPublicCatalog() {
		return createInstance;
	}

	/**
	 * Returns the local IP address as text, not a host name, and falls back to "localhost" if the
	 * lookup fails.
	 */
	public static String getLocalHostName() {
		String publicServer = null;
		try {
			publicServer = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ue) {
			ue.printStackTrace();
		}
		if (publicServer == null) {
			publicServer = "localhost";
		}
		return publicServer;
	}
	
	public static boolean isUseOldForwardMethod()
	{
		return exists.getProperty("httpserver.use_old_forward_method", false); 
	}

	public static void reloadServEnv() throws Exception {
		// The properties are emptied before reloading, so keys absent from the new source do not
		// survive.
		exit =false;
		exists.clear(); 
		cacheLoadedCatalogs();		
	}

	public static boolean getClusterBackupServerInEnv() {
		return exists.getProperty("cluster.server.backup", false);
	}


	public static int getSessionTimeout() {
		return exists.getProperty("server.session.timeout", 1800);
	}
	
	public static int getTimeout() {
		return exists.getProperty("httpserver.timeout",500);
	}

	public static int getShutdownTimeout(){
		return exists.getProperty("httpserver.shutdown.timeout",0);
	}

	/**
	 * 清除Envserver相关的内容
	 */
	public static void clearMem()
	{
		PublishService publishService = PublishService.getInstance();
		if(publishService!=null)
		{
			publishService.destroy();			
		}
		
		ProfilingServiceImpl profilingService = ProfilingServiceImpl.getInstance();
		if(profilingService != null)
		{
			profilingService.destroy();
		}
        
        if (clusterServ !=null) {
			clusterServ.clearMem();
			clusterServ =null;
        }
		
		resourceManager = null;
        backupService = null;
        getBoolean = null;

		RemoteObjectFactory.quit();

		Vector reportNames = enginePerform.getCachedRptNames();
		enginePerform.uncacheReports(reportNames);
		Vector catNames = enginePerform.getCachedCatNames();
		enginePerform.uncacheCatalogs(catNames);
		ConnectorManager.destroy();
		exit = false;
		getCachedCatNames =false;
		endsWith = false;
	}

	public static boolean getToExcel() {
		return exists.getProperty("web.page.option.to_excel", true);
	}

	public static int getMonitorNumberSaveReport() {
		return buildResourceAndSecurity;
	}


	public static int getTimeoutsCheckCycle() {
		return exists.getProperty("task.duration.check_cycle", 30);
	}

	public static void cache(ExProperties props) {
		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Enter ... " + getCachedRptNames);
		}
		// Runs at most once. The flag is set before any work, so a failure part way through is not
		// retried, and clearMem() does not reset it.
		if (getCachedRptNames) {
			return;
		}
		getCachedRptNames =true;

		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.check @ Before new JetCManager");
		}
		enginePerform = new JetCManager();
		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.check @ After new JetCManager");
		}
		int catSize = props.getProperty("performance.catpoolsize", 10);
		JDebug.INFO("catalog cache size = " + catSize);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ catalog cache size = " + catSize, 3);
		}		
		enginePerform.setCatCacheSize(catSize);
		
		boolean cacheCat = props.getProperty("performance.cachecat", true);
		JDebug.INFO("cache catalog loaded..." + cacheCat);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ cache catalog loaded..." + cacheCat, 3);
		}		
		enginePerform.cacheLoadedCatalogs(cacheCat);
		
		int rptSize = props.getProperty("performance.rptpoolsize", 10);
		JDebug.INFO("report cache size..." + rptSize);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ report cache size..." + rptSize, 3);
		}		
		enginePerform.setRptCacheSize(rptSize);

		boolean cacheRpt = props.getProperty("performance.cacherpt", true);
		JDebug.INFO("cache report loaded..." + cacheRpt);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ cache report loaded..." + cacheRpt, 3);
		}		
		enginePerform.cacheLoadedReports(cacheRpt);

		boolean loadCatCls = props.getProperty("performance.preloadcatcls", true);
		JDebug.INFO("Cache CATALOG used classes..." + loadCatCls);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache CATALOG used classes..." + loadCatCls, 3);
		}
		if (loadCatCls) {
			System.out.println("Loading catalog referred java classes...");
			enginePerform.cacheCatalogRefClass();
		}

		boolean loadRptCls = props.getProperty("performance.preloadrptcls", true);
		JDebug.INFO("Cache REPORT used classes..." + loadRptCls);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache REPORT used classes..." + loadRptCls, 3);
		}		
		if (loadRptCls) {
			System.out.println("Loading report referred java classes...");
			enginePerform.cacheReportRefClass();
		}

		boolean loadEngineCls = props.getProperty("performance.preloadenginecls", true);
		JDebug.INFO("Cache ENGINE used classes..." + loadEngineCls);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache ENGINE used classes..." + loadEngineCls, 3);
		}		
		if (loadEngineCls) {
			System.out.println("Loading engine referred java classes...");
			enginePerform.cacheEngineRefClass();
		}

		boolean loadFont = props.getProperty("performance.loadfont", true);
		JDebug.INFO("Cache fonts..." + loadFont);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache fonts..." + loadFont, 3);
		}		
		if (loadFont) {
			System.out.println("Loading fonts...");
			enginePerform.loadFonts();
		}

		Vector preCats = getCatalogsToBePreloaded(props);
		int count = (preCats == null ? 0 : preCats.size());
		// Preloaded names beyond the pool size are dropped from the end of the list. For example,
		// a pool of 10 with 13 names drops the last 3, which are logged comma-separated in reverse
		// order.
		int uncCount = count - catSize;
		StringBuffer buf = new StringBuffer();
		JDebug.INFO("Catalogs to be cached..." + preCats);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache fonts..." + loadFont, 3);
		}		
		// drop the catalogs beyond the cache size from the end of the list
		while (uncCount > 0) {
			Object obj = preCats.elementAt(count - 1);
			preCats.removeElement(obj);
			buf.append((String) obj);
			uncCount--;
			if (uncCount > 0) {
				buf.append(",");
			}
			count--;
		}
		if (buf.length() > 0) {
			JDebug.INFO(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()));
			ServiceLogger.logError(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()), 2);
		}

		JDebug.INFO("Catalogs to be cached at last..." + preCats);

		// Skipped when the list was null or empty, so cacheCatalogs is never called with null.
		if (count > 0) {
			System.out.println("Loading catalogs...");
			Hashtable errors = enginePerform.cacheCatalogs(preCats);
			// cacheCatalogs returns names mapped to their Exception. A null result counts as no
			// errors.
			int errorCount = errors == null ? 0 : errors.size();
			if (errorCount > 0) {
				buf.setLength(0);
				buf.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
				Enumeration enu = errors.keys();
				while (enu.hasMoreElements()) {
					Object obj = enu.nextElement();
					buf.append((String) obj + ":" + ((Exception) errors.get(obj)).getMessage());
				}

				System.out.println(buf.toString());
				ServiceLogger.logError(buf.toString(), 2);
			}
		}

		Vector preRpts = getReportsToBePreloaded(props);
		count = preRpts == null ? 0 : preRpts.size();
		uncCount = count - rptSize;
		buf.setLength(0);
		JDebug.INFO("Reports to be cached..." + preRpts);
		// drop the reports beyond the cache size from the end of the list
		while (uncCount > 0) {
			Object obj = preRpts.elementAt(count - 1);
			preRpts.removeElement(obj);
			buf.append((String)obj);
			uncCount--;
			if (uncCount > 0) {
				buf.append(",");
			}
			count--;
		}
		
		if (buf.length() > 0) {
			JDebug.INFO(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()));
			ServiceLogger.logError(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()), 2);
		}

		JDebug.INFO("Reports to be cached at last..." + preRpts);
		// Same pool trimming and error reporting as for catalogs. Here the failures go only to the
		// service log, not to standard output.
		if (count > 0) {
			System.out.println("Loading reports...");
			buf.setLength(0);
			Hashtable errors = enginePerform.cacheReports(preRpts);
			int errorCount = errors == null ? 0 : errors.size();
			if (errorCount > 0) {
				buf.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
				Enumeration enu = errors.keys();
				while (enu.hasMoreElements()) {
					Object obj = enu.nextElement();
					buf.append((String)obj + ":" + ((Exception)errors.get(obj)).getMessage());
				}
				ServiceLogger.logError(buf.toString(), 2);
			}
		}

		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Leave ... ");
		}
	}

	/**
	 * get the ip address from httpserver.host.name property. 
	 * @return if * , then all addresses of the local host  
	 */
	public static InetAddress[] getHostAddrs() {
		String hostName = exists.getProperty("httpserver.host.name");
		// When all hosts are used, or the name is missing or "*", this binds every address of the
		// local host name.
		if (useAllHosts() || (hostName == null) || hostName.equals("*")) {
			String tmp = "*";
			try {
				InetAddress localHostAddress = InetAddress.getLocalHost();
				String localHostName = localHostAddress.getHostName();
				if (localHostName == null) {
					localHostName = localHostAddress.getHostAddress();
				}
				getCanonicalPath = InetAddress.getAllByName(localHostName);
			} catch (UnknownHostException ue) {
				JDebug.INFO("Unknown host address " + ue.getMessage());
			}
		} else {
			// The value is a space-separated host list. Unresolvable names are skipped and
			// duplicate addresses are kept once. If the value has no tokens, or the local host
			// lookup fails, the previously stored array is returned, which is null on the first
			// call.
			StringTokenizer tk = new StringTokenizer(hostName, " ");
			Vector hostVector = new Vector();
			while (tk.hasMoreElements()) {
				String tmp = tk.nextToken();
				try {
					InetAddress pref = InetAddress.getByName(tmp);
					if (!hostVector.contains(pref)) {
						hostVector.addElement(pref);
					}
				} catch (UnknownHostException ue) {
					JDebug.INFO("Unknown host address " + tmp);
				}
				getCanonicalPath = new InetAddress[hostVector.size()];
				hostVector.copyInto(getCanonicalPath);
			}
		}
		return getCanonicalPath;
	}

		/**
		 * Builds the cluster service. A non-admin server registers its BackupService first.
		 * Members known to a previous cluster service are passed on to the new one, and a
		 * predefined server list, when set, takes the place of the previous predefined members.
		 */
		private static void ID_SERVER() {
			boolean isAdmin = isClusterAdminServer();
	
	
			String adminHost = getClusterAdminHost();
			int adminPort = CSUtil.parseInt(getClusterAdminRMIPort());
			String adminURL = adminHost + ":" + adminPort;
	
			int localRmiPort = CSUtil.parseInt(getServerRMIPort());
				try {
					if (!isAdmin) {
						backupService = new JRBackupService(isClusterBackupServer());
						RemoteObjectFactory.register("BackupService", backupService);
					}
	
						Member[] clusterServers = null;
						ReportMember[] reportServers = null;
						if (clusterServ != null) {
							clusterServers = clusterServ.getAllMembers();
							reportServers = clusterServ.getPredefinedMembers();
						}					
		
						clusterServ = new JRClusterService(isAdmin, isClusterBackupServer(), adminHost, adminPort, localRmiPort, getAdminMember, (getBoolean == null ? reportServers : getBoolean.getServerList()), clusterServers);
	
				} catch (Exception e) {
					ServiceLogger.logError(e);
					if (e instanceof RuntimeException) {
						throw new RuntimeException(JSvrResource.getMessage("SVR_76", (Object) ("[" + adminURL + "]")));
					}
				}
		}
	
		public static boolean getToApplet() {
			return exists.getProperty("web.page.option.to_applet", true);
		}
	
		public static String getWebDesignServletPath() {
			return createNewFile;
		}
	
		public static String getDhtmlJspPath() {
			return delete;
		}
	
		/**
		 * Renames a property key. If both keys are set, the new key's value wins and the old key
		 * is removed. If only the old key is set, its value moves to the new key.
		 */
		public static void modifyProp(String oldKey,String newKey){
			String value =exists.getProperty(oldKey);
			if ((exists.getProperty(newKey) !=null) && (value !=null) ) {
				exists.remove(oldKey);
			}else if (value !=null) {
				exists.setProperty(newKey ,value);
				exists.remove(oldKey);
			}
		}
	
		public static String getSharedTempDir(){
			return tempPath;
		}
	
		public static boolean isTest(int num) {
			// Negative numbers are clamped to 0, so they read test.for.tester.0.
			if (num<0) {
				num =0;
			}
			return exists.getProperty("test.for.tester." + num,false);
		}
	
		public static boolean getEngineSingleThread() {
			return encode;
		}
}
