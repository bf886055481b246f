/*
 * Keeps the shared server settings in the static servEnv table and sets up a report home directory
 * in two stages. prepare must run first: it copies servlet init parameters, decides the
 * RMI-integrated and standalone modes, loads the two data source settings and fixes the report
 * home, also pointing Env at it. build does nothing until prepare has run and neither mode is set;
 * it locks the home and, unless bin/jslc.dat already exists, copies in the workspace files, then
 * rewrites report.ini and the demo catalog. mergeServerProperties then writes filtered startup
 * keys to bin/server.properties, and release destroys the home lock.
 */
package jet.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import jet.Env;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.ObjectInfo;
import jet.server.api.http.CustomizedServerEnv;
import jet.server.util.ResourceLock;
import jet.server.util.ServerUtil;
import jet.server.util.ZipArchive;

/**
 * Prepares the server environment: loads the data source properties,
 * resolves the report home, extracts the jrenv package, normalizes the
 * paths in report.ini and sets up the connection URL of the demo catalog.
 * The report home is taken from the server environment, then from the
 * properties passed, then from a customized server environment whose class
 * name is read from jreport.servenv (the default one if not set), and
 * finally falls back to &lt;user.home&gt;/.jreport/default.
 */
public final class ServerEnvBuilder {
	/**
	 * Relative prefix for files kept under the report home's bin directory.
	 */
	private static final String binDir = "bin"+File.separator;

	public static final String SYSDS = "jreport.datasource.systables";

	public static final String PRODS = "jreport.datasource.profiling";

	public static final String HOME_ROOT = ".jreport";

	public static final String CONTEXT = "jreport.context";

	public static final String JNDI_ENV = "java:comp/env/";

	/**
	 * Key of the report home; setReporthome always stores it with a trailing separator.
	 */
	public static final String RPT_HOME = "reporthome";
	/** saved server properties */
	private final static String serverPropsFile = binDir+"server.properties";

	/** file whose presence marks an already extracted report home */
	private final static String jslcFile = binDir+"jslc.dat";

	/**
	 * Each value in this file is rewritten by normalizePaths to a path under the report home.
	 */
	private final static String reportIniFile = binDir+"report.ini";

	/**
	 * getProperty falls back to the JVM system properties, but get, which getBooleanProp uses,
	 * sees only entries put here, so the flags are stored as Boolean objects.
	 */
	public static Properties servEnv = new Properties(System.getProperties());

	/** user customize properties */
	public static Properties customizeProps = new Properties();
	/** customized server environment chosen in prepare */
	private static CustomizedServerEnv customServerEnv = null;

	//original server environment keys
	private static final String[] envKeys = new String[] { "jreport.servenv",
			CONTEXT, "jreport.standalone", "jreport.rmintegrate",
			"jreport.prepared", "jreport.envbuilt", "jreport.url.encoding",
			"check.systables", RPT_HOME, "jreport.rpthome",};

