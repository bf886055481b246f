/*
 * A background thread, started by its own constructor, that batches report sends. Callers raise or
 * lower a pending count. Every half second, if the count is nonzero, the thread calls the task
 * manager's sendConcurrentReports once and resets the count to zero, all under one lock. stopRun
 * makes the loop return at its next wake-up.
 */
package jet.server.jrc;

class SendConcurrentReportsThread extends Thread
{
  private int pendingReports = 0;
  private boolean sendConcurrentReports = false;
  private JRTaskManager taskManager = null;
  private Object lock = new Object();

  public SendConcurrentReportsThread(JRTaskManager taskManager) { this.taskManager = taskManager;
    start(); }

  public void increaseReports()
  {
    synchronized (lock) {
      this.pendingReports += 1;
    }
  }

  public void stopRun()
  {
    this.sendConcurrentReports = true;
  }

  public void decreaseReports() {
    synchronized (lock) {
      this.pendingReports -= 1;
    }
  }

  public void run() {
    while (true) {
      try {
        sleep(500L);
      }
      catch (InterruptedException e)
      {
      }
      if (this.sendConcurrentReports) {
        return;
      }
      synchronized (lock) {
        if (this.pendingReports != 0) {
          this.taskManager.sendConcurrentReports();
          this.pendingReports = 0;
        }
      }
    }
  }
  public void clearMem() {
    this.taskManager = null;
  }
}
