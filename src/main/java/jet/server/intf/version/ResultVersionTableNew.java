package jet.server.intf.version;

import java.util.Vector;

/**
 * Result version table keyed by resource id through AbstractVersionTable, with extra lookups by
 * catalog id, report id and task id.
 */
public interface ResultVersionTableNew  extends AbstractVersionTable {

        public Vector getRecordsByCatalog(int cid);

	public int addRecord(String resName, int catId, String resPath, long resSize, String resFmt,
			 long resTime, int status, int refID, int flags,
			 int totalPage, String prevResName, String taskid, long startTime,
			 int pid, String reportName, long duration, boolean flashOnly,
			 int thumbSize, String thumbFmt, int processCount);

    /**
     * @return true if there is a result record identified by the given taskID in the table,
     *         otherwise, return false
     */
    public boolean hasResultWithTaskID(String taskid);

    public Vector getRecordsByReport(int reportId);

}
