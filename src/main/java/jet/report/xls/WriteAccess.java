/*
 * Biff record carrying a user name as a BUnicode string in a 112-byte body.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class WriteAccess extends Biff
{
  BUnicode text;

  public int output(RandomAccessStream ram)
    throws IOException
  {
    super.output(ram);

    // Names shorter than 112 are written after setHighByte(false) and padded with spaces to 112,
    // while longer names are written as they are.
    if (this.text.getLength() < 112) {
      this.text.setHighByte(false);
      this.text.output(ram, this);

      int i = this.text.getLength();
      while (i < 112) {
        ram.writeByte((byte)32);

        i++;
      }
    } else {
      if (this.text.getLength() >= 112) {
        this.text.output(ram, this);
      }
    }

    return this.length + 4;
  }

  public WriteAccess(String user)
  {
    this.length = 112;
    this.text = new BUnicode(user);
  }

  public final int opcode()
  {
    return 92;
  }
}
