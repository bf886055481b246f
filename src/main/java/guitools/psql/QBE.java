package guitools.psql;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlSelColumn;

/**
 * The query by example pane of the PSQL panel: a CritBox with one column per selected column,
 * showing its table, its order and group by marks and its criteria rows. Criteria in one row
 * must all hold (AND); the rows are alternatives (OR).
 */
public class QBE extends Panel
{
  /** Operators a criteria text may start with, longest first. */
  private static final String[] OPERATORS = { "<>", "!=", "<=", ">=", "=", "<", ">" };
  /** Words a criteria text may start with that need no operator in front. */
  private static final String[] PREDICATE_WORDS = { "LIKE ", "IN ", "IN(", "BETWEEN ", "IS ", "NOT " };

  protected PSQL psql;
  protected CritBox critBox;

  public QBE(PSQL psql, boolean bShowTableName)
  {
    this.psql = psql;
    setLayout(new BorderLayout());
    setBackground(PsqlTools.BACKGROUND);
    critBox = new CritBox(bShowTableName, false);
    critBox.setFont(PsqlTools.psqlFont);
    add(critBox, BorderLayout.CENTER);
    // A popup trigger on the grid opens the column menu.
    critBox.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) { showColumnMenu(e); }
      public void mouseReleased(MouseEvent e) { showColumnMenu(e); }
    });
  }

  private void showColumnMenu(MouseEvent e)
  {
    // The trigger is checked on both press and release, because AWT platforms raise the popup
    // trigger on different ones of the two.
    if (e.isPopupTrigger() && psql.getColumnMenu() != null)
      psql.getColumnMenu().show(critBox, e.getX(), e.getY());
  }

  public PSQL getPsql()
  {
    return psql;
  }

  public CritBox getCritBox()
  {
    return critBox;
  }

  public void showTableName(boolean b)
  {
    critBox.showTableName(b);
    critBox.repaint();
  }

  public boolean isShowTableName()
  {
    // Row 0 is the table name row; a hidden row has a height of 0.
    return critBox.getRowHeight(0) > 0;
  }

  public void showOrderGroup(boolean b)
  {
    critBox.showOrderGroup(b);
    critBox.repaint();
  }

  public boolean isShowOrder()
  {
    // Row 1 holds the order and group by marks.
    return critBox.getRowHeight(1) > 0;
  }

  /**
   * The marked grid columns.
   */
  protected Vector getMarkedCritBoxCols()
  {
    return critBox.getMarkedColumns();
  }

  /**
   * Hides or shows the marked columns in the query result.
   */
  public void hiddenMarkedColumns(boolean hide)
  {
    Vector v = getMarkedCritBoxCols();
    for (int i = 0; i < v.size(); i++)
    {
      CritBoxCol col = (CritBoxCol)v.elementAt(i);
      col.setHidden(hide);
      col.repaint();
    }
    // Marks the query as modified only when some column was marked.
    if (v.size() > 0)
      psql.setModified();
  }

  /**
   * Removes the marked columns from the query; their check marks in the table windows go too.
   */
  public void deleteMarkedColumns()
  {
    Vector v = getMarkedCritBoxCols();
    for (int i = 0; i < v.size(); i++)
    {
      PsqlSelColumn sc = ((CritBoxCol)v.elementAt(i)).getPsqlSelColumn();
      // Deleting goes through the table viewer, so the column's check mark in its table window is
      // cleared as well.
      psql.getTableViewer().delASelelectedColumn(sc);
    }
  }

  /**
   * Sorts on the marked columns, ascending or descending; columns not yet sorted on go to the
   * end of the order by list.
   */
  public void setMarkedColumnsOrderAttrib(boolean asc)
  {
    Vector v = getMarkedCritBoxCols();
    if (v.size() == 0)
      return;
    // New sort columns are numbered on from the count of sorted columns. With two sorted and two
    // unsorted marked columns, the unsorted ones get 2 and 3.
    int next = psql.getSortedSelColumn().size();
    for (int i = 0; i < v.size(); i++)
    {
      CritBoxCol col = (CritBoxCol)v.elementAt(i);
      PsqlSelColumn sc = col.getPsqlSelColumn();
      if (!sc.isSort())
        sc.setOrderIndex(next++);
      sc.setAscent(asc);
    }
    if (!isShowOrder())
      showOrderGroup(true);
    critBox.updateColumns();
    psql.setModified();
  }

  /**
   * Applies an aggregate function (COUNT, SUM, MIN, MAX, AVG) to the marked columns: each becomes
   * a computed column holding the function of its column. Once the query has aggregates, every
   * other column is grouped on.
   */
  public void setMarkedColumnsAggrAttrib(String function)
  {
    Vector v = getMarkedCritBoxCols();
    if (v.size() == 0)
      return;
    for (int i = 0; i < v.size(); i++)
    {
      CritBoxCol col = (CritBoxCol)v.elementAt(i);
      PsqlSelColumn sc = col.getPsqlSelColumn();
      // When the column is already an aggregate, its inner argument is used, so applying MAX to
      // SUM(t.a) gives MAX(t.a), not MAX(SUM(t.a)).
      String arg = sc.isCompCol() ? sc.getExpressionOfCompCol() : getColumnReference(sc);
      if (sc.isAggregateColumn())
        arg = getAggregateArgument(arg);
      sc.setExpressionOfCompCol(function + "(" + arg + ")");
      sc.setCompCol(true);
      // The type flag is cleared, since the expression has changed.
      sc.isTypeSet = false;
      sc.setAggregateColumn(true);
      // An aggregate column leaves the group by list.
      if (sc.isGrpBy())
      {
        int grpIdx = sc.getGroupbyIndex();
        sc.setGrpBy(false);
        psql.getGroupbySelColumns().removeElement(sc);
        psql.updateGroupbyVector(grpIdx);
      }
    }
    Vector cols = psql.getPsqlSelColumnsVector();
    for (int i = 0; i < cols.size(); i++)
    {
      PsqlSelColumn sc = (PsqlSelColumn)cols.elementAt(i);
      if (!sc.isAggregateColumn() && !sc.isGrpBy())
      {
        sc.setGrpBy(true);
        // Each column is added at the end of the group by list; the rebuild after it makes the
        // next size one larger.
        sc.setGroupbyIndex(psql.getGroupbySelColumns().size());
        psql.updateGroupbyVector();
      }
    }
    if (!isShowOrder())
      showOrderGroup(true);
    critBox.updateColumns();
    psql.setModified();
  }

  /**
   * The argument of an aggregate call (COUNT, SUM, MIN, MAX, AVG) that spans the whole
   * expression, e.g. "t.a" of "SUM(t.a)"; any other expression, such as "SUM(a)/COUNT(b)", is
   * returned as it is.
   */
  private static String getAggregateArgument(String expr)
  {
    String s = expr.trim();
    int open = s.indexOf('(');
    // The word before the first '(' must be one of the five names; the pipes keep a partial name
    // such as "SU" from matching.
    if (open < 0 || "|COUNT|SUM|MIN|MAX|AVG|".indexOf("|" + s.substring(0, open).trim().toUpperCase() + "|") < 0)
      return expr;
    int depth = 0;
    for (int i = open; i < s.length(); i++)
    {
      if (s.charAt(i) == '(')
        depth++;
      else if (s.charAt(i) == ')' && --depth == 0)
        return i == s.length() - 1 ? s.substring(open + 1, i) : expr;
    }
    return expr;
  }

  /**
   * table.column of a table column, or its expression for a computed column.
   */
  protected static String getColumnReference(PsqlSelColumn sc)
  {
    if (sc.isCompCol())
      return sc.getExpressionOfCompCol();
    if (sc.table != null)
      return sc.table.getName() + "." + sc.getName();
    return sc.getName();
  }

  /**
   * Copies the criteria texts of each grid column into its selected column (one String per
   * criteria row, null for an empty one) and returns these vectors in column order.
   */
  public Vector getConditionsVector()
  {
    Vector result = new Vector();
    int n = critBox.numberOfColumns();
    for (int i = 0; i < n; i++)
    {
      CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
      if (col == null)
        continue;
      Vector v = new Vector();
      // Criteria rows follow the table name row (0) and the order row (1).
      for (int r = 2; r < CritBox.ROWS + 2; r++)
      {
        String s = col.getTextFromRow(r);
        // Blank texts become null; the others are trimmed.
        v.addElement(s == null || s.trim().length() == 0 ? null : s.trim());
      }
      // As a side effect, the texts are stored in the selected column.
      col.getPsqlSelColumn().vConditions = v;
      result.addElement(v);
    }
    return result;
  }

  /**
   * The criteria as search condition groups, String[4] {column, operator, value, logic} each:
   * one group per criteria row that holds any criteria, its conditions joined by AND and the
   * groups by OR.
   */
  public Vector getSearchConditionGroups()
  {
    Vector conds = getConditionsVector();
    Vector groups = new Vector();
    for (int r = 0; r < CritBox.ROWS; r++)
    {
      Vector group = new Vector();
      for (int i = 0; i < conds.size(); i++)
      {
        Vector v = (Vector)conds.elementAt(i);
        String s = r < v.size() ? (String)v.elementAt(r) : null;
        if (s == null)
          continue;
        CritBoxCol col = (CritBoxCol)critBox.getColumn(i);
        String[] sa = splitCondition(s);
        group.addElement(new String[] { getColumnReference(col.getPsqlSelColumn()), sa[0], sa[1], "AND" });
      }
      if (group.size() > 0)
      {
        ((String[])group.lastElement())[3] = "OR";
        groups.addElement(group);
      }
    }
    return groups;
  }

  /**
   * Splits a criteria text into its leading operator and the rest: "> 5" gives {">", "5"},
   * "LIKE 'A%'" gives {"", "LIKE 'A%'"}, and a plain value "5" gives {"=", "5"}.
   */
  protected static String[] splitCondition(String s)
  {
    // Longest operators come first, so "<= 5" is not split into "<" and "= 5".
    for (int i = 0; i < OPERATORS.length; i++)
      if (s.startsWith(OPERATORS[i]))
        return new String[] { OPERATORS[i], s.substring(OPERATORS[i].length()).trim() };
    String upper = s.toUpperCase();
    // The trailing space or "(" keeps a value such as "INDIA" from being taken as IN.
    for (int i = 0; i < PREDICATE_WORDS.length; i++)
      if (upper.startsWith(PREDICATE_WORDS[i]))
        return new String[] { "", s };
    // A plain value is compared for equality.
    return new String[] { "=", s };
  }
}
