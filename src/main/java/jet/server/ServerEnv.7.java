package jet.server;
import guitools.toolkit.JDebug;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.Env;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;
import jet.util.Base64Ex;
import jet.util.LocaleUtil;

public class ServerEnv extends ReportEnv {

	private static MIMETypeTable INFO;
	public static String propertiesPath;
	public static String realmsPath;
	public static String logsPath;
	public static String htmlPath = null;
	public static String histPath = null;
	public static String tempPath = null;
	public static String resourceRootPath = null;
	private static int WARNING = 60;
	private static long add = 10000;
	private static long append = 30000;
	private static int cache = 2;
	public static boolean isForceExcel = false;
	public static boolean isForceXml = false;
	public static boolean isForceText = false;
	public static boolean hasForce = false;
	private static int cacheCatalogRefClass = 3;
	private static int cacheCatalogs = 20;
	private static int cacheEngineRefClass = 20;
	private static int cacheLoadedCatalogs = 20;
	private static int cacheReportRefClass = 0;
	private static String cacheReports = null;
	private static int checkEnv = 60;
	private static String checkIntegrality = null;
	private static String clear = null; // resolved from the server properties or the output_encoding system property
	private static boolean clearMem = false;
	private static String close = "2000";
	private static long containsKey = 170000;
	
	private static String createNewFile = "/webreporting";
	private static String customizeProps = "/dhtml";
	private static String databases = "/jrdhtml";
	private static String decode = "/help";
	private static String delete = "/dhtmljsp";
	private static String destroy = "/jrserver";
	private static boolean elementAt = false;
	private static boolean endsWith = false;

	private static int equals = 16;

	private static boolean equalsIgnoreCase = true;
	private static int err = 100;

	private static ExProperties exists;
	private static boolean get = false;

	private static boolean getActiveRMIPort = true;
	private static String getAllMembers = null;
	private static String getBackupPriority = null;

	private static String getByName;

	private static String getBytes;

	public static JRBackupService backupService = null;
	public static JRClusterService clusterServ = null;
	private Hashtable getCatalogsToBePreloaded = new Hashtable();

	private static Properties getClass = new Properties();
	
	/**
	 * Rebuilds the locale table from locale.properties in the bin directory. Each line is
	 * lowercased and split at its first underscore, which must come after the first character, so
	 * "zh_tw" gives Locale("zh","tw") under key "zh_tw". Lines without such an underscore, and
	 * repeated lines, are skipped. A missing file leaves only the en_us entry.
	 */
	public void loadLocaleData() {		
		String traceLo = Env.binPath;
		if (!traceLo.endsWith(File.separator)) {
			traceLo = traceLo + File.separator;
		}
		traceLo = traceLo + "locale.properties";		
		getCatalogsToBePreloaded.clear();
		
		File pro = new File(traceLo);						
		if(pro.exists() && !pro.isDirectory()) {
			try {								
				LineNumberReader in = new LineNumberReader(new FileReader(pro));
				String str;
				int i = 0;
				while ((str = in.readLine()) != null ) {
					String[] s = new String[2];
					// Keys are stored lowercased, so getLocale callers must pass lowercase keys to
					// hit an entry.
					str = str.toLowerCase();
					if(getCatalogsToBePreloaded.get(str) == null) {						
						s = null;						
						Locale l = null;
						i = str.indexOf("_");
						if(i> 0) {
							s = new String[2];
							s[0] = str.substring(0,i);
							s[1] = str.substring(i+1);
							l = new Locale(s[0], s[1]);
							getCatalogsToBePreloaded.put(str, l);
						}						
					}
				}
			}
			catch(FileNotFoundException fnfe) {
				ServiceLogger.logError("RcServlet File " + traceLo + " not found!");
				JDebug.INFO("File " + traceLo + " not found!");
			}
			catch(IOException ioe) {
				ServiceLogger.logError("RcServlet Reading file " + traceLo + " failed!");
				JDebug.INFO("Reading file " + traceLo + " failed!");
			}
		}
		// getLocale falls back to this entry for any unknown key, so it is always added.
		if(getCatalogsToBePreloaded.get("en_us") == null) {
			getCatalogsToBePreloaded.put("en_us", new Locale("en","US"));
		}
	}	

