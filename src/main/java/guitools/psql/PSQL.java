package guitools.psql;

import guitools.UIResource;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SqlSupportInfo;

/**
 * The visual query editor panel: the table viewer with the table windows and their join lines
 * on top, the QBE grid with the selected columns and their criteria below, split by a split bar.
 * It holds the query being built (tables, selected columns, group by and order by lists, the
 * AND and HAVING expressions, the unions and the query options) and tells its listeners of
 * changes.
 */
public class PSQL extends Panel implements MouseListener, MouseMotionListener
{
  /** View options: both panes split, only the table viewer, only the QBE grid. */
  public static final int VIEW_SPLIT = 0;
  public static final int VIEW_TABLES = 1;
  public static final int VIEW_QBE = 2;

  /** The dialog or frame the panel lives in; owner of the dialogs it opens. */
  protected Component dialog;

  protected TableViewer tableViewer;
  protected QBE qbe;
  protected SplitLayout splitLayout;
  protected QueryMenu queryMenu;
  protected ColumnMenu columnMenu;
  protected int viewOption = VIEW_SPLIT;

  protected Vector vTables = new Vector();
  protected Vector vSelCols = new Vector();
  protected Vector vGroupbySelCols = new Vector();
  protected Vector vAndExpression = new Vector();
  protected String sAndExpression = null;
  protected Vector vHavingExpression = new Vector();
  protected String sHavingExpression = null;
  protected Vector vUnion = new Vector();
  protected String userDefinedQueryStmt = "";

  protected boolean bDistinct = false;
  protected boolean bIgnorePredicateIfParamIsNull = false;
  protected boolean bShowMappingName = PsqlQuery.bShowMappingName_Def;
  protected boolean bStateOfJoinOnForeignKeys = PsqlQuery.bStateOfJoinOnForeignKeys_Def;
  protected boolean bStateOfJoinOnPrimaryKey = PsqlQuery.bStateOfJoinOnPrimaryKey_Def;
  protected boolean bStateOfJoinOnLikeName = PsqlQuery.bStateOfJoinOnLikeName_Def;
  protected boolean bStateOfProhibitCartesianProducts = PsqlQuery.bStateOfProhibitCartesianProducts_Def;

  protected Object objConnectInfo = null;
  protected SqlSupportInfo sqlSupportInfo = null;

  /** True while the split bar is dragged. */
  protected boolean draggingSplitBar = false;

  protected Vector stateListeners = new Vector();
  protected Vector queryListeners = new Vector();

