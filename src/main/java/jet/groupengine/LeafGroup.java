/*
 * Keeps the record positions that fall into one bottom-level group of the group tree and serves
 * them back as records. Records arrive through grouping() or fetch(). Each one is either appended
 * to recordIndexes or, when the leaf model has an inner sort group, filed in order into subGroups
 * by add(). breaking() later flattens subGroups into recordIndexes or sorts the indexes in place,
 * then runs pass-2 record formulas, trims to topN and marks the group broken. peek() replays a
 * position through a shared scratch record carrying the values of this group and its ancestors.
 * Threads that read an empty leaf wait on this object, and each stored record wakes them.
 */
package jet.groupengine;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.util.FilterBufferInfo;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**************************************************************************************
 * LeafGroup holds record indexes.
 */

public class LeafGroup extends Group
{

    /** log info */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(LeafGroup.class.getName());

    /** set once the DB values of this group have been set */
    private boolean  agg;

    /** index vector to records */
    IntVector recordIndexes = new IntVector();

    /**
     * Position of this leaf in the model's LeafGroupList, or -1 while unknown. When known, it is
     * written into cell 0 of each record stored here. applyLeafFilter() shifts it down by the
     * number of leaves removed before it.
     */
    private int siblingIndex = -1;

    /** cached fast pass state: -1 unknown, 1 fast pass, 0 not */
    int fastPass = -1;

    /**
     * Non-null only when the groupModel has a sort group in the leaf. Records then go through add()
     * into these groups, and breaking() flattens them back into recordIndexes and sets this to
     * null.
     */
    Vector subGroups;

    /**
     * Assumes the model is a LeafGroupModel. With a sort group in the leaf, subGroups starts with
     * one group that has no value yet, and add() fills that value from the first record.
     */
    public LeafGroup(GroupModel _model)
    {
        super(_model);
        GroupModel sortGroupInLeaf =  ((LeafGroupModel) _model).sortGroupInLeaf;
        if (sortGroupInLeaf != null)
        {
            subGroups = new Vector(10);
            subGroups.addElement(sortGroupInLeaf.createGroup(null, null));
        }
    }

    /**
     * Filters the records of this leaf again, removing the ones the filter rejects.
     * @return the given count increased by the number of kept records
     */
    public int applyLeafFilter(FilterBufferInfo filter, int count, int removed) throws SQLException
    {
        // size is the count before filtering. Because n + removedHere stays equal to the original
        // position of the record at n, the loop ends once every original record has been seen.
        int size = recordIndexes.size();
        boolean first = true;
        int result = count;
        int removedHere = 0;
        // Leaves removed ahead of this one shift its sibling index down: with removed 2, index 5
        // becomes 3, while an index below removed is kept.
        if (siblingIndex >= removed && removed > 0)
            siblingIndex -= removed;
        boolean hasBranch = branchIdx > -1;
        for (int n = 0; n < recordIndexes.size(); n++)
        {
            Object o;
            if (hasBranch)
                o = peek(n, branchIdx);
            else
                o = peek(n);
            if (o instanceof Record)
            {
                Record record = (Record) o;
                // Re-tags the record with the possibly shifted sibling index before the filter
                // sees it.
                if (siblingIndex > -1)
                {
                    ((DbInteger) record.getCell(0)).set(siblingIndex);
                    record.update(0);
                }
                if (filter.compare(record))
                {
                    // A kept record is regrouped into this leaf and its ancestors, and only the
                    // first kept one is passed as first.
                    grouping(record, first, n, removed);
                    first = false;
                    result++;
                }
                else
                {
                    // Removing shifts the next record into slot n, so n steps back to read that
                    // slot next. Example: indexes [7,8,9] with 8 rejected leave [7,9], and 9 is
                    // then read at n 1.
                    recordIndexes.removeElementAt(n);
                    n--;
                    removedHere++;
                }
            }
            if (n + removedHere >= size)
                break;
        }
        return result;
    }

