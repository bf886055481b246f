/*
 * Presents a wrapped model's rows in sorted order without moving the data. indexes maps each view
 * row to a model row, and getValueAt and setValueAt go through it. sortByColumn sets the direction
 * and column, merge-sorts indexes with shuttlesort and compare, then fires a change so attached
 * tables repaint. A change event from the wrapped model resets indexes to model order before it is
 * passed on. Once addMouseListenerToHeaderInTable has run, each header click toggles the shared
 * ascending flag and sorts by that column.
 */
package jet.cs.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableSorter extends TableMap {
  /**
   * indexes[viewRow] holds the model row shown at that position; its length must equal the model's
   * row count.
   */
  int indexes[];
  Vector sortingColumns = new Vector();
  /**
   * Read by compare and by the header listener; every sortByColumn call overwrites it.
   */
  boolean ascending = false;
  int compares;
  // alternates the fill direction each time the indexes are reallocated
  boolean forwardFill = true;
  private static Class numberClass;
  private static Class dateClass;
  private static Class stringClass;
  private static Class booleanClass;

  public void addMouseListenerToHeaderInTable(JTable table) {
    final TableSorter sorter = this;
    final JTable tableView = table;
    tableView.setColumnSelectionAllowed(false);
    MouseAdapter listMouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        TableColumnModel columnModel = tableView.getColumnModel();
        // A click outside any column yields -1 and is ignored. The view index is converted so that
        // reordered columns still sort the right model column.
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = tableView.convertColumnIndexToModel(viewColumn);
        if (e.getClickCount() == 1 && column != -1) {
          ascending = !ascending;
          sorter.sortByColumn(column, ascending);
        }
      }
    };
    JTableHeader th = tableView.getTableHeader();
    th.addMouseListener(listMouseListener);
  }

  public void tableChanged(TableModelEvent e) {
    // Reallocating before forwarding means listeners that read rows during the event see an array
    // sized to the new row count; any sort order is lost.
    reallocateIndexes();
    super.tableChanged(e);
  }

  public TableSorter() {
    indexes = new int[0]; // for consistency with reallocateIndexes.
  }

  public TableSorter(TableModel model) {
    setModel(model);
  }

  public void sort(Object sender) {
    checkModel();
    compares = 0;
    // The clone serves as the scratch source, and the sorted order ends up in indexes.
    shuttlesort( indexes.clone(), indexes, 0, indexes.length);
  }

  /**
   * Top-down merge sort that swaps the roles of from and to at each level, so no copy-back is
   * needed and the result lands in to[low..high). On ties it takes from the left half, so equal
   * rows keep their relative order.
   */
  public void shuttlesort(int from[], int to[], int low, int high) {
    if (high - low < 2)
      return;
    int middle = (low + high) / 2;
    shuttlesort(to, from, low, middle);
    shuttlesort(to, from, middle, high);
    int p = low;
    int q = middle;
    // For ranges of 4 or more, if the last left element is not after the first right one, the
    // halves are already ordered and are copied across. For example, halves [1,2] and [5,7] are
    // copied directly, while [1,6] and [5,7] are merged.
    if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
      for (int i = low; i < high; i++)
        to[i] = from[i];

      return;
    }
    for (int i = low; i < high; i++)
      if (q >= high || p < middle && compare(from[p], from[q]) <= 0)
        to[i] = from[p++];
      else
        to[i] = from[q++];
  }

  public void sorterAsc(int i, JTable tab) {
    JTable table = tab;
    final TableSorter sorter = this;
    table.setColumnSelectionAllowed(false);
    TableColumnModel columnModel = table.getColumnModel();
    sorter.sortByColumn(i, ascending);
  }

  public Object getValueAt(int row, int column) {
    checkModel();
    return model.getValueAt(indexes[row], column);
  }

  public void setValueAt(Object aValue, int row, int column) {
    checkModel();
    model.setValueAt(aValue, indexes[row], column);
  }

  public void checkModel() {
    if (indexes.length != model.getRowCount()) {
      System.err.println("This Sorter does not informed !");
    }
  }

  public void swap(int i, int j) {
    int tmp = indexes[i];
    indexes[i] = indexes[j];
    indexes[j] = tmp;
  }

  public int compare(int row1, int row2) {
    // Columns are tried in sortingColumns order, and the first non-zero result decides; descending
    // negates it. Rows equal in every column give 0.
    compares++;
    for (int level = 0; level < sortingColumns.size(); level++) {
      int column = ( (Integer) sortingColumns.elementAt(level)).intValue();
      int result = compareRowsByColumn(row1, row2, column);
      if (result != 0) {
        return ascending ? result : -result;
      }
    }
    return 0;
  }

  private static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public void reallocateIndexes() {
    int rowCount = model.getRowCount();
    indexes = new int[rowCount];
    // Both branches produce the identity mapping 0..n-1; the reverse loop stops above 0 because a
    // new int array already holds 0 there. forwardFill only flips which branch runs next.
    if (forwardFill) {
      for (int i = 0; i < rowCount; i++) {
        indexes[i] = i;
      }
      forwardFill = false;
    }
    else {
      for (int i = rowCount - 1; i > 0; i--) {
        indexes[i] = i;
      }
      forwardFill = true;
    }
  }

  public void sortByColumn(int column) {
    sortByColumn(column, true);
  }

  public void sortByColumn(int column, boolean ascending) {
    this.ascending = ascending;
    sortingColumns.removeAllElements();
    sortingColumns.addElement(new Integer(column));
    sort(this);
    // The event is fired through TableMap directly, so this class's tableChanged, which would
    // reset indexes, is skipped.
    super.tableChanged(new TableModelEvent(this));
    boolean descending = ascending ? false : true;
  }

  public void sorter(JTable tab) {
    JTable table = tab;
    final TableSorter sorter = this;
    table.setColumnSelectionAllowed(false);
    TableColumnModel columnModel = table.getColumnModel();
    // Sorts column 0 in the direction opposite the current one, and sortByColumn stores that
    // direction, so repeated calls alternate.
    sorter.sortByColumn(0, !ascending);
  }

  public void setModel(TableModel model) {
    super.setModel(model);
    reallocateIndexes();
  }

  public void n2sort() {
    for (int i = 0; i < getRowCount(); i++) {
      for (int j = i + 1; j < getRowCount(); j++) {
        if (compare(indexes[i], indexes[j]) == -1) {
          swap(i, j);
        }
      }
    }
  }

  public int compareRowsByColumn(int row1, int row2, int column) {
    Class type = model.getColumnClass(column);
    TableModel data = model;
    Object value = data.getValueAt(row1, column);
    Object value1 = data.getValueAt(row2, column);
    // null sorts before any value, and two nulls are equal.
    if (value == null && value1 == null) {
      return 0;
    }
    if (value == null) {
      return -1;
    }
    if (value1 == null) {
      return 1;
    }
    // Matches column classes whose direct superclass is Number, such as Integer or Double, and
    // compares them as doubles. Each class object is looked up once and then cached in its static
    // field.
    if (type.getSuperclass() == (numberClass != null ? numberClass : (numberClass = classForName("java.lang.Number")))) {
      double number1 = ( (Number) data.getValueAt(row1, column)).doubleValue();
      double number2 = ( (Number) data.getValueAt(row2, column)).doubleValue();
      if (number1 < number2) {
        return -1;
      }
      if (number1 > number2) {
        return 1;
      }
      return 0;
    }
    if (type == (dateClass != null ? dateClass : (dateClass = classForName("java.util.Date")))) {
      long date1 = ( (Date) data.getValueAt(row1, column)).getTime();
      long date2 = ( (Date) data.getValueAt(row2, column)).getTime();
      if (date1 < date2) {
        return -1;
      }
      if (date1 > date2) {
        return 1;
      }
      return 0;
    }
    if (type == (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))) {
      String s1 = (String) data.getValueAt(row1, column);
      String s2 = (String) data.getValueAt(row2, column);
      // String columns compare ignoring case, whereas the fallback below compares toString results
      // case-sensitively.
      int result = s1.compareToIgnoreCase(s2);
      if (result < 0) {
        return -1;
      }
      if (result > 0) {
        return 1;
      }
      return 0;
    }
    if (type == (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")))) {
      boolean b1 = ( (Boolean) data.getValueAt(row1, column)).booleanValue();
      boolean b2 = ( (Boolean) data.getValueAt(row2, column)).booleanValue();
      if (b1 == b2) {
        return 0;
      }
      // false sorts before true.
      if (b1) {
        return 1;
      }
      else {
        return -1;
      }
    }
    else {
      String s1 = data.getValueAt(row1, column).toString();
      String s2 = data.getValueAt(row2, column).toString();
      int result = s1.compareTo(s2);
      if (result < 0) {
        return -1;
      }
      if (result > 0) {
        return 1;
      }
      return 0;
    }
  }

  static {
    numberClass = null;
    dateClass = null;
    stringClass = null;
    booleanClass = null;
  }
}
