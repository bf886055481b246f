/*
 * Shows value triggers in a scrolling three-column table: a parameter name picked from a combo
 * box, the text true or false, and a TaskInfo holding the task to run. The constructor fills one
 * row per parameter name with the value true and no task. The task cell's editor opens a modal
 * ScheduleSheet seeded with the row's task and with the user, all-users and all-roles entries of
 * the shared properties. It stores the returned schedule in that row's TaskInfo. getValues turns
 * the rows that have a task into ValueTrigger objects and merges their properties into the
 * caller's hashtable.
 */
package jet.cs.ui.schedule.trigger;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ValueTrigger;
import jet.cs.ui.JRButton;
import jet.cs.ui.ScheduleSheet;

public class TriggerTable extends JScrollPane
{
    JTable table = null;
	Hashtable properties;
    ReportListIntf reportList = null;
    private DefaultTableModel tableModel = null;
    private Vector parameterNames = null;
    Frame frame = null;
    public void setSelectedRow( int row )
    {
        // Does nothing on an empty table, so callers can safely ask for row 0 right after clearing
        // or creating the table.
        if ( table != null && table.getRowCount( ) > 0 ) table.setRowSelectionInterval( row, row );
    }
    
    public int getSelectedRow( )
    {
        if ( table != null )
            return table.getSelectedRow( );
        else
            return -1;
    }

    public int getRowCount()
    {
         if(table != null)
             return table.getRowCount();
         else
             return 0;
    }    
    
    public TriggerTable( Frame frame1, Vector paramNames, ReportListIntf reportList1, Hashtable properties1 )
    {
        frame = frame1;
        reportList = reportList1;
        parameterNames = paramNames;
		properties = properties1;
        init( );
    }

    public int getSelectedRowCount()
    {
        // Returns -1, not 0, when there is no table, so callers testing for a count greater than 0
        // treat that as no selection.
        if(table != null)
            return table.getSelectedRowCount();
        else
            return -1;
    }
    
    public void getValues( Hashtable values )
    {
        if ( values != null && table != null )
        {
            Vector v = new Vector( );
            int size = table.getRowCount( );
            ValueTrigger t;
            
            for ( int i = 0; i < size; i++ )
            {
                t = new ValueTrigger( );
                // Column 2 can be cast to TaskInfo because insertRow wraps both null and Hashtable
                // cells.
                TaskInfo taskInfo = ( TaskInfo ) table.getValueAt( i, 2 );
                
                if(taskInfo.getTask() == null)
                {
                    // A trigger without scheduling info is not saved.
                    continue;
                }

                // The task hashtable becomes Properties, and the "true"/"false" string is turned
                // into a boolean by CSUtil.getBoolean.
                t.setTask( CSUtil.htToProp(taskInfo.getTask( ) ));
                t.setName( ( String ) table.getValueAt( i, 0 ) );
                t.setValue( CSUtil.getBoolean( ( String ) table.getValueAt( i, 1 ) ) );
                v.add( t );                
            }

            // If no row has a task, nothing is added and values keeps its existing keys. Otherwise
            // the triggers' properties are merged in, replacing any equal keys.
            if ( v.size( ) > 0 ) values.putAll( ValueTrigger.toProperties( v, null ) );
        }
    }

    public void updateUI( )
    {
        super.updateUI( );
        // JScrollPane's constructor calls updateUI before table is assigned, which is why the null
        // check is needed.
        if ( table != null ) table.updateUI( );
    }
    
    public void insertRow( int row, Object[] value )
    {
        if ( tableModel != null && value != null )
        {
            // Rows must have exactly three cells; null arrays and arrays of any other length are
            // silently ignored.
            if ( value.length == 3 )
            {
                // A missing task becomes an empty TaskInfo and a raw Hashtable is wrapped in one.
                // Any other object, such as an existing TaskInfo, is stored unchanged.
                if ( value[2] == null )
                    value[2] = new TaskInfo();
                else if ( value[2] instanceof java.util.Hashtable)
                {
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.setTask( ( Hashtable ) value[2]);
                    value[2] = taskInfo;
                }
                tableModel.insertRow( row, value );
                updateUI( );
            }
        }
    }

