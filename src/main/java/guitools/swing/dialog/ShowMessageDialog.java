package guitools.swing.dialog;

import guitools.api.model.DesignerResource;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/** 
 * Show Message or ask confirmation
 */
public class ShowMessageDialog {
    
    /**
     * Only messages strictly shorter than this go to a plain option dialog; length is measured
     * before wrapping.
     */
    public final static int MAX = 400;  // messages of this length or longer are shown in a scrollable pane
    
    // show confirm dialog argument
    public static final int DEFAULT_OPTION = -1;
    /**
     * These values equal JOptionPane's own constants, so either set can be passed to the methods
     * below.
     */
    public static final int YES_NO_OPTION = 0;
    public static final int YES_NO_CANCEL_OPTION = 1;
    public static final int OK_CANCEL_OPTION = 2;
    // return value from class method if YES is chosen
    public static final int YES_OPTION = 0;
    // return value from class method if NO is chosen
    public static final int NO_OPTION = 1;
    // return value from class method if CANCEL is chosen
    public static final int CANCEL_OPTION = 2;
    // return value from class method if OK is chosen
    public static final int OK_OPTION = 0;
    // return value if the dialog is closed
    public static final int CLOSED_OPTION = -1;
    // message types
    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int QUESTION_MESSAGE = 3;
    public static final int PLAIN_MESSAGE = -1;
    
