package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.udo.ChartInterface;

/**
 * Fills the data of a user defined chart object from the engine: for each record of the current
 * group the value of the chart's value field is added to the group values, under the value of its
 * first group field in the group names.
 */
public class UDOChartTransfer {

	public void transportData(JReportEngine engine, ChartInterface chart) {
		Vector names = chart.getGroupNames();
		Vector values = chart.getGroupValues();
		String groupField = chart.getFirstGroupName();
		String valueField = chart.getValueName();
		Record rec = engine.getCurrentRecord();
		if (names == null || values == null || rec == null || valueField == null)
			return;
		// Both field names are upper-cased before the lookup.
		DbValue value = rec.getCell(valueField.toUpperCase());
		// Without a group field, all records share one name; a missing cell turns into the text
		// "null".
		String name = groupField == null ? "" : String.valueOf(rec.getCell(groupField.toUpperCase()));
		int i = names.indexOf(name);
		if (i < 0) {
			names.addElement(name);
			// A clone is stored, not the record's own cell.
			values.addElement(value == null ? null : value.clone());
		} else {
			// A name already present keeps a single value, which is replaced by the latest
			// record's value.
			values.setElementAt(value == null ? null : value.clone(), i);
		}
	}
}
