/*
 * Shows a modal-style dialog with a read-only tree of the user's resource paths, from which a
 * catalog is picked. The root node comes from the resource manager's path info for "/", and deeper
 * levels are fetched through listSubItems as nodes are opened. The constructor builds the GUI,
 * fills the tree and follows an optional default path to preselect a node, then shows the dialog.
 * Callers read the public ok and catFullName fields once the dialog is closed.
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
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.UnknownPath;
import jet.server.api.exception.NoSuchUserException;
import jet.server.resource.AliasTableError;
import jet.server.resource.RptResourceManager;
import jet.util.JHelp;

public class OpenCatDlg extends JEditorDialog implements ActionListener,
		TreeActionListener, TreeManager {
	private Frame parentFrame;

	private RptResourceManager resourceManager;

	private String userName;

	private Button okButton;

	private Button cancelButton;

	private Button refreshButton;

	private Button helpButton;

	private ErrorPane errorPane;

	private Tree tree;

	/**
	 * Becomes true only when OK is pressed; cancelling or closing leaves it false.
	 */
	public boolean ok = false;

	/**
	 * Holds the full name of the node selected when OK was pressed; stays null otherwise.
	 */
	public String catFullName = null;

	public Image getNodeImage(Tree tree, TreeNode node) {
		return null;
	}
    public short isVisible(Tree tree, TreeNode node){return (short)-1;}

	public void nodesRemoved(Tree tree, Vector nodes) {
	}

	/**
	 * The tree is read-only, so the text, deletion and visibility hooks around this return fixed
	 * values and do no work.
	 */
	public boolean isReadOnly(Tree tree) {
		return true;
	}

	public short isTextValid(Tree tree, TreeNode node, String text) {
		return (short)-1;
	}

    public void textChanged(Tree source,TreeNode node,String text){}
    public Vector askToDelItems(Tree source,Vector nodes){return null;}
	public RptResourceManager getResourceManager() {
		return this.resourceManager;
	}

	public String getUser() {
		return this.userName;
	}

	/**
	 * Components must exist before initTree, because it registers listeners on the buttons and
	 * adds the tree nodes; showDialog comes last so the tree is already filled.
	 */
	public OpenCatDlg(Frame parent, RptResourceManager manager,
			final String user, final String defaultPath) {
		super();

		this.parentFrame = parent;
		this.resourceManager = manager;
		this.userName = user;

		initComponents(parent);

		// A failed lookup does not abort construction: the error goes to the error pane and the
		// dialog still opens, possibly with an empty tree.
		try {
			initTree(defaultPath);
		} catch (UnknownPath ex1) {
			this.showError(ex1);
		} catch (NoSuchUserException ex2) {
			this.showError(ex2);
		} catch (AliasTableError ex3) {
			this.showError(ex3);
		}

		this.showDialog();
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if (obj == this.okButton) {
			// The cast and getFullName rely on a selection existing, which holds because
			// selectionChanged enables OK only when a node is selected.
			TreeNode firstSelNode = this.tree.getFirstSelNode();
			NodeInOpenCatDlg selNode = (NodeInOpenCatDlg) firstSelNode;
			this.catFullName = selNode.getFullName();
			this.ok = true;
			this.dispose();
		} else if (obj == this.cancelButton) {
			this.dispose();
		} else if (obj == this.refreshButton) {
			try {
				// Refresh rebuilds only the root node from the server, replacing the current root
				// list.
				loadRoot();
			} catch (UnknownPath ex1) {
				this.showError(ex1);
			} catch (NoSuchUserException ex2) {
				this.showError(ex2);
			} catch (AliasTableError ex3) {
				this.showError(ex3);
			}
		} else if (obj == this.helpButton) {
			JHelp.helpLink(119);
		}
	}

	public void selectionChanged(Tree tree) {
		this.okButton.setEnabled(tree.getFirstSelNode() != null); //仅在选择了项目时才可按"确定"按钮
	}

	public void currentChanged(Tree tree, TreeNode oldNode, TreeNode newNode) {
	}

	private void initComponents(Frame parent) {
		JGUIReg gui = JSvrResource.readComponent(this.getClass(),
				"OpenCatDlg", parent);

		//取出此对话框窗口
		Dialog dlg = (Dialog) gui.getRootComponent();
		setDialog(dlg);
		dlg.setResizable(false);

		//取出各个编辑器
		okButton = (Button) gui.getComponent("btnOK");
		cancelButton = (Button) gui.getComponent("btnCancel");
		refreshButton = (Button) gui.getComponent("btnRefresh");
		helpButton = (Button) gui.getComponent("btnHelp1");
		errorPane = (ErrorPane) gui.getComponent("errPane");

		//初始化Tree
		this.tree = new Tree(null, this);
		this.tree.createView(false, false);
		CompHolder holder = (CompHolder) gui.getComponent("tree");
		holder.add(this.tree.getView());

		addExitListener();
		center();
	}

	/**
	 * Lists the subpaths and files of catalog type under the node's full name for the current
	 * user; the three exceptions pass through to the caller.
	 */
	Vector listSubItems(NodeInOpenCatDlg parentNode)
			throws NoSuchUserException, AliasTableError, UnknownPath {
		return this.resourceManager.getSubpathsAndFilesInType(this.userName,
				parentNode.getFullName(), "application/x-jrcatalog");
	}

	/**
	 * An opened node reports children only if its loaded list is non-null; an unopened node uses
	 * the has-child flag from the server, so no fetch is needed just to draw the expander.
	 */
	public short hasVisibleSubNodes(Tree tree, TreeNode node) {
		NodeInOpenCatDlg pathNode = (NodeInOpenCatDlg) node;

		if (pathNode.isInited()) {
			Vector subNodes = pathNode.getSubNodes();
			return (short) ((subNodes != null) ? 1 : 0);
		} else {
			return (short) ((pathNode.hasChildren()) ? 1 : 0);
		}
	}

	private void loadRoot() throws NoSuchUserException, AliasTableError,
			UnknownPath {
		//树只加载根节点
		String info = this.resourceManager.getPathInfo(this.userName,
				"/");

		// The path info is a MIME type with a one-character child flag appended; for example
		// "application/x-jrcatalog1" gives isFolder true and hasChild true.
		int p = info.length() - 1;
		boolean hasChild = (info.charAt(p) == '1');
		String mime = info.substring(0, p);
		boolean isFolder = mime
				.equals("application/x-jrcatalog");

		NodeInOpenCatDlg node = new NodeInOpenCatDlg(this,
				"/", isFolder, hasChild);

		//更新树界面
		Vector roots = new Vector(1);
		roots.addElement(node);
		this.tree.setRootNodes(roots, false);
	}

	private void initTree(final String defaultPath) throws NoSuchUserException,
			AliasTableError, UnknownPath {
		//设置listener
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.refreshButton.addActionListener(this);
		this.helpButton.addActionListener(this);

		//初始化对话框的状态
		this.okButton.setEnabled(false);

		//加入根节点并展开根节点
		this.loadRoot();
		// The tree is registered as listener only after the root is set, and the root is expanded
		// so its children are loaded before the default path is matched.
		Vector roots = this.tree.getRootNodes();
		this.tree.addActionListener(this);
		TreeNode root = (TreeNode) roots.elementAt(0);
		this.tree.expand(root);

		//依据默认路径选择相应的节点
		if (defaultPath == null)
			return;

		// Splitting on "/" drops empty segments, so "/a/b" yields "a" then "b"; each step searches
		// the current node's loaded children by display text and expands the match so the next
		// level is loaded.
		StringTokenizer st = new StringTokenizer(defaultPath, "/");
		TreeNode pNode = root;
		TreeNode curNode = null;
		Vector children;
		String childName;
		boolean matchChild = false;

		// A null, empty or "/" path yields no tokens, leaving matchChild false so nothing is
		// selected; a missing segment stops the walk and likewise selects nothing.
		while (st.hasMoreElements()) {
			childName = (String) st.nextElement();
			children = pNode.getSubNodes();

			int count = (children == null) ? 0 : children.size();

			matchChild = false;

			for (int i = 0; i < count; i++) {
				curNode = (TreeNode) children.elementAt(i);

				if (curNode.getText().equals(childName)) { //子节点匹配
					pNode = curNode;

					//展开节点
					this.tree.expand(pNode);

					matchChild = true;
					break; //中止循环
				}
			}

			if (!matchChild) {
				//由于没有找到制定的目录,此处直接忽略
				break;
			}
		}

		//选择找到的节点
		if (matchChild)
			this.tree.selectNode(curNode, true);
	}

	/**
	 * Prints the stack trace and shows, for example, "Exception -- jet.cs.UnknownPath due to 'x'";
	 * the reason part is left out when the message is null or empty.
	 */
	void showError(Exception e) {
		e.printStackTrace(System.err);

		String info = "Exception -- " + e.getClass().getName();
		final String m = e.getMessage();

		if ((m != null) && (!m.equals(""))) {
			info += (" due to '" + m + "'");
		}

		this.errorPane.setError(info);
	}
}
