package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.BUnicode;
import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Writes a text id short followed by a BUnicode string, which writes itself with this record
 * passed in. input reads in the same order into the BUnicode created by the constructor.
 */
public class SeriesText
  extends Biff
{
  short textId;
  BUnicode text;
  
  public int output(RandomAccessStream raf)
    throws IOException
  {
    super.output(raf);
    writeShort(raf, this.textId);
    this.text.output(raf, this);
    return this.length + 4;
  }
  
  public SeriesText()
  {
    // input depends on this object existing, since it calls text.input instead of creating a new
    // string.
    this.text = new BUnicode(true);
  }
  
  public SeriesText(short textid, String text)
  {
    this.textId = textid;
    // A null text becomes empty so the BUnicode and its length can still be built.
    if (text == null) {
      text = "";
    }
    this.text = new BUnicode(text, true);
    this.text.setHighByte(true);
    // The BUnicode length plus 2 for the textId short.
    this.length = (this.text.getLength() + 2);
  }
  
  public void input(RandomAccessStream raf)
    throws IOException
  {
    this.textId = readShort(raf);
    this.text.input(raf, this);
  }
  
  public final int opcode()
  {
    return 4109;
  }
}
