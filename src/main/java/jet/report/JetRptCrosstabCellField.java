package jet.report;

import jet.JResource;
import jet.controls.JetString;

/**
 * Cell DB field in crosstab component
 */
public class JetRptCrosstabCellField extends JetRptDBField
{
	/**
	 * Stores the aggregate function under the Function property.
	 */
	public JetString aggFunc = new JetString(this,"Function");
	
	public String getPrefix()
	{
		return(JResource.getLabel("CTCellField"));
	}

}
