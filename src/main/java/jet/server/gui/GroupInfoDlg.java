/*
 * Collects a name and a description for a group in a shared-password realm, using a dialog built
 * from a stored layout and shown from the constructor. The constructor reads the layout, sets the
 * title from the realm name, then centres and shows the dialog. The caller in this document reads
 * getButtonPressed, getName and getDescription right after constructing it. OK closes with result
 * 2 only when the name and description pass every check, while Cancel and the window close box set
 * result 3.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JSvrResource;
import jet.server.userman.GroupImpl;
import jet.server.userman.SharedPasswordRealm;
import jet.util.JHelp;
import jet.util.MiscTools;

public class GroupInfoDlg extends JEditorDialog implements ActionListener {
	// define controls
	Dialog dialog;
	private Button okButton;
	private Button cancelButton;
	private Button helpButton;
	private TextEditor nameField;
	private TextEditor descField;

	private GroupImpl group = null;
	private SharedPasswordRealm realm = null;
	Panel parentPanel;

	// 2 = OK, 3 = cancel
	int result;

	String getDescription() {
		// Returned untrimmed, because only the name is trimmed, and only inside the OK checks.
		return ((TextComp) descField).getText();
	}

	public GroupInfoDlg(Panel parentPanel, SharedPasswordRealm realm) {
		super();
		this.realm = realm;
		this.parentPanel = parentPanel;

		// initComponents must run first, because it assigns dialog and the buttons that the
		// following lines use.
		initComponents();
		dialog.setTitle(JSvrResource.getMessage("SVR_37", realm.getName()));

		// close the windows;
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Cancel.
				result = 3;
				dispose();
			}
		});

		center();
		showDialog();
	} // constr

	public int getButtonPressed() {
		return result;
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == okButton) {
			// The name is trimmed before every check, so a name made only of spaces is rejected as
			// empty.
			String name = ((TextComp) nameField).getText().trim();
			if (name.length() == 0) {
				MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel), JSvrResource.getMessage("SVR_38"));
				return;
			}

			// Rejects names containing any of these punctuation marks, a space, a tab or a
			// newline; the warning text lists them without the tab and the newline.
			if (MiscTools.containChar(name, "!#$%^&*()<>[]=\\/|\"?. {}:;\t\n")) {
				MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel), 
					JSvrResource.getMessage("SVR_39", "\"!#$%^&*()<>[]=\\/|\"?. {}:;\""));
				return;
			}
			// The description may hold spaces and most punctuation, but not a colon.
			if (MiscTools.containChar(((TextComp) descField).getText(), ":")) {
				MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel), 
					JSvrResource.getMessage("SVR_40", "\":\""));
				return;
			}
			String oname = "";
			if (group != null) {
				oname = group.getName();
			}
			// Uniqueness is checked only when the name differs from the edited group's name; with
			// no group set, oname is empty, so every nonempty name is checked against existing
			// groups and then existing users.
			if (!name.equals(oname)) {
				if (realm.isGroupExist(name)) {
					MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel), JSvrResource.getMessage("SVR_41", name));

					return;
				}
				if (realm.isUserExist(name)) {
					MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel), JSvrResource.getMessage("SVR_56", name));
					return;
				}
			}
			// Reached only when every check above has passed.
			result = 2;
			dispose();
		} else if (src == cancelButton) {
			result = 3;
			dispose();
		} else if (src == helpButton) {
			JHelp.helpLink(112);
		}
	}

	// Initialize the dialog
	void initComponents() {
		// The layout is parented to the frame that holds parentPanel, so the constructor must set
		// parentPanel before calling this.
		JGUIReg guiReg = JSvrResource.readComponent(this.getClass(), "GroupInfoDlg", MiscTools.getParentFrame(parentPanel));
		// Get components
		dialog = (Dialog) guiReg.getRootComponent();
		setDialog(dialog);
		setUIResource();
		okButton = (Button) guiReg.getComponent("btnOk");
		cancelButton = (Button) guiReg.getComponent("btnCancel");
		helpButton = (Button) guiReg.getComponent("btnHelp");

		nameField = (TextEditor) guiReg.getComponent("txtName");
		descField = (TextEditor) guiReg.getComponent("txtDesc");
		// Register listener;
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
	} //init UI

	String getName() {
		return ((TextComp) nameField).getText();
	}

} // class
