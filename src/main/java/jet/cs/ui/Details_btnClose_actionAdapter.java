package jet.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * provide a actionlistener, it holds a ref to the dialog.
 * useages: component.actionperformed <-- this <-- dialog.closeDialog
 * @see TaskSuccDlg
 */
class Details_btnClose_actionAdapter implements ActionListener  {
	/**
	 * The dialog closed by this adapter. It must be non-null when an action fires.
	 */
	TaskSuccDlg dialog;
	/**
	 * constructor
	 * @param dlg TaskSuccDlg
	 */
	Details_btnClose_actionAdapter(TaskSuccDlg dlg)  {
		dialog = dlg;
	}
	/**
	 * close the dialog by calling the dialog's closeDialog method
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e)  {
		// Passes the original event through to closeDialog.
		dialog.closeDialog(e);
	}
}
