/*
 * Base for universe tree nodes that hold child nodes in a Vector and keep them in step with the
 * universe's UMapTable. add and remove reparent children and mark the node modified. AfterAdd
 * walks the whole subtree and registers each resource entity in the map table, while BeforeRemove
 * unregisters the descendants. Equality and similarity compare names and classes first, then match
 * children by name, and for query fields also by table name. getChildren hands out copies, so
 * callers iterating them are not affected by later changes.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;

/**
	All classes, which may contain universe resource such as table, column or join, may extend JetUResourceContainer or 
	implement the JetContainable interface.
	<p>The interface provides the minimium necessary functionality for 
	a container.
	<p>
	 */

public abstract class JetUResourceContainer extends JetUDBTreeNode implements JetContainable{
	/**
	  Vector to hold objects in this container.
	  */
	Vector children=new Vector();
	/**
		Remove an object from the container in certain postion.
		@param	i	 the position of the object to be removed
		@return	the removed object
	*/
	public synchronized JetObject remove(int i)
	{
		// Looks the child up by index, then delegates to remove(JetObject), so parent clearing and
		// modification marking stay in one place. An index out of range throws from Vector.
		return remove((JetObject)children.elementAt(i));
	}
	/**
		Remove all the child resources from this container.
	*/
	public void removeall()
	{
		// Iterates over a copy because each remove shrinks children, which would otherwise shift
		// the indexes being walked.
		Vector vt=(Vector)getChildren().clone();
		int count=vt.size();
		for(int i=0;i<count;i++)
			remove((JetObject)vt.elementAt(i));
	}		
	/**
	 * Depth-first pre-order walk without recursion. vstack holds the child vector of each open
	 * level, and istack holds the index of the next sibling to visit there. If this has children
	 * [A,B] and A has child C, entities are added in the order this, A, C, B. The loop ends when a
	 * leaf is reached and every level is exhausted.
	 */
	void populateTable(UMapTable table)
	{	
		final int INIT_STACK=10;
		int enlargte_step=10;
		Vector vstack[]=new Vector[INIT_STACK];
		int istack[]=new int[INIT_STACK];
		int stackLevel=0;
		int stackSize=INIT_STACK;
		JetObject jchild=this;
		while(true)
		{
			if(jchild instanceof JetUResourceEntity)
				table.addElement((JetUResourceEntity)jchild);
			Vector vt;
			// Leaves and empty containers end the descent. The inner loop then pops levels until
			// one still has an unvisited sibling.
			if(!(jchild instanceof JetUResourceContainer) || 
				(vt=((JetContainable)jchild).getChildren()).size()==0)
			{
				while(stackLevel>0)
				{
					vt=vstack[stackLevel-1];
					int i=istack[stackLevel-1];
					if(i<vt.size())
					{
						jchild=(JetObject)vt.elementAt(i);
						istack[stackLevel-1]++;
						break;
					}
					stackLevel--;
				}
				if(stackLevel<=0)
					break;
			}
			else
			{
				// Both arrays grow by ten entries together, so each level's vector and index stay
				// paired once nesting exceeds the current depth.
				if(stackLevel>=stackSize)
				{
					//enlarge the stack array
					Vector tmpStack[]=new Vector[stackSize+enlargte_step];
					int tmpiStack[]=new int[stackSize+enlargte_step];
					System.arraycopy(vstack,0,tmpStack,0,stackSize);
					System.arraycopy(istack,0,tmpiStack,0,stackSize);
					vstack=tmpStack;
					istack=tmpiStack;
					stackSize+=enlargte_step;
				}
				//push the child stack
				vstack[stackLevel]=vt;
				// Element 0 is visited right away, so this level resumes from index 1.
				istack[stackLevel]=1;
				stackLevel++;
				jchild=(JetObject)vt.elementAt(0);
			}
		}
	}
	/**
	 * The recursion removes each descendant entity from the table, but not this container itself.
	 */
	void clearTable(UMapTable table)
	{
		Vector vt=getChildren();
		Object basetable=null;
		int count=vt.size();
		for(int i=0;i<count;i++)
		{
			JetObject tmp=(JetObject)vt.elementAt(i);
			if(tmp instanceof JetUResourceContainer)
				((JetUResourceContainer)tmp).clearTable(table);
			if(tmp instanceof JetUResourceEntity)
					table.removeElement((JetUResourceEntity)tmp);
		}
	}	
	/**
	 * Forwards the message to each containable child except origin, so it is not sent back to the
	 * sender. The count is read once, so children appended during the walk are not visited.
	 */
	public void broadcast(JetObject origin,int message)
	{
		int count=children.size();
		int i=0;
		while(i<count)
		{
			JetObject tmp=(JetObject)children.elementAt(i++);
			if(tmp.equals(origin))
				continue;
			if (tmp instanceof JetContainable)
				((JetContainable)tmp).broadcast(origin,message);
		}
	}

