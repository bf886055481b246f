package jet.datasource.hds;

import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 ** Class to Parse and Process XML Data
 **/

public class DataHandler extends DefaultHandler {
	/**
	 * SAX handler that builds an HDSElementNode tree from the document. After parsing, each
	 * fetchData call pulls one record for the table into a new DataProcessor.
	 */
	private static Class handlerClass;

	/**
	 **  Implementation of the ContentHandler Interface 
	 **/
	public void startElement(String nsURI, String element, String qName, Attributes attrList) throws SAXException{
		// Each element becomes a node. Its attributes are stored without a namespace prefix, so
		// "xsi:type" is stored as "type", and two attributes differing only by prefix map to the
		// same name.
		String currentEltName = resolveName(element, qName);
		HDSElementNode tmpNode = null;
		tmpNode = new HDSElementNode(currentEltName);
		if (attrList != null){
			for (int i = 0; i < attrList.getLength(); i++){
			String attName = attrList.getLocalName(i);
			if ("".equals(attName)) { attName = attrList.getQName(i);}
			if (attName.lastIndexOf(":") > -1) attName = attName.substring(attName.lastIndexOf(":")+1);	
			tmpNode.addAttribute(attName);
			tmpNode.setAttValue(attName, attrList.getValue(i));
			}
		} // end of if
		// The root element arrives with an empty stack and gets no parent. Every later element is
		// appended to the element still open above it.
		if (!(nodeStack.empty()) && tmpNode != null){
			((HDSElementNode)nodeStack.peek()).appendChild(tmpNode);
		}
		currentNode = tmpNode; 
		nodeStack.push(currentNode);

	}

	private Hashtable pendingTables = new Hashtable();
	HDSElementNode currentNode = null;
	HDSElementNode scopeNode = null;
	private Stack nodeStack;
	private UFakeHDSTable table = null;

	private boolean strict = true;

	private Vector matches = new Vector();

	Vector leftovers = null;

	DataProcessor processor = null;

	private static JRLogger log = (JRLogger)JRLogger.getLogger((handlerClass!=null?handlerClass:(handlerClass=loadClass("jet.datasource.hds.DataHandler"))).getName());
	int emptyMatches = 0;
	String originalPath = null;
    public DataHandler(UFakeHDSTable table){
        this.table = table;
    } // end of Constructor DataHandler
    
    public void startDocument() throws SAXException {
	nodeStack = new Stack();
    }

    public void endElement(String nsURI, String eltname, String qName) throws SAXException{
	eltname = resolveName(eltname, qName);
	try{
	    if (log.isDebugEnabled()){
		log.assert_(((HDSElementNode)nodeStack.peek()).getName().equals(eltname), "Stack "+nodeStack.peek()+" not equal to end Element "+eltname+" !!");
	    }
	    // The last pop leaves the root in currentNode, which getRootNode and fetchData rely on.
	    // Errors here, such as a pop on an empty stack, are logged and parsing continues.
	    currentNode = (HDSElementNode)nodeStack.pop();
	}catch(Exception e){
	    if (log.isErrorEnabled()){log.error("", e);}
	}
    }

    /**
     ** return the root Node for current Data handler
     **/
    public HDSElementNode getRootNode(){
	// Returns the root only once parsing has ended. During parsing this is the element most
	// recently started or closed.
	return currentNode;
    }

    public void endDocument() throws SAXException{
          // The first fetchData search is scoped at the root.
          scopeNode = currentNode;
    }

