package jet.formula;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.log.JRLogger;
import jet.util.StringToolKit;

/**
 * ParamDesc
 *
 */
public class ParamDesc
{
	/**
	 * TYPE_INTEGER
	 */
	public static final String TYPE_INTEGER = "Integer";
	/**
	 * TYPE_NUMBER
	 */
	public static final String TYPE_NUMBER = "Number";
	/**
	 * TYPE_STRING
	 */
	public static final String TYPE_STRING = "String";
	/**
	 * TYPE_CURRENCY
	 */
	public static final String TYPE_CURRENCY = "Currency";
	/**
	 * TYPE_BOOLEAN
	 */
	public static final String TYPE_BOOLEAN = "Boolean";
	/**
	 * TYPE_DATE
	 */
	public static final String TYPE_DATE = "Date";
	/**
	 * TYPE_TIME
	 */
	public static final String TYPE_TIME = "Time";
	/**
	 * TYPE_DATETIME
	 */
	public static final String TYPE_DATETIME = "DateTime";
	/**
	 * TYPE_PARAMETER
	 */
	public static final String TYPE_PARAMETER = "Parameters";
	/**
	 * TYPE_PARAMETER_SEPARATOR1
	 */
	public static final String TYPE_PARAMETER_SEPARATOR1 = "@";
	
	/**
	 * TYPE_PARAMETER_SEPARATOR2
	 */
	public static final String TYPE_PARAMETER_SEPARATOR2 = ",";

	/**
	 * defaultLocale
	 */
	public static final Locale defaultLocale = Locale.getDefault();

	/**
	 * dateStyle
	 */
	public static final int dateStyle = DateFormat.LONG;
	/**
	 * timeStyle
	 */
	public static final int timeStyle = DateFormat.MEDIUM;

	/**
	 * NORMAL
	 */
	public static final int NORMAL = 0;
	/**
	 * GROUPSORT
	 */
	public static final int GROUPSORT = 1;
	/**
	 * AUTO
	 */
	public static final int AUTO = 2;
	/**
	 * IMPORT
	 */
	public static final int IMPORT = 3;
	/**
	 * PSEUDO
	 */
	public static final int PSEUDO = 4;
	/**
	 * SORTORDER
	 */
	public static final int SORTORDER = 5;
	
	/**
	 * name
	 */
	public String name;
	
	/**
	 * type
	 */
	public String type;
	
	/**
	 * promptText
	 */
	public String promptText;
	
	/**
	 * value
	 */
	public String value;
	
	/**
	 * inValue
	 */
	public String inValue;
	
	/**
	 * info
	 */
	private SymbolInfo		info = new SymbolInfo( );
	
	private DbColDesc		colDesc = null;

	/**
	 * The value currently chosen. It stays null until getValue, getStrValue, getColDesc,
	 * initParam, setValue or setDefaultIndex fills it.
	 */
	private DbValue			current = null;

	private int				beColumn = 0; //0 for normal,1 for group sort column,2 for auto date,3 for import column,4 for pseudo column,5 for sort order column
 
	String				column;

	Vector			columns;

	private boolean distinct;

	private boolean required;

	/**
	 * limits
	 */
	private Vector			limits = new Vector(2);
	
	/**
	 * values
	 */
	private Vector			values = new Vector(6);

	/**
	 * showValues
	 */
	private Vector			showValues = new Vector(6);

	/**
	 * indexes of the values that could not be parsed
	 */
	private Vector			errorIndexes = new Vector(6);

	/**
	 * pattern
	 */
	private String			pattern = "";
	
	/**
	 * defaultIndex
	 */
	private int				defaultIndex = -1;

	/**
	 * operation
	 */
	private int				operation = -1;

	/**
	 * binding
	 */
	private String			binding = null;
	
	/**
	 * Read once at class load. parseDate and the Date display re-encode only when encoding differs
	 * from it.
	 */
	private static String	fileEncoding = System.getProperty("file.encoding");
	
	private String	encoding = fileEncoding;
	  
	/**
	 * defaultValues
	 */
	private Vector			defaultValues = new Vector(); 

	String dataSource;

	private String importSql = null;

	/**
	 * Names of the parameters this one imports; a non-empty list makes isReferOther true.
	 */
	private Vector importParams = new Vector();

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(ParamDesc.class.getName());

	/**
	 * Parameters that import this one. The list is created on first use by
	 * addReferParamToVsortParams.
	 */
	private Vector referedBy = null;

	/**
	 * copy the values of another parameter
	 * @param paramDesc
	 */
	public void transferValues(ParamDesc paramDesc)
	{
		// Values are replaced only when this parameter imports others. The default index is always
		// copied and then clamped against this parameter's own values.
		if (isReferOther())
		{
			values.clear();
			showValues.clear();
			values.addAll(paramDesc.values);
			showValues.addAll(paramDesc.showValues);
		}

		setDefaultIndex(paramDesc.defaultIndex);
	}

	/**
	 * @param _str
	 */
	public void setDataSource(String _str)
	{
		dataSource = _str;
	}

	/**
	 * @return
	 */
	public String getDataSource()
	{
		return dataSource;
	}

	private Boolean matchBoolean(String textValue, String[] str1, String[] str2)
	{
		for (int i = 0; i < str1.length; i++)
		{
			if (textValue.equalsIgnoreCase(str1[i]))
				return new Boolean(true);
		}

		for (int i = 0; i < str2.length; i++)
		{
			if (textValue.equalsIgnoreCase(str2[i]))
				return new Boolean(false);
		}
		return null;
	}

	/**
	 * check if two parameters' values are similar in DistictParameters
	 * @param p
	 * @return
	 */
	public boolean isSimilar(ParamDesc p)
	{
		if (getPrompt().equalsIgnoreCase(p.getPrompt())
			&& getType().equalsIgnoreCase(p.getType())
			&& getFormat().equalsIgnoreCase(p.getFormat())
			&& getOperation() == p.getOperation()
			&& getBeColumn() == p.getBeColumn())
		{
			if( beColumn == PSEUDO )
			{
				if( column.equals( p.column ) == false 
					|| columns.size( ) != p.columns.size( ) )
					return false;
				for( int i = columns.size( ) - 1 ; i >= 0 ; i-- )
					if( columns.elementAt( i ).equals( p.columns.elementAt( i ) ) == false )
						return false;
			}
		}
		else
			return false;

		boolean similar = true;
		// limits
		Vector compareVect = p.getLimit();
		Vector ownVect = getLimit();
		if (compareVect.size() == ownVect.size())
		{
			for (int i = 0; similar && i < compareVect.size(); i++)
			{
				if (!((String) compareVect.elementAt(i)).equalsIgnoreCase(((String) ownVect.elementAt(i))))
				{
					similar = false;
					break;
				}
			}
		}
		else
			similar = false;
		if (!similar)
			return similar;

		// values
		compareVect = p.getValues();
		ownVect = getValues();
		// For NORMAL parameters, each of this parameter's formatted values is looked up in p's
		// list. Other kinds need equal counts and every own value present in p's list.
		if (beColumn == NORMAL)
		{
			if (ownVect.size() <= compareVect.size())
			{
				int i = 0;
				while (similar && i < ownVect.size())
				{
					similar = compareVect.contains(ownVect.elementAt(i));
					i++;
				}
			}
		}
		else
		{
			if (ownVect.size() == compareVect.size())
			{
				for (int i = 0; similar && i < ownVect.size(); i++)
				{
					if (!compareVect.contains(ownVect.elementAt(i)))
					{
						similar = false;
						break;
					}
				}
			}
			else
				similar = false;
		}
		return similar;
	}

	/**
	 * Method isDistinct.
	 * @return boolean
	 */
	public boolean isDistinct()
	{
		return distinct;
	}

	/**
	 * wether two parameters are equal
	 * @param p
	 * @return boolean
	 */
	public boolean equals(ParamDesc p)
	{
		boolean ret = true;
		//name is ignored
		if (getPrompt().equalsIgnoreCase(p.getPrompt())
			&& getType().equalsIgnoreCase(p.getType())
			&& getFormat().equalsIgnoreCase(p.getFormat())
			&& getDefaultIndex() == p.getDefaultIndex()
			&& getOperation() == p.getOperation())
		{
			// limits
			Vector compareVect = p.getLimit();
			Vector ownVect = getLimit();
			if (compareVect.size() == ownVect.size())
			{
				for (int i = 0; ret && i < compareVect.size(); i++)
				{
					ret =
						((String) compareVect.elementAt(i)).equalsIgnoreCase(
							((String) ownVect.elementAt(i)));
				}
			}
			else
				ret = false;
			if (!ret)
				return ret;

			// values
			compareVect = p.getValues();
			ownVect = getValues();
			if (compareVect.size() == ownVect.size())
			{
				for (int i = 0; ret && i < compareVect.size(); i++)
					ret = ownVect.contains(compareVect.elementAt(i));
			}
			else
				ret = false;
		}
		else
			ret = false;

		return ret;
	}

