package jet.formula;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DynamicClassManager;

/**
 * Base of the class that FormulatoJava generates for the formulas of a report: one method per
 * formula and schedule(int), which runs the formula of that index. The engine sets the record,
 * the aggregation source, the parameters and the system variables before it asks for a value; the
 * static helpers here are what the generated code and the syntax tree call for date, time, range
 * and array operations.
 */
public abstract class JavaFormula {
	/**
	 * A day is taken as exactly 24 hours, so adding days across a daylight saving change shifts
	 * the time of day by an hour.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/** the record the formulas are computed for */
	public Record rec;
	/** the group that answers aggregation values, null outside a group */
	public AggObject agg;
	/** the built-in formula functions */
	public Functions formulafunctions = new Functions();
	/** parameter values by name */
	public Hashtable params = new Hashtable();
	public String REPORT_NAME;
	/**
	 * Taken from the default locale when the object is created.
	 */
	public String LOCAL_LANGUAGE = Locale.getDefault().getLanguage();
	public DbSecurityContext securityContext = new DbSecurityContext();

	public DbDate __sys__FETCHDATE = new DbDate();
	public DbTime __sys__FETCHTIME = new DbTime();
	public DbDate __sys__PRINTDATE = new DbDate();
	public DbTime __sys__PRINTTIME = new DbTime();
	public DbDate __sys__MODIFIEDDATE = new DbDate();
	public DbTime __sys__MODIFIEDTIME = new DbTime();
	public DbBigInt __sys__RECORDNUMBER = new DbBigInt();
	public DbBigInt __sys__TOTALRECORDS = new DbBigInt();
	public DbBigInt __sys__TOTALFETCHEDRECORDS = new DbBigInt();
	public DbBigInt __sys__PAGENUMBER = new DbBigInt();
	public DbChar __sys__USERNAME = new DbChar();

	private boolean noRecord = false;
	/** the formula being computed, for messages about it */
	private JetRptFormula currentFormula;

	/** Computes the formula of the given index (its callee) for the current record. */
	public abstract DbValue schedule(int fmlidx);

	public void setEnvironment(Record record) {
		rec = record;
	}

	public void setCurrentExecutingFormula(JetRptFormula f) {
		currentFormula = f;
	}

	/** set while there are no records, so field values are null */
	public void setNoRecord(boolean b) {
		noRecord = b;
	}

	public boolean isNoRecord() {
		return noRecord;
	}

	/** the value of a parameter, for the generated code */
	public Object getParam(String name) {
		// Gives null when there is no parameter table or no parameter of that name.
		return params == null ? null : params.get(name);
	}

	/** an instance of a user defined formula class */
	public Object loadUDFClass(String className) {
		// The dynamic class manager is asked first, and any failure there falls back to
		// Class.forName. newInstance needs a public no-argument constructor. Any failure to load
		// or create the class becomes an Error naming the class.
		try {
			Class c;
			try {
				c = DynamicClassManager.getInstance().getClass(className);
			} catch (Exception e) {
				c = Class.forName(className);
			}
			return c.newInstance();
		} catch (Exception e) {
			throw new Error("Cannot load user defined formula class " + className + " : " + e);
		}
	}

	/** a string constant of the generated code, kept as written */
	public static String transfer(String s) {
		return s;
	}

	public static Date DateAddNum(java.util.Date d, long days) {
		// Three days add 3 * 86400000 = 259200000 ms.
		return new Date(d.getTime() + days * MILLIS_PER_DAY);
	}

	public static Date DateSubNum(java.util.Date d, long days) {
		return new Date(d.getTime() - days * MILLIS_PER_DAY);
	}

	/** the number of days from d2 to d1 */
	public static long DateSubDate(java.util.Date d1, java.util.Date d2) {
		// Rounded to the nearest whole day, so a span of 47 hours across a daylight saving change
		// still counts as 2 days.
		return Math.round((double) (d1.getTime() - d2.getTime()) / MILLIS_PER_DAY);
	}

	public static int DateCompareToDate(java.util.Date d1, java.util.Date d2) {
		return d1.compareTo(d2);
	}

	public static Time TimeAddNum(java.util.Date t, long seconds) {
		// Seconds become milliseconds by multiplying by 1000.
		return new Time(t.getTime() + seconds * 1000);
	}

	public static Time TimeSubNum(java.util.Date t, long seconds) {
		return new Time(t.getTime() - seconds * 1000);
	}

	/** the number of seconds from t2 to t1 */
	public static long TimeSubTime(java.util.Date t1, java.util.Date t2) {
		// Integer division truncates toward zero: 1999 ms gives 1 second, and -1999 ms gives -1.
		return (t1.getTime() - t2.getTime()) / 1000;
	}

	public static int TimeCompareToTime(java.util.Date t1, java.util.Date t2) {
		return t1.compareTo(t2);
	}

