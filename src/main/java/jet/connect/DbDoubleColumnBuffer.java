/*
 * Column buffer that keeps one double per row beside the inherited flags; file output writes every
 * double in row order after the flags, and reading expects the same count, so the buffer size must
 * match on both sides.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbDoubleColumnBuffer extends DbColumnBuffer
{
	double[] buffer;
	boolean clearMem = false;

	public DbDoubleColumnBuffer(DbColDesc colDesc, int size) {
		super(colDesc, size);
		buffer = new double [size];
	}

	protected void writeValueToFile(DataOutput dataOutput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			dataOutput.writeDouble(buffer[i]);
		}
	}

	public double[] getBuffer() {
		return buffer;
	}

	public void updateCell(int row, DbValue value) {
		buffer[row] = ((DbDouble)value).get();
	}

	public void refreshFromCell(int row, DbValue value) {
		((DbDouble)value).set(buffer[row]);
	}
	public void clearMem() {
		super.clearMem();
		buffer = null;
	}
	protected void readValueFromFile(DataInput dataInput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			buffer[i] = dataInput.readDouble();
		}
	}
}
