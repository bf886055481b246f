/*
 * Holds one text-table row and converts values lazily. Each typed getter takes a 1-based column
 * and first casts the stored value. When that cast fails, it parses the String, stores the result
 * back in the slot and returns it, so later calls skip the parse.
 */
package com.mirevo.jdbc.txt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.ParseException;

/**
 * A record of a text table; values are read as strings and converted on first access.
 */

public class RecordResult {
    /**
     * Filled with Strings by the reader; a slot is replaced by its typed value on first
     * conversion.
     */
    Object[] values;
    TableResult table;
    
    public RecordResult(Object[] values, TableResult tableResult) {
	this.values= values;
	table = tableResult;
    }
    
    public int getInt(int i){
	try{
	    // Column 1 is values[0]; a column beyond the row's length throws
	    // ArrayIndexOutOfBoundsException.
	    return (((Integer)values[i-1]).intValue());
	}
	catch(Exception cce){
	    // Text that is not an integer throws NumberFormatException out of this handler, leaving
	    // the slot unchanged.
	    this.values[i-1] = new Integer(((String)values[i-1]));
	    return (((Integer)values[i - 1]).intValue());
	}
    }

    public Date getDate(int i) throws ParseException {
	try{
	    return (((Date)values[i-1]));
	}
	catch(Exception cce){
	    // Parsed with the table's date format; a ParseException reaches the caller.
	    this.values[i-1] = new Date(table.dateFormat.parse(((String)values[i-1])).getTime());
	    return (((Date)(values[i - 1])));
	}
    }

    public String getString(int i){
	
	// Casts without conversion, so after a typed getter has replaced the slot this throws
	// ClassCastException.
	return (((String)values[i-1]));
    }

    public boolean getBoolean(int i) {
	try{
	    return (((Boolean)values[i-1]).booleanValue());
	}
	catch(Exception cce){
	    // Yields true only for "true" in any letter case; any other text becomes false without
	    // error.
	    this.values[i-1] = new Boolean(((String)values[i-1]));
	    return (((Boolean)(values[i - 1])).booleanValue());
	}
	
    }

    public byte getByte(int i) {
	try{
	    return (((Byte)values[i-1]).byteValue());
	}
	catch(Exception cce){
	    this.values[i-1] = new Byte(((String)values[i-1]));
	    return (((Byte)(values[i - 1])).byteValue());
	}
    }

    public float getFloat(int i) {
	try{
	    return (((Float)values[i-1]).floatValue());
	}
	catch(Exception cce){
	    this.values[i-1] = new Float(((String)values[i-1]));
	    return (((Float)(values[i - 1])).floatValue());
	}
    }

    public long getLong(int i) {
	try{
	    return (((Long)values[i-1]).longValue());
	}
	catch(Exception cce){
	    this.values[i-1] = new Long(((String)values[i-1]));
	    return (((Long)(values[i - 1])).longValue());
	}
    }

    public BigDecimal getBigDecimal(int i, int scale) {
	try{
	    return (((BigDecimal)values[i-1]));
	}
	catch(Exception cce){
	    BigDecimal bd=null;
	    bd = new BigDecimal(((String)values[i-1]));
	    // The scale applies only at first conversion; later calls return the cached value whatever
	    // scale is passed. Digits beyond the scale are rounded half up, e.g. "1.25" at scale 1
	    // gives 1.3.
	    bd = bd.setScale(scale, RoundingMode.HALF_UP);
	    this.values[i-1] = bd;
	    return (((BigDecimal)values[i-1]));
	}
    }

    public short getShort(int i) {
	try{
	    return (((Short)values[i-1]).shortValue());
	}
	catch(Exception cce){
	    this.values[i-1] = new Short(((String)values[i-1]));
	    return (((Short)(values[i - 1])).shortValue());
	}
    }

    public double getDouble(int i) {
	try{
	    return (((Double)values[i-1]).doubleValue());
	}
	catch(Exception cce){
	    this.values[i-1] = new Double(((String)values[i-1]));
	    return (((Double)(values[i - 1])).doubleValue());
	}
    }
}
