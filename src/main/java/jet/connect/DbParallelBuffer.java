/*
 * Combines several DbBuffers, one per branch of a record model, in parallel arrays: branches holds
 * each branch name at the same index as its buffer in buffers, and indexes is simply 0 to n-1.
 * Each constructor takes the branch models from getAllRM, creates a buffer per branch and
 * registers it back on that model with setDbBuffer. The constructors differ only in branch order:
 * hashtable order, a given sequence, or the model's branch names cut back to existing ancestors.
 * Records are routed to branches by name, fields are found by searching the branch models, and
 * paging settings are pushed to every branch buffer.
 */
package jet.connect;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DbParallelBuffer extends DbBuffer
    {
    /**
     * Branch names, each at the same index as its buffer in buffers.
     */
    Vector branches = new Vector();

    /**
     * Буфера в каждой ветви.
     */
    DbBuffer[] buffers;

    /**
     * Индексы для быстрого доступа - [0..n].
     */
    int[] indexes;

    public DbBuffer getBufferByField(String name)
        {
        int idx = getIndexByField(name);
        // When no branch has the field, the first branch's buffer is returned.
        return idx == -1 ? buffers[0] : buffers[idx];
        }

    /**
     * Returns the first branch that has the field and is equal to group or nested under it; a null
     * group accepts any branch. For example, group "a" matches "a" and "a.b" but not "ab".
     */
    public int getIndexByField(String name, String group)
        {
        int len = branches.size();
        String sBrench;
        for (int i = 0; i < len; i++)
            {
            sBrench = (String)branches.elementAt(i);
            if (buffers[i].recordModel.hasName(name))
                {
                if (group == null || sBrench.equals(group) || sBrench.startsWith(group + "."))
                    return i;
                }
            }
        return -1;
        }

    /**
     * Matches by position: the branch whose model has a column at the same index with the same
     * name, ignoring case.
     */
    public int getIndexByField(DbColDesc fromGroup)
        {
        int len = branches.size();
        DbColDesc[] cols;
        int colIndex;
        for (int i = 0; i < len; i++)
            {
            cols = buffers[i].recordModel.getColDescs();
            colIndex = fromGroup.getColIndex();
            if (cols.length > colIndex && cols[colIndex].colName.equalsIgnoreCase(fromGroup.colName))
                return i;
            }
        return -1;
        }

    public void setPageCount(int count)
        {
        int ln = buffers.length;
        for (int i = 0; i < ln; i++)
            buffers[i].setPageCount(count);
        }

    /**
     * Returns the first branch equal to group or nested under it, e.g. group "a" finds "a.b";
     * getIndex matches the other way round.
     */
    public int getIndexRev(String group)
        {
        int len = branches.size();
        String sBrench;
        for (int i = 0; i < len; i++)
            {
            sBrench = (String)branches.elementAt(i);
            if (sBrench.equals(group) || sBrench.startsWith(group + "."))
                return i;
            }
        return -1;
        }

    public DbBuffer[] getBuffers()
        {
        return buffers;
        }

    /**
     * Конструктор по умолчанию.
     *
     * @param recordModel a {@link jet.connect.DbRecordModel} object.
     */
    public DbParallelBuffer(DbRecordModel recordModel)
        {
        // Branch order follows the hashtable's enumeration order.
        Hashtable t = recordModel.getAllRM();

        int max = t.size();
        buffers = new DbBuffer[max];
        indexes = new int[max];
        int i = 0;

        String key;

        DbRecordModel rs;
        for (Enumeration e = t.keys(); e.hasMoreElements(); )
            {
            key = (String)e.nextElement();
            rs = (DbRecordModel)t.get(key);
            branches.addElement(key);
            buffers[i] = new DbBuffer(rs);
            indexes[i] = i;
            rs.setDbBuffer(buffers[i++]);
            }
        this.recordModel = recordModel;
        setMetaData(new AdMetaData(recordModel));
        }


    /**
     * Конструктор, который задаёт и порядок ветвей.
     *
     * @param recordModel RecordModel to ParallelBuffer
     * @param sequence    порядок ветвей
     */

    public DbParallelBuffer(DbRecordModel recordModel, Vector sequence)
        {
        // Each of the first max entries of sequence must be a key of getAllRM, and that order
        // becomes the branch order.
        Hashtable t = recordModel.getAllRM();
        int max = t.size();
        buffers = new DbBuffer[max];
        indexes = new int[max];
        int i = 0;

        String key;
        DbRecordModel rs;
        for (int i1 = 0; i1 < max; i1++)
            {
            key = (String)sequence.elementAt(i1);
            rs = (DbRecordModel)t.get(key);
            branches.addElement(key);
            buffers[i] = new DbBuffer(rs);
            indexes[i] = i;
            rs.setDbBuffer(buffers[i++]);
            }

        this.recordModel = recordModel;
        setMetaData(new AdMetaData(recordModel));
        }


    /**
     * Конcтруктор класса
     *
     * @param needFile      файлы
     * @param recordModel   модель данных
     * @param countEvents   количество событий
     * @param evPerPage     количество событий на страницу
     * @param percentBuffer процент буфера
     */
    public DbParallelBuffer(boolean needFile, DbRecordModel recordModel, int countEvents, int evPerPage, int percentBuffer)
        {
        Hashtable t = recordModel.getAllRM();

        int max = t.size();
        buffers = new DbBuffer[max];
        indexes = new int[max];
        int i = 0;

        String key;
        DbRecordModel rs;
        Vector v = recordModel.getBranchNames();
        Vector sub = new Vector();

        for (int i1 = 0; i1 < v.size(); i1++)
            {

            key = (String)v.elementAt(i1);

            rs = (DbRecordModel)t.get(key);
            int off = -1;
            // A branch name without a model of its own is cut back one dotted part at a time to
            // the nearest ancestor that has one, e.g. "a.b.c" to "a.b" to "a".
            while (rs == null)
                {
                off = key.lastIndexOf(".");
                key = key.substring(0, off);
                rs = (DbRecordModel)t.get(key);
                }

            sub.add(key);
            }

        // buffers has one slot per model from getAllRM, so getBranchNames must not yield more
        // names than that.
        for (int i1 = 0; i1 < sub.size(); i1++)
            {

            key = (String)sub.elementAt(i1);
            rs = (DbRecordModel)t.get(key);
            branches.addElement(key);
            // Every branch buffer gets the same file, event count, page size and buffer percentage
            // settings.
            buffers[i] = new DbBuffer(needFile, rs, countEvents, evPerPage, percentBuffer);
            indexes[i] = i;
            rs.setDbBuffer(buffers[i++]);

            }
        this.recordModel = recordModel;
        setMetaData(new AdMetaData(recordModel));
        }


    /**
     * <p>addRecord.</p>
     *
     * @param rec      a {@link jet.connect.Record} object.
     * @param branchId a {@link java.lang.String} object.
     */
    public synchronized void addRecord(Record rec, String branchId)
        {
        // Tries an exact branch name first, then the first branch nested under branchId; a record
        // with no matching branch is dropped.
        int idx = branches.indexOf(branchId);
        if (idx == -1)
            idx = getIndexRev(branchId);
        if (idx != -1)
            buffers[idx].addRecord(rec);
        }


    /**
     * <p>getAllIndex.</p>
     *
     * @return индексы
     */
    public int[] getAllIndex()
        {
        return indexes;
        }

    /**
     * <p>Getter for the field <code>branchs</code>.</p>
     *
     * @return ветви
     */
    public Vector getBranchs()
        {
        return branches;
        }

    /**
     * <p>getRecordModel.</p>
     *
     * @param i a int.
     * @return DbRecordModel
     */
    public DbRecordModel getRecordModel(int i)
        {
        return buffers[i].recordModel;
        }

    public int getIndexByRM(DbRecordModel rm)
        {
        int size = branches.size();
        for (int i = 0; i < size; i++)
            {
            // Models are compared by identity, not equality.
            if (buffers[i].recordModel == rm)
                return i;
            }
        return -1;
        }

    public void setNeedWaitFetch(boolean value)
        {
        int size = buffers.length;
        for (int i = 0; i < size; i++)
            buffers[i].setNeedWaitFetch(value);
        }

    public void setRecPerPage(int recPerNumber)
        {
        // Non-positive sizes are ignored and leave every branch unchanged.
        if (recPerNumber <= 0)
            return;
        int size = buffers.length;
        for (int i = 0; i < size; i++)
            buffers[i].setRecPerPage(recPerNumber);
        }

    /**
     * <p>getBranch.</p>
     *
     * @param i позиция
     * @return значение ветви
     */
    public String getBranch(int i)
        {
        return (String)branches.elementAt(i);
        }

    /**
     * <p>getParallelSize.</p>
     *
     * @return количество ветвей
     */
    public int getParallelSize()
        {
        // Equals the number of branches.
        return indexes.length;
        }

    /**
     * <p>getRecords.</p>
     *
     * @return количество событий
     */
    public int getRecords()
        {
        // Total records summed over all branch buffers.
        int rows = 0;
        for (int i = 0; i < buffers.length; i++)
            rows += buffers[i].getRecords();
        return rows;
        }

    /**
     * <p>getBufferNum.</p>
     *
     * @return количество буферов
     */
    public int getBufferNum()
        {
        return buffers.length;
        }

    /**
     * <p>getRecordModels.</p>
     *
     * @return DbRecordModel[]
     */
    public DbRecordModel[] getRecordModels()
        {
        DbRecordModel[] parallel = new DbRecordModel[indexes.length];
        for (int i = 0; i < indexes.length; i++)
            parallel[i] = buffers[i].recordModel;
        return parallel;
        }

    /**
     * Возвращает индекс группы по имени. Если группа для наименования не найдена, возвращает -1.
     *
     * @param branchId название группы событий
     * @return integer
     */
    public int getIndex(String branchId)
        {
        // Matches a branch that equals branchId or that branchId is nested under, e.g. "a.b.c"
        // finds branch "a.b"; returns -1 when none matches.
        String k;
        int len = branches.size();
        for (int i = 0; i < len; i++)
            {
            k = (String)branches.elementAt(i);
            if (branchId.equals(k) || branchId.startsWith(k + "."))
                return i;
            }
        return -1;
        }


    /**
     * Возвращает индексы ветвей, содержащих поле с данным именем. Если таких нет, возвращает массив {-1}.
     *
     * @param branchId название поля
     * @return индексы ветвей
     */
    public int[] getAllIndexByField(String branchId)
        {
        Vector v = new Vector();
        int len = branches.size();
        for (int i = 0; i < len; i++)
            {
            if (buffers[i].recordModel.hasName(branchId))
                v.addElement(new Integer(i));
            }
        int vsize = v.size();
        // Returns {-1} rather than an empty array, so the result is never empty.
        if (vsize == 0)
            return new int[]{-1};
        int[] index = new int[vsize];
        for (int i = 0; i < vsize; i++)
            index[i] = ((Integer)v.elementAt(i)).intValue();
        return index;
        }

    /**
     * <p>getDbBuffer.</p>
     *
     * @param branchId a {@link java.lang.String} object.
     * @return DbBuffer
     */
    public DbBuffer getDbBuffer(String branchId)
        {
        // Uses the same matching as getIndex but returns the buffer, or null when no branch
        // matches.
        String k;
        int len = branches.size();
        for (int i = 0; i < len; i++)
            {
            k = (String)branches.elementAt(i);
            if (branchId.equals(k) || branchId.startsWith(k + "."))
                return buffers[i];
            }
        return null;
        }


    /**
     * <p>copyRecords.</p>
     *
     * @param src a {@link jet.connect.DbBuffer} object.
     * @param dst a {@link jet.connect.DbBuffer} object.
     * @throws java.sql.SQLException if any.
     */
    void copyRecords(DbBuffer src, DbBuffer dst) throws SQLException
        {
        // Rewinds the source, copies each record through a fresh record of the source model,
        // finishes the destination, then rewinds the source again for later readers.
        src.setReadCursor(0);
        DbRecordModel rm = src.getRecordModel();
        Record rec;
        for (int i = 0; i < src.getRecords(); i++)
            {
            rec = rm.createRecord();
            src.nextRecord(rec, true);
            dst.addRecord(rec);
            }
        dst.finish();
        src.setReadCursor(0);
        }

    /**
     * A branch qualifies only if its model has every listed field; an empty list lets every branch
     * qualify, and no match yields {-1}.
     */
    public int[] getIndexByFields(Vector fields)
        {
        Vector v = new Vector();
        int len = branches.size();
        for (int i = 0; i < len; i++)
            {
            boolean allow = true;
            int sz = fields.size();
            for (int j = 0; j < sz; j++)
                if (!buffers[i].recordModel.hasName((String)fields.elementAt(j)))
                    {
                    allow = false;
                    break;
                    }
            if (allow)
                v.addElement(new Integer(i));
            }
        int vsize = v.size();
        if (vsize == 0)
            return new int[]{-1};
        int[] index = new int[vsize];
        for (int i = 0; i < vsize; i++)
            index[i] = ((Integer)v.elementAt(i)).intValue();
        return index;
        }

    /**
     * <p>clone.</p>
     */
    public Object clone()
        {
        // Builds the copy on a cloned model with the same branch order and settings, then copies
        // each branch's records in turn. This buffer's reading row is reset to 0 as well.
        DbRecordModel rm = (DbRecordModel)recordModel.clone();
        DbParallelBuffer pb = new DbParallelBuffer(rm, getBranchs());
        pb.cacheToFile = cacheToFile;
        pb.currentReadingRow = 0;
        pb.initFile();
        currentReadingRow = 0;
        try
            {
            for (int i = 0; i < buffers.length; i++)
                copyRecords(buffers[i], pb.buffers[i]);
            pb.finished = true;
            return pb;
            }
        catch (SQLException e)
            {
            // On an SQLException the trace is printed and the partly filled copy is returned
            // without being marked finished.
            e.printStackTrace();
            }

        return pb;
        }

    /**
     * <p>clearMem.</p>
     */
    public void clearMem()
        {
        // Each branch buffer releases its own memory.
        int sz = buffers.length;
        for (int i = 0; i < sz; i++)
            {
            buffers[i].clearMem();
            }

        }

    /**
     * Returns branch number that has field by given name
     *
     * @param colNmae a {@link java.lang.String} object.
     * @return a int.
     */
    public int getIndexByField(String colNmae)
        {
        // Returns the first branch whose model has the field, or -1 when none does.
        int len = branches.size();
        DbRecordModel rec;

        for (int i = 0; i < len; i++)
            {
            rec = buffers[i].recordModel;
            if (rec.hasName(colNmae))
                return i;
            }
        return -1;
        }


    }