    public static void showMessageDialog (Container parent, Object message) {
    	showMessageDialog(parent, message, DesignerResource.getMessage("MESSAGE"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessageDialog (Container parent, Object message, String title) {
    	showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
    
    public static void showMessageDialog (Container parent, Object message, String title, int messageType) {
    	// message must be a String or null, since any other type fails this cast; null wraps to
    	// empty text.
    	StringBuffer sf = wrapMessage(new StringBuffer(), (String)message);
    	// A null message fails this check and is shown in the scrollable pane with empty text.
    	if (message != null && message.toString().length() < MAX) {
            JOptionPane.showOptionDialog(
            		parent,
            		sf,
            		title,
            		JOptionPane.DEFAULT_OPTION,
            		messageType,
            		null,	// icon
            		getOptions(JOptionPane.DEFAULT_OPTION),
            		null
            		);
    	} else { // show as a scrollable message
    		ScrollOptionPane.showMessage(parent,
            		sf, title, messageType);
    	}
    }
    
    public static int showConfirmDialog (Container parent, Object message,
            String title, int optionType) {
    	// Uses QUESTION_MESSAGE as the message type.
    	return showConfirmDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, optionType);
    }

    public static int showConfirmDialog (Container parent, Object message,
            String title, int messageType, int optionType) {
    	StringBuffer sf = wrapMessage(new StringBuffer(), (String)message);
    	int ret;
    	// message must be non-null here because it is dereferenced for the length check.
    	if (message.toString().length() < MAX) {
            ret = JOptionPane.showOptionDialog(
            		parent,   // parent's container
            		sf,   // message
            		title,   // dialog's title
            		optionType,
            		messageType,
            		null, // icon
    		        getOptions(optionType),
    		        null  // initial value
    		        
    		);
    		if (optionType == OK_CANCEL_OPTION && ret == 1)
    			ret = CANCEL_OPTION;
    	} else {
            ret = ScrollOptionPane.showConfirm(
            		parent,   // parent's container
            		sf,   // message
            		title,   // dialog's title
            		optionType,
            		messageType
    		);
    	}
    	return ret;
    }

    
    /**
     * Splits text into lines of about 120 characters. A newline at index 120 or earlier splits
     * right after it. Otherwise the first 120 characters are extended through the next ", " or ".
     * " and a newline is added. For example, a 200-character text with no newline whose first ", "
     * starts at index 130 gives a 132-character line plus "\n", then 68 characters.
     */
    private static StringBuffer wrapMessage(StringBuffer buf, String msg) {
    	String current;
    	if (msg == null) {
    		return new StringBuffer("");
    	}
    	while (msg.length() > 120) {
    		int j = -1;
    		current = null;
    		// j > 120 means the first newline lies past this chunk, so it cannot be used as the
    		// break.
    		if ((j = msg.indexOf("\n")) == -1 || j > 120) {
    			current = msg.substring(0, 120);
    			String leftover = msg.substring(120);
    			int k = -1;
    			if (leftover.indexOf(". ") == -1) {  // don't find any ". " to break the string
    				k = leftover.indexOf(", ");
    			} else if (leftover.indexOf(", ") != -1){// find both ", " and ". "
    				k = Math.min(leftover.indexOf(", "), leftover.indexOf(". "));
    			} else { // only find ". "
    				k = leftover.indexOf(". ");
    			}
    			if (k != -1) {
    				current += leftover.substring(0, k+2);
    				msg = leftover.substring(k+2);
    				buf.append(current);
    				// The extended segment may already contain a newline, and then no extra one is
    				// added.
    				if (current.indexOf("\n") == -1) { // no new line in the whole current string
    					buf.append("\n");
    				}
    			} else { // leftover doesn't have ", " or ". "
    				current += leftover;
    				buf.append(current);
    				// With no separator left, the rest is appended unbroken and msg becomes empty,
    				// which ends the loop.
    				msg = leftover.substring(leftover.length());
    			}
    		} else {  // include \n and length <= 120
    	        current = msg.substring(0, j+1);
    	        msg = msg.substring(j+1);
    	        buf.append(current);
    		}
    	}
 		// The remainder is at most 120 characters and is appended as is.
 		buf.append(msg);
    	return buf;
    }
    /* get options for confirm condition */
    public static Object[] getOptions(int optionType) {
    	Object[] ret = null;
        switch (optionType) {
        case JOptionPane.DEFAULT_OPTION: 
        	ret = new Object[] { DesignerResource.getMessage("BUTTON_OK") };
        	break;
        case JOptionPane.YES_NO_OPTION: 
        	ret = new Object[] {
        			DesignerResource.getMessage("BUTTON_YES") ,
                    DesignerResource.getMessage("BUTTON_NO")
                    };
        	break;
        case JOptionPane.YES_NO_CANCEL_OPTION:
        	ret = new Object[] {
        			DesignerResource.getMessage("BUTTON_YES"),
                    DesignerResource.getMessage("BUTTON_NO"),
                    DesignerResource.getMessage("BUTTON_CANCEL")
                    };
        	break;
        case JOptionPane.OK_CANCEL_OPTION:
        	ret = new Object[] {
                    DesignerResource.getMessage("BUTTON_OK"),
                    DesignerResource.getMessage("BUTTON_CANCEL")
                };
        	break;
        default: 
        	ret = new Object[] { DesignerResource.getMessage("BUTTON_OK") };
        }
        return ret;
    }
    
    /* Creates an instance of OptionPane to display option dialog
     * message - the Object to display
     * title   - the title string for the dialog
     * messageType
     * 		- the type of message to be displayed:
     * 		  	ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE, or PLAIN_MESSAGE
     *   icon - the icon to display in the dialog
     *   selectionValues - an array of objects that gives the possible selections
     *   initialSelectionValue - the value used to initialize the input field
     * return the user's input, or null meaning the user cancelled the input
     */
    public static Object showInputDialog(Container parent, Object message, String title, 
    		        int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) {
    	// OK_CANCEL_OPTION is this class's constant, equal to JOptionPane's.
    	JOptionPane pane = new JOptionPane(message, messageType, OK_CANCEL_OPTION, 
    			icon, getOptions(OK_CANCEL_OPTION),  null);
        
        // initial pane's value
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
       
        // create a dialog and select the initial value in showing mode
        Dialog dialog = pane.createDialog(parent, title);
        // The initial value is selected before show(), which blocks until the modal dialog created
        // by createDialog is closed.
        pane.selectInitialValue();
        dialog.show();

        Object value = pane.getInputValue();
        // The uninitialized marker means no input was committed, and it is reported as null.
        return value==UNINITIALIZED_VALUE ? null : value;
    }
    
    public static final Object UNINITIALIZED_VALUE = "uninitializedValue";
}// ShowMessageDialog
