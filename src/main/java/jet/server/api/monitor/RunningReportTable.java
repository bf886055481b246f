package jet.server.api.monitor;

/**
 * The reports that are running on the server, for the monitor.
 */
public interface RunningReportTable {

}
