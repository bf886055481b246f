package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps chart property names of reports older than version 131091 to the names of today's
 * properties (String to String[], first entry is the new name). Tables are filled as renamed
 * properties become known; a name not in a table is read under its own name.
 */
public class ChangedProperties
{
	public static final Hashtable htDSChartPlatform = new Hashtable();
	public static final Hashtable htDSChartCoordinatepaper = new Hashtable();
	public static final Hashtable htDSChartLegend = new Hashtable();
	public static final Hashtable htDSChartLabel = new Hashtable();

	/**
	 * These are the same Hashtable objects as the DS tables. An entry put under one name is seen
	 * under both.
	 */
	public static final Hashtable htJetRptChartPlatform = htDSChartPlatform;
	public static final Hashtable htJetRptChartCoordinatepaper = htDSChartCoordinatepaper;
	public static final Hashtable htJetRptChartLegend = htDSChartLegend;
	public static final Hashtable htJetRptChartLabel = htDSChartLabel;

	/**
	 * Old boolean properties now folded into an enumeration (the font style).
	 */
	public static final Vector vBooleanToEnum = new Vector();

	/**
	 * Old string properties now held in a vector.
	 */
	public static final Vector vStringToVector = new Vector();

	/**
	 * Matching is by equals, so case matters. "Bold" and "bold" are different names.
	 */
	static
	{
		vBooleanToEnum.addElement("Bold");
		vBooleanToEnum.addElement("Italic");
		vStringToVector.addElement("GroupValueFormat");
	}
}
