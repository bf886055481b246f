/*
 * Keeps one byte per row for TINYINT columns, copied to and from a DbTinyInt by row index and
 * written and read one byte per row in row order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbByteColumnBuffer extends DbColumnBuffer {
	byte values[];
	public DbByteColumnBuffer(DbColDesc d,int rowCount) {
		super(d,rowCount);
		values = new byte[rowCount];
	}
	protected void writeValueToFile(DataOutput os) throws IOException {
		for(int i = 0;i<values.length;i++) {
			os.writeByte(values[i]);
		}
	}

	public byte[] getBuffer() {
		return values;
	}
	public void updateCell(int row,DbValue value) {
		// The (byte) cast keeps only the low 8 bits, so 200 would be stored as -56.
		values[row] = (byte)((DbTinyInt)value).get();
	}
	public void refreshFromCell(int row,DbValue value) {
		((DbTinyInt)value).set(values[row]);
	}
	public void clearMem() {
		super.clearMem();
		values = null;
	}
	protected void readValueFromFile(DataInput is) throws IOException {
		for(int i = 0;i<values.length;i++) {
			values[i] = is.readByte();
		}
	}
}
