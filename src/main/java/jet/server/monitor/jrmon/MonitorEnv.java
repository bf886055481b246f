package jet.server.monitor.jrmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.http.HttpMonitorServer;
import jet.server.monitor.jmx.utils.MBeanFactory;
import jet.server.monitor.jrmon.http.JRHttpMonitorServer;
import jet.server.monitor.jrmon.log.MonitorLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;

/**
 * define the monitor.properties which's key is individual monitor services. such as SERVICE_PROPERTIES,...
 * there are default values here. and some of the default value list as the following:
---default value list---
	DEFAULT_MONITOR_RMI_PORT = 1248;
	DEFAULT_MONITOR_SERVICE_PORT = 8848;
	DEFAULT_REFRESH_INTERVAL = 10000;
	DEFAULT_MAX_REPORT_SAVE_NUMBER = 2000;
	DEFAULT_MAX_REPORT_SAVE_TIME = 5;
 */
public class MonitorEnv {


	/** Monitor all tasks
	-- property key :static final String ALL_MONITOR = "monitor.all";*/
	public static final String ALL_MONITOR = "monitor.all";
	/** Monitor all tasks' step
	-- property key: TASK_MONITOR = "monitor.task";*/
	public static final String TASK_MONITOR = "monitor.task";
	/** Monitor all user.
	-- property key: USER_MONITOR = "monitor.user";*/
	public static final String USER_MONITOR = "monitor.user";
	/** Monitor each cluster members.
	-- property key: CLUSTER_MONITOR = "monitor.cluster";*/
	public static final String CLUSTER_MONITOR = "monitor.cluster";
	/** Monitor database data source.
	-- property key: DATABASE_MONITOR="monitor.database";*/
	public static final String DATABASE_MONITOR = "monitor.database";
	/** Servlet properties
	-- property key: SERVLET_PROPERTY = "servlet.property";*/
	public static final String SERVLET_PROPERTY = "servlet.property";
	/** Server properties
	-- property key: SERVER_PROPERTY = "server.property";*/
	public static final String SERVER_PROPERTY = "server.property";
	/** Standalone server with Monitor Server
	-- property key: MONITOR_SERVER = "monitor.report.server";*/
	public static final String MONITOR_SERVER = "monitor.report.server";
	/** Monitor cluster 
	-- property key: MONITOR_CLUSTER="monitor.cluster.server";*/
	public static final String MONITOR_CLUSTER="monitor.cluster.server";
	/** Service port
	-- property key: SERVICE_PORT = "service.port";*/
	public static final String SERVICE_PORT = "service.port";
	/** Web root
	-- property key: WEB_ROOT = "web.root";*/
	public static final String WEB_ROOT = "web.root";
	/** jrmon path 
	-- property key: MONITOR_HOME = "monitor.home";*/
	public static final String MONITOR_HOME = "monitor.home";
	/** deploy path
	-- property key: INSTALL_ROOT = "monitor.install.root";*/
	public static final String INSTALL_ROOT = "monitor.install.root";
	/** RMI port
	-- property key: MONITOR_RMI_PORT = "monitor.rmi.port";*/
	public static final String MONITOR_RMI_PORT = "monitor.rmi.port";
	/** default RMI port
	-- property key: DEFAULT_MONITOR_RMI_PORT = 1248;*/
	public static final int DEFAULT_MONITOR_RMI_PORT = 1248;
	/** default monitor service port
	-- property key: DEFAULT_MONITOR_SERVICE_PORT = 8848;*/
	public static final int DEFAULT_MONITOR_SERVICE_PORT = 8848;
	/** Admin Host
	-- property key: ADMIN_SERVER_HOST = "admin.server.host";*/
	public static final String ADMIN_SERVER_HOST = "admin.server.host";
	/** Admin Port
	-- property key: ADMIN_SERVER_PORT = "admin.server.port";*/
	public static final String ADMIN_SERVER_PORT = "admin.server.port";
	/** Cluster Members. property key: CLUSTER_MEMBERS = "cluster.Members";*/
	public static final String CLUSTER_MEMBERS = "cluster.Members";
	/** refresh time interval. 
	-- property key: MONITOR_REFRESH_INTERVAL = "monitor.refresh.interval";*/
	public static final String MONITOR_REFRESH_INTERVAL = "monitor.refresh.interval";
	/** max number of saving report
	-- property key: MONITOR_MAX_REPORT_SAVE_NUMBER = "monitor.max.report.save.number"; */
	public static final String MONITOR_MAX_REPORT_SAVE_NUMBER = "monitor.max.report.save.number";
	/** max time of saving report
	-- property key: MONITOR_MAX_REPORT_SAVE_TIME = "monitor.max.report.save.time";*/
	public static final String MONITOR_MAX_REPORT_SAVE_TIME = "monitor.max.report.save.time";
	/** start up jmx monitoring feature*/
	public static final String STARTUP_MONITORING_JMX_FEATURES = "monitor.jmx.startup";

