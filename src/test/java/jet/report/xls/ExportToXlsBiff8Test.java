package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.datastream.OnePageResult;

/**
 * The BIFF8 Excel result as JREngine.exportToXls makes it (isBiff8): ExportToXlsBiff8 over the
 * result's communicator, publish. The workbook is read back with POI: the page's fields are cells,
 * the later field on a lower row and a column further right.
 */
public class ExportToXlsBiff8Test {
	@TempDir
	Path dir;

	/** Each text cell of the first sheet as {row, column, text}. */
	static List<Object[]> cells(String file) throws Exception {
		List<Object[]> out = new ArrayList<Object[]>();
		try (InputStream in = new FileInputStream(file)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
				HSSFRow row = (HSSFRow) rows.next();
				for (Iterator it = row.cellIterator(); it.hasNext();) {
					HSSFCell cell = (HSSFCell) it.next();
					if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
						out.add(new Object[] { Integer.valueOf(row.getRowNum()), Integer.valueOf(cell.getCellNum()),
								cell.getRichStringCellValue().getString() });
				}
			}
		}
		return out;
	}

	static Object[] find(List<Object[]> cells, String text) {
		for (Object[] c : cells)
			if (((String) c[2]).trim().equals(text))
				return c;
		throw new AssertionError(text + " not among the cells");
	}

	/** The two fields of the page are cells, Hello above and left of World. */
	public static void checkCells(String file) throws Exception {
		List<Object[]> cells = cells(file);
		Object[] hello = find(cells, "Hello");
		Object[] world = find(cells, "World");
		assertTrue((Integer) hello[0] < (Integer) world[0], "rows");
		assertTrue((Integer) hello[1] < (Integer) world[1], "columns");
	}

	static OnePageResult twoFields() {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		// Hello at the origin, World 3 inches right and 1 inch down. The cells must keep that
		// order in both directions.
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		return result;
	}

	@Test
	void fieldsBecomeCellsInTheirPlaces() throws Exception {
		// The base name "out" gets ".xls" added, and publish names that one file.
		Stack files = new ExportToXlsBiff8(twoFields().communicator, dir.toString(), "out", 0).publish();
		assertEquals(1, files.size());
		assertTrue(((String) files.peek()).endsWith("out.xls"));
		checkCells((String) files.peek());
	}
}
