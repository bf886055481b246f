package jet.universe.browser.dialog;

import dalvania.JEditorDialog;

import guitools.MsgBox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal dialog that asks for a name. The owner decides whether a name is acceptable; getName
 * gives the accepted name, or null when the dialog was cancelled.
 */
public class InputNameDialog extends JEditorDialog implements ActionListener
{
	private Frame frame;
	private String message;
	private String defaultName;
	private TextField nameField;
	private Button okButton;
	private Button cancelButton;
	private NameDialogOwner owner;
	private String name = null;

	public InputNameDialog(Frame frame, String title, String message, String defaultName)
	{
		this.frame = frame;
		this.message = message;
		this.defaultName = defaultName;
		// The dialog is modal, so showing it blocks until OK or Cancel disposes it.
		setDialog(new Dialog(frame, title, true));
	}

	/**
	 * Lays out the message, the name field and the buttons.
	 */
	public void InitControls(NameDialogOwner owner)
	{
		this.owner = owner;
		Dialog dlg = getDialog();
		setUIResource();
		dlg.setLayout(new BorderLayout(5, 5));
		dlg.add(new Label(message == null ? "" : message), BorderLayout.NORTH);
		nameField = new TextField(defaultName == null ? "" : defaultName, 30);
		dlg.add(nameField, BorderLayout.CENTER);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new Button("OK");
		cancelButton = new Button("Cancel");
		buttons.add(okButton);
		buttons.add(cancelButton);
		dlg.add(buttons, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Enter in the name field acts like OK, since every source except Cancel goes through the
		// check below.
		nameField.addActionListener(this);
		addExitListener();
		dlg.pack();
	}

	public void setOwner(NameDialogOwner owner)
	{
		this.owner = owner;
	}

	/**
	 * The accepted name, or null when the dialog was cancelled.
	 */
	public String getName()
	{
		return name;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancelButton) {
			name = null;
			dispose();
			return;
		}
		// The name is trimmed before the check; with no owner, any name is accepted, even an empty
		// one.
		String s = nameField.getText().trim();
		StringBuffer error = new StringBuffer();
		if (owner != null && !owner.IsNameValid(s, error)) {
			MsgBox.promptError(frame, error.toString());
			// On a refused name the dialog stays open so the user can correct it.
			return;
		}
		name = s;
		dispose();
	}
}
