package jet.server.intf.version;

/**
 * Report version table. It adds a report-specific add method to the shared lookups and deletes of
 * AbstractVersionTable.
 */
public interface ReportVersionTable extends AbstractVersionTable {

	/**
	 * add a record for newly created report into version table.
	 */
	public  int addRecord(String name, int verNo, String fileName, long createTime,
		String owner, long crTime, String content);
}
