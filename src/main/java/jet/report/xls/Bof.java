package jet.report.xls;

import util.RandomAccessStream;

public class Bof extends Biff {

	static final public short WORKBOOK	= 0x0005;

	static final public short WORKSHEET			= 0x0010;
	static final public short CHART				= 0x0020;

	short version;                 /*  Substream type, e.g. WORKBOOK, WORKSHEET or CHART */
	short biffVersion;
	short buildId;					/* Build version of cmmon code base */
	short buildYear;				/* Year of common base */
	int historyFlags;				/* These two say some historical information about the operation which created */
	int lowestVersion;				/* the file */
	public int output(RandomAccessStream f) throws java.io.IOException{
		super.output(f);
		// biffVersion goes out before version, and input reads them in the same order. Keep both
		// methods in step.
		writeShort(f,biffVersion);
		writeShort(f,version);
		writeShort(f,buildId);
		writeShort(f,buildYear);
		writeInt(f,historyFlags);
		writeInt(f,lowestVersion);
		// The 16-byte body plus the 4 extra bytes gives 20.
		return length+4;
	}

	/**
	 * length stays 0 here, and input fills the fields without setting it.
	 */
	public Bof()
	{

	}
	
	public Bof(short biffType,
				short build,
				int flags)
	{
		// 16 covers the four shorts and two ints that output writes.
		length=16;
		biffVersion=(short)0x600;
		version=biffType;
		buildId=build;
      	buildYear=(short)1996;
      	historyFlags=flags;
      	lowestVersion=6;
	}
	
	public void input(RandomAccessStream f) throws java.io.IOException{
		biffVersion = readShort(f);
		version = readShort(f);
		buildId = readShort(f);
		buildYear = readShort(f);
		historyFlags = readInt(f);
		lowestVersion = readInt(f);
	}

	public final int opcode(){ return 0x809; }
}
