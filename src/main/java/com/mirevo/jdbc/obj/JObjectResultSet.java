/*
 * Presents Java object collections as forward-only result rows by evaluating each column's
 * accessing path against the objects of that column's table. init groups the columns by table
 * name, evaluates one path per table to get its collection and row count, and orders the tables by
 * row count and then by join relations (rangTable). initFetchData then builds an iterator, a
 * record model and, for every table but the last, a DbBuffer. nextRecord calls fillNext until a
 * row passes: each table is read from its iterator on the first pass and from its buffer
 * afterwards, and join keys are matched through the parentOf/reverseLinks maps and their row
 * indexes. The arrays positions, recordCounts, markRow, cellRow and cursors carry the scan state
 * between calls, and an optional where formula filters each assembled row.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DupIntHashtable;
import com.mirevo.jdbc.util.IntCircle;
import com.mirevo.jdbc.util.IntHashtable;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.IntVector;

import toolkit.db.PsqlJoin;

/**
 * Rows can only be read in order: getRecord always throws, and nextRecord only moves forward.
 */
public class JObjectResultSet implements JResultSetable {
    /**
     * Columns passed to init, in caller order; each one's tmp column index is its slot in this
     * array.
     */
    protected ColumnDesc[] descs;
    protected JMetaData meta;
    protected String[] tableNames;
    /**
     * Number of distinct table names among the columns. It is set by init, and every per-table
     * array is indexed by scan order up to this size.
     */
    protected int tSize;
    /**
     * Set when the scan runs out, when any table is empty at init, or when fillNext fails. Once
     * set, nextRecord returns false at once.
     */
    protected boolean bEnd = false;
    /**
     * Count of rows returned so far by nextRecord; size() reports it.
     */
    protected int iRecNum = 0;
    /**
     * Main join conditions. rangeTableByJoin replaces this vector with the joins that actually
     * placed a table, from all three lists, in the order they were applied.
     */
    protected Vector vPsqlJoin;
    protected Vector vPsqlJoin2 = null;
    protected Vector vPsqlJoin1d = null;
    /**
     * Scan index of the last table, tSize - 1. It is the only table without a DbBuffer, and it is
     * the table whose exhaustion ends the scan.
     */
    private int lastIndex;
    /**
     * Row count per table in scan order. fillFromBuffer lowers these when a join runs out of
     * matches, which makes isDone report the table as finished.
     */
    private int[] recordCounts;
    /**
     * Next row to visit per table. A value at or past recordCounts means the table is exhausted
     * for the current pass.
     */
    private int[] positions;
    /**
     * Maps a where-model column index to {table index, column index} of the source cell, filled by
     * bindEquals.
     */
    private Hashtable outputMapping;
    /**
     * Caches the rows of each table except the last, so those rows can be rescanned after the
     * table's iterator is dropped.
     */
    private DbBuffer[] buffers;
    private ColumnDesc[][] columnDescs;
    /**
     * One iterator per table. An entry is set to null once its table has been read completely, and
     * from then on the table is served from its buffer.
     */
    private JIterator[] iterators;
    private int rowsFetched;
    private DbRecordModel[] models;
    private JetRptFormula whereFormula;
    private JavaFormula formula;
    private DbRecordModel whereModel;
    /**
     * Column in the where record whose DbBit holds the formula's verdict for the current row.
     */
    private int resultIndex;
    /**
     * Main-join links: get(child) returns the table it joins to, and getKey(t) is used to find a
     * table linked to t. Both return -1 when no link exists.
     */
    private IntHashtable parentOf;
    /**
     * Links from the secondary joins (vPsqlJoin2), read the same way as parentOf. This stays null
     * when there are no secondary joins.
     */
    private IntHashtable reverseLinks = null;
    /**
     * Marks tables that take part in both a main join and a secondary join. For these tables, key
     * values are also collected into a string-keyed Hashtable in indexesAlt.
     */
    private IntHashtable firstLinks;
    /**
     * keyColumns and keyColumnsAlt hold each table's join column (-1 if none) for main and
     * secondary joins. markRow is the parent row of the greatest key matched so far, and cellRow
     * is the parent row matched last.
     */
    private int[] keyColumns, keyColumnsAlt, markRow, cellRow;
    /**
     * Per child table: maps each buffered child row to the parent row or rows it matched.
     * recordRow fills these entries.
     */
    private DupIntHashtable[] indexes;
    /**
     * Per table, either a DupIntHashtable (row links for secondary joins) or a Hashtable that maps
     * a key's string form to an IntCircle of buffered rows.
     */
    private Object[] indexesAlt;
    /**
     * Candidate rows still to visit per table. A null entry means the table is scanned
     * sequentially through positions.
     */
    private IntCircle[] cursors;
    /**
     * Despite the name, each entry keeps the greatest key value matched so far for a parent table.
     * It is replaced only when a larger key matches.
     */
    private DbValue[] minValues;
    /**
     * Optional settings for large tables: element 0 == 1 becomes DbBuffer's boolean argument, and
     * elements 1 and 2 are passed on unchanged.
     */
    protected int[] dbBufferInfo;

    /**
     * Repositions table i's shared record on the buffered row, then reads its main or alternative
     * key cell. Any earlier selection on that table is lost.
     */
    private DbValue getCellValue(int i, int row, boolean bMain) {
        return selectRecord(i, row).getCell(bMain ? keyColumns[i] : keyColumnsAlt[i]);
    }

    /**
     * Records that buffered row buffIndex of child table i matched parent row row. A row of -1
     * stands for the parent's current position.
     */
    private void recordRow(int i, int row, int buffIndex) {
        int parent = parentOf.get(i);
        if (row == -1) {
            row = positions[parent];
        }
        Hashtable hash = null;
        DbValue v = null;
        indexes[i].put(buffIndex, row);

        // String-keyed indexes exist only for tables marked in firstLinks. Those indexes let
        // findRow jump straight to the rows that hold a given secondary key value.
        if (reverseLinks != null) {
            if (firstLinks.get(i) != -1) {
                v = getRowValue(i, false);
                int[] bagIdx = {buffIndex};
                addKeyIndex(i, v, bagIdx);
            }

            if (firstLinks.get(parent) != -1) {
                v = getValue(parent, row, false);
                int[] bagIdx = {buffIndex};
                addKeyIndex(parent, v, bagIdx);
            }
        }

    }

