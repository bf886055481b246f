package jet.server.gui;

import guitools.GuiUtil;
import guitools.MsgBox;
import guitools.UIResource;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeManager;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.ResourceInfoException;
import jet.server.resource.AliasInfoForDefaultUser;
import jet.server.resource.AliasNode;
import jet.server.resource.AliasRoot;
import jet.server.resource.GenericAliasInfo;
import jet.server.resource.JRptUtil;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.resource.UsersAliasManager;

class AliasPropEditor extends Panel implements TreeManager, TreeActionListener,  ActionListener, ItemListener, KeyListener {
	Tree tree;
	GenericAliasInfo aliasInfo;
	RptResourceManager resourceManager;
	static boolean isWindows=!System.getProperty("os.name").toString().toLowerCase().startsWith("window");
	Label	nameLabel;
	Label 	pathLabel;
	TextEditor nameEditor;
	TextEditor pathEditor;
	Checkbox hiddenCheckbox;
	Button moreButton;
	Button newButton;
	Button removeButton;		// "Remove" button
	Panel 	fieldsPanel 	= new Panel();
	Panel 	buttonPanel 	= new Panel();
	int 	buttonPanelHeight=25;
	Label	tipLabel = new Label(JSvrResource.getDlgText("AliasEditor","tiplable"));
	boolean modified = false;
	boolean infoModified=false;
	AliasNode currentNode = null;
	String subAliasText;

	/** Called by tree to know whether or not this item is visible.
	 * @return -1, leaving the decision to the tree
	 */
	public short isVisible(Tree t, TreeNode item) {return -1;}
	/** Called by tree to know whether or not this item has visible sub nodes.
	 * @return -1, leaving the decision to the tree
	 */
	public short hasVisibleSubNodes(Tree t, TreeNode item) {return -1;}
	/**
	 * Returns an image for the item; no image is used here.
	 */
	public Image getNodeImage(Tree tree, TreeNode item) {
		return null;
	}
	/** Called by tree to know whether it is read-only; it never is.
	 */
	public boolean isReadOnly(Tree tree) {return false;}
	/** Called by tree to validate an item's text.
	 * @return -1, leaving the decision to the tree
	 */
	public short isTextValid(Tree tree, TreeNode item, String text) {return -1;}
	
	/**
	 * Fills in only the values that differ from the fields, then commits if anything is pending.
	 * That includes edits made before this call.
	 */
	private void setNameAndPath(String name, String path){
		if(name!=null && (name.equals(((TextComp)nameEditor).getText()))==false){
			((TextComp)nameEditor).setText(name);
			modified=true;
		}
		if(path!=null && (path.equals(((TextComp)pathEditor).getText()))==false){
			((TextComp)pathEditor).setText(path);
			modified=true;
		}
		if(modified)
			commitChanges();
	}
	/**
	 * Handles checkbox item events.
	 */
	public void itemStateChanged(ItemEvent ie) {

		// Acts only when the checkbox and the node disagree, so a repeated event does not flip the
		// node back.
		if (currentNode.isHidden()!=hiddenCheckbox.getState()) {
			toggleHidden();
			// commitChanges saves the hidden flag together with the pending text edits, but only
			// if the name or path check passes. With no pending edits, the change is saved
			// directly.
			if(modified)
				commitChanges();
			else
			{
				save();
				updateControls();
			}
		}
	}

