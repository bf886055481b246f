package jet.server.servlets;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.api.ActiveTaskRecord;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.PathInfo;
import jet.server.api.PropertiesCreator;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.VersionRecord;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;

/**
 * Thin-client (JRClient) commands about versions, schedules, tasks and node properties. The reply
 * formats follow what jet.client.api.JRClient parses:
 * <ul>
 * <li>version lists: a count line, then one line per version in the form
 * "/?vEriD?/id/?vERrT?/result/?vERdT?/millis/?vERdTsTr?/date/?vERpM?/param" followed by
 * TAG_VERSION_NUMBER, TAG_EXPIRED_TIME, TAG_EXPIRE_METHOD and TAG_RPT_RST_TYPES with their values
 * (the types are eight 0/1 flags: rst, html, pdf, text, excel, ps, rtf, xml);</li>
 * <li>schedules, active and completed tasks: one escaped query string per record;</li>
 * <li>node and version properties: one escaped query line.</li>
 * </ul>
 */
public class ViewerOperation2 extends OperationBase {

	private static final String TYPE_TEXT = "text/plain";

	public ViewerOperation2(JRServlet servlet) {
		super(servlet);
	}

	private ResourceManager rm() {
		return servlet.getHttpRptServer().getResourceManager();
	}

	private String path(Hashtable params, String tag) {
		String p = (String) params.get(tag);
		// A missing specific tag falls back to TAG_PATH. The value is always unescaped.
		if (p == null)
			p = (String) params.get(APIConst.TAG_PATH);
		return p == null ? null : BaseHttpUtil.decodeEsc(p);
	}

	private JRStringBufferPrintWriter textWriter(HttpServletResponse res) throws Exception {
		// Status and content type are set before the writer is taken, as the servlet API requires
		// them before output.
		res.setStatus(HttpServletResponse.SC_OK);
		res.setContentType(TYPE_TEXT);
		return servlet.getWriter(res);
	}

	private void logAccess(HttpServletRequest req, String msg) {
		// Logging failures are swallowed, so they never change a reply that is already built.
		try {
			if (ServiceLogger.isLoggable(0, 3))
				ServiceLogger.logAccessSuccessEvent(servlet.getRealm(), servlet.getUser(req),
						servlet.getSessionId(req), msg, 3);
		} catch (Exception e) {
			// logging only
		}
	}

	// ------------------------------------------------------------------ paths

