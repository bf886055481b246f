/*
 * Wraps one field of a table as an import tree node whose parent is the owning TabNode. Its
 * invalid flag comes from a static vector set by initClass, which TabNode also reads when it asks
 * its children to validate again. Rename, replace and skip each remove the field from that vector
 * and record the change in the field maps under oldName in upper case; a rename also updates
 * formulas, summaries, queries and where portions that use the old name.
 */
package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUResourceEntity;

class TabFldNode extends ObjNode {
	public static Vector invalidFields = null;
	
	JetUDBTreeNode getTarget() {
		return tUnv.getDatabase().getResourceByName(getText());
	}

	/**
	 * Sets the parent link here because TagNode only sets parents for the ObjNode children it is
	 * given.
	 */
	public TabFldNode(TabNode oTab, JetUField oFld) {
		super(oFld, UnvImpResource.getImage("Field"));
		parent = oTab;
		bValid = (invalidFields == null) ? true : !invalidFields.contains(obj);
	}

	/**
	 * A changed name taken by any resource in sUnv's database fails; in tUnv a free name passes,
	 * and a taken one passes only if it holds a field equal by UnvImpUtil.equal.
	 */
	public boolean isTextValid(String sText) {
		if (!sText.equals(((JetUField) obj).getResourceName())
				&& sUnv.getDatabase().getResourceByName(sText) != null)
			return false;

		JetUResourceEntity oEntity = tUnv.getDatabase().getResourceByName(sText);
		if (oEntity == null)
			return true;
		if (!(oEntity instanceof JetUField))
			return false;
		if (!equalsTo((JetUField)oEntity))
			return false;

		return true;

	}

	public void replace() {
		String sOld = getText();
		super.replace();
		invalidFields.removeElement(obj);
		if (replacedFlds == null)
			replacedFlds = new Hashtable<String,String>(1);
		replacedFlds.put(oldName.toUpperCase(), sOld);
	}

	public boolean equalsTo(JetUField oFld) {
		return UnvImpUtil.equal((JetUField) obj, oFld);
	}

	public void skip() {
		String sOld = getText();
		super.skip();
		invalidFields.removeElement(obj);
		if (skipedFlds == null)
			skipedFlds = new Hashtable<String,String>(1);
		skipedFlds.put(oldName.toUpperCase(), sOld);
	}

	public static void initClass(Vector vFields) {
		TabFldNode.invalidFields = vFields;
	}

	public void setText(String text) {
		String sOld = getText();
		super.setText(text);
		invalidFields.removeElement(obj);
		// Each update receives the name from before the rename, in this order: formulas,
		// summaries, queries, then where portions.
		updateFormulas(sOld);
		updateSummaries(sOld);
		updateFldInQueries(sOld);
		updateFldInWherePortions(sOld);


		if (renamedFlds == null)
			renamedFlds = new Hashtable<String,String>(1);
		renamedFlds.put(oldName.toUpperCase(), text);
	}

}