	/** default startup jmx monitoring*/
	public static final boolean DEFAULT_STARTUP_JMX_MONITORING = false;
	
	/** whether JMX monitoring (MBean registration) is started.*/
	public static boolean startupJMX = false;
	/** startup jmx monitor adaptor*/
	public static final String STARTUP_MONITOR_JMX_ADAPTOR = "monitor.jmx.htmladaptor.startup";
	
	/** default Jmx adaptor startup setting.*/
	public static final boolean DEFAULT_STARTUP_JMX_ADAPTOR = true;
	
	/** whether the JMX HTML adaptor server is started along with JMX monitoring.*/
	public static boolean startupJMXAdaptor = true;
	/** Jmx Html adaptor port*/
	public static final String JMX_HTMLADAPTOR_PORT= "monitor.jmx.htmladaptor.port";
	
	/** default jmx html adaptor port*/
	public static final int DEFAULT_JMX_HTMLADAPTOR_PORT = 8849;
	
	/** jmx html adaptor port*/
	public static int jmxHtmlAdaptorPort = 8849;
	/** default refresh interval*/
	public static final int DEFAULT_REFRESH_INTERVAL = 10000;
	/** default max report save number*/
	public static final int DEFAULT_MAX_REPORT_SAVE_NUMBER = 2000;
	/** default max report save time*/
	public static final int DEFAULT_MAX_REPORT_SAVE_TIME = 5;
	/** Http auth Basic Authentication.*/
	public static final String AUTH_SCHEME_BASIC = "Basic";
	/** Http auth Digest Authentication.*/
	public static final String AUTH_SCHEME_DIGEST = "Digest";
	/** system property; "true" marks the monitor server as internal.*/
	public static final String IS_INTERNAL_SERVER = "isInternalServer";

	
	/** Monitor Server default's counter name*/
	public static final String monitorCounterName = "MonitorCounter";
	
	private static boolean checked = false;
	
	/** Monitor Server RMI Port*/
	public static int rmiPort = DEFAULT_MONITOR_RMI_PORT;
	
	/** output encoding for HTTP output stream.*/
	public static final String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding";
	
	/** output encoding for HTTP output stream.*/
	public static final String PROP_OUTPUT_ENCODING = "output_encoding";

	private static String outputEncoding = null;
	private static boolean outputEncodingLoaded = false;
	
	private static boolean jspEnabled= true;
	private static String homePath = null;
	private static String webPath = null;
	private static boolean adminAddressSaved = false;
	private static boolean monitorStarted = false;
	
	private static HttpMonitorServer httpMonitorServer = null;
	private static ExProperties properties = new CreateDefExProperties(true);

	private static boolean adminPortInitialized = false;
	public static String adminHost = null;
	public static int adminPort = -1;
	
	private static MIMETypeTable mimeTypeTable;
	
	/** is monitor server internal?*/
	private static boolean internalServer = true;
	/** Admin Server port*/
	public static final int DEFAULT_ADMIN_PORT = 1129;
	
	
	/** Admin Server RMI Remote Service*/
	public static RemoteMonitorService adminRemoteMonService = null;
	
	/**
	 * @return monitor server side http server.
	 * */
	public static HttpMonitorServer getHttpMonitorServer() {
		
		// The first call triggers full initialization. For an external server with no Admin Server
		// running, this can block indefinitely.
		if(httpMonitorServer == null) {
			initMon(properties);
		}
		return httpMonitorServer;
	}
	
