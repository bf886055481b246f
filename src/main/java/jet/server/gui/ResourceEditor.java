/*
 * Lays out a resource tree and an EditorPanel side by side, with a movable split bar between them,
 * under an RscLayout. The constructor builds the tree from the manager's root and creates the
 * command manager before building the editor, since EditorPanel receives both. The split bar is
 * set up only after buildEditor has created it. The add, remove and group command methods pass
 * straight to EdCmdMan, and apply, cancel, modified and quit state pass to EditorPanel.
 */
package jet.server.gui;

import guitools.CompHolder;
import guitools.Movingbar;
import guitools.MovingbarListener;
import guitools.MovingbarPainter;
import guitools.UIResource;
import guitools.tree.Tree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

import jet.server.resource.RptResourceManager;

public class ResourceEditor extends Panel implements MovingbarPainter
{
	Tree tree = null;
	EditorPanel editorPanel;
	
	CompHolder treeHolder = new CompHolder(5, 5, true);
	CompHolder editorHolder = new CompHolder(5, 5, (short) 2);
	
	Movingbar splitBar = null;
	EdCmdMan addCmd = null;

	/** nothing */
	public void paint(Movingbar bar, Graphics g, int pos) {;}
	
	public ResourceEditor(RptResourceManager rscMan,
			RscEditOptInterface rscEditor, String selectedName)
	{
		Vector roots = new Vector(1);
		roots.addElement(rscMan.getResourceRoot());
		tree = new Tree(roots, null);

		// Must exist before buildEditor, which hands it to EditorPanel.
		addCmd = new EdCmdMan(this);
		// setupSplitBar later casts this layout to MovingbarListener, so the layout must implement
		// that interface.
		setLayout(new RscLayout(this));
		buildEditor(rscMan, rscEditor, selectedName);
		setupSplitBar();
	}

	public boolean rmRscNodeCmdGrp(EdCmdOwner cmdOwner, Object cmdGrp)
	{
		return addCmd.rmGrp(cmdOwner, cmdGrp);
	}
	
	public boolean addRscNodeCmd(EdCmdOwner cmdOwner, String cmdName, int fid, Object rsc)
	{
		return addCmd.addCmd(cmdOwner, cmdName, fid, rsc);
	}
	
	public boolean rmRscNodeCmd(EdCmdOwner cmdOwner, String cmdName)
	{
		return addCmd.rmCmd(cmdOwner, cmdName);
	}
	
	public void setResourceManager(RptResourceManager rscMan)
	{
		editorPanel.setResourceManager(rscMan);
	}
	
	/**
	 * Returns true only when the editor holds no pending edit.
	 */
	public boolean quit() 
	{ 
		return editorPanel.hasNoPendingEdit();
	}
	
	public boolean apply()
	{
		return editorPanel.apply();
	}

	public void cancelModify()
	{
	    editorPanel.restoreFields();
	}
	
	public Object crtRscNodeCmdGrp(EdCmdOwner cmdOwner)
	{
		return addCmd.createGrp(cmdOwner);
	}

	private void setupSplitBar()
	{
		// splitBar is null until buildEditor runs, which is why the constructor calls this method
		// last.
		splitBar.addListener((MovingbarListener)getLayout());
		splitBar.setSize(5, 0);
	}
	
	public boolean isModified() 
	{ 
		return editorPanel.isEditing();
	}
	
	private void buildEditor(RptResourceManager rscMan, 
			RscEditOptInterface rscEditor, String selectedName)
	{
		add(splitBar = new Movingbar(this, 1));
		editorPanel = new EditorPanel(rscMan, tree, addCmd, rscEditor, selectedName);
		editorHolder.add(editorPanel);
		editorPanel.setBackground(UIResource.getColor("Control Background"));
		add(editorHolder);

		Component treeView = tree.getView();
		treeView.setBackground(UIResource.getColor("Window Background"));
		treeHolder.add(treeView);
		add(treeHolder);
	}
}
