/*
 * A property that points at a single JetObject and registers the owner as a referencer of that
 * target. set(String) stores an instance name and clears the target. The name is resolved lazily
 * by getObject, getRefName or toString, which search the container chain.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

public class JetReference extends JetProperty
{
	String instanceName = null;
	String propName;
	public JetReference()
	{
		super();
	}

	public JetReference(JetObject owner, String name)
	{
		super(owner,name);
		propName = name;
	}

	public final boolean isChangeByOther()
	{
		return false;
	}
	/**
	 * Keeps the referencer bookkeeping in step with value: the old target drops the owner and the
	 * new one adds it. No change events are fired here. Passing null clears value but leaves
	 * isnull as it was.
	 */
	public void setObject(Object obj)
	{
		if (value != obj)
		{
			if (value != null)
			{
				((JetObject)value).removeReferencer(owner);
				value = null;
			}
			if (obj != null)
			{
                ((JetObject)obj).addReferencer(owner);
                value = obj;
                isnull = false;
			}
		}
	}

	/**
	 * The search starts at the owner if it is containable, otherwise at its parent. At each level
	 * it checks the container itself, then its direct children, then moves to that container's
	 * parent. The first match wins, and false means nothing matched.
	 */
	public boolean setInstanceName(String instName)
	{
        boolean ret = false;
        JetContainable container;
        if(owner instanceof JetContainable)
        {
            container = (JetContainable)(owner);
        }
        else
        {
            container = owner.getParent();
        }

        for(; container != null; container = ((JetObject)container).getParent())
        {
            if(((JetObject)container).getInstName().equals(instName))
            {
                setObject(container);
                {
                    ret = true;
                    break;
                }
            }
            else
            {
                Vector v = container.getChildren();
                for(int i = 0; i < v.size(); i++)
                {
                    JetObject obj = (JetObject)(v.elementAt(i));
                    if(obj.getInstName().equals(instName))
                    {
                        setObject(obj);
                        ret = true;
                        break;
                    }

                }
                if (ret)
                    break;
            }
        }
        return ret;
	}

	public Object getObject()
	{
		// The pending name is cleared after one attempt even on failure, so later calls return
		// null without searching again.
		if (instanceName != null && value == null)
		{
			setInstanceName(instanceName);
			instanceName = null;
		}

		return value;
	}
	/**
	 * Events fire only when a non-null target differs from the previous one.
	 */
	public void setReference(Object obj)
	{
		Object oldV = value;
		setObject(obj);
		if (obj !=null && oldV != obj)
		{
			propertyChanged(new PropertyChangeEvent(this, instanceName, oldV, value));
			propertyChanged();
		}
	}
	/**
	 * Unlike setObject, this fires events, and they use the given instance name as the property
	 * name.
	 */
	public void set(String instName)
	{
		JetObject old = null;

		instanceName = instName;
		if (value != null)
		{
			old = (JetObject)value;
			old.removeReferencer(owner);
		}

		value = null;
		propertyChanged(new PropertyChangeEvent(this, instName, old, this.value));
		propertyChanged();
	}

	/**
	 * Gives the text "null" when nothing resolves, never a null reference.
	 */
	public String toString()
	{
		String name = getRefName();
		if(name != null)
			return name;
		else
			return "null";
	}

	public String getPropName()
	{
		return propName;
	}

	public String getRefName()
	{
		if (instanceName != null && value == null)
		{
			setInstanceName(instanceName);
			instanceName = null;
		}

		if (value != null)
			return ((JetObject)value).getInstName();
		else
			return null;
	}
}