    /**
     * Finds the leaf for branchIdx through get(). A leaf of a different branch yields null, and a
     * mid group passes the search on. On a match, the leaf's first record index is loaded into
     * aRecord, which may block until that leaf holds a record.
     */
    Group peekFirstRecord(Record aRecord, int branchIdx)
    {
        Group g = get(branchIdx);
        if (g instanceof LeafGroup)
        {
            if (g.branchIdx == branchIdx)
                g.peekFirstRecord(aRecord);
            else
                return null;
            return g;
        }
        else
            return g.peekFirstRecord(aRecord, branchIdx);
    }

    /**
     * A leaf is its own first leaf, which ends the descent through mid groups that nextLeaf() and
     * breaking() rely on.
     */
    public LeafGroup peekFirstLeafGroup()
    {
        return this;
    }

    /**
     * Shallow copy: the new leaf shares this leaf's recordIndexes and subGroups objects, so
     * changes made through one show in the other.
     */
    public Group dup()
    {
        LeafGroup newGroup = new LeafGroup(groupModel);
        newGroup.siblingIndex = siblingIndex;
        newGroup.subGroups = subGroups;
        newGroup.recordIndexes = recordIndexes;
        this.copy(newGroup);
        return newGroup;
    }

    /**
     * Copies the leaf with its own cloned index vector and puts the copy in this leaf's slot of
     * the model's LeafGroupList, or appends it when no valid slot is found. A root leaf with
     * siblings also gives the copy a clone of siblingIdxes and deep copies of each sibling.
     */
    public Group deepDup()
    {
        LeafGroup newGroup = (LeafGroup) dup();
        newGroup.recordIndexes = (IntVector) recordIndexes.clone();
        LeafGroupList list = ((LeafGroupModel) groupModel).list;
        // The looked-up slot is cached in this leaf, not in the copy, which keeps the value dup()
        // copied earlier.
        if (siblingIndex == -1)
            siblingIndex = list.indexOf(this);
        if (siblingIndex != -1 && siblingIndex < list.size())
            list.update(siblingIndex, newGroup);
        else
            list.add(newGroup);
        if (getParent() == null && siblings != null)
        {
            newGroup.siblingIdxes = (Vector) siblingIdxes.clone();
            newGroup.siblings = new Vector();
            for (int n = 0; n < siblings.size(); n++)
            {
                Group sibling = ((Group) siblings.elementAt(n)).deepDup();
                newGroup.siblings.add(sibling);
            }
            return newGroup;
        }
        return newGroup;
    }

    /**
     * The groupModel's single outer scratch record is returned, so the next peek overwrites it. An
     * index at or beyond size yields GroupEnd.
     */
    public Object peek(int index) //for aggregation only
    {
        // Walking from this group up to the root lets every level write its group values into the
        // record, so the caller sees the row together with all its group fields.
        if (index < recordIndexes.size())
        {
            Record aRecord = ((LeafGroupModel) groupModel).getTempRecordForOuter();
            aRecord.setRecordIndex(recordIndexes.elementAt(index));
            aRecord.refresh(true);
            Group gp = this;
            while (gp != null)
            {
                gp.applyValues(aRecord);
                gp = gp.parent;
            }
            return aRecord;
        }
        else
            return new GroupEnd();
    }

    /**
     * Same as peek(int), but for the leaf that get() finds for branchIdx, and using that branch's
     * scratch record from the data buffer. A mid group passes the call on.
     */
    public Object peek(int index,int branchIdx)
    {
        Group g = get(branchIdx);
        if (g instanceof LeafGroup)
        {
            LeafGroup lg = (LeafGroup) g;
            if (index < lg.recordIndexes.size())
            {
                Record aRecord = groupModel.dataBuffer.scratchRecords[branchIdx];
                aRecord.setRecordIndex(lg.recordIndexes.elementAt(index));
                aRecord.refresh(true);
                Group gp = lg;
                while (gp != null)
                {
                    gp.applyValues(aRecord);
                    gp = gp.parent;
                }
                return aRecord;
            }
            else
                return new GroupEnd();
        }
        else
            return g.peek(index, branchIdx);
    }

