/*
 * Describes one column: its name, SQL type, precision, scale and nullability, plus boolean options
 * packed into one int of bit flags, the text encoding, conversion codes and time zones. Each
 * setXxx(boolean) sets or clears one flag bit and the matching isXxx tests it, while getFlag and
 * setFlag read or replace all options at once. Value classes such as DbChar read these fields to
 * decide truncation and encoding, and DbColumn.makeDbColumn reads the flags and sqlType to choose
 * a storage buffer.
 */
package jet.connect;

import jet.util.ColumnIndexable;

public class DbColDesc implements ColumnIndexable {
	public String colName;
	public int	sqlType,precision,scale,nullable;
	/**
	 * Stays -1 until setColIndex assigns a position.
	 */
	int colIndex = -1;
	private int flags = 0;
	/**
	 * Used as the charset name when DbChar converts between its string and raw bytes.
	 */
	private String encodingName = "8859_1";
	public int bigDecimalLength = 0;
	private String realColName = null;
	
	/**
	 * Each flag is a separate bit: CURRENCY is 1 and each next constant doubles it, up to ARRAY at
	 * 1024, so flags combine with | and are tested with &.
	 */
	public final static int CURRENCY	= 1;
	public final static int CONSTANT	= CURRENCY<<1;
	public final static int GROUPABLE	= CONSTANT<<1;
	public final static int USER_DEFINED	= GROUPABLE<<1;
	public final static int PARAMETER	= USER_DEFINED<<1;
	public final static int GLOBAL	= PARAMETER<<1;
	public final static int IGNORECASE = GLOBAL<<1;
	public final static int NOTAUTOENCODE = IGNORECASE<<1;
	public final static int ENCODE = NOTAUTOENCODE<<1;
	public final static int GROUPLEVEL = ENCODE<<1;
	public final static int ARRAY = GROUPLEVEL<<1;
	
	/**
	 * Both must be other than -1 for DbChar to convert string values between them.
	 */
	int convertFrom = -1;
	int convertTo   = -1;
	
	private String originalTimeZone;
	private String engineTimeZone;
	
	public String getColName() { return colName; }
	public boolean isParameter() { if((flags&PARAMETER) == 0) return false; return true; }
	public void setColName(String name) { colName = name; }
	public int getSqlType(){ return sqlType; }
	public void setIgnoreCase(boolean b){ if(b) flags |= IGNORECASE; else flags &= ~IGNORECASE; }
	public void setSqlType(int v) { sqlType = v; }
	public int getPrecision(){ return precision; }
	public boolean isConstant() { if((flags&CONSTANT) == 0) return false; return true; }
	public void setEngineTimeZone(String tz) {
		engineTimeZone = tz;
	}
	public String getEngineTimeZone() {
		return engineTimeZone;
	}
		
	public boolean isGroupLevel() { if((flags&GROUPLEVEL) == 0) return false; return true; }

	public void setRealColName(String name) { realColName = name; }
	public String getRealColName() { return realColName; }
	
	public boolean isIgnoreCase() { if((flags&IGNORECASE) == 0) return false; return true; }
	public void setArray(boolean b) { if(b) flags |= ARRAY; else flags &= ~ARRAY; }
	
	public boolean isUserDef() { if((flags&USER_DEFINED) == 0) return false; return true; }

	/**
	 * Compares only type, precision, scale and nullability; name, flags and encoding are ignored.
	 */
	public boolean typeEquals(DbColDesc other) {
		if(	sqlType   != other.sqlType ||
			precision != other.precision ||
			scale	  != other.scale   ||
			nullable  != other.nullable) return false;
		return true;	
	}
	
	/**
	 * Equality rests on the column name alone, so two columns of different types but the same name
	 * are equal.
	 */
	public boolean equals(Object other) {
		boolean rslt = false;
		if(this.colName.equals(((DbColDesc)other).getColName())) { rslt = true; }
		return rslt;
	}

