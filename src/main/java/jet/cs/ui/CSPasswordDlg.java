/*
 * Shows a password-change dialog whose AWT components come from the "PasswordDlg" layout read
 * through JCliResource and are looked up by name. The constructor loads the controls, prefills the
 * user name and records 3 when the window is closed. OK checks that the new password equals its
 * confirmation, passes all fields to ChangePasswordIntf.changePassword and records 2 only if that
 * call succeeds. Cancel records 3. getButtonPressed returns the recorded code, which is 0 until
 * one of these paths runs.
 */
package jet.cs.ui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JCliResource;
import jet.cs.ChangePasswordIntf;

public class CSPasswordDlg extends JEditorDialog
	implements ActionListener
{

	Dialog dialog;
	private TextEditor nameField;
	private TextEditor oldPasswordField;
	private TextEditor passwordField;
	private TextEditor confirmField;
	private Button okButton;
	private Button cancelButton;
	private Button helpButton;
	private String userName = null;
	private String accountId = null;
	int buttonPressed;
	Frame parentFrame;
	ChangePasswordIntf passwordChanger;

	public CSPasswordDlg(Frame parent, String accountId, String userName, ChangePasswordIntf passwordChanger)
	{
		parentFrame = parent;
		this.userName = userName;
		this.passwordChanger = passwordChanger;
		this.accountId = accountId;
		initControls();
		// The listener can only be attached after initControls, because that is where dialog is
		// assigned.
		dialog.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e)
			{
				buttonPressed = 3;
				dialog.dispose();
			}
		});
		center();
	}

	/**
	 * The new password must equal its confirmation exactly, and two empty fields count as equal.
	 * On a mismatch a warning is shown and the change is not attempted.
	 */
	boolean passwordsMatch()
	{
		passwordField.getText();
		if(!passwordField.getText().equals(confirmField.getText()))
		{
			MsgBox.promptWarning(parentFrame, JCliResource.getMessage("CS_MSG_25"));
			return false;
		} else
		{
			return true;
		}
	}

	public int getButtonPressed()
	{
		return buttonPressed;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object button = e.getSource();
		if(button == okButton)
		{
			if(passwordsMatch())
				try
				{
					// The code is set and the dialog closed only if changePassword returns
					// normally. If it throws, the error is shown and the dialog stays open for
					// another try.
					passwordChanger.changePassword(parentFrame, accountId, nameField.getText(), oldPasswordField.getText(), passwordField.getText(), confirmField.getText());
					buttonPressed = 2;
					dialog.dispose();
				}
				catch(Exception ex)
				{
					MsgBox.promptError(parentFrame, ex);
				}
		} else
		if(button == cancelButton)
		{
			buttonPressed = 3;
			dialog.dispose();
		}
	}

	private void initControls()
	{
		// Each component is fetched by name and cast, so the layout must provide these names with
		// these types.
		JGUIReg jguireg = JCliResource.readComponent(getClass(), "PasswordDlg", parentFrame);
		dialog = (Dialog)jguireg.getRootComponent();
		setDialog(dialog);
		setUIResource();
		okButton = (Button)jguireg.getComponent("btnOk");
		cancelButton = (Button)jguireg.getComponent("btnCancel");
		helpButton = (Button)jguireg.getComponent("btnHelp");
		helpButton.setVisible(false);
		nameField = (TextEditor)jguireg.getComponent("txtName");
		oldPasswordField = (TextEditor)jguireg.getComponent("txtOldPwd");
		passwordField = (TextEditor)jguireg.getComponent("txtPassword");
		confirmField = (TextEditor)jguireg.getComponent("txtConfirm");
		if(userName != null)
		{
			// Only this label is checked for null, so a layout without it simply keeps its default
			// text.
			Label label = (Label)jguireg.getComponent("label8");
			if(label != null)
				label.setText(JCliResource.getMessage("CS_MSG_124", userName));
		}
		// The name stays editable even when it is prefilled, so the name sent to changePassword
		// can differ from userName.
		nameField.setEditable(true);
		if(userName != null)
			nameField.setText(userName);
		oldPasswordField.setEchoChar('*');
		passwordField.setEchoChar('*');
		confirmField.setEchoChar('*');
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
}
