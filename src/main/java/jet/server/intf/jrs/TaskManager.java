/*
 * Declares a local interface, with no Remote and no RemoteException, for running reports and tasks
 * from Properties, exporting results, and looking up, listing, stopping or cancelling tasks.
 * runTestReport returns a long and the other run methods a String; several declare
 * TooManyReportsException, Exception or even Throwable, which callers must handle.
 */
package jet.server.intf.jrs;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.RunReportTimeoutException;
import jet.server.api.TooManyReportsException;
import jet.server.schedule.Launchable;

public abstract interface TaskManager
{
  public abstract TaskIntf getTask(String taskID);

  public abstract String exportResultToOneFormat(String userID, String resultFile, Properties properties)
    throws RptServerException;

  public abstract boolean isTempResultReady(String taskID)
    throws RptServerException;

  /**
   * Declares InterruptedException, so callers must handle interruption while waiting.
   */
  public abstract String waitTempResultReady(String taskID)
    throws InterruptedException;

  public abstract boolean stopActiveTask(String taskID);

  public abstract String runReportNotWaitResult(String userName, String catalog, String report, Properties properties)
    throws RptServerException, TooManyReportsException, RunReportTimeoutException;

  public abstract boolean stopActiveTaskByUser(String taskID, String userName);

  /**
   * Takes the Launchable itself, whereas the stop methods take a task ID String.
   */
  public abstract boolean cancelTask(Launchable task);

  public abstract Vector getActiveTasks();

  /**
   * Declares Throwable, so a caller must catch Throwable, which includes Errors.
   */
  public abstract String runReport(String userName, String catalog, String report, Properties properties)
    throws TooManyReportsException, Throwable;

  public abstract long runTestReport(Properties properties)
    throws Exception;

  public abstract Enumeration getAll();

  /**
   * timeout is a long whose unit the signature does not fix.
   */
  public abstract String runReportWithTimeouts(String userName, String catalog, String report, Properties properties, long timeout)
    throws RptServerException, TooManyReportsException, Throwable;

  public abstract String runTask(String userName, Properties properties)
    throws Exception;

  public abstract ExportedFileList exportResult(String userID, String resultFile, Properties properties)
    throws RptServerException;
}
