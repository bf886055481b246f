/*
 * Edits a tree of RptResourceNode entries and their VirtualRscNode children. It acts as the tree's
 * TreeManager, deciding which nodes are visible, and as its listener for selection, in-place
 * renames, removals and popup mouse events. selectionChanged decides which controls appear and
 * sets currentNode. Key events keep the dirty flag current, and checkFields validates the pending
 * name, path and description and applies them to currentNode. Most operations that change the tree
 * (add, remove, declare, move, reachability, path) refresh the affected tree nodes and then call
 * save, which persists through the resource manager and logs success or failure. The constructor
 * builds the controls in initLayout before initListeners registers this panel on them.
 */
package jet.server.gui;

import guitools.DirectoryDialog;
import guitools.GroupBox;
import guitools.GuiUtil;
import guitools.MsgBox;
import guitools.StaticText;
import guitools.UIResource;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeManager;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.log.ServiceLogger;
import jet.server.resource.JRptUtil;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.resource.RptResourceRoot;
import jet.server.resource.RscNodeInterface;
import jet.server.resource.VirtualRscNode;
import jet.server.util.MIMETypeTable;

/**
 * Registers itself as the listener on its own text fields, buttons, checkboxes, menu items and
 * tree, so each handler tells controls apart by comparing the event source with the fields below.
 */
