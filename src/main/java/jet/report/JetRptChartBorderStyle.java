/*
 * Enumeration of chart border styles mapping None, Raised, Recess, Shadow and Solid to codes 0
 * through 4, with None selected by either constructor.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptChartBorderStyle extends JetEnumeration
{
	public JetRptChartBorderStyle()
	{
		addBorderStyle();
	}

	public JetRptChartBorderStyle(JetObject prev, String text)
	{
		super(prev, text);
		addBorderStyle();
	}

	public void addBorderStyle()
	{
		// append borderstyle to Enumeration
		add("None", new Integer(0));
		add("Raised", new Integer(1));
		add("Recess", new Integer(2));
		add("Shadow", new Integer(3));
		add("Solid", new Integer(4));
        
		set("None");
	} 
}
