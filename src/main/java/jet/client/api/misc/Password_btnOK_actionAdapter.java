/*
 * Forwards the OK button's action event to its Password dialog's onOk, which runs the user-name
 * check.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnOK_actionAdapter implements ActionListener {
	Password owner;
	Password_btnOK_actionAdapter(Password aOwner) {
		owner = aOwner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.onOk(e);
	}
}