	/**
	 * Builds the report home: extracts the jrenv package, normalizes the
	 * paths in the report.ini and sets up the demo catalog connection URL.
	 * Does nothing if the report home already holds bin/jslc.dat.
	 * @throws Exception if any error occurs
	 */
	public synchronized static void build(Properties servProps) throws Exception {
		// prepare must have run; once jreport.envbuilt is set, later calls return at once.
		if (!isPrepared() || isEnvBuilt() )
			return;

		// These modes have no local report home to build.
		if (isRMIntegrate() ||isStandalone())
			return;

		String reportHome = servEnv.getProperty(RPT_HOME);

		// lock the report home and check if the <reportHome>/bin/jslc.dat exist
		if(checkHomeLock(reportHome)) {
			// The lock from checkHomeLock is not dropped here; release() destroys it later.
			servEnv.put("jreport.envbuilt", new Boolean(true));
			return;
		}

		// The prefix of the returned location tells whether the workspace sits inside an archive
		// or in a plain directory.
		String loc = ServerUtil.reflectClasspath(null, "workspace/bin/jslc.dat");
		if (loc == null)
			throw new Exception("Can not locate jrenv package.");

		// extract workspace entry in the application package
		if (loc.startsWith("jar:"))
			extractPackage(loc.substring("jar:".length()), reportHome);
		// package the workspace dir into a temp jar and extract it
		else if (loc.startsWith("file:")){
			// The workspace name is appended directly, so this path must end with a separator,
			// e.g. "file:/opt/app/" gives "/opt/app/workspace".
			String path = loc.substring("file:".length());
			packAndExtract(path+"workspace", reportHome);
		}

		// Runs after extraction so that the report.ini just copied in is the one rewritten.
		normalizePaths(reportHome);
		setupDemoCatalog(reportHome);
		// Only reached when nothing above threw, so a failed build leaves the flag unset and a
		// later call tries again.
		servEnv.put("jreport.envbuilt",new Boolean(true));
	}

	/**
	 * Looks up a data source by name, also under java:comp/env/, and
	 * rebinds it under the name without that prefix.
	 */
	private static String bindDataSource(Context ctx, String name)
			throws NamingException {
		Object ds = null;
		String jndiName = name;
		String msg = null;
		try {
			// The name is tried as given first.
			ds = ctx.lookup(jndiName);
		} catch (NameNotFoundException e) {
			msg = e.getMessage();
			// Names already in the java: namespace are not retried with the prefix.
			if (!name.startsWith("java:")) {
				jndiName = JNDI_ENV + name;
				try {
					ds = ctx.lookup(jndiName);
				} catch (NameNotFoundException e1) {
					msg = e1.getMessage();
				}
			}
		} finally {
			// The finally block decides the outcome: a found object is rebound without the prefix,
			// e.g. "java:comp/env/jdbc/x" is rebound as "jdbc/x"; otherwise the last lookup
			// message is thrown.
			if (ds != null) {
				if (jndiName.startsWith(JNDI_ENV))
					jndiName = jndiName.substring(JNDI_ENV.length());
				ctx.rebind(jndiName, (DataSource) ds);
			} else
				throw new NameNotFoundException(msg);
		}
        return jndiName;
	}

