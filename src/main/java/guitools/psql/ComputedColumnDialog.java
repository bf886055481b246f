/*
 * Modal dialog for adding or editing a computed column: the user enters a name and an expression,
 * and can insert scalar functions from three drop-downs and operators from buttons. The
 * constructors only call init, which hides the controls; the layout is built in afterShow, which
 * runs from windowOpened. The function lists come from the SQL support info that psql reports,
 * sorted case-insensitively through this class's SortCompareInterface callbacks. doOK validates
 * the input, then updates the edited column or creates a new one, keeping its group-by and
 * aggregate flags consistent with the expression.
 */
package guitools.psql;

import guitools.MsgBox;

import java.awt.Choice;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.JdbcScalarFunctions;
import toolkit.db.MiniSort;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

/**
 * Defines a dialog to add or edit computed columns. 
 */
public class ComputedColumnDialog extends AndDialog 
	implements SortCompareInterface, ItemListener
{
  /**
   * Extra pixels added to widths and offsets: 30 when AndDialog.iswin is true, otherwise 40. For
   * example, the choices start at x + 63 + 30 = x + 93 on Windows.
   */
  private final static int platformSpacing = (AndDialog.iswin ? 30 : 40);
  
  /**
   * The name of the computed column.
   */
  protected TextField tfColumnName = new TextField();
  
  /**
   * The expression of the computed column. 
   */
  protected TextArea taExpression = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
  
  /**
   * initExpresstion reads this label's bounds to place the expression area, so initColumnName must
   * lay it out first.
   */
  protected Label label = new Label(JResource.getDlgText("CompColDlg", "nm"));
  
  /**
   * Each choice is filled from its matching vector below; selecting an item inserts it into the
   * expression through itemStateChanged.
   */
  protected Choice chStrFuncs = new Choice();
  protected Choice chNumFuncs = new Choice();
  protected Choice chTimeFuncs = new Choice();
  
  protected Label lbFuncs = new Label(JResource.getDlgText("CompColDlg", "fn"));
  protected Label lbStr = new Label(JResource.getDlgText("CompColDlg", "str"));
  protected Label lbNum = new Label(JResource.getDlgText("CompColDlg", "num"));
  protected Label lbTime = new Label(JResource.getDlgText("CompColDlg", "td"));

  /**
   * Both stay empty for a new column; the edit constructor copies them from the column. doOK
   * treats a non-empty sExpression as edit mode.
   */
  protected String sColumnName = "";
  protected String sExpression = "";
  
  /**
   * Set only by the CritBoxCol constructor; null when a new column is being added.
   */
  protected PsqlSelColumn computedColumn; 
  
  protected CritBoxCol critBoxCol;
  
  /**
   * Filled and sorted by add(), then copied into the choices by fillChoice.
   */
  protected Vector vStrFuncs = new Vector();
  protected Vector vNumFuncs = new Vector();
  protected Vector vTimeFuncs = new Vector();
  
  /**
   * Insert the string clicked by users at the cursor position in the text area. 
   * if the string contains a "()", the cursor will be inserted at the position between the two parentheses. 
   */
  public void addItemToFocusTextField(String s)
  {
	  int start = 0;
	  int end = 0;
	  String str = taExpression.getText();

	  int selStart = taExpression.getSelectionStart();
	  int selEnd = taExpression.getSelectionEnd();
	  // Spaces out the text, e.g. "UCASE()" becomes "UCASE( )" and "+" becomes " + ".
	  String newStr = standardedString(s); 
	  // Replaces the current selection; when nothing is selected, selStart equals selEnd and the
	  // text is simply inserted at the caret.
	  taExpression.replaceRange(newStr, selStart, selEnd);
      // Inserting "UCASE( )" at 5 puts the caret at 5 + 8 - 1 = 12, between the parentheses.
      taExpression.setCaretPosition(getCaretPosition(newStr, selStart));
      taExpression.requestFocus();
  }
  
  /**
   * Initialize the Function and Operator panel.
   * x and y will be the location of the panel.
   */
  public void initFuncOper(int x, int y)
  {
    // Choices are 127 px wide and start 63 px plus platformSpacing right of x. The rows sit at y,
    // y+20, y+45 and y+70.
    int tableLength = 127;
    int tableStart = 63;
    // Despite its name, this holds the vertical position of the panel.
    int boundX = y;
    int boundSpaceX = 20;
    
    // Fills the choices before they are added and laid out.
    initFunctions();
    
    add(chStrFuncs);
    add(chNumFuncs);
    add(chTimeFuncs);
    add(lbFuncs);
    add(lbStr);
    add(lbNum);
    add(lbTime);
    
    lbFuncs.setBounds(x, boundX, tableLength + platformSpacing, 20);    
    
    lbStr.setBounds(x, boundX + boundSpaceX, tableLength + platformSpacing, 20);
    chStrFuncs.setBounds(x + tableStart + platformSpacing, boundX + boundSpaceX, tableLength, 20); 
    chStrFuncs.addItemListener(this);
    
    lbNum.setBounds(x, boundX + 45, tableLength, 20);
    chNumFuncs.setBounds(x + tableStart + platformSpacing, boundX + 45, tableLength, 20);
    chNumFuncs.addItemListener(this);
    
    lbTime.setBounds(x, boundX + 70, tableLength, 20);
    chTimeFuncs.setBounds(x + tableStart + platformSpacing, boundX + 70, tableLength, 20);
    chTimeFuncs.addItemListener(this);
    
    // Operator buttons go below the time-function row, 95 px under the panel top, aligned with the
    // choices' left edge.
    addOperator(x + tableStart + platformSpacing, boundX + 95, 25, 25, 20, 20);
  }
 
  /**
   * Show the expression for editing.
   */
  public void initExpresstion()
  {
    taExpression.setText(sExpression);
    
    Rectangle r = label.getBounds();
    int wX = r.x;
    // Places the area 10 px below the name label, plus the platform's vertical offset.
    int boundX = r.y + r.height + 10 + AndDialog.unx_y;
    
    taExpression.setBounds(wX, boundX, 320 + platformSpacing, 80);
    this.add(taExpression);
    taExpression.addFocusListener(listener);
    // Stays hidden until afterShow calls setComponentsVisible(true).
    taExpression.setVisible(false);
  }
  
  /**
   * Copies entries in vector order, so the sorted order from add() is kept; null entries are
   * skipped.
   */
  private void fillChoice(Vector vec, Choice ch)
  {
    String s = null;
    int num = vec.size();
    for (int i = 0; i < num; i++)
    {
        s = (String)vec.elementAt(i);
        if(s != null)
        {
            ch.add(s);
        }
    }  
  }
  
  /**
   * Calculate the focus and caret positions.
   */
  public int getCaretPosition(String result, int oldStart)
  {
     int posPox=0;
     // A trailing "()" or "( )" puts the caret before the closing parenthesis; otherwise it goes
     // after the inserted text, e.g. " + " at 4 gives 7.
     if(result.endsWith("( )") || result.endsWith("()"))
     {
        posPox=oldStart + result.length() - 1;
        return posPox;
     }
     else
     {
         posPox = oldStart + result.length();
     }
  
     return posPox;
  }  
  
  /**
   * The order matters: initColumnName sets the label bounds that initExpresstion reads and lays
   * out the OK, Cancel and Help buttons. Controls become visible only after all layout is done.
   */
  public void afterShow()
  {
    int x = 14;
    int y = 150 + AndDialog.unx_y;
    
    initColumnName();
    initExpresstion();
    initFuncOper(x, y);
    initTabCol(214 + platformSpacing, 150 + AndDialog.unx_y);
    
    setComponentsVisible(true);
    
    tfColumnName.requestFocus();
    
  }

  /**
   * Returns the length of the String, or -1 if it contains "()".
   */
  public int getlengthOfString(String str)
  {
    int length = str.length(); 
    
    // For example, "ABS()" gives -1 and "ABS" gives 3.
    if(str.indexOf("()") >= 0)
    {
        length = -1;
    }
    
    return length;
  }

  /**
   * ComputedColumnDialog constructor
   */
  public ComputedColumnDialog(PSQL psql)
  {
    // Used for a new column; sColumnName and sExpression stay empty, so doOK takes its creation
    // branch.
    super(psql, JResource.getDlgText("CompColDlg", "ttl"));
    init();
  }

  /**
   * Works out which of the three choices fired; any other source leaves s null, so nothing is
   * inserted.
   */
  public void itemStateChanged(ItemEvent e)
  {
      String s = null;
      Object object = e.getSource();
      if (object == chStrFuncs)
      {
          s = chStrFuncs.getSelectedItem();
      }
      else if(object == chNumFuncs)
      {
          s = chNumFuncs.getSelectedItem();
      }
      else if(object == chTimeFuncs)
      {
          s = chTimeFuncs.getSelectedItem();
      }

      if(s != null)
      {
          addItemToFocusTextField(s);
      }
  }
  
  /**
   * Edit constructor: the name and expression are copied from the column shown in critBoxCol,
   * which doOK later updates in place.
   */
  public ComputedColumnDialog(PSQL psql, CritBoxCol critBoxCol)
  {
    super(psql, JResource.getDlgText("CompColDlg", "ttl2"));
    
    this.critBoxCol = critBoxCol;
    computedColumn  = critBoxCol.getPsqlSelColumn();
    sColumnName = ((PsqlColumn)computedColumn).name;
    sExpression = computedColumn.getExpressionOfCompCol();

    init();
  }
  
  /**
   * Initialize the control buttons.
   */
  public void initControlBtn(int x, int y)
  {
    // Buttons are stacked vertically, 29 px apart.
    int buttonHeight = 24;
    int buttonWidth = 75;
    int betweenY = 29;
    
    btnOK.setBounds(x, y, buttonWidth, buttonHeight);
    btnCancel.setBounds(x, y + betweenY, buttonWidth, buttonHeight);
    btnHelp.setBounds(x, y + betweenY * 2, buttonWidth, buttonHeight);
    
    add(btnOK);
    add(btnCancel);
    add(btnHelp);
    
    btnOK.addActionListener(listener);
    btnCancel.addActionListener(listener);
    btnHelp.addActionListener(listener);
  }
  
  /**
   * Checks the expression and alias name entered in the text fields.
   */
	protected boolean checkValid()
  {
	// Runs three checks in order: empty expression (PSQL_4), empty trimmed name (PSQL_5) and
	// clashing name (PSQL_3). Each failure shows an error box and returns false, leaving the
	// dialog open.
	String sExpr = taExpression.getText();
  
    if (sExpr.trim().length() <= 0)
    {
      MsgBox m = 
        new MsgBox(
         psql.getFrame(), 
         JResource.getDlgText("Public", "error"),
         JResource.getMessage("PSQL_4"),
         0);

      return false;
    }
    
    // The trimmed name is stored in sColumnName, which doOK then applies.
    sColumnName = tfColumnName.getText().trim();
    
    if (sColumnName.equals(""))
    {
      MsgBox m = 
        new MsgBox(
         psql.getFrame(), 
         JResource.getDlgText("Public", "error"),
         JResource.getMessage("PSQL_5"),
         0);
      return false;
    }
    
    if (!isUniqueName(sColumnName))
    {
      MsgBox m = 
        new MsgBox(
         psql.getFrame(), 
         JResource.getDlgText("Public", "error"),
         JResource.getMessage("PSQL_3", sColumnName),
         0);
      return false;
    }
      
    return true;
  } 
 
  
  /**
   * Rejects null, and any name that exactly equals (case-sensitively) a table name or a column of
   * a table in psql's table vector.
   */
  private boolean isUniqueName(String s)
  {
    if (s == null) return false;

    Vector vtab = psql.getPsqlTablesVector();
    int ntab = vtab.size();
    
    for (int i = 0; i < ntab; i++)
    {
      PsqlTable tab = (PsqlTable)vtab.elementAt(i);
      if (tab.getName().equals(s))
        return false;
        
      if (tab.getColumnByName(s) != null)
        return false;
    }

    return true;
  }

  /**
   * Fill the function choices with string, number and date/time functions.
   */
  public void initFunctions()
  {
    // Populates the vectors before fillChoice copies them.
    add();
    
    fillChoice(vStrFuncs, chStrFuncs);
    fillChoice(vNumFuncs, chNumFuncs);    
    fillChoice(vTimeFuncs, chTimeFuncs);
  }

  /**
   * For each category, converts the reported function list into vector entries and sorts them with
   * MiniSort, which calls back into isExchangeSortOrder.
   */
  private void add()
  {
    JdbcScalarFunctions.convertFuncsStringToVector ( psql.getSqlSupportInfo().getStringFunctions(), vStrFuncs );
    new MiniSort(vStrFuncs, this).getResult();
    
    JdbcScalarFunctions.convertFuncsStringToVector ( psql.getSqlSupportInfo().getNumericFunctions(), vNumFuncs );
    new MiniSort(vNumFuncs, this).getResult();
    
    JdbcScalarFunctions.convertFuncsStringToVector ( psql.getSqlSupportInfo().getTimeDateFunctions(), vTimeFuncs );
    new MiniSort(vTimeFuncs, this).getResult();
  }
 
  /**
   * Verify the expression and alias name
   */
  public void doOK()
  {
    // check input values
    if (!checkValid()) return;

    String s = taExpression.getText().trim();
    
    // Disabled before the updates; the method closes the dialog at the end.
    btnOK.setEnabled(false);

    // A non-empty sExpression means an existing column is being edited.
    if(!sExpression.equals(""))
    {
      if(!s.equals(sExpression))
      {
        // you must set this to false, expression changed 
        // need to recalculate the type
        computedColumn.isTypeSet = false;
      }     
      ((PsqlColumn)computedColumn).setName(sColumnName);
      computedColumn.setExpressionOfCompCol(s);

      // Non-aggregate: if the query groups and this column is not grouped, it is appended at index
      // equal to the current group-by count, e.g. index 2 when two columns are already grouped.
      if(!PsqlSelColumn.isAggrExpression(s))
      {
        computedColumn.setAggregateColumn(false);
        if(psql.hasGroupby() && !computedColumn.isGrpBy())
        {          
            computedColumn.setGrpBy(true);
            computedColumn.setGroupbyIndex(psql.getGroupbySelColumns().size());
            psql.updateGroupbyVector();
            
            if(!psql.getQbe().isShowOrder())
            {    
                psql.getQbe().showOrderGroup(true);        
            }
            psql.getQbe().getCritBox().updateColumns();
        }
      }
      else // aggregate
      {        
        // Aggregate: takes the column out of the group-by list and renumbers from its old index.
        computedColumn.setAggregateColumn(true);        
        if(computedColumn.isGrpBy())
        {
          // should exclude from the group by list
          int grpIdx = computedColumn.getGroupbyIndex();
          computedColumn.setGrpBy(false);
          computedColumn.setGroupbyIndex(-1);
          psql.getGroupbySelColumns().removeElement(computedColumn);
          psql.updateGroupbyVector(grpIdx);
        }
        if(!psql.getQbe().isShowOrder())
        {
          psql.getQbe().showOrderGroup(true);
        }
        psql.getQbe().getCritBox().updateColumns();
      }
      
      // Shows the possibly renamed column in its grid header.
      critBoxCol.setTitle(sColumnName);
      critBoxCol.repaint();
    }
    else
    {
      // Creation branch: checkValid has already rejected an empty expression.
      s = s.trim();
      if(s.length() > 0)
      {
        PsqlSelColumn newCol =
          new PsqlSelColumn(null, sColumnName, 0,"", 0, 0, 0, 0, 0, "");
        newCol.setCompCol(true);      
        ((PsqlColumn)newCol).setName(sColumnName);
        newCol.isTypeSet = false;
        // Stores the untrimmed text, while the edit branch stores the trimmed s.
        newCol.setExpressionOfCompCol(taExpression.getText());

        // The column is added to the query before its group-by flags are set and
        // updateGroupbyVector runs.
        psql.addSelColumn(newCol, true);
        
        if(!PsqlSelColumn.isAggrExpression(newCol.getExpressionOfCompCol()))
        {
          if(psql.hasGroupby())
          {
            newCol.setGrpBy(true);
            // set group index!!
            newCol.setGroupbyIndex(psql.getGroupbySelColumns().size());
            psql.updateGroupbyVector();
            psql.getQbe().getCritBox().updateColumns();
          }
        }
        else // aggregate function       
        {
          newCol.setAggregateColumn(true);
          newCol.setGrpBy(false);
          psql.updateGroupbyVector();
          psql.getQbe().getCritBox().updateColumns();        
        }
        
        // Both creation paths make sure the order/group row is shown.
        if(!psql.getQbe().isShowOrder())
        {
           	psql.getQbe().showOrderGroup(true);	  		
        }
      }
    }
    
    // Marks the query as modified and closes the dialog in both branches.
    psql.setModified();
    closeDialog();
  }
  
  public void windowOpened(WindowEvent e)
  {
    afterShow();
    super.windowOpened(e);
  }
    
  /**
   * Always false; only isExchangeSortOrder gives a real comparison.
   */
  public boolean isLessOrEqual(Object obj1, Object obj2)
  {
    return false;
  }
    
  /**
   * Shows or hides all controls of the dialog.
   */
  public void setComponentsVisible(boolean bShow)
  {
    // lbTabCol may be null, so it is checked; all other controls are toggled directly.
    if (lbTabCol != null)
        lbTabCol.setVisible(bShow);
    
    chTable.setVisible(bShow);
    lstColumn.setVisible(bShow);
    
    lbFuncs.setVisible(bShow);
    lbStr.setVisible(bShow);
    lbNum.setVisible(bShow);
    lbTime.setVisible(bShow);
    
    chStrFuncs.setVisible(bShow);
    chNumFuncs.setVisible(bShow);
    chTimeFuncs.setVisible(bShow);

    label.setVisible(bShow);
    tfColumnName.setVisible(bShow);
      
    taExpression.setVisible(bShow);

    // operator buttons
    btnAdd.setVisible(bShow);
    btnSubtract.setVisible(bShow);
    btnMultiply.setVisible(bShow);
    btnDivide.setVisible(bShow);
    btnEqual.setVisible(bShow);
    btnQuote.setVisible(bShow);
    btnCancatenate.setVisible(bShow);
    btnParenthese.setVisible(bShow);
    
    btnOK.setVisible(bShow);
    btnCancel.setVisible(bShow);
    btnHelp.setVisible(bShow);
  }

  /**
   * Returns true when s1 sorts before s2 ignoring case, e.g. "abs" and "ACOS" give true. A null on
   * either side never exchanges.
   */
  public boolean isExchangeSortOrder(Object obj1, Object obj2)
  {
    if (obj1 == null) return false;
      
    if (obj2 == null) return false;
    
    String s1 = (String)obj1;
    String s2 = (String)obj2;
    
    if (s1.toUpperCase().compareTo(s2.toUpperCase()) < 0)
    {
        return true;
    }
    return false;
  }

  /**
   * Init frame boundary and other properties
   */
  public void init()
  {
    // Uses a null layout so every control is placed by setBounds. Registering itself as window
    // listener makes windowOpened run afterShow, and the controls stay hidden until then.
    setModal(true);
    setResizable(false);
    bShowQlfOwn = false;
    setLayout(null);
    setBounds( 110, 60, 435 + platformSpacing, 305 + AndDialog.unx_y);
    addWindowListener(this);
    setComponentsVisible(false);
  }    
    
  public String standardedString(String oldStr)
  {
      String newStr = oldStr;
      // For "LEFT()", posPx is 4; "LEFT(" plus a space plus ")" gives "LEFT( )".
      int posPx = oldStr.indexOf("()");
      if(posPx >= 0)
      {
          newStr = oldStr.substring(0, posPx + 1);
          newStr += " " + oldStr.substring(posPx + 1);
      }
      else
      {
          // Matches any substring of sButtonOperator, so operator text is padded with a space on
          // each side.
          if(sButtonOperator.indexOf(oldStr) >= 0)
          {
              newStr = " " + oldStr + " ";
          }
      }  
      return newStr;
  }

  /**
   * Always false, like isLessOrEqual.
   */
  public boolean isLargerOrEqual(Object obj1, Object obj2)
  {
    return false;
  }

  public void doHelp()
  {
    JHelp.helpLink(117);
  }

  /**
   * Set the label and textfiled of the alias name layout
   */
  public void initColumnName()
  {
    // The name row sits at (10,30); the button column starts 13 px right of the 200-px name field.
    int x = 10;
    int y = 30;
    
    label.setBounds(x, y, 120 + platformSpacing, 20);
    tfColumnName.setBounds(x + 120 + platformSpacing, y, 200, 20 + AndDialog.unx_y);
    tfColumnName.setText(sColumnName);
    tfColumnName.setVisible(false);
   
    this.add(label);
    this.add(tfColumnName);
    initControlBtn(x + 120 + platformSpacing + 200 + 13, y + 29 + AndDialog.unx_y);
  }
}
