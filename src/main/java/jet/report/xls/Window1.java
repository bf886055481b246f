/*
 * Writes the WINDOW1 record, opcode 0x3d: nine shorts giving position, size, option bits, tab
 * selection and tab ratio. The option bits in flags are turned on and off by the set methods and
 * tested by the get methods, each touching only its own bit.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * WINDOW1 record
 */
public class Window1 extends Biff{
  /**
   * Masks within flags; 0x04 has no constant here, so setting all five gives 0x3B.
   */
  public final static int HIDDEN=0x01;
  public final static int ICONIC=0x02;
  public final static int DSPHSCROLL=0x08;
  public final static int DSPVSCROLL=0x10;
  public final static int BOTADORNMENT=0x20;

  short x;
  short y;
  short width;
  short height;
  short flags;
  short activeTab;
  short firstVisibleTab;
  short selectedTabCount;
  short tabRatio;

  /**
   * outputs a WINDOW1 record.
   * @param pos RandomAccessStream
   * @return totaly output data length
   * @throws IOException
   */
  public int output( RandomAccessStream pos ) throws IOException{
    // Field order here is the record layout and must stay in step with the length of 18 set by the
    // constructor.
    super.output(pos);
    writeShort(pos,x);
    writeShort(pos,y);
    writeShort(pos,width);
    writeShort(pos,height);
    writeShort(pos,flags);
    writeShort(pos,activeTab);
    writeShort(pos,firstVisibleTab);
    writeShort(pos,selectedTabCount);
    writeShort(pos,tabRatio);
    return length+4;
  }

  public Window1(short x,short y,short width,short height,short flags,
                 short activeTab,short firstVisibleTab, short selectedTabCount,short tabRatio){
    // Nine shorts of 2 bytes each, so 18 bytes of body.
    length=18;
    this.x=x;
    this.y=y;
    this.width=width;
    this.height=height;
    this.flags=flags;
    this.activeTab=activeTab;
    this.firstVisibleTab=firstVisibleTab;
    this.selectedTabCount=selectedTabCount;
    this.tabRatio=tabRatio;

  }

  public void setIcon(boolean icon){
     // With flags 0x38, setIcon(true) gives 0x3A and setIcon(false) returns it to 0x38.
     flags=(short)(icon ? (flags | ICONIC) : ( flags & ~ICONIC ));
  }

  /**
   * True only when the ICONIC bit is set.
   */
  public boolean getIcon(){
    if((flags&ICONIC) != ICONIC){
      return false;
    }
    return true;
  }

  public boolean getBotAdornment(){
    if((flags&BOTADORNMENT) != BOTADORNMENT){
      return false;
    }
    return true;
  }
  public final int opcode(){
    return 0x3d;
  }

  public void setDspHScroll(boolean hScroll){
     flags=(short)(hScroll ? (flags | DSPHSCROLL) : ( flags & ~DSPHSCROLL ));
  }

  public void setDspVScroll(boolean vScroll){
     flags=(short)(vScroll ? (flags | DSPVSCROLL) : ( flags & ~DSPVSCROLL ));
  }

  public boolean getDspHScroll(){
    if((flags & DSPHSCROLL) != DSPHSCROLL){
      return false;
    }
    return true;
  }

  public boolean getDspVScroll(){
    if((flags&DSPVSCROLL) != DSPVSCROLL){
      return false;
    }
    return true;
  }

  public void setHidden(boolean hidden){
     flags=(short)(hidden ? (flags | HIDDEN) : (flags & ~HIDDEN));
  }

  public void setBotAdorment(boolean botAdorment){
     flags=(short)(botAdorment ? (flags | BOTADORNMENT) : (flags & ~BOTADORNMENT));
  }

  public boolean getHidden(){
    if((flags&HIDDEN) != HIDDEN){
      return false;
    }
    return true;
  }
}
