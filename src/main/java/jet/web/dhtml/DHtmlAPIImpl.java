package jet.web.dhtml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.cs.util.APIConst;
import jet.cs.util.DHTMLAPIConst;
import jet.datastream.Communicator;
import jet.exception.InvalidParameterException;
import jet.ie.PJFCommunicator;
import jet.report.html.ExportToDhtml;
import jet.report.html.ExportToHtml0;
import jet.server.api.RptServerException;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRUserDHTMLPreferenceManager;
import jet.server.jrserver.JRUserPreferenceManager;
import jet.server.log.ServiceLogger;

/**
 * The DHTML viewer service of the report server (see DHTMLService). It keeps its settings server
 * wide and per id, and the reports opened for a session: each open report is a runtime with its
 * own id, whose result file is exported to DHTML pages in a temporary folder when first asked for.
 * <P>A setting of an id wins over the server wide one set here, which wins over the user's DHTML
 * preference (the default preference when the id is no runtime of a known user), unless server
 * settings are ignored, and that over the built-in default.
 */
public class DHtmlAPIImpl implements DHtmlAPI, DHTMLAPIConst {
	// settings that have no preference key
	private static final String DHTML_DISPLAYNAME_SORT = "dhtml.displayname.sort";
	private static final String DHTML_SEARCH_SORT_TYPE = "dhtml.search.sort_type";
	private static final String DHTML_SORT_SORT_TYPE = "dhtml.sort.sort_type";
	private static final String DHTML_FILTER_SORT_TYPE = "dhtml.filter.sort_type";
	private static final String DHTML_SCROLL = "dhtml.scroll";
	private static final String DHTML_REFRESH_INTERVAL = "dhtml.refresh.interval";
	private static final String APPLY_TO_OPENED = "dhtml.apply_to_opened";

	private JRResourceManager resourceManager;
	private JRUserPreferenceManager userPreferenceManager;
	private JRUserDHTMLPreferenceManager userDHTMLPreferenceManager;

	/** Server wide settings set through this service: key to Boolean, Integer or String. */
	private Hashtable settings = new Hashtable();
	/** Settings of one id: id to a Hashtable like settings. */
	private Hashtable idSettings = new Hashtable();
	/** The open reports, in the order they were opened. */
	private Vector runtimes = new Vector();
	/** Session id to the id of the runtime last opened for it. */
	private Hashtable newRuntimes = new Hashtable();
	/** Sessions whose idle runtimes are closed after their report timeout. */
	private Hashtable expiring = new Hashtable();
	/**
	 * Only ever grows, so runtime ids ("dhtml1", "dhtml2", ...) are not reused while this instance
	 * lives, even after destroy.
	 */
	private int runtimeCount;

	private String jsCssPath;
	private String uri;
	private String path;
	private String errorPage;
	private String mainPage;
	private String[] styles;
	private String imageFolder;
	private String imagePath;
	private String cssFolder;
	private String jsFolder;
	private String dhtmlJspPath;
	private String userAgent;
	private String hostName;
	private String contextPath;
	private String helpImagePath;
	private boolean debug;
	private boolean ignoreServerSetting;

	DHtmlAPIImpl() {
	}

	/** A report opened in the viewer: its result file and the DHTML pages made of it. */
	static class ReportRuntime {
		String id;
		String session;
		String user;
		String report;
		String catalog;
		String rstPath;
		String localPath;
		String outputDir;
		/**
		 * Also updated by runtime() and publish. expireIdle compares it with the report timeout.
		 */
		long lastAccess = System.currentTimeMillis();
		Communicator communicator;
		Stack files;

		Communicator getCommunicator() throws IOException {
			// Opened lazily on the local result. After close it is null again, and a later call
			// opens a new one.
			if (communicator == null)
				communicator = new PJFCommunicator(localPath);
			return communicator;
		}

		/** Exports the result to DHTML once; the frameset page is the last file. */
		synchronized Stack publish(String title, int browser) throws IOException {
			lastAccess = System.currentTimeMillis();
			// files stays null until an export succeeds, so a failed export is tried again on the
			// next call. Once set, the title and browser of later calls have no effect until
			// close.
			if (files == null) {
				new File(outputDir).mkdirs();
				ExportToDhtml html = new ExportToDhtml(getCommunicator(), outputDir, report, false, true, true, false);
				html.setReportHome(Env.homePath);
				html.setBrowser(browser);
				html.setTitle(title);
				files = html.publish();
			}
			return files;
		}

		/** A file of the exported pages, by its name. */
		File file(String name) throws IOException {
			// Only the last name part is used, so "a/b.png" is looked up as b.png directly in
			// outputDir.
			File f = new File(outputDir, new File(name).getName());
			if (!f.isFile())
				throw new FileNotFoundException(f.getPath());
			return f;
		}

