/*
 * Keeps one boolean per row for BIT columns, moving values between a DbBit and the array by row
 * index; the file form is one writeBoolean byte per row, read back in the same row order, so the
 * row count must match on both sides.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbBooleanColumnBuffer extends DbColumnBuffer {
	boolean[] values;
	public DbBooleanColumnBuffer(DbColDesc d,int rowCount) {
		super(d,rowCount);
		values = new boolean[rowCount];
	}
	protected void writeValueToFile(DataOutput os) throws IOException {
		for(int i = 0;i<values.length;i++) {
			os.writeBoolean(values[i]);
		}
	}

	public boolean[] getBuffer() {
		return values;
	}
	public void updateCell(int row,DbValue value) {
		values[row] = ((DbBit)value).get();
	}
	public void refreshFromCell(int row,DbValue value) {
		((DbBit)value).set(values[row]);
	}
	public void clearMem() {
		super.clearMem();
		values = null;
	}
	protected void readValueFromFile(DataInput is) throws IOException {
		for(int i = 0;i<values.length;i++) {
			values[i] = is.readBoolean();
		}
	}
}
