/*
 * Keeps an ordered Vector of child objects. On add, a child is first removed from its old parent,
 * and each add or remove is reported through objectModified.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetUTree extends JetUTreeNode implements JetContainable 
{
	Vector children = new Vector();
	
	/**
	 * Forwards the broadcast to each containable child other than the sender; count is read once,
	 * before the loop starts.
	 */
	public void broadcast(JetObject sender, int id)
	{
		int count = children.size();
		int i = 0;
		while (i < count)
		{
			JetObject obj = (JetObject)children.elementAt(i++);
			if (!obj.equals(sender) && (obj instanceof JetContainable))
				((JetContainable)obj).broadcast(sender, id);
		}
	}
	public  JetObject add(JetObject child)
	{
		return add(child, -1);
	}
	/**
	 * An index of -1 appends the child. Adding a child that this tree already owns returns it
	 * unchanged, without a modification notice.
	 */
	public synchronized JetObject add(JetObject child, int index)
	{
		if (child != null)
		{
			JetContainable parent = child.getParent();
			if (parent != null)
			{
				if (parent == this)
					return child;
				parent.remove(child);				
			}
			
			if (index == -1)
				children.addElement(child);
			else
				children.insertElementAt(child, index);
			child.setParent(this);
			objectModified();
		}
		return child;
	}
	
	/**
	 * Returns a copy of the Vector, so callers can iterate or change it without altering the tree.
	 */
	public Vector getChildren() {	
		return (Vector)children.clone();
	}
	
	public JetObject remove(JetObject child)
	{
		objectModified();
		children.removeElement(child);
		child.setParent(null);
		return child;
	}	
	public synchronized JetObject remove(int index)
	{
		return remove((JetObject)children.elementAt(index));
	}
}
