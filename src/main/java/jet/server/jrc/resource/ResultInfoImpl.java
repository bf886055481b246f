/*
 * Holds the metadata of one report result: the ids and versions of its report and catalog, the
 * result and parameter file names, the formats, launch type, task id and expiry settings. The
 * constructor fixes the resource type to 3, and the int and long fields start at -1 to mean "not
 * set". getRealPath joins the stored result file name onto a history directory.
 * VersionImpl.toVersionRecord reads these fields to build a ResultVersionRecordImpl.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.util.Date;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.api.ResultFiles;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResultInfo;

public class ResultInfoImpl extends ResourceInfoImpl implements ResultInfo
{

	public int getReportResourceId()
	{
		return reportResourceId;
	}

	public void setReportResourceId(int reportResourceId)
	{
		this.reportResourceId = reportResourceId;
	}

	public int getCatalogResourceId()
	{
		return catalogResourceId;
	}

	public void setParamFile(String paramFile)
	{
		// The literal text "null" in any letter case is stored as a real null. For example, both
		// "NULL" and null make getParamFile return null.
		if (paramFile != null && !paramFile.equalsIgnoreCase("null"))
		{
			this.paramFile = paramFile;
		}
		else
		{
			this.paramFile = null;
		}
	}

	public Date getExpireationTime()
	{
		return expireTime;
	}

	public void setExpireationTime(Date expiration)
	{
		expireTime = expiration;
	}

	public int getResID()
	{
		return resID;
	}

	public void setResID(int id)
	{
		resID = id;
	}

	public void setResultFiles(ResultFiles resultFiles)
	{
	}

	public ResultFiles getResultFiles()
	{
		return null;
	}

	public void setResultFile(String resFile)
	{
		resultFile = resFile;
	}

	public Resource getReport()
	{
		return null;
	}

	public String getResultFile()
	{
		return this.resultFile;
	}

	public String toString()
	{
		return super.toString() + ";reportResourceId=" + reportResourceId + ";reportVersionNumber=" + reportVersionNumber + ";catalogResourceId=" + catalogResourceId + ";catalogVersionNumber=" + catalogVersionNumber + ";paramFile=" + paramFile
				+ ";resultFormats=" + resultFormats + ";launchType=" + launchType + ";resultFile=" + resultFile + ";taskId=" + taskId + ";expire=" + expire + ";expireationMethod=" + expireationMethod + ";expireTime=" + expireTime
				+ ";specifiedFolder=" + specifiedFolder + ";reportAmount=" + reportAmount;
	}

	public int getReportAmount()
	{
		return this.reportAmount;
	}

	public void setReportAmount(int reportAmount)
	{
		this.reportAmount = reportAmount;
	}

	/**
	 * The fixed resource type is what VersionImpl.toVersionRecord switches on to build a result
	 * version record.
	 */
	public ResultInfoImpl()
	{
		super();
		// resource type 3: result
		setResourceType(3);
	}

	public int getLaunchType()
	{
		return this.launchType;
	}

	public void setLaunchType(int launchType)
	{
		this.launchType = launchType;
	}

	public boolean getExpire()
	{
		return expire;
	}

	public void setExpire(boolean expire)
	{
		this.expire = expire;
	}

	public void setCatalogReourceId(int catalogResourceId)
	{
		this.catalogResourceId = catalogResourceId;
	}

	public void setExpireationMethod(int expireationMethod)
	{
		this.expireationMethod = expireationMethod;
	}

	public int getExpireationMethod()
	{
		return this.expireationMethod;
	}

	public void setSpecifiedFolder(String folder)
	{
		this.specifiedFolder = folder;

	}

	public String getSpecifiedFolder()
	{
		return this.specifiedFolder;
	}

	public long getResultFormats()
	{
		return resultFormats;
	}

	public void setResultFormats(long resultFormats)
	{
		this.resultFormats = resultFormats;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public int getReportVerNum()
	{
		return reportVersionNumber;
	}

	public void setReportVerNum(int reportVerNum)
	{
		this.reportVersionNumber = reportVerNum;
	}

	public int getCatalogVerNum()
	{
		return catalogVersionNumber;
	}

	public void setCatalogVerNum(int catalogVerNum)
	{
		this.catalogVersionNumber = catalogVerNum;
	}

	public String getRealPath()
	{
		// The shared history directory wins when it is enabled. Otherwise the history_dir system
		// property is used, and failing that Env.homePath plus "history".
		String dir = System.getProperty("history_dir") != null ? System.getProperty("history_dir") : Env.homePath + "history";
		dir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : dir;
		// A trailing separator is forced here, so the name is joined directly. For example,
		// "/srv/app/history" and "r1.rst" give "/srv/app/history/r1.rst".
		if( !dir.endsWith(File.separator) )
			dir += File.separator;
		
		String dirChecked = dir;
		if( dirChecked == null || dirChecked.length() == 0 )
		{
			return resultFile;
		}

		if( dirChecked.endsWith(File.separator) )
			return dirChecked + resultFile;

		return dirChecked + File.separator + resultFile;
	}

	public String getParamFile()
	{
		return this.paramFile;
	}

	/**
	 * A null paramFile means there is no parameter file; setParamFile also maps the text "null" to
	 * it.
	 */
	protected String paramFile = null;
	protected String resultFile = null;
	protected String taskId = null;

	/**
	 * The report and catalog ids, versions, formats, launch type, amount and resID all use -1 for
	 * "not set". VersionImpl skips the catalog lookup when catalogResourceId is -1.
	 */
	protected int reportResourceId = -1;
	protected int reportVersionNumber = -1;

	protected int catalogResourceId = -1;
	protected int catalogVersionNumber = -1;
	protected long resultFormats = -1;
	protected int launchType = -1;

	/**
	 * expireTime counts only while expire is true. VersionImpl passes a null expiry otherwise.
	 */
	protected boolean expire = false;
	protected int expireationMethod = 0;
	protected Date expireTime = null;

	protected String specifiedFolder = null;
	protected int reportAmount = -1;
	protected int resID = -1;
}
