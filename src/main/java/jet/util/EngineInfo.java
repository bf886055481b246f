package jet.util;

/**
 * A write-only view of an engine's state. It has no getters, so values set through it can only be
 * read back through the implementing class.
 */
public interface EngineInfo {
    /**
     * Sets total number of pages in layout result area
     * @param pageNumber
     */
    public abstract void setLayoutPageNumber(int pageNumber);
    /**
     * Sets the unique number for a report engine.<br>
     */
    public abstract void setEngineID(int ID);

    /**
     * Sets all threads of the report engine.
     */
    public abstract void setAllThreads(Thread [] threads);

    /**
     * Sets whether the resultset has been obtained.
     */
    public abstract void setGotResultset(boolean gotResultset);
    /**
     * Sets the total number of pages in export area.<br>
     * @param iTotalPageNum total number of pages in export area.<br>
     */
    public abstract void setExportPageNumber(int iTotalPageNum);
    /**
     * Sets the total number of records already fetched in layout result area.<br>
     * @param number total number of records already fetched in layout result area.<br>
     */
    public abstract void setFetchRecordNumber(int number);

    /**
     * Sets if a report engine beginning to get the resultset.<br>
     * @param beginGetResultset report engine beginning to get the resultset<br>
     */
    public abstract void setBeginGetResultset(boolean beginGetResultset);
}
