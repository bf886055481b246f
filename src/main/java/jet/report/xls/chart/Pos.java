package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Holds a position record: two shorts followed by four ints (x, y, width, height), written and
 * read in that order. Both constructors set length to 20, so it matches what output writes even
 * when the fields stay zero.
 */
public class Pos
  extends Biff
{
  short topLeftMode;
  short flags;
  int x;
  int y;
  int width;
  int height;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.topLeftMode);
    writeShort(raf, this.flags);
    writeInt(raf, this.x);
    writeInt(raf, this.y);
    writeInt(raf, this.width);
    writeInt(raf, this.height);
    return this.length + 4;
  }
  
  public Pos()
  {
    // 2 shorts (4 bytes) plus 4 ints (16 bytes) gives 20.
    this.length = 20;
  }
  
  public Pos(short topLeftMode, short flags, int x, int y, int width, int height)
  {
    this.topLeftMode = topLeftMode;
    this.flags = flags;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.length = 20;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.topLeftMode = readShort(raf);
    this.flags = readShort(raf);
    this.x = readInt(raf);
    this.y = readInt(raf);
    this.width = readInt(raf);
    this.height = readInt(raf);
  }
  
  public final int opcode()
  {
    return 4175;
  }
}