	public static String getOutputEncoding()
	{
		// The lookup runs once. The flag is set only after the property read succeeds, so if that
		// read throws, the next call tries again.
		if (!clearMem)
		{
			String s = null;
			try
			{
				s = exists.getProperty("server.http.output_encoding", "");
				if (s == null)
				{
					exists.setProperty("server.http.output_encoding", "");
				}
				clearMem = true;

				// A blank server setting falls back to the output_encoding system property.
				if (s == null || s.trim().length() == 0)
				{
					s = System.getProperty("output_encoding");
				}
			}
			catch (Throwable t)
			{
			}

			if (s != null && s.length() > 0)
			{
				// only keep the encoding if the JVM supports it
				try
				{
					"a".getBytes(s);
					clear = s;
				}
				catch (Throwable t)
				{
				}
			}

			if (ServiceLogger.isLoggable(4, 1))
			{
				ServiceLogger.logDebug("ServerEnv::" + "server.http.output_encoding" + "=" + clear, 1);
			}
		}
		// May be null when neither source names an encoding the JVM accepts.
		return clear;
	}

	public static boolean isShowNameWithPostfix()
	{
		return exists.getProperty("web.page.option.show_name_with_postfix", true);
	}

	public static void setRestart() {
		get = true;
	}
	
	/**
	 * Unknown keys, including differently cased ones, return the en_us locale. The result is null
	 * only if loadLocaleData has not run.
	 */
	public Locale getLocale(String key) {
		if(getCatalogsToBePreloaded.get(key) == null) {
			return (Locale)getCatalogsToBePreloaded.get("en_us");
		}
		else {
			return (Locale)getCatalogsToBePreloaded.get(key);
		}
	}

	public static void setWebDir(String htmlDir) {
		File htmlAliasDir = new File(htmlDir);
		// A path that is not an existing directory is ignored, and htmlPath keeps its value.
		if (htmlAliasDir.isDirectory() && htmlAliasDir.exists()) {
			htmlPath = htmlDir;
			if (!htmlPath.endsWith(File.separator)) {
				htmlPath = htmlPath + File.separator;
			}
		}
	}

	public static boolean useRelativeAppUrl() {
		return exists.getProperty("web.page.option.use_relative_app_url", false);
	}

	public static String getWebSiteUrl() {
		return exists.getProperty("server.url.website", "http://www.reportvendor.example");
	}

	public static String getClusterWeightPropName() {
		String path = Env.homePath;
		if(!path.endsWith(File.separator))
			path = path + File.separator;
		// A home of "/srv/jr" gives "/srv/jr/bin/clusterWeight.properties".
		return path + "bin"
				+ File.separator + "clusterWeight.properties";
	}

	public static void setLogName(String log) {
		getByName = log;
	}

	public static boolean hasNewWindowSameName() {
		return exists.getProperty("web.newwindow.same_name", false);
	}
	
	public static boolean isShowVersionParamContents() {
		return exists.getProperty("server.version.show.paramcontents", false);
	}

	public static boolean showingDescriptionOnOldWebPage() {
		return exists.getProperty("web.page.option.showingDescriptionOnOldWebInterface", true);
	}

	public static long getResultLife() {
		// The default is 24 * 60 * 60 = 86400.
		return exists.getProperty("resource.result.life", 24 * 60 * 60);
	}

	public static String getCustomAuthenticationProvider() {
		return exists.getProperty("custom.security.AuthenticationProvider");
	}

	/**
	 * if "true" html format option in view mode will be seen
	 */
	public static boolean getToHtml() {
		return exists.getProperty("web.page.option.to_html", true);
	}

	public static String getCustomAuthorizationProvider() {
		return exists.getProperty("custom.security.AuthorizationProvider");
	}
	
	public static boolean hasStyleGroupOption() {
		return exists.getProperty("web.page.option.stylegroup", true);
	}

	public static boolean enableNotifyServerDown() {
		return exists.getProperty("cluster.enable_notify_server_down", false);
	}
	
	public static boolean isEnableDynamicResource() {
		return exists.getProperty("server.enableDynamicResource", false);
	}
	public static int getMaxReports() {
		return exists.getProperty("performance.max.reports", 0);
	}

