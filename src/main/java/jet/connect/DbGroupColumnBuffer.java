package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 ** Столбец группировки. Значения ячеек не хранит.
 */

public class DbGroupColumnBuffer extends DbColumn {
	/**
	 ** Reset
	 */
	public void reset() {
	} //reset

	/**
	 * A group column keeps no per-row storage, and updates and reads do nothing.
	 */
	public DbGroupColumnBuffer(DbColDesc colDesc) {
		super(colDesc);
	}


	/**
	 * Nothing is written or read, so this column adds no bytes to the file.
	 */
	public void writeToFile (DataOutput dataOutput)
		throws IOException {

	}

	/**
	 ** Не запускайте.
	 */
	public void updateCell(int row, DbValue value) {

	}

	/**
	 ** Не запускайте.
	 */
	public void refreshValue(int row, DbValue value) {

	}

	/**
	 ** Не запускайте.
	 */
	public void updateValue (int row, DbValue value) {

	}

	/**
	 ** Не запускайте.
	 */
	public boolean isNull(int row) {
		// Always throws an Error, so callers must not ask a group column for null state.
		throw new Error("This function can not be call");
	}

	/**
	 ** Не запускайте.
	 */
	public void refreshFromCell(int row, DbValue value) {
	}

	public void readFromFile(DataInput dataInput)
		throws IOException {

	}

}
