/*
 * Column buffer holding one long per row; by default cells are DbBigInt values, and subclasses
 * reuse the array for other long-coded data such as date milliseconds or file offsets. Files carry
 * all slots as eight-byte longs after the flags.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbLongColumnBuffer extends DbColumnBuffer
{
	long[] buffer;

	public DbLongColumnBuffer(DbColDesc colDesc, int size) {
		super(colDesc, size);
		buffer = new long [size];
	}

	protected void writeValueToFile(DataOutput dataOutput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			dataOutput.writeLong(buffer[i]);
		}
	}

	public long[] getBuffer() {
		return buffer;
	}

	public void updateCell(int row, DbValue value) {
		buffer[row] = ((DbBigInt)value).get();
	}

	public void refreshFromCell(int row, DbValue value) {
		((DbBigInt)value).set(buffer[row]);
	}
	public void clearMem() {
		super.clearMem();
		buffer = null;
	}
	protected void readValueFromFile(DataInput dataInput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			buffer[i] = dataInput.readLong();
		}
	}
}