	/**
	 * Handles key events. The ESC key restores the edited field
	 * from the current node.
	 */
	public void keyPressed(KeyEvent ke) {
		// allow ESC key to cancel
		if(ke.getKeyCode()==KeyEvent.VK_ESCAPE) {
			Object obj = ke.getSource();
			if(obj==nameEditor){
				((TextComp)nameEditor).setText(this.currentNode.getText());
				// The edit counts as undone only if the path also matches the node. When the node
				// has no resource name, modified stays set.
				if(currentNode.getResourceName()!=null && ((TextComp)pathEditor).getText().equals(currentNode.getResourceName()))
					modified=false;
				updateControls();
			}
			else if(obj==pathEditor){
				((TextComp)pathEditor).setText(this.currentNode.getResourceName());
				if(((TextComp)nameEditor).getText().equals(currentNode.getText()))
					modified=false;
				updateControls();
			}
			// Consuming the event keeps ESC from reaching other listeners.
			ke.consume();	// eat the ESC key event
		}
	} /* END: keyPressed */
	/**
	 * Handles the more button: lets the user choose the resource path of the current alias.
	 */
	private void addAlias(){
		String filter=null;

		// There is nothing to choose from without a resource root, so the dialog is not shown.
		if(resourceManager.getResourceRoot()==null){
			showError(JSvrResource.getMessage("ALIASEDITOR_ERROR4"));
			return;
		}
		// If the parent alias maps to a category node, the choice is limited to that category.
		// Otherwise the full resource dialog is shown. The current path text serves as the filter
		// in both cases.
		AliasNode parent=(AliasNode)currentNode.getParent();
		filter=((TextComp)pathEditor).getText();
		if(parent!=null){
			String catName=parent.getResourceName();
			RptResourceNode catNode=null;
			if(catName!=null){
				catNode=resourceManager.getResourceTreeMan().getResourceNode(catName);
				if(catNode!=null && catNode.isCatNode()){
					RptListDialog dialog=new RptListDialog(findParentFrame(), resourceManager, catNode, filter);
					if(dialog.isOK())
						setNameAndPath(null,dialog.getName());
					// Returns whether or not OK was pressed, so the generic dialog is never shown
					// after the category list.
					return;
				}
			}
		}
		ResourceDialog dialog=new ResourceDialog(findParentFrame(),resourceManager, filter);
		if(dialog.isOK())
			setNameAndPath(null,dialog.getName());
	}

	/**
	 * Returns true when nothing is pending; otherwise it returns the commit result.
	 */
	boolean commitIfModified(){
		if(modified)
			return commitChanges();
		return true;
	}
	/**
	 * Event handler method for text fields and buttons; text fields commit their changes
	 */
	public void actionPerformed(ActionEvent ae) {

		Object obj = ae.getSource();
		if (obj == nameEditor) {
			if(modified)
				commitChanges();
		} else if(obj==pathEditor){
			if(modified)
				commitChanges();
		}
		else if(obj==moreButton){
			addAlias();
		}
		else if(obj==newButton){
			if(modified)
				commitChanges();
			String msg;
			// Returns null when a sub alias may be created; otherwise it returns the message to
			// show.
			msg=JRptUtil.canCreateNewSubAlias(resourceManager, (AliasNode)tree.getFirstSelNode());
			if(msg==null)
				createNewAlias();
			else
				showError(msg);
		} else if(obj==removeButton) {
			removeAlias();
		}

	} /* END: actionPerformed */

	boolean apply(){
		if(modified)
			return commitChanges();
		return true;
	}

	private void save(){
		UsersAliasManager aliasManager=resourceManager.getAliasManager();
		try{
			aliasInfo.save();
			// A save for the default user also resets the normal users' alias tree.
			if(aliasInfo instanceof AliasInfoForDefaultUser)
				aliasManager.resetNormalUserAliasTree();
		}catch(ResourceInfoException ex){
			showError(JSvrResource.getMessage("ALIASEDITOR_ERROR9", (Object)ex.getMessage()));
		}//end of exception
		// Cleared and handed to the manager even when the save failed.
		infoModified = false;
		aliasManager.setAliasInfo(aliasInfo);
		updateControls();
	}
	private void revertFields(){
		// A missing resource name is shown as an empty path.
		setTexts(currentNode.getText(), currentNode.getResourceName()==null?"":currentNode.getResourceName());
		modified=false;
		updateControls();
	}

