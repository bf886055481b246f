/*
 * Lets the user pick one report resource, either from a read-only tree holding the resource
 * manager's root or by typing its full name. Clicking a node in the tree copies that node's full
 * name into the text field. Enter in the field, the OK button, or a double click on a node's text
 * all resolve the typed name through the tree manager. A hit stores the name, marks the dialog
 * confirmed and disposes it, while a miss shows an error and keeps the dialog open. The
 * constructor must build the tree before loading the layout, and must load the layout before
 * wiring the fields, because each step uses objects created by the step before.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeManager;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.resource.RptResourceRoot;

public class ResourceDialog extends JEditorDialog 
	implements TreeActionListener, TreeMouseListener, TreeManager, KeyListener, 
		ActionListener
{
	Frame parentFrame;
	RptResourceManager resourceManager;
	
	/**
	 * Has a single root, the manager's resource root; createTree sets it, and loadDialog needs it
	 * to build the tree view.
	 */
	Tree resourceTree;
	/**
	 * selectedName and confirmed are set only in confirmSelection, so Cancel or closing the window
	 * leaves them null and false.
	 */
	String selectedName = null;
	boolean confirmed = false;
	
	// GUI Declaration
	TextEditor nameField;
	Panel treePanel;
	CompHolder treeHolder;
    Button okButton;
    Button cancelButton;
    
	public Image getNodeImage(Tree tree, TreeNode node)
	{
		return null;
	}

	public void nodesRemoved(Tree tree, Vector nodes)
	{

	}

	public void mousePressed(Tree tree, TreeNode node, MouseEvent e)
	{
		// The event position is passed through tansferPoint before getPartByPoint tests which part
		// of the node it falls on.
		Point pt = tree.tansferPoint(node, e.getX(), e.getY());
		// Only a double click on the node's text part confirms; other double clicks
		// only change the selection.
		if(e.getClickCount() == 2
				&& tree.getPartByPoint(node, pt.x, pt.y) == Tree.PART_TEXT)
		{
			confirmSelection();
		}		
	}

	public void mouseClicked(Tree tree, TreeNode node, MouseEvent e)
	{

	}

	public ResourceDialog(Frame parent, RptResourceManager rscMan,
			String currentFullName)
	{		
		// The order matters: loadDialog adds the view of the tree made by createTree, and
		// initFields uses the buttons and field that loadDialog reads.
		resourceManager = rscMan;	
		parentFrame = parent;
		createTree(rscMan.getResourceRoot());
		loadDialog();
		initFields(currentFullName);
		
		setResizable(false);
		
		// show the dialog
		showDialog();	
	}
	
	public void mouseReleased(Tree tree, TreeNode node, MouseEvent e)
	{

	}

	public boolean isReadOnly(Tree tree)
	{
		return true;
	}

	public short isTextValid(Tree tree, TreeNode node, String text)
	{
		return -1;
	}

	public void keyTyped(KeyEvent e)
	{

	}

	public void keyPressed(KeyEvent e)
	{
		// Only the name field registers this key listener, so Enter typed in that field runs the
		// same check as the OK button.
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
			confirmSelection();
	}

	public void windowClosing(WindowEvent e)
	{
		dispose();
	}

	public void windowDeactivated(WindowEvent e)
	{

	}
	
	private void initFields(String currentFullName)
	{
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	    treeHolder.setBackground(SystemColor.control);
	    nameField.addKeyListener(this);
	    // A null current name becomes empty text; select() then highlights the matching node, or
	    // the root when nothing matches.
	    nameField.setText(currentFullName != null ? currentFullName : "");
	    select();
	}

	/**
	 * Stores the typed text, not a node's full name, but only after select() has confirmed that a
	 * node with that name exists.
	 */
	private void confirmSelection()
	{
		if(select())
		{
			selectedName = nameField.getText();
			confirmed = true;
			dispose();
		}
		else
			new MsgBox(parentFrame, "Error", "Cannot find the resource specified in the editor.", 0);
	}
	
	/**
	 * Looks up the typed full name; when nothing matches, it highlights the root instead and
	 * returns false. Selecting without an action event keeps selectionChanged from replacing the
	 * typed text with the root's name.
	 */
	private boolean select()
	{
		boolean result = true;
		RptResourceNode theNode = 
			resourceManager.getResourceTreeMan().getResourceNode(nameField.getText());
		if(theNode == null)
		{
			theNode = resourceManager.getResourceRoot();
			result = false;
		}
		resourceTree.selectNodeWithoutActionEvent(theNode, true);
		return result;
	}
	
	/**
	 * Keeps the text field in step with the tree; an empty selection clears the field.
	 */
	public void selectionChanged(Tree tree)
	{
		RptResourceNode firstSelNode = 
			(RptResourceNode)tree.getFirstSelNode();
		if(firstSelNode != null)
			nameField.setText(firstSelNode.getFullName());
		else
			nameField.setText("");
	}

	public void currentChanged(Tree tree, TreeNode oldNode, TreeNode newNode)
	{

	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
	    Object src = e.getSource();
	    // OK goes through the same lookup as Enter and a double click, so an unknown name keeps
	    // the dialog open.
	    if(src == okButton)
			confirmSelection();
	    else if(src == cancelButton)
			dispose();
	}

	public void windowOpened(WindowEvent e)
	{

	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public short isVisible(Tree tree, TreeNode node)
	{
		return -1;
	}

	public String getName()
	{
		return selectedName;
	}
	
	public boolean isOK()
	{
		return confirmed;
	}

	public short hasVisibleSubNodes(Tree tree, TreeNode node)
	{
		return -1;
	}
    
    private void createTree(RptResourceRoot resourceRoot)
	{
    	Vector roots = new Vector(1);
    	roots.addElement(resourceRoot);
	    resourceTree = new Tree(roots, null /* images */);	
	    resourceTree.addActionListener(this);
	    resourceTree.addMouseListener(this);
	}

	public void textChanged(Tree tree, TreeNode node, String text)
	{;
	}

	public void windowIconified(WindowEvent e)
	{
	}
	
	/**
	 * Reads the "ResourceDialog" layout; the component ids looked up here must match that layout.
	 * The tree view is built here, so resourceTree must already exist.
	 */
	private void loadDialog()
	{
	    // Get components
	    JGUIReg reg = JSvrResource.readComponent(this.getClass(), "ResourceDialog", parentFrame);
	    super.setDialog((Dialog) reg.getRootComponent());
	    okButton = (Button) reg.getComponent("btnOK");
	    cancelButton = (Button) reg.getComponent("btnCancel");
	    nameField = (TextEditor) reg.getComponent("tfName");
	    treeHolder = (CompHolder) reg.getComponent("tree");
	    
	    treePanel = resourceTree.createView(false, true);
	    treeHolder.add(treePanel);
	    
	    addExitListener();
	    // Center the dialog
	    center();
	}

	public Vector askToDelItems(Tree tree, Vector items)
	{
		return null;
	}
}
