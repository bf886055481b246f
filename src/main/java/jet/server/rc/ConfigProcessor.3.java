package jet.server.rc;

import java.io.IOException;
import jet.server.userman.ldap.LdapEnvironments;

/**
 * Renders the LDAP configuration form. The preset picker, cookie script and field names here must
 * stay in step with each other.
 */
public class ConfigProcessor extends ActionProcessor {

	/**
	 * These ids become the submit button names after a "button" prefix. For example,
	 * IDS_CONFIG_LDAP_TESTCONNECTION gives the name buttonConfigLdapTestConnection.
	 */
	public static String IDS_REQUEST_CONFIG_LDAP = "RequestConfigLdap";
	public static String IDS_CONFIG_LDAP = "ConfigLdap";
	public static String IDS_CONFIG_LDAP_GET_ALL_USER = "ConfigLdapGetAllUser";
	public static String IDS_CONFIG_LDAP_TESTCONNECTION = "ConfigLdapTestConnection";
	public static String IDS_CONFIG_LDAP_USERQUERY = "ConfigLdapUserQuery";
	public static String IDS_CONFIG_LDAP_GROUPQUERY = "ConfigLdapGroupQuery";

	/**
	 * Holds either "checked" or the empty string for the Remember Password box. It is static, so
	 * every instance of this class shares the last value written.
	 */
	private static String CompressMail = "";

	/**
	 * Both environments are static and shared by all instances. IDS_LIST_ACL is reset from
	 * DefaultFormat whenever a preset label arrives.
	 */
	private static LdapEnvironments DefaultFormat = new LdapEnvironments();
	private static LdapEnvironments IDS_LIST_ACL = new LdapEnvironments();

