/*
 * Writes a record with opcode 0x33 whose body is one short; input reads that short back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Unknown record
 */
public class Unknown extends Biff
{
  short value ;

  public int output( RandomAccessStream pos ) throws IOException
  {
    super.output( pos ) ;
    writeShort( pos, value ) ;
    return length + 4 ;
  }

  public Unknown()
  {
  }

  public Unknown( short value )
  {
    // Body is a single two-byte short.
    length = 2 ;
    this.value = value ;
  }

  public void input( RandomAccessStream pos ) throws IOException
  {
    value = readShort( pos ) ;
  }

  public final int opcode()
  {
    return 0x33 ;
  }
}
