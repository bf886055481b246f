/*
 * Background loop that, until stopRun sets its flag, sleeps for refreshInterval, rereads the
 * period from MonitorEnv clamped to 2000..10000 ms, and then either prunes the monitor through
 * update or, when isStarting returns false for the service's host and port, calls the monitor's
 * stop, which stops this same thread so the loop ends.
 */
package jet.server.monitor.jrmon.task;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * Periodically refreshes the task monitor while the monitor server is running.
 */
class TaskMonitorThread extends Thread {

    /**
     * monitor
     */
    TaskMonitor monitor = null;
    /**
     * service
     */
    MonitorService service = null;
    /**
     * refreshInterval
     */
    int refreshInterval = 2000;
    /**
     * stopped
     */
    boolean stopped = false;

    /**
     * TaskMonitorThread
     *
     * @param monitor
     *            TaskMonitor
     */
    TaskMonitorThread(TaskMonitor monitor) {
        this.monitor = null;
        service = null;
        refreshInterval = 2000;
        stopped = false;
        this.monitor = monitor;
        refreshInterval = monitor.getInterval();
        // The cast needs a JRTaskMonitor.
        service = ((JRTaskMonitor) monitor).getMonitorService();
    }

    /**
     * stopRun
     */
    public void stopRun() {
        // run reads this only between cycles, so a sleeping thread finishes its sleep and one
        // check before it exits.
        stopped = true;

    }

    /**
     * run()
     */
    public void run() {
        while (!stopped)
        {
            try
            {
                sleep(refreshInterval);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // The first sleep uses the monitor's interval and later sleeps use MonitorEnv's value;
            // e.g. 500 becomes 2000 and 30000 becomes 10000.
            refreshInterval = MonitorEnv.getDefaultRefreshInterval();

            if (refreshInterval < 2000)
            {
                refreshInterval = 2000;
            }
            else if (refreshInterval > 10000)
            {
                refreshInterval = 10000;
            }

            if (((JRMonitorService)service).getJRMonitorServer().isStarting(service.getHost(), service.getPort()))
            {
                monitor.update();

            }
            else
            {
                monitor.stop();
            }

        }
    }
}
