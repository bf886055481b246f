/*
 * Background loop that sleeps for the monitor's interval and then calls its update, until stopRun
 * sets the flag; the flag is checked only before each sleep, so one more update can follow
 * stopRun.
 */
package jet.server.monitor.jrmon.cluster;

import jet.server.monitor.jrmon.intf.ClusterMonitor;

class ClusterMonitorThread extends Thread {
    
	ClusterMonitor monitor = null;
	int interval = 10000;
	boolean stopped = false;
    public void stopRun(){
    	stopped = true;
    }
	public void run() {
		while (true) {
			if(stopped){
				break;
			}
		    try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			monitor.update();
		}
	}
	
	ClusterMonitorThread(ClusterMonitor monitor) {
		this.monitor = monitor;
		interval = monitor.getInterval();
	}

}
