package jet.server;

import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.PredefinedServerList;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.util.Base64Ex;

/**
 *
 * <p>Title:  服务器端属性相关操作</p>
 *
 * <p>Description: 1 提供保存操作 <br>
 *                 2 提供查询访问操作<br>
 *                 3 提供缓存数据操作<br>
 *                 </p>
 */
public class ServerEnv extends ReportEnv
{
	private static MIMETypeTable mimeTypeTable;

	//参数文件所在目录
	public static String propertiesPath = null;
	//安全管理文件所在目录
	public static String realmsPath = null;
	//HTML文件所在目录
	public static String htmlPath = null;
	//日志所在目录
	public static String logsPath = null;	
	//历史文件所在目录
	public static String histPath = null;
	//reseource.root
	public static String resourceRootPath = null;

	private static String keepAliveSetting;

	private static int enginePriority;

	private static long monitorInterval = 10000;

	private static long clusterMonitorRefreshInterval = 10000;

	private static long monitorOverTimeRunning = 30000;

	private static int monitorMaxNumberSaveReport = 20;

	private static int resourceSecurityMode = 2;

	private static int monitorMaxMinuteSaveReport = 2;

	public static boolean isForceRtf = false;

	public static boolean isForcePs = false;

	private static int localPriority = 20;
	private static int nonadminPriority = 20;
	private static int adminPriority = 20;

	private static String dynamicClassDir = null;
	private static int maxConnections = 1000;
	private static String dhtmlServletEntryPath = "/jrdhtml";
	private static String helpServletPath = "/help";
	private static String jrServletPath = "/jrserver";
	private static boolean checked = false;

	private static int ondemandUserMaxRecords = 100;

	/**
	 * 用于存储服务器端参数
	 */
	private static ExProperties serverProps;

	/**
	 * 用于决定是否已经加载过该属性文件
	 */
	private static boolean propsLoaded = false;

	/**
	 * 该Server是否为Cluster管理者
	 */
	private static boolean clusterAdminServer = true;

	private static boolean clusterBackupServer = false;

	private static String localRMIHost = null;
	private static String allMembers = null;

	private static String backupPriority = null;
	private static PredefinedServerList predefinedServerList = null;
	private static String logFileName;

	private static String installPublicReportsRealPath;

	public static JRBackupService backupService = null;

	private static int rmiPort;

	/**
	 * 是否无效http session
	 */
	public static boolean invalidateHttpSessionWhenLogout()
	{
		return serverProps.getProperty("server.invalidate_httpsession_when_logout", true);
	}

	public static int getLocalPriority()
	{
		return localPriority;
	}

	public static int getNonadminPriority()
	{
		return nonadminPriority;
	}

	public static boolean isForceRtf()
	{
		return isForceRtf;
	}

	public static int getMaxHandlers()
	{
		return serverProps.getProperty("httpserver.max.handlers", 50);
	}

	public static int getActiveRMIPort()
	{
		// backupPriority holds the RMI port as text, and 1130 is passed to the parser as the
		// fallback value.
		return CSUtil.parseInt(backupPriority, 1130);
	}

	public static long getClusterMonitorRefreshInterval()
	{
		return clusterMonitorRefreshInterval;
	}

	public static int getMonitorMaxNumberSaveReport()
	{
		return monitorMaxNumberSaveReport;
	}

	public static String getClusterAdminRMIPort()
	{
		// The admin server reports its own port, and other members report allMembers.
		if (clusterAdminServer)
		{
			return backupPriority;
		}
		return allMembers;
	}

	/**
	 * 获取报表引擎默认编码
	 */
	public static String getEngineDefaultEncoding()
	{
		String encoding = serverProps.getProperty("engine.default_encoding", "");
		// A missing or empty setting yields null. A non-empty name is tried on a one-character
		// string. An unsupported name is logged as a warning and also yields null, so callers
		// never get a name that cannot encode.
		if (encoding != null && encoding.length() > 0)
		{
			//验证一下
			try
			{
				"0".getBytes(encoding);

				return encoding;
			}
			catch (Throwable t)
			{
				JDebug.WARNING(t);
			}
		}

		return null;
	}

