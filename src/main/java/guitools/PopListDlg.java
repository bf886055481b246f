package guitools;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog that shows the list of a DropdownCombo where no popup window is used. Enter or
 * a double click accepts the selected item, Escape or closing the dialog cancels.
 */
public class PopListDlg extends Dialog implements ActionListener
{
	/**
	 * True after the user accepted a selection.
	 */
	public boolean selectionAccepted = false;

	private List list;

	public PopListDlg(Frame owner, List list, int x, int y, int width, int height)
	{
		// Modal, so the caller's setVisible(true) returns only once close has run.
		super(owner, true);
		this.list = list;
		setUndecorated(true);
		setLayout(new BorderLayout());
		add(list, BorderLayout.CENTER);
		setBounds(x, y, width, height);
		list.addActionListener(this);
		list.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter accepts only when an item is selected; otherwise it closes as a cancel.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					close(PopListDlg.this.list.getSelectedIndex() >= 0);
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					close(false);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(false);
			}
		});
	}

	/**
	 * A double click on an item accepts it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		close(true);
	}

	private void close(boolean accepted)
	{
		// Set before disposing, so the caller reads it once setVisible returns.
		selectionAccepted = accepted;
		// The action listener and the list are taken off so the same List can be put in a later
		// popup without also closing this dialog.
		list.removeActionListener(this);
		remove(list);
		setVisible(false);
		dispose();
	}
}
