/*
 * Holds one column described by the ruler: a name, a numeric java.sql.Types code, an optional
 * parse format and the XML path its data comes from. setFormat and setPath configure it. setValue
 * then turns the strings found for that path into one typed array: createArray allocates it and
 * parseValue fills it element by element, and toString reads it back with the same type switch.
 * BIT and the integer and floating codes use primitive arrays, while decimal, date and text codes
 * use object arrays. The three switches list the same codes, so a type added to one needs the
 * others. setFormat must run before setValue for the format to take effect.
 */
package com.mirevo.jdbc.xml;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
  <p> xml column. It saves the format, the path of the xml source and the sql type.
  XML parser parses the path of format of xml source column.
 */

class Column extends Rule {

        /**
         * java.sql.Types code parsed from the ruler; it fixes the array type of values and which
         * format setFormat builds.
         */
        int sqlType;
	/**
	 * Number of strings given to the last setValue call; toString reads exactly this many
	 * elements.
	 */
	int valueCount	= 0;
	Format format;
	String path	= "";
	/**
	 * Typed array of parsed values, or null before any non-empty setValue or for a type
	 * createArray does not support.
	 */
	Object values = null;

        /**
	  XML parser set the values to Column.
	  @param valueVector a value of either xml element or its attribute.
	  string representation. The values are parsed to its proper type.
	  @return values
	 */
	Object setValue (Vector valueVector) {
		// An empty vector sets valueCount to 0 and leaves values as it was, so the previous array,
		// or null, is returned.
		valueCount = valueVector.size ();
		if ( valueCount > 0 ) {
			values = createArray (valueCount);

			// The try is the loop body, so a bad element is logged and skipped and keeps its
			// default (0, false or null), while the rest still parse. A non-String element throws
			// ClassCastException out of the loop.
			for ( int i = 0; i < valueCount; i++ )
			try {
				parseValue ((String)valueVector.elementAt (i), i);
			} catch (ParseException pe) {
				JDebug.OUTMSG ("XML Data Parse Error to Column " + name, getClass ().getName (), pe.toString (), 4);
			} catch (NumberFormatException nfe) {
		    JDebug.OUTMSG ("XML Data Parse Error to Column " + name, getClass ().getName (), nfe.toString (), 4);
			}
		}

		return values;
	}

	/**
	 * Example: column "id" with path "a/b" and INTEGER values {1, 2} gives "id, a/b [ 1; 2;  ]";
	 * an unsupported type adds only ";" per value.
	 */
	public String toString () {
		String result = name + ", " + path + " [ ";
		for ( int i = 0; i < valueCount; i++ ) {
			switch (sqlType) {
				case java.sql.Types.BIT:
					result += ((boolean[])values)[i] +"; ";
					break;
				case java.sql.Types.TINYINT:
					result += ((byte[])values)[i] +"; ";
					break;
				case java.sql.Types.SMALLINT:
					result += ((short[])values)[i] +"; ";
					break;
				case java.sql.Types.INTEGER:
					result += ((int[])values)[i] +"; ";
					break;
				case java.sql.Types.BIGINT:
					result += ((long[])values)[i] +"; ";
					break;
				case java.sql.Types.REAL:
				case java.sql.Types.FLOAT:
					result += ((float[])values)[i] +"; ";
					break;
				case java.sql.Types.DOUBLE:
					result += ((double[])values)[i] +"; ";
					break;
				case java.sql.Types.DECIMAL:
				case java.sql.Types.NUMERIC:
					result += ((BigDecimal[])values)[i] +"; ";
					break;
				case java.sql.Types.DATE:
					result += ((Date[])values)[i] +"; ";
					break;
				case java.sql.Types.TIME:
					result += ((Time[])values)[i] +"; ";
					break;
				case java.sql.Types.VARCHAR:
				case java.sql.Types.LONGVARCHAR:
				case java.sql.Types.CHAR:
					result += ((String[])values)[i] +"; ";
					break;
				case java.sql.Types.TIMESTAMP:
					result += ((Timestamp[])values)[i] +"; ";
					break;
				default:
					result += ";";
					break;

			}
		}
		return result + " ]";
	}


	

	/**
	  The constructor
	 */
        Column (String name, String sqlType) {
            this.name = name;
	    // A type string that is not an integer throws NumberFormatException here.
	    this.sqlType = Integer.parseInt (sqlType);
        }

