/*
 * Holds one row of the version amount table as an array of DbValue slots. Typed getters and a bulk
 * setter cast each slot to a fixed subtype. The constructor clones each given value into its own
 * array, setRecord fills the slots, and getValues hands that array back so the container can write
 * it into the table. The column constants start at 1, and slot 0 is never read or written here.
 */
package jet.server.db;

import java.sql.SQLException;
import java.util.Date;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class VersionAmountRecord
{
    public static final int VERSION_AMOUNT_ID_COL     = 1;
    public static final int CATFILE_COL       = 2;
    public static final int RPTFILE_COL = 3;
    public static final int MAXAMOUNT_COL = 4;
    public static final int SUBMITUSER_COL = 5;
    public static final int SUBMITDATE_COL = 6;
    public static final int AVAILABLE_COL = 7;

    /**
     * Indexed by the *_COL constants; a getter throws ClassCastException if its slot holds a
     * different DbValue subtype than the one it casts to.
     */
    DbValue values[] = null;

    public String getCatFile() throws SQLException
    {
	return ((DbChar)values[CATFILE_COL]).get();
    }

    public Date getSubmitTime() throws SQLException
    {
	// The container compares this value with Date.equals when filtering by submit date, so it must
	// match to the millisecond.
	return ((DbTimestamp)values[SUBMITDATE_COL]).toUtilDate();
    }

    public boolean getAvailable() throws SQLException
    {
	return ((DbBit)values[AVAILABLE_COL]).get();
    }

    public int getMaxAmount() throws SQLException
    {
        return ( ( DbInteger ) values[ MAXAMOUNT_COL ] ).get();
    }

    public String getReportFile() throws SQLException
    {
	return ((DbChar)values[RPTFILE_COL]).get();
    }

    public int getVersionAmountId() throws SQLException
    {
        return ( ( DbInteger ) values[ VERSION_AMOUNT_ID_COL ] ).get();
    }

    public String getSubmitUser() throws SQLException
    {
	return ((DbChar)values[SUBMITUSER_COL]).get();
    }

    /**
     * Builds a new array the length of vs and stores clone() of each element; a null element
     * throws NullPointerException.
     */
    public VersionAmountRecord( DbValue vs[] )
    {
	values = new DbValue[vs.length];
	for (int i=0; i<vs.length; i++)
	    values[i] = (DbValue)vs[i].clone();
    }

    /**
     * The two int columns and the bit column are always set; any object argument that is null
     * stores SQL null through setNull instead. submitDate is stored as its millisecond time.
     */
    public synchronized void setRecord(int versionAmountId,
                                       String catFile,
                                       String reportFile,
                                       int maxAmount,
                                       String submitUser,
                                       Date submitDate,
                                       boolean available) throws SQLException
    {
        ( ( DbInteger ) values[ VERSION_AMOUNT_ID_COL ] ).set( versionAmountId );

	if (catFile != null)
            ( ( DbChar ) values[ CATFILE_COL ] ).set( catFile );
	else
            ( ( DbChar ) values[ CATFILE_COL ] ).setNull();

	if (reportFile != null)
            ( ( DbChar ) values[ RPTFILE_COL ] ).set( reportFile );
	else
            ( ( DbChar ) values[ RPTFILE_COL ] ).setNull();

        ( ( DbInteger ) values[ MAXAMOUNT_COL ] ).set( maxAmount );

	if (submitUser != null)
            ( ( DbChar ) values[ SUBMITUSER_COL ] ).set( submitUser );
	else
            ( ( DbChar ) values[ SUBMITUSER_COL ] ).setNull();

	if (submitDate != null)
	    ((DbTimestamp)values[SUBMITDATE_COL]).set(submitDate.getTime());
	else
	    ((DbTimestamp)values[SUBMITDATE_COL]).setNull();

        ( ( DbBit ) values[ AVAILABLE_COL ] ).set( available );
    }

    /**
     * Returns the array itself, not a copy, so the container's update() puts these same DbValue
     * objects into the table's row buffer.
     */
    public DbValue[] getValues() throws SQLException
    {
        return values;
    }

    public String toString()
    {
        try
        {
            // Only the id goes into the text; if reading it throws, the fallback string is
            // returned instead.
            return new StringBuffer( "VersionAmount[" )
                .append( String.valueOf( getVersionAmountId() ) )
                .append( "] + //" ).toString();
        }
        catch ( SQLException e )
        {
            return "VersionAmount[unknow]";
        }
    }
}
