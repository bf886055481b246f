package jet.report;

import jet.JResource;

/**
 * Crosstab Row which include 2 static fields
 */
public class JetRptCrosstabRow extends JetRptCrosstabNode
{
	/**
	 * get the prefix of instance for topdesigner
	 * @return String
	 */
	public String getInstancePrefix()
	{
		// Fixed key; getPrefix returns the localized label for this same key.
		return "CTRow";
	}
	/**
	 * get the prefix of class for topdesigner
	 * @return String
	 */
	public String getPrefix()
	{
		return JResource.getLabel("CTRow");
	}
}
