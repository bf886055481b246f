/*
 * Shows an array of CheckListItem objects as a one-column, headerless table of check boxes beside
 * labels inside a scroll pane. A shared renderer paints each row from the item's checked flag and
 * text. The editor is a subclass of that renderer: it remembers the item being edited, writes its
 * check box state back into that item and forwards an ItemEvent carrying the item to one
 * registered ItemListener. Mouse presses on the table notify one CheckListSelectionListener with
 * the newly selected row's item, but only when the selected row index actually changes.
 */
package jet.cs.ui.schedule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CheckList extends JScrollPane implements MouseListener
{
  private DefaultTableModel tableModel = new DefaultTableModel( );
  private CheckListCellEditor cellEditor = new CheckListCellEditor( );
  private JTable table = null;
  private CheckListSelectionListener selectionListener;
  /**
   * Last row index reported as selected, with -1 meaning none; the constructor sets it to 0 for a
   * non-empty list, so a first press on row 0 sends no notification.
   */
  private int selectedRow = -1;
  
  public Object getValue(int row)
  {
    if(table != null)
    {
      return table.getValueAt(row, 0);
    }
    return null;
  }
  
  public void mouseClicked(MouseEvent e)
  {
    
  }

  public void mousePressed(MouseEvent e)
  {
    // Only a change of selected row triggers a callback, so pressing the same row again does
    // nothing; e.g. with row 0 selected, pressing row 2 stores 2 and reports getValue(2).
    if(selectedRow != table.getSelectedRow())
    {
      selectedRow = table.getSelectedRow();
      // A selection of -1 (no row) is stored but never reported.
      if(selectedRow >=0 && selectionListener != null)
      {        
        selectionListener.checkListValueChanged(getValue(selectedRow));
      }
    }
  }

  public int getRowCount()
  {
    if( table != null )
    {
      return table.getRowCount();
    }
    return -1;
  }
  
  public CheckList(CheckListItem[] items)
  {
  	// Each item becomes the single cell of its row, so getValueAt(row, 0) later returns the
  	// CheckListItem itself.
  	Object[][] rows = new Object[items.length][1];
  	for(int i=0; i< items.length; i++)
  	{
  	  rows[i][0] = items[i];
  	}
  	table = new JTable(rows, new String[]{""});
  	// The array-backed model reports Object as the column class, so this renderer and editor are
  	// registered for every cell of the table.
  	table.setDefaultRenderer(table.getColumnClass(0), new CheckListCellRender());  	
  	table.setDefaultEditor(table.getColumnClass(0), cellEditor);
  	// Grid lines are drawn in the background color so they do not show between rows.
  	table.setGridColor(table.getBackground());
  	table.getTableHeader().setVisible(false);
  	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  	if(table.getRowCount()>0)
  	{
  		table.setRowSelectionInterval(0,0);
  	}
  	selectedRow = table.getSelectedRow();
  	table.addMouseListener(this);
  	this.setViewportView(table);
  	// Painting the viewport like the table keeps the empty area below the last row the same color.
  	this.getViewport().setBackground(table.getBackground());
  	if(this.getColumnHeader()!=null)
  	{
  		this.getColumnHeader().setBackground(table.getBackground());
  	}
  }
  
  public void mouseReleased(MouseEvent e)
  {
  }
  
  /**
   * Only one listener is kept; a second call replaces the first.
   */
  public void addCheckItemListener(ItemListener itemListener)
  {
    cellEditor.addItemListener(itemListener);
  }
  
  public void mouseEntered(MouseEvent e)
  {
    
  }

  public void mouseExited(MouseEvent e)
  {
    
  }
  
  class CheckListCellRender implements TableCellRenderer
  {
  	protected JPanel panel;
  	protected JCheckBox checkBox;
    protected JLabel label;
    
    public CheckListCellRender()
    {
      panel = new JPanel();
      checkBox = new JCheckBox();
      label = new JLabel();    		
    }
    
    public Component getTableCellRendererComponent(JTable table, 
        Object value, boolean isSelected, boolean hasFocus, 
        int row, 
        int column)
    {
  		// For a CheckListItem the text is its item name, since its toString returns that name.
  		label.setText(value.toString());
  		if(value!=null && value instanceof CheckListItem) 
  		{
  		  checkBox.setSelected(((CheckListItem)value).isChecked());
  		}
  		// One panel is reused for every cell, so it is emptied and refilled with exactly the check
  		// box and label on each call.
  		panel.setLayout(new BorderLayout());
  		panel.removeAll();
  		panel.add(checkBox, BorderLayout.WEST);
  		panel.add(label, BorderLayout.CENTER);
  		panel.setForeground(table.getForeground());
      // Selected rows use a fixed highlight color on both panel and check box, so the check box
      // does not show the table background.
      if(isSelected)
      {
        panel.setBackground(new Color(0xFFA6CAF0));
        checkBox.setBackground(new Color(0xFFA6CAF0));
      }
      else
      {
        panel.setBackground(table.getBackground());
        checkBox.setBackground(table.getBackground());
      }
      return panel;
    } 
  }
  
  class CheckListCellEditor extends CheckListCellRender
  implements TableCellEditor,  
      ItemListener
  {
    private Object value = null;
    private ItemListener itemListener = null;
    
    public CheckListCellEditor()
    {
      super();
      checkBox.addItemListener(this);
    }
    
    /**
     * Any event, including a single click, starts editing, so a click reaches the editor's check
     * box directly.
     */
    public boolean isCellEditable(EventObject evt)
    {
      return true;
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
      // Paints the highlight on the editor panel and returns true so the table also selects the
      // row being edited.
      panel.setBackground(new Color(0xFFA6CAF0));
      checkBox.setBackground(new Color(0xFFA6CAF0));
      panel.setVisible(true);
      return true;
    }

    public boolean stopCellEditing()
    {
      panel.setVisible(false);
      return true;
    }

    public void cancelCellEditing()
    {
      panel.setVisible(false);
    }

    public void addCellEditorListener(CellEditorListener len)
    {
      
    }

    public void removeCellEditorListener(CellEditorListener len)
    {
      
    }

    /**
     * Returns the edited item object rather than a boolean, so the cell keeps holding the same
     * item and the checked state lives inside it.
     */
    public Object getCellEditorValue()
    {
      return value;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, 
        boolean isSelected, int row, int col)
    {
      // Stored before the renderer code runs, so any item event fired while the check box is
      // synced updates this row's item.
      this.value = value;
      return super.getTableCellRendererComponent(table, value, isSelected,
          true, row, col);
    }

    public void itemStateChanged(ItemEvent e)
    {
      // Only events from the editor's own check box are handled.
      if(e.getSource()==checkBox)
      {
        if(value!=null)
        {
          ((CheckListItem)value).setChecked(checkBox.isSelected());
        }
        
        if(itemListener!=null)
        {
          // The new event keeps the original source, id and state change but carries the
          // CheckListItem as its item, so the listener learns which entry changed.
          ItemEvent localEvent = new ItemEvent(e.getItemSelectable(), 
              e.getID(), 
              value, 
              e.getStateChange());
          itemListener.itemStateChanged(localEvent);
        }
      }
    }

    public void addItemListener(ItemListener itemListener)
    {
      this.itemListener = itemListener;
    }
  }
  
  public void addCheckListSelectionListener( CheckListSelectionListener checkListValueChanged )
  {
    // Only one selection listener is kept; a later call replaces it.
    selectionListener = checkListValueChanged;
  }
}
