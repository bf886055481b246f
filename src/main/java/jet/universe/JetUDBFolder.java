/*
 * Models a folder in a tree of database document nodes; it holds child folders and JetUDBFakeNode
 * entries built from a JetUTableView's resource name and description. Name, description and a
 * Table/View type are kept as JetString/JetEnumeration properties bound to the folder. Folders are
 * addressed by slash-separated locators: getLocator builds one by walking up through parent
 * folders, and the lookup methods resolve one from the root folder (leading "/") or from this
 * folder, matching each segment without regard to case. Recursive walks collect either all
 * descendants or only fake nodes, descending only through child folders.
 */
package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

public class JetUDBFolder extends JetUTree implements JetUDocNode
{
	/**
	 * Stored values of the folderType enumeration, registered under the labels "Table" and "View".
	 */
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_VIEW = 1;
	public JetString name = new jet.controls.JetString(this,"Name");
	public JetString desc = new JetString(this,"Description");
	public JetEnumeration folderType =  new JetEnumeration(this, "FolderType");
	/**
	 * Cache filled lazily by getObjectInfo; being transient, it is rebuilt on first use after
	 * deserialization.
	 */
	transient ObjectInfo objectInfo = null;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger( jet.universe.JetUDBFolder.class.getName());
	/**
	 * Searches fake nodes at every depth below this folder and returns the first whose name
	 * matches ignoring case, or null if none does.
	 */
	public JetUDBFakeNode getDBFakeNodeFromAllByName(String dbFakeName){
		Vector vDBFakeNode = getAllDBFakeNodes();
		int size = vDBFakeNode.size();
		JetUDBFakeNode dbFakeNode = null;
		for( int i = 0; i < size; i++ )
		{
			JetUDocNode node = (JetUDocNode)vDBFakeNode.elementAt( i );
			if ((node instanceof JetUDBFakeNode) && (node.getName().equalsIgnoreCase(dbFakeName))){
				dbFakeNode = (JetUDBFakeNode)node;
				break;
			}
		}
		return dbFakeNode;
	}
	/**
	 * Registers the two labels folderType can hold; both constructors run this before any property
	 * is set.
	 */
	protected void initialize()
	{
		folderType.add("Table", new Integer(TYPE_TABLE) );
		folderType.add("View",new Integer(TYPE_VIEW) );
	}
	public JetUDBFolder()
	{
		initialize();
	}

	/**
	 * The new fake node takes the table's resource name and description; the cast on the result
	 * expects add to return the node it was given.
	 */
	public JetUDBFakeNode addDBFakeNode(JetUTableView table) {
		return (JetUDBFakeNode) add(new JetUDBFakeNode(table.getResourceName(),table.getDesc()));
	}

	public JetUDBFolder(String _name, String desc)
	{
		initialize();
		setName(_name);
		setDesc(desc);
	}

	/**
	 * Returns the inserted object itself rather than anything the superclass insertion returns.
	 */
	public jet.controls.JetObject add( jet.controls.JetObject obj, int index ){

		super.add( obj, index );
		return obj;

	}

	public JetUDocNode removeFakeNode(JetUDBFakeNode jetUDBFakeNode) throws SecurityException{

		return (JetUDocNode)remove(jetUDBFakeNode);
	}

	/**
	 * Returns an empty vector when there are no children, so callers never receive null.
	 */
	public java.util.Vector getAllChildren()
	{
		Vector v = new Vector();
		Vector children = getChildren();
		if( children != null )
			getAllChildren( children, v );
		return v;
	}
	
	/**
	 * Depth-first pre-order: each child is appended before its descendants, so A holding folder B
	 * (containing C) and then D yields [B, C, D].
	 */
	protected void getAllChildren( java.util.Vector children, java.util.Vector v )
	{
		int size = children.size();
		JetUDocNode docNode = null;
		for( int i = 0; i < size; i++ )
		{
			docNode = (JetUDocNode)children.elementAt( i );
			v.addElement( docNode );
			if( docNode instanceof JetUDBFolder )
			{
				getAllChildren( ((JetUDBFolder)docNode).getChildren(), v );
			}
		}
	}

