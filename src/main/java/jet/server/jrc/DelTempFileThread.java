/*
 * Deletes expired temporary class files in a background loop and passes the list of deleted files
 * to the task manager's on-demand manager, so it can drop the matching reports. The thread starts
 * itself in the constructor and sleeps between passes. It ends after stopRun sets the flag, which
 * is tested only once per pass, so stopping can take up to one sleep interval.
 */
package jet.server.jrc;

import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

class DelTempFileThread extends Thread
{
    /**
     * One hour in milliseconds; run lowers it to the result lifetime when that is shorter.
     */
    long sleepInterval = 3600000L;

    private boolean stopped = false;

    String tempPath = null;

    int resultLife = 1;

    /**
     * Result life from the server settings in seconds, scaled to milliseconds. For example, a
     * 600-second life gives 600000, so passes run every ten minutes; zero or less leaves the
     * hourly interval.
     */
    private long resultLifeMillis = ServerEnv.getResultLife() * 1000L;

    private JRTaskManager taskManager = null;

    public DelTempFileThread(String tempPath, JRTaskManager manager)
    {
        this.tempPath = tempPath;
        taskManager = manager;
        start();
    }

    public void stopRun()
    {
        stopped = true;
    }

    public void delExpiredFiles()
    {
        while (true)
        {
            if (stopped)
            {
                break;
            }
            String[] extensions = { ".class" };
            Vector deleteFiles = SchdTools.deleteExpiredFiles(tempPath, extensions);

            taskManager.ondemandManager.removeDeletedOndemandReport(deleteFiles);

            // An interrupted sleep is logged and the loop carries on, so only stopRun ends it.
            try
            {
                Thread.sleep(sleepInterval);
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
    }

    public void run()
    {
        // check at least as often as results expire
        if ((resultLifeMillis < sleepInterval) && (resultLifeMillis > 0))
        {
            sleepInterval = resultLifeMillis;
        }

        delExpiredFiles();
    }
}
