/*
 * Shows a dialog in which a user picks one folder from a read-only tree of report resource paths.
 * The constructor builds the layout, calls initListeners(), which loads a single "/" DirNode
 * through loadRoot() and expands it, and then shows the dialog. Child paths come from the
 * RptResourceManager through loadSubpaths() for the stored user. Pressing OK copies the selected
 * node's full name into the public fullName field and sets ok, so callers read both once the
 * dialog closes. Load failures appear in the embedded error pane instead of escaping the
 * constructor.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.ErrorPane;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeManager;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.UnknownPath;
import jet.server.api.exception.NoSuchUserException;
import jet.server.resource.AliasTableError;
import jet.server.resource.RptResourceManager;

/**
 * Select the resource folder dialog
 */
public class SvrOpenDirDlg extends JEditorDialog implements ActionListener,TreeActionListener, TreeManager
{
	private  Frame parentFrame;
	private  RptResourceManager resourceManager;
	private String user;
	private Button okButton;
	private Button cancelButton;
	private Button refreshButton;
	private Button helpButton;
	private ErrorPane errorPane;
	private Tree treeView;

	/**
	 * True when the user confirmed a selected directory
	 */
	public  boolean ok = false;

	/**
	 * The full name of the selected directory
	 */
	public String fullName = null;

	/**
	 * Null means the tree gets no custom icon for any node.
	 */
	public Image getNodeImage(Tree tree, TreeNode node)
	{
		return null;
	}

	public void nodesRemoved(Tree tree, Vector nodes)
	{
	}

	public SvrOpenDirDlg(Frame parent, RptResourceManager resourceManager, String user)
	{
		this.parentFrame = parent;
		this.resourceManager = resourceManager;
		this.user = user;
		// The layout must be built before initListeners, which uses the buttons, the error pane
		// and the tree.
		initDialog(parent);
		// Errors from the initial load are caught, so the dialog still opens and shows the
		// message.
		try
		{
			initListeners();
		}
		catch(UnknownPath e)
		{
			showError(e);
		}
		catch(NoSuchUserException e)
		{
			showError(e);
		}
		catch(AliasTableError e)
		{
			showError(e);
		}
		showDialog();
	}

	/**
	 * Together with isTextValid returning -1, this keeps node names from being edited.
	 */
	public boolean isReadOnly(Tree tree)
	{
		return true;
	}

	/**
	 * This is a read-only tree.
	 */
	public short isTextValid(Tree tree, TreeNode node, String name)
	{
		return -1;
	}

	public RptResourceManager getResourceManager()
	{
		return this.resourceManager;
	}

	/**
	 * Get the name of user
	 * @return the name of the user
	 */
	public String getUser()
	{
		return this.user;
	}

	/**
	 * Listener for user actions. OK: store the full name of the selected
	 * directory in fullName and dispose of itself. Cancel: Dispose of itself.
	 * Refresh: reload the directory tree from the root.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object buttonPressed = e.getSource();
		if(buttonPressed == okButton)// user pressed OK button
		{
			// OK is enabled only while a node is selected (see selectionChanged), so a selected
			// node exists here.
			DirNode selectedNode = (DirNode) this.treeView.getFirstSelNode();
			fullName = selectedNode.getFullName();
			ok = true;
			dispose();
		}
		else if(buttonPressed == cancelButton)// user pressed Cancel button.
			dispose();
		else if(buttonPressed == refreshButton)// user pressed Refresh button
		{
			try
			{
				// Replaces the root nodes with a new "/" node, dropping any expansion; unlike
				// initListeners, it does not expand the new root again.
				loadRoot();
			}
			catch(UnknownPath ex)
			{
				showError(ex);
			}
			catch(NoSuchUserException ex)
			{
				showError(ex);
			}
			catch(AliasTableError ex)
			{
				showError(ex);
			}
		}
	}

	public void selectionChanged(Tree tree)
	{
		this.okButton.setEnabled(tree.getFirstSelNode() != null);
	}

	public void currentChanged(Tree tree, TreeNode newCurrent, TreeNode oldCurrent)
	{
	}

	/**
	 * Builds the dialog components from the layout file.
	 */
	private void initDialog(Frame parent)
	{
		JGUIReg freg = JSvrResource.readComponent(this.getClass(), "SvrOpenDirDlg", parent);
		super.setDialog((Dialog) freg.getRootComponent());

		this.okButton = (Button) freg.getComponent("btnOK");
		this.cancelButton = (Button) freg.getComponent("btnCancel");
		this.refreshButton = (Button) freg.getComponent("btnRefresh");
		this.helpButton = (Button) freg.getComponent("btnHelp");
		this.helpButton.setVisible(false);

		this.errorPane = (ErrorPane) freg.getComponent("errPane");
		// The tree uses this dialog as its TreeManager, which supplies the callbacks in this
		// class.
		this.treeView = new Tree(null, this);
		this.treeView.createView(false, false);
		CompHolder comp = (CompHolder) freg.getComponent("tree");
		comp.add(this.treeView.getView());

		this.addExitListener();
		this.center();
	}

