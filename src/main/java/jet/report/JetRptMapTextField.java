/*
 * Sets up a text field of object type 265 that takes the map label style as default, adding it to
 * its style list if absent. It hides TOCAnchor and DetailReport from the Others group and names
 * its instances with the MapTextField prefix.
 */
package jet.report;

import java.util.Vector;

public class JetRptMapTextField extends JetRptTextField
{

	public void afterInit()
	{
		super.afterInit();
	}

	public JetRptMapTextField()
	{
		removePropertyFromGroup("Others", "TOCAnchor");
		setObjectType(265);

		style.setDefault(JRObjectTemplate.MAPLABEL_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.MAPLABEL_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.MAPLABEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.MAPLABEL_STL, 0);
		removePropertyFromGroup("Others", "DetailReport");
	}

	public String getInstancePrefix()
	{
		return "MapTextField";
	}
}
