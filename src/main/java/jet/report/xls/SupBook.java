/*
 * Writes a SUPBOOK record, opcode 0x1ae, whose body is a two-byte sheet count followed by the path
 * bytes as given; input reads nothing.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * SUPBOOK record
 */
public class SupBook extends Biff
{
  short sheetCount ;
  byte pathBytes[] ;

  public int output( RandomAccessStream pos ) throws IOException
  {
    super.output( pos ) ;
    writeShort( pos, sheetCount ) ;
    pos.writeByteArray( pathBytes ) ;
    return length + 4 ;
  }

  public SupBook( short sheetCount, byte path[] )
  {
    this.sheetCount = sheetCount ;
    pathBytes = path ;
    // path must not be null, as its length sets the body size of 2 + path.length.
    length = 2 + path.length ;
  }

  public void input( RandomAccessStream pos ) throws IOException
  {
  }

  public final int opcode()
  {
    return 0x1ae ;
  }
}
