/*
 * Holds three shorts (start angle, distance percent, flags), written and read in that order after
 * super.output. Two flag bits are exposed through boolean accessors.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Pie
  extends Biff
{
  short startAngle;
  short distancePercent;
  short flags;
  public static final short HASSHADOW = 1;
  public static final short SHOWLDRLINES = 2;
  
  public boolean isShowLdrLines()
  {
    // Bit 0x2 is SHOWLDRLINES and bit 0x1 is HASSHADOW; other bits in flags are kept by every
    // setter.
    return (this.flags & 0x2) == 2;
  }
  
  public boolean isHasShadow()
  {
    return (this.flags & 0x1) == 1;
  }
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.startAngle);
    writeShort(raf, this.distancePercent);
    writeShort(raf, this.flags);
    // Returns the payload length plus 4; with the full constructor that is 6 + 4 = 10.
    return this.length + 4;
  }
  
  public Pie() {}
  
  public Pie(short startAngle, short distancePercent, short flags)
  {
    this.startAngle = startAngle;
    this.distancePercent = distancePercent;
    this.flags = flags;
    this.length = 6;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.startAngle = readShort(raf);
    this.distancePercent = readShort(raf);
    this.flags = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4121;
  }
  
  public void setHasShadow(boolean shadow)
  {
    // The mask clears only bit 0x1; narrowing to short keeps the other 15 bits unchanged.
    this.flags = (shadow ? (short)(this.flags | 0x1) : (short)(this.flags & 0xFFFFFFFE));
  }
  
  public void setShowLdrLines(boolean ldrLines)
  {
    this.flags = (ldrLines ? (short)(this.flags | 0x2) : (short)(this.flags & 0xFFFFFFFD));
  }
}
