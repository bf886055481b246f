package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * The upper pane of the PSQL panel: the table windows of the query's tables and the join lines
 * between their columns. A column dragged from one window onto a column of another joins the
 * two; the box on a join line opens the join options. Checking a column in a window selects it
 * into the query.
 */
public class TableViewer extends Panel
    implements TableWindowListener, ActionListener, AdjustmentListener, MouseListener
{
  /**
   * False only on the old Microsoft VM, which could not reorder components; a maximized window
   * is brought to the front only where this is true.
   */
  public static boolean notMicrosoftVm = System.getProperty("java.vendor", "").indexOf("Microsoft") < 0;

  /** Status while a join line is being drawn from a dragged column. */
  public static final int STATUS_JOINING = 100;
  public static final int STATUS_NONE = 0;

  private static final int SB_WIDTH = 15;
  /** Arrange schemes: cascade and tile. */
  private static final int SCHEMES = 2;

  protected PSQL psql;
  protected Vector windows = new Vector();
  protected Vector joinLines = new Vector();
  /** The windows that have a marked column, for joining the marked columns. */
  public Vector markedWindows = new Vector();

  protected TableWindow currentWindow = null;
  protected JoinLine currentJoinLine = null;

  protected Scrollbar verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
  protected Scrollbar horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
  protected int xOffset = 0;
  protected int yOffset = 0;
  protected int maxXPos = 0;
  protected int maxYPos = 0;

  protected int status = STATUS_NONE;
  protected int scheme = 0;
  protected boolean mouseEvtEnabled = true;

  /** The join being dragged: its window, column, start point and last drawn end. */
  protected TableWindow dragWindow = null;
  protected PsqlColumn dragColumn = null;
  protected Point dragStart = null;
  protected Point dragLast = null;

  private ComponentAdapter windowWatcher = new ComponentAdapter() {
    public void componentMoved(ComponentEvent e) { windowChanged(); }
    public void componentResized(ComponentEvent e) { windowChanged(); }
  };

  public TableViewer(PSQL psql)
  {
    this.psql = psql;
    setLayout(null);
    setBackground(PsqlTools.DARK_BACKGROUND);
    verticalScrollbar.setVisible(false);
    horizontalScrollbar.setVisible(false);
    verticalScrollbar.addAdjustmentListener(this);
    horizontalScrollbar.addAdjustmentListener(this);
    add(verticalScrollbar);
    add(horizontalScrollbar);
    addMouseListener(this);
  }

  public PSQL getPsql()
  {
    return psql;
  }

  public int getStatus()
  {
    return status;
  }

  public Scrollbar getVerticalScrollbar()
  {
    return verticalScrollbar;
  }

  public Scrollbar getHorizontalScrollbar()
  {
    return horizontalScrollbar;
  }

  /**
   * Mouse events on the viewer itself are ignored while a window is moved or resized.
   */
  public void disableMouseEvt()
  {
    mouseEvtEnabled = false;
  }

  public void enableMouseEvt()
  {
    mouseEvtEnabled = true;
  }

  // ----- table windows ----------------------------------------------------

  /**
   * Opens a window for a table, cascaded from the windows already there.
   */
  public TableWindow addTableWindow(PsqlTable table)
  {
    TableWindow w = new TableWindow(this, table.getShowName(psql.isShowMappingName()));
    w.setPsqlTable(table);
    w.addTableWindowListener(this);
    int n = windows.size();
    // Five windows to a row, each 150 pixels right of the last and 10 lower, with rows 150 apart:
    // window 0 at (10,10), 4 at (610,50), 5 at (10,160). Subtracting the offsets places it so in
    // the scrolled view.
    w.setBounds(10 + (n % 5) * 150 - xOffset, 10 + (n / 5) * 150 + (n % 5) * 10 - yOffset, 120, 130);
    windows.addElement(w);
    // Index 2 is just below the two scrollbars, the top of the windows.
    add(w, 2);
    // Moving or resizing a window recomputes the scrollbars and repaints the join lines.
    w.addComponentListener(windowWatcher);
    w.validate();
    setCurrentTableWindow(w);
    windowChanged();
    return w;
  }

  /**
   * Closes a window with its join lines.
   */
  public void removeTableWindow(TableWindow w)
  {
    // Walked from the end, since deleteJoinLine removes from joinLines.
    for (int i = joinLines.size() - 1; i >= 0; i--)
    {
      JoinLine jl = (JoinLine)joinLines.elementAt(i);
      if (jl.getWindowFrom() == w || jl.getWindowTo() == w)
        deleteJoinLine(jl);
    }
    w.removeComponentListener(windowWatcher);
    remove(w);
    windows.removeElement(w);
    markedWindows.removeElement(w);
    if (currentWindow == w)
      currentWindow = windows.size() > 0 ? (TableWindow)windows.lastElement() : null;
    windowChanged();
  }

  public TableWindow getCurrentTableWindow()
  {
    return currentWindow;
  }

  protected void setCurrentTableWindow(TableWindow w)
  {
    if (currentWindow != null && currentWindow != w)
      currentWindow.becomeDeactive();
    currentWindow = w;
    if (w != null)
      w.becomeActive();
  }

  /**
   * Puts a window above the others (just below the scrollbars).
   */
  public void bringTableToFront(TableWindow w)
  {
    if (w.getParent() != this)
      return;
    // Removing and adding again changes the z-order. AWT draws the component at the lower index on
    // top, and index 2 is the first after the scrollbars.
    remove(w);
    add(w, 2);
    w.validate();
    repaint();
  }

  public TableWindow getTableWindowByTable(PsqlTable table)
  {
    for (int i = 0; i < windows.size(); i++)
    {
      TableWindow w = (TableWindow)windows.elementAt(i);
      if (w.getPsqlTable() == table)
        return w;
    }
    return null;
  }

  private void windowChanged()
  {
    checkForScrollbars();
    repaint();
  }

  /**
   * Places the windows by a scheme: 0 cascades them, 1 tiles them in rows. Schemes beyond the
   * last start again at 0, so the next scheme can always be asked for.
   */
  public void arrange(int newScheme)
  {
    // With SCHEMES 2, scheme 2 cascades again and 3 tiles.
    scheme = newScheme % SCHEMES;
    Dimension d = getSize();
    int n = windows.size();
    // Tiles per row: a viewer 615 wide takes (615 - 15) / 150 = 4, and one narrower than 165 still
    // takes 1.
    int perRow = Math.max(1, (d.width - SB_WIDTH) / 150);
    for (int i = 0; i < n; i++)
    {
      TableWindow w = (TableWindow)windows.elementAt(i);
      // Each window returns to its default state before it is placed. Cascade puts window i at (10
      // + 20i, 10 + 20i), so window 2 sits at (50,50).
      w.toDefWinState();
      if (scheme == 0)
        w.setBounds(10 + i * 20, 10 + i * 20, 120, 130);
      else
        w.setBounds(10 + (i % perRow) * 150, 10 + (i / perRow) * 150, 120, 130);
    }
    // The windows now sit at unscrolled positions, so the offsets restart at 0 and windowChanged()
    // puts the scrollbars back to the top and left.
    xOffset = 0;
    yOffset = 0;
    windowChanged();
  }

  public int getScheme()
  {
    return scheme;
  }

  // ----- scrolling --------------------------------------------------------

  public int getMaxXPos()
  {
    return maxXPos;
  }

  public void setMaxXPos(int x)
  {
    maxXPos = x;
  }

  public int getMaxYPos()
  {
    return maxYPos;
  }

  public void setMaxYPos(int y)
  {
    maxYPos = y;
  }

  /**
   * Shows a scrollbar where the windows and join boxes reach beyond the viewer, and hides it where
   * they fit.
   */
  public void checkForScrollbars()
  {
    int mx = 0, my = 0;
    for (int i = 0; i < windows.size(); i++)
    {
      Rectangle r = ((Component)windows.elementAt(i)).getBounds();
      mx = Math.max(mx, r.x + r.width);
      my = Math.max(my, r.y + r.height);
    }
    for (int i = 0; i < joinLines.size(); i++)
    {
      Rectangle r = ((JoinLine)joinLines.elementAt(i)).getBox().getBounds();
      mx = Math.max(mx, r.x + r.width);
      my = Math.max(my, r.y + r.height);
    }
    // the extent in scrolled-to-origin coordinates
    maxXPos = Math.max(mx + xOffset, 0);
    // A window reaching x = 400 on screen with xOffset 100 gives maxXPos 500.
    maxYPos = Math.max(my + yOffset, 0);

    Dimension d = getSize();
    // Before the viewer has a size, only the extent is recorded; the scrollbars are placed on a
    // later call.
    if (d.width <= 0 || d.height <= 0)
      return;
    // A scrollbar stays while the view is scrolled away from the origin, even when everything
    // fits, so the view can be scrolled back.
    boolean vs = maxYPos > d.height || yOffset > 0;
    boolean hs = maxXPos > d.width || xOffset > 0;
    // When both bars show, each is shortened by the other's width, leaving the corner free.
    int w = d.width - (vs ? SB_WIDTH : 0);
    int h = d.height - (hs ? SB_WIDTH : 0);
    verticalScrollbar.setBounds(d.width - SB_WIDTH, 0, SB_WIDTH, h);
    horizontalScrollbar.setBounds(0, d.height - SB_WIDTH, w, SB_WIDTH);
    // The maximum is at least offset plus visible size, so the current offset is always a valid
    // value. With yOffset 200, h 300 and maxYPos 350, the maximum is 500.
    verticalScrollbar.setValues(yOffset, h, 0, Math.max(maxYPos, yOffset + h));
    horizontalScrollbar.setValues(xOffset, w, 0, Math.max(maxXPos, xOffset + w));
    // A page keeps 20 pixels of the last view in sight, and is at least 1 on a tiny viewer.
    verticalScrollbar.setBlockIncrement(Math.max(1, h - 20));
    horizontalScrollbar.setBlockIncrement(Math.max(1, w - 20));
    verticalScrollbar.setUnitIncrement(10);
    horizontalScrollbar.setUnitIncrement(10);
    if (verticalScrollbar.isVisible() != vs)
      verticalScrollbar.setVisible(vs);
    if (horizontalScrollbar.isVisible() != hs)
      horizontalScrollbar.setVisible(hs);
  }

  public void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);
    checkForScrollbars();
  }

  /**
   * Scrolling moves every window by the change of the scrollbar value.
   */
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    int dx = 0, dy = 0;
    if (e.getSource() == verticalScrollbar)
    {
      // Windows move by the change: going from 100 to 130 shifts every window 30 pixels up.
      dy = e.getValue() - yOffset;
      yOffset = e.getValue();
    }
    else if (e.getSource() == horizontalScrollbar)
    {
      dx = e.getValue() - xOffset;
      xOffset = e.getValue();
    }
    if (dx == 0 && dy == 0)
      return;
    for (int i = 0; i < windows.size(); i++)
    {
      Component w = (Component)windows.elementAt(i);
      Point p = w.getLocation();
      w.setLocation(p.x - dx, p.y - dy);
    }
    repaint();
  }

  // ----- painting ---------------------------------------------------------

  public void paint(Graphics g)
  {
    g.setColor(Color.black);
    for (int i = 0; i < joinLines.size(); i++)
    {
      JoinLine jl = (JoinLine)joinLines.elementAt(i);
      // Endpoints are taken again on each paint, so the lines follow windows moved since the last
      // paint.
      jl.updatePoints();
      jl.drawWithColor(g, Color.black);
    }
    // Lines first, then the children, so windows and join boxes cover the lines.
    super.paint(g);
  }

  public void update(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, d.width, d.height);
    paint(g);
  }

  /**
   * A point of a window's column grid in the coordinates of the viewer.
   */
  public Point pointInGridListTranslateInTableViewer(TableWindow w, Point p)
  {
    Point wp = w.getLocation();
    Point gp = w.getGridList().getLocation();
    // For a window at (50,40), a grid at (2,20) in it and the point (5,7), the viewer point is
    // (57,67).
    return new Point(wp.x + gp.x + p.x, wp.y + gp.y + p.y);
  }

  /**
   * Draws the join line being dragged from its start to p in XOR mode, erasing the one drawn
   * before.
   */
  public void drawJoinlineWhenMovingBox(Point p)
  {
    if (dragStart == null)
      return;
    Graphics g = getGraphics();
    if (g == null)
      return;
    // XOR with the background: drawing the same line twice erases it, so the line at dragLast is
    // drawn again to remove it before the new one.
    g.setXORMode(getBackground());
    g.setColor(Color.black);
    if (dragLast != null)
      g.drawLine(dragStart.x, dragStart.y, dragLast.x, dragLast.y);
    if (p != null)
      g.drawLine(dragStart.x, dragStart.y, p.x, p.y);
    dragLast = p;
    g.setPaintMode();
    g.dispose();
  }

  private void endJoinDrag()
  {
    // With null, the last line is erased and none is drawn. This must run before dragStart is
    // cleared, since the drawing needs it.
    drawJoinlineWhenMovingBox(null);
    status = STATUS_NONE;
    dragWindow = null;
    dragColumn = null;
    dragStart = null;
    dragLast = null;
  }

  // ----- join lines -------------------------------------------------------

  /**
   * Joins two columns with "=" unless they are joined already (either way round).
   */
  public JoinLine addJoinLine(TableWindow from, PsqlColumn colFrom, TableWindow to, PsqlColumn colTo)
  {
    // Any missing window or column, such as a name that matched no column, gives no join and null.
    if (from == null || to == null || colFrom == null || colTo == null)
      return null;
    for (int i = 0; i < joinLines.size(); i++)
    {
      JoinLine jl = (JoinLine)joinLines.elementAt(i);
      // The same columns joined the other way round count as the same join; the existing line is
      // returned and nothing is marked modified.
      if ((jl.getWindowFrom() == from && jl.getWindowTo() == to && jl.getColumnFrom() == colFrom && jl.getColumnTo() == colTo)
          || (jl.getWindowFrom() == to && jl.getWindowTo() == from && jl.getColumnFrom() == colTo && jl.getColumnTo() == colFrom))
        return jl;
    }
    JoinLine jl = new JoinLine(this, from, colFrom, to, colTo);
    jl.setSelfJoin(from == to);
    jl.setOperator("=");
    Component box = jl.getBox();
    // The box goes above the windows. It must be a java.awt.Button, as the cast below takes it for
    // one.
    add(box, 2);
    ((java.awt.Button)box).addActionListener(this);
    joinLines.addElement(jl);
    currentJoinLine = jl;
    psql.setModified();
    windowChanged();
    return jl;
  }

  public void deleteJoinLine(JoinLine jl)
  {
    // A line not in the list is ignored, so the removal is sent to the panel only once.
    if (!joinLines.removeElement(jl))
      return;
    remove(jl.getBox());
    if (currentJoinLine == jl)
      currentJoinLine = null;
    psql.sendRemovedJoin(jl);
    psql.setModified();
    windowChanged();
  }

  public void deleteCurrentJoinLine()
  {
    if (currentJoinLine != null)
      deleteJoinLine(currentJoinLine);
  }

  /**
   * The join lines as the query's joins, with table indexes into tables.
   */
  public Vector getPsqlJoins(Vector tables)
  {
    Vector v = new Vector();
    for (int i = 0; i < joinLines.size(); i++)
    {
      JoinLine jl = (JoinLine)joinLines.elementAt(i);
      PsqlJoin pj = new PsqlJoin(tables, jl.getWindowFrom().getPsqlTable(), jl.getWindowTo().getPsqlTable(),
          jl.getColumnFrom(), jl.getColumnTo(), jl.getOperator());
      pj.setOuterJoin(jl.getOuterJoin());
      pj.setSql92(jl.isSql92());
      pj.setSelfJoin(jl.isSelfJoin());
      v.addElement(pj);
    }
    return v;
  }

  /**
   * The box of a join line was pressed: it becomes the current join line and its options are
   * edited.
   */
  public void actionPerformed(ActionEvent e)
  {
    for (int i = 0; i < joinLines.size(); i++)
    {
      JoinLine jl = (JoinLine)joinLines.elementAt(i);
      if (jl.getBox() == e.getSource())
      {
        currentJoinLine = jl;
        // Pressing a box makes its line current before the options are edited; the viewer repaints
        // afterwards to show the changed line.
        JoinOptionsDialog dlg = new JoinOptionsDialog(psql, jl.getWindowFrom(), jl);
        dlg.setVisible(true);
        repaint();
        return;
      }
    }
  }

  /**
   * Joins, for each pair of tables, the foreign key columns of one to the primary key columns of
   * the table the key refers to.
   */
  public void getJoinLineWithForeignKeys()
  {
    for (int i = 0; i < windows.size(); i++)
    {
      TableWindow a = (TableWindow)windows.elementAt(i);
      Vector fkeys = a.getPsqlTable().getFKeys();
      if (fkeys == null)
        continue;
      for (int j = 0; j < windows.size(); j++)
      {
        TableWindow b = (TableWindow)windows.elementAt(j);
        if (a == b)
          continue;
        PsqlTable tb = b.getPsqlTable();
        for (int k = 0; k < fkeys.size(); k++)
        {
          PsqlFKey fk = (PsqlFKey)fkeys.elementAt(k);
          if (!tb.getName().equals(fk.getPKTableName()))
            continue;
          Vector cols = fk.getKeyCols();
          for (int m = 0; cols != null && m < cols.size(); m++)
          {
            PsqlFKeyCol kc = (PsqlFKeyCol)cols.elementAt(m);
            // A key column name not found in its table gives null, which addJoinLine ignores.
            addJoinLine(a, a.getPsqlTable().getColumnByName(kc.getFKColName()), b, tb.getColumnByName(kc.getPKColName()));
          }
        }
      }
    }
  }

  /**
   * Joins a primary key column of one table to the column of the same name in another table.
   */
  public void getJoinLineWithPrimaryKeyWithLikeName()
  {
    for (int i = 0; i < windows.size(); i++)
    {
      TableWindow a = (TableWindow)windows.elementAt(i);
      Vector pkeys = a.getPsqlTable().getPKeyCols();
      if (pkeys == null)
        continue;
      for (int j = 0; j < windows.size(); j++)
      {
        TableWindow b = (TableWindow)windows.elementAt(j);
        if (a == b)
          continue;
        for (int k = 0; k < pkeys.size(); k++)
        {
          String name = ((PsqlKeyCol)pkeys.elementAt(k)).getName();
          PsqlColumn ca = a.getPsqlTable().getColumnByName(name);
          PsqlColumn cb = b.getPsqlTable().getColumnByName(name);
          if (ca != null && cb != null)
            addJoinLine(b, cb, a, ca);
        }
      }
    }
  }

  /**
   * Joins the columns of the same name, and of joinable types, in each pair of tables.
   */
  public void getJoinLineWithLikeName()
  {
    for (int i = 0; i < windows.size(); i++)
    {
      TableWindow a = (TableWindow)windows.elementAt(i);
      Vector colsA = a.getColumns();
      if (colsA == null)
        continue;
      // Starts at i + 1, so each pair of windows is looked at once.
      for (int j = i + 1; j < windows.size(); j++)
      {
        TableWindow b = (TableWindow)windows.elementAt(j);
        for (int k = 0; k < colsA.size(); k++)
        {
          PsqlColumn ca = (PsqlColumn)colsA.elementAt(k);
          PsqlColumn cb = b.getPsqlTable().getColumnByName(ca.getName());
          if (cb != null && PsqlColumn.canJoin(ca, cb))
            addJoinLine(a, ca, b, cb);
        }
      }
    }
  }

  /**
   * Joins the marked column of the first marked window to the marked column of the second.
   */
  public void joinColumnsByMarked()
  {
    // Fewer than two marked windows join nothing; beyond two, only the first two count.
    if (markedWindows.size() < 2)
      return;
    TableWindow a = (TableWindow)markedWindows.elementAt(0);
    TableWindow b = (TableWindow)markedWindows.elementAt(1);
    addJoinLine(a, a.getGridList().getColumnMarked(), b, b.getGridList().getColumnMarked());
  }

  // ----- selected columns -------------------------------------------------

  public void addASelectedColumn(PsqlSelColumn sc, boolean bSetCurrent)
  {
    psql.addSelColumn(sc, bSetCurrent);
  }

  /**
   * Removes a selected column from the query and clears its check mark in its table window.
   */
  public void delASelelectedColumn(PsqlSelColumn sc)
  {
    if (sc == null)
      return;
    psql.delSelColumn(sc);
    TableWindow w = getTableWindowByTable(sc.table);
    if (w != null)
    {
      w.checkColumn(sc, false);
      // the "*" row is no longer all checked
      w.getGridList().setCheck(1, false);
    }
  }

  public void deleteAllSelColumnsOfTable(PsqlTable table)
  {
    Vector v = psql.getPsqlSelColumnsVector();
    // Walked from the end, which keeps the indexes still to visit valid if deleting removes the
    // column from this vector. Computed columns are kept.
    for (int i = v.size() - 1; i >= 0; i--)
    {
      PsqlSelColumn sc = (PsqlSelColumn)v.elementAt(i);
      if (sc.table == table && !sc.isCompCol())
        delASelelectedColumn(sc);
    }
  }

  /**
   * The selected column of the window's table whose name (as the window shows it) is name.
   */
  public PsqlSelColumn getPsqlSelColumnByTableWindowAndName(TableWindow w, String name)
  {
    Vector v = psql.getPsqlSelColumnsVector();
    for (int i = 0; i < v.size(); i++)
    {
      PsqlSelColumn sc = (PsqlSelColumn)v.elementAt(i);
      if (sc.table != w.getPsqlTable() || sc.isCompCol())
        continue;
      if (name.equals(sc.getName()) || name.equals(sc.getShowName()) || name.equals(sc.getSuperShowName()))
        return sc;
    }
    return null;
  }

  // ----- TableWindowListener ----------------------------------------------

  public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql lst)
  {
    repaint();
  }

  /**
   * A column (not the "*" row) dragged out of a window starts a join line.
   */
  public void draggedItem(MouseEvent me, int col, int row, GridBoxRow griditem, TableWindow fromWin)
  {
    Point p = pointInGridListTranslateInTableViewer(fromWin, me.getPoint());
    // The first drag event records where the join starts; later ones only redraw the line.
    if (status != STATUS_JOINING)
    {
      // Rows 0 and 1 start no join; row 1 is the "*" row.
      PsqlColumn c = row > 1 ? fromWin.getGridList().getPsqlColumnByARow(row) : null;
      if (c == null)
        return;
      status = STATUS_JOINING;
      dragWindow = fromWin;
      dragColumn = c;
      dragStart = p;
      dragLast = null;
    }
    drawJoinlineWhenMovingBox(p);
  }

  /**
   * The dragged column is dropped: when it lands on a column of a window, the two are joined.
   */
  public void droppedItem(MouseEvent me, int col, int row, GridBoxRow griditem, TableWindow win)
  {
    if (status != STATUS_JOINING)
      return;
    Point p = pointInGridListTranslateInTableViewer(win, me.getPoint());
    TableWindow fromWin = dragWindow;
    PsqlColumn fromCol = dragColumn;
    // The start is kept before the drag is ended, as ending clears it. The line is erased and the
    // status reset even when the drop lands on no column.
    endJoinDrag();
    for (int i = 0; i < windows.size(); i++)
    {
      TableWindow w = (TableWindow)windows.elementAt(i);
      // The first window in the list containing the point takes the drop, even where another
      // window overlaps it.
      if (!w.getBounds().contains(p))
        continue;
      SGGridListForPsql gl = w.getGridList();
      Point wp = w.getLocation();
      Point gp = gl.getLocation();
      PsqlColumn c = gl.getColumnbyPoint(new Point(p.x - wp.x - gp.x, p.y - wp.y - gp.y));
      // the "*" entry (type -1) joins nothing
      if (c != null && c.type != -1 && !(w == fromWin && c == fromCol))
        addJoinLine(fromWin, fromCol, w, c);
      // Only that window is looked at. Dropping a column on itself joins nothing, but another
      // column of its own window makes a self join.
      break;
    }
  }

  public void clickedItem(int col, int row, GridBoxRow griditem)
  {
  }

  public void pressedItem(MouseEvent me, int col, int row, GridBoxRow griditem)
  {
  }

  public void mousePressedinWindow(TableWindow tblwin)
  {
    setCurrentTableWindow(tblwin);
  }

  /**
   * A release after a drag is followed by its drop, which ends the join drag.
   */
  public void releasedItem(MouseEvent me, int row, int line, GridBoxCol grittem)
  {
  }

  // ----- MouseListener ----------------------------------------------------

  public void mousePressed(MouseEvent e)
  {
    if (!mouseEvtEnabled)
      return;
    // The popup trigger comes with the press on some platforms and with the release on others, so
    // both are checked.
    showQueryMenu(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    if (!mouseEvtEnabled)
      return;
    showQueryMenu(e);
  }

  private void showQueryMenu(MouseEvent e)
  {
    if (e.isPopupTrigger() && psql.getQueryMenu() != null)
      psql.getQueryMenu().show(this, e.getX(), e.getY());
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }
}
