/*
 * Serves the resource administration pages for one realm's report resource tree. Each request
 * action selects one handler, which reads form fields and looks up the realm's RptResourceManager.
 * The handler then finds the node named by a formatted path such as "(R)/(R)a", changes the tree
 * where asked, and writes back an HTML fragment. Editing handlers share one sequence: check realm
 * and node, apply the changes, call save, then rebuild a page with buildNodeList, buildEditorPage,
 * buildAddReachablesPage or a virtual-node page builder. Each generated page carries realm, user,
 * list type and node or parent path as form fields, so the next action can find the same node
 * again. Most handlers catch their failures and reply with the text produced by errorMessage.
 */
package jet.server.rc;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.util.APIConst;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.log.ServiceLogger;
import jet.server.resource.JRptUtil;
import jet.server.resource.NodeInfo;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.userman.UserDataToolkit;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

/**
 * Action ids are registered in the constructor and matched, ignoring case, in processEvent. The
 * generated pages name their submit buttons "button" followed by one of these ids.
 */
public class ResourceProcessor extends ActionProcessor
{
	/**
	 * Each id is used in up to three places: the actions list, the dispatch chain, and for most of
	 * them a button name on a generated page. Renaming one means changing all of its uses
	 * together.
	 */
	public static String IDS_LIST_ROOT_RESOURCE = "ListRootResource";
	public static String IDS_LIST_RESOURCE = "ListResource";
	public static String IDS_LIST_REFRESH = "RefreshResourcList";
	public static String IDS_SHOW_EDITOR = "EditResourceNode";
	public static String IDS_CONFIRM_EDIT_RSCNODE = "ConfirmEditingResourceNode";
	public static String IDS_ADD_NEW_RSCNODE = "AddNewResourceNode";
	public static String IDS_REMOVE_RSCNODE = "RemoveResourceNode";
	public static String IDS_ADD_REACHABLES = "AddReachables";
	public static String IDS_CANCEL_EDIT = "CancelEdit";
	public static String IDS_CONFIRMOF_ADD_REACHABLE = "ConfirmOnAddReachablePage";
	public static String IDS_CANCEL_FROM_ADD_REACHABLE = "CancelFromAddReachable";
	public static String IDS_ADD_REACHABLE_FILTER = "AddReachableFilter";
	public static String IDS_CONFIRM_EDIT_KVRNODE = "ConfirmEditingKnownVrNode";
	public static String IDS_DECLARE = "Declare";

	//for listing sub-resources type
	private static String LIST_CATRPT	= "catrpt";
	/**
	 * Values of the listtype radio group. buildNodeList maps catrpt to list type 0, working to 1,
	 * and any other value, including all, to 2 before asking the tree manager for sub-node names.
	 */
	private static String LIST_WORKING = "working";
	private static String LIST_ALL		= "all";

	//reachable options of sub-resources
	private static String REACHABLE_ALL	= "ALL";
	/**
	 * Value of the reachable radio on the editor page. confirmEditResourceNode stores 0 for
	 * REACHABLE_ALL and 2 for anything else, this value included. buildEditorPage checks this
	 * radio only when the stored value is 2.
	 */
	private static String ALL_NOT_REACHABLE = "allNOT";



	/**
	*	process event.
	*/
	public void processEvent
	( String strAction,
	  Properties defaultprop,
	  HttpServletRequest req,
	  HttpServletResponse resp
	)throws IOException
	{
		// The superclass is given the request before any handler below runs. The handlers then
		// read their form values through getPropertyIgnoreCase.
		super.processEvent(strAction,defaultprop,req,resp);

		// Matching ignores case, so "listresource" also selects listResource. An action matching
		// none of these ids falls through and this class writes nothing for it.
		if( strAction.equalsIgnoreCase(IDS_LIST_ROOT_RESOURCE) )
		{
			listRootResource();
		}
		else if( strAction.equalsIgnoreCase(IDS_LIST_RESOURCE) )
		{
			listResource();
		}
		else if( strAction.equalsIgnoreCase(IDS_LIST_REFRESH) )
		{
			// The Refresh List button maps to declareNode, which only rebuilds the list for the
			// current parent path; it declares nothing.
			declareNode();
		}
		else if( strAction.equalsIgnoreCase(IDS_SHOW_EDITOR) )
		{
			showEditResource();
		}
		else if( strAction.equalsIgnoreCase(IDS_CONFIRM_EDIT_RSCNODE) )
		{
			confirmEditResourceNode();
		}
		else if( strAction.equalsIgnoreCase(IDS_ADD_NEW_RSCNODE) )
		{
			addNewResourceNode();
		}
		else if( strAction.equalsIgnoreCase(IDS_REMOVE_RSCNODE) )
		{
			removeResourceNode();
		}
		else if( strAction.equalsIgnoreCase(IDS_ADD_REACHABLES) )
		{
			addReachableNodes();
		}
		else if( strAction.equalsIgnoreCase(IDS_CANCEL_EDIT) )
		{
			escapeEditResourceNode();
		}
		else if( strAction.equalsIgnoreCase(IDS_ADD_REACHABLE_FILTER) )
		{
			filterAddReachables();
		}
		else if( strAction.equalsIgnoreCase(IDS_CONFIRMOF_ADD_REACHABLE) )
		{
			confirmAddReachables();
		}
		else if( strAction.equalsIgnoreCase(IDS_CANCEL_FROM_ADD_REACHABLE) )
		{
			processCancelAddReachables();
		}
		else if( strAction.equalsIgnoreCase(IDS_CONFIRM_EDIT_KVRNODE) )
		{
			confirmEditVirtualNode();
		}
		else if( strAction.equalsIgnoreCase(IDS_DECLARE) )
		{
			declareVirtualNode();
		}
	}


	/**
	*	Constructor
	*/
	public ResourceProcessor
	(
	)
	{
		super();

		// Registration follows the order of the constant declarations, and processEvent tests the
		// same fourteen ids.
		actions.addElement(IDS_LIST_ROOT_RESOURCE);
		actions.addElement(IDS_LIST_RESOURCE);
		actions.addElement(IDS_LIST_REFRESH);
		actions.addElement(IDS_SHOW_EDITOR);
		actions.addElement(IDS_CONFIRM_EDIT_RSCNODE);
		actions.addElement(IDS_ADD_NEW_RSCNODE);
		actions.addElement(IDS_REMOVE_RSCNODE);
		actions.addElement(IDS_ADD_REACHABLES);
		actions.addElement(IDS_CANCEL_EDIT);
		actions.addElement(IDS_CONFIRMOF_ADD_REACHABLE);
		actions.addElement(IDS_CANCEL_FROM_ADD_REACHABLE);
		actions.addElement(IDS_ADD_REACHABLE_FILTER);
		actions.addElement(IDS_CONFIRM_EDIT_KVRNODE);
		actions.addElement(IDS_DECLARE);
	}