	/**
	 * Extract the package to the 'dir' dir.
	 */
	private static void extractPackage(String pack, String dir)
			throws Exception {
		ZipArchive za = new ZipArchive();
		try {
			za.open(pack, "r");
			// Only entries under workspace/ in the archive are expanded into dir.
			za.expand("workspace/", dir, false);
		} catch (Exception e) {
			// Any failure is reported with the package path instead of the original cause.
			throw new Exception("Can not extract env package: " + pack);
		} finally {
			// Close is attempted even after a failure, and its errors are ignored.
			try {
				za.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Load data source property from properties passed or deployment descriptor.
	 *
	 * @param props
	 *            properties passed
	 * @param key
	 *            property name
	 * @throws NamingException if any error occurs
	 */
	private static void loadDataSourceProperty(Properties props,
			String key) throws NamingException{
		Object context = null;
		ServletContext servCtx = null;
		String value = null;
		// A non-blank value passed in wins and no naming lookup is done.
		value = props.getProperty(key);
		if (!isBlank(value)) {
			servEnv.setProperty(key, value); //override existed property
			return;
		}

		InitialContext ctx = null;
		// Probing java:comp/env first means that without a naming environment the key is left
		// unchanged.
		try {
			ctx = new InitialContext();
			ctx.lookup("java:comp/env");
		} catch (NoInitialContextException ex) {
			return; //no initial context available
		} catch (NamingException e) {
			return; //no java:comp/env, skip
		}

		// The servlet context is taken from the passed properties first, then from servEnv.
		context = props.get(CONTEXT);
		if (context == null)
			context = servEnv.get(CONTEXT);

		if (context != null)
			servCtx = (ServletContext)context;

		try {
			// Lookup order is java:comp/env/key, then the plain key; other naming errors reach the
			// caller.
			value = (String)ctx.lookup(JNDI_ENV+key);
		} catch (NameNotFoundException e) {
			try {
				value = (String)ctx.lookup(key);
			} catch (NameNotFoundException e1) {
			}
		}
		
		// The servlet init parameter is used only when the naming lookups gave nothing.
		if (isBlank(value) && servCtx != null) {
			value = servCtx.getInitParameter(key);
			if (!isBlank(value) && value.startsWith("jndi://")) {
				try {
					value = "jndi://"+bindDataSource(ctx, value.substring("jndi://".length()));
				} catch (NamingException e) {
					value = null;
					e.printStackTrace();
				}
			}
		}
		
		// A blank result leaves any existing servEnv value in place.
		if (!isBlank(value))
			servEnv.setProperty(key, value);
		
		if(ctx != null)
			try {
				ctx.close();
			} catch (NamingException e) { }
	}

	public static void release() {
		// Needs reporthome to be set; the absolute path matches the one checkHomeLock locked.
		File f = new File(servEnv.getProperty("reporthome"));
		ResourceLock.newResourceLock(f.getAbsolutePath()).destory();
	}

	/**
	 * Setup demo catalog.
	 */
	private static void setupDemoCatalog(String dir) {
		// For dir "/srv/rh" the catalog is "/srv/rh/jreports/hsqlDemo/Tutorial.cat" and the URL
		// becomes "jdbc:hsqldb:/srv/rh/db/demo".
		String home = dir.endsWith(File.separator) ? dir
				: dir + File.separator;
		String logDir = home+"temp";
		String catPath = home + "jreports"+ File.separator + "hsqlDemo";
		String tableName = "Tutorial";
		String urlPre = "jdbc:hsqldb:";
		StringBuffer url = new StringBuffer(urlPre);
		url.append(home).append("db").append(File.separator).append("demo");
		File f = new File(catPath + File.separator + tableName + ".cat");
		// Without the demo catalog file there is nothing to update.
		if (!f.exists()) return;
		
		Designer designer = null;
		CatalogAPI api = null;
		try {
			designer = new Designer(catPath, tableName);
			designer.setCallerID("YOUR_CALLER_ID");
			api = designer.getCatalogAPI();
			// Logs go to the temp directory under the home; if they cannot be opened, the error is
			// printed below.
			designer.setLog(new FileOutputStream(logDir+File.separator+"log1.log"),
				"8859_1");
			api.setLog(new FileOutputStream(logDir+File.separator+"log2.log"), "8859_1");
			
			//-- get the datasource to be set
			String ds = null;
			// The first connection whose URL starts with "jdbc:hsqldb:" and whose driver is
			// org.hsqldb.jdbcDriver is chosen.
			String[] rows = api.getHandles();
			int len = rows.length;
			if (rows != null && len > 0) {
				for (int i=0; i<len; i++) {
					String handle = rows[i];
					ObjectInfo obj = api.getObjectInfo(handle);
					String url1 = obj.getValue("URL");
					String driver = obj.getValue("Driver");
					if (url1 != null && driver != null && url1.startsWith(urlPre)
						&& driver.equals("org.hsqldb.jdbcDriver")) {
							ds = handle;
							break;
					}
				}
			}
			
			if (ds == null)
				throw new Exception("Can not find the handle that name start with '"+urlPre+"'");
			
			// Both URL and Name are set to the local database URL.
			api.set(ds, "URL", url.toString());
			api.set(ds, "Name", url.toString());
		} catch (Exception e) {
			// Errors are only printed, so build carries on to mark the environment as built.
			e.printStackTrace();
		} finally {
			// save runs in finally, whether or not a handle was found; errors from saving and
			// closing are ignored.
			if (api != null) {
				try {
					api.save();
					api.closeLog();
				} catch (Exception ex) {
				}
			}
			if (designer != null) {
				try {
					designer.closeLog();
					designer.exit();
				} catch (Exception ex) {
				}
			}
		}
	}

	public synchronized static boolean isStandalone() {
		return getBooleanProp("jreport.standalone", false);
	}

	public synchronized static void prepare(Properties props) {
		if (isPrepared())
			return;
		// The flag is set before any other work, so repeat calls return at once even if a step
		// below fails.
		servEnv.put("jreport.prepared",new Boolean(true));
		
		// Every servlet init parameter is copied into servEnv as a string.
		Object context = props.get(CONTEXT);
		if(context != null) {
			ServletContext ctx = (ServletContext) context;
			Enumeration names = ctx.getInitParameterNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				String value = ctx.getInitParameter(name);
				servEnv.setProperty(name,value);
			}
		}

		//-- if this instance is rmi integrated, pass the load data source property
		initRmIntegrate();
		// An RMI-integrated instance needs nothing more from this method.
		if (isRMIntegrate())
			return;
			
		// Recorded before the standalone check, so standalone servers get it too.
		setHsqldbClasspath();
		updateStandaloneFlag();
		if(isStandalone())
			return;
		
		//-- load data source property
		try {
			// A failure for either data source is printed and does not stop preparation.
			loadDataSourceProperty(props, SYSDS);
		} catch (NamingException e) {
			e.printStackTrace();
		}
		
		try {
			loadDataSourceProperty(props, PRODS);
		} catch (NamingException e) {
			e.printStackTrace();
		}
		
		//default encoding=8859_1
		String encoding = props.getProperty("jreport.url.encoding","8859_1");
		servEnv.setProperty("jreport.url.encoding", encoding);

		// get reporthome
		String home = servEnv.getProperty(RPT_HOME);
		if(home != null) {
			setReporthome(home);
			return;
		}
		
		home = props.getProperty(RPT_HOME);
		if(home != null) {
			setReporthome(home);
			return;
		}

		//--get a customised server environment if allowed, using the default server
		//environment if not.Home will be updated
		String envClazz = props.getProperty("jreport.servenv");
		// The class name is looked for in the passed properties, then servEnv, then java:comp/env.
		if(isBlank(envClazz))
			envClazz = servEnv.getProperty("jreport.servenv");
		
		if(isBlank(envClazz)) {
			try {
				Context ctx = (Context)new InitialContext().lookup("java:comp/env");
				try {
					envClazz = (String)ctx.lookup("jreport.servenv");
				} catch (NameNotFoundException e1) {
				}
			} catch (NamingException e1) {
			}
		}
		
		if(!isBlank(envClazz)){
			// The two known names are built directly with props; any other name is loaded by
			// reflection with its no-argument constructor, and any failure falls back to
			// DefaultServerEnv.
			if("jet.server.MultipleInstanceServerEnv".equals(envClazz))
				customServerEnv = new MultipleInstanceServerEnv(props);
			else if("jet.server.DefaultServerEnv".equals(envClazz))
				customServerEnv = new DefaultServerEnv(props);
			else {
				try {
					customServerEnv = (CustomizedServerEnv)Class.forName(envClazz).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					customServerEnv = new DefaultServerEnv(props);
				}
			}
		} else
			customServerEnv = new DefaultServerEnv(props);
		
		// customServerEnv is always set by this point and is kept for mergeServerProperties.
		home = customServerEnv.getReportHome();
		if (home != null) {
			setReporthome(home);
			return;
		} 
		
		// E.g. user.home "/home/u" gives "/home/u/.jreport/default/".
		String userHome = System.getProperty("user.home",".");
		String dir = userHome.endsWith(File.separator) ? userHome
				: userHome + File.separator;
		setReporthome(dir+HOME_ROOT+File.separator+"default");
	}

	public synchronized static boolean isPrepared() {
		return getBooleanProp("jreport.prepared",false);
	}

	public synchronized static boolean isEnvBuilt() {
		return getBooleanProp("jreport.envbuilt", false);
	}

	/**
	 * Set reporthome to the environment properties and update Env's root.
	 *
	 * @param home report home
	 */
	public static void setReporthome(String home) {
		// The trailing separator lets callers append names directly, e.g. "/srv/rh" becomes
		// "/srv/rh/"; servEnv, Env's root and Env.homePath all get the same value.
		String dir = home.endsWith(File.separator) ? home : home + File.separator;
		servEnv.setProperty(RPT_HOME,dir);
		Env.setRoot(dir);
		Env.homePath = dir;
	}

	/**
	 * Save startup properties into server.properties file.
	 *
	 * @param props
	 *            startup properties
	 * @throws Exception if any error occurs
	 */
	public synchronized static void mergeServerProperties(Properties props)
			throws Exception {
		if (isRMIntegrate() || isStandalone())
			return;

		// Writes only after a completed build, so the bin directory exists.
		if (!isPrepared() || !isEnvBuilt())
			return;

		// The returned object is the shared customizeProps, so keys from earlier calls are kept.
		Properties nps = copyServerProperties(props);

		// Entries from the customized environment override startup keys of the same name.
		if (customServerEnv != null) {
			Hashtable table = customServerEnv.getServerProperties();
			if (table != null) {
				Enumeration keys = table.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					nps.put(key, table.get(key));
				}
			}
		}

		MyProperties mp = new MyProperties();
		String reporthome = servEnv.getProperty(RPT_HOME);
		File f = new File(reporthome, serverPropsFile);
		// The existing file is loaded first so keys not given now keep their saved values.
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			mp.load(fis);
			fis.close();
		}

		Enumeration enm = nps.keys();
		while (enm.hasMoreElements()) {
			Object key = enm.nextElement();
			// Only keys that ServerEnv accepts as server property keys are written, including
			// those from the customized environment.
			if (!ServerEnv.isServerPropertyKey(key))
				continue;

			mp.put(key, nps.get(key));
		}

		// The whole file is rewritten with the merged entries.
		FileOutputStream fo = new FileOutputStream(f);
		mp.store(fo, null);
		fo.close();
	}