	/**
	 * shutdown monitor server
	 * */
	public static void shutdownMonitorServer() {
		
		// The flags are cleared first so that a following initMon performs a full restart,
		// including reloading the settings.
		monitorStarted = false;
		adminPortInitialized = false;
		
		RemoteObjectFactory.quit();
		httpMonitorServer.shutdown();
	}
	
	/**
	 * Obtain the realm that user login default's belong to.
	 * invoke admin server remote interface to do it.
	 * */
	public static String getActiveRealm() {
		String realm = null;
		try{
			// The result is null when there is no Admin Server reference or the call fails.
			if(adminRemoteMonService != null) {
				realm = adminRemoteMonService.getActiveRealm();
			}
			
		}catch (Exception e) {
			// admin server is not reachable.
			MonitorLogger.log("Admin Server ["+adminHost+":"+adminPort+"] is closed now!");
		}
		return realm;
	}
	
	/**
	 * return if Admin Server has already been started.
	 * */
	public static boolean isAdminServerStarted() {
		return getHttpMonitorServer().isStarting(adminHost, adminPort);
	}
	
	
	/**
	 * Resolves the home path from system properties; returns an error message if it is not defined.
	 * */
	private static String validateHomePath() {
		
		// The monitor.home property wins over monitor.install.root. The resolved value is cached,
		// so later changes to these properties are ignored.
		if(homePath == null) {
			homePath = System.getProperty(MONITOR_HOME);
			if(homePath == null) {
				homePath = System.getProperty(INSTALL_ROOT);
			}
		}
		
		if(homePath == null) {
			return "monitor properties have not been defined, please try with \"java -Dmonitor.home=path\"";
			
		} 
		else if (!homePath.endsWith(File.separator))
		{
			homePath = homePath + File.separator;
		}
		
		return null;
		
	}
	
	/**
	 * To check this use is admin user or not.
	 * */
	public static boolean isAdminUser(String username, String password, String realm) {
		int i = 0;
		try{
			// The result is false when no Admin Server reference exists or the remote call fails.
			// Login is then refused.
			if(adminRemoteMonService != null) {
				boolean isadmin = adminRemoteMonService.isAdminUser(realm, username, password); // the admin server takes the realm first
				if(!isadmin) {
					System.err.println("Only admin user can login Monitor Server!");
				}
				return isadmin;
			}
		}catch (Exception e) {
			System.err.println("Admin Server is closed now!");
			MonitorLogger.log("Admin Server ["+adminHost+":"+adminPort+"] is closed now!");
		}
		return false;
		
	}
	
	/**
	 * Returns the user ID of the request's session, or an empty string.
	 * */
	public static String getUser(HttpServletRequest request) {
		
		String userName = null;
		
		// This needs httpMonitorServer, so it is valid only after initMon has completed.
		UserSession usess = httpMonitorServer.getHttpUserSessionManager().getUserSession(request);
		if(usess != null) {
			userName = usess.getUserID();
		}
		// A request with no session, or a session without a user ID, gives "".
		if(userName == null) {
			return "";
		} 
		return userName;
	}
	
	/**
	 * returns the Report Server's hostname address.
	 * */
	public static String getAdminHost() {
		return adminHost;
	}
	
	/**
	 * Returns the configured refresh interval, storing the default value if none is set.
	 * */
	public static int getDefaultRefreshInterval() {
		// A value that is present but not numeric makes parseInt throw NumberFormatException. If
		// the value is absent, the default is stored into properties but not saved to the file.
		String refInt = properties.getProperty(MONITOR_REFRESH_INTERVAL);
		if(refInt != null) {
			return Integer.parseInt(refInt);
		}
		properties.setProperty(MONITOR_REFRESH_INTERVAL, DEFAULT_REFRESH_INTERVAL);
		return DEFAULT_REFRESH_INTERVAL;
	}
	
	
	/**
	 * set default refresh interval
	 * */
	public static void setDefaultRefreshInterval(int refInt) {
		
		// Values below 1000 ms are raised to 1000 and then saved at once to server.properties.
		if(refInt < 1000) {
			System.err.println("Please set default refresh interval value >= 1000 ms!");
			refInt = 1000;
		}
		try {
			properties.setProperty(MONITOR_REFRESH_INTERVAL, String.valueOf(refInt));
			savePropToFile();
		} catch(Exception e) {
			MonitorLogger.log(e);
		}
	}
	
