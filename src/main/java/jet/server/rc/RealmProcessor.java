/*
 * Serves the realm pages of the admin console: processEvent matches an action name and calls one
 * private handler, which either renders an HTML page or changes realms and then redisplays the
 * realm list. Each realm is kept in two registries, jet.server.userman and
 * jet.server.jrc.security, and create, edit and remove update both under the same names. The
 * selected realm lives in the shared RcToolkit.curRealmName, which selectRealm and removeRealm set
 * and listRealm displays. Handlers read the current request through inherited members after
 * processEvent has passed it to the base class.
 */
package jet.server.rc;

import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;

public class RealmProcessor extends ActionProcessor {
	/**
	 * Action names; processEvent matches them case-insensitively and the constructor registers
	 * each one in actions. Several also serve as link targets or button actions in the pages built
	 * here.
	 */
	public static String IDS_REQUEST_SHUTDOWN = "RequestShutdown";

	public static String IDS_LIST_REALM = "ListRealm";

	public static String IDS_NEW_REALM = "NewRealm";

	public static String IDS_EDIT_REALM = "EditRealm";

	public static String IDS_SELECT_REALM = "SelectRealm";

	public static String IDS_REQUEST_NEW_REALM = "RequestNewRealm";

	public static String IDS_REQUEST_EDIT_REALM = "RequestEditRealm";

	public static String IDS_REMOVE_REALM = "RemoveRealm";

	public static String IDS_REQUEST_REMOVE_REALM = "RequestRemoveRealm";

	public static String IDS_REQUEST_RESTART = "RequestRestart";

	/**
	 * Replaces the five characters that are special in HTML text and quoted attributes with
	 * entities and copies every other character unchanged, so "a<b" becomes "a&lt;b"; null is
	 * returned as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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

	/**
	 * Shows all realms as a html table with links to select or delete each
	 * realm.
	 */
	private void listRealm() throws IOException {
		// Builds the whole page as one string; curRealm is the realm currently chosen for editing
		// and is shown in the header.
		String html = "";
		String curRealm = getCurEditRealm();
		html += "<table width=100% border=0>";
		html += "  <tbody>";
		html += "    <tr>";
		html += "      <td width=28%><strong><font face=Arial>&nbsp;&nbsp; Realm List</font></strong></td>";
		html += "      <td width=72%>";
		html += "        <div align=right>";
		html += "          <p><font face=Arial><small>Selected Realm: ["
				+ escapeHtml(curRealm) + "]</small></font></p>";
		html += "        </div>";
		html += "      </td>";
		html += "    </tr>";
		html += "  </tbody>";
		html += "</table>";
		html += "<hr>";
		html += "<p><font face=Arial size=2>&nbsp;<a href="
				+ IDS_REQUEST_NEW_REALM + "><img border=0 src=" + getImage("create")
				+ " width=18 height=13>Create a new realm</a></font></p>";
		// Hidden field that carries the selected realm with any form submitted from this page.
		html += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(curRealm)
				+ "\">";
		// add html table to response
		html += "<table width=100% border=1 bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
		html += "  <tbody>";
		html += "    <tr>";
		html += "      <td align=left bgcolor=#5095ba nowrap>";
		html += "        <p align=left><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;Name</b></font></td>";

		html += "      <td align=left width = \"40%\" bgcolor=#5095ba nowrap>";
		html += "        <p align=left><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;State</b></font></td>";

		html += "      <td align=center width=\"50\" bgcolor=#5095ba nowrap>&nbsp;</td>";
		html += "      <td align=center width=\"50\" bgcolor=#5095ba nowrap>&nbsp;</td>";
		html += "    </tr>";

		// add realm info to response
		Enumeration realmEnum = Realm.getRealmNames();

		while (realmEnum.hasMoreElements()) {
			String realm = (String) realmEnum.nextElement();
			String realmState = "";
			// The active realm is tested first, so a realm that is both active and selected shows
			// only "Active Realm"; both tests ignore case.
			if (realm.equalsIgnoreCase(ServerEnv.getActiveRealm())) {
				realmState = "Active Realm";
			} else if (realm.equalsIgnoreCase(curRealm)) {
				realmState = "Selected Realm";
			}
			html += "    <tr>";
			html += "      <td vAlign=top align=left nowrap><font face=Arial size=2>&nbsp;"
					+ realm + "</a></font></td>";
			html += "      <td vAlign=top align=left nowrap><font face=Arial size=2>&nbsp;"
					+ realmState + "</font></td>";
			// The Select link sends the name as the "name" query parameter, which selectRealm
			// reads; the Delete link goes to the requestRemoveRealm confirmation rather than
			// deleting directly.
			html += "      <td vAlign=top align=center nowrap><font face=Arial size=2><a href="
					+ IDS_SELECT_REALM
					+ "?name="
					+ realm
					+ ">Select</a></font></td>";
			html += "      <td vAlign=top align=center nowrap><a href="
					+ IDS_REQUEST_REMOVE_REALM
					+ "?name="
					+ realm
					+ "><font face=Arial size=2>Delete</font></a></td>";
			html += "    </tr>";
		}
		// finish them, add end info
		html += "  </tbody>";
		html += "</table>";

		// add information
		html += "<p><small><font face=Arial><strong>Note:</strong>&nbsp; <em>Select a realm to administer users, groups etc. in it.</em></font></small></p>";

		writeResponse(html);
	}

