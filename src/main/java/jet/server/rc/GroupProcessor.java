/*
 * Serves the HTML pages that manage groups and their members within one realm of the user store.
 * processEvent takes an action name and calls one handler. The Request* actions and the list pages
 * render forms, links or a confirmation whose buttons and links name the next action. The other
 * actions change the realm, save the result through UserDataToolkit, log the change and then
 * render the group list or the member page. The handlers read realm and group names from the
 * current request through inherited state, which processEvent prepares by calling the base class
 * first. Most failures become a message page whose button leads to the group list, the realm list,
 * the home page or the same action.
 */
package jet.server.rc;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.util.MiscTools;

public class GroupProcessor
	extends ActionProcessor
{
	// attributes
	static public String IDS_LIST_GROUP = "ListGroup";
	/**
	 * Group action names. processEvent compares them ignoring case, and the pages below embed them
	 * in link targets and in submit button names.
	 */
	static public String IDS_NEW_GROUP = "NewGroup";
	static public String IDS_EDIT_GROUP = "EditGroup";
	static public String IDS_REQUEST_NEW_GROUP = "RequestNewGroup";
	static public String IDS_REQUEST_EDIT_GROUP = "RequestEditGroup";
	static public String IDS_REMOVE_GROUP = "RemoveGroup";
	static public String IDS_REQUEST_REMOVE_GROUP = "RequestRemoveGroup";

	/**
	 * Member action names, used in the same way as the group actions above.
	 */
	static public String IDS_LIST_MEMBER = "ListMember";
	static public String IDS_ADD_MEMBER = "AddMember";
	static public String IDS_DELETE_MEMBER = "DeleteMember";


	/**
	 * Escape the HTML special characters of a text value.
	 */
	private static String escapeHtml( String s )
	{
		// A null input is returned unchanged. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		if( s == null )
			return s;
		// The buffer starts at the input length and grows as entities make the text longer.
		StringBuffer sb = new StringBuffer( s.length() );
		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}


	/**
	 * Add selected members to the group.
	 */
	private void addMembers()
		throws IOException
	{
		// Scans every parameter name of the request. Only names starting with add_ are checkbox
		// selections from the add form that showMembers renders.
		Enumeration iter = ((ServletRequest)request).getParameterNames();

		// parse the realm and group from current request
		String curRealm = getPropertyIgnoreCase( "realm" );
		String curGroup = getPropertyIgnoreCase( "group" );
		String msg = null;
		Realm realm;
		Group p_group;

		while( iter.hasMoreElements() )
		{
			String  parameter, member;
			Principal p_member;

			parameter = (String)iter.nextElement();
			// Decoded because showMembers writes the principal name into the checkbox name with
			// encodeEsc.
			parameter = BaseHttpUtil.decodeEsc( parameter );
			if( !parameter.startsWith( "add_" ) )
				continue;
			// Cleared for each selection so that a message from an earlier selection is not
			// printed again for this one.
			msg = null;

			// eliminate the add prefix
			member = parameter.substring( "add_".length() );

			//parse the type of member parameter is user or group;
			String type = member.substring( 0, member.indexOf("_") );
			// Splits at the first underscore, so the type word holds none and the name may hold
			// several. Example: add_Group_dev_team loses its prefix to give Group_dev_team, then
			// type Group and name dev_team. A name with no underscore after the prefix makes
			// indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
			String name = member.substring( member.indexOf("_")+1 );

			try
			{
				// The realm and the edited group are looked up again for each selection, so a
				// missing realm or group yields one message per checked box.
				realm = Realm.get( curRealm );

				// look up the group being edited
				p_group = realm.getGroup( curGroup );

				//create the principal object with real type.	
				p_member = null;
				// Any type not starting with Group is looked up as a user.
				if( type.startsWith( "Group" ) )
				{
					p_member = realm.getGroup ( name );
				}
				else
				{
					p_member = realm.getUser( name );
				}

				//check if the group contains the principal.
				if( p_group.isMember( p_member ) )
					continue;
					
				// A selection that is already a member skips to the next parameter with no
				// message. If addMember returns false, the failure is reported through resource
				// message SVR_36 with the member text and the group name.
				if( !p_group.addMember( p_member ) )
				{
					msg = JSvrResource.getMessage( "SVR_36", 
						new String[]{ member, curGroup } );
				}
				else
				{
					// Both sides are saved: the edited group's properties, and the added
					// principal's own properties through the group or user saver. The cast to
					// UserImpl expects every non-group member to be a UserImpl.
					UserDataToolkit.saveGroupProperties((GroupImpl)p_group);
					if( p_member instanceof GroupImpl )
					{
						UserDataToolkit.saveGroupProperties((GroupImpl)p_member);
					}
					else
					{
						UserDataToolkit.saveUserProperties((UserImpl)p_member);						
					}
					logManageSuccessEvent( "add member " + member + " to group " +
									curRealm + ":" + curGroup );
				}
			}
			catch( NoSuchRealmException nsre )
			{
				msg = "Realm " + curRealm + " does not exist!";
				ServiceLogger.logError(nsre);
			}
			catch( BadRealmException bre )
			{
				msg = "Realm " + curRealm + " is invalid!";
				ServiceLogger.logError(bre);
			}
			catch( NoSuchGroupException nsge )
			{
				msg = "Group " + curGroup + " does not exist!";

			}
			catch( NoSuchUserException nsue )
			{
				msg = "User " + member + " does not exist!";
				ServiceLogger.logError(nsue);
			}
			catch( IOException ioe )
			{
				msg = "Save group properties failed!";
				ServiceLogger.logError(ioe);
			}
				
			// printMessage runs inside the loop, once for each failed selection. showMembers still
			// runs after the loop, so a request with failures writes message output ahead of the
			// refreshed member page.
			if( msg != null )
				printMessage( new String[]
					{"realm", curRealm, "group", curGroup},
					msg, action );
		}
		showMembers();
	}


	/**
	 * Display the group list.
	 */
	private void listGroups()
		throws IOException
	{
		String msg = null;
		// get the realm being edited
		String curRealm = getCurEditRealm();
		try
		{
			Realm realm = Realm.get( curRealm );
			// The page is built by string concatenation. Names pass through escapeHtml inside
			// markup and through encodeEsc inside link query strings.
			String response = "";
			response += "<html>";
			response += "<head>";
			response += "<title>Group List</title>";
			response += "</head>";
			response += "<body>";

			response += "<table width=100% border=0>";
			response += "  <tbody>";
			response += "    <tr>";
			response += "      <td width=32%><strong><font face=Arial>Group List</font></strong></td>";

			response += "      <td width=68%>";
			response += "        <p align=right><font face=Arial><small>Selected Realm: ["+escapeHtml(curRealm)+"]</small></font></p>";
			response += "      </td>";
			response += "    </tr>";
			response += "  </tbody>";
			response += "</table>";
			response += "<hr>";

			response += "<p align=left><font face=Arial size=2>&nbsp;<a href="+IDS_REQUEST_NEW_GROUP
				+ "?" + "realm" + "=" + BaseHttpUtil.encodeEsc( curRealm ) + ">" +
				"<img border=0 src=" + getImage("create") + " width=18 height=13>Create a new group</a></font></p>";

			response += " <input type=\"hidden\" name=\""+"realm"+"\" value=\""+escapeHtml(curRealm)+"\">";

			response += "<table border=1 width=100% align=\"center\" "+
					"bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 "+
					"bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0 height=58>";
			response += "  <tr>";
			response += "    <td bgcolor=#5095ba height=19><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;Name</b></font></td>";
			response += "    <td width = \"40%\"" +
						"bgcolor=#5095ba height=19><font face=Arial " +
						"color=#FFFFFF><b style=\"font-size=12px\">"+
						"&nbsp;Members</b></font></td>";
			response += "    <td width = \"50\" " +
						"bgcolor=#5095ba height=19>&nbsp;</td>";
			response += "  </tr>";

			// Each element is cast to GroupImpl, so the realm's groups must be GroupImpl
			// instances.
			Enumeration iter = realm.getGroups();
			while( iter.hasMoreElements() )
			{
				GroupImpl group = (GroupImpl)iter.nextElement();

				String grpName = group.getName();
				int mbCount = group.getMemberCount();

				response += "  <tr>";
				response += "    <td height=19><font face=Arial size=2>&nbsp;";
				response += escapeHtml( grpName ) + "</a></font></td>";

				response += "    <td height=19><font face=Arial size=2>&nbsp;";
				// The member count is followed by a ListMember link carrying the realm and group,
				// which opens showMembers for that group.
				response += mbCount + "<a href=" + IDS_LIST_MEMBER +
					"?" + "realm" + "=" + BaseHttpUtil.encodeEsc( curRealm ) +"&" + "group" + "=" +
					BaseHttpUtil.encodeEsc( grpName ) + ">" + " member(s)</a></font></td>";

				response += "    <td height=19>";
				// The built-in groups administrators and everyone, in any letter case, get no
				// Delete link. The & evaluates both comparisons and gives the same result as &&
				// here.
				boolean authority = !grpName.equalsIgnoreCase( "administrators" ) & !grpName.equalsIgnoreCase( "everyone" ) ;
				if( authority )
				{
					response += "      <p align=center><a href=" + IDS_REQUEST_REMOVE_GROUP +
						"?" + "realm" + "=" + BaseHttpUtil.encodeEsc( curRealm ) + "&" + "group" + "=" +
						BaseHttpUtil.encodeEsc( grpName ) + "><font face=Arial size=2>" + 
						"Delete</font></a></td>";
				}
				response += "  </tr>";
			}
			response += "</table>";

			response += "</body>";
			response += "</html>";
			writeResponse( response );
		}
		catch( NoSuchRealmException nsre )
		{
			msg = "Realm " + curRealm + " does not exist!";
			ServiceLogger.logError(nsre);
		}
		catch( BadRealmException bre )
		{
			msg = "Realm " + curRealm + " is invalid!";
			ServiceLogger.logError(bre);
		}

		// Only realm lookup failures reach this point, and the message's button returns to the
		// home page.
		if( msg != null )
			printMessage( msg, HomeProcessor.IDS_REQUEST_HOME );
	}


	/**
	 * Modify the properties of the group.
	 */
	private void editGroup()
		throws IOException
	{
		// parse the realm, group and description from current request
		String curRealm = getPropertyIgnoreCase( "realm" );
		String curGroup = getPropertyIgnoreCase( "group" );
		String curDescription = getPropertyIgnoreCase( "description" );
		String msg = null;
		// fdBack is the action behind the message page's button. Realm failures switch it to the
		// realm list; other failures keep the group list.
		String fdBack = IDS_LIST_GROUP;

		// A blank or whitespace-only group name is refused before the realm is looked up.
		if( curGroup.trim().equals("") )
		{
			msg = "Group name cannot be blank!";
		}
		else 
		{
			try
			{
				Realm realm = Realm.get( curRealm );
				// The user-name check and the description update run while holding this Realm
				// object's monitor. createGroup locks the same object, so the two do not
				// interleave on one instance.
				synchronized( realm )
				{
					// The cast expects a SharedPasswordRealm; any other Realm subclass throws
					// ClassCastException, which is not caught here.
					SharedPasswordRealm sdRealm = (SharedPasswordRealm)realm;
					if( sdRealm.isUserExist( curGroup ) )
					{
						msg = "Group name is same to a user name";
					}
					else
					{
						GroupImpl group;
						// Only the description changes. The group name selects an existing group,
						// and a missing group raises NoSuchGroupException.
						group = (GroupImpl)realm.getGroup( curGroup );
						group.setDescription( curDescription );
						UserDataToolkit.saveGroupProperties(group);
						logManageSuccessEvent( "create group " + curRealm + ":" + curGroup );

					}
				}
				// Runs after the synchronized block even when the name clash message was set, so
				// that case writes the list and then the message.
				listGroups();
			}
			catch( NoSuchRealmException nsre )
			{
				msg = "Realm " + curRealm + " does not exist!";
				fdBack = RealmProcessor.IDS_LIST_REALM;
				ServiceLogger.logError(nsre);
			}
			catch( BadRealmException bre )
			{
				msg = "Realm " + curRealm + " is invalid!";
				fdBack = RealmProcessor.IDS_LIST_REALM;
				ServiceLogger.logError(bre);
			}
			catch( NoSuchGroupException nsge )
			{
				msg = "Group " + curGroup + " does not exist!";
				ServiceLogger.logError(nsge);
			}
			catch( IOException ioe )
			{
				msg = "Save group properties failed!";
				ServiceLogger.logError(ioe);
			}
		}
		if( msg != null )
			printMessage( new String[]{"realm", curRealm},
							msg, fdBack );
	}


	/**
	 * Process the actions related with group management.
	 * @param action    the content action name string.
	 * @param prop      properties of the content.
	 * @param req       the httpServletRequest object.
	 * @param resp      the httpServletResponse object.
	 */
	public void processEvent( String action, Properties prop,
					HttpServletRequest req, HttpServletResponse resp )
		throws IOException
	{
		// The base class handles the call first, before any handler below reads the inherited
		// request, action and property state.
		super.processEvent( action, prop, req, resp );

		// Matching ignores case; an action that matches none of the names writes nothing here.
		if( action.equalsIgnoreCase( IDS_LIST_GROUP ) )
		{
			listGroups();
		}
		else if( action.equalsIgnoreCase( IDS_NEW_GROUP ) )
		{
			createGroup();
		}
		else if( action.equalsIgnoreCase( IDS_EDIT_GROUP ) )
		{
			editGroup();
		}
		else if( action.equalsIgnoreCase( IDS_REQUEST_NEW_GROUP ) )
		{
			// form: create new group
			showNewGroupForm();
		}
		else if( action.equalsIgnoreCase( IDS_REQUEST_EDIT_GROUP ) )
		{
			// form: edit group's properties
			showGroupForm();
		}
		else if( action.equalsIgnoreCase( IDS_REMOVE_GROUP ) )
		{
			removeGroup();
		}
		else if( action.equalsIgnoreCase( IDS_REQUEST_REMOVE_GROUP ) )
		{
			// form: remove the group
			confirmRemoveGroup();
		}
		else if( action.equalsIgnoreCase( IDS_LIST_MEMBER ) )
		{
			showMembers();
		}
		else if( action.equalsIgnoreCase( IDS_ADD_MEMBER ) )
		{
			addMembers();
		}
		else if( action.equalsIgnoreCase( IDS_DELETE_MEMBER ) )
		{
			removeMembers();
		}
	}


	/**
	 * Display the group properties form.
	 */
	private void showGroupForm() 
		throws IOException
	{
		// Realm and group are read directly from request parameters, not through
		// getPropertyIgnoreCase as the submitting handlers do.
		String curRealm = ((ServletRequest)request).getParameter( "realm" );
		String curGroup = ((ServletRequest)request).getParameter( "group" );

		String response = "";

		try
		{
			Realm realm = Realm.get( curRealm );
			GroupImpl group = (GroupImpl)realm.getGroup( curGroup );
			String description = group.getDescription();

			// The hidden realm field and the group and description text fields carry the values
			// back to editGroup when the form is submitted.
			response += " <input type=\"hidden\" name=\"" + "realm" + "\" value=\"" + escapeHtml( curRealm ) + "\">";

			response += " <table border=\"0\" width=\"100%\">";

			response += "  <tr>";
			response += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp;";
			response += " New Group</font></strong></td>";
			response += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ";
			response += "["+ escapeHtml( curRealm ) +"]</font></small></td>";
			response += "  </tr>";
			response += " </table>";
			response += " <hr>";
			response += " <table border=\"0\" width=\"100%\" height=\"94\">";
			response += "  <tr>";
			response += "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"14\"><u><small><font face=\"Arial\">Group Name:</font></small></u></td>";
			response += "   <td width=\"83%\" height=\"14\" valign=\"top\">";
			response += "     <input type=\"text\" name=\"" + "group" + "\" size=\"20\" value=\"" + escapeHtml( curGroup ) + "\"></td>";
			response += "  </tr>";
			response += "  <tr>";
			response += "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"30\"><u><small><font face=\"Arial\">";
			response += "Description</font></small></u>:</td>";
			response += "   <td width=\"83%\" valign=\"top\" height=\"30\">";
			response += "    <input type=\"text\" name=\"" + "description" + "\" size=\"20\" value=\"" + escapeHtml( description ) +"\">" + "</td>";
			response += "  </tr>";
			response += "  <tr>";
			response += "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"50\"></td>";
			response += "   <td width=\"83%\" valign=\"bottom\" height=\"50\">";
			// Submit buttons are named button followed by an action constant: buttonEditGroup for
			// OK and buttonListGroup for Cancel.
			response += "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_EDIT_GROUP + "\">";
			response += "    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_GROUP + "\"></td>";
			response += "  </tr>";
			response += " </table>";

			writeResponse( response );
		}
		catch( NoSuchRealmException nsre )
		{
			// Lookup failures are only logged, and no response is written for them.
			ServiceLogger.logError(nsre);
		}
		catch( BadRealmException bre )
		{
			ServiceLogger.logError(bre);
		}
		catch( NoSuchGroupException nsge )
		{
			ServiceLogger.logError(nsge);
		}
	}


	/**
	 * Display a confirm message before deleting a group.
	 */
	private void confirmRemoveGroup()
		throws IOException
	{
		String curRealm = ((ServletRequest)request).getParameter( "realm" );
		String curGroup =  ((ServletRequest)request).getParameter( "group" );
		String msg;
		// The match is exact and case-sensitive. A refused group gets a message whose button
		// returns to the group list.
		if( curGroup.equals( "administrators" ) || curGroup.equals( "everyone"  ))
		{
			msg = "Group " + curGroup + " cannot be deleted!";
			printMessage( new String[]{"realm", curRealm},
							msg, IDS_LIST_GROUP );
		}
		else
		{
			msg = "Do you confirm to delete group " + curGroup + "?";
			// The button array pairs each label with the action it triggers: Yes runs RemoveGroup
			// with the realm and group passed along, and No returns to the list.
			printMessage( new String[]{"realm", curRealm, "group", curGroup},
							msg, new String[]{" Yes ", IDS_REMOVE_GROUP, " No ", IDS_LIST_GROUP} );
		}
	}


	/**
	 * Delete a group.
	 */
	private void removeGroup()
		throws IOException
	{
		String curRealm = getPropertyIgnoreCase( "realm" );
		String curGroup = getPropertyIgnoreCase( "group" );
		String msg = null;
		String fdBack = IDS_LIST_GROUP;
		try
		{
			Realm realm = Realm.get( curRealm );
			// If deleteGroup returns false, the failure is reported through SVR_34 and logged as a
			// failed management event. Stored group data is removed only after the realm accepts
			// the deletion.
			if( !realm.deleteGroup( curGroup ) )
			{
				msg = JSvrResource.getMessage( "SVR_34", (Object)curGroup );
				logManageFailEvent( "delete group " + curRealm + ":" + curGroup );
			}
			else
			{
				// Deletes the group's saved data for this realm, logs success and shows the
				// updated list.
				UserDataToolkit.deleteGroupData( curRealm, curGroup );
				logManageSuccessEvent( "delete group " + curRealm + ":" + curGroup );
				listGroups();
			}
		}
		catch( InUseException iue )
		{
			// the name follows the first ": " in the exception text
			String realmName = iue.toString();
			// Keeps the text after the first ": " of the exception's string form. Example: a
			// string ending in ": staff" yields staff. With no ": ", indexOf gives -1, so the
			// substring starts at index 1 and drops only the first character.
			realmName = realmName.substring( realmName.indexOf(": ") + 2 );
			msg = JSvrResource.getMessage( "SVR_35", (Object)realmName );
			logManageFailEvent( "delete group " + curRealm + ":" + curGroup );
		}
		catch( NoSuchRealmException nsre )
		{
			msg = "Realm " + curRealm + " does not exist!";
			fdBack = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(nsre);
		}
		catch( BadRealmException bre )
		{
			msg = "Realm " + curRealm + " is invalid!";
			fdBack = RealmProcessor.IDS_LIST_REALM;
			ServiceLogger.logError(bre);
		}
		catch( NoSuchGroupException nsge )
		{
			msg = "Group " + curGroup + " does not exist!";
			ServiceLogger.logError(nsge);
		}
				
		if( msg != null )
			printMessage( new String[]{"realm", curRealm},
				msg, fdBack );
	}


	/**
	 * Display the form to create new group.
	 */
	private void showNewGroupForm()
		throws IOException
	{
		// Only the realm is needed; the group name and description fields start empty.
		String curRealm = getPropertyIgnoreCase( "realm" );

		String response = "";

		response += " <input type=\"hidden\" name=\"" + "realm" + "\" value=\"" + escapeHtml( curRealm ) + "\">";
		response += " <table border=\"0\" width=\"100%\">";
		response += "  <tr>";
		response += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp;";
		response += " New Group</font></strong></td>";
		response += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ";
		response += "["+ escapeHtml( curRealm ) +"]</font></small></td>";
		response += "  </tr>";
		response += " </table>";
		response += " <hr>";
		response += " <table border=\"0\" width=\"100%\" height=\"94\">";
		response += "  <tr>";
		response += "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"14\"><u><small><font face=\"Arial\">Group Name:</font></small></u></td>";
		response += "   <td width=\"83%\" height=\"14\" valign=\"top\">";
		// maxlength limits the name to 32 and the description to 64 characters in the browser
		// form.
		response += "     <input type=\"text\" name=\"" + "group" + "\" size=\"20\" maxlength=\"32\"></td>";
		response += "  </tr>";
		response += "  <tr>";
		response += "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"30\"><u><small><font face=\"Arial\">";
		response += "Description</font></small></u>:</td>";
		response += "   <td width=\"83%\" valign=\"top\" height=\"30\">";
		response += "    <input type=\"text\" name=\"" + "description" + "\" size=\"20\" maxlength=\"64\">" + "</td>";
		response += "  </tr>";
		response += "  <tr>";
		response += "   <td width=\"17%\" valign=\"top\" align=\"right\" height=\"50\"></td>";
		response += "   <td width=\"83%\" valign=\"bottom\" height=\"50\">";
		// The OK button is named buttonNewGroup, so submitting runs createGroup; Cancel returns to
		// the list.
		response += "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_NEW_GROUP + "\">";
		response += "    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_GROUP + "\"></td>";
		response += "  </tr>";
		response += " </table>";

		writeResponse( response );
	}


	/**
	 * Display the members of the group.
	 */
	private void showMembers()
		throws IOException
	{
		String curRealm = ((ServletRequest)request).getParameter( "realm" );
		String curGroup = ((ServletRequest)request).getParameter( "group" );
		String msg = null;
		try
		{
			// The cast expects a SharedPasswordRealm; any other Realm subclass throws
			// ClassCastException.
			Realm realm = Realm.get( curRealm );
			SharedPasswordRealm sdRealm = (SharedPasswordRealm)realm;
			Group group = sdRealm.getGroup( curGroup );
			String response = "";

			// The script toggles the allList div. With no inline style, its visibility starts as
			// empty text, so init's call to show sets it to hidden. One click on the Add member
			// link shows the list and a second hides it. Where document.layers exists, init does
			// nothing and the list stays visible.
			response += "<script>";
			response += "NS4 = (document.layers) ? 1 : 0;";
			response += "function init(){";
			response += "    if (!NS4){";
			response += "        show();";
			response += "    }";
			response += "}";
			response += "function show() {";
			response += "    if (allList.style.visibility == \"hidden\")";
			response += "        allList.style.visibility = \"visible\";";
			response += "    else ";
			response += "        allList.style.visibility = \"hidden\";";
			response += "}";
			response += "</script>";

			response += "<html>";
			response += "<head>";
			response += "<title>Edit Group Members</title>";
			response += "</head>";
			response += "<body onLoad=\"init()\">";

			// show header:realm-group above the members
			response += "<table width=100% border=0>";
			response += "  <tbody>";
			response += "    <tr>";
			response += "      <td width=32%><strong><font face=Arial>Edit Group Members</font></strong></td>";

			response += "      <td width=68%>";
			response += "        <p align=right><font face=Arial><small>Selected Realm:["+escapeHtml( curRealm ) +"] &nbsp;Group:[" + 
					escapeHtml( curGroup ) + "]</small></font></p>";
			response += "      </td>";
			response += "    </tr>";
			response += "  </tbody>";
			response += "</table>";		
			response += "<hr>";

			// member list form
			response += "<p align=left><font face=Arial>Member list:</font></p>";
			// A form with no action attribute submits to the current page URL with GET. This is
			// how the checked boxes and the button name reach removeMembers or addMembers.
			response += "<form >";

			response += " <input type=\"hidden\" name=\"" + "realm" + "\" value=\"" + escapeHtml( curRealm ) + "\">";
			response += " <input type=\"hidden\" name=\"" + "group" + "\" value=\"" + escapeHtml( curGroup ) + "\">";

			response += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
			response += "  <tr>";
			response += "    <td width=6% bgcolor=#5095ba><font color=#FFFFFF face=Arial><b>&nbsp;</b></font></td>";
			response += "    <td width=60% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Name</b></font></td>";
			response += "    <td width=34% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Type</b></font></td>";
			response += "  </tr>";
			
			Enumeration mbers;
			mbers = group.members();
			while( mbers.hasMoreElements() )
			{
				Principal mber = (Principal)mbers.nextElement();
				// Principals that are neither User nor Group are labelled Unknow. The label also
				// becomes the type part of the checkbox name.
				String temp = "Unknow";
				String name = mber.getName();
				if( mber instanceof User )
				{
					temp = "User";
				}
				else if( mber instanceof Group )
				{
					temp = "Group";
				}
				// Outside everyone, each member gets a checkbox named delete_, the type, an
				// underscore and the encodeEsc form of the name, which removeMembers splits back
				// apart. Example: user bob gives delete_User_bob.
				if( !curGroup.equalsIgnoreCase( "everyone" ) )
				{
					response += "  <tr>";
					response += "    <td width=6% align=center>";
					response += "      <font face=Arial size=2><input type=checkbox name=" + "delete_" + 
							temp + "_" + BaseHttpUtil.encodeEsc( name ) + " value=ON></font></td>";
					response += "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml( name ) + "</font></td>";
					response += "    <td width=34%><font face=Arial size=2>&nbsp;" + temp + "</font></td>";
					response += "  </tr>";
				}
				else
				{
					//can't delete user from group everyone, so don't shown checkbox
					if( !temp.equalsIgnoreCase( "Group" ) )
					{
						// For everyone, user members are listed without a checkbox, and member
						// groups are left out.
						response += "  <tr>";
						response += "    <td width=6% align=center>";
						response += "      <font face=Arial size=2></font></td>";
						response += "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml( name ) + "</font></td>";
						response += "    <td width=34%><font face=Arial size=2>&nbsp;" + temp + "</font></td>";
						response += "  </tr>";
					}
					
				}
			}

			response += "  <tr>";
			response += "    <td width=100% colspan=3>";
			// everyone gets an OK button that returns to the group list instead of a Delete
			// button.
			if( !curGroup.equalsIgnoreCase( "everyone" ) )
				response += "      <p align=right><input type=submit value=Delete name=button" + IDS_DELETE_MEMBER + "></td>";
			else
				response += "      <p align=right><input type=submit value=OK name=button" + IDS_LIST_GROUP + "></td>";
			response += "  </tr>";

			response += "</table>";
			response += "</form>";

			// add member link
			if( !curGroup.equalsIgnoreCase( "everyone" ) )
				response += "<p align=left><a onclick=\"show()\"><font face=Arial size=2>&nbsp;<img border=0 src=" +
				getImage("create") + " width=18 height=13>Add member</font></a></p>";
			// The add list is written for every group, including everyone; only the link that
			// toggles it is left out there.
			response += "<div ID=allList>";

			// -- Show All Available users and subGroups --	
			response += "<form >";

			response += " <input type=\"hidden\" name=\"" + "realm" + "\" value=\"" + escapeHtml( curRealm ) + "\">";
			response += " <input type=\"hidden\" name=\"" + "group" + "\" value=\"" + escapeHtml( curGroup ) + "\">";

			response += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
			response += "  <tr>";
			response += "    <td width=6% bgcolor=#5095ba><font color=#FFFFFF face=Arial><b>&nbsp;</b></font></td>";
			response += "    <td width=60% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Name</b></font></td>";
			response += "    <td width=34% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Type</b></font></td>";
			response += "  </tr>";

			//show user for add group;

			Enumeration iter = realm.getUsers();
			// Offers every realm user that group.isMember reports as not yet a member, each with a
			// checkbox named add_User_ plus the encoded name.
			while( iter.hasMoreElements() )
			{
				User user = (User)iter.nextElement();
				if( !group.isMember( user ) )
				{
					response += "  <tr>";
					response += "    <td width=6% align=center>";
					response += "      <font face=Arial size=2><input type=checkbox name=" + "add_" + 
							"User" + "_" +BaseHttpUtil.encodeEsc( user.getName() ) + " value=ON></font></td>";
					response += "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml( user.getName() )+ "</font></td>";
					response += "    <td width=34%><font face=Arial size=2>&nbsp;User</font></td>";
					response += "  </tr>";
				}
			}

			//show group for add group;
			iter = realm.getGroups();
			while( iter.hasMoreElements() )
			{
				Group subGroup = (Group)iter.nextElement();
				//can't add member itsself into group and the member who have been in the group;
				if( (! subGroup.getName().equalsIgnoreCase( curGroup ) ) && 
					(! group.isMember( subGroup ) ) )
				{
					// Offers every other group that is not yet a member. The current group is
					// excluded by a name match that ignores case.
					response += "  <tr>";
					response += "    <td width=6% align=center>";
					response += "      <font face=Arial size=2><input type=checkbox name=" + "add_" + 
							"Group" + "_" + BaseHttpUtil.encodeEsc( subGroup.getName() ) + " value=ON></font></td>";
					response += "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml( subGroup.getName() )+ "</font></td>";
					response += "    <td width=34%><font face=Arial size=2>&nbsp;Group</font></td>";
					response += "  </tr>";
				}
				else
				{
					continue;
				}
			}	
			response += "  <tr>";
			response += "    <td width=100% colspan=3>";
			response += "      <p align=right><input type=submit value=Add name=button" + IDS_ADD_MEMBER + "></td>";
			response += "  </tr>";

			response += "</table>";
			response += "</form>";
			response += "</div>";

			response += "</body>";
			response += "</html>";

			writeResponse( response );

		}
		catch( NoSuchRealmException nsre )
		{
			msg = "Realm " + curRealm + " does not exist!";
			ServiceLogger.logError(nsre);
		}
		catch( BadRealmException bre )
		{
			msg = "Realm " + curRealm + " is invalid!";
			ServiceLogger.logError(bre);
		}
		catch( NoSuchGroupException nsge )
		{
			msg = "Group " + curGroup + " does not exist!";
			ServiceLogger.logError(nsge);
		}
		
		// Failures produce a message whose button repeats the current action with the realm and
		// group.
		if( msg != null )
			printMessage( new String[]{"realm", curRealm, "group", curGroup},
					msg, action );
	}


	/**
	 * Constructor of the class.
	 */
	public GroupProcessor()
	{
		// Registers in the inherited actions list the ten action names that processEvent
		// dispatches on.
		actions.addElement( IDS_LIST_GROUP );
		actions.addElement( IDS_NEW_GROUP );
		actions.addElement( IDS_EDIT_GROUP );
		actions.addElement( IDS_REQUEST_NEW_GROUP );
		actions.addElement( IDS_REQUEST_EDIT_GROUP );
		actions.addElement( IDS_REMOVE_GROUP );
		actions.addElement( IDS_REQUEST_REMOVE_GROUP );
		actions.addElement( IDS_LIST_MEMBER );
		actions.addElement( IDS_ADD_MEMBER );
		actions.addElement( IDS_DELETE_MEMBER );
	}


	/**
	 * Remove selected members from group.
	 */
	private void removeMembers()
		throws IOException
	{
		// Scans every parameter name. Only names starting with delete_ are checkboxes from the
		// member list in showMembers.
		Enumeration iter = ((ServletRequest)request).getParameterNames();
		
		// parse the realm and group from current request
		String curRealm = getPropertyIgnoreCase( "realm" );
		String curGroup = getPropertyIgnoreCase( "group" );
		String msg = null;

		while( iter.hasMoreElements() )
		{
			String  parameter, member, memberName, memberType;

			parameter = (String)iter.nextElement();
			// Decoded because showMembers encodes the member name with encodeEsc in the checkbox
			// name.
			parameter = BaseHttpUtil.decodeEsc( parameter );

			if( !parameter.startsWith( "delete_" ) )
			{
				continue;
			}
			// eliminate the delete prefix
			member = parameter.substring( "delete_".length() );
			//parse the type of member parameter is user or group;

			memberType = member.substring(0 , member.indexOf("_"));
			// Splits at the first underscore, as in addMembers. Example: delete_User_bob gives
			// type User and name bob.
			memberName = member.substring( member.indexOf("_") + 1);
			
			// The user admin cannot be removed from administrators. Both names must match exactly,
			// including case, for this rule to apply.
			if( memberName.equals( "admin" ) && curGroup.equals( "administrators" ) )
			{
				msg = "User " + memberName + " can't be deleted from group " + curGroup + ".";
			}
			else
			{
				try
				{
					// The cast expects a SharedPasswordRealm; any other Realm subclass throws
					// ClassCastException.
					SharedPasswordRealm realm = (SharedPasswordRealm)Realm.get( curRealm );

					Group group = realm.getGroup( curGroup );
					boolean isGroup = false;
					// A type starting with Group is looked up as a group; User, Unknow or anything
					// else is looked up as a user.
					if( memberType.startsWith( "Group" ) )
					{
						isGroup = true;
					}

					Principal p_member = null;
					if( isGroup )
					{
						p_member = realm.getGroup ( memberName );
					}
					else
					{
						p_member = realm.getUser( memberName );
					}

					// A principal that is not a member skips to the next parameter, which also
					// skips the message check at the end of the loop.
					if( !group.isMember( p_member ) )
						continue;

					// The return value of removeMember is not checked. The group and the removed
					// principal are both saved, and the removal is logged.
					group.removeMember( p_member );
					UserDataToolkit.saveGroupProperties((GroupImpl)group);
					if( p_member instanceof GroupImpl )
					{
						UserDataToolkit.saveGroupProperties((GroupImpl)p_member);
					}
					else
					{
						UserDataToolkit.saveUserProperties((UserImpl)p_member);						
					}
					logManageSuccessEvent( "delete member " + member + " from group " +
									curRealm + ":" + curGroup );
				}
				catch( NoSuchGroupException nsge )
				{
					msg = "Group " + memberName + " does not exist!";
					ServiceLogger.logError(nsge);
					
				}
				catch( NoSuchUserException nsue )
				{
					msg = "User " + memberName + " does not exist!";
					ServiceLogger.logError(nsue);
					
				}
				catch( NoSuchRealmException nsre )
				{
					msg = "Realm " + curRealm + " does not exist!";
					ServiceLogger.logError(nsre);
				}
				catch( BadRealmException bre )
				{
					msg = "Realm " + curRealm + " is invalid!";
					ServiceLogger.logError(bre);
				}
				catch( IOException ioe )
				{
					msg = "Save group properties failed!";
					ServiceLogger.logError(ioe);
				}
				
			}

			// Messages are printed inside the loop, and showMembers still renders the member page
			// after the loop ends.
			if( msg != null )
			{
				printMessage( new String[]{"realm", curRealm, "group", curGroup},
						msg, action );
			}
		}
		showMembers();
	}


	/**
	 * Create a new group.
	 */
	private void createGroup()
		throws IOException
	{
		String curRealm = getPropertyIgnoreCase( "realm" );
		String curGroup = getPropertyIgnoreCase( "group" );
		String curDescription = getPropertyIgnoreCase( "description" );
		String msg = null;
		String fdBack = IDS_LIST_GROUP;
		// Characters refused anywhere in a group name, including space, dot, tab and newline.
		String invalidChars = "!#$%^&*()<>[]=\\/|\"?. {}:;\t\n";
		
		if( curGroup.trim().equals("") )
		{
			msg = "Group name cannot be blank!";
		}
		else if( MiscTools.containChar( curGroup, invalidChars ) )
		{
			// Passes the list of refused characters, wrapped in quotes, to resource message
			// SVR_39.
			msg = JSvrResource.getMessage( "SVR_39", (Object)"\"!#$%^&*()<>[]=\\/|\"?. {}:;\"" );
		}
		else
		{
			try
			{
				Realm realm = Realm.get( curRealm );
				// The existence check runs before the realm lock is taken; the user-name check and
				// makeGroup run under the lock.
				if( !realm.isGroupExist(curGroup) )
				{
					synchronized( realm )
					{
						SharedPasswordRealm sdRealm = (SharedPasswordRealm)realm;
						if( sdRealm.isUserExist( curGroup ) )
						{
							msg = "Group name is same to a user name";
						}
						else
						{
							// After makeGroup, the group is fetched again so its description can
							// be set and saved. The change is then logged and the list shown.
							realm.makeGroup( curGroup );
							GroupImpl group;
							group = (GroupImpl)realm.getGroup( curGroup );
							group.setDescription( curDescription );
							UserDataToolkit.saveGroupProperties(group);
							logManageSuccessEvent( "create group " + curRealm + ":" + curGroup );
							listGroups();
						}
					}

				}
				else
				{
					// A duplicate name gets a message whose button returns to the group list.
					msg = "Group: " + curGroup + " already exists.";
				}
			}
			
			catch( NoSuchRealmException nsre )
			{
				msg = "Realm " + curRealm + " does not exist!";
				fdBack = RealmProcessor.IDS_LIST_REALM;
				ServiceLogger.logError(nsre);
			}
			catch( BadRealmException bre )
			{
				msg = "Realm " + curRealm + " is invalid!";
				fdBack = RealmProcessor.IDS_LIST_REALM;
				ServiceLogger.logError(bre);
			}
			catch( NoSuchGroupException nsge )
			{
				msg = "Group " + curGroup + " does not exist!";
				ServiceLogger.logError(nsge);
			}
			catch( InUseException iue )
			{
				// An InUseException from the realm calls is reported as the name being in use,
				// without logging.
				msg = "Group " + curGroup + " is in use!";
			}
			catch( IOException ioe )
			{
				msg = "Save group properties failed!";
				ServiceLogger.logError(ioe);
			}
		}

		// The message carries the realm, so its button returns to the group list, or to the realm
		// list after a realm failure.
		if( msg != null )
			printMessage( new String[]{"realm", curRealm},
							msg, fdBack );
	}
}
