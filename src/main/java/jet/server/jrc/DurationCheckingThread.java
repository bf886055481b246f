/*
 * Runs the task manager's on-demand and active-task duration checks in a loop, starting itself on
 * construction and ending once stopRun sets the flag, which is tested before each pass. The pause
 * between passes is the server's timeout check cycle in seconds, scaled to milliseconds, and an
 * interrupted sleep is only logged.
 */
package jet.server.jrc;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

class DurationCheckingThread extends Thread
{
    long checkInterval = ServerEnv.getTimeoutsCheckCycle() * 1000L;

    private boolean stopped = false;

    private JRTaskManager taskManager = null;

    public DurationCheckingThread(JRTaskManager manager)
    {
        taskManager = manager;
        start();
    }

    public void checkDuration()
    {
        while (true)
        {
            if (stopped)
            {
                break;
            }

            taskManager.checkOndemandDuration();
            taskManager.checkActiveTaskDuration();
            try
            {
                Thread.sleep(checkInterval);
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
    }

    public void stopRun()
    {
        stopped = true;
    }

    public void run()
    {
        checkDuration();
    }
}
