/*
 * Holds one float column value together with the bNull flag inherited from DbNumber. The value can
 * be filled from a JDBC ResultSet, a hierarchical dataset, another number or a string. Comparison
 * and equality treat null as a value of its own: it sorts first.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbReal extends DbNumber
{
    public float value;

    public float get()
    {
        return value;
    }

    public void set(float f)
    {
        value = f;
        bNull = false;
    }

    /**
     * wasNull is read right after getFloat because JDBC reports nulls only for the last column
     * read; a SQL NULL leaves value at 0 with bNull true.
     */
    public void set(ResultSet resultset, int i)
        throws SQLException
    {
        value = resultset.getFloat(i);
        bNull = resultset.wasNull();
    }

    public void set(JRHierarchicalDataset ds, int i) 
            throws SQLException {
        value = ds.getFloat(i);
        bNull = ds.wasNull();
    }
    public String toString()
    {
        return bNull == true ? "NULL" : String.valueOf(value);
    }

    public DbReal()
    {
    }

    public DbReal(DbColDesc dbcoldesc)
    {
        super(dbcoldesc);
    }

    public int intValue()
    {
        return (int)value;
    }

    public double doubleValue()
    {
        return (double)value;
    }

    /**
     * The argument has to be a DbReal, or the cast throws ClassCastException.
     */
    public void set(DbValue dbvalue)
    {
        value = ((DbReal)dbvalue).value;
        bNull = dbvalue.bNull;
    }

    /**
     * Other number types are converted with floatValue only when they are not null, so a null
     * source leaves the old value in place.
     */
    public void setValue(DbNumber dbnumber)
    {
        if(dbnumber instanceof DbReal)
        {
            set(dbnumber);
            return;
        } else
        {
            bNull = dbnumber.bNull;
            if(!bNull)
			{
                value = dbnumber.floatValue();
			}
            return;
        }
    }

    /**
     * Float.valueOf throws on text that does not parse, and on null; bNull is cleared only after a
     * successful parse.
     */
    public void setValue(String s)
    {
        value = Float.valueOf(s).floatValue();
        bNull = false;
    }

    /**
     * Null sorts before any non-null, and two nulls are equal; for example, null against 1.5 gives
     * -1.
     */
    public int compareTo(DbValue dbvalue)
    {
        DbReal dbreal = (DbReal)dbvalue;
        if(dbreal.bNull)
		{
            return !bNull ? 1 : 0;
		}
        if(bNull)
		{
            return dbreal.bNull ? 0 : -1;
		}
        // NaN fails both == and <, so a NaN on either side gives 1.
        if(value == dbreal.value)
		{
            return 0;
		}
        return value < dbreal.value ? -1 : 1;
    }

    public float floatValue()
    {
        return value;
    }

    public long longValue()
    {
        return (long)value;
    }

    /**
     * This overloads equals with a DbValue parameter rather than overriding equals(Object); two
     * nulls are equal.
     */
    public boolean equals(DbValue dbvalue)
    {
        DbReal dbreal = (DbReal)dbvalue;
        if(dbreal.bNull != bNull)
		{
            return false;
		}
        if(bNull)
		{
            return true;
		}
        return value == dbreal.value;
    }

    public Object clone()
    {
        DbReal dbreal = new DbReal(desc);
        dbreal.bNull = bNull;
        dbreal.value = value;
        return dbreal;
    }

    /**
     * Narrowing goes through int first; for example, 300.7f becomes 300 and then byte 44.
     */
    public byte byteValue()
    {
        return (byte)(int)value;
    }

    public short shortValue()
    {
        return (short)(int)value;
    }
}
