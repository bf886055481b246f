package jet.server.api.monitor;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;
import jet.server.api.monitor.RunningReport;

/**
 * The reports that are running on the server, for the monitor.
 */
public interface RunningReportTable {

}