	/**
	 * Sets the name and path text fields
	 */
	private void setTexts(String name, String path) {

		if (name != null)
			((TextComp)nameEditor).setText(name);
		if (path != null)
			((TextComp)pathEditor).setText(path);

	} /* END: setTexts */
	/**
	 * Sets the resource manager to use.
	 *
	 * @param resMan resource manager object
	 */
	void setResourceManager(RptResourceManager resMan) { resourceManager = resMan; }

	/**
	 * If the selected node's text changes in the tree, shows
	 * the new text in the name field.
	 */
	public void textChanged(Tree tree, TreeNode n, String text) {

		// Only a rename of the selected node is mirrored into the fields.
		if (n == tree.getFirstSelNode()) {
			setTexts(n.getText(), null);
			//for it will change the sequence of node.
			this.tree.sortTypeChanged(((AliasNode)n).getParent());
			// A rename done through the tree is already applied, so nothing is left pending.
			modified=false;
			updateControls();
		}

	} /* END: textChanged */

	/**
	 * Toggles whether resource is hidden or not
	 */
	private void toggleHidden() {
		currentNode.hide(!currentNode.isHidden());
		tree.reshowNode(currentNode);
	} /* END: toggleHidden */

	/**
	 * Validates and applies both fields to currentNode, then saves. Returns false for an empty
	 * name or a rejected mapping. An empty name is rejected before the node is touched.
	 */
	private boolean commitChanges(){
		String newName=((TextComp)nameEditor).getText();
		String msg=null;
		int r;
		if(newName.equals("")){
			showError(JSvrResource.getMessage("ALIASEDITOR_ERROR6"));
			return false;
		}
		{//check alias newname
			AliasNode node=this.currentNode;
			if(node!=null){
				msg = JRptUtil.checkAliasNewName(node, newName);
				String newMapping=((TextComp)pathEditor).getText();
				// Strips trailing slashes but keeps a lone "/". For example, "a/b//" becomes
				// "a/b" and "//" becomes "/".
				while(newMapping.endsWith("/") && (r=newMapping.length())!=1)
					newMapping=newMapping.substring(0,r-1);
				boolean nameSucc=false;
				boolean pathSucc=false;
				if(msg==null){
					// The tree is notified only on a real rename, because a new name can change
					// the sibling order.
					if(node.getText().equals(newName)==false){
						node.setText(newName);
						tree.textChanged(node);
						tree.sortTypeChanged(node.getParent());
					}
					nameSucc=true;
				}
				else{
					showError(msg);
					((TextComp)nameEditor).setText(node.getText());
				}
				msg=JRptUtil.checkAliasNewMappings(resourceManager, node, newMapping);
				if(msg==null){
					if(GuiUtil.areEqual(node.getResourceName(),newMapping)==false){
						// A null mapping is stored as an empty string.
						if(newMapping==null)
							newMapping="";
						setTexts(null,newMapping);
						node.setResourceName(newMapping);
					}
					pathSucc=true;
				}
				else{
					showError(msg);
					((TextComp)pathEditor).setText(node.getResourceName());
				}
				modified = false;
				if(nameSucc || pathSucc){
					modified=false;
					save();
				}
			}
		}

		if(msg!=null)
			return false;
		return true;
	}

	/** Removes the root and default nodes from the items to delete,
	 * since those cannot be deleted.
	 */
	public Vector askToDelItems(Tree tree, Vector itemsToDel) {
		// Walks backwards so that removing an element does not skip the next one. A null vector
		// yields no iterations and is returned as is.
		int i = itemsToDel==null?0:itemsToDel.size();
		while (--i >= 0) {
			AliasNode item = (AliasNode)itemsToDel.elementAt(i);
			if(item instanceof AliasRoot || item.isDefaultNode())//no remove
				itemsToDel.removeElement(item);
		}
		return itemsToDel;
	}

	private boolean removeAlias(){
		AliasNode node=this.currentNode;
		// The root is never removed. The tree is notified before the change is saved.
		if(node instanceof AliasRoot)//no remove
			return false;
		AliasNode parent=(AliasNode)node.getParent();
		parent.remove(node);
		tree.subNodeRemoved(node);
		save();
		return true;
	}

