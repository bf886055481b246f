/*
 * Writes and reads the WINDOW2 record, opcode 0x23e, which holds a sheet window's option bits,
 * first visible row and column, header color and two zoom values. output and input share one
 * layout and must be changed together; a trailing int is written as 0 and dropped on reading.
 * options is a bit set: each set method ORs in or clears one mask and each get method tests it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Window2 record
 */
public class Window2 extends Biff
{
  /**
   * Masks within options, from 0x01 up to 0x800; all lie in the positive range of a short, so the
   * casts in the setters keep them intact.
   */
  public final static int DSPFMLA = 0x01;
  public final static int DSPGRID = 0x02;
  public final static int DSPRWCOL = 0x04;
  public final static int FROZEN = 0x08;
  public final static int DSPZEROS = 0x10;
  public final static int DEFAULTHDR = 0x20;
  public final static int ARABIC = 0x40;
  public final static int DSPGUTS = 0x80;
  public final static int FROZENNOSPLIT = 0x100;
  public final static int SELECTED = 0x200;
  public final static int PAGED = 0x400;
  public final static int SLV = 0x800;

  /**
   * Bit set of the masks above, written first in the record.
   */
  short options;

  short topRow;

  short leftCol;

  short zoomSlv;

  short zoomNormal;

  /**
   * Written as four bytes between leftCol and the zoom values, unlike the shorts around it.
   */
  int headerColor;

  public int output( RandomAccessStream pos ) throws IOException
  {
    super.output( pos );
    writeShort( pos, options );
    writeShort( pos, topRow );
    writeShort( pos, leftCol );
    writeInt( pos, headerColor );
    writeShort( pos, zoomSlv );
    writeShort( pos, zoomNormal );
    // Trailing four bytes, always 0 on output.
    writeInt( pos, 0 );
    return length + 4;
  }

  public void setSelected( boolean selected )
  {
    // For options 0x0606, setSelected(false) gives 0x0606 & ~0x0200 = 0x0406.
    options = (short)( selected ? options | SELECTED : options & ~SELECTED );
  }

  public void setPaged( boolean paged )
  {
    options = (short)( paged ? options | PAGED : options & ~PAGED );
  }

  public boolean getSelected(){
    if((options&SELECTED) != SELECTED){
      return false;
    }
    return true;
  }

  public boolean getPaged(){
    if((options&PAGED) != PAGED){
      return false;
    }
    return true;
  }

  public Window2()
  {
  }

  public Window2( short options, short topRow, short leftCol, int headerColor, short zoomSlv, short zoomNormal )
  {
    // 2 + 2 + 2 for options, topRow and leftCol, 4 for headerColor, 2 + 2 for the zooms and 4 for
    // the trailing int make 18.
    length = 18;
    this.options = options;
    this.topRow = topRow;
    this.leftCol = leftCol;
    this.headerColor = headerColor;
    this.zoomSlv = zoomSlv;
    this.zoomNormal = zoomNormal;
  }

  public void setDspFmla( boolean dspFmla )
  {
    options = (short)( dspFmla ? options | DSPFMLA : options & ~DSPFMLA );
  }

  public void setDspGrid( boolean dspGrid )
  {
    options = (short)( dspGrid ? options | DSPGRID : options & ~DSPGRID );
  }

  public void setFrozenNoSplit( boolean frozenNoSplit )
  {
    options = (short) ( frozenNoSplit ? options | FROZENNOSPLIT : options & ~FROZENNOSPLIT );
  }

  public void setSLV( boolean slv )
  {
    options = (short) ( slv ? options | SLV : options & ~SLV );
  }

  public boolean getDspFmla(){
    if((options&DSPFMLA) != DSPFMLA){
      return false;
    }
    return true;
  }

  public boolean getDspGrid(){
    if((options&DSPGRID) != DSPGRID){
      return false;
    }
    return true;
  }

  public boolean getFrozenNoSplit(){
    if((options&FROZENNOSPLIT) != FROZENNOSPLIT){
      return false;
    }
    return true;
  }

  public boolean getSLV(){
    if((options&SLV) != SLV){
      return false;
    }
    return true;
  }

  public void setDspRwCol( boolean dspRowCol )
  {
    options = (short)( dspRowCol ? options | DSPRWCOL : options & ~DSPRWCOL );
  }

  public void setArabic( boolean arabic )
  {
    options = (short)( arabic ? options | ARABIC : options & ~ARABIC );
  }

  public boolean getArabic(){
    if((options&ARABIC) != ARABIC){
      return false;
    }
    return true;
  }

  public void input( RandomAccessStream pos ) throws IOException
  {
    options = readShort( pos );
    topRow = readShort( pos );
    leftCol = readShort( pos );
    headerColor = readInt( pos );
    zoomSlv = readShort( pos );
    zoomNormal = readShort( pos );
    // Consumes the trailing int so reading ends past the record; its value is dropped.
    readInt( pos );
  }

  public void setDspZeros( boolean dspZeros )
  {
    options = (short)( dspZeros ? options | DSPZEROS : options & ~DSPZEROS );
  }

  public final int opcode()
  {
    return 0x23e;
  }

  public boolean getDspZeros(){
    if((options&DSPZEROS) != DSPZEROS){
      return false;
    }
    return true;
  }

  /**
   * True only when the DSPRWCOL bit is set.
   */
  public boolean getDspRwColw(){
    if((options&DSPRWCOL) != DSPRWCOL){
      return false;
    }
    return true;
  }

  public void setDspGuts( boolean dspGuts )
  {
    options = (short)( dspGuts ? options | DSPGUTS : options & ~DSPGUTS );
  }

  public boolean getDspGuts(){
    if((options&DSPGUTS) != DSPGUTS){
      return false;
    }
    return true;
  }

  public void setDefaultHdr( boolean defaultHdr )
  {
    options = (short)( defaultHdr ? options | DEFAULTHDR : options & ~DEFAULTHDR );
  }

  public boolean getDefaultHdr(){
    if((options&DEFAULTHDR) != DEFAULTHDR){
      return false;
    }
    return true;
  }

  public void setFrozen( boolean frozen )
  {
    options = (short)( frozen ? options | FROZEN : options & ~FROZEN );
  }

  public boolean getFrozen(){
    if((options&FROZEN) != FROZEN){
      return false;
    }
    return true;
  }
}
