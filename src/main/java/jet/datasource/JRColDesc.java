/*
 * Describes one result column: its name, JDBC SQL type code, precision, scale and nullability
 * flag. Instances are built empty or fully, compared by type with typeEquals, and copied with
 * clone.
 */
package jet.datasource;

import java.sql.ResultSetMetaData;

public class JRColDesc
{
    public String colName;
    public int sqlType;
    public int precision;
    public int scale;
    /**
     * Holds one of the ResultSetMetaData nullability codes; the no-argument constructor starts it
     * at columnNullableUnknown rather than 0.
     */
    public int nullable;
    
    public void setColName(String colName)
    {
        this.colName = colName;
    }
    
    public int getSqlType()
    {
        return sqlType;
    }

    public void setSqlType(int sqlType)
    {
        this.sqlType = sqlType;
    }
    
    public int getPrecision()
    {
        return precision;
    }

    public void setPrecision(int precision)
    {
        this.precision = precision;
    }
    
    /**
     * Starts every field at an empty value; nullable uses the JDBC "unknown" code because 0 would
     * mean columnNoNulls.
     */
    public JRColDesc()
    {
        this.colName = null;
        this.sqlType = 0;
        this.precision = 0;
        this.scale = 0;
        this.nullable = ResultSetMetaData.columnNullableUnknown;
    }
    
    public JRColDesc(
        String colName, 
        int sqlType, 
        int precision, 
        int scale,
        int nullable
        )
    {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }
    
    /**
     * Compares type, precision, scale and nullability but ignores colName, so two columns with
     * different names and the same type are equal here; a null argument throws
     * NullPointerException.
     */
    public boolean typeEquals(JRColDesc that)
    {
        if( this.sqlType == that.sqlType
            && this.precision == that.precision
            && this.scale == that.scale
            && this.nullable == that.nullable)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public int getNullable()
    {
        return nullable;
    }

    public void setNullable(int nullable)
    {
        this.nullable = nullable;
    }
    /**
     * Builds a new instance from the five fields instead of calling Object.clone, so the class
     * needs no Cloneable.
     */
    public Object clone()
    {
        return new JRColDesc(colName, sqlType, precision, scale, nullable);
    }

    public String getColName()
    {
        return colName;
    }

}
