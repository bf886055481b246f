package jet.datastream;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * The model for a group in the data stream. A group model is made up of:
 *
 *	-	The column indexes in the buffer recordModel corresponding to the values in the model.
 *	-	The column index in the buffer recordModel corresponding to the group by value.
 *
 *	The model is used to construct the DSLeafGroups holding the values of the group.
 *
 */

public class DSGroupModel {
	int[] colIndexs;
	int[] dbColIndexs;
	int groupByIndex;
	String groupBy;
	String groupMask;
	boolean underline;
	int level;

	int branchIdx = -1;
	DbBuffer[] parallelBuffers;

	int[] groupLevelBranchIdx;
	int[] childBranches;

	public void setGroupLevelBranchIdx(int[] groupLevelBranchIdx) {
		this.groupLevelBranchIdx = groupLevelBranchIdx;
	}

	/**
	 * Builds an empty leaf group shaped by this model. Every value is created from a column
	 * descriptor, with no data yet, and the group keeps a back link to this model.
	 */
	public DSLeafGroup makeGroup(DbBuffer buffer) {
		DSLeafGroup leafGrp = new DSLeafGroup(colIndexs.length);

		DbColDesc[] colDescs;
		// Column descriptors come from this model's parallel buffer only when a branch and the
		// parallel buffers are both set. Otherwise they come from the buffer passed in.
		if (branchIdx != -1 && parallelBuffers != null)
			colDescs = parallelBuffers[branchIdx].getRecordModel().getColDescs();
		else // branchIdx == -1 || parallelBuffers == null
			colDescs = buffer.getRecordModel().getColDescs();

		// Meaning of groupByIndex: -1 is a report-level group with no group value. Below -1 is a
		// virtual column, decoded as -index - 1, so -3 means column 2. Zero or more is a real
		// column.
		if (groupByIndex == -1)
			leafGrp.groupValue = null;
		else if (groupByIndex < -1) {
			//virtual groupBy's
			int virtualIdx = groupByIndex * -1 - 1;
			DbColDesc colDesc = new DbColDesc (DbValue.CHAR_DESC);

			leafGrp.groupValue = DbValue.makeDbValue(colDesc);
			colDesc.setColIndex(virtualIdx);
		}
		else
			leafGrp.groupValue = DbValue.makeDbValue(colDescs[groupByIndex]);

		if (colIndexs.length != 0) {
			for (int i = 0; i < colIndexs.length; i++)
			{
				// Each column may come from its own branch buffer. The branch index -1, or a
				// missing array, falls back to colDescs. groupLevelBranchIdx must be at least as
				// long as colIndexs.
				if (groupLevelBranchIdx == null || parallelBuffers == null || groupLevelBranchIdx[i] == -1)
					leafGrp.values[i] = DbValue.makeDbValue(colDescs[colIndexs[i]]);
				else {
					leafGrp.values[i] = DbValue.makeDbValue(parallelBuffers[groupLevelBranchIdx[i]].getRecordModel().getColDescs()[colIndexs[i]]);
				}
			}
		}

		// dbValues stays null when there are no database columns.
		if (dbColIndexs != null && dbColIndexs.length != 0) {
			leafGrp.dbValues = new DbValue[dbColIndexs.length];
			for (int i = 0; i < dbColIndexs.length; i++)
				leafGrp.dbValues[i] = DbValue.makeDbValue(colDescs[dbColIndexs[i]]);
		}

		// The group-by name is worked out only on the first call and then kept. A name given
		// through setGroupBy is never replaced.
		if (groupBy == null) {
			if (groupByIndex == -1)
				groupBy = "Report";
			else if (groupByIndex < -1) {
				//virtual groupBy's
				int virtualIdx = groupByIndex * -1 - 1;
				groupBy = colDescs[virtualIdx].getColName();
			}
			else
				groupBy = colDescs[groupByIndex].getColName();
		}

		leafGrp.groupModel = this;

		return leafGrp;
	}

	public String getGroupMask() {
		return groupMask;
	}
	/**
	 *	@param columns column indexes for model column values. The array cannot be null, can be empty {} but never null.
	 *	@param ordGroupBy column index for group by column. May be -1 signifying 'none'.
	 */
	public DSGroupModel(int[] columns, int ordGroupBy) {
		// The array is stored as given, not copied.
		this.colIndexs = columns;
		this.groupByIndex = ordGroupBy;
	}

	/**
	 * True for this model's own branch or any listed child branch. False when no child branches
	 * are set.
	 */
	public boolean isChildBranch(int branchIdx) {
		if (branchIdx == this.branchIdx)
			return true;

		if (childBranches != null) {
			int len = childBranches.length;
			for (int i = 0; i < len; i++)
				if (childBranches[i] == branchIdx)
					return true;
		}
		else
			return false;
		return false;
	}

	public boolean getUnderline() {
		return underline;
	}

	public int[] getColIndexs() {
		return colIndexs;
	}

	public int[] getDbColIndexs() {
		return dbColIndexs;
	}

	public void setDbColIndexs(int[] dbColIndexs) {
		this.dbColIndexs = dbColIndexs;
	}

	public String getGroupBy() {
		return groupBy;
	}

	/**
	 *	@return Can return -1 signifying a report level group.
	 */
	public int getGroupByIndex() {
		return groupByIndex;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public void setBranchIdx(int branchIdx) {
		this.branchIdx = branchIdx;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public void setChildBranches(int[] childBranches) {
		this.childBranches = childBranches;
	}

	public void setParallelBuffers(DbBuffer[] parallelBuffers) {
		this.parallelBuffers = parallelBuffers;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel(){
		return this.level;
	}

	public void setTOCParams(String groupMask, boolean underline) {
		this.groupMask = groupMask;
		this.underline = underline;
	}
}
