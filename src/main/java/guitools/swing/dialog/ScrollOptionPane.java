/*
 * Shows messages and confirmations as JOptionPane option dialogs whose body is a read-only text
 * area in a 500 by 200 scroll pane, so long text scrolls instead of stretching the dialog. Button
 * labels come from DesignerResource messages chosen by getOptions, and showConfirm maps the
 * returned button index onto the option constants. One showMessage overload can first merge lines
 * that share a prefix.
 */
package guitools.swing.dialog;

import guitools.api.model.DesignerResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class ScrollOptionPane {

	public static final int DEFAULT_OPTION = -1;

	public static final int YES_NO_OPTION = 0;

	public static final int YES_NO_CANCEL_OPTION = 1;

	public static final int OK_CANCEL_OPTION = 2;

	/**
	 * Indicates that the user selected yes.
	 */
	public static final int YES_OPTION = 0;
	/**
	 * Indicates that the user selected no.
	 */
	public static final int NO_OPTION = 1;
	/**
	 * Indicates that the user selected cancel.
	 */
	public static final int CANCEL_OPTION = 2;
	/**
	 * Indicates that the user selected OK. This is normally available with an OK and CANCEL button.
	 */
	public static final int OK_OPTION = 0;
	/**
	 * Indicates that the user canceled or closed the window.
	 */
	public static final int CLOSED_OPTION = -1;

	/**
	 * Used for error messages.
	 */
	public static final int ERROR_MESSAGE = 0;
	/**
	 * Used for information messages.
	 */
	public static final int INFORMATION_MESSAGE = 1;
	/**
	 * Used for warning messages.
	 */
	public static final int WARNING_MESSAGE = 2;
	/**
	 * Used for questions.
	 */
	public static final int QUESTION_MESSAGE = 3;
	/**
	 * No icon is used.
	 */
	public static final int PLAIN_MESSAGE = -1;

	/** check formula */
	public static final int CHECKFORMULA = 0;

	/**
	 * Groups newline-terminated lines by their text up to and including the first ')', so a line
	 * without ')' has an empty key. A repeated key drops the stored value's trailing newline and
	 * appends the new remainder, so A) x\nA) y\n becomes A) x y\n. Input without a newline is
	 * returned unchanged.
	 */
	private static String mergeDuplicateLines(String str) {
		Hashtable ht = new Hashtable();
		String result = "";
		String line = "";

		if (str.indexOf("\n") < 0)
			return str;

		while (str.indexOf("\n") > -1) {
			int eol = str.indexOf("\n");
			line = str.substring(0, eol + 1);
			str = str.substring(eol + 1);
			int seperator = line.indexOf(")");
			String key = line.substring(0, seperator + 1);
			String value = line.substring(seperator + 1);
			if (ht.containsKey(key)) {
				String existingValue = ht.get(key).toString();
				existingValue = existingValue.substring(0, existingValue.length() - 1);
				ht.put(key, existingValue + value);
			} else
				ht.put(key, value);
		}

		// Hashtable enumeration order is unspecified, so merged lines need not keep their input
		// order.
		for (Enumeration keys = ht.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement().toString();
			result = result + key + ht.get(key).toString();
		}
		return result;
	}

	/**
	 * Returns the chosen option, or -1 when the dialog is closed. The result equals YES_OPTION,
	 * NO_OPTION, CANCEL_OPTION or OK_OPTION.
	 */
	public static int showConfirm(Container parent, Object message, String title, int optionType, int messageType) {
		JTextComponent jt = new JTextArea();
		jt.setText(message.toString());
		jt.setMargin(new Insets(2, 2, 2, 2));
		jt.setEditable(false);
		JComponent jscrollpane = new JScrollPane(jt);
		jscrollpane.setPreferredSize(new Dimension(500, 200));
		jscrollpane.setBorder(BorderFactory.createLoweredBevelBorder());
		// showOptionDialog returns the index of the pressed button in the options, or -1 when the
		// dialog is closed. Those indexes already match YES, NO and OK. For OK_CANCEL the Cancel
		// button is index 1, so it is remapped to CANCEL_OPTION (2).
		int retval = JOptionPane.showOptionDialog(parent, jscrollpane, title, optionType, messageType, null, getOptions(optionType), null);
		if (optionType == OK_CANCEL_OPTION && retval == 1)
			retval = CANCEL_OPTION;
		return retval;
	}

	/**
	 * DEFAULT_OPTION and any unknown type give a single OK button; the button order fixes the
	 * indexes showConfirm returns.
	 */
	public static Object[] getOptions(int optionType) {
		switch (optionType) {
			case DEFAULT_OPTION :
				return new Object[] { DesignerResource.getMessage("BUTTON_OK")};
			case YES_NO_OPTION :
				return new Object[] { DesignerResource.getMessage("BUTTON_YES"), DesignerResource.getMessage("BUTTON_NO")};
			case YES_NO_CANCEL_OPTION :
				return new Object[] { DesignerResource.getMessage("BUTTON_YES"), DesignerResource.getMessage("BUTTON_NO"), DesignerResource.getMessage("BUTTON_CANCEL")};
			case OK_CANCEL_OPTION :
				return new Object[] { DesignerResource.getMessage("BUTTON_OK"), DesignerResource.getMessage("BUTTON_CANCEL")};
			default :
				return new Object[] { DesignerResource.getMessage("BUTTON_OK")};
		}
	}

	public static void showMessage(Container parent, Object message, String title, int messageType) {
		JTextComponent jt = new JTextArea();
		jt.setText(message.toString());
		jt.setMargin(new Insets(2, 2, 2, 2));
		jt.setEditable(false);
		JComponent jscrollpane = new JScrollPane(jt);
		jscrollpane.setPreferredSize(new Dimension(500, 200));
		jscrollpane.setBorder(BorderFactory.createLoweredBevelBorder());
		JOptionPane.showOptionDialog(parent, jscrollpane, title, DEFAULT_OPTION, messageType, null, getOptions(DEFAULT_OPTION), null);
	}

	public static void showMessage(Container parent, Object message, String title, int messageType, int mergeType) {
		String msg = message.toString();
		// Only CHECKFORMULA merges; any other mergeType shows the text as given.
		if (mergeType == CHECKFORMULA)
			msg = mergeDuplicateLines(message.toString());
		showMessage(parent, msg, title, messageType);
	}

}
