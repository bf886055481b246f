package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Writes two ints, horizontal then vertical scale, after super.output, and input reads them back
 * in the same order. The full constructor sets an 8-byte length to match.
 */
public class PlotGrowth
  extends Biff
{
  int horizontalScale;
  int verticalScale;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeInt(raf, this.horizontalScale);
    writeInt(raf, this.verticalScale);
    return this.length + 4;
  }
  
  public PlotGrowth() {}
  
  public PlotGrowth(int horScale, int verScale)
  {
    this.horizontalScale = horScale;
    this.verticalScale = verScale;
    // Two 4-byte ints give 8.
    this.length = 8;
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.horizontalScale = readInt(raf);
    this.verticalScale = readInt(raf);
  }
  
  public final int opcode()
  {
    return 4196;
  }
}
