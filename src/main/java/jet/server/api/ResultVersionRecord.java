/*
 * Version record of a report result, adding creation time and submitter, an expiration time and
 * method, and the result, catalog, parameter and report files.
 */
package jet.server.api;

import java.util.Date;

public interface ResultVersionRecord extends VersionRecord, PropertiesCreator
{
	Date getCreatedTime();
	String getSubmitter();

	// expiration policy
	Date getExpirationTime();
	int getExpirationMethod();


	String getVersionID();
	ResultFiles getAllResultFiles();
	String getResultFile();
	String getCatalogFile();
	String getParamFile();
	String getReportFile();
}