	/** Lines "servletpath=", "path=", "catalog=" and "report=" for the requested path. */
	public void responseGetCatalogOfReport(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_PATH);
		// The path falls back in order: the parameter, then the URL's path info, then the root.
		if (p == null || p.length() == 0)
			p = req.getPathInfo();
		if (p == null || p.length() == 0)
			p = "/";
		String catalog = null, report = null, folder = p;
		// Lookup errors are logged, and the reply is still sent with whatever was found. At the
		// least that is the servlet path and the folder.
		try {
			PathInfo info = rm().getPathInfo(user, p);
			if (info != null) {
				if (info.isCatalog()) {
					catalog = info.getPath();
					folder = info.getParentPath();
				} else if (info.isReport()) {
					report = info.getPath();
					folder = info.getParentPath();
				} else if (!info.isDir()) {
					folder = info.getParentPath();
				}
			}
			// Without a catalog in the path itself, the first catalog of the folder is named.
			if (catalog == null && folder != null) {
				Vector cats = rm().getCatalogsInPath(user, folder);
				if (cats != null && cats.size() > 0) {
					Object c = cats.elementAt(0);
					catalog = c instanceof PathInfo ? ((PathInfo) c).getPath() : String.valueOf(c);
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		JRStringBufferPrintWriter pw = textWriter(res);
		pw.println(CSUtil.TAG_JRSERVLET_PATH + "=" + req.getServletPath());
		pw.println(CSUtil.TAG_PATH + "=" + (folder == null ? "" : folder));
		if (catalog != null)
			pw.println(CSUtil.TAG_CATALOG + "=" + catalog);
		if (report != null)
			pw.println(CSUtil.TAG_REPORT + "=" + report);
		pw.close();
	}

	/**
	 * The folder tree the user may see, as XML: refreshFolders writes it to a file of the realm
	 * folder and returns the file name, and that file is sent.
	 */
	public void responseRefreshFolders(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String file = rm().refreshFolders(user);
		File f = file == null ? null : new File(file);
		// A null name or a missing file both mean the tree could not be built, and the client gets
		// a 500.
		if (f == null || !f.exists()) {
			servlet.getServletOperation().sendError(req, res,
					HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Cannot build the folder tree", params);
			return;
		}
		servlet.getServletOperation().sendFileWithMime(req, res, f, "text/xml");
		logAccess(req, "responseRefreshFolders " + user);
	}

	// ------------------------------------------------------------------ versions

	private static String types(ResultFiles f) {
		// Null means no TAG_RPT_RST_TYPES part at all. For example, rst and pdf only gives
		// "10100000".
		if (f == null)
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append(f.hasRstFile() ? '1' : '0');
		sb.append(f.hasHtmlFile() ? '1' : '0');
		sb.append(f.hasPdfFile() ? '1' : '0');
		sb.append(f.hasTextFile() ? '1' : '0');
		sb.append(f.hasExcelFile() ? '1' : '0');
		sb.append(f.hasPostScriptFile() ? '1' : '0');
		sb.append(f.hasRtfFile() ? '1' : '0');
		sb.append(f.hasXmlFile() ? '1' : '0');
		return sb.toString();
	}

	static String versionLine(Object o) {
		String id = "", result = "", param = "", millis = "", date = "", number = "";
		String expired = "", method = "";
		String rstTypes = null;
		// A record may be both kinds. The ResultVersionRecord part overrides result and param, and
		// fills id and times only where the VersionRecord part left them empty. Any other object
		// gives a line of empty fields.
		if (o instanceof VersionRecord) {
			VersionRecord v = (VersionRecord) o;
			id = String.valueOf(v.getVersionID());
			number = String.valueOf(v.getVersionNumber());
			Date d = v.getCreatedTime();
			if (d != null) {
				millis = String.valueOf(d.getTime());
				date = d.toString();
			}
			String rp = v.getRealPath();
			result = rp == null ? "" : rp;
		}
		if (o instanceof ResultVersionRecord) {
			ResultVersionRecord r = (ResultVersionRecord) o;
			if (r.getResultFile() != null)
				result = r.getResultFile();
			if (r.getParamFile() != null)
				param = r.getParamFile();
			if (r.getExpirationTime() != null)
				expired = String.valueOf(r.getExpirationTime().getTime());
			method = String.valueOf(r.getExpirationMethod());
			if (id.length() == 0 && r.getVersionID() != null)
				id = r.getVersionID();
			if (millis.length() == 0 && r.getCreatedTime() != null) {
				millis = String.valueOf(r.getCreatedTime().getTime());
				date = r.getCreatedTime().toString();
			}
			rstTypes = types(r.getAllResultFiles());
		}
		StringBuffer sb = new StringBuffer();
		sb.append("/?vEriD?/").append(id);
		sb.append("/?vERrT?/").append(result);
		sb.append("/?vERdT?/").append(millis);
		sb.append("/?vERdTsTr?/").append(date);
		sb.append("/?vERpM?/").append(param);
		// The tags are written straight after the preceding value with no separator, so the client
		// splits on the tag text.
		sb.append(APIConst.TAG_VERSION_NUMBER).append(number);
		sb.append(APIConst.TAG_EXPIRED_TIME).append(expired);
		sb.append(APIConst.TAG_EXPIRE_METHOD).append(method);
		if (rstTypes != null)
			sb.append(APIConst.TAG_RPT_RST_TYPES).append(rstTypes);
		return sb.toString();
	}

	private void sendVersions(HttpServletResponse res, Vector versions) throws Exception {
		JRStringBufferPrintWriter pw = textWriter(res);
		// A null list is sent as a count of 0 with no lines.
		int n = versions == null ? 0 : versions.size();
		pw.println(String.valueOf(n));
		for (int i = 0; i < n; i++)
			pw.println(versionLine(versions.elementAt(i)));
		pw.close();
	}

	public void responseDocVersionList(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_RESULT);
		sendVersions(res, rm().getResultDocVersions(user, p));
		logAccess(req, "responseDocVersionList " + p);
	}

	public void responseCatVersionList(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_CATALOG);
		sendVersions(res, rm().getCatalogVersions(user, p));
		logAccess(req, "responseCatVersionList " + p);
	}

	public void responseVersionList(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_REPORT);
		sendVersions(res, rm().getResultVersions(user, p));
		logAccess(req, "responseVersionList " + p);
	}