	/**
	 * Creates a new realm with the name given in the request and shows the
	 * realm list, or prints an error message.
	 */
	private void newRealm() throws IOException {
		// Every path that does not return leaves message assigned, and it is printed at the end.
		String message;
		// get the required field "REALM" from the request
		String realmName = getPropertyIgnoreCase("realm");
		if (realmName.equals("")) {
			printMessage("Realm name cannot be NULL!", IDS_LIST_REALM);
			return;
		}
		try {
			// check if the realm is valid
			if (UserDataToolkit.isValidName(realmName)) {
				// synchronize on the realm registry
				synchronized (Realm.class) {
					try {
						// Used only as an existence test: the create branch runs when get throws
						// NoSuchRealmException; if it returns, the realm already exists and the
						// SVR_53 message is used.
						Realm.get(realmName);
					} catch (NoSuchRealmException e) {
						SharedPasswordRealm newRealm = new SharedPasswordRealm(
								realmName);
						// 1 = digest, 0 = basic authentication, as editRealm reads it
						newRealm.setScheme("digest".equalsIgnoreCase(getPropertyIgnoreCase("scheme")) ? 1 : 0);
						Realm.add(newRealm);
						UserDataToolkit.initRealm(newRealm);
						newRealm.save();
						// the server's realm of that name, whose users the login checks
						jet.server.jrc.security.SharedPasswordRealm2 serverRealm = new jet.server.jrc.security.SharedPasswordRealm2(realmName);
						serverRealm.setScheme(newRealm.getScheme());
						jet.server.jrc.security.Realm.add(serverRealm);
						serverRealm.save();
						jet.server.jrc.security.UserDataToolkit.addAllManager(realmName);
						UserDataToolkit.loadRealm(realmName);
						logManageSuccessEvent("create realm " + realmName);
						// Shows the updated list and returns so that no error message is printed.
						listRealm();
						return;
					}
					// the realm already exists
					message = JSvrResource.getMessage("SVR_53", (Object) realmName);
				}
			} else {
				message = "Invalid realm name:" + escapeHtml(realmName) + "\n"
						+ "Valid name can contains only \"_0-9a-zA-Z\"";
			}
		} catch (InUseException inuse) {
			message = "InUseException:" + inuse;
		} catch (NoSuchUserException nsuser) {
			message = "NoSuchUserException:" + nsuser;
			ServiceLogger.logError(nsuser);
		} catch (BadRealmException bad) {
			message = "Realm " + realmName + " is invalid!";
			ServiceLogger.logError(bad);
		} catch (NotOwnerException notowner) {
			message = "NotOwnerException:" + notowner;
			ServiceLogger.logError(notowner);
		} catch (IOException ioe) {
			message = "Save realm " + realmName + " properties failed!";
			ServiceLogger.logError(ioe);
		} catch (Exception e) {
			message = e.toString();
			ServiceLogger.logError(e);
		}

		// print error message
		if (message != null) {
			printMessage(message, IDS_LIST_REALM);
		}
	}