    /**
     * Blocks until at least one index is present, and logs and retries after an interrupt. The
     * first index is loaded into aRecord. addElement() then moves this leaf to the current branch
     * counter's slot in the list and writes that slot into the record's cell 0.
     */
    public synchronized  void peekFirstRecord(Record aRecord)
    {
        Exception ex;
        while (recordIndexes.size() == 0)
        {
            try
            {
                wait();
            }
            catch (Exception e)
            {
                ex = e;
                if (logger.isErrorEnabled())
                    logger.error("", ex);
            }
        }
        aRecord.setRecordIndex(recordIndexes.firstElement());
        addElement(aRecord); //resort this leaf
        notifyAll();
    }

    /**
     * Like peekFirstRecord(), but loads the last index and leaves the list order and cell 0
     * unchanged.
     */
    public synchronized void peekLastRecord(Record aRecord)
    {
        while (recordIndexes.size() == 0)
        {
            try
            {
                wait();
            }
            catch (Exception e)
            {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }
        }
        aRecord.setRecordIndex(recordIndexes.lastElement());
        notifyAll();
    }

    /**
     * Mirror of peekFirstRecord(Record, int) for the last record of the branch's leaf.
     */
    Group peekLastRecord(Record aRecord,int branchIdx)
    {
        Group g = get(branchIdx);
        if (g instanceof LeafGroup)
        {
            if (g.branchIdx == branchIdx)
                g.peekLastRecord(aRecord);
            else
                return null;
            return g;
        }
        else
            return g.peekLastRecord(aRecord,branchIdx);
    }

    /**
     * @see jet.groupengine.Group#isNotReady(int)
     */
    boolean isNotReady(int branchIdx)
    {
        boolean notReady = super.isNotReady(branchIdx);

        // The fast pass flag is read from the buffer only once and then cached. In fast pass the
        // base class answer is returned unchanged.
        if (this.fastPass < 0)
            if (groupModel.getDataBuffer().dbBuffer.isFastPass())
                this.fastPass = 1;
            else
                this.fastPass = 0;

        if (this.fastPass > 0)
            return notReady;
        // Otherwise, a leaf the base class calls ready is held back until it is broken if
        // breaking() still has work that changes its records: flattening subGroups or running
        // pass-2 record formulas.
        if (!notReady && !this.broken)
        {
            if (this.subGroups != null || groupModel.hasPass2RLFormula())
                notReady = true;
        }

        return notReady;
    }

    /**
     * Set temarary record as Index and add to RecordIndexes.
     * @param record
     */
    private final void addElement(Record record)
    {
        try
        {
            // The list vector is shared, so the swap below changes leaf order for every user of
            // the list.
            Vector _leafGroups = ((LeafGroupModel) groupModel).list.getLeafGroups();
            int oldSibling = _leafGroups.indexOf(this);

            // fetch() raises the branch counter at each group end while the cursor is valid, so
            // the counter gives this leaf's expected slot. Slot 0 serves a leaf with no branch.
            if (branchIdx == -1)
                siblingIndex =  groupModel.dataBuffer.branchCounters[0];
            else
                siblingIndex = groupModel.dataBuffer.branchCounters[branchIdx];

            Object o;
            // A leaf already listed elsewhere trades places with whatever holds its new slot. For
            // example, a leaf at 3 with counter 1 moves to 1, and the old occupant of 1 moves to
            // 3. A leaf not yet in the list is not moved.
            if ((oldSibling != siblingIndex) && oldSibling != -1)
            {
                o = _leafGroups.elementAt(siblingIndex);
                _leafGroups.setElementAt(this, siblingIndex);
                _leafGroups.setElementAt(o, oldSibling);
            }

            if (branchIdx == -1)
                ((DbInteger) record.getCell(0)).set( (groupModel.dataBuffer.branchCounters[0]));
            else
                ((DbInteger) record.getCell(0)).set( (groupModel.dataBuffer.branchCounters[branchIdx]));
            record.update(0);
        }
        catch (Exception ex)
        {
            if (logger.isErrorEnabled())
                logger.error("", ex);
        }
    }

