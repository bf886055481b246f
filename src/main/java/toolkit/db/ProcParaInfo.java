/*
 * Holds one stored procedure parameter as text, along with its JDBC type description, and seeds or
 * checks that text according to its SQL type. getDefaultValue fills a type-based starting value
 * for input parameters, isValid tries to parse a string the way its SQL type needs, and
 * getSampleValue gives a hint describing the expected form. Date, time and timestamp handling uses
 * the patterns of a DateTimeFormat. The static methods take any ParaInterface, so they also serve
 * other parameter implementations.
 */
package toolkit.db;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.JResource;
import jet.log.JRLogger;

import org.apache.log4j.Category;

public class ProcParaInfo
    implements ParaInterface
{

    public ProcParaInfo(int index, String name, int columnType, int sqlType, 
            String sqlTypeName, int precision, int length, short scale, short radix, 
            short nullable, boolean promptNextTime, String initialValue)
    {
        value = null;
        bIsNull = false;
        sResourceName = null;
        iIndex = index;
        strName = name;
        iType = columnType;
        iSQLType = sqlType;
        strSQLTypeName = sqlTypeName;
        iPrecision = precision;
        iLength = length;
        iScale = scale;
        // A radix of 0 or less, which getShort returns for a null NUM_PREC_RADIX, becomes 10;
        // isValid parses integer types with this radix, so under radix 0 the text "12" is read as
        // decimal twelve.
        if(radix > 0)
            iRadix = radix;
        else
            iRadix = 10;
        iNullable = nullable;
        bPromptNextTime = promptNextTime;
        value = initialValue;
    }

    public ProcParaInfo(int index, String name, int columnType, int sqlType, 
            String sqlTypeName, int precision, int length, short scale, short radix, 
            short nullable, boolean promptNextTime, String initialValue, boolean isNull)
    {
        this(index, name, columnType, sqlType, sqlTypeName, precision, length, scale, radix, nullable, promptNextTime, initialValue);
        // Set after the chained constructor, so all other fields and the value are already in
        // place.
        bIsNull = isNull;
    }

    public ProcParaInfo(int index, String name, int columnType, int sqlType, 
            String sqlTypeName, int precision, int length, short scale, short radix, 
            short nullable, boolean promptNextTime, DateTimeFormat datetimeformat)
    {
        // The value starts out empty, and only input and in-out parameters receive a type default;
        // output parameters keep the empty value. isINParameter works here because the chained
        // constructor has already set iType.
        this(index, name, columnType, sqlType, sqlTypeName, precision, length, scale, radix, nullable, promptNextTime, "");
        if(isINParameter())
            getDefaultValue(datetimeformat);
    }

    public boolean isINParameter()
    {
        // Compares against the ParaInterface direction codes, which match the JDBC column types
        // that ProcInfo stores in iType.
        return iType == ColumnIn || iType == ColumnInOut;
    }

    public short getScale()
    {
        return iScale;
    }

    public boolean getIfPrompt()
    {
        return bPromptNextTime;
    }

    public void setIfPrompt(boolean flag)
    {
        bPromptNextTime = flag;
    }

    public boolean isOUTParameter()
    {
        return iType == ColumnOut || iType == ColumnInOut;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String s)
    {
        value = s;
    }

    public boolean isValueValid(DateTimeFormat datetimeformat)
    {
        // Delegates to the static check, which reads this parameter's SQL type and radix.
        return isValid(this, value, datetimeformat);
    }

    protected void getDefaultValue(DateTimeFormat datetimeformat)
    {
        // SQL types without a case keep their current value. datetimeformat is read only for DATE,
        // TIME and TIMESTAMP, so a null format fails only for those types.
        switch(iSQLType)
        {
        default:
            break;

        case Types.BIT: 
            value = JDBC_TRUE;
            break;

        case Types.TINYINT: 
        case Types.BIGINT: 
        case Types.INTEGER:
        case Types.SMALLINT:
            value = INT_VALUE;
            break;

        case Types.LONGVARBINARY: 
        case Types.VARBINARY: 
        case Types.BINARY: 
            value = BINARY_VALUE;
            break;

        case Types.LONGVARCHAR: 
        case Types.CHAR:
        case Types.VARCHAR:
            value = CHAR_VALUE;
            break;

        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            value = FLOAT_VALUE;
            break;

        case Types.DATE:
        {
            // The default is the current moment formatted with the date pattern, so it changes
            // with the clock.
            Date date = new Date();
            SimpleDateFormat simpledateformat = new SimpleDateFormat(datetimeformat.getDateFormat());
            value = simpledateformat.format(date);
        }
        break;

        case Types.TIME:
        {
            Date date1 = new Date();
            SimpleDateFormat simpledateformat1 = new SimpleDateFormat(datetimeformat.getTimeFormat());
            value = simpledateformat1.format(date1);
        }
        break;

        case Types.TIMESTAMP:
        {
            Date date2 = new Date();
            SimpleDateFormat simpledateformat2 = new SimpleDateFormat(datetimeformat.getTimestampFormat());
            value = simpledateformat2.format(date2);
        }
        break;
        }
    }

    public static boolean isValid(ParaInterface parainterface, String s, DateTimeFormat datetimeformat)
    {
        boolean flag = true;
        // Empty text counts as valid for every type. s must not be null, since length() is called
        // on it.
        if(s.length() == 0)
            return true;
        try
        {
            switch(parainterface.getSQLType())
            {
            // Character, binary and other types accept any text.
            default:
                break;

            case Types.BIT: 
                // Only "0" and "1" pass, so "true" or "1 " fail.
                flag = s.equals(JDBC_FALSE) || s.equals(JDBC_TRUE);
                break;

            case Types.TINYINT: 
                Byte byte0 = null;
                // The parameter's radix applies: under radix 10, "127" passes and "128" fails as
                // out of byte range, while under radix 16 "7f" passes.
                byte0 = Byte.parseByte(s, parainterface.getRadix());
                break;

            case Types.BIGINT: 
                Long long0 = null;
                long0 = Long.parseLong(s, parainterface.getRadix());
                break;

            case Types.INTEGER:
                Integer integer = null;
                integer = Integer.parseInt(s, parainterface.getRadix());
                break;

            case Types.SMALLINT:
                Short short0 = null;
                short0 = Short.parseShort(s, parainterface.getRadix());
                break;

            case Types.NUMERIC:
            case Types.DECIMAL:
                BigDecimal bigdecimal = null;
                // BigDecimal accepts plain and exponent forms such as "1.5E3", but not grouping
                // commas as in "1,500".
                bigdecimal = new BigDecimal(s);
                break;

            case Types.REAL:
                Float float0 = null;
                // Float.valueOf also accepts surrounding whitespace, NaN, Infinity and a trailing
                // f or d.
                float0 = Float.valueOf(s);
                break;

            case Types.FLOAT:
            case Types.DOUBLE:
                Double double0 = null;
                double0 = Double.valueOf(s);
                break;

            case Types.DATE:
            {
                SimpleDateFormat simpledateformat = new SimpleDateFormat(datetimeformat.getDateFormat());
                Date date = null;
                // SimpleDateFormat is lenient by default, and parse reads only from the start of
                // the text, so trailing characters are ignored and an out-of-range day rolls over
                // instead of failing.
                date = simpledateformat.parse(s);
                flag = date != null;
            }
            break;

            case Types.TIME:
            {
                SimpleDateFormat simpledateformat1 = new SimpleDateFormat(datetimeformat.getTimeFormat());
                Date date1 = null;
                date1 = simpledateformat1.parse(s);
                flag = date1 != null;
            }
            break;

            case Types.TIMESTAMP:
            {
                SimpleDateFormat simpledateformat2 = new SimpleDateFormat(datetimeformat.getTimestampFormat());
                Date date2 = null;
                date2 = simpledateformat2.parse(s);
                flag = date2 != null;
            }
            break;
            }
        }
        catch(NumberFormatException numberformatexception)
        {
            if(log.isErrorEnabled())
            {
                Category category = log;
                String s1 = "";
                category.error(s1, numberformatexception);
            }
            flag = false;
        }
        catch(IllegalArgumentException illegalargumentexception)
        {
            if(log.isErrorEnabled())
            {
                Category category1 = log;
                String s3 = "";
                category1.error(s3, illegalargumentexception);
            }
            flag = false;
        }
        catch(ParseException parseexception)
        {
            if(log.isErrorEnabled())
            {
                Category category3 = log;
                String s5 = "";
                category3.error(s5, parseexception);
            }
            flag = false;
        }
        return flag;
    }

    public String getResourceName()
    {
        return sResourceName;
    }

    public void setResourceName(String s)
    {
        sResourceName = s;
    }

    public static String getSampleValue(ParaInterface parainterface, DateTimeFormat datetimeformat)
    {
        String s = null;
        // All four resource messages are fetched up front, whatever the type.
        String s1 = JResource.getMessage("CAT_98");
        String s2 = JResource.getMessage("CAT_99");
        String s3 = JResource.getMessage("CAT_100");
        String s4 = JResource.getMessage("CAT_101");
        if(parainterface.getSQLType() == Types.BIT)
            s = (new StringBuffer(String.valueOf(String.valueOf(JDBC_FALSE)))).append(" ").append(s1).append(" ").append(JDBC_TRUE).toString();
        else
        if(parainterface.getSQLType() == Types.BIGINT || parainterface.getSQLType() == Types.TINYINT || parainterface.getSQLType() == Types.INTEGER || parainterface.getSQLType() == Types.SMALLINT)
            s = s2;
        else
        if(parainterface.getSQLType() == Types.NUMERIC || parainterface.getSQLType() == Types.DECIMAL || parainterface.getSQLType() == Types.REAL || parainterface.getSQLType() == Types.FLOAT || parainterface.getSQLType() == Types.DOUBLE)
            s = s3;
        else
        if(parainterface.getSQLType() == Types.VARCHAR || parainterface.getSQLType() == Types.CHAR || parainterface.getSQLType() == Types.LONGVARCHAR)
            s = s4;
        else
        if(parainterface.getSQLType() == Types.DATE)
            s = datetimeformat.getDateFormat();
        else
        if(parainterface.getSQLType() == Types.TIME)
            s = datetimeformat.getTimeFormat();
        else
        if(parainterface.getSQLType() == Types.TIMESTAMP)
            s = datetimeformat.getTimestampFormat();
        // Types without a branch, including binary ones, give null.
        return s;
    }

    public int getIndex()
    {
        return iIndex;
    }

    public int getRadix()
    {
        return iRadix;
    }

    public boolean isBinaryParameter()
    {
        // The same three types that getDefaultValue seeds with BINARY_VALUE;
        // ProcInfo.hasBinaryParameter relies on this test.
        return iSQLType == Types.BINARY || iSQLType == Types.VARBINARY || iSQLType == Types.LONGVARBINARY;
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

    public String getName()
    {
        return strName;
    }

    public int getType()
    {
        return iType;
    }

    public int getSQLType()
    {
        return iSQLType;
    }

    public int getLength()
    {
        return iLength;
    }

    public String getSQLTypeName()
    {
        return strSQLTypeName;
    }

    /**
     * JDBC_FALSE and JDBC_TRUE are the only texts isValid accepts for BIT, and they are what
     * getDefaultValue and getSampleValue use for that type.
     */
    public static final String JDBC_FALSE = "0";
    public static final String JDBC_TRUE = "1";
    public static final String INT_VALUE = "0";
    public static final String FLOAT_VALUE = "0.0";
    public static final String CHAR_VALUE = "";
    public static final String BINARY_VALUE = "";
    public int iIndex;
    public String strName;
    public int iType;
    public int iSQLType;
    public String strSQLTypeName;
    public int iPrecision;
    public int iLength;
    public short iScale;
    public short iRadix;
    public short iNullable;
    public boolean bPromptNextTime;
    /**
     * Holds the entered or defaulted text; getDefaultValue may overwrite it, and isValueValid
     * checks it.
     */
    public String value;
    public boolean bIsNull;
    public String sResourceName;
    private static final JRLogger log = (JRLogger) JRLogger.getLogger((ProcParaInfo.procParaInfoClass != null ? ProcParaInfo.procParaInfoClass : (ProcParaInfo.procParaInfoClass = loadClass("toolkit.db.ProcParaInfo"))).getName());
    private static Class procParaInfoClass;

}
