package jet.formula;

import java.util.Calendar;

import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;

/**
 * The built-in functions of the formula language. Every public method that takes and returns
 * DbValue types is a function formulas can call (formula.functions1 is built from them). The
 * special grouping functions ForEach... map a date to the first day of its period; their codes
 * are the special function codes of groups (10 to 17).
 */
public class Functions {
	private static final String[] specFuncNames = { "ForEachDay", "ForEachWeek", "ForEachHalfMonth", "ForEachMonth",
			"ForEachQuarter", "ForEachHalfYear", "ForEachYear", "ForEachBiWeek" };
	/** code of the first special function */
	private static final int SPEC_BASE = 10;

	public Functions() {
	}

	/** the name of a special grouping function, or null for an unknown code */
	public static String getSpecFuncName(int code) {
		int i = code - SPEC_BASE;
		return i >= 0 && i < specFuncNames.length ? specFuncNames[i] : null;
	}

	/** the code of a special grouping function, -1 for an unknown name */
	public static int getSpecFuncByName(String name) {
		for (int i = 0; i < specFuncNames.length; i++)
			if (specFuncNames[i].equalsIgnoreCase(name))
				return i + SPEC_BASE;
		return -1;
	}

	private static DbDateTime periodStart(DbDateTime d, int field, int length) {
		DbDateTime r = (DbDateTime) d.clone();
		if (d.bNull)
			return r;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.value);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		switch (field) {
			case Calendar.WEEK_OF_YEAR:
				c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
				if (length == 2 && c.get(Calendar.WEEK_OF_YEAR) % 2 == 0)
					c.add(Calendar.WEEK_OF_YEAR, -1);
				break;
			case Calendar.DAY_OF_MONTH:
				// half months start on the 1st and the 16th
				c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) < 16 ? 1 : 16);
				break;
			case Calendar.MONTH:
				c.set(Calendar.DAY_OF_MONTH, 1);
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
}
