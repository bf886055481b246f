/*
 * Wraps a stored procedure as an import tree node whose name can be checked against two databases
 * and changed by rename, replace or skip. A static vector set by initClass lists the procedures
 * flagged invalid: the constructor marks the node valid unless its procedure is listed, and each
 * rename, replace or skip removes it from that vector. The constructor also builds one ProcFldNode
 * child per procedure field, and a rename makes those children check themselves again against
 * ProcFldNode.invalidFields.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;

class ProcNode extends ObjNode {
	/**
	 * Shared by every ProcNode; a null vector makes each new node valid, so initClass has to run
	 * before nodes are built for the flags to apply.
	 */
	public static Vector invalidProcs = null;

	/**
	 * Passes the current invalid-field list to each child field node; does nothing when there are
	 * no children.
	 */
	public void updateSubFldNodes() {
		int oCount = (subnodes == null) ? 0 : subnodes.size();
		ProcFldNode oSubFldNode = null;
		for (int i = 0; i < oCount; i++) {
			oSubFldNode = (ProcFldNode) subnodes.elementAt(i);
			oSubFldNode.updateValidate(ProcFldNode.invalidFields);
		}
	}

	/**
	 * Resolves the node's text in tUnv's database, trying the connection's own resources first and
	 * only then the queriables, whose result is cast as is.
	 */
	JetUDBTreeNode getTarget() {
		JetUConnection oConn = null;
		JetUQueriable oQuery = null;

		JetUDatabase oDB = tUnv.getDatabase();

		oConn = oDB.getConnection();

		String sQryName = getText();

		if (oDB.getConnection().isNameExist(sQryName))
			return oConn.getByResourceName(sQryName);

		oQuery = oDB.getQueriableByResourceName(sQryName);
		return (JetUDBTreeNode) oQuery;
	}

	public ProcNode(JetUProcedure oProc) {
		super(oProc, UnvImpResource.getImage("Procedure"));
		bValid = (invalidProcs == null) ? true : !invalidProcs.contains(obj);
		createFieldNodes();
	}

	/**
	 * Rejects a changed name already used as a query name in sUnv's database; then, in tUnv,
	 * accepts when there is no connection or no query of that name, and otherwise accepts only an
	 * existing procedure equal to this one by UnvImpUtil.equal, so a plain query named "P1" gives
	 * false.
	 */
	public boolean isTextValid(String sText) {
		if (!sText.equals(((JetUProcedure) obj).getResourceName())
				&& sUnv.getDatabase().getConnection().isQueryNameExist(sText))
			return false;

		JetUConnection oConn = tUnv.getDatabase().getConnection();
		if (oConn == null)
			return true;

		JetUQueriable oDef = null;
		if (oConn.isQueryNameExist(sText)) {
			oDef = tUnv.getDatabase().getQueriableByResourceName(sText);
			if (oDef == null)
				return false;
			if (!(oDef instanceof JetUProcedure))
				return false;
			if (!equalsTo((JetUProcedure)oDef))
				return false;
		}

		return true;
	}

	public void replace() {
		// Read before super.replace() so the map records the text the node had before that call.
		String sOld = getText();
		super.replace();
		invalidProcs.removeElement(obj);
		if (replacedQries == null)
			replacedQries = new Hashtable<String,String>(1);
		replacedQries.put(oldName.toUpperCase(), sOld);
	}

	public boolean equalsTo(JetUProcedure oProc) {
		return UnvImpUtil.equal((JetUProcedure) obj, oProc);
	}

	/**
	 * The child vector is allocated only when there is at least one field; with zero fields the
	 * loop never runs, so subnodes is left untouched.
	 */
	private void createFieldNodes() {
		Vector vFields = ((JetUProcedure) obj).getFields();
		int oCount = (vFields == null) ? 0 : vFields.size();
		JetUProcField oFld = null;
		if (oCount > 0)
			subnodes = new Vector<ProcFldNode>(oCount);
		for (int i = 0; i < oCount; i++) {
			oFld = (JetUProcField) vFields.elementAt(i);
			ProcFldNode oFldNode = new ProcFldNode(this, oFld);
			subnodes.addElement(oFldNode);
		}
	}

	public void skip() {
		String sOld = getText();
		super.skip();
		invalidProcs.removeElement(obj);
		if (skipedQries == null)
			skipedQries = new Hashtable<String,String>(1);
		skipedQries.put(oldName.toUpperCase(), sOld);
	}
	
	public static void initClass(Vector vProcs) {
		ProcNode.invalidProcs = vProcs;
	}

	/**
	 * The superclass update runs first, then the node leaves the invalid list and the new text is
	 * recorded under oldName in upper case.
	 */
	public void setText(String text) {
		getText();
		super.setText(text);
		invalidProcs.removeElement(obj);
		if (renamedQries == null)
			renamedQries = new Hashtable<String,String>(1);
		renamedQries.put(oldName.toUpperCase(), text);
		// Runs last so the child field nodes are checked against the current invalid-field list.
		updateSubFldNodes();
	}

}
