/*
 * Holds two shorts, flags and emptyMode, written and read in that order. NOTPLOTTED, ZERO and
 * INERPOLATED are values for emptyMode. MANSERALLOC through ALWAYSAUTOPLOTAREA are single bits in
 * flags, tested by the is methods. Only readers exist here, so flags is set by the constructor or
 * input.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ShtProps
  extends Biff
{
  short flags;
  short emptyMode;
  public static final short NOTPLOTTED = 0;
  public static final short ZERO = 1;
  public static final short INERPOLATED = 2;
  public static final short MANSERALLOC = 1;
  public static final short PLOTVISONLY = 2;
  public static final short NOTSIZEWITH = 4;
  public static final short MANPLOTAREA = 8;
  public static final short ALWAYSAUTOPLOTAREA = 16;
  
  public boolean isManPlotArea()
  {
    return (this.flags & 0x8) == 8;
  }
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.flags);
    writeShort(raf, this.emptyMode);
    return this.length + 4;
  }
  
  public boolean isAlwaysAuto()
  {
    // Tests bit 0x10 (ALWAYSAUTOPLOTAREA); the other four readers test bits 0x1, 0x2, 0x4 and 0x8.
    return (this.flags & 0x10) == 16;
  }
  
  public ShtProps() {}
  
  public ShtProps(short flags, short emptyMode)
  {
    this.flags = flags;
    this.emptyMode = emptyMode;
    this.length = 4;
  }
  
  public boolean isManSerAlloc()
  {
    return (this.flags & 0x1) == 1;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.flags = readShort(raf);
    this.emptyMode = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4164;
  }
  
  public boolean isNotSizeWith()
  {
    return (this.flags & 0x4) == 4;
  }
  
  public boolean isPlotVisOnly()
  {
    return (this.flags & 0x2) == 2;
  }
}
