/*
 * Static helpers shared by the HTTP servlets, with no state of their own. They turn request
 * parameters into a Properties table, recognise report client programs from the User-Agent header,
 * and probe a folder's contents through the server's resource manager. They also write status,
 * error and redirect responses, and change a password from fields the client sends, which may be
 * encoded. Most string work is handed to CSUtil.
 */
package jet.server.api.http;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.api.Authenticator;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.schedule.SchdTools;
import jet.server.servlets.ServletUtil;
import jet.util.Base64;

public class BaseHttpUtil {
	public static final String PROP_OUTPUT_ENCODING = "output_encoding";

	protected BaseHttpUtil() {

	}

	/**
	 * The key under which the owner of a temp result is registered: the key of ServletUtil, which
	 * the servlets register the owner under, of the name without its folder, so that all the files
	 * of one result ("12.rst", "12.css", "12_3.html") share it.
	 */
	public static String getTempResultKey(String fileName) {
		if (fileName == null)
			return null;
		// Backslashes are turned into slashes first, so a Windows path such as "C:\tmp\12_3.html"
		// is also cut down to "12_3.html".
		String name = fileName.replace('\\', '/');
		return ServletUtil.getTempResultKey(name.substring(name.lastIndexOf('/') + 1));
	}

	public static String decodeEsc(String str){
		return CSUtil.convertEscapes(str);
	}

