/*
 * Keeps report pages in an in-memory cache limited to cacheSize, moving the least recently used
 * page to a temporary buffer file when the cache is full. In fast-pass mode, pages go straight
 * from producer to consumer instead: addFastPassPage blocks while the cache is full, and
 * getFastPassPage removes the page it returns. When the communicator enables section caching, the
 * sections of pages leaving memory go to a recycler. A single shared SynRecord serves record
 * lookups by index.
 */
package jet.rptengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;

public class JDataStream
extends DataStream
{

	private Record synRecord;
	int streamId;
	DSObjectRecycler recycler = new DSObjectRecycler();
	JCommunicator jCommunicator;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JDataStream.class.getName());
	private DSPage lastFastPassPage;

	public void close()
	{
	}

	public void setID(int i)
	{
		streamId = i;
	}

	public void addPage(jet.datastream.DSPage dspage)
	{
		try
		{
			cachePage(dspage);
		}
		catch(IOException ioexception)
		{
			if(logger.isErrorEnabled())
				logger.error("", ioexception);
		}
	}

	public String toString()
	{
		return super.toString() + '@' + streamId;
	}

	public JDataStream()
	{
	}

	public JDataStream(Communicator communicator, int i, int j)
	{
		super(communicator, j);
		streamId = i;
		jCommunicator = (JCommunicator)communicator;
		JReportEngine jreportengine = jCommunicator.getReportEngine(0);
		synRecord = new SynRecord(recordModel, jreportengine);
	}

	public DSObjectRecycler getRecycler()
	{
		return recycler;
	}

	protected void cachePage(DSPage dspage)
	throws IOException
	{
		// Example: with cacheSize 3 and pages 1, 2 and 3 cached, LRU is [3,2,1], so adding page 4
		// evicts page 1 and appends its bytes at the current end of the file.
		if(cachedPages.size() >= cacheSize)
		{
			// Evict the least recently used page and write it to the buffer file if not stored yet.
			int evictedNum = LRU.removeLastElement();
			DSPage evictedPage = (DSPage)cachedPages.remove(evictedNum);
			// A page that was already written keeps its earlier offset and is not written again.
			if(getPageEntry(evictedNum) == null)
			{
				if(bufFile == null)
					createTempFile();
				long offset = bufFile.length();
				bufFile.seek(offset);
				out.reset(bufFile.length());
				ByteArrayOutputStream bytearrayoutputstream = new RandomByteArrayOutputStream(evictedPage.length());
				evictedPage.write(new PJFDataOutput(bytearrayoutputstream));
				out.write(bytearrayoutputstream.toByteArray());
				bytearrayoutputstream.close();
				// The offset and byte length let the page be read back from the file later.
				pageEntries.put(evictedNum, new Long(offset));
				pageLengthes.put(evictedNum, new Integer((int)(bufFile.length() - offset)));
				if(jCommunicator.getCacheSection())
					recycler.recycleSections(evictedPage);
			}
		}
		int pageNum = dspage.getPageNum();
		cachedPages.put(pageNum, dspage);
		// New pages go to the front of LRU, so the end of the list holds the oldest page.
		LRU.insertElementAt(pageNum, 0);
	}

	public void addFastPassPage(DSPage dspage)
	{
		if(cachedPages.size() >= cacheSize)
		{
			Communicator communicator = getCommunicator();
			// Waits until cachedPages drops below cacheSize; wait() needs the caller to hold this
			// object's monitor, and an exception from it is logged before the size is checked
			// again.
			if((communicator instanceof JCommunicator) && ((JCommunicator)communicator).isFastPass())
				for(; cachedPages.size() >= cacheSize; )
					try
					{
						wait();
					}
					catch(Exception exception)
					{
						if(logger.isErrorEnabled())
							logger.error("", exception);
					}
		}
		int i = dspage.getPageNum();
		cachedPages.put(i, dspage);
	}

	/**
	 * Returns the same SynRecord on every call, repositioned and refreshed, so a record returned
	 * earlier changes on the next call.
	 */
	public Record getSynRecord(int i)
	{
		synRecord.setRecordIndex(i);
		synRecord.refresh(false);
		return synRecord;
	}

	public DSPage getFastPassPage(int i)
	{
		// The page handed out on the previous call is recycled now, so callers must be finished
		// with it before asking for the next page.
		if(lastFastPassPage != null && jCommunicator.getCacheSection())
			recycler.recycleSections(lastFastPassPage);
		DSPage dspage = null;
		Communicator communicator = getCommunicator();
		if((communicator instanceof JCommunicator) && ((JCommunicator)communicator).isFastPass())
			if((dspage = (DSPage)cachedPages.get(i)) != null)
			{
				// Removing the page frees a cache slot for addFastPassPage.
				cachedPages.remove(i);
				lastFastPassPage = dspage;
			}
		return dspage;
	}

	public void clearMem()
	{
		super.clearMem();
		if(recycler != null)
			recycler.release();
	}
}
