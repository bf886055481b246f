/*
 * Acts as a root folder whose JetUDBFolder children are split by type into table folders and view
 * folders. getDBFakeNode chooses the matching group for a table or view and searches those
 * folders, in order, for a fake node with its resource name. Name and description are stored as
 * Jet properties.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

public class JetUFolderTree extends JetUDBFolder {
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");	
	
	/**
	 * Every child is cast to JetUDBFolder, so all children are expected to be folders. Matches are
	 * returned in child order.
	 */
	public Vector getViewFolders(){
		Vector viewFolders = new Vector();
		int count = children.size();
		Object obj = null;
		for(int i = 0; i < count; ++ i){
			obj = children.elementAt(i);
			JetUDBFolder folder = (JetUDBFolder) obj;
			// type 1 is a view folder
			if(folder instanceof JetUDBFolder && folder.getType() == JetUDBFolder.TYPE_VIEW){
				viewFolders.addElement(folder);
			}
		}
		return viewFolders;
	}
	public JetUFolderTree(String name, String desc){
		setName(name);
		setDesc(desc);
	}
	public JetUFolderTree(){
		super();
	}
	public void add(JetUDBFolder folder){
		this.add(folder, -1);
	}
	/**
	 * Creates the folder, adds it and returns it to the caller.
	 */
	public JetUDBFolder add(String name, String desc){
		JetUDBFolder folder = new JetUDBFolder(name, desc);
		this.add(folder);
		return folder;
	}
	public String getInstancePrefix() {
		return "FolderTree";
	}
	public String toString(){
		return name.get();
	}
	public String getDesc() {
		return desc.get();
	}
	public void setDesc(String desc) {
		this.desc.set(desc);
	}
	
	public Vector getTableFolders(){
		Vector tableFolders = new Vector();
		int count = children.size();
		Object obj = null;
		for(int i = 0; i < count; ++ i){
			obj = children.elementAt(i);
			JetUDBFolder folder = (JetUDBFolder) obj;
			// type 0 is a table folder
			if(folder instanceof JetUDBFolder && folder.getType() == JetUDBFolder.TYPE_TABLE){
				tableFolders.addElement(folder);
			}
		}
		return tableFolders;
		
	}
	/**
	 * A tableView that is neither a table nor a view leaves the list empty, so the result is null.
	 * Otherwise the first folder that finds the name wins.
	 */
	public JetUDBFakeNode getDBFakeNode(JetUTableView tableView){
		String name = tableView.getResourceName();
		Vector folders = new Vector();		
		if(tableView.isTable()){
			folders = getTableFolders();
		} else if (tableView.isView()) {
			folders = getViewFolders();
		}

		JetUDBFakeNode dbFakeNode = null;
		Object obj = null;
		int count = folders.size();

		for(int i = 0; i < count; ++ i){
			JetUDBFolder folder = (JetUDBFolder) folders.elementAt(i);
			dbFakeNode = folder.getDBFakeNodeFromAllByName(name);
			if(dbFakeNode != null){
				break;
			}
		}
		return dbFakeNode;
	}
	public String getName() {
		return name.get();
	}
	public void setName(String name) {
		this.name.set(name);
	}
}