	/**
	 * get jrmon installment's directory.
	 * */
	public static String getHomePath() {
		
		if(homePath == null) {
			homePath = System.getProperty(MONITOR_HOME);
			if(homePath == null) {
				homePath = System.getProperty(INSTALL_ROOT);
			}
		}
		
		if(null == homePath) {
			System.err.println("Monitor properties have not been defined, please try with \"java -Dmonitor.home=path\"");
			// An internal server exits the JVM when no home path is defined, otherwise this throws.
			// Nothing goes to MonitorLogger here: its log file lies under the home path.
			if(isInternalHttpServer()) {
				System.exit(1);
			} else {
				throw new RuntimeException("Monitor properties have not been defined, please try with \"java -Dmonitor.home=path\"");
			}
		} else if(!homePath.endsWith(File.separator))
		{
			homePath = homePath + File.separator;
		}
		
		return homePath;
	}
	
	/** if monitor server internal in Report Server*/
	public static boolean isInternalHttpServer() {
		return internalServer;
	}
	
	/**
	 * restart Monitor Server.
	 * */
	public static void restartMonitorServer() {
		httpMonitorServer.restart(properties);
	}

	
	/**
	 * Escapes special characters of a string via CSUtil.replWithEsc.
	 * @param s The string which need to do encode.
	 * @param encode_apos whether apostrophes are encoded as well.
	 * @return The string after be encoded.
	 */
	public static String encodeEsc(String s, boolean encode_apos) {
		return CSUtil.replWithEsc(s, encode_apos);
	}

	/**
	 * Return server.properties file name.
	 * */
	public static String getServPropName() {
		// A value without a path separator is taken as a file name inside <home>/bin. A value with
		// a separator is used as a full path.
		String servProp = System.getProperty(SERVER_PROPERTY);
		if (servProp == null) {
			servProp = getHomePath() + "bin" + File.separator + "server.properties";
		} else if (servProp.indexOf(File.separator) == -1) {
			servProp = getHomePath() + "bin" + File.separator + servProp;
		}
		return servProp;
	}
	
	/**
	 * Escapes special characters of a string via CSUtil.replWithEsc.
	 * */
	public static String encodeEsc(String s) {
		return CSUtil.replWithEsc(s);
	}

	/** return RMI Object 'RemoteMonitorService' 's name.*/
	public static String getRemoteMonitorServiceName() {
		return "RemoteMonitorService";
	}
	
	/**
	 * This runs only once. The home path must resolve first, because the MIME file, the web root
	 * and server.properties are all located under it.
	 */
	public static void check() {
		if (checked) return;

		String msg = validateHomePath();
		if(msg != null)
		{
			System.err.println(msg);
			throw new RuntimeException(msg);
		}
		
		loadMimeTypes();
		
		// The web.root system property is used only if it names an existing directory. Otherwise
		// the default is <home>/public_html/. A trailing separator is always added.
		if(webPath == null && homePath != null) {
			String webdir = System.getProperty(WEB_ROOT);
			if(webdir != null) {
				File f = new File(webdir);
				if(f.isDirectory() && f.exists()) 
				{
					webPath = f.getAbsolutePath();
					if(!webPath.endsWith(File.separator)) webPath += File.separator;
				}
			}
			if(webPath == null) 
			{
				webPath = homePath + "public_html" + File.separator;
			}
		}
		
		loadSettings();
		checked = true;
	}
	
	

	/**
	 * Keys are written sorted, one key=value per line, and the whole server.properties file is
	 * replaced with the current in-memory properties. Comments in the original file are not kept.
	 */
	public static void savePropToFile() {
		
		String fname = getServPropName();
		PrintStream out = null;
		try {
    		out = new PrintStream(new FileOutputStream(fname));
    		Vector keyVec = new Vector();
    		
    		Enumeration keys = properties.keys();
    		while(keys.hasMoreElements()) {
    			keyVec.addElement(keys.nextElement());
    		}
    		
    		// Sorting keeps the saved file in a stable order from one save to the next.
    		keyVec = APIUtil.sortAsCol(keyVec, null, true);
    		int getKeySize = keyVec.size();
    		String mykey;
    		for(int i = 0; i < getKeySize; i++) {
    			mykey = (String)keyVec.elementAt(i);
    			out.println(mykey+"="+ properties.getProperty(mykey));
    		}
    		
    	} catch(Exception e) {
    		MonitorLogger.log(e);
    	}
    	
	}
	
