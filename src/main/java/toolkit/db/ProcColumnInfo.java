package toolkit.db;

/**
 * A column of the result set of a stored procedure, as its metadata describes it.
 */
public class ProcColumnInfo
{
    public int iIndex;
    public String strName;
    public int iSQLType;
    public int iPrecision;
    public int iLength;
    public int iScale;
    public int iRadix;
    public int iNullable;
    public boolean bArray;

    /**
     * Every value is kept as given except the radix. A zero or negative radix also becomes 10.
     */
    public ProcColumnInfo(int index, String name, int sqlType, int precision, int length,
            int scale, int radix, int nullable, boolean array)
    {
        iIndex = index;
        strName = name;
        iSQLType = sqlType;
        iPrecision = precision;
        iLength = length;
        iScale = scale;
        // A radix of 0 means none was given; decimal is assumed.
        iRadix = radix > 0 ? radix : 10;
        iNullable = nullable;
        bArray = array;
    }

    public String getName()
    {
        return strName;
    }

    /**
     * Gives the name alone, so a list of columns shows just their names.
     */
    public String toString()
    {
        return strName;
    }
}
