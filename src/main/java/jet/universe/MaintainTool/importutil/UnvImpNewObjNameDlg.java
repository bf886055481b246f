/*
 * Asks the user for a new name in one of two modes. In node mode the name is for a conflicting
 * tree node and the node checks it; in report mode it is for a report file and is checked against
 * existing files in a directory. Callers read ok and newname after construction, and newname stays
 * null unless OK passed validation.
 */
package jet.universe.MaintainTool.importutil;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.UIResource;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class UnvImpNewObjNameDlg extends JEditorDialog implements ActionListener {
	Frame ownerFrame;
	TextEditor nameField;
	Button okButton;
	Button cancelButton;
	ObjNode node;
	String directory;
	String extension;
	public boolean ok = false;
	/**
	 * Set by the constructor and read in initComponents, so it must be set before initComponents
	 * runs.
	 */
	public boolean isReport = false;
	public String newname = null;

	private boolean validateName() {
		String s = nameField.getText();
		// Input of only whitespace counts as empty, but an accepted name keeps any surrounding
		// spaces.
		if (s != null && s.trim().length() != 0) {
			if (!node.isTextValid(s)) {
				MsgBox.promptError(ownerFrame, UnvImpResource.getMessage("UnvImpNewObjNameDlg_NameInvalid"));
				return false;
			}
		} else {
			MsgBox.promptError(ownerFrame, UnvImpResource.getMessage("UnvImpNewObjNameDlg_EmptyName"));
			return false;
		}
		return true;
	}

	/**
	 * Adds .cls unless the name already ends with it in any letter case, then rejects the name if
	 * that file already exists in directory. For example, sales becomes sales.cls, while Sales.CLS
	 * is kept as it is.
	 */
	private boolean validateReportName() {
		String s = nameField.getText();
		if (s != null && s.trim().length() != 0) {
			if (!s.toUpperCase().endsWith(".CLS")) {
				s += ".cls";
			}
			File f = new File(directory, s);
			if (f.exists()) {
				MsgBox.promptError(ownerFrame, UnvImpResource.getMessage("UnvImpNewObjNameDlg_NameInvalid"));
				return false;
			}
			newname = s;
		} else {
			MsgBox.promptError(ownerFrame, UnvImpResource.getMessage("UnvImpNewObjNameDlg_EmptyName"));
			return false;
		}
		return true;
	}

	public UnvImpNewObjNameDlg(Frame ownerFrame, ObjNode node) {
		this.ownerFrame = ownerFrame;
		this.node = node;
		initComponents();
		showDialog();
	}

	public UnvImpNewObjNameDlg(Frame ownerFrame, String directory, String extension) {
		this.ownerFrame = ownerFrame;
		this.directory = directory;
		this.extension = extension;
		this.isReport = true;
		initComponents();
		showDialog();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			if (isReport) {
				if (validateReportName()) {
					ok = true;
					dispose();
				}
			} else {
				if (validateName()) {
					ok = true;
					// In node mode the name is stored only after validation passes; report mode
					// stores it inside validateReportName.
					newname = nameField.getText();
					dispose();
				}
			}
		} else if (source == cancelButton) {
			dispose();
		}
	}

	private void initComponents() {
		JGUIReg reg = UnvImpResource.readComponent(this.getClass(), "UnvImpNewObjNameDlg", ownerFrame);
		Dialog dlg = (Dialog) reg.getRootComponent();
		dlg.setBackground(UIResource.getColor("Control Background"));
		dlg.setForeground(UIResource.getColor("Control Foreground"));
		dlg.setFont(UIResource.getFont("Control Font"));
		super.setDialog(dlg);

		nameField = (TextEditor) reg.getComponent("tfName");
		okButton = (Button) reg.getComponent("btnOK");
		cancelButton = (Button) reg.getComponent("btnCancel");

		center();
		addExitListener();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// In report mode node is null, so the field is filled from the node's current name only in
		// node mode.
		if (!isReport) {
			String name = node.getCurrentName();
			nameField.setText(name);
		}
	}
}
