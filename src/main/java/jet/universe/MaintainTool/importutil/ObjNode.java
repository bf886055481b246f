package jet.universe.MaintainTool.importutil;

import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;
import jet.universe.RenameTool;
import jet.universe.UniverseUtil;

/**
 * A node of the import fixer tree for one resource of the source catalog (obj) whose name
 * conflicts, or may conflict, with a resource of the target catalog. The user renames it, lets it
 * replace the target resource, or skips it; each choice is recorded by the resource's original
 * name in the static tables below, which the import reads afterwards. The subclasses know the
 * kind of resource; this class serves as it is for the kinds that need nothing more.
 */
class ObjNode implements TreeNode
{
	/** the source and target catalogs of the import that is being fixed */
	static JetUUniverse sUnv = null;
	static JetUUniverse tUnv = null;
	static ObjTree tree = null;

	/** original upper-cased name -> name, for fields and formulas, and for queries and tables */
	static Hashtable renamedFlds = null;
	static Hashtable replacedFlds = null;
	static Hashtable skipedFlds = null;
	static Hashtable renamedQries = null;
	static Hashtable replacedQries = null;
	static Hashtable skipedQries = null;

	/** the source resource */
	JetUDBTreeNode obj;
	/** its name when the fixing started */
	String oldName;
	/** false while the name conflicts */
	boolean bValid = true;
	Vector subnodes = null;
	TreeNode parent = null;
	/** for a node of a kind without a subclass: the problem list it is taken out of, and whether
	 * its choices go to the field tables (else to the query tables) */
	Vector invalids = null;
	boolean fieldKind = false;

	private String text;
	private Image image;

	ObjNode(JetUDBTreeNode obj, Image image)
	{
		this.obj = obj;
		this.image = image;
		this.text = obj.getResourceName();
		this.oldName = text;
	}

	/**
	 * A node of a kind without a subclass, conflicting while obj is in invalids.
	 */
	ObjNode(JetUDBTreeNode obj, Image image, Vector invalids, boolean fieldKind)
	{
		this(obj, image);
		this.invalids = invalids;
		this.fieldKind = fieldKind;
		bValid = invalids == null || !invalids.contains(obj);
	}

	/**
	 * For a node without a subclass: records the choice by the original name.
	 */
	private void record(int choice, String name)
	{
		if (invalids == null)
			return;
		invalids.removeElement(obj);
		Hashtable table;
		if (choice == 0) {
			if (fieldKind)
				table = renamedFlds = renamedFlds == null ? new Hashtable(1) : renamedFlds;
			else
				table = renamedQries = renamedQries == null ? new Hashtable(1) : renamedQries;
		} else if (choice == 1) {
			if (fieldKind)
				table = replacedFlds = replacedFlds == null ? new Hashtable(1) : replacedFlds;
			else
				table = replacedQries = replacedQries == null ? new Hashtable(1) : replacedQries;
		} else {
			if (fieldKind)
				table = skipedFlds = skipedFlds == null ? new Hashtable(1) : skipedFlds;
			else
				table = skipedQries = skipedQries == null ? new Hashtable(1) : skipedQries;
		}
		table.put(oldName.toUpperCase(), name);
	}

	/**
	 * Starts a fixing session on the two catalogs; the recorded choices of an earlier one are
	 * dropped.
	 */
	static void init(JetUUniverse source, JetUUniverse target)
	{
		sUnv = source;
		tUnv = target;
		renamedFlds = null;
		replacedFlds = null;
		skipedFlds = null;
		renamedQries = null;
		replacedQries = null;
		skipedQries = null;
	}

	static void setTree(ObjTree t)
	{
		tree = t;
	}

	/**
	 * The resource of the target catalog that has this node's name, if any.
	 */
	JetUDBTreeNode getTarget()
	{
		JetUDatabase db = tUnv.getDatabase();
		JetUDBTreeNode node = db.getResourceByName(getText());
		if (node == null)
			node = (JetUDBTreeNode)db.getQueriableByResourceName(getText());
		if (node == null)
			node = db.getWherePortionByResourceName(getText());
		return node;
	}

	public boolean hasConflict()
	{
		return !bValid;
	}

	/**
	 * Replacing needs a target resource to take the place of; where portions are never replaced.
	 */
	public boolean canReplace()
	{
		return hasConflict() && !(obj instanceof JetUWherePortion) && getTarget() != null;
	}

	public String getCurrentName()
	{
		return getText();
	}

	/**
	 * The source resource takes the place of the target one of the same name.
	 */
	public void replace()
	{
		bValid = true;
		record(1, getText());
	}

	/**
	 * The source resource is left out; the target one stays.
	 */
	public void skip()
	{
		bValid = true;
		record(2, getText());
	}

	/**
	 * Renames the source resource.
	 */
	public void setText(String text)
	{
		this.text = text;
		obj.setResourceName(text);
		bValid = true;
		record(0, text);
	}

