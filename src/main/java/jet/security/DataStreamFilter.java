/*
 * Wraps another DataStream and exposes only selected pages of it: page numbers here are 1-based
 * positions in pageIndexes, whose entries are page indexes of the wrapped stream. All other calls
 * pass straight through to that stream.
 */
package jet.security;

import java.awt.Rectangle;
import java.io.IOException;

import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;

public class DataStreamFilter extends DataStream 
{
	private DataStream stream;
	private int[] pageIndexes;
	public Rectangle getPageArea()
	{
		return stream.getPageArea();
	}
	
	public Rectangle getPrintableArea()
	{
		return stream.getPrintableArea();
	}
	
	public DataStreamFilter(Communicator communicator, DataStream stream, int[] pageIndexes)
	{
		super(communicator);
		this.stream = stream;
		this.pageIndexes = pageIndexes;
	}

	public int getStreamState()
	{
		return stream.getStreamState();
	}

	public void sort(DSSection section,DbValue gByField,boolean desc)
	{
		stream.sort(section,gByField,desc);
	}

	/**
	 * With pageIndexes {5, 9}, index 2 returns wrapped page 9; index 0 or anything above the array
	 * length returns null.
	 */
	public DSPage getPage(int index) throws IOException
	{
		if(index > 0 && index <= pageIndexes.length )
			return stream.getPage( pageIndexes[index -1] );
		else
			return null;			
	}
	
	/**
	 * Unlike getPage there is no range check, so index 0 or one past the array length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Long getPageEntry( int index)
	{
		return stream.getPageEntry(pageIndexes[index -1]);
	}

	public boolean isEngineFinished() {
		return 	stream.isEngineFinished();
	}

	public void clearMem() {
		stream.clearMem();
	}
}
