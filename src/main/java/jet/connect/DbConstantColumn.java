package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 ** Константный столбец.
 ** Этот класс используется для сохранения такого типа столбца в виде
 ** Одно значение.
 */
public class DbConstantColumn extends DbColumn {
	DbValue constantValue;

	/**
	 ** Reset
	 */
	public void reset() {
	} //reset

	public DbConstantColumn(DbColDesc colDesc) {
		super(colDesc);
	} //DbConstantColumn


	/**
	 * No bytes are written or read for this column, so the constant is not kept in files.
	 */
	public void writeToFile (DataOutput dataOutput)
		throws IOException {

	}

	public void updateCell(int row, DbValue value) {

	}

	/**
	 ** Извлека результаты через DbValue
	 */
	public void refreshValue (int row, DbValue value) {
		// Before the first update, the target value is left untouched.
		if (constantValue != null) {
			value.set(constantValue);
		}
	}

	/**
	 ** Обновление результатов через DbValue
	 */
	public void updateValue (int row, DbValue value) {
		// Only the first value is kept. Later updates for any row are ignored.
		if (constantValue == null) {
			// создаем клон DbValue, который будет сохранять
			// значение константного столбца
			constantValue = (DbValue)value.clone();
		}
	}

	/**
	 ** Проверка является ли ячейка текущего столбца null
	 */
	public boolean isNull(int row) {
		return false; // для константного столбца всегда false
	}

	public void refreshFromCell(int row, DbValue value) {
	}

	public void readFromFile(DataInput dataInput)
		throws IOException {

	}

} //Db Constant Column
