/*
 * Serializable cluster member that also reports current and maximum concurrent report counts and a
 * performance priority.
 */
package jet.server.api.cluster;

import java.io.Serializable;

public interface ReportMember extends Member, Serializable {
    public abstract int getConcurrentReports();

    public abstract void setConcurrentReports(int i);

    public abstract int getPerformancePriority();

    public abstract int getMaxConcurrentReports();
}
