/*
 * Wraps one flags short with SMOOTHEDLINE (0x1), BUBBLES3D (0x2) and SHADOW (0x4), each readable
 * and settable on its own. Both constructors set length to 2, so output is sized correctly even
 * for the default object.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class SerFormat
  extends Biff
{
  short serFlags;
  public static final short SMOOTHEDLINE = 1;
  public static final short BUBBLES3D = 2;
  public static final short SHADOW = 4;
  
  public boolean isShadow()
  {
    return (this.serFlags & 0x4) == 4;
  }
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.serFlags);
    return this.length + 4;
  }
  
  public SerFormat()
  {
    this.length = 2;
  }
  
  public SerFormat(short serFlags)
  {
    this.serFlags = serFlags;
    this.length = 2;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.serFlags = readShort(raf);
  }
  
  public void setSmoothedLine(boolean smoothedLine)
  {
    // Setting a bit ORs it in, and clearing it ANDs with its complement, so the other two flag
    // bits survive every call.
    this.serFlags = (smoothedLine ? (short)(this.serFlags | 0x1) : (short)(this.serFlags & 0xFFFFFFFE));
  }
  
  public void setBubble3D(boolean bubble3D)
  {
    this.serFlags = (bubble3D ? (short)(this.serFlags | 0x2) : (short)(this.serFlags & 0xFFFFFFFD));
  }
  
  public final int opcode()
  {
    return 4189;
  }
  
  public void setShadow(boolean shadow)
  {
    this.serFlags = (shadow ? (short)(this.serFlags | 0x4) : (short)(this.serFlags & 0xFFFFFFFB));
  }
  
  public boolean isSmoothedLine()
  {
    return (this.serFlags & 0x1) == 1;
  }
  
  public boolean isBubble3D()
  {
    return (this.serFlags & 0x2) == 2;
  }
}