	/**
	 * Builds the full page as one string and sends it with a single writeResponse call at the end.
	 * A preset chosen in cbbDefaultSetting decides which option is marked selected.
	 */
	private void IDS_CONFIG_LDAP_GET_ALL_USER() throws IOException {

		String output = "";
		String option = "";
		// This is null when the form was not posted with the preset picker. In that case no preset
		// is applied and option 0 stays selected.
		String selectindex = getPropertyIgnoreCase("cbbDefaultSetting");
		int defaultIndex = 0;

		if (selectindex != null) {
			// Start from DefaultFormat before the chosen preset overwrites its scheme keys. A
			// label that matches no branch below leaves this reset copy in place, with
			// defaultIndex still 0.
			IDS_LIST_ACL = (LdapEnvironments) DefaultFormat.clone();

			// Each defaultIndex must equal the position of the same label among the option tags
			// written further down. Otherwise the picker shows a different preset than the one
			// applied. The order there is 0 Current Settings, then 1 through 6.
			if (selectindex.equalsIgnoreCase("iPlanet Directory Server")) {
				// iPlanet Directory Server Properties
				defaultIndex = 2;// iPlanet Directory Server
				// User
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=people");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.user.search_filter",
						"(&(uid=*)(objectclass=person))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofuniquenames))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("Microsoft site Server")) {
				// Microsoft site Server Properties
				defaultIndex = 3;// Microsoft site Server
				// User
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=Members");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=member))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.user_id", "cn");

				// Group
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=mgroup))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("Novell Directory Server")) {
				// Novell Directory Server Properties
				defaultIndex = 1;// Novell Directory Server
				// User
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=people");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=person))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofuniquenames))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("OpenLDAP Directory Server")) {
				// OpenLDAP Directory Server Properties
				defaultIndex = 4;
				// User
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=members");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(uid=*)(objectclass=person))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofuniquenames))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("Win2000 Active Directory")) {
				// Win2000 Active Directory Properties
				defaultIndex = 5;
				// User
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=person))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.user_id",
						"sAMAccountName");

				// Group
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=group))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.member_type",
						"member");
			} else if (selectindex.equalsIgnoreCase("Lotus Domino on NT")) {
				// Lotus Domino on NT Properties
				defaultIndex = 6;
				// User
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=person))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				IDS_LIST_ACL.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofnames))");
				IDS_LIST_ACL.setProperty("ldaprealm.scheme.group.member_type",
						"member");
			} else if (selectindex.equalsIgnoreCase("Current Settings")) {
				// "Current Settings" discards the preset values instead of cloning DefaultFormat.
				defaultIndex = 0;
				IDS_LIST_ACL = new LdapEnvironments();
			}
		}
		// The page script persists typed field values in cookies across a submit and restores them
		// on reload.
		output += " <script language=javaScript > \t\n";
		output += " <!-- \t\n";
		output += " function trim(str) { \t\n";
		output += "     if (str == null) { return null } \t\n";
		output += "     while (str.substring(0,1) == \" \") { \t\n";
		output += "         str=str.substring(1,str.length); \t\n";
		output += "     } \t\n";
		output += "     return str; \t\n";
		output += " } \t\n";
		// The name argument is overwritten below, so all three cookies, ldap, user and group, are
		// written on every call. Only the load flag depends on the caller. Values are stored as
		// key#value pairs joined by %, for example ldap=EnableSupport#true%Port#389. A typed value
		// containing %, # or ; would split wrongly when read back.
		output += " function setCookies(name,load) { \t\n";
		output += "     var cookieStr ; \t\n";
		output += "     if (load) { \t\n";
		output += "         document.cookie = \"load=load#true\"; \t\n";
		output += "     } else { \t\n";
		output += "         document.cookie = \"load=load#false\"; \t\n";
		output += "     } \t\n";
		output += "     cookieStr=\"\"; name=\"ldap\"; \t\n";
		output += "         cookieStr += \"EnableSupport#\"+document.forms[0].chbEnableSupport.checked+\"%\"; \t\n";
		output += "         cookieStr += \"UserAuthentication#\"+document.forms[0].chbUserAuthentication.checked+\"%\"; \t\n";
		output += "         cookieStr += \"ldapUrl#\"+document.forms[0].txLdapUrl.value+\"%\"; \t\n";
		output += "         cookieStr += \"Port#\"+document.forms[0].txPort.value+\"%\"; \t\n";
		output += "     cookieStr += \"EncryptedPort#\"+document.forms[0].txEncryptedPort.value+\"%\"; \t\n";
		output += "     cookieStr += \"Root#\"+document.forms[0].txRoot.value+\"%\"; \t\n";
		output += "     cookieStr += \"ManagerName#\"+document.forms[0].txManagerName.value+\"%\"; \t\n";
		output += "     cookieStr += \"EncryptionType#\"+document.forms[0].cbbEncryptionType.value+\"%\"; \t\n";
		output += "     cookieStr += \"FirstAuthentication#\"+document.forms[0].cbbFirstAuthentication.value; \t\n";
		output += "     document.cookie = name+\"=\"+cookieStr; \t\n";
		output += "         cookieStr = \"\";  name = \"user\"; \t\n";
		output += "         cookieStr += \"UserID#\"+document.forms[0].txUserID.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserCN#\"+document.forms[0].txUserCN.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserPassword#\"+document.forms[0].txUserPassword.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserDN#\"+document.forms[0].txUserDN.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserFilter#\"+document.forms[0].txUserFilter.value;     \t\n";
		output += "     document.cookie = name+\"=\"+cookieStr;     \t\n";
		output += "     cookieStr = \"\";  name = \"group\";     \t\n";
		output += "     cookieStr += \"GroupCN#\"+document.forms[0].txGroupCN.value+\"%\";      \t\n";
		output += "         cookieStr += \"GroupMemberType#\"+document.forms[0].txGroupMemberType.value+\"%\"; \t\n";
		output += "         cookieStr += \"GroupDN#\"+document.forms[0].txGroupDN.value+\"%\"; \t\n";
		output += "         cookieStr += \"GroupFilter#\"+document.forms[0].txGroupFilter.value+\"%\"; \t\n";
		output += "         cookieStr += \"AdminGroup#\"+document.forms[0].txAdminGroup.value; \t\n";
		output += "     document.cookie = name+\"=\"+cookieStr;         \t\n";
		output += " } \t\n";
		// Returns the value stored under one key, searching the load, ldap, user and group
		// cookies. It returns null when the key is absent.
		output += " function getCookies(name) { \t\n";
		output += "     var cookieStr = document.cookie.split(\";\"); \t\n";
		output += "     var ldapStr ; \t\n";
		output += "     var userStr ; \t\n";
		output += "     var groupStr; \t\n";
		output += "     var tempStr; \t\n";
		output += "     var arrStr; \t\n";
		output += "     var cPair; \t\n";
		output += "     var cName; \t\n";
		output += "     var cValue; \t\n";
		output += "     var loadStr; \t\n";
		// The trim function removes only leading spaces. That is enough here because browsers
		// separate cookies with "; ", and the prefix checks need the cookie name at position 0.
		output += "     for (i=0; i<cookieStr.length; i++) { \t\n";
		output += "         tempStr =  trim(cookieStr[i]); \t\n";
		output += "         if ((tempStr.substring(0,5)) == \"ldap=\") { \t\n";
		output += "             ldapStr = tempStr.substring(5,tempStr.length) ;       \t\n";
		output += "         } else if ((tempStr.substring(0,5)) == \"user=\" ) { \t\n";
		output += "             userStr = tempStr.substring(5,tempStr.length) ; \t\n";
		output += "         } else if ((tempStr.substring(0,6)) == \"group=\" ) { \t\n";
		output += "             groupStr = tempStr.substring(6,tempStr.length) ;     \t\n";
		output += "         } else if ((tempStr.substring(0,5)) == \"load=\") { \t\n";
		output += "             loadStr =  tempStr.substring(5,tempStr.length) ; \t\n";
		output += "         }      \t\n";
		output += "     }     \t\n";
		// A missing cookie is concatenated as the text "undefined". Its pair has no second
		// element, so trim returns null for it and it can only match a key literally named
		// undefined. The first pair whose key equals name wins.
		output += "     arrStr = (loadStr+\"%\"+ldapStr+\"%\"+userStr+\"%\"+groupStr).split(\"%\"); \t\n";
		output += "     for (j=0; j<arrStr.length; j++) { \t\n";
		output += "         cPair = arrStr[j].split(\"#\"); \t\n";
		output += "         cName = trim(cPair[0]); \t\n";
		output += "         cValue = trim(cPair[1]); \t\n";
		output += "         if (cName == name) { \t\n";
		output += "             return cValue; \t\n";
		output += "         } \t\n";
		output += "     } \t\n";
		output += "     return null; \t\n";
		output += " } \t\n";
		// Restores form fields from the cookies unless the last submit was Load Settings. After
		// Load Settings (load#true) the server-rendered values stay. After any other button
		// (load#false) the values typed before the submit are put back.
		output += " function putCookies() { \t\n";
		output += "     var cStr;     \t\n";
		// Checkboxes change only on the exact strings "true" or "false", and text fields only when
		// a value was found. A field with no stored key keeps what the server rendered.
		output += "     if (getCookies(\"load\") != \"true\") { \t\n";
		output += "     cStr = getCookies(\"EnableSupport\"); \t\n";
		output += "     if (cStr == \"true\") document.forms[0].chbEnableSupport.checked = true; \t\n";
		output += "     if (cStr == \"false\") document.forms[0].chbEnableSupport.checked = false; \t\n";
		output += "     cStr = getCookies(\"UserAuthentication\"); \t\n";
		output += "     if (cStr == \"true\") document.forms[0].chbUserAuthentication.checked = true; \t\n";
		output += "     if (cStr == \"false\") document.forms[0].chbUserAuthentication.checked = false; \t\n";
		output += "     cStr = getCookies(\"ldapUrl\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txLdapUrl.value = cStr; \t\n";
		output += "     cStr = getCookies(\"Port\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txPort.value = cStr; \t\n";
		output += "     cStr = getCookies(\"EncryptedPort\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txEncryptedPort.value = cStr; \t\n";
		output += "     cStr = getCookies(\"Root\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txRoot.value = cStr; \t\n";
		output += "     cStr = getCookies(\"ManagerName\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txManagerName.value = cStr; \t\n";
		output += "     cStr = getCookies(\"EncryptionType\"); \t\n";
		output += "     if (cStr != null) document.forms[0].cbbEncryptionType.value = cStr; \t\n";
		output += "     cStr = getCookies(\"FirstAuthentication\"); \t\n";
		output += "     if (cStr != null) document.forms[0].cbbFirstAuthentication.value = cStr; \t\n";
		output += "       cStr = getCookies(\"UserID\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserID.value = cStr; \t\n";
		output += "       cStr = getCookies(\"UserCN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserCN.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"UserPassword\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserPassword.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"UserDN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserDN.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"UserFilter\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserFilter.value = cStr;      \t\n";
		output += "       cStr = getCookies(\"GroupCN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupCN.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"GroupMemberType\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupMemberType.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"GroupDN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupDN.value = cStr;      \t\n";
		output += "       cStr = getCookies(\"GroupFilter\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupFilter.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"AdminGroup\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txAdminGroup.value = cStr;     \t\n";
		output += "     }  \t\n";
		output += "     } \t\n";
		output += " //--> \t\n";
		output += " </script> \t\n";
		// The submit buttons and field names below are the ones the script reads through
		// document.forms[0]. Keep this as the first form on the page and keep the names identical
		// in both places.
		output += "<form method=\"POST\" >";
		output += "<p><font face=\"Arial\"><b>&nbsp;LDAP Support Configuration</b></font></p>";
		output += "<p>&nbsp;<u><small><font face=\"Arial\">Select LDAP Server:</font></small></u>";

		output += "    <select size=\"1\" name=\"cbbDefaultSetting\">";

		// Option positions 0 to 6 must match the defaultIndex values assigned in the preset
		// branches above.
		output += "        <option value=\"Current Settings\""
				+ (defaultIndex == 0 ? "selected" : "") + ">"
				+ "Current Settings" + "</option>";

		output += "        <option value=\"Novell Directory Server\""
				+ (defaultIndex == 1 ? "selected" : "") + ">"
				+ "Novell Directory Server" + "</option>";

		output += "        <option value=\"iPlanet Directory Server\""
				+ (defaultIndex == 2 ? "selected" : "") + ">"
				+ "iPlanet Directory Server" + "</option>";

		output += "        <option value=\"Microsoft site Server\""
				+ (defaultIndex == 3 ? "selected" : "") + ">"
				+ "Microsoft site Server" + "</option>";

		output += "        <option value=\"OpenLDAP Directory Server\""
				+ (defaultIndex == 4 ? "selected" : "") + ">"
				+ "OpenLDAP Directory Server" + "</option>";

		output += "        <option value=\"Win2000 Active Directory\""
				+ (defaultIndex == 5 ? "selected" : "") + ">"
				+ "Win2000 Active Directory" + "</option>";
		output += "        <option value=\"Lotus Domino on NT\""
				+ (defaultIndex == 6 ? "selected" : "") + ">"
				+ "Lotus Domino on NT" + "</option>";
		output += "    </select>";

		// Load Settings sets the load flag to true before submitting, so putCookies leaves the
		// server values untouched on the next page.
		output += "         <input type=\"submit\" value=\"Load Settings\" name=\"button"
				+ IDS_REQUEST_CONFIG_LDAP
				+ "\"  onclick=setCookies(\"load\",true)>&nbsp;</p>";

		output += "         <input type=\"hidden\" name=\"isload\" >";

		output += "<hr>";
		output += "<table border=\"0\" width=\"500\" align=\"center\">";
		output += "  <tr>";
		output += "     <td width=\"500\" align=\"right\" colspan=\"2\" bgcolor=\"#5095ba\">";
		output += "      <p align=\"center\"><font face=\"Arial\"><b><font color=\"#FFFFFF\">Server Configuration</font></b></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"></td>";
		String enable = "";
		// The box is checked only when the stored property equals "true", ignoring case. Any other
		// text leaves it unchecked.
		if (LdapEnvironments.getProperty("ldaprealm.enable_ldap_support")
				.equalsIgnoreCase("true"))
			enable = "checked";
		output += "    <td width=\"289\" align=\"left\"><input type=\"checkbox\" name=\"chbEnableSupport\" "
				+ enable + "><u><small><font face=\"Arial\">Enable LDAP Support</small></u></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">LDAP URL:</small></u></td>";
		output += "    <td width=\"289\" align=\"left\">";
		String url = LdapEnvironments.getProperty("ldaprealm.url");
		output += "        <p align=\"left\"><input type=\"text\" name=\"txLdapUrl\" size=\"39\" value=\""
				+ escapeHtml(url) + "\"></p>";

		output += "    </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">LDAP Server Port:</small></u></td>";
		String port = LdapEnvironments.getProperty("ldaprealm.port");
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txPort\" size=\"16\" value=\""
				+ escapeHtml(port) + "\" ></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Encrypted Port:</small></u></small></td>";
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txEncryptedPort\" size=\"16\" value=\""
				+ escapeHtml(port) + "\"></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Root Entry:</small></u></td>";
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txRoot\" size=\"39\" value=\""
				+ escapeHtml(port) + "\"></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Directory Manager DN:</small></u></td>";
		String password = LdapEnvironments.getProperty("ldaprealm.principal");
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txManagerName\" size=\"39\" value=\""
				+ escapeHtml(password) + "\"></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Password:</small></u></td>";
		String pwd = "";
		// The Remember Password box mirrors whether the session holds a "password" value. The box
		// and the password field are filled from that same check.
		if (this.request.getSession().getValue("password") != null) {
			pwd = this.request.getSession().getValue("password").toString();
			CompressMail = "checked";
		} else
			CompressMail = "";
		output += "    <td width=\"289\" align=\"left\"><input type=\"password\" name=\"txPassword\" size=\"16\" value=\""
				+ escapeHtml(pwd) + "\">";
		output += "    <input type=\"checkbox\" name=\"chbRememberPsw\" "
				+ CompressMail
				+ "><u><small><font face=\"Arial\">Remember Password</font></small></u></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Encryption Type:</small></u></td>";
		output += "    <td width=\"289\" align=\"left\"><select size=\"1\" name=\"cbbEncryptionType\">";
		// Only "simple" and "none" are offered. Any other stored value marks neither option, so
		// the browser shows the first option, "simple".
		String enc = LdapEnvironments.getProperty("ldaprealm.authentication");
		output += "        <option value=\"simple\""
				+ (enc.equalsIgnoreCase("simple") ? "selected" : "")
				+ ">simple</option>";
		output += "        <option value=\"none\""
				+ (enc.equalsIgnoreCase("none") ? "selected" : "")
				+ ">none</option>";
		output += "      </select></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Prior Check to the Users of:</small></u></td>";
		output += "    <td width=\"289\" align=\"left\"><select size=\"1\" name=\"cbbFirstAuthentication\">";
		output += "      </select></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		// Each query or test button first saves every field to cookies with load false. This lets
		// the page come back with the user's edits after the server replies.
		output += "      <input type=\"submit\" value=\"Test Connection\" name=\"button"
				+ IDS_CONFIG_LDAP_TESTCONNECTION
				+ "\" onclick=setCookies(\"ldap\",false)  >";

		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\" bgcolor=\"#5095ba\">";
		output += "      <font color=\"#FFFFFF\"><font face=\"Arial\"><b>User Schema</b></font> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">UserID Attribute Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";

		String userid = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.user_id");
		output += "      <input type=\"text\" name=\"txUserID\" size=\"26\" value=\""
				+ escapeHtml(userid) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">User Common Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String usercn = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.common_name");
		output += "      <input type=\"text\" name=\"txUserCN\" size=\"26\" value=\""
				+ escapeHtml(usercn) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">User Password:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String userpwd = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.password");
		output += "      <input type=\"text\" name=\"txUserPassword\" size=\"26\" value=\""
				+ escapeHtml(userpwd) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Distinguished Name:</small></u> </td>";

		output += "    <td width=\"289\" align=\"left\">";
		String dn = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.distinguish_name");
		output += "      <input type=\"text\" name=\"txUserDN\" size=\"26\" value=\""
				+ escapeHtml(dn) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Filter:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String filter = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.search_filter");
		output += "      <input type=\"text\" name=\"txUserFilter\" size=\"42\" value=\""
				+ escapeHtml(filter) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		output += "      <input style = \"width = 100\" type=\"submit\" value=\"User Query\" name=\"button"
				+ IDS_CONFIG_LDAP_USERQUERY
				+ "\"  onclick=setCookies(\"user\",false)  >";
		output += "  </tr>";

		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\" bgcolor=\"#5095ba\">";
		output += "      <b><font face=\"Arial\"><font color=\"#FFFFFF\">Group Schema</font></b> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <u><small><font face=\"Arial\">Group Common Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String groupcn = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.common_name");
		output += "      <input type=\"text\" name=\"txGroupCN\" size=\"26\" value=\""
				+ escapeHtml(groupcn) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Group Member Type:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String gmt = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.member_type");
		output += "      <input type=\"text\" name=\"txGroupMemberType\" size=\"26\" value=\""
				+ escapeHtml(gmt) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Distinguished Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String group = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.distinguish_name");
		output += "      <input type=\"text\" name=\"txGroupDN\" size=\"26\" value=\""
				+ escapeHtml(group) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Filter:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String gf = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.search_filter");
		output += "      <input type=\"text\" name=\"txGroupFilter\" size=\"42\" value=\""
				+ escapeHtml(gf) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Admin Group:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String ag = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.admin_group");
		output += "      <input type=\"text\" name=\"txAdminGroup\" size=\"26\" value=\""
				+ escapeHtml(ag) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"right\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		output += "      <input style = \"width = 100\" type=\"submit\" value=\"Group Query\" name=\"button"
				+ IDS_CONFIG_LDAP_GROUPQUERY
				+ "\"  onclick=setCookies(\"group\",false) >";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"right\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		output += "      <input style = \"width = 50\" type=\"submit\" value=\"Save\" name=\"button"
				+ IDS_CONFIG_LDAP + "\"></td>";
		output += "  </tr>";
		output += "</table>";

		// This must come after the form fields, because putCookies writes into elements that have
		// to exist when the script runs.
		output += " <script language=javascript>\t\n";
		output += " <!--\t\n";
		output += " putCookies();\t\n";
		output += " -->\t\n";
		output += " </script>\t\n";
		output += "</form>";

		writeResponse(output);
	}

	/**
	 * Escapes the five characters that can end or open markup, so a value can sit inside a double-
	 * or single-quoted attribute. For example, a<"b" becomes a&lt;&quot;b&quot;. A null input
	 * returns null, which Java string concatenation in the callers writes as the text null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		// The capacity is only a starting size. The builder grows whenever an entity makes the
		// output longer than the input.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
