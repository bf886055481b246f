package jet.connect;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * One row of a record model: its cells, its index in the buffer, and the calls that move the row
 * to and from the buffer.
 */
public interface Record extends DbRecordable
{
    public DbValueable getValue(int i);

    public DbValueable getValue(String s);

    public void setRecordModel(DbRecordModel dbrecordmodel);

    public DbRecordModel getRecordModel();

    public int size();

    /**
     * DbRecordModel writes fetched values straight into this array. Cell 0 is the record number
     * and the given columns follow.
     */
    public DbValue[] getValueArray();

    public void update();

    public void update(int i);

    public void update(String s);

    public void update(DbColDesc dbcoldesc);

    public void setRecordIndex(int index);

    public int getRecordIndex();

    public DbValue getCell(int i);

    public DbValue getCell(DbColDesc dbcoldesc);

    public DbValue getCell(String s);

    public void refresh(boolean flag);

    public void refresh(int i);

    public void refresh(String s);

    public void refresh(DbColDesc dbcoldesc);
}