	/**
	 * Type names match case-insensitively and map to the codes used by every switch in this class:
	 * Integer 1, Number 2, Currency 3, Boolean 4, String 5, Date 6, Time 7, DateTime 8. Nested
	 * Parameters are held as String (5).
	 */
	private void initType(String type)
	{
		int typeInfo = 0;
		if (type.equalsIgnoreCase(TYPE_INTEGER))
			typeInfo = 1;
		else if (type.equalsIgnoreCase(TYPE_NUMBER))
			typeInfo = 2;
		else if (type.equalsIgnoreCase(TYPE_STRING))
			typeInfo = 5;
		else if (type.equalsIgnoreCase(TYPE_CURRENCY))
			typeInfo = 3;
		else if (type.equalsIgnoreCase(TYPE_BOOLEAN))
			typeInfo = 4;
		else if (type.equalsIgnoreCase(TYPE_DATE))
			typeInfo = 6;
		else if (type.equalsIgnoreCase(TYPE_TIME))
			typeInfo = 7;
		else if (type.equalsIgnoreCase(TYPE_DATETIME))
			typeInfo = 8;
		else if (type.equalsIgnoreCase(TYPE_PARAMETER)) //nested parameters are stored as strings
			typeInfo = 5;
		else
		{
			if (logger.isErrorEnabled())
			{
				logger.error("Invalid parameter type " + type + "!");
			}
		}
		this.type = type;
		colDesc = DataType.toDbColDesc(typeInfo, -1, -1);
		info.setInfo(name, null, typeInfo, -1, 7, -1, true);
	}

	/**
	 * @return
	 */
	public Vector getColumns( )
	{
		return columns;
	}

	/**
	 * 
	 * @param	value		the value to check
	 * @throws InvalidParameterException
	 */
	public void check( String value, Locale locale ) throws InvalidParameterException
	{
		setValue(value,locale);
	}

	/**
	 * Overrides Object.clone( ) method.
	 * 
	 * @return a new instance of ParamDesc with same data of this ParamDesc
	 */
	public Object clone( )
	{
		// fill in all properties
		ParamDesc newParam = new ParamDesc( getName( ), getType( ),
			getPrompt( ), getLimit( ), getValues( ), getFormat( ),
			getOperation( ), getDefaultIndex( ), getBeColumn( ),
			getColumn( ), getColumns( ), getShowValues( ), getBinding( ),
			isDistinct( ), isRequired( ) );
		
		newParam.setImportSql( getImportSql( ) );
		
		return newParam;
	}

	/**
	 * 
	 * @param	columns
	 */
	public void setColumns( Vector columns )
	{
		this.columns = columns;
	}

	/**
	 * free memory
	 */
	public void clearMem()
	{
		limits.removeAllElements();
		values.removeAllElements();
	}
	/**
	 * Method IsParameters.
	 * @return boolean
	 */
	public boolean IsParameters()
	{
		// Unlike initType, this comparison is case-sensitive. hasNestedPara and the static helpers
		// compare the same way.
		return this.type.equals(TYPE_PARAMETER);
	}

	/**
	 * free referedBy vector's memory
	 */
	public void clearReferedBy()
	{
		if (referedBy != null)
		{
			referedBy.clear();
			referedBy = null;
		}
	}

	/**
	 * Returns user entered value, initializing the parameter if needed
	 * @return	DbValue, or null if the parameter can't be initialized
	 */
	public DbValue getValue()
	{
		// Initializes lazily from the values list with the class default locale. It returns null
		// when initParam rejects an empty name or type.
		if (current == null)
		{
			try
			{
				initParam(defaultLocale);
			}
			catch (InvalidParameterException e)
			{
				if (logger.isErrorEnabled())
				{
					logger.error("", e);
				}
				return null;
			}
		}
		return current;
	}
	/**
	 * Returns user entered value, initializing the parameter if needed
	 * @return	String, or "" if the parameter can't be initialized
	 */
	public String getStrValue()
	{
		if (current == null)
		{
			try
			{
				initParam(defaultLocale);
			}
			catch (InvalidParameterException e)
			{
				if (logger.isErrorEnabled())
				{
					logger.error("", e);
				}
				return "";
			}
		}
		return formatValue(current);
	}

	/**
	 * Returns default value
	 * @return	String
	 */
	public String getDefaultValue()
	{
		String ret = "";
		if (values.size() > 0)
		{
			DbValue value = null;
			if (defaultIndex == -1)
				value = (DbValue) values.lastElement();
			else
				value = (DbValue) values.elementAt(this.defaultIndex);

			if (value != null)
				ret = formatValue(value);
		}
		return ret;
	}

	/**
	 * Parses string, also checks user format 
	 * @param text		input text
	 * @param locale	locale to parse
	 * @param ignoreUserFormat	parse only in customized format
	 * @return parsed value
	 * @exception InvalidParameterException
	 */
	private Number parseIntegerNumber(
			String text,
			Locale locale,
				boolean ignoreUserFormat)
		throws InvalidParameterException
	{
		ParsePosition pos = new ParsePosition(0);
		Number n = null;
		// pattern is only ever assigned the literal "" or a non-empty string, so this identity
		// test tells whether a user format is set. When ignoreUserFormat is true and a pattern
		// exists, the pattern is the only format tried.
		if (ignoreUserFormat && pattern != "")
		{
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
			n =
				(Number) new DecimalFormat(pattern, symbols).parseObject(
					text,
					pos);
			if (pos.getIndex() != text.length())
				n = null;

			if (n == null)
			{
				// invalid format;
				throw new InvalidParameterException(
					JResource.getMessage("FML_USERFORMAT", pattern));
			}
		}
		else
		{
			DecimalFormat format =
				(DecimalFormat) NumberFormat.getNumberInstance(locale);
			ParsePosition pos2 = new ParsePosition(0);

			// Integer-only parsing stops at the decimal separator. So "12.5" leaves text unread
			// and is rejected rather than cut to 12.
			format.setParseIntegerOnly(true);
			n = format.parse(text, pos2);
			// The whole text must be consumed; otherwise "12abc" would parse as 12.
			if (pos2.getIndex() != text.length())
				n = null;
			if (n == null)
			{
				DecimalFormatSymbols ds = format.getDecimalFormatSymbols();
				// Builds a sample such as "#,###" from the locale's digit and grouping symbols for
				// the error message.
				String instance =
					ds.getDigit() + "" + ds.getGroupingSeparator() + ""
						+ ds.getDigit() + ""
						+ ds.getDigit() + ""
						+ ds.getDigit() + "";
				throw new InvalidParameterException(
					JResource.getMessage("FML_VALIDFML", instance));
			}
		}

		return n;
	}

	/**
	 * get value's meaning labels in the locale
	 * @return
	 */
	public String getValueMeaning( )
	{
		return getDisplayValue(current, Locale.getDefault());
	}

