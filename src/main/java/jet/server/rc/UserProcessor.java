package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.http.BaseHttpUtil;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;

/**
 * Admin pages for the users of the realm being edited: list, create, change password, edit
 * e-mail and description, and remove. Users are kept by the realm (SharedPasswordRealm).
 */
public class UserProcessor extends ActionProcessor {
	public static String IDS_LIST_USER = "ListUser";
	public static String IDS_REQUEST_NEW_USER = "RequestNewUser";
	public static String IDS_NEW_USER = "NewUser";
	public static String IDS_REQUEST_EDIT_USER = "RequestEditUser";
	public static String IDS_EDIT_USER = "EditUser";
	public static String IDS_REQUEST_REMOVE_USER = "RequestRemoveUser";
	public static String IDS_REMOVE_USER = "RemoveUser";

	public UserProcessor() {
		actions.addElement(IDS_LIST_USER);
		actions.addElement(IDS_REQUEST_NEW_USER);
		actions.addElement(IDS_NEW_USER);
		actions.addElement(IDS_REQUEST_EDIT_USER);
		actions.addElement(IDS_EDIT_USER);
		actions.addElement(IDS_REQUEST_REMOVE_USER);
		actions.addElement(IDS_REMOVE_USER);
	}

	public void processEvent(String action, Properties prop, HttpServletRequest req,
			HttpServletResponse resp) throws IOException {
		super.processEvent(action, prop, req, resp);
		if (action.equalsIgnoreCase(IDS_LIST_USER))
			listUsers();
		else if (action.equalsIgnoreCase(IDS_REQUEST_NEW_USER))
			showUserForm(null);
		else if (action.equalsIgnoreCase(IDS_NEW_USER))
			createUser();
		else if (action.equalsIgnoreCase(IDS_REQUEST_EDIT_USER))
			showUserForm(getPropertyIgnoreCase("user"));
		else if (action.equalsIgnoreCase(IDS_EDIT_USER))
			editUser();
		else if (action.equalsIgnoreCase(IDS_REQUEST_REMOVE_USER))
			confirmRemove();
		else if (action.equalsIgnoreCase(IDS_REMOVE_USER))
			removeUser();
	}

	private static String esc(String s) {
		return RcToolkit.escape(s == null ? "" : s);
	}

	/**
	 * The realm is escaped, but the title goes in as HTML.
	 */
	private String header(String title, String realm) {
		return "<table width=100% border=0><tr><td width=32%><strong><font face=Arial>" + title
				+ "</font></strong></td><td width=68%><p align=right><font face=Arial><small>"
				+ "Selected Realm: [" + esc(realm) + "]</small></font></p></td></tr></table><hr>";
	}

	private void listUsers() throws IOException {
		String curRealm = getCurEditRealm();
		StringBuffer html = new StringBuffer();
		html.append(header("User List", curRealm));
		html.append("<p align=left><font face=Arial size=2>&nbsp;<a href=").append(IDS_REQUEST_NEW_USER)
				.append("?realm=").append(BaseHttpUtil.encodeEsc(curRealm)).append("><img border=0 src=")
				.append(getImage("create")).append(" width=18 height=13>Create a new user</a></font></p>");
		html.append("<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0>");
		html.append("<tr><td bgcolor=#5095ba><font face=Arial color=#FFFFFF><b>&nbsp;Name</b></font></td>")
				.append("<td bgcolor=#5095ba><font face=Arial color=#FFFFFF><b>&nbsp;E-mail</b></font></td>")
				.append("<td bgcolor=#5095ba><font face=Arial color=#FFFFFF><b>&nbsp;Description</b></font></td>")
				.append("<td bgcolor=#5095ba width=20%><font face=Arial color=#FFFFFF><b>&nbsp;Action</b></font></td></tr>");
		try {
			Realm realm = Realm.get(curRealm);
			Vector names = new Vector();
			// Names go through String.valueOf so any kind of name object sorts as text.
			for (Enumeration e = realm.getUserNames(); e.hasMoreElements();)
				names.addElement(String.valueOf(e.nextElement()));
			java.util.Collections.sort(names);
			for (int i = 0; i < names.size(); i++) {
				String name = (String) names.elementAt(i);
				String email = "", desc = "";
				// A user whose details cannot be read still gets a row, with e-mail and
				// description left blank.
				try {
					Object u = realm.getUser(name);
					if (u instanceof UserImpl) {
						email = ((UserImpl) u).getEmail();
						desc = ((UserImpl) u).getDescription();
					}
				} catch (Exception ex) {
					// listed without details
				}
				// In the link the values are URL-encoded; in the cells they are HTML-escaped.
				String q = "?realm=" + BaseHttpUtil.encodeEsc(curRealm) + "&user="
						+ BaseHttpUtil.encodeEsc(name);
				html.append("<tr><td><font face=Arial size=2>&nbsp;").append(esc(name))
						.append("</font></td><td><font face=Arial size=2>&nbsp;").append(esc(email))
						.append("</font></td><td><font face=Arial size=2>&nbsp;").append(esc(desc))
						.append("</font></td><td><font face=Arial size=2>&nbsp;<a href=")
						.append(IDS_REQUEST_EDIT_USER).append(q).append(">Edit</a>&nbsp;<a href=")
						.append(IDS_REQUEST_REMOVE_USER).append(q).append(">Remove</a></font></td></tr>");
			}
		} catch (Exception e) {
			// A realm that cannot be read shows its error in one row across the four columns and
			// is logged.
			html.append("<tr><td colspan=4><font face=Arial size=2 color=red>")
					.append(esc(e.getMessage())).append("</font></td></tr>");
			logManageFailEvent("list users " + curRealm + ": " + e.getMessage());
		}
		html.append("</table>");
		writeResponse(html.toString());
	}

