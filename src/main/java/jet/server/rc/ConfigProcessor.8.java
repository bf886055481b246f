package jet.server.rc;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.report.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.userman.GroupImpl;
import jet.server.userman.UserImpl;

/**
 * Renders configuration pages as HTML: LDAP user and group query results, a row of configuration
 * buttons, and the mail settings form. Each method builds one whole page and sends it with a
 * single writeResponse call.
 */
public class ConfigProcessor extends ActionProcessor {
	public static String IDS_REQUEST_CONFIG_SERVICE = "RequestConfigService";
	public static String IDS_REQUEST_CONFIG_LOG = "RequestConfigLog";
	public static String IDS_REQUEST_CONFIG_MAIL = "RequestConfigMail";
	public static String IDS_REQUEST_CONFIG_ADVANCE = "RequestConfigAdvance";
	public static String IDS_REQUEST_CONFIG_LDAP = "RequestConfigLdap";
	public static String IDS_REQUEST_CONFIG_LDAP_IMPORT = "RequestConfigLdapImport";
	public static String IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM = "RequestConfigLdapSynchronizationCheckConfirm";
	public static String IDS_CONFIG_MAIL = "ConfigMail";
	public static String IDS_CONFIG_LDAP_USERQUERY = "ConfigLdapUserQuery";
	// cached server port, resolved lazily by getPort()
	private static int IDS_LIST_GROUP = 0;	

	/**
	 * Looked up once, when the instance is constructed, and then reused by every call on that
	 * instance.
	 */
	ConfigService IDS_LIST_REALM = IDS_LIST_PROTECT.getAdminService().getConfigService();


