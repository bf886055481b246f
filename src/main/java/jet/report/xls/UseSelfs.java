/*
 * Writes a record, opcode 0x160, with a two-byte body holding the value field.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Flag for natural language formulas
 */
public class UseSelfs extends Biff
{
  short value ;

  public int output( RandomAccessStream pos ) throws IOException
  {
    super.output( pos ) ;
    writeShort( pos, value ) ;
    return length + 4 ;
  }

  public UseSelfs()
  {
    length = 2 ;
  } 

  public final int opcode()
  {
    return 0x160 ;
  }
}
