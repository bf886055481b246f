package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * The container for JetRptCrosstabColumn,JetRptCorsstabRow,JetRptCrossstabCell
 * JetRptCrosstabTotal extend this class
 */
public class JetRptCrosstabNode extends JetObject implements JetContainable 
{
	/**
	 * Package-private so subclasses in this package can read the list directly.
	 */
	Vector children = new Vector();
	
	/**
	 * Get JetObject which with the index in children
	 * @param index int
	 * @return JetObject
	 */
	public JetObject getChild(int index)
	{
		if(index<0||index>=children.size())
			return(null);
		else
			return((JetObject)children.elementAt(index));
	}

	/**
	 * Method for iResource.broadcast
	 * @param object JetObject
	 * @param mode int
	 */
	public void broadcast(JetObject object, int mode)
	{
	}
	
	/**
	 * Add JetObject JetRptCrosstabColumn add to JetRptCrosstab
	 * @param object JetObject
	 * @return JetObject
	 */
	public JetObject add(JetObject object)
	{
		// Appends at the end.
		return(add(object,children.size()));
	}

	/**
	 * Add JetRptCrosstabColumn to JetRptCrosstab by index
	 * @param object JetObject
	 * @param index int
	 * @return JetObject
	 */
	public JetObject add(JetObject object, int index)
	{
		// An object not yet held here has its index clamped to 0..size and is detached from its
		// old parent before insertion.
		int cur = children.indexOf(object);
		JetContainable parent = object.getParent();

		if(cur == -1)
		{
			if(index < 0)
				index = 0;
			else if(index > children.size())
				index = children.size();
			if(parent != null)
				parent.remove(object);//do remove
			children.insertElementAt(object, index);
			object.setParent(this);
		}
		else if(cur != children.size() - 1)
		{
			if(index < 0)
				index = 0;
			else if(index > children.size() - 1)
				index = children.isEmpty() ? 0 : children.size() - 1;

			if(parent != null)
				parent.remove(object);

			children.insertElementAt(object,index);
			object.setParent(this);
		}
		return(object);
	}
	/**
	 * Send JetRptCrosstabNode down in JetRptCrosstab
	 * @param index int
	 * @return boolean
	 */
	public boolean down(int index)
	{
		// Returns false for the last index or out-of-range input; otherwise swaps the object with
		// its next neighbour.
		if(index<0||index>=children.size()-1)
			return(false);
		else if (index<children.size()-1)
		{
			JetObject object = (JetObject)children.elementAt(index);
			children.removeElement(object);
			children.insertElementAt(object, index +1);
			return(true);
		}
		return(false);
	}
	
	/**
	 * Get the Vector of children
	 * @return Vector
	 */
	public Vector getChildren()
	{
		// A shallow copy, so callers can change the returned Vector without changing this node's
		// children.
		return((Vector)children.clone());
	}
	
	/**
	 * Get the size of JetRptCrosstabNode presently
	 * @return int
	 */
	public int getSize()
	{
		return(children.size());
	}

	/**
	 * Send JetRptCrosstabNode up in JetRptCrosstab
	 * @param index int
	 * @return boolean
	 */
	public boolean up(int index)
	{
		// Returns false for index 0 or out-of-range input; otherwise swaps the object with its
		// previous neighbour.
		if(index<=0||index>=children.size())
			return(false);
		else if (index>0)
		{
			JetObject object = (JetObject)children.elementAt(index);
			children.removeElement(object);
			children.insertElementAt(object, index -1);
			return(true);
		}
		return(false);
	}
	
	/**
	 * Remove JetObject from JetRptCrosstab
	 * @param object JetObject
	 * @return JetObject
	 */
	public JetObject remove(JetObject object)
	{
		// The hook runs while the object still has this node as its parent.
		object.beforeRemoved();
		object.setParent(null);
		children.removeElement(object);
		return(object);
	}

	/**
	 * Remove JetObject from JetRptCrosstab by the index
	 * @param index int
	 * @return boolean
	 */
	public boolean remove(int index) 
	{
		if(index<0||index>=children.size())
			return(false);
		else
		{
			JetObject temp = (JetObject)children.elementAt(index);
			temp.beforeRemoved();
			temp.setParent(null);
			children.removeElement(temp);
			return(true);
		}
	}
	
}
