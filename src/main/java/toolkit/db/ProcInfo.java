/*
 * Describes a stored procedure found through JDBC metadata and fills in its parameters and result
 * columns. getProcedures lists procedures as ProcInfo objects, fetchProcedureParams reads
 * getProcedureColumns rows into ProcParaInfo entries, and fetchProcColumns turns result set
 * metadata into ProcColumnInfo entries. vecParams stays null until parameters are fetched or set,
 * and the count methods report that state as -1. Metadata columns are read at the fixed JDBC
 * positions held in the constants.
 */
package toolkit.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

import toolkit.db.gui.MappingSQLType;

public class ProcInfo extends DataSourceInfo
{

    public String toString()
    {
        // StringBuffer.append writes a null reference as "null", so before parameters are fetched
        // a procedure P prints as "P|null|" followed by its columns.
        return (new StringBuffer(String.valueOf(String.valueOf(getName())))).append("|").append(getParameters()).append("|").append(getColumns()).toString();
    }

    public ProcInfo(String catalog, String schema, String name, String remarks, int type)
    {
        // Starts null, which hasBinaryParameter, getParamsCount and getINParamsCount treat as "not
        // fetched".
        vecParams = null;
        strCatalog = catalog;
        strSchema = schema;
        strName = name;
        strRemarks = remarks;
        iType = type;
    }

    public static Vector getProcedureParams(Connection connection, ProcInfo procinfo, DateTimeFormat datetimeformat)
        throws SQLException
    {
        Vector vector = new Vector();
        DatabaseMetaData databasemetadata = connection.getMetaData();
        // The "%" pattern matches every column of the procedure; the catalog and schema of this
        // object narrow the match when they are non-null.
        ResultSet resultset = databasemetadata.getProcedureColumns(procinfo.getCatalog(), procinfo.getSchema(), procinfo.getName(), "%");
        int i = 1;
        // Never changes, so every parameter built here is marked to prompt next time.
        boolean prompt = true;
        while(resultset.next()) 
        {
            String paramName = resultset.getString(4);
            int columnType = resultset.getInt(5);
            if(((Category) (logger)).isDebugEnabled())
                ((Category) (logger)).debug((new StringBuffer("All of the parameters of this stored procedure: \ntype =  ")).append(columnType).append(" name =").append(paramName).toString());
            // Only input, in-out and output rows become parameters; return values and result
            // columns are skipped and take no index. For rows (return value, IN a, OUT b), a gets
            // index 1 and b gets index 2.
            if(columnType == DatabaseMetaData.procedureColumnIn || columnType == DatabaseMetaData.procedureColumnInOut || columnType == DatabaseMetaData.procedureColumnOut)
            {
                // Positions 6 to 12 are DATA_TYPE through NULLABLE. Passing the DateTimeFormat
                // lets the constructor fill default values for input parameters.
                ProcParaInfo procparainfo = new ProcParaInfo(i, paramName, columnType, MappingSQLType.mapColType(resultset.getInt(6)), resultset.getString(7), resultset.getInt(8), resultset.getInt(9), resultset.getShort(10), resultset.getShort(11), resultset.getShort(12), prompt, datetimeformat);
                vector.addElement(procparainfo);
                i++;
            }
        }
        resultset.close();
        return vector;
    }

    public boolean hasBinaryParameter()
    {
        if(vecParams == null)
            return false;
        ProcParaInfo procparainfo = null;
        int i = vecParams.size();
        // Stops at the first BINARY, VARBINARY or LONGVARBINARY parameter.
        for(int j = 0; j < i; j++)
        {
            procparainfo = (ProcParaInfo)vecParams.elementAt(j);
            if(procparainfo.isBinaryParameter())
                return true;
        }

        return false;
    }

    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public static Vector getProcColumns(ResultSetMetaData resultsetmetadata)
        throws SQLException
    {
        Vector vector = new Vector();
        int i = resultsetmetadata.getColumnCount();
        for(int j = 1; j <= i; j++)
        {
            // A precision of 0 or less falls back to the display size; a column reporting
            // precision 0 and display size 20 gets 20.
            int k = resultsetmetadata.getPrecision(j);
            if(k <= 0)
                k = resultsetmetadata.getColumnDisplaySize(j);
            // The last argument flags array-valued columns.
            ProcColumnInfo proccolumninfo = new ProcColumnInfo(j, resultsetmetadata.getColumnName(j), MappingSQLType.mapColType(resultsetmetadata.getColumnType(j)), k, 0, resultsetmetadata.getScale(j), 0, resultsetmetadata.isNullable(j), resultsetmetadata.getColumnType(j) == java.sql.Types.ARRAY);
            vector.addElement(proccolumninfo);
        }

        return vector;
    }

    public String getName()
    {
        return strName;
    }

    public void setName(String s)
    {
        strName = s;
    }

    public void setType(int i)
    {
        iType = i;
    }

    public int getType()
    {
        return iType;
    }

    public String getCatalog()
    {
        return strCatalog;
    }

    public Vector getParameters()
    {
        return vecParams;
    }

    public int getParamsCount()
    {
        // -1 means the parameters were never fetched or set, which keeps that case apart from 0, a
        // procedure without parameters.
        if(vecParams == null)
            return -1;
        else
            return vecParams.size();
    }

