/*
 * A modal dialog that asks for a user name and a password under a realm label, pre-filled from the
 * constructor arguments. The OK button and Enter in the password field both go through confirm().
 * confirm() rejects an empty user name, otherwise it sets confirmed and disposes the dialog.
 * Cancel disposes it without setting confirmed. Because the dialog is modal, showing it blocks the
 * caller until it closes, and the caller then reads isOK(), getUser() and getPswd().
 */
package jet.client.api.misc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.cs.ui.JRButton;

public class Password extends JDialog {
	JLabel instructionLabel = new JLabel();
	JLabel realmLabel = new JLabel();
	JLabel realmValueLabel = new JLabel();
	JLabel userNameLabel = new JLabel();
	JLabel passwordLabel = new JLabel();
	JTextField userField = new JTextField();
	JRButton okButton = new JRButton();
	JRButton cancelButton = new JRButton();
	JPasswordField passwordField = new JPasswordField();
	private Frame parentFrame = null;
	/**
	 * This stays false unless confirm passes, so Cancel or closing the window both leave it false.
	 */
	private boolean confirmed = false;
	public String getPswd() {
		// JPasswordField.getText returns the typed password as a plain String.
		return passwordField.getText();
	}
	public Password(Frame aParent, String aRealm, String aUserName, String aPassword, String label) {
		super(aParent);
		parentFrame = aParent;
		// A layout failure is only printed, and the dialog is still built with whatever was set so
		// far.
		try {
			// Layout must run first because it empties both fields. Setting the given name and
			// password before it would wipe them.
			layoutComponents();
			if(aRealm != null) realmValueLabel.setText(aRealm);
			if(aUserName != null) userField.setText(aUserName);
			if(aPassword != null) passwordField.setText(aPassword);
			if(label != null) setTitle(label);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public String getUser() {
		return userField.getText();
	}
	void confirm() {
		// Only an empty name is refused, so a name of spaces passes. The dialog stays open after
		// the warning.
		if(userField.getText().length() == 0) {
			confirmed = false;
			if(userField.getText().length() == 0)
				JOptionPane.showMessageDialog(this, "Please input user name!", "Error", JOptionPane.WARNING_MESSAGE);
			return;
		}
		confirmed = true;
		dispose();
	}
	private void layoutComponents() throws Exception {
		// The size is fixed at 290x185. The position set here is replaced by
		// setLocationRelativeTo, which centers the dialog on the parent.
		Rectangle dfs = new Rectangle(300, 200, 290, 185);
		dfs.setSize(290, 185);
		setBounds(dfs);
		setLocationRelativeTo(parentFrame);
		instructionLabel.setRequestFocusEnabled(true);
		instructionLabel.setText("Input your user name and password.");
		instructionLabel.setBounds(new Rectangle(20, 17, 220, 20));
		this.getContentPane().setLayout(null);
		realmLabel.setText("Realm: ");
		realmLabel.setBounds(new Rectangle(20, 39, 44, 21));
		realmValueLabel.setBounds(new Rectangle(89, 40, 181, 19));
		userNameLabel.setText("User Name:");
		userNameLabel.setBounds(new Rectangle(20, 62, 75, 20));
		passwordLabel.setText("Password:");
		passwordLabel.setBounds(new Rectangle(20, 93, 75, 24));
		passwordField.setBounds(new Rectangle(100, 98, 170, 19));
		userField.setText("");
		passwordField.setText("");
		userField.setBounds(new Rectangle(100, 64, 169, 19));
		setModal(true);
		setResizable(false);
		okButton.setBounds(new Rectangle(20, 132, 78, 20));
		okButton.setText("OK");
		okButton.addActionListener(new Password_btnOK_actionAdapter(this));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new Password_btnCancel_actionAdapter(this));
		cancelButton.setBounds(new Rectangle(178, 132, 78, 20));
		installEnterKeyHandlers(this, userField, passwordField);
		this.getContentPane().add(instructionLabel, null);
		this.getContentPane().add(realmValueLabel, null);
		this.getContentPane().add(realmLabel, null);
		this.getContentPane().add(passwordLabel, null);
		this.getContentPane().add(userNameLabel, null);
		this.getContentPane().add(okButton, null);
		this.getContentPane().add(cancelButton, null);
		this.getContentPane().add(userField, null);
		this.getContentPane().add(passwordField, null);
		// Enter in a field whose key listener does not consume it can trigger OK through this
		// default button.
		this.getRootPane().setDefaultButton(okButton);
	}
	// Enter in the first field moves focus to the second; Enter in the second confirms
	private void installEnterKeyHandlers(JDialog dlg, Component c1, final Component c2) {
		c1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Consuming Enter here keeps Swing's key bindings, including the default OK
					// button, from also acting on it, so focus only moves to the password field.
					e.consume();
					c2.requestFocus();
				}
			}
		});
		c2.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) confirm();
			}
		});
	}
	public boolean isOK() {
		return confirmed;
	}
	void onCancel(ActionEvent e) {
		// The dialog closes without touching confirmed, so isOK() stays false.
		dispose();
	}
	void onOk(ActionEvent e) {
		confirm();
	}
}
