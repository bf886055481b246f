/*
 * Dialog that copies report files (.cls) from a source directory into a target directory for a
 * given universe. The constructor builds the layout, fills the source list, creates the conflict
 * bookkeeping and shows the dialog. The handlers then move names between the two lists. OK stays
 * disabled until every name that already exists in the target directory is renamed, replaced or
 * skipped. On OK each chosen report is loaded, remapped and saved under its final name.
 */
package jet.universe.MaintainTool;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CheckboxButton;
import guitools.DefaultButton;
import guitools.UIResource;
import guitools.tree.Tree;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.report.JReportUtil;
import jet.report.JetRptReportPanel;
import jet.universe.MaintainTool.importutil.UnvImpNewObjNameDlg;

public class ImportReportDialog extends JEditorDialog implements ActionListener, ItemListener{
	//related to GUI
  	public boolean ok = false;
	private Button addButton, removeButton, okButton, cancelButton;
	private Button renameButton,replaceButton,skipButton;
    private CheckboxButton catPropSwitch,impPropSwitch;
    
	private List sourceList,targetList;
	private String[] targetNames;
	
	//related to the source and target directory
	private String sourceDir,targetDir;
	
	//related to objects name mapping;
	private Frame owner;
	/**
	 * Names in the target list that already exist in targetDir and are not yet resolved; OK is
	 * enabled only while this is empty.
	 */
	Vector conflicts;
	/**
	 * renamedItems maps an original source name to its new name and originalNames maps it back;
	 * formatMapping and nameMapping come from the caller and may be null.
	 */
	Hashtable renamedItems,formatMapping,nameMapping,originalNames;
	/**
	 * Files found in targetDir at setup; stays empty when targetDir is not a directory, so no
	 * conflict is raised then.
	 */
	String[] targetFiles = new String[0];
	
	String universeName;
	/**
	 * Saves one report into target under the file name oname, with the instance name taken from
	 * name (shortened by Env.getFileName when it has an extension); the report's own instance name
	 * is put back after saving.
	 */
	public void writeTo(String universe, JetRptReportPanel report,String target,String name)
	{
		String oname = name;
		try
	    { 
	       int oldkey = report.key.get();
	       if (name.lastIndexOf(".")!=-1)
	    	   name = Env.getFileName(name,6); 
	       String its = ( (JetObject) report).getInstName();
	       ( (JetObject) report).setInstName(name);
	       report.universeName.set(universe);
	       report.beforeSave();
	       // beforeSave may change the key; when it does the report level is set to 2.
	       if (oldkey != report.key.get())
	           report.setLevel(2);
	       ReportLoader.save(report,name, target+File.separatorChar+oname);
	       ( (JetObject) report).setInstName(its);
	       return;
	    }
	    catch (Exception e)
	    {
	      // a report that cannot be saved is skipped silently
	      return;
	    }
	}
	
	/**
	 * Selects the first unresolved conflict in the target list, if any, so rename, replace and
	 * skip act on it, then refreshes those buttons.
	 */
	private void selectConflictItem(){
		String[] items;
		int index = -1, i;
		if (conflicts.size() > 0)
		{
			String firstItem = (String)conflicts.elementAt(0);
		
			if (firstItem != null)
			{
				items = targetList.getItems();
				//find the index
				for (i = 0; i < items.length; i++)
				{
					if (items[i].equals(firstItem))
					{
						index = i;
						break;
					}
				}
				
				if (index >= 0)
					targetList.select(index);
			}
		}
		updateRenameButtons();	
	}

	public void nodesRemoved(Tree tree, Vector vector){}
	
	public ImportReportDialog(Frame f, String sourceDir,String targetDir,Hashtable formatMapping,Hashtable nameMapping,String universeName)
	{	
		super();
		
		this.sourceDir = sourceDir;
		this.targetDir = targetDir;
		this.owner = f;
		
		this.nameMapping = nameMapping;
		this.formatMapping = formatMapping;
		this.universeName = universeName;
		
		CatMaintainResource.getMessage("sLoadImpDlg");
		setupDialog(f,sourceDir,targetDir);
		wireListeners();
		this.addExitListener();
		this.showDialog();
		
	}
		
