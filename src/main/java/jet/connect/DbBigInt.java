package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbBigInt extends DbNumber
{
    public long value;
    
    public long get()
    {
        return value;
    }
    
    public void set(long value)
    {
        this.value = value;
        bNull      = false;
    }
        
    /**
     * wasNull must be called after getLong. For SQL NULL, getLong returns 0, so value is 0 while
     * bNull is true.
     */
    public void set(ResultSet res, int pos) throws SQLException
    {
        value = res.getLong(pos);
        bNull = res.wasNull();
    }

    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException
    {
        value = dataset.getLong(pos);
        bNull = dataset.wasNull();
    }

    public String toString()
    {
        if(bNull)
            return "NULL";
        else
            return String.valueOf(value);
    }
    
    public DbBigInt()
    {
    }
    
    public DbBigInt(long value)
    {
        super();
        this.value = value;
        bNull      = false;
    }

    public DbBigInt(DbColDesc desc)
    {
        super(desc);
    }

    /**
     * Narrowing casts keep only the low bits; for example, 4294967297L gives an intValue of 1.
     */
    public int intValue()
    {
        return (int)value;
    }
    
    public double doubleValue()
    {
        return (double)value;
    }
    
    /**
     * A null source leaves the old number in place. A source that is not a DbNumber only copies
     * the null flag.
     */
    public void set(DbValue value)
    {
        this.bNull = value.bNull;
        if(bNull) return;
        if (value instanceof DbNumber)
            this.value = ((DbNumber)value).longValue();
    }
    
    public void setValue(DbNumber value)
    {
        if(value instanceof DbBigInt)
            set(value);
        else
        {
            bNull = value.bNull;
            if(!bNull)
                this.value = value.longValue();
        }
    }

    /**
     * Throws NumberFormatException for non-numeric text, leaving both value and the null flag
     * unchanged.
     */
    public void setValue(String string)
    {
        this.value = Long.parseLong(string);
        bNull=false;
    }

    /**
     * Null sorts before any value, and two nulls compare equal. An argument that is not a DbBigInt
     * throws ClassCastException.
     */
    public int compareTo(DbValue value2)
    {
        DbBigInt v2 = (DbBigInt)value2;
        if(v2.bNull)
            if(bNull) return 0;
            else return 1;
        if(bNull)
            if(v2.bNull)
                return 0;
            else
                return -1;
        if(value == v2.value)
            return 0;
        else if(value < v2.value)
            return -1;
        return 1;
    }
    
    public float floatValue()
    {
        return (float)value;
    }

    public long longValue()
    {
        return value;
    }
    
    public boolean equals( DbValue value2)
    {
        DbBigInt v2 = (DbBigInt)value2;
        if(v2.bNull!=bNull)return false;
        if(bNull)
            return true;
        if (value != v2.value)
            return false;
        return true;
    }
    public Object clone()
    {
        DbBigInt value = new DbBigInt(desc);
        
        value.bNull = bNull;
        value.value = this.value;
        return value;
    }

    public byte byteValue()
    {
        return (byte)value;
    }

    public short shortValue()
    {
        return (short)value;
    }
}