	private static void initRmIntegrate() {
		// Decided once: a non-blank jrs.remote.host, e.g. "app1", marks the instance as
		// RMI-integrated, while "  " does not.
		if (!servEnv.containsKey("jreport.rmintegrate")) {
			String host = servEnv.getProperty("jrs.remote.host");
			servEnv.getProperty("jrs.remote.rmiport");
			boolean b = host == null || host.trim().length() == 0;
			servEnv.put("jreport.rmintegrate", new Boolean(!b));
		}
	}

	private static boolean isBlank(String val) {
		return val == null || val.trim().length() == 0;
	}

	private static Properties copyServerProperties(Properties props) {
		// Returns customizeProps itself, not a copy, after adding the accepted keys.
		Properties rts = ServerEnvBuilder.customizeProps;

		Enumeration enm = props.keys();
		while (enm.hasMoreElements()) {
			Object key = enm.nextElement();
			if (!ServerEnv.isServerPropertyKey(key))
				continue;

			rts.put(key, props.get(key));
		}
		return rts;
	}

	private static void packAndExtract(String dir, String root) throws Exception {
		// Falls back to the system temp directory through servEnv's defaults.
		String tmp = servEnv.getProperty("java.io.tmpdir");
		Random rnd = new Random(System.currentTimeMillis());
		int r = rnd.nextInt();
		// Random hex name, e.g. r = 255 gives "ff.jar"; a negative r gives eight hex digits.
		String jar = Integer.toHexString(r)+".jar";
		File f = new File(tmp,jar);
		String name = f.getAbsolutePath();

		boolean ok = false;
		ZipArchive za = new ZipArchive();
		try {
			za.open(name,"w");
			za.compress(dir,"/",true);
			ok = true;
		} catch (Exception e) {
			throw new Exception("Can not extract env package: " + name);
		} finally {
			try {
				za.close();
			} catch (IOException e) {
			}
		}

		if (ok)
			extractPackage(name,root);

		// The temporary archive is removed only when the JVM exits.
		f.deleteOnExit();
	}

