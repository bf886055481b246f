package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.JdbcScalarFunctions;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlTable;

/**
 * Modal dialog for the AND conditions of a query: rows of expression, operator, expression and
 * the logic (AND/OR) that links a row to the next one. Table columns, functions and operators
 * are put into the text field that last had the focus. The Multi-Row button beside the last row
 * appears once both its expressions hold text and adds another row. OK stores the rows in the
 * PSQL panel as its AND expression.
 */
public class AndDialog extends Dialog implements WindowListener
{
  /** True on Windows; other platforms need more room around the controls. */
  public static final boolean iswin = System.getProperty("os.name", "").startsWith("Windows");
  /** Extra height for text fields and rows off Windows. */
  public static final int unx_y = iswin ? 0 : 6;

  /** Texts of the operator buttons; an inserted operator found here gets a space on each side. */
  protected static String sButtonOperator = "+-*/=||\"";

  /**
   * A row's operator is matched against these without regard to case.
   */
  protected static final String[] OPERATORS = { "=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IN", "NOT IN", "IS", "IS NOT" };

  protected static final int VISIBLE_ROWS = 5;
  protected static final int ROW_TOP = 50;
  /**
   * 25 pixels per row on Windows, 31 elsewhere.
   */
  protected static final int ROW_HEIGHT = 25 + unx_y;

  protected PSQL psql;
  protected AndDialogListener listener;

  /** Show table names qualified with their owner. */
  protected boolean bShowQlfOwn = true;

  protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
  protected Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
  protected Button btnHelp = new Button(JResource.getDlgText("Public", "help"));
  protected Button btnClear = new Button(JResource.getDlgText("AndDlg", "clear"));
  protected Button btnDelRow = new Button(JResource.getDlgText("AndDlg", "delRow"));
  protected Button btMultiRow = new Button("+");

  protected Button btnAdd = new Button("+");
  protected Button btnSubtract = new Button("-");
  protected Button btnMultiply = new Button("*");
  protected Button btnDivide = new Button("/");
  protected Button btnEqual = new Button("=");
  protected Button btnQuote = new Button("\"");
  protected Button btnCancatenate = new Button("||");
  protected Button btnParenthese = new Button("()");

  protected Label lbTabCol = new Label(JResource.getDlgText("AndDlg", "tabCol"));
  protected Choice chTable = new Choice();
  protected List lstColumn = new List(6, false);
  protected Choice chFunctions = new Choice();

