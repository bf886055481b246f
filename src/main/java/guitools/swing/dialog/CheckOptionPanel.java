/*
 * Shows a modal option dialog with a read-only message, an optional check box and a button set
 * chosen by option, and returns the pressed button together with the check-box state. The short
 * showMessage form passes no check-box text, so no check box is added and its state comes back
 * false. Button captions come from DesignerResource messages.
 */
package guitools.swing.dialog;

import guitools.api.model.DesignerResource;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class CheckOptionPanel {

    public static final int OK_OPTION=0;
    public static final int YES_NO_OPTION=1;
    public static final int OK_CANEL_OPTION=2;
    public static final int YES_NO_CANEL_OPTION=3;
    /**
     * Equals the index returned when the second button is pressed, which is No in a yes/no dialog.
     */
    public static final int NO_OPTION=1;
    
    public static Object[] showMessage( Container parent, String title, String msg,int option ){
        return showMessage(parent,title,msg,null,option);
    }

    public static Object[] showMessage( Container parent, String title, String msg, String check, int option ){
        Container p = new JPanel();
        AbstractButton ch = new JCheckBox(check);
        ch.setHorizontalAlignment(SwingConstants.LEFT);
        p.setLayout(new BorderLayout());
        // A non-editable text area painted with the panel background keeps the line breaks in msg
        // while looking like a label.
        JTextArea a = new JTextArea(msg);
        a.setBackground(UIManager.getColor("Panel.background"));
        a.setEditable(false);
        p.add(a,BorderLayout.NORTH); 
        // The blank label only adds space between the message and the check box.
        p.add(new JLabel(" "),BorderLayout.CENTER);
        if (check!=null)
        p.add(ch,BorderLayout.SOUTH);
        Object[] options=null;
        switch(option){
            case OK_OPTION:
                options=new Object[]{
                DesignerResource.getMessage("BUTTON_OK")};
                break;
            case YES_NO_OPTION:
                options=new Object[]{
                DesignerResource.getMessage("BUTTON_YES"),
                DesignerResource.getMessage("BUTTON_NO")};
                break;
            case OK_CANEL_OPTION:
                options=new Object[]{
                DesignerResource.getMessage("BUTTON_OK"),
                DesignerResource.getMessage("BUTTON_CANCEL")};
                break;
            case YES_NO_CANEL_OPTION:
                options=new Object[]{
                DesignerResource.getMessage("BUTTON_YES"),
                DesignerResource.getMessage("BUTTON_NO"),
                DesignerResource.getMessage("BUTTON_CANCEL")};
                break;
            // Unknown option values fall back to a single OK button.
            default:
                options=new Object[]{
                DesignerResource.getMessage("BUTTON_OK")};
                break;
        }
        int n=1;
        int m=JOptionPane.showOptionDialog(parent, p, title, 
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                options,
                DesignerResource.getMessage("BUTTON_OK"));
    
        // Element 0 is the index of the pressed button in options, or JOptionPane.CLOSED_OPTION
        // (-1) if the dialog was closed; element 1 is the check-box state.
        return new Object[]{new Integer(m),new Boolean(ch.isSelected())};
    }
}
