/*
 * Builds the query pop-up menu of the PSQL tool and keeps each item in a public field, so the
 * listener and other code can compare event sources and read or set item states. The constructor
 * creates one QueryMenuListener, and every add method registers it on the item it creates: as an
 * action listener for plain items and as an item listener for check boxes. CreateEntireMenu
 * assembles the standard layout by calling add methods in a fixed order. The other add methods are
 * not called there, so their fields stay null unless a caller adds those items. The auto join
 * check boxes sit in a sub menu, and getModeofJoinOptions folds their states into a bit mask.
 */
package guitools.psql;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;

import jet.JResource;

public class QueryMenu extends PopupMenu {

  /** Sub menus */
  public Menu menuAutoJoin, menuUnion;
  public CheckboxMenuItem miForeignKeys, miPrimaryKey, miLikeColumnNames, miDistinct,
      miIgnorePredicateIfParamIsNull;
  public MenuItem miRun, miStepMode, miArrange, miAddTable, miDeleteTable, miNewUnion, miSelUnion,
      miAnd, miSort, miGroup, miHaving, miParameters, miHostVariables, miCurrentQueryOptions,
      miJoinColumns;
  public CheckboxMenuItem miResultTableView, miResultFormView, miShowTableNames, miAllowEditing,
      miAutoCommit;

  /** Refer to Psql */
  public PSQL psql;

  /**
   * Shared by all items; it must exist before any add method runs, which is why the constructor
   * creates it instead of CreateEntireMenu.
   */
  protected QueryMenuListener lsn = null;

  public QueryMenu(PSQL psql) {
    super(JResource.getDlgText("Psql", "qry"));
    this.psql = psql;
    // Reg. listeners
    lsn = new QueryMenuListener(psql, this);
  }

  public void CreateEntireMenu() {

    addAddTableItem();
    addDeleteTableItem();
    addSeparator();

    // addUnionMenu must come before addNewUnionItem and addSelUnionItem, because those items go
    // into menuUnion, and a null sub menu would make the add fail.
    addUnionMenu();
    addNewUnionItem();
    addSelUnionItem();
    addAndItem();
    addSortItem();
    addGroupItem();
    addHavingItem();
    addSeparator();

    addShowTableNamesItem();
    addSeparator();

    addParametersItem();
    addSeparator();

    // The auto join sub menu has to exist before the three join check boxes are added into it.
    addQueryAutoJoinMenu();
    addForeignKeysItem();
    addPrimaryKeyItem();
    addLikeColumnNamesItem();
    addSeparator();
    // Runs only after all three join check boxes exist, since enabledJoinOptions touches each of
    // them.
    enabledJoinOptions(true);
    addCurrentQueryOptionsItem();
    addSeparator();
    addJoinColumnsItem();
  }

  public void addJoinColumnsItem() {
    miJoinColumns = new MenuItem(JResource.getDlgText("Psql", "jc"));
    this.add(miJoinColumns);

    // Starts disabled; nothing in this class enables it again, so other code must call setEnabled
    // on the public field.
    miJoinColumns.setEnabled(false);
    miJoinColumns.addActionListener(lsn);
  }

  public void addAddTableItem() {
    miAddTable = new MenuItem(JResource.getDlgText("Psql", "addTbl"));
    this.add(miAddTable);
    miAddTable.addActionListener(lsn);
  }

  public void addAutoCommitItem() {
    miAutoCommit = new CheckboxMenuItem("Auto Commit");
    this.add(miAutoCommit);
    miAutoCommit.addItemListener(lsn);
  }

  public void addCurrentQueryOptionsItem() {
    miCurrentQueryOptions = new MenuItem(JResource.getDlgText("Psql", "qryOpt"));
    this.add(miCurrentQueryOptions);
    miCurrentQueryOptions.addActionListener(lsn);
  }

  public void addDeleteTableItem() {
    miDeleteTable = new MenuItem(JResource.getDlgText("Psql", "delTbl"));
    this.add(miDeleteTable);
    miDeleteTable.addActionListener(lsn);
  }

  public void addForeignKeysItem() {
    miForeignKeys = new CheckboxMenuItem(JResource.getDlgText("Psql", "fk"));
    // Goes into the auto join sub menu rather than the top level.
    menuAutoJoin.add(miForeignKeys);
    miForeignKeys.addItemListener(lsn);// Reg. listener
  }

  /** Combines the checked auto join options into a bit mask. */
  public int getModeofJoinOptions() {
    // Foreign keys add 4, primary key adds 8 and like column names add 2, so the bits never
    // overlap. For example, foreign keys and like names checked give 4 | 2 = 6, and nothing
    // checked gives 0. All three check boxes must have been created first.
    int mode = 0;
    if (miForeignKeys.getState())
      mode |= 4;
    if (miPrimaryKey.getState())
      mode |= 8;
    if (miLikeColumnNames.getState())
      mode |= 2;
    return mode;
  }

  public void addHostVariablesItem() {
    miHostVariables = new MenuItem("HostVariables...");
    this.add(miHostVariables);
    miHostVariables.addActionListener(lsn);
  }

  public void addHavingItem() {
    miHaving = new MenuItem("Having...");
    this.add(miHaving);

    // Like Sort, Group, And and StepMode, this item starts disabled and needs outside code to
    // enable it.
    miHaving.setEnabled(false);
    miHaving.addActionListener(lsn);
  }