  /**
   * Hidden until there are more rows than VISIBLE_ROWS; addScrollbarOrNot sets its real values.
   */
  protected Scrollbar verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, VISIBLE_ROWS, 0, VISIBLE_ROWS);

  /** The rows: {PositionedTextField, Choice, PositionedTextField, Choice} each. */
  protected Vector rows = new Vector();
  /** The controls of the last row. */
  protected PositionedTextField tfExpression1;
  protected Choice chOperator;
  protected PositionedTextField tfExpression2;
  protected Choice chLogical;
  /** The text field that last had the focus; inserted text goes there. */
  protected PositionedTextField tfFocus;
  /** The first row shown. */
  protected int firstRow = 0;

  /**
   * Builds the dialog's parts without laying them out or showing it; a subclass lays out its own
   * controls.
   */
  public AndDialog(PSQL psql, String title)
  {
    super(UIResource.getFrame(psql.getDialog()), title, true);
    this.psql = psql;
    // One listener serves every control of the dialog.
    this.listener = new AndDialogListener(psql, this);
  }

  /**
   * Opens the AND conditions dialog of psql; it is modal, so this returns when it is closed.
   */
  public AndDialog(PSQL psql)
  {
    // The dialog is modal, so this constructor returns only after it is closed.
    this(psql, JResource.getDlgText("AndDlg", "ttl"));
    init();
    setVisible(true);
  }

  /**
   * Lays out the dialog and fills it with the AND conditions of the panel.
   */
  public void init()
  {
    setLayout(null);
    setResizable(false);
    setBackground(UIResource.getColor("Control Background"));
    setForeground(UIResource.getColor("Control Foreground"));
    setFont(UIResource.getFont("Control Font"));

    addLabel(JResource.getDlgText("AndDlg", "exp1"), 10, 28, 170);
    addLabel(JResource.getDlgText("AndDlg", "op"), 185, 28, 80);
    addLabel(JResource.getDlgText("AndDlg", "exp2"), 270, 28, 170);
    addLabel(JResource.getDlgText("AndDlg", "logic"), 445, 28, 60);

    verticalScrollbar.setBounds(540, ROW_TOP, 15, VISIBLE_ROWS * ROW_HEIGHT);
    verticalScrollbar.addAdjustmentListener(listener);
    verticalScrollbar.setVisible(false);
    add(verticalScrollbar);

    btMultiRow.setVisible(false);
    btMultiRow.addActionListener(listener);
    add(btMultiRow);

    // Below the visible rows: 50 + 5 * 25 + 15 = 190 on Windows.
    int y = ROW_TOP + VISIBLE_ROWS * ROW_HEIGHT + 15;
    initTabCol(10, y);

    Label lbFuncs = new Label(JResource.getDlgText("AndDlg", "fn"));
    lbFuncs.setBounds(230, y, 150, 20);
    add(lbFuncs);
    chFunctions.setBounds(230, y + 20, 150, 20 + unx_y);
    initFunctions();
    chFunctions.addItemListener(listener);
    add(chFunctions);
    addOperator(230, y + 55, 25, 25, 20, 20);

    int bx = 465;
    Button[] buttons = { btnOK, btnCancel, btnClear, btnDelRow, btnHelp };
    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i].setBounds(bx, y + i * 29, 75, 24);
      buttons[i].addActionListener(listener);
      add(buttons[i]);
    }

    // Loaded last, as laying out the rows uses btMultiRow, which must already be added.
    loadRows(psql.getAndExpressionVector());

    // Five buttons 29 apart plus a margin: 190 + 145 + 20 = 355 high on Windows.
    setBounds(100, 60, 570, y + 5 * 29 + 20 + unx_y);
    addWindowListener(this);
  }

  private void addLabel(String text, int x, int y, int w)
  {
    Label l = new Label(text);
    l.setBounds(x, y, w, 20);
    add(l);
  }

  /**
   * The table choice, with the columns of the chosen table in the list below it.
   */
  public void initTabCol(int x, int y)
  {
    lbTabCol.setBounds(x, y, 200, 20);
    add(lbTabCol);
    chTable.setBounds(x, y + 20, 200, 20 + unx_y);
    chTable.removeAll();
    Vector v = psql.getPsqlTablesVector();
    for (int i = 0; i < v.size(); i++)
      chTable.add(getTableName((PsqlTable)v.elementAt(i)));
    chTable.addItemListener(listener);
    add(chTable);
    lstColumn.setBounds(x, y + 45 + unx_y, 200, 95);
    lstColumn.addActionListener(listener);
    add(lstColumn);
    initColumn();
  }

  /**
   * The table's name, qualified with its owner when bShowQlfOwn is set.
   */
  protected String getTableName(PsqlTable table)
  {
    String name = table.getName();
    // A null or empty owner leaves the bare name.
    if (bShowQlfOwn && table.owner != null && table.owner.length() > 0)
      name = table.owner + "." + name;
    return name;
  }

  /**
   * Fills the column list with the columns of the chosen table.
   */
  public void initColumn()
  {
    lstColumn.removeAll();
    int idx = chTable.getSelectedIndex();
    Vector v = psql.getPsqlTablesVector();
    // With no table chosen, or an index past the panel's tables, the list stays empty.
    if (idx < 0 || idx >= v.size())
      return;
    Vector cols = ((PsqlTable)v.elementAt(idx)).getColumns();
    for (int i = 0; cols != null && i < cols.size(); i++)
      lstColumn.add(((PsqlColumn)cols.elementAt(i)).getName());
  }

  /**
   * "table.column" of the chosen table and column, or "" when no column is chosen.
   */
  public String getCurrentTableAndColumn()
  {
    String col = lstColumn.getSelectedItem();
    String table = chTable.getSelectedItem();
    if (col == null || table == null)
      return "";
    // The table name as shown in the choice, so owner-qualified when bShowQlfOwn is set.
    return table + "." + col;
  }

  /**
   * Fills the function choice with the string, numeric and time/date functions of the database.
   */
  protected void initFunctions()
  {
    if (psql.getSqlSupportInfo() == null)
      return;
    Vector v = new Vector();
    JdbcScalarFunctions.convertFuncsStringToVector(psql.getSqlSupportInfo().getStringFunctions(), v);
    JdbcScalarFunctions.convertFuncsStringToVector(psql.getSqlSupportInfo().getNumericFunctions(), v);
    JdbcScalarFunctions.convertFuncsStringToVector(psql.getSqlSupportInfo().getTimeDateFunctions(), v);
    // Null entries are skipped.
    for (int i = 0; i < v.size(); i++)
      if (v.elementAt(i) != null)
        chFunctions.add((String)v.elementAt(i));
  }

  /**
   * Lays out the eight operator buttons in two rows of four from (x, y), stepX and stepY apart,
   * each width by height.
   */
  public void addOperator(int x, int y, int stepX, int stepY, int width, int height)
  {
    Button[] ops = { btnAdd, btnSubtract, btnMultiply, btnDivide, btnEqual, btnQuote, btnCancatenate, btnParenthese };
    for (int i = 0; i < ops.length; i++)
    {
      // Index % 4 gives the column and index / 4 the row: the quote button, index 5, goes one step
      // right and one step down.
      ops[i].setBounds(x + (i % 4) * stepX, y + (i / 4) * stepY, width, height);
      ops[i].addActionListener(listener);
      add(ops[i]);
    }
  }

  // ----- rows -------------------------------------------------------------

  /**
   * Makes one row per condition of v (logic, left, operator, right each; the logic of a
   * condition links it to the one before), and one empty row when there is none.
   */
  protected void loadRows(Vector v)
  {
    // v holds groups of four: logic, left, operator, right; an incomplete group at the end is
    // ignored. The logic of the first group is never used.
    if (v != null)
      for (int i = 0; i + 3 < v.size(); i += 4)
      {
        // A group's logic links it to the one before, so it is set on the previous row, which is
        // still the last row here.
        if (i > 0)
          ((Choice)((Object[])rows.lastElement())[3]).select((String)v.elementAt(i));
        addRow((String)v.elementAt(i + 1), (String)v.elementAt(i + 2), (String)v.elementAt(i + 3));
      }
    if (rows.size() == 0)
      addRow("", "=", "");
    // The first field of the last row takes inserted text.
    tfFocus = tfExpression1;
    addScrollbarOrNot();
  }

  protected void addRow(String left, String op, String right)
  {
    int r = rows.size();
    PositionedTextField tf1 = new PositionedTextField(r, 0);
    PositionedTextField tf2 = new PositionedTextField(r, 2);
    Choice chOp = new Choice();
    for (int i = 0; i < OPERATORS.length; i++)
      chOp.add(OPERATORS[i]);
    // A match selects the offered spelling; a null or empty operator leaves the first item, "=".
    if (op != null && op.length() > 0)
    {
      String item = null;
      for (int i = 0; i < OPERATORS.length && item == null; i++)
        if (OPERATORS[i].equalsIgnoreCase(op))
          item = OPERATORS[i];
      // an operator not offered is added to this row's choice
      if (item == null)
      {
        item = op;
        chOp.add(item);
      }
      chOp.select(item);
    }
    Choice chLog = new Choice();
    chLog.add(PsqlQuery.LOGIC_AND);
    chLog.add(PsqlQuery.LOGIC_OR);
    tf1.setText(left == null ? "" : left);
    tf2.setText(right == null ? "" : right);
    tf1.addFocusListener(listener);
    tf2.addFocusListener(listener);
    tf1.addTextListener(listener);
    tf2.addTextListener(listener);
    chOp.addItemListener(listener);
    chLog.addItemListener(listener);
    add(tf1);
    add(chOp);
    add(tf2);
    add(chLog);
    rows.addElement(new Object[] { tf1, chOp, tf2, chLog });
    // These fields always point at the last row.
    tfExpression1 = tf1;
    chOperator = chOp;
    tfExpression2 = tf2;
    chLogical = chLog;
    // The scrollbar is not updated here; callers follow with addScrollbarOrNot.
    layoutRows();
  }

  /**
   * Places the rows from firstRow on; rows above or below the visible ones are hidden.
   */
  protected void layoutRows()
  {
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] row = (Object[])rows.elementAt(i);
      int r = i - firstRow;
      boolean vis = r >= 0 && r < VISIBLE_ROWS;
      // Rows outside the view get a y above or below the visible area but are hidden.
      int y = ROW_TOP + r * ROW_HEIGHT;
      ((PositionedTextField)row[0]).setRow(i);
      ((PositionedTextField)row[2]).setRow(i);
      ((java.awt.Component)row[0]).setBounds(10, y, 170, 20 + unx_y);
      ((java.awt.Component)row[1]).setBounds(185, y, 80, 20 + unx_y);
      ((java.awt.Component)row[2]).setBounds(270, y, 170, 20 + unx_y);
      ((java.awt.Component)row[3]).setBounds(445, y, 60, 20 + unx_y);
      for (int k = 0; k < 4; k++)
        ((java.awt.Component)row[k]).setVisible(vis);
    }
    // Keeps the button beside the last row as the view scrolls.
    if (btMultiRow.isVisible())
      placeMultiRowBtn(rows.size() - 1);
  }

  /**
   * Shows the rows from first on.
   */
  public void adjustedView(int first)
  {
    // Clamped to 0 .. rows - VISIBLE_ROWS: with 8 rows a first of 10 becomes 3; with 5 rows or
    // fewer it is always 0.
    firstRow = Math.max(0, Math.min(first, Math.max(0, rows.size() - VISIBLE_ROWS)));
    layoutRows();
  }

  /**
   * Shows the scrollbar once there are more rows than fit, and scrolls to the last row.
   */
  public void addScrollbarOrNot()
  {
    int n = rows.size();
    if (n > VISIBLE_ROWS)
    {
      // The value runs from 0 to n - VISIBLE_ROWS: with 7 rows it is set to 2, the last row being
      // at the bottom.
      verticalScrollbar.setValues(n - VISIBLE_ROWS, VISIBLE_ROWS, 0, n);
      verticalScrollbar.setVisible(true);
      adjustedView(n - VISIBLE_ROWS);
    }
    else
    {
      verticalScrollbar.setVisible(false);
      adjustedView(0);
    }
  }

  public int getRowNumber()
  {
    // The index of the last row, -1 when there are no rows.
    return rows.size() - 1;
  }

  public int getLengthOfExp1()
  {
    // Trimmed, so a field of blanks counts as empty.
    return tfExpression1 == null ? 0 : tfExpression1.getText().trim().length();
  }

  public int getLengthOfExp2()
  {
    return tfExpression2 == null ? 0 : tfExpression2.getText().trim().length();
  }

  /**
   * Shows the Multi-Row button beside row iRow.
   */
  public void addMultiRowBtn(int iRow)
  {
    placeMultiRowBtn(iRow);
    btMultiRow.setVisible(true);
  }

  private void placeMultiRowBtn(int iRow)
  {
    // Placed relative to the first row shown, and hidden when that row is scrolled out of view.
    int r = iRow - firstRow;
    btMultiRow.setBounds(510, ROW_TOP + r * ROW_HEIGHT, 20, 20 + unx_y);
    btMultiRow.setVisible(r >= 0 && r < VISIBLE_ROWS);
  }

  /**
   * Adds an empty row below the last one, which the last row's logic links to.
   */
  public void doMultiRowBtn()
  {
    // Hidden until the new last row has both expressions.
    btMultiRow.setVisible(false);
    addRow("", "=", "");
    tfFocus = tfExpression1;
    tfExpression1.requestFocus();
  }

  /**
   * Removes the row that holds the focus; the only row is emptied instead.
   */
  public void doDelCurrentRow()
  {
    // With no focused field the last row is removed.
    int r = tfFocus == null ? rows.size() - 1 : tfFocus.getRow();
    if (r < 0 || r >= rows.size())
      return;
    // The only row keeps its operator and logic; just its texts are emptied.
    if (rows.size() == 1)
    {
      tfExpression1.setText("");
      tfExpression2.setText("");
      btMultiRow.setVisible(false);
      return;
    }
    Object[] row = (Object[])rows.elementAt(r);
    for (int k = 0; k < 4; k++)
      remove((java.awt.Component)row[k]);
    rows.removeElementAt(r);
    // The removed row may have been the last one, so the last-row fields are set again.
    Object[] last = (Object[])rows.lastElement();
    tfExpression1 = (PositionedTextField)last[0];
    chOperator = (Choice)last[1];
    tfExpression2 = (PositionedTextField)last[2];
    chLogical = (Choice)last[3];
    tfFocus = tfExpression1;
    btMultiRow.setVisible(false);
    // Refreshes the scrollbar and lays the rows out again, which renumbers them.
    addScrollbarOrNot();
  }

  /**
   * Removes every row and starts again with one empty row.
   */
  public void doClear()
  {
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] row = (Object[])rows.elementAt(i);
      for (int k = 0; k < 4; k++)
        remove((java.awt.Component)row[k]);
    }
    rows.removeAllElements();
    btMultiRow.setVisible(false);
    // Reset before loadRows so the new row is laid out at the top.
    firstRow = 0;
    // A null vector gives one empty row.
    loadRows(null);
    tfExpression1.requestFocus();
  }

  /**
   * Puts s into the text field that last had the focus, at its caret (replacing the selection).
   */
  public void addItemToFocusTextField(String s)
  {
    PositionedTextField tf = tfFocus != null ? tfFocus : tfExpression1;
    if (tf == null || s == null)
      return;
    // A text found in sButtonOperator gets a space on each side, "||" becoming " || "; the quote
    // and "()" go in as they are.
    if (sButtonOperator.indexOf(s) >= 0 && !s.equals("\""))
      s = " " + s + " ";
    String text = tf.getText();
    // The selection is clamped to the text, and its end never falls before its start.
    int start = Math.min(tf.getSelectionStart(), text.length());
    int end = Math.min(Math.max(tf.getSelectionEnd(), start), text.length());
    tf.setText(text.substring(0, start) + s + text.substring(end));
    // inside the parentheses of "()" or of a function
    int caret = start + s.length();
    // For text ending in "()" the caret goes between the parentheses.
    if (s.endsWith("()"))
      caret--;
    tf.setCaretPosition(caret);
    tf.requestFocus();
  }

  /**
   * Stores the rows with both expressions filled in as the AND expression of the panel: logic,
   * left, operator, right each, the logic being that of the row before.
   */
  public void doOK()
  {
    Vector v = new Vector();
    // The first stored condition always gets AND; each later one gets the logic of the stored row
    // before it. Rows with an empty side are skipped along with their logic: rows a = 1 OR, an
    // empty row, then b = 2 give AND a = 1, OR b = 2.
    String logic = PsqlQuery.LOGIC_AND;
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] row = (Object[])rows.elementAt(i);
      String left = ((PositionedTextField)row[0]).getText().trim();
      String right = ((PositionedTextField)row[2]).getText().trim();
      if (left.length() > 0 && right.length() > 0)
      {
        v.addElement(logic);
        v.addElement(left);
        v.addElement(((Choice)row[1]).getSelectedItem());
        v.addElement(right);
        logic = ((Choice)row[3]).getSelectedItem();
      }
    }
    psql.setAndExpression(v);
    closeDialog();
  }

  public void doHelp()
  {
    JHelp.helpLink(118);
  }

  public void closeDialog()
  {
    // Disposes only; the panel's AND expression changes only through doOK.
    dispose();
  }

  // ----- WindowListener ---------------------------------------------------

  public void windowOpened(WindowEvent e)
  {
    if (tfFocus != null)
      tfFocus.requestFocus();
  }

  public void windowClosing(WindowEvent e)
  {
    // Closing the window drops the edits.
    closeDialog();
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowActivated(WindowEvent e)
  {
  }

  public void windowDeactivated(WindowEvent e)
  {
  }
}
