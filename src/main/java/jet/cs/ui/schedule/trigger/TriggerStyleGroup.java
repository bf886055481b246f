/*
 * Shows a check box that enables a labelled style group combo box. The combo box starts empty and
 * disabled; callers fill and read it through the public fields.
 */
package jet.cs.ui.schedule.trigger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JCliResource;

public class TriggerStyleGroup extends JPanel implements ActionListener
{    
    public JCheckBox cbStyleGroup = new JCheckBox( JCliResource.getMessage( "CS_MSG_223" ), false );
    public JLabel labStyleGroup = new JLabel( JCliResource.getMessage( "CS_MSG_222" ) );
    public JComboBox cbbStyleGroup = new JComboBox( );
    
    public TriggerStyleGroup( )
    {
        init( );
    }

    public void actionPerformed( ActionEvent e )
    {
        // The check box is the only registered source, so this copies its state onto the label and
        // the combo box.
        labStyleGroup.setEnabled( cbStyleGroup.isSelected( ) );
        cbbStyleGroup.setEnabled( cbStyleGroup.isSelected( ) );
    }
    
    private void init( )
    {
        setLayout( null );
        
        cbStyleGroup.setBounds( 0, 0, 200, 20 );
        labStyleGroup.setBounds( 10, 30, 100, 20 );
        cbbStyleGroup.setBounds( 110, 30, 200, 20 );

        // These start disabled to match the unchecked box.
        labStyleGroup.setEnabled( false );
        cbbStyleGroup.setEnabled( false );
        cbStyleGroup.addActionListener( this );
        
        add( cbStyleGroup );
        add( labStyleGroup );
        add( cbbStyleGroup );
    }
}
