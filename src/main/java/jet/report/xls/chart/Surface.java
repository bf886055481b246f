/*
 * Wraps a flags short with FILLSURFACE (0x1) and HASSHADOW (0x2). Only the shadow bit has a reader
 * and setter. The short is written after super.output and read back by input.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Surface
  extends Biff
{
  short surfaceFlags;
  public static final short FILLSURFACE = 1;
  public static final short HASSHADOW = 2;
  
  public boolean isHasShadow()
  {
    return (this.surfaceFlags & 0x2) == 2;
  }
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.surfaceFlags);
    return this.length + 4;
  }
  
  public Surface() {}
  
  public Surface(short flags)
  {
    this.surfaceFlags = flags;
    this.length = 2;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.surfaceFlags = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4159;
  }
  
  public void setHasShadow(boolean shadow)
  {
    // Clears or sets only bit 0x2, so FILLSURFACE keeps its value; 3 becomes 1 when shadow is
    // false.
    this.surfaceFlags = (shadow ? (short)(this.surfaceFlags | 0x2) : (short)(this.surfaceFlags & 0xFFFFFFFD));
  }
}