	/**
	 * Selecting in one list clears the selection in the other, so add and remove each act on one
	 * side only; events from any other source, including the two property switches, take the
	 * target-list branch.
	 */
	public void itemStateChanged(ItemEvent e){
		Object o = e.getSource();
		int[] indx;
		int i;
		updateRenameButtons();
		if (o == sourceList)
		{
			indx = targetList.getSelectedIndexes();
			if (indx != null)
			{
				for (i = 0; i < indx.length; i++)
					targetList.deselect(indx[i]);		
			}
			
			addButton.setEnabled(sourceList.getSelectedIndexes().length > 0);
			removeButton.setEnabled(false);
			updateRenameButtons();
			
		}
		else
		{
			indx = sourceList.getSelectedIndexes();
			if (indx != null)
			{
				for (i = 0; i <indx.length; i++)
					sourceList.deselect(indx[i]);
			}
			removeButton.setEnabled(targetList.getSelectedIndexes().length > 0);
			addButton.setEnabled(false);
			updateRenameButtons();
		}
	}
	
	
	/**
	 * Copies selected source names into the target list, ignoring names already there, and records
	 * any that exist in targetDir as conflicts. Example: with a.cls and b.cls selected and b.cls
	 * already in targetDir, both are added, b.cls becomes a conflict and is selected, and OK stays
	 * disabled.
	 */
	private void moveToTarget(){
		int[] indx;
		int i;
		
		indx = sourceList.getSelectedIndexes();
		
		if (indx != null)
		{
			for (i = 0; i < indx.length; i++)
			{
				if (!containsItem(targetList.getItems(),sourceList.getItem(indx[i])))
				{
					targetList.add(sourceList.getItem(indx[i]));
					if (this.containsItem(targetFiles,sourceList.getItem(indx[i])))
					{
						conflicts.addElement(sourceList.getItem(indx[i]));
					}
				}
				sourceList.deselect(indx[i]);
			}
		}
		
		selectConflictItem();
		addButton.setEnabled(false);
		
		okButton.setEnabled((targetList.getItemCount() > 0) && (conflicts.size() == 0));
		
	}
	/**
	 * Runs after collectTargetNames: loads each name from sourceDir, skipping files that no longer
	 * exist, applies the caller's name and format mappings, and saves under the new name if one
	 * was chosen. Objects that are not report panels are ignored, and a failing load is printed
	 * while the loop moves on.
	 */
	private void importReports()
	{
		int i;
		LoaderNoCache loader;
		JetRptReportPanel reportPanel;
		JetObject object;
		
		object = null;
		
		for (i = 0; i < targetNames.length; i++)
		{
			File file = new File(sourceDir,targetNames[i]);			
			if (!file.exists())
			{
				continue;
			}
			
			loader = new LoaderNoCache(file.getPath());
			
			try{
			
				object = loader.load();
				
				if (object instanceof JetRptReportPanel)
				{
					reportPanel = (JetRptReportPanel)object;
					if (this.nameMapping != null || this.formatMapping != null)
					{
						JReportUtil.replaceMappingName(reportPanel,nameMapping,formatMapping);
					}
					
					String targetName = targetNames[i];
					if(this.renamedItems.get(targetName)!=null){
						targetName = (String)renamedItems.get(targetName);
					}
					writeTo(universeName,reportPanel,this.targetDir,targetName);
				}
				
			}catch(Exception e){
			
				e.printStackTrace();
				
			}
		}
	}
	
	/**
	 * Linear exact-match search; letter case matters, so B.cls and b.cls differ.
	 */
	private boolean containsItem(String[] s,String str){
		boolean cont = false;
		int i;
		for (i = 0; i < s.length; i++)
		{
			if (s[i].equals(str))
			{
			
				cont = true;
				break;
			}
		}
		return cont;
	}
	/**
	 * Replace action: drops the selected names from conflicts but keeps them in the target list,
	 * so they are saved under the names that already exist in targetDir.
	 */
	private void unselectTargets(){
		int[] indx;
		int i;
		
		indx = targetList.getSelectedIndexes();
		
		if (indx != null)
		{
			for (i = 0; i < indx.length; i++){
				if (this.conflicts.contains(targetList.getItem(indx[i])))
					conflicts.removeElement(targetList.getItem(indx[i]));
				targetList.deselect(indx[i]);
			}
		}
		
		selectConflictItem();
		addButton.setEnabled(false);
		
		okButton.setEnabled((targetList.getItemCount() > 0) && (conflicts.size() == 0));
	}

