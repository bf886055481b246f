/*
 * Builds the result object for a browser component: a new JBrowserRslt bound to the given
 * template, without reading the record.
 */
package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

public class JBrowserCrtr implements JRObjectResultCreator{
    public jet.datastream.JRObjectResult createJRObjectResult(JRObjectTemplate template, Record singleRecord) {
		JRObjectResult objResult = new JBrowserRslt();
		objResult.setTemplate(template);

		return objResult;
    }

}
