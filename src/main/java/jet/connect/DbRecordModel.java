package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.JRHierarchicalDataset;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

/**
 * The column layout of the records of a query, and the reader that fills currentRecord row by
 * row from a ResultSet or a hierarchical dataset (fetch). Cell 0 of every record is an added
 * INTEGER column holding the record number that the group tree uses; the given columns follow
 * from cell 1 on, and getColDescs gives all of them, cell 0 included. A column map gives, for each 1-based source column, the cell it goes to (-1 or
 * 0: not read).
 * <p>
 * With a hierarchical dataset whose tree has several leaf branches the model is parallel: it
 * keeps one child model per leaf branch (getAllRM), and every fetched record belongs to the leaf
 * branch named by getCurrentBranch.
 */
public class DbRecordModel implements Cloneable
{
    /** Name of the added record-number column in cell 0. */
    public static final String RECORD_NUMBER = "_RecordNumber_";

    protected DbColDesc[] colDescs;
    public Groupable groupable;
    protected Hashtable groupables;
    protected boolean bParallel = false;
    /** Child model of each leaf branch, when parallel. */
    protected Hashtable children;
    public Record currentRecord;
    public DbBuffer dbBuffer;

    private int[] colMap;
    private ResultSet resultSet;
    private JRHierarchicalDataset hds;
    private long fetchTime = 0;
    private int fetchedCount = 0;

    // hierarchical layout, from setColumnMap
    private Hashtable colCount;
    private Hashtable colNo;
    private Vector leafBranches;
    private Hashtable parallels;
    private String rootName;
    private Hashtable fldToBranch;
    private Vector branchNames;
    private Vector breakBranch;
    private Hashtable breakToFormulas;
    private Hashtable groupDetail;
    private boolean hasLocal = false;
    private boolean satisfy = true;

    // hierarchical reading state: the branch path to the current row and the child reached at
    // each level
    private Vector path = new Vector();
    private Vector childIndex = new Vector();
    private boolean hdsStarted = false;
    private String currentBranch;
    private int readGroup = 0;

    public DbRecordModel(DbColDesc[] descs, Groupable groupable)
    {
        // The record-number column goes in before indexing, so the given columns get cells 1 and
        // up.
        this.colDescs = indexed(withRecordNumber(descs));
        this.groupable = groupable;
        currentRecord = createRecord();
    }

    /**
     * A model of exactly the given columns when addRecordNumber is false (a table whose first
     * column is its own), else as the other constructors.
     */
    protected DbRecordModel(DbColDesc[] descs, boolean addRecordNumber)
    {
        this.colDescs = indexed(addRecordNumber ? withRecordNumber(descs) : descs);
        currentRecord = createRecord();
    }

    public DbRecordModel(DbColDesc[] descs, Hashtable groupables)
    {
        this.colDescs = indexed(withRecordNumber(descs));
        this.groupables = groupables;
        currentRecord = createRecord();
    }

    /**
     * The descriptors, each recording its cell (getColIndex), which the aggregations and formulas
     * read from a record's cells.
     */
    private static DbColDesc[] indexed(DbColDesc[] descs)
    {
        // This sets the index on the descriptor objects themselves, so a descriptor shared with
        // another model keeps the index set last. A null array is returned as it is.
        for (int i = 0; descs != null && i < descs.length; i++)
            descs[i].setColIndex(i);
        return descs;
    }

    /**
     * The descriptors with the record-number column put first, unless they start with it already
     * (as those of getColDescs do when a model is written and read back).
     */
    private static DbColDesc[] withRecordNumber(DbColDesc[] descs)
    {
        DbColDesc[] all;
        // A model written out and read back already starts with the record-number column; adding
        // it again would shift every cell by one.
        if (descs != null && descs.length != 0 && RECORD_NUMBER.equals(descs[0].colName))
            all = descs;
        else
        {
            int n = descs == null ? 0 : descs.length;
            all = new DbColDesc[n + 1];
            all[0] = new DbColDesc(RECORD_NUMBER, Types.INTEGER, 10, 0, 1);
            if (n != 0)
                System.arraycopy(descs, 0, all, 1, n);
        }
        return all;
    }

