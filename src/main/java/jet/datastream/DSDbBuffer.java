package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.log.JRLogger;

/**
 * A local buffer of fetcher
 */
public class DSDbBuffer extends DbBuffer
{	
	private Communicator communicator;
	protected Vector localPages = new Vector();
	int blockId = -1;
	
	boolean cacheThePage = true;
	    
    private static JRLogger logger = (JRLogger)
    JRLogger.getLogger(DSDbBuffer.class.getName());
	
	/**
	 * Sets the Current record at this position.
	 */	 
	public synchronized void refreshRecord(Record rec, boolean cacheRow)
	{
		// Record indexes map to pages. subIndex is the record index itself, not a position within
		// the page.
		int pageIndex = getPageNumberByRowNumber(rec.getRecordIndex());
		int subIndex = rec.getRecordIndex();		
		
		// A local page has its rows already. Only blobs may still need loading before the refresh.
		if(isLocal(pageIndex))
		{						
			try
			{			
				if(cacheToFile){
					
					loadBlobs(subIndex,null);
				}else{
					DbPage dbPage = this.getPageOfTheRow(subIndex);
					// load all blobs of page
					loadBlobs(subIndex, dbPage);	
				}
			}
			catch(IOException ex)
			{
                if(logger.isErrorEnabled())
                	logger.error("", ex);
			}

    			
			// get data from lastpage
			super.refreshRecord(rec, cacheRow);
			return;
		}

		try
		{
			// new page 
			InputStream in = communicator.getRecordBlock(rec.getRecordIndex(), blockId);	
			
			if(bufFile == null) // new a tempfile
			{	
				createTempFile();
			}
			
			if(cacheToFile)
			{
				// Seek and copy must stay together, so the file is locked across both.
				synchronized(bufFile)
				{
					// first move to the page
					long len = getRecordSize() * recordPerPage;						
						
					// Pages sit at fixed offsets. With a record size of 100 and 50 records per
					// page, page 3 starts at 15000.
					long offset = len * pageIndex;
	
					// write the datastream to the tempfile
					this.bufFile.seek(offset);
					copyStream(in, bufFile);											
	
					// Only the first fetched page fills lastPage. Later pages are cached
					// separately.
					if(cacheThePage){
						this.lastPage.readFromFile(this.bufFile);
						cacheThePage = false;
					}
					
					loadBlobs(rec.getRecordIndex(),null);
				}
			}else{ // no cachetofile
				DbPage tempPage = null;
				
				if(cacheThePage && lastPage != null){
					
					// read the page data into last page
					tempPage = this.lastPage;						
					tempPage.read(new DataInputStream(in));
					
					cacheThePage = false;
										
				}else{ // cache an earlier page
					
					//create
					tempPage = new DbPage(this, pageIndex);
					
					//read
					tempPage.read(new DataInputStream(in));
					
					// cache the page
					cacheThePage(tempPage);
					
				}

				// load all blobs into memory
				loadBlobs(rec.getRecordIndex(),tempPage);	
				
			}
			
			// get data from lastpage
			super.refreshRecord(rec, cacheRow);
				
			// the page is now stored locally
			this.localPages.addElement( new Integer(pageIndex));
			
		}
		catch(Exception ex)
		{
            if(logger.isErrorEnabled())
                logger.error("", ex);
		}
	}
		
	
	// marks the records whose blobs are already loaded
	private boolean[] blobsLoaded;
	
