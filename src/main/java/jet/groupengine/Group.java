/*
 * Keeps one node of a report's grouping tree: the group key, per-group aggregations, group
 * filters, group-level formula results and copied database field values, plus links to a parent
 * and to sibling groups that hold the same key on other branches. Records are fed in through the
 * grouping overloads. breaking evaluates the filters and queues failed groups on the parent, and
 * markBroken computes the sum formulas before setting broken and waking waiting readers. Readers
 * use fetch, peekOut, allRecords or sizeOfRecords, which block in isNotReady until the group may
 * be read. Formula evaluation shares the data buffer's javaFormula, records and spareRecords with
 * other groups, so it runs under the javaFormula lock.
 */
package jet.groupengine;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbParallelBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.AggObject;
import jet.formula.Aggregation;
import jet.formula.Distinctcount;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;
import jet.util.QuickSorter;
import jet.util.TreeIterater;

@SuppressWarnings("unchecked")
public abstract class Group implements AggObject,QuickSortableVector
{
    /**
     * Used only to log exceptions thrown while a reader waits on this group's monitor.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(Group.class.getName());

    /**
     * Set by markBroken and cleared by resetAggGroupLevel; while it is true, isNotReady reports
     * every index as ready.
     */
    boolean broken;

    /**
     * The key this group was built for, cloned from a record by setGroupValue and compared by
     * compareRecord.
     */
    DbValue groupValue;
    /**
     * Slot i belongs to the branch groupModel.aggIndexes[i], or to every branch when that array is
     * null.
     */
    Aggregation[] aggregations;
    /**
     * Laid out as sum formula results from slot 0, then global H sums from slot sumCount, then
     * global F sums from slot sumCount + globalHCount.
     */
    DbValue[] groupLevelValues;
    /**
     * Filled from the first record only (see setDbValuesUp) and written back into records by
     * applyValues.
     */
    DbValue[] dbFieldValues;
    GroupModel groupModel;

    /**
     * Combined by breaking through the connectives in gfLogic, where entry i joins filter i+1 to
     * the result so far.
     */
    Aggregation[] groupFilters;
    Vector gfLogic;
    /**
     * Shown only by toString and carried over by copy.
     */
    int id;
    Group parent;
    /**
     * Index of the next child fetch will peek; resetCursor and resetAggGroupLevel set it back to
     * 0.
     */
    private int cursor = 0;
    // set once the db field values of this group have been filled from a record
    private boolean dbValuesSet;

    /**
     * Distinct branch indexes, stored as Integer, that the four-argument grouping overload was
     * called with.
     */
    Vector branchIdxes = new Vector();
    boolean fetchStarted = false;
    // index of the sibling currently being fetched, -1 before the first one
    int siblingCursor = -1;
    /**
     * Child groups whose filters failed in breaking; created lazily and left unfilled when the
     * data buffer has no records.
     */
    Vector removeItems;
    // set when the aggregations were reset for re-filtering; keeps the group not ready
    boolean aggReset = false;

    /**
     * -1 means not yet bound; the first four-argument grouping call with a branch binds it.
     */
    int branchIdx = -1;
    /**
     * Parallel to siblings: entry i is the branch index of sibling i; both vectors are null rather
     * than empty when there are no siblings.
     */
    Vector siblingIdxes;
    Vector siblings;

    public String getGroupByName()
    {
        return groupModel.getGroupByName();
    }

    /**
     * Re-filters this group's branch: first resets the aggregations and group-level values of that
     * branch across the whole tree from the root, then filters each leaf group of the branch,
     * prunes groups left empty and re-runs breaking on the root.
     */
    public void applyFilter(jet.util.FilterBufferInfo info)
            throws java.sql.SQLException
    {
        Group top = this;

        while (top.getParent() != null)
            top = top.getParent();

        // The reset happens before the leaf list is looked up, so a branch with no leaf list ends
        // up reset but not refiltered.
        top.resetAggGroupLevel(branchIdx);

        LeafGroupList list_of_branch = getCurLGList();
        boolean bReActive = (list_of_branch != null);

        if (bReActive)
        {
            Vector list_of_leaf_branch = list_of_branch.getLeafGroups();

            int applied_count = 0;
            int removed_count = 0;
            Vector removeParents = new Vector(10);

            for (int i = 0; i < list_of_leaf_branch.size(); i++)
            {
                LeafGroup lg_to_filter = (LeafGroup) list_of_leaf_branch.elementAt(i);

                // The count returned by each leaf is passed on to the next leaf, so the leaves
                // share one running total.
                applied_count = lg_to_filter.applyLeafFilter(info, applied_count,
                        removed_count);

                if (lg_to_filter.size() == 0)
                {
                    Group parent = lg_to_filter.getParent();

                    if (parent != null)
                    {
                        ((MidGroup) parent).remove(lg_to_filter);
                        list_of_branch.remove(lg_to_filter);

                        if (!removeParents.contains(parent))
                        {
                            removeParents.addElement(parent);
                        }

                        removed_count++;

                        // The emptied leaf was removed from the list, so the index is stepped back
                        // to visit the element that moved into its slot.
                        i--;
                    }
                }
            }

            // The size is re-read on every pass, so grandparents appended below are visited in the
            // same loop and emptiness cascades upward; a parent that still has children stops the
            // cascade on its path.
            for (int i = 0; i < removeParents.size(); i++)
            {
                MidGroup mg = (MidGroup) removeParents.elementAt(i);

                if (mg.size() == 0)
                {
                    Group parent = mg.getParent();

                    if (parent != null)
                    {
                        ((MidGroup) parent).remove(mg);

                        if (!removeParents.contains(parent))
                        {
                            removeParents.addElement(parent);
                        }
                    }
                }
            }

            // Breaking is skipped only when leaves were removed and the root was left with no
            // children; for example two leaves both emptied and their parents pruned gives
            // removed_count 2 and top size 0.
            if ((top.size() > 0) || (removed_count == 0))
            {
                top.breaking();
            }
        }
    }