    public int getINParamsCount()
    {
        if(vecParams != null)
        {
            int i = 0;
            int j = vecParams.size();
            for(int k = 0; k < j; k++)
            {
                ProcParaInfo procparainfo = (ProcParaInfo)vecParams.elementAt(k);
                // IN and IN/OUT parameters both count, since isINParameter accepts either.
                if(procparainfo.isINParameter())
                    i++;
            }

            return i;
        } else
        {
            return -1;
        }
    }

    public Vector getColumns()
    {
        return vecColumns;
    }

    public void setColumns(Vector vector)
    {
        vecColumns = vector;
    }

    public void fetchProcedureParams(Connection connection, DateTimeFormat datetimeformat)
        throws SQLException
    {
        vecParams = getProcedureParams(connection, this, datetimeformat);
    }

    public void fetchProcColumns(ResultSet resultset)
        throws SQLException
    {
        // Only the metadata of the result set is read; its rows and cursor position are not
        // touched.
        vecColumns = getProcColumns(resultset);
    }

    public void fetchProcColumns(ResultSetMetaData resultsetmetadata)
        throws SQLException
    {
        vecColumns = getProcColumns(resultsetmetadata);
    }

    /**
     * All procedures: the catalog overload below with a null catalog, which does not narrow the
     * search.
     */
    public static Vector getProcedures(Connection connection)
        throws SQLException
    {
        return getProcedures(connection, null);
    }

    /**
     * The procedures of catalog s; a null s lists them all.
     */
    public static Vector getProcedures(Connection connection, String s)
        throws SQLException
    {
        Vector vector = new Vector();
        ResultSet resultset = null;
        DatabaseMetaData databasemetadata = connection.getMetaData();
        // Matches only that exact driver connection class name, not subclasses or wrappers, and
        // only when the default locale starts with zh.
        if(connection.getClass().getName().equals("oracle.jdbc.driver.OracleConnection") && Locale.getDefault().toString().startsWith("zh"))
        {
            Class class1 = connection.getClass();
            try
            {
                // Calling through reflection needs no compile-time reference to the driver. The
                // raised row prefetch of 300 applies to later queries on this connection,
                // including getProcedures below. Any failure, such as a missing method, is
                // swallowed, and the listing continues with the current prefetch.
                Method method2 = class1.getDeclaredMethod("setDefaultRowPrefetch", new Class[] {
                    Integer.TYPE
                });
                // The int parameter must be passed to Method.invoke as a boxed Integer.
                method2.invoke(connection, new Object[] {
                    new Integer(300)
                });
            }
            catch(Throwable throwable) { }
        }
        // A null schema does not narrow the search, and "%" matches every procedure name. Columns
        // are read by the positions named in the constants below.
        for(resultset = databasemetadata.getProcedures(s, null, "%"); resultset.next(); vector.addElement(new ProcInfo(resultset.getString(PROCEDURE_CATALOG), resultset.getString(PROCEDURE_SCHEMA), resultset.getString(PROCEDURE_NAME), resultset.getString(REMARKS), resultset.getShort(PROCEDURE_TYPE)))) ;
        resultset.close();
        return vector;
    }

    public void setParams(Vector vector)
    {
        vecParams = vector;
    }

    public String getSchema()
    {
        return strSchema;
    }

    public static Vector getProcColumns(ResultSet resultset)
        throws SQLException
    {
        return getProcColumns(resultset.getMetaData());
    }

    /**
     * These positions follow the getProcedures result layout, while PARAM_NAME through NULLABLE
     * follow getProcedureColumns. That is why TYPE_NAME and PRECISION reuse the numbers of REMARKS
     * and PROCEDURE_TYPE: they index a different result set.
     */
    public static final int PROCEDURE_CATALOG = 1;
    public static final int PROCEDURE_SCHEMA = 2;
    public static final int PROCEDURE_NAME = 3;
    public static final int REMARKS = 7;
    public static final int PROCEDURE_TYPE = 8;
    public static final int PARAM_NAME = 4;
    public static final int PARAM_TYPE = 5;
    public static final int DATA_TYPE = 6;
    public static final int TYPE_NAME = 7;
    public static final int PRECISION = 8;
    public static final int LENGTH = 9;
    public static final int SCALE = 10;
    public static final int RADIX = 11;
    public static final int NULLABLE = 12;
    /**
     * Same values as DatabaseMetaData.procedureResultUnknown, procedureNoResult and
     * procedureReturnsResult, the codes getProcedures stores in iType.
     */
    public static final int procedureResultUnknown = 0;
    public static final int procedureNoResult = 1;
    public static final int procedureReturnsResult = 2;
    public String strCatalog;
    public String strSchema;
    public String strName;
    public String strRemarks;
    public int iType;
    /**
     * The loops cast every element to ProcParaInfo, so a vector passed to setParams must hold only
     * that type.
     */
    public Vector vecParams;
    private static final JRLogger logger = (JRLogger) JRLogger.getLogger((ProcInfo.procInfoClass != null ? ProcInfo.procInfoClass : (ProcInfo.procInfoClass = loadClass("toolkit.db.ProcInfo"))).getName());
    private static Class procInfoClass;

}
