/*
 * Named container of databases, filled one at a time through append or from an XML workspace
 * element by buildFrom.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;
import jet.server.api.db.Workspace;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class WorkspaceImpl extends AbstractDBObject implements Workspace{
	
	private DatabasesImpl databaseList;
		
	
	/**
	 * Takes the name from the name attribute. Then, for each database element below wsElement, it
	 * builds a DatabaseImpl, points it back at this workspace and appends it. getElementsByTagName
	 * searches all descendants in document order, so nested database elements are included too.
	 */
	protected void buildFrom(Element wsElement){
	   super.setName(wsElement.getAttribute("name"));
	   Element databaseNode;
	   Node level1Node;
	   NodeList level1NodeList = wsElement.getElementsByTagName("database");
	   DatabaseImpl databaseImp;		
	   for(int i =0,level1count = level1NodeList.getLength();i < level1count;i++){			
		level1Node = level1NodeList.item(i);				
		switch(level1Node.getNodeType()){	
	   case Node.ELEMENT_NODE:
		  databaseImp = new DatabaseImpl();
		  databaseNode = (Element)level1Node;
		  //load the database's properties from its xml element
		  databaseImp.buildFrom(databaseNode);
		  databaseImp.setWorkspace(WorkspaceImpl.this);
		  databaseList.append(databaseImp);
		  databaseNode = null;
		  break;
       }
     }
    }

	public WorkspaceImpl(){
		databaseList = new DatabasesImpl();
	}
	
	public WorkspaceImpl(String name){
		super(name);
		databaseList = new DatabasesImpl();
	}	
	
	/**
	 * @see jet.server.api.db.Workspace#databases()
	 */
	public Databases databases() {
		return databaseList;
	}

	/**
	 * @see jet.server.api.db.Workspace#databases(int)
	 */
	public Database databases(int index) {		
		return (Database) databaseList.get(index);
	}
	
    /**
	 * @see jet.server.api.db.Workspace#databases(String)
	 */
	public Database databases(String name) {
		return (Database) databaseList.get(name);
	}
	
	public void append(Database database){
		databaseList.append(database);
	}	
		
	/**
	 * Removes by name, so whatever database holds that name is taken out of the list.
	 */
	public void remove(Database database) {
		databaseList.remove(database.getName());
	}
}
