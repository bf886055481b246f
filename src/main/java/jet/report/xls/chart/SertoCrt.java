/*
 * Holds one short index, written after super.output and read back by input. The full constructor
 * sets length to 2.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class SertoCrt
  extends Biff
{
  short crtIndex;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.crtIndex);
    return this.length + 4;
  }
  
  public SertoCrt() {}
  
  public SertoCrt(short crt)
  {
    this.crtIndex = crt;
    this.length = 2;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.crtIndex = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4165;
  }
}
