/*
 * Serializable record exposing a catalog file, report file, submitter, maximum amount and record
 * id.
 */
package jet.server.db;

public interface VersionLimitRecord extends java.io.Serializable {
	public String getReportFile();
	public String getSubmitter();
	public int getMaxAmount();
	public int getRecordId();
	public String getCatalogFile();
}
