/*
 * Forwards the Cancel button's action event to its Password dialog's onCancel, which closes it
 * unconfirmed.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnCancel_actionAdapter implements ActionListener {
	Password owner;
	Password_btnCancel_actionAdapter(Password aOwner) {
		owner = aOwner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.onCancel(e);
	}
}
