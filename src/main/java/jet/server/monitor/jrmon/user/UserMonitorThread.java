/*
 * Polls on behalf of a user monitor: each pass sleeps for the monitor's interval, then asks the
 * monitor server whether the service at the monitored host and port is starting. If so it calls
 * the monitor's update, otherwise it calls the monitor's stop, and JRUserMonitor.stop sets the
 * stopped flag of the thread that monitor last started.
 */
package jet.server.monitor.jrmon.user;

import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;

/**
 * This thread class refreshes user session data periodically.
 * */
class UserMonitorThread extends Thread {

    //the UserMonitor object
    UserMonitor monitor = null;
    MonitorService service = null;
    int interval = 1000 * 10; //10s
    boolean stopped = false;

    /**
     * Constructor
     * @param monitor UserMonitor object
     */
    UserMonitorThread(UserMonitor monitor) {
        this.monitor = monitor;
        // The interval is copied once here, so a later setInterval on the monitor only takes
        // effect on the next start or restart.
        interval = monitor.getInterval();
        service = ((JRUserMonitor) monitor).getMonitorService();
    }

    public void stopRun() {
        stopped = true;
    }

    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (((JRMonitorService) service).getJRMonitorServer()
                    .isStarting(service.getHost(), service.getPort())) {
                monitor.update();
            } else {
                monitor.stop();
            }
        }
    }
}
