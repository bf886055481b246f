/*
 * Lists the direct children of one resource node by name, each with the same report image, and
 * shows the parent's full name in a read-only field. The child named by the given full name is
 * preselected when its parent is that node. A double click, Enter on a selected item, or OK maps
 * the item's name back through the parent node to a full name, marks the dialog confirmed and
 * disposes it. The constructor builds the list before loading the layout, because loadDialog adds
 * the list to its holder. It binds the button listeners last, since the buttons are read from the
 * layout.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.UIResource;
import guitools.list.ImageListItem;
import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.list.SingleColListMouseListener;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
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

public class RptListDialog extends JEditorDialog 
	implements KeyListener, SingleColListActionListener, SingleColListMouseListener, 
		ActionListener
{
	Frame parentFrame;
	RptResourceManager resourceManager;
	
	SingleColList list;
	/**
	 * The node whose children are listed; selectName resolves item names against it.
	 */
	RptResourceNode parentNode;
	/**
	 * Set together with confirmed, and only in selectName; Cancel or closing the window leaves
	 * them null and false.
	 */
	String selectedName = null;
	boolean confirmed = false;
	
	// GUI Declaration
    Button okButton;
    Button cancelButton;
    
	public void mousePressed(SingleColList list, SingleColListItem item,
			MouseEvent me)
	{

	}

	public void mouseClicked(SingleColList list, SingleColListItem item,
			MouseEvent me)
	{
		// A double click on any item chooses it and closes the dialog at once.
		if(me.getClickCount() == 2)
		{
			// A double click records the choice, sets confirmed and closes the dialog.
			selectName(((ImageListItem)item).getText());
			dispose();
		}
	}

	public RptListDialog(Frame parent, RptResourceManager rscMan,
			RptResourceNode rNode, String nameFullName)
	{		
		resourceManager = rscMan;	
		parentFrame = parent;
		this.parentNode = rNode;
		populateList(rNode, nameFullName);
		loadDialog(rNode);
		bindListeners(rNode, nameFullName);
		
		setResizable(false);
		
		// show the dialog
		showDialog();	
	}
	
	public void keyTyped(KeyEvent e)
	{

	}

	public void keyPressed(KeyEvent e)
	{
		// Enter does nothing when no item is selected.
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			ImageListItem theItem = 
				(ImageListItem)list.getFirstSelItem();
			if(theItem != null)
			{
				selectName(theItem.getText());
				dispose();
			}
		}
	}

	public void mouseReleased(SingleColList list, SingleColListItem item,
			MouseEvent me)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		dispose();
	}

	public void windowDeactivated(WindowEvent e)
	{

	}
	
	/**
	 * Must run after loadDialog, because the buttons are null until the layout is read.
	 */
	private void bindListeners(RptResourceNode rNode, String resFullName)
	{
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * The list holds only names, so the full name is recovered through the parent node.
	 */
	private void selectName(String nodeName)
	{
		selectedName = parentNode.getRscByName(nodeName).getFullName();
		confirmed = true;
	}
	
	private void populateList(RptResourceNode rNode, String resFullName)
	{
		list = new SingleColList();
		list.setBackground(UIResource.getColor("Window Background"));
		list.addActionListener(this);
		list.addMouseListener(this);
		list.addKeyListener(this);
		
		RptResourceNode theNode = 
			resourceManager.getResourceTreeMan().getResourceNode(resFullName);
		String nodeNameToSelect = null;
		// Preselects only when the named node is a direct child of rNode. For example, with the
		// name "a/b/c", rNode "a/b" preselects "c", while rNode "a" preselects nothing.
		if(theNode != null && theNode.getParent() == rNode)
			nodeNameToSelect = theNode.getName();
		
		Vector rscNodes = rNode.getRscNodes();
		// A null child vector counts as empty and leaves the list blank.
		int itemCount = rscNodes == null ? 0 : rscNodes.size();
		if(itemCount > 0)
		{
			Vector items = new Vector(itemCount);
			Image rptImg = JSvrResource.getImage("RptRsc");
			ImageListItem listItem;
			ImageListItem itemToSelect = null;
			for(int i = 0; i < itemCount; ++ i)
			{
				listItem = new ImageListItem(rptImg, 
					((RptResourceNode)rscNodes.elementAt(i)).getName());
				items.addElement(listItem);
				if(nodeNameToSelect != null
						&& nodeNameToSelect.equals(listItem.getText()))
					itemToSelect = listItem;
			}
			list.addItems(items);
			// Selecting without an event keeps selectionChanged, which touches okButton, from
			// running before loadDialog has read the buttons.
			if(itemToSelect != null)
				list.selectItemWithoutEvent(itemToSelect, true);
		}
	}
    
	public void keyReleased(KeyEvent e)
	{
	}

	public void selectionChanged(SingleColList list)
	{
		ImageListItem theItem = 
			(ImageListItem)list.getFirstSelItem();
		// OK is enabled only while some item is selected.
		okButton.setEnabled(theItem != null);
	}

	public void currentChanged(SingleColList list, SingleColListItem item, 
			SingleColListItem oldItem)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
	    Object src = e.getSource();
	    if(src == okButton)
	    {
			// Uses the first selected item as the choice.
			selectName(((ImageListItem)list.getFirstSelItem()).getText());
			dispose();
	    }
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

	public String getName()
	{
		return selectedName;
	}
	
	public boolean isOK()
	{
		return confirmed;
	}
	
	public void windowIconified(WindowEvent e)
	{
	}
	
	private void loadDialog(RptResourceNode rNode)
	{
	    // Get components
	    JGUIReg reg = JSvrResource.readComponent(this.getClass(), "RptListDlg", parentFrame);
	    super.setDialog((Dialog) reg.getRootComponent());
	    okButton = (Button) reg.getComponent("btnOK");
	    cancelButton = (Button) reg.getComponent("btnCancel");
	    // Shows the parent's full name for reference only, so the field is disabled.
	    TextComp nameField = (TextEditor) reg.getComponent("tfParent");
	    nameField.setText(rNode.getFullName());
	    nameField.setEnabled(false);
	    
	    ((CompHolder)reg.getComponent("rptListHolder")).add(list);
	    
	    addExitListener();
	    // Center the dialog
	    center();
	}
}