    /**
     * The given columns, without the added record-number column.
     */
    protected DbColDesc[] givenColDescs()
    {
        // Drops cell 0 whatever it holds, so with addRecordNumber false the table's own first
        // column is dropped too.
        DbColDesc[] d = new DbColDesc[colDescs.length - 1];
        System.arraycopy(colDescs, 1, d, 0, d.length);
        return d;
    }

    public Object clone()
    {
        DbRecordModel m;
        if (bParallel)
        {
            // colDescs already holds cell 0, so false keeps it from being added twice. The array
            // is copied but the descriptors in it are shared.
            m = new DbRecordModel(colDescs.clone(), false);
            m.groupables = groupables;
            m.bParallel = true;
            m.children = new Hashtable();
            for (Enumeration e = children.keys(); e.hasMoreElements(); )
            {
                String s = (String)e.nextElement();
                // Child models are cloned one by one, so the clone's children have their own
                // currentRecord.
                m.children.put(s, ((DbRecordModel)children.get(s)).clone());
            }
        }
        else
        {
            m = new DbRecordModel(colDescs.clone(), false);
            m.groupable = groupable;
        }
        // The layout tables are shared by reference. The source, buffer and reading state are not
        // carried over, so the clone starts with no source.
        m.colMap = colMap;
        m.colCount = colCount;
        m.colNo = colNo;
        m.leafBranches = leafBranches;
        m.parallels = parallels;
        m.rootName = rootName;
        m.fldToBranch = fldToBranch;
        return m;
    }

    public Record createRecord()
    {
        DbRecord r = new DbRecord(this);
        // Every cell starts NULL, so a column the map never fills reads as NULL.
        DbValue[] cells = new DbValue[colDescs.length];
        for (int i = 0; i < cells.length; i++)
        {
            cells[i] = DbValue.makeDbValue(colDescs[i]);
            cells[i].setNull();
        }
        r.cells = cells;
        return r;
    }

    public DbColDesc[] getColDescs()
    {
        return colDescs;
    }

    public DbColDesc getColDesc(int i)
    {
        return colDescs[i];
    }

    /**
     * The cell index of the column of that name, ignoring case when no exact match; -1 if none.
     */
    public int indexOfCell(String name)
    {
        // The exact match is tried first, so a case-insensitive match is used only when no name
        // matches exactly. Among duplicate names the first wins.
        if (name == null)
            return -1;
        for (int i = 0; i < colDescs.length; i++)
            if (name.equals(colDescs[i].colName))
                return i;
        for (int i = 0; i < colDescs.length; i++)
            if (name.equalsIgnoreCase(colDescs[i].colName))
                return i;
        return -1;
    }

    public boolean hasName(String name)
    {
        return indexOfCell(name) != -1;
    }

    public boolean hasName(DbColDesc desc)
    {
        return hasName(desc.colName);
    }

    public void setDbBuffer(DbBuffer buf)
    {
        dbBuffer = buf;
    }

    public DbBuffer getDbBuffer()
    {
        return dbBuffer;
    }

    public Groupable getGroupable()
    {
        return groupable;
    }

    public void setGroupable(Groupable g)
    {
        groupable = g;
    }

    public Hashtable getGroupables()
    {
        return groupables;
    }

    public void setGroupables(Hashtable g)
    {
        groupables = g;
        // Each child gets the groupable stored under its leaf name; a leaf with no entry gets
        // null.
        if (children != null && g != null)
            for (Enumeration e = children.keys(); e.hasMoreElements(); )
            {
                String s = (String)e.nextElement();
                ((DbRecordModel)children.get(s)).setGroupable((Groupable)g.get(s));
            }
    }

    public void setColumnMap(int[] map)
    {
        colMap = map;
    }

