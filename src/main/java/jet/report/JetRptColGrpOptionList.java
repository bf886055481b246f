/*
 * Container of column group options: add accepts only JetRptColGrpOption children and makes itself
 * their parent, remove detaches a child only when present, and getChildren and getGroupOptions
 * return the same live vector. canBeBrowse returns false. JetRptColAttr scans this list in
 * isSortOnGroup.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;

public class JetRptColGrpOptionList extends JetRptObject implements JetContainable
{
    public JetRptColGrpOptionList()
    {
        super();
    }

    public void broadcast(JetObject sender, int msgType)
    {
    }

    public JetObject add(JetObject child)
    {
        if (child instanceof JetRptColGrpOption)
        {
            childList.add(child);
            child.setParent(this);
            return child;
        }
        return null;
    }

    public JetObject remove(JetObject child)
    {
        if (childList.removeElement(child))
        {
            child.setParent(null);
            return child;
        }
        return null;
    }

    public Vector getChildren()
    {
        return childList;
    }

    public String getInstancePrefix()
    {
        return "ColumnGroupOptionList";
    }

    public String getPrefix()
    {
        return JResource.getLabel("ColumnGroupOptionList");
    }

    public Vector getGroupOptions()
    {
        return childList;
    }

    /**
     * Package-private, so JetRptColAttr and other jet.report classes can also reach it directly.
     */
    Vector childList = new Vector();

    public boolean canBeBrowse()
    {
        return false;
    }
}
