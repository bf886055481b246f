/*
 * Column buffer holding one int per row for DbInteger cells; after the flags, the file carries
 * every slot as a four-byte int in row order, including slots never written, and reading refills
 * all buffer.length slots, so sizes must agree.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbIntegerColumnBuffer extends DbColumnBuffer
{
	int[] buffer;

	public DbIntegerColumnBuffer(DbColDesc colDesc, int size) {
		super(colDesc, size);
		buffer = new int [size];
	}

	protected void writeValueToFile(DataOutput dataOutput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			dataOutput.writeInt(buffer[i]);
		}
	}

	public int[] getBuffer() {
		return buffer;
	}

	public void updateCell(int row, DbValue value) {
		buffer[row] = ((DbInteger)value).get();
	}

	public void refreshFromCell(int row, DbValue value) {
		((DbInteger)value).set(buffer[row]);
	}
	public void clearMem() {
		super.clearMem();
		buffer = null;
	}
	protected void readValueFromFile(DataInput dataInput)
		throws IOException {

		for (int i=0;i<buffer.length;i++) {
			buffer[i] = dataInput.readInt();
		}
	}
}
