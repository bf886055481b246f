/*
 * Shows a read-only list of names and values for one universe object, headed by a label that names
 * its kind. The constructor runs setup and then shows the dialog; setup loads the layout, picks
 * the type label, fills the list and wires the Close button. Field objects get an extra first row
 * naming the query, procedure, data source or table they belong to.
 */
package jet.universe.MaintainTool.importutil;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.UIResource;
import guitools.gridbox.SimpleListView;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.universe.JetUDBField;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUserDataSource;

public class UnvImpPropDlg extends JEditorDialog implements ActionListener {
	private Frame ownerFrame;

	private JetUDBTreeNode node;

	private Button closeButton;

	private SimpleListView propertyList;

	private Label typeLabel;

	/**
	 * node must also be a JetObject, because its properties are read through that cast. For field
	 * types the owner row comes first and uses the matching type label as its name. After it comes
	 * one row per property, holding the property's name and inspector value.
	 */
	private void fillProperties() {
		Enumeration e = ((JetObject) node).getProperties().elements();
		// Only the first matching instanceof branch adds an owner row, so the order of these tests
		// decides which row appears for a class that passes more than one.
		if (node instanceof JetUFileQueryField) {
			propertyList.insertTextsAt(UnvImpResource.getGuiLbl("UnvImpPropDlg", "qrytype"), ((JetUFileQueryField) node).getQueriableName(), -1);
		} else if (node instanceof JetUProcField) {
			propertyList.insertTextsAt(UnvImpResource.getGuiLbl("UnvImpPropDlg", "proctype"), ((JetUProcField) node).getQueriableName(), -1);
		} else if (node instanceof JetUUDSField) {
			propertyList.insertTextsAt(UnvImpResource.getGuiLbl("UnvImpPropDlg", "udstype"), ((JetUUDSField) node).getQueriableName(), -1);
		} else if (node instanceof JetUDBField) {
			propertyList.insertTextsAt(UnvImpResource.getGuiLbl("UnvImpPropDlg", "tabletype"), ((JetUDBField) node).getTableName(), -1);
		} else if (node instanceof JetUHDSField) {
			propertyList.insertTextsAt(UnvImpResource.getGuiLbl("UnvImpPropDlg", "hdstype"), ((JetUHDSField) node).getQueriableName(), -1);
		}

		while (e.hasMoreElements()) {
			JetProperty p = (JetProperty) e.nextElement();
			propertyList.insertTextsAt(p.getName(), p.getInspValue(), -1);
		}
	}

	public UnvImpPropDlg(Frame ownerFrame, JetUDBTreeNode node) {
		this.ownerFrame = ownerFrame;
		this.node = node;
		setup();
		showDialog();
	}

	/**
	 * Close is the only control that registers this listener, so any action closes the dialog.
	 */
	public void actionPerformed(ActionEvent ev) {
		dispose();
	}

	private void initComponents() {
		JGUIReg reg = UnvImpResource.readComponent(this.getClass(),
				"UnvImpPropDlg", ownerFrame);
		Dialog dlg = (Dialog) reg.getRootComponent();
		dlg.setBackground(UIResource.getColor("Control Background"));
		dlg.setForeground(UIResource.getColor("Control Foreground"));
		dlg.setFont(UIResource.getFont("Control Font"));
		super.setDialog(dlg);

		closeButton = (Button) reg.getComponent("btnClose");
		// The list goes into a holder taken from the layout, not into the dialog directly.
		Container c = (CompHolder) reg.getComponent("propboxHolder");
		typeLabel = (Label) reg.getComponent("type");
		// The two column headings, name and value, come from the GUI label resource.
		propertyList = new SimpleListView(UnvImpResource.getGuiLbl(
				"UnvImpPropDlg", "name"), UnvImpResource.getGuiLbl(
				"UnvImpPropDlg", "value"));
		c.add(propertyList);

		center();
		addExitListener();
	}

	/**
	 * initComponents must run first, because the label, list and button come from it. The type
	 * label comes from the first matching branch; an object that matches none keeps the label text
	 * from the layout.
	 */
	private void setup() {
		initComponents();

		if (node instanceof JetUTableView) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "tabletype"));
		} else if (node instanceof JetUField) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "tabfldtype"));
		} else if (node instanceof JetUProcedure) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "proctype"));
		} else if (node instanceof JetUProcField) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "procfldtype"));
		} else if (node instanceof JetUFileQuery) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "fileqrytype"));
		} else if (node instanceof JetUFileQueryField) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "fileqryfldtype"));
		} else if (node instanceof JetUUserDataSource) {
			typeLabel
					.setText(UnvImpResource.getGuiLbl(
							"UnvImpPropDlg", "udstype"));
		} else if (node instanceof JetUUDSField) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "udsfldtype"));
		} else if (node instanceof JetUHierDataSource) {
			typeLabel
					.setText(UnvImpResource.getGuiLbl(
							"UnvImpPropDlg", "hdstype"));
		} else if (node instanceof JetUHDSField) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "hdsfldtype"));
		} else if (node instanceof JetUHDSTable) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "hdstbltype"));
		} else if (node instanceof JetUQuery) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "qrytype"));
		} else if (node instanceof JetUParameter) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "paramtype"));
		} else if (node instanceof JetUSummary) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "sumtype"));
		} else if (node instanceof JetUFormula) {
			typeLabel.setText(UnvImpResource.getGuiLbl(
					"UnvImpPropDlg", "formulatype"));
		}

		fillProperties();
		closeButton.addActionListener(this);
	}
}
