package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The cells of a sheet as the exporters add them: one cell a column in each row.
 */
class WorksheetTest {
	@Test
	void aCellAddedAgainAtTheLastColumnReplacesTheOldOne() {
		Worksheet sheet = new Worksheet("sheet1");
		sheet.addCell(new BNumber(0, 0, 15, 1));
		sheet.addCell(new BNumber(0, 1, 15, 2));
		// Same row and column as the cell added just before. It replaces that cell instead of
		// adding a third.
		sheet.addCell(new BNumber(0, 1, 15, 3));
		// Cells are kept per row, keyed by the row number as an Integer.
		ArrayList row = (ArrayList) sheet.labelsByRow.get(new Integer(0));
		assertEquals(2, row.size());
		assertEquals(3.0, ((BNumber) row.get(1)).value);
	}
}
