/*
 * Crosstab header label: a header text field that starts with empty text instead of "Total", sets
 * the suppress-aggregate edit flag to 1, hides Style from the Others group and adds an Index
 * number control with edit flag 0. toString prints geometry, depth and index.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptCTHdLabelField extends JetRptCTHdTextField 
{
	public String toString()
	{
		return new StringBuffer().append("\n***********(x=").append(x).append(",y=").append(y).append(",w=").append(width).append(",h=").append(height)
		.append(",\n***********").append("depth=").append(depth).append(",index=").append(index).append(" )").toString();
	}

    public JetNumber index = new JetNumber(this, "Index");
	public JetRptCTHdLabelField()
	{
		super();
		this.sNText = ""; 
		this.iSuppAggEdFlag = 1;
		index.setEditFlag(0);
		removePropertyFromGroup("Others", "Style");
	}

	public java.lang.String getInstancePrefix() 
	{
		return "CTLabelField";
	} 

	public void setEditable()
	{	  
		super.setEditable();
		// The parent's setEditable sets the text to "Total", so it is cleared again afterwards.
		text.set("");
		removePropertyFromGroup("Others", "Style");
	}

	public String getPrefix()
	{
		return JResource.getLabel("CTLabelField");
	}
}//JetRptCTHdLabelField
