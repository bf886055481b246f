/*
 * Growable array of CellRow: add doubles the capacity when full, and size counts the filled slots.
 */
package jet.report.xls;

class TableRow{
  int size;
  CellRow[] rows;

  /**
   * initSize must be above 0, as doubling a capacity of 0 leaves 0 and add would then fail.
   */
  TableRow( int initSize ){
    rows = new CellRow[ initSize ];
  }

  void add( CellRow row ){
    if( size == rows.length ){
      CellRow[] ns = new CellRow[ size + size ];
      System.arraycopy( rows, 0, ns, 0, size );
      rows = ns;
    }
    rows[ size++ ] = row;
  }
}
