package jet.connect;

import java.util.Hashtable;

public class DbRecordModel implements Cloneable
{
    public DbColDesc[] colDescs;
    public Groupable groupable;
    public Hashtable groupables;
    public boolean bParallel;
    public Hashtable children;
    public Record currentRecord;
    public DbBuffer dbBuffer;

    public DbRecordModel(DbColDesc[] colDescs, Groupable groupable)
    {
    }

    public DbRecordModel(DbColDesc[] colDescs, Hashtable groupables)
    {
    }
}
