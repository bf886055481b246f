/*
 * Sets up a field of object type 272: the map DB field style becomes the default and joins the
 * style list if absent, and DetailReport leaves the Others group.
 */
package jet.report;

import java.util.Vector;

public class JetRptMapDBField extends JetRptDBField
{

	public JetRptMapDBField()
	{
		setObjectType(272);

		style.setDefault(JRObjectTemplate.MAPDBFIELD_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.MAPDBFIELD_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.MAPDBFIELD_STL))
			style.getList().insertElementAt(JRObjectTemplate.MAPDBFIELD_STL, 0);
		removePropertyFromGroup("Others", "DetailReport");
	}
}