	/** New-user form when user is null, else the edit form of that user. */
	private void showUserForm(String user) throws IOException {
		String curRealm = getCurEditRealm();
		String email = "", desc = "";
		// A user that cannot be read sends the admin back to the list rather than to an empty
		// form.
		if (user != null) {
			try {
				Object u = Realm.get(curRealm).getUser(user);
				if (u instanceof UserImpl) {
					email = ((UserImpl) u).getEmail();
					desc = ((UserImpl) u).getDescription();
				}
			} catch (Exception e) {
				printMessage("Unknown user " + esc(user) + ": " + esc(e.getMessage()), IDS_LIST_USER);
				return;
			}
		}
		StringBuffer html = new StringBuffer();
		html.append(header(user == null ? "New User" : "Edit User", curRealm));
		html.append("<form method=post action=\"").append(user == null ? IDS_NEW_USER : IDS_EDIT_USER)
				.append("\"><input type=hidden name=realm value=\"").append(esc(curRealm)).append("\">");
		html.append("<table border=0>");
		// When editing, the name is shown as text and sent in a hidden field, so it cannot be
		// changed.
		if (user == null)
			html.append(row("User Name:", "<input type=text name=user size=20>"));
		else
			html.append(row("User Name:", esc(user) + "<input type=hidden name=user value=\"" + esc(user) + "\">"));
		html.append(row(user == null ? "Password:" : "New Password (blank keeps it):",
				"<input type=password name=password size=20>"));
		html.append(row("Confirm Password:", "<input type=password name=confirm size=20>"));
		html.append(row("E-mail:", "<input type=text name=email size=30 value=\"" + esc(email) + "\">"));
		html.append(row("Description:", "<input type=text name=description size=30 value=\"" + esc(desc) + "\">"));
		html.append(row("", "<input type=submit value=\" OK \" name=button" + (user == null ? IDS_NEW_USER : IDS_EDIT_USER) + ">&nbsp;<input type=button value=Cancel onclick=\"location.href='"
				+ IDS_LIST_USER + "'\">"));
		html.append("</table></form>");
		writeResponse(html.toString());
	}

	private static String row(String label, String field) {
		return "<tr><td align=right valign=top><small><font face=Arial>" + label
				+ "</font></small></td><td>" + field + "</td></tr>";
	}

	/**
	 * Null means the fields are acceptable; otherwise the message to show. Missing fields count as
	 * empty, so two blank fields match.
	 */
	private String checkPasswords(boolean required) {
		String pw = getPropertyIgnoreCase("password");
		String cf = getPropertyIgnoreCase("confirm");
		if (pw == null)
			pw = "";
		if (cf == null)
			cf = "";
		if (required && pw.length() == 0)
			return null;
		if (!pw.equals(cf))
			return "The passwords do not match.";
		return null;
	}

	/**
	 * Only UserImpl users carry these details. A field missing from the request leaves the old
	 * value, and an empty one clears it.
	 */
	private void saveDetails(Realm realm, String user) throws Exception {
		Object u = realm.getUser(user);
		if (u instanceof UserImpl) {
			UserImpl ui = (UserImpl) u;
			String email = getPropertyIgnoreCase("email");
			String desc = getPropertyIgnoreCase("description");
			if (email != null)
				ui.setEmail(email);
			if (desc != null)
				ui.setDescription(desc);
			UserDataToolkit.saveUserProperties(ui);
		}
	}