	/**
	 * 
	 * @return if allows user call jsp page in monitor server.
	 */
	public static boolean isJspEnable() {
		return jspEnabled;
	}
	
	/**
	 * lookup report service.
	 * */
	private static void lookupAdminService() {
		try{
			// On failure, adminRemoteMonService keeps its previous value, which is null during the
			// initial lookup. initMon's retry loop depends on that.
			adminRemoteMonService = (RemoteMonitorService)RemoteObjectFactory.getRemoteObject(adminHost, adminPort,
					getRemoteMonitorServiceName());
			
		}catch (Exception e) {
			MonitorLogger.log(new Date(System.currentTimeMillis())+ 
					": Admin or Standalone Server ["+adminHost+":"+adminPort+"] has not started now!");
		}
	}
	
	
	/**
	 * @return output encoding.
	 */
	public static String getOutputEncoding() {
		// The lookup happens once. After the first call, later property changes do not alter the
		// result.
		if(!outputEncodingLoaded) {
			String encoding = null;
			try {
				// An empty or blank server property falls back to the output_encoding system
				// property.
				encoding = properties.getProperty(SVRPROP_HTTP_OUTPUT_ENCODING, "");
				if(encoding == null) properties.setProperty(SVRPROP_HTTP_OUTPUT_ENCODING, "");
				outputEncodingLoaded = true;
				if(encoding == null || encoding.trim().length() == 0) {
					encoding = System.getProperty(PROP_OUTPUT_ENCODING);
				}
			} 
			catch (Throwable e) {}
			
			if(encoding != null && encoding.length() > 0 ) {
				try {
					// only accept an encoding the JVM supports
					"a".getBytes(encoding);
					outputEncoding = encoding;
				} 
				catch (Throwable e) {}
			}
		}
		return outputEncoding;
	}
	
	/**
	 * max report save time
	 * */
	public static int getMaxTimeSaveReport() {
		
		// As with the refresh interval, a non-numeric value throws, and an absent value stores the
		// default in memory only.
		String MaxTimeSS = properties.getProperty(MONITOR_MAX_REPORT_SAVE_TIME);
		if(MaxTimeSS != null) {
			return Integer.parseInt(MaxTimeSS);
		}
		properties.setProperty(MONITOR_MAX_REPORT_SAVE_TIME, DEFAULT_MAX_REPORT_SAVE_TIME);
		return DEFAULT_MAX_REPORT_SAVE_TIME;
	}
	
	/**
	 * @return current log in user's password
	 * */
	public static String getPassword(String userId,String realmId) {
		String password = null;
		
		try {
			// The result is null when there is no Admin Server reference or the call fails.
			if(adminRemoteMonService != null) {
				password = adminRemoteMonService.getPassword(realmId, userId); // realm first, as the admin server reads it
			}
		}catch (Exception e) {
			MonitorLogger.log("Admin Server ["+adminHost+":"+adminPort+"] is closed now!");
		}
		return password;
	}
	
	
	/**
	 * set config max time save report.
	 * @param maxTimeSS
	 */
	public static void setMaxTimeSaveReport(int maxTimeSS) {
		// Zero or a negative value is stored as 0, which is described as meaning no limit.
		if(maxTimeSS <= 0) {
			System.err.println("You set max report save time <= 0, it will be unlimited value!");
			maxTimeSS = 0;
		}
		
		try {
			properties.setProperty(MONITOR_MAX_REPORT_SAVE_TIME, String.valueOf(maxTimeSS));
			savePropToFile();
		} catch(Exception e) {
			MonitorLogger.log(e);
		}
		
	}
	
	/**
	 * @return Monitor server rmi hosting port.
	 * */
	public static int getMonitorServerRMIPort() {
		return rmiPort;
	}
	
	

