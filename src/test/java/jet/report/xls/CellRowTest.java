package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The pending cells of a sheet as ExportToXls1 gathers them: a second picture at the place of one
 * that spans cells joins it, also when a later cell stands beside them.
 */
class CellRowTest {
	@Test
	void pictureAtTheSpanningPictureJoinsItInTheRow() {
		CellRow row = new CellRow(4);
		Cell first = new Cell(2, 10, 0, 20, 20, 40, 40, "first");
		// This cell is a picture spanning cells. It is the one the later picture at the same place
		// must join.
		row.insert(first);
		// A plain cell in the same row, after the picture. The join must still find the picture
		// past it.
		row.insert(new Cell(0, 50, 0, 20, 20, "beside"));
		row.insert(new Cell(2, 10, 0, 20, 20, 40, 40, "second"));
		// Only the picture and the plain cell are counted. The second picture adds no entry of its
		// own.
		assertEquals(2, row.count);
		// The joined cell's value becomes a Vector holding both pictures, in insert order.
		assertEquals(new Vector(Arrays.asList("first", "second")), first.value);
	}

	@Test
	void pictureAtTheSpanningPictureJoinsItInTheColumn() {
		CellCol col = new CellCol(4);
		Cell first = new Cell(2, 10, 0, 20, 20, 40, 40, "first");
		col.insert(first);
		// A plain cell in the same column, below the picture.
		col.insert(new Cell(0, 10, 50, 20, 20, "below"));
		col.insert(new Cell(2, 10, 0, 20, 20, 40, 40, "second"));
		assertEquals(2, col.count);
		assertEquals(new Vector(Arrays.asList("first", "second")), first.value);
	}
}
