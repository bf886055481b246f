/*
 * Sets up an oval shape of object type 19 that takes the oval shape style as default and adds it
 * to its style list if absent.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptOvalShape extends JetRptGTBox
{

	public JetRptOvalShape()
	{
		setObjectType(19);
		style.setDefault(JRObjectTemplate.OVALSHAPE_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.OVALSHAPE_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.OVALSHAPE_STL))
			style.getList().insertElementAt(JRObjectTemplate.OVALSHAPE_STL, 0);
	}

	public String getInstancePrefix()
	{
		return "OvalShape";
	}

	/**
	 * Returns the localized label, unlike getInstancePrefix's fixed instance name.
	 */
	public String getPrefix()
	{
		return JResource.getLabel("OvalShape");
	}

}
