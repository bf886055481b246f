package jet.connect;

import java.io.File;
import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.RAFile;

public class DbBuffer
{
    protected DbRecordModel recordModel;
    protected int currentReadingRow;
    protected int currentEnd;
    protected boolean finished;
    protected boolean cacheToFile;
    protected DbPage lastPage;
    protected RAFile bufFile;
    protected File file;
    protected boolean fileType;
    protected Hashtable descToBlobFiles;
    protected int blobInx;
    protected int recordPerPage;
    protected int fileFlags;
    long offsetBegine;
    int recordSize;
    protected boolean bNeedWaitFetch;

    public DbBuffer(boolean fileType, DbRecordModel recordModel, Hashtable descToBlobFiles, int blobInx, int recordPerPage, int fileFlags)
    {
    }

    public DbBuffer(boolean fileType, DbRecordModel recordModel, Hashtable descToBlobFiles)
    {
    }
}
