/*
 * Holds six shorts, written and read in the order category type, value type, category count, value
 * count, bSize and grbit. DATEINFO through TEXTINFO are the values 0 to 3, which the names suggest
 * for the two data-type fields. Only the data types and bSize have accessors; the counts and grbit
 * are set through the six-argument constructor or input.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Series
  extends Biff
{
  short catDataType;
  short valDataType;
  short categoryCount;
  short valueCount;
  short bSize;
  short grbit;
  public static final short DATEINFO = 0;
  public static final short NUMINFO = 1;
  public static final short SEQUINFO = 2;
  public static final short TEXTINFO = 3;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.catDataType);
    writeShort(raf, this.valDataType);
    writeShort(raf, this.categoryCount);
    writeShort(raf, this.valueCount);
    writeShort(raf, this.bSize);
    writeShort(raf, this.grbit);
    return this.length + 4;
  }
  
  public Series() {}
  
  public Series(short cdt, short vdt, short catgcount, short valcount, short bsize, short grbit)
  {
    this.catDataType = cdt;
    this.valDataType = vdt;
    this.categoryCount = catgcount;
    this.valueCount = valcount;
    this.bSize = bsize;
    this.grbit = grbit;
    // Six 2-byte shorts give 12.
    this.length = 12;
  }
  
  public void setValDataType(short valDataType)
  {
    this.valDataType = valDataType;
  }
  
  public short getValDataType()
  {
    return this.valDataType;
  }
  
  /**
   * No check is made against the 0 to 3 constants; any short is stored and written.
   */
  public void setCatDataType(short catDataType)
  {
    this.catDataType = catDataType;
  }
  
  public short getCatDataType()
  {
    return this.catDataType;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.catDataType = readShort(raf);
    this.valDataType = readShort(raf);
    this.categoryCount = readShort(raf);
    this.valueCount = readShort(raf);
    this.bSize = readShort(raf);
    this.grbit = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4099;
  }
  
  public void setBSize(short size)
  {
    this.bSize = size;
  }
  
  public short getBSize()
  {
    return this.bSize;
  }
}
