/*
 * Column buffer that keeps one float per row for DbReal values; writeValueToFile emits every slot
 * with writeFloat after the flags, and readValueFromFile reads exactly buffer.length floats back,
 * so a file must be read into a buffer of the same size.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbFloatColumnBuffer extends DbColumnBuffer
{
	float[] buffer;

	public DbFloatColumnBuffer(DbColDesc colDesc, int size) {
		super(colDesc, size);
		buffer = new float [size];
	}

	protected void writeValueToFile(DataOutput dataOutput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			dataOutput.writeFloat(buffer[i]);
		}
	}

	public float[] getBuffer() {
		return buffer;
	}

	public void updateCell(int row, DbValue value) {
		buffer[row] = ((DbReal)value).get();
	}

	public void refreshFromCell(int row, DbValue value) {
		((DbReal)value).set(buffer[row]);
	}
	public void clearMem() {
		super.clearMem();
		buffer = null;
	}
	protected void readValueFromFile(DataInput dataInput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			buffer[i] = dataInput.readFloat();
		}
	}
}
