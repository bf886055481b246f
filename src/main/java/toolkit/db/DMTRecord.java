package toolkit.db;

import java.util.StringTokenizer;

import jet.log.JRLogger;

public class DMTRecord
{
	private long start, end;
	private int rows;
	private String reportName;
	    
	/**
	 * Parse a record in DMT file. If an error occurs then return null.
	 */ 
	public static DMTRecord parse(String line)
	{
	    DMTRecord dmtRecord = null;
	    try{
			line = line.trim();
			// A line of 20 characters or fewer is not treated as a record and yields null.
			if( line.length()<=20 ) return dmtRecord;
			StringTokenizer st = new StringTokenizer(line,"/");
			String value[] = new String[4];
			int i=0,len=value.length;
			while(i<len && st.hasMoreElements())
			    value[i++] = (String)st.nextElement();
			// "1000000000000/1000000000250/12/R1" gives start 1000000000000, end 1000000000250, 12
			// rows and report "R1". A report name cut by "/" keeps only its first piece. With
			// fewer than three fields, parsing throws and the catch returns null.
			if( i>=2 )
			    dmtRecord = new DMTRecord(Long.parseLong(value[0]), Long.parseLong(value[1]), Integer.parseInt(value[2]), value[3]);
	    }catch(Throwable t){
			if( logger.isErrorEnabled() ) 
			    logger.error("", t);
	    }
	    return dmtRecord;
	}

	/**
	 * Returns the end.
	 * @return long
	 */
	public long getEnd()
	{
		return end;
	}

	/**
	 * Constructor for DMTRecord.
	 */
	public DMTRecord(long start, long end, int rows, String reportName)
	{
		this.start = start;
		this.end   = end;
		this.rows = rows;
		this.reportName = reportName;
	}

	/**
	 * Returns the start.
	 * @return long
	 */
	public long getStart() {
		return start;
	}

	/////////Logger support///////////////
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(DMTRecord.class.getName());
	/**
	 * Returns the rows.
	 * @return int
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Returns the reportName.
	 * @return String
	 */
	public String getReportName() {
		return reportName;
	}

}
