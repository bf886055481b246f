/*
 * Lets a caller hand work a StopObject and list its threads.
 */
package jet.util;

public interface Stoppable {
	
	void setStopObject(StopObject stopObject);
	
	Thread[] getAllThreads();

}
