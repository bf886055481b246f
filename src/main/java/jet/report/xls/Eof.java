package jet.report.xls;

/**
 * The end of file record.
 */

public class Eof extends Biff
{
	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 10;
	}
}
