/*
 * Runs one report task on its own thread and records the outcome. runReport shares a MonitorThread
 * through the task manager, runs the task, then stores any error text in both report managers and
 * may send email. The error text comes from the thrown exception, or else from the task's own
 * error state. Cleanup notifies the termination listener, removes the large-report entry and marks
 * the task completed. It then sets finished and calls notifyAll, so waiters can read getThrowable.
 */
package jet.server.jrc;

import java.util.Date;

import jet.server.jrserver.JROndemandReportManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.Task;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.RunRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.server.schedule.jrtasks.ViewRptTask;

class RunRptThread extends Thread
{
  private boolean finished = false;
  private ViewRptTask task;
  RunAndViewTermLsn termLsn = null;
  private Throwable runError = null;
  private boolean sendEmail = false;
  private JRTaskManager taskManager = null;
  private MonitorThread monitorThread = null;

  public RunRptThread(JRTaskManager taskManager, ViewRptTask task)
  {
    this.task = task;
    this.taskManager = taskManager;
    this.termLsn = taskManager.ravtLsn;
  }

  synchronized boolean isFinished()
  {
    return this.finished;
  }
  public synchronized void setSendEmail(boolean sendEmail) {
    this.sendEmail = sendEmail;
  }

  private void runReport()
  {
    JROndemandReportManager ondemandManager = this.taskManager.ondemandManager;
    JROndemandReportManager lrptMan = this.taskManager.lrptMan;
    new Date();
    // Reuses the monitor already registered on the task manager; a new one is created and stored
    // back only when none exists.
    if (this.monitorThread == null) {
      if (this.taskManager.getMonitorRunning() != null) {
        this.monitorThread = this.taskManager.getMonitorRunning();
      } else {
        this.monitorThread = new MonitorThread();
        this.taskManager.setMonitorRunning(this.monitorThread);
      }
    }
    // Read up front because the task field is set to null during cleanup, while these keys are
    // still needed there.
    String rstName = (String)((Task)this.task).getValue("rstName");
    String ondemandID = this.task.getOndemandID();
    String message = null;
    try {
      ((RunRptTask)this.task).runReport();
    } catch (Throwable e) {
      this.runError = e;
      message = e.getMessage();

      ServiceLogger.logError(e);
    }
    finally {
      try {
        // A thrown exception's message takes priority; the task's own error is consulted only when
        // that message is null.
        if (message == null)
        {
          if (((RunRptTaskRoot)this.task).hasError()) {
            message = ((RunRptTaskRoot)this.task).getErrorMsg();
          }
        }
        if (message != null) {
          ondemandManager.setOndemandErrorMessage(ondemandID, message);
          lrptMan.setErrorMessage(rstName, message);
        }
        try {
          if (this.sendEmail)
            this.task.sendEmail(false);
        }
        catch (Throwable t)
        {
          ServiceLogger.logError(t);
        }
      }
      catch (Throwable ignored)
      {
      }
      finally
      {
        this.termLsn.terminated(this.task);
        lrptMan.removeLargeReport(rstName, false);
        ((JRTask)this.task).setStatus("Running Completed");
        this.task = null;
        // Set under the object lock with notifyAll, so a thread waiting on this object wakes only
        // after cleanup has run.
        synchronized (this) {
          this.finished = true;
          notifyAll();
        }
      }
    }
  }

  public void run()
  {
    runReport();
  }

  /**
   * Null when the task did not throw, even if it reported an error through hasError.
   */
  synchronized Throwable getThrowable() {
    return this.runError;
  }
}