	private void createUser() throws IOException {
		String curRealm = getCurEditRealm();
		String user = getPropertyIgnoreCase("user");
		if (user == null || user.trim().length() == 0) {
			printMessage("User name cannot be blank!", IDS_REQUEST_NEW_USER);
			return;
		}
		// The trimmed name is the one checked, created and logged.
		user = user.trim();
		String err = checkPasswords(false);
		if (err != null) {
			printMessage(err, IDS_REQUEST_NEW_USER);
			return;
		}
		try {
			Realm realm = Realm.get(curRealm);
			// Locking the realm object keeps the group check, the creation and the rollback from
			// interleaving with other changes made under the same lock.
			synchronized (realm) {
				// A user may not share a name with a group of the realm.
				if (realm.isGroupExist(user)) {
					printMessage("User name is same to a group name", IDS_REQUEST_NEW_USER);
					return;
				}
				// A missing password field creates the user with an empty password. A realm that
				// is not a SharedPasswordRealm fails the cast and ends in the error message below.
				String pw = getPropertyIgnoreCase("password");
				((SharedPasswordRealm) realm).createUser(user, pw == null ? "" : pw);
				// If the details cannot be saved, the new user is removed again so no half-made
				// user is left, and the error is rethrown for the message below.
				try {
					saveDetails(realm, user);
				} catch (Exception e) {
					// the server's security service refused the user
					((SharedPasswordRealm) realm).removeUser(user);
					throw e;
				}
			}
			logManageSuccessEvent("create user " + curRealm + ":" + user);
			// On success the list is shown again, now with the new user.
			listUsers();
		} catch (Exception e) {
			logManageFailEvent("create user " + curRealm + ":" + user + " " + e.getMessage());
			printMessage("Cannot create user " + esc(user) + ": " + esc(e.getMessage()), IDS_LIST_USER);
		}
	}

	private void editUser() throws IOException {
		String curRealm = getCurEditRealm();
		String user = getPropertyIgnoreCase("user");
		String err = checkPasswords(false);
		if (err != null) {
			// The user name goes along in a hidden field so the edit form opens again for the same
			// user.
			printMessage(new String[] { "user", user }, err, IDS_REQUEST_EDIT_USER);
			return;
		}
		try {
			Realm realm = Realm.get(curRealm);
			synchronized (realm) {
				String pw = getPropertyIgnoreCase("password");
				// A blank password keeps the old one. A new one is set before the details are
				// saved, so a failure saving them leaves the password changed.
				if (pw != null && pw.length() > 0)
					((SharedPasswordRealm) realm).changePassword(user, pw);
				saveDetails(realm, user);
			}
			logManageSuccessEvent("edit user " + curRealm + ":" + user);
			listUsers();
		} catch (Exception e) {
			logManageFailEvent("edit user " + curRealm + ":" + user + " " + e.getMessage());
			printMessage("Cannot change user " + esc(user) + ": " + esc(e.getMessage()), IDS_LIST_USER);
		}
	}

	private void confirmRemove() throws IOException {
		String user = getPropertyIgnoreCase("user");
		// The realm and user go on as hidden fields with whichever button is pressed; Cancel
		// returns to the list.
		printMessage(new String[] { "realm", getCurEditRealm(), "user", user },
				"Remove user " + esc(user) + "?", new String[] { " OK ", IDS_REMOVE_USER, "Cancel", IDS_LIST_USER });
	}

	private void removeUser() throws IOException {
		String curRealm = getCurEditRealm();
		String user = getPropertyIgnoreCase("user");
		try {
			Realm realm = Realm.get(curRealm);
			synchronized (realm) {
				// The user object is fetched before deletion so its data can still be removed
				// afterwards. A user that is not a UserImpl fails the cast before anything is
				// deleted.
				UserImpl ui = (UserImpl) realm.getUser(user);
				realm.deleteUser(user);
				UserDataToolkit.deleteUserData(ui);
			}
			logManageSuccessEvent("remove user " + curRealm + ":" + user);
			listUsers();
		} catch (Exception e) {
			logManageFailEvent("remove user " + curRealm + ":" + user + " " + e.getMessage());
			printMessage("Cannot remove user " + esc(user) + ": " + esc(e.getMessage()), IDS_LIST_USER);
		}
	}
}