    public void deleteRow( int row )
    {
        if ( tableModel != null )
        {
            tableModel.removeRow( row );
            updateUI( );
        }
    }

    private void init( )
    {
    	String[] columnNames;
    	columnNames = new String[]{"Field", "Value", "To Run Task" };
        tableModel = new DefaultTableModel( columnNames, 0 );
        table = new JTable( tableModel );
        // Single selection keeps getSelectedRow and the panel's delete acting on exactly one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader( ).setReorderingAllowed(false);
        // The name column edits through a combo box of the parameter names, or through an empty
        // one when no names are given.
        DefaultCellEditor cellEditor = new DefaultCellEditor( parameterNames == null ? new JComboBox( ) : new JComboBox( parameterNames ) );
        table.getColumnModel( ).getColumn( 0 ).setCellEditor( cellEditor );
        // The value column offers only the strings "true" and "false", matching how rows store the
        // value.
        table.getColumnModel( ).getColumn( 1 ).setCellEditor( new DefaultCellEditor( new JComboBox( new String[]{String.valueOf( true ), String.valueOf( false ) } ) ) );
        table.getColumnModel( ).getColumn( 2 ).setCellEditor( new TableTaskCellEditor( ) );
        setViewportView( table );
        setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        // Adds one default row per name. For example, names [a, b] give the rows (a, "true", empty
        // task) and (b, "true", empty task), each appended at the current row count.
        if ( parameterNames != null )
        {
            for ( int i = 0; i < parameterNames.size( ); i++ )
            {
                Object[] btnLabel = new Object[3];
                btnLabel[0] = parameterNames.get( i );
                btnLabel[1] = String.valueOf( true );
                btnLabel[2] = new TaskInfo();
                insertRow( table.getRowCount( ), btnLabel );
            }
        }
    }


