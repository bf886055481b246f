/*
 * Supplies suggested format patterns, pattern conversion and cached formatter objects for values
 * keyed by JDBC SQL type. getMoreFormat lists candidate patterns for a type and can pass each one
 * through localizeFormatPattern. localizeFormatPattern and normalizeFormatPattern convert a
 * pattern between its standard and locale-specific forms by building a BitFormat, AllNumberFormat,
 * CharBinaryFormat or DateTimeFormat for the type's family. getOneFormat hands out DbValueFormat
 * instances from three static Hashtables, so callers with the same key share one formatter for the
 * life of the class. getExampleValue builds a sample DbValue for previewing a format.
 */
package jet.util;

import java.sql.Time;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class ReportFormat
{
	/**
	 * Date and time formatters, keyed by locale hash, time-zone hash and pattern; nothing here
	 * ever removes an entry.
	 */
	private static Hashtable dateFormatCache =  new Hashtable();
	/**
	 * Numeric formatters, keyed by locale hash and pattern.
	 */
	private static Hashtable numberFormatCache = new Hashtable();
	/**
	 * BIT and character formatters, keyed only by the pattern string.
	 */
	private static Hashtable formatCache = new Hashtable();
	
	public static Vector getMoreFormat(DbColDesc fld)
	{
		return getMoreFormat(fld, false);
	}

	
	/**
	 * Precision only affects the CHAR case, where it sets the length of the X pattern.
	 */
	public static Vector getMoreFormat(DbColDesc fld, boolean alwaysReturnUSFormat)
	{
		return getMoreFormat(fld.getSqlType(), fld.getPrecision(), alwaysReturnUSFormat);
	}
	
	public static Vector getMoreFormat(int type, int precision)
	{
		return getMoreFormat(type, precision, false);
	}
	
	/**
	 * Returns a new Vector on each call, which stays empty for types not listed, such as BLOB.
	 */
	public static Vector getMoreFormat(int type, int precision
													, boolean alwaysReturnUSFormat)
	{
		Vector moreFmts = new Vector();
		switch(type)
    	{
    		case Types.NUMERIC:
    		case Types.DECIMAL:
    		case Types.REAL:
    		case Types.FLOAT:
    		case Types.DOUBLE:
				// This group has no break, so the floating and decimal types fall through and also
				// receive the two integer patterns, ten patterns in all.
				moreFmts.addElement("#,###.00");
				moreFmts.addElement("#,###.##");
				moreFmts.addElement("$#,###.00");
				moreFmts.addElement("$#,###.##");
				moreFmts.addElement("($#,###.00)");
				moreFmts.addElement("($#,###.##)");
				moreFmts.addElement("#,###.00%");
				moreFmts.addElement("#,###.##%");
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.BIGINT:
				case Types.TINYINT:
					moreFmts.addElement("#####");
					moreFmts.addElement("#,###");
					break;
				case Types.DATE:
					moreFmts.addElement("MM/dd/yy");
					moreFmts.addElement("MM/dd/yyyy");
					moreFmts.addElement("yyyy-MM-dd");
					moreFmts.addElement("yy-MM-dd");
					moreFmts.addElement("MMMMM d, yyyy");
					break;
				case Types.TIME:
					moreFmts.addElement("hh:mm:ss");
					moreFmts.addElement("hh:mm a");
					moreFmts.addElement("hh:mm:ss a");
					moreFmts.addElement("HH:mm");
					
					break;
				case Types.TIMESTAMP:
					moreFmts.addElement("MM/dd/yy");
					moreFmts.addElement("MM/dd/yyyy");
					moreFmts.addElement("yyyy-MM-dd");
					moreFmts.addElement("yy-MM-dd");
					moreFmts.addElement("MMMMM d, yyyy");
					moreFmts.addElement("hh:mm:ss");
					moreFmts.addElement("hh:mm a");
					moreFmts.addElement("hh:mm:ss a");
					moreFmts.addElement("yyyy-MM-dd hh:mm:ss");
					break;
				case Types.BIT:
					moreFmts.addElement("True/False");
					moreFmts.addElement("T/F");
					moreFmts.addElement("1/0");
					break;
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.CLOB:
					moreFmts.addElement("XXXXXXXXX...");
					moreFmts.addElement("BIG5");
					moreFmts.addElement("GBK");
					moreFmts.addElement("EUCJIS");
					moreFmts.addElement("UTF8");
					break;
				case Types.CHAR:
					// One X per unit of precision, e.g. precision 4 gives "XXXX" and precision 0
					// gives an empty pattern.
					StringBuffer xbuff = new StringBuffer(precision);
					for (int i = 0; i < precision; i++) xbuff.append('X');
					moreFmts.addElement(xbuff.toString());
					moreFmts.addElement("BIG5");
					moreFmts.addElement("GBK");
					moreFmts.addElement("EUCJIS");
					moreFmts.addElement("UTF8");
					break;
				case Types.ARRAY:
					moreFmts.addElement("XXXXXXXXX...");
					break;
		}
		// With the flag set, each pattern is replaced in order by its form for the JVM default
		// locale. The clone is needed because the vector is emptied before the loop reads the old
		// entries.
		if(alwaysReturnUSFormat)
		{
			Locale lc = Locale.getDefault();
			Vector oldFmts = (Vector)moreFmts.clone();
			moreFmts.removeAllElements();
			for(int seq=0,len=oldFmts.size();seq<len;seq++)
			{
				moreFmts.addElement(
					localizeFormatPattern((String)oldFmts.elementAt(seq),type,lc)
					);
			}
			return moreFmts;
		}
		return moreFmts;
	}
	
	
	/**
	 * Gives a new sample per call: 1000 for integer types, 100.0 for decimal types, a 12:12:12
	 * time for all date and time types, true for BIT and "example" for character types. CLOB,
	 * ARRAY and any other type throw Error.
	 */
	public static DbValue getExampleValue(int type)
	{
		DbValue value = null;
		switch(type)
		{
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				value = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger)value).set(1000);
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC:
				value = new DbDouble(DbValue.DOUBLE_DESC);
				((DbDouble)value).set(100.0);
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				value = new DbTime(DbValue.TIME_DESC);
				((DbTime)value).setTime(new Time(12, 12, 12));
				break;
			case Types.BIT:
				value = new DbBit(new DbColDesc("", -7, 30, 0, 2));
				((DbBit)value).set(true);
				break;
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				value = new DbChar(DbValue.CHAR_DESC);
				((DbChar)value).set("example");
				break;
			default:
				throw new Error("Unknown Data Type: "+type);
		}
		return value;
	}
	
	/**
	 * Builds a formatter of the type's family from the standard pattern and reads back its
	 * locale-specific form. Only the numeric and date types use lc. Types outside these families,
	 * and patterns the formatter rejects with IllegalArgumentException, are returned unchanged.
	 */
	public static String localizeFormatPattern(String pattern,
																			int sqlType,
																			Locale lc)
	{
		String localizedPattern = null;
		try
		{
			switch(sqlType)
			{
				case Types.BIT:
					BitFormat bitfmt = new BitFormat(pattern);
					localizedPattern = bitfmt.getLocalizedPattern();
					break;
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.BIGINT:
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(lc);
					AllNumberFormat numfmt = new AllNumberFormat(pattern, symbols);
					localizedPattern = numfmt.getLocalizedPattern();
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					CharBinaryFormat charfmt = new CharBinaryFormat(pattern);
					localizedPattern = charfmt.getLocalizedPattern();
					break;
				case Types.TIME:
				case Types.DATE:
				case Types.TIMESTAMP:
					DateFormatSymbols dateSymbols = new DateFormatSymbols(lc);
					DateTimeFormat fmt = new DateTimeFormat(pattern, dateSymbols);
					localizedPattern = fmt.getLocalizedPattern();
					break;
				default:
					localizedPattern = pattern;
					break;
			}
    }
    catch(IllegalArgumentException ex)
    {
    	localizedPattern = pattern;
    }
    // A bare "#" is widened to "#####", the integer pattern that getMoreFormat offers.
    if(localizedPattern.equals("#"))
		{
			localizedPattern = "#####";
		}
    return localizedPattern;
	}
	
	/**
	 * Reverses localizeFormatPattern by applying the locale-specific pattern to an empty formatter
	 * and reading back its standard pattern. The numeric and date formatters get lc's symbols
	 * before the pattern is applied, so its localized characters are read against those symbols.
	 */
	public static String normalizeFormatPattern(String pattern,
																			int sqlType,
																			Locale lc)
	{
		String scrPattern = null;
		try
		{
			switch(sqlType)
			{
				case Types.BIT:
					BitFormat bitfmt = new BitFormat();
					bitfmt.applyLocalizedPattern(pattern);
					scrPattern = bitfmt.getPattern();
					break;
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.BIGINT:
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(lc);
					AllNumberFormat numfmt = new AllNumberFormat();
					numfmt.setDecimalFormatSymbols(symbols);
					numfmt.applyLocalizedPattern(pattern);
					scrPattern = numfmt.getPattern();
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					CharBinaryFormat charfmt = new CharBinaryFormat();
					charfmt.applyLocalizedPattern(pattern);
					scrPattern = charfmt.getPattern();
					break;
				case Types.TIME:
				case Types.DATE:
				case Types.TIMESTAMP:
					DateFormatSymbols dateSymbols = new DateFormatSymbols(lc);
					DateTimeFormat fmt = new DateTimeFormat();
					fmt.setDateFormatSymbols(dateSymbols);
					fmt.applyLocalizedPattern(pattern);
					scrPattern = fmt.getPattern();
					break;
				default:
					scrPattern = pattern;
					break;
			}
    }
    catch(IllegalArgumentException ex)
    {
    	scrPattern = pattern;
    }
    // Uses the same "#" widening as localizeFormatPattern, so both directions give the same
    // integer pattern.
    if(scrPattern.equals("#"))
		{
			scrPattern = "#####";
		}
    return scrPattern;
	}
	
	
	/**
	 * get one format instance.
	 * @param dbType sql type
	 * @param format format pattern
	 * @return the cached format, or null for type -26803
	 */
	public static DbValueFormat getOneFormat(int dbType,
		String format, Locale lc, TimeZone zone)
	{
		DbValueFormat valueFormat = null;
		switch(dbType)
		{
			case -26803:
				break;
			case Types.BIT:
				// On a miss the formatter is built and stored, so later calls with the same
				// pattern get the same instance.
				valueFormat = (DbValueFormat)formatCache.get(format);
				if(valueFormat == null)
				{
					valueFormat = new BitFormat(format);
					formatCache.put(format, valueFormat);
				}
				break;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC:
				// The key is the locale hash, or "null", then "_" and the pattern, e.g. a null
				// locale with "#,###" gives "null_#,###".
				String localeKey = (lc == null ? "null" : lc.hashCode()+"");
				localeKey = localeKey + "_"+ format;
				valueFormat = (DbValueFormat)numberFormatCache.get(localeKey);
				if(valueFormat == null)
				{
					valueFormat = (lc == null ? new AllNumberFormat(format) 
										: new AllNumberFormat(format, new DecimalFormatSymbols(lc)));
					numberFormatCache.put(localeKey, valueFormat);
				}
				break;
			case Types.LONGVARCHAR:
			case Types.BLOB:
			case Types.CLOB:
			case Types.VARCHAR:
			case Types.CHAR:
				valueFormat = (DbValueFormat)formatCache.get(format);
				if(valueFormat == null)
				{
					valueFormat = new CharBinaryFormat(format);
					formatCache.put(format, valueFormat);
				}
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				// The key joins the locale hash, the zone hash and the pattern, writing "null" for
				// each absent part, e.g. "null_null_MM/dd/yy".
				localeKey = (zone == null) ? "null" : (zone.hashCode()+"");
				localeKey = (lc == null ? "null" : ((lc.hashCode()+"")))
							+ "_" + localeKey +  "_" +  format;
				valueFormat = (DbValueFormat)dateFormatCache.get(localeKey);
				if(valueFormat == null)
				{
					// One of four constructors is chosen according to which of locale and zone
					// were given.
					valueFormat = (lc==null ? (zone==null ? new DateTimeFormat(format) 
															: new DateTimeFormat(format, zone)) 
															: (zone==null ? 
																new DateTimeFormat(format, new DateFormatSymbols(lc))
																: new DateTimeFormat(format, new DateFormatSymbols(lc), zone)));
					dateFormatCache.put(localeKey, valueFormat);
				}
				break;
			default:
				// Types outside the listed families, ARRAY among them, throw instead of returning
				// null.
				throw new Error("Unknown Data Type: "+dbType);	
		}
		return valueFormat;
	}
	/**
	 * Passes a null zone, which gives the "null" zone key part for date and time types.
	 */
	public static DbValueFormat getOneFormat(int dbType,
			String format, Locale lc)
	{
		return getOneFormat(dbType, format , lc, null);
	}
	/**
	 * Passes a null locale as well, so numeric formatters are built without explicit symbols.
	 */
	public static DbValueFormat getOneFormat(int dbType,
			String format)
	{
		return getOneFormat(dbType, format, null);
	}
}
