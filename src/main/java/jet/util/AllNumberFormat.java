package jet.util;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * Formats every kind of numeric value (integers, floating point, decimals and currency)
 * without losing digits: values are taken and parsed as BigDecimal.
 */
public class AllNumberFormat extends DecimalFormat implements DbValueFormat
{
	public AllNumberFormat()
	{
		super();
		// parse then returns BigDecimal, so no digits are lost through double.
		setParseBigDecimal(true);
	}

	public AllNumberFormat(String pattern)
	{
		super(pattern);
		setParseBigDecimal(true);
	}

	public AllNumberFormat(String pattern, DecimalFormatSymbols symbols)
	{
		super(pattern, symbols);
		setParseBigDecimal(true);
	}

	public String getPattern()
	{
		return toPattern();
	}

	public String getLocalizedPattern()
	{
		return toLocalizedPattern();
	}

	/**
	 * Text that is no number sets the value to null.
	 */
	public void parse(DbValue value, String s) throws ParseException
	{
		ParsePosition pos = new ParsePosition(0);
		// s must not be null. Parsing stops at the first character that does not fit, so "12abc"
		// gives 12; null comes back only when nothing parses.
		Number n = parse(s.trim(), pos);
		if (n == null)
		{
			value.setNull();
			return;
		}
		// toPlainString avoids exponent form: 1E+3 is stored as "1000".
		value.setValue(n instanceof BigDecimal ? ((BigDecimal) n).toPlainString() : n.toString());
	}

	/**
	 * Each element between delim is parsed with this format.
	 */
	public void parse(DbValue value, String s, String delim) throws ParseException, SQLException
	{
		// Every character of delim separates, and empty elements are dropped: "1,,2" gives two
		// elements. value must be a DbArray.
		StringTokenizer st = new StringTokenizer(s, delim);
		Vector v = new Vector();
		while (st.hasMoreTokens())
			v.addElement(st.nextToken());
		ArrayImpl array = new ArrayImpl(value.getSqlType(), this);
		array.setValue(v);
		((DbArray) value).set(array);
	}

	/**
	 * A null value gives the empty string.
	 */
	public String format(DbValue value)
	{
		if (value == null || value.isNull())
			return "";
		return formatText(value.toString());
	}

	private String formatText(String text)
	{
		try
		{
			// Text that is no decimal number is returned unformatted.
			return format(new BigDecimal(text.trim()));
		}
		catch (NumberFormatException e)
		{
			return text;
		}
	}

	/**
	 * The elements of a numeric array joined by delim; null for an empty array.
	 */
	public String format(DbValue value, String delim)
	{
		Object data = ((DbArray) value).getValue();
		if (data == null)
			return null;
		String result = null;
		int n = Array.getLength(data);
		for (int i = 0; i < n; i++)
		{
			Object o = Array.get(data, i);
			// A null element becomes an empty element ("1,,3"); elements that are not numbers keep
			// their text.
			String s = o == null ? "" : (o instanceof Number ? formatText(o.toString()) : o.toString());
			result = (i == 0) ? s : result + delim + s;
		}
		return result;
	}
}