    /**
     * The layout of a hierarchical dataset: for each branch its column count and first column
     * (colCount, colNo), the leaf branches, the child branches of each inner branch in order
     * (parallels), the root branch and the branch of each local-where formula. With more than one
     * leaf the model becomes parallel and gets a child model per leaf.
     */
    public void setColumnMap(int[] map, Hashtable colCount, Hashtable colNo, Vector leafBranches,
                             Hashtable parallels, String rootName, Hashtable fldToBranch)
    {
        colMap = map;
        this.colCount = colCount;
        this.colNo = colNo;
        this.leafBranches = leafBranches;
        this.parallels = parallels;
        this.rootName = rootName;
        this.fldToBranch = fldToBranch;
        // A single leaf keeps this model as it is; only two or more leaves make it parallel.
        if (leafBranches != null && leafBranches.size() > 1)
        {
            bParallel = true;
            children = new Hashtable();
            for (int i = 0; i < leafBranches.size(); i++)
            {
                String leaf = (String)leafBranches.elementAt(i);
                Groupable g = groupables == null ? null : (Groupable)groupables.get(leaf);
                // Each child adds its own record-number column and gives the shared descriptors
                // the same indices they have here, 1 and up.
                DbRecordModel child = new DbRecordModel(givenColDescs(), g);
                child.colMap = map;
                children.put(leaf, child);
            }
        }
    }

    public boolean isParallel()
    {
        return bParallel;
    }

    /**
     * The child model of each leaf branch; a model that is not parallel answers with itself under
     * its root or leaf name.
     */
    public Hashtable getAllRM()
    {
        if (children != null)
            return children;
        Hashtable t = new Hashtable();
        // One leaf gives its name, else the root name, else the empty name.
        String name = leafBranches != null && leafBranches.size() == 1 ? (String)leafBranches.elementAt(0)
                : (rootName != null ? rootName : "");
        t.put(name, this);
        return t;
    }

    /**
     * The model of the branch: the child model of that leaf, of the leaf under it, or this model.
     */
    public DbRecordModel get(String branch)
    {
        if (children == null || branch == null)
            return this;
        DbRecordModel m = (DbRecordModel)children.get(branch);
        if (m != null)
            return m;
        for (Enumeration e = children.keys(); e.hasMoreElements(); )
        {
            String s = (String)e.nextElement();
            // The "." keeps "a" from matching "ab.x". With several leaves under the branch, which
            // one is found depends on Hashtable order.
            if (s.startsWith(branch + "."))
                return (DbRecordModel)children.get(s);
        }
        return this;
    }

    public void setBranchNames(Vector names)
    {
        branchNames = names;
    }

    public Vector getBranchNames()
    {
        if (branchNames != null)
            return branchNames;
        Vector v = new Vector();
        for (Enumeration e = getAllRM().keys(); e.hasMoreElements(); )
            v.addElement(e.nextElement());
        return v;
    }

    public int getBranchNum()
    {
        return children == null ? 1 : children.size();
    }

    /**
     * The detail (leaf) branches, in the order records are numbered by.
     */
    public Vector getDetails()
    {
        if (leafBranches != null)
            return leafBranches;
        return getBranchNames();
    }

    public void setGroupDetail(Hashtable detailGroups)
    {
        groupDetail = detailGroups;
    }

    public void setBreakBranch(Vector breakBranch, Hashtable breakToFormulas)
    {
        this.breakBranch = breakBranch;
        this.breakToFormulas = breakToFormulas;
    }

    public Vector getBreakBranch()
    {
        return breakBranch;
    }

    public Hashtable getBreakToFormulas()
    {
        return breakToFormulas;
    }

    public void setHasLocal(boolean b)
    {
        hasLocal = b;
    }

    public void setSatisfy(boolean b)
    {
        satisfy = b;
    }

    public String getCurrentBranch()
    {
        return currentBranch;
    }

    /**
     * How many branch levels above the leaf the last fetch moved to a new row at: 0 when only rows
     * of leaf branches changed, 1 when the parent of the leaf moved on, and so on.
     */
    public int getReadGroup()
    {
        return readGroup;
    }

    /**
     * True when the last record lies under a break branch.
     */
    public boolean isBreakInMid()
    {
        if (breakBranch == null || currentBranch == null)
            return false;
        for (int i = 0; i < breakBranch.size(); i++)
        {
            String b = (String)breakBranch.elementAt(i);
            if (currentBranch.equals(b) || currentBranch.startsWith(b + "."))
                return true;
        }
        return false;
    }

    /**
     * fetch reads every branch of the record at once, so a record that broke in mid-group has
     * nothing left to read here.
     */
    public void continueRead() throws SQLException
    {
    }

    public long getFetchTime()
    {
        return fetchTime;
    }