class EditorPanel extends Panel implements TreeManager, TreeActionListener,
		ActionListener, KeyListener, TreeMouseListener, ItemListener {

	/**
	 * The tree shown beside the panel. This panel is its manager, action listener and mouse
	 * listener, and every structural change is followed by a subNodesChanged or textChanged call
	 * on it so the display matches the model.
	 */
	private Tree treeView;

	/**
	 * Supplies the root node, the MIME table, the alias manager and the realm used in log entries;
	 * save() persists all edits through it.
	 */
	private RptResourceManager resourceManager;

	/**
	 * option interface
	 */
	private RscEditOptInterface options;
	
	/**
	 * MIME type table
	 */
	private MIMETypeTable mimeTable;

	/**
	 * command manager
	 */
	private EdCmdMan cmdManager;

	/**
	 * Directory of the last file picked in chooseFile. It is used as the dialog's start only when
	 * the path field does not name an existing file or directory.
	 */
	private File lastDirectory = null;

	/**
	 * Last directory picked in chooseDirectory. It is reused as the start directory under the same
	 * condition as lastDirectory.
	 */
	private String lastPath = null;

	public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * True when os.name, lower-cased, does not start with "window". initLayout then uses a taller
	 * button row, 30 instead of 25.
	 */
	static boolean notWindows = !System.getProperty("os.name").toString()
			.toLowerCase().startsWith("window");

	Label nameLabel;

	Label pathLabel;

	Label descriptionLabel;

	TextEditor nameField;

	TextEditor pathField;

	TextEditor descriptionField;

	Button fileButton;
    
    Button dirButton;
    
    StaticText infoText;
    
    Checkbox reachableBox ;
    
    Checkbox notAllReachableBox ;
    
    Checkbox notReachableBox;
    
    Checkbox sharedBox;
    
    GroupBox groupBox ;    
    
    //End of value panel

    Label tipLabel = new Label(JSvrResource.getDlgText("ResourceEditor",
			"tiplable"));
    
	Button newButton;

	Button removeButton;

	Button addReachablesButton;
    
    Checkbox vrtReachableBox;
    
    Checkbox vrtNotReachableBox;

	Button declareButton;

	Button optionButton;
    
    Button upButton;
    
    Button downButton;	
	
	Panel valuePanel;
    
    Panel reachablePanel;

	Panel bottomPanel;
    
    Panel upDownPanel;

	/**
	 * Height given to the button panels in initLayout, replaced there by 30 or 25 according to
	 * notWindows.
	 */
	int rowHeight = 25;

	private Hashtable pendingNodes = new Hashtable();

	/**
	 * Rebuilt from cmdManager on every popup trigger in mouseReleased; initLayout attaches it to
	 * the tree view so it can be shown there.
	 */
	private PopupMenu popupMenu = new PopupMenu();

	/**
	 * True while the text fields hold values that differ from currentNode. keyReleased,
	 * updateFields and moveNode set it. checkFields, the Escape key, restoreFields and
	 * selectionChanged clear it. Its value drives the tip label through updateTip.
	 */
	boolean dirty = false;

	/**
	 * selectionChanged sets this to the single selected node, or to null when several nodes are
	 * selected. Most handlers cast it to RptResourceNode, so they depend on the controls that call
	 * them being visible only for such a selection.
	 */
	RscNodeInterface currentNode = null;
    
    // 1: report files, catalogs and directories | 2: all reachable | 3: everything
	int listType = 1;

    // 10: ask | 11: always replace | otherwise never
    int declareOption = 10;

	private String nameHint;

	/**
	 * Add reachable files to selected node.
	 */
	private void addReachableFiles() {
		// For a catalog node, the dialog starts in the directory returned by
		// JRptUtil.getRptFilesDir and lists only the extensions registered for
		// "application/x-jrreport". For any other node it starts at the node's own file with no
		// extension filter, because exts stays null.
		RptResourceNode node = (RptResourceNode) currentNode;
		File file = node.getFile();
        String[] exts = null;
		if (file != null && node.isCatNode()) {
			try {
				String path = JRptUtil.getRptFilesDir(file);
				file = new File(path);
                
			} catch (IOException e) {
				// If the catalog's file directory cannot be resolved, the dialog gets a null start
				// file instead of the catalog file.
				file = null;
			}
            
            exts = mimeTable.getExts("application/x-jrreport");
		}

		AddReachableFileDlg dlg = new AddReachableFileDlg(file,
				exts, GuiUtil
						.getFrame(this));
		// Nothing is saved when the dialog is cancelled or when applyReachable added no file.
		// applyReachable also removes the names it added from dlg.selFiles.
		if (dlg.ok) {
			boolean changed = applyReachable(node, dlg.selFiles);
			if (changed) {
				save();
			}
		}
	}

	/**
	 * Don't need image now. Return null.
	 * 
	 * @param tree Tree
	 * @param node TreeNode
	 * @return Image
	 */
	public Image getNodeImage(Tree tree, TreeNode node) {
		return null;
	}

	/**
	 * Puts new values into the name and path fields and checks them when
	 * anything is pending.
	 */
	private void updateFields(String newName, String newPath) {
		// A null argument, or one equal to the field's current text, leaves that field alone. Only
		// a real change sets dirty, and an earlier true value is never reset here.
		if (newName != null
				&& !newName.equals(((TextComp) nameField).getText())) {
			((TextComp) nameField).setText(newName);
			dirty = true;
		}
		if (newPath != null
				&& !newPath.equals(((TextComp) pathField).getText())) {
			((TextComp) pathField).setText(newPath);
			dirty = true;
		}

		// Validation runs whenever dirty is set, even if only an earlier keystroke made it so.
		// checkFields then applies the values and clears dirty, or reverts the fields when the
		// names are rejected.
		if (dirty) {
			String error = checkFields();
			if (error != null) {
				showError(JSvrResource.getMessage("RSCEDITOR_ERROR1") + error);
			}
		}
	}

	/**
	 * Collects the virtual ancestors of a node until a declared resource node
	 * is reached.
	 */
	private void collectParents(VirtualRscNode oldRoot,
			RscNodeInterface node, Vector roots, Hashtable collect) {
		// Walks up from a selected VirtualRscNode through its virtual ancestors. For each ancestor
		// it records, in collect, the children that must be declared beneath it. When it reaches
		// an RptResourceNode, the virtual node just below that node goes into roots. An ancestor
		// that is already in collect only gets oldRoot appended, so shared branches are walked
		// once. Example: C under B under RptResourceNode A gives collect[B]=[C] and roots=[B].
		if (collect.containsKey(node)) { // exist
			((Vector) collect.get(node)).addElement(oldRoot);
		} else {
			if (node instanceof RptResourceNode) {
				roots.addElement(oldRoot);
			} else {
				Vector vect = new Vector(1);
				vect.addElement(oldRoot);
				collect.put(node, vect);

				RscNodeInterface parent = (RscNodeInterface) ((TreeNode) node)
						.getParent();
				// Every ancestor between a selected node and the first RptResourceNode is cast to
				// VirtualRscNode here.
				collectParents((VirtualRscNode) node, parent, roots, collect);
			}
		}
	}

	/**
	 * True when some ancestor other than RptResourceRoot is also in selected. askToDelItems uses
	 * this to drop nodes that are removed anyway along with that ancestor. The root is excluded
	 * because askToDelItems drops it from the list itself.
	 */
	private boolean isUnderSelected(RptResourceNode node, Vector selected) {
		boolean result = false;
		TreeNode parent = node.getParent();
		while (parent != null) {
			if (selected.contains(parent)
					&& !(parent instanceof RptResourceRoot)) {
				result = true;
				break;
			}

			parent = parent.getParent();
		}

		return result;
	}

	/**
	 * A non-empty path is replaced by its canonical form. If canonicalisation throws, the typed
	 * text is kept, and null or empty passes through unchanged. After storing the path, the tree
	 * under the node is refreshed and the field shows the node's stored path, with "" for null.
	 * The method always returns true, which callers store as pathChanged.
	 */
	private boolean setRealPathValue(String path) {
		RptResourceNode node = (RptResourceNode) currentNode;

		if (path != null && path.length() > 0) {
			File f = new File(path);
			try {
				path = f.getCanonicalPath();
			} catch (IOException e) {
			}
		}

		node.setRealPath(path);

        treeView.subNodesChanged(node);
        
		setFieldTexts(null, node.getRealPath() == null ? "" : node.getRealPath());
        
		return true;
	}

	/**
	 * Resource tree' popupmenu is not read only.
	 * 
	 * @param tree Tree
	 * @return boolean
	 */
	public boolean isReadOnly(Tree tree) {
		return false;
	}

	/**
	 * Implement for KeyListener interface.
	 * 
	 * @param k
	 *            KeyEvent
	 */
	public void keyPressed(KeyEvent k) {
		// Escape copies the node's value back into just the field that fired the key, clears dirty
		// and hides the tip. The event is consumed whichever component sent it.
		if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
			Object obj = k.getSource();
			if (obj == nameField) {
				((TextComp) nameField).setText(((TreeNode) currentNode).getText());
				dirty = false;
				updateTip();
			} else if (obj == pathField) {
				((TextComp) pathField).setText(currentNode
						.getRealPath());
				dirty = false;
				updateTip();
			} else if (obj == descriptionField) {
				((TextComp) descriptionField).setText(((RptResourceNode) currentNode)
						.getDescription());
				dirty = false;
				updateTip();
			}
			k.consume();
		}
	}

	public void mouseReleased(Tree tree, TreeNode node, MouseEvent ev) {
		// Only a platform popup trigger on an RptResourceNode opens the menu, and only when
		// cmdManager offers at least one command group. getAllCmd returns a Vector of groups, each
		// a Vector of label strings, and a separator goes between consecutive groups. Example:
		// groups [[a,b],[c]] yield a, b, separator, c.
		if (ev.isPopupTrigger() && node instanceof RptResourceNode) {
			if (cmdManager.getAllCmd().size() == 0) {
				return;
			}
			popupMenu.removeAll();
			Vector all = cmdManager.getAllCmd();
			int size = all.size();
			for (int i = 0; i < size; i++) {
				Vector cmds = (Vector) all.elementAt(i);
				int s = cmds.size();
				for (int j = 0; j < s; j++) {
					MenuItem mi = new MenuItem((String) cmds.elementAt(j));
					// A chosen item reaches actionPerformed's MenuItem branch, which passes the
					// item label and currentNode to cmdManager.actionOn.
					mi.addActionListener(this);
					popupMenu.add(mi);
				}

				if (i < size - 1) {
					popupMenu.addSeparator();
				}
			}
			// The event coordinates go through treeView.tansferPoint together with the node, and
			// the result positions the menu on tree.getView().
			Point pt = treeView.tansferPoint(node, ev.getX(), ev.getY());

			popupMenu.show(tree.getView(), pt.x, pt.y);
			return;
		}
        
	}

	/**
	 * Implement for ItemListener
	 * 
	 * @param itemEvent
	 *            ItemEvent
	 */
	public void itemStateChanged(ItemEvent itemEvent) {
		Object obj = itemEvent.getSource();
        // The three subnode-reachability radios share one CheckboxGroup. selectedReachableOption
        // maps them to 0, 1 or 2, and the node is updated and saved only when that value differs
        // from its stored one.
        if(obj == reachableBox || obj == notReachableBox || obj == notAllReachableBox)
        {
            int opt = ((RptResourceNode) currentNode)
                    .getDefReachableOfSubnodes();
            int rtn = selectedReachableOption();
            if (opt != rtn) {
                ((RptResourceNode) currentNode).setDefReachableOfSubnodes(rtn);
                save();
            }
            
        }else if (obj == sharedBox)
        {
            // The shared flag is set on the node after the prompt, but this branch does not call
            // save, so the flag is written only by a later save.
            MsgBox.promptMessage(this, JSvrResource.getMessage("SLT_PG_228"), MsgBox.OK);
			boolean mapped = sharedBox.getState();
			if ( mapped != ((RptResourceNode) currentNode).isMapSharedDisk() ) {
				((RptResourceNode) currentNode).setMapSharedDisk(mapped);
                
			}
        }else if(obj == vrtReachableBox || obj == vrtNotReachableBox)
        {
            // The two virtual-node boxes share one CheckboxGroup, so the state of vrtReachableBox
            // alone gives the chosen value. selectionChanged shows this panel only when no
            // RptResourceNode is selected, which the cast to VirtualRscNode depends on.
            Vector vct = treeView.getSelectedNodes();
            int size = vct.size();
            boolean v = vrtReachableBox.getState();
            Vector changedParents = new Vector(1);
            
            for(int i = 0; i < size; i++)
            {
                VirtualRscNode n = (VirtualRscNode)vct.elementAt(i);
                // Nodes whose parent is not an RptResourceNode are skipped. Each changed parent is
                // collected once, so it is refreshed once.
                if( n.getParent() instanceof RptResourceNode){
                    RptResourceNode r = (RptResourceNode) n.getParent();
                    if(r.isVrtNodeReachable(n) != v){
                        r.setVrtFileReachable(n.getText(), v); 
                        if(!changedParents.contains(r)){
                            changedParents.addElement(r);
                        }
                    }
                }
            }
            
            int sizeChange = changedParents.size();
            
            if(sizeChange > 0)
            {
                // hold and restoreHold bracket the refreshes so the tree is redrawn once for all
                // changed parents. A single save follows.
                treeView.hold();
                for(int i = 0; i < sizeChange; i++)
                {
                    RptResourceNode r = (RptResourceNode)changedParents.elementAt(i);
                    treeView.subNodesChanged(r);
                }
                treeView.restoreHold();

                save();	
            } 
            
        }
        
	}

	private void declareResources() {
		// Works on a copy of the selection, so changes the declaring makes to the tree's selection
		// vector do not affect the list being walked.
		Vector vct = (Vector) treeView.getSelectedNodes().clone();
		int size = vct.size();
		StringBuffer strBuffer = new StringBuffer();

		// The quoted full names, for example 'x''y', are gathered only for the log entry written
		// at the end.
		for (int i = 0; i < size; i++) {
			String fNm = "'"
					+ ((VirtualRscNode) vct.elementAt(i)).getFullName() + "'";
			strBuffer.append(fNm);
		}

		// An empty selection returns before the tree is held, so nothing is logged or saved.
		if (size <= 0) {
			return;
		}

		Vector roots = new Vector(1);
		Hashtable collect = new Hashtable(1);

		// Each selected node first gets an empty child list in collect, so insertNodes can always
		// look it up. collectParents then links the node into its ancestors' lists and puts the
		// topmost virtual ancestors below a declared node into roots.
		for (int i = size - 1; i >= 0; i--) {
			VirtualRscNode n = (VirtualRscNode) vct.elementAt(i);
			RscNodeInterface parent = (RscNodeInterface) n.getParent();

			if (!collect.containsKey(n)) {
				collect.put(n, new Vector(0));
			}

			collectParents(n, parent, roots, collect);
		}

		int rootc = roots.size();
		// Tree refreshes are held until every root has been declared.
		treeView.hold();
		for (int i = 0; i < rootc; i++) {
			VirtualRscNode parent = (VirtualRscNode) roots.elementAt(i);// parent

			File file = parent.getFile();
            
			// For a catalog root, the root's full name and the names of its collected children are
			// checked against the alias manager before anything is inserted. A non-null report
			// shows RSCEDITOR_ERROR21 or RSCEDITOR_ERROR20, chosen by report[0], and skips the
			// root, so none of its descendants are declared.
			if (parent.isCatNode()) {
				Vector children = (Vector) collect.get(parent);
				int csize = children == null ? 0 : children.size();
				String[] report = null;
				if (csize > 0) {
					Vector cNames = new Vector(csize, 0);
					for (int x = 0; x < csize; x++) {
						String nm = ((VirtualRscNode) children.elementAt(x))
								.getText();
						cNames.addElement(nm);
					}
                    
                    // check aliases before declaring
					report = resourceManager.getAliasManager().checkAlias(
							parent.getFullName(), null, cNames, true);
				}else{
                    // check aliases before declaring
					report = resourceManager.getAliasManager().checkAlias(
							parent.getFullName(), null, null, true);
                }
                
				if (report != null)
                {
					if (report[0] == "0") {
						String[] args = new String[4];
						args[0] = parent.getText();
						args[1] = parent.getFullName();
						args[2] = report[2];
						args[3] = report[4];
						showError(JSvrResource.getMessage(
								"RSCEDITOR_ERROR21", args));
					}else{
                        String[] args = new String[5];
						args[0] = parent.getText();
						args[1] = parent.getFullName();
						args[2] = report[2];
						args[3] = report[4];
                        args[4] = report[3];
						showError(JSvrResource.getMessage(
								"RSCEDITOR_ERROR20", args));
                    }
					continue;
				}
			}

			boolean replace = false;

			// 10: ask | 11: always replace | otherwise never
			if ((!parent.isCatNode() && (file != null && file.isFile()))
					|| (declareOption != 10)) {
				replace = declareOption == 11;
			} else {

				int result = MsgBox.promptMessage(GuiUtil.getFrame(this),
						JSvrResource.getMessage("RSCEDITOR_MSG2", (Object) parent.getFullName()),
						MsgBox.YESNO);
				if (result == MsgBox.ID_YES) {
					replace = true;
				}
			}

			// collectParents puts a node into roots only when its parent is an RptResourceNode,
			// which this cast relies on. The node returned by insertedToBeRscNode becomes the
			// parent for insertNodes.
			RptResourceNode r = (RptResourceNode) parent.getParent();
			RptResourceNode refElem = parent.insertedToBeRscNode(r, replace);

			insertNodes(refElem, parent, collect);

			treeView.subNodesChanged(r);
		}

		treeView.restoreHold();
		// One success entry covers the whole selection, including roots skipped after an alias
		// error. A single save follows.
		ServiceLogger.logManageSuccessEvent(resourceManager.getRealm(),
				ControlDlg.getLogonUser(), JSvrResource.getMessage(
						"RscEd_Log_Declare_Succ", (Object) strBuffer.toString()),
				2);
		save();
	}

	/**
	 * Undoes setBusy: restores the default cursor and re-enables the three panels and the tree
	 * view's container.
	 */
	private void enableControls() {
		this.getParent().setCursor(defaultCursor);
		valuePanel.setEnabled(true);
		bottomPanel.setEnabled(true);
		upDownPanel.setEnabled(true);
		treeView.getView().getParent().setEnabled(true);
	}

	/**
	 * Replaces the manager and makes its root the tree's only root node.
	 */
	void setResourceManager(RptResourceManager m) {
		this.resourceManager = m;

		Vector roots = new Vector(1);
		roots.addElement(this.resourceManager.getResourceRoot());
		treeView.setRootNodes(roots, false);
	}

	private void updateCatSubNodes(RptResourceNode node, Vector newRptNodesName,
			Vector[] refPathNamePair) {
		// arrangeCatSubNodes reports whether existing subnodes changed; the tree is refreshed only
		// in that case.
		boolean changed = JRptUtil.arrangeCatSubNodes(node, newRptNodesName,
				refPathNamePair);
		if (changed) { // existed nodes refers other path.
			treeView.subNodesChanged(node);
		}
	}

	/**
	 * Returns false only when a pending edit fails validation. A valid pending edit is applied by
	 * checkFields as a side effect, so true means nothing is left unapplied in the fields.
	 */
	boolean hasNoPendingEdit() {
		String error = null;
		if (dirty) {
			error = checkFields();

			if (error != null) {
				showError(JSvrResource.getMessage("RSCEDITOR_ERROR1"));
				return false;
			}
		}

		return true;
	}

	/**
	 * Implement for ActionListener interface.
	 * 
	 * @param actionEvent
	 *            ActionEvent
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		Object obj = actionEvent.getSource();
		// Enter in any of the three fields commits the pending edit. The error string checkFields
		// returns is not used here.
		if (obj == nameField) {
			if (dirty) {
				checkFields();
			}
		} else if (obj == pathField) {
			if (dirty) {
				checkFields();
			}
		} else if (obj == descriptionField) {
			if (dirty) {
				checkFields();
			}
		} else if (obj == fileButton) {
			// Each button is disabled while its action runs and re-enabled afterwards, so a second
			// click cannot start the same action twice.
			fileButton.setEnabled(false);
			chooseFile();
			fileButton.setEnabled(true);
		} else if (obj == dirButton) {
			dirButton.setEnabled(false);
			chooseDirectory();
			dirButton.setEnabled(true);
		} else if (obj == newButton) {
			newButton.setEnabled(false);
            
			// canCreateNew returns an error text, or null when a child may be added. A pending
			// edit is validated first, but a validation error is only reported and does not stop
			// addNewResource.
			String error = JRptUtil.canCreateNew(currentNode);
            if(error == null){
                if (dirty) {
                    error = checkFields();
                    if (error != null) {
                        showError(JSvrResource.getMessage("RSCEDITOR_ERROR1") + error);
                    }
                }
            
                addNewResource();
             }else
             {
                 showError(error);
             }

			newButton.setEnabled(true);
		} else if (obj == removeButton) {
			removeButton.setEnabled(false);
			removeSelected();
			removeButton.setEnabled(true);
		} else if (obj == declareButton) {
			declareButton.setEnabled(false);
			declareResources();
			declareButton.setEnabled(true);
		} else if (obj == addReachablesButton) {
			addReachablesButton.setEnabled(false);
			addReachableFiles();
			addReachablesButton.setEnabled(true);
		} else if (obj == optionButton) {
			optionButton.setEnabled(false);
			// The dialog starts from the current listType. setListType acts only when the chosen
			// type differs.
			RscEdOptDlg dlg = new RscEdOptDlg(GuiUtil.getFrame(this), listType);
			dlg.setVisible(true);
			if (dlg.ok) {
				setListType(dlg.getFileType());
			}
			optionButton.setEnabled(true);
		} else if (obj == upButton) {
			// Both move buttons are disabled during the move. On success updateMoveButtons enables
			// them from the node's new position; when nothing moved, both are turned back on.
			upButton.setEnabled(false);
            downButton.setEnabled(false);
            
			RptResourceNode node = moveNode(true);
            
            if(node != null)
            {
                updateMoveButtons(node);
            }else{
                downButton.setEnabled(true);
                upButton.setEnabled(true); 
            }
		} else if (obj == downButton) {
			downButton.setEnabled(false);
            upButton.setEnabled(false);
            
			RptResourceNode node = moveNode(false);
            
            if(node != null)
            {
                updateMoveButtons(node);
            }else{
                upButton.setEnabled(true);
                downButton.setEnabled(true);
            }
		} else if (obj instanceof MenuItem) {
			cmdManager.actionOn(((MenuItem) obj).getLabel(),
					currentNode);
		}
	}

	/**
	 * Commits a pending edit.
	 * 
	 * @return false if the edited values are invalid
	 */
	boolean apply() {
		// Works like hasNoPendingEdit, but the message uses RSCEDITOR_ERROR3 with the checkFields
		// detail appended.
		String error = null;
		if (dirty) {
			error = checkFields();
			if (error != null) {
				showError(JSvrResource.getMessage("RSCEDITOR_ERROR3") + error);
				return false;
			}
		}

		return true;
	}

	/**
	 * Implement for TreeManager interface.
	 * 
	 * @param tree
	 *            Tree
	 * @param n
	 *            TreeNode
	 * @return short
	 */
	public short isVisible(Tree tree, TreeNode n) {
		// Returns 1 for visible, 0 for hidden and -1 for an unknown listType. Any node that is not
		// a VirtualRscNode counts as reachable. Example: an unreachable virtual directory returns
		// 0 for types 1 and 2 and 1 for type 3. A reachable plain file that is not a catalog,
		// directory or isJRptNode node returns 0 only for type 1.
		RscNodeInterface node = (RscNodeInterface) n;

		switch (listType) {
			case 1: // report files, catalogs and directories
				if ((isReachableNode(n))
						&& (node instanceof RptResourceNode
								|| node.isDirectory() || node.isCatNode() || node
								.isJRptNode())) {
					return 1;
				}
				return 0;
			case 2: // all reachable
				if (isReachableNode(n)) {
					return 1;
				}
				return 0;
			case 3: // everything
				return 1;
			default:
				return -1;
		}
	}

	/**
	 * If the sub file exist or the path is a dir, then give the directory to
	 * filedlg now. If the file had changed the last time, then give the last
	 * directory to filedlg. chooose the file and check now;
	 */
	private void chooseFile() {
		// The start directory is the typed path when it is an existing directory, its canonical
		// parent when it is an existing file, and otherwise lastDirectory if one is set. An
		// IOException while canonicalising is printed, and the dialog opens wherever it defaults.
		String text = ((TextComp) pathField).getText();
		File file = new File(text);
		FileDialog dlg = new FileDialog(GuiUtil.getFrame(this), JSvrResource
				.getDlgText("ResourceEditor", "fileDlgTitle"),
				FileDialog.LOAD);

		try {
			if (file.exists()) {
				if (file.isDirectory()) {
					dlg.setDirectory(file.getCanonicalPath());
				} else {
					dlg.setDirectory(new File(file.getCanonicalPath())
							.getParent());
				}
			} else {
				if (lastDirectory != null) {
					try {

						dlg.setDirectory(lastDirectory.getCanonicalPath());
					} catch (IOException ioe) {
					}

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		dlg.setVisible(true);

		// Directory and file are both non-null only when the user picked a file. The path is the
		// directory with separators turned into '/' followed by the file name. It goes through
		// updateFields, so it is validated and applied at once.
		if (dlg.getDirectory() != null && dlg.getFile() != null) {
			lastDirectory = new File(dlg.getDirectory());
			updateFields(null, dlg.getDirectory().replace(File.separatorChar, '/') + dlg.getFile());
		}
	}

	/**
	 * Persists all edits and logs success. A ResourceInfoException is shown with its message and
	 * logged as a failure. Every caller in this class ignores the boolean result.
	 */
	private boolean save() {
		try {
			resourceManager.save();
			ServiceLogger.logManageSuccessEvent(resourceManager.getRealm(),
					ControlDlg.getLogonUser(), JSvrResource
							.getMessage("RscEd_Log_Save_Succ"),
					1);
			return true;
		} catch (ResourceInfoException e) {
			showError(JSvrResource.getMessage("RSCEDITOR_ERROR13", (Object) e.getMessage()));
			ServiceLogger.logManageFailEvent(resourceManager.getRealm(),
					ControlDlg.getLogonUser(), JSvrResource
							.getMessage("RscEd_Log_Save_Fail"),
					1);
			return false;
		}
	}
    
    /**
     * chooose directory and check now;
     * */
    private void chooseDirectory()
    {
		// Picks the start directory the same way as chooseFile, but falls back to lastPath, or to
		// its parent when lastPath is a file. If lastPath no longer exists, defaultDir stays null
		// and DirectoryDialog chooses.
		String text = ((TextComp) pathField).getText();
		File file = new File(text);
        File defaultDir = null;
			if(file.exists())
            {
				if(file.isDirectory()){
					defaultDir =  file;
				}
				else
                {
                    try{
                        defaultDir = new File(new File(file.getCanonicalPath()).getParent());
                    }catch(IOException e)
                    {                        
                    }

				 }
			 }
            else
            {
				if(lastPath != null)
                {
                    defaultDir = new File(lastPath);
					if(defaultDir.exists())
                    {
						if(!defaultDir.isDirectory())
                        {
                            defaultDir = new File(defaultDir.getParent());
						}
					}else
                    {
						defaultDir = null;
					}
				}
			}
            String newPath  = DirectoryDialog.getDirectory(defaultDir);
            // A cancelled or empty result changes nothing. Otherwise the path is remembered and
            // passed to updateFields with '/' separators.
            if(newPath != null && !newPath.equals(""))
            {
                lastPath = newPath;
                updateFields(null, lastPath.replace(File.separatorChar, '/'));
            }
    }
    
	/**
	 * Lists the files JRptUtil.getRptFiles finds for the catalog path and returns two parallel
	 * vectors: names in result[0] and paths in result[1]. Each path is the catalog's parent
	 * directory plus the name. The result is null when no files are found or canonicalisation
	 * fails.
	 */
	private Vector[] findRptFileNames(RptResourceNode node, Vector newRptNodesName, String path) {

		Vector[] result = null;

		File file = new File(path);

		try {
			String parentPath = new File(file.getCanonicalPath()).getParent();
			File parent = new File(parentPath);

			Vector vct = JRptUtil.getRptFiles(file, mimeTable);
			int size = vct == null ? 0 : vct.size();
			if (size > 0) {
				result = new Vector[2];
				result[0] = new Vector(size, 0); // rpt file names
				result[1] = new Vector(size, 0); // refered rpt file path

				int start = 0;
				for (int i = 0; i < size; i++) {
					String nm = (String) vct.elementAt(i);
					String p = parentPath + File.separator + nm;

					RptResourceNode nd = node.getRscByName(nm);
					boolean exists = newRptNodesName != null
							&& newRptNodesName.contains(nm);

					// A name already in newRptNodesName whose node points elsewhere gets a counter
					// appended until the name is free or the node refers to p. The counter is
					// shared across all files and the suffixes accumulate. Example: "a" becomes
					// "a0"; if that is also taken, it becomes "a01".
					while (exists && !nd.refersTo(p)) {
						nm = nm + start;
						start++;

						nd = node.getRscByName(nm);
						exists = newRptNodesName != null
								&& newRptNodesName.contains(nm);

					}
					// A name is added only when it is free. A node that already refers to the same
					// path is left as it is.
					if (!exists || nd == null) {
						result[0].addElement(nm);
						result[1].addElement(p);
					}
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return result;

	}

	/**
	 * Up is enabled when the node is not first among its parent's getRscNodes, and down when it is
	 * found and not last. Example: index 2 of 3 enables only up. Both stay disabled when the
	 * parent is not an RptResourceNode.
	 */
	private void updateMoveButtons(RptResourceNode node) {
        if(node == null){
            return;
        }
		upButton.setEnabled(false);
		downButton.setEnabled(false);

		TreeNode parent = node.getParent();

		if (parent != null && parent instanceof RptResourceNode) {
			Vector vct = ((RptResourceNode) parent).getRscNodes();
			int size = vct.size();
			int index = vct.indexOf(node);

			if (size > 0) {
				if (index > 0) {
					upButton.setEnabled(true);
				}

				if ((index >= 0) && (index != size - 1)) {
					downButton.setEnabled(true);
				}
			}

		}
	}

	/**
	 * Implement for TreeActionListener interface.
	 * 
	 * @param tree
	 *            Tree
	 * @param node
	 *            TreeNode
	 * @param text
	 *            String
	 */
	public void textChanged(Tree tree, TreeNode node, String text) {
		// Handles an in-place rename in the tree. The name field follows the new text, the change
		// is saved, and the parent's subnodes are refreshed. The node is cast to RptResourceNode.
		if (node == currentNode) {
			setFieldTexts(node.getText(), null);
			save();
            treeView.subNodesChanged(((RptResourceNode)node).getParent());
		}
	}

	/**
	 * A null argument leaves that field unchanged. dirty is not touched.
	 */
	private void setFieldTexts(String name, String path) {
		if (name != null) {
			((TextComp) nameField).setText(name);
            
		}
		if (path != null) {
			((TextComp) pathField).setText(path);
		}

	}

	/**
	 * Set value to valuePanel.
	 * 
	 * @param name
	 *            String
	 * @param path
	 *            String
	 */
	private void setFieldValues(String name,
			String path, String newDesc, int reachOpt, boolean map) {
		// reachOpt 0, 1 and 2 select the reachable, not-all-reachable and not-reachable radios.
		// Any other value leaves the group's selection as it was.
		setFieldTexts(name, path);
    	sharedBox.setState(map);
		((TextComp) descriptionField).setText(newDesc);

		switch (reachOpt) {
			case 0:
				reachableBox.setState(true);
				break;
			case 1:
				notAllReachableBox.setState(true);
				break;
			case 2:
				notReachableBox.setState(true);
				break;
			default:
				break;
		}

	}

	/**
	 * Validates the edited name, path and description and applies them to the
	 * current node.
	 * 
	 * @return the error message, or null when the values were accepted
	 */
	private String checkFields() {
		// The name must not be empty.
		String newName = ((TextComp) nameField).getText();

		// An empty name is rejected before anything else. The fields are not reverted and dirty is
		// not cleared in this case.
		if (newName.equals("")) {
			return JSvrResource.getMessage("RSCEDITOR_ERROR7");
		}

		RptResourceNode node = (RptResourceNode) currentNode;

		String error = null;
		// Without a current node, nothing is applied and null is returned.
		if (node != null) {
			String newPath = ((TextComp) pathField).getText();
			// checkNames tests the name first and then the path. On error the branch at the end
			// shows the message and reverts all fields to the node's values.
			error = checkNames(newName, newPath);

			if (error == null) {
				boolean nameChanged = false;
				boolean pathChanged = false;

				String oldName = node.getName();

				// The new name is applied to the node and the tree right away, before the path is
				// examined. A later path or alias error does not undo it.
				if (!newName.equals(node.getName())) {
					nameChanged = true;
					node.setText(newName);
					treeView.textChanged(node);
				}

				if (!GuiUtil.areEqual(node.getRealPath(),
						newPath)) {
					
					boolean pathExists = false;
					boolean noError = true;
					
					// A path that does not exist prompts the user. No abandons the new path; Yes
					// continues with pathExists false. An empty path skips the prompt, also with
					// pathExists false.
					if (newPath != null && newPath.length() > 0) {
						File file = new File(newPath);
						if (!file.exists()) {
							int answer = MsgBox.promptError(this,
							JSvrResource.getMessage("RSCEDITOR_ERROR17", (Object) newPath),
                            MsgBox.YESNO);
							// A No reply to the missing-path prompt keeps the new path from
							// being applied.
							if (answer == MsgBox.ID_NO) {
								noError = false;
							}
						} else {
							pathExists = true;
						}
					} 
					
					if (noError) {
						try {
							// Paths that mimeCheck recognises as "application/x-jrcatalog" go
							// through the alias checks below. Any other path is applied directly.
							if (mimeTable.mimeCheck(
									"application/x-jrcatalog", newPath)) {
                                
								if( pathExists){//catalog.
									// For an existing catalog, the dialog's ok and declareRpt
									// flags decide whether the path is applied and whether the
									// catalog's files are also declared as nodes via
									// findRptFileNames. Cancelling leaves pathChanged false, so
									// the field is reset further down.
									RscEdDeclareCatDlg dlg = new RscEdDeclareCatDlg(GuiUtil.getFrame(this));
                                    dlg.setVisible(true);
									
									if(dlg.ok){
										Vector validRptName = JRptUtil
												.getValidRptNodesName(node,
														newPath, mimeTable);
									
										Vector[] refPathAndName = null;
										Vector refFiles = null;
                                        if(dlg.declareRpt){
											refPathAndName = findRptFileNames(
														node,
														validRptName,
														newPath);
										    refFiles = refPathAndName == null ? null : refPathAndName[0];
                                        }
									
										// The alias manager checks the node's full name together
										// with the valid names and the names to be declared. A
										// non-null report blocks the path: report[0] equal to "0"
										// gives RSCEDITOR_ERROR19 with three arguments, and
										// anything else gives RSCEDITOR_ERROR18 with five.
										String[] report = resourceManager
													.getAliasManager().checkAlias(
														node.getFullName(),
														validRptName,
														refFiles, true);
										if (report != null) {
											if (report[0].equals("0")) {
												String[] args = new String[3];
												args[0] = newPath;
												args[1] = report[4];
												args[2] = report[1];
												showError(JSvrResource.getMessage(
															"RSCEDITOR_ERROR19", args));
											} else {
												String[] args = new String[5];
												args[0] = newPath;
												args[1] = report[4];
												args[2] = report[1];
												args[3] = report[3];
												args[4] = report[2];
												showError(JSvrResource.getMessage(
															"RSCEDITOR_ERROR18", args));
											}
										} else {
											pathChanged = setRealPathValue(newPath);
											updateCatSubNodes(node, validRptName,
														refPathAndName);
										}
										
									}
                                    
								}else{// catalog path that does not exist
                                    // A catalog path that does not exist is checked for the node
                                    // alone, and on success the subnodes are arranged with no
                                    // names.
                                    String[] report = resourceManager.getAliasManager().checkAlias(
												node.getFullName(), null, null, true);
                                    
									if (report != null)
                                    {
										if (report[0].equals("0")) {
											String[] args = new String[3];
											args[0] = newPath;
											args[1] = report[4];
											args[2] = report[1];
											showError(JSvrResource.getMessage(
														"RSCEDITOR_ERROR19", args));
										} else {
											String[] args = new String[5];
											args[0] = newPath;
											args[1] = report[4];
											args[2] = report[1];
											args[3] = report[3];
											args[4] = report[2];
											showError(JSvrResource.getMessage(
														"RSCEDITOR_ERROR18", args));
										}
									} else {
										pathChanged = setRealPathValue(newPath);
										updateCatSubNodes(node, null, null);
									}
								}
                                
							} else {
								pathChanged = setRealPathValue(newPath);
							}
                            
                            // Right after a path to an existing target is applied while the
                            // not-all-reachable radio is selected, the user is asked which files
                            // to make reachable.
                            if (pathChanged && pathExists && notAllReachableBox.getState()){
                                Vector files = this.chooseReachableFiles(node);
						
                                if(files != null){
                                    applyReachable(node, files);
                                }
                            }
                            
						} catch (UnknownMIMEType e) {
							showError(JSvrResource.getMessage("RSCEDITOR_ERROR5",
									(Object) "application/x-jrcatalog"));
						}
					} 
				}

				// When the path was not applied for any reason, the field is reset to the node's
				// stored path, with "" for null.
				if (!pathChanged) { // No change.
					((TextComp) pathField).setText(node.getRealPath() == null ? ""
									: node.getRealPath());
				}

				// The description is compared only now and applied inside the block below,
				// together with the parent refresh, the log entry and one save.
				boolean changedDesc = !GuiUtil.areEqual(node.getDescription(),
						((TextComp) descriptionField).getText());

				if (nameChanged || pathChanged || changedDesc) {
					
                    TreeNode parent = node.getParent();
                    
                    if(parent != null){
                        treeView.subNodesChanged(parent);
                    }

					if (nameChanged) {
                        // Virtual nodes under the parent that carry either the old or the new name
                        // are redrawn. The parent is cast to RptResourceNode here.
                        refreshNodes((RptResourceNode) parent, oldName, node.getName());
					}

					if (changedDesc) {
						node
								.setDescription(((TextComp) descriptionField)
										.getText());
					}

					ServiceLogger.logManageSuccessEvent(resourceManager
							.getRealm(), ControlDlg.getLogonUser(),
							JSvrResource
									.getMessage("RscEd_Log_Mod_Succ", (Object) node.getFullName()),
							2);
					save();
				}

				// dirty is cleared even when the path was rejected, so the rejected text no longer
				// counts as pending.
				dirty = false;
				updateTip();
			} else {
				// Rejected names or paths are reported, and every field, including the
				// reachability radios, is reset from the node.
				showError(error);

				((TextComp) nameField).setText(node.getName());
				((TextComp) pathField).setText(node.getRealPath() == null ? ""
						: node.getRealPath());
				((TextComp) descriptionField).setText(node.getDescription());
				selectReachableOption(node);
				dirty = false;
				updateTip();
			}
		}

		return error;
	}

	/**
	 * Makes the given files reachable under the parent and logs the added
	 * ones.
	 * 
	 * @return true if at least one file was added
	 */
	private boolean applyReachable(RptResourceNode parent, Vector files) {
		// The loop runs backwards because names that parent accepts are removed from files. The
		// caller's vector is left holding only the names that failed. Example: [a,b,c] with b
		// failing leaves [b], reports b, logs 'c''a' and returns true.
		int size = files.size();
        
        StringBuffer strBuffer = new StringBuffer();
        
		for (int i = size - 1; i >= 0; i--) {
			String name = (String) files.elementAt(i);
			boolean ok = parent.setVrtFileReachable(name, true);
            
			if (ok) {
				files.removeElement(name);
                strBuffer.append("'" + name + "'");
			}
		}
        
		int nonadded = files.size();

		if (nonadded != 0) {
            StringBuffer names = new StringBuffer();
			for (int i = 0; i < nonadded; i++) {
                //Show files nonadded in dlg.
				names.append(files.elementAt(i) + "\n");
			}
			showError(JSvrResource.getMessage("ADDREACHABLEFILEDLG_ERROR3", (Object) names.toString()));
		}

		// A refresh and log entry happen only when at least one name was accepted. The caller
		// decides whether to save.
		if (size != nonadded) {
			treeView.subNodesChanged(parent);
			ServiceLogger.logManageSuccessEvent(resourceManager.getRealm(),
					ControlDlg.getLogonUser(), JSvrResource.getMessage(
							"RscEd_Log_AddReachable_Succ", (Object) strBuffer
									.toString()), 2);
			return true;
		}

		return false;
	}

	/**
	 * Filled by askToDelItems and read by nodesRemoved, carrying the removed full names between
	 * the two tree callbacks.
	 */
	private StringBuffer removedNames = null;

	/**
	 * Parents of the nodes accepted for removal. askToDelItems collects them without duplicates,
	 * and nodesRemoved refreshes them and resets the vector to null.
	 */
	private Vector declaredParents = null;

	/**
	 * Implement for TreeManager interface. Drops roots, virtual nodes and
	 * nodes under other selected nodes from the list and remembers the
	 * parents and names of the rest.
	 * 
	 * @param tree
	 *            Tree
	 * @param toRemove
	 *            Vector
	 * @return Vector
	 */
	public Vector askToDelItems(Tree tree, Vector toRemove) {
		// Walks backwards so that removing an entry does not shift the entries still to be
		// visited. The returned vector holds only RptResourceNode entries that have no selected
		// ancestor other than the root.
		int size = toRemove.size();
		removedNames = new StringBuffer();

		for (int i = size - 1; i >= 0; i--) {
			Object obj = toRemove.elementAt(i);
			if (obj instanceof RptResourceRoot) { // RptResourceRoot
				toRemove.removeElement(obj);
			} else if (obj instanceof VirtualRscNode) {
				toRemove.removeElement(obj);
			} else {
				RptResourceNode fileNode = (RptResourceNode) obj;
				
                if (isUnderSelected(fileNode, toRemove)) {
					toRemove.removeElementAt(i);
				} else {
					TreeNode parent = (fileNode).getParent();

					if (declaredParents == null) {
						declaredParents = new Vector(1);
					}

					if (!declaredParents.contains(parent)) {
						declaredParents.addElement(parent);
					}

					removedNames.append("\"" + fileNode.getFullName() + "\"");
				}
			}
		}

		return toRemove;
	}

	/**
	 * Deletes the selected tree items.
	 * 
	 * @return boolean
	 */
	private boolean removeSelected() {
		treeView.delSelItems();
		return true;
	}

	/**
	 * Moves the current node among its siblings (up if upOne is true).
	 * 
	 */
	private RptResourceNode moveNode(boolean upOne) {
		// Returns the moved node, or null when nothing is selected, the selection is not an
		// RptResourceNode, it has no parent, or the parent's moveUp or moveDown returns null.
		RptResourceNode newNode = null;
        if(this.currentNode == null){
            return null;
        }

		RptResourceNode src = null;
		RptResourceNode brother = null;

		if (this.currentNode instanceof RptResourceNode) {
			src = (RptResourceNode) this.currentNode;
			RptResourceNode parent = (RptResourceNode) src.getParent();

			if (parent != null) {
				if (upOne) {
					brother = parent.moveUp(src);
				}
				else {
					brother = parent.moveDown(src);
				}

				// Both nodes are collapsed before exchangeNodes swaps them in the tree. Each is
				// then redrawn and reselected, ending with src, and the new order is saved.
				if (brother != null) {
					dirty = true;
					
					treeView.collapse(brother);
					treeView.collapse(src);
					treeView.exchangeNodes(brother, src);
					parent.setNeedSort(false);
					treeView.textChanged(brother);
					treeView.selectNode(brother, false);

					treeView.textChanged(src);
					treeView.selectNode(src, true);
					
					save();
					newNode = src;
				}
			}
		}
		return newNode;
	}

    private void refreshNodes(RptResourceNode parent, String oldNm
    , String newNm){
            // Both names are looked up because the rename can change which virtual node shows
            // under either of them.
            VirtualRscNode n = parent.getVrtNodeByName(oldNm);
            if(n != null){
               treeView.reshowNode(n);
            }
            
            n = parent.getVrtNodeByName(newNm);
            if(n != null){
               treeView.reshowNode(n);
            }
    }

	private Vector chooseReachableFiles(RptResourceNode refNode) {
        // Returns null when the start file is missing, is not a directory, or the dialog is
        // cancelled. For a catalog, the start is the directory from getRptFilesDir, and a failure
        // there also yields null.
        File f = refNode.getFile();

        int selType = 7;
		if (f != null && refNode.isCatNode()) {
			try {
				String path = JRptUtil.getRptFilesDir(f);
				f = new File(path);
                selType = 2;
			} catch (IOException e) {
				f = null;
			}
		}

		if (f != null && f.exists() && f.isDirectory()) {
			AddRchDlg dlg = new AddRchDlg(f, GuiUtil.getFrame(this), selType,mimeTable);

			if (dlg.ok) {
				return dlg.selFiles;
			}
		}

		return null;
	}

	int getPanelHeight() {
		// The height comes from the value panel's ValuePanelLayout, which initLayout installs.
		return ((ValuePanelLayout) valuePanel.getLayout()).getHeight(valuePanel);
	}

	private void setListType(int type) {
		// Does nothing when the type is unchanged. Otherwise it stores the type through the option
		// interface, shows the busy state while the tree re-evaluates visibility, then re-enables
		// the controls.
		if (listType != type) {
			listType = type;
			options.saveListType(type);
			setBusy();
			treeView.visibleChanged();
			enableControls();
		}
	}

	/**
	 * Implement for TreeActionListener interface.
	 * 
	 * @param tree
	 *            Tree
	 * @param removedNodes
	 *            Vector
	 */
	public void nodesRemoved(Tree tree, Vector removedNodes) {
		// Acts only when something was removed. It refreshes the parents remembered by
		// askToDelItems, clears that list, logs the collected names and saves.
		if (removedNodes.size() > 0) {
			int c = declaredParents == null? 0: declaredParents.size();
			for(int i = 0; i < c; i++){
				treeView.subNodesChanged((TreeNode)declaredParents.elementAt(i));	
			}
			
			declaredParents.removeAllElements();
			declaredParents = null; 
			
			ServiceLogger.logManageSuccessEvent(resourceManager.getRealm(),
					ControlDlg.getLogonUser(), JSvrResource.getMessage(
							"RscEd_Log_Remove_Succ", (Object) removedNames
									.toString()), 2);
			save();
		}
	}

	public void mousePressed(Tree tree, TreeNode node, MouseEvent ev) {
	}

	public void mouseClicked(Tree tree, TreeNode node, MouseEvent ev) {
	}

	EditorPanel(RptResourceManager manager, Tree t, EdCmdMan cmdMan
        ,RscEditOptInterface optionInf, String typeName) {
		// mimeTable, listType and declareOption are read once here.
		treeView = t;
		resourceManager = manager;
		cmdManager = cmdMan;
        options = optionInf;
        nameHint = typeName;

		mimeTable = resourceManager.getMIMETypeTable();
        
		listType = optionInf.getListType();
        
        declareOption = optionInf.getDeclareOpt();

		// The tree manager is set before createView, and initLayout builds every control before
		// initListeners registers on them. Expanding the root comes last.
		treeView.setTreeManager(this);
		treeView.createView(true, false);
		treeView.addActionListener(this);
		treeView.addMouseListener(this);

		this.setLayout(new EdPanelLayout());
		this.setFont(UIResource.getFont("Control Font"));

		initLayout();

		initListeners();

		treeView.expand(manager.getResourceRoot());
	}

	/**
	 * Implement for TreeActionListener interface.
	 * 
	 * @param tree
	 *            Tree
	 * @param node
	 *            TreeNode
	 * @param text
	 *            String
	 * @return short
	 */
	public short isTextValid(Tree tree, TreeNode node, String text) {
		return -1;
	}
    
	public void keyTyped(KeyEvent keyEvent) {
	}

	private void setBusy() {
		// Shows the wait cursor and disables the panels and the tree view's container.
		// enableControls undoes this.
		this.getParent().setCursor(waitCursor);
		valuePanel.setEnabled(false);
		bottomPanel.setEnabled(false);
        upDownPanel.setEnabled(false);
		treeView.getView().getParent().setEnabled(false);
	}

	/**
	 * @return if node is a VirtualRscNode, then return result of
	 *         ((VirtualRscNode)node).isReachable(), else return true.
	 */
	private boolean isReachableNode(TreeNode node) {
		if (node instanceof VirtualRscNode) {
			return ((VirtualRscNode) node).isReachable();
		} else {
			return true;
		}
	}

	private void insertNodes(RptResourceNode parentNode, VirtualRscNode node,
			Hashtable relations) {
		// Every node in a child list has its own entry in relations, an empty list for the
		// selected nodes, so the recursion ends at the selected leaves.
		Vector vct = (Vector) relations.get(node);

		int size = vct.size();
		for (int i = 0; i < size; i++) {
			VirtualRscNode rnode = (VirtualRscNode) vct.elementAt(i);
			File file = rnode.getFile();
			
            // The catalog check looks at node and its whole child list, so it gives the same
            // report for each rnode in this loop. A failed check skips that rnode and its subtree.
            if (node.isCatNode()) {// check
				Vector children = (Vector) relations.get(node);
				int csize = children == null ? 0 : children.size();
				String[] report = null;
				if (csize > 0) {
					Vector cNames = new Vector(csize, 0);
					for (int x = 0; x < csize; x++) {
						String nm = ((VirtualRscNode) children.elementAt(x))
								.getText();
						cNames.addElement(nm);
					}
					report = resourceManager.getAliasManager().checkAlias(
							node.getFullName(), null, cNames, true);
				}else{
					report = resourceManager.getAliasManager().checkAlias(
							node.getFullName(), null, null, true);
				}
				if (report != null)
                {
					if (report[0] == "0") {
						String[] args = new String[4];
						args[0] = node.getText();
						args[1] = node.getFullName();
						args[2] = report[2];
						args[3] = report[4];
						showError(JSvrResource.getMessage(
								"RSCEDITOR_ERROR21", args));
					}else{
						String[] args = new String[5];
						args[0] = node.getText();
						args[1] = node.getFullName();
						args[2] = report[2];
						args[3] = report[4];
                        args[4] = report[3];
						showError(JSvrResource.getMessage(
							"RSCEDITOR_ERROR20", args));
                    }
					continue;
				}
			}

			boolean replace = false;
			// The user is asked only when declareOption is 10 and rnode's file is not an existing
			// regular file. Unlike in declareResources, catalog status plays no part in this
			// choice.
			if ((file != null && file.isFile()) || (declareOption != 10)) {
				replace = declareOption == 11;
			} else {
				int result = MsgBox.promptMessage(GuiUtil.getFrame(this),
						JSvrResource.getMessage("RSCEDITOR_MSG2", (Object) rnode
								.getFullName()), MsgBox.YESNO);

				if (result == MsgBox.ID_YES) {
					replace = true;
				}
			}

			// The node returned by insertedToBeRscNode is the parent under which rnode's own
			// collected children are inserted.
			RptResourceNode refElement = rnode.insertedToBeRscNode(parentNode,
					replace);
			insertNodes(refElement, rnode, relations);
		}
	}

	private void initListeners() {
		// Selection-dependent controls start hidden until selectionChanged shows them.
		// optionButton stays visible.
		valuePanel.setVisible(false);
        reachablePanel.setVisible(false);
		tipLabel.setVisible(false);
		addReachablesButton.setVisible(false);
		declareButton.setVisible(false);
		newButton.setVisible(false);
		removeButton.setVisible(false);
		upButton.setVisible(false);
		downButton.setVisible(false);

		((TextComp) nameField).addActionListener(this);
		((TextComp) pathField).addActionListener(this);
        ((TextComp) descriptionField).addActionListener(this);
		fileButton.addActionListener(this);
        dirButton.addActionListener(this);
        
		newButton.addActionListener(this);
		removeButton.addActionListener(this);
		addReachablesButton.addActionListener(this);
		declareButton.addActionListener(this);
		optionButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);

		sharedBox.addItemListener(this);
		reachableBox.addItemListener(this);
		notReachableBox.addItemListener(this);
		notAllReachableBox.addItemListener(this);
        vrtReachableBox.addItemListener(this);
        vrtNotReachableBox.addItemListener(this);
        
		((Component) nameField).addKeyListener(this);
		((Component) pathField).addKeyListener(this);
        ((Component) descriptionField).addKeyListener(this);
	}

	/**
	 * Selection has been changed.
	 * 
	 * @param tree
	 *            Tree
	 */
	public void selectionChanged(Tree tree) {
		
		// 1. Commit a pending edit; an error is reported and the edit dropped.
		if (dirty) {
			// A pending edit is committed before the selection moves. If it fails, the error is
			// shown and dirty is forced false, so the rejected edit is dropped.
			String error = checkFields();
			if (error != null) {
				showError(JSvrResource.getMessage("RSCEDITOR_ERROR1") + error);
			}
			// discard the edition. selected node will be changed.
			dirty = false;
		}

		// 2. set value fields according to selected nodes.
		Vector nodes = treeView.getSelectedNodes();
		// A null selection is handled like an empty one.
		int size = nodes == null ? 0 : nodes.size();

		//No nodes
		if (size == 0) {
			valuePanel.setVisible(false);
            reachablePanel.setVisible(false);
			newButton.setVisible(false);
			addReachablesButton.setVisible(false);
			declareButton.setVisible(false);
			removeButton.setVisible(false);
			upButton.setVisible(false);
			downButton.setVisible(false);

			bottomPanel.invalidate();
			bottomPanel.validate();
            upDownPanel.invalidate();
            upDownPanel.validate();
		}
		//One node
        else if (size == 1) {
			RscNodeInterface selected = (RscNodeInterface) nodes.elementAt(0);
			// A single RptResourceNode shows the value panel filled from the node, enables new and
			// add-reachable, hides declare, and hides remove for the resource root.
			if (selected instanceof RptResourceNode) {
				//1:Reachable panel
                reachablePanel.setVisible(false);
                
                //2:Value panel.
				valuePanel.setVisible(true);
				setFieldValues(((TreeNode) selected).getText(), selected.getRealPath() == null ? ""
						: selected.getRealPath(),
						((RptResourceNode) selected).getDescription(),
						((RptResourceNode) selected)
								.getDefReachableOfSubnodes(),
						((RptResourceNode) selected).isMapSharedDisk());
                
				// For an editable node, the name field gets focus with its text selected, ready
				// for typing over.
				if (((TreeNode) selected).isEditable()) {
					((TextComp) nameField).setEnabled(true);
					((Component) nameField).requestFocus();
					((TextComp) nameField).selectAll();
				} else {
					((TextComp) nameField).setEnabled(false);
				}

				//3:New, remove, declare button area.
				newButton.setVisible(true);
				addReachablesButton.setVisible(true);
				declareButton.setVisible(false);

				removeButton.setVisible(selected != resourceManager
						.getResourceRoot());
                
                //4:Up & down area.
				updateMoveButtons((RptResourceNode) selected);
                upButton.setVisible(true);
                downButton.setVisible(true);

				bottomPanel.invalidate();
				bottomPanel.validate();
                upDownPanel.invalidate();
                upDownPanel.validate();
                
                this.invalidate();
                this.validate();
			} else {
				// 1:Reachable panel.
                //Set value.
                valuePanel.setVisible(false);
				reachablePanel.setVisible(true);
                                
				// For a single virtual node, the reachability radios are enabled only when its
				// parent is an RptResourceNode. Only then are they set from that parent's
				// isVrtNodeReachable.
				boolean enabled = ((TreeNode) selected).getParent() instanceof RptResourceNode;
                vrtNotReachableBox.setEnabled(enabled);
                vrtReachableBox.setEnabled(enabled);
                
                if(enabled){
					boolean reachable = ((RptResourceNode) ((TreeNode) selected)
							.getParent()).isVrtNodeReachable((VirtualRscNode) selected);
                    
                    if(reachable){
                        vrtReachableBox.setState(true);
                    }else{
                        vrtNotReachableBox.setState(true);
                    }
				}
                
				//2:New, remove, declare button area.
				newButton.setVisible(false);
				addReachablesButton.setVisible(false);
				declareButton.setVisible(true);
				removeButton.setVisible(false);
                
                //3:Move button area.
                upButton.setVisible(false);
                downButton.setVisible(false);
                
				bottomPanel.invalidate();
				bottomPanel.validate();
                upDownPanel.invalidate();
                upDownPanel.validate();
                
                this.invalidate();
                this.validate();
			}
			// currentNode changes only after the controls have been set up, so the pending-edit
			// commit above still applied to the previous node.
			currentNode = selected;
		}
        //Many nodes.
        else{
            // With several nodes selected there is no current node. The panel shown depends on how
            // many RptResourceNode and VirtualRscNode entries are selected.
            currentNode = null;
            int rptsize = 0;
            int vrtsize = 0;
			for (int i = 0; i < size; i++) {
				if (nodes.elementAt(i) instanceof RptResourceNode) {
					rptsize++;
                } else if(nodes.elementAt(i) instanceof VirtualRscNode) {
                   vrtsize++; 
                }
            }
            
			// No virtual nodes selected: only remove is offered.
			if (vrtsize == 0) {
                valuePanel.setVisible(false);
                reachablePanel.setVisible(false);
				newButton.setVisible(false);
				addReachablesButton.setVisible(false);
				declareButton.setVisible(false);
				removeButton.setVisible(true);
                
				upButton.setVisible(false);
				downButton.setVisible(false);

				bottomPanel.invalidate();
				bottomPanel.validate();
                upDownPanel.invalidate();
                upDownPanel.validate();
                this.invalidate();
                this.validate();
            }else if(rptsize == 0){
                valuePanel.setVisible(false);
				reachablePanel.setVisible(true);
                
                // setting ends as -1 when no node has an RptResourceNode parent, 0 when all are
                // unreachable, 1 when all are reachable, and 2 when they differ. Example:
                // reachable then unreachable goes 1, then 2 and stops. In the mixed case both
                // boxes are cleared.
                int setting = -1;
                for(int i = 0; i < size; i++)
                {
                    VirtualRscNode n = (VirtualRscNode)nodes.elementAt(i);
                    if( n.getParent() instanceof RptResourceNode){
                        int value =  0;
                        RptResourceNode r = (RptResourceNode)n.getParent();
                        if(r.isVrtNodeReachable(n)){
                            value =  1;
                        }
                        
                        if(setting == -1){
                            setting = value;
                        }
                        
                        if(setting != value){
                            setting = 2;
                            break;
                        }  
                    } 
                }
                
                switch(setting){
                    case -1: vrtNotReachableBox.setEnabled(false);
                        vrtReachableBox.setEnabled(false);
                        break;
                    case 0:
                        vrtNotReachableBox.setEnabled(true);
                        vrtReachableBox.setEnabled(true);
                        vrtReachableBox.setState(false);
                        break;
                    case 1:
                        vrtNotReachableBox.setEnabled(true);
                        vrtReachableBox.setEnabled(true);
                        vrtReachableBox.setState(true);
                        break;
                    case 2:
                        vrtNotReachableBox.setEnabled(true);
                        vrtReachableBox.setEnabled(true);
                        if(vrtNotReachableBox.getState()){
                            vrtNotReachableBox.setState(false);
                        }
                        if(vrtReachableBox.getState()){
                            vrtReachableBox.setState(false);
                        }
                        break;
                    default:
                        break;    
                        
                }
                
				newButton.setVisible(false);
				addReachablesButton.setVisible(false);
				declareButton.setVisible(true);
				removeButton.setVisible(false);
                
				upButton.setVisible(false);
				downButton.setVisible(false);

				bottomPanel.invalidate();
				bottomPanel.validate();
                upDownPanel.invalidate();
                upDownPanel.validate();
                this.invalidate();
                this.validate();
            }else{ //mix
                // A mix of declared and virtual nodes offers no action and hides the value and
                // reachability panels.
                valuePanel.setVisible(false);
           		reachablePanel.setVisible(false);
				newButton.setVisible(false);
				addReachablesButton.setVisible(false);
				declareButton.setVisible(false);
				removeButton.setVisible(false);
                
				upButton.setVisible(false);
				downButton.setVisible(false);

				bottomPanel.invalidate();
				bottomPanel.validate();
                upDownPanel.invalidate();
                upDownPanel.validate();
                this.invalidate();
                this.validate();
            }
        }
	}

	/**
	 * Not needed.
	 * 
	 * @param tree
	 *            Tree
	 * @param currentNode
	 *            TreeNode
	 * @param fromNode
	 *            TreeNode
	 */
	public void currentChanged(Tree tree, TreeNode currentNode, TreeNode fromNode) {
	}

	/**
	 * Implement for KeyListener interface.
	 * 
	 * @param k
	 *            KeyEvent
	 */
	public void keyReleased(KeyEvent k) {
		// 1. set dirty.
		Object obj = k.getSource();
		// Enter and Escape are skipped because actionPerformed and keyPressed handle them. For any
		// other key, dirty is recomputed by comparing all three fields with the node, so typing a
		// change and then undoing it makes the fields clean again.
		if (obj == nameField || obj == pathField || obj == descriptionField) {
            int code = k.getKeyCode();
            
            if(code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE){
                return;
            }   
            
			boolean odirty = dirty;

			RptResourceNode curNd = (RptResourceNode) currentNode;

			dirty = !GuiUtil.areEqual(((TextComp) nameField).getText(), curNd
							.getText())
					|| !GuiUtil.areEqual(((TextComp) pathField)
							.getText(), curNd.getRealPath())
					|| !GuiUtil.areEqual(((TextComp) descriptionField)
							.getText(), curNd.getDescription());

			// The tip is updated only when dirty actually flips.
			if (odirty != dirty) {
				updateTip();

			}
		}
      
	}

	private void buildPanel(Panel panel) {
        JSvrResource.getDlgText("ResourceEditor", "chVrtReachable");
        nameLabel = new Label(JSvrResource.getDlgText("ResourceEditor","lblName"), Label.RIGHT);
		pathLabel = new Label(JSvrResource.getDlgText("ResourceEditor","lblPath"), Label.RIGHT);
		descriptionLabel = new Label(JSvrResource.getDlgText("ResourceEditor",
						"lblDescription"), Label.RIGHT);

		nameField = new TextEditor();
		pathField = new TextEditor();
		descriptionField = new TextEditor();

		fileButton = new Button(JSvrResource.getDlgText("ResourceEditor",
				"btnFile"));
        dirButton = new Button(JSvrResource.getDlgText("ResourceEditor",
				"btnDir"));
        
		groupBox = new GroupBox("", 2);
		infoText = new StaticText(JSvrResource.getDlgText("ResourceEditor",
                "staticText"));
        
        infoText.setLeftMargin(1);
        infoText.setRightMargin(1);

		// The three subnode radios share one group, with notReachableBox selected at first.
		// sharedBox is a separate, ungrouped checkbox.
		CheckboxGroup cbg = new CheckboxGroup();
        
        sharedBox = new Checkbox("Shared");
		reachableBox = new Checkbox(JSvrResource.getDlgText("ResourceEditor",
				"chReachable"), false, cbg);
        notAllReachableBox  = new Checkbox(JSvrResource.getDlgText("ResourceEditor",
				"chNotAllReachable"), false, cbg);
		notReachableBox = new Checkbox(JSvrResource.getDlgText("ResourceEditor",
				"chNotReachable"), true, cbg);

		panel.add(nameLabel);
		panel.add(pathLabel);
		panel.add(descriptionLabel);

		panel.add(nameField);
		panel.add(pathField);
		panel.add(descriptionField);

        panel.add(sharedBox);
		panel.add(fileButton);
		panel.add(dirButton);

		panel.add(groupBox);
        panel.add(infoText);

		panel.add(reachableBox);
		panel.add(notAllReachableBox);
		panel.add(notReachableBox);
	}

	void restoreFields() {
		// Fields are reset only while an edit is pending on an RptResourceNode. Afterwards dirty
		// is false and the tip is hidden.
		if (dirty && (this.currentNode instanceof RptResourceNode)) {
			setFieldValues(((TreeNode) currentNode).getText(),
					((RptResourceNode) currentNode).getRealPath() == null ? ""
							: ((RptResourceNode) currentNode).getRealPath(),
					((RptResourceNode) currentNode).getDescription(),
					((RptResourceNode) currentNode).getDefReachableOfSubnodes(),
             		((RptResourceNode) currentNode).isMapSharedDisk());

			dirty = false;
			updateTip();

		}
	}

	private void updateTip() {
		// The tip label is visible exactly while dirty is true.
		tipLabel.setVisible(dirty);
	}

	public short hasVisibleSubNodes(Tree tree, TreeNode node) {
		return -1;
	}

	private String checkNames(String name, String path) {
		// The path is checked only when the name passes, so at most one error text is returned.
		String error = JRptUtil.checkNewName((RptResourceNode) currentNode,
				name);

		if (error == null) {
			error = JRptUtil.checkNewRealPath(resourceManager,
					(RptResourceNode) currentNode, path, mimeTable);
		}

		return error;
	}

	boolean isEditing() {
		return dirty;
	}

	private int selectedReachableOption() {
		// Inverse of selectReachableOption: 0, 1 or 2 for the selected radio, and -1 when none is
		// selected.
		if (reachableBox.getState()) {
			return 0;
		}

		if (notAllReachableBox.getState()) {
			return 1;
		}

		if (notReachableBox.getState()) {
			return 2;
		}

		return -1;
	}

	/**
	 * Add a new child and select it.
	 * 
	 * @return boolean
	 */
	private boolean addNewResource() {
		if (currentNode == null) {
			return false;
		} else {
			RptResourceNode parent = (RptResourceNode) currentNode;
			if (parent == null) {
				showError(JSvrResource.getMessage("RSCEDITOR_ERROR6"));
				return false;
			}

			// find a free name
			int end = 0;
			String init = "resource";

			// The first name of the form "resource" plus a counter, starting at 0, that the parent
			// does not already hold is used. Example: with resource0 and resource1 present, the
			// new node is resource2.
			while (parent.getRscByName(init + end) != null) {
				end++;
			}

			String name = init + end;

			RptResourceNode newNd = new RptResourceNode(name, null, true);

			parent.insert(newNd, -1);
			// The new child is selected as the only selection after the parent is refreshed, and
			// its creation is logged and saved.
			treeView.subNodesChanged(currentNode);
			treeView.makeUniqueSelection(newNd);
			ServiceLogger.logManageSuccessEvent(resourceManager.getRealm(),
					ControlDlg.getLogonUser(), JSvrResource.getMessage(
							"RscEd_Log_New_Succ", (Object) newNd.getFullName()),
					2);
			save();
		}

		return true;
	}

	private void initLayout() {
		// buildPanel adds the value controls before ValuePanelLayout is installed, and the panel
		// starts hidden like the other selection-dependent parts.
		valuePanel = new Panel();
		buildPanel(valuePanel);
		valuePanel.setLayout(new ValuePanelLayout(this));
		valuePanel.setVisible(false);
		this.add(valuePanel);
		
		this.add(tipLabel);
		
        // Reachable panel
		reachablePanel = new Panel();
        reachablePanel.setLayout( new FlowLayout(FlowLayout.LEFT, 4, 4));
		// A separate group for the two virtual reachability boxes, with neither selected at first.
		// selectionChanged sets them from the selection.
		CheckboxGroup cbg = new CheckboxGroup();
        
        
        vrtReachableBox = new Checkbox(JSvrResource.getDlgText("ResourceEditor",
				"chVrtReachable"), cbg, false);   
        vrtNotReachableBox = new Checkbox(JSvrResource.getDlgText("ResourceEditor",
				"chVrtNotReachable"), cbg, false);
        
        reachablePanel.add(vrtReachableBox);
        reachablePanel.add(vrtNotReachableBox);
        this.add(reachablePanel);
		tipLabel.setForeground(Color.blue);
		tipLabel.setBackground(Color.yellow);
        
        //button panel
		bottomPanel = new Panel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
        //upDown panel
        upDownPanel = new Panel();
        upDownPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
		// Non-Windows systems get 30 for the button row height, Windows gets 25.
		if (notWindows) {
			rowHeight = 30;
		} else {
			rowHeight = 25;
		}
		bottomPanel.setSize(0, rowHeight);
		upDownPanel.setSize(0, rowHeight);

		newButton = new Button(JSvrResource
				.getDlgText("ResourceEditor", "btnNew"));
		removeButton = new Button(JSvrResource.getDlgText("ResourceEditor",
				"btnRemove"));
		addReachablesButton = new Button(JSvrResource.getDlgText(
				"ResourceEditor", "btnAddReachables"));
		declareButton = new Button(JSvrResource
				.getDlgText("ResourceEditor", "btnDeclare"));
		optionButton = new Button(JSvrResource
				.getDlgText("ResourceEditor", "btnOption"));
        
        upButton = new Button(
				JSvrResource.getDlgText("ResourceEditor", "btnUp"));
		downButton = new Button(JSvrResource.getDlgText(
				"ResourceEditor", "btnDown"));
 
		bottomPanel.add(newButton);
		bottomPanel.add(removeButton);
		bottomPanel.add(addReachablesButton);
		bottomPanel.add(declareButton);
		bottomPanel.add(optionButton);
        
        upDownPanel.add(upButton);
        upDownPanel.add(downButton);
        // End of bottom
		this.add(upDownPanel);
		this.add(bottomPanel);
		
		//Popup menu
		treeView.getView().add(popupMenu);
	}

	private void selectReachableOption(RptResourceNode node) {
		// Mirrors the switch in setFieldValues. Values outside 0 to 2 leave the radio group
		// unchanged.
		switch (node.getDefReachableOfSubnodes()) {
			case 0:
				reachableBox.setState(true);
				break;
			case 1:
				notAllReachableBox.setState(true);
				break;
			case 2:
				notReachableBox.setState(true);
				break;
			default:
				break;
		}

	}

	private void showError(String errorms) {
		// Every error report in the panel goes through this, anchored to the frame that contains
		// the panel.
		MsgBox.promptError(GuiUtil.getFrame(this), errorms);
	}

}
