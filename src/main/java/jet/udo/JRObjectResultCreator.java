package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/**
 * Makes the result object of a user defined object for one record.
 */
public interface JRObjectResultCreator
{
	/**
	 * Makes one result for the given record from the template.
	 */
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record);
}
