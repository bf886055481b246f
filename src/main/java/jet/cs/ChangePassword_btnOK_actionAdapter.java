/*
 * Forwards OK button events to the dialog's package-private onOkClicked handler.
 */
package jet.cs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangePassword_btnOK_actionAdapter implements ActionListener {
    ChangePassword dialog;
    ChangePassword_btnOK_actionAdapter(ChangePassword adaptee) {
        this.dialog = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.onOkClicked(e);
    }
}
