package guitools.psql;

import guitools.UIResource;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;

import toolkit.db.PsqlSelColumn;

/**
 * Grid box holding the selected columns and their criteria.
 * ROWS specifies the number of criteria rows.
 */
public class CritBox extends GridBox
{
  /**
   * Criteria row count; the grid has two more rows on top for the table name and the order/group
   * row.
   */
  public static int ROWS = 16;
  
  public RowFieldEditorCreator editCreator = new RowFieldEditorCreator();
  
  /**
   * Shows or hides the order/group row.
   */
  public void showOrderGroup(boolean bShow)
  {
    if (bShow)
    {
        // Row 1 is the order/group row; a height of 0 hides it.
        super.changeRowHeight(1, 18);
    }
    else
    {
        super.changeRowHeight(1, 0);
    }
  }
  
  /**
   * Refreshes the box when scrolled vertically while the table name row is shown.
   */
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
      super.adjustmentValueChanged(e);
      Adjustable adj = e.getAdjustable();
      int orientation = adj.getOrientation();
      if( orientation == Adjustable.VERTICAL ) 
      {
        // Only repaints by toggling visibility while the table-name row (row 0) has a height.
        if (getRowHeight(0) > 0)
        {
            setVisible(false);
            setVisible(true);      
        }
      }
  }
  
  /**
   * Set the default column width.
   */
  public static void setDefaultColWidth(int len)
  {
    GridBox.DEFAULT_COL_WIDTH = len;
  }
 
  public CritBox(boolean bShowTable, boolean bShowCriteria)
  {
    super(ROWS + 2, 16);
    
    setBackground(UIResource.getColor("Window Background"));

    // Rows start shown and are collapsed to height 0 when not wanted.
    if (!bShowTable) super.changeRowHeight(0, 0);
    if (!bShowCriteria) super.changeRowHeight(1, 0);
  }  
  /**
   * Shows or hides the table name row.
   */
  public void showTableName(boolean bShow)
  {
    if (bShow)
    {
        super.changeRowHeight(0, 18);
    }
    else
    {
        super.changeRowHeight(0, 0);
    }
  }
    
  /**
   * Get PsqlSelColumns from input and store into the CritBoxCols.
   */
  public CritBoxCol[] addEditColumns(PsqlSelColumn[] selcol)
  {
    int n = selcol.length;
    CritBoxCol[] critCol = new CritBoxCol[n];
    PsqlSelColumn sc;
    for (int i = 0; i < n; i++)
    {
      sc = selcol[i];
      critCol[i] = new CritBoxCol(this, sc, new ColData(sc, editCreator), editCreator);
      // Columns stay hidden until the caller shows them.
      critCol[i].setVisible(false);
    }

    // An index of -1 is passed so the new columns are added at the end.
    addColumns(critCol, -1);

    return critCol;
  }
  
  public GridBoxCol addEditColumn(PsqlSelColumn sc)
  {    
    return addColumn(new CritBoxCol(this, sc, new ColData(sc, editCreator), editCreator), -1);
  }
  
  public PSQL getPSQL()
  {
    // Works only while the parent is a QBE; any other parent makes the cast fail.
    return ((QBE)getParent()).getPsql();
  }
    
  /**
   * Removes every column and adds it again at index 2.
   */
  public void reAddCols()
  {
    CritBoxCol col = null;
    int num = columns.size();
    for (int i = 0; i < num; i++)
    {
        col = (CritBoxCol)columns.elementAt(i);
        setCurColumn(i);
        remove(col);
        // Each column is added again at child index 2, after the first two children.
        add(col, 2);
    }
  }
  
  
  public Point getAbsoluteRowPos(int y)
  {
    return super.getAbsoluteRowPos(y);
  }

  public void setColumnsVisible(boolean vis)
  {
      Component col = null;
      int num = numberOfColumns();
      for (int i = 0; i < num; i++)
      {
        col = (CritBoxCol)getColumn(i);
        if (col != null)
          col.setVisible(vis);
      }
  }

  public int getMinHeight()
  {
    // The minimum height reaches 20 pixels below the start of row 5.
    return super.getAbsoluteRowPos(5).y + 20;
  }

  public void setBounds(int x, int y, int w, int h)
  {
    // A 2-pixel margin is kept on each side, so the box is 4 pixels smaller in each direction.
    super.setBounds(x + 2, y + 2, w - 4, h - 4);
  }

  public void setBounds(Rectangle r)
  {
    setBounds(r.x, r.y, r.width, r.height);
  }
}
