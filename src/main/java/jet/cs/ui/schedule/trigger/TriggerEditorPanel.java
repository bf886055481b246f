/*
 * Puts Add and Delete buttons above a TriggerTable whose rows each hold a parameter name, a
 * true/false value and a task. Callers first call setParameterNames, which rebuilds the table with
 * one default row per name. They then load saved triggers with setValues and read them back with
 * getValues; both convert through ValueTrigger and the table. The properties hashtable is handed
 * unchanged to every table it creates, for use by the task editor. insertRow drops any row whose
 * name is not among the parameter names.
 */
package jet.cs.ui.schedule.trigger;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ValueTrigger;
import jet.cs.ui.JRButton;
import jet.cs.ui.schedule.ISubItem;

public class TriggerEditorPanel extends JPanel implements ISubItem, ActionListener
{
    public JLabel labEditTask = new JLabel( "Edit task:" );
    public JRButton btnAdd = new JRButton( "Add" );
    public JRButton btnDelete = new JRButton( "Delete" );

    public TriggerTable triggerTable = null;
    private Vector parameterNames = null;

    private ReportListIntf reportList = null;
    private Hashtable properties;//User and role entries handed on to the task editor
    private Frame frame = null;
    
    /**
     * Deletes the selected row, then disables Delete once the table is empty and moves the
     * selection to the first remaining row. With nothing selected it shows an error dialog
     * instead.
     */
    private void removeSelectedRow( )
    {
        if ( triggerTable.getSelectedRowCount( ) > 0 )
        {
            triggerTable.deleteRow( triggerTable.getSelectedRow( ) );
            btnDelete.setEnabled( triggerTable.getRowCount( ) > 0 );
            if ( triggerTable.getRowCount( ) > 0 ) triggerTable.setSelectedRow( 0 );
        }
        else
        {
            JOptionPane.showMessageDialog( null, "Please select a trigger task.", "Error", JOptionPane.ERROR_MESSAGE );
        }
    }

    public TriggerEditorPanel( Frame frame1, ReportListIntf reportList1, Hashtable p )
    {
        frame = frame1;		
        reportList = reportList1;
		properties = p;
        init( );
    }

    private void addRow( )
    {
        // A new row always starts with the first parameter name, the value true and no task; the
        // user changes the name through the column's combo box.
        String name = ( String ) parameterNames.get( 0 );

        if ( name != null )
        {
            insertRow( triggerTable.getRowCount( ), name, true, null );
            // The row is appended at the old count, so the new count minus one selects it. For
            // example, with 2 rows it is inserted at index 2, the count becomes 3, and row 2 is
            // selected.
            int row = triggerTable.getRowCount( );
            triggerTable.setSelectedRow( row - 1 );
            btnDelete.setEnabled( true );
        }
    }

    private void createTable( )
    {
        // The old table is replaced rather than updated, because its name combo box is built from
        // parameterNames when it is constructed.
        if ( triggerTable != null ) remove( triggerTable );
        triggerTable = new TriggerTable( frame, parameterNames, reportList, properties );
        triggerTable.setSelectedRow( 0 );
        triggerTable.setBounds( 0, 30, 330, 140 );
        add( triggerTable );
        triggerTable.updateUI( );
    }

    public void getValues( Hashtable values )
    {
        triggerTable.getValues( values );
    }

    public void setValues( Hashtable values )
    {
        int rows = triggerTable.getRowCount( );

        // Row 0 is removed repeatedly because each removal shifts the remaining rows up; the count
        // is read once, before the loop.
        for ( int i = 0; i < rows; i++ ) removeRow( 0 );
        if ( values != null )
        {
            // The hashtable is converted to Properties and parsed into ValueTrigger objects, which
            // are inserted in the order returned.
            Vector v = ValueTrigger.getTriggers( CSUtil.htToProp( values ) );

            if ( v != null )
            {
                int size = v.size( );

                for ( int j = 0; j < size; j++ )
                {
                    ValueTrigger t = ( ValueTrigger ) v.elementAt( j );

                    insertRow( j, t.getName( ), t.getValue( ), t.getTask( ) );
                }
            }
        }
        // The first row is selected only if rows exist and none is selected yet, so an existing
        // selection is kept.
        if ( triggerTable.getRowCount( ) > 0 && triggerTable.getSelectedRowCount( ) <= 0 ) 
        	triggerTable.setSelectedRow( 0 );

        return;
    }

    public void setParameterNames( Vector names )
    {
        parameterNames = names;
        // Null or empty names disable both buttons, since Add takes the first name. Otherwise both
        // buttons are enabled.
        if ( names == null || names.size( ) <= 0 )
        {
            btnAdd.setEnabled( false );
            btnDelete.setEnabled( false );
        }
        else
        {
            btnAdd.setEnabled( true );
            btnDelete.setEnabled( true );
        }
        createTable( );
    }

    public void actionPerformed( ActionEvent evt )
    {
    		// Both buttons share this listener and are told apart by the event source.
    		Object objButton = evt.getSource( );

			if ( objButton == btnAdd )
				addRow( );

			else if ( objButton == btnDelete ) removeSelectedRow( );
	}

    /**
     * Inserts a trigger row; names that are not known parameters are ignored.
     */
    public void insertRow( int row, String name, boolean value, Hashtable task )
    {
        if ( triggerTable != null )
        {
            if ( parameterNames != null )
            {
                if ( parameterNames.contains( name ) )
                {
                    // This is reached with a null name only when parameterNames itself contains
                    // null; the name cell then shows empty text.
                    if ( name == null ) name = "";
                    // The value is stored as the string "true" or "false" to match the value
                    // column's combo items. TriggerTable.insertRow wraps the task hashtable into a
                    // TaskInfo.
                    Object[] s = new Object[]{name, String.valueOf( value ), task };

                    triggerTable.insertRow( row, s );
                    triggerTable.updateUI( );
                }
            }
        }
    }

    private void removeRow( int row )
    {
        if ( triggerTable != null )
        {
            triggerTable.deleteRow( row );
        }
    }

    private void init( )
    {
        // Null layout: the buttons sit on the top row, and createTable places the table below them
        // at y=30.
        setLayout( null );

        labEditTask.setBounds( 0, 0, 150, 20 );
        btnAdd.setBounds( 190, 0, 60, 20 );
        btnDelete.setBounds( 260, 0, 70, 20 );

        // The buttons stay disabled until setParameterNames supplies names.
        btnAdd.setEnabled( false );
        btnDelete.setEnabled( false );
        btnAdd.addActionListener( this );
        btnDelete.addActionListener( this );
        // parameterNames is still null here, so the first table starts empty and its name combo
        // box has no choices.
        createTable( );
        add( labEditTask );
        add( btnAdd );
        add( btnDelete );
    }

	public boolean hasEdited()
	{
		// Delegates to the table, which answers true only when it has rows and every row has a
		// task.
		if(triggerTable != null)
			return triggerTable.hasEdited();
        return false;
	}
}
