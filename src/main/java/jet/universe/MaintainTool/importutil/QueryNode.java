/*
 * Wraps a query as an import tree node whose name is checked against two databases and may be
 * renamed, replaced or skipped. Validity comes from a static vector of invalid queries set by
 * initClass, and each of the three actions removes the query from that vector and records the
 * change in a name map keyed by oldName in upper case. A rename also repoints the where portions
 * of sUnv's database to the new name.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUWherePortion;

class QueryNode extends ObjNode {
	public static Vector invalidQries = null;

	/**
	 * Goes through sUnv's where portions and moves each one whose query name equals sOld, ignoring
	 * case, to the current text; for example a rename from "Q1" to "Q2" changes a portion naming
	 * "q1" to "Q2", so this has to run after super.setText().
	 */
	private void updateWherePortions(String sOld) {
		JetUDatabase oDB = sUnv.getDatabase();
		Vector vWherePortions = oDB.getWherePortions();
		int nCount = (vWherePortions == null) ? 0 : vWherePortions.size();
		JetUWherePortion oWherePortion = null;
		String sDef = getText();
		for (int i = 0; i < nCount; i++) {
			oWherePortion = (JetUWherePortion) vWherePortions.elementAt(i);
			if (oWherePortion.getQueryName().equalsIgnoreCase(sOld))
				oWherePortion.setQueryName(sDef);
		}
	}

	JetUDBTreeNode getTarget() {
		return (JetUDBTreeNode) tUnv.getDatabase().getQueriableByResourceName(getText());
	}

	public QueryNode(JetUQuery oQry) {
		super(oQry, UnvImpResource.getImage("Query"));
		bValid = (invalidQries == null) ? true : !invalidQries.contains(obj);
	}

	/**
	 * A changed name taken by any queriable in sUnv's database is rejected; in tUnv an unknown
	 * name passes, and a known one passes only if it is a JetUQuery equal to this query by its
	 * equalsTo.
	 */
	public boolean isTextValid(String sText) {
		if (!sText.equals(((JetUQuery) obj).getResourceName())
				&& sUnv.getDatabase().getQueriableByResourceName(sText) != null)
			return false;

		JetUQueriable oDef = tUnv.getDatabase().getQueriableByResourceName(sText);
		if (oDef != null) {
			if (!(oDef instanceof JetUQuery))
				return false;
			if (!equalsTo((JetUQuery)oDef))
				return false;
		}

		return true;
	}

	public void replace() {
		// Captured before super.replace() so the map keeps the text from before that call.
		String sOld = getText();
		super.replace();
		invalidQries.removeElement(obj);
		if (replacedQries == null)
			replacedQries = new Hashtable<String,String>(1);
		replacedQries.put(oldName.toUpperCase(), sOld);
	}

	public boolean equalsTo(JetUQuery oQry) {
		return ((JetUQuery) obj).equalsTo(oQry);
	}

	public void skip() {
		String sOld = getText();
		super.skip();
		invalidQries.removeElement(obj);
		if (skipedQries == null)
			skipedQries = new Hashtable<String,String>(1);
		skipedQries.put(oldName.toUpperCase(), sOld);
	}


	public static void initClass(Vector vQries) {
		QueryNode.invalidQries = vQries;
	}

	public void setText(String text) {
		String sOld = getText();
		super.setText(text);
		invalidQries.removeElement(obj);
		// Runs after the superclass has set the new text, because it reads it back through
		// getText().
		updateWherePortions(sOld);
		if (renamedQries == null)
			renamedQries = new Hashtable<String,String>(1);
		renamedQries.put(oldName.toUpperCase(), text);
	}

}
