/*
 * One column group option pairing a group name with a sort-on switch, both held in property
 * controls so the getters and setters read and write those controls. JetRptColAttr.isSortOnGroup
 * matches on these two values.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;

public class JetRptColGrpOption extends JetRptObject
{
    public String getGroupName()
    {
        return groupByProp.get();
    }

    public void setSortOn(boolean sortOn)
    {
        sortOnProp.set(sortOn);
    }

    public void setGroupName(String groupName)
    {
        groupByProp.set(groupName);
    }

    public boolean isSortOn()
    {
        return sortOnProp.get();
    }

    public String getInstancePrefix()
    {
        return "ColumnGroupOption";
    }

    public String getPrefix()
    {
        return JResource.getLabel("ColumnGroupOption");
    }

    private JetString groupByProp = new JetString(this, "GroupByName");
    private JetBoolean sortOnProp = new JetBoolean(this, "SortOn");
}