	public String getText()
	{
		return text;
	}

	/**
	 * A name is free when no other resource of the source catalog and no resource of the target
	 * catalog has it.
	 */
	public boolean isTextValid(String sText)
	{
		JetUDatabase sdb = sUnv.getDatabase();
		if (!sText.equals(obj.getResourceName())
				&& (sdb.getResourceByName(sText) != null || sdb.getQueriableByResourceName(sText) != null
					|| sdb.getWherePortionByResourceName(sText) != null))
			return false;
		JetUDatabase tdb = tUnv.getDatabase();
		return tdb.getResourceByName(sText) == null && tdb.getQueriableByResourceName(sText) == null
			&& tdb.getWherePortionByResourceName(sText) == null;
	}

	/**
	 * Takes the validity again from the given problem list, after the parent was renamed.
	 */
	public void updateValidate(Vector invalidList)
	{
		bValid = invalidList == null || !invalidList.contains(obj);
		if (tree != null)
			tree.textChanged(this);
	}

	/** The formulas of the source catalog that use the old name get the new one. */
	void updateFormulas(String sOld)
	{
		JetUDatabase db = sUnv.getDatabase();
		RenameTool tool = new RenameTool(db);
		Vector v = db.getFormulas();
		for (int i = 0; v != null && i < v.size(); i++)
			tool.updateFormula((JetUFormula)v.elementAt(i), sOld, getText());
	}

	/** The summaries of the source catalog on the old name get the new one. */
	void updateSummaries(String sOld)
	{
		JetUDatabase db = sUnv.getDatabase();
		RenameTool tool = new RenameTool(db);
		Vector v = db.getSummaries();
		for (int i = 0; v != null && i < v.size(); i++)
			tool.updateSummary((JetUSummary)v.elementAt(i), sOld, getText());
	}

	/** The queries of the source catalog that select the old name get the new one. */
	void updateFldInQueries(String sOld)
	{
		JetUDatabase db = sUnv.getDatabase();
		RenameTool tool = new RenameTool(db);
		Vector v = db.getQueries();
		for (int i = 0; v != null && i < v.size(); i++)
			tool.updateQueryField((JetUQuery)v.elementAt(i), sOld, getText());
	}

	/** The queries of the source catalog on the old table name get the new one. */
	void updateRefQueries(String sOld)
	{
		JetUDatabase db = sUnv.getDatabase();
		RenameTool tool = new RenameTool(db);
		Vector v = db.getQueries();
		for (int i = 0; v != null && i < v.size(); i++)
			tool.updateQueryTable((JetUQuery)v.elementAt(i), sOld, getText());
	}

	/** The where portions of the source catalog that test the old name get the new one. */
	void updateFldInWherePortions(String sOld)
	{
		Vector v = sUnv.getDatabase().getWherePortions();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetUWherePortion wp = (JetUWherePortion)v.elementAt(i);
			Vector groups = wp.getGroups();
			if (groups != null) {
				for (int j = 0; j < groups.size(); j++) {
					Vector group = (Vector)groups.elementAt(j);
					for (int k = 0; k < group.size(); k++) {
						String[] row = (String[])group.elementAt(k);
						row[0] = UniverseUtil.replaceName(row[0], sOld, getText());
						row[2] = UniverseUtil.replaceName(row[2], sOld, getText());
					}
				}
				wp.setGroups(groups);
			} else if (wp.getWherePortion() != null) {
				wp.setWherePortion(UniverseUtil.replaceName(wp.getWherePortion(), sOld, getText()));
			}
		}
	}

	void setParent(TreeNode parent)
	{
		this.parent = parent;
	}

	void setImage(Image image)
	{
		this.image = image;
	}

	public void deleted()
	{
	}

	/**
	 * Conflicting nodes are shown in red.
	 */
	public Color getFontColor()
	{
		return hasConflict() ? Color.red : UIResource.getColor("Text Color");
	}

	public boolean isVisible()
	{
		return true;
	}

	public boolean isEditable()
	{
		return false;
	}

	public boolean isSelectable()
	{
		return true;
	}

	public void refreshSubNodes()
	{
	}

	public int compare(TreeNode it1, TreeNode it2)
	{
		return it1.getText().toUpperCase().compareTo(it2.getText().toUpperCase());
	}

	public boolean needSort()
	{
		return true;
	}

	public Image getImage()
	{
		return image;
	}

	public Vector getSubNodes()
	{
		return subnodes;
	}

	public int numberOfSubNodes()
	{
		return subnodes == null ? 0 : subnodes.size();
	}

	public TreeNode getSubNode(int index)
	{
		if (subnodes == null || index < 0 || index >= subnodes.size())
			return null;
		return (TreeNode)subnodes.elementAt(index);
	}

	public TreeNode getParent()
	{
		return parent;
	}

	public int indexOfSubNode(TreeNode node)
	{
		return subnodes == null ? -1 : subnodes.indexOf(node);
	}
}