	/**
	 * Loads the MIME type table from bin/content-type.properties,
	 * writing the default table there if the file does not exist.
	 */
	private static void loadMimeTypes() {

		// homePath must already end with a separator. check calls validateHomePath before this
		// method for that reason.
		String contentType = homePath + "bin" + File.separator
				+ "content-type.properties";
		FileInputStream contentTypeInrs = null;
		try {
			try {
				contentTypeInrs = new FileInputStream(contentType);
				mimeTypeTable = new MIMETypeTable(contentTypeInrs);
			} catch (FileNotFoundException e) {
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(contentType);
					mimeTypeTable.save(fos);
				} catch (IOException e1) {
					MonitorLogger.log(e1);
				}

				if (fos != null)
					fos.close();
			} catch (IOException e) {
				System.err.println("Failed on loading content-type file " + contentType
						+ ". Default mime type table will be created.");
				MonitorLogger.log("Failed on loading content-type file " + contentType
						+ ". Default mime type table will be created.");

				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
			}

			if (contentTypeInrs != null)
				contentTypeInrs.close();
		} catch (IOException e) {
			MonitorLogger.log(e);
		}
	}//end loadMimeTypes
	

	
	/**
	 * @return monitor server host .
	 * */
	public static String getMonitorServerHostName() {
		
		String hostName = null;
		InetAddress myAddress = null;
		try {
			// The local IP address is returned rather than the name. If it cannot be resolved,
			// "localhost" is returned.
			myAddress = InetAddress.getLocalHost();
			hostName = myAddress.getHostAddress();
		} catch(UnknownHostException ue) {
			hostName = "localhost";
			MonitorLogger.log(ue);
		}
		
		return hostName;
	}
	
	/**
	 * This runs once per start. shutdownMonitorServer clears adminPortInitialized so that a later
	 * initMon reloads the file. Each value read here is written back, so the defaults end up in
	 * properties and later in the saved file.
	 */
	private static void loadSettings(){
		if(adminPortInitialized) return;
		
		// Values from server.properties override keys already held in properties.
		properties.merge(getServerProperties());
		
		rmiPort = CSUtil.parseInt(properties.getProperty(MONITOR_RMI_PORT),
				DEFAULT_MONITOR_RMI_PORT);
		properties.setProperty(MONITOR_RMI_PORT, rmiPort);
		properties.setProperty(SERVER_PROPERTY, getServPropName());
		if(webPath != null) {
			// A trailing backslash is stripped before storing web.root. For example,
			// "C:\jr\public_html\" is stored as "C:\jr\public_html". A trailing "/" is kept.
			if (webPath.endsWith("\\")) 
				properties.setProperty(WEB_ROOT, webPath
					.substring(0, webPath.length() - 1));
			else
				properties.setProperty(WEB_ROOT, webPath);
		}
		
		startupJMX = properties.getProperty(STARTUP_MONITORING_JMX_FEATURES, DEFAULT_STARTUP_JMX_MONITORING);
		properties.setProperty(STARTUP_MONITORING_JMX_FEATURES, startupJMX);
		
		if(startupJMX) {
			startupJMXAdaptor = properties.getProperty(STARTUP_MONITOR_JMX_ADAPTOR, DEFAULT_STARTUP_JMX_ADAPTOR);
			properties.setProperty(STARTUP_MONITOR_JMX_ADAPTOR, startupJMXAdaptor);
			jmxHtmlAdaptorPort = properties.getProperty(JMX_HTMLADAPTOR_PORT, DEFAULT_JMX_HTMLADAPTOR_PORT);
			properties.setProperty(JMX_HTMLADAPTOR_PORT, jmxHtmlAdaptorPort);
		}
		// This caches the output encoding now, while the merged properties are available.
		getOutputEncoding();
		adminPortInitialized = true;
	}


	/**
	 * @return Report Server's port .
	 * */
	public static int getAdminPort() {
		return adminPort;
	}



	/**
	 * max report save number
	 * */
	public static int getMaxNumberSaveReport() {
		// A non-numeric value throws, and an absent value stores the default of 2000 in memory
		// only.
		String numberSS = properties.getProperty(MONITOR_MAX_REPORT_SAVE_NUMBER);
		if(numberSS != null) {
			return Integer.parseInt(numberSS);
		}
		properties.setProperty(MONITOR_MAX_REPORT_SAVE_NUMBER, DEFAULT_MAX_REPORT_SAVE_NUMBER);
		return DEFAULT_MAX_REPORT_SAVE_NUMBER;
	}

	/**
	 * set config max number save report.
	 * @param maxNumberSS
	 */
	public static void setMaxNumberSaveReport(int maxNumberSS) {
		// Zero or a negative value is stored as 0, which is described as meaning no limit.
		if(maxNumberSS <= 0) {
			System.err.println("You set max report save number <= 0, it will be unlimited value!");
			maxNumberSS = 0;
		}
		try {
			properties.setProperty(MONITOR_MAX_REPORT_SAVE_NUMBER, String.valueOf(maxNumberSS));
			savePropToFile();
		} catch(Exception e) {
			MonitorLogger.log(e);
		}
		
	}
	
	/**
	 * set default properties to monitor server.
	 * */
	public static void setProperties(ExProperties prop) {
		// This replaces the whole set rather than merging into it. It must be called before
		// initMon to have any effect on startup.
		properties = prop;
	}

	/** true while initMon is waiting for the Admin Server.*/
	private static boolean initializing = false;

	/**
	 * Monitor Server initialization . 
	 * 
	 * */
	public static void initMon(ExProperties prop) {
		
		 // Both guards make repeated calls return at once. The second also covers re-entry through
		 // getHttpMonitorServer while this method is still waiting for the Admin Server, because
		 // httpMonitorServer stays null until the wait ends.
		 if (monitorStarted) return;
		
		 if(initializing) return;
		
		 // This is reset on every initialization so that getAdminAddress writes server.properties
		 // once more for this start.
		 adminAddressSaved = false;
		
		// Given properties are merged into the existing set rather than replacing it. System
		// properties are copied in only when nothing at all has been supplied.
		if(prop != null && prop.size() > 0) {
			properties.merge(prop);
		}
		
		if(properties.size() == 0) {
			Properties sysprop = System.getProperties();
			Enumeration keys = sysprop.keys();
			String key = null;
			while(keys.hasMoreElements()) {
				key = (String)keys.nextElement();
				properties.setProperty(key, sysprop.getProperty(key));
			}
		}
		
		
		// Settings load before the RMI factory starts because the factory needs rmiPort, which
		// loadSettings reads from server.properties.
		loadSettings();
		
		RemoteObjectFactory.setIsMonitorServer(true);
		RemoteObjectFactory.init(getMonitorServerRMIPort(),getHomePath());
		

		// The admin address must be resolved before lookupAdminService, which uses adminHost and
		// adminPort.
		getAdminAddress();
		
		lookupAdminService();
		
		// The internal flag is read after the first lookup. It decides only how the retry loop
		// below behaves.
		String isInternal = System.getProperty(IS_INTERNAL_SERVER);
		if(isInternal != null && isInternal.equals("true")) {
			internalServer = true;
		} else
			internalServer = false;
		
		if(adminRemoteMonService == null ) {
			System.out.print("Without any Report Server has been launched!\r");
			// This is set before the wait so that a concurrent or nested initMon call returns
			// instead of starting a second lookup loop. It is cleared only after the HTTP server
			// has started.
			initializing = true;
			// An internal server gives up after 10 tries of 6000 ms each, about one minute, and
			// then exits the JVM. An external server retries every 10000 ms with no limit.
			if(internalServer) {
				
				int count = 1;
				while(count <= 10 ) {
					try {
						Thread.sleep(6000);
						System.out.print("Try " + count + " times to lookup Admin or Standalone Server...\r");
						lookupAdminService();
						if(adminRemoteMonService != null) {
							break;
						}
					} catch (InterruptedException e) {
						MonitorLogger.log(e);
					}
					catch (Exception e) {
						MonitorLogger.log(e);
					}
					count++;
				}
				if(adminRemoteMonService == null) {
					 System.exit(1);
				}
			} 
			else {
				do {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						MonitorLogger.log(e);
					}
					System.out.print("Monitor Server is trying to lookup Admin Server or Standalone Server...\r");
					lookupAdminService();
					
				} while(adminRemoteMonService == null);
			}
		}
		
		System.out.println("Monitor Server has successfully connected to JReport Enterprise Server [" +adminHost+":"+adminPort+"]");
		
		// The HTTP server is created only after an Admin Server reference exists, or after the
		// endless external loop ends. So getUser and restartMonitorServer depend on initMon having
		// finished.
		httpMonitorServer = new JRHttpMonitorServer();
		httpMonitorServer.init(properties);
		httpMonitorServer.start();
		
		initializing = false;
		monitorStarted = true;
		
		// MBeans and the HTML adaptor start only after the HTTP server. The adaptor starts only
		// when JMX monitoring itself is enabled, since loadSettings reads the adaptor flags only
		// in that case.
		if(startupJMX) {
			MBeanFactory.getInstance().registerAllMBeans();
			if(startupJMXAdaptor) {
				MBeanFactory.getInstance().startHtmlAdaptorServer(jmxHtmlAdaptorPort);
			}
		}
			 
	}
	

	/**
	 * get server property .
	 * @return the monitor server properties
	 */
	public static ExProperties getProperties() {
		return properties;
	}
	
	/**
	 * populate the properties of "server.properties".
	 * @return the properties loaded from the server properties file
	 */
	public static ExProperties getServerProperties() {
		
		ExProperties serverProps = new ExProperties();
		
		
		String fname = null;
		try {
			fname = getServPropName();
			File f = new File(fname);
			
			// An empty file is created when none exists, so the first start loads no properties
			// without an error. savePropToFile later fills it.
			if(!f.exists()) f.createNewFile();
			
			serverProps.load(new FileInputStream(f));
		} catch(FileNotFoundException e) {
			MonitorLogger.log(e);
		} catch(IOException e) {
			MonitorLogger.log(e);
		}
		
		return serverProps;
	}
	
	/**
	 * 
	 * @return web path
	 */
	public static String getWebPath() {
		return webPath;
	}
	
	/**
	 * Sets the web path if it is an existing directory.
	 * @param webroot
	 */
	public static void setWebPath(String webroot) {
		File f = new File(webroot);
		
		if(f.isDirectory() && f.exists()) {
			webPath = webroot;
			if(!webPath.endsWith(File.separator)) webPath += File.separator;	
		}
	}
	
	/**
	 * Obtain report server address (hostname , port#).
	 * */
	public static String getAdminAddress() {
		
		
		// Values already set are kept. Only a null host or a port of -1 is filled from properties.
		// The port falls back to 1129 when the key is absent.
		if(adminHost == null) adminHost = properties.getProperty(ADMIN_SERVER_HOST);
		if(adminPort == -1) {
			adminPort = properties.getProperty(ADMIN_SERVER_PORT, DEFAULT_ADMIN_PORT);
		}
		
		if(adminHost == null) {
			adminHost = "localhost";
			properties.setProperty(ADMIN_SERVER_HOST, "localhost");
			System.err.println("Warning: You haven't set admin host properties! \n" +
					"\tMonitor Server will use default value 'localhost' to lookup Admin Server.");
		} 
		
		// "localhost" is replaced by the local IP address for the RMI lookup. If that address
		// cannot be found, "localhost" stays.
		if(adminHost.equalsIgnoreCase("localhost")) {
			String ip = null;
			try {
				ip = InetAddress.getLocalHost().getHostAddress();
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(ip != null) {
				adminHost = ip;
			}
		}
		
		if(adminPort == -1) {
			adminPort =  DEFAULT_ADMIN_PORT;
			System.err.println("Warning: You haven't set admin RMI port properties! \n" +
			"\tMonitor Server will use default value '1129' to lookup Admin Server.");
			MonitorLogger.log("MonitorEnv, L268. Warning: Without Admin Host and Port properties!");
		}
		
		properties.setProperty(ADMIN_SERVER_PORT, adminPort);
		
		// The file is written only once per initialization, even though this method is public and
		// can be called again.
		if(!adminAddressSaved) {
			savePropToFile();
			adminAddressSaved = true;
		}
		
		return adminHost + ":"+adminPort;
	}
	
	/** ref to define url "content-type" element.*/
	public static MIMETypeTable getMimeTypeTable() {
		return mimeTypeTable;
	}

	/** monitor server's counter name.*/
	public static String getMonitorCounterName() {
		return monitorCounterName;
	}

	
}//end class