    /**
     * Copies into each field slot the record cell with the same column descriptor; does nothing
     * when either the slots or the record are null.
     */
    public void setDBValues(Record rec)
    {
        if (dbFieldValues == null || rec == null)
            return;

        for (int i = 0; i < dbFieldValues.length; i++)
        {
            DbValue dbv = rec.getCell(dbFieldValues[i].getColDesc());

            dbFieldValues[i].set(dbv);
        }
    }

    public void setID(int idx)
    {
        id = idx;
    }

    /**
     * Walks from this group to the root, clearing each ancestor's subgroups and re-adding only the
     * child on the path, so the tree shrinks to a single chain ending at this group; this group's
     * own children are left as they are.
     */
    public void removeAllExceptMe()
    {
        Group grp = this;
        MidGroup parent = (MidGroup) grp.getParent();
        Group me = grp;

        while (parent != null)
        {
            parent.getSubgroups().removeAllElements();
            parent.addSubGroup(me);

            me = parent;
            parent = (MidGroup) parent.getParent();
        }
    }

    /**
     * True when the formula queue has a global F sum queue for this group's level.
     */
    public boolean hasGlobalF()
    {
        boolean flag = false;

        if (groupModel.dataBuffer.formulaQueue != null)
        {
            flag = groupModel.dataBuffer.formulaQueue.getGlobalFSumQueue(
                    groupModel.groupIndex) != null;
        }

        return flag;
    }

    /**
     * One slot per parallel buffer, or a single slot otherwise, filled with the leaf lists of the
     * leaf models in model order, starting from the first model; slots without a leaf model stay
     * null.
     */
    public jet.groupengine.LeafGroupList[] getLGList()
    {
    	int n = 1;
    	
    	if (groupModel.dataBuffer.dbBuffer instanceof DbParallelBuffer) {
    		n = ((DbParallelBuffer)groupModel.dataBuffer.dbBuffer).getParallelSize();
    	}
    	
        LeafGroupList[] v = new LeafGroupList[n];
        GroupModel curModel = groupModel;
        int i = 0;
        while (curModel.prevGroupModel()!=null) {
        	curModel = curModel.prevGroupModel();
        }
        while (curModel != null) {
        	if (curModel instanceof LeafGroupModel) {
        		v[i++] = ((LeafGroupModel)curModel).list;
        	}
        	curModel = curModel.nextToMe();
        }            
        return v;
    }

    /**
     * Must pick the same column as setGroupValue, specFunc when present and groupColumn otherwise,
     * or keys and records would be compared on different cells.
     */
    int compareRecord(Record rec)
    {
        if (groupModel.specFunc != null)
        {
            return groupValue.compareTo(rec.getCell(groupModel.specFunc));
        }
        else
        {
            return groupValue.compareTo(rec.getCell(groupModel.groupColumn));
        }
    }

    /**
     * Position among the parent's subgroups; the root reports 0, and a group missing from its
     * parent's list gets -1 from indexOf.
     */
    public int groupNumber()
    {
        if (parent != null)
            return ((MidGroup) parent).subgroups.indexOf(this);
        else
            return 0;
    }

    /**
     * Counts this group and its siblings under the same parent; the root counts as 1.
     */
    public int totalGroupNumber()
    {
        if (parent != null)
            return parent.size();
        else
            return 1;
    }

    public Vector getBranchIdxes()
    {
        return branchIdxes;
    }

    public void setPrevGroup(Group g)
    {
        parent = g;
    }

    /**
     * Feeds the record to every aggregation and filter with no branch or level test.
     */
    public void grouping(Record content)
    {
        if (aggregations != null)
        {
            for (int i = 0; i < aggregations.length; i++)
            {
                aggregations[i].exec(content);
            }
        }

        if (groupFilters != null)
        {
            for (int i = 0; i < groupFilters.length; i++)
            {
                groupFilters[i].exec(content);
            }
        }
    }

    /**
     * grpName does not affect the result; aggregation i runs only for its own branch (or any
     * branch when aggIndexes is null) and only when its base group is negative or deeper than
     * level, so with base group 2 a call at level 1 runs it and a call at level 2 skips it.
     */
    public void grouping(Record content, int level, int branchIdx, String grpName)
    {
        if (this.branchIdx == -1)
            this.branchIdx = branchIdx;

        if (branchIdx != -1)
        {
            Integer idx = new Integer(branchIdx);

            if (!branchIdxes.contains(idx))
                branchIdxes.add(idx);
        }

        if (aggregations != null)
        {
            for (int i = 0; i < aggregations.length; i++)
            {
                if (groupModel.aggIndexes == null ||
                        groupModel.aggIndexes[i] == branchIdx)
                {
                    if ((aggregations[i].getBaseGroup() < 0) ||
                            (level < aggregations[i].getBaseGroup()))
                    {
                        aggregations[i].exec(content);
                    }
                }
            }
        }

        if (groupFilters != null)
        {
            for (int i = 0; i < groupFilters.length; i++)
            {
                if (groupModel.filterIndexes == null ||
                        groupModel.filterIndexes[i] == branchIdx)
                {
                    if ((groupFilters[i].getBaseGroup() < 0) ||
                            (level < groupFilters[i].getBaseGroup()))
                    {
                        groupFilters[i].exec(content);
                    }
                }
            }
        }
    }

    /**
     * Only the aggregations are held to the base-group test here; every group filter runs for each
     * record.
     */
    public void grouping(Record content, int level)
    {
        if (aggregations != null)
        {
            for (int i = 0; i < aggregations.length; i++)
            {
                if ((aggregations[i].getBaseGroup() < 0) ||
                        (level < aggregations[i].getBaseGroup()))
                {
                    aggregations[i].exec(content);
                }
            }
        }

        if (groupFilters != null)
        {
            for (int i = 0; i < groupFilters.length; i++)
            {
                groupFilters[i].exec(content);
            }
        }
    }