	/**
	 * Sets the authentication scheme of an existing realm.
	 */
	private void editRealm() throws IOException {
		// get values from the request
		try {
			String realmName = getPropertyIgnoreCase("realm");
			String scheme = getPropertyIgnoreCase("scheme");

			// Assumes the realm stored under this name is a SharedPasswordRealm; a missing realm
			// ends in the NoSuchRealmException handler below.
			SharedPasswordRealm realm = (SharedPasswordRealm) Realm
					.get(realmName);
			// 1 = digest, 0 = basic authentication
			if (scheme.equalsIgnoreCase("digest")) {
				realm.setScheme(1);
			} else {
				realm.setScheme(0);
			}
			// the server's realm of that name takes the same scheme
			jet.server.jrc.security.Realm.get(realmName).setScheme(realm.getScheme());
			realm.save();
			logManageSuccessEvent("edit realm " + realmName);
			listRealm();
		} catch (NoSuchRealmException e) {
			ServiceLogger.logError(e);
			printMessage(e.toString(), IDS_LIST_REALM);
		} catch (BadRealmException e) {
			ServiceLogger.logError(e);
			printMessage(e.toString(), IDS_LIST_REALM);
		}
	}

	/**
	 * Displays a page to edit the attributes of an existing realm.
	 */
	private void requestEditRealm() throws IOException {
		String realmName = ((ServletRequest)request).getParameter("name");
		boolean digest;
		try {
			// Reads the stored scheme only to choose which radio button starts checked; any
			// failure shows the error and renders no form.
			digest = Realm.get(realmName).getScheme() == Realm.SCHEME_DIGEST;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			printMessage(e.toString(), IDS_LIST_REALM);
			return;
		}

		String html = "";
		html += "<html>";
		html += "<head>";
		html += "<title>Edit Realm</title>";
		html += "</head>";
		html += "<body>";
		html += "<p align=left><font face=Arial><strong>Edit Realm:"
				+ escapeHtml(realmName) + "</strong></font></p>";
		html += "<hr>";
		html += "<table height=37 cellSpacing=0 cellPadding=0 width=100% border=0>";
		html += "<tbody>";
		html += "    <tr>";
		html += "      <td vAlign=top align=right width=16% height=1>";
		html += "        <p align=right><u><small><font face=Arial>Realm Name:</font></small></u></p>";
		html += "      </td>";
		html += "      <td vAlign=top width=84% height=30>&nbsp; <input name=realm size=20 readonly value=\""
				+ escapeHtml(realmName) + "\"></td>";
		html += "    </tr>";
		html += "    <tr>";
		html += "      <td vAlign=top align=right width=16% height=13><u><small><font face=Arial>Scheme:</font></small></u></td>";
		// Exactly one of the two radio buttons is CHECKED, so the form always submits a scheme.
		html += "      <td vAlign=top align=left width=84% height=1><font face=Arial><small><input type=radio" + (digest ? "" : " CHECKED") + " value=basic name=scheme>Basic Authentication<br>";
		html += "        <input type=radio" + (digest ? " CHECKED" : "") + " value=digest name=scheme>Digest Authentication</small></font></td>";
		html += "    </tr>";
		html += "    <tr>";
		html += "      <td vAlign=top align=right width=16% height=48></td>";
		html += "      <td vAlign=bottom align=left width=84% height=36>&nbsp; <input type=submit value=OK name=buttonEditRealm>";
		html += "        <input type=submit value=Cancel name=buttonListRealm></td>";
		html += "    </tr>";
		html += "  </tbody>";
		html += "</table>";
		html += "</body>";
		html += "</html>";
		writeResponse(html);
	}

