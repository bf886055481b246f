/*
 * Models a report's grouping levels as a chain, linked by next (child) and prev (parent), with
 * optional named sibling branches per level and a brother link for root siblings. createGroup
 * walks the chain from one model and builds one runtime group per level. createGroupLevelValues
 * and createAggregations build templates from the data buffer's formula queues on first use and
 * give each later caller clones. setDataBuffer must run first, because those methods and isShared
 * read dataBuffer. When the buffer is a DbParallelBuffer and a lower level has sibling branches,
 * the model counts as shared and records per-branch column and field indexes.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;

public class GroupModel {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/**
	 * needsReprocess treats a reOrder of NOTSORTED as needing no reprocessing; the four-argument
	 * constructor sets it.
	 */
	public static final int NOTSORTED = 3;

	public static final String SORT_ASC_STR = "ASCENDING"; //$NON-NLS-1$
	public static final String SORT_DESC_STR = "DESCENDING"; //$NON-NLS-1$
	public static final String NO_SORT_STR = "ORIGINAL"; //$NON-NLS-1$

	// constructor parameters
	DbColDesc groupColumn;
	DbColDesc specFunc;
	/**
	 * When set, getFullGroupByName appends it to the group column name after AggDesc.delim.
	 */
	public String specFuncName = null;
	
	/**
	 * A non-null value sets sortByOtherField, makes setDataBuffer mark the buffer as pending, and
	 * lets a child's createDBFieldValues build a single value for this column.
	 */
	DbColDesc reprocess;

	GroupModel next; // child group
	GroupModel prev; // parent group
	int groupOrder;
	int reOrder;
	int groupIndex = 0; // group index in group list
	/**
	 * -1 means no limit; isAllSortByServer requires -1 on every level it checks.
	 */
	int topN = -1;
	String keepOtherName; //specify the other group name
	boolean skipDbValues; // db field values are not written back to records
	boolean sortByOtherField; // the groups are sorted by the value of another field (reprocess)
	boolean sortedByServer;
	GroupBreaker breaker;
	boolean specifiedOrder;
	DataBuffer dataBuffer;

	DbRecordModel recordModel;
	Object modelCreater;
	/**
	 * Template built lazily by createGroupLevelValues; callers get clones, not these instances.
	 */
	DbValue[] groupLevelValues;
	DbValue[] dbFieldValues;
	// tell how much total accumulators before we create
	int sumCount = 0;
	int globalHCount = 0;
	int sortValueIndex = -1;
	boolean enabled = true;
	int branchId; //store branch number for this model;

	String mask;
	boolean underline;

	Vector groupFilters;
	Vector groupFilterLogic;

	private Vector reprocessedColumns;

	/**
	 * Set to true when createDBFieldValues builds the single value for the parent's reprocess
	 * column.
	 */
	boolean prevValueSet = false;

	Aggregation[] aggregations;
	/**
	 * Filled only in shared mode; it runs parallel to aggregations and holds each aggregation's
	 * field index in the parallel buffer.
	 */
	int[] aggIndexes = null;
	/**
	 * Cache for isShared: -1 not yet computed, 0 not shared, 1 shared.
	 */
	int sharedState = -1;
	/**
	 * Record models of every leaf reachable through nextToMe, collected once by getColIndex in
	 * shared mode.
	 */
	private Vector leafRecordModels = null;
	int[] groupLevelBranchIdx = null;
	/**
	 * -1 until setDataBuffer resolves this level's branch in a DbParallelBuffer.
	 */
	int branchIdx = -1;
	/**
	 * Integer branch indexes of descendant levels, added by their setDataBuffer calls without
	 * duplicates.
	 */
	Vector childBranches;
	int[] filterIndexes = null;

	String branchName;

	/**
	 * siblingNames and siblings are parallel: the name at index i labels the model at index i, and
	 * removeSibling sets both to null once they are empty.
	 */
	Vector siblingNames;
	Vector siblings;

	private GroupModel brother;

	/**
	 * A model without a group column is the whole-report level.
	 */
	public String getGroupByName() {
		if (groupColumn == null) {
			return "REPORT"; //$NON-NLS-1$
		}
		return groupColumn.getColName();
	}

	public int[] getGrouplevelsBranchIdx() {
		return groupLevelBranchIdx;
	}

	public Object getModelCreater() {
		return modelCreater;
	}

	/**
	 * The first call builds the template from the formula queues; every call clones each template
	 * value and returns the copies, so every call returns fresh instances.
	 */
	public DbValue[] createGroupLevelValues() {
		// The template exists, so each value is cloned and callers can change their copies freely.
		if (groupLevelValues != null) {
			DbValue[] values = new DbValue[groupLevelValues.length];
			for (int i = 0; i < groupLevelValues.length; i++) {
				values[i] = (DbValue) groupLevelValues[i].clone();				
			}
			return values;
		} else {
			// Values are laid out as pass-1 sums, then global header sums, then global footer
			// sums. For example, 2 sums, 1 header and 3 footer formulas give length 6, with the
			// header value at 2 and the footer values at 3 to 5.
			if (dataBuffer.formulaQueue != null) {
				Vector tempFormulas = dataBuffer.formulaQueue.getSumFmlQueue(
						1, groupIndex);
				
				Vector tempHeaderSumExpr = dataBuffer.formulaQueue.getGlobalHSumQueue(groupIndex);
				Vector tempGlobalFSumExpr = dataBuffer.formulaQueue.getGlobalFSumQueue(groupIndex);
				sumCount = tempFormulas == null ? 0 : tempFormulas.size();
				globalHCount = tempHeaderSumExpr == null ? 0 : tempHeaderSumExpr
						.size();
				int globalFCount = tempGlobalFSumExpr == null ? 0 : tempGlobalFSumExpr
						.size();
				int length = sumCount + globalHCount + globalFCount;
				// With no formulas the template stays null and the method returns null; a later
				// call queries the queues again.
				if (length != 0) {
					groupLevelValues = new DbValue[length];
					reprocessedColumns = new Vector();
					if (sumCount != 0) {
						fillGroupLevelValues(0, tempFormulas);
					}
					if (globalHCount != 0) {
						fillGroupLevelValues(sumCount, tempHeaderSumExpr);
					}
					if (globalFCount != 0) {
						fillGroupLevelValues(sumCount + globalHCount,
								tempGlobalFSumExpr);
					}
				}
			}
			if (groupLevelValues != null && groupLevelValues.length > 0) {
				// In shared mode each value also gets its field index in the parallel buffer,
				// parallel to groupLevelValues.
				boolean shared = isShared();
				if(shared) {
					DbParallelBuffer buffer = (DbParallelBuffer) dataBuffer.dbBuffer;
					groupLevelBranchIdx = new int[groupLevelValues.length];
					for (int i = 0; i < groupLevelValues.length; i++) {
						groupLevelBranchIdx[i] = buffer.getIndexByField(groupLevelValues[i].getColDesc());	
					}
				}
			}
		}
		// The recursive call takes the clone branch, so even the call that built the template
		// returns copies.
		return groupLevelValues == null ? null : createGroupLevelValues();
	}

	public void setModelCreater(Object modelCreater) {
		this.modelCreater = modelCreater;
	}

	/**
	 * Sets the branch number given to the groups created by this model.
	 * @param branch
	 */
	public void setID(int branch) {
		this.branchId = branch;
	}

	public GroupModel prevGroupModel() {
		return prev;
	}

	/**
	 * Follows next to the last level; the cast throws ClassCastException if that model is not a
	 * LeafGroupModel.
	 */
	public LeafGroupModel getLeaf() {
		GroupModel group = this;

		while (group.next != null) {
			group = group.next;
		}

		return (LeafGroupModel) group;
	}

	/**
	 * Climbs to the root, then descends, taking the last sibling branch wherever a level has
	 * siblings and otherwise the child. It stops at a leaf model that has no siblings.
	 */
	public LeafGroupModel getLastLeaf() {
		GroupModel group = this;
		while (group.prev != null) {
			group = group.prev;
		}
		while (true) {
			if (group instanceof LeafGroupModel && group.siblings == null) {
				break;
			}
			if (group.siblings != null) {
				group = (GroupModel) group.siblings.lastElement();
			} else if (group.next != null) {
				group = group.next;
			}
		}
		return (LeafGroupModel) group;
	}

	public boolean isSortByServer() {
		return sortedByServer;
	}

	public void sortByServer() {
		sortedByServer = true;
	}

	/**
	 * After the first call, each call clones the stored template. The first call builds the
	 * template from the level's sum-function queue, stores it in aggregations, sets base groups
	 * and returns that same array.
	 */
	public Aggregation[] createAggregations() {
		Aggregation[] summaryInstance = null;

		if (aggregations != null) {
			Aggregation[] ret = new Aggregation[aggregations.length];

			for (int i = 0; i < aggregations.length; i++) {
				ret[i] = (Aggregation) aggregations[i].clone();
				if (ret[i] instanceof CompondAggregation) {
					Aggregation[] ccc = ((CompondAggregation) ret[i]).getUsedAggs();
					// In a compound aggregation, every used aggregation after index 0 is replaced
					// by the entry at its calIndex in the newly built array.
					for (int j = 1; j < ccc.length; j++) {
						AggDesc ausd = ccc[j].getAggDesc();
						// -1 means the index was never set; it is resolved as the aggregation's
						// position in this level's sum-function queue.
						if(ausd.calIndex == -1) {
							if (dataBuffer.formulaQueue != null) {
								ausd.calIndex = dataBuffer.formulaQueue.getSumFuncQueue(0, groupIndex).indexOf(ccc[j]);
							}
						}		
						ccc[j] = ret[ausd.calIndex];
					}
				}
			}

			return ret;
		} else {
			if (dataBuffer.formulaQueue != null) {
				Vector v = dataBuffer.formulaQueue.getSumFuncQueue(0, groupIndex);
				if (v != null) {
					boolean shared = isShared();
					DbParallelBuffer buffer = null;
					if(shared) {
						buffer = (DbParallelBuffer) dataBuffer.dbBuffer;
						aggIndexes = new int[v.size()];
					}
					
					summaryInstance = new Aggregation[v.size()];
					for (int i = 0; i < summaryInstance.length; i++) {
						summaryInstance[i] = (Aggregation) ((Aggregation) v.elementAt(i)).clone();

						if (summaryInstance[i] instanceof CompondAggregation) {
							Aggregation[] ccc = ((CompondAggregation) summaryInstance[i]).getUsedAggs();
							for (int j = 1; j < ccc.length; j++) {
								AggDesc ausd = ccc[j].getAggDesc();
								// The used aggregation's position in the queue matches the
								// position of its clone in summaryInstance, because both follow
								// queue order.
								ausd.calIndex = v.indexOf(ccc[j]);
								ccc[j] = summaryInstance[ausd.calIndex];
							}
						}
						
						if(shared) {
							aggIndexes[i] = buffer.getIndexByField(summaryInstance[i].getFName());	
						}
					} 
				}
			}

			aggregations = summaryInstance;
			// This must come after the assignment, because setAggBaseGroup reads the aggregations
			// field.
			setAggBaseGroup();

			return summaryInstance;
		}
	}

	
	public static int getOrderForString(String key) {
		return GroupConstant.getOrderForString(key);
	}

	/**
	 * Appends the name and the model at the same position, keeping the two vectors parallel;
	 * setBranchName keeps any name the sibling already has.
	 */
	public void addSibling(String mask, GroupModel sibling) {
		if (siblingNames == null) {
			siblingNames = new Vector();
			siblings = new Vector();
		}
		siblingNames.add(mask);
		sibling.setBranchName(mask);
		siblings.add(sibling);
	}

	/**
	 * An index at or past the end appends, so size 2 with idx 5 puts the entry at 2. A smaller
	 * index inserts and shifts later entries in both vectors.
	 */
	public void addSibling(String mask, GroupModel sibling, int idx) {
		if (siblingNames == null) {
			siblingNames = new Vector();
			siblings = new Vector();
		}
		if (idx >= siblingNames.size()) {
			siblingNames.add(mask);
			sibling.setBranchName(mask);
			siblings.add(sibling);
		} else {
			siblingNames.add(idx, mask);
			sibling.setBranchName(mask);
			siblings.add(idx, sibling);
		}
	}

	/**
	 * Counts prev links, so the root is level 0 and its child is level 1.
	 */
	public int getGroupLevel() {
		int level = 0;
		GroupModel temp = prevGroupModel();
		for (; temp != null; temp = temp.prevGroupModel()) {
			level++;
		}
		return level;
	}

	public void setBreaker(GroupBreaker bk) {
		this.breaker = bk;
	}
	
	public void setBrother(GroupModel brother) {
		this.brother = brother;
	}

	public GroupModel getBrother() {
		return this.brother;
	}
	
	public Group createGroup(Group parent, Record db) {
		return createGroup(parent, db, false);
	}

	/**
	 * Creates one group per level from this model down along next, or only this level when
	 * isHeader is true, and returns the topmost group. A null breaker or any breaker other than
	 * NormalGroupBreaker gives the Spec variants, which get no db values. Every group gets this
	 * model's branchId, not the id of the level that made it.
	 */
	public Group createGroup(Group parent, Record db, boolean isHeader) {
		Group current = null;
		Group top = null;
		boolean firstGroup = true;
		GroupModel gm = this;
		for (;;) {
			if (gm instanceof LeafGroupModel) {
				if (!(gm.breaker instanceof NormalGroupBreaker)) {
					current = new SpecLeafGroup(gm);
					current.setID(branchId);
				} else {
					current = new LeafGroup(gm);
					current.setID(branchId);
					current.setDBValues(db);
				}
				if(((LeafGroupModel) gm).list != null) {
					((LeafGroupModel) gm).list.add((LeafGroup)current);
				}				
			} else { // not leaf
				if (!(gm.breaker instanceof NormalGroupBreaker)) {
					current = new SpecMidGroup(gm);
					current.setID(branchId);
				} else {
					current = new MidGroup(gm);
					current.setID(branchId);
					current.setDBValues(db);
				}
			}

			current.setPrevGroup(parent);

			// The top group is only linked back to the given parent. Each later group is added as
			// a subgroup of the group made in the previous step.
			if (firstGroup) {
				firstGroup = false;
				top = current;
			} else {
				if (parent != null) {
					((MidGroup) parent).addSubGroup(current);
				}
			}

			// The group value comes from the column and breaker of the model used in this step and
			// is set on the group created in this step.
			if (db != null) {
				if (gm.groupColumn != null) {
					if (gm.breaker != null) {
						// The breaker works on the record before the group value is read from it.
						gm.breaker.execOrderValue(db);
					}
					current.setGroupValue(db);
				}
			}

			parent = current;

			if (isHeader || (gm = gm.nextGroupModel()) == null) {
				break;
			}
		}

		return top;
	}

	/**
	 * For each aggregation, walks the chain along next. Where a level's db field value has a
	 * column name equal to the aggregation's field name, ignoring case, it passes that level's
	 * group index to setBaseGroup.
	 */
	public void setAggBaseGroup() {
		DbValue[] v = dbFieldValues;
		GroupModel gm = this;
		if(aggregations != null) {
			for (int i = 0; i < aggregations.length; i++) {
				gm = this;				
				String agg_fName = aggregations[i].getFName();
				for (;;) {
					if (v != null) {						
						for (int m = 0; m < v.length; m++) {
							if (v[m].desc.colName.equalsIgnoreCase(agg_fName)) {
								aggregations[i].setBaseGroup(gm.getGroupIndex());
								break;
							}
						}
					}
					if(gm == null || gm.next == null) break;
					gm = gm.next;
					v = gm.getDBFieldValues();
					
				}
			}
		}	
	}
	public Vector getGFLogic(){
		return groupFilterLogic;
	}

	/**
	 * True when the formula queue has a by-record queue for pass 1.
	 */
	public boolean hasPass2RLFormula() {
		if (dataBuffer.formulaQueue != null
				&& dataBuffer.formulaQueue
						.getByRecordQueue(1) != null) {
			return true;
		} else {
			return false;
		}
	}

	public int getOrderAfterGrouped() {
		return groupOrder;
	}

	/**
	 * Stamps each descriptor in this level's sum-function queue with this level's index and its
	 * queue position, so the third entry gets calIndex 2.
	 */
	public void prepareAggs() {
		if (dataBuffer.formulaQueue != null) {
			Vector v = dataBuffer.formulaQueue.getSumFuncQueue(0,
					groupIndex);
			if (v != null) {
				int n = v.size();
				for (int i = 0; i < n; i++) {
					AggDesc usd = ((Aggregation) v.elementAt(i)).getAggDesc();
					usd.grpidx = groupIndex;
					usd.calIndex = i;
				}
			}
		}
	}

	/**
	 * Searches this level's queue first, then each ancestor's toward the root. The first equal
	 * descriptor sets grpidx and calIndex; if none matches, agg is left unchanged.
	 */
	public void prepareAggDesc(AggDesc agg) {
		GroupModel gm = this;
		if (dataBuffer.formulaQueue != null) {
			while (gm != null) {
				Vector v = dataBuffer.formulaQueue.getSumFuncQueue(
						0, gm.groupIndex);
				if (v != null) {
					int n = v.size();
					for (int i = 0; i < n; i++) {
						Aggregation a = (Aggregation) v.elementAt(i);
						if (a.getAggDesc().equals(agg)) {
							agg.grpidx = gm.groupIndex;
							agg.calIndex = i;
							return;
						}
					}
				}
				gm = gm.prev;
			}
		}
	}
	
	/**
	 * index is the offset where this queue's block starts in groupLevelValues. Each formula's
	 * column index is resolved across the leaf record models in shared mode, otherwise in this
	 * model's record model.
	 */
	private void fillGroupLevelValues(int index, Vector formulaQueue) {
		int count = formulaQueue.size();
		DbColDesc tdb;
		for (int i = 0; i < count; i++) {
			tdb = ((JetRptFormula) formulaQueue.elementAt(i)).getColDesc();
			groupLevelValues[i + index] = DbValue.makeDbValue(tdb);
			if(isShared()) {
				tdb.setColIndex(getColIndex(tdb.colName));
			}else{
				tdb.setColIndex(recordModel.indexOfCell(tdb.colName));
			}
		}
	}
	
	/**
	 * Copies length fields starting at from, so from 2 and length 3 use fields[2] to fields[4].
	 * Each value is built from the column description cloneModel holds under the same name. A null
	 * fields array leaves dbFieldValues unchanged.
	 */
	public void setDBFieldValues(DbColDesc[] fields, int from, int length, DbRecordModel cloneModel) {
		if (fields != null) {
			dbFieldValues = new DbValue[length];
			for (int i = 0; i < length; i++) {
				int fId = cloneModel.indexOfCell(fields[i + from].colName);
				DbColDesc tfield = cloneModel.getColDesc(fId);
				dbFieldValues[i] = DbValue.makeDbValue(tfield);                
			}
		}
		this.recordModel = cloneModel;
		// A parent that has no record model yet shares this one.
		if (this.prev != null && this.prev.recordModel == null) {
			this.prev.recordModel = cloneModel;
		}
	}

	public DbValue[] getDBFieldValues() {
		return dbFieldValues;
	}

	/**
	 * True for this level's own branch index or any branch a descendant has registered.
	 */
	public boolean isChildBranch(int onBranch) {
		Integer key = new Integer(onBranch);
		if(childBranches != null && childBranches.contains(key)){
			return true;
		}
		if(onBranch == branchIdx){
			return true;
		}
		return false;
	}
	
	/**
	 * The breaker selects a specified order, but the specifiedOrder flag was left false.
	 */
	public boolean isNeedPreDoPass1() {	
		return isSpecifiedOrder()&&!specifiedOrder;
	}

	/**
	 * Only the first non-null name is kept; later calls cannot rename the branch.
	 */
	public void setBranchName(String branchName) {
		if(this.branchName == null){
			this.branchName = branchName;
		}
	}

	public String getBranchName() {
		return branchName;
	}

	public void setDBFieldValues(DbValue[] v) {
		this.dbFieldValues = v;
	}

	boolean needsReprocess() {
		return reprocess != null && reOrder != NOTSORTED;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public void setRecModelNull(){
		this.recordModel = null;
	}
	
	public void setGroupFilter(Vector v, Vector v1) {
	 	groupFilters = v;
	 	groupFilterLogic = v1;		
	}

	public int getReOrder() {
		return reOrder;
	}
	public void setReOrder(int reOrder){
		this.reOrder = reOrder;
	}
	/**
	 * A specified order always resets the group order to ASCENDING.
	 */
	public void setSpecifiedOrder(GroupBreaker bk, boolean specifiedOrder) {
		breaker = bk;
		this.specifiedOrder = specifiedOrder;
		groupOrder = ASCENDING;
	}
	public static String getStringForOrder(int ord) {
		return  GroupConstant.getStringForOrder(ord);
	}

	public String getMask() {
		return mask;
	}
	public void setTOCParams(String mask, boolean hasOP) {
		this.mask = mask;
		underline = hasOP;
	}
	
	/**
	 * Without its own list, a root model uses its brother's siblings, and any other model uses
	 * those of its parent's first child, prev.next.
	 */
	public Vector getSiblings() {
		if(siblings != null) {
			return siblings;
		} else if(prev == null) {
			if(brother != null) {
				return brother.siblings;
			}
			return null;
		} else {
			return prev.next.siblings;
		}
	}
	
	/**
	 * Removes the first sibling and returns it as the new main model. Remaining siblings whose
	 * brother link is set are pointed at it, and the returned model and this one then hold the
	 * same vectors. The method returns null when there is no sibling list.
	 */
	public GroupModel removeMain() {
		GroupModel main = null;
		if(siblingNames != null) {
			if(siblingNames.size() > 0) {
				main = (GroupModel) siblings.elementAt(0);
				siblings.removeElementAt(0);
				siblingNames.removeElementAt(0);
			}
			if(siblings.size() != 0) {
				int length = siblings.size();
				for(int i = 0; i < length; i ++) {
					GroupModel sibling = (GroupModel) siblings.elementAt(i);
					if(sibling.brother != null) {
						sibling.brother = main;
					}
				}
			} else {
				siblings = null;
				siblingNames = null;
			}
			main.siblings = siblings;
			main.siblingNames = siblingNames;
		}
		
		return main;
	}

	public int getOrderBeforeGrouping() {
		
	
		return groupOrder;
	}

	public DbColDesc getPreprocess() {
		return groupColumn;
	}

	public void addChildBranch(int childBranch) {
		Integer child = new Integer(childBranch);
		if(childBranches == null) {
			childBranches = new Vector();
		}
		if(!childBranches.contains(child)) {
			childBranches.add(child);
		}
	}
	/**
	 * Returns the next group model, continuing with the following sibling of
	 * this model or of one of its parents when there is no child group.
	 * @return
	 */
	public GroupModel nextToMe() {
		if(this.next != null) {
			return this.next;
		}
		GroupModel gmh = this;
		Vector siblings;
		int sz;
		int idx;
		// Climbs through parents until a level's sibling list has an entry after the current
		// model. For example, at B in [A, B, C] with no child, the result is C. When no such level
		// exists, the result is null.
		while(gmh != null) {
			siblings = gmh.getSiblings();
			sz = siblings == null ? 0 : siblings.size();
			if(sz == 0) {
				gmh = gmh.prev;
				continue;
			}
			idx = siblings.indexOf(gmh);
			if(idx + 1 < sz) {
				gmh = (GroupModel) siblings.elementAt(idx + 1); 
				break;
			} else {
				gmh = gmh.prev;
			}
		}
		
		return gmh;		
	}

	public boolean getUnderline() {
		return underline;
	}

	/**
	 * Clones the template values when present. Otherwise, under a parent with a reprocess column
	 * not listed in reprocessedColumns, it builds one value for that column from the record model.
	 * The result, possibly null, replaces dbFieldValues.
	 */
	public DbValue[] createDBFieldValues() {
		DbValue[] v = null;
		if(this.dbFieldValues != null) {
			v = new DbValue[dbFieldValues.length];
			for (int i = 0; i < dbFieldValues.length; i++) {
				v[i] = (DbValue) dbFieldValues[i].clone();
			}
		} else if(this.prev != null && this.prev.reprocess != null) {
			if(this.reprocessedColumns == null || !this.reprocessedColumns.contains(this.prev.reprocess.colName)) {
				v = new DbValue[1];
				v[0] = DbValue.makeDbValue(this.recordModel.getColDesc(this.recordModel.indexOfCell(this.prev.reprocess.colName)));
				this.prevValueSet = true;
			}
		} 
		this.dbFieldValues = v;
		return this.dbFieldValues;
	}

	public String getFullGroupByName() {
		if (groupColumn == null) {
			return "REPORT"; //$NON-NLS-1$
		}
		if(specFuncName != null){
			return groupColumn.getColName() + AggDesc.delim + specFuncName;
		}
		return groupColumn.getColName();
	}

	/**
	 * Builds fresh clones of the group filters on every call, with no cached template. In shared
	 * mode it also records each filter's field index in filterIndexes.
	 */
	public Aggregation[] createGroupFilter() {
		Aggregation[] summaryInstance = null;
		int len = groupFilters == null ? 0 : groupFilters.size();
		if (len > 0) {
			boolean shared = isShared();
			DbParallelBuffer buffer = null;
			if(shared) {
				buffer = (DbParallelBuffer) dataBuffer.dbBuffer;
				filterIndexes = new int[len];
			}
			summaryInstance = new Aggregation[len];
			for (int i = 0; i < summaryInstance.length; i++) {
				summaryInstance[i] = (Aggregation) ((Aggregation) groupFilters
						.elementAt(i)).clone();
				if(shared) {
					filterIndexes[i] = buffer.getIndexByField(summaryInstance[i].getFName());	
				}
			}
		}
		return summaryInstance;
	}

	public void setSpecFunc(DbColDesc df) {
		this.specFunc = df;
	}

	public DbColDesc getSpecFunc() {
		return this.specFunc;
	}

	public DbValue[] getGroupLevelValues(){
		return this.groupLevelValues;
	}

	public void setDbFieldValues(DbColDesc[] fields , DbRecordModel cloneModel ){
		for(int i = 0 ; i< fields.length ; i++){
			DbColDesc field = fields[i];
			if(field != null){
				int id =  cloneModel.indexOfCell(field.colName) ;
				cloneModel.getColDesc(id);
			}
		}
		// The only lasting effect is the record model, which is also given to a parent that has
		// none.
		this.recordModel = cloneModel;
		if (this.prev != null && this.prev.recordModel == null) {
			this.prev.recordModel = cloneModel;
		}
	}

	public boolean isSpecifiedOrder() {
		return (breaker != null)&&!(breaker instanceof NormalGroupBreaker);
	}

	/**
	 * A null key returns this. A branch name matches when the key equals it or starts with it
	 * followed by ".", so "A.B" matches "A". The level's first model is checked before the sibling
	 * names in order, and with no match the method returns this.
	 */
	public GroupModel get(String key) {
		if (key == null) {
			return this;
		}		
		Vector v = null;
		Vector names = null;
		if(siblings != null) {
			v = siblings;
			names = siblingNames;
		} else if(prev == null) {
			if(brother != null) {
				if(brother.branchName != null) {
					if(key.equals(brother.branchName) || key.startsWith(brother.branchName + ".")) {
						return brother;
					}
				}
				v = brother.siblings;
				names = brother.siblingNames;
			}
		} else {
			if(prev.next.branchName != null) {
				if(key.equals(prev.next.branchName) || key.startsWith(prev.next.branchName + ".")) {
					return prev.next;
				}
			}
			v = prev.next.siblings;
			names = prev.next.siblingNames;
		}
		int length = names == null ? 0 : names.size();
		for(int i = 0; i < length; i ++) {
			String name = (String) names.elementAt(i);
			if(key.equals(name) || key.startsWith(name + ".")) {
				return (GroupModel) v.elementAt(i);
			}
		}
		return this;
	}

	public GroupModel nextGroupModel() {
		return this.next;
	}

	public DbRecordModel getRecordModel() {
		return recordModel;
	}

	/**
	 * The group column to group on, may be null. For example, "REPORT" type
	 * 
	 * @param gc,
	 *            tell which Column to group on, may be null.
	 * @param reprocess_gc,
	 *            tell which column to reprocess for finding change between
	 *            adjacent records.
	 * @param prev,
	 *            previous group model;
	 * @param gidx,
	 *            order in group list;
	 * @param topN,
	 *            number of top N records for the group
	 * @param order,
	 *            the order of this group;
	 * @param preorder,
	 *            the reorder setting of this group;
	 * @param keepGN,
	 *            name of "other" group;
	 */
	public GroupModel(DbColDesc gc, DbColDesc reprocess_gc,
			GroupModel prev, int gidx, int topN, int order, int preorder, String keepGN) {
		this.groupColumn = gc;
		this.reprocess = reprocess_gc;
		this.sortByOtherField = reprocess_gc != null;
		this.prev = prev;
		this.groupOrder = order;
		this.reOrder = preorder;
		this.groupIndex = gidx;
		this.topN = topN;
		this.keepOtherName = keepGN;
		// A model joins as prev's child only if prev has none yet, so later models built with the
		// same parent do not replace that link.
		if(prev != null) {
			if(prev.next == null) {
				prev.next = this;
			}
		}
	}

	public GroupModel(DbColDesc gc,GroupModel prev,int gidx, int order) {
		this.groupColumn = gc;
		this.prev = prev;
		this.groupOrder = order;
		this.reOrder = NOTSORTED;
		this.groupIndex = gidx;
		if(prev != null) {
			if(prev.next == null) {
				prev.next = this;
			}
		}
	}
	

	/**
	 * Used to handle the spec groupName which does not belongs one
	 * single group.
	 */
	public GroupModel nextGroupModel(String specName) {
		// With a non-null name the child must exist, since get is called on next.
		if (specName == null) {
			return this.next;
		}

		return next.get(specName);
	}

	/**
	 * Pass a record model to this GroupModel.
	 */
	public void setRecordModel(DbRecordModel rm) {
		// Every leaf model along next also receives the record model through its own
		// setRecordModel.
		this.recordModel = rm;
		GroupModel gm = this;
		do {
			if (gm instanceof LeafGroupModel) {
				((LeafGroupModel) gm).setRecordModel(rm);
			}
			gm = gm.nextGroupModel();
		} while (gm != null);
	}

	/**
	 * Tells whether all groups from this one on are sorted by the server.
	 */
	public boolean isAllSortByServer() {
		// Local sorting rules out server sorting. Otherwise every level from here down must be
		// server-sorted, need no reprocessing and have no topN limit; the loop stops at the first
		// level that fails.
		GroupModel gm = this;
		if(dataBuffer.isLocalSort()) return false;
		
		boolean ret = true;
		while (true) {
			ret = ret & (gm.sortedByServer && !gm.needsReprocess()
					&& gm.topN == -1);

			if (ret == false || (gm = gm.nextGroupModel()) == null) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns false when there is no list or gm is not in it, and clears both vectors once the
	 * last sibling is removed.
	 */
	public boolean removeSibling(GroupModel gm) {
		boolean ret = false;
		if(siblingNames != null) {
			int idx = siblings.indexOf(gm);
			if(idx > -1) {
				siblings.removeElementAt(idx);
				siblingNames.removeElementAt(idx);
			} else {
				return ret;
			}
			if(siblings.size() == 0) {
				siblings = null;
				siblingNames = null;
			}
			ret = true;
		}
		return ret;
	}

	public int getTopN() {
		return this.topN;
	}

	/**
	 * In shared mode, returns the index from the first leaf record model, in nextToMe order, that
	 * has the column; otherwise it falls back to this model's record model.
	 */
	public int getColIndex(String colName) {
		if(isShared()) {
			if(leafRecordModels == null) {
				GroupModel temp = this;
				do {
					if(temp instanceof LeafGroupModel) {
						if(leafRecordModels == null) {
							leafRecordModels = new Vector();
						}
						leafRecordModels.add(temp.recordModel);
					}
					temp = temp.nextToMe();
				} while(temp != null);
			}
			int size = leafRecordModels.size();
			for(int i = 0; i < size; i ++) {
				DbRecordModel temp = (DbRecordModel) leafRecordModels.elementAt(i);
				if(temp.hasName(colName)) {
					return temp.indexOfCell(colName);
				}
			}	
		}
		return recordModel.indexOfCell(colName);
	}

	public int getGroupIndex() {
		return this.groupIndex;
	}

	public void setGroupIndex(int idx){
		this.groupIndex = idx;
	}
	public int getSortValueIndex() {
		return sortValueIndex;
	}

	public Vector getChildBranches() {
		return childBranches;
	}

	/**
	 * Propagates recursively to the child and every sibling. For a parallel buffer it resolves
	 * this level's branch index, from the group column and branch name or, without a column, from
	 * the branch name. It then registers that index with every ancestor.
	 */
	public void setDataBuffer(DataBuffer dataBuffer) {
		this.dataBuffer = dataBuffer;
		if(recordModel == null) {
			recordModel = dataBuffer.dbBuffer.getRecordModel();
		}
		if (dataBuffer.dbBuffer instanceof DbParallelBuffer) {
			if(groupColumn != null) {
				groupColumn.setColIndex(recordModel
						.indexOfCell(groupColumn.colName));
				branchIdx = ((DbParallelBuffer) dataBuffer.dbBuffer).getIndexByField(groupColumn.colName, branchName);
			} else if(branchName != null && branchIdx == -1) {
				branchIdx = ((DbParallelBuffer) dataBuffer.dbBuffer).getIndex(branchName);	
				if(branchIdx == -1) {
					branchIdx = ((DbParallelBuffer) dataBuffer.dbBuffer).getIndexRev(branchName);
				}
			}
			if(branchIdx != -1) {
				GroupModel gm = prev;
				while(gm != null) {
					gm.addChildBranch(branchIdx);
					gm = gm.prev;
				}
			}
		}
		//indicates that we must reprocess the buffer
		dataBuffer.pending = dataBuffer.pending || (this.reprocess != null);
		if (this.next != null) {
			next.setDataBuffer(dataBuffer);
		}
		int size = siblings == null ? 0 : siblings.size();
		for(int i = 0; i < size; i ++) {
			GroupModel gc = (GroupModel) siblings.elementAt(i);
			gc.setDataBuffer(dataBuffer);
		}
	}
	
	/**
	 * Builds an "other" group named by the parent model's keepOtherName; without a parent the name
	 * is left unset. A mid-level also gets a normal chain for the levels below it, built from the
	 * record.
	 */
	Group createSpecGroup(Group parent, Record db	) {
		Group current = null;
		DbChar gname = null;
		gname = new DbChar(DbValue.CHAR_DESC);
		if(parent != null){
			gname.set(parent.groupModel.keepOtherName);
		}
		
		if(this instanceof LeafGroupModel){
			current = new SpecLeafGroup(this);
			current.setID(branchId);
			if(((LeafGroupModel) this).list != null) {
				((LeafGroupModel) this).list.add((LeafGroup)current);
			}
			((SpecLeafGroup)current).groupName = gname;
		}else{
			current = new SpecMidGroup(this);
			current.setID(branchId);
			((SpecMidGroup)current).groupName = gname;
			((SpecMidGroup)current).addSubGroup(this.next.createGroup(current, db));
		}

		current.setPrevGroup(parent);

		return current;
	}

	/**
	 * Unlike the one-argument overload, this one overwrites the record model, follows only next
	 * and leaves siblings, pending and child branches untouched.
	 */
	public void setDataBuffer(DataBuffer dataBuffer, DbRecordModel recordModel) {
		this.dataBuffer = dataBuffer;
		this.recordModel = recordModel;
		if (dataBuffer.dbBuffer instanceof DbParallelBuffer && groupColumn != null) {
			groupColumn.setColIndex(recordModel
					.indexOfCell(groupColumn.colName));
			branchIdx = ((DbParallelBuffer) dataBuffer.dbBuffer).getIndexByField(groupColumn.colName, branchName);
		}
		if (this.next != null) {
			next.setDataBuffer(dataBuffer, recordModel);
		}
	}
	
	public DataBuffer getDataBuffer() {
		return dataBuffer;
	}

	public String dump(){
		return "";
	}
	
	/**
	 * Computed once and cached. The model is shared when the buffer is a DbParallelBuffer and any
	 * level below along next has at least one sibling name; this level's own siblings do not
	 * count.
	 */
	public boolean isShared() {
		if(sharedState != -1) {
			return sharedState > 0 ? true : false;
		}
		if (dataBuffer.dbBuffer instanceof DbParallelBuffer) {
			GroupModel tempNext = next;
			while(tempNext != null) {
				if(tempNext.siblingNames != null && tempNext.siblingNames.size() > 0) {
					sharedState = 1;
					return true;
				}
				tempNext = tempNext.next;
			}
		}
		sharedState = 0;
		return false;
	}

	/**
	 * References are dropped only when a record model is present, but leaf records are cleared on
	 * every level along next either way.
	 */
	public void clear() {
		if(recordModel != null) {
			recordModel.currentRecord = null;
			recordModel.clear();
			recordModel = null;
			breaker = null;
			dataBuffer = null;
			recordModel = null;
			modelCreater = null;
		}
		GroupModel temp = this;
		do {
			if(temp instanceof LeafGroupModel) {
				((LeafGroupModel) temp).outerRecord = null;
				((LeafGroupModel) temp).innerRecord = null;
			}
			temp = temp.nextGroupModel();
		} while(temp != null);
	}

	public DbColDesc getReprocess() {
		return reprocess;
	}

	/**
	 * Keeps sortByOtherField in step with the reprocess column.
	 */
	public void setReprocess(DbColDesc field) {
		reprocess = field;
		sortByOtherField = field != null;
	}

	public String getKeepOtherName() {
		return keepOtherName;
	}
}
