/*
 * Lays out encoding and language combo boxes together with a conversion check box. The check box
 * enables a pair of from/to labels and combo boxes. All combo boxes are created empty; the code
 * that uses this panel fills and reads them through its public fields.
 */
package jet.cs.ui.schedule.trigger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JCliResource;

public class TriggerLanguage extends JPanel implements ActionListener
{    
    public JLabel labEncoding = new JLabel( JCliResource.getMessage( "CS_MSG_126" ) + ":" );
    public JComboBox cbbEncoding = new JComboBox( );
    public JLabel labLanguage = new JLabel( JCliResource.getMessage( "CS_MSG_125" ) );
    public JComboBox cbbLanguage = new JComboBox( );
    public JCheckBox cbConvert = new JCheckBox( JCliResource.getMessage( "CS_MSG_233" ), false );
    public JLabel labFrom = new JLabel( JCliResource.getMessage( "CS_MSG_234" ) );
    public JComboBox cbbFrom = new JComboBox( );
    public JLabel labTo = new JLabel( JCliResource.getMessage( "CS_MSG_235" ) );
    public JComboBox cbbTo = new JComboBox( );
    
    public TriggerLanguage( )
    {
        init( );
    }

    /**
     * Only the check box is registered with this listener, so the from/to labels and boxes are
     * enabled or disabled together, following its state.
     */
    public void actionPerformed( ActionEvent e )
    {
        labFrom.setEnabled( cbConvert.isSelected( ) );
        cbbFrom.setEnabled( cbConvert.isSelected( ) );
        labTo.setEnabled( cbConvert.isSelected( ) );
        cbbTo.setEnabled( cbConvert.isSelected( ) );
    }
    
    /**
     * Null layout with absolute bounds: the from/to rows are indented by 10 pixels so they sit
     * under the check box.
     */
    private void init( )
    {
        setLayout( null );
        
        labEncoding.setBounds( 0, 0, 100, 20 );
        cbbEncoding.setBounds( 110, 0, 200, 20 );
        labLanguage.setBounds( 0, 30, 100, 20 );
        cbbLanguage.setBounds( 110, 30, 200, 20 );
        cbConvert.setBounds( 0, 60, 200, 20 );
        labFrom.setBounds( 10, 80, 100, 20 );
        cbbFrom.setBounds( 110, 80, 200, 20 );
        labTo.setBounds( 10, 100, 100, 20 );
        cbbTo.setBounds( 110, 100, 200, 20 );

        // These start disabled to match the unchecked conversion box.
        labFrom.setEnabled( false );
        cbbFrom.setEnabled( false );
        labTo.setEnabled( false );
        cbbTo.setEnabled( false );

        cbConvert.addActionListener( this );
        
        add( labEncoding );
        add( cbbEncoding );
        add( labLanguage );
        add( cbbLanguage );
        add( cbConvert );
        add( labFrom );
        add( cbbFrom );
        add( labTo );
        add( cbbTo );
    }
}
