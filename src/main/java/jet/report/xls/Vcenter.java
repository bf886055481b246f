package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * VCENTER record
 */
public class Vcenter extends Biff{
  
  short value;
  
  /**
   * outputs a VCENTER record.
   * @param pos RandomAccessStream
   * @return totaly output data length
   * @throws IOException
   */
  public int output(RandomAccessStream pos) throws IOException{
    super.output(pos);
    writeShort(pos,value);
    return length+4;
  }
  public  Vcenter() {
    length=2;
  }
  /**
   * Reads the same single short that output() writes.
   */
  public void input(RandomAccessStream pos) throws IOException {
    value=readShort(pos);
  }
  public final int opcode() {
    return 0x84;
  }
}