	/**
	 * Standalone launch with fixed directories and null mappings, so no mapping replacement runs
	 * on import.
	 */
	public static void main(String[] args)
	{
		ImportReportDialog dlg = new ImportReportDialog(new Frame(),"e:\\from","e:\\to",null,null,"e:\\from\\tutorial.cat");
	}
	public void actionPerformed(ActionEvent e){
		Object o = e.getSource();
		if (o == addButton)
		{
			moveToTarget();
		}
		else if (o == removeButton)
		{
			removeSelectedTargets();
		}
		else if (o == renameButton)
		{
			renameConflict();
		}
		else if (o == this.replaceButton)
		{
			unselectTargets();
		}
		else if (o == this.skipButton)
		{
			skipSelected();			
		}
		else if (o == okButton)
		{
			// targetNames must be collected before importReports reads it; ok is set only on this
			// path, after the import has run.
			collectTargetNames();
			importReports();
			ok = true;
			this.dispose();				
		}
		else if(o == this.cancelButton)
		{
			this.dispose();
		}
	}
	
	public void selectionChanged(Tree tree){}
	
	private void setupDialog(Frame f, String sourceDir, String targetDir)
	{
		JGUIReg reg;
		Dialog dialogFrame;
		
		reg = CatMaintainResource.readComponent(getClass(),"CatDrReportImportDialog", f);
		dialogFrame = (Dialog)reg.getRootComponent();
	
		dialogFrame.setBackground(UIResource.getColor("Control Background"));
		dialogFrame.setForeground(UIResource.getColor("Control Foreground"));
		dialogFrame.setFont(UIResource.getFont("Control Font"));
		
		super.setDialog(dialogFrame);
		// The layout title is a pattern whose {0} receives the source directory.
		dialogFrame.setTitle(MessageFormat.format(dialogFrame.getTitle(),new String[]{sourceDir}));

		addButton = (Button)reg.getComponent("btnAdd");
		removeButton = (Button)reg.getComponent("btnRemove");
		okButton = (Button)reg.getComponent("btnOK");
		cancelButton = (Button)reg.getComponent("btnCancel");
		renameButton = (Button)reg.getComponent("btnRen");
		replaceButton = (Button)reg.getComponent("btnRep");
		skipButton = (Button)reg.getComponent("btnSkip");
	    
	    catPropSwitch = (CheckboxButton)reg.getComponent("catPropSwitch");
	    Image image = CatMaintainResource.getImage("Properties");
	    ( (DefaultButton) this.catPropSwitch).setImage(image);
	    this.catPropSwitch.setState(false);
	    
	    impPropSwitch = (CheckboxButton)reg.getComponent("impPropSwitch");
	    ( (DefaultButton) this.impPropSwitch).setImage(image);
	    this.impPropSwitch.setState(false);
	    
	    // Only entries ending in .CLS, in any letter case, are offered; a source path that is not
	    // a directory leaves the list empty.
	    String[] files = null;
	    File file = new File(sourceDir);
		if (file.isDirectory())
			files = file.list();
		
		sourceList = (List)reg.getComponent("sourcelist");
		if (files != null)
		{
			for (int i = 0; i < files.length; i++){
				if (files[i].toUpperCase().endsWith(".CLS"))
					sourceList.add(files[i]);
			}
				
		}
		targetList = (List)reg.getComponent("targetlist");
		
		file = new File(targetDir);		
		if (file.isDirectory())
			targetFiles = file.list();
		
		((JEditorDialog) this).center();
	}
	
	
	public void currentChanged(Tree tree, TreeNode treenode,TreeNode treenode1  ){}
	
