/*
 * Builds the result object for a hyperlink component: a new JHyperLinkRslt bound to the given
 * template, without reading the record.
 */
package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

public class JHyperLinkCrtr implements JRObjectResultCreator
{
	public jet.datastream.JRObjectResult createJRObjectResult(JRObjectTemplate template, Record singleRecord)
	{
		JRObjectResult objResult = new JHyperLinkRslt();
		objResult.setTemplate(template);

		return objResult;
	}
}
