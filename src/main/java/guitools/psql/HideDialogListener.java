/*
 * Routes action events from the hide dialog to its methods by comparing the event source with the
 * dialog's buttons and lists. An action on a list counts as the arrow that moves away from that
 * list, so a double-clicked row moves to the other side.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HideDialogListener implements ActionListener {
	HideDialog dialog;//使用隱藏物件建構式即視(左邊table,右邊table)之物件 
	PSQL psql;//建構式參數		

	public HideDialogListener(PSQL owner, HideDialog hideDialog) {


		psql = owner;
		dialog = hideDialog;
	}



	public void actionPerformed(ActionEvent e) {

		Object o = e.getSource();
		if (o == dialog.cancelButton)

			dialog.closeDialog();
		else if (o == dialog.okButton) {

			dialog.doOK();
		} else if (o == dialog.helpButton)
			dialog.doHelp();

		else if (o == dialog.leftButton || o == dialog.rightList)
			dialog.doLeftButton();

		else if (o == dialog.rightButton || o == dialog.leftList)
			dialog.doRightButton();


	}//actionperformed		

}//HideDialogListener
