/*
 * Represents one row as an array of DbValue cells tied to a DbRecordModel. Cells are looked up by
 * position, by name through model.indexOfCell, or by a column descriptor. update and refresh
 * delegate to the model's dbBuffer. Two records are equal when they have the same recordIndex.
 */
package jet.connect;

import jet.util.DbValueable;

public class DbRecord
    implements Record
{
    /**
     * No method here assigns cells; it remains null until a subclass or other package code fills
     * it.
     */
    protected DbValue cells[] = null;
    private DbRecordModel model;
    /**
     * Position of this row in its buffer; -1 until setRecordIndex is called.
     */
    private int recordIndex = -1;

    public DbValueable getValue(int i)
    {
        return cells[i];
    }

    public DbValueable getValue(String s)
    {
        return getCell(s);
    }

    public void setRecordModel(DbRecordModel dbrecordmodel)
    {
        model = dbrecordmodel;
    }
    
    public DbRecordModel getRecordModel()
    {
    	return model;
    }


    public DbRecord(DbRecordModel dbrecordmodel)
    {
        model = dbrecordmodel;
    }

    /**
     * Types 1, 12 and -1 are the java.sql.Types codes for CHAR, VARCHAR and LONGVARCHAR, and those
     * are wrapped in double quotes. For example, a VARCHAR "ab" followed by an INTEGER 3 gives
     * "ab", 3.
     */
    public String toString()
    {
        String s = "";
        for(int i = 0; i < cells.length; i++)
        {
            int j = cells[i].getSqlType();
            if(j == 1 || j == 12 || j == -1)
			{
                s = (new StringBuffer()).append(s).append("\"").append(cells[i].toString()).append("\"").toString();
			} else
			{
                s = (new StringBuffer()).append(s).append(cells[i].toString()).toString();
			}
            if(i < cells.length - 1)
			{
                s = (new StringBuffer()).append(s).append(", ").toString();
			}
        }

        return s;
    }

    public int size()
    {
        return cells.length;
    }

    public DbValue[] getValueArray()
    {
        return cells;
    }

    public void update()
    {
        model.dbBuffer.updateRecord(this);
    }

    public void update(int i)
    {
        model.dbBuffer.updateRecord(this, i);
    }

    public void update(String s)
    {
        model.dbBuffer.updateRecord(this, model.indexOfCell(s));
    }

    /**
     * Uses colIndex as stored, without the lookup that getCell(DbColDesc) does for -1.
     */
    public void update(DbColDesc dbcoldesc)
    {
        model.dbBuffer.updateRecord(this, dbcoldesc.colIndex);
    }

    /**
     * Only recordIndex is compared, so any two records that have never been indexed (both -1) are
     * equal.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof DbRecord) ? ((DbRecord)obj).getRecordIndex() == recordIndex : false;
    }
    
    public void setRecordIndex(int index)
    {
        recordIndex = index;
    }
    
    public int getRecordIndex()
    {
        return recordIndex;
    }

    public DbValue getCell(int i)
    {
        return cells[i];
    }

    /**
     * An unresolved index (-1) is looked up by name and written back into the descriptor, so later
     * calls skip the lookup.
     */
    public DbValue getCell(DbColDesc dbcoldesc)
    {
        if(dbcoldesc.colIndex == -1)
        {
            dbcoldesc.colIndex = model.indexOfCell(dbcoldesc.colName);
        }
        return cells[dbcoldesc.colIndex];
    }

    public DbValue getCell(String s)
    {
        return getCell(model.indexOfCell(s));
    }

    public void refresh(boolean flag)
    {
        model.dbBuffer.refreshRecord(this, flag);
    }

    public void refresh(int i)
    {
        model.dbBuffer.refreshRecord(this, i);
    }

    public void refresh(String s)
    {
        model.dbBuffer.refreshRecord(this, model.indexOfCell(s));
    }

    public void refresh(DbColDesc dbcoldesc)
    {
        model.dbBuffer.refreshRecord(this, dbcoldesc.colIndex);
    }
}
