package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserImpl;
import jet.server.userman.ldap.LdapToolkit;

public class ConfigProcessor extends ActionProcessor {

	static public String IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM = "RequestConfigLdapImportConfirm";
	static public String IDS_CONFIG_SERVICE = "ConfigService";
	static public String IDS_CONFIG_LOG = "ConfigLog";
	static public String IDS_CONFIG_MAIL = "ConfigMail";
	static public String IDS_CONFIG_LDAP_REMOVE_ALL_USER = "ConfigLdapRemoveAllUser";
	static public String IDS_CONFIG_LDAP_IMPORT = "ConfigLdapImport";
	static public String IDS_CONFIG_LDAP_TESTCONNECTION = "ConfigLdapTestConnection";
	static public String IDS_CONFIG_LDAP_USERQUERY = "ConfigLdapUserQuery";
	private void importLdapUsers() throws IOException
	{
		String html = "";
		

		boolean bHasUserToConfirm = true;
		SharedPasswordRealm r = null;
		Vector vUsers = null;
		Vector vGroups = null;
		Vector vEncryptedUsers = null;
		String sPW = null;
		String sConfirm = null;
		UserImpl user = null;

		try
		{
			r = (SharedPasswordRealm) Realm.get(ServerEnv.getActiveRealm());
		}
		catch (NoSuchRealmException ex)
		{
			ServiceLogger.logError(ex);
		}
		catch (BadRealmException ex)
		{
			ServiceLogger.logError(ex);
		}

		vUsers = LdapToolkit.getUsers();

		vGroups = LdapToolkit.getGroups()[0];

		if (vUsers == null && vGroups == null)
			//Nothing to import, abort
		{
			printMessage("No Any user/group can be imported!", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}

		vEncryptedUsers = LdapToolkit.listEncryptedUser(vUsers);

		Vector vIdsConfirmNotSame = new Vector();
		Vector vIdsEmptyPassWord = new Vector();
		int nSize = 0;
		if (vEncryptedUsers != null) //be sure all password fields got been processed
		{
			nSize = vEncryptedUsers.size();

			for (int i = 0; i < nSize; i++)
			{
				String sName = ((UserImpl) vEncryptedUsers.elementAt(i)).getName();
				sPW = getPropertyIgnoreCase("pw_" + sName);
				if (sPW == null)
				{
					bHasUserToConfirm = false;
					break;
				}
				else
					bHasUserToConfirm = true;

				sConfirm = getPropertyIgnoreCase("confirmPw_" + sName);
				if (!sPW.equals(sConfirm))
				{
					vIdsConfirmNotSame.addElement(sName);
					continue;
				}
				if (sPW.equals(""))
					vIdsEmptyPassWord.addElement(sName);

				try
				{
					//set auth info
					((UserImpl) vEncryptedUsers.elementAt(i)).setAuthInfo(sPW);
				}
				catch (BadRealmException ex)
				{
					ServiceLogger.logError(ex);
				}
			}
		}

		boolean bNoNeedFillPW = vIdsConfirmNotSame.isEmpty() && bHasUserToConfirm;

		if (!bNoNeedFillPW && vEncryptedUsers != null) //now gen html
		{
			html += "<font face=\"Arial\"><p>&nbsp;<b>Import LDAP users and Groups</b></p>";

			html += "&nbsp;<font face=\"Arial\"><small>Please create new passwords for those users.";

			html += "<p>&nbsp;<input type=\"submit\" value=\"OK\" name=\"button"+IDS_CONFIG_LDAP_IMPORT+"\">";

			html += "<hr>";

			html += "<form method=\"POST\" >";

			html += "<table border=0 width=406 align=center height=49>";

			html += "  <tr>";
			html += "   <td width=129 bgcolor=#5095ba height=20>";
			html += "     <p align=center><b><font color=#FFFFFF face=\"Arial\">Name</font></b></p>";
			html += "   </td>";
			html += "   <td width=261 bgcolor=#5095ba height=20 colspan=2>";
			html += "     <p align=center><font color=#FFFFFF face=\"Arial\"><b>Password</b></font></p>";
			html += "   </td>";
			html += "  </tr>";

			// keeps the last value when the stored one cannot be read
			String sPass = sPW;

			String sBgcolor = "";
			String sWarnColor = "bgcolor=#FF0000";

			for (int i = 0; i < vEncryptedUsers.size(); i++)
			{
				if (i % 2 == 0)
					sBgcolor = "";
				else
					sBgcolor = "bgcolor=#C0C0C0";

				user = (UserImpl) vEncryptedUsers.elementAt(i);

				if (vIdsConfirmNotSame.contains(user.getName()))
	            {
		            sBgcolor = sWarnColor;
			        sPass = "";
	            }
		        else
				{
					try
					{
						sPass = (String) user.getAuthInfo();
						if (sPass.startsWith("{"))
							sPass = "";
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex);
					}
				}

				html += "  <tr>";
				html += "    <td width=129 height=21 align=center rowspan=2 " + sBgcolor + "><font face=\"Arial\"><small>" + escapeHtml(user.getName()) + "</td>";
				html += "    <td width=80 height=11 align=center " + sBgcolor + ">";
				html += "        <p align=right><font face=\"Arial\"><small><u>New:</u> &nbsp;&nbsp; <u> </u> ";
				html += "    </td>";
				html += "    <td width=181 height=11 align=center " + sBgcolor + ">";
				html += "          <p align=left><font face=\"Arial\"><small><input type=password name=\"pw_" + escapeHtml(user.getName()) + "\" value=\"" + escapeHtml(sPass) + "\" size=23></p>";
				html += "    </td>";
				html += "  </tr>";
				html += "  <tr>";
				html += "    <td width=80 height=10 align=center " + sBgcolor + ">";
				html += "        <p align=right><font face=\"Arial\"><small><u>Confirm:</u> &nbsp;&nbsp; <u> </u> ";
				html += "    </td>";
				html += "    <td width=181 height=10 align=center " + sBgcolor + ">";
				html += "    <p align=left><font face=\"Arial\"><small><input type=password name=\"confirmPw_" + escapeHtml(user.getName()) + "\" value=\"" + escapeHtml(sPass) + "\" size=23>";
				html += "    </td>";
				html += "  </tr>";
			}

			html += "</table>";

			html += "</form>";
		}

		if (bNoNeedFillPW) //now, let's go with Import
		{
			LdapToolkit.bIsImport = true;
			if (vUsers != null)
				LdapToolkit.saveUsers(vUsers, true);

			if (vEncryptedUsers != null)
				LdapToolkit.saveUsers(vEncryptedUsers, true);

			LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());
			LdapToolkit.bIsImport = false;

			printMessage("Import finished!", HomeProcessor.IDS_REQUEST_HOME);
		}
		else
			writeResponse(html);
	}

	private void confirmLdapImport() throws IOException
	{
        if (! LdapToolkit.isLdapEnable())
        {
		printMessage("LDAP support is disabled.", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}

		String html = "";

		html += "<script>";
		html += "    function doBack() {";
		html += "        window.location = \"javascript:history.back(1)\"";
		html += "    }";
		html += "</script>";

		html += "<p>&nbsp;<font face=\"Arial\"><b>Import LDAP users and Groups</b></p>";

		html += "&nbsp;<small>Import All LDAP users and groups?</small></font>";

		html += "<form method=\"POST\" >";

  		html += "  <p>&nbsp;<select size=1 name=cbbImportType>";

		html += "    <option>" + "Overwrite all existing users or groups" + "</option>";
		html += "    <option selected>" + "Ask before overwrite" + "</option>";

		html += "  </select></p>";

		html += "<p>&nbsp;<input style = \"width = 80\" type=\"submit\" value=\"Import All\" name=\"button"+IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM+"\">";
		html += "     &nbsp;<input style = \"width = 80\" type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";

		html += "</form>";

		html += "<hr>";

		writeResponse(html);
	}

	private void rememberPassword()
	{
		String password = getPropertyIgnoreCase("txPassword");
		if (password == null)
			password = "";
		if (getPropertyIgnoreCase("chbRememberPsw") != null)
			request.getSession().putValue("password", password);
		else
			request.getSession().removeValue("password");
	}

	private static String escapeHtml(Object o)
	{
		String s = String.valueOf(o);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void showLogInfo() throws IOException
	{
		String html = "";
		String p = getImage("jinfo");
		String value = p.substring(0, p.indexOf(".gif")) + ".jpg";

		html += "  <body bgcolor=#5095ba>";

		html += "  <img src=\"" + value + "\" border=0 style=\"position:absolute; left:0; top:0\">";

		html += "  </body>";

		writeResponse(html);
	}

	private void showUserBanner() throws IOException
	{
		String html = "";
		String user = request.getRemoteUser();
		if (user == null)
		{
			if (request.getSession() != null)
				user = request.getSession().getValue("rcUser").toString();
		}

		html += "<body bgcolor=#d0d0c9>";

		html += "<table width=\"100%\" border=\"0\" bgcolor=\"#000000\">";

		html += "  <tr>";
		html += "    <td><font face=\"Arial\" color=\"#FFFFFF\" style=\"font-size:12px\" >&nbsp;&nbsp;&nbsp;User : ";
		html += escapeHtml(user);
		html += "</font></td>";
		html += "  </tr>";

		html += "</table>";

		html += "</body>";

		writeResponse(html);
	}

	private void showExistingEntries() throws IOException
	{
		String sType = getPropertyIgnoreCase("cbbShowType");
		String html = "";
		boolean bDoReplaceAll = true;
		int iSelectType = 0; //0: user, 1: group
		Enumeration eUsers = null, eGroups = null;

		try
		{
			eUsers = LdapToolkit.listExsitedUsers(ServerEnv.getActiveRealm()).elements();
			eGroups = LdapToolkit.listExsitedGroups(ServerEnv.getActiveRealm()).elements();
		}
		catch (BadRealmException ex)
		{
			ServiceLogger.logError(ex);
			;
		}

		//If LDAP Connection error, exit this method!
		if (eUsers == null || eGroups == null)
		{
			printMessage("LDAP Connection error. Please check your settings.", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}

		if (getPropertyIgnoreCase("cbbImportType") != null)
		{
			if (getPropertyIgnoreCase("cbbImportType").equalsIgnoreCase("Ask before overwrite"))
				bDoReplaceAll = false;
			else
				if (getPropertyIgnoreCase("cbbImportType").equalsIgnoreCase("Overwrite all existing users or groups"))
					importLdapUsers();
		}

		if (sType != null) //This action from cb of user(s)/group(s)
		{
			bDoReplaceAll = false;

			if (sType.equalsIgnoreCase("User(s)"))
				iSelectType = 0;
			else
				if (sType.equalsIgnoreCase("Group(s)"))
					iSelectType = 1;
		}

		if (!bDoReplaceAll)
			//Show exist entries for confirm
		{
			html += "<script>";
			html += "    function doBack() {";
			html += "        window.location = \"javascript:history.back(1)\"";
			html += "    }";
			html += "</script>";

			html += "<p>&nbsp;<font face=\"Arial\"><b>Import LDAP users and Groups</b></p>";

			html += "<p>&nbsp;<font face=\"Arial\"><small>Following users and groups already exist, overwrite them all?</small></font></p>";

			html += "<form method=\"POST\" >";
			html += "<p>&nbsp;<input style = \"width = 70\" type=\"submit\" value=\"Yes\" name=\"button"+IDS_CONFIG_LDAP_IMPORT+"\">";
			html += "&nbsp;<input style = \"width = 70\" type=\"button\" value=\"Cancel\" name=\"button1\" onclick = \"doBack()\"></p>";

			html += "<hr>";
			html += "  <p>&nbsp;<select size=1 name=cbbShowType>";
			html += "    <option " + (iSelectType == 0 ? "selected" : "") + ">" + "User(s)" + "</option>";
			html += "    <option " + (iSelectType == 1 ? "selected" : "") + ">" + "Group(s)" + "</option>";

			html += "  </select>";

		html += "  &nbsp;<input type=\"submit\" value=\"Refresh\" name=\"button"+IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM+"\"></p>";

			html += "</form>";

			if (iSelectType == 0)
			{
				if (!eUsers.hasMoreElements())
					html += "<font face=\"Arial\"><small>" + "<p>&nbsp;No users exists.</p>";
				else
				{
					html += "<table border=0 align=center width=419 height=13>";

					html += "  <tr>";
					html += "    <td width=129 bgcolor=#5095ba align=center>";
					html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Name</b></font></td>";
					html += "    <td width=276 bgcolor=#5095ba align=center>";
					html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Fullname</b></font></td>";
					html += "  </tr>";

					UserImpl user;
					if (eUsers != null)
						while (eUsers.hasMoreElements())
						{
							user = (UserImpl) eUsers.nextElement();

							html += "  <tr>";
							html += "    <td width=129 align=left><font face=\"Arial\"><small>" + escapeHtml(user.getName()) + "</td>";
							html += "    <td width=276 align=left><font face=\"Arial\"><small>" + escapeHtml(user.getFullname()) + "</td>";
							html += "  </tr>";
						}
				}
				html += "</table>";
			}
			else
				if (iSelectType == 1)
				{
					if (!eGroups.hasMoreElements())
						html += "<font face=\"Arial\"><small>" + "<p>&nbsp;No groups exists.</p>";
					else
					{
						html += "<table border=0 align=center width=419 >";

						html += "  <tr>";
						html += "    <td width=129 bgcolor=#5095ba align=center>";
						html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Name</b></font></td>";
						html += "    <td width=276 bgcolor=#5095ba align=center>";
						html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Description</b></font></td>";
						html += "  </tr>";

						GroupImpl group;
						if (eGroups != null)
							while (eGroups.hasMoreElements())
							{
								group = (GroupImpl) eGroups.nextElement();

								html += "  <tr>";
								html += "    <td width=129 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getName()) + "</td>";
								html += "    <td width=276 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getDescription()) + "</td>";
								html += "  </tr>";
							}
					}
					html += "</table>";
				}
		}

		writeResponse(html);
	}
}
