/*
 * Holds a single short explosion value, written after super.output and read back by input. The
 * full constructor sets length to 2 bytes.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class PieFormat
  extends Biff
{
  short explosion;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.explosion);
    return this.length + 4;
  }
  
  public PieFormat() {}
  
  public PieFormat(short explosion)
  {
    this.explosion = explosion;
    this.length = 2;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.explosion = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4107;
  }
}
