package jet.connect;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class DbDateTime extends DbValue {
	/**
	 * Milliseconds since 1970-01-01 00:00 UTC.
	 */
	public long value;

	/**
	 ** Возвращаем данные (время прошедшее с 1 января 1970, в мил.сек)
	 */
	public long get() {
		return value;
	}

	/**
	 ** Установка значений (время прошедшее с 1 января 1970, в мил.сек)
	 ** @param l long
	 */
	public void set(long l) {
		value = l;
		bNull = false;
	}

	/**
	 ** Функукция получения java class Date.
	 */
	public Date toUtilDate() {
		return new Date(value);
	}

	/**
	 ** Установка значения.
	 */
	public void setValue(DbValue val) {
		// val must be a DbDateTime.
		this.value = ((DbDateTime)val).value;
		bNull = val.bNull;
	}

	public DbDateTime() {
	}


	public DbDateTime(DbColDesc desc) {
		super(desc);
	}

	/**
	 ** Возвращаем дату и время в виде SQL date
	 */
	public Date toSqlDate() {
		return new java.sql.Date(value);
	}

	/**
	 * Both zone ids are accepted but not applied. SimpleDateFormat formats in the JVM default
	 * zone.
	 */
	public String toFormatString(String format, String sourceTimeZoneID, String destTimeZoneID) {
		DateFormat f = new SimpleDateFormat(format);
		long adTime = value;
		return f.format(new Date(adTime));
	}

	public String toFormatString(String format) {
		return toFormatString(format, TimeZone.getDefault().getID());
	}

	public String toFormatString(String format, String sourceTimeZoneID) {
		return toFormatString(format, sourceTimeZoneID, TimeZone.getDefault().getID());
	}

	/**
	 * Null sorts before any non-null value, and two nulls compare equal.
	 */
	public int compareTo(DbValue val) {
		DbDateTime cv = (DbDateTime)val;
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
		if (value == cv.value)
			return 0;
		if (value < cv.value)
			return -1;
		return 1;
	}

	/**
	 ** преобразовывает значение в таймзоне JVM
	 */
	protected void convertToJVMTimeZone() {
	}

  /**
   * Two nulls are equal. Otherwise the milliseconds must match exactly.
   */
  public boolean equals(DbValue val) {
		DbDateTime val_ = (DbDateTime)val;
		if(val_.bNull != bNull)
			return false;
		else if(bNull)
			return true;
		else if(value != val_.value)
			return false;
		else
			return true;
	}

}
