package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDecimal extends DbNumber {
	public BigDecimal value;

	public BigDecimal get() {
		return value;
	}

	/**
	 ** Устанавливаем значение
	 */
	public void set(BigDecimal val) {
		// With a descriptor, non-null values are rounded half-up to the column scale. For example,
		// scale 2 turns 1.005 into 1.01 and 2.344 into 2.34.
		if (desc!=null && val != null) {
			// Округляем до точности столбца.
			value = val.setScale(desc.getScale(), BigDecimal.ROUND_HALF_UP);
		} else {
			value = val;
		}
		if (val != null)
			bNull = false;
		else bNull = true;
	}

	/**
	 ** Устанавливает значение из ResultSet
	 ** @see java.sql.ResultSet
	 ** @see jet.connect.DbValue
	 */
	public void set(ResultSet rs, int arg) throws SQLException {
		// desc must be set, because its scale is passed to the ResultSet getter.
		value = rs.getBigDecimal(arg, desc.scale);
		bNull = rs.wasNull();
	}

	/**
	 ** Устанавливает значение из JRHierarchicalDataset
	 ** @see jet.datasource.JRHierarchicalDataset
	 ** @see jet.connect.DbValue
	 */
	public void set(JRHierarchicalDataset ds, int arg) throws SQLException {
		// Whatever happens in the try, the final null flag always comes from ds.wasNull().
		try {
			value = ds.getBigDecimal(arg);
		} catch (Exception e) {
			bNull = true;
		}
		bNull = ds.wasNull();
	}

	/**
	 ** Печать в соответствии с точностью
	 */
	public String toString() {
		return bNull || value == null ? "NULL" : get().toString();
	}

	/**
	 * Конструктор
	 */
	public DbDecimal() {
	}

	/**
	 * Конструктор
	 */
	public DbDecimal(DbColDesc desc) {
		super(desc);
	}

	/**
	 ** Функция приобразовывает текущее значение в число int
	 */
	public int intValue() {
		// The numeric accessors return zero when no BigDecimal is stored.
		return value != null ? value.intValue() : 0;
	}

	public double doubleValue() {
		return value != null ? value.doubleValue() : 0;
	}


	/**
	 ** Устанавливаем значение
	 * @see jet.connect.DbValue
	 */
	public void set(DbValue arg) {
		// A DbDouble goes through new BigDecimal(double), which keeps the full binary expansion,
		// so 0.1 becomes 0.1000000000000000055511... No scale rounding is applied. Any other
		// source must be a DbDecimal.
		this.value = arg instanceof DbDouble ? 
			new BigDecimal(((DbDouble)arg).doubleValue()) : ((DbDecimal)arg).value;
	
		bNull = arg.bNull;
	}


	/**
	 ** Устанавливаем значение из числа
	 ** @see jet.connect.DbNumber
	 ** @see jet.connect.DbValue
	 */
	public void setValue(DbNumber arg) {
		if (arg instanceof DbDecimal) {
			set(arg);
		} else {
			// For non-decimal sources, the value is replaced only when the source is not null. A
			// null source keeps the previous value.
			bNull = arg.bNull;
			if(!bNull)
			 value = new BigDecimal(arg.doubleValue());
		}
	}

	/**
	 ** Устанавливаем значение из стоки
	 ** @see java.lang.String
	 ** @see jet.connect.DbValue
	 */
	public void setValue(String arg) {
		// Throws NumberFormatException on text that is not a decimal number. The column scale is
		// not applied.
		value = new BigDecimal(arg);
		bNull = false;
	}

	/**
	 ** Функция сравние двух значений
	 ** @param v - значение сравния.
	 ** @return - возвращает 0 если значение равно, -1 если arg < v и 1 если arg > v.
	 */
	public int compareTo(DbValue v) {
		// Nulls sort first. BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare as 0.
		DbDecimal cv = (DbDecimal)v;
		if (cv.bNull) {
			if (bNull)
				return 0;
			return 1;
		}
		if (bNull) {
			if (cv.bNull)
				return 0;
			return -1;
		}
		return value.compareTo(cv.value);
	}


  /**
	 ** Функция приобразовывает текущее значение в числое с плавующей точкой
	 ** @see java.lang.Float
	 ** @see jet.connect.DbNumber
	 */
	public float floatValue() {
		return value != null ? value.floatValue() : 0.0f;
	}

  /**
	 ** Функция приобразовывает текущее значение в long
	 ** @see java.lang.Long
	 */
	public long longValue() {
		return value != null ? value.longValue() : 0;
	}

  /**
	 ** Сравнение двух значений.
	 */
  public boolean equals(DbValue val) {
		// BigDecimal.equals also compares scale, so here 1.0 and 1.00 are not equal, unlike in
		// compareTo.
		DbDecimal val_ = (DbDecimal)val;
		if(val_.bNull != bNull)
			return false;
		else if(bNull)
			return true;
		else if(value !=  null)
			return value.equals(val_.value);
		else
			if(val_.value == null)
				return true;
			else
				return false;
	}

	public Object clone() {
		DbDecimal nv = new DbDecimal(desc);
		nv.bNull = this.bNull;
		// The clone shares the same BigDecimal instance, which is immutable.
		nv.value = this.value;
		return nv;
	}

  public byte byteValue() {
		return value != null ? value.byteValue() : (byte)0;
  }

  public short shortValue() {
		return value != null ? value.shortValue() : (short)0;
  }

}
