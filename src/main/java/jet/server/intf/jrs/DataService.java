/*
 * Local, non-remote access to the completed-task, result-version and version-limit tables, plus
 * publishing a task's result as a version.
 */
package jet.server.intf.jrs;

import java.util.Properties;

import jet.server.api.CompletedTaskTable;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;

/**
 * <code>DataService</code>提供已完成任务表、结果版本表和版本数量限制表，并可将结果发布为版本。
 * 
 */
public interface DataService {
	public CompletedTaskTable getCompletedTaskTable();

	/**
	 * Failures come back only as RptServerException, because this interface does not extend Remote
	 * and so declares no RemoteException.
	 */
	public void publishResultToVersion( final String lTaskId, final String lVersionId, final String versionName, final String userId,
			final String description, final Properties job, final String server ) throws RptServerException;

	public ResultVersionTable getResultVersionTable();

	public VersionAmountLimitTable getVersionAmountLimitTable();
}