    public JRHierarchicalDataset getHDS()
    {
        return hds;
    }

    public void setResultSet(ResultSet rs) throws SQLException
    {
        resultSet = rs;
        // The count is reset so that NoRecordsFoundException refers to this source only.
        fetchedCount = 0;
    }

    public void setHDS(JRHierarchicalDataset dataset) throws SQLException
    {
        hds = dataset;
        fetchedCount = 0;
        // A new dataset restarts the walk at its root.
        hdsStarted = false;
        path.removeAllElements();
        childIndex.removeAllElements();
    }

    /**
     * Reads the next row into currentRecord. At the end it throws NoRecordsFoundException when no
     * row was read at all, else EndOfRecordsException.
     */
    public void fetch() throws SQLException
    {
        long t = System.currentTimeMillis();
        try
        {
            boolean got;
            // When both are set, the ResultSet is read and the dataset is ignored.
            if (resultSet != null)
                got = fetchResultSet();
            else if (hds != null)
                got = fetchHDS();
            else
                got = false;
            if (!got)
            {
                // Neither source set also counts as no rows.
                if (fetchedCount == 0)
                    throw new NoRecordsFoundException();
                throw new EndOfRecordsException();
            }
            fetchedCount++;
            satisfy = true;
        }
        finally
        {
            // The time is added in finally, so the end-of-records fetch is counted too.
            fetchTime += System.currentTimeMillis() - t;
        }
    }

    private boolean fetchResultSet() throws SQLException
    {
        if (!resultSet.next())
            return false;
        DbValue[] cells = currentRecord.getValueArray();
        // The reader leaves cell 0 NULL.
        cells[0].setNull();
        if (colMap == null)
        {
            int n = resultSet.getMetaData().getColumnCount();
            // Without a map, source column i goes to cell i; extra source columns are skipped.
            for (int i = 1; i <= n && i < cells.length; i++)
                cells[i].set(resultSet, i);
        }
        else
        {
            // Map entry 0 is unused, since JDBC columns start at 1. Targets of 0 or less, or past
            // the last cell, are skipped.
            for (int i = 1; i < colMap.length; i++)
                if (colMap[i] > 0 && colMap[i] < cells.length)
                    cells[colMap[i]].set(resultSet, i);
        }
        return true;
    }

    private Vector childrenOf(String branch)
    {
        // A leaf has no children even when parallels lists some for it.
        if (parallels == null || (leafBranches != null && leafBranches.contains(branch)))
            return null;
        Vector v = (Vector)parallels.get(branch);
        return v == null || v.size() == 0 ? null : v;
    }

    /**
     * Reads the columns of the branch's current row.
     */
    private void readBranch(String branch) throws SQLException
    {
        if (colCount == null)
            return;
        Integer cnt = (Integer)colCount.get(branch);
        Integer off = (Integer)colNo.get(branch);
        if (cnt == null || off == null)
            return;
        DbValue[] cells = currentRecord.getValueArray();
        for (int j = 1; j <= cnt.intValue(); j++)
        {
            int col = off.intValue() + j;
            // Example: colNo 3 and colCount 2 read source columns 4 and 5. Columns past the end of
            // the map go to the cell of the same number.
            int cell = colMap != null && col < colMap.length ? colMap[col] : col;
            if (cell > 0 && cell < cells.length)
                cells[cell].set(hds, col);
        }
    }

    private void clearBranch(String branch)
    {
        if (colCount == null)
            return;
        Integer cnt = (Integer)colCount.get(branch);
        Integer off = (Integer)colNo.get(branch);
        if (cnt == null || off == null)
            return;
        DbValue[] cells = currentRecord.getValueArray();
        for (int j = 1; j <= cnt.intValue(); j++)
        {
            int col = off.intValue() + j;
            int cell = colMap != null && col < colMap.length ? colMap[col] : col;
            if (cell > 0 && cell < cells.length)
                cells[cell].setNull();
        }
    }

    private String top()
    {
        return (String)path.lastElement();
    }

    private void push(String branch)
    {
        path.addElement(branch);
        // A branch that is entered starts at its first child.
        childIndex.addElement(new Integer(0));
    }

