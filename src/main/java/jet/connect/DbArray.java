package jet.connect;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;
import jet.universe.resultfile.JArray;

import toolkit.db.gui.MappingSQLType;

/**
 * Holds one array cell. value is a primitive or object array chosen by desc.sqlType. DATE, TIME
 * and TIMESTAMP elements are held as epoch milliseconds in a long[], and TIMESTAMP nanos are kept
 * in a parallel int[].
 */
public class DbArray extends DbValue {
    Object value = null;
    // the nanos is for java.sql.Timestamp
    int[] nanos = null;

    public DbArray()
    {
    }

    public DbArray(DbColDesc desc)
    {
        super(desc);
    }

    /**
     * Copies the driver's array by clone, so the stored value does not follow later changes to it.
     * The driver must return exactly the element type matched below, for example int[] for
     * INTEGER; an Integer[] fails the cast with ClassCastException. Types not listed leave value
     * as it was.
     */
    public void set(Array arr) throws SQLException
    {
        switch(desc.sqlType)
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                value = ((String[])arr.getArray()).clone();
                break;
            case Types.BIT:
                value = ((boolean[])arr.getArray()).clone();
                break;
            case Types.TINYINT:
                value = ((byte[])arr.getArray()).clone();
                break;
            case Types.SMALLINT:
                value = ((short[])arr.getArray()).clone();
                break;
            case Types.INTEGER:
                value = ((int[])arr.getArray()).clone();
                break;
            case Types.BIGINT:
                value = ((long[])arr.getArray()).clone();
                break;
            case Types.REAL:
            case Types.FLOAT:
                value = ((float[])arr.getArray()).clone();
                break;
            case Types.DOUBLE:
                value = ((double[])arr.getArray()).clone();
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                value = ((BigDecimal[])arr.getArray()).clone();
                break;
            case Types.DATE:
                // Elements must be non-null, because each one becomes its getTime() milliseconds.
                Date[] dates = (Date[])arr.getArray();
                value = new long[dates.length];
                for(int i=0; i<dates.length; i++)
                {
                    ((long[])value)[i] = dates[i].getTime();
                }
                break;
            case Types.TIME:
                Time[] times = (Time[])arr.getArray();
                value = new long[times.length];
                for(int i=0; i<times.length; i++)
                {
                    ((long[])value)[i] = times[i].getTime();
                }
                break;
            case Types.TIMESTAMP:
                Timestamp[] timestamps = (Timestamp[])arr.getArray();
                value = new long[timestamps.length];
                // nanos has the same length as value. toString and the column buffer read both
                // with the same index.
                nanos = new int[timestamps.length];
                for(int i=0; i<timestamps.length; i++)
                {
                    ((long[])value)[i] = timestamps[i].getTime();
                    nanos[i] = timestamps[i].getNanos();
                }
                break;
        }
    }

    public void set(ResultSet res, int pos) throws SQLException
    {
        Array arr = res.getArray(pos);
        if (res.wasNull())
        {
            bNull = true;
        }
        else
        {
            // A column typed only as ARRAY has its descriptor retyped in place to the mapped
            // element base type before set(arr). The switch there then sees the element type, and
            // later rows skip this mapping.
            if(desc.sqlType == Types.ARRAY)
                desc.setSqlType(MappingSQLType.mapColType(arr.getBaseType()));
            set(arr);
            bNull = false;
        }
    }

    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException
    {
        Array arr = dataset.getArray(pos);
        if(dataset.wasNull())
        {
            bNull = true;
        }
        else
        {
            set(arr);
            bNull = false;
        }
    }
                        
    /**
     * Shares the other cell's array instead of copying it. Use clone() for an independent copy.
     */
    public void set(DbValue value)
    {
        bNull = value.bNull;
        this.value = ((DbArray)value).value;
        this.nanos = ((DbArray)value).nanos;
    }

    public String toString()
    {
        // A null cell prints as an empty string. Otherwise elements are space-separated inside
        // brackets; for example, int {1, 2} gives "[ 1 2 ]" and an unlisted type gives "[ ]".
        if(bNull)return "";
        String string = "[ ";

        switch(desc.sqlType)
            {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                {
                    String[] array = (String[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.BIT:
                {
                    boolean[] array = (boolean[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.TINYINT:
                {
                    byte[] array = (byte[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.SMALLINT:
                {
                    short[] array = (short[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.INTEGER:
                {
                    int[] array = (int[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.BIGINT:
                {
                    long[] array = (long[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.REAL:
            case Types.FLOAT:
                {
                    float[] array = (float[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.DOUBLE:
                {
                    double[] array = (double[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.NUMERIC:
            case Types.DECIMAL:
                {
                    BigDecimal[] array = (BigDecimal[])value;
                    for(int i=0; i<array.length; i++)
                        string += array[i]+" ";
                    break;
                }
            case Types.DATE:
            case Types.TIME:
                {
                    long[] array = (long[])value;
                    for(int i=0; i<array.length; i++)
                        string += new Date(array[i])+" ";
                    break;
                }
            case Types.TIMESTAMP:
                {
                    long[] array = (long[])value;
                    for(int i=0; i<array.length; i++)
                        string += new Date(array[i] + nanos[i]/1000000)+" ";
                    break;
                }
        }

        string += ']';

        return string;
    }

    public void setValue(String string)
    {
    }

    /**
     * A len of zero or less marks the cell null, so an empty array reads back as null. len is not
     * checked against the array itself.
     */
    public void setValue(Object values, int len)
    {
        value = values;
        if(len > 0) bNull = false;
        else        bNull = true;
    }

    public Object getValue()
    {
        return value;
    }

    public Array toSqlArray()
    {
        return new JArray(value,desc.sqlType);
    }

    public int compareTo( DbValue value)
    {
        return 0;
    }

    public boolean equals( DbValue value)
    {
        return false;
    }

    public void setNanos(int[] nanos)
    {
        this.nanos = nanos;
    }

    public int[] getNanos()
    {
        return nanos;
    }

    /**
     * Copies only the top-level array, so element objects such as String or BigDecimal are shared
     * with the original.
     */
    public Object clone()
    {
        DbArray array = new DbArray(desc);
        array.bNull = bNull;
        if(!bNull)
        {
            Object newValue = null;
            switch(desc.sqlType)
            {
                case java.sql.Types.CHAR  :
                case java.sql.Types.VARCHAR         :
                case java.sql.Types.LONGVARCHAR     :
                    newValue = ((String[]) value).clone();
                    break;
                case java.sql.Types.BIT:
                    newValue = ((boolean[]) value).clone();
                    break;
                case java.sql.Types.TINYINT:
                    newValue = ((byte[]) value).clone();
                    break;
                case java.sql.Types.SMALLINT:
                    newValue = ((short[]) value).clone();
                    break;
                case java.sql.Types.INTEGER :
                    newValue = ((int[]) value).clone();
                    break;
                case java.sql.Types.BIGINT:
                    newValue = ((long[]) value).clone();
                    break;
                case java.sql.Types.REAL:
                case java.sql.Types.FLOAT:
                    newValue = ((float[]) value).clone();
                    break;
                case java.sql.Types.DOUBLE:
                    newValue = ((double[]) value).clone();
                    break;
                case java.sql.Types.NUMERIC:
                case java.sql.Types.DECIMAL:
                    newValue = ((BigDecimal[]) value).clone();
                    break;
                // date, time and timestamp arrays are held as milliseconds
                case java.sql.Types.DATE:
                case java.sql.Types.TIME:
                case java.sql.Types.TIMESTAMP:
                    newValue = ((long[])value).clone();
                    break;
            }
            array.value = newValue;
            if(nanos != null) array.nanos = nanos.clone();
        }
        else
        {
            array.value = null;
        }
        return array;
    }
}