	/**
	 * The argument is a wildcard pattern, matched case-sensitively through isMatch against every
	 * descendant at any depth, not only direct children.
	 */
	public java.util.Vector getItemsByName(String name)
	{
		java.util.Vector v = new java.util.Vector();
		java.util.Vector children = getAllChildren();
		int size = children.size();
		JetUDocNode docNode = null;
		for(int i = 0; i < size; i++ )
		{
			docNode = (JetUDocNode)children.elementAt( i );
			if( (docNode.isMatch( name, true )) )
				v.addElement( docNode );
		}
		return v;
	}

	/**
	 * A folder is a root only when its parent is a JetUFolderTree; a null parent gives false.
	 */
	public boolean isRootFolder(){
		JetUDocNode folderParent = (JetUDocNode) getParent();
		if(folderParent instanceof JetUFolderTree){
			return true;
		}else{
			return false;
		}
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc(String desc)
	{
		this.desc.set(desc);
	}

	/**
	 * Climbs ancestors to the first JetUFolderTree and returns whatever that tree's getFolderTree
	 * gives; null when no ancestor is one.
	 */
	public JetUFolderTree getFolderTree(){
		JetUDocNode docNode = (JetUDocNode)getParent();
		while( docNode != null )
		{
			if( docNode instanceof JetUFolderTree )
			{
				return ((JetUFolderTree)docNode).getFolderTree();
			} else {
				docNode = (JetUDocNode)docNode.getParent();
			}
		}
		return null;
	}

	/**
	 * A folder whose parent is not a folder gets "/" whatever its own name; its child "Sales" gets
	 * "/Sales", and a grandchild "East" gets "/Sales/East".
	 */
	public String getLocator()
	{
		String path = getPath();
		if( path.equals( "" ) )
		{
			path = "/";
		}
		else
		{
			// Prevents a double slash when the parent is the root, whose locator is "/".
			if( path.equals( "/" ) )
			 path = path + getName();
			else
			 path = path + "/" + getName();
		}
		return path;
	}

	public boolean IsFolderExistByLocator(String loc){
		if(getFolderByLocator(loc) != null ){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Recurses through the parent's getLocator; an empty result marks this folder as the top one.
	 */
	protected String getPath()
	{
		String path = "";
		JetUDBFolder folder = null;
		jet.controls.JetObject obj = (jet.controls.JetObject)getParent();
		if( obj instanceof JetUDBFolder )
		{
			folder = (JetUDBFolder)obj;
			String fName = folder.getLocator();
			path = fName;
		}
		return path;
	}

	/**
	 * "/" returns the root; "/a/b" is resolved from the root with the leading slash removed;
	 * anything else is resolved from this folder. A null locator throws NullPointerException at
	 * equals.
	 */
	public JetUDBFolder getFolderByLocator( String locator )
	{
		JetUDBFolder folder = getRootFolder();
		if( locator.equals( "/" ) ) return folder;
		if( locator.startsWith( "/" ) )
			return folder.getFolderByRelativeLocator( locator.substring( "/".length() ) );
		else
			return getFolderByRelativeLocator( locator );
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String name)
	{
		this.name.set(name);
	}

	public int getType(){
		return ((Integer)folderType.intValue()).intValue();
	}

	/**
	 * Codes 2 and 3 are translated to TYPE_TABLE and TYPE_VIEW, so setType(3) stores 1; every
	 * other value, including 0 and 1, is stored unchanged.
	 */
	public void setType(int type){
		switch(type){
		case 2:
			folderType.set(new Integer(TYPE_TABLE));
			break;
		case 3:
			folderType.set(new Integer(TYPE_VIEW));
			break;
		default:
			folderType.set(new Integer(type));
		}
	}

	/**
	 * Looks only at direct children; if the first name match ignoring case is not a folder, the
	 * result is null.
	 */
	public JetUDBFolder getFolderByName( String name )
	{
		JetUDocNode docNode = getChildByName(name);
		if( docNode != null && docNode instanceof JetUDBFolder )
			return (JetUDBFolder)docNode;
		else
			return null;
	}

	/**
	 * Climbs while the parent is a folder, returning the topmost one; returns this when the parent
	 * is not a folder.
	 */
	public  JetUDBFolder getRootFolder(){
		JetUDBFolder folder = this;
		JetUTree parent = (JetUTree)getParent();
		while( parent instanceof JetUDBFolder )
		{
			folder = (JetUDBFolder)parent;
			parent = (JetUTree)parent.getParent();
		}
		return folder;
	}

	public boolean containsFakeNodes(){
		Vector v = getAllDBFakeNodes();
		if(v.size() > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Appends fake nodes found at any depth to v, recursing only into folders; other node kinds
	 * are skipped.
	 */
	public void getDBFakeNodes( java.util.Vector children, java.util.Vector v )
	{
		int size = children.size();
		JetUDocNode docNode = null;
		for( int i = 0; i < size; i++ )
		{
			docNode = (JetUDocNode)children.elementAt( i );

			if( docNode instanceof JetUDBFakeNode )
			{
				v.addElement( docNode );
			}
			else if( docNode instanceof JetUDBFolder )
			{
				getDBFakeNodes( ((JetUDBFolder)docNode).getChildren(), v );
			}
		}
	}

	/**
	 * Wildcard comparison against this folder's own name only.
	 */
	public boolean isMatch( String patter, boolean caseSensitive )
	{
		return WildcardMatcher.matchWildcard( getName(), patter, caseSensitive );
	}

	public String toString()
	{
		return getLocator();
	}

	/**
	 * Resolves one segment per call: "a/b/c" finds child folder a, then b in a, then c in b; it
	 * returns null as soon as a segment is missing or names a non-folder.
	 */
	public JetUDBFolder getFolderByRelativeLocator( String locator )
	{
		int indexOfSlash = locator.indexOf( "/" );
		if( indexOfSlash == -1 ) return getFolderByName( locator );
			
		JetUDBFolder folder = getFolderByName( locator.substring( 0, indexOfSlash ) );
		if( folder != null )
			return folder.getFolderByRelativeLocator( locator.substring( indexOfSlash + "/".length() ) );
		return null;
	}

	public String getInstancePrefix()
	{
		return "DBFolder";
	}

	protected void createObjectInfo()
	{
		objectInfo = new ObjectInfo( this, null );
	}

	public boolean containsReports()
	{
		return false;
	}

	/**
	 * Returns the first direct child whose name equals the argument ignoring case; unlike
	 * getAllChildren, the children vector is not checked for null.
	 */
	protected JetUDocNode getChildByName( String name )
	{
		Vector children = getChildren();
		int size = children.size();
		for( int i = 0; i < size; i++ )
		{
			JetUDocNode docNode = (JetUDocNode)children.elementAt( i );
			if( docNode.getName().equalsIgnoreCase( name ) )
				return docNode;
		}
		return null;
	}

	/**
	 * Counts descendants at every depth, not just direct children.
	 */
	public int getChildrenSize(){
		return getAllChildren().size();
	}

	public boolean IsFolderNameExist(String name){
		if(getFolderByName(name) != null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Resolves like getFolderByLocator, except the last segment may name a child of any kind.
	 */
	public JetUDocNode getChildByLocator( String locator )
	{
		JetUDBFolder folder = getRootFolder();
		if( locator.equals( "/" ) ) return folder;
		if( locator.startsWith( "/" ) )
			return folder.getChildByRelativeLocator( locator.substring( "/".length() ) );
		else
			return getChildByRelativeLocator( locator );
	}

	/**
	 * A fake node is removed from this folder; a folder hands each of its children to its own
	 * removeSubNode, so fake nodes are detached from the folders that hold them while the folders
	 * stay attached.
	 */
	public void removeSubNode(JetUDocNode jetUDocNode)
	{
		if(jetUDocNode instanceof JetUDBFakeNode){
			removeFakeNode((JetUDBFakeNode)jetUDocNode);
		}else if(jetUDocNode instanceof JetUDBFolder )
		{
			Vector children = ((JetUDBFolder)jetUDocNode).getChildren();
			int size = children.size();
			for( int i = 0; i < size; i++ )
			{
				JetUDocNode docNode = (JetUDocNode)children.elementAt(i);
				((JetUDBFolder)jetUDocNode).removeSubNode(docNode);
			}
		}
	}

	public JetUDBFolder addFolder( String name, String desc )
	{
		JetUDBFolder sub = new JetUDBFolder( name, desc );
		return addFolder( sub );
	}

	/**
	 * Case-insensitive search over fake nodes in the whole subtree.
	 */
	public boolean IsFakeNameExistAll(String fakeName){
		boolean isExist = false;
		java.util.Vector v = new java.util.Vector();
		v = getAllDBFakeNodes();
		int size = v.size();
		for( int i = 0; i < size; i++ )
		{
			JetUDBFakeNode fakeNode = ((JetUDBFakeNode)v.elementAt( i ));
			if(fakeName.equalsIgnoreCase(fakeNode.getName())){
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Walks an absolute locator from the root, reusing existing folders and adding missing ones
	 * with an empty description; "/a/b" with no folder a adds a, then b inside it, and returns b.
	 * "/" alone returns the root.
	 */
	public JetUDBFolder addFolder(String locator) throws DocException
	{
		// DocException code 1 is thrown for a relative locator, and below for a segment that names
		// a fake node.
		if(! locator.startsWith("/")){
			throw new DocException(1,locator);
		}
		
		StringTokenizer st = new StringTokenizer( locator, "/" );
		JetUDBFolder folder = this.getRootFolder();
		String subFolderName = "";
		while( st.hasMoreTokens() )
		{
			subFolderName = st.nextToken();
			JetUDocNode docNode = folder.getChildByName( subFolderName );
			if(docNode != null && docNode instanceof JetUDBFakeNode){
				throw new DocException(1,locator);
			}
			if( docNode == null )
				folder = folder.addFolder( subFolderName, "" );
			else
				folder = (JetUDBFolder)docNode;
		}
		return folder;
	}


	public JetUDBFolder addFolder( JetUDBFolder folder )
	{
		add( folder );
		return folder;
	}

	/**
	 * Searches direct children only, unlike getDBFakeNodeFromAllByName, which searches every
	 * depth.
	 */
	public JetUDBFakeNode getDBFokeNodeByName(String dbFakeName){
		Vector children = getChildren();
		int size = children.size();
		JetUDBFakeNode fakeNodeByName = null;
		for( int i = 0; i < size; i++ )
		{
			JetUDocNode node = (JetUDocNode)children.elementAt( i );
			if((node instanceof JetUDBFakeNode) && (node.getName().equalsIgnoreCase(dbFakeName))){
				fakeNodeByName = (JetUDBFakeNode)node;
				break;
			}
		}
		return fakeNodeByName;
	}

	public Vector getAllDBFakeNodes(){
		Vector v = new Vector();
		Vector children = getChildren();
		if( children != null )
			getDBFakeNodes( children, v );
		return v;
	}

	/**
	 * Acts only when the parent is a folder: fake nodes in this subtree are detached first, then
	 * this folder is removed from its parent. A folder whose parent is not a folder is left in
	 * place and false is returned.
	 */
	public boolean delete( boolean recursive )
	{
		JetUTree to = (JetUTree) getParent();
		if (to instanceof JetUDBFolder){
			((JetUDBFolder)to).removeSubNode(this);
			((JetUDBFolder)to).remove(this);
			return true;
		}
		return false;
	}

	/**
	 * Intermediate segments must name folders; the last may name any child, matched by
	 * getChildByName.
	 */
	public JetUDocNode getChildByRelativeLocator( String locator )
	{
		int indexOfSlash = locator.indexOf( "/" );
		if( indexOfSlash == -1 ) return getChildByName( locator );
			
		JetUDBFolder folder = getFolderByName( locator.substring( 0, indexOfSlash ) );
		if( folder != null )
			return folder.getChildByRelativeLocator( locator.substring( indexOfSlash + "/".length() ) );
		return null;
	}

	/**
	 * Creates the ObjectInfo on first request and then returns the same instance.
	 */
	public ObjectInfo getObjectInfo()
	{
		if( objectInfo == null )
			createObjectInfo();
		return objectInfo;
	}

}