	/**
	 * Display a page to input attributes of the new realm.
	 */
	private void requestNewRealm() throws IOException {
		// construct html
		String html = "";
		html += "<html>";
		html += "<head>";
		html += "<title>New Realm</title>";
		html += "</head>";
		html += "<body>";
		html += "<p align=left><font face=Arial><strong>New Realm</strong></font></p>";
		html += "<hr>";
		html += "<table height=37 cellSpacing=0 cellPadding=0 width=100% border=0>";
		html += "<tbody>";
		html += "    <tr>";
		html += "      <td vAlign=top align=right width=16% height=1>";
		html += "        <p align=right><u><small><font face=Arial>Realm Name:</font></small></u></p>";
		html += "      </td>";
		// The browser limits the typed name to 32 characters; the server's own check is
		// isValidName in newRealm.
		html += "      <td vAlign=top width=84% height=30>&nbsp; <input name=realm size=20 maxlength=32></td>";
		html += "    </tr>";
		html += "    <tr>";
		html += "      <td vAlign=top align=right width=16% height=13><u><small><font face=Arial>Scheme:</font></small></u></td>";
		html += "      <td vAlign=top align=left width=84% height=1><font face=Arial><small><input type=radio CHECKED value=basic name=scheme>Basic Authentication<br>";
		html += "        <input type=radio value=digest name=scheme>Digest Authentication</small></font></td>";
		html += "    </tr>";
		html += "    <tr>";
		html += "      <td vAlign=top align=right width=16% height=48></td>";
		html += "      <td vAlign=bottom align=left width=84% height=36>&nbsp; <input type=submit value=OK name=buttonNewRealm>";
		html += "        <input type=submit value=Cancel name=buttonListRealm></td>";
		html += "    </tr>";
		html += "  </tbody>";
		html += "</table>";
		html += "</body>";
		html += "</html>";
		// write response
		writeResponse(html);
	}

	/**
	 * Removes an existing realm unless it is the active one.
	 */
	private void removeRealm() throws IOException {
		String message = null;
		// get the required field "REALM" from the request
		String realmName = getPropertyIgnoreCase("realm");
		// This comparison is case-sensitive, while listRealm matches the active realm ignoring
		// case. The active realm is refused and the refusal is logged as a failed manage event.
		if (realmName.equals(ServerEnv.getActiveRealm())) {
			message = JSvrResource.getMessage("SVR_51", (Object) realmName);
			logManageFailEvent("delete realm " + realmName, 2);
		} else {
			// Same monitor as newRealm; removes the realm and its managers from both registries,
			// and the data service only when one exists.
			synchronized (Realm.class) {
				Realm.remove(realmName);
				UserDataToolkit.htManager.remove(realmName);
				jet.server.jrc.security.Realm.remove(realmName);
				jet.server.jrc.security.UserDataToolkit.removeManager(realmName);
				if (jet.server.jrc.security.UserDataToolkit.getDataService(realmName) != null)
					jet.server.jrc.security.UserDataToolkit.removeDataService(realmName);
			}
			// Deletes the stored realm data after the lock is released, once the realm is no
			// longer registered.
			UserDataToolkit.deleteRealmData(realmName);
			// Resets the selection to the active realm so it cannot point at the realm just
			// deleted.
			RcToolkit.curRealmName = ServerEnv.getActiveRealm();
			logManageSuccessEvent("delete realm " + realmName);
			listRealm();
		}

		if (message != null) { // print error message
			printMessage(message, IDS_LIST_REALM);
		}
	}

