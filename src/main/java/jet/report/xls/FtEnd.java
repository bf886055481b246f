package jet.report.xls;

/**
 * the ftEnd subrecord marks the end of a list of subrecords.
 */

public class FtEnd extends Biff
{
	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 0;
	}
}