	/**
	 * Rename is switched on only for exactly one selected item that has not been renamed yet;
	 * replace and skip need any target selection while a conflict remains, and all three are
	 * disabled when either is missing.
	 */
	private void updateRenameButtons(){
		int targetSize = targetList.getSelectedIndexes().length;
		
		if ((targetSize > 0) && (conflicts.size() > 0))
		{
			if (targetSize == 1)
			{
			   if (this.renamedItems.get(targetList.getSelectedItem()) == null)
				renameButton.setEnabled(true);
			}
			
			replaceButton.setEnabled(true);
			skipButton.setEnabled(true);
		}
		else
		{
			renameButton.setEnabled(false);
			replaceButton.setEnabled(false);
			skipButton.setEnabled(false);
		}
	}
	
	/**
	 * The target list shows new names for renamed items; this maps them back to the source file
	 * names importReports must load. Example: b.cls renamed to b2.cls shows as b2.cls, is loaded
	 * as b.cls and saved as b2.cls via renamedItems.
	 */
	private void collectTargetNames(){
		targetNames = targetList.getItems();
		for (int i = 0; i < targetNames.length; i++)
		{
			if (originalNames.get(targetNames[i]) != null)
			{
				targetNames[i] = (String)originalNames.get(targetNames[i]);
			}
		}
	}
	
	private void skipSelected(){
		removeSelectedTargets();		
		selectConflictItem();
	}
	public void textChanged(Tree tree, TreeNode treenode, String s){}
	
	private void wireListeners(){
		addButton.addActionListener(this);
	    removeButton.addActionListener(this);
	    okButton.addActionListener(this);
	    cancelButton.addActionListener(this);

	    renameButton.addActionListener(this);
	    replaceButton.addActionListener(this);
	    skipButton.addActionListener(this);
	    
	    catPropSwitch.addItemListener(this);
	    impPropSwitch.addItemListener(this);

	    sourceList.setMultipleMode(true);
	    sourceList.addItemListener(this);
	    targetList.addItemListener(this);
	    
	    this.okButton.setEnabled(false);
	    this.addButton.setEnabled(false);
	    removeButton.setEnabled(false);
	    renameButton.setEnabled(false);
	    replaceButton.setEnabled(false);
	    skipButton.setEnabled(false);
	    
	    // The bookkeeping collections are created here, after setupDialog and before showDialog,
	    // since the handlers consult conflicts and renamedItems.
	    conflicts = new Vector();
	    renamedItems = new Hashtable();
	    originalNames = new Hashtable();
	}
	
	/**
	 * Removes by item text, which is unique because moveToTarget skips names already listed, and
	 * clears any matching conflict so OK can re-enable.
	 */
	private void removeSelectedTargets()
	{
		String[] indx;
		int i;
		indx = targetList.getSelectedItems();
		if (indx != null)
		{
			for (i = 0; i < indx.length; i++){
				targetList.remove(indx[i]);
				if (conflicts.contains(indx[i]))
					conflicts.removeElement(indx[i]);
			}
		}
			
		selectConflictItem();
		okButton.setEnabled((targetList.getItemCount() > 0) && (conflicts.size() == 0) );
		removeButton.setEnabled(false);
							
	}
	
	/**
	 * Acts only when the selected item is a conflict; on a confirmed new name it records the
	 * mapping in both directions and shows the new name at the same position, which ends the
	 * conflict.
	 */
	private void renameConflict(){
		String sel = targetList.getSelectedItem();
		int index = targetList.getSelectedIndex();
		if (conflicts.contains(sel))
		{
			UnvImpNewObjNameDlg dlg;
			dlg = new UnvImpNewObjNameDlg(owner, this.targetDir, sel);
			
			if (dlg.ok)
			{
				conflicts.removeElement(sel);
				renamedItems.put(sel, dlg.newname);
				originalNames.put(dlg.newname,sel);
				targetList.deselect(index);
				targetList.replaceItem(dlg.newname, index);
			}
		}
		selectConflictItem();
		okButton.setEnabled((targetList.getItemCount() > 0) && (conflicts.size() == 0));
		removeButton.setEnabled(false);
	}

}
