/*
 * Keeps a mutable tree in which each node holds one object, a parent link and an ordered child
 * list; add detaches a node from any previous parent before attaching it.
 */
package jet.util;

import java.util.Vector;

/**
 * A tree node holding an object and its child nodes.
 */


public class Tree
{
	protected Tree parent = null;

	Object object = null;

	/**
	 * The child nodes.
	 */
	
	Vector children = new Vector();

	public void setObject(Object o)
	{
		this.object = o;
	}

	public Tree remove(int i)
	{
		return remove((Tree)children.elementAt(i));
	}

	public Tree()
	{
	}

	public Tree(Object o)
	{
		this();
		this.object=o;
	}

	public Tree getParent()
	{
		return this.parent;
	}

	public void setParent(Tree t)
	{
		this.parent=t;
	}

	public Tree add(Tree t)
	{
		return add(t, -1);
	}

	/**
	 * Index -1 appends. Re-adding an existing child returns it without moving it, and null is
	 * returned unchanged.
	 */
	public synchronized Tree add(Tree t, int index)
	{
		if ( t != null )
		{
			Tree parent = t.getParent();

			if ( parent != null ){
				if ( parent == this ) {
					// the child has already been added;
					// just return the child.
					return t;
				}
				parent.remove(t);
			}

			if (index == -1){
				this.children.addElement(t);
			} else {
				this.children.insertElementAt(t, index);
			}
			t.setParent(this);
		}
		return t;
	}

	/**
	 * Returns the live child list, so edits made through it do not update parent links.
	 */
	public Vector getChildren()
	{
		return this.children;
	}

	/**
	 * Clears t's parent even when t was not among this node's children.
	 */
	public synchronized Tree remove(Tree t)
	{
		this.children.removeElement(t);
		t.setParent(null);
		return t;
	}

	public Object getObject()
	{
		return this.object;
	}
}
