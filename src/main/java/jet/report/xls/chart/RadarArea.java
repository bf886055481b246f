/*
 * Holds a single flags short whose bit 0x1 (AXISLABEL) can be read and set. It is written after
 * super.output and read back by input.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class RadarArea
  extends Biff
{
  short areaFlags;
  public static final short AXISLABEL = 1;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.areaFlags);
    return this.length + 4;
  }
  
  public void setAxisLabel(boolean label)
  {
    // Sets or clears only bit 0x1; a flags value of 3 becomes 2 when label is false.
    this.areaFlags = (label ? (short)(this.areaFlags | 0x1) : (short)(this.areaFlags & 0xFFFFFFFE));
  }
  
  public RadarArea() {}
  
  public RadarArea(short flags)
  {
    this.areaFlags = flags;
    this.length = 2;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.areaFlags = readShort(raf);
  }
  
  public boolean isAxisLabel()
  {
    return (this.areaFlags & 0x1) == 1;
  }
  
  public final int opcode()
  {
    return 4160;
  }
}