    /**
     * fetch data from server and add to list, for break on server
     * this will perform a linear add to the end of list
     */
    public final synchronized Object fetch()
    {
        Object o = super.fetch();
        if (o instanceof Record)
        {
            // Each fetched record is tagged with this leaf's slot and then gets the global record
            // formulas.
            addElement( (Record) o);
            applyFormulas( (Record) o, true);
        }
        else if (o instanceof GroupEnd)
        {
            // A group end advances the branch counter, so the next leaf fetched takes the next
            // slot. With an invalid cursor the counter is left unchanged.
            if (groupModel.dataBuffer.cursorValid)
            {
                if (branchIdx == -1)
                    groupModel.dataBuffer.branchCounters[0]++;
                else
                    groupModel.dataBuffer.branchCounters[branchIdx]++;
            }
        }
        return o;
    }

    /**
     * Runs the record formulas of this leaf's branch (slot 0 without a branch) on r. Formulas
     * whose isGlobal() equals apply are executed, and every formula's column is written back into
     * r either way. The shared javaFormula object stays locked while its rec and agg point at r
     * and this group.
     */
    void applyFormulas(Record r, boolean apply)
    {
        int ndx = branchIdx == -1 ? 0 : branchIdx;
        Vector v = groupModel.dataBuffer.getRecordFormulas2()[ndx];
        if (v != null && v.size() > 0)
        {
            int s = v.size();
            JetRptFormula f;

            synchronized(groupModel.dataBuffer.javaFormula)
            {
                groupModel.dataBuffer.javaFormula.rec = r;
                groupModel.dataBuffer.javaFormula.agg = this;
                for (int i = 0; i < s; i++)
                {
                    f = (JetRptFormula) v.elementAt(i);
                    if (apply == f.isGlobal())
                    {
                        f.exec(groupModel.dataBuffer.javaFormula);
                    }
                    groupModel.dataBuffer.javaFormula.rec.update(f.getColDesc());
                }
            }
        }
    }

    /**
     * Applies the record formulas to every record of this leaf.
     * @param apply true for global formulas, false for the others
     */
    void applyFormulasToAll(boolean apply)
    {
        int ndx = branchIdx == -1 ? 0 : branchIdx;
        Vector v = groupModel.dataBuffer.getRecordFormulas2()[ndx];
        if (v != null && v.size() > 0)
        {
            int fcount = v.size();
            // For the non-global pass, the whole per-record loop is skipped when no formula is
            // non-global.
            if (!apply)
            {
                boolean needApply = false;
                for (int x = 0; x < fcount; x++)
                {
                    JetRptFormula f = (JetRptFormula) v.elementAt(x);
                    if (!f.isGlobal())
                    {
                        needApply = true;
                        break;
                    }
                }
                if (!needApply)
                    return;
            }

            JetRptFormula f;

            synchronized(groupModel.dataBuffer.javaFormula)
            {
                // Works on the buffer's branch record rather than the peek scratch record. Each
                // index is loaded, refreshed and given the group values by setRecordValues()
                // before the formulas run on it.
                groupModel.dataBuffer.javaFormula.rec = groupModel.dataBuffer.records[ndx];
                groupModel.dataBuffer.javaFormula.agg = this;
                int asize = recordIndexes.size();
                for (int a = 0; a < asize; a++)
                {
                    groupModel.dataBuffer.javaFormula.rec.setRecordIndex(recordIndexes.elementAt(a));
                    groupModel.dataBuffer.javaFormula.rec.refresh(true);
                    setRecordValues(groupModel.dataBuffer.javaFormula.rec);
                    for (int i = 0; i < fcount; i++)
                    {
                        f = (JetRptFormula) v.elementAt(i);
                        if (apply == f.isGlobal())
                        {
                            f.exec(groupModel.dataBuffer.javaFormula);
                        }
                        groupModel.dataBuffer.javaFormula.rec.update(f.getColDesc());
                    }
                }
            }
        }
    }

    public void clear()
    {
        // With subGroups dropped, later grouping() calls append straight to recordIndexes.
        super.clear();
        subGroups = null;
    }