	public void responseRptVersionList(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_REPORT);
		sendVersions(res, rm().getReportVersions(user, p));
		logAccess(req, "responseRptVersionList " + p);
	}

	/** TAG_NEED_MAXVERSION false removes the limit (0); otherwise TAG_MAXVERSION is stored. */
	public void responseSubmitMaxVersion(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_REPORT);
		// the client names the report by the URL's path, where returnMaxVersion reads it
		if (p == null)
			p = servlet.getPathInfo(req);
		// TAG_NEED_MAXVERSION defaults to true. A missing or unparsable TAG_MAXVERSION becomes 0,
		// which means no limit. Only negative values are rejected, with 406.
		boolean need = CSUtil.getBoolean((String) params.get(APIConst.TAG_NEED_MAXVERSION), true);
		int max = need ? CSUtil.parseInt((String) params.get(APIConst.TAG_MAXVERSION), 0) : 0;
		if (max < 0) {
			servlet.getServletOperation().sendError(req, res,
					HttpServletResponse.SC_NOT_ACCEPTABLE, "Invalid max version: " + max, params);
			return;
		}
		rm().setResultMaxVersionAmount(user, p, max);
		res.setStatus(HttpServletResponse.SC_OK);
		res.setContentLength(0);
		logAccess(req, "responseSubmitMaxVersion " + p + " max=" + max);
	}

	/**
	 * Version properties: one line with USER_PERMISSION and ROLE_PERMISSION, each an escaped
	 * query in braces.
	 */
	public void responseVerionProp(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_REPORT);
		// The version number is tried first, then the version id parsed as an int. -1 asks for the
		// node itself.
		int ver = CSUtil.parseInt((String) params.get(APIConst.TAG_VERSION_NUMBER), -1);
		if (ver < 0)
			ver = CSUtil.parseInt((String) params.get(APIConst.TAG_VERSION_ID), -1);
		Hashtable[] perms = null;
		try {
			perms = rm().getPermissions(user, p, ver);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		StringBuffer line = new StringBuffer();
		// Slot 0 holds user permissions and slot 1 role permissions. A missing slot is sent as
		// empty braces.
		CSUtil.appendQry("USER_PERMISSION", "{"
				+ CSUtil.makeNoHeadQuery(perms != null && perms.length > 0 ? perms[0] : null) + "}",
				line);
		CSUtil.appendQry("ROLE_PERMISSION", "{"
				+ CSUtil.makeNoHeadQuery(perms != null && perms.length > 1 ? perms[1] : null) + "}",
				line);
		JRStringBufferPrintWriter pw = textWriter(res);
		pw.println(line.toString());
		pw.close();
	}

	// ------------------------------------------------------------------ node properties

	public void responseGetNodeProp(HttpServletRequest req, HttpServletResponse res,
			Hashtable params, boolean html) throws Exception {
		String user = HttpUtil.getUser(req);
		String p = path(params, APIConst.TAG_PATH);
		PathInfo info = rm().getPathInfo(user, p);
		if (info == null) {
			servlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_NOT_FOUND,
					"Unknown resource: " + p, params);
			return;
		}
		// The checks run in order, so a node that is both directory and catalog reports 0. Codes:
		// 0 directory, 1 catalog, 2 report, 3 result, 4 other.
		int type = info.isDir() ? 0 : info.isCatalog() ? 1 : info.isReport() ? 2
				: info.isResult() ? 3 : 4;
		StringBuffer line = new StringBuffer();
		CSUtil.appendQry(APIConst.TAG_REPORT, info.getName() == null ? "" : info.getName(), line);
		CSUtil.appendQry(APIConst.TAG_NODE_TYPE, String.valueOf(type), line);
		CSUtil.appendQry(APIConst.TAG_NODE_DESC,
				info.getDescription() == null ? "" : info.getDescription(), line);
		CSUtil.appendQry(APIConst.TAG_NODE_REAL_PATH,
				info.getRealPath() == null ? "" : info.getRealPath(), line);
		int max = info.getMaxVersionAmount();
		// Archiving counts as enabled exactly when the version limit is above 0.
		CSUtil.appendQry(APIConst.TAG_ENABLE_ARCHIVE_POLICY, String.valueOf(max > 0), line);
		CSUtil.appendQry(APIConst.TAG_MAXVERSION, String.valueOf(max), line);
		CSUtil.appendQry(APIConst.TAG_NODE_SHARE, String.valueOf(info.isShared()), line);
		CSUtil.appendQry(APIConst.TAG_ENABLE_DYNAMIC_RESOURCE, String.valueOf(info.isDynamic()),
				line);
		Hashtable[] perms = null;
		try {
			perms = rm().getPermissions(user, p, -1);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		// Permissions count as defined when either the user table or the role table is non-empty.
		// A failed lookup reports false.
		boolean defined = perms != null && perms.length > 0
				&& ((perms[0] != null && !perms[0].isEmpty())
						|| (perms.length > 1 && perms[1] != null && !perms[1].isEmpty()));
		CSUtil.appendQry(APIConst.TAG_DEFINE_PERMISSION, String.valueOf(defined), line);
		CSUtil.appendQry("USER_PERMISSION",
				CSUtil.makeNoHeadQuery(perms != null && perms.length > 0 ? perms[0] : null), line);
		CSUtil.appendQry("ROLE_PERMISSION",
				CSUtil.makeNoHeadQuery(perms != null && perms.length > 1 ? perms[1] : null), line);
		JRStringBufferPrintWriter pw = textWriter(res);
		pw.println(line.toString());
		pw.close();
		logAccess(req, "responseGetNodeProp " + p);
	}

	// ------------------------------------------------------------------ schedules and tasks

	private static String recordLine(Object o) {
		Hashtable h = null;
		if (o instanceof Hashtable)
			h = (Hashtable) o;
		else if (o instanceof PropertiesCreator)
			h = ((PropertiesCreator) o).toProperties(new Properties());
		if (h == null)
			return null;
		// nested tables cannot be written on one line
		Hashtable flat = new Hashtable();
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			Object v = h.get(k);
			// Only scalars survive. Dates become milliseconds, and any other value is dropped from
			// the line.
			if (v instanceof String || v instanceof Number || v instanceof Boolean)
				flat.put(k, v.toString());
			else if (v instanceof Date)
				flat.put(k, String.valueOf(((Date) v).getTime()));
		}
		return CSUtil.makeNoHeadQuery(flat);
	}

	private void sendRecords(HttpServletResponse res, Vector v) throws Exception {
		JRStringBufferPrintWriter pw = textWriter(res);
		int n = v == null ? 0 : v.size();
		for (int i = 0; i < n; i++) {
			String line = recordLine(v.elementAt(i));
			// Objects that are neither tables nor PropertiesCreator produce no line.
			if (line != null)
				pw.println(line);
		}
		pw.close();
	}

	public void responseGetSchds(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		sendRecords(res, servlet.getHttpRptServer().getScheduledTasksByUser(user));
		logAccess(req, "responseGetSchds");
	}

	public void responseGetActive(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		Vector v = servlet.getHttpRptServer().getActiveTasksByUser(user);
		Vector out = new Vector();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof ActiveTaskRecord) {
				ActiveTaskRecord a = (ActiveTaskRecord) o;
				Hashtable h = new Hashtable();
				// Unlike recordLine, the start time is sent as Date text, not milliseconds.
				if (a.getStartedTime() != null)
					h.put(CSUtil.TAG_EXE_DATE, a.getStartedTime().toString());
				putNN(h, CSUtil.TAG_ENG_MSG, a.getEngineStatus());
				putNN(h, CSUtil.TAG_UID, a.getSubmitter());
				putNN(h, CSUtil.TAG_TASK_ID, a.getTaskID());
				putNN(h, CSUtil.TAG_TASK_NAME, a.getTaskName());
				putNN(h, CSUtil.TAG_TASK_CLASS, a.getTaskClass());
				// The launch type is always sent. Other fields are left out when null.
				h.put(CSUtil.TAG_LAUNCH_TYPE, String.valueOf(a.getLaunchType()));
				putNN(h, CSUtil.TAG_CATALOG, a.getCatalog());
				putNN(h, CSUtil.TAG_REPORT, a.getReport());
				putNN(h, CSUtil.TAG_PARAM_FILE, a.getParamFile());
				out.addElement(h);
			} else
				out.addElement(o);
		}
		sendRecords(res, out);
		logAccess(req, "responseGetActive");
	}

	private static void putNN(Hashtable h, String k, String v) {
		if (v != null)
			h.put(k, v);
	}

	public void responseGetCompleted(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		Vector v = servlet.getHttpRptServer().getCompletedTaskTable()
				.getCompletedTaskRecordsByUser(user);
		sendRecords(res, v);
		logAccess(req, "responseGetCompleted");
	}

	private String taskId(Hashtable params) {
		// TAG_TASK_ID wins over TAG_ID.
		String id = (String) params.get(APIConst.TAG_TASK_ID);
		if (id == null)
			id = (String) params.get(APIConst.TAG_ID);
		return id;
	}

	private void schdAction(HttpServletRequest req, HttpServletResponse res, Hashtable params,
			int what) throws Exception {
		String id = taskId(params);
		if (id == null) {
			servlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_52"), params);
			return;
		}
		String user = HttpUtil.getUser(req);
		String[] ids = new String[] { id };
		String err = null;
		// 0 enables, 1 disables, and any other value deletes. Only one id is acted on per request.
		if (what == 0)
			err = servlet.getHttpRptServer().enableSchedules(ids, user);
		else if (what == 1)
			err = servlet.getHttpRptServer().disableSchedules(ids, user);
		else
			err = servlet.getHttpRptServer().deleteSchedules(ids, user);
		// the service answers a message in either case: a failed task is named with SLT_PG_213
		if (err != null && (err.indexOf(JSvrResource.getMessage("SLT_PG_213")) >= 0
				|| err.equals(JSvrResource.getMessage("SLT_PG_209")))) {
			servlet.getServletOperation().sendError(req, res,
					HttpServletResponse.SC_INTERNAL_SERVER_ERROR, err, params);
			return;
		}
		res.setStatus(HttpServletResponse.SC_OK);
		res.setContentLength(0);
		logAccess(req, "schedule " + (what == 0 ? "enable " : what == 1 ? "disable " : "delete ")
				+ id);
	}

	public void responseEnableSchd(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		schdAction(req, res, params, 0);
	}

	public void responseDisableSchd(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		schdAction(req, res, params, 1);
	}

	public void responseDelSchd(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		schdAction(req, res, params, 2);
	}

	// ------------------------------------------------------------------ result files

	private ResultVersionRecord findResultVersion(String user, String report, String ver)
			throws Exception {
		Vector v = rm().getResultVersions(user, report);
		ResultVersionRecord last = null;
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (!(o instanceof ResultVersionRecord))
				continue;
			ResultVersionRecord r = (ResultVersionRecord) o;
			// An empty version, or "-1", picks the newest by created time. Records without a time
			// never replace an earlier pick.
			if (ver == null || ver.length() == 0 || "-1".equals(ver)) {
				if (last == null || (r.getCreatedTime() != null && last.getCreatedTime() != null
						&& r.getCreatedTime().after(last.getCreatedTime())))
					last = r;
			} else if (ver.equals(r.getVersionID())
					|| (r instanceof VersionRecord
							&& ver.equals(String.valueOf(((VersionRecord) r).getVersionNumber()))))
				return r;
		}
		return last;
	}

	private static String fileOfType(ResultFiles f, String type) {
		if (f == null)
			return null;
		// An empty type means the RST file. "csv" maps to the text file, and any type starting
		// with "htm" maps to HTML.
		if (type == null || type.length() == 0 || type.equalsIgnoreCase("rst")
				|| type.equalsIgnoreCase(CSUtil.TAG_RST))
			return f.getRstFileName();
		String t = type.toLowerCase();
		if (t.startsWith("htm"))
			return f.getHtmlFileName();
		if (t.equals("pdf"))
			return f.getPdfFileName();
		if (t.equals("txt") || t.equals("text") || t.equals("csv"))
			return f.getTextFileName();
		if (t.equals("xls") || t.equals("excel"))
			return f.getExcelFileName();
		if (t.equals("ps"))
			return f.getPostScriptFileName();
		if (t.equals("rtf"))
			return f.getRtfFileName();
		if (t.equals("xml"))
			return f.getXmlFileName();
		return null;
	}

	/** Sends one file of a report's result version: TAG_REPORT, TAG_VERSION_NUMBER, TAG_RESULT (type). */
	public void responseGetRptResult(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String report = path(params, APIConst.TAG_REPORT);
		String ver = (String) params.get(APIConst.TAG_VERSION_NUMBER);
		String type = (String) params.get(APIConst.TAG_RESULT);
		ResultVersionRecord r = findResultVersion(user, report, ver);
		String name = r == null ? null : fileOfType(r.getAllResultFiles(), type);
		// A missing type falls back to the recorded result file when the file table has no RST
		// name.
		if (name == null && r != null && (type == null || type.length() == 0))
			name = r.getResultFile();
		// a file of the version's folder by the name its listing (get_file_list_of_this_type) gives
		if (name == null && r != null && type != null && type.indexOf('.') > 0 && r.getResultFile() != null)
			name = new File(new File(r.getResultFile()).getParent(), new File(type).getName()).getPath();
		File f = name == null ? null : new File(servlet.getHistFile(name));
		// an HTML version is recorded as <prefix>.html; the multi-file export writes its first page as <prefix>_1.html
		if (f != null && !f.exists() && name.toLowerCase().endsWith(".html"))
			f = new File(servlet.getHistFile(CSUtil.removeExtName(name) + "_1.html"));
		if (f == null || !f.exists()) {
			servlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_NOT_FOUND,
					"No " + type + " result for " + report, params);
			return;
		}
		servlet.getServletOperation().sendFile(req, res, f);
		logAccess(req, "responseGetRptResult " + f);
	}

	/**
	 * A count line, then one file name per line: without a type (TAG_RESULT_TYPE) the result files
	 * of the version, else the files of the version's folder whose names end with the type (e.g.
	 * "html", "gif", "jar"), named within that folder as the client saves them side by side.
	 */
	public void responseGetAllofFileNames(HttpServletRequest req, HttpServletResponse res,
			Hashtable params) throws Exception {
		String user = HttpUtil.getUser(req);
		String report = path(params, APIConst.TAG_REPORT);
		String ver = (String) params.get(APIConst.TAG_VERSION_NUMBER);
		String type = (String) params.get(CSUtil.TAG_RESULT_TYPE);
		Vector names = new Vector();
		ResultVersionRecord r = findResultVersion(user, report, ver);
		if (r != null && r.getAllResultFiles() != null) {
			// A type that is absent lists the recorded result files. Any given type, even "",
			// lists the folder instead.
			if (type == null) {
				Vector all = r.getAllResultFiles().getResultFileNames();
				for (int i = 0; all != null && i < all.size(); i++)
					names.addElement(String.valueOf(all.elementAt(i)));
			} else {
				String base = r.getResultFile();
				if (base != null) {
					File dir = new File(servlet.getHistFile(base)).getParentFile();
					// list() returns null when the folder is missing. In that case only the count
					// 0 is sent.
					String[] list = dir == null ? null : dir.list();
					if (list != null)
						java.util.Arrays.sort(list);
					for (int i = 0; list != null && i < list.length; i++)
						if (list[i].toLowerCase().endsWith("." + type.toLowerCase()))
							names.addElement(list[i]);
				}
			}
		}
		JRStringBufferPrintWriter pw = textWriter(res);
		pw.println(String.valueOf(names.size()));
		for (int i = 0; i < names.size(); i++)
			pw.println((String) names.elementAt(i));
		pw.close();
	}
}