    private void pop()
    {
        // The branch's cells are cleared as it is left, so its last values don't carry over into a
        // record under a sibling branch.
        clearBranch(top());
        path.removeElementAt(path.size() - 1);
        childIndex.removeElementAt(childIndex.size() - 1);
    }

    private int topChild()
    {
        return ((Integer)childIndex.lastElement()).intValue();
    }

    private void setTopChild(int i)
    {
        childIndex.setElementAt(new Integer(i), childIndex.size() - 1);
    }

    /**
     * Moves depth first through the branch tree of the dataset to the next row of a leaf
     * branch, reading the row of every branch on the way into currentRecord.
     */
    private boolean fetchHDS() throws SQLException
    {
        String root = rootName != null ? rootName : "";
        // the shallowest level whose row changed in this fetch
        int changed = Integer.MAX_VALUE;
        // The first fetch reads the root row and then goes down to a leaf. changed is set to 0, so
        // readGroup reports the root level as changed.
        if (!hdsStarted)
        {
            hdsStarted = true;
            if (!hds.next(root))
                return false;
            readBranch(root);
            push(root);
            changed = 0;
        }
        else
        {
            if (path.isEmpty())
                return false;
            String leaf = top();
            // The leaf has another row, so only the leaf changed and readGroup stays 0.
            if (hds.next(leaf))
            {
                readBranch(leaf);
                return found(leaf, changed);
            }
            // The leaf is finished, so its parent moves on to its next child.
            pop();
            if (path.isEmpty())
                return false;
            setTopChild(topChild() + 1);
        }
        while (true)
        {
            String b = top();
            Vector kids = childrenOf(b);
            // A branch with no children is a leaf; its row completes the record.
            if (kids == null)
                return found(b, changed);
            int k = topChild();
            if (k < kids.size())
            {
                String c = (String)kids.elementAt(k);
                // The child has a row, so the walk goes down into it.
                if (hds.next(c))
                {
                    readBranch(c);
                    push(c);
                }
                else
                    setTopChild(k + 1);
            }
            else
            {
                // All children are done, so the branch takes its own next row and restarts at its
                // first child.
                if (hds.next(b))
                {
                    readBranch(b);
                    setTopChild(0);
                    // path.size() - 1 is the level of b, with the root at 0.
                    changed = Math.min(changed, path.size() - 1);
                }
                else
                {
                    // The branch is out of rows, so the walk goes up a level; an empty path means
                    // the whole tree has been read.
                    pop();
                    if (path.isEmpty())
                        return false;
                    setTopChild(topChild() + 1);
                }
            }
        }
    }

    private boolean found(String leaf, int changed)
    {
        currentBranch = leaf;
        // Example: path root, a, a.b (leaf at level 2) with a moved at level 1 gives 3 - 1 - 1 =
        // 1.
        readGroup = changed == Integer.MAX_VALUE ? 0 : path.size() - 1 - changed;
        currentRecord.getValueArray()[0].setNull();
        if (children != null)
        {
            // The child has the same cell layout (cell 0 plus the given columns), so cell i copies
            // to cell i.
            DbRecordModel child = (DbRecordModel)children.get(leaf);
            if (child != null)
            {
                DbValue[] from = currentRecord.getValueArray();
                DbValue[] to = child.currentRecord.getValueArray();
                for (int i = 0; i < from.length && i < to.length; i++)
                    to[i].set(from[i]);
            }
        }
        return true;
    }

    /**
     * Closes the ResultSet or dataset read from.
     */
    public void close() throws SQLException
    {
        if (resultSet != null)
        {
            // The source is set to null after closing, so a later close does nothing and a later
            // fetch ends with an exception.
            resultSet.close();
            resultSet = null;
        }
        if (hds != null)
        {
            hds.close();
            hds = null;
        }
    }

    /**
     * Drops the references to the buffer, source and child models so their memory can go.
     */
    public void clear()
    {
        // The source is not closed here; close() does that.
        dbBuffer = null;
        resultSet = null;
        hds = null;
        if (children != null)
        {
            for (Enumeration e = children.elements(); e.hasMoreElements(); )
                ((DbRecordModel)e.nextElement()).clear();
        }
        path.removeAllElements();
        childIndex.removeAllElements();
    }
}
