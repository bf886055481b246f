/*
 * Holds one version of a report. Every value except the creator comes from the constructor, and
 * only the real path can be changed later. getReport and getResourcePath both return the path
 * passed as the constructor's second argument.
 */
package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.ReportVersionRecord;

public class ReportVersionRecordImpl implements ReportVersionRecord
{
	private int versionNumber;
	
	private String versionName;
	
	private String resourcePath ;
	
	private Date createdTime;
	
	/**
	 * Never assigned in this class, so getCreator returns null.
	 */
	private String creator ;
	
    private String versionID ;
    
    private String realPath;
    
    public int getVersionNumber(){
      return versionNumber;
    }

    public String getVersionID(){
        return versionID;
      }


    public ReportVersionRecordImpl(String versionID, String resoucePath, int versionNumber,
      String versionName, Date createdTime, String realPath)
    {
    	this.versionID = versionID;
    	this.versionNumber = versionNumber;
    	this.versionName = versionName;
    	this.resourcePath = resoucePath;
    	this.createdTime = createdTime;
    	this.realPath = realPath;
    }

	public Date getCreatedTime() {
		return createdTime;
	}

	public String getCreator() {
		return creator;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {	
		this.realPath = realPath;
	}
	
	public String getReport(){
		return resourcePath;
	}
}
