/*
 * Keeps the process-wide set of workspaces and the datasource configuration behind them. The
 * private constructor, reached through createInstance, reads datasource-prefixed properties and
 * loads databases from each referenced XML file into workspaces of the same names. It then adds
 * directly given datasources to the active workspace and rewrites every loaded file through
 * saveConfig. The static wsManager holds the single instance until destroy clears it, so
 * getInstance returns null before createInstance and after destroy. Public instance methods
 * synchronize on the manager.
 */
package jet.server.db.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class WorkspaceManager{

/**
 * Property key naming the active workspace. The constructor rejects properties without it.
 */
public static final String ACTIVE_WORKSPACE = "active.workspace";

/**
 * Key prefix for datasources: a key datasource.sales declares a datasource named sales.
 */
public static final String DATASOURCE = "datasource.";	
public static final String URL_FILE = "file://";	
public static final String URL_JDBC = "jdbc://";	
public static final String URL_JNDI = "jndi://";

public static final String DB_SYSTABLES = "systables";   // Name of system tables database
public static final String DB_PROFILING = "profiling";   // Name of profiling database
	
private static WorkspaceManager wsManager = null;

//the name of active workspace
private String activeWorkspace_name;
//the datasources given directly in the properties.
//key : the datasource object name. 	
//value : the datasource url, any url not prefixed with "file://".
private HashMap directDatasources = null;
//the datasources which are configured in an external xml file.
//key : the datasource object name. 		
//value: the config file url prefixed with "file://"
private HashMap fileDatasources = null;
//the external xml files from which all the valid datasource objects are loaded
//and initialized.
//format: the xml file path with prefix "file://". 	
private HashSet loadedConfigFiles = null;

/**
 * Every name taken from a datasource key, of either kind. loadWorkspaces copies only databases
 * whose names appear here.
 */
private HashSet datasourceNames = null;

private WorkspacesImpl workspaces = new WorkspacesImpl();

	public synchronized Workspace getActiveWorkspace(){
		return (Workspace) workspaces.get(activeWorkspace_name);
	}
    
    /**
     * Closes each database of the workspace and takes it out of that workspace, then drops the
     * workspace by name. The databases must be DatabaseImpl and the workspace a WorkspaceImpl for
     * the casts.
     */
    public synchronized void remove(Workspace delWorkspace){
    	Database[] databases = delWorkspace.databases().toArray();
    	if(databases != null && databases.length > 0){
    		for(int i=0;i<databases.length;i++){
     	    	DatabaseImpl database = (DatabaseImpl) databases[i];
    	        database.close();      		    		    	       
 		        ((WorkspaceImpl) delWorkspace).remove(database);
    	    }
    	}
    	workspaces.remove(delWorkspace.getName());
    }
	
	/**
	 * Builds the manager on the first call only. Later calls ignore props and return the existing
	 * instance until destroy resets it.
	 */
	public static WorkspaceManager createInstance(Properties props) throws Throwable{
		if(wsManager == null){
			wsManager = new WorkspaceManager(props);
		}
		return wsManager;
	}	
	
	private WorkspaceManager(Properties props) throws Throwable{		
		
		directDatasources = new HashMap();
		fileDatasources = new HashMap();
		loadedConfigFiles = new HashSet();
		
		datasourceNames = new HashSet();
				
		// A missing active.workspace stops construction with IllegalArgumentException before any
		// datasource is read.
		activeWorkspace_name = props.getProperty(ACTIVE_WORKSPACE); 
		if(activeWorkspace_name == null){
			throw new IllegalArgumentException("The "
					+ ACTIVE_WORKSPACE + " can not be null");
		}
		// The active workspace is registered first, so a config-file workspace of the same name
		// merges into it instead of being added again.
		WorkspaceImpl activeWorkspace = new WorkspaceImpl(activeWorkspace_name); 		
		append(activeWorkspace);
		
		//initialize the datasources  
		Iterator sorter = props.keySet().iterator();
		String key;
		String url;
		String name;
		while(sorter.hasNext()){
			key = (String) sorter.next();
			if(key.startsWith(DATASOURCE)){				
				name = key.substring(DATASOURCE.length());
				datasourceNames.add(name);
				url = props.getProperty(key);								
				if(url.startsWith(URL_FILE)){					
					fileDatasources.put(name,url);						
				}else{					
					directDatasources.put(name,url);
				}
			}
		}
		sorter = null;
		//first load the datasources configured in the external xml files,
		//then add the directly given ones to the active workspace.
		for(Iterator iterator = fileDatasources.values().iterator(); iterator.hasNext();){
			String fileName = (String)iterator.next();			
			// Several datasources can name the same file, and loadedConfigFiles makes each file
			// load once. HashMap order decides the order in which files load.
			if(!loadedConfigFiles.contains(fileName)){
				loadedConfigFiles.add(fileName);
				loadWorkspaces(fileName);
			}
		}
		activeWorkspace = (WorkspaceImpl) getActiveWorkspace();
		
		DatabaseImpl database;		
		for(Iterator iterator = directDatasources.keySet().iterator(); iterator.hasNext();){
			name = (String)iterator.next();
			url = (String)directDatasources.get(name);
			
			// Direct datasources become databases of the active workspace, with the URL stored as
			// the datasource property. They get no configFile here.
			database = new DatabaseImpl(activeWorkspace,name);
			database.setProperty("datasource",url);
			
			activeWorkspace.append(database);
			
		}		
		
		activeWorkspace = null;
		// Rewrites every loaded config file from the merged state.
		saveConfig();		
	}//end constructor	
	
	
	/**
	 * First gives each database without a configFile the file URL recorded for its name in
	 * fileDatasources, which is absent for direct datasources. Then it writes each file in
	 * loadedConfigFiles with all workspaces, and writeConfig keeps only the databases whose
	 * configFile matches that file.
	 */
	public synchronized void saveConfig(){
		Iterator iterator = workspaces().iterator();
		Workspace workspace;
		Database database;
		Iterator dbIterator;
		//prepare config file for newly created Database
		while(iterator.hasNext()){
			workspace = (Workspace)iterator.next();
			dbIterator = workspace.databases().iterator();
		while(dbIterator.hasNext()){
			database = (Database)dbIterator.next();
			if(database.getProperty("configFile") == null){
				database.setProperty("configFile", (String)fileDatasources.get(database.getName()));
			}
		 }//end while
	   }//end while
		
		Iterator configs = loadedConfigFiles.iterator();
		String file;
		while(configs.hasNext()){
			file = (String)configs.next();
			writeConfig(file,workspaces);
		}
	}
	
	/**
	 * Only clears the static reference: workspaces and databases are not closed. The next
	 * createInstance builds a new manager from its props.
	 */
	public static void destroy(){
		wsManager = null;
	}

	public synchronized Workspaces workspaces() {
		return workspaces;
	}
	
	public synchronized Workspace workspaces(int index) {
		return (Workspace) workspaces.get(index);
	}
	
	public synchronized Workspace workspaces(String name) {
		return (Workspace) workspaces.get(name);
	}

	/**
	 * Reads one config file given as a URL, opening the URL's path part as a local file. A
	 * malformed URL, a parser setup failure or a parse failure is logged and the file skipped. A
	 * missing file is skipped without logging.
	 */
	private void loadWorkspaces(String fileName){		
		File theFile = null;
	    try {
        	URL url = new URL(fileName);	//let JVM determine the protocol.
        	theFile = new File(url.getFile());
        	url = null;
        } catch(MalformedURLException ex0) {
        	ServiceLogger.logError(ex0);
        	return;
	    }
		BufferedInputStream is = null;					
		try{							 
		   is = new BufferedInputStream(new FileInputStream(theFile));		  
		}catch(FileNotFoundException ex){
		   return;
		}
		WorkspaceImpl conWorkspace;
		Workspace genWorkspace;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();			
		//do not resolve external entities of the config file
		try{
			// External general and parameter entities are switched off. A parser that rejects
			// these features parses with its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(ParserConfigurationException ignored){
		}
		DocumentBuilder builder = null;
		try{
			builder = factory.newDocumentBuilder();
		}catch(ParserConfigurationException ex1){
			ServiceLogger.logError(ex1);
			return;
		}
		Document document = null;				
		try {
			document = builder.parse(is);			
		}
		catch (SAXException ex2) {
			ServiceLogger.logError(ex2);	
			return;
		}
		catch (IOException ex3) {
			ServiceLogger.logError(ex3);
			return;
        }finally{   
        	// Runs after both a successful parse and a failed one. A close failure is ignored.
        	try{
        		is.close();
        	}
        	catch (IOException ex4) {
        	}
        }
		Element docElement = document.getDocumentElement();
	    final String WorkspaceTAG = "workspace";
	    Node workspaceNode;
		NodeList datasourceList = docElement.getElementsByTagName(WorkspaceTAG);	    
	    for(int i=0, size = datasourceList.getLength();i<size;i++){	    					
			workspaceNode = datasourceList.item(i);						
		  switch(workspaceNode.getNodeType()){			
		  	case Node.ELEMENT_NODE:			
			// The element is first built into a scratch workspace. Its databases are then moved
			// into the manager's workspace of the same name, which is created here if absent.
			conWorkspace = new WorkspaceImpl();
			conWorkspace.buildFrom((Element)workspaceNode);
			genWorkspace = null;
			if(!workspaces.contains(conWorkspace.getName())){
				genWorkspace = new WorkspaceImpl(conWorkspace.getName());
				workspaces.append(genWorkspace);
			}else{						
				genWorkspace = (WorkspaceImpl) workspaces.get(conWorkspace.getName());
			}
			DatabaseImpl database;
			String oldName;				
			// Only databases named by a datasource key are taken, so others in the file are
			// dropped. Each taken database is re-parented and tagged with this file as its
			// configFile, which writeConfig uses to route it back.
			Iterator iterator = datasourceNames.iterator();	
			while(iterator.hasNext()){
				oldName = (String)iterator.next();
				database = (DatabaseImpl) conWorkspace.databases(oldName);
				if(database != null){
					database.setWorkspace((WorkspaceImpl)genWorkspace);	
				    database.setProperty("configFile", fileName);				    
					((WorkspaceImpl) genWorkspace).append(database);
				}					
			}
			iterator = null;
			break;
		 }
       }
	}//end loadWorkspaces(String)

	public synchronized void append(Workspace workspace) {
		workspaces.append(workspace);												
	}
	
	/**
	 * Builds a dbconfig document for one file and writes it there. A workspace with no databases
	 * is left out. One whose databases all belong to other files still gets an empty workspace
	 * element.
	 */
	protected synchronized void writeConfig(String fileName,WorkspacesImpl workspaces){
		Document document = null;	
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();		
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		document = builder.newDocument();
		Database dataSource;
		Node dbconfig;
		Element databaseElement;
		Element workspaceElement;
		Element propertyElement;
		dbconfig = document.createElement("dbconfig");
		document.appendChild(dbconfig);				
		Workspace activeWorkspace;
		String attrValue;
		for(int j=0,s=workspaces.size();j<s;j++){
			activeWorkspace = (WorkspaceImpl)workspaces.get(j);
			if(activeWorkspace.databases().isEmpty()){
				continue;
			}
			workspaceElement = document.createElement("workspace");
			workspaceElement.setAttribute("name", activeWorkspace.getName());
			dbconfig.appendChild(workspaceElement);
			for(int i=0,size = activeWorkspace.databases().size();i<size;i++){				
				dataSource = activeWorkspace.databases(i);			
				attrValue = dataSource.getProperty("configFile");
				// Databases from other files, or with no configFile, are skipped.
				if(!fileName.equals(attrValue)){
					continue;
				}
				databaseElement = document.createElement("database");
				databaseElement.setAttribute("name", dataSource.getName());
				workspaceElement.appendChild(databaseElement);
				Properties items = dataSource.getProperties();
				// When user is set, an encrypt-sign property is stored in the Properties from
				// getProperties. It holds ServerUtil.encode of user and password lines, with an
				// empty password when none is set. user and password themselves are left out of
				// the output below.
				if(items.getProperty("user") != null){					
					items.setProperty("encrypt-sign",ServerUtil.encode("user=" + items.getProperty("user") + "\r\n"
										+ "password=" + items.getProperty("password","")));
				}
				Enumeration propertyList = items.keys();
				String propertyName;
				String propertyValue;
				while(propertyList.hasMoreElements()){
					propertyName = (String)propertyList.nextElement();
					propertyValue = items.getProperty(propertyName);
					if(!"classpath".equalsIgnoreCase(propertyName)
							&& !propertyValue.startsWith("file://")
							&& !"user".equals(propertyName)
							&& !"password".equals(propertyName)){
						String nodeName = propertyName;						
						propertyElement = document.createElement(nodeName);                                                
						propertyElement.appendChild(document.createTextNode(propertyValue));
						databaseElement.appendChild(propertyElement);
						// A driver other than the class name compared here carries a non-blank
						// classpath as an attribute, since classpath has no element of its own.
						if("driver".equalsIgnoreCase(nodeName) && 
								!"org.hsqldb.jdbcDriver".equals(propertyValue)){							
							//set the user defined classpath to the driver element as an attribute
							String classpath = items.getProperty("classpath");
							if(classpath != null && classpath.trim().length() > 0){
								propertyElement.setAttribute("classpath", classpath);							
							}
						}
					}
				}//end inner while	
			}
		}
		try {
			// The file URL's path part is used as a local path, and missing parent folders are
			// created before writing. An IOException is printed, not thrown.
			java.net.URL url = new java.net.URL(fileName);
			String systemFileName = url.getFile();
								
			File choiceFile = new File(systemFileName);
			File parentFolder = choiceFile.getParentFile();
			if(!parentFolder.exists())
				parentFolder.mkdirs();
			XMLWriter.write(document, systemFileName);
		}catch(java.io.IOException e){
			e.printStackTrace();
		}		

	}

	/**
	 * Compares by name with the active workspace name read from the properties.
	 */
	public synchronized boolean isDefault(Workspace theWorkspace) {
		return theWorkspace.getName().equals(activeWorkspace_name);
	}

	public static WorkspaceManager getInstance() {
		return wsManager;
	}
}
