package jet.server.api;

import java.util.Date;

/**
 * A version of a report in the version tables.
 */
public interface ReportVersionRecord extends VersionRecord {
	int getVersionNumber();

	String getVersionID();

	Date getCreatedTime();

	String getCreator();

	String getVersionName();

	String getRealPath();

	void setRealPath(String realPath);

	/**
	 * The report that this version belongs to.
	 */
	String getReport();
}
