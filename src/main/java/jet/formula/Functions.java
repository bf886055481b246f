package jet.formula;

import java.util.Calendar;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * The built-in functions of the formula language. Every public method that takes and returns
 * DbValue types is a function formulas can call (formula.functions1 is built from them). The
 * special grouping functions ForEach... map a date to the first day of its period; their codes
 * are the special function codes of groups (10 to 17).
 */
public class Functions {
	/**
	 * The order fixes the codes: index plus SPEC_BASE, so ForEachDay is 10 and ForEachBiWeek is
	 * 17. Reordering changes the codes that groups store.
	 */
	private static final String[] specFuncNames = { "ForEachDay", "ForEachWeek", "ForEachHalfMonth", "ForEachMonth",
			"ForEachQuarter", "ForEachHalfYear", "ForEachYear", "ForEachBiWeek" };
	/** code of the first special function */
	private static final int SPEC_BASE = 10;

	public Functions() {
	}

	/** the name of a special grouping function, or null for an unknown code */
	public static String getSpecFuncName(int code) {
		// A code below 10, or past the last name, gives null.
		int i = code - SPEC_BASE;
		return i >= 0 && i < specFuncNames.length ? specFuncNames[i] : null;
	}

	/** the code of a special grouping function, -1 for an unknown name */
	public static int getSpecFuncByName(String name) {
		// Names match without regard to case.
		for (int i = 0; i < specFuncNames.length; i++)
			if (specFuncNames[i].equalsIgnoreCase(name))
				return i + SPEC_BASE;
		return -1;
	}