    /**
     * includeNonExecute lets aggregations and filters that have a base group run anyway; the
     * branch test still applies.
     */
    public void grouping(Record content, boolean includeNonExecute, int branchIdx)
    {
        if (aggregations != null)
        {
            for (int i = 0; i < aggregations.length; i++)
            {
                if (groupModel.aggIndexes == null ||
                        groupModel.aggIndexes[i] == branchIdx)
                {
                    if ((aggregations[i].getBaseGroup() < 0) ||
                            includeNonExecute)
                    {
                        aggregations[i].exec(content);
                    }
                }
            }
        }

        if (groupFilters != null)
        {
            for (int i = 0; i < groupFilters.length; i++)
            {
                if (groupModel.filterIndexes == null ||
                        groupModel.filterIndexes[i] == branchIdx)
                {
                    if ((groupFilters[i].getBaseGroup() < 0) ||
                            includeNonExecute)
                    {
                        groupFilters[i].exec(content);
                    }
                }
            }
        }
    }

    /**
     * Also resets every sibling, so a fresh fetch walks this group and then its siblings from the
     * start.
     */
    public synchronized void resetCursor()
    {
        cursor = 0;
        siblingCursor = -1;

        int cnt = ((siblings != null) ? siblings.size() : 0);

        for (int i = 0; i < cnt; i++)
        {
            ((Group) siblings.elementAt(i)).resetCursor();
        }
    }

    /**
     * Appends to both parallel vectors; a repeated branch index is kept, and lookups return the
     * first match.
     */
    public void addSibling(int branchIdx, Group sib)
    {
        if (siblingIdxes == null)
        {
            siblingIdxes = new Vector();
            siblings = new Vector();
        }

        siblingIdxes.add(new Integer(branchIdx));
        siblings.add(sib);
    }

    public abstract void peekLastRecord(Record rec);

    abstract Group peekLastRecord(Record rec, int branchIdx);

    /**
     * The branch's spare record is shared, so the returned record is overwritten by the next peek
     * for that branch; when a group is found its values and its ancestors' values are laid over
     * the refreshed record.
     */
    public Record peekLastRecord(int branchIdx)
    {
    	Group peekGroup = peekLastRecord(groupModel.dataBuffer.spareRecords[branchIdx], branchIdx);

        if (peekGroup != null)
        {
            groupModel.dataBuffer.spareRecords[branchIdx].refresh(true);
            peekGroup.setRecordValues(groupModel.dataBuffer.spareRecords[branchIdx]);
        }

        return groupModel.dataBuffer.spareRecords[branchIdx];
    }

    public abstract QuickSortableNode nodeAt(int idx);

    /**
     * Object's default text followed by '@' and the id.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(super.toString()).append('@').append(id);

        return sb.toString();
    }

    public abstract boolean sortComplete(int prevStartPos, int size);
    
    /**
     * Checks this level's breaker and then each later model through next, stopping at the first
     * one that discards the record.
     */
    boolean isDiscard(Record content)
    {
        boolean bb = false;
        GroupModel gm = groupModel;

        do
        {
            bb |= gm.breaker.isDiscard(content);

            if (bb)
                break;

            gm = gm.next;
        }
        while (gm != null);

        return bb;
    }

    /**
     * Either a global H or a global F sum queue for this level means the group cannot be read
     * before it is complete.
     */
    boolean hasGlobalSums()
    {
        boolean flag = false;

        if (groupModel.dataBuffer.formulaQueue != null)
        {
            flag = groupModel.dataBuffer.formulaQueue.getGlobalHSumQueue(
                    groupModel.groupIndex) != null;

            if (!flag)
            {
                flag = groupModel.dataBuffer.formulaQueue.getGlobalFSumQueue(
                        groupModel.groupIndex) != null;
            }
        }

        return flag;
    }

    /**
     * Searches forward from this group's own model, not from the first one, for the first leaf
     * model on this group's branch; null when there is none.
     */
    public jet.groupengine.LeafGroupList getCurLGList()
    {
        GroupModel gm = groupModel;
        LeafGroupList list_of_branch = null;

        while (gm != null)
        {
            if (gm instanceof LeafGroupModel &&
                    gm.branchIdx == branchIdx)
            {
                list_of_branch = ((LeafGroupModel) gm).list;

                break;
            }

            gm = gm.nextToMe();
        }

        return list_of_branch;
    }

    /**
     * Sum formulas are computed before broken is set, so readers woken by notifyAll already see
     * the group-level results.
     */
    void markBroken()
    {
        calcSumFormulas();

        this.broken = true;

        synchronized (this)
        {
            notifyAll();
        }
    }

    boolean isEndOfModel()
    {
        return (groupModel.needsReprocess());
    }

    /**
     * Clones the key, group-level values, field values and aggregations into g, writing into g's
     * existing aggregations array, so g must already have one at least as long; filters and model
     * are shared by reference, and parent, siblings, removeItems, branchIdxes and aggReset are not
     * copied.
     */
    void copy(Group g)
    {
        g.groupValue = ((groupValue == null) ? groupValue : (DbValue) groupValue.clone());

        if (groupLevelValues != null)
        {
            g.groupLevelValues = new DbValue[groupLevelValues.length];

            for (int k = 0; k < groupLevelValues.length; k++)
            {
                g.groupLevelValues[k] = ((groupLevelValues[k] == null) ? groupLevelValues[k]
                                                             : (DbValue) groupLevelValues[k].clone());
            }
        }

        if (dbFieldValues != null)
        {
            g.dbFieldValues = new DbValue[dbFieldValues.length];

            for (int k = 0; k < dbFieldValues.length; k++)
            {
                g.dbFieldValues[k] = ((dbFieldValues[k] == null) ? dbFieldValues[k]
                                                           : (DbValue) dbFieldValues[k].clone());
            }
        }

        if (aggregations != null)
        {
            for (int i = 0; i < aggregations.length; i++)
            {
                g.aggregations[i] = (Aggregation) aggregations[i].clone();
            }
        }

        g.groupFilters = groupFilters;
        g.groupModel = groupModel;
        g.broken = broken;
        g.id = id;
        g.cursor = cursor;
        g.siblingCursor = siblingCursor;
        g.branchIdx = branchIdx;

    }