	int getPanelHeight(){
		return ((AliasPropPanelLayout)fieldsPanel.getLayout()).getHeight(fieldsPanel);
	}
	public void nodesRemoved(Tree tree, Vector items) {
		// Saves only if something is left after askToDelItems dropped the root and default nodes.
		if(items.size()>0)
			save();
		updateControls();
	}
	public void currentChanged(Tree tree, TreeNode deselectedItem, 	TreeNode selectedItem){}
	/** This is called whenever the selection change.
	 */
	public void selectionChanged(Tree tree) {
		AliasNode sel = (AliasNode)this.tree.getFirstSelNode();		// get selection object

		// Pending edits are committed against the previous node, so this must run before
		// currentNode is replaced below.
		if(modified){
			commitChanges();

		}
		if (sel != null) {
			setTexts(sel.getText(), sel.getResourceName()==null?"":sel.getResourceName());
			((TextComp)pathEditor).setEnabled(true);
			hiddenCheckbox.setEnabled(true);
			moreButton.setEnabled(true);
			// A non-editable node keeps its name field disabled, while its path can still be
			// edited.
			if(sel.isEditable()){
				((TextComp)nameEditor).setEnabled(true);
				nameEditor.requestFocus();
				((TextComp)nameEditor).selectAll();
			} else	((TextComp)nameEditor).setEnabled(false);			
		} else {
			setTexts("","");
			((TextComp)nameEditor).setEnabled(false);
			((TextComp)pathEditor).setEnabled(false);
			moreButton.setEnabled(false);
			hiddenCheckbox.setEnabled(false);

		}

		currentNode = sel;
		if(currentNode!=null)
			hiddenCheckbox.setState(currentNode.isHidden());
		updateControls();
	}
	public void keyTyped(KeyEvent ke){}
	public void keyReleased(KeyEvent ke){
		Object obj = ke.getSource();
		if(obj==nameEditor || obj==pathEditor){
			boolean ready=modified;
			// Pending means either field differs from the node, with a null resource name compared
			// as "".
			modified=!(((TextComp)nameEditor).getText().equals(currentNode.getText()) && ((TextComp)pathEditor).getText().equals(currentNode.getResourceName()==null?"":currentNode.getResourceName()));
			if(ready!=modified)
				updateControls();
		}
	}
	private void addKeyListeners()
	{
		((Component)nameEditor).addKeyListener(this);
		((Component)pathEditor).addKeyListener(this);
		moreButton.addKeyListener(this);	// add local key listener to the buttons
    	newButton.addKeyListener(this);
    	removeButton.addKeyListener(this);
	}

