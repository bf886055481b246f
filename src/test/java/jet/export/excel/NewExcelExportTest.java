package jet.export.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.bean.ExcelParameter;
import jet.datastream.OnePageResult;
import jet.report.xls.ExportToXlsBiff8Test;

/**
 * The Excel result as JREngine.exportToXls makes it when not BIFF8: NewExcelExport over the
 * result's communicator, which hands on to the package's own BIFF writer (jet.report.xls
 * ExportToXls) or, with the new layout, to ExportToXlsType1. Each workbook is read back with POI.
 */
class NewExcelExportTest {
	@TempDir
	Path dir;

	/**
	 * Two fields in different rows and columns: "Hello" at the top left, "World" three inches
	 * right and one inch down.
	 */
	private static OnePageResult twoFields() {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		return result;
	}

	@Test
	void ownBiffWriterMakesAWorkbookWithTheFields() throws Exception {
		Stack files = new NewExcelExport(twoFields().communicator, dir.toString(), "old",
				new ExcelParameter(false, false, 0)).publish();
		assertEquals(1, files.size(), files.toString());
		// The file is named from the given base name plus ".xls".
		assertTrue(new File((String) files.peek()).getName().equals("old.xls"), files.toString());
		// The cells are checked by the shared helper, which reads the workbook back with POI.
		ExportToXlsBiff8Test.checkCells((String) files.peek());
	}

	@Test
	void newLayoutMakesAWorkbookWithTheFields() throws Exception {
		Stack files = new NewExcelExport(twoFields().communicator, dir.toString(), "new",
				new ExcelParameter(true, false, 0)).publish();
		assertEquals(1, files.size(), files.toString());
		ExportToXlsBiff8Test.checkCells((String) files.peek());
	}
}
