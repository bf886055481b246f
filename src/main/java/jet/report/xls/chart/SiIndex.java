/*
 * Holds one short index, written after super.output and read back by input. The full constructor
 * sets length to 2.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class SiIndex
  extends Biff
{
  short index;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.index);
    return this.length + 4;
  }
  
  public SiIndex() {}
  
  public SiIndex(short index)
  {
    this.index = index;
    this.length = 2;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.index = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4197;
  }
}
