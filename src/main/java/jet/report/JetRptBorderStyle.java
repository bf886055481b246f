package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * Line style of a border side (TopLine, BottomLine, LeftLine, RightLine, BoundaryStyle).
 */
public class JetRptBorderStyle extends JetEnumeration
{
	public JetRptBorderStyle()
	{
		addBorderStyle();
	}

	public JetRptBorderStyle(JetObject prev, String text)
	{
		super(prev, text);
		addBorderStyle();
	}

	/**
	 * Codes None=0 to Double=5, the names and codes that the setPrimUnit of the bordered objects
	 * parse. The selection starts at None.
	 */
	public void addBorderStyle()
	{
		// The order and codes must match lineStyle in JetRptBox. That method maps these names back
		// to codes, and any unknown name becomes None.
		add("None", new Integer(0));
		add("Solid", new Integer(1));
		add("Dashed", new Integer(2));
		add("Dotted", new Integer(3));
		add("DashDot", new Integer(4));
		add("Double", new Integer(5));

		set("None");
	}
}