    /**
     * Prints a header with the upper-cased group-by name and the group value, then every record
     * read through peek() until it returns GroupEnd.
     */
    public void dump(PrintWriter out)
    {
        int a = 0;
        out.println("GROUP\t: " + groupModel.getGroupByName().toUpperCase() + "   " + groupValue);
        Object o;
        do
        {
            o = peek(a++);
            if (o instanceof Record)
                out.println( ( (Record) o).toString());
            else if (o instanceof GroupEnd)
                break;
        }
        while (true);
    }

    /**
     * Reports the leaf as sorted for any pair of positions.
     */
    public boolean sortComplete(int n1, int n2)
    {
        return true;
    }

    /**
     * if groupModel have inner sort, add record to this position on tree insert.
     * @param child Record
     */
    void add(Record child)
    {
        // When the last sub-group has no groupValue yet, as with the one the constructor makes,
        // the record sets that value from the group column and joins it.
        Group parent = (Group)subGroups.lastElement();
        if ((parent).groupValue != null) //can pick a parent
        {
                  int l = 0;
                  int r = subGroups.size();
                  int order = (parent).groupModel.groupOrder;
                  int comp = 0;
                  Group g = null;
                  // Server-sorted input arrives in order, so the record is compared only with the
                  // last group: an equal value joins it, and a different one starts a new group at
                  // the end.
                  if (parent.groupModel.sortedByServer)
                  {
                      comp = parent.compareRecord(child);
                      if (comp != 0)
                      {
                          g = parent.groupModel.createGroup(this, child);
                          subGroups.addElement(g);
                          g.grouping(child);
                      }
                      else
                          parent.grouping(child);
                      return;
                  }
                  // Otherwise a binary search over [l, r) finds a group with an equal value or the
                  // slot for a new one. order reverses which side a comparison result of 1 points
                  // to, and any other non-zero result counts as the opposite side.
                  while (true)
                  {
                      int cur = l + ( (r - l) / 2);
                      g = (Group)subGroups.elementAt(cur);
                      comp = g.compareRecord(child);
                      if (comp == 0)
                      {
                          g.grouping(child);
                          return;
                      }
                      if (comp == 1)
                      {
                          // Once the range is one wide, the new group goes before or after cur.
                          // Example with order 0 and three groups: cur 1 gives 1, so r becomes 1;
                          // cur 0 gives 1 again with r - l equal to 1, so the new group is
                          // inserted at 0.
                          if ( (r - l) <= 1)
                          {
                              g = parent.groupModel.createGroup(this, child);

                              if (order == 0)
                                  subGroups.insertElementAt(g, cur);
                              else
                                  subGroups.insertElementAt(g, cur + 1);
                              g.grouping(child);
                              return;
                          }
                          // l and r move to cur, not past it. The range still shrinks, because cur
                          // lies strictly inside it whenever r - l exceeds 1.
                          if (order == 0)
                              r = cur;
                          else
                              l = cur;
                      }
                      else
                     {
                          if ( (r - l) <= 1)
                          {
                              g = parent.groupModel.createGroup(this, child);

                              if (order == 0)
                                  subGroups.insertElementAt(g, cur + 1);
                              else
                                  subGroups.insertElementAt(g, cur);
                              g.grouping(child);
                              return;
                          }
                          if (order == 0)
                              l = cur;
                          else
                              r = cur;
                      }

                  }
        }
        else
        {
            (parent).groupValue = (DbValue)child.getCell((parent).groupModel.groupColumn).clone();

            (parent).grouping(child);
        }
    }

    /**
     * After the base class marks the group broken, one thread waiting on the recordIndexes monitor
     * is woken.
     */
    void markBroken()
    {
        super.markBroken();

        synchronized (recordIndexes)
        {
            recordIndexes.notify();
        }
    }

    /**
     * Records held in subGroups are not counted until breaking() moves their indexes here.
     */
    public int size()
    {
        return recordIndexes.size();
    }

