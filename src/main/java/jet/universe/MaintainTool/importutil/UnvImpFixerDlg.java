/*
 * Shows the conflicts found when importing resources from a source catalog into a target catalog
 * as a tree, and lets the user rename, replace or skip each conflicting node before the import is
 * allowed. The constructor loads the dialog layout, wires the buttons and builds the ObjTree from
 * the problems array. Each resolving action updates the selected ObjNode, refreshes the tree and
 * re-runs allResolved to decide whether Import may be enabled. Callers read the outcome through ok
 * and the Hashtable getters, which return static maps held by ObjNode rather than state of this
 * dialog.
 */
package jet.universe.MaintainTool.importutil;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.StaticText;
import guitools.UIResource;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUUniverse;

public class UnvImpFixerDlg extends JEditorDialog implements
		ActionListener, TreeActionListener, TreeMouseListener {
	/**
	 * Only the Import button sets this to true; Cancel leaves it false.
	 */
	public boolean ok = false;

	private Frame ownerFrame;

	private CompHolder treeHolder;

	private Button renameButton, propertyButton, viewTargetButton,
			importButton, cancelButton, skipButton, replaceButton;

	private StaticText tipsText;

	private ObjTree objTree;

	private JetUUniverse sourceUniverse, targetUniverse;

	private String initialTip = "To fix problems from top to bottom is hightly recommanded. Otherwise you will probably have to repeat your work.";

	private String rootName;

	/**
	 * Read by allResolved at indexes 0 to 9: slots 0, 1, 2, 3 and 9 hold a two-element Vector
	 * array, and the other slots hold a single Vector or null.
	 */
	private Object[] problems;

	/**
	 * Returns a static map of ObjNode, so its contents are shared by every dialog instance and
	 * nothing here clears them.
	 */
	public Hashtable getReplacedMappingFlds() {
		return ObjNode.replacedFlds;
	}

	public void nodesRemoved(Tree tree, Vector nodeList) {
	}

	public void mousePressed(Tree tree, TreeNode node, MouseEvent ev) {}

	/**
	 * A double click on any node goes through the same checks as the Rename button, so it does
	 * nothing on a node without a conflict.
	 */
	public void mouseClicked(Tree tree, TreeNode node, MouseEvent ev) {
		if (ev.getClickCount() == 2) {
			renameObject();
		}
	}

	public UnvImpFixerDlg(Frame ownerFrame, JetUUniverse sourceUniverse, JetUUniverse targetUniverse, 
			Object[] problems, String rootName) {
		this.ownerFrame = ownerFrame;
		this.sourceUniverse = sourceUniverse;
		this.targetUniverse = targetUniverse;
		this.rootName = rootName;
		// initComponents must run before setupListeners because it fetches the buttons and tree
		// holder. problems is set before setupListeners because buildTree and allResolved read it.
		initComponents();
		this.problems = problems;
		setupListeners();

		showDialog();
	}

	public void mouseReleased(Tree tree, TreeNode node, MouseEvent ev) {}

	/**
	 * Places the tree's view in the holder and sends selection and mouse events back to this
	 * dialog. The tree is also registered with ObjNode through a static setter.
	 */
	private void buildTree() {
		objTree = new ObjTree(sourceUniverse, targetUniverse, problems, rootName);
		Panel p = objTree.createView(false, true);
		treeHolder.add(p);
		objTree.addActionListener(this);
		objTree.addMouseListener(this);
		ObjNode.setTree(objTree);
	}

	/**
	 * Returns true only when every problem list is null or empty. For example, if problems[4] is a
	 * Vector of two entries, the loop stops at j == 4 and returns false, while an empty first
	 * vector with a null second one in slot 0 is passed over. The pair slots are cast and indexed
	 * without a null check, so they must be non-null arrays of at least two elements.
	 */
	private boolean allResolved() {
		boolean flag = true;
		for (int j = 0; flag && j < 10; ++j) {
			// these slots hold a pair of vectors instead of a single one
			if (j == 0 || j == 1 || j == 2 || j == 3 || j == 9) {
				Vector[] v = (Vector[]) problems[j];
				if (v[0] != null) {
					if (v[0].size() > 0) {
						flag = false;
						break;
					}
					if (v[1] != null && v[1].size() > 0) {
						flag = false;
						break;
					}
				} else if (v[1] != null && v[1].size() > 0) {
					flag = false;
					break;
				}
			} else {
				// A null or empty single-list slot counts as resolved.
				if (problems[j] == null || ((Vector) problems[j]).size() <= 0) {
					continue;
				}
				flag = false;
				break;
			}
		}
		return flag;
	}

	public Hashtable getRenamedQueries() {
		return ObjNode.renamedQries;
	}

	/**
	 * Acts only on a conflicting ObjNode. After the node records the replacement, its label is
	 * refreshed, its parent is re-sorted and the node is scrolled back into view.
	 */
	private void replace() {
		TreeNode selected = objTree.getFirstSelNode();
		if (selected instanceof ObjNode && ((ObjNode) selected).hasConflict()) {
			ObjNode n = (ObjNode) selected;
			n.replace();
			objTree.textChanged(n);
			objTree.sortTypeChanged(n.getParent());
			objTree.scrollToScreen(n);
			// The node no longer needs a decision, so the conflict buttons stay off until a new
			// selection re-enables them. Import is enabled only once nothing is left, and no path
			// here disables it again.
			viewTargetButton.setEnabled(false);
			renameButton.setEnabled(false);
			replaceButton.setEnabled(false);
			skipButton.setEnabled(false);
			if (allResolved()) {
				importButton.setEnabled(true);
			}
		}
	}

	private void showProperties() {
		TreeNode n = objTree.getFirstSelNode();
		if (n instanceof ObjNode) {
			// Shows the imported object; showTargetProperties shows the matching target object
			// instead.
			new UnvImpPropDlg(ownerFrame, ((ObjNode) n).obj);
		}
	}

	private void showTargetProperties() {
		TreeNode n = objTree.getFirstSelNode();
		if (n instanceof ObjNode) {
			new UnvImpPropDlg(ownerFrame, ((ObjNode) n).getTarget());
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == renameButton) {
			renameObject();
		} else if (source == replaceButton) {
			replace();
		} else if (source == skipButton) {
			skip();
		} else if (source == propertyButton) {
			showProperties();
		} else if (source == viewTargetButton) {
			showTargetProperties();
		} else if (source == importButton) {
			ok = true;
			dispose();
		} else if (source == cancelButton) {
			dispose();
		}
	}

	/**
	 * A selection that is not an ObjNode leaves the buttons and tip unchanged. Replace follows
	 * canReplace, while Rename, Skip and View Target follow the conflict flag.
	 */
	public void selectionChanged(Tree tree) {
		TreeNode node = tree.getFirstSelNode();
		if (node instanceof ObjNode) {
			boolean conflicting = ((ObjNode) node).hasConflict();
			if (conflicting) {
				tipsText.setText("The mapping name of this resource confilicts with a resource in the target catalog. You should rename it.");
				tipsText.repaint();
			} else {
				tipsText.setText("This resource is OK. You can view its properties by clicking on the Property button.");
				tipsText.repaint();
			}
			renameButton.setEnabled(conflicting);
			replaceButton.setEnabled(((ObjNode) node).canReplace());
			skipButton.setEnabled(conflicting);
			viewTargetButton.setEnabled(conflicting);
			propertyButton.setEnabled(true);
		}
	}

	public void currentChanged(Tree tree, TreeNode oldCurTree,
			TreeNode newCurTree) {}

	/**
	 * The control names looked up here must match those in the UnvImpFixerDlg layout resource, or
	 * the casts and later calls fail.
	 */
	private void initComponents() {
		JGUIReg reg = UnvImpResource.readComponent(this.getClass(),
				"UnvImpFixerDlg", ownerFrame);
		Dialog dlg = (Dialog) reg.getRootComponent();
		dlg.setBackground(UIResource.getColor("Control Background"));
		dlg.setForeground(UIResource.getColor("Control Foreground"));
		dlg.setFont(UIResource.getFont("Control Font"));		
		super.setDialog(dlg);

		treeHolder = (CompHolder) reg.getComponent("treeHolder");
		renameButton = (Button) reg.getComponent("btnRename");
		replaceButton = (Button) reg.getComponent("btnReplace");
		skipButton = (Button) reg.getComponent("btnSkip");
		propertyButton = (Button) reg.getComponent("btnProperty");
		viewTargetButton = (Button) reg.getComponent("btnViewTarget");
		importButton = (Button) reg.getComponent("btnImport");
		cancelButton = (Button) reg.getComponent("btnCancel");
		tipsText = (StaticText) reg.getComponent("tips");

		center();
		addExitListener();
	}

	public Hashtable getSkipedQueries() {
		return ObjNode.skipedQries;
	}

	public Hashtable getRenamedMappingFlds() {
		return ObjNode.renamedFlds;
	}

	public Hashtable getReplacedQueries() {
		return ObjNode.replacedQries;
	}

	public Hashtable getSkipedMappingFlds() {
		return ObjNode.skipedFlds;
	}

	public void textChanged(Tree tree, TreeNode node, String newText) {}

	/**
	 * Same flow as replace, except that the node records a skip.
	 */
	private void skip() {
		TreeNode selected = objTree.getFirstSelNode();
		if (selected instanceof ObjNode && ((ObjNode) selected).hasConflict()) {
			ObjNode n = (ObjNode) selected;
			n.skip();
			objTree.textChanged(n);
			objTree.sortTypeChanged(n.getParent());
			objTree.scrollToScreen(n);
			viewTargetButton.setEnabled(false);
			renameButton.setEnabled(false);
			replaceButton.setEnabled(false);
			skipButton.setEnabled(false);
			if (allResolved()) {
				importButton.setEnabled(true);
			}
		}
	}

	private void setupListeners() {
		renameButton.addActionListener(this);
		replaceButton.addActionListener(this);
		skipButton.addActionListener(this);
		propertyButton.addActionListener(this);
		viewTargetButton.addActionListener(this);
		importButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// The tip is set and the buttons are wired before the tree is built. Import starts enabled
		// only when nothing needs fixing.
		tipsText.setText(initialTip);	
		buildTree();
		renameButton.setEnabled(false);
		viewTargetButton.setEnabled(false);
		propertyButton.setEnabled(false);
		importButton.setEnabled(allResolved());
	}

	/**
	 * The new name is applied only when the user confirms a valid name; cancelling leaves the node
	 * and the buttons unchanged. Reading d.ok right after construction assumes the name dialog has
	 * closed by then.
	 */
	private void renameObject() {
		TreeNode selected = objTree.getFirstSelNode();
		if (selected instanceof ObjNode && ((ObjNode) selected).hasConflict()) {
			ObjNode n = (ObjNode) selected;
			UnvImpNewObjNameDlg d = new UnvImpNewObjNameDlg(ownerFrame, n);
			if (d.ok) {
				n.setText(d.newname);
				objTree.textChanged(n);
				objTree.sortTypeChanged(n.getParent());
				objTree.scrollToScreen(n);
				viewTargetButton.setEnabled(false);
				renameButton.setEnabled(false);
				replaceButton.setEnabled(false);
				skipButton.setEnabled(false);
				if (allResolved()) {
					importButton.setEnabled(true);
				}
			}
		}
	}
}
