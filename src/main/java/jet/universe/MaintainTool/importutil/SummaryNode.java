/*
 * Wraps a summary as an import tree node whose name is checked against two databases and may be
 * renamed, replaced or skipped. Its invalid flag comes from a static vector set by initClass, and
 * each action removes the summary from that vector and records the change in the field maps, not
 * the query maps. A rename also passes the old name to the inherited updates for queries and where
 * portions.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

class SummaryNode extends ObjNode {
	public static Vector invalidSums = null;

	JetUDBTreeNode getTarget() {
		return tUnv.getDatabase().getResourceByName(getText());
	}

	public SummaryNode(JetUSummary oSum) {
		super(oSum, UnvImpResource.getImage("Summary"));
		bValid = (invalidSums == null) ? true : !invalidSums.contains(obj);
	}

	/**
	 * A changed name taken by any resource in sUnv's database fails; in tUnv a free name passes,
	 * and a taken one passes only if it holds a summary equal by UnvImpUtil.equal.
	 */
	public boolean isTextValid(String sText) {
		if (!sText.equals(((JetUSummary) obj).getResourceName())
				&& sUnv.getDatabase().getResourceByName(sText) != null)
			return false;

		JetUResourceEntity oEntity = tUnv.getDatabase().getResourceByName(sText);
		if (oEntity == null)
			return true;
		if (!(oEntity instanceof JetUSummary))
			return false;
		if (!equalsTo((JetUSummary)oEntity))
			return false;

		return true;
	}

	public void replace() {
		String sOld = getText();
		super.replace();
		invalidSums.removeElement(obj);
		if (replacedFlds == null)
			replacedFlds = new Hashtable<String,String>(1);
		replacedFlds.put(oldName.toUpperCase(), sOld);
	}

	public boolean equalsTo(JetUSummary oSum) {
		return UnvImpUtil.equal((JetUSummary) obj, oSum);
	}

	public void skip() {
		String sOld = getText();
		super.skip();
		invalidSums.removeElement(obj);
		if (skipedFlds == null)
			skipedFlds = new Hashtable<String,String>(1);
		skipedFlds.put(oldName.toUpperCase(), sOld);
	}

	public static void initClass(Vector vSums) {
		SummaryNode.invalidSums = vSums;
	}

	public void setText(String text) {
		String sOld = getText();
		super.setText(text);
		invalidSums.removeElement(obj);

		// Both inherited updates get the name from before the rename, so references to it can be
		// found and changed.
		updateFldInQueries(sOld);
		updateFldInWherePortions(sOld);

		if (renamedFlds == null)
			renamedFlds = new Hashtable<String,String>(1);
		renamedFlds.put(oldName.toUpperCase(), text);
	}

}