	private static boolean getBooleanProp(String key, boolean def) {
		// A missing key returns def; the value must be a Boolean put directly into servEnv.
		Boolean b = (Boolean) servEnv.get(key);
		if (b != null)
			return b.booleanValue();

		return def;
	}

	public synchronized static boolean isRMIntegrate() {
		return getBooleanProp("jreport.rmintegrate",false);
	}

	private static void updateStandaloneFlag() {
		if (!servEnv.containsKey("jreport.standalone")) {
			// Standalone is detected by printing the current stack and searching it for
			// JREntServer.main, so it is true only when prepare is reached from that main method.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			new Exception().printStackTrace(ps);
			String stack = baos.toString();
			boolean b = stack.indexOf("jet.server.JREntServer.main") != -1;
			servEnv.put("jreport.standalone", new Boolean(b));
		}
	}

	private static void setHsqldbClasspath()
	{
		ClassLoader cl = null;
		String classpath = null;
		String file = "jrlocator.class";
		String file1 = "org/hsqldb/jdbcDriver.class";
		String jar = null;

		// Retrieves the jar file that contains 'jrlocator.class', else the one with 'org/hsqldb/jdbcDriver.class'
		classpath = ServerUtil.reflectClasspath(cl, file);
		if (classpath == null)
			classpath = ServerUtil.reflectClasspath(cl, file1);

		// Only archive locations are recorded, with the "jar:" prefix removed; directory locations
		// are ignored.
		if (classpath != null && classpath.startsWith("jar:")) {
			jar= classpath.substring("jar:".length());
			servEnv.setProperty("hsqldb.classpath", jar);
		}
	}