	public static boolean hasEncoding()
	{
		return serverProps.getProperty("web.page.option.encoding", true);
	}

	public static String getNotifyServerDownAddress()
	{
		return serverProps.getProperty("cluster.notify_server_down_address", "");
	}

	public static String getRMIServerFixedPort()
	{
		return serverProps.getProperty("server.rmiserver.fixed_port", "0");
	}

	public static boolean isLoadBalance()
	{
		return serverProps.getProperty("loadbalance", true);
	}

	public static boolean hasAppletPlugin12()
	{
		return serverProps.getProperty("web.page.option.applet.plugin12", true);
	}

	public static boolean useSessionAlways()
	{
		return serverProps.getProperty("server.session.always", true);
	}

	public static String getDynamicClassDir()
	{
		return dynamicClassDir;
	}

	public static boolean useAllHosts()
	{
		return serverProps.getProperty("httpserver.host.all", true);
	}

	public static String getJSPWebAppName(String appName)
	{
		if (appName.equals("jsp.webapp.sendfile"))
			return serverProps.getProperty("jsp.webapp.sendfile", "/servlet/sendfile");
		else if (appName.equals("monitor.server.web.url"))
			return serverProps.getProperty("monitor.server.web.url", "http://localhost:8848/monitor/index.jsp");
		else if (appName.equals("jsp.webapp.dhtml"))
			return serverProps.getProperty("web.dhtml_servlet_path", "/dhtml");
		else if (appName.equals("jsp.webapp.dhtml"))
			return serverProps.getProperty("web.dhtml_servlet_entry_path", "/jrdhtml");
		else if (appName.equals("jsp.webapp.help"))
			return serverProps.getProperty("web.help_servlet_path", "/help");
		else if (appName.equals("jsp.webapp.dhtmljsp"))
			return serverProps.getProperty("web.dhtml_jsp_path", "/dhtmljsp");
		else
			return "";
	}

	public static String getServPropName()
	{
		String homePath = Env.homePath;
		String fileName = System.getProperty("servprop_file");
		// The servprop_file system property overrides the default location and is returned as
		// given. Otherwise a home of "/opt/jr" on Unix gives "/opt/jr/bin/server.properties", with
		// the separator added when the home lacks one.
		if (fileName != null)
		{
			if (ServiceLogger.isLoggable(4, 1))
			{
				ServiceLogger.logDebug("The propServer 's file is " + fileName);
			}
			return fileName;
		}

		//如果命令里没有指定属性文件
		if (!homePath.endsWith(File.separator))
		{
			homePath = homePath + File.separator;
		}
		return homePath + "bin" + File.separator + "server.properties";
	}

