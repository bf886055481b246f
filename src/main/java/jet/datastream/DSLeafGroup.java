/*
 * Holds one group instance in a tree of groups: the group-by value and the column and optional
 * database values created by DSGroupModel.makeGroup, plus children, parent and record counts. A
 * group can link sibling groups for other branches, and get(branch) picks which one to use.
 */
package jet.datastream;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Containable;

/**
 *
 *	Model/group applied to a set of rows in a database resultset.
 *
 */
public class DSLeafGroup implements Containable {
	/**
	 * Set by DSGroupModel.makeGroup to the model that built it; getGroupBy reads its groupBy, so
	 * it must be set first.
	 */
	DSGroupModel groupModel;
	DSLeafGroup parent;
	DbValue[] values;
	DbValue[] dbValues; // Optional values set inb DataBase model.
	public  DbValue   groupValue;
	Vector children;
	private int recordCount = 0;
	/**
	 * Maps Integer branch to Integer record count; sizeOfRecords(branch) unboxes the lookup
	 * directly, so any branch asked for must be a key.
	 */
	private Hashtable branchToRecordSize;

	int branchIdx = -1;
	/**
	 * Parallel to siblingBranches: the branch at index i belongs to the group at index i, and
	 * addSibling appends to both.
	 */
	Vector siblingBranches; // Contains integers
	Vector siblingGroups; // Contains DSLeafGroup objects

	/**
	 *	@return the record count of the group.
	 */
	public int sizeOfRecords() {
		return recordCount;
	}

	public void setRecordCount(int count) {
		recordCount = count;
	}

	public int sizeOfRecords(int branch) {
		if (branch != -1 && branchToRecordSize != null)
			return ((Integer)branchToRecordSize.get( new Integer(branch))).intValue();
		else
			return recordCount;
	}

	/**
	 * Returns this for branch -1, its own branch or no siblings; otherwise an exact sibling match
	 * wins, then the first sibling whose model claims the branch, else this. Example: siblings for
	 * branches 2 and 5, the branch-5 model listing 7 as a child: get(7) returns the branch-5
	 * sibling.
	 */
	public DSLeafGroup get(int branch) {
		if (branch == -1 || branch == branchIdx || siblingBranches == null)
		{
			return this;
		}
		else
		{
			int pos = siblingBranches == null ? -1 : siblingBranches.indexOf(new Integer(branch));
			if (pos != -1) {
				return (DSLeafGroup)siblingGroups.elementAt(pos);
			}
			int size = siblingGroups.size();
			for (int i = 0; i < size; i++) {
				DSLeafGroup grp = (DSLeafGroup)siblingGroups.elementAt(i);
				if (grp.groupModel.isChildBranch(branch))
					return grp;
			}
			return this;
		}
	}

	public DSGroupModel getGroupModel() {
		return groupModel;
	}

	public DSLeafGroup(int valueCount) {
		if (valueCount != 0)
			values = new DbValue[valueCount];
	}

	public DSLeafGroup(int valueCount, DSGroupModel grpModel, DbValue grpValue) {
		if (valueCount != 0)
			values = new DbValue[valueCount];

		groupModel = grpModel;
		groupValue = grpValue;
	}

	/**
	 * contains uses equals, which this class does not override, so only the same instance is
	 * skipped; a new child gets this as parent.
	 */
	public void add(DSLeafGroup toAdd) {
		if (children == null)
			children = new Vector();

		if (!children.contains(toAdd)) {
			children.addElement(toAdd);
			toAdd.setParent(this);
		}
	}

	public DSLeafGroup getParent() {
		return parent;
	}

	public void setParent(DSLeafGroup parent) {
		this.parent = parent;
	}

	public DbValue[] getValues() {
		return values;
	}

	/**
	 * @description Returns encoded group name or string 'Report'
     * @return Group name or string 'Report' if group name is null
	 */
	public String getEncodedGroupName(String encoding) {
		if (groupValue == null)
			return "Report";
		else if (groupValue instanceof DbChar && encoding != null) {
			try {
				return new String(((DbChar)groupValue).getRaw(), encoding);
			}
			catch (UnsupportedEncodingException e) {}
		}
		return groupValue.toString();
	}

	/**
	 * @description Returns Group name or string 'Report'
     * @return Group name or string 'Report' if group name is null
	 */
	public String getGroupName() {
		if (groupValue == null)
			return "Report";
		else
			return groupValue.toString();
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	public Vector getChildren() {
		return children;
	}

	public String getGroupBy() {
		return groupModel.groupBy;
	}

	public void setBranchIdx(int branchIdx) {
		this.branchIdx = branchIdx;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	/**
	 * Values are copied only when the record model has a column of that name, while dbValues are
	 * copied by descriptor without that check.
	 */
	void fillRecord(Record values2fill) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values2fill.getRecordModel().hasName(values[i].getColDesc().colName))
					values2fill.getCell(values[i].getColDesc()).set(values[i]);

			}
		}
		if (dbValues != null) {
			for (int i = 0; i < dbValues.length; i++) {
				values2fill.getCell(dbValues[i].getColDesc()).set(dbValues[i]);
			}
		}
	}

	public DbValue[] getDbValues() {
		return dbValues;
	}

	public void setBranchToRecordSize(Hashtable toRetrieve) {
		this.branchToRecordSize = toRetrieve;
	}

	/**
	 * No duplicate check: a repeated branch is appended again, and get finds the first entry
	 * through indexOf.
	 */
	public void addSibling(int branch, DSLeafGroup grp) {
		if (siblingBranches == null) {
			siblingBranches = new Vector();
			siblingGroups = new Vector();
		}
		siblingBranches.add(new Integer(branch));
		siblingGroups.add(grp);
	}
}
