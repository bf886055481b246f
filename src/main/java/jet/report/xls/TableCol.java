/*
 * Growable array of CellCol: add doubles the capacity when full, and size counts the filled slots.
 */
package jet.report.xls;

class TableCol{
  int size;
  CellCol[] cols;

  /**
   * initSize must be above 0, as doubling a capacity of 0 leaves 0 and add would then fail.
   */
  TableCol( int initSize ){
    cols = new CellCol[ initSize ];
  }

  void add( CellCol col ){
    if( size == cols.length ){
      CellCol[] ns = new CellCol[ size + size ];
      System.arraycopy( cols, 0, ns, 0, size );
      cols = ns;
    }
    cols[ size++ ] = col;
  }
}
