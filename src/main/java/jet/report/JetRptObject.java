/*
 * Serves as a base for report objects: it adds the Others group with the StyleName and TOCAnchor
 * properties and keeps an opaque edMethod object until delete clears it. getRptDataSource reads
 * the data source from the root report panel. getNeededColumns and setNewDataSource recurse
 * through the children of JetContainable objects. afterInit touches reference properties once the
 * object sits inside a report panel.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptObject extends JetObject
{

	public JetString styleName = new JetString(this, "StyleName");
	public JetBoolean anchor = new JetBoolean(this, "TOCAnchor");

	private Object edMethod;

	public final void setEdMethod(Object obj)
	{
		edMethod = obj;
	}

	public Object getEdMethod()
	{
		return edMethod;
	}

	public boolean isViewableObject()
	{
		return false;
	}

	/**
	 * Walks up to the root object and returns null unless that root is a JetRptReportPanel.
	 */
	public JetRptDataSource getRptDataSource()
	{
		JetObject jetobject = JetObject.getRoot(this);
		if (jetobject instanceof JetRptReportPanel)
			return ((JetRptReportPanel) jetobject).getDataSource();
		else
			return null;
	}

	public void afterInit()
	{
		// Runs only on the first init and only inside a report panel; getObject is called on each
		// JetReference property, and its return value is discarded.
		if (!isAfterInit() && JetRptReportPanel.getReportPanel(this) != null)
		{
			Hashtable props = getProperties();
			Enumeration keys = props.keys();

			while (keys.hasMoreElements())
			{
				JetProperty jetproperty = (JetProperty) props.get(keys.nextElement());
				if (jetproperty instanceof JetReference)
					((JetReference) jetproperty).getObject();
			}
		}
		super.afterInit();
	}

	public JetRptObject()
	{
		addPropertyGroup("Others");
		// StyleName is listed under Others only when the mirevo.wizard system property is set.
		// It is transient either way.
		if (System.getProperty("mirevo.wizard") != null)
			addPropertyToGroup("StyleName", "Others");
		styleName.setTransient(true);
		addPropertyToGroup("TOCAnchor", "Others");
		styleName.setTransient(true);
	}

	/**
	 * Appends the column names this object and its descendants depend on to the caller's vector,
	 * without removing duplicates.
	 */
	public final void getNeededColumns(Vector columns)
	{
		Hashtable props = getProperties();
		Enumeration keys = props.keys();
		do
		{
			if (!keys.hasMoreElements())
				break;
			JetProperty jetproperty = (JetProperty) props.get(keys.nextElement());
			// A formula-driven property adds its formula text in upper case. Otherwise a
			// JetColumnable property adds the text of a non-empty JetColumnName as is, or each
			// item of a JetVector in upper case.
			if (jetproperty.isChangeByOther())
				columns.addElement(((String) jetproperty.getChangeByObject()).toUpperCase());
			else if (jetproperty instanceof JetColumnable)
				if (jetproperty instanceof JetColumnName && jetproperty.toString() != null
						&& jetproperty.toString().length() != 0)
				{
					columns.addElement(jetproperty.toString());
				}
				else if (jetproperty instanceof JetVector)
				{
					Vector items = ((JetVector) jetproperty).get();
					for (int i = 0; i < items.size(); i++)
						columns.addElement(items.elementAt(i).toString().toUpperCase());

				}
		} while (true);
		if (this instanceof JetContainable)
		{
			Vector children = ((JetContainable) this).getChildren();
			int j = children.size();
			for (int k = 0; k < j; k++)
				if (children.elementAt(k) instanceof JetRptObject)
					((JetRptObject) children.elementAt(k)).getNeededColumns(columns);

		}
	}

	/**
	 * Points the DataSource reference, when this object has one, at the given source, then does
	 * the same for every JetRptObject child at every depth.
	 */
	public void setNewDataSource(JetRptDataSource jetrptdatasource)
	{
		JetReference jetreference = (JetReference) nameToProperty("DataSource");
		if (jetreference != null)
			jetreference.setObject(jetrptdatasource);
		if (this instanceof JetContainable)
		{
			Vector children = ((JetContainable) this).getChildren();
			int i = children.size();
			for (int j = 0; j < i; j++)
				if (children.elementAt(j) instanceof JetRptObject)
					((JetRptObject) children.elementAt(j)).setNewDataSource(jetrptdatasource);

		}
	}

	public void delete()
	{
		super.delete();
		// Cleared after super.delete so the deleted object no longer holds the edMethod object.
		edMethod = null;
	}
}