    public void setBranchIdx(int idx)
    {
        this.branchIdx = idx;
    }

    public int getBranchIdx()
    {
        return branchIdx;
    }

    public abstract Group dup();

    /**
     * Gathers the record indexes of every LeafGroup the tree iterator yields below this group,
     * trimmed to the exact count.
     */
    public int[] allRecords()
    {
    	jet.util.IntVector iv = new jet.util.IntVector();

        TreeIterater ti = new TreeIterater(this, false, true);
        Group g = null;

        while ((g = (Group) ti.next()) != null)
        {
            if (g instanceof LeafGroup)
            {
                iv.addElements(((LeafGroup) g).getRecordIndexs(), false);
            }
        }

        iv.trimToSize();

        return iv.getAllElements();
    }

    /**
     * Walks children through peekOut, which may block, until GroupEnd; leaf children give all
     * their records, other groups recurse with the same branch, and objects of any other type are
     * skipped.
     */
    public int[] allRecords(int branchIdx)
    {
        if (branchIdx == -1)
        {
            return allRecords();
        }

        if (this instanceof LeafGroup)
        {
            // A leaf bound to another branch hands the request to its sibling for that branch.
            if (this.branchIdx != branchIdx) {
            	return get(branchIdx).allRecords();
            }
            
            return allRecords();
        }
        
        jet.util.IntBuf iv = new jet.util.IntBuf();

        int i = 0;

        while (true)
        {
            Object o = peekOut(i++, branchIdx);

            if (o instanceof LeafGroup)
            {
                int[] indexes = ((Group) o).allRecords();

                iv.append(indexes);

                continue;
            }
            else if (o instanceof Group)
            {
                int[] indexes = ((Group) o).allRecords(branchIdx);

                iv.append(indexes);

                continue;
            }
            else if (o instanceof GroupEnd)
            {
                return iv.toIntArray();
            }
        }
    }

    public Vector getSiblings()
    {
        return siblings;
    }

    /**
     * Sums size() of every leaf group the iterator yields, i.e. the number of records under this
     * group.
     */
    public int sizeOfRecords()
    {

        TreeIterater ti = new TreeIterater(this, false, true);
        Group g = null;
        int size = 0;

        while ((g = (Group) ti.next()) != null)
        {
            if (g instanceof LeafGroup)
            {
                size += g.size();
            }
        }

        return size;
    }

    /**
     * Waits on this group's monitor until index idx is ready, then peeks and wakes other waiters.
     */
    public synchronized Object peekOut(int idx)
    {
		while (isNotReady(idx))
        {
            try
            {
                wait();
            }
            catch (Exception e)
            {
            	if (logger.isErrorEnabled() )
                logger.error("", e);
            }
        }

        Object o = peek(idx++);
        notifyAll();

        return o;
    }

    /**
     * Readiness is checked on the branch group g, but the wait is on this monitor; g's own
     * notifyAll happens on g's monitor and does not wake this thread, so the 200 ms timed wait
     * re-checks g periodically.
     */
    public synchronized Object peekOut(int idx, int branchIdx)
    {
        Group g = get(branchIdx);

        while (g.isNotReady(idx))
        {
            try
            {
                wait(200);
            }
            catch (Exception e)
            {
            	if (logger.isErrorEnabled() )
                logger.error("", e);
            }
        }

        Object o = g.peek(idx++, branchIdx);
        notifyAll();

        return o;
    }

    /**
     * Same walk as allRecords(int) but counting; for a leaf it returns its own size without
     * resolving the branch.
     */
    public int sizeOfRecords(int branchIdx)
    {
        if (branchIdx == -1)
        {
            return sizeOfRecords();
        }

        if (this instanceof LeafGroup)
        {
            return size();
        }

        int size = 0;

        int i = 0;

        while (true)
        {
            Object o = peekOut(i++, branchIdx);

            if (o instanceof LeafGroup)
            {
                size += ((Group) o).size();

                continue;
            }
            else if (o instanceof Group)
            {
                size += ((Group) o).sizeOfRecords(branchIdx);

                continue;
            }
            else if (o instanceof GroupEnd)
            {
                return size;
            }
        }
    }

    /**
     * Evaluates this level's sum formulas into groupLevelValues from slot 0, under the javaFormula
     * lock because that evaluator and its rec and agg fields are shared by all groups.
     */
    final void calcSumFormulas()
    {
        if (groupModel.dataBuffer.formulaQueue != null)
        {
            Vector queue = groupModel.dataBuffer.formulaQueue.getSumFmlQueue(1, groupModel.groupIndex);

            if (queue != null)
            {
                int size = queue.size();

                synchronized (groupModel.dataBuffer.javaFormula)
                {
                    // A group with no branch uses the first record buffer.
                    int bIdx = (branchIdx == -1) ? 0 : branchIdx;

                    groupModel.dataBuffer.javaFormula.rec = groupModel.dataBuffer.records[bIdx];
                    // Setting agg to this makes aggregate references inside the formulas resolve
                    // against this group.
                    groupModel.dataBuffer.javaFormula.agg = this;

                    for (int i = 0; i < size; i++)
                    {
                        if (groupModel.groupLevelBranchIdx != null)
                        {
                            // The record is switched only when the branch changes from the
                            // previous formula, so formulas are expected grouped by branch; with
                            // groupLevelBranchIdx {0,0,1} formulas 0 and 1 read records[0] and
                            // formula 2 reads records[1].
                            if ((i == 0) || (groupModel.groupLevelBranchIdx[i] != groupModel.groupLevelBranchIdx[i - 1]))
                            {
                                groupModel.dataBuffer.javaFormula.rec = groupModel.dataBuffer.records[groupModel.groupLevelBranchIdx[i]];
                            }
                        }

                        JetRptFormula f = (JetRptFormula) queue.elementAt(i);

                        f.exec(groupModel.dataBuffer.javaFormula);

                        groupLevelValues[i].set(groupModel.dataBuffer.javaFormula.rec.getCell(f.getColDesc()));
                    }
                }
            }
        }
    }