	public static Timestamp TimestampAddNum(java.util.Date t, long days) {
		return new Timestamp(t.getTime() + days * MILLIS_PER_DAY);
	}

	public static Timestamp TimestampSubNum(java.util.Date t, long days) {
		return new Timestamp(t.getTime() - days * MILLIS_PER_DAY);
	}

	/** the number of days from t2 to t1 */
	public static long TimestampSubTimestamp(java.util.Date t1, java.util.Date t2) {
		// Uses the same day rounding as dates, so the time of day only counts through that
		// rounding.
		return DateSubDate(t1, t2);
	}

	public static int TimestampCompareToTimestamp(java.util.Date t1, java.util.Date t2) {
		return t1.compareTo(t2);
	}

	/**
	 * Compares a value with an element of a range or array, or returns null when the element is
	 * null.
	 */
	private static Integer cmp(Object x, DbValue v) {
		// A null element gives null, which inRange reads as an open bound and inArray as no match.
		if (v == null || v.bNull)
			return null;
		Object o = fRange.valueOf(v);
		if (x instanceof Number && o instanceof Number) {
			// If either side is a BigDecimal, both are compared as BigDecimals built from their
			// text. Scale is ignored, so 1.0 equals 1.00.
			if (x instanceof BigDecimal || o instanceof BigDecimal)
				return new Integer(new BigDecimal(x.toString()).compareTo(new BigDecimal(o.toString())));
			double a = ((Number) x).doubleValue(), b = ((Number) o).doubleValue();
			return new Integer(a < b ? -1 : (a > b ? 1 : 0));
		}
		if (x instanceof java.util.Date && o instanceof java.util.Date)
			return new Integer(Long.compare(((java.util.Date) x).getTime(), ((java.util.Date) o).getTime()));
		if (x instanceof Boolean && o instanceof Boolean)
			return new Integer(((Boolean) x).booleanValue() == ((Boolean) o).booleanValue() ? 0 : (((Boolean) x).booleanValue() ? 1 : -1));
		// Values of different kinds are compared by their text, so the number 10 sorts below the
		// text "9".
		return new Integer(String.valueOf(x).compareTo(String.valueOf(o)));
	}

	/**
	 * true when x lies in the range {from, to}, bounds included; a null bound is open.
	 */
	static boolean inRange(Object x, DbValue[] rng) {
		// rng[0] is the lower bound and rng[1] the upper one, so the array needs at least two
		// elements.
		Integer c = cmp(x, rng[0]);
		if (c != null && c.intValue() < 0)
			return false;
		c = cmp(x, rng[1]);
		if (c != null && c.intValue() > 0)
			return false;
		return true;
	}

	static boolean inArray(Object x, DbValue[] ary) {
		for (int i = 0; i < ary.length; i++) {
			Integer c = cmp(x, ary[i]);
			// A null element never matches, so an array of nulls contains nothing.
			if (c != null && c.intValue() == 0)
				return true;
		}
		return false;
	}

	public static boolean inrng(long x, DbValue[] rng) {
		return inRange(new Long(x), rng);
	}

	public static boolean inrng(double x, DbValue[] rng) {
		return inRange(new Double(x), rng);
	}

	public static boolean inrng(BigDecimal x, DbValue[] rng) {
		return inRange(x, rng);
	}

	public static boolean inrng(boolean x, DbValue[] rng) {
		return inRange(Boolean.valueOf(x), rng);
	}

	public static boolean inrng(String x, DbValue[] rng) {
		return inRange(x, rng);
	}

	public static boolean inrng(java.util.Date x, DbValue[] rng) {
		return inRange(x, rng);
	}

	public static boolean inary(long x, DbValue[] ary) {
		return inArray(new Long(x), ary);
	}

	public static boolean inary(double x, DbValue[] ary) {
		return inArray(new Double(x), ary);
	}

	public static boolean inary(BigDecimal x, DbValue[] ary) {
		return inArray(x, ary);
	}

	public static boolean inary(boolean x, DbValue[] ary) {
		return inArray(Boolean.valueOf(x), ary);
	}

	public static boolean inary(String x, DbValue[] ary) {
		return inArray(x, ary);
	}

	public static boolean inary(java.util.Date x, DbValue[] ary) {
		return inArray(x, ary);
	}

	/** the elements b to e (0-based, inclusive) of an array */
	public static DbValue[] subary(DbValue[] ary, long b, long e) {
		// Indexes are clamped to the array, and a reversed range gives an empty array. Taking -1
		// through 9 of 5 elements returns all 5.
		int from = (int) Math.max(b, 0), to = (int) Math.min(e, ary.length - 1);
		if (to < from)
			return new DbValue[0];
		DbValue[] r = new DbValue[to - from + 1];
		System.arraycopy(ary, from, r, 0, r.length);
		return r;
	}
}
