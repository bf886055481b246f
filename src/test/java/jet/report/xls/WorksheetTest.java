package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import jet.report.xls.chart.TextureDescribe;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cells of a sheet as the exporters add them: one cell a column in each row.
 */
class WorksheetTest {
	@Test
	void aCellAddedAgainAtTheLastColumnReplacesTheOldOne() {
		Worksheet sheet = new Worksheet("sheet1");
		sheet.addCell(new BNumber(0, 0, 15, 1));
		sheet.addCell(new BNumber(0, 1, 15, 2));
		sheet.addCell(new BNumber(0, 1, 15, 3));
		ArrayList row = (ArrayList) sheet.labelsByRow.get(new Integer(0));
		assertEquals(2, row.size());
		assertEquals(3.0, ((BNumber) row.get(1)).value);
	}

	/** A chart area filled with a texture gets its area format and the texture's picture record. */
	@Test
	void aTextureFillIsWrittenWithItsPicture(@TempDir Path dir) throws Exception {
		Path image = dir.resolve("tex.png");
		Files.write(image, new byte[] {1, 2, 3, 4});
		AreaFormatInfo area = new AreaFormatInfo();
		try (FileInputStream in = new FileInputStream(image.toFile())) {
			area.setTextureInfo(TextureInfo.makeTextureInfo(in, "tex"));
		}
		Worksheet sheet = new Worksheet("sheet1");
		assertEquals(2, sheet.addAreaFormat(0, area, new GlobalWorksheet("book")));
		assertTrue(sheet.records.get(1) instanceof TextureDescribe);
	}
}
