/*
 * Column attribute node holding resource name, display name and sort, filter, drill and search
 * switches, with a child list into which add accepts only group-option lists. Only DisplayName is
 * marked changeable by other objects; the four switches are not. isSortOnGroup scans the first
 * group-option list to tell whether sorting is on for a named group.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRptColAttr extends JetRptObject implements JetContainable
{
    public void broadcast(JetObject sender, int msgType)
    {
    }
   /*
    * Returns true if the option for the given group has sorting turned on.
    */
    public boolean isSortOnGroup(String sGroupByName){
    	JetRptColGrpOptionList option=getGroupOptions();
    	if (option==null)
    		return false;
    	Vector vOps=option.getGroupOptions();
    	for (int i=0;i<vOps.size();i++){
    		JetRptColGrpOption jcgo=(JetRptColGrpOption)vOps.elementAt(i);
    		// Names compare case-sensitively, and a missing list or no match gives false; each
    		// option's group name must be non-null or equals throws.
    		if (jcgo.getGroupName().equals(sGroupByName) && jcgo.isSortOn())
    			return true;
    	}
    	return false;
    }
    
    /**
     * Replaces the inherited Others group with an Attribute group holding all six properties;
     * ResourceName gets edit flag 0.
     */
    public JetRptColAttr()
    {
        super();
        displayName.setCanChangeByOthers(true);
        sort.setCanChangeByOthers(false);
        filter.setCanChangeByOthers(false);
        drill.setCanChangeByOthers(false);
        search.setCanChangeByOthers(false);        
        resourceName.setEditFlag(0);
        removePropertyGroup("Others");
        addPropertyGroup("Attribute");
        addPropertyToGroup("ResourceName" , "Attribute");
        addPropertyToGroup("DisplayName" , "Attribute");
        addPropertyToGroup("Sort" , "Attribute");
        addPropertyToGroup("Filter" , "Attribute");
        addPropertyToGroup("Drill" ,"Attribute");
        addPropertyToGroup("Search" , "Attribute");
    }

    /**
     * Anything other than a group-option list is not added and null is returned, so callers can
     * test the result.
     */
    public JetObject add(JetObject child)
    {
        if (child instanceof JetRptColGrpOptionList)
        {
            childList.add(child);
            child.setParent(this);
            return child;
        }
        return null;
    }

    /**
     * Detaches existing option lists before adding the given one; passing null only removes.
     */
    public void setGroupOptions(JetRptColGrpOptionList groupOption)
    {
        int childCount = childList.size();
        for (int i = 0; i < childCount; i++)
        {
            JetObject obj = (JetObject) childList.elementAt(i);
            if (obj instanceof JetRptColGrpOptionList)
            {
                remove(obj);
            }
        }
        add(groupOption);
    }

    /**
     * Clears the parent and returns the child only if it was in the list; otherwise returns null.
     */
    public JetObject remove(JetObject child)
    {
        if (childList.removeElement(child))
        {
            child.setParent(null);
            return child;
        }
        return null;
    }

    public String getInstancePrefix()
    {
        return JResource.getLabel("ColumnAttrIns");
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass setParent.
     */
    public Vector getChildren()
    {
        return childList;
    }

    public String getPrefix()
    {
        return JResource.getLabel("ColumnAttribute");
    }

    /**
     * First group-option list among the children, or null when there is none.
     */
    public JetRptColGrpOptionList getGroupOptions()
    {
        int childCount = childList.size();
        for (int i = 0; i < childCount; i++)
        {
            JetObject obj = (JetObject) childList.elementAt(i);
            if (obj instanceof JetRptColGrpOptionList)
            {
                return (JetRptColGrpOptionList) obj;
            }
        }
        return null;
    }

    public JetString resourceName = new JetString(this, "ResourceName");
    public JetString displayName = new JetString(this, "DisplayName");
    public JetBoolean sort = new JetBoolean(this, "Sort");
    public JetBoolean filter = new JetBoolean(this, "Filter");
    public JetBoolean drill = new JetBoolean(this, "Drill");
    public JetBoolean search = new JetBoolean(this, "Search");
    Vector childList = new Vector();
}
