/*
 * Holds a sheet's page setup values as one binary record with opcode 0xa1 and moves them to and
 * from a RandomAccessStream. output writes through the superclass first and then the fields in a
 * fixed order, and input reads the fields back in that same order, so the two must change
 * together. The print options are single bits in flags: each set method turns one on or off and
 * each get method tests it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Page setup
 */
public class Setup extends Biff {
  /**
   * Bit masks within flags; each set method ORs its bit in or ANDs it out with the complement,
   * leaving the other bits untouched.
   */
  public final static int LEFTTORIGHT = 0x0001;
  public final static int LANDSCAPE = 0x0002;
  public final static int NOPLS = 0x0004;
  public final static int NOCOLOR = 0x0008;
  public final static int DRAFT = 0x0010;
  public final static int NOTES = 0x0020;
  public final static int NOORIENT = 0x0040;
  public final static int USEPAGE = 0x0080;
  /**
   * True only when the DRAFT bit is set; for flags 0x0012 the mask gives 0x0010 and the result is
   * true.
   */
  public boolean getDraft() {
    if((flags&DRAFT) != DRAFT){
      return false;
    }
    return true;
  }
  
  short paperSize;

  short scale;

  short pageStart;

  short fitWidth;

  short fitHeight;

  /**
   * Option bits, tested and changed through the constants above; written as the sixth short of the
   * record.
   */
  short flags;

  short res;

  short vRes;

  /**
   * Both margins travel as their raw 64-bit IEEE 754 patterns through doubleToLongBits and
   * longBitsToDouble, eight bytes each.
   */
  double headerMargin;

  double footerMargin;

  short copies;

  public int output( RandomAccessStream pos ) throws IOException {
    super.output( pos );
    writeShort( pos, paperSize );
    writeShort( pos, scale );
    writeShort( pos, pageStart );
    writeShort( pos, fitWidth );
    writeShort( pos, fitHeight );
    writeShort( pos, flags );
    writeShort( pos, res );
    writeShort( pos, vRes );
    writeLong( pos, Double.doubleToLongBits( headerMargin ) );
    writeLong( pos, Double.doubleToLongBits( footerMargin ) );
    writeShort( pos, copies );

    // Returns length plus 4 as the record's total size.
    return length + 4;
  }

  public Setup() {
  }

  public Setup( short paperSize, short scale, short pageStart, short fitWidth,
      short fitHeight, short flags, short res, short vRes, double headerMargin,
      double footerMargin, short copies ) {
    // Body size: nine shorts of 2 bytes plus two doubles of 8 bytes, 18 + 16 = 34.
    length = 34;
    this.paperSize = paperSize;
    this.scale = scale;
    this.pageStart = pageStart;
    this.fitWidth = fitWidth;
    this.fitHeight = fitHeight;
    this.flags = flags;
    this.res = res;
    this.vRes = vRes;
    this.headerMargin = headerMargin;
    this.footerMargin = footerMargin;
    this.copies = copies;
  }

  public void setNotes( boolean notes ) {
    // The int result of the bit operation is cast back to short; with flags 0x0021,
    // setNotes(false) gives 0x0021 & ~0x0020 = 0x0001.
    flags = (short)(notes ? flags | NOTES : flags & ~NOTES);
  }

  public void setLeftToRight( boolean ltr ) {
    flags = (short)( ltr ? flags | LEFTTORIGHT : flags & ~LEFTTORIGHT );
  }

  public boolean getLeftToRight(){
    if((flags&LEFTTORIGHT) != LEFTTORIGHT){
      return false;
    }
    return true;
  }

  public boolean getNotes(){
    if((flags&NOTES) != NOTES){
      return false;
    }
    return true;
  }

  public void setUsePage( boolean usePage ) {
    flags = (short)( usePage ? flags | USEPAGE : flags & ~USEPAGE );
  }

  /**
   * Reads the body in exactly the order output writes it; length is left as it was.
   */
  public void input( RandomAccessStream pos ) throws IOException {
    paperSize = readShort( pos );
    scale = readShort( pos );
    pageStart = readShort( pos );
    fitWidth = readShort( pos );
    fitHeight = readShort( pos );
    flags = readShort( pos );
    res = readShort( pos );
    vRes = readShort( pos );
    headerMargin = Double.longBitsToDouble( readLong( pos ) );
    footerMargin = Double.longBitsToDouble( readLong( pos ) );
    copies = readShort( pos );
  }

  public boolean getUsePage(){
    if((flags&USEPAGE) != USEPAGE){
      return false;
    }
    return true;
  }

  public void setNoPls( boolean noPls ) {
    flags = (short) ( noPls ? flags | NOPLS : flags & ~NOPLS );
  }

  public boolean getNoPls(){
    if((flags&NOPLS) != NOPLS){
      return false;
    }
    return true;
  }

  public final int opcode() {
    return 0xa1;
  }

  public void setNoColor( boolean noColor ) {
    flags = (short) ( noColor ? flags | NOCOLOR : flags & ~NOCOLOR );
  }

  public boolean getNoColor(){
    if((flags&NOCOLOR) != NOCOLOR){
      return false;
    }
    return true;
  }

  public void setLandscape( boolean landscape ) {
    flags = (short) ( landscape ? flags | LANDSCAPE : flags & ~LANDSCAPE );
  }

  public boolean getLandscape(){
    if((flags&LANDSCAPE) != LANDSCAPE){
      return false;
    }
    return true;
  }

  public void setNoOrient( boolean noOrient ) {
    flags = (short)( noOrient ? flags | NOORIENT : flags & ~NOORIENT );
  }

  public boolean getNoOrient(){
    if((flags&NOORIENT) != NOORIENT){
      return false;
    }
    return true;
  }

  public void setDraft( boolean draft ) {
    flags = (short) ( draft ? flags | DRAFT : flags & ~DRAFT );
  }
}
