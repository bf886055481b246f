/*
 * Management interface exposing TaskStatus's six task counters, one per state and kind, as
 * read-only attributes.
 */
package jet.server.jrc.track;

public interface TaskStatusMBean {

	public abstract int getWaitingScheduleReports();

	public abstract int getQueuingOnDemandReports();

	public abstract int getRunningOnDemandReports();

	public abstract int getQueuingScheduleReports();

	public abstract int getRunningScheduleReports();

	public abstract int getWaitingOnDemandReports();
}
