/*
 * Shows a print check box that enables a PrinterPanel. setPrinters swaps in a new PrinterPanel in
 * the same position and with an enabled state that follows the check box.
 */
package jet.cs.ui.schedule.trigger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.ui.PrinterPanel;

public class TriggerPrint extends JPanel implements ActionListener
{    
    public JCheckBox cbPrint = new JCheckBox( JCliResource.getMessage( "CS_MSG_28" ), false );
    /**
     * Starts with no printer list until setPrinters is called.
     */
    public PrinterPanel printer = new PrinterPanel( null );
    
    public TriggerPrint( )
    {
        init( );
    }

    public void actionPerformed( ActionEvent e )
    {
        printer.setEnabled( cbPrint.isSelected( ) );
    }
    
    public void setPrinters( Vector printers )
    {
        // The printer panel is rebuilt rather than updated; it reuses the same bounds and reads
        // the check box so that it stays enabled when print is checked.
        remove( printer );
        printer = new PrinterPanel( printers );
        printer.setBounds( 10, 30, 300, 20 );
        printer.setEnabled( cbPrint.isSelected( ) );
        add( printer );
    }
    
    private void init( )
    {
        setLayout( null );
        
        cbPrint.setBounds( 0, 0, 200, 20 );
        printer.setBounds( 10, 30, 300, 20 );
        printer.setEnabled( false );

        cbPrint.addActionListener( this );
        
        add( cbPrint );
        add( printer );
    }
}
