/*
 * Reads stored column values from a PJF stream back into DbValue objects, mirroring
 * WriterTool.writeDbValue and writeArray. readDbValue handles the null marker and scalar columns,
 * and hands array columns to readArray when the stream version is 131092 or later. Array elements
 * go into a buffer that starts small and grows as elements arrive, so memory follows the data
 * actually read rather than the count given in the stream.
 */
package jet.ie;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

/**
 * 功能：Jet对象读取
 */
public class ReaderTools {
    public static final void readDbValue(DbValue dbValue, PJFDataInput reader) throws IOException {
        // The version check runs before readByte in the condition below, so a stream older than
        // version 6 never has a marker byte consumed.
        int lastVersion = reader.getVersion();
        // 版本6起每个值前有一个空值标记字节，为1时跳过该列占用的字节
        if (lastVersion >= 6 && reader.readByte() == 1) {
            // Reading into a throwaway buffer skips the zero padding that writeDbValue writes for
            // a null, so the next column stays aligned; the DbValue itself is left untouched.
            reader.readFully(new byte[PJFAux.getColLength(dbValue.getColDesc())]);
            return;
        }
        // In streams below version 131092, array columns are not routed here and fall through to
        // the scalar switch.
        if (dbValue.getColDesc().isArray() && lastVersion >= 131092) {
            readArray(dbValue, reader);
            return;
        }
        // Each case reads the same widths, in the same order, that writeDbValue writes; a SQL type
        // not listed reads no bytes and leaves the value as it was.
        switch (dbValue.getSqlType()) {
            case Types.BIT:
                ((DbBit) dbValue).set(reader.readBoolean());
                break;
            case Types.TINYINT:
                ((DbTinyInt) dbValue).set(reader.readByte());
                break;
            case Types.SMALLINT:
                ((DbSmallInt) dbValue).set(reader.readShort());
                break;
            case Types.INTEGER:
                ((DbInteger) dbValue).set(reader.readInt());
                break;
            case Types.BIGINT:
                ((DbBigInt) dbValue).set(reader.readLong());
                break;
            // NUMERIC and DECIMAL are read with the column's scale passed to readBigDecimal.
            case Types.NUMERIC:
            case Types.DECIMAL:
                ((DbDecimal) dbValue).set(reader.readBigDecimal(dbValue.getScale()));
                break;
            case Types.REAL:
            case Types.FLOAT:
                ((DbReal) dbValue).set(reader.readFloat());
                break;
            case Types.DOUBLE:
                double dd = reader.readDouble();
                ((DbDouble) dbValue).set(dd);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
                // CHAR and VARCHAR are read as a fixed-width string sized by the column precision,
                // matching writeFixedBinary on the write side, and decoded with the column's
                // encoding name.
                DbColDesc colDesc = dbValue.getColDesc();
                ((DbChar) dbValue).set(reader.readFixedString(colDesc.getPrecision(), colDesc.getEncodingName()));
                break;
            case Types.LONGVARCHAR:
                ((DbChar) dbValue).setRaw(reader.readVariantBinary());
                break;
            case Types.VARBINARY:
                byte[] buff = new byte[dbValue.getPrecision()];
                reader.readFully(buff);
                ((DbBinary) dbValue).set(buff);
                break;
            case Types.LONGVARBINARY:
                ((DbBinary) dbValue).set(reader.readVariantBinary());
                break;
            case Types.DATE:
            case Types.TIME:
                ((DbDateTime) dbValue).set(reader.readLong());
                break;
            // The long value comes first and the int nanos second, the order writeDbValue writes
            // them.
            case Types.TIMESTAMP:
                ((DbTimestamp) dbValue).set(reader.readLong());
                ((DbTimestamp) dbValue).setNanos(reader.readInt());
                break;
        }
    }

    /**
     * The layout is an int element count followed by that many elements. The finished array always
     * has exactly len elements, because ensureCapacity never grows past len and every index below
     * len is filled.
     */
    public static final void readArray(DbValue dbValue, PJFDataInput reader) throws IOException {
        int sqlType = dbValue.getSqlType();
        Object value = null;
        Object obj = null;
        // A negative count makes newArray throw NegativeArraySizeException, and a count of 0
        // yields an empty array.
        int len = reader.readInt();
        // There is no default case, so an unsupported SQL type leaves obj null and consumes only
        // the count.
        switch (sqlType) {
            case Types.BIT:
                obj = newArray(boolean.class, len);
                for (int i = 0; i < len; i++) {
                    // Growth is checked before each store, so the index is always in range.
                    obj = ensureCapacity(obj, i, len);
                    ((boolean[]) obj)[i] = reader.readBoolean();
                }
                break;
            case Types.TINYINT:
                obj = newArray(byte.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((byte[]) obj)[i] = reader.readByte();
                }
                break;
            case Types.SMALLINT:
                obj = newArray(short.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((short[]) obj)[i] = reader.readShort();
                }
                break;
            case Types.INTEGER:
                obj = newArray(int.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((int[]) obj)[i] = reader.readInt();
                }
                break;
            case Types.BIGINT:
            case Types.TIME:
            case Types.DATE:
                obj = newArray(long.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((long[]) obj)[i] = reader.readLong();
                }
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // Decimals are stored as text, so new BigDecimal restores the exact value and
                // scale that BigDecimal.toString produced.
                obj = newArray(BigDecimal.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((BigDecimal[]) obj)[i] = new BigDecimal(reader.readUTF());
                }
                break;
            case Types.REAL:
            case Types.FLOAT:
                obj = newArray(float.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((float[]) obj)[i] = reader.readFloat();
                }
                break;
            case Types.DOUBLE:
                obj = newArray(double.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((double[]) obj)[i] = reader.readDouble();
                }
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                obj = newArray(String.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    ((String[]) obj)[i] = reader.readUTF();
                }
                break;
            case Types.TIMESTAMP:
                obj = newArray(long.class, len);
                // Timestamps use two parallel arrays grown in step, so nanos[i] always pairs with
                // the long at index i.
                int[] nanos = (int[]) newArray(int.class, len);
                for (int i = 0; i < len; i++) {
                    obj = ensureCapacity(obj, i, len);
                    nanos = (int[]) ensureCapacity(nanos, i, len);
                    ((long[]) obj)[i] = reader.readLong();
                    nanos[i] = reader.readInt();
                }
                ((DbArray) dbValue).setNanos(nanos);
                break;
        }
        ((DbArray) dbValue).setValue(obj, len);
    }

    /**
     * Caps the first allocation at 1024 elements: len 10 gives 10, while len 3000 gives 1024 and
     * relies on ensureCapacity to grow it.
     */
    private static Object newArray(Class componentType, int len) {
        return Array.newInstance(componentType, Math.min(len, 1024));
    }

    /**
     * Returns the same array when index fits, otherwise a larger copy. For len 3000 starting at
     * 1024, index 1024 grows it to min(max(2048, 1025), 3000) = 2048, and index 2048 grows it to
     * min(4096, 3000) = 3000.
     */
    private static Object ensureCapacity(Object array, int index, int len) {
        int capacity = Array.getLength(array);
        if (index < capacity) {
            return array;
        }
        // The arithmetic is done in long so doubling a large capacity cannot overflow int; index +
        // 1 guarantees room for the index, and len caps the result.
        int newCapacity = (int) Math.min(Math.max((long) capacity * 2, index + 1L), (long) len);
        Object grown = Array.newInstance(array.getClass().getComponentType(), newCapacity);
        System.arraycopy(array, 0, grown, 0, capacity);
        return grown;
    }
}