	public boolean equalTo(JetUResourceContainer con)
		{return isEqual(con);}	
	public boolean isEqual(JetUResourceContainer con)
	{
		boolean r=super.isEqual(con);
		if(r)
		{
			r = isEqualChildren(con) ;
		}
		return r;
	}
	public boolean isEqual(JetUDBTreeNode node)
	{
		if(node instanceof JetUResourceContainer)
			return isEqual((JetUResourceContainer)node);
		return false;
	}
	public JetUResourceContainer()
	{
	}
	public JetObject add(JetObject child)
	{
		return add(child,-1);
	}
	public JetUResourceContainer(String b, String f) {
		super(b, f);
	}  
	public void InitAfterCreate() {
		AfterAdd();
	}

	public void AfterAdd() {
		UMapTable table=getMapTable();
		if(table!=null)
		{
			populateTable(table);
		}
	}
	
	
	
	
	

	/**
	 * A child already owned by this is returned unchanged, even if a different index i is given. A
	 * child owned elsewhere is first removed from its old parent, so it never sits in two
	 * containers. An i of -1 appends.
	 */
	public synchronized JetObject add(JetObject child, int i)
	{
		if(child!=null)
		{
			JetContainable cp=child.getParent();
			if(cp!=null)
			   {				
				if(cp==this)
					return child;
				cp.remove(child);
			   }
			if(i==-1)
				children.addElement(child);
			else
				children.insertElementAt(child,i);
			child.setParent(this);
			objectModified();
		}
		return child;
	}
	/**
	 * Not symmetric: each node of this (its fields, for a queriable) must be found by name in con,
	 * but con may hold more. [ID, NAME] against [ID, NAME, AGE] gives true; reversed it gives
	 * false because 3 exceeds 2. When con is a query, query fields of the same class must also
	 * have table names that are equal ignoring case.
	 */
	public boolean isEqualChildren(JetUResourceContainer con)
	{
		Vector cs = (this instanceof JetUQueriable)?((JetUQueriable)this).getFields():getChildren();
		Vector con_cs = (con instanceof JetUQueriable)?((JetUQueriable)con).getFields():con.getChildren();
		boolean r=cs.size()<=con_cs.size();
		boolean isQuery = con instanceof JetUQuery;
		if(r==true)
		{
			for(int i=0;i<cs.size();i++)
			{
				JetUDBTreeNode node=(JetUDBTreeNode)cs.get(i);
				JetUDBTreeNode node_con=JetUDBTreeNode.findNodeByName(con_cs,node.getResourceName());
				if(node_con==null)
					return false;
				if(isQuery){
					if(node instanceof JetUFldQueryField){
						if(node.getClass().getName().equals(node_con.getClass().getName())==false)
							continue;
						r = ((JetUFldQueryField)node).getTableName().equalsIgnoreCase(((JetUFldQueryField)node_con).getTableName());
						if(r==false)
							break;
					}
				}
			}
		}
		return r;
	}

	public boolean isEqualTo(JetUResourceContainer con)
		{return isEqual(con);}
	
	public boolean isSimilar(JetUResourceContainer res)
	{
		// This only logs. The result below treats two JetUTableView nodes as the same kind
		// whatever their classes are.
		if((!getClass().getName().equals(res.getClass().getName())) &&
			(!(this instanceof JetUTableView)&&!(res instanceof JetUTableView))){
			if(logger.isDebugEnabled())
				logger.debug("isSimilar\n"+this.name+" src:"+this.getClass().getName()+" target:"+res.getClass().getName()); 
		}
		return (this.name.equal(res.name)&&
				((this instanceof JetUTableView)&&(res instanceof JetUTableView)||
				 getClass().getName().equals(res.getClass().getName()))&&
			isEqualChildren(res));
	}
	public boolean isSimilar(JetUDBTreeNode n)
	{
		if(n instanceof JetUResourceContainer)
			return isSimilar((JetUResourceContainer)n);
		return false;
	}
	/**
		return the vector of all the children of the container.
		@return the vector of all the children of the container
	*/
	public Vector getChildren()
	{
		return (Vector)children.clone();
	}

	/**
	 * Matches the exact class name, so subclasses are left out, unlike in getExtChildren.
	 */
	Vector getChildren(String className)
	{
		Vector vt  = new Vector(1);
		for(int i =0;i<children.size();i++)
		{
			JetObject child = (JetObject)children.get(i);
			if(child.getClass().getName().equals(className))
			{
				vt.add(child);
			}
		}
		return vt;
	}
	public boolean equalsTo(JetUDBTreeNode node)
	{
		return isEqual(node);
	}
	Vector getExtChildren(String className)
	{
		Vector vt = new Vector(1);
		Class cls = null;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			if(logger.isErrorEnabled())
				logger.error("",e);
		}
		for(int i=0;i<children.size();i++)
		{
			JetObject child = (JetObject)children.get(i);
			Class c=child.getClass();
			if(cls.isAssignableFrom(c))
				vt.add(child);
		}
		return vt;
	}
	public JetObject remove(JetObject child)
	{
		// The node is marked modified even when child is absent; only a child that is present has
		// its parent cleared.
		objectModified();
		if(children.contains(child))
		{
			children.removeElement(child);
			child.setParent(null);
		}
		return child;
	}

	public void BeforeRemove() {
		// remove these table elements 
		UMapTable table = getMapTable();
		if (table!=null) {
			clearTable(table);
		}

	}

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUResourceContainer.class.getName());
}
