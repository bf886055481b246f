/*
 * Forwards Cancel button events to the dialog's package-private onCancelClicked handler.
 */
package jet.cs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangePassword_btnCancel_actionAdapter implements ActionListener {
  ChangePassword dialog;
  
  ChangePassword_btnCancel_actionAdapter(ChangePassword adaptee) {
    this.dialog = adaptee;
  }
  
  public void actionPerformed(ActionEvent e) {
    dialog.onCancelClicked(e);
  }
}
