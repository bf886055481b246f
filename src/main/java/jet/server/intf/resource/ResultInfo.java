/*
 * Extends ResourceInfo with the record of a result: the report and catalog resource IDs and
 * version numbers it refers to, result and parameter files, expiry flag, method and time, launch
 * type, formats packed as a long, target folder and task ID.
 */
package jet.server.intf.resource;

import java.util.Date;

import jet.server.api.ResultFiles;

public interface ResultInfo extends ResourceInfo {
	
	int getReportResourceId();
	void setReportResourceId( int reportResourceId);
	
	/**
	 * getCatalogResourceId, getResID and getParamFile have their setters declared further down, so
	 * each of these fields still has both a read and a write method.
	 */
	int getCatalogResourceId();
	
	String getParamFile();

	ResultFiles getResultFiles();
	void setResultFiles( ResultFiles addedFiles);

	Date getExpireationTime();
	void setExpireationTime(Date expiredTime);
	
	int getResID();
	
	Resource getReport();

	int getReportAmount();
	void setReportAmount(int amount);
	
	int getLaunchType();
	void setLaunchType(int launchType);
	
	boolean getExpire();
	
	String getResultFile();	
	
	void setExpire(boolean expire);
	void setResID(int resID);
	void setResultFile(String resultFile);
	void setCatalogReourceId(int catalogResourceId);
	int getExpireationMethod();
	void setExpireationMethod(int expireationMethod);

	String getSpecifiedFolder();
	void setSpecifiedFolder(String specifiedFolder);
		
	void setResultFormats(long resultFormats);
	long getResultFormats();
	
	String getTaskId();
	void setTaskId(String taskId);
	
	int getReportVerNum();
	void setReportVerNum(int ReportVerNum);
		
	int getCatalogVerNum();
	void setCatalogVerNum(int CatalogVerNum);

	void setParamFile(String paramFile);
}
