/*
 * Holds the settings of a media field: media type, alt text, scaling mode, maximum scaling ratio,
 * and row and column numbers listed in the Excel group. Alt, scaling mode and maximum scaling
 * ratio each live in two forms: editable property objects built by setEditable, and primitive
 * fields (sN/iN/fN literals, cF formula text, bF formula flags). toPrimitive copies the editable
 * form into the primitives, while setInt, setPrimUnit and setChangeBy fill the primitives by
 * property name. writePrim serializes the primitives, and the getAlt and getMaxScalingRatio
 * readers evaluate the formula against a result when one is set. The static propertyCodes table
 * maps the handled names to the numeric codes each dispatcher switches on.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MediaType;

public class JetRptMediaField extends JetRptDBField implements MediaType
{

	public JetEnumeration type = new JetEnumeration(this, "MediaType");
	public JetString alt;
	/**
	 * sNalt is returned as is while bFalt is false; once a formula is set, cFalt holds its text
	 * and sNalt becomes the fallback passed to the evaluation.
	 */
	public String sNalt = "";
	public String cFalt;
	public boolean bFalt = false;
	/**
	 * Shared by all instances and holds only Alt, ScalingMode and MaxScalingRatio; every
	 * dispatcher below sends any other name to the superclass.
	 */
	private static Hashtable propertyCodes = new Hashtable();
	public JetEnumeration scalingmode;
	/**
	 * Mode codes, as mapped in setPrimUnit and setEditable: 1 FitImage, 2 ActualSize, 3 FitWidth,
	 * 4 FitHeight, 5 FitCustom.
	 */
	public int iNScalingmode;
	public JetDoubleNumber maxScalingRatio;
	public double fNMaxScalingRatio;
	/**
	 * String form of the ratio, used as the default when the ratio formula is evaluated.
	 */
	public String sNmaxScalingRatio = "";
	public String cFmaxScalingRatio;
	public boolean bFmaxScalingRatio = false;
	public JetNumber columnNumber;
	public JetNumber rowNumber;

	static
	{
		propertyCodes.put("Alt", new Integer(145));
		propertyCodes.put("ScalingMode", new Integer(156));
		propertyCodes.put("MaxScalingRatio", new Integer(157));
	}

	/**
	 * Returns the literal alt text when no formula is set; otherwise evaluates cFalt for the given
	 * record, with sNalt as the default.
	 */
	public String getAlt(JRObjectResult jrobjectresult, Record record)
	{
		if (!bFalt)
			return sNalt;
		else
			return jrobjectresult.getString(cFalt, record, sNalt);
	}

	/**
	 * With a formula set, the evaluated string is parsed as a double, so a non-numeric result
	 * throws NumberFormatException.
	 */
	public double getMaxScalingRatio(JRObjectResult jrobjectresult)
	{
		if (!bFmaxScalingRatio)
			return fNMaxScalingRatio;
		else
			return Double.parseDouble(jrobjectresult.getString(cFmaxScalingRatio, sNmaxScalingRatio).toString());
	}

	public double getMaxScalingRatio(JRObjectResult jrobjectresult, Record record)
	{
		if (!bFmaxScalingRatio)
			return fNMaxScalingRatio;
		else
			return Double.parseDouble(jrobjectresult.getString(cFmaxScalingRatio, record, sNmaxScalingRatio).toString());
	}

	public JetRptMediaField()
	{
		// Both numbers start at 0 and are later locked against formula changes.
		columnNumber = new JetNumber(this, "ColumnNumber", 0);
		rowNumber = new JetNumber(this, "RowNumber", 0);

		setObjectType(129);

		setGroupTransient("Color");
		setGroupTransient("TextFormat");

		addPropertyToGroup("MediaType", "Others");
		// Media type codes are GIFJPG 0, BITMAP 1 and AUTODETECT 2, and AUTODETECT is the default.
		type.add("GIFJPG", new Integer(0));
		type.add("BITMAP", new Integer(1));
		type.add("AUTODETECT", new Integer(2));
		type.set("AUTODETECT");
		primProSize += 3;
		iNWidth = JRObjectTemplate.convertSize(60);
		iNHeight = JRObjectTemplate.convertSize(30);
		// These primitive defaults match what setEditable gives the editable properties (FitCustom
		// = 5 and -1.0), so both forms start out equal.
		iNScalingmode = 5;
		fNMaxScalingRatio = -1;
		// The media field style becomes the default and is inserted at the front of the style list
		// unless the list already holds it.
		style.setDefault(JRObjectTemplate.MEDIAFIELD_STL);
		if (style.getList() == null)
		{
			Vector vector = new Vector();
			vector.add(JRObjectTemplate.MEDIAFIELD_STL);
			style.setList(vector);
		}
		else if (!style.getList().contains(JRObjectTemplate.MEDIAFIELD_STL))
			style.getList().insertElementAt(JRObjectTemplate.MEDIAFIELD_STL, 0);
		
		addPropertyToGroup("ColumnNumber", "Excel");
		addPropertyToGroup("RowNumber", "Excel");

		columnNumber.setCanChangeByOthers(false);
		rowNumber.setCanChangeByOthers(false);

	}

	/**
	 * Stores ScalingMode directly and casts MaxScalingRatio to float before widening it, so a
	 * value of 3 becomes 3.0. Alt has no case here and goes to the superclass, as do names missing
	 * from propertyCodes.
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
		case 156:
			iNScalingmode = value;
			handled = true;
			break;

		case 157:
			fNMaxScalingRatio = (float) value;
			handled = true;
			break;

		}
		if (!handled)
			super.setInt(propertyName, value, primType);
	}

	/**
	 * Sets a primitive from its string form: Alt takes the text as is, ScalingMode maps a mode
	 * name to its code and MaxScalingRatio is parsed as a number.
	 */
	public void setPrimUnit(String namex, String value)
	{
		boolean flag = false;
		int k = 0;
		Integer integer = (Integer) propertyCodes.get(namex);
		if (integer != null)
			k = integer.intValue();
		else
			super.setPrimUnit(namex, value);
		switch (k)
		{
		case 145:
			sNalt = value;
			flag = true;
			break;

		case 156:
			// A name maps to its code, for example "FitHeight" gives 4; any unrecognized name
			// falls back to 1, the FitImage code.
			if (value.equals("FitImage"))
				iNScalingmode = 1;
			else if (value.equals("FitWidth"))
				iNScalingmode = 3;
			else if (value.equals("FitHeight"))
				iNScalingmode = 4;
			else if (value.equals("FitCustom"))
				iNScalingmode = 5;
			else if (value.equals("ActualSize"))
				iNScalingmode = 2;
			else
				iNScalingmode = 1;
			flag = true;
			break;

		case 157:
			// "1.5" yields 1.5; a non-numeric string throws NumberFormatException.
			fNMaxScalingRatio = Float.parseFloat(value);
			flag = true;
			break;
		}
		if (!flag)
			super.setPrimUnit(namex, value);
	}

	public String getInstancePrefix()
	{
		return "MediaField";
	}

	/**
	 * Each property name gets a short id from the shared hashvector; a name not yet present takes
	 * the current counter, and the counter advances. For example, if super returns 10 and none of
	 * the four names exists yet, AutoFit gets 10, Alt 11, ScalingMode 12 and MaxScalingRatio 13,
	 * and 14 is returned so later writers keep numbering from there.
	 */
	public short writePrim(short word0, HashVector hashvector, DataOutput dataoutput) throws IOException
	{
		word0 = super.writePrim(word0, hashvector, dataoutput);
		Short short1 = (Short) hashvector.get("AutoFit");
		if (short1 == null)
		{
			short1 = new Short(word0++);
			hashvector.put("AutoFit", short1);
		}
		WriterTool.writePrimBool(short1, bFAutoFit, bNAutoFit, cFAutoFit, dataoutput);
		Short short2 = (Short) hashvector.get("Alt");
		if (short2 == null)
		{
			short2 = new Short(word0++);
			hashvector.put("Alt", short2);
		}
		WriterTool.writePrimString(short2, bFalt, sNalt, cFalt, dataoutput);
		Short short3 = (Short) hashvector.get("ScalingMode");
		if (short3 == null)
		{
			short3 = new Short(word0++);
			hashvector.put("ScalingMode", short3);
		}
		// Always written with the formula flag false and no formula text, because scaling mode has
		// no formula path in this class.
		WriterTool.writePrimUnit(short3, false, iNScalingmode, null, dataoutput, 3);
		Short short4 = (Short) hashvector.get("MaxScalingRatio");
		if (short4 == null)
		{
			short4 = new Short(word0++);
			hashvector.put("MaxScalingRatio", short4);
		}
		WriterTool.writePrimUnit(short4, bFmaxScalingRatio, fNMaxScalingRatio, cFmaxScalingRatio, dataoutput, 11);
		return word0;
	}

	/**
	 * Builds the editable properties. toPrimitive does nothing until this has run, because alt
	 * stays null until here.
	 */
	public void setEditable()
	{
		super.setEditable();
		alt = new JetString(this, "Alt");
		displayNull.setTransient(true);
		scalingmode = new JetEnumeration(this, "ScalingMode");
		maxScalingRatio = new JetDoubleNumber(this, "MaxScalingRatio");

		addPropertyToGroup("Alt", "Others");
		// The constructor only marked these groups transient; the editable form drops them
		// entirely.
		removePropertyGroup("Color");
		removePropertyGroup("TextFormat");
		width.setUnitValue(JRObjectTemplate.convertSize(60));
		height.setUnitValue(JRObjectTemplate.convertSize(30));
		autoFit.setTransient(false);
		scalingmode.add("FitImage", new Integer(1));
		scalingmode.add("FitWidth", new Integer(3));
		scalingmode.add("FitHeight", new Integer(4));
		scalingmode.add("ActualSize", new Integer(2));
		scalingmode.add("FitCustom", new Integer(5));
		scalingmode.set("FitCustom");
		addPropertyToGroup("ScalingMode", "Others");
		scalingmode.setCanChangeByOthers(true);
		maxScalingRatio.set(-1.0);
		addPropertyToGroup("MaxScalingRatio", "Others");
		maxScalingRatio.setCanChangeByOthers(true);
	}

	/**
	 * Alt and MaxScalingRatio record the formula, set their flag and register the expression with
	 * addPrimByF under the property code. ScalingMode and unmapped names go to the superclass
	 * instead.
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
		case 145:
			bFalt = true;
			cFalt = expression;
			handled = true;
			break;

		case 157:
			bFmaxScalingRatio = true;
			cFmaxScalingRatio = expression;
			handled = true;
			break;
		}
		if (!handled)
			super.setChangeBy(propertyName, expression);
		else
			addPrimByF(expression, code);
	}

	/**
	 * Both overloads ignore their arguments and return the stored mode, since scaling mode is
	 * never formula-driven.
	 */
	public int getScalingMode(JRObjectResult jrobjectresult)
	{
		return iNScalingmode;
	}

	public int getScalingMode(JRObjectResult jrobjectresult, Record record)
	{
		return iNScalingmode;
	}

	public String getPrefix()
	{
		return JResource.getLabel("MediaField");
	}

	// Marks every property of the named group as transient.
	private void setGroupTransient(String name)
	{
		Vector vector = getPropertyGroup(name).getProperties();
		for (int i = 0; i < vector.size(); i++)
			((JetProperty) vector.elementAt(i)).setTransient(true);

	}

	/**
	 * Copies one editable property into its primitive fields. A formula is read as the property's
	 * change-by object, and a non-null formula both sets the flag and is registered with
	 * addPrimByF.
	 */
	public void toPrimitive(String propertyName)
	{
		if (alt == null)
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
		case 145:
			sNalt = alt.get();
			cFalt = (String) alt.getChangeByObject();
			bFalt = cFalt != null;
			if (bFalt)
				expression = cFalt;
			handled = true;
			break;

		case 156:
			iNScalingmode = scalingmode.intValue();
			handled = true;
			break;

		case 157:
			fNMaxScalingRatio = maxScalingRatio.get();
			// The string form is kept as the fallback default used when the ratio formula is
			// evaluated.
			sNmaxScalingRatio = maxScalingRatio.toString();
			cFmaxScalingRatio = (String) maxScalingRatio.getChangeByObject();
			bFmaxScalingRatio = cFmaxScalingRatio != null;
			if (bFmaxScalingRatio)
				expression = cFmaxScalingRatio;
			handled = true;
			break;

		}
		if (expression != null)
			addPrimByF(expression, code);
	}

	/**
	 * Same as the record overload, but evaluates the formula against the result without a specific
	 * record.
	 */
	public String getAlt(JRObjectResult jrobjectresult)
	{
		if (!bFalt)
			return sNalt;
		else
			return jrobjectresult.getString(cFalt, sNalt);
	}
}