	/**
	 * True only if the role's listing of dir holds an entry that is a catalog; an empty or failed
	 * listing gives false.
	 */
	public static boolean dirIncludeCatalog(HttpRptServer server, String dir, String rolename) {
		Vector subfolder = null;
		Vector catalog = null;
		try {
			subfolder = server.getResourceManager()
					.getSubpathsAndCatalogs(dir, rolename);
		} catch (Exception e) {
			// A failed lookup leaves subfolder null, which the next line treats as an empty
			// folder.
			e.getMessage();
		}
		int sub_dir_num = (subfolder == null) ? 0 : subfolder.size();       
		if(sub_dir_num == 0){
			return false;
		}
		for (int i = 0; i < sub_dir_num; i++) {
			PathInfo curPathInfo = (PathInfo) subfolder.elementAt(i);
			try{
				if(curPathInfo.isCatalog()){
					return true;
				}
			}catch(Exception ex){
				// An entry that throws while being asked stops the scan with false, even when a
				// later entry is a catalog.
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Like dirIncludeCatalog, but an entry that is a report or a self-contained report also
	 * counts; only RptServerException from the lookup is caught, so other exceptions reach the
	 * caller.
	 */
	public static boolean dirIncludeReport(HttpRptServer server, String dir, String rolename) {
		Vector subfolder = null;
		Vector catalog = null;
		try {
			subfolder = server.getResourceManager()
					.getSubpathsAndCatalogs(dir, rolename);
		} catch (RptServerException e) {
			e.getMessage();
		}
		int sub_dir_num = (subfolder == null) ? 0 : subfolder.size();
		if(sub_dir_num == 0){
			return false;
		}
		if (!rolename.endsWith("/")) {
			StringBuffer buf = new StringBuffer();
			buf.append(rolename);
			buf.append("/");
			rolename = buf.toString();
		}
		for (int i = 0; i < sub_dir_num; i++) {
			boolean isCatalog = false;
			boolean isSelfContainReport = false;
			boolean isReport = false;
			String folder = null;
			PathInfo curPathInfo = (PathInfo) subfolder.elementAt(i);
			curPathInfo.isDir();
			isCatalog = curPathInfo.isCatalog();
			isSelfContainReport = curPathInfo.isSelfContainReport();
			isReport = curPathInfo.isReport();
			folder = curPathInfo.getName();
			folder = encodeEsc(folder);
			if(isCatalog || isReport || isSelfContainReport){
				return true;
			}
		}
		return false;
	}

	public static String encodeEsc(String str){
		return CSUtil.replWithEsc(str);
	}

	public static String encodeEsc(String str, boolean isJs){
		return CSUtil.replWithEsc(str, isJs);
	}

	public static int getResultType(String fileName, int paramType) {
		return CSUtil.getResultType(fileName, paramType);
	}

	/**
	 * True when a file exists whose path is CSUtil.removeExtName of fileName followed by ".pgn".
	 */
	public static boolean hasPageSecurity(String fileName){
		File f = new File(CSUtil.removeExtName(fileName)+".pgn");
		return f.exists();
	}

	/**
	 * Builds one Properties entry per request parameter: its distinct values are joined in request
	 * order, and a parameter named with '*' is also copied under its name with the stars removed.
	 */
	public static Properties getParameters(HttpServletRequest req) {
		Properties pTable = new Properties();
		Properties table = new Properties();
		Enumeration pns = req.getParameterNames();

		String pValue = null;

		String linkedParameter = "";
		while (pns.hasMoreElements()) {
			String pn = (String) pns.nextElement();

			// When several names contain '*', the last one the enumeration returns is the one used
			// below.
			if (pn.indexOf("*") >= 0) {
				linkedParameter = pn;
			}

			String delim = ";";
			// Names that contain CSUtil.TAG_PARAM_PREFIX join their values with commas; all others
			// use semicolons.
			if (pn.indexOf(CSUtil.TAG_PARAM_PREFIX) >= 0) {
				delim = ",";
			}
			String[] pvs = req.getParameterValues(pn);
			int size = pvs.length;

			pValue = null;
			// The table is cleared for each name, so duplicates are dropped only among the values
			// of one parameter.
			table.clear();

			// For values ["a", "b", "a"] this gives "a;b": the repeated "a" is already in table
			// and is skipped.
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					pValue = pvs[0];
					table.put(pvs[0], "");
				} else {
					if (table.get(pvs[i]) == null) {
						pValue = pValue + delim + pvs[i];
						table.put(pvs[i], "");
					}
				}
			}
			if (pValue != null)
				pTable.put(pn, pValue);
		}

		// The starred copy is made only when a flag parameter is present and is not "textobj",
		// ignoring case.
		if ((pTable.get("flag") != null)
				&& (!((String) pTable.get("flag")).equalsIgnoreCase("textobj"))) {
			Object value = pTable.get(linkedParameter);
			if (value != null) {
				// Tokenizing on '*' and joining the tokens removes every star, so "p*id" is also
				// stored as "pid"; the starred entry stays in the table as well.
				StringTokenizer stk = new StringTokenizer(linkedParameter, "*");
				String realName = "";
				while (stk.hasMoreTokens()) {
					realName += stk.nextToken();
				}

				pTable.put(realName, value);
			}
		}
		return pTable;
	}

	public static Properties parseQuery(String queryString) {
		return CSUtil.parseQuery(queryString);
	}

	/**
	 * True when any space-separated User-Agent token starts, ignoring case, with "JRViewer",
	 * CSUtil.USER_AGENT_JRCLIENT_API or "JRptClient".
	 */
	public static boolean isJRClient(HttpServletRequest req, Hashtable htClient) {
		boolean isJRClient = false;

		if (!isJRClient) {
			String ua = req.getHeader("User-Agent");
			if (ua != null) {
				StringTokenizer stk = new StringTokenizer(ua, " ");
				while (stk.hasMoreTokens()) {
					String sTmp = stk.nextToken();
					sTmp = sTmp.trim();
					if (sTmp.toLowerCase().startsWith("JRViewer".toLowerCase())
							|| sTmp.toLowerCase().startsWith(CSUtil.USER_AGENT_JRCLIENT_API.toLowerCase())
							|| sTmp.toLowerCase().startsWith("JRptClient".toLowerCase())) {
						isJRClient = true;
						break;
					}
				}
			}
		}

		// With no match in the header, the TAG_IS_PLAIN value in htClient decides, read by
		// CSUtil.getBoolean and false when it is absent.
		if (!isJRClient && htClient != null) {
			String sTmp = (String)htClient.get(CSUtil.TAG_IS_PLAIN);
			isJRClient = CSUtil.getBoolean(sTmp, false);
		}

		return isJRClient;
	}

	/**
	 * Narrower than isJRClient: only a token starting with CSUtil.USER_AGENT_JRCLIENT_API counts,
	 * and there is no fallback.
	 */
	public static boolean isClientAPI(HttpServletRequest req, Hashtable htClient) {
		boolean isClient = false;

		String ua = req.getHeader("User-Agent");
		if (ua != null) {
			StringTokenizer stk = new StringTokenizer(ua, " ");
			while (stk.hasMoreTokens()) {
				String sTmp = stk.nextToken();
				sTmp = sTmp.trim();
				if (sTmp.toLowerCase().startsWith(CSUtil.USER_AGENT_JRCLIENT_API.toLowerCase())) {
					isClient = true;
					break;
				}
			}
		}

		return isClient;
	}

	/**
	 * Opens the table and writes the caption and one header row; the table is left open for the
	 * caller to add rows and close it.
	 */
	public static void outputHtmlTableHeader(PrintWriter pw, String title, String[] headers) throws java.io.IOException {
		pw.println("<table style=\"font-family:Arial;font-size:10pt;\" bgColor=\"#dcdcdc\" border=\"0\" cellPadding=\"2\" cellSpacing=\"1\" width=100%>");
		pw.println("<caption align=\"left\"><b>" + title + "</b></caption>"
				+ "<tr bgcolor=\"#000000\">");

		int headerLen = headers.length;
		for (int i = 0; i < headerLen; i++) {
			pw.print("<td align=\"center\"><b><font color=\"#ECECEC\">" + headers[i] + "</td>");
		}

		pw.println("</tr>");
	}

	public static void sendMessage(HttpServletRequest req, HttpServletResponse res, int nError, String msg) {
		sendResponse(req, res, nError, msg, null);
	}

	public static void sendMessage(HttpServletRequest req, HttpServletResponse res, int nError, Throwable th) {
		sendResponse(req, res, nError, null, th);
	}

	/**
	 * Builds the message from msg and, when th is given, a localized label and th's stack trace;
	 * the status and an escaped JRS-MESSAGE header are always set.
	 */
	private static void sendResponse(HttpServletRequest req, HttpServletResponse res, int nError, String msg,
			Throwable th) {
		if (msg == null)
			msg = "";

		if (th != null) {
			if (msg != null) {
				msg += (" -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n");
			}
			msg += SchdTools.getStackTraceString(th);
		}

		res.setStatus(nError);
		res.setHeader("JRS-MESSAGE", CSUtil.replWithEsc(msg));
		try {
			// Only a 200 status gets an HTML page with the message in its body; any other code
			// goes through sendError with the message.
			if (nError == HttpServletResponse.SC_OK) {
				ServletOutputStream out = res.getOutputStream();
				res.setContentType("text/html");

				out.println("<html>");
				out.println("<head>");
				out.println("<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>");
				out.println("</head>");
				out.println("<body>");
				out.println("<H1>" + JSvrResource.getMessage("SLT_ERR_67") + "</H1>");
				out.write(msg.getBytes());
				out.println();
				out.println("</body>");
				out.println("</html>");
			} else {
				res.sendError(nError, msg);
			}
		} catch (Throwable ignore) {
		}
	}

	public static String makeQuery(Hashtable table) {
		return CSUtil.makeNoHeadQuery(table);
	}

	/**
	 * Swaps each even index with its mirror position while moving inwards, then reverses the whole
	 * buffer; "abcd" swaps a and d to "dbca", skips index 1, stops, and reverses to "acbd".
	 */
	private static String unscramble(String data) {
		StringBuffer buffer = new StringBuffer(data);
		int index = 0;

		for (int i = buffer.length() - 1; index < i; i--) {
			if (index % 2 == 0) {
				char c = buffer.charAt(index);
				buffer.setCharAt(index, buffer.charAt(i));
				buffer.setCharAt(i, c);
			}

			index++;
		}

		buffer = buffer.reverse();
		return buffer.toString();
	}

	/**
	 * Checks the user id, optionally decodes the four fields, and hands the change to the
	 * Authenticator only when the two new passwords agree; otherwise it returns a localized error
	 * text.
	 */
	public static String changePassword(Authenticator auth, String realm, String rptDefine,
			boolean isDecode, Hashtable htClient) throws IOException {
		Object param = null;
		String uid = (String) htClient.get(CSUtil.TAG_UID);
		String pwd = (String) htClient.get(CSUtil.TAG_PASSWORD);
		String pwdNew = (String) htClient.get(CSUtil.TAG_NEW_PASSWORD);
		String pwdConfirmNew = (String) htClient.get(CSUtil.TAG_CONFIRM_NEW_PASSWORD);

		// The id is checked before decoding, so a blank id is rejected without any decode attempt.
		if ((uid == null) || (uid.trim().length() == 0)) {
			return JSvrResource.getMessage("SLT_ERR_69");
		}

		if (isDecode) {
			// Each decoded field is first unscrambled, then Base64-decoded, and its bytes are read
			// as ISO-8859-1, one char per byte.
			uid = new String(Base64.decode(unscramble(uid)), "8859_1");
		}

		if (isDecode) {
			// Null or blank passwords are left as they came, without decoding.
			if ((pwd != null) && (pwd.trim().length() != 0)) {
				pwd = new String(Base64.decode(unscramble(pwd)), "8859_1");
			}

			if ((pwdNew != null) && (pwdNew.trim().length() != 0)) {
				pwdNew = new String(Base64.decode(unscramble(pwdNew)), "8859_1");
			}

			if ((pwdConfirmNew != null) && (pwdConfirmNew.trim().length() != 0)) {
				pwdConfirmNew = new String(Base64.decode(unscramble(pwdConfirmNew)), "8859_1");
			}
		}

		// The change goes ahead when both new passwords are null or both are present and equal;
		// one null and one set, or two different values, gives the SLT_ERR_70 message.
		if ((pwdNew == null) && (pwdConfirmNew == null)
				|| ((pwdNew != null) && (pwdConfirmNew != null) && pwdNew.equals(pwdConfirmNew))) {
			return auth.changePassword(realm, rptDefine, uid, pwd, pwdNew);
		} else {
			return JSvrResource.getMessage("SLT_ERR_70");
		}
	}

	/**
	 * Sends a 301 with Location and Content-Location set to path, plus a short HTML page linking
	 * to it; the given writer is closed at the end, so nothing more can be written through it.
	 */
	public static void redirect(HttpServletResponse res, PrintWriter pw, String path, String title)
			throws IOException {
		res.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
		res.setContentType("text/html");
		res.setHeader("Location", path);
		res.setHeader("Content-Location", path);

		pw.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
		pw.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
		pw.println(JSvrResource.getMessage("SLT_PG_126") + ":");
		pw.println("<a href=\"" + path + "\">" + title + "</a></body></html>");
		pw.close();
	}

	/**
	 * Name of the header that redirect sets next to Location.
	 */
	public static final String CONTENT_LOCATION = "Content-Location";
}
