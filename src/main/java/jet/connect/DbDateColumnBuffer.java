/*
 * Column buffer that stores each date cell as its millisecond long value, reusing the long array
 * and file layout.
 */
package jet.connect;

public class DbDateColumnBuffer extends DbLongColumnBuffer {
	public DbDateColumnBuffer(DbColDesc colDesc, int size) {
		super(colDesc, size);
	}

	public void updateCell(int row, DbValue value) {
		buffer[row] = ((DbDate)value).get();
	}

	public void refreshFromCell(int row, DbValue value) {
		((DbDate)value).set(buffer[row]);
	}
}
