package jet.rptengine;

/**
 * Marks the engine that runs a report (JReportEngine and the engines built on it).
 */
public interface ReportEngine {
}