	/**
	 * buildUi must run before initControls, which wires listeners onto the controls buildUi
	 * creates.
	 */
	AliasPropEditor(Tree aliasTree,RptResourceManager rsrcMan,GenericAliasInfo aliasInfo, boolean infoModified,String subAliasText) {

		super();
		tree = aliasTree;
		tree.addActionListener(this);
		this.aliasInfo = aliasInfo;
		this.infoModified = infoModified;
		resourceManager=rsrcMan;
		this.subAliasText=subAliasText;
		// Routes the tree's visibility, validation and deletion queries to this editor.
		tree.setTreeManager(this);
		setLayout(new AliasPropEditorLayout());
		setFont(UIResource.getFont("Control Font"));		// set to control font style
		buildUi();
		initControls();
	}
	private void initControls(){
		((TextComp)nameEditor).setEnabled(false);
		((TextComp)pathEditor).setEnabled(false);
		hiddenCheckbox.setEnabled(false);
		moreButton.setEnabled(false);
		((TextComp)nameEditor).addActionListener(this);
		((TextComp)pathEditor).addActionListener(this);
		moreButton.addActionListener(this);
		newButton.addActionListener(this);
		removeButton.addActionListener(this);
		hiddenCheckbox.addItemListener(this);
		addKeyListeners();
		updateControls();		
	}
	/**
	 * Builds the pieces for the dialog.
	 */
	private void buildUi() {
		AliasPropPanelLayout layout=new AliasPropPanelLayout(this);
		fieldsPanel = new Panel();
		fieldsPanel.setLayout(layout);
		nameLabel = new Label(JSvrResource.getDlgText("AliasEditor","lblName"),Label.RIGHT);
		pathLabel = new Label(JSvrResource.getDlgText("AliasEditor","lblPath"),Label.RIGHT);
		nameEditor = new TextEditor();
		pathEditor = new TextEditor();
		moreButton = new Button(JSvrResource.getDlgText("AliasEditor","btnMore"));
		hiddenCheckbox = new Checkbox(JSvrResource.getDlgText("AliasEditor","guiHidden"));
		
		fieldsPanel.add(nameLabel);
		fieldsPanel.add(pathLabel);
		fieldsPanel.add(nameEditor);
		fieldsPanel.add(pathEditor);
		fieldsPanel.add(moreButton);
		fieldsPanel.add(hiddenCheckbox);
		add(fieldsPanel);
		
		add(tipLabel);
		tipLabel.setForeground(Color.blue);
		tipLabel.setBackground(Color.yellow);
		
		buttonPanel=new Panel();
		buttonPanel=new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT,4,4));
		
		if(isWindows)
			buttonPanelHeight = 30;
		else buttonPanelHeight = 25;		
		buttonPanel.setSize(0,buttonPanelHeight);
		
		newButton = new Button(JSvrResource.getDlgText("AliasEditor","btnNew"));
		removeButton = new Button(JSvrResource.getDlgText("AliasEditor","btnRemove"));
		
		buttonPanel.add(newButton);
		buttonPanel.add(removeButton);
		
		// Add the panel to the dialog.
		//
		add(buttonPanel);
	} /* END: buildUI */
	/**
	 * Displays an error message box with the specified message.
	 */
	private void showError(String msg) {
		MsgBox.promptError(findParentFrame(),msg);
	} /* END: showError */
	/**
	 * Walks up the containers to the nearest Frame. Returns null when the editor is not inside
	 * one.
	 */
	private Frame findParentFrame() {
		Container cp = getParent();
		// Attempt to get the parent frame
		//
		while (cp != null) {
			if (cp instanceof Frame)
				return (Frame)cp;
			cp = cp.getParent();
		}

		// No parent frame found.
		//
		return null;

	}
	private void updateControls(){
		newButton.setEnabled(currentNode!=null);
		// Default nodes cannot be removed and the root cannot be hidden.
		removeButton.setEnabled(currentNode!=null && !currentNode.isDefaultNode());
		hiddenCheckbox.setEnabled(currentNode!=null && !(currentNode instanceof AliasRoot));
		// The tip shows while there are uncommitted edits.
		tipLabel.setVisible(modified);
	}
	boolean isModified(){
		return modified;
	}
	/**
	 * Discards uncommitted edits by restoring the fields from the current node.
	 */
	void cancelChanges(){
		if(modified)
			revertFields();
	}
	void setAliasInfo(GenericAliasInfo aliasInfo, boolean infoModified){
		this.aliasInfo = aliasInfo;
		this.infoModified = infoModified;
		updateControls();
	}
	private boolean createNewAlias(){
		AliasNode node=(AliasNode)this.tree.getFirstSelNode();
		if(node==null){
			showError(JSvrResource.getMessage("ALIASEDITOR_ERROR5"));
			return false;
		}
		int r=0;
		String name="unknown";
		String majorPart=name;
		// Picks the first unused name "unknown0", "unknown1" and so on. If unknown0 and unknown1
		// exist under the node, the new alias becomes unknown2.
		while(node.hasNode(new StringBuffer(majorPart).append(r).toString()))
			r++;
		name=new StringBuffer(majorPart).append(r).toString();
		AliasNode newNode=new AliasNode(name, null);
		node.insert(newNode,-1);//at the end
		tree.newSubNodeAdded(newNode);
		tree.selectNode(newNode,true);
		save();

		return true;
	}
}
