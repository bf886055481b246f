package server.servlet.http;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An HTTP date in GMT, kept both as milliseconds and as its calendar fields. It prints in the
 * RFC 1123 form, e.g. "Sun, 06 Nov 1994 08:49:37 GMT", and parses that form as well as the
 * RFC 850 and asctime forms.
 */
public class HttpDate {
	/** Length of the RFC 1123 form. */
	public static final int DATELEN = 29;

	private static final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private static final String[] PATTERNS = { "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy" };
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	int sec;
	int min;
	int hour;
	int mday;
	int mon;
	int year;
	int wday;
	private long time;

	public HttpDate() {
		setTime(System.currentTimeMillis());
	}

	public HttpDate(long time) {
		setTime(time);
	}

	public void setTime(long t) {
		time = t;
		// Fields are always taken in GMT with a US calendar, whatever the default time zone.
		Calendar c = Calendar.getInstance(GMT, Locale.US);
		c.setTime(new Date(t));
		sec = c.get(Calendar.SECOND);
		min = c.get(Calendar.MINUTE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		mday = c.get(Calendar.DAY_OF_MONTH);
		// MONTH counts from 0, so it indexes MONTHS directly.
		mon = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7. Minus one indexes DAYS, which starts with "Sun".
		wday = c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * The time in milliseconds. After copying fields into this object (HttpDateUpdater) the
	 * value is computed from the fields.
	 */
	public long getTime() {
		Calendar c = Calendar.getInstance(GMT, Locale.US);
		// clear() zeroes the milliseconds, so t is always a whole second.
		c.clear();
		c.set(year, mon, mday, hour, min, sec);
		long t = c.getTime().getTime();
		// keeps the milliseconds of the value that was set when the fields still match it
		if (t / 1000 == time / 1000)
			return time;
		return t;
	}

	/**
	 * Parses any of the three HTTP date forms; text after a ';' is ignored. Throws
	 * IllegalArgumentException when the text is no date.
	 */
	public void parse(String s) throws IllegalArgumentException {
		if (s == null)
			throw new IllegalArgumentException("no date");
		// E.g. "Sun, 06 Nov 1994 08:49:37 GMT; length=12" parses as the date alone.
		int semi = s.indexOf(';');
		if (semi != -1)
			s = s.substring(0, semi);
		s = s.trim();
		// Patterns are tried in order: RFC 1123, RFC 850, asctime. The first that parses wins.
		for (int i = 0; i < PATTERNS.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(PATTERNS[i], Locale.US);
			f.setTimeZone(GMT);
			ParsePosition pos = new ParsePosition(0);
			// Parsing from a ParsePosition does not require the whole string to be used, so
			// trailing text after a date is accepted.
			Date d = f.parse(s, pos);
			if (d != null) {
				setTime(d.getTime());
				return;
			}
		}
		throw new IllegalArgumentException("invalid date: " + s);
	}

	private static void two(StringBuffer sb, int n) {
		if (n < 10)
			sb.append('0');
		sb.append(n);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(DATELEN);
		sb.append(DAYS[wday]).append(", ");
		two(sb, mday);
		sb.append(' ').append(MONTHS[mon]).append(' ');
		String y = String.valueOf(year);
		// The year is padded to four digits, e.g. 994 gives "0994". This keeps the length at
		// DATELEN for years below 10000.
		for (int i = y.length(); i < 4; i++)
			sb.append('0');
		sb.append(y).append(' ');
		two(sb, hour);
		sb.append(':');
		two(sb, min);
		sb.append(':');
		two(sb, sec);
		sb.append(" GMT");
		return sb.toString();
	}

	/**
	 * Writes the RFC 1123 form into buf at off, at most len bytes; returns the count written.
	 */
	public int getBytes(byte[] buf, int off, int len) {
		String s = toString();
		// The caller must leave room for off + n bytes in buf.
		int n = Math.min(s.length(), len);
		for (int i = 0; i < n; i++)
			buf[off + i] = (byte) s.charAt(i);
		return n;
	}
}