	private void IDS_REQUEST_CONFIG_ADVANCE() throws IOException {
		StringBuffer sb = new StringBuffer();
		String html = "";
		sb.append(html);
		IDS_CONFIG_LDAP_USERQUERY();

		// Hashtable rejects null keys and values, so every form field read below must be present
		// or put throws NullPointerException.
		Hashtable ht = new Hashtable();
		ht.put("ldaprealm.url", this.getPropertyIgnoreCase("txLdapUrl"));
		ht.put("ldaprealm.port", this.getPropertyIgnoreCase("txPort"));
		ht.put("ldaprealm.root", this.getPropertyIgnoreCase("txRoot"));
		ht.put("ldaprealm.authentication", this
				.getPropertyIgnoreCase("cbbEncryptionType"));

		// Principal and credential are sent only when the encryption type is not "none" (case
		// ignored). The group query always sends them.
		if (!this.getPropertyIgnoreCase("cbbEncryptionType").equalsIgnoreCase(
				"none")) {
			ht.put("ldaprealm.principal", this
					.getPropertyIgnoreCase("txManagerName"));
			ht.put("ldaprealm.credential", this
					.getPropertyIgnoreCase("txPassword"));
		}

		// A missing chbSSL sends "false". A present value other than "ON" (case ignored) puts no
		// ldaprealm.ssl key at all, so the realm gets no SSL setting from this request.
		if (this.getPropertyIgnoreCase("chbSSL") == null)
			ht.put("ldaprealm.ssl", "false");
		else {
			if (this.getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON"))
				ht.put("ldaprealm.ssl", "true");
		}

		ht.put("ldaprealm.scheme.user.distinguish_name", this
				.getPropertyIgnoreCase("txUserDN"));
		ht.put("ldaprealm.scheme.user.common_name", this
				.getPropertyIgnoreCase("txUserCN"));
		ht.put("ldaprealm.scheme.user.user_id", this
				.getPropertyIgnoreCase("txUserID"));
		ht.put("ldaprealm.scheme.user.password", this
				.getPropertyIgnoreCase("txUserPassword"));
		ht.put("ldaprealm.scheme.user.search_filter", this
				.getPropertyIgnoreCase("txUserFilter"));

		Vector vc = new Vector();
		vc = IDS_LIST_REALM().queryUsers(ht);

		// Only a null result shows the not-found message. An empty Vector falls through and
		// renders a table with just the header row.
		if (vc == null) {
			String str = "";
			sb.append(str);
			str = "<p>&nbsp;<font face=\"Arial\"><small><font face=\"Arial\">No any user found. Please check your settings.</font></p>";
			sb.append(str);

			str = "&nbsp;<font face=\"Arial\"><small><a href=\"RequestConfigLdap\">Cancel</a></p>";
			sb.append(str);

			this.writeResponse(sb.toString());

			return;
		}

		String str = "";
		sb.append(str);
		str = "<script>";
		sb.append(str);

		str = "    function doBack() {";
		sb.append(str);

		str = "        window.location = \"RequestConfigLdap\"";
		sb.append(str);

		str = "    }";
		sb.append(str);

		str = "</script>";
		sb.append(str);

		

		str = "<p>&nbsp;<font face=\"Arial\"><b> LDAP User Query Result</b></font></p>";
		sb.append(str);
		str = "     &nbsp;<input type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
		sb.append(str);
		str = "<hr>";
		sb.append(str);

		// table
		str = "<table align=center border=0 width=418>";
		sb.append(str);
		str = "  <tr>";
		sb.append(str);
		str = "    <td width=187 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>User ID</b></font></td>";
		sb.append(str);
		str = "    <td width=219 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Full name</b></font></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		// Keeps only the first row for each user name and drops later duplicates from the query.
		// contains is a linear scan, so n users cost about n²/2 comparisons; for example, 1,000
		// users take about 500,000.
		Vector strCatch = new Vector();

		for (int i = 0; i < vc.size(); i++) {
			UserImpl user = (UserImpl) vc.elementAt(i);
			if (!strCatch.contains(user.getName())) {
				strCatch.addElement(user.getName());
				str = "  <tr>";
				sb.append(str);
				str = "    <td width=187 align=left><font face=\"Arial\"><small>"
						+ escapeHtml(user.getName()) + "</td>";
				sb.append(str);
				str = "    <td width=219 align=left><font face=\"Arial\"><small>"
						+ escapeHtml(user.getFullname()) + "</td>";
				sb.append(str);
				str = "  </tr>";
				sb.append(str);
			}

		}
		str = "</table>";
		sb.append(str);
		this.writeResponse(sb.toString());
	}

	

	private void IDS_REQUEST_CONFIG_LDAP() throws IOException {
		StringBuffer sb = new StringBuffer();
		IDS_CONFIG_LDAP_USERQUERY();
		String html = "";
		sb.append(html);

		Hashtable ht = new Hashtable();
		ht.put("ldaprealm.url", this.getPropertyIgnoreCase("txLdapUrl"));
		ht.put("ldaprealm.port", this.getPropertyIgnoreCase("txPort"));
		ht.put("ldaprealm.root", this.getPropertyIgnoreCase("txRoot"));

		ht.put("ldaprealm.principal", this.getPropertyIgnoreCase("txManagerName"));
		ht.put("ldaprealm.credential", this.getPropertyIgnoreCase("txPassword"));

		ht.put("ldaprealm.authentication", this.getPropertyIgnoreCase("cbbEncryptionType"));
		
		if (this.getPropertyIgnoreCase("chbSSL") == null)
			ht.put("ldaprealm.ssl", "false");
		else {
			if (this.getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON"))
				ht.put("ldaprealm.ssl", "true");
		}

		ht.put("ldaprealm.scheme.user.distinguish_name", this.getPropertyIgnoreCase("txUserDN"));
		ht.put("ldaprealm.scheme.user.common_name", this.getPropertyIgnoreCase("txUserCN"));
		ht.put("ldaprealm.scheme.user.user_id", this.getPropertyIgnoreCase("txUserID"));
		ht.put("ldaprealm.scheme.user.password", this.getPropertyIgnoreCase("txUserPassword"));
		ht.put("ldaprealm.scheme.user.search_filter", this.getPropertyIgnoreCase("txUserFilter"));
		
		ht.put("ldaprealm.scheme.group.common_name", this.getPropertyIgnoreCase("txGroupCN"));
		ht.put("ldaprealm.scheme.group.member_type", this.getPropertyIgnoreCase("txGroupMemberType"));
		ht.put("ldaprealm.scheme.group.distinguish_name", this.getPropertyIgnoreCase("txGroupDN"));
		ht.put("ldaprealm.scheme.group.search_filter", this.getPropertyIgnoreCase("txGroupFilter"));
		ht.put("ldaprealm.scheme.group.admin_group", this.getPropertyIgnoreCase("txAdminGroup"));
		
		Vector vc = new Vector();
		vc = IDS_LIST_REALM().queryGroups(ht);

		if (vc == null) {
			String str = "";
			sb.append(str);
			str = "<p>&nbsp;<font face=\"Arial\"><small><font face=\"Arial\">No any group found. Please check your settings.</font></p>";
			sb.append(str);

			str = "&nbsp;<font face=\"Arial\"><small><a href=\"RequestConfigLdap\">Cancel</a></p>";
			sb.append(str);
			this.writeResponse(sb.toString());
			return;
		}

		String str = "";
		sb.append(str);
		str = "<script>";
		sb.append(str);

		str = "    function doBack() {";
		sb.append(str);

		str = "        window.location = \"RequestConfigLdap\"";
		sb.append(str);

		str = "    }";
		sb.append(str);

		str = "</script>";
		sb.append(str);

		

		str = "<p>&nbsp;<font face=\"Arial\"><b> LDAP User Query Result</b></font></p>";
		sb.append(str);
		str = "     &nbsp;<input type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
		sb.append(str);
		str = "<hr>";
		sb.append(str);

		// table
		str = "<table align=center border=0 width=574>";
		sb.append(str);
		str = "  <tr>";
		sb.append(str);
		str = "    <td width=156 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Group Name</b></font></td>";
		sb.append(str);
		str = "    <td width=406 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Description</b></font></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		// Groups are listed exactly as returned, with duplicates kept, unlike the user list.
		for (int i = 0; i < vc.size(); i++) {
			GroupImpl group = (GroupImpl) vc.elementAt(i);
			str = "  <tr>";
			sb.append(str);
			str = "    <td width=156 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getName()) + "</td>";
			sb.append(str);
			str = "    <td width=406 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getDescription()) + "</td>";
			sb.append(str);
			str = "  </tr>";
			sb.append(str);
		}
		str = "</table>";
		sb.append(str);
		this.writeResponse(sb.toString());

	}

	private void IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM() throws IOException {
		StringBuffer sb = new StringBuffer();
		String str = "";
		sb.append(str);

		str = "<form method=\"POST\">";
		sb.append(str);

		str = "  <h3>Configuration</h3>";
		sb.append(str);

		// Each button name is "button" followed by a request id, for example
		// buttonRequestConfigService, so the submitted field name identifies which page was asked
		// for.
		str = "  <input type=\"submit\" value=\"Service\" name=\"button"+ IDS_REQUEST_CONFIG_SERVICE + "\">";
		sb.append(str);
		str = "  <input type=\"submit\" value=\"Log\" name=\"button"+ IDS_REQUEST_CONFIG_LOG + "\">";
		sb.append(str);
		str = "  <input type=\"submit\" value=\"Mail\" name=\"button"+ IDS_REQUEST_CONFIG_MAIL + "\">";
		sb.append(str);

		str = "</form>";
		sb.append(str);

		this.writeResponse(sb.toString());
	}

	private void IDS_REQUEST_CONFIG_LDAP_IMPORT() throws IOException {
		StringBuffer sb = new StringBuffer();
		Properties p = null;
		// On any load failure the error is logged and an empty Properties is used, so every field
		// below falls back to its mailconfig value.
		try {
			p = SchdTools.loadMailConfig();

		} catch (Exception e) {
			p = new Properties();
			ServiceLogger.logError(e);	
		}

		String str = "";
		sb.append(str);

		str = "<form method=\"POST\">";
		sb.append(str);

		// table 1
		str = " <table border=\"0\" width=\"100%\">";
		sb.append(str);
		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"100%\"><strong><font face=\"Arial\">Mail Configuration</font></strong></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		str = " </table>";
		sb.append(str);

		str = " <hr>";
		sb.append(str);

		// table2
		str = " <table border=\"0\" width=\"100%\" height=\"179\">";
		sb.append(str);

		// server
		String server = p.getProperty("smtp.server");
		// The value comes from the stored property first, then the mailconfig field, then an empty
		// string, so the input box never shows the text "null".
		if (server == null) {
			if (mailconfig.SMTPServerIP == null)
				server = "";
			else
				server = mailconfig.SMTPServerIP;
		}

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"><u><small><font face=\"Arial\">SMTP";
		sb.append(str);
		str = "   Server:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"1\" valign=\"top\">";
		sb.append(str);
		str = "    <input type=\"text\" name=\"smtp\" size=\"20\" value=\""+ escapeHtml(server) + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		String port = p.getProperty("smtp.server.port");
		if (port == null) {
			// String.valueOf on the int field never returns null, so the port needs no
			// empty-string fallback.
			port = String.valueOf(mailconfig.SMTPServerPort);
		}

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">SMTP";
		sb.append(str);
		str = "   Server Port:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"25\" valign=\"top\">";
		sb.append(str);
		str = "    <input type=\"text\" name=\"Port\" size=\"20\" value=\""	+ escapeHtml(port) + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		String box = p.getProperty("mailbox");
		if (box == null) {
			if (mailconfig.MyMailAddress == null)
				box = "";
			else
				box = mailconfig.MyMailAddress;
		}

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Mail";
		sb.append(str);
		str = "   Box:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"25\" valign=\"top\">";
		sb.append(str);
		str = "    <input type=\"text\" name=\"mailbox\" size=\"20\" value=\""+ escapeHtml(box) + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"21\"><u><small><font face=\"Arial\">Default";
		sb.append(str);
		str = "   Mail Format:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"21\" valign=\"top\">";
		sb.append(str);
		str = "    <select name=\"format\" size=\"1\">";
		sb.append(str);

		// The stored format is parsed with mailconfig.DefaultFormat passed as the fallback.
		int format = CSUtil.parseInt(p.getProperty("default.format"),
				mailconfig.DefaultFormat);

		// Each option's value is its index into mailconfig.mailformat, and the stored format is
		// matched against that index. A stored value outside 0 to length-1 leaves no option marked
		// selected.
		for (int i = 0; i < mailconfig.mailformat.length; i++) {
			sb.append("<option ").append(format == i ? "selected" : "").append(
					" value=\"").append(i).append("\">").append(
					mailconfig.mailformat[i]).append("</option>");
		}
		str = "    </select></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		boolean compress = CSUtil.getBoolean(p.getProperty("compress.mail"),
				mailconfig.CompressMail);

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
		sb.append(str);
		str = "   <td width=\"82%\" valign=\"top\" height=\"1\"><small><font face=\"Arial\">";
		sb.append(str);
		// Browsers submit a checkbox only when it is ticked, so the "ON" value arrives only for a
		// checked box.
		str = "    <input type=\"checkbox\" name=\"compress\" value=\"ON\" "
					+ (compress ? "checked" : "")
					+ ">Java Archive Compress</font></small></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"24\"></td>";
		sb.append(str);
		str = "   <td width=\"82%\" valign=\"bottom\" height=\"24\">";
		sb.append(str);
		// Named buttonConfigMail, which ties this form's submit to the IDS_CONFIG_MAIL request id.
		str = "    <input  type=\"submit\" value=\" OK \" name=\"button"
				+ IDS_CONFIG_MAIL + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		str = " </table>";
		sb.append(str);

		// end form
		str = "</form>";
		sb.append(str);

		this.writeResponse(sb.toString());

	}

	/**
	 * Replaces the five characters that are special in HTML, so a value can go in element text or
	 * in an attribute quoted with either quote style. For example, a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. A null value comes out as the text "null" because of String.valueOf.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Zero means the port has not been resolved yet. If ServerEnv.getPort() itself returns 0, the
	 * lookup repeats on every call. The cache is static, so one value serves every instance.
	 */
	private int getPort() {
		if (IDS_LIST_GROUP == 0) {
			IDS_LIST_GROUP = ServerEnv.getPort();
		}
		return IDS_LIST_GROUP;
	}

	/**
	 * Replaces the cached port. Passing 0 makes the next getPort() ask ServerEnv again.
	 */
	private void setPort(int port) {
		IDS_LIST_GROUP = port;
	}

}
