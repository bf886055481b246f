package jet.universe.MaintainTool.importutil;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUResourceEntity;

/**
 * Tree node for one field of a procedure; renames, replaces and skips are recorded by the
 * field's upper-cased original name, like those of the table fields.
 */
class ProcFldNode extends ObjNode {
	/**
	 * Fields found not to fit the target; a node starts invalid when its field is in this list.
	 * Set by initClass, and while it is null every node starts valid.
	 */
	public static Vector invalidFields = null;

	JetUDBTreeNode getTarget() {
		return tUnv.getDatabase().getResourceByName(getText());
	}

	public ProcFldNode(ProcNode oProc, JetUProcField oFld) {
		super(oFld, UnvImpResource.getImage("Field"));
		parent = oProc;
		bValid = (invalidFields == null) ? true : !invalidFields.contains(obj);
	}

	/**
	 * A name taken in the target is acceptable only for the same field of an equal procedure.
	 */
	public boolean isTextValid(String sText) {
		// A new name already used by another resource of sUnv's database is refused; keeping the
		// field's own name passes this step.
		if (!sText.equals(((JetUProcField) obj).getResourceName())
				&& sUnv.getDatabase().getResourceByName(sText) != null)
			return false;

		JetUResourceEntity oEntity = tUnv.getDatabase().getResourceByName(sText);
		if (oEntity == null)
			return true;
		if (!(oEntity instanceof JetUProcField))
			return false;
		return equalsTo((JetUProcField) oEntity);
	}

	public boolean equalsTo(JetUProcField oFld) {
		JetUProcedure proc = oFld.getProcedure();
		ProcNode procNode = (ProcNode) parent;
		return procNode.getText().equalsIgnoreCase(proc.getResourceName()) && procNode.equalsTo(proc);
	}

	public void replace() {
		String sOld = getText();
		super.replace();
		// Once replaced, the field no longer counts as invalid; skip and setText do the same.
		invalidFields.removeElement(obj);
		if (replacedFlds == null)
			replacedFlds = new Hashtable<String,String>(1);
		// Keyed by the upper-cased original name so lookups ignore case; the value is the name the
		// node showed before the replace.
		replacedFlds.put(oldName.toUpperCase(), sOld);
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
		ProcFldNode.invalidFields = vFields;
	}

	public void setText(String text) {
		String sOld = getText();
		super.setText(text);
		invalidFields.removeElement(obj);
		// The old name is passed so that formulas, summaries, queries and where portions that use
		// it can follow the new name before the rename is recorded.
		updateFormulas(sOld);
		updateSummaries(sOld);
		updateFldInQueries(sOld);
		updateFldInWherePortions(sOld);

		if (renamedFlds == null)
			renamedFlds = new Hashtable<String,String>(1);
		renamedFlds.put(oldName.toUpperCase(), text);
	}
}
