/*
 * Sets up a page header panel that takes the page header style as default. When built with the
 * no-argument constructor, it hides the OnNewPage, CanCrossPage and FillWholePage properties in
 * its editable form.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptPageHeaderPanel extends JetRptHeaderPanel
{

	/**
	 * 1 when the no-argument constructor ran, 2 when a caller passed an object type.
	 */
	private short layoutKind;

	public JetRptPageHeaderPanel()
	{
		setObjectType(514);
		layoutKind = 1;
		style.setDefault(JRObjectTemplate.PAGEHEADERPANEL_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.PAGEHEADERPANEL_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.PAGEHEADERPANEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.PAGEHEADERPANEL_STL, 0);
	}

	public JetRptPageHeaderPanel(int objectType)
	{
		setObjectType(objectType);
		layoutKind = 2;
		style.setDefault(JRObjectTemplate.PAGEHEADERPANEL_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.PAGEHEADERPANEL_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.PAGEHEADERPANEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.PAGEHEADERPANEL_STL, 0);
	}

	public String getInstancePrefix()
	{
		return "PageHeaderPanel";
	}

	public void setEditable()
	{
		super.setEditable();
		// Only the kind 1 layout drops the paging properties; a panel built with an explicit
		// object type keeps them.
		if (layoutKind == 1)
		{
			removePropertyFromGroup("Others", "OnNewPage");
			removePropertyFromGroup("Others", "CanCrossPage");
			removePropertyFromGroup("Others", "FillWholePage");
		}
	}

	public String getPrefix()
	{
		return JResource.getLabel("PageHeaderPanel");
	}

}