		synchronized void close() {
			if (communicator != null)
				communicator.clearMem();
			communicator = null;
			// Deletes depth first, because File.delete removes only empty folders. Failures are
			// ignored.
			delete(new File(outputDir));
			files = null;
		}

		private static void delete(File f) {
			// listFiles returns null for a plain file, which ends the recursion.
			File[] list = f.listFiles();
			for (int i = 0; list != null && i < list.length; i++)
				delete(list[i]);
			f.delete();
		}
	}

	// ---- managers the server hands over

	public void setResourceManager(JRResourceManager manager) {
		resourceManager = manager;
	}

	public void setUserPreferenceManager(JRUserPreferenceManager manager) {
		userPreferenceManager = manager;
	}

	public void setUserDHTMLPreferenceManager(JRUserDHTMLPreferenceManager manager) {
		userDHTMLPreferenceManager = manager;
	}

	// ---- settings

	private Hashtable table(String id) {
		// Creates the table on demand. value() uses idSettings.get instead, so that lookups add no
		// entries.
		Hashtable t = (Hashtable) idSettings.get(id);
		if (t == null) {
			t = new Hashtable();
			idSettings.put(id, t);
		}
		return t;
	}

	/** Sets a value for id and, when id applies its settings to its opened reports, for those too. */
	private synchronized void put(String id, String key, Object value) {
		Hashtable t = table(id);
		t.put(key, value);
		// Only the id's own APPLY_TO_OPENED counts, and only runtimes whose session is id get the
		// value. They get the same object, not a copy.
		if (Boolean.TRUE.equals(t.get(APPLY_TO_OPENED))) {
			for (int i = 0; i < runtimes.size(); i++) {
				ReportRuntime rt = (ReportRuntime) runtimes.elementAt(i);
				if (id.equals(rt.session))
					table(rt.id).put(key, value);
			}
		}
	}

	private synchronized String preference(String id, String key) {
		// null makes value() fall back to the caller's built-in default.
		if (ignoreServerSetting || userDHTMLPreferenceManager == null)
			return null;
		ReportRuntime rt = id == null ? null : findRuntime(id);
		// A session id is never a runtime id, so settings asked for a session use the default
		// preference.
		Properties p = rt != null && rt.user != null ? userDHTMLPreferenceManager.getUserPreference(rt.user)
				: userDHTMLPreferenceManager.getDefaultUserPreference();
		return p.getProperty(key);
	}

	/**
	 * Order: the id's own table, then server-wide settings, then the preference. The first
	 * non-null value wins.
	 */
	private synchronized Object value(String id, String key) {
		Object v = null;
		if (id != null) {
			Hashtable t = (Hashtable) idSettings.get(id);
			if (t != null)
				v = t.get(key);
		}
		if (v == null)
			v = settings.get(key);
		if (v == null)
			v = preference(id, key);
		return v;
	}

	private boolean flag(String id, String key, boolean def) {
		Object v = value(id, key);
		if (v == null)
			return def;
		// A string value is true only for "true" in any case. Any other text, such as "yes", is
		// false, not def.
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : "true".equalsIgnoreCase(v.toString().trim());
	}

	private int number(String id, String key, int def) {
		Object v = value(id, key);
		if (v instanceof Integer)
			return ((Integer) v).intValue();
		try {
			// Preference strings are parsed after trimming: " 30 " gives 30, and "abc" gives def.
			return v == null ? def : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void setFlag(String key, boolean b) {
		settings.put(key, Boolean.valueOf(b));
	}

	private void setFlag(String id, String key, boolean b) {
		put(id, key, Boolean.valueOf(b));
	}

	private static String join(String a, String b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		// Null sides are dropped, and a slash is added only when neither side has one at the
		// joint. Example: "a" + "b" gives "a/b"; "a/" + "/b" gives "a//b".
		if (a.endsWith("/") || a.endsWith(File.separator) || b.startsWith("/") || b.startsWith(File.separator))
			return a + b;
		return a + "/" + b;
	}

	public void setJS_CSSPath(String path) {
		jsCssPath = path;
	}

	public String getJS_CSSPath() {
		return jsCssPath;
	}

	public void setURI(String uri) throws IOException {
		try {
			// Parsed only to check the syntax. The text itself is stored, and a failure becomes an
			// IOException with the same message.
			new URI(uri);
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getRscPath() {
		return join(path, jsCssPath);
	}

	public String getRscUri() {
		return join(uri, jsCssPath);
	}

	public void setTitle(String title) {
		// Goes straight into the server-wide table, bypassing put, so no id's apply-to-opened rule
		// reaches reports. A title set for an id still wins.
		settings.put(DHTML_TITLE, title);
	}

	public String getTitle() {
		return (String) value(null, DHTML_TITLE);
	}

	public void setTitle(String id, String title) {
		put(id, DHTML_TITLE, title);
	}

	public String getTitle(String id) {
		return (String) value(id, DHTML_TITLE);
	}

	public void setNavibarVisible(String id, boolean visible) {
		setFlag(id, DHTML_NAVIBAR_DEFAULT, visible);
	}

	public boolean isNavibarVisible(String id) {
		return flag(id, DHTML_NAVIBAR_DEFAULT, true);
	}

	public void setUserbarVisible(String id, boolean visible) {
		setFlag(id, DHTML_USERBAR_DEFAULT, visible);
	}

	public boolean isUserbarVisible(String id) {
		return flag(id, DHTML_USERBAR_DEFAULT, false);
	}

	public void setToolbarVisible(String id, boolean visible) {
		setFlag(id, DHTML_TOOLBAR_DEFAULT, visible);
	}

	public boolean isToolbarVisible(String id) {
		return flag(id, DHTML_TOOLBAR_DEFAULT, true);
	}

	public void setTocVisible(String id, boolean visible) {
		setFlag(id, DHTML_TOC_DEFAULT, visible);
	}

	public boolean isTocVisible(String id) {
		return flag(id, DHTML_TOC_DEFAULT, false);
	}

	public void setUserbarEnabled(boolean enabled) {
		setFlag(DHTML_USERBAR, enabled);
	}

	public void setUserbarEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_USERBAR, enabled);
	}

	public boolean isUserbarEnabled() {
		return flag(null, DHTML_USERBAR, true);
	}

	public boolean isUserbarEnabled(String id) {
		return flag(id, DHTML_USERBAR, true);
	}

	public void setNavEnabled(boolean enabled) {
		setFlag(DHTML_NAV, enabled);
	}

	public void setNavEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_NAV, enabled);
	}

