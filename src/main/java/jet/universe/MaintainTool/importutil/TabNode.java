/*
 * Wraps a table, view, alias or synonym as an import tree node with one TabFldNode child per
 * field. Its icon depends on the object's kind, and its invalid flag comes from a static vector
 * set by initClass. Rename, replace and skip remove it from that vector but record nothing in any
 * name map. A rename instead updates the queries that refer to the old name, then makes the child
 * field nodes validate again.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Vector;

import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUTableView;

class TabNode extends ObjNode {
	public static Vector invalidTables = null;

	public void updateSubFldNodes() {
		int oCount = (subnodes == null) ? 0 : subnodes.size();
		TabFldNode oSubFldNode = null;
		for (int i = 0; i < oCount; i++) {
			oSubFldNode = (TabFldNode) subnodes.elementAt(i);
			oSubFldNode.updateValidate(TabFldNode.invalidFields);
		}
	}

	/**
	 * Returns null when tUnv's database has no connection; otherwise looks the text up on that
	 * connection.
	 */
	JetUDBTreeNode getTarget() {
		JetUConnection oConn = tUnv.getDatabase().getConnection();
		if (oConn == null)
			return null;
		return oConn.getByResourceName(getText());
	}

	public TabNode(JetUTableView oTab) {
		super(oTab, UnvImpResource.getImage("Table"));

		// The checks run in a fixed order, so an object that reports more than one kind gets the
		// first matching icon; one that is none of these kinds and not a table gets the
		// unknown-object icon.
		if (oTab.isView())
			setImage(UnvImpResource.getImage("View"));
		else if (oTab.isAlias())
			setImage(UnvImpResource.getImage("alias"));
		else if (oTab.isSynonym())
			setImage(UnvImpResource.getImage("synonym"));
		else if (!oTab.isTable())
			setImage(UnvImpResource.getImage("UnvImp_UnknownObj"));

		bValid = (invalidTables == null) ? true : !invalidTables.contains(obj);

		createFieldNodes();
	}

	/**
	 * The first check uses the connection that owns this table, not sUnv's; in tUnv a name passes
	 * when there is no connection or it is unused, and a used name passes only if it resolves to a
	 * table or view equal by isEqualTo.
	 */
	public boolean isTextValid(String sText) {
		JetUTableView oTable = (JetUTableView) obj;

		if (!sText.equals(oTable.getResourceName()) && oTable.getConnection().isNameExist(sText))
			return false;

		JetUConnection oConn = tUnv.getDatabase().getConnection();
		if (oConn == null)
			return true;

		JetUTableView oDef = null;
		if (oConn.isNameExist(sText)) {
			oDef = (oConn == null) ? null : oConn.GetTableOrViewByResourceName(sText);
			if (oDef == null)
				return false;
			else if (!equalsTo(oDef))
				return false;
		}

		return true;
	}

	public void replace() {
		getText();
		super.replace();
		invalidTables.removeElement(obj);
	}

	public boolean equalsTo(JetUTableView oTable) {
		return ((JetUTableView) obj).isEqualTo(oTable);
	}

	/**
	 * Allocates the child vector only for a non-empty field list; with zero fields the loop is
	 * skipped.
	 */
	private void createFieldNodes() {
		Vector vFields = ((JetUTableView) obj).getFields();
		int oCount = (vFields == null) ? 0 : vFields.size();
		JetUField oFld = null;
		if (oCount > 0)
			subnodes = new Vector<TabFldNode>(oCount);

		for (int i = 0; i < oCount; i++) {
			oFld = (JetUField) vFields.elementAt(i);
			TabFldNode oFldNode = new TabFldNode(this, oFld);
			subnodes.addElement(oFldNode);
		}
	}

	public void skip() {
		getText();
		super.skip();
		invalidTables.removeElement(obj);

	}
	
	public static void initClass(Vector vTabs) {
		TabNode.invalidTables = vTabs;
	}

	public void setText(String text) {
		String sOld = getText();
		super.setText(text);
		invalidTables.removeElement(obj);
		// The old name is passed so the queries that refer to it can be changed, and the field
		// children then check themselves against the current invalid-field list.
		updateRefQueries(sOld);
		updateSubFldNodes();
	}

}
