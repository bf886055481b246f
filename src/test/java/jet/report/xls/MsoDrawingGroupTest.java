package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pictures of a workbook as the Excel export adds them to a sheet: the drawing group keeps
 * them all, and the workbook is read back with POI.
 */
class MsoDrawingGroupTest {
	@TempDir
	Path dir;

	/** Pictures of 3000 and 5000 bytes end the group's record 38 bytes short of its limit. */
	@Test
	void picturesEndingJustShortOfTheRecordLimitAreWritten() throws Exception {
		assertEquals(5000, writeAndReadBack(3000, 5000).get(1).getData().length);
	}

	/** A first picture of 8080 bytes fits in the group's record, but the record's trailer does not. */
	@Test
	void aPictureThatLeavesNoRoomForTheTrailerIsWritten() throws Exception {
		assertEquals(8080, writeAndReadBack(8080).get(0).getData().length);
	}

	/** A workbook with pictures of the given sizes, written and read back: its pictures. */
	private List<HSSFPictureData> writeAndReadBack(int... sizes) throws Exception {
		File file = dir.resolve("pictures.xls").toFile();
		Workbook book = new Workbook(file.getPath(), dir.toString());
		Worksheet sheet = new Worksheet("sheet1");
		book.add(sheet);
		for (int i = 0; i < sizes.length; i++) {
			byte[] image = new byte[sizes[i]];
			image[0] = (byte) 0xFF;
			image[1] = (byte) 0xD8;
			sheet.addPicture(book.getGlobalWorksheet(), null, new ImgInfo(new ChartLocInfo((short) 1, (short) 0,
					(short) (2 * i), (short) 0, (short) 2, (short) 0, (short) (2 * i + 1), (short) 0), image));
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			book.output(out);
		}
		try (FileInputStream in = new FileInputStream(file)) {
			List<HSSFPictureData> pictures = new HSSFWorkbook(in).getAllPictures();
			assertEquals(sizes.length, pictures.size());
			return pictures;
		}
	}
}