    /**
     * Aggregates the record through the base class, then stores it under this leaf's lock. Without
     * subGroups, cell 0 is set to the known sibling index and the record index is appended;
     * otherwise add() files the record into a sub-group.
     */
    public void grouping(Record row)
    {
        super.grouping(row);
        synchronized (this)
        {
            if (subGroups == null)
            {
                 if (siblingIndex != -1)
                 {
                     ((DbInteger) row.getCell(0)).set(siblingIndex);
                     row.update(0);
                 }
                 recordIndexes.addElement(row.getRecordIndex());
            }
            else
            {
                add(row);
            }

            // With a pending data buffer, setDBValues runs for the first record only (tracked by
            // agg), or for every record while subGroups is active.
            if (groupModel.dataBuffer.pending)
                if (!agg || subGroups != null)
                {
                    agg = true;
                    setDBValues(row);
                }
            // Wakes readers blocked in peekFirstRecord() or peekLastRecord() on an empty leaf.
            notifyAll();
        }
    }

    public void grouping(Record row, int newGroup)
    {
        grouping(row,newGroup, -1, null);
    }

    public void grouping(Record row, int newGroup, int branchIdx, String gbyName)
    {
        // A record for another branch goes to that branch's sibling group, which is created from
        // the named groupModel on first use. This leaf does not store it.
        if (branchIdx != -1)
          if ((this.branchIdx != branchIdx) && groupModel.getSiblings() != null)
          {
              Group g = getSibling(branchIdx);
              if (g == null)
              {
                  g = groupModel.get(gbyName).createGroup(null, row, true);
                  addSibling(branchIdx, g);
              }
              g.grouping(row, newGroup);
              return;
          }
        // Records for this branch, or with no branch, are aggregated by the base class and stored
        // as in grouping(Record), without the setDBValues step.
        if (branchIdx != -1)
            super.grouping(row,newGroup, branchIdx, gbyName);
        else
          super.grouping(row,newGroup);
        synchronized (this)
        {
            if (subGroups == null)
            {
                 if (siblingIndex != -1)
                 {
                     ((DbInteger) row.getCell(0)).set(siblingIndex);
                     row.update(0);
                 }
                 recordIndexes.addElement(row.getRecordIndex());
            }
            else
            {
                add(row);
            }
            notifyAll();
        }
    }

    /**
     * Groups a record again after filtering and stores its index at the given position.
     */
    public void grouping(Record row, boolean first, int index, int removed)
    {
        // Called by applyLeafFilter() for each kept record. The record is re-aggregated here and
        // in the parent, and its index is written back to slot index, which removals may have
        // shifted down.
        super.grouping(row, first, branchIdx);
        Group parentGroup = getParent();
        if (parentGroup != null)
        {
            // The parent gets first only while groupNumber() is not positive; otherwise first is
            // cleared before it is passed on.
            if (first && groupNumber() > 0)
                first = false;
            parentGroup.grouping(row, first, branchIdx);
        }
        synchronized (this)
        {
            recordIndexes.setElementAt(row.getRecordIndex(), index);
            notifyAll();
        }
    }

    void calcGlobalHSums()
    {
        super.calcGlobalHSums();
    }

    /**
     * Returns the live vector, so changes the caller makes change this leaf.
     */
    public IntVector getRecordIndexs()
    {
        return recordIndexes;
    }