	/**
	 * Returns a clone of d moved to the start of its period. field picks the kind of period, and
	 * length the number of weeks or months in it. A null d gives a null clone.
	 */
	private static DbDateTime periodStart(DbDateTime d, int field, int length) {
		DbDateTime r = (DbDateTime) d.clone();
		if (d.bNull)
			return r;
		// Uses the default time zone and locale, so the first day of a week follows the locale.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.value);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		switch (field) {
			case Calendar.WEEK_OF_YEAR:
				c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
				// Two-week periods start on odd week numbers, so a date in week 8 goes back to the
				// start of week 7.
				if (length == 2 && c.get(Calendar.WEEK_OF_YEAR) % 2 == 0)
					c.add(Calendar.WEEK_OF_YEAR, -1);
				break;
			case Calendar.DAY_OF_MONTH:
				// half months start on the 1st and the 16th
				c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) < 16 ? 1 : 16);
				break;
			case Calendar.MONTH:
				// The day is set to 1 before the month changes, so a 31st cannot roll over into
				// the following month.
				c.set(Calendar.DAY_OF_MONTH, 1);
				// Months count from 0, and integer division picks the first month of the block.
				// May (4) in quarters gives 4 / 3 * 3 = 3, which is April. In half years it gives
				// 0, which is January.
				c.set(Calendar.MONTH, c.get(Calendar.MONTH) / length * length);
				break;
			case Calendar.YEAR:
				c.set(Calendar.DAY_OF_YEAR, 1);
				break;
		}
		r.set(c.getTimeInMillis());
		return r;
	}

	public DbDateTime ForEachDay(DbDateTime d) {
		return periodStart(d, Calendar.DATE, 1);
	}

	public DbDateTime ForEachWeek(DbDateTime d) {
		return periodStart(d, Calendar.WEEK_OF_YEAR, 1);
	}

	public DbDateTime ForEachBiWeek(DbDateTime d) {
		return periodStart(d, Calendar.WEEK_OF_YEAR, 2);
	}

	public DbDateTime ForEachHalfMonth(DbDateTime d) {
		return periodStart(d, Calendar.DAY_OF_MONTH, 1);
	}

	public DbDateTime ForEachMonth(DbDateTime d) {
		return periodStart(d, Calendar.MONTH, 1);
	}

	public DbDateTime ForEachQuarter(DbDateTime d) {
		return periodStart(d, Calendar.MONTH, 3);
	}

	public DbDateTime ForEachHalfYear(DbDateTime d) {
		return periodStart(d, Calendar.MONTH, 6);
	}

	public DbDateTime ForEachYear(DbDateTime d) {
		return periodStart(d, Calendar.YEAR, 1);
	}

	// --- text ---------------------------------------------------------------------------------

	private static DbChar text(DbValue src, String v) {
		// The result is null when the source is null or there is no result text; its value is then
		// the empty string.
		DbChar r = new DbChar(v == null ? "" : v);
		r.bNull = src.bNull || v == null;
		return r;
	}

	/** the number of characters of a string */
	public DbBigInt Length(DbChar s) {
		// A null string gives length 0, and the result stays null.
		DbBigInt r = new DbBigInt(s.bNull ? 0 : s.get().length());
		r.bNull = s.bNull;
		return r;
	}

	/** the first n characters of a string */
	public DbChar Left(DbChar s, DbBigInt n) {
		if (s.bNull || n.bNull)
			return text(s, null);
		String v = s.get();
		// n is clamped to 0 through the length, so Left("abc", 5) is "abc" and a negative n gives
		// "".
		return text(s, v.substring(0, (int) Math.max(0, Math.min(n.value, v.length()))));
	}

	/** the last n characters of a string */
	public DbChar Right(DbChar s, DbBigInt n) {
		if (s.bNull || n.bNull)
			return text(s, null);
		String v = s.get();
		// n is clamped the same way as in Left, so Right("abc", -1) is "" and Right("abc", 2) is
		// "bc".
		return text(s, v.substring(v.length() - (int) Math.max(0, Math.min(n.value, v.length()))));
	}

	/** the characters of a string from position start (from 1) on */
	public DbChar Mid(DbChar s, DbBigInt start) {
		if (s.bNull || start.bNull)
			return text(s, null);
		String v = s.get();
		// Positions count from 1. A start of 0 or less begins at the first character, and a start
		// past the end gives "".
		int b = (int) Math.max(0, Math.min(start.value - 1, v.length()));
		return text(s, v.substring(b));
	}

	/** length characters of a string from position start (from 1) */
	public DbChar Mid(DbChar s, DbBigInt start, DbBigInt length) {
		if (s.bNull || start.bNull || length.bNull)
			return text(s, null);
		String v = s.get();
		int b = (int) Math.max(0, Math.min(start.value - 1, v.length()));
		// The end is clamped between b and the length, and the long sum keeps a huge length from
		// overflowing. Mid("abcdef", 2, 3) is "bcd".
		int e = (int) Math.max(b, Math.min((long) b + length.value, v.length()));
		return text(s, v.substring(b, e));
	}

	public DbChar UpperCase(DbChar s) {
		return text(s, s.bNull ? null : s.get().toUpperCase());
	}

	public DbChar LowerCase(DbChar s) {
		return text(s, s.bNull ? null : s.get().toLowerCase());
	}

	/** the string without leading and trailing blanks */
	public DbChar Trim(DbChar s) {
		return text(s, s.bNull ? null : s.get().trim());
	}

	/** the position (from 1) of a string in another, 0 when it is not there */
	public DbBigInt InStr(DbChar s, DbChar find) {
		// indexOf gives -1 when the text is not found, so adding 1 yields 0. If either input is
		// null, the result is a null 0.
		DbBigInt r = new DbBigInt(s.bNull || find.bNull ? 0 : s.get().indexOf(find.get()) + 1);
		r.bNull = s.bNull || find.bNull;
		return r;
	}

	/** a value as text */
	public DbChar ToText(DbValue v) {
		return text(v, v.bNull ? null : v.toString());
	}

	/** the number a string stands for; null when it is not a number */
	public DbDouble ToNumber(DbChar s) {
		DbDouble r = new DbDouble(0);
		try {
			// Text that does not parse as a number gives null instead of an error.
			r.set(Double.parseDouble(s.get().trim()));
			r.bNull = s.bNull;
		} catch (RuntimeException e) {
			r.bNull = true;
		}
		return r;
	}

	// --- numbers ------------------------------------------------------------------------------

	private static DbDouble number(DbValue src, double v) {
		// The value is computed even for a null source; only the null flag carries over.
		DbDouble r = new DbDouble(v);
		r.bNull = src.bNull;
		return r;
	}

	public DbDouble Abs(DbNumber n) {
		return number(n, Math.abs(n.doubleValue()));
	}

	/** a number rounded to the nearest whole number */
	public DbDouble Round(DbNumber n) {
		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
		return number(n, Math.round(n.doubleValue()));
	}

	/** a number rounded to the given number of decimals */
	public DbDouble Round(DbNumber n, DbBigInt decimals) {
		// decimals may be negative: with -2, 1234 gives 1200. The scaling is done in double
		// arithmetic.
		double f = Math.pow(10, decimals.value);
		DbDouble r = number(n, Math.round(n.doubleValue() * f) / f);
		r.bNull |= decimals.bNull;
		return r;
	}

	/** a number with its decimals cut off */
	public DbDouble Truncate(DbNumber n) {
		double v = n.doubleValue();
		// Rounds toward zero, so -2.7 gives -2 and 2.7 gives 2.
		return number(n, v < 0 ? Math.ceil(v) : Math.floor(v));
	}

	public DbDouble Sqrt(DbNumber n) {
		// A negative number gives NaN, not a null value.
		return number(n, Math.sqrt(n.doubleValue()));
	}

	// --- dates --------------------------------------------------------------------------------

	private static DbBigInt datePart(DbDateTime d, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.value);
		// Calendar months count from 0, so 1 is added and January is 1.
		DbBigInt r = new DbBigInt(field == Calendar.MONTH ? c.get(field) + 1 : c.get(field));
		r.bNull = d.bNull;
		return r;
	}

	public DbBigInt Year(DbDateTime d) {
		return datePart(d, Calendar.YEAR);
	}

	public DbBigInt Month(DbDateTime d) {
		return datePart(d, Calendar.MONTH);
	}

	public DbBigInt Day(DbDateTime d) {
		return datePart(d, Calendar.DAY_OF_MONTH);
	}

	/** the day of the week, 1 (Sunday) to 7 */
	public DbBigInt DayOfWeek(DbDateTime d) {
		return datePart(d, Calendar.DAY_OF_WEEK);
	}

	/** today */
	public DbDate CurrentDate() {
		// The time of day is cleared to midnight in the default time zone.
		DbDate r = new DbDate(DbValue.DATE_DESC);
		r.set(System.currentTimeMillis());
		r.bNull = false;
		return periodStartDate(r);
	}

	/**
	 * Changes d in place and returns it.
	 */
	private static DbDate periodStartDate(DbDate d) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.value);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		d.set(c.getTimeInMillis());
		return d;
	}

	// --- any value ----------------------------------------------------------------------------

	/** true when the value is null */
	public DbBit IsNull(DbValue v) {
		// The result is never null: a null value gives true.
		DbBit r = new DbBit(v.bNull);
		r.bNull = false;
		return r;
	}
}
