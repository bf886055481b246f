package jet.export.xml;

/**
 * Some useful method when using XML Schema.<br>
 */
public class XSTypes
{
    /** XML Schema simple type constants */
    public static int STRINGTYPE = 1;
    public static final int NULLTYPE = 0;

    public static final String COLOR = "hexBinary";

    /** corresponding the transferred data type of java.sql.Types */
    public static final int[] SQLTYPES = new int[] {
        java.sql.Types.BIT, // boolean
        java.sql.Types.INTEGER, // int
        java.sql.Types.SMALLINT, // short
        java.sql.Types.TINYINT, // byte
        java.sql.Types.INTEGER, // integer
        java.sql.Types.INTEGER, // nonPositiveInteger
        java.sql.Types.INTEGER, // negativeInteger
        java.sql.Types.INTEGER, // nonNegativeInteger
        java.sql.Types.BIGINT,  // unsignedLong
        java.sql.Types.BIGINT,  // long
        java.sql.Types.BIGINT,  // unsignedInt
        java.sql.Types.INTEGER, // unsignedShort
        java.sql.Types.SMALLINT, // unsignedByte
        java.sql.Types.INTEGER, // positiveInteger
        java.sql.Types.FLOAT,   //  float
        java.sql.Types.DOUBLE,  // double
        java.sql.Types.DECIMAL, //  decimal
        java.sql.Types.VARCHAR, // string
        java.sql.Types.DATE,    // date
        java.sql.Types.TIME,    // time
        java.sql.Types.TIMESTAMP, // datetime 
        java.sql.Types.LONGVARBINARY // hexBinary
    };

    /** corresponding the standard text definition of java.sql.Types */
    public static final String[] XSDTYPES = new String[] {
        "boolean",
        "int",
        "short",
        "byte",
        "integer",
        "nonPositiveInteger",
        "negativeInteger",
        "nonNegativeInteger",
        "unsignedLong",
        "long",
        "unsignedInt",
        "unsignedShort",
        "unsignedByte",
        "positiveInteger",
        "float",
        "double",
        "decimal",
        "string",
        "date",
        "time",
        "dateTime",
        COLOR
    };

    /**
     * Return the xml type based on the sql type.<br>
     * @return the xml type name, or <code>null</code> for the sql NULL type.
     */
    public static String getType(int sqlType)
    {
        // Unmapped SQL types fall back to "anySimpleType"; only the SQL NULL type gives null.
        String typeString = "anySimpleType";
        switch (sqlType) {
        case java.sql.Types.BIT :
            typeString = "boolean";
            break;
        case java.sql.Types.SMALLINT :
            typeString = "short";
            break;
        case java.sql.Types.TINYINT :
            typeString = "byte";
            break;
        // INTEGER maps to "integer", not "int", so getSQLType("int") and getType are not inverse
        // for every name.
        case java.sql.Types.INTEGER :
            typeString = "integer";
            break;
        case java.sql.Types.BIGINT :
            typeString = "long";
            break;
        case java.sql.Types.FLOAT :
        case java.sql.Types.REAL :
            typeString = "float";
            break;
        case java.sql.Types.DOUBLE :
            typeString = "double";
            break;
        case java.sql.Types.NUMERIC :
        case java.sql.Types.DECIMAL :
            typeString = "decimal";
            break;
        case java.sql.Types.TIMESTAMP :
            typeString = "dateTime";
            break;
        case java.sql.Types.TIME :
            typeString = "time";
            break;
        case java.sql.Types.DATE :
            typeString = "date";
            break;
        case java.sql.Types.CHAR :
        case java.sql.Types.VARCHAR :
        case java.sql.Types.LONGVARCHAR :
            typeString = "string";
            break;
        case java.sql.Types.BINARY :
        case java.sql.Types.VARBINARY :
        case java.sql.Types.LONGVARBINARY :
            typeString = "hexBinary";
            break;
        case java.sql.Types.NULL :
            typeString = null;
            break;
        default:
        }
        return typeString;
    }

    public final static int getSQLType(String objectType) {
        // Scans from the end. The XSD names are unique, so order does not matter. Returns -1 for
        // an unknown name, including null.
        for (int i = XSDTYPES.length; --i >= 0; ) {
            if (XSDTYPES[i].equals(objectType))
                return SQLTYPES[i];
        }
        return -1;
    }

    /** Convert object type code to xsd object type string
     * @return valid xsd type string, for other unknown type the default type is "string"
     */
    static String toXsdTypeName(int objectType)
    {
        // Codes 1, 4 and 5 are the only ones mapped; every other code becomes "string".
        String toRet = "string";
        switch (objectType) {
        case 1:
            toRet = "boolean";
            break;
        case 4:
        case 5:
            toRet = "decimal";
            break;
        default:
        }
        return toRet;
    }
}