    /**
     * Resets only the parts tied to branch idx (or all when the model has no branch index arrays),
     * clears broken and both cursors, and recurses into each subgroup's group for that branch;
     * this group's siblings are not reset here.
     */
    public void resetAggGroupLevel(int idx)
    {
        aggReset = true;

        if (aggregations != null)
        {
            for (int i = 0; i < aggregations.length; i++)
            {
                if ((groupModel.aggIndexes == null) ||
                        (groupModel.aggIndexes[i] == idx))
                {
                    aggregations[i].reset();

                }
            }
        }

        if (groupLevelValues != null)
        {
            for (int i = 0; i < groupLevelValues.length; i++)
            {
                if ((groupModel.groupLevelBranchIdx == null) ||
                        (groupModel.groupLevelBranchIdx[i] == idx))
                {
                    groupLevelValues[i].setNull();
                }
            }
        }

        this.broken = false;
        this.cursor = 0;
        this.siblingCursor = -1;

        int size = 0;

        if (this instanceof MidGroup)
        {
            MidGroup mg = (MidGroup) this;
            Vector subgroups = mg.getSubgroups();

            if (subgroups != null)
            {
                size = subgroups.size();
            }

            for (int i = 0; i < size; i++)
            {
                Group sub = (Group) subgroups.elementAt(i);

                sub = sub.get(idx);

                if (sub != null)
                {
                    sub.resetAggGroupLevel(idx);
                }
            }
        }
    }

    public abstract Object peek(int idx);

    public abstract Object peek(int idx, int branchIdx);

    public abstract void peekFirstRecord(Record rec);


    abstract Group peekFirstRecord(Record rec, int branchIdx);


    /**
     * Like peekLastRecord(int), but fills the branch's shared spare record from the first record.
     */
    public Record peekFirstRecord(int branchIdx)
    {
    	
        Group peekGroup = peekFirstRecord(groupModel.dataBuffer.spareRecords[branchIdx], branchIdx);

        if (peekGroup != null)
        {
            groupModel.dataBuffer.spareRecords[branchIdx].refresh(true);
            peekGroup.setRecordValues(groupModel.dataBuffer.spareRecords[branchIdx]);
        }

        return groupModel.dataBuffer.spareRecords[branchIdx];
    }

    /**
     * Detaches the first sibling and gives it the remaining sibling vectors, which are then shared
     * by reference; returns null when this group has no siblings.
     */
    public Group removeMain()
    {
        Group main = null;

        if (siblingIdxes != null)
        {
            if (siblingIdxes.size() > 0)
            {
                main = (Group) siblings.elementAt(0);
                siblings.removeElementAt(0);
                siblingIdxes.removeElementAt(0);
            }

            if (siblings.size() == 0)
            {
                siblings = null;
                siblingIdxes = null;
            }

            main.siblings = siblings;
            main.siblingIdxes = siblingIdxes;
        }

        return main;
    }

    /**
     * Exact branch match first, then the first non-leaf sibling whose model reports branchIdx as a
     * child branch; unlike get, it returns null rather than this when nothing matches.
     */
    public Group getSibling( int branchIdx)
    {
        if ((branchIdx == -1) || (siblingIdxes == null))
        {
        }
        else
        {
            int idx = siblingIdxes.indexOf(new Integer(branchIdx));

            if (idx != -1)
                return (Group) siblings.elementAt(idx);
        }

        int size = ((siblings == null) ? 0 : siblings.size());

        for (int i=0; i<size; i++)
        {
            Group g = (Group)siblings.elementAt(i);

            if (!(g instanceof LeafGroup) && (g.groupModel.isChildBranch(branchIdx)))
            {
                return g;
            }
        }

        return null;

    }

    public abstract LeafGroup peekFirstLeafGroup();

    /**
     * Returns aggregation calIdx of this level or of an ancestor level; a lower groupIdx is found
     * by climbing parents, e.g. this at level 3 asking for level 1 climbs at most 2 steps, and a
     * higher groupIdx throws.
     */
    public DbValue getAggValue(int groupIdx, int calIdx)
    {
        DbValue v = null;
        int idx = groupModel.groupIndex;
        Aggregation agg = null;

        if (idx == groupIdx)
        {
            agg = aggregations[calIdx];
            v = agg.getValue();
        }
        else if (idx > groupIdx)
        {
            Group grp = this;

            for (int i = 0; i < idx - groupIdx; i++)
            {
                // At the root grp stops moving, so an unmatched level leaves agg and v null.
                if (grp.parent != null)
                    grp = grp.parent;

                GroupModel gm = grp.getGroupModel();

                if (gm.groupIndex == groupIdx)
                {
                    agg = grp.aggregations[calIdx];
                    v = agg.getValue();

                    break;
                }
            }
        }
        else
        {
            throw new RuntimeException("Can not get sub group's agg." + groupIdx + "   " + groupModel.getGroupByName() + "  " +
                                       idx);

        }

        // With no records at all, count aggregations report 0 and all others null.
        if (groupModel.dataBuffer.isNoRecord())
        {
            if (agg != null)
            {
                if (agg.isCountFunc())
                    ((DbBigInt) v).set(0L);
                else
                    v.setNull();
            }
            else
            {
                v.setNull();
            }
        }

        return v;
    }