	private void loadBlobs(int recordIndex,DbPage p)throws IOException{
	
		// get blob files
		Vector bFiles = getBlobFiles();
		// blobsLoaded is indexed by record index and sized blockPerCache, so the index must stay
		// below blockPerCache. The flag is set before fetching, so a failed fetch is not retried.
		if(this.getBlobCount()!=0 && !blobsLoaded[recordIndex]){
			blobsLoaded[recordIndex] =true;
			
			long[] entrys = getBlobEntrys(recordIndex);
			
			DbColumn[] dbCols = null;
			
			if(p != null){
				dbCols = p.getBlobColumns();
			}
			
			if(entrys!=null){
				for(int i=0;i<entrys.length;i++){
					// The position i selects both the blob file and the blob column.
					InputStream is = communicator.getBlob(blockId,i,entrys[i]);
					
					if(cacheToFile){
						RandomAccessFile bFile = (RandomAccessFile)(bFiles.elementAt(i));
						try{
							
							bFile.seek(entrys[i]);
							copyStream(is,bFile);

						}catch(IOException e){
				            if(logger.isErrorEnabled())
				                logger.error("", e);
						}
					}else{
						DataInputStream dis = new DataInputStream(is);
						// In memory, each blob arrives as an int length followed by that many
						// bytes.
						int len = dis.readInt();
				        byte[]  buf = readBlob(dis, len);

						((DbLongVariable)dbCols[i]).setByteRow(buf,recordIndex);						
					}
				}							
			}	
		}
	}
	
	// reads a blob of the given length, growing the buffer as data arrives
	private static byte[] readBlob(DataInputStream dis, int len) throws IOException
	{
		// A negative length is rejected. The buffer grows in chunks of up to 8192 bytes, so a
		// large declared length is not allocated up front. For 20000 the reads are 8192, 8192 and
		// 3616. An early end of stream throws EOFException.
		if(len < 0)
			throw new IOException("Invalid blob length: " + len);
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while(remaining > 0)
		{
			int n = dis.read(chunk, 0, Math.min(remaining, chunk.length));
			if(n == -1)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	public DSDbBuffer(
						Communicator	communicator, 
						DbRecordModel 	metaData,
						int				blockId,
						int				recordPerPage,
						int				pagePerBlock,
						int				blockPerCache,
						boolean			cacheToFile)
		throws IOException
	{
		super(false, metaData, new Hashtable(3), 0, recordPerPage, 4);
		this.cacheToFile = cacheToFile;
		this.initFile();		
		
		this.bNeedWaitFetch = false;
		this.blockId = blockId;
		this.communicator = communicator;
		this.currentEnd = blockPerCache;
		
		if(cacheToFile){
			
			if(this.bufFile == null)
				this.createTempFile();	
	        	
			// For 50 records per page, 2 pages per block and blockPerCache 200, this seeks to 50 *
			// 2 * (4 + 1) = 500.
			bufFile.seek(recordPerPage*pagePerBlock * ((blockPerCache/recordPerPage) + 1));
		}
		
		// The array exists only when there are blobs. loadBlobs checks getBlobCount before
		// touching it.
		if(this.getBlobCount() != 0)
			blobsLoaded = new boolean[blockPerCache];
		
		// finish runs first. Record 0 is then fetched during construction, so the constructor
		// already calls the communicator.
		this.finish();
		
		// load the first record
		metaData.currentRecord.setRecordIndex(0);
		this.refreshRecord(metaData.currentRecord, true);		
	}
	
	public DSDbBuffer(
			Communicator	communicator, 
			DbRecordModel 	metaData,
			int				blockId,
			int				recordPerPage,
			int				pagePerBlock,
			int				blockPerCache)
			throws IOException	
	{
		// Defaults to caching pages in a temporary file.
		this(communicator,metaData,blockId,recordPerPage,pagePerBlock,blockPerCache,true);
	}

	// return true if the page is local
	private final boolean isLocal(int pageIndex)
	{
		// Linear search over every page loaded so far.
		int index = localPages.indexOf(new Integer(pageIndex));
		
		return (index != -1);
	}
	
	// buffer used by copyStream
	private byte[] copyBuffer = new byte[1024];
	
	/**
	 * Copy all bytes of the stream into the file.
	 * @param in the <code>InputStream</code>
	 * @param out the <code>RandomAccessFile</code>
	 * @throws IOException throw by the streams.
	 */		
	private void copyStream(InputStream in, RandomAccessFile out) throws IOException
	{				
		// Copies to the end of the stream, starting at the file's current position, using the
		// shared copyBuffer field.
		int len = 0;
		
		// read all the bytes from inputstream and write it to the output stream
		while((len = in.read(copyBuffer)) != -1)
		{
			out.write(copyBuffer, 0, len);
		}				
	}			
}
