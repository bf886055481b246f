package jet.connect;

import java.io.IOException;

/**
 * A page of a record buffer that is read and written on its own, outside the buffer's own page
 * store: its rows can be copied out one by one (refreshRecord), e.g. while a saved result is read
 * back.
 */
public class NDbPage extends DbPage
{
    public NDbPage(DbBuffer b, int i) throws IOException
    {
        // This class adds no state; the page is DbPage's.
        super(b, i);
    }

    /**
     * Reads the row at that place in the page into rec; group values are filled from the model's
     * groupable only when refreshGroup is false.
     */
    public void refreshRecord(int row, Record rec, boolean refreshGroup)
    {
        super.refreshRecord(row, rec, refreshGroup);
    }
}