	/**
	 * Parses string, also checks user format 
	 * @param text		input text
	 * @param locale	locale to parse
	 * @param ignoreUserFormat	parse only in customized format
	 * @return parsed value
	 * @exception InvalidParameterException
	 */
	private Number parseNumber(
			String text, Locale locale, boolean ignoreUserFormat)
		throws InvalidParameterException
	{
		ParsePosition pos = new ParsePosition(0);

		Number n = null;
		if (ignoreUserFormat && pattern != "")
		{
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
			n =
				(Number) new DecimalFormat(pattern, symbols).parseObject(
					text,
					pos);
			if (pos.getIndex() != text.length())
				n = null;
			
			if (n == null)
			{
				// invalid format;
				throw new InvalidParameterException(
					JResource.getMessage("FML_USERFORMAT", pattern));
			}
		}
		else
		{
			ParsePosition pos2 = new ParsePosition(0);
			DecimalFormat format =
				(DecimalFormat) NumberFormat.getNumberInstance(locale);
			n = format.parse(text, pos2);
			// The whole text must be consumed, so trailing characters make the input invalid
			// rather than being ignored.
			if (pos2.getIndex() != text.length())
				n = null;
			
			if (n == null)
			{
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_VALIDFML",
						format.toLocalizedPattern()));
			}
		}
		return n;
	}

	/**
	 * parse by Date or Time
	 * @param text (required)
	 * @param dataType (required)
	 * @param locale (required)
	 * @param ignoreUserFormat (optional)
	 * @return Date
	 * @throws InvalidParameterException
	 */ 
	private Date parseDate(
			String text,
			int dataType,
			Locale locale,
				boolean ignoreUserFormat)
		throws InvalidParameterException
	{
		Date date = null;
		SimpleDateFormat[] formats = null;
		// parse the date
		if (ignoreUserFormat && pattern != "")
		{
			ParsePosition pos = new ParsePosition(0);
			DateFormatSymbols symbols = new DateFormatSymbols(locale);
			date = (Date) new SimpleDateFormat(pattern, symbols).parseObject(text, pos);
			if (date != null && pos.getIndex() != text.length())
			{
				date = null;
			}
			if (date == null)
			{
				// invalid format;
				String msg = JResource.getMessage("FML_USERFORMAT", pattern);
				logger.fatal(msg, new InvalidParameterException(msg));
				throw new InvalidParameterException(msg);
			}
		}
		else
		{
			switch (dataType)
			{
				case 6 : // Date
					formats = new SimpleDateFormat[4];
					formats[0] =
						(SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.SHORT,
							locale);
					formats[1] =
						(SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.MEDIUM,
							locale);
					formats[2] =
						(SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.LONG,
							locale);
					formats[3] =
						(SimpleDateFormat) DateFormat.getDateInstance(
							DateFormat.FULL,
							locale);
					break;
				case 7 : // Time
					formats = new SimpleDateFormat[4];
					formats[0] =
						(SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.SHORT,
							locale);
					formats[1] =
						(SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.MEDIUM,
							locale);
					formats[2] =
						(SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.LONG,
							locale);
					formats[3] =
						(SimpleDateFormat) DateFormat.getTimeInstance(
							DateFormat.FULL,
							locale);
					break;
				case 8 : // DateTime
					formats = new SimpleDateFormat[16];
					formats[0] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.SHORT,
							locale);
					formats[1] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.MEDIUM,
							locale);
					formats[2] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.LONG,
							locale);
					formats[3] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.FULL,
							locale);
					formats[4] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.SHORT,
							locale);
					formats[5] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.MEDIUM,
							locale);
					formats[6] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.LONG,
							locale);
					formats[7] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.FULL,
							locale);
					formats[8] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.SHORT,
							locale);
					formats[9] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.MEDIUM,
							locale);
					formats[10] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.LONG,
							locale);
					formats[11] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.FULL,
							locale);
					formats[12] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.SHORT,
							locale);
					formats[13] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.MEDIUM,
							locale);
					formats[14] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.LONG,
							locale);
					formats[15] =
						(SimpleDateFormat) DateFormat.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.FULL,
							locale);
					break;
			}

			int i = 0;
			// Formats are tried from SHORT to FULL; for DateTime the date style is the outer loop
			// and the time style the inner. The first format that consumes the whole text wins.
			// Non-lenient parsing rejects out-of-range fields such as month 13.
			while ((date == null) && i < formats.length)
			{
				String localPtn = formats[i].toLocalizedPattern();
				// When the configured encoding differs from the platform file encoding, the
				// localized pattern is encoded in that encoding and decoded with the platform
				// default before use.
				if (!encoding.equals(fileEncoding))
				{
					try
					{
						String newPtn =
							new String(localPtn.getBytes(encoding));
						formats[i].applyLocalizedPattern(newPtn);
					}
					catch (UnsupportedEncodingException e)
					{
						// ignore
					}
				}

				formats[i].setLenient(false);
				// Ignore the Zone under Parameter Time and Date Time
				DateFormatSymbols symbols =
					formats[i].getDateFormatSymbols();
				symbols.setZoneStrings(new String[0][0]);
				formats[i].setDateFormatSymbols(symbols);

				ParsePosition pos = new ParsePosition(0);
				date = formats[i].parse(text.trim(), pos);
				if (date != null && pos.getIndex() != text.length())
				{
					date = null;
				}
				i++;
			}

			if (date == null)
			{
				// invalid format;
				String msg = JResource.getMessage("FML_VALIDFML1");
				// The error message lists every pattern that was tried, one per line.
				i = 0;
				while (i < formats.length)
				{
					msg += "\n    " + formats[i].toLocalizedPattern();
					i++;
				}
				clearFormats(formats);
				if( logger.isFatalEnabled( ) )
				{
					logger.fatal(msg, new InvalidParameterException(msg));
				}
				throw new InvalidParameterException(msg);
			}
			clearFormats(formats);
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(
				"Parse Date Time Parameter with Format" + "\nValue: "
					+ text
					+ "\nDataType: "
					+ dataType
					+ "\nLocale: "
					+ locale
					+ "\nReturn: "
					+ date);
		}

		return date;
	}

	/**
	 * convert DbValue to text string using specified locale
	 * @param value (required)
	 * @param locale (required)
	 * @return String
	 */
	public String getDisplayValue(DbValue value, Locale locale)
	{
		String s = "";
		if (value == null || value.isNull())
			return s;
		switch (info.type)
		{
			case 1 : // Integer
				if (pattern != "")
					s =
						new DecimalFormat(pattern).format(
							new Long(((DbNumber) value).longValue()));
				else
					s =
						NumberFormat
							.getNumberInstance(locale)
							.format(((DbNumber) value).longValue());
				break;
			case 2 : // Number
				if (pattern != "")
					s =
						new DecimalFormat(pattern).format(
							new Double(((DbNumber) value).doubleValue()));
				else
					s =
						NumberFormat
							.getNumberInstance(locale)
							.format(((DbNumber) value).doubleValue());
				break;
			case 3 : // Currency
				if (pattern != "")
					s =
						new DecimalFormat(pattern).format(
							((DbDecimal) value).value);
				else
					s =
						NumberFormat.getCurrencyInstance(locale).format(
							((DbDecimal) value).value);
				break;
			case 4 : // Boolean
				if (pattern == "")
					s = value.toString();
				else
				{
					String[] props = splitBooleanFormat(pattern);
					s = ((DbBit) value).value ? props[0] : props[1];
				}
				break;
			case 5 : // String
				// encoding
				try
				{
					// This reverses toDbValue: the raw bytes are decoded as 8859_1 unless the
					// pattern starts with "UTF8".
					if (!pattern.startsWith("UTF8"))
						s =
							new String(
								((DbChar) value).getRaw(),
								"8859_1");
					else
						s = new String(((DbChar) value).value);
				}
				catch (UnsupportedEncodingException ex)
				{
					if (logger.isErrorEnabled())
					{
						logger.error("", ex);
					}
				}
				break;
			case 6 : // Date
				{
					SimpleDateFormat format;
					if (pattern != "")
						format = new SimpleDateFormat(pattern);
					else
						format =
							(SimpleDateFormat) DateFormat.getDateInstance(
								DateFormat.LONG,
								locale);

					// Ignore the Zone under Parameter Time and Date Time
					DateFormatSymbols symbols =
						format.getDateFormatSymbols();
					symbols.setZoneStrings(new String[0][0]);
					format.setDateFormatSymbols(symbols);
					format.setTimeZone(TimeZone.getDefault());
					s = format.format(new Date(((DbDate) value).value));
					if (!encoding.equals(fileEncoding))
					{
						try
						{
							s = new String(s.getBytes(encoding));
						}
						catch (UnsupportedEncodingException e)
						{
							//ignore
						}
					}

				}
				break;
			case 7 : // Time
				s =
					pattern != ""
						? new SimpleDateFormat(pattern).format(
							new Date(((DbTime) value).value))
						: DateFormat
							.getTimeInstance(DateFormat.MEDIUM, locale)
							.format(new Date(((DbTime) value).value));
				break;
			case 8 : // DateTime
				Date d = ((DbTimestamp) value).toUtilDate();
				if (pattern != "")
				{
					DateFormat format = new SimpleDateFormat(pattern);
					format.setTimeZone(TimeZone.getDefault());
					s = format.format(d);
				}
				else
				{
					DateFormat format =
						DateFormat.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.MEDIUM,
							locale);
					format.setTimeZone(TimeZone.getDefault());
					s = format.format(d);
				}
				break;
			default :
				s = value.toString();
				break;
		}
		return s;
	}

	/**
	 * set user entered value
	 * @param text (required)
	 * @param locale (required)
	 * @return String
	 * @throws InvalidParameterException
	 */
	public String setValue(String text, Locale locale) throws InvalidParameterException
	{
		DbValue value = parseValue(text, locale, true);
		current = value;

		String s = formatValue(value);
		String valMeaning = getDisplayValue(value, locale);
		// A new value is appended and defaultIndex is reset to -1, so it becomes the current, last
		// value. A value already present is selected by its index instead.
		if (!values.contains(value))
		{
			values.addElement(value);
			defaultIndex = -1;
			inValue = s;
			this.value = getDisplayValue(value, locale);
		}
		else
		{
			defaultIndex = values.indexOf(value);
			this.value = getDisplayValue(value, locale);
			// format again to avoid add value is different from input string
			inValue = formatValue(value);
		}
		return valMeaning;
	}

	/**
	 * Method setEncoding.
	 * @param encoding
	 */
	public void setEncoding(String encoding)
	{
		// Affects only the Date parse patterns and the Date display text.
		this.encoding = encoding;
	}
	
	/**
	 * get all the ParamDescs refered by paramDesc
	 * only recurse by nested parameter
	 * @param hashtableParamDesc
	 * @param vectReferPara
	 * @param paramDesc
	 */
	public static void getRelatedParamDescsByParam(Hashtable hashtableParamDesc,Vector vectReferPara,
		ParamDesc paramDesc) 
	{
		
		if(paramDesc.type.equals(TYPE_PARAMETER))
		{
			Vector values = paramDesc.getValues( );
			
			for( int i = 0; i < values.size( ); i++ )
			{
				String[] strSplitArray = ParamDesc.splitValue( values.get(i).toString());
				for( int j = 0 ; j < strSplitArray.length ; j++ )
				{

					// Hashtable keys are upper-cased parameter names, as changedVectorToHash
					// builds them.
					ParamDesc p = (ParamDesc)hashtableParamDesc.get( strSplitArray[j].toString().toUpperCase( ) );
					// The contains check also stops the recursion when nested parameters name each
					// other in a cycle.
					if( p != null && !vectReferPara.contains( p ) )
					{
						vectReferPara.add( p );
						//recurse the hashtableParamDesc
						getRelatedParamDescsByParam(hashtableParamDesc,vectReferPara,p);
					}
				}
			}
		}
	}

	/**
	 * removes all the parameters referred by nested parameters, leaving the first level ones
	 * @param hashtableParamDesc
	 */
	public static void getFirstLevelParam(Hashtable hashtableParamDesc) 
	{
		// Every parameter named by some nested parameter is removed, including nested parameters
		// that are themselves named by another.
		Vector referParam = ParamDesc.getReferPara( hashtableParamDesc );
		for(int i = 0; i < referParam.size( ); i++)
		{
			ParamDesc p = (ParamDesc) referParam.get( i );
			if(hashtableParamDesc.containsKey( p.getName( ).toUpperCase( ) ))
			{
				hashtableParamDesc.remove( p.getName( ).toUpperCase( ) );
			}
		}
	}

	/**
	 * 
	 * @param hashtableParamDesc
	 * @return a Vector of ParamDesc
	 */
	public static Vector changedHashToVector(Hashtable hashtableParamDesc)
	{
		Vector vectorParamDesc = new Vector();
		if (hashtableParamDesc != null)
		{
			Enumeration enumParam = hashtableParamDesc.keys();
			while (enumParam.hasMoreElements())
			{
				Object objTemp = enumParam.nextElement();
				ParamDesc temp=(ParamDesc)hashtableParamDesc.get(objTemp);
				if (temp != null)
					vectorParamDesc.add(temp);
			}
			return vectorParamDesc;
		}
		else
			return vectorParamDesc;
	}

	/**
	 * 
	 * @return	string value of this parameter
	 */
	public String toString()
	{
		return "(" + name + "," + value.toString() + ")";
	}

	/**
	 * Converts DbValue to string. This function is for internal use only.
	 * @param	value		DbValue object of parameter
	 * @return				formatted string of parameter
	 */
	private String toStringValue(DbValue value)
	{
		int type = info.type;
		String ret = "";
		if (value == null || value.isNull())
			return ret;
		else
		{
			switch (type)
			{
				case 1 : // Integer
					// Only the comma character is removed. With comma grouping, 1234567 formats as
					// "1,234,567" and becomes "1234567".
					ret =
						StringToolKit.replaceAll(
							new String(
								NumberFormat
									.getNumberInstance(defaultLocale)
									.format(((DbNumber) value).longValue())),
							",",
							"");
					break;
				case 2 : // Number
					// The default number format keeps at most three fraction digits, so 1234.56789
					// becomes "1234.568".
					ret =
						StringToolKit.replaceAll(
							new String(
								NumberFormat
									.getNumberInstance(defaultLocale)
									.format(
									((DbNumber) value).doubleValue())),
							",",
							"");
					break;
				case 3 : // Currency
					ret = value.toString();
					break;
				case 4 : // Boolean
					ret =
						new String(
							((DbBit) value).value ? "TRUE" : "FALSE");
					break;
				case 5 : // String
					if (pattern == "")
						ret = new String(((DbChar) value).getRaw());
					else
					{
						try
						{
							ret =
								new String(
									((DbChar) value).getRaw(),
									pattern);
						}
						catch (UnsupportedEncodingException ex)
						{
							ret = new String(((DbChar) value).getRaw());
						}
					}
					break;
				case 6 : // Date
					{
						SimpleDateFormat df =
							new SimpleDateFormat("yyyy-MM-dd z");
						
						// Ignore the Zone under Parameter Time and Date Time
						DateFormatSymbols symbols =
							df.getDateFormatSymbols();
						symbols.setZoneStrings(new String[0][0]);
						df.setDateFormatSymbols(symbols);
						ret = df.format(((DbDate) value).getDate());
					}
					break;
				case 7 : // Time
					ret = new Time(((DbTime) value).value).toString();
					break;
				case 8 : // DateTime
					{
						DateFormat df =
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						ret = df.format(((DbTimestamp) value).toUtilDate());
					}
					break;
				default :
					if(logger.isErrorEnabled())
					{ 
						logger.error(value + " Unknow parameter type!");
					}
			}
		}
		return ret;
	}

	/**
	 * 
	 * @return Default values Vector
	 */
	public Vector getDefaultValues()
	{
		return defaultValues;
	}

	/**
	 * Clear simple date format array
	 * @param formats
	 */
	private void clearFormats(SimpleDateFormat[] formats)
	{
		for (int i = 0; i < formats.length; i++)
		{
			formats[i] = null;
		}
	}

	/**
	 * convert DbValue collection to String collection
	 * @param locale
	 * @return	Vector of string values
	 */
	public Vector getDisplayValues(Locale locale)
	{
		int total = values.size();
		Vector ret = new Vector(total);
		DbValue value;
		for (int i = 0; i < total; i++)
		{
			value = (DbValue) values.elementAt(i);
			ret.addElement(getDisplayValue(value, locale));
		}
		return ret;
	}

	/**
	 * Returns a vector of formatted strings
	 * @return	Vector
	 */
	public Vector getValues()
	{
		int total = values.size();
		Vector ret = new Vector(total);
		for (int i = 0; i < total; i++)
			ret.addElement(formatValue((DbValue) values.elementAt(i)));
		return ret;
	}
	/**
	 * Parses and sets the values
	 * @param textValues			string collection
	 * @param locale				locale to parse
	 * @throws InvalidParameterException
	 */
	public void setValues(Vector textValues, Locale locale) throws InvalidParameterException
	{
		// With an import query every call starts from an empty list. Otherwise the new texts
		// overwrite the existing values position by position. A text that fails to parse leaves
		// the old value at its position.
		if (this.importSql != null && this.importSql.trim().length() != 0)
		{
			//remove error values
			errorIndexes.clear();
			values.clear();
		}
		int tot = textValues.size();

		// calculate removal part
		int oldTot = values.size();

		//parse each
		String errMsg = "";
		// A null locale means parsing in the internal forms with the default locale. parseValue
		// then gets false, so user patterns are skipped and Date, Time and DateTime first try
		// their fixed formats. A non-null locale makes parseValue use the user pattern when one is
		// set.
		boolean ignoreUserFormat = (locale != null) ? false : true;
		Locale realLocale = (locale != null) ? locale : defaultLocale;
		for (int i = 0; i < tot; i++)
		{
			String text = (String) textValues.elementAt(i);
			if( text != null )
			{
				try
				{
					DbValue value = parseValue(text, realLocale, !ignoreUserFormat);
					if (i < oldTot)
					{
						values.setElementAt(value, i);
					}
					else if(this.beColumn==PSEUDO)
					{
						values.addElement(value);
					}
					else
					{
						if(!values.contains(value))
						{
							values.addElement(value);
						}
					}
				}
				catch (InvalidParameterException ex)
				{
					// Failures are collected so that every text is still tried. The recorded
					// indexes let setShowValues drop the matching display entries, and one
					// exception listing all bad texts is thrown at the end. Example: "10" and "x"
					// for an Integer parameter with no values give values [10] and errorIndexes
					// [1].
					errorIndexes.addElement( new Integer( i ) );
					errMsg += "\n\"" + text + "\": " + ex.getMessage();
				}
			}
			else
				errorIndexes.addElement( new Integer( i ) );
		}

		// Example: old values [a, b, c, d] and two texts give [x, y]. Positions 0 and 1 are
		// overwritten, then positions 3 and 2 are removed.
		if(this.beColumn!=PSEUDO)
		{
			// remove the part which is not in text array
			int index = values.size();
			while (--index >= tot)
			{
				values.removeElementAt(index)	;
			}
		}
		if (errMsg.length() > 0)
		{
			throw new InvalidParameterException(errMsg);
		}
	}

	/**
	 * collect the other parameters refer this param
	 * @param hashRefer  parameters Hashtable all the parameter created by user
	 * @param hashResult parameters Hashtable all the related parameters of the report
	 * @param pOrder parameter names in order
	 */
	public void addReferParamToVsortParams(
		Hashtable hashRefer,
		Hashtable hashResult,
		Vector pOrder) 
	{
		if (importParams.size() == 0)
			return;
		ParamDesc paramDesc = null;
		for (Enumeration itor = importParams.elements(); itor.hasMoreElements();)
		{
			Object sParamName = itor.nextElement();
			paramDesc =
				(ParamDesc) (hashRefer.get(
					((String) sParamName).toUpperCase()));
			if (!pOrder.contains(sParamName))
			{
				// Referenced parameters are inserted just before this parameter's name in pOrder,
				// so they come before the parameter that imports them. When this name is not
				// listed yet, they go to the front.
				int f=pOrder.indexOf(this.name);
				if(f==-1)
					f=0;
				pOrder.insertElementAt(sParamName, f);
			}
			// A name with no parameter of its own is only listed in pOrder.
			if (paramDesc == null)
				continue;
			if (hashResult.get(((String) sParamName).toUpperCase())
				== null)
			{
				hashResult.put(
					((String) sParamName).toUpperCase(),
					paramDesc);
			}
			// Records the back-reference used by getReferByParame; the contains check keeps each
			// referrer only once.
			if (paramDesc.referedBy == null)
				paramDesc.referedBy = new Vector();
			if (!paramDesc.referedBy.contains(this))
				paramDesc.referedBy.add(this);
			if (paramDesc.importParams.size() != 0)
			{
				paramDesc.addReferParamToVsortParams(hashRefer, hashResult, pOrder);
			}
		}
	}

	/**
	 * get all the parameters referred by nested parameters
	 * @param hashtableParamDesc
	 * @return
	 */
	public static Vector getReferPara(Hashtable hashtableParamDesc)
	{
		Vector vectReferPara = new Vector();
		Enumeration enumParam = hashtableParamDesc.keys();
		while (enumParam.hasMoreElements())
		{
			getRelatedParamDescsByParam(hashtableParamDesc,vectReferPara,(ParamDesc)hashtableParamDesc.get(enumParam.nextElement()));
		}
		return vectReferPara;
	}

	/**
	 * is this parameter refered by another? for NORMAL auto sort column
	 * @param p
	 * @return
	 */
	public static boolean isImportByPara(ParamDesc p, ParamDesc parentP, Vector pOrder)
	{
		// Without parentP, pOrder holds ParamDesc objects, and any of them that imports p's name
		// counts. With parentP, only that parent is checked. In both cases p itself must be in
		// pOrder.
		boolean ret = false;
		if (pOrder == null)
			return false;
		ParamDesc paramDesc = null;
		if (parentP == null)
		{
			for (int i = 0; i < pOrder.size(); i++)
			{
				paramDesc = (ParamDesc) pOrder.get(i);
				if (paramDesc.getImportParams().contains(p.name))
				{
					if (pOrder.contains(p))
					{
						ret = true;
						return ret;
					}
				}
			}
		}
		else
		{
			if (pOrder.contains(p) && parentP.importParams.contains(p.name))
				ret = true;
		}
		return ret;
	}

	/**
	 * is column param
	 * @return boolean
	 */
	public boolean isColumnCal()
	{
		if (beColumn <= 0)
			return false;
		else
		    return true;
	}
	
	/**
	 * getColumn
	 * @return
	 */
	public String getColumn()
	{
		return column;
	}

	/**
	 * setColumn
	 * @param string
	 */
	public void setColumn(String string)
	{
		column = string;
	}

	/**
	 * Checks user entered value against operation 
	 * @exception InvalidParameterException
	 */
	private void checkOperation(DbValue value, Locale locale)
		throws InvalidParameterException
	{
		// A result of -1 is reported with the first limit. Any other non-zero result is reported
		// with the second limit.
		int ret = JetOperation.Operation(operation, limits, value);
		if (ret != 0)
		{
			String s;
			if (ret == -1)
				s =
					JResource.getMessage(
						"FML_CMPMIN",
						getDisplayValue(
							(DbValue) limits.elementAt(0),
							locale));
			else
				s =
					JResource.getMessage(
						"FML_CMPMAX",
						getDisplayValue(
							(DbValue) limits.elementAt(1),
							locale));
			throw new InvalidParameterException(
				JResource.getMessage("FML_CMPBEYOND", s));
		}
	}

	/**
	 * convert to changedHash
	 * @param vectorParamDesc
	 * @return
	 */
	public static Hashtable changedVectorToHash(Vector vectorParamDesc)
	{
		Hashtable hashtableParamDesc = new Hashtable();
		if (vectorParamDesc != null)
		{
			for (int i = 0; i < vectorParamDesc.size(); i++)
			{
				ParamDesc temp=(ParamDesc)vectorParamDesc.get(i);
				if (temp != null)
					hashtableParamDesc.put(temp.getName().toUpperCase(),temp);
			}
			return hashtableParamDesc;
		}
		else
			return hashtableParamDesc;
	}

	/**
	 * Returns formatted string
	 * @return
	 */
	public String getFormat()
	{
		return pattern;
	}

	/**
	 * set format for date and number type
	 * @param strFormat
	 */
	public void setFormat(String strFormat)
	{
		pattern = strFormat.length() > 0 ? strFormat : "";
	}

	/**
	 * set required for the parameter to be required or not
	 * @param _required
	 */
	public void setRequired(boolean _required)
	{
		required = _required;
	}

	/**
	 * Checks if the parameter is intialized and has name, type,for VM task
	 * @exception		InvalidParameterException	if not initialized
	 */
	public void initParam(Locale locale) throws InvalidParameterException
	{
		if (name.equals(""))
		{
			throw new InvalidParameterException(JResource.getMessage("FML_ERRNAME"));
		}
		if (type.equals(""))
		{
			throw new InvalidParameterException(JResource.getMessage("FML_ERRTYPE"));
		}

		// Takes the value at defaultIndex, or the last one when the index is -1. With no values,
		// current becomes the null value of the type, or an empty value for String parameters.
		if (values.size() > 0)
		{
			if (defaultIndex == -1)
				current = (DbValue) values.lastElement();
			else
				current = (DbValue) values.elementAt(defaultIndex);

			// format again to avoid add value is different from input string
			inValue = formatValue(current);
			value = getDisplayValue(current, Locale.getDefault());
		}
		else
		{
			current = toDbValue("", defaultLocale, false);
			value = "";
			inValue = "";
		}
	}

	/**
	 * get referduce vector
	 * @return Vector of ParamDesc
	 */
	public Vector getReferedBy()
	{
		return referedBy;
	}

	/**
	 * replace to avoid NullPointException(importParams)
	 * @return
	 */
	public boolean isReferOther()
	{
		if (importParams != null)
		{
			return importParams.size( ) > 0;
		}
		else
			return false;
	}

	/**
	 * Sets allowed list of values 
	 * @exception InvalidParameterException
	 */
	public void setLimit(Vector limit, Locale locale) throws InvalidParameterException
	{
		String t = "";

		boolean ignoreUserFormat = (locale != null) ? false : true;
		int total = limit.size();
		locale = (locale != null) ? locale : defaultLocale;
		Vector oldLimit = (Vector) limits.clone();
		limits.removeAllElements();
		String errMsg = "";
		for (int i = 0; i < total; i++)
		{
			t = (String) limit.elementAt(i);
			// Empty or null entries stay as null placeholders, so each limit keeps its position.
			// checkOperation reports against the first and second positions.
			if (t != null && t.length() > 0)
			{
				try
				{
					DbValue nValue = toDbValue(t, locale, !ignoreUserFormat);
					limits.addElement(nValue);
				}
				catch (InvalidParameterException ex)
				{
					errMsg = "\n\"" + t + "\": " + ex.getMessage();
				}
			}
			else
			{
				limits.addElement(null);
			}
		}

		if (errMsg.length() > 0)
		{
			// The previous limits are restored and the values kept, so a failed call changes
			// nothing.
			limits = oldLimit;
			throw new InvalidParameterException(JResource.getMessage("FML_INVALIDLIMIT", errMsg));
		}
		else
		{
			// A result of -1 discards all limits. A result of 1 restores the previous limits and
			// throws. Any other result keeps the new list.
			int result = JetOperation.I(1, limits);
			if (result == -1)
				limits = new Vector(6);
			else if (result == 1)
			{
				limits = oldLimit;
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_INVALIDLIMIT",
						JResource.getMessage("FML_LIMITMATCH")));
			}
		}
		//refresh empty
		values.removeAllElements();
	}

	/**
	 * Method setLimit.
	 * @param limit
	 * @param locale
	 * @param limitIndex
	 * @throws InvalidParameterException
	 */
	public void setLimit(String limit, Locale locale, int limitIndex)
		throws InvalidParameterException
	{
		Vector temlParams = (Vector) limits.clone();

		if (limit.length() > 0)
		{
			try
			{
				// The slot is cleared before parsing because parseValue checks the new bound
				// against the current limits. If the old bound stayed in place, it could reject
				// its own replacement.
				limits.setElementAt(null, limitIndex);
				DbValue newLimit = parseValue(limit, locale, true);
				limits.setElementAt(newLimit, limitIndex);
			}
			catch (InvalidParameterException ex)
			{
				limits = temlParams;
				throw new InvalidParameterException(
					"\"" + limit + "\": " + ex.getMessage());
			}
		}
		else
		{
			limits.setElementAt(null, limitIndex);
		}

		int result = JetOperation.I(1, limits);
		if (result == -1)
			limits = new Vector(6);
		else if (result == 1)
		{
			limits = temlParams;
			throw new InvalidParameterException(
				JResource.getMessage(
					"FML_INVALIDLIMIT",
					JResource.getMessage("FML_LIMITMATCH")));
		}
		//refresh empty
		values.removeAllElements();
	}

	/**
	 * Returns locale-specific string values of allowed values
	 * @return
	 */
	public Vector getLimit()
	{
		// Limits are returned in the internal forms, so clone can pass them back to a constructor,
		// which parses them with a null locale. A null limit becomes "" and is read back as null.
		Vector v = this.limits;
		int total = v.size();
		Vector ret = new Vector(total);
		for (int i = 0; i < total; i++)
			ret.addElement(toStringValue((DbValue) v.elementAt(i)));
		return ret;
	}

	/**
	 * parse currency datatype
	 * @param text (required)
	 * @param locale (required)
	 * @param ignoreFormat (required)
	 * @return Number parse result
	 * @throws InvalidParameterException
	 */
	private Number parseCurrency(
			String text,
			Locale locale,
				boolean ignoreFormat)
		throws InvalidParameterException
	{
		ParsePosition pos = new ParsePosition(0);
		Number n = null;

		if (ignoreFormat && pattern != "")
		{
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
			n = (Number) new DecimalFormat(pattern, symbols).parseObject(text, pos);
			if (pos.getIndex() != text.length())
				n = null;
			
			if (n == null)
			{
				// invalid format;
				throw new InvalidParameterException(
					JResource.getMessage("FML_USERFORMAT", pattern));
			}
		}
		else
		{
			DecimalFormat formatNormal =
				(DecimalFormat) NumberFormat.getNumberInstance(locale);
			DecimalFormat formatCurr =
				(DecimalFormat) NumberFormat.getCurrencyInstance(locale);
			ParsePosition pos2 = new ParsePosition(0);
			// Plain numbers are tried first, and the currency format only when that does not
			// consume the whole text. In the US locale "1234.5" passes the first format and
			// "$1,234.50" the second.
			n = formatNormal.parse(text, pos2);
			if (pos2.getIndex() != text.length())
			{
				// try again with the currency format
				ParsePosition pos3 = new ParsePosition(0);
				n = formatCurr.parse(text, pos3);
				if (pos3.getIndex() != text.length())
				{
					n = null;
				}
			}
			if (n == null)
			{
				// invalid format;
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_VALIDFORMAT",
						new Object[] { formatNormal.toLocalizedPattern(), formatCurr.toLocalizedPattern() }));
			}
		}

		return n;
	}

	/**
	 * parse bool value to get true/false state
	 * @param textValue (required)
	 * @param locale (required)
	 * @param ignoreFormat (optional)
	 * @return boolean
	 * @throws InvalidParameterException
	 */
	private boolean parseBoolean(
			String textValue,
			Locale locale,
				boolean ignoreFormat)
		throws InvalidParameterException
	{
		String[] props;
		if (ignoreFormat && pattern != "")
			props = splitBooleanFormat(pattern);
		else
		{
			props = new String[2];
			props[0] = "true";
			props[1] = "false";
		}

		// Matching ignores case, and "1" and "0" are always accepted in addition to the two words.
		Boolean bool =
			matchBoolean(
				textValue,
				new String[] { props[0], "1" },
				new String[] { props[1], "0" });
		if (bool != null)
			return bool.booleanValue();
		else
			throw new InvalidParameterException(
				pattern == ""
					? JResource.getMessage(
						"FML_VALIDFORMAT",
						new String[] { "true", "false" })
					: JResource.getMessage(
						"FML_USERFORMAT",
						"TRUE = \""
							+ props[0]
							+ "\" , FALSE = \""
							+ props[1]
							+ "\""));
	}

	/**
	 * convert limit values to user formated-string values
	 * @param	locale
	 * @return	Vector of formatted values
	 */
	public Vector getDisplayLimit(Locale locale)
	{
		Vector v = this.limits;
		int total = v.size();
		Vector ret = new Vector(total);
		DbValue value;
		for (int i = 0; i < total; i++)
		{
			value = (DbValue) v.elementAt(i);
			ret.addElement(getDisplayValue(value, locale));
		}
		return ret;
	}

	/**
	 * parseInternalValue
	 * @param textValue
	 * @return
	 * @throws InvalidParameterException
	 */
	public DbValue parseInternalValue(String textValue)
		throws InvalidParameterException
	{
		return parseValue(textValue, defaultLocale, false);
	}

	/**
	 * is a required only param
	 * @return
	 */
	public boolean isRequired()
	{
		return required;
	}

	/**
	 * get the ParamDescs named in the value of a nested parameter
	 * @param hashtableParamDesc all the building parameters
	 * @param paramDesc the first level parameter
	 * @param parameterValue
	 * @return
	 */
	public static Vector getFirstLevelRelatedParamByValue(Hashtable hashtableParamDesc,
		ParamDesc paramDesc,Object parameterValue) 
	{
		Vector vectReferPara = new Vector();
		if(paramDesc.type.equals(TYPE_PARAMETER))
		{
			String[] strSplitArray = ParamDesc.splitValue( parameterValue.toString());
			for( int j = 0 ; j < strSplitArray.length ; j++ )
			{
				ParamDesc p = (ParamDesc)hashtableParamDesc.get( strSplitArray[j].toString().toUpperCase( ) );

				if( p != null && !vectReferPara.contains( p ) )
				{
					vectReferPara.add( p );
				}
			}
		}
		return vectReferPara;
	}

	/**
	 * get ParamDescs for show param
	 * @param hashtableParamDesc
	 * @param vectReferPara
	 * @param paramDesc
	 * @param parameterValue
	 */
	public static void getFirstShowParamDescs( Hashtable hashtableParamDesc, Vector vectReferPara,ParamDesc paramDesc, Object parameterValue )
	{
		if( paramDesc.type.equals( TYPE_PARAMETER ) )
		{
			String[] strSplitArray = ParamDesc.splitValue( parameterValue.toString( ) );
			for( int j = 0; j < strSplitArray.length; j++ )
			{
				ParamDesc p = (ParamDesc) hashtableParamDesc.get( strSplitArray[j].toString( ).toUpperCase( ) );

				if( p != null && !vectReferPara.contains( p ) )
				{
					vectReferPara.add( p );
					// Unlike getAllRelatedParamByValue, this recursion follows only the default
					// value of each parameter it finds, not all its values.
					getFirstShowParamDescs( hashtableParamDesc, vectReferPara, p, p.getDefaultValue( ) );
				}
			}
		}
	}

	/**
	 * used to split Parameters' parameter name
	 * @param sFormat
	 * @return
	 */
	public static String[] splitValue(String sFormat)
	{
		// Example: "@A, @B" splits into "A, " and "B". After trimming, one trailing comma is
		// dropped, giving ["A", "B"]. An empty string gives an empty array.
		StringTokenizer st = new StringTokenizer( sFormat, TYPE_PARAMETER_SEPARATOR1 );
			String[] strArray =
				new String[st.countTokens( )];
			for(int i=0;i<strArray.length;i++)
			{
				String strItem = st.nextToken( ).trim( );
				if( strItem.endsWith( TYPE_PARAMETER_SEPARATOR2 ) )
				{
					strItem = strItem.substring( 0, strItem.length( ) - TYPE_PARAMETER_SEPARATOR2.length( ) );
				}
				strArray[i]=strItem;
			}
			return strArray;
	}

	/**
	 * Returns parameter type: STRING, NUMBER,
	 * @return
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * 
	 * @return	parameter name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * get all the parameter which is depend on para
	 * @param referParam Parameter collection 
	 * @param para Parameter which is to get the refer parameter
	 * @param hashParam All the parameters to use
	 */
	public void getReferByParame(Vector referParam,ParamDesc para,Hashtable hashParam)
	{
		// para must have a referedBy list. Call this only when isReferedBy() is true, as the
		// recursive call does.
		Vector vectReferByParam = para.getReferedBy( );
		for( int i = 0; i < vectReferByParam.size( ); i++ )
		{
			ParamDesc tempPara = (ParamDesc) vectReferByParam.get( i );
			if( hashParam.containsKey( tempPara.getName( ).toUpperCase( ) ) )
			{
				referParam.add( tempPara );
				if( tempPara.isReferedBy( ) )
				{
					getReferByParame( referParam, tempPara, hashParam );
				}
			}
		}
	}

	/**
	 * Method setShowValues.
	 * @param vec Vector
	 */
	public void setShowValues(Vector vec)
	{
		showValues = vec;
		
		// Entries are removed from the highest index down, so earlier removals do not shift later
		// ones. This relies on errorIndexes being ascending, as setValues adds them. The given
		// vector is kept and changed in place.
		int index= errorIndexes.size();
		while(--index>=0)
		{
			showValues.removeElementAt( ( (Integer) errorIndexes.elementAt( index ) ).intValue( ) );
		}
	}

	/**
	 * Method getShowValues.
	 * @return
	 */
	public Vector getShowValues()
	{
		// Without an import query, a null or empty display list falls back to the values list.
		// That list holds DbValue objects, not strings.
		if (importSql == null || importSql.length() == 0)
		{
			if (showValues != null && showValues.size() != 0)
			{
				return showValues;
			}
			else
			{
				return values;
			}
		}
		else
			return showValues;
	}

	/**
	 * Converts string to DbValue. This function is for internal use only.
	 * @param	value		string data
	 * @param	locale		language culture
	 * @param	ignoreUserFormat	ignore user format
	 * @return	DbValue object with corresponding parsed value
	 * @throws InvalidParameterException
	 */
	private DbValue toDbValue(String value, Locale locale, boolean ignoreUserFormat)
		throws InvalidParameterException
	{
		int type = info.type;
		// String values keep surrounding spaces. Every other type is trimmed, so a blank entry
		// becomes a null value.
		if(type != 5 )
		{
			value = value.trim();
		}
		DbValue dbValue = null;
		switch (type)
		{
			case 1 : // Integer
				dbValue = new DbBigInt(colDesc);
				if (value.equals(""))
					dbValue.bNull = true;
				else
				{
					((DbBigInt) dbValue).value =
						parseIntegerNumber(value, locale, ignoreUserFormat).longValue();
					dbValue.bNull = false;
				}
				break;
			case 2 : // Number
				dbValue = new DbDouble(colDesc);
				if (value.equals(""))
					dbValue.bNull = true;
				else
				{
					((DbDouble) dbValue).value =
						parseNumber(value, locale, ignoreUserFormat).doubleValue();
					dbValue.bNull = false;
				}
				break;
			case 3 : // Currency
				dbValue = new DbDecimal(colDesc);
				if (value.equals(""))
					dbValue.bNull = true;
				else
				{
					((DbDecimal) dbValue).value =
						new BigDecimal(
							parseCurrency(value, locale, ignoreUserFormat).doubleValue());
					dbValue.bNull = false;
				}
				break;
			case 4 : // Boolean
				dbValue = new DbBit(colDesc);
				if (value.equals(""))
					dbValue.bNull = true;
				else
				{
					((DbBit) dbValue).value =
						parseBoolean(value, locale, ignoreUserFormat);
					dbValue.bNull = false;
				}
				break;
			case 5 : // String
				// encoding
				dbValue = new DbChar(colDesc);
				try
				{
					// Each encoded byte is kept as one char by decoding with 8859_1. When set, the
					// pattern names the charset used for encoding, and a pattern starting with
					// "UTF8" keeps the text as entered. A String value is never null, even when
					// empty.
					if (pattern == "")
						((DbChar) dbValue).value =
							new String(value.getBytes(), "8859_1");
					else
					{
						if(!pattern.startsWith("UTF8"))
						((DbChar) dbValue).value =
								new String(value.getBytes(pattern), "8859_1");
						else
							((DbChar) dbValue).value = value;
					}
				}
				catch (UnsupportedEncodingException ex)
				{
					throw new InvalidParameterException(
						"" + ex.getClass().getName() + " : " + ex.getMessage());
				}
				dbValue.bNull = false;
				break;
			case 6 : // Date
				dbValue = new DbDate(colDesc);
				if (value.equals(""))
					dbValue.bNull = true;
				else
				{
					Date d;
					{
						d = null;
						// With ignoreUserFormat false, the internal forms are tried first. These
						// are "yyyy-MM-dd z" as written by formatValue, then a plain JDBC date
						// such as "2004-03-05". Only if both fail are the locale formats used.
						if (!ignoreUserFormat)
						{
							try
							{
								SimpleDateFormat df =
									new SimpleDateFormat("yyyy-MM-dd z");
								
								// Ignore the Zone under Parameter Time and Date Time
								DateFormatSymbols symbols =
									df.getDateFormatSymbols();
								symbols.setZoneStrings(new String[0][0]);
								df.setDateFormatSymbols(symbols);
								d = df.parse(value);
							}
							catch (Exception e)
							{
								// Silent
								d = null;
							}

							if (d == null)
							{
								try
								{
									d = java.sql.Date.valueOf(value);
								}
								catch (IllegalArgumentException ex)
								{
									// Silent
									d = null;
								}
							}
						}
						if (d == null)
							d = parseDate(value, type, locale, ignoreUserFormat);
					}
					((DbDate) dbValue).value = d.getTime();
					dbValue.bNull = false;
				}
				break;
			case 7 : // Time
				if (dbValue == null)
					dbValue = new DbTime(colDesc);
				if (value.equals(""))
					dbValue.bNull = true;
				else
				{
					Date d;
					{
						d = null;
						// Time.valueOf reads the "hh:mm:ss" form that formatValue writes, e.g.
						// "14:30:00".
						if (!ignoreUserFormat)
						{
							try
							{
								d = Time.valueOf(value);
							}
							catch (Exception e)
							{
								// Silent
								if (logger.isDebugEnabled())
								{
									logger.debug("Parse Time Parameter\n" + value + "\n" + e.getMessage());
								}
								d = null;
							}
						}
						if(d == null)
					 		d = new Time(parseDate(value, type, locale, ignoreUserFormat).getTime());
					}

					((DbTime) dbValue).value = d.getTime();
					dbValue.bNull = false;
				}
				break;
			case 8 : // DateTime
				if (dbValue == null)
					dbValue = new DbTimestamp(colDesc);
				if (value.equals(""))
					dbValue.bNull = true;
				else
				{
					Timestamp ts = null;
					if (!ignoreUserFormat)
					{
						try
						{
							// This uses the same pattern and GMT zone as formatValue, so
							// "2004-03-05 14:30:00.000" comes back as the same instant.
							DateFormat df =
								new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss.SSS");
							df.setTimeZone(TimeZone.getTimeZone("GMT"));
							ts = new Timestamp(df.parse(value).getTime());
						}
						catch (Exception e)
						{
							// Silent
							if (logger.isDebugEnabled())
							{
								logger.debug("Parse Time Parameter\n" + value + "\n" + e.getMessage());
							}

							ts = null;
						}

					}
				
					if (ts == null)
					{
						Date d = parseDate(value, type, locale, ignoreUserFormat);
					
						ts = new Timestamp(d.getTime());
					}
					((DbTimestamp) dbValue).set(ts);
				}
				break;
			default :
				throw new InvalidParameterException("Invalid parameter type " + this.type + "!");
		}
		return dbValue;
	}

	/**
	 * Returns import sql
	 * @return
	 */
	public String getImportSql()
	{
		return importSql;
	}

	/**
	 * Sets import sql
	 * @param importSql
	 */
	public void setImportSql(String importSql)
	{
		this.importSql = importSql;
	}
	/**
	 * Returns import parameters
	 * @return
	 */
	public Vector getImportParams()
	{
		return importParams;
	}

	/**
	 * Sets import parameters
	 * @param importParams
	 */
	public void setImportParams(Vector importParams)
	{
		this.importParams = importParams;
	}

	/**
	 * Returns operation on user entered value
	 * @return
	 */
	/** true when the parameter has values to choose from */
	public boolean isValuesNotEmpty()
	{
		return values != null && values.size() > 0;
	}

	public int getOperation()
	{
		return operation;
	}

	/**
	 * setDistinct
	 * @param distinct
	 */
	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	/**
	 * set the displayvalue to the second parameter
	 * @param value
	 */
	public void set(DbValue value)
	{
		// current is first created through getValue, so the given value is copied into the
		// existing object. value.clone() is used only when initialization failed.
		if (current == null)
		{
			getValue();
		}
		if (current != null)
		{
			current.setValue(value);
		}
		else
		{
			current = (DbValue) value.clone();
		}
		inValue = formatValue(current);
		this.value = getDisplayValue(value, Locale.getDefault());
	}

	/**
	 * ParamDesc
	 */
	public ParamDesc()
	{
	}

	/**
	 * ParamDesc
	 * @param name
	 * @param type
	 * @param promptText
	 * @param limit
	 * @param defaultValues
	 * @param format
	 * @param operation
	 * @param defaultIndex
	 */
	public ParamDesc(
		String name,
		String type,
		String promptText,
		Vector limit,
		Vector defaultValues,
		String format,
		int operation,
		int defaultIndex)
	{
		this(name, type, promptText, limit, defaultValues, format, operation, defaultIndex, null);
	}

	/**
	 * ParamDesc
	 * @param name
	 * @param type
	 * @param promptText
	 * @param limit
	 * @param defaultValues
	 * @param format
	 * @param operation
	 * @param defaultIndex
	 * @param binding
	 */
	public ParamDesc(
		String name,
		String type,
		String promptText,
		Vector limit,
		Vector defaultValues,
		String format,
		int operation,
		int defaultIndex,
		String binding)
	{
		this(name, type, promptText, limit, defaultValues, format, operation, defaultIndex, 0, null, null,new Vector(6),binding);
	}

	/**
	 * ParamDesc
	 * @param name
	 * @param type
	 * @param promptText
	 * @param limit
	 * @param defaultValues
	 * @param format
	 * @param operation
	 * @param defaultIndex
	 * @param beColumn
	 */
	public ParamDesc(
		String name,
		String type,
		String promptText,
		Vector limit,
		Vector defaultValues,
		String format,
		int operation,
		int defaultIndex,
		int beColumn )
	{
		this( name, type, promptText, limit, defaultValues, format, operation, defaultIndex, beColumn, null, null,new Vector(6),null);
	}
	
	/**
	 * ParamDesc
	 * @param name
	 * @param type
	 * @param promptText
	 * @param limit
	 * @param defaultValues
	 * @param format
	 * @param operation
	 * @param defaultIndex
	 * @param beColumn
	 * @param column
	 * @param columns
	 * @param sShowValues
	 * @param binding
	 */
	public ParamDesc(
		String name,
		String type,
		String promptText,
		Vector limit,
		Vector defaultValues,
		String format,
		int operation,
		int defaultIndex,
		int beColumn,
		String column,
		Vector columns,
		Vector sShowValues,
		String binding)
	{
		this( name, type, promptText, limit, defaultValues, format, operation, defaultIndex, beColumn, column, columns, sShowValues, binding, false, false );
	}
	
	/**
	 * ParamDesc
	 * @param name
	 * @param type
	 * @param promptText
	 * @param limit
	 * @param defaultValues
	 * @param format
	 * @param operation
	 * @param defaultIndex
	 * @param beColumn
	 * @param column
	 * @param columns
	 * @param sShowValues
	 * @param binding
	 * @param distinct
	 * @param required
	 */
	public ParamDesc(
		String name,
		String type,
		String promptText,
		Vector limit,
		Vector defaultValues,
		String format,
		int operation,
		int defaultIndex,
		int beColumn,
		String column,
		Vector columns,
		Vector sShowValues,
		String binding, boolean distinct, boolean required )
	{
		this.type = type;
		this.name = name;
		this.promptText = promptText;
		this.operation = operation;
		this.binding = binding;
		// initType creates colDesc, so it must run before colDesc is used below. An unknown type
		// leaves type code 0, and toDbValue then throws for every value.
		initType(type);
		this.defaultValues = defaultValues;
		colDesc.setColName(name);
		this.distinct = distinct;
		this.required = required;
		
		String errMsg = "";
		if (format != null && format.length() > 0)
		{
			pattern = format;
			if (this.type.equalsIgnoreCase("String"))
				colDesc.setEncodingName(pattern);
		}
		else
			pattern = "";

		// Limits are set before the default values for two reasons. setLimit ends by emptying
		// values, and each default value is checked against the limits. Swapping these two steps
		// would lose the defaults or accept values outside the limits.
		if (limit != null && limit.size() > 0)
		{
			try
			{
				setLimit(limit, null);
			}
			catch (InvalidParameterException e)
			{
				errMsg += e.getMessage();
			}
		}
		if (defaultValues != null && defaultValues.size() > 0)
		{
			try
			{
				// With a null locale the defaults are read in the internal forms that formatValue
				// writes, e.g. "2004-03-05 14:30:00.000" (GMT) for DateTime. beColumn is still
				// NORMAL at this point, so even a PSEUDO parameter's defaults are de-duplicated
				// and trimmed.
				setValues(defaultValues, null);
			}
			catch (InvalidParameterException e)
			{
				errMsg += e.getMessage();
			}
		}
		// This must follow setValues, because the index is clamped against the number of values
		// that parsed.
		setDefaultIndex(defaultIndex);
		inValue = getDefaultValue();
		if (values.size() > 0)
		{
			value = getDisplayValue(getValue(), Locale.getDefault());
		}
		else
		{
			value = "";
		}

		// A non-null binding always makes this a SORTORDER parameter, whatever beColumn was
		// passed.
		this.beColumn = binding != null ? SORTORDER : beColumn;
		this.column = column;
		this.columns = columns == null ? new Vector( ) : columns;

		this.showValues = sShowValues;
		if (errMsg.length() > 0)
		{
	  		if( logger.isErrorEnabled( ) )
	  		{
	  			logger.error("init Parameter\n" + name + ": " + errMsg);
	  		}
		}
	}

	public boolean isColumn()
	{
		if (beColumn == NORMAL)
			return false;
		return true;
	}

	/**
	 * whether the parameters contain a nested parameter
	 * @param hashParam
	 * @return
	 */
	public static boolean hasNestedPara(Hashtable hashParam)
	{
		boolean ret = false;
		if (hashParam == null)
			return ret;
		Enumeration paras = hashParam.keys();

		while (paras.hasMoreElements())
		{
			ParamDesc pDesc = (ParamDesc)hashParam.get(paras.nextElement());
			if (pDesc.type.equals(ParamDesc.TYPE_PARAMETER))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * set beColumn type
	 * @param beColumn;
	 * NORMAL=0;
	 * GROUPSORT = 1;
	 * AUTO = 2;
	 * IMPORT = 3;
	 * PSEUDO = 4;
	 * SORTORDER = 5;
	 */
	public void setBeColumn(int beColumn)
	{
		this.beColumn = beColumn;
	}

	/**
	 * get beColumn type
	 * @return beColumn;
	 * NORMAL=0;
	 * GROUPSORT = 1;
	 * AUTO = 2;
	 * IMPORT = 3;
	 * PSEUDO = 4;
	 * SORTORDER = 5;
	 */
	public int getBeColumn()
	{
		return beColumn;
	}
	
	/**
	 * splitBooleanFormat
	 * @param booleanFormat
	 * @return
	 */
	private static String[] splitBooleanFormat(String booleanFormat)
	{
		// Only the first "/" splits the format. "Yes/No" gives ["Yes", "No"], and "Yes" alone
		// gives ["Yes", "false"].
		int index = booleanFormat.indexOf("/");
		String value1, value2;
		if (index != -1)
		{
			value1 = booleanFormat.substring(0, index);
			value2 = booleanFormat.substring(index + 1);
		}
		else
		{
			value1 = booleanFormat;
			value2 = "false";
		}
		return new String[] { value1, value2 };
	}

	/**
	 * Method getBinding.
	 * @return
	 */
	public String getBinding()
	{
		return binding;
	}

	/**
	 * Method setBinding.
	 * @param string
	 */
	public void setBinding(String string)
	{
		binding = string;
	}

	/**
	 * get current default index
	 * @return
	 */
	public int getDefaultIndex()
	{
		return defaultIndex;
	}

	/**
	 * get field's symbol info
	 * @return
	 */
	public SymbolInfo getInfo()
	{
		return info;
	}

	/**
	 * set default value element index in values' vector
	 * @param defIndex default value's index
	 */
	public void setDefaultIndex(int defIndex)
	{
		int count = this.values.size() - 1;
		// Both -1 and any index past the end mean "use the last value". Example: with three
		// values, setDefaultIndex(5) stores -1 and current becomes the value at index 2. With no
		// values, current is left unchanged.
		if (defIndex != -1 && defIndex <= count)
		{
			this.defaultIndex = defIndex;
		}
		else
		{
			this.defaultIndex = -1;
		}

		if (count == -1)
		{
			this.inValue = "";
			this.value = "";
		}
		else
		{
			this.inValue = getDefaultValue();
			this.current =
				(defaultIndex == -1)
					? (DbValue) values.lastElement()
					: (DbValue) values.elementAt(defaultIndex);
			this.value = getDisplayValue(current, Locale.getDefault());
		}
	}

	/**
	 * wether the param is refered
	 * @return
	 */
	public boolean isReferedBy()
	{
		if (referedBy == null)
		{
			return false;
		}
		else
		{
			return referedBy.size( ) > 0;
		}
	}

	/**
	 * convert DbValue to text string using the default locale
	 * @param value
	 * @return text string 
	 */
	private String formatValue(DbValue value)
	{
		int type = info.type;
		String s = "";
		if (value == null || value.isNull())
			return s;
		else
		{
			switch (type)
			{
				case 1 : // Integer
					s =
						new String(
							NumberFormat
								.getNumberInstance(defaultLocale)
								.format(((DbNumber) value).longValue()));
					break;
				case 2 : // Number
					s =
						new String(
							NumberFormat
								.getNumberInstance(defaultLocale)
								.format(((DbNumber) value).doubleValue()));
					break;
				case 3 : // Currency
					s =
						new String(
							NumberFormat.getCurrencyInstance(defaultLocale).format(
								((DbDecimal) value).value));

					break;
				case 4 : // Boolean
					s = new String(((DbBit) value).value ? "TRUE" : "FALSE");
					break;
				case 5 : // String
					if (pattern == "")
						s = new String(((DbChar) value).getRaw());
					else
					{
						try
						{
							s = new String(((DbChar) value).getRaw(), pattern);
						}
						catch (UnsupportedEncodingException ex)
						{
							s = new String(((DbChar) value).getRaw());
						}
					}
					break;
				case 6 : // Date
					{
						SimpleDateFormat df =
							new SimpleDateFormat("yyyy-MM-dd z");

						// Ignore the Zone under Parameter Time and Date Time
						DateFormatSymbols symbols =
							df.getDateFormatSymbols();
						symbols.setZoneStrings(new String[0][0]);
						df.setDateFormatSymbols(symbols);

						s = df.format(((DbDate) value).getDate());
					}
					break;
				case 7 : // Time
					s = new Time(((DbTime) value).value).toString();
					break;
				case 8 : // DateTime
					{
						DateFormat df =
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						s = df.format(((DbTimestamp) value).toUtilDate());
					}
					break;
				default :
					if(logger.isErrorEnabled())
					{ 
						logger.error(value + " Unknow parameter type!");
					}
			}//end:switch
		}//end:else
		return s;
	}

	/**
	 * Returns the column description
	 * @return
	 */
	public DbColDesc getColDesc()
	{
		try
		{
			// Initializes lazily like getValue and returns null when that fails.
			if (current == null)
			{
				initParam(defaultLocale);
			}
			return current.getColDesc();
		}
		catch (InvalidParameterException e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			return null;
		}
	}

	/**
	 * 
	 * @return	prompt text of this parameter
	 */
	public String getPrompt()
	{
		return this.promptText;
	}

	/**
	 * set prompt text of this parameter
	 * @param text
	 */
	public void setPrompt(String text)
	{
		this.promptText = text;
	}

	/**
	 * convert string to DbValue and check it against the operation. 
	 * @return
	 */
	private DbValue parseValue(String text, Locale locale, boolean ignoreUserFormat)
		throws InvalidParameterException
	{
		DbValue value = toDbValue(text, locale, ignoreUserFormat);
		// Null values are never checked against the limits.
		if (!value.isNull())
			checkOperation(value, locale);
		return value;
	}

	/**
	 * get all the ParamDescs named in the value, recursing through nested parameters
	 * @param hashtableParamDesc
	 * @param vectReferPara
	 * @param paramDesc
	 * @param parameterValue
	 */
	public static void getAllRelatedParamByValue(Hashtable hashtableParamDesc,
		Vector vectReferPara,ParamDesc paramDesc,Object parameterValue) 
	{

		if(paramDesc.type.equals(TYPE_PARAMETER))
		{
			String[] strSplitArray = ParamDesc.splitValue( parameterValue.toString());
			for( int i = 0 ; i < strSplitArray.length ; i++ )
			{
				ParamDesc p = (ParamDesc)hashtableParamDesc.get( strSplitArray[i].toString().toUpperCase( ) );

				if( p != null && !vectReferPara.contains( p ) )
				{
					vectReferPara.add( p );
					Vector values = p.getValues( );
					
					for( int j = 0; j < values.size( ); j++ )
					{
						getAllRelatedParamByValue( hashtableParamDesc, vectReferPara, p, values.get( j ).toString( ) );

					}
				}
			}
		}
	}

	/**
	 * whether the parameter Vector has Import Parameter
	 * @param parameters
	 * @return
	 */
	public static boolean hasImportParam(Vector parameters) 
	{
		boolean ret = false;
		for( int i = 0; i < parameters.size( ); i++ )
		{
			ParamDesc p = (ParamDesc) parameters.get( i );
			if( p.getImportParams( ) != null
					&& p.getImportParams( ).size( ) != 0 )
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
}