  /**
   * @param dialog the window the panel is shown in
   * @param connectInfo the connection the query runs on
   * @param sqlSupportInfo what the database supports (functions, keys, outer joins)
   */
  public PSQL(Component dialog, Object connectInfo, SqlSupportInfo sqlSupportInfo)
  {
    this.dialog = dialog;
    this.objConnectInfo = connectInfo;
    this.sqlSupportInfo = sqlSupportInfo;

    setBackground(PsqlTools.BACKGROUND);
    setFont(PsqlTools.psqlFont);

    // The split layout adds its split bar first; then come the upper and lower panes.
    splitLayout = new SplitLayout(this);
    setLayout(splitLayout);
    tableViewer = new TableViewer(this);
    qbe = new QBE(this, PsqlQuery.bStateOfShowTableNames_Def);
    // The split layout takes only components added with a name, upper pane first.
    add(tableViewer, "Upper");
    add(qbe, "Lower");
    addMouseListener(this);
    addMouseMotionListener(this);
    // The split bar gets its default place once the panel has a size.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // Resets the split bar only when its place is unset (0 or less) or would push the bar
        // below the panel; a position the user dragged to is kept as long as it still fits.
        if (splitLayout.iSPBarYPos <= 0 || splitLayout.iSPBarYPos > getSize().height - PsqlSplitBar.HEIGHT)
          splitLayout.updateToDefault();
      }
    });

    queryMenu = new QueryMenu(this);
    queryMenu.CreateEntireMenu();
    queryMenu.addDistinctItem();
    queryMenu.addIgnorePredicateIfParamIsNullItem();
    queryMenu.setStateofJoinOptions(bStateOfJoinOnForeignKeys, bStateOfJoinOnPrimaryKey, bStateOfJoinOnLikeName);
    queryMenu.miShowTableNames.setState(PsqlQuery.bStateOfShowTableNames_Def);
    add(queryMenu);
    columnMenu = new ColumnMenu(this);
    columnMenu.CreateEntireMenu();
    // Computed columns pick their functions from the database's support info.
    columnMenu.miCreateComputedColumn.setEnabled(sqlSupportInfo != null);
    add(columnMenu);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    // The split bar is drawn only in split view; the single-pane views have no bar.
    if (viewOption == VIEW_SPLIT)
      splitLayout.paintSplitBar(g);
  }

  // ----- split bar dragging -------------------------------------------------

  public void mousePressed(MouseEvent e)
  {
    // A drag can start only in split view and only on the bar itself.
    if (viewOption == VIEW_SPLIT && splitLayout.isOnSplitBar(e.getX(), e.getY()))
      draggingSplitBar = true;
  }

  public void mouseDragged(MouseEvent e)
  {
    if (!draggingSplitBar)
      return;
    // The bar's top is held between the top inset and the height minus the bottom inset and the
    // bar height. With a height of 400, insets of 0 and a bar height of h, y stays within
    // 0..400-h, so the whole bar stays visible.
    int h = getSize().height - getInsets().bottom - PsqlSplitBar.HEIGHT;
    int y = Math.max(getInsets().top, Math.min(e.getY(), h));
    splitLayout.iSPBarYPos = y;
    doLayout();
    repaint();
  }

  public void mouseReleased(MouseEvent e)
  {
    // Any release ends the drag, even one that never began on the bar.
    draggingSplitBar = false;
  }

  public void mouseMoved(MouseEvent e)
  {
    if (viewOption == VIEW_SPLIT && splitLayout.isOnSplitBar(e.getX(), e.getY()))
      setCursor(GeneralWindow.cursS);
    else
      setCursor(PsqlTools.DEFAULT_CURSOR);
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

  // ----- parts -----------------------------------------------------------

  public Component getDialog()
  {
    return dialog;
  }

  public Frame getFrame()
  {
    // Without a dialog, the frame is looked up from this panel.
    return UIResource.getFrame(dialog != null ? dialog : this);
  }

  public TableViewer getTableViewer()
  {
    return tableViewer;
  }

  public QBE getQbe()
  {
    return qbe;
  }

  public QueryMenu getQueryMenu()
  {
    return queryMenu;
  }

  public ColumnMenu getColumnMenu()
  {
    return columnMenu;
  }

  public int getViewOption()
  {
    return viewOption;
  }

  public void setViewOption(int option)
  {
    viewOption = option;
    doLayout();
  }

  public Object getConnectInfoObj()
  {
    return objConnectInfo;
  }

  public SqlSupportInfo getSqlSupportInfo()
  {
    return sqlSupportInfo;
  }

  // ----- listeners --------------------------------------------------------

  public void addPsqlStateChangeListener(PsqlStateChangeListener l)
  {
    stateListeners.addElement(l);
  }

  public void addPsqlQueryChangeListener(PsqlQueryChangeListener l)
  {
    queryListeners.addElement(l);
  }

  /**
   * Tells every state listener of a named state change; param may carry an object the listener
   * fills in or acts on (a row asking for its image observer, a column whose formula is replaced).
   */
  public void sendToPsqlStateChangeListeners(String state, boolean set, Object param)
  {
    // Listeners are called on a copy, so one that adds or removes listeners while being notified
    // does not upset the loop.
    Vector v = (Vector)stateListeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((PsqlStateChangeListener)v.elementAt(i)).psqlStateChanged(state, set, param);
  }

  void sendRemovedJoin(JoinLine line)
  {
    Vector v = (Vector)queryListeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((PsqlQueryChangeListener)v.elementAt(i)).removedJoin(line, this);
  }

  // ----- modified state ---------------------------------------------------

  /**
   * Tells the state listeners that the query was changed ("Modified").
   */
  public void setModified()
  {
    sendToPsqlStateChangeListeners("Modified", true, null);
  }

  // ----- tables -----------------------------------------------------------

  public Vector getPsqlTablesVector()
  {
    return vTables;
  }

  /**
   * Adds a table to the query and opens its window in the table viewer; the automatic joins that
   * are switched on are drawn to the tables already there.
   */
  public TableWindow addTable(PsqlTable table)
  {
    vTables.addElement(table);
    TableWindow w = tableViewer.addTableWindow(table);
    // The switched-on automatic joins run in this order: foreign keys, then primary key with like
    // name, then like name.
    if (bStateOfJoinOnForeignKeys)
      tableViewer.getJoinLineWithForeignKeys();
    if (bStateOfJoinOnPrimaryKey)
      tableViewer.getJoinLineWithPrimaryKeyWithLikeName();
    if (bStateOfJoinOnLikeName)
      tableViewer.getJoinLineWithLikeName();
    setModified();
    return w;
  }

  /**
   * Removes the current table window, its table, its selected columns and its join lines.
   */
  public void delCurrentTableWindow()
  {
    TableWindow w = tableViewer.getCurrentTableWindow();
    if (w == null)
      return;
    PsqlTable table = w.getPsqlTable();
    // Its selected columns are removed while the table is still in vTables, and only then the
    // window and the table go.
    tableViewer.deleteAllSelColumnsOfTable(table);
    tableViewer.removeTableWindow(w);
    vTables.removeElement(table);
    setModified();
  }

  public Vector getPsqlJoinVector()
  {
    // The joins are not stored here; they are read from the table viewer on each call.
    return tableViewer.getPsqlJoins(vTables);
  }

  // ----- selected columns -------------------------------------------------

  public Vector getPsqlSelColumnsVector()
  {
    return vSelCols;
  }

  /**
   * Adds a selected column at the end and its column in the QBE grid.
   * @param bSetCurrent make the new column the current one of the grid
   */
  public void addSelColumn(PsqlSelColumn sc, boolean bSetCurrent)
  {
    // The mapping name setting goes onto the column before the grid column is built from it.
    sc.setShowMappingName(bShowMappingName);
    vSelCols.addElement(sc);
    CritBox critBox = qbe.getCritBox();
    // vSelCols and the grid columns stay parallel, so selected column i is grid column i.
    CritBoxCol col = (CritBoxCol)critBox.addEditColumn(sc);
    if (sc.table != null)
      col.setTableName(sc.table.getShowName(bShowMappingName));
    if (sc.isGrpBy())
      col.setGroupbyIndex(sc.getGroupbyIndex());
    if (bSetCurrent)
      critBox.setCurColumn(vSelCols.size() - 1);
    Vector v = (Vector)queryListeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((PsqlQueryChangeListener)v.elementAt(i)).addedColumn(sc, this);
    setModified();
  }

  /**
   * Removes a selected column, its grid column and its place in the group by list.
   */
  public void delSelColumn(PsqlSelColumn sc)
  {
    int index = vSelCols.indexOf(sc);
    if (index < 0)
      return;
    // The same index is removed from the list and from the grid to keep both parallel.
    vSelCols.removeElementAt(index);
    qbe.getCritBox().delColumn(index);
    if (sc.isGrpBy())
    {
      // The group by place is read before the flag is cleared; the columns behind it then move up.
      // For places 0, 1, 2, removing 1 turns 2 into 1.
      int grpIdx = sc.getGroupbyIndex();
      sc.setGrpBy(false);
      vGroupbySelCols.removeElement(sc);
      updateGroupbyVector(grpIdx);
    }
    Vector v = (Vector)queryListeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((PsqlQueryChangeListener)v.elementAt(i)).removedColumn(sc, this);
    setModified();
  }

  /**
   * The sorted columns in their order by order.
   */
  public Vector getSortedSelColumn()
  {
    Vector v = new Vector();
    for (int i = 0; i < vSelCols.size(); i++)
    {
      PsqlSelColumn sc = (PsqlSelColumn)vSelCols.elementAt(i);
      if (!sc.isSort())
        continue;
      int j = 0;
      // Insertion uses <=, so columns with equal order indexes keep their order in vSelCols. Order
      // indexes 2, 0, 2 give 0, then the first 2, then the second 2.
      while (j < v.size() && ((PsqlSelColumn)v.elementAt(j)).getOrderIndex() <= sc.getOrderIndex())
        j++;
      v.insertElementAt(sc, j);
    }
    return v;
  }

  // ----- group by ---------------------------------------------------------

  public Vector getGroupbySelColumns()
  {
    return vGroupbySelCols;
  }

  public boolean hasGroupby()
  {
    return vGroupbySelCols.size() > 0;
  }

  /**
   * Rebuilds the group by list from the selected columns marked as grouped, in their group by
   * order, and renumbers them from 0.
   */
  public void updateGroupbyVector()
  {
    // Rebuilt from the flags every time, so the list never holds a column whose flag is off.
    vGroupbySelCols.removeAllElements();
    for (int i = 0; i < vSelCols.size(); i++)
    {
      PsqlSelColumn sc = (PsqlSelColumn)vSelCols.elementAt(i);
      if (!sc.isGrpBy())
        continue;
      int j = 0;
      while (j < vGroupbySelCols.size() && ((PsqlSelColumn)vGroupbySelCols.elementAt(j)).getGroupbyIndex() <= sc.getGroupbyIndex())
        j++;
      vGroupbySelCols.insertElementAt(sc, j);
    }
    // Gaps close: group by indexes 3 and 7 become 0 and 1.
    renumberGroupby();
  }

  /**
   * After the column at group by place removedIndex left the list, the columns behind it move
   * up one place.
   */
  public void updateGroupbyVector(int removedIndex)
  {
    for (int i = 0; i < vSelCols.size(); i++)
    {
      PsqlSelColumn sc = (PsqlSelColumn)vSelCols.elementAt(i);
      if (sc.isGrpBy() && sc.getGroupbyIndex() > removedIndex)
        sc.setGroupbyIndex(sc.getGroupbyIndex() - 1);
    }
    updateGroupbyVector();
  }

  private void renumberGroupby()
  {
    for (int i = 0; i < vGroupbySelCols.size(); i++)
      ((PsqlSelColumn)vGroupbySelCols.elementAt(i)).setGroupbyIndex(i);
    // Grid columns are found by the vSelCols index; a missing grid column is skipped.
    CritBox critBox = qbe.getCritBox();
    for (int i = 0; i < vSelCols.size(); i++)
    {
      CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
      if (col != null)
        col.setGroupbyIndex(((PsqlSelColumn)vSelCols.elementAt(i)).getGroupbyIndex());
    }
  }

  // ----- conditions -------------------------------------------------------

  /**
   * The QBE criteria as search condition groups: each criteria row is one group whose
   * conditions are joined by AND, and the groups are joined by OR.
   */
  public Vector getSearchConditionGroups()
  {
    return qbe.getSearchConditionGroups();
  }

  public Vector getAndExpressionVector()
  {
    return vAndExpression;
  }

  public String getAndExpressionString()
  {
    return sAndExpression;
  }

  /**
   * Sets the AND conditions, four entries each: logic, left, operator, right.
   */
  public void setAndExpression(Vector v)
  {
    // Null becomes an empty vector, and then the string is null, not "".
    vAndExpression = v == null ? new Vector() : v;
    sAndExpression = vAndExpression.size() == 0 ? null : DbTools.convertToAndExpressionString(vAndExpression);
    setModified();
  }

  public Vector getHavingExpressionVector()
  {
    return vHavingExpression;
  }

  public String getHavingExpressionString()
  {
    return sHavingExpression;
  }

  public Vector getUnion()
  {
    return vUnion;
  }

  public void setUnion(Vector v)
  {
    // Null becomes an empty vector, so getUnion never returns null.
    vUnion = v == null ? new Vector() : v;
    setModified();
  }

  public String getUserDefinedQueryStmt()
  {
    return userDefinedQueryStmt;
  }

  // ----- options ----------------------------------------------------------

  public boolean isDistinct()
  {
    return bDistinct;
  }

  public void setDistinct(boolean b)
  {
    // The modified state is sent only on a real change.
    if (bDistinct != b)
    {
      bDistinct = b;
      setModified();
    }
  }

  public boolean isIgnorePredicateIfParamIsNull()
  {
    return bIgnorePredicateIfParamIsNull;
  }

  public void setIgnorePredicateIfParamIsNull(boolean b)
  {
    if (bIgnorePredicateIfParamIsNull != b)
    {
      bIgnorePredicateIfParamIsNull = b;
      setModified();
    }
  }

  public boolean isShowMappingName()
  {
    return bShowMappingName;
  }

  public boolean getStateOfJoinOnForeignKeys()
  {
    return bStateOfJoinOnForeignKeys;
  }

  public void setStateOfJoinOnForeignKeys(boolean b)
  {
    // This takes effect only in later addTable calls; the drawn joins and the modified state are
    // left as they are.
    bStateOfJoinOnForeignKeys = b;
  }

  public boolean getStateOfJoinOnPrimaryKey()
  {
    return bStateOfJoinOnPrimaryKey;
  }

  public void setStateOfJoinOnPrimaryKey(boolean b)
  {
    bStateOfJoinOnPrimaryKey = b;
  }

  public boolean getStateOfJoinOnLikeName()
  {
    return bStateOfJoinOnLikeName;
  }

  public void setStateOfJoinOnLikeName(boolean b)
  {
    bStateOfJoinOnLikeName = b;
  }

  public boolean getStateOfProhibitCartesianProducts()
  {
    return bStateOfProhibitCartesianProducts;
  }
}
