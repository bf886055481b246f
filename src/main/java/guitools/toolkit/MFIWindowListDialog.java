/*
 * Modal dialog that lists window names and brings the chosen frame to focus by looking up its name
 * in the manager's frames table. The constructor lays out the list and the OK and Cancel buttons,
 * then shows the dialog; because it is modal, setVisible blocks until dispose. A list
 * double-click, the OK button, or Space or Enter on release selects a window. Cancel, Escape and
 * closing the window just dispose.
 */
package guitools.toolkit;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;

class MFIWindowListDialog extends Dialog implements ActionListener, WindowListener, KeyListener
{
	int				selectedIndex;
	Button			okButton;
	Button			cancelButton;
	List			list;
	MFIManager		manager;

	public void windowDeactivated(WindowEvent e) {}
	public void keyTyped(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
	/**
	 * sel indexes the reversed list built below, not the vector ls.
	 */
	public MFIWindowListDialog(Frame owner, Vector ls, int sel, MFIManager man)
	{
		super(owner, JResource.getMessage("MFIManage_5"), true);
		selectedIndex = sel;
		manager = man;
		addWindowListener(this);
		setLayout(null);
		Font font = new Font("Dialog", Font.BOLD, Unit.convertUnitToPixel(0x199a));
		setFont(font);
		Dimension screen = Unit.screenSize();
		int width = Unit.convertUnitToPixel(0x27ffe);
		int height = Unit.convertUnitToPixel(0x25553);
		setBounds((screen.width - width) / 2, (screen.height - height) / 2, width, height);
		setBackground(Color.lightGray);
		setResizable(false);
		int size = ls.size();
		list = new List(size);
		// Items are added last-first, so the vector's final element appears at the top, matching
		// the newest-first order of the window menu.
		for (int i = size - 1; i >= 0; i--)
			list.addItem((String)ls.elementAt(i));
		list.select(sel);
		list.setBounds(
			Unit.convertUnitToPixel(0x2aab),
			Unit.convertUnitToPixel(0x4000),
			Unit.convertUnitToPixel(0x22aa9),
			Unit.convertUnitToPixel(0x1aaa9));
		list.setBackground(Color.white);
		list.addActionListener(this);
		list.addKeyListener(this);
		add(list);
		okButton = new Button(JResource.getDlgText("Public", "ok"));
		okButton.setBounds(
			Unit.convertUnitToPixel(0xaaaa),
			Unit.convertUnitToPixel(0x1fffe),
			Unit.convertUnitToPixel(0x8000),
			Unit.convertUnitToPixel(0x2aab));
		okButton.addActionListener(this);
		add(okButton);
		cancelButton = new Button(JResource.getDlgText("Public", "cancel"));
		cancelButton.setBounds(
			Unit.convertUnitToPixel(0x15554),
			Unit.convertUnitToPixel(0x1fffe),
			Unit.convertUnitToPixel(0x8000),
			Unit.convertUnitToPixel(0x2aab));
		cancelButton.addActionListener(this);
		add(cancelButton);
		list.requestFocus();
		setVisible(true);
	}
	public void windowClosing(WindowEvent e)
	{
		dispose();
	}
	/**
	 * A list double-click sends the item text as the command and OK sends its label; either one
	 * focuses the selected frame. Any other command, such as Cancel, only closes the dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String str = e.getActionCommand();
		String frameName = list.getSelectedItem();
		if (!str.equals(JResource.getDlgText("Public", "ok")) && !str.equals(frameName))
			dispose();
		else
		{
			dispose();
			MFIFrame fr = (MFIFrame)manager.frames.get(frameName);
		    fr.requestFocus();
			return;
		}
	}
	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	/**
	 * Acts on key release: Space or Enter focuses the selected frame, and 033 (ESC in octal)
	 * closes the dialog without a choice.
	 */
	public void keyReleased(KeyEvent e)
	{
		char key = e.getKeyChar();
		switch (key)
		{
			case ' ':
			case '\n':
				dispose();
		    	MFIFrame fr = (MFIFrame)manager.frames.get(list.getSelectedItem());
		    	fr.requestFocus();
				break;
			case 033:
				dispose();
		}
	}
	public void windowIconified(WindowEvent e) {}
}
