/*
 * Abstract base for named nodes in a database tree; name and description are JetString properties
 * bound to the node. Static helpers find a node in a vector by resource name ignoring case,
 * optionally also by class name, where any JetUTableView subclass satisfies the JetUTableView
 * class name. Ancestor walks locate the enclosing JetUDatabase, which supplies the universe and
 * map table. Subclasses hook into the lifecycle through empty methods: BeforeRemove runs when the
 * parent is cleared, and InitAfterLoad runs after afterInit.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;

public abstract class JetUDBTreeNode extends JetUTreeNode
{
	public JetString name = new jet.controls.JetString(this,"Name");
	public JetString desc = new JetString(this,"Description");
	transient ObjectInfo objectInfo = null;	
    private static JRLogger logger = (JRLogger) JRLogger.getLogger( jet.universe.JetUDBTreeNode.class.getName());

	/**
	 * Returns the first node in vector order whose resource name matches ignoring case; elements
	 * that are not JetUDBTreeNode are skipped.
	 */
	public static JetUDBTreeNode findNodeByName( Vector v, String name ){
		JetUDBTreeNode node = null;
		for( int i = 0; i<v.size(); i++ ){
			if( v.get(i) instanceof JetUDBTreeNode ){
				node = (JetUDBTreeNode) v.get(i);
				if( node.getResourceName().equalsIgnoreCase(name) )
					return node;
			}
		}
		return null;
	}
	
	/**
	 * For example, a JetUTableView subclass named "ORDERS" matches ("orders",
	 * "jet.universe.JetUTableView"); other classes need the exact class name.
	 */
	public static JetUDBTreeNode findNodeByName( Vector v, String name, String className ){
		JetUDBTreeNode node = null;
		for( int i = 0; i<v.size(); i++ ){
			if( v.get(i) instanceof JetUDBTreeNode ){
				node = (JetUDBTreeNode) v.get(i);
				if( node.getResourceName().equalsIgnoreCase(name) && ((node.getClass().getName().equals(className)) || ((node instanceof JetUTableView) && (className.equals("jet.universe.JetUTableView")))) )
					return node;
			}
		}
		return null;
	}
	
	public JetUDBTreeNode(){
	}
	
	public JetUDBTreeNode(String name, String desc){
		this.name.set(name);
		this.desc.set(desc);
	}
	
	/**
	 * A null parent means removal; BeforeRemove runs before the link is cleared, so the hook can
	 * still reach the old parent.
	 */
	public void setParent( JetContainable c ){
		if ( c == null )
		{
			BeforeRemove();
		}
		super.setParent(c);
	}
	
	public void BeforeRemove(){

	}
	
	public void InitAfterCreate(){
	
	}
	
	public void AfterAdd(){

	}

	protected void createObjectInfo()
	{
		objectInfo = new ObjectInfo( this, null );
	}
	
	/**
	 * Compares only the name property and the exact runtime class; other properties are ignored,
	 * unlike isEqual.
	 */
	public boolean isSimilar( JetUDBTreeNode node ){
		if( name.equal(node.name) && node.getClass().getName().equals(getClass().getName()) )
			return true;
		else
			return false;
	}

	public boolean equalsTo( JetUDBTreeNode node )
	{
		return isEqual( node );
	}

	public String getResourceName()
	{
		return name.get();
	}
 
	public void setResourceName( String name )
	{
		this.name.set(name);
	}
	
	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc( String desc )
	{
		this.desc.set(desc);
	}
	
	public void InitAfterLoad(){

	}

	public JetUUniverse getUniverse(){
		JetUDatabase db = getDatabase();
		if( db != null )
				return db.getUniverse();

		return null;
	}

	public ObjectInfo getObjectInfo()
	{
		if( objectInfo == null )
			createObjectInfo();
		return objectInfo;
	}


	/**
	 * Needs equal names ignoring case and either the same class or both being JetUTableView; then
	 * each property of this node must have an equal counterpart in node. Only this node's keys are
	 * checked, so extra properties on node do not count.
	 */
	public boolean isEqual(JetUDBTreeNode node){
		boolean ret = false;
		if( name.get().equalsIgnoreCase(node.getResourceName() ) && ((this instanceof JetUTableView && node instanceof JetUTableView) || getClass().getName().equals(node.getClass().getName()))){
			ret = true;
			Hashtable ht = getProperties();
			Hashtable ht2 = node.getProperties();
			for ( Enumeration keys = ht.keys();keys.hasMoreElements();){
				String key = (String)keys.nextElement();
				jet.controls.JetProperty p2 = (jet.controls.JetProperty)ht2.get(key);
				jet.controls.JetProperty p1 = (jet.controls.JetProperty)ht.get(key);
				if ( p2 == null || !p2.equal(p1)){
					ret = false;
					break;
				}
			}	
		}
		return ret;	
	}

	/**
	 * Climbs parents to the nearest JetUDatabase, or null at the top; an ancestor that is not a
	 * JetUDBTreeNode makes the cast throw ClassCastException.
	 */
	public JetUDatabase getDatabase(){
		JetUDBTreeNode node = (JetUDBTreeNode) getParent();
		while( node != null )
		{
			if( node instanceof JetUDatabase )
				return (JetUDatabase)node;
			node = (JetUDBTreeNode)node.getParent();
		}

		return null;
	}

	public UMapTable getMapTable()
	{
		JetUDatabase db = getDatabase();
		if( db != null )
			return db.getMapTable();
		return null;
	}
	
	public String toString()
	{
		return getClass().getName() + "[ " + name.get() + " ]" ;
	}
	
	/**
	 * The superclass initialization runs first, so InitAfterLoad sees a fully initialized node.
	 */
	public void afterInit()
	{
		super.afterInit();
		InitAfterLoad();
	}
	
}
