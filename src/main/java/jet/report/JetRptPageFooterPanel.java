/*
 * Configures a page footer panel with one extra setting, SuppressInLastPage, kept as an editable
 * JetBoolean and as primitive fields (bN literal, cF formula, bF flag). toPrimitive copies the
 * editable value into the primitives, setInt and setChangeBy set them by name, writePrim
 * serializes them and the getters evaluate the formula when one is set. layoutKind records which
 * constructor ran, and setEditable uses it to decide which properties show in the Others group.
 * getPrimProp adds the property's code to the superclass's table on first use.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptPageFooterPanel extends JetRptFooterPanel
{

	public JetBoolean suppressInLastPage;
	public boolean bNSuppressInLastPage = false;
	public boolean bFSuppressInLastPage = false;
	public String cFSuppressInLastPage;

	/**
	 * 1 when the no-argument constructor ran, 2 when a caller passed an object type.
	 */
	private short layoutKind;

	private boolean primsLoaded = false;
	/**
	 * Filled lazily by getPrimProp; primsLoaded marks that the superclass table has been fetched.
	 */
	private Hashtable primProps = new Hashtable();
	private static Hashtable propertyCodes = new Hashtable();

	static
	{
		propertyCodes.put("SuppressInLastPage", new Integer(103));
	}

	public JetRptPageFooterPanel()
	{
		setObjectType(517);

		primProSize++;//suppressInLastPage
		layoutKind = 1;

		style.setDefault(JRObjectTemplate.PAGEFOOTERPANEL_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.PAGEFOOTERPANEL_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.PAGEFOOTERPANEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.PAGEFOOTERPANEL_STL, 0);
	}

	/**
	 * Leaves layoutKind at 2, so setEditable neither shows SuppressInLastPage nor hides the paging
	 * properties.
	 */
	public JetRptPageFooterPanel(int objectType)
	{
		setObjectType(objectType);
		primProSize++;// suppressInLastPage
		layoutKind = 2;
		style.setDefault(JRObjectTemplate.PAGEFOOTERPANEL_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.PAGEFOOTERPANEL_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.PAGEFOOTERPANEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.PAGEFOOTERPANEL_STL, 0);
	}

	/**
	 * A nonzero value means true for SuppressInLastPage, so 0 gives false and 1 or -1 gives true;
	 * other names go to the superclass.
	 */
	public void setInt(String propertyName, int value, int primType)
	{
		boolean handled = false;
		int code = 0;
		Integer integer = (Integer) propertyCodes.get(propertyName);
		if (integer != null)
			code = integer.intValue();
		else
			super.setInt(propertyName, value, primType);
		switch (code)
		{
		case 103:
			bNSuppressInLastPage = value != 0;
			handled = true;
			break;
		}
		if (!handled)
			super.setInt(propertyName, value, primType);
	}

	public String getInstancePrefix()
	{
		return "PageFooterPanel";
	}

	/**
	 * Takes an id for SuppressInLastPage from the shared hashvector, or the next counter value if
	 * it has none yet, and returns the advanced counter.
	 */
	public short writePrim(short word0, HashVector hashvector, DataOutput dataoutput) throws IOException
	{
		word0 = super.writePrim(word0, hashvector, dataoutput);
		Short short1 = (Short) hashvector.get("SuppressInLastPage");
		if (short1 == null)
		{
			short1 = new Short(word0++);
			hashvector.put("SuppressInLastPage", short1);
		}
		WriterTool.writePrimBool(short1, bFSuppressInLastPage, bNSuppressInLastPage, cFSuppressInLastPage, dataoutput);
		return word0;
	}

	public void setEditable()
	{
		super.setEditable();
		suppressInLastPage = new JetBoolean(this, "SuppressInLastPage", false);
		// Only the kind 1 layout lists SuppressInLastPage and drops OnNewPage, CanCrossPage and
		// FillWholePage from the Others group.
		if (layoutKind == 1)
		{
			addPropertyToGroup("SuppressInLastPage", "Others");
			removePropertyFromGroup("Others", "OnNewPage");
			removePropertyFromGroup("Others", "CanCrossPage");
			removePropertyFromGroup("Others", "FillWholePage");
		}
	}

	/**
	 * Records the formula for SuppressInLastPage and registers it with addPrimByF under code 103;
	 * other names go to the superclass.
	 */
	public void setChangeBy(String propertyName, String expression)
	{
		boolean handled = false;
		int code = 0;
		Integer integer = (Integer) propertyCodes.get(propertyName);
		if (integer != null)
			code = integer.intValue();
		else
			super.setChangeBy(propertyName, expression);
		switch (code)
		{
		case 103:
			bFSuppressInLastPage = true;
			cFSuppressInLastPage = expression;
			handled = true;
			break;
		}
		if (!handled)
			super.setChangeBy(propertyName, expression);
		else
			addPrimByF(expression, code);
	}

	/**
	 * The first call takes the superclass table and adds SuppressInLastPage with code 103. Later
	 * calls return that same table, so changes made to it by callers persist.
	 */
	public Hashtable getPrimProp()
	{
		if (!primsLoaded)
		{
			primsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("SuppressInLastPage", new Integer(103));
		}
		return primProps;
	}

	/**
	 * Returns the literal unless a formula is set, in which case the formula is evaluated with the
	 * literal as the default.
	 */
	public boolean getSuppressInLastPage(JRObjectResult jrobjectresult)
	{
		if (!bFSuppressInLastPage)
			return bNSuppressInLastPage;
		else
			return jrobjectresult.getBoolean(cFSuppressInLastPage, bNSuppressInLastPage);
	}

	public boolean getSuppressInLastPage(JRObjectResult jrobjectresult, Record record)
	{
		if (!bFSuppressInLastPage)
			return bNSuppressInLastPage;
		else
			return jrobjectresult.getBoolean(cFSuppressInLastPage, record, bNSuppressInLastPage);
	}

	public String getPrefix()
	{
		return JResource.getLabel("PageFooterPanel");
	}

	public void toPrimitive(String propertyName)
	{
		// Does nothing until setEditable has created the editable property.
		if (suppressInLastPage == null)
			return;
		boolean handled = false;
		String expression = null;
		int code = 0;
		Integer integer = (Integer) propertyCodes.get(propertyName);
		if (integer == null)
		{
			super.toPrimitive(propertyName);
			return;
		}
		code = integer.intValue();
		switch (code)
		{
		case 103:
			bNSuppressInLastPage = suppressInLastPage.get();
			cFSuppressInLastPage = (String) suppressInLastPage.getChangeByObject();
			bFSuppressInLastPage = cFSuppressInLastPage != null;
			if (bFSuppressInLastPage)
				expression = cFSuppressInLastPage;
			handled = true;
			break;
		}
		if (expression != null)
			addPrimByF(expression, code);
	}

}
