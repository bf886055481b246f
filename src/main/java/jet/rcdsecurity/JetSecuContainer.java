/*
 * Base for user and role entries: keeps a child vector of filters with parent links, and setProp
 * rules how the name-like properties may be overwritten.
 */
package jet.rcdsecurity;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

public abstract class JetSecuContainer extends JetObject implements JetContainable
{
    Vector children;
    public JetSecuContainer()
    {
	this.children = new Vector(1);
    }
    /**
     * a kind of add method.
     */
    public JetObject add(JetObject o)
    {
	    // Equal objects are not added twice; the argument is returned either way.
	    if (!children.contains(o))
	    {
	        children.addElement(o);
	        o.setParent(this);
	    }
	    return o;
    }

    protected boolean setProp(JetString p, String val)
    {
	boolean r = false;
	String v = p.get();
	// An empty current value is always replaced, even by null or blank; a set value is replaced
	// only by a non-blank one. Example: current "A", val "" leaves "A" and returns false.
	if (v == null || v.trim().length() == 0)
	{
	    p.set(val);
	    r = true;
	}
	else if (val != null && val.trim().length()>0)
	{
	    p.set(val);
	    r = true;
	}
	return r;
    }

    public JetObject remove(JetObject o)
    {
    	// Returns null when the object is not a child; its parent is cleared only when it was.
    	JetObject remObj = children.removeElement(o)?o:null;
    	if (remObj != null)
            o.setParent(null);
    	return remObj;
    }

    public void removeAll()
    {
	// Goes backward because each remove shrinks the vector.
	for (int i=children.size()-1; i>-1; i--)
	    remove((JetObject)children.elementAt(i));
    }
    public Vector getChildren()
    {
        return children;
    }
    //unsupport
    public boolean canBeBrowse()
    {
	return false;
    }
    public void broadcast(JetObject source, int event)
    {
    }
}
