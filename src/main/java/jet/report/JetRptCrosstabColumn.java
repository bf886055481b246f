package jet.report;

import jet.JResource;

/**
 * Crosstab Column which include 2 static fields
 */
public class JetRptCrosstabColumn extends JetRptCrosstabNode
{
	/**
	 * get the prefix of instance for topdesigner
	 * @return String
	 */
	public String getInstancePrefix()
	{
		// Fixed key; getPrefix returns the localized label for this same key.
		return "CTColumn";
	}
	/**
	 * get the prefix of class for topdesigner
	 * @return String
	 */
	public String getPrefix()
	{
		return JResource.getLabel("CTColumn");
	}
}
