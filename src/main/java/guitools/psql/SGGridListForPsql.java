/*
 * Shows a table's columns as a grid with a check column and a name column, whose first row is a
 * "*" entry standing for all columns. The constructor fills psqlColumns with that entry followed
 * by the table's columns, optionally sorted by show name through MiniSort with
 * isExchangeSortOrder. It builds both grid columns from that same vector, so grid row n matches
 * psqlColumns element n. Most public methods take 1-based row indexes and subtract one. Checking
 * the "*" row through checkAll checks or clears all other rows, and vertical scrolling is
 * forwarded to the registered GridItemListeners.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class SGGridListForPsql extends GridBox
					implements SortCompareInterface{
    private Vector listeners = new Vector();
    /**
     * Element 0 is the "*" entry; element i backs grid row i of both columns, which is 1-based row
     * i+1.
     */
    Vector psqlColumns = new Vector();
    private CheckCol  checkCol=null;
    private ColumnNameCol nameCol = null;
    /**
     * Width in pixels for the name column, set by showMappingName's estimate and raised to the
     * grid width by setBounds.
     */
    private int nameColWidth = 0;
    private PsqlTable psqlTable = null;
    private TableWindow tableWindow = null;
    /**
     * Zero keeps the table's order, a positive value sorts with reverseSort false and a negative
     * one with reverseSort true; it is read only when a grid is constructed.
     */
    public  static int sortOption = 0;
    private boolean reverseSort = false;

    public void addGridItemListener (GridItemListener listener ) {
	  listeners.addElement (listener);
    }

	public boolean isColumnMarked(){
		if( getColumnMarked() == null )
			return false;
		else return true;
		}
    /**
     * Relabels rows from grid row 1 onward with each column's show name for the given mapping. The
     * name column width is estimated at 12 pixels per character of the longest name, so 10
     * characters give 120.
     */
    public void showMappingName(boolean mapping)
	{
	  int  len = 0;
	  int  width = 0;
	  GridBoxRow r2 = null;
	  
	  int size = numberOfRows();
	  String s = "";
	  PsqlColumn col = null; 

	  for(int i=1; i < size; i++ )
	  {
		col = (PsqlColumn)psqlColumns.elementAt(i);
		r2 = nameCol.getRow(i);
		
		if( r2 != null ) 
		{
	   		 s = col.getShowName(mapping);
	    		len = s.length();	
	    		if( len > width )
			{
				width = len;
			}
			((ColumnNameRow)r2).setText( s );
		}
	  }
	  nameCol.repaint();
	  nameColWidth = width*12;
	  Dimension d =getSize();
	  int gWidth = d.width;

	  if( gWidth > nameColWidth )
	  {
		int newWidth = gWidth;
	  }
	}

	/**
	 * Only addTag 1, the "*" row, has an effect. If that row is checked, each unchecked row from 2
	 * on gets checked and its column is returned; if not, rows 2 onward are unchecked. Any other
	 * addTag returns an empty vector.
	 */
	public Vector checkAll( int addTag ){
	Vector v = new Vector();
	if( addTag ==1 && getCheck(addTag) ){
		for( int k=2, size=numberOfRows(); k<=size; k++ )
			{
			if( !getCheck(k) ){
				setCheck(k,true);
				v.addElement( getPsqlColumnByARow(k) );
				}
			}

		}
	else if( addTag == 1 && !getCheck(addTag) ){
		for( int k=2, size=numberOfRows(); k<=size; k++ )
			{
			if( getCheck(k) )
				setCheck(k,false);
			}
			
		}
	return v;
	}

    public TableWindow getTableWindow()
	{
	  return tableWindow;
	}

    public void setBounds( Rectangle r )
    {
      setBounds( r.x, r.y, r.width, r.height );
    }

    /**
     * The name column width becomes the larger of the stored width and the new grid width.
     */
    public void setBounds( int x, int y, int w, int h)
    {
      super.setBounds( x, y, w, h);
      if( nameColWidth < w )
	nameColWidth = w;
      changeColWidth( nameCol, nameColWidth );
    }
	
	/**
	 * Converts a y coordinate to a 0-based grid row using the top visible row. For example, row
	 * height 20, top row 3 and y 45 give (45+60)/20 = 5, which is psqlColumns element 5. Returns
	 * null when there is no top row or the result is past the last row.
	 */
	public PsqlColumn getColumnbyPoint( Point p ){
		PsqlColumn r = null;
		int tIndex = getTopRowIndex();
		int m = 0;
		if( tIndex != -1 ){
			m = ( p.y + tIndex*DEFAULT_ROW_HEIGHT )/DEFAULT_ROW_HEIGHT;
			if( m < numberOfRows() )
				r = (PsqlColumn)psqlColumns.elementAt( m  );
			}
		return r;
		}

    /**
     * Row 1 is the "*" row. Indexes outside 1..numberOfRows() read as unchecked, and setCheck
     * ignores them.
     */
    public boolean getCheck( int aRowIndex )
    {
      boolean isChecked = false; 	
      if( (aRowIndex>0) && (aRowIndex<=numberOfRows()) )
      {
          GridBoxRow gr = checkCol.getRow(aRowIndex-1);
	  isChecked = ((CheckRow)gr).isChecked();
      }

      return isChecked;
    }
    
    public void setCheck( int aRowIndex, boolean flag )
    {
      if( (aRowIndex>0) && (aRowIndex<=numberOfRows()) )
      {
	  GridBoxRow gr = checkCol.getRow(aRowIndex-1);
	  ((CheckRow)gr).setCheck(flag);
      }
    }

    public String getRowText( int aRowIndex )
    {
      String s = "";

      ColumnNameRow r = (ColumnNameRow)nameCol.getRow(aRowIndex-1);
      if( r == null )
        return s; 

      s = r.getText();
      return s;
    }

    public void repaintAll()
    {
	    repaint();
    }

    /**
     * 1-based, checked against psqlColumns; returns null outside that range.
     */
    public PsqlColumn getPsqlColumnByARow( int i ){
	PsqlColumn column = null;
	if( i>0 && i<=psqlColumns.size() )
		column = (PsqlColumn)psqlColumns.elementAt( i-1 );
	return column;
	}

    /**
     * Both indexes are 1-based. The result is getPointByARow's point moved left by the item's
     * width and up by half its height, or null when the column, row or point is missing.
     */
    public Point getItemOppsiteLocationOfARow( int aColIndex,int aRowIndex )
    {
	  GridBoxCol aCol = getColumn( aColIndex -1 );
	  if( aCol == null )
	    return null;

	  GridBoxRow aRow = aCol.getRow( aRowIndex -1 );
	  if( aRow == null )
	    return null;

	  int width = aRow.getWidth();
	  int height =aRow.getHeight();

	  Point pt = getPointByARow( aRowIndex );
	  if( pt == null )
		return null;
	  pt.x -= width;
	  pt.y -= height/2;
	  return pt;
    }
    public boolean isLargerOrEqual( Object a, Object b ){
		return false;
		}
    /**
     * Returns the vertical middle of a visible row; for example, row height 20, top row 2 and row
     * 5 give (4-2)*20+10 = 50. The value is clamped to the grid height. Rows above the top give
     * (0,0), and out-of-range rows or a missing top row give null.
     */
    public Point getPointByARow( int aRowIndex )
    {
      Point pt = null;
      if( ( aRowIndex > 0 ) && ( aRowIndex <= numberOfRows() ) )
      {	
      int g = aRowIndex - 1;
      int t = getTopRowIndex();
      if( t != -1 )
      {
        g -= t;
        if( g >=0 )
        {
        g = g * DEFAULT_ROW_HEIGHT;
	Dimension d = getSize();
        if( g < d.height )
          g = g + DEFAULT_ROW_HEIGHT/2;

        if( g > d.height )
	     g = d.height;

        pt = new Point(0,g);
        }
      else
      {
        pt = new Point(0,0);
      }
      }
      }
      return pt;
    }




	public int getColumnsCount(){
		return psqlColumns.size();
	}
	/**
	 * The check column is tried first; if it has no row at the point, the name column's answer is
	 * returned.
	 */
	public int getRowByPoint( Point p ){
		GridBoxRow gr = checkCol.getRowByPoint( p.x, p.y );
		if( gr != null )
			return checkCol.getRowIndex( gr );
		gr = nameCol.getRowByPoint( p.x, p.y );
		return nameCol.getRowIndex( gr );
		}

    /**
     * Scans grid rows from 1 onward, so the "*" row is never reported, and returns the column of
     * the first marked name row.
     */
    public PsqlColumn getColumnMarked()
    {
      PsqlColumn col = null;
      int size = numberOfRows();
      GridBoxRow gr = null;

      for( int i=1; i < size; i++ )
	  { 
    	     gr = nameCol.getRow(i);

    	     if( gr.isMarked() )
	     {
            		col = getPsqlColumnByARow( i+1 );
	 		break;
	     }
	  }
	  return col;
    }

    /**
     * Passes on only vertical scrolling, after the grid itself has scrolled; each listener
     * receives the event and this grid.
     */
    public void adjustmentValueChanged(final AdjustmentEvent e ){
	super.adjustmentValueChanged( e );
	if( e.getAdjustable().getOrientation() == Adjustable.VERTICAL ){
		int k = listeners.size();
		GridItemListener listener = null;
		for(int i=0; i<k; i++){
			listener =( GridItemListener )listeners.elementAt( i );
			listener.adjustmentChanged( e, this );
			}
		return;
		}
	}

    public boolean isARowSelected( int rowIndex ){
	boolean isSelect = false;

	GridBoxRow gr = nameCol.getRow( rowIndex - 1 );
	if( gr != null )
		isSelect = gr.isMarked();
	return isSelect;
	}

    /**
     * indexOf is 0-based while getPointByARow is 1-based. A column not in the list gives index 0
     * and therefore null.
     */
    public Point getPointbyColumn( PsqlColumn c ){
	int index = getRowIndexOfPsqlColumn( c );
	index ++;
	return getPointByARow( index );
	}

    /**
     * Looks only at rows 2 onward, so the "*" row is ignored.
     */
    public boolean hasRowChecked(){
	for(int  j=2, size=numberOfRows(); j<=size; j++ )
        	{
		if( getCheck(j) )
			return true;
		}
	return false;
	}

    /**
     * Checks the "*" row when every other row is checked and unchecks it as soon as one is not;
     * with fewer than two rows nothing changes.
     */
    public void allRowsChecked( int aRowIndex ){
	for( int  j=2, size=numberOfRows(); j<=size; j++ )
        	{
		if( !getCheck(j) ) {
			setCheck( 1, false ); 
			break; 
			}
		if( j+1 > size ){
			setCheck( 1, true ); 
			break; 
			}
		}
	}

    public int getRowIndexOfPsqlColumn( PsqlColumn col ){
	return psqlColumns.indexOf( col );
	}

     public boolean isLessOrEqual( Object a, Object b ){
		return false;
		}
    /**
     * Compares show names ignoring case. reverseSort flips which ordering reports an exchange, and
     * any failure, such as a non-column argument, reports none.
     */
    public boolean isExchangeSortOrder(Object a, Object b){
        try{
          String s1 = ((PsqlColumn)a).getShowName().toUpperCase();
          String s2 = ((PsqlColumn)b).getShowName().toUpperCase();
          if( reverseSort ){
                  if( s1.compareTo(s2) > 0 )
                          return true;
                  }
          else{
                  if( s1.compareTo(s2)<0 )
                          return true;
                  }
        }
        catch(Throwable e){
        }
        return false;
    }

    /**
     * Matches by name from element 1 on, skipping "*"; the psqlColumns index equals the check
     * column's grid row.
     */
    private CheckRow findCheckRow( String columnName )
    {
	PsqlColumn col;
	
	int i = 1;
	int size = psqlColumns.size();
	for( ; i < size; i++ )
	{
		col = (PsqlColumn)psqlColumns.elementAt(i);
		if( col.getName().equals(columnName) )
			break;
	}
	if( i<size )
	    return (CheckRow)(checkCol.getRow(i)); 
	else 
	    return null;
    }

    /**
     * The check row is found by the column's name rather than by the object itself, so a different
     * object with the same name matches.
     */
    public void checkItembyColumnState( PsqlSelColumn selColumn, boolean flag )
    {
	int j = psqlColumns.indexOf(selColumn);

	CheckRow res = null;
	String columnName = ((PsqlColumn)selColumn).getName();
	res = findCheckRow( columnName );
	
	if( res != null )
	    res.setCheck( flag );
    }

    public SGGridListForPsql( TableWindow tw, int aColWidth ){
      super( aColWidth, 0x10 );
      setTitleHeight(0);
      tableWindow = tw;
      psqlTable = tw.getPsqlTable();
	  setCanResizeColumn( false );
	// first row is the "*" entry that stands for all columns
	PsqlColumn temp=null  ;
	temp = new PsqlColumn("*", -1, "", -1,-1,-1,-1, -1, null);
	psqlColumns.addElement( temp );
	Vector vColumn = psqlTable.getColumns();
	
	if( sortOption != 0 ){
		if( sortOption > 0 )
			reverseSort = false;
		else
			reverseSort = true;
		// Sorting works on a clone, so the table's own column vector keeps its order.
		vColumn = (Vector)vColumn.clone();
		MiniSort ms = new MiniSort( vColumn, this, reverseSort,true);
		ms.getResult();
		}


	for( int i=0,size=vColumn.size(); i<size; i++ ){
		temp = (PsqlColumn)vColumn.elementAt(i);
		psqlColumns.addElement( temp );
		}
    // The check column is 16 pixels wide. Both columns are built from psqlColumns and handed the
    // same listener vector.
    checkCol = new CheckCol( this, psqlColumns );
    changeColWidth( checkCol, 16 );
    nameCol = new ColumnNameCol( this, psqlColumns);
    checkCol.setItemListeners( listeners );
    nameCol.setItemListeners( listeners );
    addColumn( checkCol, -1 );
    addColumn( nameCol, -1 );
    }


    /**
     * The item at a 1-based column (1 the check column, 2 the name column) and 1-based row, as
     * the grid item listeners report them; null when out of range.
     */
    public GridBoxRow getItem( int aColIndex, int aRowIndex ){
	if( aRowIndex<1 || aRowIndex>numberOfRows() )
	    return null;
	if( aColIndex == 1 )
	    return checkCol.getRow(aRowIndex-1);
	if( aColIndex == 2 )
	    return nameCol.getRow(aRowIndex-1);
	return null;
    }

    /**
     * Makes the check and name columns selectable or not; while not, they report no item events
     * and hide their marks.
     */
    public void setSelectable( boolean selectable ){
	checkCol.setSelectable(selectable);
	nameCol.setSelectable(selectable);
	repaint();
    }

/**
 * Returns the listener vector itself, not a copy.
 */
public Vector getGridItemListeners(){
	return listeners;
	}
public Vector getAllColumns(){
	return psqlColumns;
	}

}