	/**
	  Applying format to data
	  @param format a string that represent format
	 */
	void setFormat (String format) {
		// Date, time and timestamp columns get a SimpleDateFormat, and numeric columns other than
		// BIT and TINYINT get a DecimalFormat; for other types the pattern is ignored. A malformed
		// pattern throws IllegalArgumentException from the format constructor.
		if ( sqlType == java.sql.Types.DATE ||
			 sqlType == java.sql.Types.TIME ||
			 sqlType == java.sql.Types.TIMESTAMP )
			this.format = new SimpleDateFormat (format);
		else if ( sqlType == java.sql.Types.SMALLINT ||
					sqlType == java.sql.Types.INTEGER ||
					sqlType == java.sql.Types.BIGINT ||
					sqlType == java.sql.Types.REAL ||
					sqlType == java.sql.Types.FLOAT ||
					sqlType == java.sql.Types.DOUBLE ||
					sqlType == java.sql.Types.NUMERIC ||
					sqlType == java.sql.Types.DECIMAL )
	    	this.format = new DecimalFormat (format);
	}
	/**
	  @param value a string representation of value, it is set to specific value of type
	  in values array.
	 */
	private void parseValue (String value, int index) throws ParseException, NumberFormatException {
		// Null or blank strings are skipped, leaving the array default in place.
		if ( value == null || value.trim ().length () == 0 ) return;
		java.util.Date date;
		switch (sqlType) {
			// Boolean parsing yields true only for "true" in any letter case; every other text
			// gives false without error.
			case java.sql.Types.BIT:
		    	((boolean[])values)[index] = (new Boolean (value)).booleanValue ();
		    	break;
		  	case java.sql.Types.TINYINT:
		    	((byte[])values)[index] = Byte.parseByte (value);
		    	break;
		  	// A DecimalFormat returns a Long or Double, which is narrowed here; e.g. pattern
		  	// "#,##0" reads "1,234" as 1234. Without a format, the plain parse methods reject
		  	// grouping characters with NumberFormatException.
		  	case java.sql.Types.SMALLINT:
		    	((short[])values)[index] =(format == null)? 
					Short.parseShort (value) :
					((Number)format.parseObject (value)).shortValue ();
		    	break;
		  	case java.sql.Types.INTEGER:
		    	((int[])values)[index] = (format == null)?
					Integer.parseInt (value) :
					((Number)format.parseObject (value)).intValue ();
		    	break;
		  	case java.sql.Types.BIGINT:
		    	((long[])values)[index] = (format == null) ?
					Long.parseLong (value) :
					((Number)format.parseObject (value)).longValue ();
		    	break;
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
				((float[])values)[index] = (format == null) ?
					Float.valueOf (value).floatValue () :
					((Number)format.parseObject (value)).floatValue ();
		    	break;
		  	case java.sql.Types.DOUBLE:
		    	((double[])values)[index] = (format == null) ?
					Double.valueOf (value).doubleValue () :
					((Number)format.parseObject (value)).doubleValue ();
		    	break;
		  	// With a format, the number is rebuilt from its toString, so a Double result keeps the
		  	// digits its string form shows, e.g. "1234.5".
		  	case java.sql.Types.DECIMAL:
		  	case java.sql.Types.NUMERIC:
		    	((BigDecimal[])values)[index] = (format == null) ?
					new BigDecimal (value) :
					new BigDecimal (((Number)format.parseObject (value)).toString ());
		    	break;
		  	// Without a format, the default SimpleDateFormat pattern of the current locale is
		  	// used; the parsed milliseconds are wrapped in the SQL date type, and a ParseException
		  	// goes back to setValue, which logs it.
		  	case java.sql.Types.DATE:
		  			date = (format == null)? (new SimpleDateFormat ()).parse (value) :
		  				((SimpleDateFormat) format).parse (value);
		    	((Date[])values)[index] = new Date (date.getTime ());
		    	break;
		  	case java.sql.Types.TIME:
		        date = (format == null)? (new SimpleDateFormat ()).parse (value) :
					((SimpleDateFormat) format).parse (value);
			((Time[])values)[index] = new Time (date.getTime ());
			break;
		  	case java.sql.Types.VARCHAR:
		  	case java.sql.Types.LONGVARCHAR:
		  	case java.sql.Types.CHAR:
		    	((String[])values)[index] = value;
		    	break;
		  	case java.sql.Types.TIMESTAMP:
		        date = (format == null)? (new SimpleDateFormat ()).parse (value) :
	  				((SimpleDateFormat) format).parse (value);
		    	((Timestamp[])values)[index] = new Timestamp (date.getTime ());
			default:
		  		break;
		}
	}


	/**
	  @return the path of xml source
	 */
	String getPath () { return path; }


	/**
	 * An empty path makes XMLReader fall back to the column name.
	 */
	void setPath (String path) {
	    this.path = path;
	}

	/**
	  @return the name of column
	 */
	String getName () {return name; }

	/**
	  @return an empty array of the column's sql type, or null for an unsupported type
	 */
	private Object createArray (int size) {
		Object arr = null;
		switch (sqlType) {
			case java.sql.Types.BIT:
		    	arr = new boolean [size];
		    	break;
		  	case java.sql.Types.TINYINT:
		    	arr = new byte [size];
		    	break;
		  	case java.sql.Types.SMALLINT:
		    	arr = new short [size];
		    	break;
		  	case java.sql.Types.INTEGER:
		    	arr = new int [size];
		    	break;
		  	case java.sql.Types.BIGINT:
		    	arr = new long [size];
		    	break;
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
		    	arr = new float [size];
		    	break;
		  	case java.sql.Types.DOUBLE:
		    	arr = new double [size];
		    	break;
		  	case java.sql.Types.DECIMAL:
		  	case java.sql.Types.NUMERIC:
		    	arr = new BigDecimal[size];
		    	break;
		  	case java.sql.Types.DATE:
		    	arr = new Date [size];
		    	break;
		  	case java.sql.Types.TIME:
			arr = new Time [size];
			break;
		  	case java.sql.Types.VARCHAR:
		  	case java.sql.Types.LONGVARCHAR:
		  	case java.sql.Types.CHAR:
		    	arr = new String [size];
		    	break;
		  	case java.sql.Types.TIMESTAMP:
		    	arr = new Timestamp [size];
			default:
		  		break;
		}
		return arr;
	}

}