	public boolean isNavEnabled() {
		return flag(null, DHTML_NAV, true);
	}

	public boolean isNavEnabled(String id) {
		return flag(id, DHTML_NAV, true);
	}

	public void setZoomEnabled(boolean enabled) {
		setFlag(DHTML_ZOOM, enabled);
	}

	public void setZoomEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_ZOOM, enabled);
	}

	public boolean isZoomEnabled() {
		return flag(null, DHTML_ZOOM, true);
	}

	public boolean isZoomEnabled(String id) {
		return flag(id, DHTML_ZOOM, true);
	}

	public void setSearchEnabled(boolean enabled) {
		setFlag(DHTML_SEARCH, enabled);
	}

	public void setSearchEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_SEARCH, enabled);
	}

	public boolean isSearchEnabled() {
		return flag(null, DHTML_SEARCH, true);
	}

	public boolean isSearchEnabled(String id) {
		return flag(id, DHTML_SEARCH, true);
	}

	public void setAutoRefresh(boolean autoRefresh) {
		setFlag(DHTML_AUTOREFRESH, autoRefresh);
	}

	public boolean getAutoRefresh() {
		return flag(null, DHTML_AUTOREFRESH, false);
	}

	public void setUserAutoRefresh(String id, boolean autoRefresh) {
		setFlag(id, DHTML_AUTOREFRESH, autoRefresh);
	}

	public boolean getUserAutoRefresh(String id) {
		return flag(id, DHTML_AUTOREFRESH, false);
	}

	public void setFrameEnabled(boolean enabled) {
		setFlag(DHTML_FRAME, enabled);
	}

	public void setFrameEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_FRAME, enabled);
	}

	public boolean isFrameEnabled() {
		return flag(null, DHTML_FRAME, true);
	}

	public boolean isFrameEnabled(String id) {
		return flag(id, DHTML_FRAME, true);
	}

	public void setExportEnabled(boolean enabled) {
		setFlag(DHTML_EXPORTTO, enabled);
	}

	public void setExportEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_EXPORTTO, enabled);
	}

	public boolean isExportEnabled() {
		return flag(null, DHTML_EXPORTTO, true);
	}

	public boolean isExportEnabled(String id) {
		return flag(id, DHTML_EXPORTTO, true);
	}

	public void setUnredoEnabled(boolean enabled) {
		setFlag(DHTML_UNREDO, enabled);
	}

	public void setUnredoEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_UNREDO, enabled);
	}

	public boolean isUnredoEnabled() {
		return flag(null, DHTML_UNREDO, true);
	}

	public boolean isUnredoEnabled(String id) {
		return flag(id, DHTML_UNREDO, true);
	}

	public void setTocEnabled(boolean enabled) {
		setFlag(DHTML_TOC, enabled);
	}

	public void setTocEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_TOC, enabled);
	}

	public boolean isTocEnabled() {
		return flag(null, DHTML_TOC, true);
	}

	public boolean isTocEnabled(String id) {
		return flag(id, DHTML_TOC, true);
	}

	public void setFilterEnabled(boolean enabled) {
		setFlag(DHTML_FILTER, enabled);
	}

	public void setFilterEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_FILTER, enabled);
	}

	public boolean isFilterEnabled() {
		return flag(null, DHTML_FILTER, true);
	}

	public boolean isFilterEnabled(String id) {
		return flag(id, DHTML_FILTER, true);
	}

	public void setSortEnabled(boolean enabled) {
		setFlag(DHTML_SORT, enabled);
	}

	public void setSortEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_SORT, enabled);
	}

	public boolean isSortEnabled() {
		return flag(null, DHTML_SORT, true);
	}

	public boolean isSortEnabled(String id) {
		return flag(id, DHTML_SORT, true);
	}

	public void setTocGroupbyNameVisible(boolean visible) {
		setFlag(DHTML_TOC_GROUPBYNAME, visible);
	}

	public void setTocGroupbyNameVisible(String id, boolean visible) {
		setFlag(id, DHTML_TOC_GROUPBYNAME, visible);
	}

	public boolean isTocGroupbyNameVisible() {
		return flag(null, DHTML_TOC_GROUPBYNAME, false);
	}

	public boolean isTocGroupbyNameVisible(String id) {
		return flag(id, DHTML_TOC_GROUPBYNAME, false);
	}

	public void setStyleEnabled(boolean enabled) {
		setFlag(DHTML_STYLE, enabled);
	}

	public void setStyleEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_STYLE, enabled);
	}

	public boolean isStyleEnabled() {
		return flag(null, DHTML_STYLE, true);
	}

	public boolean isStyleEnabled(String id) {
		return flag(id, DHTML_STYLE, true);
	}

	public void setSaveEnabled(boolean enabled) {
		setFlag(DHTML_SAVE, enabled);
	}

	public void setSaveEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_SAVE, enabled);
	}

	public boolean isSaveEnabled() {
		return flag(null, DHTML_SAVE, true);
	}

	public boolean isSaveEnabled(String id) {
		return flag(id, DHTML_SAVE, true);
	}

	public void setPrintEnabled(boolean enabled) {
		setFlag(DHTML_PRINT, enabled);
	}

	public void setPrintEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_PRINT, enabled);
	}

	public boolean isPrintEnabled() {
		return flag(null, DHTML_PRINT, true);
	}

	public boolean isPrintEnabled(String id) {
		return flag(id, DHTML_PRINT, true);
	}

	public void setPopupMenuEnabled(boolean enabled) {
		setFlag(DHTML_POPUP, enabled);
	}

	public void setPopupMenuEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_POPUP, enabled);
	}

	public boolean isPopupMenuEnabled() {
		return flag(null, DHTML_POPUP, true);
	}

	public boolean isPopupMenuEnabled(String id) {
		return flag(id, DHTML_POPUP, true);
	}

	public void setDrillEnabled(boolean enabled) {
		setFlag(DHTML_DRILL, enabled);
	}

	public void setDrillEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_DRILL, enabled);
	}

	public boolean isDrillEnabled() {
		return flag(null, DHTML_DRILL, true);
	}

	public boolean isDrillEnabled(String id) {
		return flag(id, DHTML_DRILL, true);
	}

	public void setRefreshEnabled(boolean enabled) {
		setFlag(DHTML_REFRESH, enabled);
	}

	public void setRefreshEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_REFRESH, enabled);
	}

	public boolean isRefreshEnabled() {
		return flag(null, DHTML_REFRESH, true);
	}

	public boolean isRefreshEnabled(String id) {
		return flag(id, DHTML_REFRESH, true);
	}

	public void setMenuEnabled(boolean enabled) {
		setFlag(DHTML_MENUBAR, enabled);
	}

	public void setMenuEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_MENUBAR, enabled);
	}

	public boolean isMenuEnabled() {
		return flag(null, DHTML_MENUBAR, true);
	}

	public boolean isMenuEnabled(String id) {
		return flag(id, DHTML_MENUBAR, true);
	}

	public void setSkinEnabled(boolean enabled) {
		setFlag(DHTML_SKIN, enabled);
	}

	public void setSkinEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_SKIN, enabled);
	}

	public boolean isSkinEnabled() {
		return flag(null, DHTML_SKIN, true);
	}

	public boolean isSkinEnabled(String id) {
		return flag(id, DHTML_SKIN, true);
	}

	public void setCreateEnabled(boolean enabled) {
		setFlag(DHTML_CREATE, enabled);
	}

	public void setCreateEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_CREATE, enabled);
	}

	public boolean isCreateEnabled() {
		return flag(null, DHTML_CREATE, true);
	}

	public boolean isCreateEnabled(String id) {
		return flag(id, DHTML_CREATE, true);
	}

	public void setSaveResultEnabled(boolean enabled) {
		setFlag(DHTML_SAVERESULT, enabled);
	}

	public void setSaveResultEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_SAVERESULT, enabled);
	}

	public boolean isSaveResultEnabled() {
		return flag(null, DHTML_SAVERESULT, true);
	}

	public boolean isSaveResultEnabled(String id) {
		return flag(id, DHTML_SAVERESULT, true);
	}

	public void setToolbarEnabled(boolean enabled) {
		setFlag(DHTML_TOOLBAR, enabled);
	}

	public void setToolbarEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_TOOLBAR, enabled);
	}

	public boolean isToolbarEnabled() {
		return flag(null, DHTML_TOOLBAR, true);
	}

	public boolean isToolbarEnabled(String id) {
		return flag(id, DHTML_TOOLBAR, true);
	}

	public void setResetEnabled(boolean enabled) {
		setFlag(DHTML_RESET, enabled);
	}

	public void setResetEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_RESET, enabled);
	}

	public boolean isResetEnabled() {
		return flag(null, DHTML_RESET, true);
	}

	public boolean isResetEnabled(String id) {
		return flag(id, DHTML_RESET, true);
	}

	public void setAdvanceUserEnabled(boolean enabled) {
		setFlag(DHTML_ADVANCEUSER, enabled);
	}

	public void setAdvanceUserEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_ADVANCEUSER, enabled);
	}

	public boolean isAdvanceUserEnabled() {
		return flag(null, DHTML_ADVANCEUSER, false);
	}

	public boolean isAdvanceUserEnabled(String id) {
		return flag(id, DHTML_ADVANCEUSER, false);
	}

	public void setDisplayNameSortEnabled(String id, boolean enabled) {
		setFlag(id, DHTML_DISPLAYNAME_SORT, enabled);
	}

	public boolean isDisplayNameSortEnabled(String id) {
		return flag(id, DHTML_DISPLAYNAME_SORT, false);
	}

	public void setSearchDisplayNameSortType(String id, int type) {
		put(id, DHTML_SEARCH_SORT_TYPE, Integer.valueOf(type));
	}

	public int getSearchDisplayNameSortType(String id) {
		return number(id, DHTML_SEARCH_SORT_TYPE, 0);
	}

	public void setSortDisplayNameSortType(String id, int type) {
		put(id, DHTML_SORT_SORT_TYPE, Integer.valueOf(type));
	}

	public int getSortDisplayNameSortType(String id) {
		return number(id, DHTML_SORT_SORT_TYPE, 0);
	}

	public void setFilterDisplayNameSortType(String id, int type) {
		put(id, DHTML_FILTER_SORT_TYPE, Integer.valueOf(type));
	}

	public int getFilterDisplayNameSortType(String id) {
		return number(id, DHTML_FILTER_SORT_TYPE, 0);
	}

	public void setReportScroll(String id, int scroll) {
		put(id, DHTML_SCROLL, Integer.valueOf(scroll));
	}

	public int getReportScroll(String id) {
		return number(id, DHTML_SCROLL, 0);
	}

	public void setRefreshInterval(String id, int interval) throws IOException {
		put(id, DHTML_REFRESH_INTERVAL, Integer.valueOf(interval));
	}

	public int getRefreshInterval(String id) {
		return number(id, DHTML_REFRESH_INTERVAL, 0);
	}

	/** In seconds. */
	public int getReportTimeout(String id) {
		// Default 300 seconds, used by expireIdle for each runtime with that runtime's own
		// setting.
		return number(id, DHTML_REPORT_TIMEOUT, 300);
	}

	public void setReportTimeout(String id, int timeout) {
		put(id, DHTML_REPORT_TIMEOUT, Integer.valueOf(timeout));
	}

	/** The number of DHTML reports the server keeps open at once. */
	public int getMaxConcurrent() {
		// Read only from the server-wide settings or the default preference, with a default of 60.
		// Reports of every session count towards it.
		return number(null, DHTML_REPORT_SERVER_MAX_REPORTS, 60);
	}

	/** From now on, a value set for id is set for the reports id has opened as well. */
	public synchronized void setApplyToOpenedReports(String id, boolean apply) {
		// Affects only values set after this call. Values already set are not copied to open
		// reports.
		table(id).put(APPLY_TO_OPENED, Boolean.valueOf(apply));
	}

	public void setIgnoreServerSetting(boolean ignore) {
		ignoreServerSetting = ignore;
	}

	public boolean isIgnoreServerSetting() {
		return ignoreServerSetting;
	}

	public void setErrorPage(String page) {
		errorPage = page;
	}

	public String getErrorPageURL() {
		// A page starting with "/" is taken as relative to the web context: "/err.jsp" with
		// context "/app" gives "/app/err.jsp".
		if (errorPage != null && contextPath != null && errorPage.startsWith("/"))
			return contextPath + errorPage;
		return errorPage;
	}

	public void setMainPage(String page) {
		mainPage = page;
	}

	public String getMainPage() {
		return mainPage;
	}

	public void setStyle(String[] styles) {
		this.styles = styles;
	}

	public String[] getStyle() {
		return styles;
	}

	public void setImageFolder(String folder) {
		imageFolder = folder;
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setCssFolder(String folder) {
		cssFolder = folder;
	}

	public void setJsFolder(String folder) {
		jsFolder = folder;
	}

	public void setDHTMLJSPPath(String path) {
		dhtmlJspPath = path;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public void setHelpImagePath(String path) {
		helpImagePath = path;
	}

	public String getHelpImagePath() {
		return helpImagePath;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/** Whether the viewer's pages work in the browser that sent this user agent. */
	public boolean isSupport(String agent) {
		// A substring match on the user agent; a null agent is not supported.
		return agent != null && (agent.indexOf("MSIE") != -1 || agent.indexOf("Trident") != -1 || agent.indexOf("Gecko") != -1);
	}

	public String getHostName() {
		// While no name is set, the local host name is looked up on every call and not kept. If
		// the lookup fails, null is returned.
		if (hostName == null) {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	// ---- the reports opened

	private synchronized ReportRuntime findRuntime(String id) {
		for (int i = 0; i < runtimes.size(); i++) {
			ReportRuntime rt = (ReportRuntime) runtimes.elementAt(i);
			// A null id matches no runtime.
			if (rt.id.equals(id))
				return rt;
		}
		return null;
	}

	private ReportRuntime runtime(String id) throws IOException {
		ReportRuntime rt = findRuntime(id);
		if (rt == null)
			throw new FileNotFoundException("No DHTML report is open under " + id);
		// Touching lastAccess here keeps a report that is still in use from expiring.
		rt.lastAccess = System.currentTimeMillis();
		return rt;
	}

	private synchronized Vector runtimesOf(String session) {
		Vector v = new Vector();
		for (int i = 0; i < runtimes.size(); i++) {
			ReportRuntime rt = (ReportRuntime) runtimes.elementAt(i);
			// A null session matches no runtime, even runtimes opened without one.
			if (session != null && session.equals(rt.session))
				v.addElement(rt);
		}
		return v;
	}

	private synchronized void close(ReportRuntime rt) {
		// The runtime leaves the list and its settings go before its files are deleted, so lookups
		// stop finding it first.
		runtimes.removeElement(rt);
		idSettings.remove(rt.id);
		rt.close();
		if (debug)
			ServiceLogger.logDebug("DHTML report " + rt.id + " (" + rt.rstPath + ") closed", 3);
	}

	/** Closes the runtimes of expiring sessions that were idle longer than their report timeout. */
	private synchronized void expireIdle() {
		long now = System.currentTimeMillis();
		// Walks backwards because close removes elements from runtimes. Only sessions registered
		// through addExpiryListener expire. The multiplication is done in long, so large timeouts
		// in seconds do not overflow int.
		for (int i = runtimes.size() - 1; i >= 0; i--) {
			ReportRuntime rt = (ReportRuntime) runtimes.elementAt(i);
			if (rt.session != null && expiring.containsKey(rt.session)
					&& now - rt.lastAccess > getReportTimeout(rt.id) * 1000L)
				close(rt);
		}
	}

	private int browser() {
		// IE is used only for a supported agent without "Gecko", such as "MSIE" or "Trident".
		// Anything else, including a null agent, gets NETSCAPE. The agent used is the last one set
		// for the whole service.
		return isSupport(userAgent) && userAgent.indexOf("Gecko") == -1 ? ExportToHtml0.IE : ExportToHtml0.NETSCAPE;
	}

	private Stack publish(ReportRuntime rt) throws IOException {
		String title = getTitle(rt.id);
		// Falls back to the report name when no title is set for the runtime, the server or the
		// preferences.
		return rt.publish(title == null ? rt.report : title, browser());
	}

	/**
	 * Opens a report for session id: params hold the result file (APIConst.TAG_RST) and may hold
	 * the report and catalog names and the user. Returns the id of the new runtime.
	 */
	public synchronized String initMainPage(String id, Hashtable params) throws IOException, RptServerException {
		// Expires idle reports first, so that they free slots before the limit check.
		expireIdle();
		String rst = (String) params.get(APIConst.TAG_RST);
		if (rst == null)
			throw new RptServerException("No result file given (" + APIConst.TAG_RST + ")");
		if (runtimes.size() >= getMaxConcurrent())
			throw new RptServerException("The server has " + runtimes.size() + " DHTML reports open, as many as it may");
		String local = rst;
		if (resourceManager != null) {
			try {
				// Maps the given result path to a local file. A null answer or any exception
				// refuses the open. Without a resource manager, the path is used as given.
				local = resourceManager.checkRealPath(rst);
			} catch (Exception e) {
				throw new RptServerException("Cannot reach the result " + rst, e);
			}
			if (local == null)
				throw new RptServerException("Cannot reach the result " + rst);
		}
		if (!new File(local).isFile())
			throw new FileNotFoundException(local);

		ReportRuntime rt = new ReportRuntime();
		rt.id = "dhtml" + (++runtimeCount);
		rt.session = id;
		rt.user = (String) params.get(APIConst.TAG_USER);
		rt.catalog = (String) params.get(APIConst.TAG_CATALOG);
		rt.report = (String) params.get(APIConst.TAG_REPORT);
		if (rt.report == null) {
			// Defaults to the file name without its extension: "sales.rst" gives "sales". A name
			// such as ".rst" stays whole, because the dot must come after the first character.
			rt.report = new File(rst).getName();
			if (rt.report.lastIndexOf('.') > 0)
				rt.report = rt.report.substring(0, rt.report.lastIndexOf('.'));
		}
		rt.rstPath = rst;
		rt.localPath = local;
		String temp = resourceManager != null ? resourceManager.getTempDir() : null;
		if (temp == null)
			temp = System.getProperty("java.io.tmpdir");
		// Each runtime gets its own folder, for example <temp>/dhtml/dhtml7, which close deletes.
		rt.outputDir = new File(new File(temp, "dhtml"), rt.id).getPath();
		runtimes.addElement(rt);
		if (id != null) {
			// Keeps only the runtime opened last for the session.
			newRuntimes.put(id, rt.id);
			// the reports of a session take the session's settings
			Hashtable t = (Hashtable) idSettings.get(id);
			if (t != null) {
				Hashtable own = table(rt.id);
				for (Enumeration e = t.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					// A snapshot taken at open time. Later session values reach the report only
					// through apply-to-opened. The apply flag itself is not copied.
					if (!APPLY_TO_OPENED.equals(key))
						own.put(key, t.get(key));
				}
			}
		}
		if (debug)
			ServiceLogger.logDebug("DHTML report " + rt.id + " opened: " + rst, 3);
		return rt.id;
	}

	/** The frameset page of the report open under id. */
	public char[] mainPage(String id) throws IOException, RptServerException {
		ReportRuntime rt = runtime(id);
		Stack files = publish(rt);
		// The frameset page is the last file published, the top of the Stack.
		return readText(new File((String) files.peek()), rt.getCommunicator().getEncoding());
	}

	/** The style sheet of the pages of the report open under id; empty if they have none. */
	public char[] publishRptCss(String id) throws IOException {
		ReportRuntime rt = runtime(id);
		Stack files = publish(rt);
		for (int i = 0; i < files.size(); i++) {
			String f = (String) files.elementAt(i);
			// The first published file with the style sheet extension is used.
			if (f.endsWith(ExportToHtml0.CSSEXP))
				return readText(new File(f), rt.getCommunicator().getEncoding());
		}
		return new char[0];
	}

	/** A page, script or style sheet of the report open under id, by file name. */
	public char[] copyText(String id, String value) throws IOException {
		ReportRuntime rt = runtime(id);
		publish(rt);
		return readText(rt.file(value), rt.getCommunicator().getEncoding());
	}

	/** An image or other binary file of the pages of the report open under id, by file name. */
	public byte[] copyOctet(String id, String value) throws IOException {
		ReportRuntime rt = runtime(id);
		publish(rt);
		return readBytes(rt.file(value));
	}

	/** The result file of the report open under id. */
	public byte[] copyRstFile(String id) throws IOException {
		// Needs no export; it reads the local copy of the result.
		return readBytes(new File(runtime(id).localPath));
	}

	public String getRSTRemoteFullPath(String id) {
		ReportRuntime rt = findRuntime(id);
		return rt == null ? null : rt.rstPath;
	}

	public String getRstFileName(String id) {
		ReportRuntime rt = findRuntime(id);
		return rt == null ? null : new File(rt.rstPath).getName();
	}

	/** The encoding of the result of the report open under id. */
	public String getUserEncoding(String id) {
		ReportRuntime rt = findRuntime(id);
		if (rt == null)
			return null;
		try {
			return rt.getCommunicator().getEncoding();
		} catch (IOException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/** Closes the report open under value, when it belongs to session id (or id is null). */
	public void closeDHTMLReport(String id, String value) throws RptServerException, IOException {
		ReportRuntime rt = findRuntime(value);
		// A null session id closes the report whatever session it belongs to.
		if (rt != null && (id == null || id.equals(rt.session)))
			close(rt);
	}

	/** The name of the index-th report that session id has open. */
	public String getReportName(String id, int index) {
		Vector v = runtimesOf(id);
		// Index 0 is the session's earliest open report. An index out of range gives null.
		return index >= 0 && index < v.size() ? ((ReportRuntime) v.elementAt(index)).report : null;
	}

	/** The names of the reports that session id has open. */
	public List getReportsId(String id) {
		Vector v = runtimesOf(id);
		Vector names = new Vector();
		for (int i = 0; i < v.size(); i++) {
			String name = ((ReportRuntime) v.elementAt(i)).report;
			// The same report opened twice is listed once. Names are never null, because
			// initMainPage sets a default.
			if (!names.contains(name))
				names.addElement(name);
		}
		return names;
	}

	public List getRuntimesId(String id) {
		Vector v = runtimesOf(id);
		Vector ids = new Vector();
		for (int i = 0; i < v.size(); i++)
			ids.addElement(((ReportRuntime) v.elementAt(i)).id);
		return ids;
	}

	/** The runtimes of session id that show report name of catalog value. */
	public List getRuntimesId(String id, String name, String value) {
		Vector v = runtimesOf(id);
		Vector ids = new Vector();
		for (int i = 0; i < v.size(); i++) {
			ReportRuntime rt = (ReportRuntime) v.elementAt(i);
			// A null name or catalog matches any.
			if ((name == null || name.equals(rt.report)) && (value == null || value.equals(rt.catalog)))
				ids.addElement(rt.id);
		}
		return ids;
	}

	public int getOpenedReports(String id) {
		return runtimesOf(id).size();
	}

	public String getNewOpenedRuntimeId(String id) {
		return (String) newRuntimes.get(id);
	}

	/** Whether session id has reports open here. */
	public boolean checkUser(String id) {
		return runtimesOf(id).size() > 0;
	}

	/** Closes every report of session id and forgets its settings. */
	public synchronized void expire(String id) {
		Vector v = runtimesOf(id);
		// Also forgets the session's settings, its last runtime id and its expiry registration.
		for (int i = 0; i < v.size(); i++)
			close((ReportRuntime) v.elementAt(i));
		idSettings.remove(id);
		newRuntimes.remove(id);
		expiring.remove(id);
	}

	/** From now on the reports of session id close when idle longer than their report timeout. */
	public synchronized void addExpiryListener(String id) {
		expiring.put(id, Boolean.TRUE);
	}

	/** Closes every open report; the service stays, with its settings and managers. */
	public synchronized void destroy() {
		// Settings of sessions and the runtime counter are kept. Only runtimes and their own
		// settings go.
		while (runtimes.size() > 0)
			close((ReportRuntime) runtimes.lastElement());
		newRuntimes.clear();
		expiring.clear();
	}

	// ---- not served by this service

	public char[] welcomePage(String id, Hashtable params) throws IOException, RptServerException {
		throw new UnsupportedOperationException("DHTML welcome page: this server has no DHTML folder pages");
	}

	public Vector dispatch(String id, Hashtable params) throws InvalidParameterException, RptServerException, IOException {
		throw new UnsupportedOperationException("DHTML dispatch: this server does no DHTML page actions");
	}

	public DHTMLToolkit getDHTMLToolkit() {
		throw new UnsupportedOperationException("DHTML toolkit: this server writes no DHTML viewer frames");
	}

	public void setSkins(String id, String skin) throws IOException {
		throw new UnsupportedOperationException("DHTML skins: this server has no DHTML skins");
	}

	public void customizeToolbar(String id, int item, boolean enabled) {
		throw new UnsupportedOperationException("DHTML toolbar items: this server writes no DHTML toolbar");
	}

	public void customizeToolbar(String id, int item, boolean enabled, String value) {
		throw new UnsupportedOperationException("DHTML toolbar items: this server writes no DHTML toolbar");
	}

	public boolean isRestrictAction(int action) {
		throw new UnsupportedOperationException("DHTML restricted actions: this server does no DHTML page actions");
	}

	public int checkUser(String id, String value) throws RptServerException, IOException {
		throw new UnsupportedOperationException("DHTML log in: users log in to the report server, not to this service");
	}

	public boolean isLocalSave(String id) {
		throw new UnsupportedOperationException("DHTML local save: this server saves no DHTML results");
	}

	public int getQueueSize() {
		throw new UnsupportedOperationException("DHTML queue: this server queues no DHTML reports");
	}

	public void setReportNum(String id, int num) {
		throw new UnsupportedOperationException("DHTML detail reports: this server opens no DHTML detail reports");
	}

	public boolean isFirstDetail(String id) {
		throw new UnsupportedOperationException("DHTML detail reports: this server opens no DHTML detail reports");
	}

	public boolean isLastDetail(String id) {
		throw new UnsupportedOperationException("DHTML detail reports: this server opens no DHTML detail reports");
	}

	public boolean isDetailReport(String id) {
		throw new UnsupportedOperationException("DHTML detail reports: this server opens no DHTML detail reports");
	}

	// ---- files

	private static byte[] readBytes(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static char[] readText(File f, String encoding) throws IOException {
		// With no encoding, the platform default charset is used.
		Reader r = encoding == null ? new InputStreamReader(new FileInputStream(f))
				: new InputStreamReader(new FileInputStream(f), encoding);
		StringBuffer sb = new StringBuffer();
		try {
			char[] buf = new char[4096];
			int n;
			while ((n = r.read(buf)) > 0)
				sb.append(buf, 0, n);
		} finally {
			r.close();
		}
		char[] chars = new char[sb.length()];
		// Copies into an array of exactly the text's length.
		sb.getChars(0, chars.length, chars, 0);
		return chars;
	}
}
