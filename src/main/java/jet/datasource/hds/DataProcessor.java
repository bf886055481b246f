/*
 * Holds one row of typed values converted from XML text, stored in parallel arrays that are
 * indexed by column index, one array per SQL type family. The map constructor sizes the arrays
 * from the column map, then populate walks each column: it picks a formatter from the column's
 * format string and parses the column's text into the array for its SQL type, or builds an
 * ArrayImpl for array columns. Columns that were not found, or that have no text, are marked in
 * nullFlags. Each getter stores its index in lastIndex before it calls isNull, so a later isNull
 * call reports on the column just read.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.xml.model.AttValuesNode;

public class DataProcessor{
	Format formatter;

	/**
	 * Maps an Integer column index to Boolean true for a null column; a missing key means not
	 * null. Only the map constructor creates it, and populate, setValue and isNull all read it.
	 */
	private Hashtable nullFlags = null;


	/**
	 * A column writes only the array that matches its SQL type, so the other arrays keep their
	 * default at that index.
	 */
	boolean [] booleanValues;
	byte [] byteValues;
	short [] shortValues;
	int [] intValues;
	long [] longValues;
	float [] floatValues;
	double [] doubleValues;
	BigDecimal [] bigDecimalValues;
	Date [] dateValues;
	Time [] timeValues;
	Timestamp [] timestampValues;
	String [] stringValues;
	ArrayImpl [] arrayValues;

	/**
	 * One more than the number of columns, so indexes from 0 up to the column count fit; for
	 * example, 3 columns give size 4 and slots 0 to 3.
	 */
	int size = 0;
	/**
	 * Stays -1 until the first getter call; isNull looks up this index.
	 */
	int lastIndex= -1;

	
	private static Class processorClass;
	/**
	 * The class is resolved once by name and cached in processorClass; a failed lookup raises
	 * NoClassDefFoundError.
	 */
	private static JRLogger log = (JRLogger)JRLogger.getLogger((processorClass!=null?processorClass:(processorClass=loadClass("jet.datasource.hds.DataProcessor"))).getName());

	/**
	 ** Convert raw XML data into according columns
	 **/
	void populate(Hashtable altCols, Vector [] mSources){
	    Enumeration altCursor = altCols.keys();
	    while(altCursor.hasMoreElements()){
		UFakeHDSColumn col = (UFakeHDSColumn)altCursor.nextElement();
		Object source = altCols.get(col);
		// DataHandler stores Boolean true for a column that matched no leaf or attribute, so such
		// a column is flagged null without parsing.
		if (source instanceof Boolean){
		    // 'Void' the column when reads out
			nullFlags.put(new Integer(col.getColIndex()), new Boolean(true));
		} else {
                    // setValue reads the shared formatter field, so it must be set for this column
                    // before the value is parsed.
                    setFormatter(col);
		    try{
			// Array columns take the tokens that the handler collected in mSources at the column
			// index; other columns take element text or attribute values.
			if (col.isArray()){ setValue(col, mSources[col.getColIndex()]);}
			else {
			    if (source instanceof HDSElementNode){
				setValue(col, ((HDSElementNode)source).getValue());
			    } else {
				setValue(col, ((AttValuesNode)source).getValues());
			    }
			}
		    }catch(ParseException e){
			if (log.isErrorEnabled()){
			    log.error("XML Data Parse Error to Column "+col.getColumnName()+'\n'+e.toString(), e);
			}
		    }catch(NumberFormatException e){
			if (log.isErrorEnabled()){
			    log.error("XML Data Parse Error to Column "+col.getColumnName()+'\n'+e.toString(), e);
			}
		    }
		} // end of if source instanceof Boolean
	    } // end of while altCursor.hasMoreElements()
	} // end of populate()

	/**
	 * A null or empty vector flags the column null; scalar columns use only the first element, and
	 * array columns hand the whole vector to ArrayImpl.
	 */
	void setValue(UFakeHDSColumn col, Vector columnData) throws ParseException, NumberFormatException{
	    int sqlType = col.getSqlType();
	    String value = null;
	    int index = col.getColIndex();
	    if (columnData == null || columnData.size() <= 0){
		this.nullFlags.put(new Integer(index), new Boolean(true));
	    } else {
		if (col.isArray()) {
		    arrayValues[index] = new ArrayImpl(sqlType, formatter);
		    arrayValues[index].setValue(columnData);
		} else {	
		    // The text is trimmed, so whitespace-only text counts as null; for example, "  42 " in
		    // an INTEGER column with no formatter is stored as 42.
		    value = ((String)columnData.elementAt(0)).trim();
		    if (value == null || value.trim().length() <= 0) { 
			this.nullFlags.put(new Integer(index), new Boolean(true));
		    } else {
			// SQL types not listed here store nothing and set no null flag.
			switch(sqlType){
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			    stringValues[index] = value;
			    break;
			case Types.FLOAT:
			case Types.REAL:
			    // With a formatter, parseObject returns a Number that is narrowed here; for
			    // example, the format "#,##0.00" turns "1,234.50" into 1234.5.
			    floatValues[index] = (formatter == null?Float.valueOf(value).floatValue():((Number)formatter.parseObject(value)).floatValue());
			    break;
			case Types.BIT:
			    // Only "true", in any letter case, gives true; any other text gives false.
			    booleanValues[index] = new Boolean(value).booleanValue();
			    break;
			case Types.TINYINT:
			    byteValues[index] = Byte.parseByte(value);
			    break;
			case Types.SMALLINT:
			    shortValues[index] = (formatter == null? Short.parseShort(value) : ((Number)formatter.parseObject(value)).shortValue());
			    break;
			case Types.INTEGER:
			    intValues[index] = (formatter == null? Integer.parseInt(value) : ((Number)formatter.parseObject(value)).intValue());
			    break;
			case Types.BIGINT:
			    longValues[index] = (formatter == null? Long.parseLong(value) : ((Number)formatter.parseObject(value)).longValue());
			    break;
			case Types.DOUBLE:
			    doubleValues[index] = (formatter == null ? Double.valueOf(value).doubleValue(): ((Number)formatter.parseObject(value)).doubleValue());
			    break;
			case Types.NUMERIC:
			case Types.DECIMAL:
			    // The parsed Number goes through toString, so "1,234.5" becomes the Double 1234.5
			    // and then BigDecimal("1234.5").
			    bigDecimalValues[index] =(formatter == null ? new BigDecimal(value): new BigDecimal(((Number)formatter.parseObject(value)).toString()));
			    break;
			case Types.DATE:
			    // setFormatter always gives date, time and timestamp columns a SimpleDateFormat,
			    // so the cast holds; without a formatter, the default SimpleDateFormat pattern is
			    // used.
			    java.util.Date tmpDate = (formatter == null) ? new java.text.SimpleDateFormat().parse(value):((java.text.SimpleDateFormat)formatter).parse(value);
			    dateValues[index] = new java.sql.Date(tmpDate.getTime());						
			    break;
			case Types.TIME:
			    java.util.Date tmpTime = (formatter == null) ? new java.text.SimpleDateFormat().parse(value) : ((java.text.SimpleDateFormat)formatter).parse(value);
			    timeValues[index] = new Time(tmpTime.getTime());
			    break;
			case Types.TIMESTAMP:
			    java.util.Date contactTime = (formatter == null) ? new java.text.SimpleDateFormat().parse(value) : ((java.text.SimpleDateFormat)formatter).parse(value);
			    timestampValues[index] = new java.sql.Timestamp(contactTime.getTime());
			    break;
			} // end of switch
		    } // end of if value.trim().length <= 0
		} // end of if isArray
	    } // end if values.size <= 0
	} // end of method setValue()

    /**
     * Like every getter here, it first records the index so that isNull checks this column, and it
     * returns null when the column is flagged.
     */
    public Timestamp getTimestampValue(int index){
	this.lastIndex = index;
	if (isNull()){
	    return null;
	} else {
	    return timestampValues[index];
	}
    } // end of method getTimestampValue


    public DataProcessor(){
    }
    
    /**
     * The order matters: size must be known before allocate, and populate writes into both the
     * arrays and nullFlags, so it runs last.
     */
    public DataProcessor(Hashtable altCols, Vector [] mSources){
	size = altCols.size()+1;
	allocate();
	nullFlags = new Hashtable(size);
	populate(altCols, mSources);
    }

    void setFormatter(UFakeHDSColumn col){
	int sqlType = col.getSqlType();
	String format = col.getFormat();
	// The formatter is replaced only for date, time and numeric types; otherwise it keeps the
	// previous column's formatter, which setValue does not read for CHAR, BIT or TINYINT.
	if (sqlType == java.sql.Types.DATE ||
	    sqlType == java.sql.Types.TIME ||
	    sqlType == java.sql.Types.TIMESTAMP ){
	    formatter = new java.text.SimpleDateFormat(format);
	} else if (sqlType == java.sql.Types.SMALLINT ||
		   sqlType == java.sql.Types.INTEGER || 
		   sqlType == java.sql.Types.BIGINT ||
		   sqlType == java.sql.Types.FLOAT || 
		   sqlType == java.sql.Types.REAL ||
		   sqlType == java.sql.Types.DOUBLE ||
		   sqlType == java.sql.Types.DECIMAL || 
		   sqlType == java.sql.Types.NUMERIC){
	    formatter = new DecimalFormat(format);
	} // end of if sqlType == DATE || TIME
    } // end of setFormatter()

    /**
     ** For JDBC methods to read values out.
     **/
    public short getShortValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return 0;
	} else {
	    return shortValues[index];
	}
    }

    public boolean getBooleanValue(int index){
	this.lastIndex = index;
	if (this.isNull() ){
	    return false;
	} else {
	    return booleanValues[index];
	}
    }
    
    public byte getByteValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return 0;
	} else {
	    return byteValues[index];
	}
    }
    
    public int getIntValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return 0;
	} else {
	    return intValues[index];
	}
    }
    
    public long getLongValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return 0;
	} else {
	    return longValues[index];
	}
    }
    
    public float getFloatValue(int index){
        this.lastIndex = index;
	if (this.isNull()){
	    return 0;
	} else {
	    return floatValues[index];
	}
    }
    
    public double getDoubleValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return 0;
	} else {
	    return doubleValues[index];
	}
    }
    
    public BigDecimal getBigDecimalValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return null;
	} else {
	    return bigDecimalValues[index];
	}
    }

    public Date getDateValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return null;
	} else {
	    return dateValues[index];
	}
    }

    public String getStringValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return null;
	} else {
	    return stringValues[index];
	}
    }

    public Array getArrayValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return null;
	} else {
	    return arrayValues[index];
	}
    } // end method getArrayValue()
    
    /**
     ** Tells whether the value at the last read index
     ** was NULL.
     **/
    public boolean isNull(){
	// Only lastIndex is checked, so the answer always refers to the most recent getter call.
	if (!this.nullFlags.isEmpty() && this.nullFlags.get(new Integer(this.lastIndex)) != null){
	    return ((Boolean)(this.nullFlags.get(new Integer(this.lastIndex)))).booleanValue();
	} else {
	    return false;
	}
    }

    private static Class loadClass(String cls) {
	try{ return Class.forName(cls);
	}catch(java.lang.ClassNotFoundException e){
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }


    /**
     * All thirteen arrays get the same size, so any column index below size is valid in every
     * array.
     */
    void allocate(){
	this.booleanValues = new boolean[size];
	this.byteValues = new byte[size];
	this.shortValues = new short[size];
	this.intValues = new int[size];
	this.longValues = new long[size];
	this.floatValues = new float[size];
	this.doubleValues = new double[size];
	this.bigDecimalValues = new BigDecimal[size];
	this.dateValues = new Date[size];
	this.timeValues = new Time[size];
	this.timestampValues = new Timestamp[size];
	this.stringValues = new String[size];
	this.arrayValues = new ArrayImpl[size];
    }

    /**
     * Drops the value arrays and the formatter; nullFlags and lastIndex are kept.
     */
    public void clear(){
	this.booleanValues = null;
	this.byteValues = null;
	this.shortValues = null;
	this.intValues = null;
	this.longValues = null;
	this.floatValues = null;
	this.doubleValues = null;
	this.bigDecimalValues = null;
	this.dateValues = null;
	this.timeValues = null;
	this.timestampValues = null;
	this.stringValues = null;
	this.arrayValues = null;
	this.formatter = null;
    } // end of method clear()


    public Time getTimeValue(int index){
	this.lastIndex = index;
	if (this.isNull()){
	    return null;
	} else {
	    return this.timeValues[index];
	}
    }

} // end of class DataProcessor
// DataProcessor.java ends here