	public final void setGroupable(boolean b) { if(b) flags |= GROUPABLE; else flags &= ~GROUPABLE; }
	public int getNullable() { return nullable; }
	public void setEncodingName(String n) { encodingName = n; }
	public String getEncodingName() { return encodingName; }
	public void setParameter(boolean b) { if(b) flags |= PARAMETER; else flags &= ~PARAMETER; }
	/**
	 * Built by the copy constructor, so the fields it does not copy take their defaults.
	 */
	public Object clone() { return new DbColDesc(this); }
	
	public void setOriginalTimeZone(String z) { originalTimeZone = z; }
	public String getOriginalTimeZone() { return originalTimeZone; }
	public void  setConvertEncoding(int convertFrom,int convertTo) { this.convertTo = convertTo; this.convertFrom = convertFrom; }
	public void setGlobal(boolean b) { if(b) flags |= GLOBAL; else flags &= ~GLOBAL; }
	public void setGroupLevel(boolean b) { if(b) flags |= GROUPLEVEL; else flags &= ~GROUPLEVEL; }
	public void setUserDef(boolean b) { if(b) flags |= USER_DEFINED; else flags &= ~USER_DEFINED;}
	public boolean isGlobal() { if((flags&GLOBAL) == 0) return false; return true; }

    public DbColDesc() {
        colName=null; sqlType=0; precision=0; scale=0; nullable=2;
    }
    
	public DbColDesc(String c,int s,int p,int sc,int nullable,boolean isCurrency) {
		// Among the value constructors only this one sets a flag, CURRENCY; the others start with
		// no flags.
		if(isCurrency) flags |= CURRENCY;
		colName = c; sqlType = s;
		precision = p;
		scale = sc;
		this.nullable = nullable;
	}
	public DbColDesc(String c,int s,int p,int sc,int nullable) {
		colName = c; sqlType = s;
		precision = p;
		scale = sc;
		this.nullable = nullable;
	}
	/**
	 * Copies name, type details, index, flags, conversion codes and the original time zone;
	 * encodingName, bigDecimalLength, realColName and engineTimeZone get their defaults in the
	 * copy.
	 */
	public DbColDesc(DbColDesc d) {
		colName = d.colName;
		sqlType = d.sqlType;
		precision = d.precision; scale = d.scale; nullable = d.nullable;
		colIndex = d.colIndex;
		flags = d.flags;
		convertFrom = d.convertFrom;
		convertTo   = d.convertTo;
		originalTimeZone = d.originalTimeZone;
	}
	public int  getFlag() { return flags; }
	public void setFlag(int f) { flags = f; }
	public boolean isCurrency() { if((flags&CURRENCY) == 0) return false; return true; }

	public void setNotAutoEncode(boolean b) { if(b) flags |= NOTAUTOENCODE; else flags &= ~NOTAUTOENCODE; }
	public void setEncode(boolean b) { if(b) flags |= ENCODE; else flags &= ~ENCODE; }
	/**
	 * Negative scales read as 0 here, while the scale field keeps the raw value.
	 */
	public int getScale() { if(scale < 0) return 0; return scale; }
	
	public String toString() {
		return new StringBuffer()
		.append("DbColDesc[colName: " ).append(colName  ).append("/")
		.append("sqlType: "		  ).append(Db.toTypeString(sqlType)).append("/")
		.append("precision: "	  ).append(precision).append("/")
		.append("scale: "		  ).append(scale	).append("/")
		.append("nullable: "	  ).append(nullable	).append("/")
		.append("colIndex: "      ).append(colIndex ).append("]\n")
		.toString();
	}

	public boolean isNotAutoEncode() { if((flags&NOTAUTOENCODE) == 0) return false; return true; }
	public boolean isEncode() { if((flags&ENCODE) == 0) return false; return true; }
	public int getColIndex() { return colIndex; }
	public void setColIndex(int i) { colIndex = i; }
	public boolean isArray() { if((flags&ARRAY) == 0) return false; return true; }
    public void setConstant(boolean b) { if(b) flags |= CONSTANT; else flags &= ~CONSTANT; }
    public final boolean isGroupable() { if((flags&GROUPABLE) == 0) return false; return true; }

    public void setCurrency(boolean b) { if(b) flags |= CURRENCY; else flags &= ~CURRENCY; }

}
