package jet.connect;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import jet.Env;
import jet.util.RAFile;
import jet.util.TempFile;

// note this class uses longbuffer to cache the file position. it maintains offset of array in the buffer file
public class DbArrayColumnBuffer extends DbLongColumnBuffer implements DbLongVariable
{

    private RAFile file;
    private File tempFileHandle;
    /**
     * When false, rows live as objects in cachedValues and the file is not touched.
     */
    private boolean cacheToFile = true;
    // values kept in memory when not caching to file
    private Object[] cachedValues;
    // the nanos of the TIMESTAMP arrays kept in memory
    private int[][] cachedNanos;
    // creates the temp file backing this buffer
    TempFile tempFile = new TempFile(Env.temporaryPath,"array");

    public DbArrayColumnBuffer(DbColDesc colDesc, int rowNum)
    {
        super(colDesc,rowNum);
    }
    /**
     * Returns 0 for null or an unlisted array type, and setValue then marks the cell null. An
     * empty array is treated the same way.
     */
    private int arrayLength(Object obj){
        int length = 0;
        if(obj instanceof boolean[]){
            length = ((boolean[])obj).length;
        } else if(obj instanceof byte[]){
            length = ((byte[])obj).length;
        } else if(obj instanceof short[]){
            length = ((short[])obj).length;
        } else if(obj instanceof int[]){
            length = ((int[])obj).length;
        } else if(obj instanceof long[]){
            length = ((long[])obj).length;
        } else if(obj instanceof float[]){
            length = ((float[])obj).length;
        } else if(obj instanceof double[]){
            length = ((double[])obj).length;
        } else if(obj instanceof BigDecimal[]){
            length = ((BigDecimal[])obj).length;
        } else if(obj instanceof String[]){
            length = ((String[])obj).length;
        }
        return length;
    }

    public void setBufFile( RAFile file)
    {
        this.file = file;
    }

