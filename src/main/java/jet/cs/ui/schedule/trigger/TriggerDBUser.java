/*
 * Builds a fixed-layout panel in which two radio buttons choose between a default database user
 * and a custom one. The user field and the password field are editable, and the password label is
 * enabled, only while the custom choice is selected.
 */
package jet.cs.ui.schedule.trigger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jet.JCliResource;

public class TriggerDBUser extends JPanel implements ActionListener
{    
    public ButtonGroup bgDBUser = new ButtonGroup( );    
    public JRadioButton rbDefaultDBUser = new JRadioButton( JCliResource.getMessage( "CS_MSG_97" ), true );
    public JRadioButton rbCostumDBUser = new JRadioButton( JCliResource.getMessage( "CS_MSG_98" ), false );
    
    public JTextField tfUser = new JTextField( );
    public JLabel labPasswd = new JLabel( JCliResource.getMessage( "CS_MSG_99" ) ); 
    public JPasswordField pfPasswd = new JPasswordField( );

    public TriggerDBUser( ) 
    {
        init( );
    }

    /**
     * Both radio buttons share this listener, so each click reads the custom button's state rather
     * than which button fired.
     */
    public void actionPerformed( ActionEvent e )
    {
        tfUser.setEditable( rbCostumDBUser.isSelected( ) );
        labPasswd.setEnabled( rbCostumDBUser.isSelected( ) );
        pfPasswd.setEditable( rbCostumDBUser.isSelected( ) );
    }
    
    private void init( )
    {
        // Null layout: every child is placed by the absolute bounds set below, so moving one field
        // means editing its coordinates.
        setLayout( null );
        
        rbDefaultDBUser.setBounds( 0, 0, 340, 20 );
        rbCostumDBUser.setBounds( 0, 30, 110, 20 );
        tfUser.setBounds( 110, 30, 150, 20 );
        labPasswd.setBounds( 50, 50, 60, 20 );
        pfPasswd.setBounds( 110, 50, 150, 20 );
        
        // Grouping makes the two choices exclusive, so checking the custom button's state is
        // enough to know which one is active.
        bgDBUser.add( rbDefaultDBUser );
        bgDBUser.add( rbCostumDBUser ); 
        rbDefaultDBUser.setSelected( true );
        
        // These start disabled to match the default choice selected above; actionPerformed keeps
        // them in step after that.
        tfUser.setEditable( false );
        labPasswd.setEnabled( false );
        pfPasswd.setEditable( false );
        
        rbDefaultDBUser.addActionListener( this );
        rbCostumDBUser.addActionListener( this );
        
        this.setBounds( 0, 0, 300, 300 );
        
        add( rbDefaultDBUser );
        add( rbCostumDBUser );
        
        add( tfUser );
        add( labPasswd );
        add( pfPasswd );
    }
}
