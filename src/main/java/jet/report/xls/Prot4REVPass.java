package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The Prot4RevPass record defines the password to unprotect a shared
 * workbook with revisions saved.
 */

public class Prot4REVPass extends Biff {

  short  passwordHash;

  public int output(RandomAccessStream output) throws IOException {
    super.output(output);
    // The hash is written as given; nothing here computes it.
    writeShort(output, passwordHash);
    return length + 4;
  }

 /**
  * Constructor.
  */
  public Prot4REVPass() {
    length = 2;
  }

  /**
   * BIFF record id 0x1BC.
   */
  public final int opcode() { return 444; }
}
