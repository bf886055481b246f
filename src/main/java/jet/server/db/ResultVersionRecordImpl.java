/*
 * Holds the metadata of one stored result version: where its catalog, report, parameter and result
 * files are, who submitted it, which result formats it has, and when it was created and expires.
 * The full constructor maps null string arguments to empty strings and fills missing dates with
 * defaults. The version id is generated from the creation time, and result-file lookups go through
 * getAllResultFiles, which toProperties and getResultFile both use.
 */
package jet.server.db;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

public class ResultVersionRecordImpl implements ResultVersionRecord, Serializable{
    public static final int version = 1;
	protected int id= 0;
	/**
	 * Stays -1 after the no-argument constructor, so getVersionID then returns "-1".
	 */
	protected int versionID = -1;
	protected String versionName = "";
	protected String catalogFile= "";
	protected String reportFile = "";
	protected String paramFile= "";
	protected String resultFile = "";
	protected String taskID ="";
	protected String submitter = "";
	protected long resultFormats = 0;
	protected int reportAmount = -1;
	protected Date createdTime = new Date();
	/**
	 * A default record is created now and expires a fixed 1094004736 ms later.
	 */
	protected Date expirationTime = new Date(createdTime.getTime()+1094004736L);
	protected int launchType = -1;
	protected boolean expire = false;
	protected int expirationMethod = -1;

    public String getParamFile() {
        return paramFile;
    }

    public String getSubmitter() {
        return submitter;
    }
    public String getCatalogFile() {
        return catalogFile;
    }

    /**
     * Always 0; no version number is stored.
     */
    public int getVersionNumber() {
        return 0;
    }

    public String getVersionID() {
        return String.valueOf(versionID);
    }

    public ResultVersionRecordImpl(){
    	
    }
	public ResultVersionRecordImpl(String verName, String cat, String repFile, String para, String result, String taskID, String creator, long rFormats, Date cTime, Date eTime, int lType, boolean expired, int expirationMethod, int reportCount){
		versionName = verName==null?"":verName;
		catalogFile = cat == null?"":cat;
        // Strips one trailing slash unless the catalog is just "/": "docs/" becomes "docs", "/"
        // stays "/", and null stays "".
        if ((cat != null) && !cat.equals("/") && catalogFile.endsWith("/")) {
            catalogFile = cat.substring(0, catalogFile.length() - 1);
        }
		reportFile = repFile == null?"":repFile;
		paramFile = para==null?"":para;
		resultFile = result==null?"":result;
		this.taskID = taskID==null?"":taskID; 
		submitter = creator == null?"":creator;
		resultFormats = rFormats;
		createdTime = cTime==null?new Date():cTime;
		// Runs after createdTime is set, so a missing expiry is counted from the given creation
		// time, not from now.
		expirationTime = eTime==null?new Date(createdTime.getTime()+1094004736L):eTime;
		launchType = lType;
		expire = expired;
		this.expirationMethod = expirationMethod;
		reportAmount = reportCount;
		// The id is derived last, from the final createdTime.
		this.versionID = makeRecordId(createdTime);
	}

	public int getLaunchType(){
		return launchType;
	}
    
    public ResultFiles getAllResultFiles() {
        // An empty result file name is passed on as null.
        String name = (resultFile.length() == 0) ? null : resultFile;
        // With format bits the name is combined with those formats and the report count; without
        // them the single file name is split into base name and extension.
        if(resultFormats != 0){
        	return new JRResultFiles(name, resultFormats,reportAmount);
        }else{
            return new JRResultFiles(CSUtil.getNameWithoutExt(resultFile), CSUtil.getExtName(resultFile));
        }
    }
    
    public Date getCreatedTime() {
		return createdTime;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}
	/**
	 * 把记录的信息写入properties，p为null时新建一个。
	 */
	public Properties toProperties(Properties p) {
		Properties result = p;
		if (result == null)
			result = new Properties();
		result.put(CSUtil.TAG_VERSION_ID, getVersionID());
		result.put(CSUtil.TAG_CATALOG, catalogFile);
		result.put(CSUtil.TAG_REPORT, reportFile);
		result.put(CSUtil.TAG_PARAM_FILE, paramFile);
		// The cast holds because getAllResultFiles builds a JRResultFiles in both branches.
		JRResultFiles vresult = (JRResultFiles) getAllResultFiles();
        result.put(CSUtil.TAG_RESULT,
                vresult.getResultFileNames());
		result.put(CSUtil.TAG_CREATED_TIME, String.valueOf(createdTime.getTime()));
		result.put(CSUtil.TAG_EXPIRED_TIME, String.valueOf(expirationTime.getTime()));
		result.put(CSUtil.TAG_UID, submitter);
		return result;
	}

    public String getCreator() {
        return submitter;
    }

    public String getResourcePath() {
        return reportFile;
    }

	public boolean isExpire() {
		return expire;
	}

	public static int makeRecordId(Date createdDate){
		// Adds a random offset in [0, 10000000) to the creation millis; for example 1000 ms plus
		// an offset of 5000000 gives 5001000, and the int cast keeps only the low 32 bits, so ids
		// can be negative.
		return (int) (createdDate.getTime() + (long) (Math.random() * 10000000));
	}
	
	public long getResultFormats(){
		return resultFormats;
	}
	
	public String getVersionName(){
		return versionName;
	}
	public int getExpirationMethod() {
		return expirationMethod;
	}
	public String getTaskID() {
		return taskID;
	}

	/**
	 * Always null; no real path is kept.
	 */
	public String getRealPath() {
		return null;
	}

    public String getResultFile() {
        // Returns the first name in the list built by getAllResultFiles.
        return (String) getAllResultFiles().getResultFileNames().elementAt(0);
    }

    public String getReportFile() {
        return reportFile;
    }
}