	private static Vector splitToVector(String value)
	{
		Vector s = new Vector(0);
		// Empty tokens are dropped, so "a,,b" gives two elements.
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreElements())
		{
			s.addElement(st.nextElement());
		}
		return s;

	}

	public static boolean isSharedHistDir()
	{
		// Any non-null histPath counts as shared, whatever it points to.
		if (histPath == null)
			return false;

		return true;
	}

	public static String getRemoteMonitorServiceName()
	{
		return "RemoteMonitorService";
	}

	public static boolean hasAppletPlugin13()
	{
		return serverProps.getProperty("web.page.option.applet.plugin13", true);
	}

	public static boolean hasTitle()
	{
		return serverProps.getProperty("web.page.option.title", true);
	}

	public static boolean isRetainVersionParamFile()
	{
		return serverProps.getProperty("server.version.retain.paramfile", false);
	}

	private static void logEnvironment()
	{
		String OP = System.getProperty("line.separator") + "\t";

		String info = app + " Version " + 7 + "." + 3 + "." + 0 + " (Build " + 732
				+ ")" + (updates == 0 ? "" : "; Update: " + updates) + (servicepack == 0 ? "" : "; Service Pack : " + servicepack);

		Properties p = System.getProperties();
		Enumeration pro = p.propertyNames();

		while (pro.hasMoreElements())
		{
			String key = (String) pro.nextElement();
			// Keys containing ".separator" or ".vendor" are left out. Each other system property
			// goes on its own tab-indented line.
			if (key.indexOf(".separator") >= 0 || key.indexOf(".vendor") >= 0)
			{
				continue;
			}
			info += OP + key + ": " + p.get(key);
		}
		ServiceLogger.logEvent(info);
	}

	public static boolean isSilverStream()
	{
		return serverProps.getProperty("server.http.is_silverstream", false);
	}

	/**
	 * Load mime types from file
	 */
	private static void loadMimeTypes()
	{
		String mimeFile = Env.homePath + "bin" + File.separator + "content-type.properties";
		try
		{
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(mimeFile);
				mimeTypeTable = new MIMETypeTable(in);
			}
			catch (FileNotFoundException fnf)
			{
				// A missing file is replaced by the default table. That table is also written to
				// the same path so the next start reads it from disk. Other read errors fall back
				// to the default table without writing it.
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();

				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(mimeFile);
					mimeTypeTable.save(out);
				}
				catch (IOException ioe)
				{
					ServiceLogger.logError(ioe);
				}

				if (out != null)
					out.close();
			}
			catch (IOException ioe)
			{
				System.err.println("Failed on loading content-type file " + mimeFile + ". Default mime type table will be created.");
				ServiceLogger.logError("Failed on loading content-type file " + mimeFile
						+ ". Default mime type table will be created.");
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
			}

			if (in != null)
				in.close();
		}
		catch (IOException ioe)
		{
			ServiceLogger.logError(ioe);
		}
	}

	public static boolean isRMIMonitorEnable()
	{
		return serverProps.getProperty("server.rmimonitor.enable", false);
	}

	public static void changReporthome()
	{
		String error = checkReportHome();

		if (error != null)
		{
			throw new RuntimeException(error);
		}
	}

	public static int getInternalEnginePriority()
	{
		return enginePriority;
	}

	public static void setInternalEnginePriority(int priority)
	{
		// Clamps into 0..4, so -3 becomes 0 and 9 becomes 4.
		if (priority < 0)
		{
			priority = 0;
		}
		if (priority > 4)
		{
			priority = 4;
		}

		enginePriority = priority;
	}

	public static int getOndemandUserMaxRecords()
	{
		return ondemandUserMaxRecords;
	}

	public static int getViewReportTimeout()
	{
		int timeout = serverProps.getProperty("web.timeouts.report_wait", 170);
		return timeout;
	}

	public static String getLocalRMIHost()
	{
		return localRMIHost;
	}

	/**
	 * 获取是否生成PS
	 */
	public static boolean getToPs()
	{
		return serverProps.getProperty("web.page.option.to_ps", true);
	}

	public static int getMonitorMaxMinuteSaveReport()
	{
		return monitorMaxMinuteSaveReport;
	}

	public static String getShareRealmDirectory()
	{
		return serverProps.getProperty("resource.share.realm.dir", "");
	}

	public static String getInstallPublicReportsRealPath()
	{
		return installPublicReportsRealPath;
	}

	public static String getJRServletPath()
	{
		return jrServletPath;
	}

	public static String getDhtmlServletEntryPath()
	{
		return dhtmlServletEntryPath;
	}

	public static String getHelpServletPath()
	{
		return helpServletPath;
	}

	public static String getMonitorBindAddress()
	{
		// Gives "host:port", for example "srv1:1130" when the active RMI port is 1130.
		return getLocalHostName() + ":" + ServerEnv.getActiveRMIPort();
	}

	/**
	 * 获取是否生成Text
	 */
	public static boolean getToText()
	{
		return serverProps.getProperty("web.page.option.to_text", true);
	}

	public static boolean keepAlive()
	{
		return serverProps.getProperty("server.connection.keepalive", true);
	}

	/**
	 * 该方法用于判断该server是否处理定时调度
	 */
	public static boolean shouldSchedule()
	{
		return serverProps.getProperty("server.schedule_should_run", true);
	}

	/**
	 * 返回服务器当前所指向的Realm名
	 */
	public static String getActiveRealm()
	{
		return serverProps.getProperty("server.realm.active", "defaultRealm");
	}
	/**
	 * 得到applet的type
	 */
	public static int getAppletType()
	{
		return serverProps.getProperty("web.page.option.value.applet.type", 3);
	}

	public static PredefinedServerList getPredefinedServerList()
	{
		return predefinedServerList;
	}

	/**
	 * 获取是否生成XML
	 */
	public static boolean getToXML()
	{
		return serverProps.getProperty("web.page.option.to_xml", true);
	}

	/**
	 * 检查服务器是否找到共享空间,而且是否可用
	 */
	private static boolean checkSharePaths()
	{
		String shareProperityPath = serverProps.getProperty("resource.share.properties.dir");
		// All four shared locations must be configured and must exist. The first one that is blank
		// or missing makes the result false.
		if (shareProperityPath == null || shareProperityPath.length() == 0)
			return false;

		if (!(new File(shareProperityPath).exists()))
		{
			return false;
		}

		shareProperityPath = serverProps.getProperty("resource.share.realm.dir");
		if (shareProperityPath == null || shareProperityPath.length() == 0)
			return false;

		if (!(new File(shareProperityPath).exists()))
		{
			return false;
		}

		shareProperityPath = serverProps.getProperty("resource.root");
		if (shareProperityPath == null || shareProperityPath.length() == 0)
			return false;

		if (!(new File(shareProperityPath).exists()))
		{
			return false;
		}

		shareProperityPath = serverProps.getProperty("resource.share.hist.dir");
		if (shareProperityPath == null || shareProperityPath.length() == 0)
			return false;

		if (!(new File(shareProperityPath).exists()))
		{
			return false;
		}

		return true;
	}

	/**
	 * 获取ldap认证参数
	 */
	public static ExProperties getLdapConfig()
	{
		String s = null;
		ExProperties props = new ExProperties();

		// Only keys whose value is non-blank are copied. A key set to spaces is absent from the
		// result rather than present and empty.
		s = (String) serverProps.get("ldaprealm.enable_ldap_support");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.enable_ldap_support", (String) serverProps.get("ldaprealm.enable_ldap_support"));

		s = (String) serverProps.get("ldaprealm.url");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.url", s);

		s = (String) serverProps.get("ldaprealm.port");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.port", s);

		s = (String) serverProps.get("ldaprealm.root");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.root", s);

		s = (String) serverProps.get("ldaprealm.authentication");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.authentication", s);

		s = (String) serverProps.get("ldaprealm.principal");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.principal", s);

		s = (String) serverProps.get("ldaprealm.credential");
		if (s != null && s.trim().length() > 0)
		{
			// The stored credential is expected in the form ENCODED(...). The prefix and the last
			// character are stripped and the rest is Base64-decoded. If decoding fails or the
			// charset is unsupported, the credential is set to an empty string rather than left
			// out.
			String scopy = s.substring("ENCODED(".length(), s.length() - 1);
			//解码
			String t = "";
			try
			{
				byte[] encoded = Base64Ex.decode(scopy);
				try
				{
					//使用URL编码
					if (CSUtil.getUrlEncoding() != null)
					{
						// The URL encoding is used when one is configured, otherwise ISO-8859-1.
						t = new String(encoded, CSUtil.getUrlEncoding());
					}
					else
					{
						t = new String(encoded, "8859_1");
					}
				}
				catch (UnsupportedEncodingException e)
				{
				}
			}
			catch (IOException e) // 解码失败
			{
			}
			props.setProperty("ldaprealm.credential", t);
		}

		s = (String) serverProps.get("ldaprealm.ssl");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.ssl", s);

		s = (String) serverProps.get("ldaprealm.running_mode");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.running_mode", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.user_id");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.user_id", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.common_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.common_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.distinguish_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.distinguish_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.password");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.password", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.search_filter");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.search_filter", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.common_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.common_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.distinguish_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.distinguish_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.search_filter");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.search_filter", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.member_type");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.member_type", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.admin_group");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.admin_group", s);

		return props;
	}

	public static boolean isForcePs()
	{
		return isForcePs;
	}

	/**是否构造ResourceServer和SecurityServer*/
	private static boolean needsResourceAndSecurity()
	{
		// Any one of a cluster license, the RMI server or the RMI monitor is enough.
		return hasClusterLicense() || isRMIServerEnable() || isRMIMonitorEnable();
	}

	public static EventQueue getEventQueue()
	{
		return PublishService.getInstance().getEventQueue();
	}

	public static boolean isUndefinedResourceFree()
	{
		return serverProps.getProperty("resource.undefine.free", true);
	}

	/**
	 * 该Server是否为Cluster的管理者
	 */
	public static boolean isClusterAdminServer()
	{
		return clusterAdminServer;
	}

	public static boolean isClusterBackupServer()
	{
		return clusterBackupServer;
	}

	public static boolean hasClusterLicense()
	{
		// Zero clustering servers means no cluster license, and any other count means one.
		if (ReportEnv.getClusteringServers() == 0)
			return false;
		else
			return true;
	}

	public static int getMaxConnections()
	{
		return maxConnections;
	}

	public static void check() throws Exception
	{
		//如果已经被检查过就退出
		if (checked)
			return;

		// Resources are loaded before the environment check. checked is set only at the very end,
		// so a throw anywhere leaves check() able to run again on the next call.
		loadResource();

		String appPath = Env.getReportHome();

		Object status = new Object();

		Object[] results = ReportEnv.checkEnv(status, appPath, 1);
		// The environment check passes only when its code equals a value derived from this call's
		// own new status object's hash code. Any other code shows the message in a dialog when
		// dialogs are enabled, prints it and throws, so nothing below runs.
		int code = ((Integer) results[0]).intValue();
		//校验环境检查的返回码
		if (code != status.hashCode() % 126342217 + 126344669)
		{
			if (isDialogEnabled())
			{
				if (ReportEnv.frame == null)
				{
					ReportEnv.frame = new Frame();
					ReportEnv.frame.show();
				}

				MsgBox.promptError(ReportEnv.frame, (String) results[1]);
			}
			System.err.println(((String) results[1]));
			throw new RuntimeException((String) results[1]);
		}

		loadMimeTypes();

		String logPropsPath = Env.originalHomePath;
		if (!logPropsPath.endsWith(File.separator))
			logPropsPath = logPropsPath + File.separator;
		// With an original home of "/opt/jr" on Unix these become "/opt/jr/properties/",
		// "/opt/jr/realm/", "/opt/jr/jreports/" and "/opt/jr/logs/", each ending with the
		// separator.
		propertiesPath = logPropsPath + "properties" + File.separator;
		realmsPath = logPropsPath + "realm" + File.separator;
		resourceRootPath = logPropsPath + "jreports" + File.separator;
		logsPath = logPropsPath + "logs" + File.separator;
		// An htmlPath set before check() runs is kept. Only a null one gets the default under the
		// home directory.
		if (htmlPath == null)
		{
			htmlPath = logPropsPath + "public_html" + File.separator;
		}
		// The properties are loaded before they are applied, cached and written back, because each
		// of those steps reads serverProps.
		serverProps = getServerProps();

		applyServerProps(serverProps);
		cacheServerProps(serverProps);
		//在检查时也把property写出保存
		saveServerProps();

		//设置checked为真
		checked = true;
	}

	public static void recheck() throws Exception
	{
		Object status = new Object();

		Object[] results = ReportEnv.checkEnv(status, null, 1);
		// Same return-code rule as in check(). A mismatch throws before the cached properties are
		// dropped.
		int code = ((Integer) results[0]).intValue();
		//校验环境检查的返回码
		if (code != status.hashCode() % 126342217 + 126344669)
		{
			if (isDialogEnabled())
			{
				if (ReportEnv.frame == null)
				{
					ReportEnv.frame = new Frame();
					ReportEnv.frame.show();
				}
				MsgBox.promptError(ReportEnv.frame, (String) results[1]);
			}
			System.err.println(((String) results[1]));
			throw new RuntimeException((String) results[1]);
		}

		// Clearing the flag makes getServerProps() call loadServerProps() again instead of
		// returning the held instance. Unlike check(), this path neither caches nor saves the
		// properties and does not reload MIME types.
		propsLoaded = false;
		serverProps = getServerProps();
		applyServerProps(serverProps);
	}

	/**
	 * 获取服务程序属性
	 */
	public static ExProperties getServerProps() throws Exception
	{
		//如果没有加载过属性文件则加载
		if (!propsLoaded)
		{
			ServerEnv.loadServerProps();
		}

		return serverProps;
	}

	/**
	 * 初始化引擎的日志属性。
	 * @throws Exception 无法初始化报表引擎的log4j属性文件时抛出
	 */
	public static void setEngineLogProps() throws Exception
	{
		String propsfile = serverProps.getProperty("log4j.engine.filename");

		if (propsfile == null || propsfile.trim().length() == 0)
		{
			// Without a configured file the default under bin is used. That path is stored back
			// into serverProps so later reads see it.
			propsfile = Env.originalHomePath + "bin" + File.separator + "LogConfig.properties";
			serverProps.setProperty("log4j.engine.filename", propsfile);
		}

		String props[] = new String[3];

		props[0] = logFileName;

		boolean isAppend = false;

		File engineLog4jFile = new File(propsfile);
		// A missing file is created with the default format and layout and append=true, and those
		// defaults are used for this run. A failure to write the file is logged, not thrown.
		if (!engineLog4jFile.exists())
		{
			props[1] = "text";
			props[2] = "====%-5p %d %n%C - %m%n%n";
			isAppend = true;

			//write default log4j properties to the file
			PrintStream out = null;
			try
			{
				engineLog4jFile.createNewFile();
				out = new PrintStream(new FileOutputStream(engineLog4jFile));
				out.println("filename=" + (logFileName == null ? "" : logFileName));
				out.println("format=" + props[1]);
				out.println("layout=" + props[2]);
				out.println("append=" + isAppend);
			}
			catch (Exception e)
			{
				ServiceLogger.logError("Failed to write default log4j properties to file '" + propsfile + "'",
						3);
				ServiceLogger.logError(e, 3);
			}
			finally
			{
				if (out != null)
					out.close();
			}

		}
		else
		{
			Properties engineProps = new Properties();
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(engineLog4jFile);
				engineProps.load(in);
				props[1] = engineProps.getProperty("format");
				props[2] = engineProps.getProperty("layout");
				// Appending is on only when the value is "true", in any letter case. A missing key
				// means false. Any read failure aborts with an exception naming the file.
				isAppend = "true".equalsIgnoreCase(engineProps.getProperty("append"));
			}
			catch (Exception e)
			{ //cannot initialize log4j props from given file
				throw new Exception("Failed to initialize Engine's log4j properties from the file '" + propsfile + "'");
			}
			finally
			{
				if (in != null)
					in.close();
			}
		}

		//如果为空的的话，转为null
		if (props[0] != null && props[0].trim().length() == 0)
		{
			// A blank log file name is passed to the engine as null.
			props[0] = null;
		}
		JREngine.setLogInfo(props, isAppend);
	}

	private static void saveServerProps()
	{
		try
		{
			// A save failure is logged and swallowed, so check() still completes and sets checked.
			serverProps.save(getServPropName(), null);
		}
		catch (Throwable t)
		{
			ServiceLogger.logError("Could not save server propfile due to '" + t.getMessage() + "'");
			ServiceLogger.logError(t);
		}
	}

	public static long getMonitorOverTimeRunning()
	{
		return monitorOverTimeRunning;
	}

	public static boolean updateReportsImmediately()
	{
		return serverProps.getProperty("cluster.update_concurrent_reports_immediately", false);
	}

	/**
	 * 获取共享Property的路径
	 */
	public static String getSharePropertyDirectory()
	{
		return serverProps.getProperty("resource.share.properties.dir", "");
	}

	/**
	 * 获取Http服务端口
	 */
	public static int getPort()
	{
		return serverProps.getProperty("httpserver.port", 8888);
	}

	public static String getServerRMIPort()
	{
		return backupPriority;
	}

	public static String getResourceRoot()
	{
		return resourceRootPath;
	}
}
