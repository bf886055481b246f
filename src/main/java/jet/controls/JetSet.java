/*
 * A container object that keeps its children in order in a Vector. Adding a child detaches it from
 * its previous parent and sets its parent link to this set. broadcast forwards a notification to
 * containable children other than the sender.
 */
package jet.controls;

import java.util.Vector;

public abstract class JetSet extends JetObject implements JetContainable
{
	Vector children = new Vector();

	public JetSet()
	{
		super();
	}

	/**
	 * 将通知转发给这个组中除该对象外的所有可包含对象。
	 */
	public void broadcast(JetObject obj , int code)
	{
		int size;
		Object object;
		size = children.size();
		for (int i = 0; i < size; ++ i)
		{
			object = children.elementAt(i);
			// Children that are not JetContainable are skipped, and the sender is excluded by
			// equals.
			if (!((JetObject) object).equals(obj))
			{
				if (object instanceof JetContainable)
					((JetContainable) object).broadcast(obj, code);
			}
		}
	}

	public JetObject add (JetObject obj)
	{
		return add(obj,-1);
	}

	/**
	 * 向集合物件中增加一个新的对象
	 * 如果可能，需要从原来的集合中删除
	 */
	public synchronized JetObject add (JetObject obj, int idx)
	{
		if (obj != null)
		{
			JetContainable old = obj.getParent();
			if (old != null)
			{
				// A child already in this set is returned as is, and the requested index is
				// ignored.
				if (old == this)
				{
					return obj;
				}
				else
				{
					old.remove(obj);
				}
			}
			// -1 appends; any other index inserts there, and Vector throws for an index out of
			// range.
			if (idx == -1)
			{
				children.addElement(obj);
			}
			else
			{
				children.insertElementAt(obj, idx);
			}
			obj.setParent(this);
		}
		return obj;
	}

	public Vector getChildren()
	{
		return children;
	}

	/**
	 * 从集合物件中删除一个对象
	 */
	public JetObject remove (JetObject obj)
	{
		// The parent link is cleared even if obj was not a child; null obj throws.
		children.removeElement(obj);
		obj.setParent(null);
		return obj;
	}

	/**
	 * 从集合物件中删除一个对象
	 */
	public synchronized JetObject remove (int pos)
	{
		return remove((JetObject) children.elementAt(pos));
	}
}