	/**
	*	User clicked OK button on the resource editor page.
	*/
	private void confirmEditResourceNode()
	throws IOException
	{
		// Handles OK on the resource editor. Checks run in a fixed order before anything changes:
		// realm, node of type R, non-empty name, name conflict, real path, and for catalog paths
		// the alias check. A failed check is thrown as an exception and reported through
		// errorMessage. Reachability, real path, name, description and the shared-disk flag are
		// then each compared with the stored value and applied when they differ. One save covers
		// them all, and on success the reply is the list of the node's parent.
		String strWriteBack = null;
		JDebug.INFO("");
		JDebug.INFO("*** Process Confriming of Resource Editor...");

		// These fields come from the form written by buildEditorPage. node holds the formatted
		// path, such as "(R)/(R)a", and not a plain full name.
		String strRealmName	= getPropertyIgnoreCase("realm");
		String strNodeName = getPropertyIgnoreCase("node");
		String strListType = getPropertyIgnoreCase("listtype");
		String strRscName	= getPropertyIgnoreCase("rscname");
		String strRealPath = getPropertyIgnoreCase("realpath");
		String strDescription = getPropertyIgnoreCase("rscdescription");
		String strReachable = getPropertyIgnoreCase("reachable");
		String strUser = getPropertyIgnoreCase("user");
		// mapsharedisk is a checkbox, so a browser sends it only when it is ticked. Only whether
		// the value is null matters below.
		String strMapSharedDisk = getPropertyIgnoreCase("mapsharedisk");

		JDebug.INFO(" realmName......"+strRealmName);
		JDebug.INFO(" nodename......."+strNodeName);
		JDebug.INFO(" listtype......."+strListType);
		JDebug.INFO(" mapping name..."+strRscName);
		JDebug.INFO(" real path......"+strRealPath);
		JDebug.INFO(" description...."+strDescription);
		JDebug.INFO(" reachable......"+strReachable);

		try
		{
			// A null manager means the realm name is unknown. The same check opens every handler
			// here that touches the tree.
			RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
			if( rm == null )
			{	//realm does not exist
				throw new NoSuchRealmException(strRealmName);
			}


			// getNodeInfo resolves the formatted path. nodetype "R" marks a declared resource
			// node; any other kind of node is rejected because this editor works only on resource
			// nodes.
			NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
			if( ni == null || !ni.nodetype.equals("R") )
			{
				throw new UnknownResource(strNodeName);
			}

			RptResourceNode rscNode = ni.rscNode;

			// Only the name is required here; an empty real path is accepted further down.
			if( strRscName==null || strRscName.trim().length()==0 )
			{
				throw new Exception("Edit Failed! The name cannot be empty.");
			}

			//check name conflict
			String strAlertMsg = JRptUtil.checkNewName(rscNode,strRscName);
			// checkNewName gives null when the name may be used and a message otherwise. The
			// message becomes the exception text shown to the user; checkNewRealPath below is used
			// the same way.
			if( strAlertMsg != null )
			{
				throw new Exception(strAlertMsg);
			}

			//check real path
			strAlertMsg = JRptUtil.checkNewRealPath(rm,rscNode,strRealPath,rm.getMIMETypeTable());
			if( strAlertMsg != null )
			{
				throw new Exception(strAlertMsg);
			}

//----------------------------------------------------------------------------------
//whether any changes were made. if true, save it
			boolean bChanged = false;

//----------------------------------------------------------------------------------
//1) check Reachable of new rsc node (int)
			int iOldReachable = rscNode.getDefReachableOfSubnodes();
			// Only the exact value REACHABLE_ALL gives 0. Any other value, including
			// ALL_NOT_REACHABLE, is stored as 2.
			int iNewReachable = 0;
			if( strReachable.equals(REACHABLE_ALL) )
				iNewReachable = 0;
			else //not_all_reachable
				iNewReachable = 2;



//----------------------------------------------------------------------------------
//2) check real path ( real path = '' is legal )
			boolean bPathChanged = false;
			// This block runs only when the path text differs from the stored one; a change to
			// reachability alone is handled after it. Each branch applies reachability before the
			// path and sets bPathChanged, so the later reachability check does not apply it a
			// second time.
			if( !GuiUtil.areEqual(rscNode.getRealPath(),strRealPath) )
			{	//real path changed
				File f = new File(strRealPath);
				// A non-empty path is either a catalog file or any other path. An empty path takes
				// the last branch and clears the mapping.
				if( strRealPath != null && strRealPath.length() > 0 )
				{	//not empty
					MIMETypeTable mttbl = rm.getMIMETypeTable();
					// The catalog test uses the MIME type of the path. For a catalog, the node's
					// sub-nodes are then rebuilt by arrangeCatSubNodes.
					if( mttbl.mimeCheck("application/x-jrcatalog",strRealPath) )
					{	//'catalog' file
						if( f.exists() )
						{	//exists
							// The report names read from the catalog. The same list goes to the
							// alias check and then to arrangeCatSubNodes.
							Vector vrvName = JRptUtil.getValidRptNodesName(rscNode,strRealPath,mttbl);

							// The alias manager checks the node's full name against the new report
							// names, and a null result means no conflict. Otherwise element 0
							// selects the message: "0" gives the alias-against-alias text and any
							// other value the alias-against-report text. Elements 1 to 4 fill in
							// the message parameters.
							String sStatus[] = rm.getAliasManager().checkAlias(rscNode.getFullName(), vrvName, null, true);
							
							if( sStatus != null )
							{	//alias conflict!
								if( sStatus[0].equals("0") )
								{	//conflict between alias
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR19", new String[]{strRealPath,sStatus[4], sStatus[1]}));
								}
								else
								{	//conflict between alias and report
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR18", new String[]{strRealPath,sStatus[4],sStatus[1], sStatus[3], sStatus[2]}));
								}
							}

							//new real path is legel
//--------------------------------------------------------------
//the following three step must be executed at the same time !!!				
							//step 1
							if ( iOldReachable != iNewReachable )
								rscNode.setDefReachableOfSubnodes(iNewReachable);

							//step 2
							setRealPath(rscNode,strRealPath);

							//step 3
							JRptUtil.arrangeCatSubNodes(rscNode,vrvName,null);
//--------------------------------------------------------------
							bPathChanged = true;
						}
						else
						{	//catalog path does not exist
							// A catalog path that does not exist yet is still accepted. The alias
							// check and arrangeCatSubNodes then get null instead of report names.
							String sStatus[] = rm.getAliasManager().checkAlias(rscNode.getFullName(), null, null, true);

							if( sStatus != null )
							{	//alias conflict!
								if( sStatus[0].equals("0") )
								{	//conflict between alias
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR19", new String[]{strRealPath,sStatus[4], sStatus[1]}));
								}
								else
								{	//conflict between alias and report
									throw new Exception(JSvrResource.getMessage("RSCEDITOR_ERROR18", new String[]{strRealPath,sStatus[4],sStatus[1], sStatus[3], sStatus[2]}));
								}
							}
//--------------------------------------------------------------
//the following three step must be executed at the same time !!!				
							//step 1
							if ( iOldReachable != iNewReachable )
								rscNode.setDefReachableOfSubnodes(iNewReachable);

							//step 2
							setRealPath(rscNode,strRealPath);

							//step 3
							JRptUtil.arrangeCatSubNodes(rscNode,null,null);
//--------------------------------------------------------------
							bPathChanged = true;
						}
					}
					else
					{	//normal file mapped to a resource node
						//new real path is legel
//--------------------------------------------------------------
//the following two step must be executed at the same time !!!				
						//step 1
						if ( iOldReachable != iNewReachable )
							rscNode.setDefReachableOfSubnodes(iNewReachable);

						//step 2
						setRealPath(rscNode,strRealPath);
//--------------------------------------------------------------
						bPathChanged = true;
					}
				}
				else
				{	//empty, allowed!
//--------------------------------------------------------------
//the following two step must be executed at the same time !!!				
					//step 1
					if ( iOldReachable != iNewReachable )
						rscNode.setDefReachableOfSubnodes(iNewReachable);

					//step 2
					setRealPath(rscNode,strRealPath);
//--------------------------------------------------------------
					bPathChanged = true;
				}
			}


			// If the path changed, reachability was already applied inside the path branches. Here
			// it is applied on its own when the path stayed the same, so a differing value is
			// stored exactly once on either route.
			if( bPathChanged )
				bChanged = true;
			else
			{
				if ( iOldReachable != iNewReachable )
				{	//reachable only
					rscNode.setDefReachableOfSubnodes(iNewReachable);
					bChanged = true;
				}
			}

//----------------------------------------------------------------------------------
//3) check name changed
			String strOldName = rscNode.getName();
			// Step 3 renames the node only when the form's name differs from the node's current
			// name.
			if( !GuiUtil.areEqual(strOldName,strRscName) )
			{	//changed
				JDebug.INFO(" Setting new mapping name...");
				// serverNode looks the node up by its current full name, so it must run before
				// setText renames the node. A null result skips the server-side rename; this
				// happens for the root, when there is no server tree, or when no copy is found.
				Node node = serverNode(strRealmName, rscNode);
				if( node != null )
				{	//the report server's node of the resource takes the new name
					Hashtable props = new Hashtable();
					props.put(APIConst.TAG_NODE_NAME, strRscName);
					// The report server's copy is renamed through its node-name property using the
					// admin identity, so that both trees carry the new name.
					serverTree(strRealmName).setNodeProperties(node, props, null, jet.server.jrc.security.UserDataToolkit.admin);
				}
				rscNode.setText(strRscName);
				bChanged = true;
			}



//----------------------------------------------------------------------------------
//4) check description changed
			String strOldDscp = rscNode.getDescription();
			if( !GuiUtil.areEqual(strOldDscp,strDescription) )
			{	//changed
				JDebug.INFO(" Setting new description...");
				rscNode.setDescription(strDescription);
				bChanged = true;
			}


//----------------------------------------------------------------------------------
//5) check map shared disk
			boolean bMapSharedDisk = false;
			if( strMapSharedDisk != null )
				bMapSharedDisk = true;
			else
				bMapSharedDisk = false;
				
			// The flag is true exactly when the checkbox field was present. It is written only
			// when it differs from the node's current setting.
			if( rscNode.isMapSharedDisk() != bMapSharedDisk )
			{	//changed
				JDebug.INFO(" Setting new map shared disk...");
				rscNode.setMapSharedDisk(bMapSharedDisk);
				bChanged = true;
			}


			// A single save covers all the changes above. When nothing changed, the list is
			// rebuilt without writing.
			if( bChanged )
			{	//now save
				save(rm,strUser);
			}
			
			//get parent node
			RptResourceNode parentNode = (RptResourceNode)rscNode.getParent();
			// After editing, the parent's list is shown. The root has no parent, so null is passed
			// and buildNodeList shows the root-only list. The parent's full name is not formatted,
			// which is why bFormated is false.
			JDebug.INFO(" Parent node..."+ (parentNode==null?"null":parentNode.getText()) );

//---------------------------------------------------------------------------------------------
			strWriteBack = buildNodeList(strRealmName,strUser, parentNode==null?null:parentNode.getFullName(),false,strListType);
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}
		catch(IOException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( ResourceInfoException rie)
		{
			strWriteBack = errorMessage(rie);
		}
		catch( Exception e)
		{
			// The plain Exceptions thrown above for empty names, conflicts and alias clashes end
			// up here. errorMessage shows their message text and also logs them.
			strWriteBack = errorMessage(e);
		}

		// writeResponse runs on every path through the method, with either a page or an error
		// text.
		writeResponse(strWriteBack);
	}


	/**
	*	add new resource node to a parent node
	*/
	private void addNewResourceNode()
	throws IOException
	{
		// Creates a child resource node under the named node with a generated name and saves. It
		// then opens the editor on the new child so the user can rename it and set its path.
		JDebug.INFO("");
		JDebug.INFO("*** Process adding new Resource Node...");

		String strRealmName	= getPropertyIgnoreCase("realm");
		String strNodeName = getPropertyIgnoreCase("node");
		String strListType = getPropertyIgnoreCase("listtype");
		String strUser = getPropertyIgnoreCase("user");
		String strWriteBack = null;

		try
		{
			RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
			if( rm == null )
			{	//realm does not exist
				throw new NoSuchRealmException(strRealmName);
			}

			NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
			if( ni == null || !ni.nodetype.equals("R") )
			{
				throw new UnknownResource(strNodeName);
			}

			RptResourceNode rscNode = ni.rscNode;
			//throw exception if node cannot have new sub-node
			JRptUtil.canCreateNew(rscNode);


			if( strWriteBack == null )
			{
//---------------------------------------------------------------------------------------------
				int k = 0;
				String strTitle = "resource";
				// Tries the names resource0, resource1 and so on against the node's existing
				// children. If resource0 and resource1 are taken, k stops at 2 and the child is
				// named resource2.
				while(true)
				{	//find an unique node name
					String strCheckName = strTitle + k;
					if ( rscNode.getRscByName(strCheckName) == null )
						break;

					k ++;
				}

				String strNewNodeName = strTitle + k;

				RptResourceNode rsn = new RptResourceNode(strNewNodeName, null, true);
				rscNode.insert(rsn,-1);

				logManageSuccessEvent(	JSvrResource.getMessage("RscEd_Log_New_Succ",(Object)rsn.getFullName()), 2 );

				// The editor needs the child's formatted path, built from the parent's. Parent
				// "(R)/" gives "(R)/(R)resource0", and parent "(R)/(R)a" gives
				// "(R)/(R)a/(R)resource0". A slash is added only when the parent path lacks one at
				// the end.
				save(rm,strUser);

				//now bring out the Edit page
				strWriteBack = buildEditorPage(strRealmName, strUser, 
					strNodeName + (strNodeName.endsWith("/")?"":"/") + "(R)" + strNewNodeName, rsn, strListType);
			}
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( ResourceInfoException rie)
		{
			strWriteBack = errorMessage(rie);
		}
		catch( Exception e)
		{
			strWriteBack = errorMessage(e);
		}

		writeResponse(strWriteBack);
	}

	/**
	* remove a resource node.
	*/
	private void removeResourceNode()
	throws IOException
	{
		// Deletes a resource node together with its copy in the report server tree, saves, and
		// returns to the parent's list.
		JDebug.INFO("");
		JDebug.INFO("*** Process removing Resource Node...");

		String strRealmName	= getPropertyIgnoreCase("realm");
		String strNodeName = getPropertyIgnoreCase("node");
		String strListType = getPropertyIgnoreCase("listtype");
		String strUser = getPropertyIgnoreCase("user");
		String strWriteBack = null;

		try
		{
			RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
			if( rm == null )
			{	//realm does not exist
				throw new NoSuchRealmException(strRealmName);
			}

			NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
			if( ni == null || !ni.nodetype.equals("R") )
			{
				throw new UnknownResource(strNodeName);
			}

			RptResourceNode rscNode = ni.rscNode;

			RptResourceNode parentNode = (RptResourceNode)rscNode.getParent();

			// A node with no parent is the root. It is refused with a plain message, and nothing
			// is deleted or saved.
			if( parentNode == null )
			{	//root node can never be removed
				strWriteBack = "Cannot remove this Resource Node '" + strNodeName +"'";
			}
			else
			{	//ready to remove
				// serverNode must run before deleted(), because it reads the node's parent and
				// full name. The server copy is removed from its own parent folder using the admin
				// identity.
				Node node = serverNode(strRealmName, rscNode);
				if( node != null )
				{	//and the report server's node of the resource with it
					serverTree(strRealmName).removeChild((Folder)node.getParent(), node, jet.server.jrc.security.UserDataToolkit.admin);
				}
				rscNode.deleted();
				logManageSuccessEvent(	JSvrResource.getMessage("RscEd_Log_Remove_Succ",(Object)strNodeName), 2 );
				
				// cancelEditToList works from the path string alone, so it can still find the
				// parent's list after the node is gone.
				save(rm,strUser);
//---------------------------------------------------------------------------------------------
				//cancel editing and go back to resource list page!
				strWriteBack = cancelEditToList(strRealmName, strUser, strListType, strNodeName);
			}
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( ResourceInfoException rie)
		{
			strWriteBack = errorMessage(rie);
		}
		catch( Exception e)
		{
			strWriteBack = errorMessage(e);
		}

		writeResponse(strWriteBack);
	}


	/**
	*	Generate editor page for a given Virtual Resource Node
	*/
	private String buildVirtualNodeEditor
	(	String strRealmName,
		String strUser,
		String strNodeName,
		String strListType
	)
	{
		// Builds the page for a virtual node whose reachability is unknown. It offers only
		// declaring the node as a resource node, with the subreachable choice preset to reachable.
		// Declare goes to declareVirtualNode and Close to escapeEditResourceNode; both read the
		// hidden node field.
		JDebug.INFO("");
		JDebug.INFO("Generate to edit virtual node whose reachable is unknown...");

		StringBuffer sResult = new StringBuffer();

		// Every value placed into an attribute or heading goes through RcToolkit.escape, as on the
		// other pages.
		sResult.append(" <input type=\"hidden\" name=\"realm\" value=\""+RcToolkit.escape(strRealmName)+"\"><input type=\"hidden\" name=\"user\"");
		sResult.append("  value=\""+RcToolkit.escape(strUser)+"\"><input type=\"hidden\" name=\"node\" value=\""+RcToolkit.escape(strNodeName)+"\"><input type=\"hidden\"");
		sResult.append("  name=\"listtype\" value=\""+RcToolkit.escape(strListType)+"\">");

		sResult.append(" <table border=\"0\" width=\"100%\">");
		sResult.append("  <tr>");
		sResult.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit Resource</font></strong></td>");
		sResult.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+RcToolkit.escape(strRealmName)+"] </font></small></td>");
		sResult.append("  </tr>");
		sResult.append("  <tr>");
		sResult.append("   <td width=\"100%\" colspan=\"2\"><font face=\"Arial\"><small><p align=\"right\">Resource:");
		sResult.append("   ["+RcToolkit.escape(strNodeName)+"]</small></font></td>");
		sResult.append("  </tr>");
		sResult.append(" </table>");
		sResult.append(" <hr>");

		sResult.append(" <table border=\"0\" width=\"100%\" height=\"98\">");
		sResult.append("  <tr>");
		sResult.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"><small><u><font face=\"Arial\">Declaring");
		sResult.append("   Option:</font></u></small></td>");
		sResult.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"41\"><small><font face=\"Arial\">");
		sResult.append("    <input type=\"radio\" value=\"reachable\" checked name=\"subreachable\">Set all of its sub-resources to be reachable.<br>");
		sResult.append("    <input type=\"radio\" value=\"notreachable\" name=\"subreachable\">Set all of its sub-resources to be NOT reachable.</font></small></td>");
		sResult.append("  </tr>");

		sResult.append("  <tr>");
		sResult.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"></td>");
		sResult.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"41\"><font face=\"Arial\">");
		sResult.append("    <input type=\"submit\" value=\"Declare\" name=\"button"+IDS_DECLARE+"\">");
		sResult.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_EDIT+"\"></font></td>");
		sResult.append("  </tr>");
		sResult.append(" </table>");

		return sResult.toString();
	}

	/**
	*	user has click OK button on AddReachables page to confirm the files to be added to resource node.
	*/
	private void confirmAddReachables
	(
	)
	throws IOException
	{
		// Handles Set Reachable on the Add Reachables page. Each selected name is marked reachable
		// on the resource node, and save runs if any of them changed. The editor page for the node
		// is then shown again.
		JDebug.INFO("");
		JDebug.INFO("*** Processing confirming Add Reachables...");

		String strRealmName = getPropertyIgnoreCase("realm");
		String strUser = getPropertyIgnoreCase("user");
		String strListType = getPropertyIgnoreCase("listtype");
		String strNodeName = getPropertyIgnoreCase("node");
		String strDir = getPropertyIgnoreCase("dir");
		String strExt = getPropertyIgnoreCase("exts");
		String strReachables = getPropertyIgnoreCase("reachables");
		// dir, exts and filename come from the page's hidden and text fields but are only logged
		// here. The selection alone decides what changes.
		String strFilename = getPropertyIgnoreCase("filename").trim();

		JDebug.INFO(" realm name........"+strRealmName);
		JDebug.INFO(" user.............."+strUser);
		JDebug.INFO(" list type........."+strListType);
		JDebug.INFO(" node name........."+strNodeName);
		JDebug.INFO(" dir..............."+strDir);
		JDebug.INFO(" exts.............."+strExt);
		JDebug.INFO(" reachable files..."+strReachables);
		JDebug.INFO(" filter............"+strFilename);

		String strWriteBack = null;

		try
		{
			// With nothing selected the reachables field is absent. The message goes out through
			// printMessage with the cancel-from-add-reachables action as its button, and the
			// method returns before its own writeResponse.
			if( strReachables == null )
			{
				printMessage
				(new String[]{"realm",strRealmName,
								  "user",strUser,
								  "listtype",strListType,
								  "node",strNodeName
				 },
				 "No files are added to be reachable",
				 IDS_CANCEL_FROM_ADD_REACHABLE );

				return;
			}

			RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
			if( rm == null )
			{	//realm does not exist
				throw new NoSuchRealmException(strRealmName);
			}

			NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
			if( ni == null || !ni.nodetype.equals("R") )
			{
				throw new UnknownResource(strNodeName);
			}

			RptResourceNode rscNode = ni.rscNode;

			// The selection is treated as a comma-separated list, and each name is tried
			// separately.
			StringTokenizer st = new StringTokenizer(strReachables,",");

			StringBuffer sbAddedOnes = new StringBuffer();
			StringBuffer sbNotAddedOnes = new StringBuffer();

			int iCount = 0;

			while(st.hasMoreElements())
			{	//true - set reachable
				String str = (String)st.nextElement();

				// setVrtFileReachable returns false for a name that was already reachable. Those
				// names are collected for the warning; newly set names are counted and quoted for
				// the log.
				if( rscNode.setVrtFileReachable(str,true) )
				{	//set
					sbAddedOnes.append("'"+str+"'");
					iCount ++;
				}
				else
				{	//already set to be reachable!
					sbNotAddedOnes.append(str+"\n");
				}
			}

			// Saving comes before the warning check, so newly set names are kept even when some
			// others were already reachable.
			if( iCount > 0 )
				save(rm,strUser);

			// If any name was already reachable, the warning replaces the editor page and the
			// success log entry is not written.
			if( sbNotAddedOnes.length() > 0 )
			{
					printMessage
					(new String[]{"realm",strRealmName,
						  "user",strUser,
						  "listtype",strListType,
						  "node",strNodeName
					 },
					"The following files are set reachable already:\n" + sbNotAddedOnes
					,IDS_CANCEL_FROM_ADD_REACHABLE );

				 return;
			}

			if(iCount>0)
				logManageSuccessEvent(	JSvrResource.getMessage("RscEd_Log_AddReachable_Succ",(Object)sbAddedOnes.toString()), 2);

//---------------------------------------------------------------------------------------------
			//back to resource editor page !
			strWriteBack = refreshResourceList(strRealmName, strUser, strListType, strNodeName);
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}
		catch( ResourceInfoException rie)
		{
			strWriteBack = errorMessage(rie);
		}

		writeResponse(strWriteBack);
	}

	/**
	*	List directories that under the given dir and match the given wild-card
	*/
	private Vector listDirsByFilter
	(
		File file,
		String[] exts
	)
	{
		// Collects the names in the directory that match "*" plus each extension, working through
		// the extensions in order. A name matching several extensions is added once per match. The
		// result is null rather than an empty Vector when nothing matches, and also when File.list
		// returns null because the path cannot be listed as a directory.
		Vector vrStrsName = null;

		if( exts != null )
		{	//list directories filter by exts
			int iLen = exts.length;
			for( int k=0 ; k<iLen ; k++ )
			{
				String[] strs = file.list(new WildcardMatcher("*"+exts[k],true,4));
				int iCount = (strs == null)?0:strs.length;

				if( iCount > 0 )
				{
					if( vrStrsName == null )
						vrStrsName = new Vector(iCount);

					for( int s=0 ; s<iCount ; s++ )
						vrStrsName.addElement(strs[s]);
				}
			}

			return vrStrsName;
		}
		else
		{	//list all
			String[] strs = file.list(new WildcardMatcher("*",true,4));
			int iCount = (strs == null)?0:strs.length;

			if( iCount > 0 )
			{
				vrStrsName = new Vector(iCount);

				for( int s=0 ; s<iCount ; s++ )
					vrStrsName.addElement(strs[s]);

				return vrStrsName;
			}

			return vrStrsName;
		}
	}


	/**
	* list server root resource.
	*/
	private void listRootResource()
	throws IOException
	{
		String strWriteBack = null;
		// Uses the request's realm, falling back to RcToolkit.curRealmName when none is given. The
		// user comes from remoteUser rather than from a form field.
		String strRealmName = getPropertyIgnoreCase("realm");
		if (strRealmName==null) strRealmName = RcToolkit.curRealmName;
		String strUser = this.remoteUser;

		JDebug.INFO("");
		JDebug.INFO("*** Processing listing root resource...");
		JDebug.INFO(" realm name..."+strRealmName);
		JDebug.INFO(" user........."+strUser);

		//list the root resource
		try
		{
			// A null node gives the root-only list, shown in catrpt mode.
			strWriteBack = buildNodeList(strRealmName,strUser, null, false, LIST_CATRPT);
		}
		catch( NoSuchRealmException nsrex)
		{
			strWriteBack = errorMessage(nsrex);
		}
		catch( UnknownResource unrscex)
		{
			strWriteBack = errorMessage(unrscex);
		}
		catch( IOException ioex)
		{
			strWriteBack = errorMessage(ioex);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}
		catch( IllegalArgumentException iaex)
		{
			strWriteBack = errorMessage(iaex);
		}

		writeResponse(strWriteBack);
	}


	/**
	* list resource in editor/dialog page.
	*/
	private void listResource()
	throws IOException
	{
		// Handles List Sub-resources. With gototype gotoselnode, the target is built from the
		// selected option and the hidden parentpath, which are already formatted. Otherwise the
		// typed gotonode is a plain full name that buildNodeList formats.
		String strWriteBack = null;

		String strRealmName = getPropertyIgnoreCase("realm");
		String	strNodeName = getPropertyIgnoreCase("subnodes");
		String	strParentPath = getPropertyIgnoreCase("parentpath");
		String	strGoToType = getPropertyIgnoreCase("gototype");
		String	strListType = getPropertyIgnoreCase("listtype");
		String  strUser = getPropertyIgnoreCase("user");
		
		JDebug.INFO("");
		JDebug.INFO("*** Processing List Resource...");
		JDebug.INFO(" realm name..........."+strRealmName);
		JDebug.INFO(" formated node name...\""+strNodeName+"\"");
		JDebug.INFO(" parent node name....."+strParentPath);
		JDebug.INFO(" goto type............"+strGoToType);
		JDebug.INFO(" list type............"+strListType);

		String strTargetNode = null;
		String strType = null;
		boolean bFormated = false;

		if( strGoToType.equals("gotoselnode") )
		{
			// ".." moves up one level by cutting at the last slash. Parent "(R)/(R)a/(R)b" gives
			// "(R)/(R)a". Parent "(R)/(R)a" gives "(R)", which is corrected to the root path
			// "(R)/". Parent "(R)/" itself gives null and the root-only list.
			if( strNodeName.equals("..") )
			{	//go to parent node
				if( strParentPath.equals("(R)/") )
				{	//root
					strTargetNode = null;
					strType = null;
				}
				else
				{
					strTargetNode = strParentPath.substring(0,strParentPath.lastIndexOf("/"));
					if( strTargetNode.equals("(R)"))
						strTargetNode = "(R)/";
				}
			}
			else
			{
				strNodeName.indexOf(")");

				// parentpath "none" marks the root-only list, whose single option "(R)/" is
				// already a full path. Otherwise the option is appended to the parent: "(R)/" plus
				// "(R)a" gives "(R)/(R)a", and "(R)/(R)a" plus "(R)b" gives "(R)/(R)a/(R)b".
				if( strParentPath.equals("none") )
					strTargetNode = strNodeName;
				else
				{
					strTargetNode = strParentPath + (strParentPath.endsWith("/")?strNodeName:("/"+strNodeName));
				}
			}

			bFormated = true;
		}
		else
		{
			strTargetNode = getPropertyIgnoreCase("gotonode");
			// A blank typed name stops here with a prompt, and the tree is not consulted.
			if( strTargetNode.trim().length() == 0 )
			{
				strWriteBack = "Please input the full name of the node you want to got to.";
			}

			bFormated = false;
		}

		JDebug.INFO(" type..."+strType);
		JDebug.INFO(" full name where goes to..."+strTargetNode);

		//list child nodes of the node
		if( strWriteBack == null )
		{
			try
			{
				strWriteBack = buildNodeList(strRealmName, strUser, strTargetNode, bFormated, strListType);
			}
			catch( NoSuchRealmException nsrex)
			{
				strWriteBack = errorMessage(nsrex);
			}
			catch( UnknownResource unrscex)
			{
				strWriteBack = errorMessage(unrscex);
			}
			catch( IOException ioex)
			{
				strWriteBack = errorMessage(ioex);
			}
			catch(UnknownMIMEType umtex)
			{
				strWriteBack = errorMessage(umtex);
			}
			catch( IllegalArgumentException iaex)
			{
				strWriteBack = errorMessage(iaex);
			}
		}

		JDebug.INFO(" content returned..."+ (strWriteBack==null?"null":(""+strWriteBack.length())) );
		writeResponse(strWriteBack);
	}


	/**
	*	Refresh the node list of the parent path.
	*/
	private void declareNode()
	throws IOException
	{
		// Re-lists the current parent path, for example after the listtype radio was switched. A
		// parentpath of "none" means the root-only list and becomes null.
		String strRealmName = getPropertyIgnoreCase("realm");
		String strWriteBack = null;

		String	strParentPath = getPropertyIgnoreCase("parentpath");
		String	strListType = getPropertyIgnoreCase("listtype");
		String  strUser = getPropertyIgnoreCase("user");
		
		if( strParentPath.equals("none") )
			strParentPath = null;

		//list child nodes of the node
		if( strWriteBack == null )
		{
			try
			{
				strWriteBack = buildNodeList(strRealmName, strUser, strParentPath, true, strListType);
			}
			catch( NoSuchRealmException nsrex)
			{
				strWriteBack = errorMessage(nsrex);
			}
			catch( UnknownResource unrscex)
			{
				strWriteBack = errorMessage(unrscex);
			}
			catch( IOException ioex)
			{
				strWriteBack = errorMessage(ioex);
			}
			catch(UnknownMIMEType umtex)
			{
				strWriteBack = errorMessage(umtex);
			}
			catch( IllegalArgumentException iaex)
			{
				strWriteBack = errorMessage(iaex);
			}
		}

		writeResponse(strWriteBack);
	}


	/**
	*	Bring out the editor page for a given resource node.
	*/
	private String refreshResourceList
	(	String strRealmName,
		String strUser,
		String strListType,
		String strNodeName
	)
	throws NoSuchRealmException,
		   UnknownResource,
		   UnknownMIMEType

	{
		// Despite its name, this returns the editor page of the resource node at the given
		// formatted path. It is the way back to the editor from the Add Reachables page, both
		// after confirming and after closing.
		RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
		if( rm == null )
		{	//realm does not exist
			throw new NoSuchRealmException(strRealmName);
		}

		// Same realm and R-type checks as the handlers. The exceptions go to the caller, which
		// turns them into messages.
		NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
		if( ni == null || !ni.nodetype.equals("R") )
		{
			throw new UnknownResource(strNodeName);
		}

		RptResourceNode rscNode = ni.rscNode;

		//bring out the editor page
		return buildEditorPage(strRealmName, strUser, strNodeName, rscNode, strListType);

	}


	/**
	*	Cancel editing to go back to resource list page.
	*/
	private String cancelEditToList
	(	String strRealmName,
		String strUser,
		String strListType,
		String strNodeName
	)
	throws NoSuchRealmException,
		   UnknownResource,
		   IOException,
		   UnknownMIMEType,
		   IllegalArgumentException
	{
		JDebug.INFO("");
		JDebug.INFO("Generte the page which is canceled from Editor page.");
		JDebug.INFO(" realmName...."+strRealmName);
		JDebug.INFO(" user........."+strUser);
		JDebug.INFO(" listtype....."+strListType);
		JDebug.INFO(" nodename....."+strNodeName);

		String strWriteBack = null;

		//get parent node full name
		int iDex = strNodeName.lastIndexOf("/");
		// The parent path is the text before the last slash. "(R)/" itself gives the root-only
		// list. A child of the root such as "(R)/(R)a" has its last slash at index 3, so its
		// parent is "(R)/". Deeper nodes are cut normally: "(R)/(R)a/(R)b" gives "(R)/(R)a".
		if( strNodeName.equals("(R)/") )
		{	//root node
			strWriteBack = buildNodeList(strRealmName,strUser,null,false,strListType);
		}
		else if( iDex == 3 )
		{	//parent node is Root node
			strWriteBack = buildNodeList(strRealmName,strUser,"(R)/",true,strListType);
		}
		else
		{	//normal nodes
			strWriteBack = buildNodeList(strRealmName,strUser,strNodeName.substring(0,iDex),true,strListType);
		}

		return strWriteBack;
	}


	/**
	*	user clicks OK button on known VR, confirm this action.
	*/
	private void confirmEditVirtualNode
	(
	)
	throws IOException
	{
		// Handles Apply on the page for a known virtual node. It compares the stored reachability
		// with the reachable radio, and only when they differ updates it on the owning resource
		// node under the virtual node's name and saves. It then lists the owning resource node by
		// its unformatted full name.
		JDebug.INFO("");
		JDebug.INFO("*** Processing confirming of editing vritual resource node...");

		String strRealmName	= getPropertyIgnoreCase("realm");
		String strUser = getPropertyIgnoreCase("user");
		String strNodeName = getPropertyIgnoreCase("node");
		String strListType = getPropertyIgnoreCase("listtype");
		String strReachable = getPropertyIgnoreCase("reachable");

		JDebug.INFO(" realmName......"+strRealmName);
		JDebug.INFO(" nodename......."+strNodeName);
		JDebug.INFO(" listtype......."+strListType);
		JDebug.INFO(" user..........."+strUser);
		JDebug.INFO(" reachable......"+strReachable);

		String strWriteBack = null;

		try
		{
			RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
			if( rm == null )
			{	//realm does not exist
				throw new NoSuchRealmException(strRealmName);
			}


			NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
			// Here nodetype "R" is rejected, the reverse of the resource-node handlers, because
			// this page edits only virtual nodes.
			if( ni == null || ni.nodetype.equals("R") )
			{
				throw new Exception("Cannot find the Virtual Resource Node '"+strNodeName+"'");
			}


			// Only 1 counts as reachable; any other stored value counts as not reachable.
			// showEditResource sends nodes with unknown reachability (-1) to the declare-only page
			// instead of this one.
			boolean bReachable = ni.reachable==1? true:false;
			boolean bCurReachable = false;

			// Only the exact value "reachable" sets the node reachable; any other value,
			// "notreachable" included, sets it not reachable.
			if( strReachable.equals("reachable") )
				bCurReachable = true;

			if( bReachable != bCurReachable )
			{	//set reachable again
				ni.rscNode.setVrtFileReachable(ni.name,bCurReachable);
				save(rm,strUser);
			}

//------------------------------------------------------------------------------------------------
			//back to the node list of its resource node
			strWriteBack = buildNodeList(strRealmName,strUser,ni.rscNode.getFullName(),false,strListType);
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}
		catch(IOException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( ResourceInfoException rie)
		{
			strWriteBack = errorMessage(rie);
		}
		catch( Exception e)
		{
			strWriteBack = errorMessage(e);
		}

		writeResponse(strWriteBack);
	}


	/**
	*	user clicked Close button in the resource editor page, now transfer to resource list page
	*/
	private void escapeEditResourceNode
	(
	)
	throws IOException
	{
		// Handles Close on any editor page. The form is discarded without saving, and the list of
		// the node's parent is shown.
		JDebug.INFO("");
		JDebug.INFO("*** Process escaping from editing Resource Node...");

		String strRealmName	= getPropertyIgnoreCase("realm");
		String strUser = getPropertyIgnoreCase("user");
		String strListType = getPropertyIgnoreCase("listtype");
		String strNodeName = getPropertyIgnoreCase("node");
		String strWriteBack = null;

		try
		{
//---------------------------------------------------------------------------------------------
			//go back to resource list page
			strWriteBack = cancelEditToList(strRealmName, strUser, strListType, strNodeName);
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(IOException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}
		catch( IllegalArgumentException iaex)
		{
			strWriteBack = errorMessage(iaex);
		}

		writeResponse(strWriteBack);
	}


	/**
	*	Process cancel action from Add Reachables page.
	*/
	private void processCancelAddReachables
	(
	)
	throws IOException
	{
		// Handles Close on the Add Reachables page. The selection is discarded and the editor of
		// the same resource node is shown again.
		JDebug.INFO("");
		JDebug.INFO("*** Processing cancel from Add Reachables...");

		String strRealmName	= getPropertyIgnoreCase("realm");
		String strUser = getPropertyIgnoreCase("user");
		String strListType = getPropertyIgnoreCase("listtype");
		String strNodeName = getPropertyIgnoreCase("node");

		JDebug.INFO(" realm name..."+strRealmName);
		JDebug.INFO(" user........."+strUser);
		JDebug.INFO(" listtype....."+strListType);
		JDebug.INFO(" nodename....."+strNodeName);

		String strWriteBack = null;

		try
		{
//---------------------------------------------------------------------------------------------
			//back to resource editor page
			strWriteBack = refreshResourceList(strRealmName, strUser, strListType, strNodeName);
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}

		writeResponse(strWriteBack);
	}



	/**
	*	set real path to a resource node
	*/
	private boolean setRealPath
	( RptResourceNode rscNode,
	  String strRealPath
	)
	{
		// A non-empty path is stored in canonical form, so relative or dotted paths become
		// absolute and normalised. If canonicalising fails, the text is stored as typed. Empty and
		// null are stored unchanged, which clears the mapping. The result is always true.
		if( strRealPath != null && strRealPath.length() > 0 )
		{
			File f = new File(strRealPath);

			try
			{
				strRealPath = f.getCanonicalPath();
			}
			catch(IOException e){}
		}

		rscNode.setRealPath(strRealPath);
		return true;
	}


	/**
	* show resource editor dialog page.
	*/
	private void showEditResource()
	throws IOException
	{
		// Handles Edit Resource on the list page. It builds the full formatted path from the
		// selected option and parentpath the same way listResource does, then opens one of three
		// pages depending on the kind of node.
		String 	strWriteBack = null;
		String	strRealmName = getPropertyIgnoreCase("realm");
		String	strNodeName = getPropertyIgnoreCase("subnodes");
		String	strParentPath = getPropertyIgnoreCase("parentpath");
		String	strGoToType = getPropertyIgnoreCase("gototype");
		String	strListType = getPropertyIgnoreCase("listtype");
		String  strUser = getPropertyIgnoreCase("user");
		String strFullName = null;

		JDebug.INFO("");
		JDebug.INFO("*** Processing Editing Resource...");
		JDebug.INFO(" realm name..........."+strRealmName);
		JDebug.INFO(" formated node name...\""+strNodeName+"\"");
		JDebug.INFO(" parent node name....."+strParentPath);
		JDebug.INFO(" goto type............"+strGoToType);
		JDebug.INFO(" list type............"+strListType);

		String strNodeType = null;

		if( strNodeName != null && strNodeName.length() != 0 )
		{
			// ".." is the entry for moving up, not a node, so it cannot be edited.
			if( strNodeName.equals("..") )
			{	//will not edit parent node!
				strWriteBack = "Please select a node in the list rather than \"..\".";
			}
			else
			{
				// The type is the text between the leading parenthesis and the first ")": "(R)a"
				// gives "R" and "(Rpt)x" gives "Rpt". It is only logged; the lookup below decides
				// which page is shown.
				int k = strNodeName.indexOf(")");
				strNodeType = strNodeName.substring(1,k);
				JDebug.INFO(" node type is..."+strNodeType);

				if( strParentPath.equals("none") )
					strFullName = strNodeName;
				else
				{
					strFullName = strParentPath + (strParentPath.endsWith("/")?strNodeName:("/"+strNodeName));
				}
			}
		}
		else
		{
			strWriteBack = "Please select a node from the list.";
		}

		JDebug.INFO(" full name..."+strFullName);
		//edit resource if no error occurrs.
		if( strWriteBack == null )
		{
			try
			{
				RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
				if( rm == null )
				{	//realm does not exist
					throw new NoSuchRealmException(strRealmName);
				}


				NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strFullName);
				if( ni == null )
				{	//there should be an error!
					throw new UnknownResource(strFullName);
				}

				// Resource nodes get the full editor. Virtual nodes get the declare-only page when
				// reachable is -1, and otherwise the page with both Apply and Declare, its radio
				// preset from reachable == 1.
				if( ni.nodetype.equals("R") )
				{	//resource node, bring out resource editor page
					strWriteBack = buildEditorPage(strRealmName, strUser, strFullName, ni.rscNode, strListType);
				}
				else
				{	//this is a virtual node
					if( ni.reachable == -1 )
					{	//reachable is unknown, bring out the page to let user declare the node.
						strWriteBack = buildVirtualNodeEditor(strRealmName, strUser, strFullName, strListType);
					}
					else
					{	//reachable is known, bring out the page to set reachable or declare the node
						strWriteBack = checkAlias(strRealmName, strUser, strFullName, ni.reachable==1, strListType);
					}
				}
			}
			catch(NoSuchRealmException e)
			{
				strWriteBack = errorMessage(e);
			}
			catch( UnknownResource e)
			{
				strWriteBack = errorMessage(e);
			}
			catch(UnknownMIMEType umtex)
			{
				strWriteBack = errorMessage(umtex);
			}
			catch( IllegalArgumentException iaex)
			{
				strWriteBack = errorMessage(iaex);
			}
		}

		writeResponse(strWriteBack);
	}


	/**
	*	User has clicked 'Declare' button on the virtual page
	*/
	private void declareVirtualNode
	(
	)
	throws IOException
	{
		// Handles Declare. It turns a virtual node into a resource node under its owning resource
		// node at the virtual node's relative path, making sub-resources reachable or not
		// according to subreachable. It then saves and opens the editor on the new node. The
		// reachable field may also arrive, from the known-node page, but is only logged.
		JDebug.INFO("");
		JDebug.INFO("*** Processing declaring vritual resource node...");

		String strRealmName	= getPropertyIgnoreCase("realm");
		String strUser = getPropertyIgnoreCase("user");
		String strNodeName = getPropertyIgnoreCase("node");
		String strListType = getPropertyIgnoreCase("listtype");
		String strReachable = getPropertyIgnoreCase("reachable");
		String strSubReachable = getPropertyIgnoreCase("subreachable");


		JDebug.INFO(" realmName......"+strRealmName);
		JDebug.INFO(" nodename......."+strNodeName);
		JDebug.INFO(" listtype......."+strListType);
		JDebug.INFO(" user..........."+strUser);
		JDebug.INFO(" reachable......"+strReachable);
		JDebug.INFO(" subreachable..."+strSubReachable);

		String strWriteBack = null;

		try
		{
			RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
			if( rm == null )
			{	//realm does not exist
				throw new NoSuchRealmException(strRealmName);
			}


			NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
			if( ni == null || ni.nodetype.equals("R") )
			{
				throw new Exception("Cannot find the Virtual Resource Node '"+strNodeName+"'");
			}

			//user want to change to be a resource node.
			boolean bSubReachable = false;
			// Only the exact value "reachable" makes sub-resources reachable. Both pages preset
			// the radio to that value.
			if( strSubReachable.equals("reachable") )
				bSubReachable = true;

			RptResourceNode rsn = rm.getResourceTreeMan().declare(ni.rscNode,ni.relativePath,bSubReachable);

			save(rm,strUser); //save
//---------------------------------------------------------------------------------------------
			//back to resource editor page !
			String strFullName = rsn.getFullName();
			// The editor needs a formatted path, built by prefixing each segment of the full name
			// with "(R)": "a/b" becomes "(R)/(R)a/(R)b". StringTokenizer skips empty segments, so
			// a leading or doubled slash adds nothing.
			StringTokenizer st = new StringTokenizer(strFullName,"/");
			StringBuffer sbTemp = new StringBuffer("(R)");
			while(st.hasMoreElements())
			{
				String strTemp = (String)st.nextElement();
				sbTemp.append("/(R)" + strTemp);
			}

			strWriteBack = buildEditorPage(strRealmName, strUser, sbTemp.toString() , rsn, strListType);
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}
		catch(IOException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( ResourceInfoException rie)
		{
			strWriteBack = errorMessage(rie);
		}
		catch( Exception e)
		{
			strWriteBack = errorMessage(e);
		}

		writeResponse(strWriteBack);
	}

	/**
	*	the report server's resource tree of the realm
	*/
	private static ResourceTreeManagerImpl serverTree(String strRealmName)
	{
		// Gets the report server's tree manager for the realm. serverNode treats a null result as
		// meaning there is no server copy.
		return jet.server.jrc.security.UserDataToolkit.getResourceManager(strRealmName);
	}

	/**
	*	the node of the report server's tree that a resource node (not the root) was imported into, or null
	*/
	private static Node serverNode(String strRealmName, RptResourceNode rscNode)
	{
		// The root resource node is never looked up and gives null. A missing tree, or
		// UnknownResource for the node's full name, also gives null, and callers then skip the
		// server-side change.
		ResourceTreeManagerImpl rtm = serverTree(strRealmName);
		if( rtm == null || rscNode.getParent() == null )
			return null;
		try
		{
			return rtm.getNodeByPath(rscNode.getFullName());
		}
		catch( UnknownResource e)
		{
			return null;
		}
	}

	/**
	*	save resource data
	*/
	private void save
	( RptResourceManager rm,
	  String strUser
	)
	throws ResourceInfoException
	{
		// Every handler that changes the tree saves through here. Success and failure are both
		// logged. A failure is rethrown, so the handler's catch reports "Saving resource failed"
		// and skips rebuilding the page.
		try
		{
			rm.save();
			logManageSuccessEvent(	JSvrResource.getMessage("RscEd_Log_Save_Succ"), 1 );
		}
		catch( ResourceInfoException rie)
		{
			logManageFailEvent(	JSvrResource.getMessage("RscEd_Log_Save_Fail"), 1 );
			throw rie;
		}
	}


	/**
	*	Filter file list on the AddReachables page
	*/
	private void filterAddReachables
	(
	)
	throws IOException
	{
		// Handles Filter List. It rebuilds the Add Reachables page for the same directory and
		// extensions, narrowed by the filename pattern. Errors from building the page are not
		// caught here and leave through processEvent's IOException.
		JDebug.INFO("");
		JDebug.INFO("*** Processing filtering from Add Reachables page...");

		String strRealmName = getPropertyIgnoreCase("realm");
		String strUser = getPropertyIgnoreCase("user");
		String strListType = getPropertyIgnoreCase("listtype");
		String strNodeName = getPropertyIgnoreCase("node");
		String strDir = getPropertyIgnoreCase("dir");
		String strExt = getPropertyIgnoreCase("exts");
		String strReachables = getPropertyIgnoreCase("reachables");
		String strFilename = getPropertyIgnoreCase("filename").trim();

		JDebug.INFO(" realm name........"+strRealmName);
		JDebug.INFO(" user.............."+strUser);
		JDebug.INFO(" list type........."+strListType);
		JDebug.INFO(" node name........."+strNodeName);
		JDebug.INFO(" dir..............."+strDir);
		JDebug.INFO(" exts.............."+strExt);
		JDebug.INFO(" reachable files..."+strReachables);
		JDebug.INFO(" filter............"+strFilename);

		// An empty filter matches everything, and a filter without * or ? becomes a prefix match.
		// "rep" becomes "rep*", while "r?p" is kept as it is.
		if( strFilename.length() == 0 )
		{
			strFilename = "*";
		}
		else
		{
			if( strFilename.indexOf("*") == -1 && strFilename.indexOf("?") == -1  )
			{
				strFilename = strFilename + "*";
			}
		}

		String[] strarrExt = null;

		// The exts field holds the ';'-joined list written by buildAddReachablesPage, so ".x;.y"
		// gives {".x", ".y"}. When the page had no extensions it wrote "*", which comes back as
		// the single extension "*" rather than null.
		if( strExt != null )
		{	//split ';' separated extensions
			StringTokenizer st = new StringTokenizer(strExt,";");
			int iLen = st.countTokens();

			strarrExt = new String[iLen];
			int k = 0;

			while( st.hasMoreElements() )
			{
				strarrExt[k++] = (String)st.nextElement();
			}
		}

		writeResponse( buildAddReachablesPage(strRealmName,strUser,strListType,strNodeName,new File(strDir),strarrExt,strFilename) );
	}


	/**
	*	List files by a series of extensions
	*/
	private Vector listFilesByExts
	(	File file,
		String exts[]
	)
	{
		// Works like listDirsByFilter, differing only in the WildcardMatcher argument. Its names
		// appear as (F) entries on the Add Reachables page, and those of listDirsByFilter as (D).
		// As there, a name is added once per matching extension, and null means no match.
		Vector vrStrsName = null;

		if( exts != null )
		{	//list files filter by exts
			int iLen = exts.length;
			for( int k=0 ; k<iLen ; k++ )
			{
				String[] strs = file.list(new WildcardMatcher("*"+exts[k],true,2));
				int iCount = (strs == null)?0:strs.length;

				if( iCount > 0 )
				{
					if( vrStrsName == null )
						vrStrsName = new Vector(iCount);

					for( int s=0 ; s<iCount ; s++ )
						vrStrsName.addElement(strs[s]);
				}
			}

			return vrStrsName;
		}
		else
		{	//list all
			String[] strs = file.list(new WildcardMatcher("*",true,2));
			int iCount = (strs == null)?0:strs.length;

			if( iCount > 0 )
			{
				vrStrsName = new Vector(iCount);

				for( int s=0 ; s<iCount ; s++ )
					vrStrsName.addElement(strs[s]);

				return vrStrsName;
			}

			return vrStrsName;
		}
	}


	/**
	*	Build node list by the given node
	*	@param	nodeName	can be either fully path or formated
	*	@param	bFormated	true if nodeName is formated path
	*	@param	listType	tell what kind of sub-nodes are listed:<br>
	*	<ul>
  	*		<li>catrpt	resource nodes, catalogs and their reports</li>
	*		<li>working working resource only</li>
	*		<li>all all resources</li>
	*	</ul>
	*
	*/
	private String buildNodeList
	(	String realmName,
		String strUserName,
		String nodeName,
		boolean bFormated,
		String listType
	)
	throws NoSuchRealmException,
		   UnknownResource,
		   IOException,
		   UnknownMIMEType,
		   IllegalArgumentException
	{
		JDebug.INFO("");
		JDebug.INFO("Generating Nodes List...");
		JDebug.INFO(" realm name..."+realmName);
		JDebug.INFO(" user........."+strUserName);
		JDebug.INFO(" curNode......"+nodeName);
		JDebug.INFO(" formatedName."+bFormated);
		JDebug.INFO(" list type...."+listType);

		Vector vectNodes = new Vector(1);

		// A null node gives the root-only list: the single entry "(R)/", with no ".." and no realm
		// lookup. Any other node is resolved through the realm's tree manager.
		if( nodeName != null )
		{
			RptResourceManager rm = UserDataToolkit.getManager(realmName);
			if( rm == null )
			{
				throw new NoSuchRealmException(realmName);
			}

			int iListType;
			if( listType.equals(LIST_CATRPT) )
				iListType = 0;
			else if( listType.equals(LIST_WORKING) )
				iListType = 1;
			else
				iListType = 2;


			// Unformatted names are resolved by getFormatedSubnodeNames, which also writes the
			// node's formatted path into sbNodeName. That path replaces nodeName, so the hidden
			// parentpath and the heading show the formatted form that later actions expect.
			if( !bFormated )
			{
				StringBuffer sbNodeName = new StringBuffer();
				vectNodes = rm.getResourceTreeMan().getFormatedSubnodeNames(nodeName,iListType,sbNodeName);
				nodeName = sbNodeName.toString();
			}
			else
				vectNodes = rm.getResourceTreeMan().getFmtdSbndNmsOfSpcNd(nodeName,iListType);

			JDebug.INFO(" number of sub nodes..."+vectNodes.size() );

			// ".." always heads the list of a non-root node, so the first option, which is
			// preselected, moves up one level.
			vectNodes.insertElementAt("..",0);
		}
		else
		{	//root doesn't have parent node, thus 'no action' here
			vectNodes.addElement("(R)/");
		}

		StringBuffer strWriteBack = new StringBuffer();

		strWriteBack.append("<input type=\"hidden\" name=\"realm\" value=\""+RcToolkit.escape(realmName)+"\">");
		strWriteBack.append("<input type=\"hidden\" name=\"user\" value=\""+RcToolkit.escape(strUserName)+"\">");
		// parentpath is "none" for the root-only list. listResource, showEditResource and
		// declareNode test for exactly that text.
		strWriteBack.append("<input type=\"hidden\" name=\"parentpath\" value=\""+ RcToolkit.escape(nodeName==null?"none":nodeName) +"\">");

		strWriteBack.append(" <table border=\"0\" width=\"100%\">");
		strWriteBack.append("  <tr>");
		strWriteBack.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; List of Sub-Resources</font></strong></td>");
		strWriteBack.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+RcToolkit.escape(realmName)+"] </font></small></td>");
		strWriteBack.append("  </tr>");
		strWriteBack.append("  <tr>");
		strWriteBack.append("   <td width=\"32%\"></td>");
		strWriteBack.append("   <td width=\"68%\"><small><font face=\"Arial\"><p align=\"right\">Resource: ["+ RcToolkit.escape(nodeName==null?"none":nodeName) +"]</font></small></td>");
		strWriteBack.append("  </tr>");
		strWriteBack.append(" </table>");
		strWriteBack.append(" <hr>");

		strWriteBack.append(" <table border=\"0\" width=\"100%\" height=\"17\">");
		strWriteBack.append("  <tr>");
		strWriteBack.append("   <td width=\"23%\" height=\"1\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Sub-resources:</font></small></u><p>&nbsp;</td>");
		strWriteBack.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"1\"><small><font face=\"Arial\">");
		strWriteBack.append("   <select name=\"subnodes\" size=\"6\">");

		int iSize = vectNodes==null? 0 :vectNodes.size();
		String str = null;
		for( int k=0 ; k<iSize ; k++ )
		{
			str = (String)vectNodes.elementAt(k);

			// The first option is selected so that submitting without a choice still sends a
			// subnodes value.
			strWriteBack.append("        <option "+ (k==0?"selected":"")
								+" value=\""+str+"\">"+ str +"</option>");
		}

		strWriteBack.append("   </select></font></small></td>");
		strWriteBack.append("  </tr>");
		strWriteBack.append("  <tr>");
		strWriteBack.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">List");
		strWriteBack.append("   sub-resources of:</font></small></u></td>");
		strWriteBack.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"45\"><font face=\"Arial\"><small>");

		strWriteBack.append("    <input type=\"radio\" value=\"gotoselnode\" checked name=\"gototype\">selected resource<br>");
		strWriteBack.append("    <input type=\"radio\" value=\"gotospcnode\" name=\"gototype\">the resource </small></font>");
		strWriteBack.append("    <input type=\"text\" name=\"gotonode\" size=\"20\"></td>");
		strWriteBack.append("  </tr>");
		strWriteBack.append("  <tr>");

		strWriteBack.append("  <tr>");
		strWriteBack.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"></td>");
		strWriteBack.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"45\">");
		strWriteBack.append("    <input type=\"submit\" value=\"List Sub-resources\" name=\"button"+IDS_LIST_RESOURCE+"\">");
		strWriteBack.append("   <input type=\"submit\" value=\"Edit Resource\" name=\"button"+IDS_SHOW_EDITOR+"\"></td>");
		strWriteBack.append("  </tr>");
		strWriteBack.append("  <tr>");

		strWriteBack.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">View");
		strWriteBack.append("   Option:</font></small></u></td>");
		strWriteBack.append("   <td width=\"77%\" valign=\"top\" align=\"left\" height=\"45\"><small><font face=\"Arial\">");
		// On this page listtype travels in the radio group, not in a hidden field, and the current
		// type is prechecked. A value other than the three constants leaves all three unchecked.
		strWriteBack.append("   <input type=\"radio\" value=\""+LIST_CATRPT+"\" "+(listType.equals(LIST_CATRPT)?"checked":"")+" name=\"listtype\">All sub resource nodes, catalogs and their reports as well.<br>");
		strWriteBack.append("   <input type=\"radio\" value=\""+LIST_WORKING+"\" "+(listType.equals(LIST_WORKING)?"checked":"")+" name=\"listtype\">All working resource<br>");
		strWriteBack.append("   <input type=\"radio\" value=\""+LIST_ALL+"\" "+(listType.equals(LIST_ALL)?"checked":"")+" name=\"listtype\">All</font></small></td>");
		strWriteBack.append("  </tr>");

		strWriteBack.append("   <td width=\"23%\" height=\"45\" valign=\"top\" align=\"right\"></td>");
		strWriteBack.append("   <td width=\"77%\" valign=\"bottom\" align=\"left\" height=\"45\">");
		strWriteBack.append("   <input type=\"submit\" value=\"Refresh List\" name=\"button"+IDS_LIST_REFRESH+"\"> </td>");
		strWriteBack.append("  </tr>");

		strWriteBack.append(" </table>");
		strWriteBack.append(" <div align=\"center\"><center><table border=\"1\" width=\"91%\">");
		strWriteBack.append("  <tr>");
		strWriteBack.append("   <td width=\"100%\" colspan=\"2\"><strong><small><font face=\"Arial\">Prefix of Resource:</font></small></strong></td>");
		strWriteBack.append("  </tr>");
		strWriteBack.append("  <tr>");
		strWriteBack.append("   <td width=\"50%\" valign=\"top\" align=\"left\"><small><font face=\"Arial\">(R) - Resource Node<br>");
		strWriteBack.append("    (C) - Catalog File<br>");
		strWriteBack.append("    (D) - Directory<br>");
		strWriteBack.append("    (F) - Normal File<br>");
		strWriteBack.append("    (Rpt) -Report File</font></small></td>");
		strWriteBack.append("   <td width=\"50%\" valign=\"top\" align=\"left\"><small><font face=\"Arial\">(DH) - Unreachable directory<br>");
		strWriteBack.append("    (FH) - Unreachable normal file<br>");
		strWriteBack.append("    (CH) - Unreachable catalog file<br>");
		strWriteBack.append("    (RptH) - Unreachable report file</font></small></td>");
		strWriteBack.append("  </tr>");
		strWriteBack.append(" </table>");
		strWriteBack.append(" </center></div><p>&nbsp;</p>");

		JDebug.INFO(" returned buffer is null?..."+ (strWriteBack.length()>0? "false":"true") );
		return strWriteBack.toString();
	}


	/**
	*	Build Editor page for a given Resource Node
	*/
	private String buildEditorPage
	(	String strRealmName,
		String strUser,
		String strNodeName,
		RptResourceNode rscNode,
		String strListType
	)
	{
		JDebug.INFO("");
		JDebug.INFO("Generate Resource Editor Page....");
		JDebug.INFO(" realmName..."+strRealmName);
		JDebug.INFO(" user........"+strUser);
		JDebug.INFO(" rscNode....."+rscNode);
		JDebug.INFO(" listtype...."+strListType);

		StringBuffer strResult = new StringBuffer();

		// The node's stored reachability and path preset the form. A reachability other than 0 or
		// 2 leaves both radios unchecked.
		int iReachable = rscNode.getDefReachableOfSubnodes();
		String strRealPath = rscNode.getRealPath();

		// node holds the formatted path passed in, which each button on this page sends back to
		// identify the node.
		strResult.append("  <input type=\"hidden\" name=\"realm\" value=\""+ RcToolkit.escape(strRealmName) +"\"><input type=\"hidden\" name=\"node\" value=\""+RcToolkit.escape(strNodeName)+"\"");
		strResult.append("  ><input type=\"hidden\" name=\"user\" value=\""+ RcToolkit.escape(strUser) +"\"><input type=\"hidden\" name=\"listtype\" value=\""+ RcToolkit.escape(strListType) +"\">" +
				   "<table border=\"0\" width=\"100%\">");

		strResult.append(" <table border=\"0\" width=\"100%\">");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit Resource Node</font></strong></td>");
		strResult.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+RcToolkit.escape(strRealmName)+"] </font></small></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"32%\"></td>");
		strResult.append("   <td width=\"68%\"><small><font face=\"Arial\"><p align=\"right\">Resource: ["+RcToolkit.escape(strNodeName)+"]</font></small></td>");
		strResult.append("  </tr>");
		strResult.append(" </table>");
		strResult.append(" <hr>");

		strResult.append(" <small><font face=\"Arial\"><strong>NOTE:</strong> Once resource node is declared, no change to Sub-resources will take effect unless new real path is set. </small></font><br><br><br>");

		strResult.append(" <table border=\"0\" width=\"100%\" height=\"88\">");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"8%\" height=\"1\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Resource");
		strResult.append("   Name:</font></small></u></td>");
		strResult.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"1\">");
		strResult.append("    <input type=\"text\" name=\"rscname\" value=\""+ rscNode.getText() +"\"size=\"20\"></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"8%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">Real Path:</font></small></u></td>");
		strResult.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"31\">");
		strResult.append("    <input type=\"text\" name=\"realpath\" value=\""+(strRealPath==null? "" :strRealPath)+"\"size=\"48\"></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"8%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">Description:</font></small></u></td>");
		strResult.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"1\">");
		strResult.append("    <input type=\"text\" name=\"rscdescription\" value=\""+ rscNode.getDescription() +"\"size=\"48\"></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"8%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\"> </font></small></u></td>");
		strResult.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"1\">");
		// The checkbox is preticked from isMapSharedDisk. confirmEditResourceNode treats its
		// presence in the form as true.
		String strChecked = rscNode.isMapSharedDisk() ? "checked" : "";
		strResult.append("    <input type=\"checkbox\" name=\"mapsharedisk\"" + strChecked + " onClick=\"alert('" + 
						   JSvrResource.getMessage("SLT_PG_228") + "')\">Map shared disk");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"8%\" height=\"30\" valign=\"top\" align=\"right\"><u><font face=\"Arial\"><small>All Sub-resources:</small><br></font></u>");
		strResult.append("\t  </td>");
		strResult.append("   <td width=\"92%\" valign=\"top\" align=\"left\" height=\"30\"><font face=\"Arial\"><small>");
		strResult.append("    <input type=\"radio\" value=\""+REACHABLE_ALL+"\" "+ (iReachable==0?"checked":"") +" name=\"reachable\">all reachable<br>");
		strResult.append("    <input type=\"radio\" value=\""+ALL_NOT_REACHABLE+"\" "+ (iReachable==2?"checked":"") +" name=\"reachable\">all NOT reachable</small></font></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"31%\" height=\"46\" valign=\"top\" align=\"left\"></td>");
		strResult.append("   <td width=\"69%\" height=\"46\" valign=\"bottom\" align=\"left\">");
		// OK, Delete and Close act on this node. New Sub-node and Add Reachable Sub-resources lead
		// on to further pages for it.
		strResult.append("    <input type=\"submit\" value=\" OK \" name=\"button"+IDS_CONFIRM_EDIT_RSCNODE+"\">");
		strResult.append("    <input type=\"submit\" value=\"Delete\" name=\"button"+IDS_REMOVE_RSCNODE+"\">");
		strResult.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_EDIT+"\"></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"31%\" height=\"38\" valign=\"top\" align=\"left\"></td>");
		strResult.append("   <td width=\"69%\" height=\"38\" valign=\"bottom\" align=\"left\">");
		strResult.append("    <input type=\"submit\" value=\"New Sub-node\" name=\"button"+IDS_ADD_NEW_RSCNODE+"\">");
		strResult.append("    <input type=\"submit\" value=\"Add Reachable Sub-resources\" name=\"button"+IDS_ADD_REACHABLES+"\"></td>");
		strResult.append("  </tr>");
		strResult.append(" </table>");

		return strResult.toString();
	}


	/**
	*	Build adding reachables page
	*/
	private String buildAddReachablesPage
	(	String strRealmName,
		String strUser,
		String strListType,
		String strNodeName,
		File file,
		String[] exts,
		String strFilename
	)
	throws IOException
	{
		JDebug.INFO("");
		JDebug.INFO("Generate to add reachable files...");
		JDebug.INFO(" realmName..."+strRealmName);
		JDebug.INFO(" user........"+strUser);
		JDebug.INFO(" listtype...."+strListType);
		JDebug.INFO(" nodename...."+strNodeName);
		JDebug.INFO(" file........"+file.toString());
		JDebug.INFO(" exts........"+exts);
		if( exts != null )
		{
			int iLen = exts.length;
			for(int k=0;k<iLen;k++)
				JDebug.INFO("  "+exts[k]);
		}
		JDebug.INFO(" filter......"+strFilename);

		// Directory and file candidates are gathered first using the extension list; the filename
		// pattern then narrows them.
		Vector vectDirNames = listDirsByFilter(file,exts);
		Vector vectFileNames = listFilesByExts(file,exts);

		JDebug.INFO(" dirNames...."+vectDirNames);
		JDebug.INFO(" fileName...."+vectFileNames);

		//filter
		if( (vectDirNames != null || vectFileNames != null) && strFilename.length() != 0 )
		{	//filter file list
			String[] nameArr = file.list(new WildcardMatcher(strFilename,true) );
			Vector vectDNames = null,vectFNames = null;
			if( nameArr != null && nameArr.length > 0 )
			{	//get file names
				int iLen = nameArr.length;
				for( int k=0 ; k<iLen ; k++ )
				{
					if( vectDirNames!= null && vectDirNames.contains(nameArr[k]) )
					{
						if( vectDNames == null )
							vectDNames = new Vector(1);

						vectDNames.addElement(nameArr[k]);
					}
					else if( vectFileNames != null && vectFileNames.contains(nameArr[k]) )
					{
						if( vectFNames == null )
							vectFNames = new Vector(1);

						vectFNames.addElement(nameArr[k]);
					}
				}
			}

			vectDirNames = vectDNames;
			vectFileNames = vectFNames;
		}

		//full file path
		String strFullFilename = file.getCanonicalPath();

		// The canonical directory and the extensions, ';'-joined or "*" when there are none, go
		// into hidden fields. Filter List and Set Reachable use them to rebuild the same view.
		// getCanonicalPath can throw IOException, which leaves this method.
		String strExt = null;
		if( exts != null )
		{	//use ';' instead
			StringBuffer sbExt = new StringBuffer();

			int iLen = exts.length;
			for( int i=0 ; i<iLen ; i++ )
			{
				sbExt.append(exts[i]);
				if( i<iLen-1 )
					sbExt.append(";");
			}

			strExt = sbExt.toString();
		}
		else
			strExt = "*";

		StringBuffer sbBuff = new StringBuffer();

		sbBuff.append("  <input type=\"hidden\" name=\"realm\" value=\""+ RcToolkit.escape(strRealmName) +"\"><input type=\"hidden\" name=\"user\"");
		sbBuff.append("  value=\""+ RcToolkit.escape(strUser) +"\"><input type=\"hidden\" name=\"node\" value=\""+ RcToolkit.escape(strNodeName) +"\"><input type=\"hidden\"");
		sbBuff.append("  name=\"listtype\" value=\""+ RcToolkit.escape(strListType) +"\"><input type=\"hidden\" name=\"dir\" value=\""+ RcToolkit.escape(strFullFilename) +"\"><input");
		sbBuff.append("  type=\"hidden\" name=\"exts\" value=\""+ RcToolkit.escape(strExt) +"\">");

		sbBuff.append(" <table border=\"0\" width=\"100%\">");
		sbBuff.append("  <tr>");
		sbBuff.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Add Reachables</font></strong></td>");
		sbBuff.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+RcToolkit.escape(strRealmName)+"] </font></small></td>");
		sbBuff.append("  </tr>");
		sbBuff.append("  <tr>");
		sbBuff.append("   <td width=\"32%\"></td>");
		sbBuff.append("   <td width=\"68%\"><small><font face=\"Arial\"><p align=\"right\">Resource:");
		sbBuff.append("   ["+RcToolkit.escape(strNodeName)+"]</font></small></td>");
		sbBuff.append("  </tr>");
		sbBuff.append("  <tr>");
		sbBuff.append("   <td width=\"32%\"></td>");
		sbBuff.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Files of Type ["+ RcToolkit.escape(strExt==null?"*.*":strExt) +"]</font></small></td>");
		sbBuff.append("  </tr>");
		sbBuff.append(" </table>");
		sbBuff.append(" <hr>");

		sbBuff.append(" <table border=\"0\" width=\"100%\" height=\"98\">");
		sbBuff.append("  <tr>");
		sbBuff.append("   <td width=\"21%\" height=\"1\" align=\"right\" valign=\"top\"><font face=\"Arial\"><u><small>Sub-resources:</small></u></font></td>");
		sbBuff.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\">");
		// A multiple select. The chosen option values are plain names without the (D) or (F)
		// prefix, and they come back in the reachables field read by confirmAddReachables.
		sbBuff.append("   <select name=\"reachables\" size=\"6\" multiple>");

		int k = 0;
		int iLen = vectDirNames == null? 0 : vectDirNames.size();
		for( k=0 ; k<iLen ; k++ )
		{
			String str = (String)vectDirNames.elementAt(k);
			sbBuff.append("<option value=\""+ str +"\">(D)"+ str +"</option>");
		}

		iLen = vectFileNames == null? 0 : vectFileNames.size();
		for( k=0 ; k<iLen ; k++ )
		{
			String str = (String)vectFileNames.elementAt(k);
			sbBuff.append("<option value=\""+ str +"\">(F)"+ str +"</option>");
		}

		sbBuff.append("   </select></td>");
		sbBuff.append("  </tr>");
		sbBuff.append("  <tr>");
		sbBuff.append("   <td width=\"21%\" height=\"31\" valign=\"top\" align=\"right\"><u><small><font face=\"Arial\">Filter:</font></small></u></td>");
		sbBuff.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"31\">");
		sbBuff.append("    <input type=\"text\" name=\"filename\" value=\""+RcToolkit.escape(strFilename)+"\" size=\"20\"></td>");
		sbBuff.append("  </tr>");
		sbBuff.append("  <tr>");
		sbBuff.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"></td>");
		sbBuff.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"41\">");
		sbBuff.append("    <input type=\"submit\" value=\"Filter List\" name=\"button"+IDS_ADD_REACHABLE_FILTER+"\">");
		sbBuff.append("    <input type=\"submit\" value=\"Set Reachable\" name=\"button"+IDS_CONFIRMOF_ADD_REACHABLE+"\">");

		sbBuff.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_FROM_ADD_REACHABLE+"\"></td>");
		sbBuff.append("  </tr>");
		sbBuff.append(" </table>");

		return sbBuff.toString();
	}

	/**
	* get error message.
	*/
	private String errorMessage(Exception ex)
	{
		// The text is chosen by the first instanceof test that matches, so order matters for an
		// exception that is an instance of more than one listed type. Only the last branch logs.
		// The result always goes through RcToolkit.escape, like other page values.
		String errorMessage = null;

		String strErrInfo = null;

		if( ex instanceof NoSuchRealmException)
		{
			strErrInfo = "Realm '"+ ex.getMessage() +"' does not exist!";
		}
		else if( ex instanceof UnknownResource)
		{
			strErrInfo = "Cannot find resource "+ ex.getMessage();
		}
		else if( ex instanceof IOException)
		{
			strErrInfo = "An IO Exception occurs: " + ex.getMessage();
		}
		else if( ex instanceof UnknownMIMEType)
		{
			strErrInfo = "Somthing wrong with " + JSvrResource.getMessage("SERVERNAME") + " - " + ex.getMessage();
		}
		else if( ex instanceof IllegalArgumentException)
		{
			strErrInfo = "Somthing wrong with " + JSvrResource.getMessage("SERVERNAME") + " - " + ex.getMessage();
		}
		else if( ex instanceof ResourceInfoException)
		{
			strErrInfo = "Saving resource failed: " + ex.getMessage();
		}
		else
		{
			// Unlisted exceptions end up here, including the plain Exceptions the handlers throw
			// for validation messages. They are written to the debug output and ServiceLogger and
			// shown by their own message.
			JDebug.INFO("*** Unknown Exception: "+ex);
			JDebug.WARNING(ex);
			ServiceLogger.logError(ex);
			strErrInfo = ex.getMessage();
		}

		errorMessage = RcToolkit.escape(strErrInfo);
		return errorMessage;
	}



	/**
	*	Bring out the Add Reachables page for a resource node.
	*/
	private void addReachableNodes
	(
	)
	throws IOException
	{
		// Handles Add Reachable Sub-resources. It opens the Add Reachables page on the directory
		// behind the resource node, with no filename filter.
		JDebug.INFO("");
		JDebug.INFO("*** Process adding reachable nodes to Resource Node...");

		String strRealmName	= getPropertyIgnoreCase("realm");
		String strUser = getPropertyIgnoreCase("user");
		String strListType = getPropertyIgnoreCase("listtype");
		String strNodeName = getPropertyIgnoreCase("node");
		String strWriteBack = null;

		try
		{
			RptResourceManager rm = UserDataToolkit.getManager(strRealmName);
			if( rm == null )
			{	//realm does not exist
				throw new NoSuchRealmException(strRealmName);
			}

			NodeInfo ni = rm.getResourceTreeMan().getNodeInfo(strNodeName);
			if( ni == null || !ni.nodetype.equals("R") )
			{
				throw new UnknownResource(strNodeName);
			}

			RptResourceNode rscNode = ni.rscNode;
			String strDir = null;

			File file = rscNode.getFile();

			String[] strarrExt = null;
			// For a catalog node, the page lists the reports directory from
			// JRptUtil.getRptFilesDir, limited to the extensions of the report MIME type. For
			// other nodes, the node's own file is listed with no extension limit.
			if( file!= null )
			{	//list reports under this rsc node by default
				if( rscNode.isCatNode() )
				{
					try
					{
						strDir = JRptUtil.getRptFilesDir(file);
						file = new File(strDir);
					}
					catch(IOException e)
					{
						// If the reports directory cannot be found, the node is treated as having
						// no real path.
						file = null;
					}

					strarrExt = rm.getMIMETypeTable().getExts("application/x-jrreport");
				}
			}


			// A node without a file gets a short message instead of the page.
			if( file == null )
				strWriteBack = "This resource node has no real path.";
			else
				strWriteBack = buildAddReachablesPage(strRealmName,strUser,strListType,strNodeName,file,strarrExt,"");
		}
		catch(NoSuchRealmException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch( UnknownResource e)
		{
			strWriteBack = errorMessage(e);

		}
		catch(IOException e)
		{
			strWriteBack = errorMessage(e);
		}
		catch(UnknownMIMEType umtex)
		{
			strWriteBack = errorMessage(umtex);
		}

		writeResponse(strWriteBack);
	}


	/**
	*	Build the editor page for a virtual node whose reachable is known
	*/
	private String checkAlias
	(	String strRealmName,
		String strUser,
		String strFullName,
		boolean bReachable,
		String strListType
	)
	{
		// Builds the page for a virtual node whose reachability is known. It has an Apply section,
		// with the reachable radio preset from bReachable and handled by confirmEditVirtualNode.
		// It also has the same Declare section as buildVirtualNodeEditor. Both sections share one
		// form, so Declare also submits reachable.
		JDebug.INFO("");
		JDebug.INFO("Generate to edit virutal node whose reachable is known...");
		JDebug.INFO(" realmName..."+strRealmName);
		JDebug.INFO(" user........"+strUser);
		JDebug.INFO(" fullName...."+strFullName);
		JDebug.INFO(" reachable..."+bReachable);
		JDebug.INFO(" listtype...."+strListType);

		StringBuffer strResult = new StringBuffer();

		strResult.append(" <input type=\"hidden\" name=\"realm\" value=\""+ RcToolkit.escape(strRealmName) +"\"><input type=\"hidden\" name=\"user\"");
		strResult.append("  value=\""+ RcToolkit.escape(strUser) +"\"><input type=\"hidden\" name=\"node\" value=\""+ RcToolkit.escape(strFullName) +"\"><input type=\"hidden\"");
		strResult.append("  name=\"listtype\" value=\""+ RcToolkit.escape(strListType) +"\">");

		strResult.append(" <table border=\"0\" width=\"100%\">");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit Resource</font></strong></td>");
		strResult.append("   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: ["+RcToolkit.escape(strRealmName)+"] </font></small></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"100%\" colspan=\"2\"><font face=\"Arial\"><small><p align=\"right\">Resource: ["+RcToolkit.escape(strFullName)+"]</small></font></td>");
		strResult.append("  </tr>");
		strResult.append(" </table>");
		strResult.append(" <hr>");

		strResult.append(" <table border=\"0\" width=\"100%\" height=\"98\">");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"21%\" height=\"1\" align=\"right\" valign=\"top\"><font face=\"Arial\"><u><small>Set");
		strResult.append("   Reachable:</small></u></font></td>");
		strResult.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\"><small><font face=\"Arial\">");
		strResult.append("    <input type=\"radio\" value=\"reachable\" "+ (bReachable?"checked":"") +" name=\"reachable\">Set to be reachable<br>");
		strResult.append("    <input type=\"radio\" value=\"notreachable\" "+ (bReachable?"":"checked") +" name=\"reachable\">Set to be not reachable</font></small></td>");
		strResult.append("  </tr>");
		strResult.append("  <tr>");
		strResult.append("   <td width=\"21%\" height=\"31\" valign=\"top\" align=\"right\"></td>");
		strResult.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"31\">");
		strResult.append("    <input type=\"submit\" value=\"Apply\" name=\"button"+IDS_CONFIRM_EDIT_KVRNODE+"\"></td>");
		strResult.append("  </tr>");

		strResult.append("  <tr>");
		strResult.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"><small><u><font face=\"Arial\">Declaring");
		strResult.append("   Option:</font></u></small></td>");
		strResult.append("   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"41\"><small><font face=\"Arial\">");
		strResult.append("    <input type=\"radio\" value=\"reachable\" checked name=\"subreachable\">Set all of its sub-resources to be reachable.<br>");
		strResult.append("    <input type=\"radio\" value=\"notreachable\" name=\"subreachable\">Set all of its sub-resources to be NOT reachable.</font></small></td>");
		strResult.append("  </tr>");

		strResult.append("  <tr>");
		strResult.append("   <td width=\"21%\" height=\"41\" valign=\"top\" align=\"right\"></td>");
		strResult.append("   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"41\"><font face=\"Arial\">");
		strResult.append("    <input type=\"submit\" value=\"Declare\" name=\"button"+IDS_DECLARE+"\">");
		strResult.append("    <input type=\"submit\" value=\"Close\" name=\"button"+IDS_CANCEL_EDIT+"\"></font></td>");
		strResult.append("  </tr>");
		strResult.append(" </table>");

		return strResult.toString();
	}
}