	/**
	 * Shows a yes/no confirmation instead of deleting. The name goes back as the hidden pair
	 * {"realm", realm}, which removeRealm reads with getPropertyIgnoreCase("realm"). The button
	 * array alternates label and action: Yes goes to RemoveRealm and No returns to the list.
	 */
	private void requestRemoveRealm() throws IOException {
		String realm = ((ServletRequest)request).getParameter("name");
		// the active realm cannot be deleted
		if (realm.equals(ServerEnv.getActiveRealm())) {
			printMessage("Realm " + realm
					+ " is active and active realm cannot be deleted!",
					IDS_LIST_REALM);
			return;
		}
		String message = " Do you confirm to delete realm \"" + escapeHtml(realm) + "\"?";
		printMessage(new String[] { "realm", realm }, message, new String[] {
				" Yes ", IDS_REMOVE_REALM, " No ", IDS_LIST_REALM });
	}

	/**
	 * user defined event action.
	 * 
	 * @param action
	 *            String action value
	 * @param parameters
	 *            Properties action parameters
	 */
	public void processEvent(String action, Properties parameters,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// The base class receives the request first; the handlers below read it through the
		// inherited request and property accessors.
		super.processEvent(action, parameters, request, response);
		// Matching ignores case, so "listrealm" also runs listRealm; a name that matches none of
		// the branches produces no response here.
		if (action.equalsIgnoreCase(IDS_LIST_REALM)) {
			listRealm();
		} else if (action.equalsIgnoreCase(IDS_NEW_REALM)) {
			newRealm();
		} else if (action.equalsIgnoreCase(IDS_EDIT_REALM)) {
			editRealm();
		} else if (action.equalsIgnoreCase(IDS_SELECT_REALM)) {
			selectRealm();
		} else if (action.equalsIgnoreCase(IDS_REQUEST_NEW_REALM)) {
			requestNewRealm();
		} else if (action.equalsIgnoreCase(IDS_REQUEST_EDIT_REALM)) {
			requestEditRealm();
		} else if (action.equalsIgnoreCase(IDS_REMOVE_REALM)) {
			removeRealm();
		} else if (action.equalsIgnoreCase(IDS_REQUEST_REMOVE_REALM)) {
			requestRemoveRealm();
		} else if (action.equalsIgnoreCase(IDS_REQUEST_SHUTDOWN)) {
			requestShutdown();
		} else if (action.equalsIgnoreCase(IDS_REQUEST_RESTART)) {
			requestRestart();
		}
	}

	/**
	 * Registers each action constant once in the inherited actions list, the same names that
	 * processEvent checks.
	 */
	public RealmProcessor() {
		actions.addElement(IDS_REQUEST_SHUTDOWN);
		actions.addElement(IDS_LIST_REALM);
		actions.addElement(IDS_NEW_REALM);
		actions.addElement(IDS_EDIT_REALM);
		actions.addElement(IDS_SELECT_REALM);
		actions.addElement(IDS_REQUEST_NEW_REALM);
		actions.addElement(IDS_REQUEST_EDIT_REALM);
		actions.addElement(IDS_REMOVE_REALM);
		actions.addElement(IDS_REQUEST_REMOVE_REALM);
		actions.addElement(IDS_REQUEST_RESTART);

	}

	/**
	 * Yes leads to the "Restart" action, which is not among those processEvent handles here; No
	 * returns to the home page.
	 */
	private void requestRestart() throws IOException {
		String message = "Do you really want to restart the server?";
		printMessage(message, new String[] { " Yes ", "Restart", " No ",
				HomeProcessor.IDS_REQUEST_HOME });
	}

	/**
	 * Stores the "name" parameter as the shared selection with no check that such a realm exists,
	 * then shows the list with the new selection.
	 */
	private void selectRealm() throws IOException {
		RcToolkit.curRealmName = ((ServletRequest)request).getParameter("name");
		listRealm();
	}

	/**
	 * Same confirmation pattern as requestRestart, with Yes leading to the "Shutdown" action.
	 */
	private void requestShutdown() throws IOException {
		String message = "Do you really want to shut down the server?";
		printMessage(message, new String[] { " Yes ", "Shutdown", " No ",
				HomeProcessor.IDS_REQUEST_HOME });
	}
}
