/*
 * Wraps one flags short, with AXISLABEL as bit 0x1 and HASSHADOW as bit 0x2. Each setter changes
 * only its own bit. output writes the short after super.output, and input reads it back.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Radar
  extends Biff
{
  short radarFlags;
  public static final short AXISLABEL = 1;
  public static final short HASSHADOW = 2;
  
  public boolean isHasShadow()
  {
    return (this.radarFlags & 0x2) == 2;
  }
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.radarFlags);
    return this.length + 4;
  }
  
  public void setAxisLabel(boolean label)
  {
    // Clearing uses the mask 0xFFFFFFFE narrowed to short, so only bit 0x1 is cleared and other
    // bits are kept.
    this.radarFlags = (label ? (short)(this.radarFlags | 0x1) : (short)(this.radarFlags & 0xFFFFFFFE));
  }
  
  public Radar() {}
  
  public Radar(short flags)
  {
    this.radarFlags = flags;
    // One short gives 2 bytes; the no-arg constructor leaves length unset.
    this.length = 2;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.radarFlags = readShort(raf);
  }
  
  public boolean isAxisLabel()
  {
    return (this.radarFlags & 0x1) == 1;
  }
  
  public final int opcode()
  {
    return 4158;
  }
  
  public void setHasShadow(boolean shadow)
  {
    this.radarFlags = (shadow ? (short)(this.radarFlags | 0x2) : (short)(this.radarFlags & 0xFFFFFFFD));
  }
}
