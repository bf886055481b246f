/*
 * Carries the report thread and task that were running when a report run timed out, so a catcher
 * can reach them through getRptThread and getTask.
 */
package jet.server.jrserver;

import jet.cs.TaskIntf;
import jet.server.api.RunReportTimeoutException;

public class JRRunReportTimeoutException extends RunReportTimeoutException {
  
  private Thread rptThread = null;
  
  private TaskIntf task = null;
  
  public TaskIntf getTask() {
    return task;
  }
  
  public JRRunReportTimeoutException(String msg, Thread rptThread, TaskIntf task) {
    super(msg);
    this.rptThread = rptThread;
    this.task = task;
  }
  
  public Thread getRptThread() {
    return this.rptThread;
  }
}
