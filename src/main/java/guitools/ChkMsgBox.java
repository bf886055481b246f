/*
 * Extends a message box with one checkbox below the message and keeps its state, which callers
 * read through getCheckState. Each constructor builds the checkbox, adds it to the content pane,
 * sets the message and shows the dialog, in that order. The item listener copies the checkbox
 * state into checkState on every change.
 */
package guitools;

import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ChkMsgBox extends MsgBox implements ItemListener {

	Checkbox    checkBox;
	boolean     checkState;

/**
 * ChkMsgBox constructor.
 */
public ChkMsgBox(Frame owner, String title, String message, int buttons, String checkLabel, boolean checked) {
	super(owner, title, buttons);
	checkState=checked;
	checkBox= new Checkbox(checkLabel,checkState);
	checkBox.addItemListener(this);
	getContentPane().add(checkBox);
	setMessage(message);
	setVisible(true);
}

public void itemStateChanged(ItemEvent ie) {
	checkState = checkBox.getState();
}
/**
 * ChkMsgBox constructor.
 */
public ChkMsgBox(Dialog owner, String title, String message, int buttons, String checkLabel, boolean checked) {
	super(owner, title, buttons);
	checkState=checked;
	checkBox= new Checkbox(checkLabel,checkState);
	checkBox.addItemListener(this);
	getContentPane().add(checkBox);
	setMessage(message);
	setVisible(true);
}
/**
 * Places the checkbox and enlarges the dialog size to make room for it.
 * @return java.awt.Dimension
 */
Dimension computeDialogSize() {
	Dimension d=super.computeDialogSize();
	Font font = getContentPane().getFont();
	FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
	int fontHeight = fontMetrics.getHeight();
	// Each extra row is 5/4 of the font height: a 16-pixel font gives 20. The dialog then grows by
	// 40, and the checkbox sits 60 pixels above the old bottom, with 40-pixel side margins.
	int btn_height = fontHeight * 5 / 4;
	checkBox.setBounds(40,d.height-20-2*btn_height,d.width-40-40,btn_height);
	return new Dimension(d.width,d.height+2*btn_height);
}

public boolean getCheckState() {return checkState;}
}