    /**
     * When either index of the descriptor is -1, the model is asked to fill it in before the
     * lookup.
     */
    public DbValue getAggValue(AggDesc agg)
    {
        if (agg.grpidx == -1 || agg.calIndex == -1)
            groupModel.prepareAggDesc(agg);
        return getAggValue(agg.grpidx, agg.calIndex);
    }

    public void setFormulaValue(int idx, DbValue v)
    {
        groupLevelValues[idx].set(v);
    }

    public abstract void swap(int i, int j);

    public DbValue getGroupValue()
    {
        return groupValue;
    }

    /**
     * The model's enabled flag picks the group-level array or the field array; a bad index or a
     * null array falls back to findSortValue, which fixes the model's index so later calls take
     * the direct path.
     */
    public DbValue getSortValue()
    {
        int idx = groupModel.sortValueIndex;

        try
        {
            if (groupModel.enabled)
            {
                return groupLevelValues[idx];
            }
            else
            {
                return dbFieldValues[idx];
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return findSortValue();
        }
        catch (NullPointerException e)
        {
            return findSortValue();
        }
    }

    /**
     * Linear search of rows[start] up to rows[start + len - 1].
     */
    private boolean containsValue(int[] rows, int start, int len, int value)
    {
        int end = start + len;

        for (int i = start; i < end; i++)
        {
            if (rows[i] == value)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The cell is cloned so the stored key does not share the record's cell object.
     */
    void setGroupValue(Record content)
    {
        if (groupModel.specFunc != null)
        {
            groupValue = (DbValue) content.getCell(groupModel.specFunc).
                         clone();
        }
        else
        {
            groupValue = (DbValue) content.getCell(groupModel.groupColumn).
                         clone();
        }
    }

    /**
     * Applies this group first and then each ancestor, so an ancestor writing the same column
     * overrides a deeper group.
     */
    final void setRecordValues(Record rec)
    {
        Group parent = this;

        while (parent != null)
        {
            parent.applyValues(rec);
            parent = parent.parent;
        }
    }

    public DbValue[] getGroupLevelValues()
    {
        return groupLevelValues;
    }

    public DbValue[] getDbFieldValues()
    {
        return dbFieldValues;
    }

    /**
     * Group-level values go only into columns the record model knows by name; field values are
     * written without that check and are skipped entirely when the model sets skipDbValues.
     */
    final void applyValues(Record rec)
    {
        if (groupLevelValues != null)
        {
            for (int i = 0; i < groupLevelValues.length; i++)
            {
                if (!rec.getRecordModel().hasName(groupLevelValues[i].getColDesc()))
                {
                    continue;
                }

                DbValue dbv = rec.getCell(groupLevelValues[i].getColDesc());
                dbv.set(groupLevelValues[i]);
            }
        }

        if (!((dbFieldValues != null) && !groupModel.skipDbValues))
            return;

        for (int i = 0; i < dbFieldValues.length; i++)
        {
            DbValue dbv = rec.getCell(dbFieldValues[i].getColDesc());
            dbv.set(dbFieldValues[i]);
        }
    }

    public abstract Group deepDup();

    /**
     * Each group on the path to the root takes field values from the first record passed here;
     * later calls leave that group's values unchanged.
     */
    final void setDbValuesUp(Record rec)
    {
        Group g = this;

        while (g != null)
        {
            if (!g.dbValuesSet)
            {
                g.setDBValues(rec);
                g.dbValuesSet = true;
            }

            g = g.parent;
        }
    }

    /**
     * Global F sums occupy the slots after the sum and global H slots; with sumCount 2 and
     * globalHCount 1, two F formulas fill slots 3 and 4.
     */
    void calcGlobalFSums()
    {
        if (this.groupModel.dataBuffer.formulaQueue != null)
        {
            Vector queue = this.groupModel.dataBuffer.formulaQueue.getGlobalFSumQueue(this.groupModel.groupIndex);

            if (queue != null)
            {
                int bIdx = (this.branchIdx == -1) ? 0 : this.branchIdx;
                int size = queue.size();

                if (groupModel.groupLevelBranchIdx != null)
                {
                    for (int i = 0; i < groupModel.dataBuffer.spareRecords.length;
                                 i++)
                    {
                        // A spare record is filled only when its branch index appears among the F
                        // formula slots, from the last record of that branch's group.
                        if (containsValue(groupModel.groupLevelBranchIdx,
                                          groupModel.sumCount + groupModel.globalHCount, size, i))
                        {
                            Group g = peekLastRecord(groupModel.dataBuffer.spareRecords[i], i);

                            if (g != null)
                            {
                                groupModel.dataBuffer.spareRecords[i].refresh(true);
                                g.setRecordValues(groupModel.dataBuffer.spareRecords[i]);
                            }
                        }
                    }
                }
                else
                {
                    // Without branch indexes only this group's own branch buffer is filled, from
                    // the last record.
                    peekLastRecord(groupModel.dataBuffer.spareRecords[bIdx]);
                    groupModel.dataBuffer.spareRecords[bIdx].refresh(true);
                    this.setRecordValues(groupModel.dataBuffer.spareRecords[bIdx]);
                }

                synchronized (this.groupModel.dataBuffer.javaFormula)
                {
                    this.groupModel.dataBuffer.javaFormula.rec = this.groupModel.dataBuffer.spareRecords[bIdx];
                    this.groupModel.dataBuffer.javaFormula.agg = this;

                    for (int k = 0; k < size; k++)
                    {
                        if (groupModel.groupLevelBranchIdx != null)
                        {
                            // Switches the evaluated record only at a branch change between
                            // consecutive F slots, as calcSumFormulas does.
                            if ((k == 0) ||
                                    (groupModel.groupLevelBranchIdx[k + groupModel.sumCount + groupModel.globalHCount] != groupModel.groupLevelBranchIdx[
                                     k + groupModel.sumCount + groupModel.globalHCount - 1]))
                            {
                                this.groupModel.dataBuffer.javaFormula.rec = groupModel.dataBuffer.spareRecords[groupModel.groupLevelBranchIdx[k +
                                         groupModel.sumCount +
                                         groupModel.globalHCount]];
                            }
                        }

                        JetRptFormula jrf = (JetRptFormula) queue.elementAt(k);
                        jrf.exec(this.groupModel.dataBuffer.javaFormula);
                        this.groupLevelValues[k + groupModel.sumCount +
                                groupModel.globalHCount].set(this.groupModel.dataBuffer.javaFormula.rec.getCell(jrf.
                                getColDesc()));
                    }
                }
            }
        }
    }

    /**
     * Same scheme as calcGlobalFSums, but spare records are filled from first records and results
     * go to the slots starting at sumCount.
     */
    void calcGlobalHSums()
    {
        if (this.groupModel.dataBuffer.formulaQueue != null)
        {
            Vector queue = this.groupModel.dataBuffer.formulaQueue.getGlobalHSumQueue(this.groupModel.groupIndex);

            if (queue != null)
            {
                int bIdx = (this.branchIdx == -1) ? 0 : this.branchIdx;
                int size = queue.size();

                if (groupModel.groupLevelBranchIdx != null)
                {
                    for (int i = 0; i < groupModel.dataBuffer.spareRecords.length;
                                 i++)
                    {
                        if (containsValue(groupModel.groupLevelBranchIdx,
                                          groupModel.sumCount, size, i))
                        {
                            Group g = peekFirstRecord(groupModel.dataBuffer.spareRecords[i], i);

                            if (g != null)
                            {
                                groupModel.dataBuffer.spareRecords[i].refresh(true);
                                g.setRecordValues(groupModel.dataBuffer.spareRecords[i]);
                            }
                        }
                    }
                }
                else
                {
                	peekFirstRecord(groupModel.dataBuffer.spareRecords[bIdx]);
                    groupModel.dataBuffer.spareRecords[bIdx].refresh(true);
                    this.setRecordValues(groupModel.dataBuffer.spareRecords[bIdx]);
                }

                synchronized (this.groupModel.dataBuffer.javaFormula)
                {
                    this.groupModel.dataBuffer.javaFormula.rec = this.groupModel.dataBuffer.spareRecords[bIdx];
                    this.groupModel.dataBuffer.javaFormula.agg = this;

                    for (int k = 0; k < size; k++)
                    {
                        if (groupModel.groupLevelBranchIdx != null)
                        {
                            if ((k == 0) ||
                                    (groupModel.groupLevelBranchIdx[k + groupModel.sumCount] != groupModel.groupLevelBranchIdx[
                                     k + groupModel.sumCount - 1]))
                            {
                                this.groupModel.dataBuffer.javaFormula.rec = groupModel.dataBuffer.
                                        spareRecords[groupModel.groupLevelBranchIdx[k +
                                        groupModel.sumCount]];
                            }
                        }

                        JetRptFormula jrf = (JetRptFormula) queue.elementAt(k);
                        jrf.exec(this.groupModel.dataBuffer.javaFormula);
                        this.groupLevelValues[k + groupModel.sumCount].set(this.groupModel.dataBuffer.javaFormula.
                                rec.getCell(jrf.getColDesc()));
                    }
                }
            }
        }
    }

    /**
     * Falls back to this group when the branch is -1, is its own, or no sibling or child-branch
     * sibling matches.
     */
    public Group get(int brchIdx)
    {
        if ((brchIdx == -1) || (brchIdx == branchIdx) ||
                (siblingIdxes == null))
        {
            return this;
        }

        int idx = (siblingIdxes == null) ? (-1) : siblingIdxes.indexOf(new Integer(brchIdx));

        if (idx != -1)
        {
            return (Group) siblings.elementAt(idx);
        }
        else
        {
            int sz = siblings.size();

            for (int i=0; i<sz; i++)
            {
                Group g = (Group)siblings.elementAt(i);

                if (!(g instanceof LeafGroup) && (g.groupModel.isChildBranch(brchIdx)))
                {
                    return g;
                }
            }
            return this;
        }
    }

    public GroupModel getGroupModel()
    {
        return groupModel;
    }

    /**
     * Each group takes its aggregations, filters, group-level values and field values from the
     * model's create methods, and its filter connectives from getGFLogic.
     */
    public Group(GroupModel gm)
    {
        super();
        groupModel = gm;
        aggregations = groupModel.createAggregations();
        groupFilters = groupModel.createGroupFilter();
        gfLogic = groupModel.getGFLogic();
        groupLevelValues = groupModel.createGroupLevelValues();
        dbFieldValues = groupModel.createDBFieldValues();
    }

    public Group getParent()
    {
        return parent;
    }

    public synchronized boolean isBreak()
    {
        return broken;
    }

    public abstract int size();

    /**
     * Ignored when the data buffer has no records, so removeItems stays null in that case.
     */
    public void addRemoveItem(Group g)
    {
        if (groupModel.dataBuffer.isNoRecord())
        {
            return;
        }

        if (removeItems == null)
        {
            removeItems = new Vector();
        }

        removeItems.addElement(g);
    }

    /**
     * Called when the group is complete: evaluates the filters, queues this group on the parent
     * when they fail, clears distinct-count memory and then breaks every sibling.
     */
    public void breaking()
    {
        int size;

        if (groupFilters != null)
        {
            boolean ret = true;

            // Connectives apply strictly left to right with short-circuit and no precedence;
            // filters T, F, T joined by "and", "or" give (T and F) or T, which is true.
            if ((gfLogic != null) && (gfLogic.size() != 0))
            {
                ret = ((DbBit) groupFilters[0].getValue()).get();

                for (int i = 0; i < gfLogic.size(); i++)
                {
                    boolean gfResult = ((DbBit) groupFilters[i + 1].getValue()).
                                       get();
                    String logic = (String) gfLogic.elementAt(i);

                    if (logic.equalsIgnoreCase("or"))
                    {
                        if (ret)
                            break;

                        ret = gfResult;
                    }
                    else
                    {
                        // Any connective other than "or", in any case, is treated as and.
                        if (!ret)
                            break;

                        ret = gfResult;
                    }
                }

            }
            else
            {
                ret = ((DbBit) groupFilters[0].getValue()).get();
            }

            if (!ret)
            {
                // Requires a parent whenever the group has filters.
                parent.addRemoveItem(this);
            }
        }

        if (aggregations != null)
        {
            for (int i = 0; i < aggregations.length; i++)
            {
                // Distinct-count memory is released once the group is complete.
                if (aggregations[i] instanceof Distinctcount)
                {
                    ((Distinctcount) aggregations[i]).clearMem();
                }
            }
        }

        size = (siblings == null) ? 0 : siblings.size();

        for (int i = 0; i < size; i++)
        {
            ((Group) siblings.elementAt(i)).breaking();
        }
    }

    /**
     * Matches by Vector.indexOf and sets both vectors to null once empty, keeping the
     * null-means-none rule used by get and fetch.
     */
    public boolean removeSibling(Group sib)
    {
        if (siblingIdxes == null)
        {
            return false;
        }

        int idx = siblings.indexOf(sib);

        if (idx > -1)
        {
            siblings.removeElementAt(idx);
            siblingIdxes.removeElementAt(idx);

            if (siblings.size() == 0)
            {
                siblings = null;
                siblingIdxes = null;
            }

            return true;
        }

        return false;
    }

    /**
     * Uses peek rather than peekOut, so it never waits; records are printed, groups dumped
     * recursively, and the loop ends at GroupEnd.
     */
    public void dump(PrintWriter out)
    {
        int i = 0;
        
        Object o = null;

        out.println("GROUP\t: " + groupModel.getGroupByName().toUpperCase() +
                    "   " + groupValue);

        for (;; i++)
        {
            o = peek(i);

            if (o instanceof Record)
            {
            	out.println(o.toString());
                continue;
            }
            else if (o instanceof Group)
            {
                ((Group) o).dump(out);

                continue;
            }
            else if (o instanceof GroupEnd)
            {
                break;
            }
        }
    }

    public void clear()
    {
        aggregations = null;
    }

    /**
     * reOrder 0 sorts ascending and any other value descending, over all children through nodeAt
     * and swap.
     */
    public void sortGroup()
    {
    	boolean order = (groupModel.reOrder==0)?QuickSorter.ASCENDING:QuickSorter.DESCENDING;

    	QuickSorter sorter = new QuickSorter(this,order);
        sorter.setRange(0, size()-1);
        sorter.sort();
    }

    /**
     * Blocks until the child at cursor is ready; global H sums are computed just before the first
     * child is returned, and global F sums each time the last sibling is exhausted.
     */
    public synchronized Object fetch()
    {
		while (isNotReady(cursor))
        {
			try
            {
				wait();
			}
			catch (Exception e)
            {
				if (logger.isErrorEnabled() )
                    logger.error("", e);
            }
        }

		if (cursor == 0)
        {
			fetchStarted = true;
			calcGlobalHSums();
		}

        Object peekedObj = peek(cursor++);

        if (peekedObj instanceof GroupEnd)
        {
            // After this group ends, reading continues into siblings in order, skipping siblings
            // that are already at their end; with two siblings an ended sibling 0 moves
            // siblingCursor to 1.
            int size = siblings == null ? 0 : siblings.size();

            if (size > 0 && siblingCursor < size)
            {
				if (siblingCursor == -1)
                {
                    siblingCursor = 0;
                }

                peekedObj = ((Group) siblings.elementAt(siblingCursor)).fetch();

                while (peekedObj instanceof GroupEnd && siblingCursor < size - 1)
                {
					siblingCursor++;
                    peekedObj = ((Group) siblings.elementAt(siblingCursor)).fetch();
                }
            }

            if (peekedObj instanceof GroupEnd)
            {
                calcGlobalFSums();
            }
        }

        notifyAll();

        return peekedObj;
    }

    /**
     * Once broken everything is ready; before that, readers wait when the index is past the
     * current size or when any condition needing the complete group holds: reprocessing, top N,
     * client-side sorting of the next level, global sums, filters or a pending reset.
     */
    boolean isNotReady(int index)
    {
		boolean notReady = false;

        if (!broken)
        {
            if ((index >= size()) || isEndOfModel() ||
                    (groupModel.topN != -1) ||
                    ((groupModel.next != null) && !groupModel.next.sortedByServer && (groupModel.next.groupOrder != 3)) ||
                    hasGlobalSums() || (groupFilters != null) || aggReset)
            {
                notReady = true;
            }
        }

        return notReady;
    }


    /**
     * Looks the previous model's reprocess column up by name, first among group-level values and
     * then among field values, recording the index in the model and disabling enabled only when
     * the match is a field value.
     */
    private DbValue findSortValue()
    {
        boolean found = false;

        if (groupLevelValues != null)
        {
            for (int i = 0; i < groupLevelValues.length; i++)
            {
                if (groupLevelValues[i].getColDesc().colName.equals(groupModel.
                        prev.reprocess.colName))
                {
                    groupModel.sortValueIndex = i;
                    found = true;

                    break;
                }
            }
        }

        if (!found)
        {
            if (dbFieldValues != null)
            {
                for (int i = 0; i < dbFieldValues.length; i++)
                {
                    if (dbFieldValues[i].getColDesc().colName.equals(groupModel.
                            prev.reprocess.colName))
                    {
                        groupModel.sortValueIndex = i;
                        groupModel.enabled = false;

                        break;
                    }
                }
            }
        }

        if (groupModel.enabled)
        {
            return groupLevelValues[groupModel.sortValueIndex];
        }
        else
        {
            return dbFieldValues[groupModel.sortValueIndex];
        }
    }

	/**
	 * Returns the same key as getGroupValue.
	 */
	public DbValue getGroupName(){
		return this.groupValue; 
		}
}
