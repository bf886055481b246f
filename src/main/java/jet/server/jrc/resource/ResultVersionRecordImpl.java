/*
 * Holds a fixed snapshot of one result version, built by VersionImpl.toVersionRecord from a
 * version node and its ResultInfo. The constructor turns null strings (except the id and resource
 * path) into "". It turns a null creation time into now and a null expiry into 100 years ahead.
 * getAllResultFiles turns the stored result file name into a JRResultFiles. getResultFile,
 * getRealPath and toProperties all read through getAllResultFiles. toProperties writes the fields
 * under the CSUtil and APIConst tag keys.
 */
package jet.server.jrc.resource;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

public class ResultVersionRecordImpl implements ResultVersionRecord
{

	private String paramFile;
	private int launchType;
	private String resultFile;

	public String getParamFile()
	{
		return paramFile;
	}

	public String getSubmitter()
	{
		return uid;
	}

	public String getCatalogFile()
	{
		return catalogFile;
	}

	private String versionName;
	private int versionNumber;

	public int getVersionNumber()
	{
		return versionNumber;
	}

	public String getVersionID()
	{
		return versionID;
	}

	/**
	 * VersionImpl passes the ResultInfo's result formats value in the resultVerId slot. Whether
	 * that value is zero decides how getAllResultFiles builds its files.
	 */
	public ResultVersionRecordImpl(String id, String versionName, int versionNum, String catalogFile, String reportFile, String paramFile, String resultFile, String taskId, String uid, long resultVerId, Date createdTime, Date expireTime, int launchType, String resourcePath, int expirationMethod, int amount)
	{
		this.versionID = id;
		this.versionName = versionName == null ? "" : versionName;
		this.versionNumber = versionNum;
		this.catalogFile = catalogFile == null ? "" : catalogFile;
		this.reportFile = reportFile == null ? "" : reportFile;
		this.paramFile = paramFile == null ? "" : paramFile;
		this.resultFile = resultFile == null ? "" : resultFile;
		this.taskId = taskId == null ? "" : taskId;
		this.uid = uid == null ? "" : uid;
		this.resultVerId = resultVerId;

		this.createdTime = createdTime == null ? new Date() : createdTime;

		// A missing expiry becomes 100 years after construction, so such a version carries a
		// far-future date rather than null.
		if( expireTime == null )
		{
			GregorianCalendar ext = new GregorianCalendar();
			ext.add(java.util.Calendar.YEAR, 100);
			this.expireTime = ext.getTime();
		}
		else
		{
			this.expireTime = expireTime;
		}

		this.expirationMethod = expirationMethod;
		this.launchType = launchType;
		this.resourcePath = resourcePath;
		this.reportAmount = amount;
	}

	public int getLaunchType()
	{
		return launchType;
	}

	public ResultFiles getAllResultFiles()
	{
		// An empty name, which the constructor also stores for a null one, means there are no
		// result files, and the method returns null.
		String result = resultFile.length() == 0 ? null : resultFile;

		if( result != null )
		{
			// A nonzero resultVerId builds the files from the name, that id and the report amount.
			// A zero one splits the name into its base and its extension through CSUtil.
			if( resultVerId != 0 )
			{
				return new JRResultFiles(result, resultVerId, reportAmount);
			}
			else
			{
				return new JRResultFiles(CSUtil.getResultNameWithoutExt(resultFile), CSUtil.getExtName(resultFile));
			}
		}
		return null;
	}

	public Date getCreatedTime()
	{
		return this.createdTime;
	}

	public Date getExpirationTime()
	{
		return this.expireTime;
	}

	private String versionID;
	private String catalogFile;
	private String reportFile;
	private String taskId;
	private String uid;
	private long resultVerId;
	private Date createdTime;
	private Date expireTime;

	public Properties toProperties(Properties prop)
	{
		// If a Properties object is passed in, the entries are added to it and the same object is
		// returned. Otherwise a new one is made.
		if( prop == null )
		{
			prop = new Properties();
		}
		// store result info into Properties
		prop.put(CSUtil.TAG_VERSION_ID, versionID == null ? "" : versionID);
		prop.put(CSUtil.TAG_CATALOG, catalogFile);
		prop.put(CSUtil.TAG_REPORT, reportFile);
		prop.put(CSUtil.TAG_PARAM_FILE, paramFile);

		// The cast holds because getAllResultFiles returns only a JRResultFiles or null.
		JRResultFiles allResultFiles = (JRResultFiles) getAllResultFiles();
		// When there are no result files, the result entry is not stored.
		if( allResultFiles != null )
		{
			prop.put(CSUtil.TAG_RESULT, allResultFiles.getResultFileNames());
		}
		// Both times are stored as epoch milliseconds in decimal text. They are never null,
		// because the constructor fills them.
		prop.put(CSUtil.TAG_CREATED_TIME, String.valueOf(createdTime.getTime()));
		prop.put(CSUtil.TAG_EXPIRED_TIME, String.valueOf(expireTime.getTime()));
		prop.put(CSUtil.TAG_UID, uid);
		prop.put(APIConst.TAG_VERSION_NUMBER, String.valueOf(versionNumber));
		prop.put(APIConst.TAG_VER_NAME, versionName);

		return prop;
	}

	public String getCreator()
	{
		return uid;
	}

	private String resourcePath;

	public String getResourcePath()
	{
		return resourcePath;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public int getExpirationMethod()
	{
		return expirationMethod;
	}

	private int expirationMethod;

	public String getTaskID()
	{
		return this.taskId;
	}

	private int reportAmount = -1;

	public String getRealPath()
	{
		// Unlike ResultInfoImpl.getRealPath, no history directory is prefixed. The value is just
		// the first result file name, or null.
		return getResultFile();
	}

	public String getResultFile()
	{
		ResultFiles srfs = getAllResultFiles();
		if( srfs != null )
		{
			// Only the first name in the list is returned; any other result files are ignored
			// here.
			return (String) srfs.getResultFileNames().elementAt(0);
		}
		return null;
	}

	public String getReportFile()
	{
		return this.reportFile;
	}
}