	public static boolean mustSendConcurrentReports() {
		// Without a cluster service, concurrent reports are never sent.
		if (clusterServ != null) {
			boolean sendConcurrentReports = exists.getProperty("cluster.send_concurrent_reports", true);
			if (ServerEnv.isClusterAdminServer()) {
				String customLoadBalancer = ServerEnv.getCustomLoadBalancer();
				// On the admin server the configured flag applies only when the custom balancer is
				// the default balancer's own class. Any other balancer decides by type, and type 1
				// disables sending.
				if (customLoadBalancer != null && 
						customLoadBalancer.equals(clusterServ.getDefaultLoadBalancer().getClass().getName())) {
					return sendConcurrentReports;
				} else {
					if (ServerEnv.getLoadBalancerType() == 1) {
						return false;
					} else {
						return true;
					}
				}
			} else {
				return sendConcurrentReports;
			}
		} else {
			return false;
		}
	}

	public static int getMonitorInterval() {
		return WARNING;
	}

	public static long getMonitorRefreshInterval() {
		return add;
	}

	public static boolean isRMIServerEnable() {
		return exists.getProperty("server.rmiserver.enable", false);
	}

	public static MIMETypeTable getMimeTypeTable() {
		return INFO;
	}

	public static void saveForDefault() {
		cache();
	}

	public static boolean getUseURLHandler() {
		return equalsIgnoreCase;
	}

	public static boolean isPublishTempToVersion(String fileExtension) {
		// In pipeline mode, extensions ending in "html" or "htm" are never published from temp.
		// Since this is a suffix test, "xhtml" and "dhtml" match too. A null extension uses the
		// general setting.
		if (fileExtension != null && ServerEnv.isPipeline() && (fileExtension.endsWith("html") || fileExtension.endsWith("htm"))) {
			return false;
		} else {
			return ServerEnv.isPublishTempToVersion();
		}
	}

	
	public static boolean isPublishTempToVersion() {
		return exists.getProperty("server.version.from.temp", false);
	}
	
	public static boolean isForceXml() {
		return isForceXml;
	}

	public static boolean needSecurity() {
		return exists.getProperty("server.security", true);
	}

	public static int getAdminPriority() {
		return cacheLoadedCatalogs;
	}

	public static boolean getAppletPopup() {
		return exists.getProperty("web.page.option.value.applet.popup", true);
	}

	public static void dealAdminServerCrash() {
		try {
			// The crash and restart state is checked only after this 3 second pause, and an
			// interrupt just ends the pause early. Promotion is requested only when the admin
			// server has crashed and has not restarted. Both backupService and clusterServ must be
			// set.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
		}
		if (ServerEnv.backupService.isAdminServerCrashed()
				&& !ServerEnv.backupService.isAdminServerRestarted()) {
			ServerEnv.clusterServ.notifyPromoteAdminServer();
		} 
	}

	public static Vector getCatalogsToBePreloaded(ExProperties servProps) {
		String cats = servProps.getProperty("performance.preloadedcats", null);

		if (cats != null) {
			return ServerEnv.app(cats);
		} else {
			return null;
		}
	}
	
	public static Vector getReportsToBePreloaded(ExProperties servProps) 
	{
		// Unlike the catalog lookup, the default here is an empty string rather than null.
		String rpts = servProps.getProperty("performance.preloadedrpts", "");

		if (rpts != null) {
			return ServerEnv.app(rpts);
		} else {
			return null;
		}
	}	

	// reads the one-time install.server.properties file, applies its settings and deletes it
	private static void cacheCatalogRefClass() {
		if (CSUtil.getBoolean(System.getProperty("dbmaintain"), false)) {
			return;
		}
		String path = Env.homePath;
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		String fullName = path + "bin" + File.separator + "install.server.properties"; 
		try {
			CreateDefExProperties prop  = new CreateDefExProperties(false);
			prop.load(fullName);
			// Only this one setting is copied into the server properties, and only when the file
			// contains it.
			if (prop.containsKey("server.enableDynamicResource")) {
				exists.setProperty("server.enableDynamicResource",
						String.valueOf(prop.getProperty("server.enableDynamicResource", false)));
			}
			getBytes = prop.getProperty("server.publicReportsRealPath", null);
			File sfile = new File(fullName);
			sfile.delete();
		} catch (Exception e) {
			getBytes = null;
		}
	}

