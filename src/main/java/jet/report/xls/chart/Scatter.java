package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Holds three shorts (scatter type, bubble size, flags), written and read in that order. The flag
 * setters use bits 0x1, 0x2 and 0x4, matching BUBBLES, SHOWNEGBUBBLE and HASSHADOW. AREA and WIDTH
 * reuse the values 1 and 2, so which field a constant belongs to must come from context, not from
 * its value.
 */
public class Scatter
  extends Biff
{
  public static final short AREA = 1;
  public static final short WIDTH = 2;
  public static final short BUBBLES = 1;
  public static final short SHOWNEGBUBBLE = 2;
  public static final short HASSHADOW = 4;
  short scatterType;
  short bubbleSize;
  short flags;
  
  public boolean isHasShadow()
  {
    return (this.flags & 0x4) == 4;
  }
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.scatterType);
    writeShort(raf, this.bubbleSize);
    writeShort(raf, this.flags);
    return this.length + 4;
  }
  
  public Scatter() {}
  
  public Scatter(short scatterType, short bubbleSize, short flags)
  {
    this.scatterType = scatterType;
    this.bubbleSize = bubbleSize;
    this.flags = flags;
    // Three 2-byte shorts give 6.
    this.length = 6;
  }
  
  public void setBubbles(boolean bubbles)
  {
    // Each flag setter changes only its own bit. Starting from 0, setBubbles(true) then
    // setHasShadow(true) yields 5.
    this.flags = (bubbles ? (short)(this.flags | 0x1) : (short)(this.flags & 0xFFFFFFFE));
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.scatterType = readShort(raf);
    this.bubbleSize = readShort(raf);
    this.flags = readShort(raf);
  }
  
  public final int opcode()
  {
    return 4123;
  }
  
  public boolean isBubbles()
  {
    return (this.flags & 0x1) == 1;
  }
  
  /**
   * Changes the field only; length is already fixed at 6, so output size is unaffected.
   */
  public void setBubbleSize(short size)
  {
    this.bubbleSize = size;
  }
  
  public void setHasShadow(boolean shadow)
  {
    this.flags = (shadow ? (short)(this.flags | 0x4) : (short)(this.flags & 0xFFFFFFFB));
  }
  
  public void setShowNegBubble(boolean show)
  {
    this.flags = (show ? (short)(this.flags | 0x2) : (short)(this.flags & 0xFFFFFFFD));
  }
  
  public boolean isShowNegBubble()
  {
    return (this.flags & 0x2) == 2;
  }
}
