/*
 * Biff record holding a two-byte flag word: output writes the base class's part, then the flags,
 * and returns the record's total size.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class WindowProtect extends Biff
{
  short flags;

  public int output(RandomAccessStream ram) throws IOException
  {
    super.output(ram);

    writeShort(ram, this.flags);

    return this.length + 4;
  }

  public WindowProtect()
  {
    this.length = 2;
  }

  public final int opcode()
  {
    return 25;
  }
}