    private static Class loadClass(String cls) {
	try{ return Class.forName(cls);
	}catch(java.lang.ClassNotFoundException e){
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }

	/**
	 * Get the 'processor' attribute of the DataHandler object
	 *
	 * @return   The proc value
	 */
	public DataProcessor getProc(){
		return processor;
	}
	
	/**
	 ** Locates data by the incoming path and loads it
	 ** into the processor.
	 **
	 ** It also collects the column information of the
	 ** tables found under the incoming path.
	 **/
	public boolean fetchData(String portal){
		// Called repeatedly for the same table. Each successful call consumes one matching record
		// from the tree and returns true; false means no record is left. Only the first call's
		// path is kept, for the retry below.
		if (originalPath == null){
			originalPath = portal;
		}
		String locator = null;

		int dotPos = portal.indexOf(".");
		locator = null;
		if (dotPos > -1){
			int pathLen;
			// Climb until scopeNode is above the portal's depth and is a prefix of the portal; the
			// rest of the portal is then searched beneath scopeNode. Example: portal
			// "root.order.item" (depth 2) with the scope at "root.order.item" climbs to
			// "root.order" and gives the locator "item".
			int currentDepth = pathDepth(portal);
			int cursorDepth = pathDepth(scopeNode.getFullPath());
			while (cursorDepth >= currentDepth){
				scopeNode = (HDSElementNode)scopeNode.getParent();
				cursorDepth = pathDepth(scopeNode.getFullPath());
			} // end of while scopeNode is not above the portal's depth
			while (!(portal.startsWith(scopeNode.getFullPath()))){
				scopeNode = (HDSElementNode)scopeNode.getParent();
			} // end of while
			pathLen = scopeNode.getFullPath().length();
			if (scopeNode != currentNode ){
				locator = portal.substring(pathLen+1);
			} else {
				locator = portal.substring(dotPos+1);
			} // end of if scopeNode != currentnode else
        } else {
			locator = portal;
		}
		boolean debug = false;
		// A portal naming the root itself, when the root has children, makes the root the only
		// record. The first such call returns it and every later one returns false.
		if (portal.equalsIgnoreCase(currentNode.getName())
			&& currentNode.getChildren().size() > 0){
			if (emptyMatches != 0) { return false;} // endif emptyMatches
			emptyMatches++;
			debug = true;
		} // endif single Node table 
		if (!debug){
			// findNodesByName marks the match visited, so the next call returns the next sibling
			// record.
			matches = currentNode.findNodesByName(locator, scopeNode, new Vector());
		} else {
			matches.add(currentNode);
		} //endif not single Node Table
		if (matches.size() <= 0) {
			// No match with the scope already at the root means the data is exhausted. Otherwise,
			// for the original path only, the search is retried one level up; the recursion ends
			// once the scope reaches the root.
			if (scopeNode == currentNode){ return false;}
			// retry the original path from the parent scope
			if (portal.equalsIgnoreCase(originalPath)){
				scopeNode = (scopeNode.parent != null)?(HDSElementNode)scopeNode.parent:getRootNode();
				return fetchData(originalPath);
			}
			return false; 
		}
		if (debug){
			// The key must equal the portal, since the columns are looked up by portal below.
			pendingTables.put(table.getFullName(), table.getAllCols());
		} else {
			String tableName = null;
			// The table path is the portal without its first segment: "root.order.item" gives
			// "order.item", which collectTables follows down the table tree.
			int tmpIndex = portal.indexOf(".");
			if (portal.indexOf(".") > -1) {
				tableName = portal.substring(tmpIndex+1);
			} else {
				tableName = portal;
			}
			collectTables(tableName, table);
		}
		HDSElementNode portalNode = (HDSElementNode)matches.elementAt(0);
		// The next call climbs from this record, which lets it reach the following sibling.
		scopeNode = portalNode;
	    if (!pendingTables.isEmpty()){
		Vector searchCols = (Vector)pendingTables.get(portal);
		Hashtable altCols = new Hashtable();
		// Indexed by getColIndex(), so indexes must stay within 0..searchCols.size(). The extra
		// slot lets indexes count from 1.
		Vector [] multiSources = new Vector [searchCols.size()+1];
		Vector tmpFullNames = new Vector();
		for(int k=0; k<searchCols.size(); k++){
		    tmpFullNames.add(((UFakeHDSColumn)searchCols.elementAt(k)).getFullName());
		} // end of for
		Vector leaves = portalNode.getSpecLeaves(tmpFullNames, new Vector());
		for (int i = 0; i < searchCols.size(); i++){
		    UFakeHDSColumn col2find = (UFakeHDSColumn)searchCols.elementAt(i);
		    String colFullName = col2find.getFullName();
		    boolean alarmMode = true;
		    int j = 0;
		    while ( j < leaves.size() ){
			Object nodeCursor = null;
			// Element leaves match only non-attribute columns. The first leaf found for a column
			// is the one stored in altCols.
			if ((leaves.elementAt(j) instanceof HDSElementNode) && !col2find.getAttribute()){
			    String leafFullName = HDSElementNode.getFullPath((HDSElementNode)leaves.elementAt(j));
			    if (leafFullName.equalsIgnoreCase(colFullName)){
					alarmMode = false;
				if (!altCols.containsKey(col2find)){
				    altCols.put(col2find, leaves.elementAt(j));
				}
				// An array column takes every remaining leaf with the same path. Each is removed
				// from leaves so later columns do not see it, and k-- keeps the index on the
				// element that slid into place.
				if (col2find.isArray()){
				    multiSources[col2find.getColIndex()] = new Vector();
				    for (int k = j; k < leaves.size(); k++){
						nodeCursor = null;
					if ((leaves.elementAt(k) instanceof HDSElementNode)){
						nodeCursor = (HDSElementNode)leaves.elementAt(k);
					    String value = ((HDSElementNode)nodeCursor).getValue().size() > 0?(String)((HDSElementNode)nodeCursor).getValue().lastElement():null;
					    if (HDSElementNode.getFullPath((ElementNode)nodeCursor).equalsIgnoreCase(leafFullName)){
							multiSources[col2find.getColIndex()].add(value);
					    	leaves.remove(k);
							k--;							
					    } // end of if leafFullName match
					} // end of if leaves value instanceof HDSElementNode
				    } // end of for k
					// A single collected value is split on whitespace, so "1 2 3" becomes three
					// elements. A null value stays as one null element.
					if (multiSources[col2find.getColIndex()].size() < 2 && multiSources[col2find.getColIndex()].size() >= 1){
						String tmpV = (String)multiSources[col2find.getColIndex()].elementAt(0);
						if (tmpV != null){
							StringTokenizer vEater = new StringTokenizer(tmpV);
							multiSources[col2find.getColIndex()].clear();
							while(vEater.hasMoreTokens()){
								multiSources[col2find.getColIndex()].add(vEater.nextToken());
							}
						} // end if v = null						
					} // end if single value
				} else {
				    //delete node from portalNode's children
				    portalNode.rmvNode(leaves.elementAt(j));
				} // end of if col2find.isArray
			    } // end of if leafFullName matched
			} else if (leaves.elementAt(j) instanceof AttValuesNode &&
				   (((AttValuesNode)leaves.elementAt(j)).getFullName().equalsIgnoreCase(col2find.getFullName()))){
				alarmMode = false;
			    	if (!altCols.containsKey(col2find)){
			    		altCols.put(col2find, leaves.elementAt(j));
					} // endif containsKey
				if (col2find.isArray()){
					multiSources[col2find.getColIndex()] = new Vector();
					AttValuesNode tmpNode = (AttValuesNode)leaves.elementAt(j);
					// Only the first attribute value is used, split on whitespace like an element
					// value.
					String tmpV = tmpNode.getValues().size()>0?(String)tmpNode.getValues().elementAt(0):null;
					if (tmpV != null){
						StringTokenizer vEater = new StringTokenizer(tmpV);
						multiSources[col2find.getColIndex()].clear();
						while (vEater.hasMoreTokens()){
					    	multiSources[col2find.getColIndex()].add(vEater.nextToken());
					    }
					} // end if tmpV = null
					// j-- offsets the j++ below so the leaf that moved into slot j is still
					// checked.
					leaves.remove(j);
					j--;
				    } else {
					// delete attribute from portalNode
					portalNode.removeAtt((AttValuesNode)leaves.elementAt(j));
				    } // end of if col2find.isArray
			} // end of if leafFullName matched else
			j++;
		    } // end of while j < leaves.size
		    // A column with no leaf is marked with Boolean true, which DataProcessor turns into a
		    // NULL flag.
		    if (alarmMode){ altCols.put(col2find, new Boolean(true)); }
		} // end of for i < searchCols.size()
		// Each successful call replaces the processor, so the previous record's values are no
		// longer reachable through getProc.
		this.processor = new DataProcessor(altCols, multiSources);
		leaves.clear();
		return true;
	    } // end of if pendingTables is not empty.
	    return false;				    
	} // end of fetchData
	
	/**
	 * Get the 'path' depth of given String
	 *
	 * @param path
	 * @return    The pathDepth value
	 */
	private int pathDepth(String path){
		// Counts the dots: "a.b.c" has depth 2, and a name without dots has depth 0.
		int depth = 0;
		int bPos = -1;
		String oehPath = path;
		while((bPos = oehPath.indexOf(".")) > -1){
			depth++;
			oehPath = oehPath.substring(bPos+1);
		} // end of while
		return depth;
	} // end of pathDepth


	/**
	 ** Clear the processor, allow garbage collection.
	 **/
	public void clear(){
		if (processor != null)  processor.clear();
	} // end of method clear

	/**
	 * Collect the 'descendent' tables of current table
	 *
	 */
	void collectTables(String tabPath, UFakeHDSTable rootTable){
		// Follows tabPath one segment at a time, case-insensitively, through nested tables. The
		// final table's columns are registered once, under its full name.
		Vector rTabList = rootTable.getTabs();
		for(int i = 0; i < rTabList.size(); i++){
			UFakeHDSTable crtTab = (UFakeHDSTable)rTabList.elementAt(i);
			int bPos = -1;
			if ((bPos = tabPath.indexOf(".")) > -1){
				String sToC = tabPath.substring(0, bPos);
				if (crtTab.getTableName().equalsIgnoreCase(sToC)){
                    collectTables(tabPath.substring(bPos+1), crtTab);
                } // end select table and move it down to deep.
			} else {
				if (crtTab.getTableName().equalsIgnoreCase(tabPath)
					&& !pendingTables.containsKey(crtTab.getFullName())){
					pendingTables.put(crtTab.getFullName(), crtTab.getAllCols());
				}
			} // end if tabPath contains '.' else 
		} // end of for i < rTabList
	} // end of collectTables

	public void characters(char [] ch, int start, int length) throws SAXException{
	    String pcDataContent = new String(ch, start, length);
	    // Whitespace-only text is dropped. Other text goes to currentNode, which after an end tag
	    // is the element just closed; setData joins the chunks.
	    if (pcDataContent.trim().length() > 0){
	       	this.currentNode.setHaveData();    	
	       	this.currentNode.setData(pcDataContent);
	    }
	} // end of character methods

	/**
	 * Resolve the 'real' name for the given element name
	 *
	 * @param localName
	 * @param qName
	 * @return     The resolved name
	 */
	private static String resolveName(String localName, String qName){
		String eltName = localName;
		// Without namespace processing the local name is empty, so the prefix is stripped from the
		// qualified name: "ns:item" gives "item".
		if ("".equals(eltName)){
			if (qName.lastIndexOf(":") > -1){
				eltName = qName.substring(qName.lastIndexOf(":")+1);
			} else {
				eltName = qName;
			} // end of if qName contains ":"
		} // end of if eltName empty
		return eltName;
	} // end of resolveName method
	
} // end of Class DataHandler
// DataHandler.java ends here