	public short isVisible(Tree tree, TreeNode node)
	{
		return -1;
	}

	/**
	 * An expanded node answers from its loaded sub-nodes, and an unexpanded one from
	 * hasChildren(), so a subpath listing is not needed just to show the expander; 1 means it has
	 * children, 0 means it does not.
	 */
	public short hasVisibleSubNodes(Tree tree, TreeNode node)
	{
		DirNode dirNode = (DirNode) node;
		if(dirNode.isInited())
		{
			if(dirNode.getSubNodes() != null)
				return 1;
			else
				return 0;
		}
		else
		{
			if(dirNode.hasChildren())
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Load all subpaths under the corresponding path
	 * @param parent the path
	 * @return all subpaths
	 */
	Vector loadSubpaths(DirNode parent)
		throws NoSuchUserException,
		AliasTableError,
		UnknownPath
	{
		return this.resourceManager.getSubpathsAndFileSysDirs(
			this.user,
			parent.getFullName());
	}

	/**
	 * Load all subpaths under the user's root
	 */
	private void loadRoot() 
	throws NoSuchUserException, AliasTableError,UnknownPath
	{
		DirNode userRoot = null;
		// The rights string must be non-empty: its last character gives canParent; when it has
		// exactly two characters, the first gives canCreateDir. So "10" gives create true and
		// parent false, and "1" gives create false and parent true.
		String rightStr =
			this.resourceManager.getReferInfo(this.user, "/");
		boolean canCreateDir = false;
		int length = rightStr.length();
		if(length == 2)
		{
			char ch = rightStr.charAt(length - 2);
			canCreateDir = (ch == '1' ? true : false);
		}
		char ch = rightStr.charAt(length - 1);
		boolean canParent =
			(ch == '1' ? true : false);
		userRoot =
			new DirNode(this,"/", canCreateDir, canParent);
		Vector rootNodes = new Vector(1);
		rootNodes.addElement(userRoot);
		this.treeView.setRootNodes(rootNodes, false);
	}

	public void textChanged(Tree tree, TreeNode node, String newText)
	{
	}

	/**
	 * Registers the listeners and creates the directory tree.
	 */
	private void initListeners() 
	throws NoSuchUserException, 
	AliasTableError,UnknownPath
	{
		// The error pane starts hidden, and only showError makes it visible.
		this.errorPane.setVisible(false);
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.refreshButton.addActionListener(this);
		

		// OK stays disabled until selectionChanged reports a selected node.
		this.okButton.setEnabled(false);
		loadRoot();
		// Because loadRoot sets exactly one root, the loop below expands just the "/" node.
		Vector rootNodes = this.treeView.getRootNodes();
		this.treeView.addActionListener(this);
		int rootTotal = (rootNodes == null ? 0 : rootNodes.size());
		for(int i=0; i<rootTotal; i++)
		{
			this.treeView.expand((TreeNode) rootNodes.elementAt(i));
		}
	}

	void showError(Exception e)
	{
		e.printStackTrace(System.err);
		// A message reads "Exception -- <class name>" and adds " due to '<message>'" only when the
		// message is non-empty.
		String errorMsg = "Exception -- " + e.getClass().getName();
		String exceptionMsg = e.getMessage();
		if (exceptionMsg != null && !exceptionMsg.equals(""))
			errorMsg = errorMsg + " due to '" + exceptionMsg + "'";
		this.errorPane.setError(errorMsg);
		this.errorPane.setVisible(true);
	}

	/**
	 * Null is returned for any delete request from the tree.
	 */
	public Vector askToDelItems(Tree tree, Vector nodes)
	{
		return null;
	}

}
