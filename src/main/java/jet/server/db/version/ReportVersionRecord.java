/*
 * Holds one report version: the common fields from AbstractVersionRecord plus the path of the
 * report file, with toString adding that path to the parent's text.
 */
package jet.server.db.version;

import java.io.Serializable;

public class ReportVersionRecord extends AbstractVersionRecord implements Serializable
{
    private String reportFile = null;

    public void setReportFile( String file )
    {
        this.reportFile = file;
    }

    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append( super.toString());
    	sb.append( " catFIle=").append( this.reportFile);

    	return sb.toString();
    }

    public ReportVersionRecord()
    {
    }

    /**
     * Sets the inherited fields directly; resID is stored as recId.
     */
    public ReportVersionRecord( int verID,
    		String verName,
    		int resID,
    		String creator,
    		long crtTime,
    		String modifier,
    		long modTime,
    		String reportFile)
    {
    	this.verId = verID;
    	this.verName = verName;
    	this.recId = resID;
    	this.creator = creator;
    	this.crtTime = crtTime;
    	this.modifier = modifier;
    	this.modTime = modTime;
    	this.reportFile = reportFile;
    }

    public String getReportFile(){
        return this.reportFile;
    }
}
