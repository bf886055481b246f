/*
 * Writes a style record, opcode 0x293, in one of two shapes chosen by bit 15 of options: a
 * built-in style carries its value and type bytes, any other carries a count byte, a length byte
 * and the encoded bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Built-in style
 */
public class Style extends Biff {
  short options;
  byte value;
  byte type;

  byte bytes[];

  byte charCount;

  public int output( RandomAccessStream pos ) throws IOException {
    super.output( pos );
    writeShort( pos, options );
    if( getType() == 1 ){
      pos.writeByte( value );
      pos.writeByte( type );
    }
    if( getType() == 0 ){
      pos.writeByte( charCount );
      pos.writeByte( (byte) ( bytes == null ? 0 : bytes.length ) );
      pos.writeByteArray( bytes );
    }
    return length + 4;
  }

  public Style( short options, byte type, byte builtIn ) {
    this.options = options;
    this.value = builtIn;
    this.type = type;
  }

  /**
   * options stays 0 here, so getType returns 0 and output takes the byte-array branch.
   */
  public Style( String name, String content ) {
    bytes = encodeBytes( name, content );
    charCount = (byte) ( bytes.length );
  }

  public final int opcode() {
    return 0x293;
  }

  /**
   * Isolates bit 15; options 0x8000 is -32768 as a short, yet masking in int gives 0x8000 and the
   * shift yields 1.
   */
  protected short getType(){
    return (short) ((options&0x8000)>>15);
  }

  public int getLength() { 
    length = getType() == 1 ? 4 : bytes == null ? 3 : 3 + bytes.length; 
    return length + 4;
  }
}
