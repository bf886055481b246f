package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Buffers a SMALLINT column: two bytes a row on file after the flag bytes.
 */
public class DbShortColumnBuffer extends DbColumnBuffer
{
	short[] buffer;

	public DbShortColumnBuffer(DbColDesc colDesc, int size) {
		super(colDesc, size);
		buffer = new short [size];
	}

	protected void writeValueToFile(DataOutput dataOutput)
		throws IOException {

		// The whole array is written, filled rows or not, so each column takes 2 * size bytes.
		for (int i=0;i<buffer.length;i++) {
			dataOutput.writeShort(buffer[i]);
		}
	}

	public short[] getBuffer() {
		return buffer;
	}

	public void updateCell(int row, DbValue value) {
		// value must be a DbSmallInt, or the cast throws ClassCastException.
		buffer[row] = ((DbSmallInt)value).get();
	}

	public void refreshFromCell(int row, DbValue value) {
		((DbSmallInt)value).set(buffer[row]);
	}
	public void clearMem() {
		super.clearMem();
		// The array is dropped here, so no cell or file call may follow.
		buffer = null;
	}
	protected void readValueFromFile(DataInput dataInput)
		throws IOException {

		// This reads exactly as many values as writeValueToFile writes for the same size.
		for (int i=0;i<buffer.length;i++) {
			buffer[i] = dataInput.readShort();
		}
	}
}
