/*
 * Passes each table-model call straight through to a wrapped TableModel, using the same row and
 * column indexes. Change events from that model are re-fired to this model's own listeners.
 * Subclasses can override the data methods to remap rows.
 */
package jet.cs.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableMap extends AbstractTableModel implements TableModelListener {
  protected TableModel model;

  public int getRowCount() {
    // Row and column counts report 0 before setModel is called; the other accessors expect a model
    // to be set.
    return (model == null) ? 0 : model.getRowCount();
  }

  public void tableChanged(TableModelEvent tablemodelevent) {
    fireTableChanged(tablemodelevent);
  }

  public TableMap() {
  }

  public int getColumnCount() {
    return (model == null) ? 0 : model.getColumnCount();
  }

  public String getColumnName(int i) {
    return model.getColumnName(i);
  }

  public boolean isCellEditable(int i, int j) {
    return model.isCellEditable(i, j);
  }

  public Object getValueAt(int i, int j) {
    return model.getValueAt(i, j);
  }

  public void setValueAt(Object obj, int i, int j) {
    model.setValueAt(obj, i, j);
  }

  public Class getColumnClass(int i) {
    return model.getColumnClass(i);
  }
  public TableModel getModel() {
    return model;
  }

  public void setModel(TableModel tablemodel) {
    // Registering as a listener here is what lets tableChanged re-fire the wrapped model's events.
    model = tablemodel;
    tablemodel.addTableModelListener(this);
  }
}
