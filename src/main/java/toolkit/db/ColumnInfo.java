package toolkit.db;

/**
 * Metadata for one column. The fields are public, so they can be changed directly as well as
 * through the setters, and neither way checks values.
 */
public class ColumnInfo {
    public String strName;
    public int iIndex;
    public int iSQLType;
    public String strSQLTypeName;
    public int iPrecision;
    public int iLength;
    public int iScale;
    public int iRadix;
    public int iNullable;
    public String strRemarks;
    public boolean bArray;
    /**
     * Returns the sQLTypeName.
     * @return String
     */
    public String getSQLTypeName() {
        return strSQLTypeName;
    }

    /**
     * Returns the precision.
     * @return int
     */
    public int getPrecision() {
        return iPrecision;
    }

    /**
     * Returns the remarks.
     * @return String
     */
    public String getRemarks() {
        return strRemarks;
    }

    /**
     * setDataType and getDataType read and write iSQLType, the same field the constructor sets
     * from its iSQLType argument.
     */
    public void setDataType(int iSQLType){
        this.iSQLType = iSQLType;
    }

    /**
     * Sets the sQLTypeName.
     * @param strSQLTypeName The sQLTypeName to set
     */
    public void setSQLTypeName(String strSQLTypeName) {
        this.strSQLTypeName = strSQLTypeName;
    }

    /**
     * Sets the precision.
     * @param iPrecision The precision to set
     */
    public void setPrecision(int iPrecision) {
        this.iPrecision = iPrecision;
    }

    /**
     * Sets the remarks.
     * @param strRemarks The remarks to set
     */
    public void setRemarks(String strRemarks) {
        this.strRemarks = strRemarks;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Only the name and type name are printed, as "Name = x" and "SQLType Name = y" on two
        // lines. A null name prints as "null".
        StringBuffer sbfTemp = new StringBuffer();
        sbfTemp.append("Name = ");
        sbfTemp.append(strName);
        sbfTemp.append("\n");
        sbfTemp.append("SQLType Name = ");
        sbfTemp.append(strSQLTypeName);
        return sbfTemp.toString();
    }
    /**
     * Builds a column that is not an array. It is the same as the full constructor with bArray set
     * to false.
     */
    public ColumnInfo(
        String strName,
        int iIndex,
        int iSQLType,
        String strSQLTypeName,
        int iPrecision,
        int iLength,
        int iScale,
        int iRadix,
        int iNullable,
        String strRemarks)
    {
        this(strName, iIndex, iSQLType, strSQLTypeName, iPrecision, iLength, iScale, iRadix, iNullable, strRemarks, false);
    }
    
    /**
     * Constructor for ColumnInfo
     */
    public ColumnInfo(
        String strName,
        int iIndex,
        int iSQLType,
        String strSQLTypeName,
        int iPrecision,
        int iLength,
        int iScale,
        int iRadix,
        int iNullable,
        String strRemarks,
        boolean bArray){
            super();
            this.strName = strName;
            this.iIndex = iIndex;
            this.iSQLType = iSQLType;
            this.strSQLTypeName = strSQLTypeName;
            this.iPrecision = iPrecision;
            this.iLength    = iLength;
            this.iScale     = iScale;
            this.iRadix     = iRadix;
            this.iNullable  = iNullable;
            this.strRemarks = strRemarks;
            this.bArray     = bArray;
    }

    /**
     * Returns the scale.
     * @return int
     */
    public int getScale() {
        return iScale;
    }

    /**
     * Sets the scale.
     * @param iScale The scale to set
     */
    public void setScale(int iScale) {
        this.iScale = iScale;
    }

    /**
     * Returns the array.
     * @return boolean
     */
    public boolean getArray() {
        // Returns the array flag only, not any array data.
        return bArray;
    }

    /**
     * Sets the array.
     * @param bArray The array to set
     */
    public void setArray(boolean bArray) {
        this.bArray = bArray;
    }

    /**
     * Returns the index.
     * @return int
     */
    public int getIndex() {
        return iIndex;
    }

    /**
     * Returns the radix.
     * @return int
     */
    public int getRadix() {
        return iRadix;
    }

    /**
     * Sets the radix.
     * @param iRadix The radix to set
     */
    public void setRadix(int iRadix) {
        this.iRadix = iRadix;
    }

    /**
     * Returns the nullable.
     * @return int
     */
    public int getNullable() {
        return iNullable;
    }

    /**
     * Sets the nullable.
     * @param iNullable The nullable to set
     */
    public void setNullable(int iNullable) {
        this.iNullable = iNullable;
    }

    /**
     * Returns the name.
     * @return String
     */
    public String getName() {
        return strName;
    }

    /**
     * Sets the name.
     * @param strName The name to set
     */
    public void setName(String strName) {
        this.strName = strName;
    }

    /**
     * Returns the length.
     * @return int
     */
    public int getLength() {
        return iLength;
    }

    /**
     * Sets the length.
     * @param iLength The length to set
     */
    public void setLength(int iLength) {
        this.iLength = iLength;
    }

    /**
     * Returns the dataType.
     * @return int
     */
    public int getDataType() {
        return iSQLType;
    }

}