    public void updateCell( int index, DbValue value)
    {
        try
        {
            if(cacheToFile)
            {
                // Every update appends at the current end of the file, and buffer[index] records
                // that start offset. Rewriting a row leaves its earlier bytes in place and
                // unreferenced.
                buffer[index] = file.length();
                file.seek(buffer[index]);
                // each array is written as its length followed by its elements

                switch(value.desc.sqlType)
                {
                    case  java.sql.Types.CHAR  :
                    case  java.sql.Types.VARCHAR       :
                    case  java.sql.Types.LONGVARCHAR   :
                        String[] stringArray = (String[])((DbArray)value).getValue();
                        file.writeInt(stringArray.length);
                        for(int i=0; i<stringArray.length; i++)
                        {
                            // writeUTF cannot take null, so a null element is stored as "" and
                            // reads back as an empty string, not null.
                            if(stringArray[i] == null)
                                file.writeUTF("");
                            else
                                file.writeUTF(stringArray[i]);
                        }
                        break;
                    case java.sql.Types.BIT:
                        boolean[] array = (boolean[])((DbArray)value).getValue();
                        file.writeInt(array.length);
                        for(int i=0; i<array.length; i++)
                        {
                            file.writeBoolean(array[i]);
                        }
                        break;
                    case java.sql.Types.TINYINT:
                        byte[] byteArray = (byte[])((DbArray)value).getValue();
                        file.writeInt(byteArray.length);
                        for(int i=0; i<byteArray.length; i++)
                        {
                            file.writeByte(byteArray[i]);
                        }
                        break;
                    case java.sql.Types.SMALLINT:
                        short[] shortArray = (short[])((DbArray)value).getValue();
                        file.writeInt(shortArray.length);
                        for(int i=0; i<shortArray.length; i++)
                        {
                            file.writeShort(shortArray[i]);
                        }
                        break;
                    case java.sql.Types.INTEGER :
                        int[] intArray = (int[])((DbArray)value).getValue();
                        file.writeInt(intArray.length);
                        for(int i=0; i<intArray.length; i++)
                        {
                            file.writeInt(intArray[i]);
                        }
                        break;
                    case java.sql.Types.BIGINT:
                    // DATE and TIME share the long layout because DbArray holds them as
                    // milliseconds.
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                        long[] longArray = (long[])((DbArray)value).getValue();
                        file.writeInt(longArray.length);
                        for(int i=0; i<longArray.length; i++)
                        {
                            file.writeLong(longArray[i]);
                        }
                        break;
                    case java.sql.Types.REAL:
                    case java.sql.Types.FLOAT:
                        float[] floatArray = (float[])((DbArray)value).getValue();
                        file.writeInt(floatArray.length);
                        for(int i=0; i<floatArray.length; i++)
                        {
                            file.writeFloat(floatArray[i]);
                        }
                        break;
                    case java.sql.Types.DOUBLE:
                        double[] doubleArray = (double[])((DbArray)value).getValue();
                        file.writeInt(doubleArray.length);
                        for(int i=0; i<doubleArray.length; i++)
                        {
                            file.writeDouble(doubleArray[i]);
                        }
                        break;
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.DECIMAL:
                        BigDecimal[] BigDecimalArray = (BigDecimal[])((DbArray)value).getValue();
                        file.writeInt(BigDecimalArray.length);
                        for(int i=0; i<BigDecimalArray.length; i++)
                        {
                            // Decimals are stored as their toString text and rebuilt with new
                            // BigDecimal(String), which keeps each element's scale; a null element
                            // is stored as "" and reads back as null.
                            file.writeUTF(BigDecimalArray[i] == null ? "" : BigDecimalArray[i].toString());
                        }
                        break;
                    // Timestamp elements are interleaved as an 8-byte millisecond value followed
                    // by a 4-byte nanos value, and they are read back in that order. For example,
                    // two elements take 4 + 2 * 12 = 28 bytes.
                    case java.sql.Types.TIMESTAMP:
                        long[] timestampLongArray = (long[])((DbArray)value).getValue();
                        int[] nanas = ((DbArray)value).getNanos();
                        file.writeInt(timestampLongArray.length);
                        for(int i=0; i<timestampLongArray.length; i++)
                        {
                            file.writeLong(timestampLongArray[i]);
                            file.writeInt(nanas[i]);
                        }
                        break;
              }

            }
            else
            {
                // Memory mode keeps a reference to the cell's array, not a copy.
                cachedValues[index] = ((DbArray)value).getValue();
                cachedNanos[index] = ((DbArray)value).getNanos();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The index wraps to the buffer size; for example, with 100 slots, index 250 lands in slot 50.
     * The raw bytes are stored as that slot's value.
     */
    public void setByteRow( byte[] record, int index)
    {
        index = index%buffer.length;
        // set data to buffer
        cachedValues[index] = record;
    }

    /**
     * Replaces any file given through setBufFile. The handle is kept so that finalize can delete
     * the file.
     */
    public RAFile createTempFile() throws IOException
    {
        tempFileHandle = tempFile.createTempFile();
        file = new RAFile(tempFileHandle,"rw");
        return file;
    }

    public void setCacheToFile( boolean flag)
    {
        cacheToFile = flag;
        if(!flag && cachedValues == null)
        {
            cachedValues = new Object[buffer.length];
            cachedNanos = new int[buffer.length][];
        }
    }

    /**
     * The switch decides how many bytes to read. The column type here must therefore match the one
     * used when the row was written, or the reads run into the neighbouring record. On an
     * IOException the value is left as it was.
     */
    public void refreshFromCell( int index, DbValue value)
    {
        int length = 0;
        Object obj = null;
        try
        {
            if(cacheToFile)
            {
                file.seek(buffer[index]);

                length = file.readInt();
                switch(value.desc.sqlType)
                {
                    case  java.sql.Types.CHAR  :
                    case  java.sql.Types.VARCHAR       :
                    case  java.sql.Types.LONGVARCHAR   :
                        String[] stringArray = new String[length];
                        for(int i=0; i<stringArray.length; i++)
                        {
                            stringArray[i] = file.readUTF();
                        }
                        obj = stringArray;
                        break;
                    case java.sql.Types.BIT:
                        boolean[] array = new boolean[length];
                        for(int i=0; i<array.length; i++)
                        {
                            array[i] = file.readBoolean();
                        }
                        obj = array;
                        break;
                    case java.sql.Types.TINYINT:
                        byte[] byteArray = new byte[length];
                        for(int i=0; i<byteArray.length; i++)
                        {
                            byteArray[i] = file.readByte();
                        }
                        obj = byteArray;
                        break;
                    case java.sql.Types.SMALLINT:
                        short[] shortArray = new short[length];
                        for(int i=0; i<shortArray.length; i++)
                        {
                            shortArray[i] = file.readShort();
                        }
                        obj = shortArray;
                        break;
                    case java.sql.Types.INTEGER :
                        int[] intArray = new int[length];
                        for(int i=0; i<intArray.length; i++)
                        {
                            intArray[i] = file.readInt();
                        }
                        obj = intArray;
                        break;
                    case java.sql.Types.BIGINT:
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                        long[] longArray = new long[length];
                        for(int i=0; i<longArray.length; i++)
                        {
                            longArray[i] = file.readLong();
                        }
                        obj = longArray;
                        break;
                    case java.sql.Types.REAL:
                    case java.sql.Types.FLOAT:
                        float[] floatArray = new float[length];
                        for(int i=0; i<floatArray.length; i++)
                        {
                            floatArray[i] = file.readFloat();
                        }
                        obj = floatArray;
                        break;
                    case java.sql.Types.DOUBLE:
                        double[] doubleArray = new double[length];
                        for(int i=0; i<doubleArray.length; i++)
                        {
                            doubleArray[i] = file.readDouble();
                        }
                        obj = doubleArray;
                        break;
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.DECIMAL:
                        BigDecimal[] BigDecimalArray = new BigDecimal[length];
                        for(int i=0; i<BigDecimalArray.length; i++)
                        {
                            String text = file.readUTF();
                            BigDecimalArray[i] = text.length() == 0 ? null : new BigDecimal(text);
                        }
                        obj = BigDecimalArray;
                        break;
                    case java.sql.Types.TIMESTAMP:
                        long[] timestampLongArray = new long[length];
                        int[] nanas = new int[length];
                        for(int i=0; i<timestampLongArray.length; i++)
                        {
                            timestampLongArray[i] = file.readLong();
                            nanas[i] = file.readInt();
                        }
                        obj = timestampLongArray;
                        ((DbArray)value).setNanos(nanas);
                        break;
                }
            }
            else
            {
                obj = cachedValues[index];
                length = arrayLength(obj);
                ((DbArray)value).setNanos(cachedNanos[index]);
            }
            ((DbArray)value).setValue(obj,length);
        }
        catch(IOException e)
        {
        }
    }

    /**
     * The temp file is removed only when this buffer is garbage collected, and only if
     * createTempFile made it.
     */
    protected void finalize()
    {
        if(tempFileHandle != null)
            tempFileHandle.delete();
    }

    /**
     * Drops the cached objects. The backing file is not closed or deleted here.
     */
    public void clearMem()
    {
        super.clearMem();
        cachedValues = null;
        cachedNanos = null;
    }

    public java.io.File getFile()
    {
        return tempFileHandle;
    }
}
