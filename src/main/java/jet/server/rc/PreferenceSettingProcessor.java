package jet.server.rc;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;

/**
 * Admin page for the default user preference (the settings users get until they save their
 * own): shows the current entries as editable name/value fields plus one empty row for a new
 * entry, and saves them through the server's UserPreferenceManager. An entry whose value is
 * cleared is removed.
 */
public class PreferenceSettingProcessor extends ActionProcessor {
	public static String IDS_SET_DEFAULT_PREFERENCE = "SetDefaultPreference";
	public static String IDS_SAVE_DEFAULT_PREFERENCE = "SaveDefaultPreference";

	public PreferenceSettingProcessor() {
		actions.addElement(IDS_SET_DEFAULT_PREFERENCE);
		actions.addElement(IDS_SAVE_DEFAULT_PREFERENCE);
	}

	public void processEvent(String action, Properties prop, HttpServletRequest req,
			HttpServletResponse resp) throws IOException {
		super.processEvent(action, prop, req, resp);
		if (action.equalsIgnoreCase(IDS_SET_DEFAULT_PREFERENCE))
			showForm();
		else if (action.equalsIgnoreCase(IDS_SAVE_DEFAULT_PREFERENCE))
			save();
	}

	/**
	 * Null when no report server is running; both pages then show a message instead.
	 */
	private UserPreferenceManager manager() {
		HttpRptServer server = HttpUtil.getHttpRptServer();
		return server == null ? null : server.getUserPreferenceManager();
	}

	private static String esc(String s) {
		return RcToolkit.escape(s == null ? "" : s);
	}

	private void showForm() throws IOException {
		UserPreferenceManager m = manager();
		if (m == null) {
			printMessage("The report server is not available.", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}
		Properties p = m.getDefaultUserPreference();
		Vector keys = new Vector();
		if (p != null)
			for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
				keys.addElement(e.nextElement());
		// Sorted so the rows keep the same order between visits.
		Collections.sort(keys);
		StringBuffer html = new StringBuffer();
		html.append("<strong><font face=Arial>Default Preference</font></strong><hr>");
		// A relative action: the page's base is the servlet path, so the form posts to the save
		// action.
		html.append("<form method=post action=\"").append(IDS_SAVE_DEFAULT_PREFERENCE).append("\">");
		// One more than the entries, for the empty row; save reads exactly this many rows.
		html.append("<input type=hidden name=count value=\"").append(keys.size() + 1).append("\">");
		html.append("<table border=1 bordercolor=#C0C0C0 cellspacing=0 cellpadding=2>");
		html.append("<tr><td bgcolor=#5095ba><font face=Arial color=#FFFFFF><b>Name</b></font></td>")
				.append("<td bgcolor=#5095ba><font face=Arial color=#FFFFFF><b>Value</b></font></td></tr>");
		// The last pass, where i equals keys.size(), writes the empty row for a new entry.
		for (int i = 0; i <= keys.size(); i++) {
			String k = i < keys.size() ? (String) keys.elementAt(i) : "";
			String v = i < keys.size() ? p.getProperty(k) : "";
			html.append("<tr><td><input type=text size=30 name=name").append(i).append(" value=\"")
					.append(esc(k)).append("\"></td><td><input type=text size=40 name=value").append(i)
					.append(" value=\"").append(esc(v)).append("\"></td></tr>");
		}
		html.append("</table><p><input type=submit name=button").append(IDS_SAVE_DEFAULT_PREFERENCE)
				.append(" value=\" Save \"></p></form>");
		writeResponse(html.toString());
	}

	private void save() throws IOException {
		UserPreferenceManager m = manager();
		if (m == null) {
			printMessage("The report server is not available.", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}
		int count = 0;
		try {
			// A missing or non-numeric count reads no rows.
			count = Integer.parseInt(getPropertyIgnoreCase("count"));
		} catch (Exception e) {
			count = 0;
		}
		Properties p = new Properties();
		for (int i = 0; i < count; i++) {
			String k = getPropertyIgnoreCase("name" + i);
			String v = getPropertyIgnoreCase("value" + i);
			// Names are trimmed, values are not. A blank name or empty value drops the row, and a
			// repeated name keeps the last row's value.
			if (k != null && k.trim().length() > 0 && v != null && v.length() > 0)
				p.setProperty(k.trim(), v);
		}
		try {
			// Only the rows read above are in p.
			m.saveDefaultUserPreference(p);
			logManageSuccessEvent("save default preference");
			printMessage("The default preference has been saved.", IDS_SET_DEFAULT_PREFERENCE);
		} catch (Exception e) {
			logManageFailEvent("save default preference: " + e.getMessage());
			printMessage("Cannot save the default preference: " + esc(e.getMessage()),
					IDS_SET_DEFAULT_PREFERENCE);
		}
	}
}