    // true when the estimated table size is too large to keep in memory
    boolean exceedsHeapLimit(DbColDesc[] cols, int size) {
        int len = 0;
        for (int i = 0; i < cols.length; i++) {
            len += cols[i].getPrecision();
        }
        // Estimated size is the sum of the column precisions times the row count. For example, 4
        // columns of precision 20 give 80 bytes per row, so 3276 rows (262080) stays under 262144
        // and 3277 rows (262160) exceeds it.
        if (len * size <= 256 * 1024) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves the model's single currentRecord to the given row and refreshes it. Every caller
     * shares this record, so a later call on the same table repositions it.
     */
    private Record selectRecord(int i, int row) {
        Record rec = buffers[i].getRecordModel().currentRecord;
        rec.setRecordIndex(row);
        rec.refresh(true);
        return rec;
    }

    /**
     * Used only when both linked tables are fully buffered. It seeds the cursors of the two tables
     * from the row indexes and positions both records on their first candidate rows. row3 is the
     * table index of the caller, which is left untouched.
     */
    private int linkRows(int index, int index2, int row1, int row2, int row3) {

        // While either table is still streaming from its iterator, no cursors exist yet, so row1
        // is returned unchanged.
        if (!isDone(index) || !isDone(index2)) {
            return row1;
        }

        // A row2 was found by findRow, which has already set one cursor. The lower-numbered
        // table's cursor is taken from the higher table's index entries for row2.
        if (row2 != -1) {
            if (index > index2) {
                cursors[index2] = indexes[index].getAll(row2);
            } else {
                cursors[index] = indexes[index2].getAll(row2);
            }
        } else {
            IntCircle cursor = new IntCircle(1);
            if (index > index2) {
                cursor.addElement(row1);
                cursors[index] = cursor;
                cursors[index2] = indexes[index].getAll(row1);
            } else {
                cursors[index2] = indexes[index2].getKeys(row1);
                row2 = cursors[index2].first();
                cursors[index] = indexes[index2].getAll(row2);
            }
        }
        row1 = cursors[index].first();
        row2 = cursors[index2].first();
        positions[index] = row1;
        selectRecord(index, row1);
        markRow[index] = row1;
        cellRow[index] = row1;

        positions[index2] = row2;
        selectRecord(index2, row2);
        markRow[index2] = row2;
        cellRow[index2] = row2;

        // The lower-numbered table of the pair is the parent side. Its other children, excluding
        // the paired table and the caller, get their cursors rebuilt from its current position.
        int idx = index > index2 ? index2 : index;
        IntVector vIdx = parentOf.getKeys(idx);
        vIdx.removeElement(idx == index ? index2 : index);
        vIdx.removeElement(row3);
        for (int i = 0; i < vIdx.size(); i++) {
            int indx = vIdx.elementAt(i);
            DupIntHashtable idxs = indexes[indx];
            cursors[indx] = idxs.getAll(positions[idx]);
            int row = cursors[indx].first();
            selectRecord(indx, row);
            positions[indx] = row;
        }
        // Moves the parent side past its current cursor entry. When the cursor is empty it moves
        // to the row count, which makes isDone true.
        positions[idx] = cursors[idx].hasNext() ? cursors[idx].next() : recordCounts[idx];

        return row1;
    }

    /**
     * Orders joins by the summed row counts of their two tables. When a smaller join is inserted,
     * the placed entries are shifted right. tbls must hold a count for every table named in the
     * joins.
     */
    protected PsqlJoin[] rangePsqlJoin(Vector vJoin, Hashtable tbls) {
        PsqlJoin[] idxs = new PsqlJoin[vJoin.size()];
        int[] counts = new int[idxs.length];
        int i = 0;
        for (; i < idxs.length; i++) {
            PsqlJoin join = (PsqlJoin) vJoin.elementAt(i);
            int size = ((Integer) tbls.get(join.getTableFrom().name)).intValue()
                    + ((Integer) tbls.get(join.getTableTo().name)).intValue();
            boolean done = false;
            for (int j = 0; j < i - 1 & !done; j++) {
                if (size < counts[j]) {
                    for (int k = i; k > j; k--) {
                        counts[k] = counts[k - 1];
                        idxs[k] = idxs[k - 1];
                    }
                    counts[j] = size;
                    idxs[j] = join;
                    done = true;
                }
            }
            if (!done) {
                idxs[i] = join;
                counts[i] = size;
            }
        }

        return idxs;
    }

    /**
     * Looks up the string form of v in the string index of table i, or of the table linked to i
     * through parentOf.getKey, which is the same redirection addKeyIndex uses. Returns the first
     * buffered row, or -1, and stores the whole row set as that table's cursor.
     */
    private int findRow(int i, DbValue v) {
        int s = -1;
        int key = parentOf.getKey(i);
        if (key != -1) {
            i = key;
        }
        Hashtable h = (Hashtable) indexesAlt[i];
        IntCircle vRows = (IntCircle) h.get(v.toString());
        if (vRows != null && vRows.size() > 0) {
            s = vRows.elementAt(0);
            cursors[i] = vRows;
        }
        return s;
    }

    /**
     * Exact-match linear search that returns the first hit, or -1. Placed names are blanked in
     * aTbls so they are not found a second time.
     */
    protected static int getIndexOfAry(String value, String[] aTbls) {
        int index = -1;
        for (int i = 0; i < aTbls.length; i++) {
            if (aTbls[i].equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Allocates the per-table join state with -1 meaning "no key / no mark". vPsqlJoin must be
     * set, and the secondary structures are created only when vPsqlJoin2 exists.
     */
    protected void initJoinData() {

        keyColumns = new int[tSize];
        markRow = new int[tSize];
        cellRow = new int[tSize];
        indexes = new DupIntHashtable[tSize];
        recordCounts = new int[tSize];
        for (int i = 0; i < tSize; i++) {
            keyColumns[i] = -1;
            markRow[i] = -1;
            cellRow[i] = -1;
        }
        parentOf = new IntHashtable(vPsqlJoin.size());

        if (vPsqlJoin2 != null) {
            reverseLinks = new IntHashtable(vPsqlJoin2.size());
            keyColumnsAlt = new int[tSize];
            for (int i = 0; i < tSize; i++) {
                keyColumnsAlt[i] = -1;
            }
            indexesAlt = new Object[tSize];
        }

        cursors = new IntCircle[lastIndex];
        for (int i = 0; i < lastIndex; i++) {
            cursors[i] = null;
        }
        minValues = new DbValue[lastIndex];
    }

    /**
     * Evaluates the column's accessing path on one source object and stores the result in value.
     * Reflection failures are rethrown as SQLException carrying the original message.
     */
    private void fillValue(Object current, ColumnDesc desc, DbValue value, int i)
            throws SQLException {
        try {
            AbstractAccessingPath accessingPath = desc.getAccessingPath();
            Object[] dv = accessingPath.getDefaultValues();
            // An empty first default value is filled with the column index before the path runs.
            // Because this is written back to the path, it happens once per path.
            if (dv != null && dv[0] == null) {
                dv[0] = new Integer(i);
                accessingPath.setDefaultValues(dv);
            }
            Object o = accessingPath.deepExec(current);
            DataTools.setObject(value, o);
        } catch (NoSuchMethodException nso) {
            nso.printStackTrace();
            throw new SQLException(nso.getMessage());
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
            throw new SQLException(ite.getMessage());
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
            throw new SQLException(iae.getMessage());
        }
    }

    /**
     * Rebuilds tableNames so that joined tables sit next to each other. Main joins come first,
     * ordered by size, then secondary joins, then 1d joins in their given order, and finally any
     * tables never named in a join, kept in size order.
     */
    protected void rangeTableByJoin(Hashtable vRangedFieldTblName, Hashtable tbls) {
        initJoinData();
        int tblIndex = 0;
        String[] aTbls = new String[tSize];
        // aTbls keeps the size-sorted names. putJoinInfo blanks each name as it places it, so the
        // last step can append only the names still left.
        System.arraycopy(tableNames, 0, aTbls, 0, tSize);

        if (vPsqlJoin != null) {
            int size = vPsqlJoin.size();

            PsqlJoin[] idxs = rangePsqlJoin(vPsqlJoin, tbls);
            // Both tableNames and vPsqlJoin start empty here, and putJoinInfo refills them from
            // the three join lists.
            tableNames = new String[tSize];
            vPsqlJoin = new Vector(size);
            for (int i = 0; i < size; i++) {
                tblIndex = putJoinInfo(idxs[i], aTbls, tblIndex, vRangedFieldTblName, true);
            }

        }
        if (vPsqlJoin2 != null) {
            int size = vPsqlJoin2.size();
            // Tables already placed count as size 0, so rangePsqlJoin favours secondary joins that
            // attach to them.
            for (int i = 0; i < tblIndex; i++) {
                tbls.put(tableNames[i], new Integer(0));
            }
            PsqlJoin[] idxs = rangePsqlJoin(vPsqlJoin2, tbls);
            firstLinks = new IntHashtable(size);

            for (int i = 0; i < size; i++) {
                tblIndex = putJoinInfo(idxs[i], aTbls, tblIndex, vRangedFieldTblName, false);
            }
        }

        if (vPsqlJoin1d != null) {
            int size = vPsqlJoin1d.size();

            for (int i = 0; i < size; i++) {
                PsqlJoin join = (PsqlJoin) vPsqlJoin1d.elementAt(i);

                tblIndex = putJoinInfo(join, aTbls, tblIndex, vRangedFieldTblName, true);
            }
        }

        if (tblIndex < tSize) {
            for (int i = 0; i < tSize; i++) {
                String s = aTbls[i];
                if (s.length() > 0) {
                    tableNames[tblIndex] = s;
                    tblIndex++;
                }
            }
        }
    }

    /**
     * Places the table or tables of one join that are not yet in tableNames, records their link
     * and key columns, and returns the next free slot. i1 indexes the "to" column in the "to"
     * table's fields, and i2 indexes the "from" column in the "from" table's fields.
     */
    protected int putJoinInfo(PsqlJoin join, String[] aTbls, int tblIndex,
            Hashtable vRangedFieldTblName, boolean bMain) {
        int i1 = -1;
        String tableNameFrom = join.getTableFrom().name;
        String tableNameTo = join.getTableTo().name;
        int idx1 = getIndexOfAry(tableNameFrom, aTbls);
        if (idx1 > -1) {
            aTbls[idx1] = "";
        }
        int idx2 = getIndexOfAry(tableNameTo, aTbls);
        if (idx2 > -1) {
            aTbls[idx2] = "";
        }
        // When both tables were already placed, the join adds nothing and is not kept in
        // vPsqlJoin.
        if (idx1 != -1 || idx2 != -1) {

            vPsqlJoin.addElement(join);
            // Each entry in vRangedFieldTblName is {Integer row count, JCollection, Vector of
            // ColumnDesc}, as built by init.
            Vector fieldv = (Vector) ((Object[]) vRangedFieldTblName.get(tableNameTo))[2];
            i1 = getColIndex(join.getColumnTo().name, fieldv);

            Vector fieldvFrom = (Vector) ((Object[]) vRangedFieldTblName.get(tableNameFrom))[2];

            int i2 = getColIndex(join.getColumnFrom().name, fieldvFrom);

            int sizeTo = ((Integer) ((Object[]) vRangedFieldTblName.get(tableNameTo))[0])
                    .intValue();
            int sizeFrom = ((Integer) ((Object[]) vRangedFieldTblName.get(tableNameFrom))[0])
                    .intValue();

            // Both tables are new, so they are placed in size order and the second becomes the
            // child of the first. For example, from A and to B with tblIndex 0 give tableNames [A,
            // B], parentOf 1→0, keyColumns[0]=i2, keyColumns[1]=i1, and the call returns 2.
            if (idx1 > -1 && idx2 > -1) {
                if (idx1 < idx2) {
                    tableNames[tblIndex] = tableNameFrom;
                    tableNames[tblIndex + 1] = tableNameTo;
                    if (bMain) {
                        parentOf.put(tblIndex + 1, tblIndex);
                        indexes[tblIndex + 1] = new DupIntHashtable(sizeTo);
                        keyColumns[tblIndex] = i2;
                        keyColumns[tblIndex + 1] = i1;
                    } else {
                        reverseLinks.put(tblIndex + 1, tblIndex);
                        indexesAlt[tblIndex + 1] = new DupIntHashtable(sizeFrom);
                        keyColumnsAlt[tblIndex] = i2;
                        keyColumnsAlt[tblIndex + 1] = i1;
                    }
                } else {
                    tableNames[tblIndex] = tableNameTo;
                    tableNames[tblIndex + 1] = tableNameFrom;
                    if (bMain) {
                        parentOf.put(tblIndex + 1, tblIndex);
                        indexes[tblIndex + 1] = new DupIntHashtable(sizeFrom);
                        keyColumns[tblIndex] = i1;
                        keyColumns[tblIndex + 1] = i2;
                    } else {
                        reverseLinks.put(tblIndex + 1, tblIndex);
                        indexesAlt[tblIndex + 1] = new DupIntHashtable(sizeFrom);
                        keyColumnsAlt[tblIndex] = i1;
                        keyColumnsAlt[tblIndex + 1] = i2;
                    }
                }
                tblIndex += 2;
            } else if (idx1 > -1) {
                int pIndex = getIndexOfAry(tableNameTo, tableNames);
                tableNames[tblIndex] = tableNameFrom;
                if (bMain) {
                    parentOf.put(tblIndex, pIndex);
                    indexes[tblIndex] = new DupIntHashtable(sizeFrom);
                    keyColumns[tblIndex] = i2;
                } else {
                    // When the parent already uses a different alternative key column, the table
                    // keeps its slot but gets no secondary link.
                    if (keyColumnsAlt[pIndex] != -1 && keyColumnsAlt[pIndex] != i1) {
                        tblIndex++;
                        return tblIndex;
                    }

                    reverseLinks.put(tblIndex, pIndex);
                    // If the parent is also part of a main join, it is marked in firstLinks and
                    // gets a value-string Hashtable. That table is stored under its getKey
                    // redirection, which addKeyIndex and findRow both follow.
                    if (parentOf.get(pIndex) != -1 || parentOf.contains(pIndex)) {
                        firstLinks.put(pIndex, tblIndex);

                        int key = parentOf.getKey(pIndex);
                        if (key != -1) {
                            indexesAlt[key] = new Hashtable(sizeTo);
                        } else {
                            indexesAlt[pIndex] = new Hashtable(sizeTo);
                        }
                    }
                    indexesAlt[tblIndex] = new DupIntHashtable(sizeFrom);
                    keyColumnsAlt[pIndex] = i1;
                    keyColumnsAlt[tblIndex] = i2;
                }
                tblIndex++;
            } else if (idx2 > -1) {

                int pIndex = getIndexOfAry(tableNameFrom, tableNames);
                tableNames[tblIndex] = tableNameTo;
                if (bMain) {
                    parentOf.put(tblIndex, pIndex);
                    indexes[tblIndex] = new DupIntHashtable(sizeTo);
                    keyColumns[tblIndex] = i1;
                } else {
                    if (keyColumnsAlt[pIndex] != -1 && keyColumnsAlt[pIndex] != i2) {
                        tblIndex++;
                        return tblIndex;
                    }

                    reverseLinks.put(tblIndex, pIndex);
                    if (parentOf.get(pIndex) != -1 || parentOf.contains(pIndex)) {
                        firstLinks.put(pIndex, tblIndex);

                        int key = parentOf.getKey(pIndex);
                        if (key != -1) {
                            indexesAlt[key] = new Hashtable(sizeFrom);
                        } else {
                            indexesAlt[pIndex] = new Hashtable(sizeFrom);
                        }
                    }
                    indexesAlt[tblIndex] = new DupIntHashtable(sizeTo);
                    keyColumnsAlt[pIndex] = i2;
                    keyColumnsAlt[tblIndex] = i1;
                }
                tblIndex++;
            }
        }
        return tblIndex;
    }

    /**
     * Must be called before init, because init orders the tables from these join lists.
     */
    protected void setJoinInfo(Vector vPsqlJoin, Vector vPsqlJoin2, Vector vPsqlJoin1d) {
        this.vPsqlJoin = vPsqlJoin;
        this.vPsqlJoin2 = vPsqlJoin2;
        this.vPsqlJoin1d = vPsqlJoin1d;
    }

    /**
     * With no main or secondary joins, the tables stay in ascending row-count order.
     */
    protected void rangTable(Hashtable vRangedFieldTblName) {

        Hashtable tbls = rangeTableBySize(vRangedFieldTblName);

        if (vPsqlJoin == null && vPsqlJoin2 == null) {
            return;
        }
        rangeTableByJoin(vRangedFieldTblName, tbls);
    }

    /**
     * For a buffered child table, loads into the parent's cursor the parent rows recorded against
     * the child's current row. It then moves the parent's position to the following candidate, and
     * returns false when no parent row is left.
     */
    private boolean hasNextLink(int i, boolean bMain) {
        boolean b = true;
        int row = positions[i];
        DupIntHashtable indx;
        int pindx;
        if (bMain) {
            pindx = parentOf.get(i);
            indx = indexes[i];
        } else {
            pindx = reverseLinks.get(i);
            indx = (DupIntHashtable) indexesAlt[i];
        }
        // This lookup happens before the null check on the result, so every buffered child row is
        // expected to have an index entry.
        cursors[pindx] = indx.getAll(row); // keys which equal foreign key
        cursors[pindx].reStart();
        int prow = cursors[pindx].hasNext() ? cursors[pindx].next() : recordCounts[pindx];
        positions[pindx] = cursors[pindx].hasNext() ? cursors[pindx].next() : recordCounts[pindx];
        if (prow < recordCounts[pindx]) {
            // Both reads matter only for their effect: they reposition the parent and child
            // records on the linked rows.
            getCellValue(pindx, prow, bMain);
            getCellValue(i, row, bMain);
        } else {
            b = false;
        }
        return b;
    }

    /**
     * index is a child table. Its current key is compared with the current key of its parent, and
     * the compareTo result is returned. On equality, the parent's marks move and the child's
     * newest buffered row is linked to the parent's position.
     */
    private int matchRow(int index) {
        int index1 = parentOf.get(index);
        DbValue ov1 = getRowValue(index, true);
        DbValue ov = getRowValue(index1, true);
        int ret = ov1.compareTo(ov);
        if (ret == 0) {

            if (minValues[index1] == null || minValues[index1].compareTo(ov) == -1) {
                markRow[index1] = positions[index1];
                minValues[index1] = ov;
            }
            cellRow[index1] = positions[index1];
            // Only buffered tables have an index. currentEnd(index) - 1 is the row just appended
            // for the child.
            if (index < lastIndex) {
                recordRow(index, -1, currentEnd(index) - 1);
            }
        }
        return ret;
    }

    /**
     * Returns the table's main-join parent, or else a table linked to it through getKey, or -1
     * when the table has no main link.
     */
    private int linkedKey(int i) {
        int key = parentOf.get(i);
        if (key == -1) {
            key = parentOf.getKey(i);
        }
        return key;
    }

    /**
     * True once a table's iterator has been dropped or its position has reached its row count.
     * Either way, the table's rows must come from its buffer.
     */
    private boolean isDone(int index) {
        return iterators[index] == null || positions[index] >= recordCounts[index];
    }

    public JMetaData getMetaData() throws SQLException {
        return meta;
    }

    public int size() throws SQLException {
        return iRecNum;
    }

    /**
     * Orders tables by ascending row count using insertion. For example, A=10, B=3, C=7 arriving
     * in that order give [B, A] and then [B, C, A]. Because Hashtable enumeration order is
     * unspecified, equal counts have no fixed order. Returns a map from name to count.
     */
    protected final Hashtable rangeTableBySize(Hashtable vRangedFieldTblName) {
        int i = 0;
        boolean taken;
        int[] counts = new int[tSize];
        Hashtable tbls = new Hashtable(tSize);
        Enumeration keys = vRangedFieldTblName.keys();
        tableNames = new String[tSize];
        while (keys.hasMoreElements()) {
            taken = false;
            String key = (String) keys.nextElement();
            int field_count = ((Integer) ((Object[]) vRangedFieldTblName.get(key))[0]).intValue();
            tbls.put(key, new Integer(field_count));
            for (int k = 0; k < i & !taken; k++) {
                if (field_count < counts[k]) {
                    for (int l = i; l > k; l--) {
                        counts[l] = counts[l - 1];
                        tableNames[l] = tableNames[l - 1];
                    }
                    counts[k] = field_count;
                    tableNames[k] = key;
                    taken = true;
                }
            }
            if (!taken) {
                tableNames[i] = key;
                counts[i] = field_count;
            }
            i++;
        }

        return tbls;
    }

    /**
     * Taken as the count of rows appended to the buffer, so currentEnd - 1 is the newest buffered
     * row.
     */
    private int currentEnd(int index) {
        return buffers[index].getCurrentEnd();
    }

    /**
     * Streams a child table whose parent is already buffered. It reads objects until the child's
     * key equals a parent key, fills the whole row, and records the link. If no match remains, it
     * ends the child and trims both row counts. Returns true on a match.
     */
    private boolean fillFromBuffer(int index, JIterator it, boolean bMain) throws SQLException {
        boolean ret = false;
        int index1 = bMain ? parentOf.get(index) : reverseLinks.get(index);

        int j = positions[index];
        // The parent search resumes at the row of the greatest key matched so far, or at row 0,
        // rather than rescanning from the top.
        int jj = markRow[index1] == -1 ? 0 : markRow[index1];
        int cacheRow = jj;
        DbValue d1 = getValue(index1, jj, bMain);
        int keyCol = bMain ? keyColumns[index] : keyColumnsAlt[index];
        DbValue[] dv = models[index].currentRecord.getValueArray();
        DbValue v = dv[keyCol];
        ColumnDesc desc = columnDescs[index][keyCol];
        // Only the key column is filled at first. The other columns are filled only after a match,
        // which saves evaluating paths for rows that are skipped.
        Object current = it.next();
        fillValue(current, desc, v, keyCol);

        int match = -1;
        if (bMain) {
            // Moves whichever side has the smaller key: the child object when its key is lower,
            // the parent row when its key is higher. The loop stops on equality or when either
            // side runs out.
            for (;;) {

                match = v.compareTo(d1);
                if (match == -1) {
                    current = it.next();
                    j++;
                    fillValue(current, desc, v, keyCol);
                    if (j != recordCounts[index]) {
                        continue;
                    }
                }
                if (match == 1) {
                    do {
                        jj++;
                        if (jj >= recordCounts[index1]) {
                            break;
                        }

                        d1 = getCellValue(index1, jj, true);
                        match = v.compareTo(d1);

                    } while (match == 1);
                }
                if (match == 0 || jj == recordCounts[index1] || j == recordCounts[index]) {
                    break;
                }
            }
        } else {

            // The first lookup is discarded. Clearing both cursors means only the lookup that
            // succeeds in the loop below leaves a cursor behind.
            int rowFind = findRow(index1, v);
            cursors[index1] = null;
            int key1 = linkedKey(index1);
            cursors[key1] = null;
            // Reads further objects until their key appears in the string index. Running out of
            // objects sets j to the count, which ends the loop.
            while ((rowFind = findRow(index1, v)) == -1) {

                if (it.hasNext()) {
                    current = it.next();
                    fillValue(current, desc, v, keyCol);
                    ++j;
                } else {
                    j = recordCounts[index];
                }
                if (j == recordCounts[index]) {
                    break;
                }
            }

            if (rowFind != -1) {
                match = 0;
                jj = linkRows(index1, key1, jj, rowFind, index);
            }

        }

        if (match == 0) {

            ret = true;

            for (int i = 0; i < columnDescs[index].length; i++) {
                ColumnDesc desc1 = columnDescs[index][i];
                if (!desc1.isDiscard()) {
                    fillValue(current, desc1, dv[i], i);
                }
            }
            if (index < lastIndex) {
                // The row this record will take once fillNext appends it: 0 on the very first
                // fetch, otherwise the current buffer end.
                int pb = rowsFetched == 0 ? 0 : currentEnd(index);
                if (bMain) {
                    recordRow(index, jj, pb);
                } else {
                    DupIntHashtable indx = (DupIntHashtable) indexesAlt[index];
                    indx.put(pb, jj);
                }
            }
            // If the parent also has another linked table, linkRows repositions both tables.
            // Otherwise, the parent just moves past the matched row and its marks are updated.
            if (bMain) {
                int key = linkedKey(index1);
                if (key != -1 && key != index) {
                    linkRows(index1, key, jj, -1, index);
                } else {

                    positions[index1] = jj + 1;
                    if (minValues[index1] == null || minValues[index1].compareTo(d1) == -1) {
                        markRow[index1] = jj;
                        minValues[index1] = d1;
                    }
                    cellRow[index1] = jj;
                }
            }
            positions[index] = j + 1;

            return ret;
        } else {
            // No match: the parent record is restored to the row cached at entry, and the child's
            // buffer is closed and its iterator dropped.
            selectRecord(index1, cacheRow);

            if (index < lastIndex) {
                int coursor = currentEnd(index) - 1;
                if (coursor >= 0) {
                    selectRecord(index, coursor);
                }
                buffers[index].finish();
                iterators[index] = null;
            }
            if (bMain) {
                // Row counts are cut so that both scans stop here. For example, cellRow 4 gives
                // the parent a count of 5, and a buffered child gets its buffered rows + 1.
                recordCounts[index1] = cellRow[index1] + 1;
                recordCounts[index] = index < lastIndex ? currentEnd(index) + 1 : positions[index];
                positions[index] = recordCounts[index];
                positions[index1] = recordCounts[index1];
            } else {
                positions[index] = j + 1;
            }

            if (index == lastIndex && positions[index] >= recordCounts[index]) {
                bEnd = true;
            }
        }
        return ret;
    }

    /**
     * Adds buffer row bag[0] under the string form of v in the table's value index, following the
     * getKey redirection. The first row of a value creates the IntCircle, and a row already
     * present is not added again.
     */
    private void addKeyIndex(int index, DbValue v, int[] bag) {
        IntVector vBag;
        int parentIdx = parentOf.getKey(index);
        if (parentIdx != -1) {
            index = parentIdx;
        }
        Hashtable t = (Hashtable) indexesAlt[index];
        String key = v.toString();
        vBag = (IntCircle) t.get(key);
        if (vBag == null) {
            vBag = new IntCircle();

            vBag.addElement(bag[0]);
        } else if (!vBag.contains(bag[0])) {

            vBag.addElement(bag[0]);
        }
        t.put(key, vBag);
    }

    /**
     * Maps each where-model column whose real name, upper-cased, equals TABLE_COLUMN of a source
     * column. For example, table "orders" and column "id" give "ORDERS_ID". The first match wins.
     * The column that has no real name and is named after the formula's column becomes
     * resultIndex.
     */
    private void bindEquals(DbColDesc[] cols, ColumnDesc[][] descs) {
        String rel = whereFormula.getColDesc().getColName();
        outputMapping = new Hashtable(cols.length - 2);
        for (int i = 0; i < cols.length; i++) {
            DbColDesc col = cols[i];

            String colName = col.getRealColName();
            if (colName != null) {
                colName = colName.toUpperCase();
                boolean b = false;
                for (int j = 0; j < descs.length && !b; j++) {
                    for (int k = 0; k < descs[j].length && !b; k++) {
                        ColumnDesc desc = descs[j][k];
                        String dbColName = desc.getTableName() + "_" + desc.getColName();

                        dbColName = dbColName.toUpperCase();
                        if ((colName.compareTo(dbColName)) == 0) {
                            outputMapping.put(new Integer(col.getColIndex()), new int[] { j, k });
                            b = true;
                        }
                    }
                }
            } else if (col.getColName() != null && col.getColName().equals(rel)) {
                resultIndex = i;
            }
        }
    }

    /**
     * Next candidate row: the next cursor entry, or the row count when the cursor is empty, or
     * position + 1 when the table has no cursor.
     */
    private int nextIndex(int index) {
        int i;
        if (cursors[index] != null) {
            if (cursors[index].hasNext()) {
                i = cursors[index].next();
            } else {
                i = recordCounts[index];
            }
        } else {
            i = positions[index] + 1;
        }
        return i;
    }

    public ColumnDesc[] getColDescs() throws SQLException {
        return descs;
    }

    /**
     * Advances the combination like an odometer, with table 0 changing fastest. Each call moves
     * the lowest table that can still advance and then stops. A table that runs out is rewound and
     * lets the next table move. Returns whether the resulting combination is a row.
     */
    protected boolean fillNext() throws SQLException {
        try {
            boolean pass = true;
            boolean ret = true;
            DbRecord currentResult = null;
            if (whereModel != null) {
                currentResult = (DbRecord) whereModel.currentRecord;
            }
            for (int i = 0; i < tSize; i++) {

                pass = true;
                int coursor = positions[i];
                JIterator it = iterators[i];
                // This table is exhausted for the current pass. Its buffer is closed if it was
                // still streaming. If it is the last table, the whole scan ends.
                if (coursor >= recordCounts[i]) {

                    if (it != null && i < lastIndex) {

                        buffers[i].finish();
                    } else {
                        if (i == lastIndex) {
                            bEnd = true;
                            return false;

                        }
                    }
                    // A table with a linked child restarts just after its marked match while the
                    // child is still streaming, and from row 0 otherwise. This keeps the merge
                    // from revisiting rows already passed.
                    if (parentOf != null && parentOf.getKey(i) != -1) {
                        if (!isDone(parentOf.getKey(i))) {
                            if (markRow[i] + 1 < recordCounts[i]) {
                                coursor = markRow[i] + 1;
                            } else {
                                coursor = 0;
                            }
                        } else {
                            coursor = 0;
                        }
                        // The table has just finished its first full read, so the marks of all
                        // earlier tables are cleared for the rescan.
                        if (it != null) {
                            for (int k = 0; k < i; k++) {
                                markRow[k] = -1;
                                cellRow[k] = -1;
                            }
                        }
                    } else {
                        coursor = 0;
                    }

                    selectRecord(i, coursor);
                    if (iterators[i] != null) {
                        iterators[i] = null;
                    }

                    it = null;
                    positions[i] = coursor + 1;
                    // After the rewind, pass is false, so the loop goes on and the next table
                    // advances, like a carry.
                    pass = false;
                } else {
                    if (it == null) {
                        boolean match = false;
                        if (parentOf != null) {
                            // A buffered child follows its cursor from linkRows when there is one;
                            // otherwise hasNextLink finds its parent rows.
                            if (parentOf.get(i) != -1) {

                                match = true;

                                if (cursors[i] != null) {
                                    if (cursors[i].hasNext()) {
                                        positions[i] = cursors[i].next();
                                        pass = hasNextLink(i, true);
                                    } else {
                                        positions[i] = recordCounts[i];
                                        pass = false;
                                    }
                                } else {
                                    pass = hasNextLink(i, true);
                                }

                            } else if (reverseLinks != null && reverseLinks.get(i) != -1) {

                                match = true;
                                pass = hasNextLink(i, false);
                            } else {
                                if (parentOf != null) {
                                    int key = parentOf.getKey(i);

                                    if (key != -1) {
                                        match = true;

                                        if (!isDone(key)) {

                                            // This table is buffered but its child is still
                                            // streaming. Its rows are walked until one matches the
                                            // child's current key. A result of -1 means the
                                            // child's key is smaller than this parent key, and the
                                            // table gives up for this round.
                                            do {

                                                selectRecord(i, coursor++);
                                                int comp = matchRow(key);
                                                if (comp == -1) {
                                                    pass = false;
                                                    coursor = recordCounts[i];
                                                }
                                                if (comp == 0 || coursor >= recordCounts[i]) {
                                                    break;
                                                }

                                            } while (true);
                                            positions[i] = coursor;
                                        } else {
                                            getCellValue(i, positions[i], true);
                                            positions[i] = nextIndex(i);
                                        }
                                    }
                                }
                            }
                        }
                        if (!match) {
                            selectRecord(i, coursor);
                            positions[i] = coursor + 1;
                        }
                    }
                }
                // Still streaming: a linked child can read only once its parent is fully buffered.
                // An unlinked table fills every column from the next object.
                if (it != null) {
                    boolean match = false;
                    if (parentOf != null && parentOf.get(i) != -1) {
                        pass = isDone(parentOf.get(i)) ? fillFromBuffer(i, it, true) : false;
                    } else if (reverseLinks != null && reverseLinks.get(i) != -1) {
                        pass = isDone(reverseLinks.get(i)) ? fillFromBuffer(i, it, false) : false;
                    } else {

                        match = true;
                        DbValue[] dv = models[i].currentRecord.getValueArray();
                        Object current = it.next();

                        for (int di = 0; di < columnDescs[i].length; di++) {
                            ColumnDesc desc = columnDescs[i][di];
                            if (!desc.isDiscard()) {
                                fillValue(current, desc, dv[di], di);
                            }
                        }

                        int key = parentOf == null ? -1 : parentOf.getKey(i);
                        // A streaming table with a linked child accepts the row only when the
                        // child's current key matches it.
                        if (key != -1 && positions[key] > 0) {
                            pass = matchRow(key) == 0;
                        }
                        positions[i] = coursor + 1;
                    }
                    // Rows are appended for every table except the last, which has no buffer. An
                    // unlinked table's row is kept even when its match fails.
                    if ((pass || match) && i < recordCounts.length - 1) {
                        buffers[i].addRecord(models[i].currentRecord);
                    }
                }
                ret = pass;
                if (!pass) {
                    pass = true;
                } else {

                    break;
                }
            }
            // Rows produced before the last table has a position are not results. For example, the
            // first calls only stream table 0 into its buffer.
            ret = ret & positions[lastIndex] > 0;

            // The where filter copies the mapped cells, as strings, into the where record, runs
            // the formula, and uses the DbBit at resultIndex as the verdict.
            if (ret && currentResult != null) {

                DbValue[] dv = currentResult.getValueArray();
                Enumeration en = outputMapping.keys();
                while (en.hasMoreElements()) {
                    Integer idx = (Integer) en.nextElement();
                    int[] tableInfo = (int[]) outputMapping.get(idx);
                    dv[idx.intValue()]
                            .setValue(models[tableInfo[0]].currentRecord.getCell(tableInfo[1])
                                    .toString());
                }
                // The formula object is shared, so its record and aggregate fields are set and
                // executed under one lock.
                synchronized (formula = this.formula) {
                    this.formula.rec = currentResult;
                    this.formula.agg = null;

                    whereFormula.exec(this.formula);

                }
                ret = ((DbBit) dv[resultIndex]).get();
            }
            return ret;
        } catch (Throwable e) {
            JDebug.WARNING(e);
            bEnd = true;
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Fetches the next row that passes. Returns false once bEnd is set, including after init found
     * an empty table.
     */
    public boolean nextRecord(DbValue[] dv) throws SQLException {
        if (bEnd) {
            return false;
        }
        // Only the first call fills dv, using each column's tmp index as set by init. Later calls
        // fill the models and do not write dv again.
        if (rowsFetched == 0) {
            for (int i = 0; i < columnDescs.length; i++) {
                DbValue[] v = models[i].currentRecord.getValueArray();
                for (int j = 0; j < columnDescs[i].length; j++) {
                    dv[columnDescs[i][j].getTmpColumnIndex()] = v[j];
                }
            }
        }
        boolean ret;

        // Rejected combinations are skipped. iRecNum counts only returned rows, while rowsFetched
        // counts every fillNext call.
        do {
            ret = fillNext();
            rowsFetched++;
            if (ret) {
                iRecNum++;

            } else if (bEnd) {
                return false;
            }
        } while (!ret);
        return true;
    }

    public void getRecord(DbValue[] v, int pos) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Returns the position of the first ColumnDesc named colname in fieldv, or -1.
     */
    protected static int getColIndex(String colname, Vector fieldv) {
        int index = -1;
        for (int i = 0; i < fieldv.size(); i++) {
            if (((ColumnDesc) fieldv.elementAt(i)).getColName().equals(colname)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds the per-table fetch state in final scan order, so it must run after rangTable.
     */
    protected void initFetchData(Hashtable vRangedFieldTblName) {

        recordCounts = new int[tSize];
        iterators = new JIterator[tSize];
        models = new DbRecordModel[tSize];
        // The last table is never buffered, which is why the loops below check i <
        // recordCounts.length - 1.
        buffers = new DbBuffer[tSize - 1];
        columnDescs = new ColumnDesc[tSize][];

        positions = new int[tSize];

        for (int i = 0; i < tSize; i++) {
            String name = tableNames[i];
            positions[i] = 0;
            Object[] o = (Object[]) vRangedFieldTblName.get(name);
            JCollection jc = (JCollection) o[1];
            iterators[i] = jc.getIterator();
            int count = recordCounts[i] = ((Integer) o[0]).intValue();
            Vector fieldv = (Vector) o[2];

            DbColDesc[] cols = new DbColDesc[fieldv.size()];
            columnDescs[i] = new ColumnDesc[cols.length];
            for (int j = 0; j < cols.length; j++) {
                columnDescs[i][j] = (ColumnDesc) fieldv.elementAt(j);

                cols[j] = columnDescs[i][j].createDbColDesc();
            }
            models[i] = new DbRecordModel(cols, (Groupable) null);
            // Tables above the heap estimate get a DbBuffer built from dbBufferInfo when it is
            // present, and also skip waiting for fetch.
            if (i < recordCounts.length - 1) {
                boolean heapCond = exceedsHeapLimit(models[i].getColDescs(), count);
                if (dbBufferInfo != null && heapCond) {
                    buffers[i] = new DbBuffer(dbBufferInfo[0] == 1,
                            models[i], 0, dbBufferInfo[1], dbBufferInfo[2]);
                } else {
                    buffers[i] = new DbBuffer(models[i], heapCond);
                }
                if (heapCond) {
                    buffers[i].setNeedWaitFetch(false);
                }
            }

        }

        // Where-column bindings need columnDescs, so they are made only after every table is set
        // up.
        if (whereFormula != null && whereModel != null) {
            DbColDesc[] cols = whereModel.getColDescs();
            bindEquals(cols, columnDescs);
        }
    }

    /**
     * Groups the columns by table name. The first column of each table evaluates its parent's
     * direct accessing path to get that table's collection. Each column gets its table index
     * (first-seen order) and its column index within the table.
     */
    public void init(ColumnDesc[] cols) throws SQLException {
        descs = cols;
        meta = new JMetaData(cols);
        boolean isEmpty = true;

        Hashtable vRangedFieldTblName = new Hashtable();
        Hashtable vTblIdx = new Hashtable(6);
        for (int idx = 0; idx < cols.length; idx++) {
            ColumnDesc col = cols[idx];
            col.setTmpColumnIndex(idx);
            String table = col.getTableName();
            Object[] val = (Object[]) vRangedFieldTblName.get(table);
            if (val == null) {
                val = new Object[3];

                try {
                    Object o = col.getParent().getDirectAccessingPath().exec();
                    JCollection jc = null;
                    // A JCollection is used as is, and a Vector or Collection is wrapped. Failed
                    // casts are caught. If nothing fits, jc stays null and the table counts as
                    // having 0 rows.
                    try {
                        jc = (JCollection) o;
                    } catch (Throwable t) {
                        try {
                            jc = new VCollection((Vector) o);
                        } catch (Throwable t1) {
                            try {
                                jc = new CCollection((Collection) o);
                            } catch (Throwable t2) {
                            }
                        }
                    }
                    int count = 0;
                    if (jc != null) {
                        count = jc.size();
                        // Any table with zero rows makes the whole result empty. For example,
                        // counts 5, 0, 8 give isEmpty false, true, true.
                        if (idx == 0) {
                            isEmpty = count == 0 ? true : false;
                        } else {
                            isEmpty = count != 0 && !isEmpty ? false : true;
                        }
                    } else {
                        isEmpty = true;
                    }
                    val[0] = new Integer(count);
                    val[1] = jc;
                    Vector fieldv = new Vector(1);
                    col.setColumnIndex(0);
                    int idx1 = vTblIdx.size();
                    col.setTableIndex(idx1);
                    vTblIdx.put(table, new Integer(idx1));
                    fieldv.addElement(col);
                    val[2] = fieldv;
                    vRangedFieldTblName.put(table, val);
                } catch (ClassNotFoundException cfe) {
                    JDebug.WARNING(cfe);
                    throw new SQLException(cfe.getMessage());
                } catch (IllegalAccessException e) {
                    JDebug.WARNING(e);
                    throw new SQLException(e.getMessage());
                } catch (java.lang.reflect.InvocationTargetException e) {
                    JDebug.WARNING(e);
                    // The wrapped exception's own message is reported, not the reflection
                    // wrapper's message.
                    throw new SQLException(e.getTargetException().getMessage());
                } catch (NoSuchMethodException nso) {
                    nso.printStackTrace();
                    throw new SQLException(nso.getMessage());
                }
            } else {
                Vector fieldv = (Vector) val[2];
                col.setColumnIndex(fieldv.size());
                col.setTableIndex(((Integer) vTblIdx.get(table)).intValue());
                // A column listed twice is stored once, though it still receives a column index.
                if (fieldv.indexOf(col) == -1) {
                    fieldv.addElement(col);
                }
            }
        }
        // For an empty input, no fetch structures are built; bEnd alone makes nextRecord return
        // false.
        if (isEmpty) {
            bEnd = true;
            return;
        }
        tSize = vRangedFieldTblName.size();
        lastIndex = tSize - 1;
        rangTable(vRangedFieldTblName);

        initFetchData(vRangedFieldTblName);

    }

    /**
     * Reads the key cell of the model's current record, which is the row last filled or selected,
     * without repositioning anything.
     */
    private DbValue getRowValue(int index, boolean bMain) {
        return models[index].currentRecord.getCell(bMain ? keyColumns[index] : keyColumnsAlt[index]);
    }

    /**
     * A fully buffered table is read at the given row, while a streaming table can only give its
     * current record.
     */
    private DbValue getValue(int index, int row, boolean bMain) {
        DbValue v = null;
        if (isDone(index)) {
            v = getCellValue(index, row, bMain);
        } else {
            v = getRowValue(index, bMain);
        }
        return v;
    }

    /**
     * Must be called before init, because initFetchData binds the where columns only when both the
     * formula and the model are set.
     */
    protected void setFormulaWhereInfo(JetRptFormula rec, JavaFormula fml, DbRecordModel dbModel) {
        whereFormula = rec;
        formula = fml;
        whereModel = dbModel;
    }

    /**
     * Must be called before init, because initFetchData reads these values when it creates the
     * buffers.
     */
    protected void setDbBufferInfo(int[] info) {
        dbBufferInfo = info;
    }
}
