package jet.server.db;

/**
 * One row of the V5.2 version limit table: at most maxAmount versions are kept of the report.
 */
public class VersionLimitRecordImpl implements VersionLimitRecord {
	private int recordId;
	private String catalogFile;
	private String reportFile;
	private String submitter;
	private int maxAmount;

	/**
	 * The values are kept as read from the row; recordId is the table's identity id.
	 */
	public VersionLimitRecordImpl(int recordId, String catalogFile, String reportFile, String submitter, int maxAmount) {
		this.recordId = recordId;
		this.catalogFile = catalogFile;
		this.reportFile = reportFile;
		this.submitter = submitter;
		this.maxAmount = maxAmount;
	}

	public String getReportFile() {
		return reportFile;
	}

	public String getSubmitter() {
		return submitter;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	public int getRecordId() {
		return recordId;
	}

	public String getCatalogFile() {
		return catalogFile;
	}
}
