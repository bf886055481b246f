package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Stores each decimal as the two's-complement bytes of its unscaled value, right-aligned in
 * byteCount fixed bytes per row.
 */
public class DbBigDecimalColumnBuffer extends DbColumnBuffer
{
  byte[][] buffer;
  int byteCount = 0;
  byte zeros[];
  byte ones[];
  byte scratchBytes[];

  public DbBigDecimalColumnBuffer(DbColDesc colDesc, int rowNum)
  {
    super(colDesc, rowNum);
    byteCount = DbBuffer.decimalNeedBytes(colDesc);
    zeros = new byte[byteCount];
    ones = new byte[byteCount];
    scratchBytes = new byte[byteCount];
    for (int i = 0; i < byteCount; i++)
    {
      zeros[i] = (byte) 0x00;
      ones[i] = (byte) 0xFF;
    }
    buffer = new byte[rowNum][byteCount];
  }

  protected void writeValueToFile(DataOutput dataOutput) throws IOException
  {
    for (int i = 0; i < buffer.length; i++)
    {
      dataOutput.write(buffer[i]);
    }
  }

  public byte[][] getBuffer()
  {
    return buffer;
  }

  public void updateCell(int index, DbValue value)
  {
    BigInteger bi = null;
    byte intBytes[] = null;
    try
    {
      if (((DbDecimal) value).get() == null)
      {
        // Null is stored as all zeros, so it reads back as zero at the column scale.
        System.arraycopy(zeros,0,buffer[index],0,byteCount);
      }
      else
      {
        // Digits past the column scale are truncated. For example, scale 2 turns 12.345 into 1234,
        // whose bytes 04 D2 are kept as 00 00 04 D2 when byteCount is 4.
        bi = ((DbDecimal) value).get()
                .movePointRight(colDesc.getScale()).
                toBigInteger();
        intBytes = bi.toByteArray();
        // Negative values are padded with 0xFF so the leading bytes sign-extend; -1 becomes FF FF
        // FF FF.
        if ((intBytes[0] & 0x80) == 0x80) // sign bit is 1
          System.arraycopy(ones,0,buffer[index],0,byteCount);
        else
          System.arraycopy(zeros,0,buffer[index],0,byteCount);
        // A value wider than byteCount makes this copy fail, which is reported below as
        // IllegalArgumentException.
        System.arraycopy(intBytes,0,buffer[index],byteCount - intBytes.length,intBytes.length);
      }
    }
    catch (java.lang.ArrayIndexOutOfBoundsException e)
    {
      throw new IllegalArgumentException("Invalid value " + value
              + " to column " + colDesc.getColName() + "." +
              "The precision of this column is " + colDesc.getPrecision()
              + ". The scale of this column is " + colDesc.getScale());
    }
  }

  public void refreshFromCell(int index, DbValue value)
  {
    /* we use Big integer to get back value */
    BigInteger bi = new BigInteger(buffer[index]);
    ((DbDecimal) value).set(new BigDecimal(bi, colDesc.getScale()));
  }

  public void clearMem()
  {
    super.clearMem();
    buffer = null;
    zeros = null;
    ones = null;
    scratchBytes = null;
  }
  protected void readValueFromFile(DataInput dataInput) throws IOException
  {
    for(int i=0; i<buffer.length; i++)
    {
      dataInput.readFully(buffer[i]);
    }
  }
}