    public boolean hasEdited()
    {
        boolean result = false;
        // The result starts true only if rows exist and turns false at the first row without a
        // task. An empty table gives false, and so do 3 rows where row 1 has no task.
        int size = table.getRowCount( );
        if(size > 0) result = true;
        TaskInfo taskInfo = null;
                        
        for ( int i = 0; i < size; i++ )
        {
            taskInfo = ( TaskInfo ) table.getValueAt( i, 2 );
            if(taskInfo.getTask() == null) 
            {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * Edits the task column with a label showing the current TaskInfo text and a "..." button that
     * opens the schedule dialog. Its listener methods are empty, so edits reach the table by
     * changing the shared TaskInfo in place rather than through editing events.
     */
    class TableTaskCellEditor implements TableCellEditor, ActionListener
    {
        private JPanel editorPanel = new JPanel( );
        private JLabel valueLabel = new JLabel( );
        private JRButton btnBrowser = new JRButton( "..." );
        /**
         * Holds the cell value last passed to getTableCellEditorComponent; actionPerformed casts
         * it to TaskInfo and modifies it.
         */
        private Object value = null;

        public TableTaskCellEditor( )
        {
            editorPanel.setLayout( new BorderLayout( ) );
            editorPanel.add( valueLabel, BorderLayout.CENTER );
            btnBrowser.setPreferredSize( new Dimension( 15, 10 ) );
            editorPanel.add( btnBrowser, BorderLayout.EAST );
            btnBrowser.addActionListener( this );
        }

        /**
         * Handle the event that occurred on this component.
         *
         * @param event The event to handle.
         */
        public void actionPerformed( ActionEvent event )
        {
            try
            {
                // The dialog title depends on whether the converted task is null: CS_MSG_104 when
                // it is, otherwise CS_MSG_105.
                Properties props = CSUtil.htToProp( ( ( TaskInfo ) value ).getTask( ) == null ? null : ( ( TaskInfo ) value ).getTask( ) );
                JDialog editSheetDialog =  new JDialog(frame, props == null ? JCliResource.getMessage("CS_MSG_104"):JCliResource.getMessage("CS_MSG_105"));
                
                // Whether the task is new or existing, the sheet is always given the user,
                // all-users and all-roles entries from the properties shared by the editor panel.
                if(props == null) props = new Properties();
                props.put(CSUtil.TAG_USER, properties.get(CSUtil.TAG_USER));
                props.put("ALLUSERS", properties.get("ALLUSERS"));
				props.put("ALLROLES", properties.get("ALLROLES"));
				
				ScheduleSheet scheduleSheet = new ScheduleSheet(editSheetDialog, props, reportList, true, null,true);
                
                editSheetDialog.getContentPane().setLayout(null); 
                // The dialog is modal, so show() blocks until the sheet closes, and the schedule
                // can be read right after it.
                editSheetDialog.setModal(true);
                editSheetDialog.setBounds( 100, 120, scheduleSheet.DEFAULT_WD, scheduleSheet.DEFAULT_HT);
                editSheetDialog.setResizable(false);
                editSheetDialog.getContentPane().add(scheduleSheet);
                editSheetDialog.addWindowListener(scheduleSheet);
                editSheetDialog.show();
                
                // A null schedule leaves the row's earlier task unchanged.
                if ( scheduleSheet.getSchedule( ) != null )
                {                    
                    ( ( TaskInfo )value).setTask( scheduleSheet.getSchedule( ) );
                }
                
                // The label and the table are refreshed so the cell shows the string form of the
                // updated task.
                valueLabel.setText(value.toString());
                table.updateUI();
            }
            catch ( Throwable e )
            {
                // Any failure, including a cell value that is not a TaskInfo, is printed, logged
                // and shown in an error dialog instead of being thrown out of the button handler.
                e.printStackTrace( );
                JDebug.WARNING( e );
                JOptionPane.showMessageDialog( frame, e, "Error", JOptionPane.ERROR_MESSAGE );
            }
        }

        public void cancelCellEditing( )
        {
            // This only hides the panel; because no listeners are kept, the table is not told that
            // editing was cancelled.
            editorPanel.setVisible( false );
        }

        /**
         * Listeners are not kept; nothing to remove.
         *
         * @param listener the listener.
         */
        public void removeCellEditorListener( CellEditorListener listener )
        {}

        /**
         * Shows the editor panel and selects the cell.
         *
         * @param anEvent the event that starts editing.
         * @return always true.
         */
        public boolean shouldSelectCell( EventObject anEvent )
        {
        	editorPanel.setVisible(true);
        	return true;
        }

        /**
         * Stop editing the cell and accept the new value.
         *
         * @return Always true; the value is always accepted.
         */
        public boolean stopCellEditing( )
        {
            editorPanel.setVisible( false );
            return true;
        }

        /**
         * Return the editor panel showing the task of the cell.
         *
         * @param editedTable the table.
         * @param cellValue the value to edit.
         * @param isSelected whether the cell is selected.
         * @param row the row.
         * @param column the column.
         * @return The editor panel.
         */
        public Component getTableCellEditorComponent( JTable editedTable, Object cellValue, boolean isSelected, int row, int column )
        {
            // The cell's own TaskInfo is kept so that the button handler edits that exact object.
            value = cellValue;
            valueLabel.setText(cellValue.toString());
            
            return editorPanel;
        }

        /**
         * Ignore all that we are given.
         *
         * @param anEvent the given event.
         * @return true.
         */
        public boolean isCellEditable( EventObject anEvent )
        {
            return true;
        }

        /**
         * Can't add a listener to this object.
         *
         * @param listener the listener.
         */
        public void addCellEditorListener( CellEditorListener listener )
        {}

        /**
         * Get the task info being edited.
         *
         * @return the edited value.
         */
        public Object getCellEditorValue( )
        {
            return value;
        }
    }
}
