/*
 * Stores one byte array per row for BINARY columns, taking it from a DbBinary in updateCell and
 * handing the same array back in refreshFromCell, and writes the cells as raw bytes with no length
 * prefix.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbBinaryColumnBuffer extends DbColumnBuffer {
	byte cells[][];
	public DbBinaryColumnBuffer(DbColDesc d,int rowCount) {
		super(d,rowCount);
		cells = new byte[rowCount][];
	}
	protected void writeValueToFile(DataOutput os) throws IOException {
		for(int i = 0;i<cells.length;i++) os.write(cells[i]);
	}

	public byte[][] getBuffer() {
		return cells;
	}
	public void updateCell(int row,DbValue value) {
		cells[row] = ((DbBinary)value).get();
	}
	public void refreshFromCell(int row,DbValue value) {
		((DbBinary)value).set(cells[row]);
	}
	public void clearMem() {
		super.clearMem();
		cells = null;
	}
	protected void readValueFromFile(DataInput is) throws IOException {
		for(int i = 0;i<cells.length;i++) {
			// Since no lengths are stored, each cell is read back as exactly precision bytes.
			cells[i] = new byte[colDesc.precision];
			is.readFully(cells[i]);
		}
	}
}
