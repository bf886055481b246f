/*
 * Store of completed-task records, with lookup by record ID, by catalog and report, by task ID or
 * by user, an enumeration of all records, and removal of one record or all of them. Every method
 * can throw RptServerException. Lookups return raw Vectors or an Enumeration, so callers must cast
 * each element.
 */
package jet.server.api;

import java.util.Enumeration;
import java.util.Vector;

public interface CompletedTaskTable {
	public CompletedTaskRecord getCompletedTaskRecord(String completedTaskRecordID)
            throws RptServerException;

    public Vector getCompletedTaskRecordsByReport(String catalog, String report)
            throws RptServerException;

    public Vector getCompletedTaskRecordsByTaskID(String taskID)
            throws RptServerException;

    public Vector getCompletedTaskRecordsByUser(String userID)
            throws RptServerException;

    public Enumeration getAllCompletedTaskRecords()
            throws RptServerException;

    public boolean removeCompletedTaskRecord(String completedTaskRecordID)
            throws RptServerException;

    public boolean removeAllCompletedTaskRecord()
            throws RptServerException;
	
	/**
	 * Declared apart from the remove methods, so removals and commit are separate calls on the
	 * table.
	 */
	public void commit() throws RptServerException;
}