	private static void normalizePaths(String home) {
		File f = new File(home, reportIniFile);
		Properties prop = new Properties();
		if (f.exists()) {
			InputStream fis = null;
			try {
				fis = new FileInputStream(f);
				prop.load(fis);
			} catch (Exception e) {
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e1) {
				}
			}
		} else {
			// Without report.ini, four relative default paths are written.
			prop.setProperty("dmPath", "dm");
			prop.setProperty("helpPath", "help");
			prop.setProperty("templatePath", "template");
			prop.setProperty("tempPath", "temp");
		}

		Enumeration enm = prop.keys();
		while (enm.hasMoreElements()) {
			String key = (String) enm.nextElement();
			key = key.trim();
			String value = prop.getProperty(key);
			// Every value is treated as relative to the home, e.g. home "/srv/rh/" and dmPath "dm"
			// give "/srv/rh/dm".
			prop.setProperty(key,
					home.endsWith(File.separator) ? home + value : home
							+ File.separator + value);
		}

		OutputStream fos = null;
		try {
			// The file is created or overwritten; write errors are ignored.
			fos = new FileOutputStream(f);
			prop.store(fos, "paths");
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e1) {
			}
		}
	}

	private static boolean checkHomeLock(String home) {
		File f = new File(home);
		// The absolute path makes the lock name match the one release() uses.
		home = f.getAbsolutePath();
		ResourceLock lock = ResourceLock.newResourceLock(home);
		// If another instance holds the home, preparation of this one fails with a runtime error.
		if(!lock.tryLock()) {
			lock.destory();
			throw new RuntimeException("reporthome ["+home+"] is used by other JReport server instance.");			
		}
		
		f = new File(home, jslcFile);
		// An existing jslc.dat means the home was already built.
		if(!f.exists())
			return false;
		
		return true;
	}
}
