package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import jet.datastream.OnePageResult;

/**
 * The formulas ExportToXls writes for summaries: the summary's ranges, by sheet and column, in one
 * function call.
 */
class ExportToXlsTest {
	@Test
	void aSummaryOverTwoColumnsIsOneFormula() {
		Hashtable areas = new Hashtable();
		Vector c = new Vector();
		c.add(new int[] { 5, 7 });
		// Keys have the form sheet!column, with each value a Vector of {first, last} row pairs.
		// {5, 7} becomes C5:C7, and {9, 9} becomes the single cell D9.
		areas.put("sheet1!C", c);
		Vector d = new Vector();
		d.add(new int[] { 9, 9 });
		areas.put("sheet1!D", d);
		ExportToXls export = new ExportToXls(new OnePageResult().communicator, "out", "dir");
		String formula = export.buildFormula(new FormulaInfo(-1, -1, -1, 0, 0, "Sum", areas));
		// Hashtable order is not defined, so the two ranges may come out in either order.
		assertTrue(formula.equals("Sum(sheet1!C5:C7,sheet1!D9)") || formula.equals("Sum(sheet1!D9,sheet1!C5:C7)"),
				formula);
	}
}
