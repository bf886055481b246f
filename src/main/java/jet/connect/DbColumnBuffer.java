package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 ** Класс столбца результирующей таблицы
 ** Значения ячеек столбца хранятся в буфере, для каждой ячейки
 ** хранятся флаги: признак значения (не null) и признак готовности.
 */
public abstract class DbColumnBuffer extends DbColumn {
	/**
	 * Bit marking a cell that updateValue has written. It shares each flag byte with
	 * DbColumn.unitFlag, which marks a non-null value.
	 */
	static byte readyFlag = (byte)0x02;
	protected byte [] flags;
	int size;

	public void clearMem() {
		super.clearMem();
		flags = null;
	}

	/**
	 ** Считываем столбец из файла
	 */
	public final void readFromFile(DataInput dataInput)
		throws IOException {

		// The file layout is the flag bytes, one per row, then the typed values. This must match
		// the order in writeToFile, and flags must still be allocated (not cleared by clearMem).
		dataInput.readFully(flags);
		readValueFromFile(dataInput);
	}

	/**
	 ** Reset
	 */
	public void reset() {
		for (int i=0;i<flags.length;i++)
			flags[i] = 0x0;
	} //reset

	/**
	 ** Создает буфер флагов на заданное число строк
	 */
	public DbColumnBuffer (DbColDesc colDesc, int size) {
		super(colDesc);
		this.size = size;
		// One flag byte per row, so valid rows are 0 to size-1, all starting as not ready and
		// null.
		flags = new byte[size];
	}

	protected abstract void writeValueToFile (DataOutput dataOutput)
		throws IOException;

	/**
	 ** Записываем столбец в файл
	 */
	public final void writeToFile (DataOutput dataOutput)
		throws IOException {

		dataOutput.write(flags);
		writeValueToFile(dataOutput);
	}

	/**
	 ** Извлека результаты через DbValue
	 */
	public final void refreshValue (int row, DbValue value) {
		// Non-nullable columns skip the flag check and always read the stored cell.
		if (colDesc.getNullable()!=0) {
			if (isNull(row)) {
				value.setNull();
				return;
			}
		}
		refreshFromCell(row, value);
	}

	/**
	 ** Обновление результатов через DbValue
	 */
	public final void updateValue (int row, DbValue value) {
		if (!value.isNull()) {
			flags[row] |= DbColumn.unitFlag;
			updateCell(row, value);
		} else {
			// A null value clears only the value bit. The cell is still marked ready below.
			flags[row] &= ~DbColumn.unitFlag;
		}
		flags[row] |= readyFlag;
	}

	/**
	 ** Проверка является ли ячейка текущего столбца null
	 */
	public final boolean isNull(int row) {
		if ((flags[row]&DbColumn.unitFlag) == DbColumn.unitFlag)
			return false;
			return true;
	} //isNull

	/**
	 ** Проверка, было ли записано значение в ячейку текущего столбца
	 */
	public final boolean isReady(int row) {
		if ((flags[row]&readyFlag) != readyFlag)
			return false;
			return true;
	}

	protected abstract void readValueFromFile (DataInput dataInput)
		throws IOException;
}
