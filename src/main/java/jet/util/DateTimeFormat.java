/*
 * Adapts SimpleDateFormat to the DbValueFormat interface so date, time and timestamp DbValues can
 * be parsed from and formatted to text, singly or as delimited lists held in a DbArray. Every
 * constructor installs a GregorianCalendar in the given or default time zone.
 */
package jet.util;

import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class DateTimeFormat extends SimpleDateFormat implements DbValueFormat {

	/**
	 * Parsing from position 0 ignores trailing text; on failure SimpleDateFormat returns null, so
	 * getTime throws NullPointerException.
	 */
	public void parse(DbValue value, java.lang.String s) {
		((DbDateTime)value).set(parse(s, new ParsePosition(0)).getTime());
	}


	public void parse(DbValue value, java.lang.String s, java.lang.String delim) throws ParseException,SQLException {
		// Splits s on any of the delim chars and hands the tokens, still unparsed, to an ArrayImpl
		// built with this format, which is then set into the DbArray.
		StringTokenizer st= new StringTokenizer(s, delim);
		Vector v = new Vector();
		while (st.hasMoreTokens())
		v.addElement(st.nextToken());

		ArrayImpl array = new ArrayImpl(value.getSqlType(), this);
		array.setValue(v);
		((DbArray) value).set(array);
	}


	public String format(DbValue value) {

		return format(((DbDateTime)value).toUtilDate());
	}


	public String format(DbValue value, java.lang.String delim) {
		String result=null;

		switch (value.getSqlType()) {
			case	Types.DATE:
			case	Types.TIME:	{
				// DATE and TIME arrays hold millisecond values that are formatted and joined with
				// delim; an empty array or any other SQL type yields null.
				long dt[]= (long[])(((DbArray) value).getValue());
				for (int i=0; i<dt.length; i++)
				if (i==0)
					result=format(new java.util.Date(dt[i]));
				else
					result=result +delim+ format(new java.util.Date(dt[i]));

				break;
			}
			case	Types.TIMESTAMP:	{
				long dt[]= (long[])(((DbArray) value).getValue());
				int nnos[]=((DbArray) value).getNanos();

				for (int i=0; i<dt.length; i++) {
				 if (i==0)
					result=format(new java.util.Date(dt[i]+nnos[i]/1000000));
				  else
				 result=result +delim+ format(new java.util.Date(dt[i]+nnos[i]/1000000));

				}
				break;
			}
		}

		return result;


	}


	public DateTimeFormat() {
		super();
		setCalendar( new GregorianCalendar(TimeZone.getDefault()));
	}


	public String getLocalizedPattern() {
		return toLocalizedPattern();
	}


	public DateTimeFormat(java.util.TimeZone zone) {
		super();
		setCalendar( new GregorianCalendar(zone));
	}


	public DateTimeFormat(String pattern) {
		super(pattern);
		setCalendar( new GregorianCalendar(TimeZone.getDefault()));

	}


	public DateTimeFormat(String pattern, java.util.TimeZone zone) {
		super(pattern);
		setCalendar( new GregorianCalendar(zone));

	}


	public DateTimeFormat(String pattern, java.text.DateFormatSymbols formatSymbols) {
		super(pattern,formatSymbols);
		setCalendar( new GregorianCalendar(TimeZone.getDefault()));
	}


	public void applyPattern(String pattern) {
		super.applyPattern(pattern);
	}


	public DateTimeFormat(String pattern, java.text.DateFormatSymbols formatSymbols, java.util.TimeZone zone) {
		super(pattern, formatSymbols);
		setCalendar( new GregorianCalendar(zone));
	}


	public String getPattern() {
		return toPattern();
	}


	public void applyLocalizedPattern(String pattern) {
		super.applyLocalizedPattern(pattern);
	}

}
