/*
 * Writes a record, opcode 317, listing tab indexes as consecutive shorts; getLength sizes it at 2
 * bytes per index, so setTabIndex must come before both.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This record specifies the sheet tab identifiers.
 */
public class TabId extends Biff{
  private short[] tabIndexes;
  
  public int output( RandomAccessStream pos ) throws IOException {
    super.output( pos );
    if(tabIndexes!=null){
      for( int i = 0; i < tabIndexes.length; i++ ){
        writeShort( pos, tabIndexes[ i ] );
      }
    }
    return length + 4;
  }

  public void setTabIndex(short[] tabIndexes){
    this.tabIndexes=tabIndexes;
  }

  public final int opcode() {
    return 317;
  }

  public int getLength() {
    // Three indexes give length 6 and a return of 10; null gives 0 and 4.
    length = tabIndexes==null ? 0 : tabIndexes.length * 2;
    return length + 4;
  }
}