	public static boolean isForceText() {
		return isForceText;
	}

	public static String getCustomLoadBalancer() {
		try {
			// A non-blank loadbalance.custom_class system property overrides the server property.
			// Both are re-read on every call.
			cacheReports = System.getProperty("loadbalance.custom_class");
			if (cacheReports == null || cacheReports.trim().length() == 0)
			{
				cacheReports = exists.getProperty("loadbalance.custom_class");
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return cacheReports;
	}

	public static boolean isPipeline() {
		return exists.getProperty("performance.html.pipeline", false);
	}
	
	public static boolean isForceExcel() {

		return isForceExcel;
	}

	public static boolean getToDHTML() {
		return exists.getProperty("web.page.option.to_dhtml", true);
	}

	public static String getShareTempDirectory() {
		return exists.getProperty("resource.share.temp.dir", "");
	}
	
	public static String getShareHistoryDirectory() {
		return exists.getProperty("resource.share.hist.dir", "");
	}
	
	public static boolean isSharedTempDir() {
		// Any set temp path counts as shared.
		if (tempPath == null)
			return false;
		return true;
	}
	
	public static String getSharedHistDir() {
		return histPath;
	}

	public static boolean isSpecialUser() {
		return ReportEnv.bQueueID();
	}

	public static int getResultType() {
		return exists.getProperty("web.page.option.value.result.type", 1);
	}

	public static String getEngineDefaultLanguage() {
		// Null or empty falls back to the JVM default locale, computed at first use and then kept.
		if (checkIntegrality == null || checkIntegrality.length() == 0) {
			checkIntegrality = LocaleUtil.getLocaleId(Locale.getDefault()); 
		}
		return checkIntegrality;
	}

	public static void setEngineDefaultLanguage(String defaultLang) {
		// Null resets to the JVM default locale as it is at the time of this call.
		if (defaultLang == null) {
			checkIntegrality = LocaleUtil.getLocaleId(Locale.getDefault());
		} else {
			checkIntegrality = defaultLang;
		}
	}

	public static int getLoadBalancerType() {
		try {
			// Re-read on every call, and any failure yields type 0.
			cacheReportRefClass = exists.getProperty("loadbalance.type", 0);
		} catch (Throwable e) {
			cacheReportRefClass = 0;
		}
		return cacheReportRefClass;
	}
	
	// sets every log to file output at level 3, with default file names where none is set
	private static void cacheCatalogs() {
		// Destinations and levels overwrite any configured value, while file names are set only
		// where the key is absent.
		exists.setProperty("log.debug.destination", "file");
		if (exists.get("log.debug.file.filename") == null) {
			exists.setProperty("log.debug.file.filename", "debug.log");
		}
		exists.setProperty("log.debug.level", 3);
		exists.setProperty("log.access.destination", "file");
		if (exists.get("log.access.file.filename") == null) {
			exists.setProperty("log.access.file.filename", "access.log");
		}
		exists.setProperty("log.access.level", 3);
		exists.setProperty("log.event.destination", "file");
		if (exists.get("log.event.file.filename") == null) {
			exists.setProperty("log.event.file.filename", "event.log");
		}
		exists.setProperty("log.event.level", 3);
		exists.setProperty("log.error.destination", "file");
		if (exists.get("log.error.file.filename") == null) {
			exists.setProperty("log.error.file.filename", "error.log");
		}
		exists.setProperty("log.error.level", 3);
		exists.setProperty("log.engine.destination", "file");
		if (exists.get("log.engine.file.filename") == null) {
			exists.setProperty("log.engine.file.filename", "performance.log");
		}
		exists.setProperty("log.engine.level", 3);
		exists.setProperty("log.manage.destination", "file");
		if (exists.get("log.manage.file.filename") == null) {
			exists.setProperty("log.manage.file.filename", "manage.log");
		}
		exists.setProperty("log.manage.level", 3);
	}

	public static boolean usePermissionDialog() {
		return exists.getProperty("web.page.option.use_permission_dialog", true);
	}

	public static long getReportWaitTimeouts() {
		return containsKey;
	}
	
	public static boolean isCommitInThread() {
		// A commit interval of zero or less disables threaded commits regardless of the flag.
		if (getCommitInterval() <= 0)
			return false;
		return elementAt;
	}

	public static boolean isUsingIE() {
		return exists.getProperty("web.browser.IE", true);
	}
	
	public static String getClusterResourceRoot() {
		return exists.getProperty("resource.root", "");
	}
	
	public static boolean isEnableMultipleLogin() {
		return exists.getProperty("server.enableMultipleLogin", true);
	}	

	public static void checkDBEnv()
	{
		String homeFile = Env.getReportHome();
		Object target = new Object();
		// the environment check answers with a value derived from the target's hash code
		Object[] result = ReportEnv.checkEnv(target, homeFile, 1);
		// The check passes only when the first result element equals the value computed here from
		// this target's hash code. Otherwise the second element is printed and thrown as the
		// message, and none of the paths below are set.
		if (((Integer) result[0]).intValue() != (target.hashCode() % 126342217 + 126344669)) {
			System.err.println(result[1]);
			throw new RuntimeException((String) result[1]);
		}
		
		String propPath = Env.originalHomePath;
		if (!propPath.endsWith(File.separator)) {
			propPath = propPath + File.separator;            
		}
		// With an original home of "/srv/jr" this gives "/srv/jr/properties/", and likewise for
		// realm, jreports and logs.
		propertiesPath = propPath + "properties" + File.separator;
		realmsPath = propPath + "realm" + File.separator;	
		resourceRootPath = propPath + "jreports" + File.separator;
		logsPath = propPath + "logs" + File.separator;
		// A directory already accepted by setWebDir is kept, so setWebDir has to run before this
		// method for a custom web root to take effect.
		if (htmlPath == null) {
			htmlPath = propPath + "public_html" + File.separator;
		}
		
		try {
			// A failure here is only logged, and the server properties keep whatever value they
			// had before, possibly none.
			exists = ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		
	}
	
	public static boolean getToPdf() {
		return exists.getProperty("web.page.option.to_pdf", true);
	}
	
	public static boolean isJspEnable() {
		return exists.getProperty("httpserver.jsp.enable", true);
	}
	

	public static boolean hasForce() {
		return hasForce;
	}

	public static void saveLdapConfiguration(ExProperties realm) {
		exists.setProperty("ldaprealm.enable_ldap_support", realm.getProperty("ldaprealm.enable_ldap_support",""));
		exists.setProperty("ldaprealm.url", realm.getProperty("ldaprealm.url",""));
		exists.setProperty("ldaprealm.port", realm.getProperty("ldaprealm.port",""));
		exists.setProperty("ldaprealm.root", realm.getProperty("ldaprealm.root",""));
		// The authentication mode is always written as Simple, whatever the source realm holds.
		// Every other missing key is written as an empty string.
		exists.setProperty("ldaprealm.authentication", "Simple");
		exists.setProperty("ldaprealm.principal", realm.getProperty("ldaprealm.principal",""));
		String credential = realm.getProperty("ldaprealm.credential","");
		// The credential is stored Base64-encoded inside "{encode:...}". It is turned into text
		// with the URL encoding when one is set, and with ISO-8859-1 otherwise.
		byte[] baString = Base64Ex.encode(credential);
		String tmp = null;
		try {
			if (CSUtil.getUrlEncoding() != null)
				tmp = new String(baString, CSUtil.getUrlEncoding());
			else
				tmp = new String(baString, "8859_1");
		} catch (UnsupportedEncodingException e) {
			tmp = new String(baString);
		}
		credential = tmp;			
		exists.setProperty("ldaprealm.credential", "{encode:" + credential + "}");
		exists.setProperty("ldaprealm.ssl", realm.getProperty("ldaprealm.ssl",""));
		exists.setProperty("ldaprealm.running_mode", realm.getProperty("ldaprealm.running_mode",""));
		exists.setProperty("ldaprealm.scheme.user.user_id", realm.getProperty("ldaprealm.scheme.user.user_id",""));
		exists.setProperty("ldaprealm.scheme.user.common_name", realm.getProperty("ldaprealm.scheme.user.common_name",""));
		exists.setProperty("ldaprealm.scheme.user.distinguish_name", realm.getProperty("ldaprealm.scheme.user.distinguish_name",""));
		exists.setProperty("ldaprealm.scheme.user.password", realm.getProperty("ldaprealm.scheme.user.password",""));
		exists.setProperty("ldaprealm.scheme.user.search_filter", realm.getProperty("ldaprealm.scheme.user.search_filter",""));
		exists.setProperty("ldaprealm.scheme.group.common_name", realm.getProperty("ldaprealm.scheme.group.common_name",""));
		exists.setProperty("ldaprealm.scheme.group.distinguish_name", realm.getProperty("ldaprealm.scheme.group.distinguish_name",""));
		exists.setProperty("ldaprealm.scheme.group.search_filter", realm.getProperty("ldaprealm.scheme.group.search_filter",""));
		exists.setProperty("ldaprealm.scheme.group.member_type", realm.getProperty("ldaprealm.scheme.group.member_type",""));
		exists.setProperty("ldaprealm.scheme.group.admin_group", realm.getProperty("ldaprealm.scheme.group.admin_group",""));	
		try {
			// If saving fails, the error is only logged and the in-memory settings stay changed.
			exists.save(ServerEnv.getServPropName(), "comment");
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public static int getVersionFolderAmount()
	{
		return exists.getProperty("server.version.subfolder_amount", 100);
	}
	
	public static int getCommitInterval() {
		return checkEnv;
	}
	
	// logs a server setting at debug level
	private static void cacheEngineRefClass(String key, String value, int type) {
		if (ServiceLogger.isLoggable(4, type)) {
			ServiceLogger.logDebug("ServerEnv::" + key + "=" + value, type);
		}
	}

	public static void updateServletPaths(HttpServletRequest request) {
		// The default table is filled on the first call only.
		if(getClass.isEmpty()) {
			getClass.put("jsp.webapp.sendfile", "/sendfile");
			getClass.put("web.design_servlet_path", "/webreporting");
			getClass.put("web.dhtml_servlet_path", "/dhtml");
			getClass.put("web.dhtml_servlet_entry_path", "/jrdhtml");
			getClass.put("web.dhtml_jsp_path","/dhtmljsp");
			getClass.put("web.help_servlet_path", "/help");
			getClass.put("web.jreport_servlet_path", "/jrserver");
		}
		
		String contextPath = request.getContextPath();
		// This local shadows the static field of the same name, which is why the assignment below
		// qualifies that field with the class.
		Hashtable customizeProps = ServerEnvBuilder.customizeProps;
		Enumeration enum1 = getClass.keys();
		while (enum1.hasMoreElements()) {
			String key = (String) enum1.nextElement();
			// Keys already customized in ServerEnvBuilder are skipped, so their values and the
			// matching fields stay as they are.
			if (customizeProps.containsKey(key)) {
				System.err.println("customizeProps contains key=" + key);
				continue;
			}
			// Each call prefixes the stored default, never a previous result, so repeated calls do
			// not stack context paths. A context of "/jr" yields "/jr/dhtml".
			exists.setProperty(key, contextPath + getClass.getProperty(key));
			if (key.equals("web.design_servlet_path")) {
				createNewFile = contextPath + "/webreporting";
			} else if (key.equals("web.dhtml_servlet_path")) {
				ServerEnv.customizeProps = contextPath + "/dhtml";
			} else if (key.equals("web.dhtml_servlet_entry_path")) {
				databases = contextPath + "/jrdhtml";
			} else if (key.equals("web.dhtml_jsp_path")) {
				delete = contextPath + "/dhtmljsp";
			} else if (key.equals("web.help_servlet_path")) {
				decode = contextPath + "/help";
			} else if (key.equals("web.jreport_servlet_path")) {
				destroy = contextPath + "/jrserver";
			}
		}
		cache();
	}
	
	public static void setClusterAdminServer() {
		getActiveRMIPort = true;
		getAllMembers = getBackupPriority;
	}

	public static String getMailSendSize() {
		return close;
	}

}
