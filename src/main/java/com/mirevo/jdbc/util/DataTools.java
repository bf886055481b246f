/*
 * Converts between text, driver value holders and Java objects for parameter binding. The two
 * getParamValue methods build an instance of a requested class, either from a string or from a
 * jet.connect DbValue. They match primitives and a few common classes directly, and otherwise call
 * a public String constructor of the class. setObject goes the other way and writes a Java object
 * into a DbValue according to its SQL type code. Class objects for String, Long and the date
 * classes are looked up once through classForName and then kept in static fields.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

public class DataTools implements DataType {
    
    /**
     * Primitive targets get their wrapper parsed from v, so a malformed number throws
     * NumberFormatException to the caller; for boolean, any text other than true in any case gives
     * false. A boxed type such as Integer is not matched by int.class and falls to the constructor
     * branch, where Integer(String) parses it the same way.
     */
    public static final Object getParamValue(Class cls, String v) throws Exception {
        Object value = null;
        if (cls == int.class)
            value = new Integer(v);
        else if (cls == short.class)
            value = new Short(v);
        else if (cls == float.class)
            value = new Float(v);
        else if (cls == long.class)
            value = new Long(v);
        else if (cls == byte.class)
            value = new Byte(v);
        else if (cls == boolean.class)
            value = new Boolean(v);
        else if (cls == double.class)
            value = new Double(v);
        else if (cls == (_Class_String != null ? _Class_String : (_Class_String = classForName("java.lang.String"))))
            value = v;
        else if (cls == (_Class_Long != null ? _Class_Long : (_Class_Long = classForName("java.lang.Long"))))
            value = new Long(v);
        else {
            // Any failure here, including a class with no public String constructor or a
            // constructor that rejects v, is swallowed and replaced by a no-argument instance, so
            // v is then ignored; newInstance itself may still throw.
            try {
                Constructor constructor = cls.getConstructor(new Class[]{(_Class_String != null ? _Class_String : (_Class_String = classForName("java.lang.String")))});
                value = constructor.newInstance(new Object[]{v});
            } catch (Exception e) {
                value = cls.newInstance();
            }
        }
        return value;
    }

    /**
     * Each branch casts v to the holder subtype it expects (DbNumber for the numeric primitives,
     * DbBit for boolean, DbChar for String, DbDateTime for both date classes), so a holder of
     * another kind ends in ClassCastException.
     */
    public static final Object getParamValue(Class cls, DbValue v) throws InstantiationException, IllegalAccessException {
        Object value = null;
        if (cls == int.class)
            value = new Integer(((DbNumber) v).intValue());
        else if (cls == short.class)
            value = new Short(((DbNumber) v).shortValue());
        else if (cls == float.class)
            value = new Float(((DbNumber) v).floatValue());
        else if (cls == long.class)
            value = new Long(((DbNumber) v).longValue());
        else if (cls == byte.class)
            value = new Byte(((DbNumber) v).byteValue());
        else if (cls == boolean.class)
            value = new Boolean(((DbBit) v).get());
        else if (cls == double.class)
            value = new Double(((DbNumber) v).doubleValue());
        else if (cls == (_Class_String != null ? _Class_String : (_Class_String = classForName("java.lang.String"))))
            value = ((DbChar) v).get();
        else if (cls == (_Class_Date != null ? _Class_Date : (_Class_Date = classForName("java.util.Date"))))
            value = ((DbDateTime) v).toUtilDate();
        else if (cls == (_Class_SqlDate != null ? _Class_SqlDate : (_Class_SqlDate = classForName("java.sql.Date"))))
            value = ((DbDateTime) v).toSqlDate();
        else {
            // Unmatched classes are built from the holder's text form v.toString(), falling back
            // to a no-argument instance on any failure.
            try {
                Constructor constructor = cls.getConstructor(new Class[]{(_Class_String != null ? _Class_String : (_Class_String = classForName("java.lang.String")))});
                value = constructor.newInstance(new Object[]{v.toString()});
            } catch (Exception e) {
                value = cls.newInstance();
            }
        }
        return value;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked error, so
     * the lazy lookups inside the conditional expressions need no try block.
     */
    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static final Object convertToObject(DbValue v) {
        throw new RuntimeException("Not Support!");
    }

    public static final Object convertToObject(DbValue v, int simpleType) {
        throw new RuntimeException("Not Support!");
    }

    /**
     * A null obj clears v whatever its SQL type. Otherwise the switch on v.getSqlType() casts both
     * v and obj to the exact pair for that java.sql.Types code: an INTEGER holder needs an
     * Integer, and a Long there throws ClassCastException. FLOAT and REAL share the DbReal and
     * Float path, the three character types take obj.toString() so any object fits, and codes not
     * listed leave v unchanged.
     */
    public static final void setObject(DbValue v, Object obj) {
        if (obj == null)
            v.setNull();
        else
            switch (v.getSqlType()) {
                case java.sql.Types.BIT:
                    ((DbBit) v).set(((Boolean) obj).booleanValue());
                    break;

                case java.sql.Types.TINYINT:
                    ((DbTinyInt) v).set(((Byte) obj).byteValue());
                    break;

                case java.sql.Types.SMALLINT:
                    ((DbSmallInt) v).set(((Short) obj).shortValue());
                    break;

                case java.sql.Types.INTEGER:
                    ((DbInteger) v).set(((Integer) obj).intValue());
                    break;

                case java.sql.Types.BIGINT:
                    ((DbBigInt) v).set(((Long) obj).longValue());
                    break;

                case java.sql.Types.FLOAT:
                case java.sql.Types.REAL:
                    ((DbReal) v).set(((Float) obj).floatValue());
                    break;

                case java.sql.Types.DOUBLE:
                    ((DbDouble) v).set(((Double) obj).doubleValue());
                    break;

                case java.sql.Types.NUMERIC:
                case java.sql.Types.DECIMAL:
                    ((DbDecimal) v).set((BigDecimal) obj);
                    break;

                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                    ((DbChar) v).set(obj.toString());
                    break;

                case java.sql.Types.LONGVARBINARY:
                    ((DbBinary) v).set((byte[]) obj);
                    break;

                case java.sql.Types.DATE:
                    ((DbDate) v).setDate((Date) obj);
                    break;

                case java.sql.Types.TIME:
                    ((DbTime) v).setTime((Time) obj);
                    break;

                case java.sql.Types.TIMESTAMP:
                    ((DbTimestamp) v).set((java.sql.Timestamp) obj);
            }
    }

    /**
     * Lazily filled caches of Class objects, each set on first use by the conditional lookups
     * above and reused afterwards.
     */
    private static Class _Class_String;       //java.lang.String
    private static Class _Class_Long;         //java.lang.Long
    private static java.lang.Class _Class_Date; //java.util.Date
    private static java.lang.Class _Class_SqlDate;//java.sql.Date
}
