/*
 * Registers, looks up, completes and removes on-demand report runs over RMI.
 * registerOndemandReport returns a String, and the other per-report calls take a report id String;
 * getOndemandReports lists by user id.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;

public abstract interface RemoteOndemandManager extends Remote {
    /**
     * An interface field is implicitly a compile-time constant, so callers inline this string and
     * must be recompiled if it changes.
     */
    public static final String REMOTE_NAME = "OndemandReportManager";

    public abstract Vector getOndemandReports(String userId) throws RemoteException;

    public abstract String registerOndemandReport(String reportName, String reportPath, String userId, int priority, String desc, int failOption, Properties properties, String locale, boolean notify, String email_to, String email_subject) throws RemoteException;

    /**
     * Same as the previous overload, plus email_cc and email_bcc at the end.
     */
    public abstract String registerOndemandReport(String reportName, String reportPath, String userId, int priority, String desc, int failOption, Properties properties, String locale, boolean notify, String email_to, String email_subject, String email_cc, String email_bcc) throws RemoteException;

    public abstract OndemandReportRecord getOndemandReportRecord(String reportId) throws RemoteException;

    public abstract OndemandReportRecord notifyCompleted(String reportId) throws RemoteException;

    public abstract void removeOndemandReport(String reportId, boolean verbose) throws RemoteException;

    public abstract void removeOndemandReport(String reportId) throws RemoteException;

    public abstract void setErrorMessage(String reportID, String errMsg) throws RemoteException;
}