    public void breaking()
    {
        // A leaf that is already broken only passes breaking on to its siblings and returns.
        if (broken)
        {
            int siblingSize=siblings==null?0:siblings.size();
            for (int n = 0; n < siblingSize; n++)
            {
                ( (Group) siblings.elementAt(n)).breaking();
            }

            return;
        }

        try
        {
            // A failure in the sum formulas is printed, and breaking continues.
            calcSumFormulas();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Flattens the sub-groups in their sorted order. Each top group's leaves are visited from
        // its first leaf along nextLeaf(), and their indexes are appended to recordIndexes.
        if (subGroups != null)
        {
            int size = subGroups.size();
            Group topG = null;
            for (int a = 0; a < size; a++)
            {
                topG = (Group) subGroups.elementAt(a);
                // Clearing the top group's parent stops nextLeaf() from climbing past it into this
                // leaf, so the walk ends at the top group's last leaf.
                topG.parent = null;
                LeafGroup lg = topG.peekFirstLeafGroup();
                while (true)
                {
                    int nsize = lg.recordIndexes.size();
                    int[] allndx = lg.recordIndexes.getAllElements();
                    for (int x = 0; x < nsize; x++)
                        recordIndexes.addElement(allndx[x]);
                    // A top group that is itself a leaf has no further leaves to visit.
                    if (topG instanceof LeafGroup)
                        break;
                    lg = lg.nextLeaf();
                    if (lg == null)
                        break;
                }
            }
            subGroups = null;
            synchronized (this)
            {
                notifyAll();
            }
        }
        else if (groupModel.reprocess != null)
            if (groupModel.reOrder != 3)
                sortGroup();
        //this will apply pass2 formulas
        applyFormulasToAll(false);

        //apply top N
        int n = groupModel.topN;
        // Runs after the optional inner sort on the reprocess column (skipped when reOrder is 3)
        // and the pass-2 formulas. topN keeps only the first n indexes: with topN 5 and 8 indexes,
        // positions 5 to 7 are dropped, and -1 keeps all.
        if (n != -1 && recordIndexes.size() > n)
        {
            recordIndexes.setSize(n);
        }

        // broken is set and waiters are woken before the base class breaks, so readers blocked on
        // this leaf see the flattened and trimmed list.
        synchronized (this)
        {
            broken = true;
            notifyAll();
        }
        super.breaking();
    }

    /**
     * Replaces the vector reference itself. Leaves made earlier by dup() keep the old vector.
     */
    public void setRecordIndexs(IntVector recordIndexes)
    {
        this.recordIndexes = recordIndexes;
    }

    final void setSiblingIndex(int siblingIndex)
    {
        this.siblingIndex = siblingIndex;
    }

    /**
     * Returns the leaf after this one in tree order, or null at the end. It climbs while the
     * current group is the last child of its parent, then takes the next child and descends to
     * that child's first leaf. Climbing also stops when a parent is missing from its own parent's
     * subgroups. The parent must be a MidGroup or null because of the cast.
     */
    public LeafGroup nextLeaf()
    {
        MidGroup tpG = (MidGroup) parent;
        Group g = this;
        Group nextG = null;
        while (tpG != null)
        {
            int ndx = tpG.subgroups.indexOf(g);
            if (ndx == tpG.subgroups.size() - 1) //at last elements,
            {
                g = tpG;
                tpG = (MidGroup) tpG.parent;
                if (tpG != null && !tpG.subgroups.contains(g))
                    tpG = null;
            }
            else
            {
                nextG = (Group) tpG.subgroups.elementAt(ndx + 1);
                if (nextG instanceof MidGroup)
                    nextG = nextG.peekFirstLeafGroup();
                break;
            }
        }
        return (LeafGroup) nextG;
    }

    // INNER SORT ON LEAF GROUP BEGIN

    /**
     * Let a random access RecordGroup implement this method for inner sort
     * @param idx1 - int
     * @param idx2 - int
     */
    public void swap(int idx1, int idx2)
    {
        int v1 = recordIndexes.elementAt(idx1);
        int v2 = recordIndexes.elementAt(idx2);
        recordIndexes.setElementAt(v1,idx2);
        recordIndexes.setElementAt(v2,idx1);
    }

    /**
     * Let a random access RecordGroup implement this method to give the table value at POS
     * @param pos The record number
     * @return The table table value
     */
    public QuickSortableNode nodeAt(int pos)
    {
        int recNo = recordIndexes.elementAt(pos);
        Record innerRecord = ( (LeafGroupModel) groupModel).getTempRecordForInner();
        innerRecord.setRecordIndex(recNo);
        innerRecord.refresh(true);
        DbValue value = innerRecord.getCell(groupModel.reprocess);
        return (DbValue) value.clone();
    }

    // INNER SORT ON LEAF GROUP END

}
