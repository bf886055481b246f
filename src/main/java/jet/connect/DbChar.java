package jet.connect;

import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.log.JRLogger;
import jet.util.Converter;

/** DbValue character string type class.<br>
 *  CHAR, VARCHAR, LONGVARCHAR, CLOB type information. */
public class DbChar extends DbValue {

    /** log */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DbChar.class.getName());

    /** character string value. */
	public String value="";
	
	/** Get character string value.
	 * @return character string value */
	public final String get() {
		return value;
	}
	
	/** Set character string value.
	 * @param v character string value */
	public final void set(String v) {
		value = v;
		bNull = value==null;
	}
		
	/**
	 * A CLOB is read whole through getSubString(1, length), with the length cast to int. If
	 * getClob returns null, getString is used instead. A SQLException is only logged when debug is
	 * on, and value keeps its previous content.
	 */
	public void set(ResultSet rs,int idx) throws SQLException {
		if(desc.sqlType==Types.CLOB){
			try{
                Clob clob = rs.getClob(idx);
                if (clob != null) { value = clob.getSubString(1,(int)clob.length()); } else { value = rs.getString(idx); }
			}catch(SQLException e) { if (logger.isDebugEnabled()) { logger.error("",e); } }
		}else{
			value = rs.getString(idx);
		}
		// wasNull is read first, and a null string then forces the null flag on.
		bNull = rs.wasNull();
		if(value == null) { bNull = true; } else {
		    try {
                // truncate to the column precision, except for long character types
                int size = getColDesc().getPrecision();
                // For example, precision 10 turns "Hello World!" into "Hello Worl". LONGVARCHAR
                // and CLOB keep their full length.
                if ((getColDesc().getSqlType() != Types.LONGVARCHAR) && (getColDesc().getSqlType() != Types.CLOB) && 
                    (value.length()>size)){ value = value.substring(0,size); }
		        if (desc.isNotAutoEncode()) {
		            // With NOTAUTOENCODE set, re-decoding happens only when ENCODE is also set.
		            if (desc.isEncode()) { value = new String(value.getBytes(),"8859_1"); }
		        }
		        else {
		            // re-read as ISO-8859-1 when a character outside Latin-1 is present
		            int len = value.length();
		            boolean decode = false;
                    for(int i = 0;i<len;i++) {
                        // A single char above 255 re-decodes the whole string. Pure Latin-1 text
                        // is left as read.
                        if(value.charAt(i) > 255) {
                            decode = true;
                            break;
                        }
                    }
                    // getBytes uses the platform default charset, and the bytes are then decoded
                    // as ISO-8859-1.
                    if(decode) { value = new String(value.getBytes(),"8859_1"); }
		       }
		    } catch (Exception e) { }
	        // Conversion runs only when both codes were set. Both default to -1.
	        if ((desc.convertFrom!=-1) && (desc.convertTo!=-1)) { value = Converter.convertString(value,desc.convertFrom,desc.convertTo); }
		}
	}
	
	/**
	 * Unlike the ResultSet path, this does no Latin-1 re-decoding; only truncation and conversion
	 * are applied.
	 */
	public void set(JRHierarchicalDataset rs,int idx) throws SQLException {
		value = rs.getString(idx);
		bNull = rs.wasNull();
		if(value==null) bNull = true;
		else {
		    try {
                // truncate to the column precision, except for long character types
                int size = getColDesc().getPrecision();
                if ((getColDesc().getSqlType() != Types.LONGVARCHAR) && (getColDesc().getSqlType() != Types.CLOB) && 
                    (value.length()>size)){ value = value.substring(0,size); }
		    } catch (Exception e) { }
	        if ((desc.convertFrom!=-1) && (desc.convertTo!=-1)) { value = Converter.convertString(value,desc.convertFrom,desc.convertTo); }

		}
	}

	/** Return string value.
	 * @return String or "NULL" */
	public String toString() {
		if(bNull) return "NULL";
		return value;
	}

	/** DbChar constructor. */
	public DbChar() {
	}
	
	/** DbChar constructor. Construct with character string value.
	 * @param v string value */
	public DbChar(String v) {
		value = v;
		bNull = value==null;
	}
	public DbChar(DbColDesc desc) {
		super(desc);
	}
	public void set(DbValue dv) {
		value = ((DbChar)dv).value;
		bNull = dv.bNull;
	}
	public void setValue(String str) {
		value = str;
		bNull = value==null;
	}
	public int compareTo(DbValue other) {
		DbChar o = (DbChar)other;
		if(o.bNull) return bNull?0:1;
		else if(bNull) return o.bNull?0:-1;
		int r = 0;
		// The ignore-case flag compares upper-cased copies. A null desc compares case-sensitively.
		// Results are reduced to -1, 0 or 1.
		if (desc != null && desc.isIgnoreCase()) {
            r = value.toUpperCase().compareTo(o.value.toUpperCase());
        } else {
            r = value.compareTo(o.value);
        }
		if(r == 0) return 0;
		else if(r < 0) return -1;
		else return 1;
	}
	public boolean equals(DbValue other) {
		// A non-DbChar argument returns false rather than failing the cast.
		if(other instanceof DbChar) {
			DbChar o = (DbChar)other;
			if(o.bNull != bNull) return false;
			if(bNull) return true;
			return value.equals(o.value);
		}else return false;
	}
	public Object clone() {
		DbChar cDb = new DbChar(desc);
		cDb.bNull = bNull;
		cDb.value = value;
		return cDb;
	}
	
	/**
	 * With ENCODE set, the re-encoded string replaces the stored value, not just the returned one.
	 */
	public String toConvertString() {
        if (bNull) { return "NULL"; } else {
    	    if (desc.isEncode()) { 
    	        try { value = new String(value.getBytes("8859_1")); } 
    	        catch(Exception e){}
            }
	    return value;
	    }
	}
	
    /** Get raw data. (encoding = none, return byte[])
     * @return byte[] */
    public byte [] getRaw() {
		// Null gives an empty array, and an unsupported encoding gives null.
		byte[] tmp = null;
		try {
            if (bNull){
                tmp = new byte[0];
            } else {
		        tmp = value.getBytes(desc.getEncodingName());
            }
        }catch (UnsupportedEncodingException e) {
			if (logger.isDebugEnabled()) { logger.error("",e); }
        }
	    return tmp;
    }
    
    /** Set raw data and Convert to string with encoding. (encoding = none, arg:byte[])
     * @param value raw bytes */
    public void setRaw(byte [] value) {
        // A null array sets the null flag but leaves the old string in value. An unsupported
        // encoding changes neither field.
        try {
            if (value == null) { bNull = true; } else {
		        this.value = new String(value,desc.getEncodingName());
		        bNull = false;				
            }
        }catch (UnsupportedEncodingException e) {
			if (logger.isDebugEnabled()) { logger.error("",e); }
        }
    }
}