  public void addArrangeItem() {
    miArrange = new MenuItem(JResource.getDlgText("Psql", "arrangeTbl"));
    this.add(miArrange);
    miArrange.addActionListener(lsn);
  }

  public void addParametersItem() {
    miParameters = new MenuItem("Parameters...");
    this.add(miParameters);
    miParameters.addActionListener(lsn);
  }

  public void addUnionMenu() {
    menuUnion = new Menu(JResource.getDlgText("Psql", "union"));
    this.add(menuUnion);
  }

  public void addAllowEditingItem() {
    miAllowEditing = new CheckboxMenuItem("Allow Editing");
    this.add(miAllowEditing);
    miAllowEditing.addItemListener(lsn);
  }

  public void addQueryAutoJoinMenu() {
    menuAutoJoin = new Menu(JResource.getDlgText("Psql", "aj"));
    this.add(menuAutoJoin);
  }

  public void addAndItem() {
    miAnd = new MenuItem(JResource.getDlgText("Psql", "andDlg"));
    this.add(miAnd);

    miAnd.setEnabled(false);
    miAnd.addActionListener(lsn);
  }

  public void addNewUnionItem() {
    miNewUnion = new MenuItem(JResource.getDlgText("Psql", "newUnion"));
    menuUnion.add(miNewUnion);
    miNewUnion.addActionListener(lsn);
  }

  public void addSelUnionItem() {
    miSelUnion = new MenuItem(JResource.getDlgText("Psql", "selUnion"));
    menuUnion.add(miSelUnion);
    miSelUnion.addActionListener(lsn);
  }

  /**
   * Changes only whether the user can toggle the boxes, not their check marks.
   */
  public void enabledJoinOptions(boolean enable) {
    miForeignKeys.setEnabled(enable);
    miPrimaryKey.setEnabled(enable);
    miLikeColumnNames.setEnabled(enable);
  }

  /**
   * Sets the check marks directly; AWT fires no item event for setState, so the listener's join
   * handling does not run from here.
   */
  public void setStateofJoinOptions(boolean foreignKey, boolean primaryKey, boolean like) {
    miForeignKeys.setState(foreignKey);
    miPrimaryKey.setState(primaryKey);
    miLikeColumnNames.setState(like);
  }

  public void addRunItem() {
    // The tab and F5 are only label text; no shortcut is registered here.
    miRun = new MenuItem("Run\t    F5");
    this.add(miRun);
    miRun.addActionListener(lsn);
  }

  public void addStepModeItem() {
    miStepMode = new MenuItem("StepMode");
    this.add(miStepMode);

    miStepMode.setEnabled(false);
    miStepMode.addActionListener(lsn);
  }

  public void addShowTableNamesItem() {
    miShowTableNames = new CheckboxMenuItem(JResource.getDlgText("Psql", "showTN"));
    this.add(miShowTableNames);
    miShowTableNames.addItemListener(lsn);// Reg. listener
  }

  public void addSortItem() {
    miSort = new MenuItem("Sort...");
    this.add(miSort);

    miSort.setEnabled(false);
    miSort.addActionListener(lsn);
  }

  public void addDistinctItem() {
    // The initial check mark is read from psql, so the box matches the current distinct setting
    // when it is added.
    miDistinct = new CheckboxMenuItem(JResource.getDlgText("Psql", "distinct"), psql.isDistinct());
    this.add(miDistinct);
    miDistinct.setEnabled(true);
    miDistinct.addItemListener(lsn);// Reg. listener
  }

  public void addGroupItem() {
    miGroup = new MenuItem("Group...");
    this.add(miGroup);

    miGroup.setEnabled(false);
    miGroup.addActionListener(lsn);
  }

  public void addIgnorePredicateIfParamIsNullItem() {
    miIgnorePredicateIfParamIsNull = new CheckboxMenuItem(
        JResource.getDlgText("Psql", "igPreIfParamIsNull"), psql.isIgnorePredicateIfParamIsNull());
    this.add(miIgnorePredicateIfParamIsNull);
    miIgnorePredicateIfParamIsNull.setEnabled(true);
    miIgnorePredicateIfParamIsNull.addItemListener(lsn);
  }

  public void addResultTableViewItem() {
    miResultTableView = new CheckboxMenuItem("Result Table View");
    this.add(miResultTableView);
    miResultTableView.addItemListener(lsn);
  }

  public void addResultFormViewItem() {
    miResultFormView = new CheckboxMenuItem("Result Form View");
    this.add(miResultFormView);
    miResultFormView.addItemListener(lsn);
  }

  public void addPrimaryKeyItem() {
    miPrimaryKey = new CheckboxMenuItem(JResource.getDlgText("Psql", "pk"));
    menuAutoJoin.add(miPrimaryKey);
    miPrimaryKey.addItemListener(lsn);// Reg. listener
  }

  public void addLikeColumnNamesItem() {
    miLikeColumnNames = new CheckboxMenuItem(JResource.getDlgText("Psql", "ln"));
    menuAutoJoin.add(miLikeColumnNames);
    miLikeColumnNames.addItemListener(lsn);// Reg. listener
  }
}
