/*
 * Server-side remote object that lets callers query and control this report server over RMI. Each
 * method forwards to the JRRptServer given at construction (its monitor service, task manager or
 * preference manager) or to static configuration helpers, and returns the answer. Being a
 * UnicastRemoteObject, it is exported when constructed, which is why the constructor declares
 * RemoteException.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRUserPreferenceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class JRMemberMonitor extends UnicastRemoteObject implements MemberMonitor {
   /**
    * Set once by the constructor; every method that reaches the server dereferences it.
    */
   JRRptServer server = null;

   public void stopServer() throws RemoteException {
      // Acts only when the system property named by CSUtil.TAG_IS_MY_SERVER is exactly "true"; any
      // other value, or an unset property, makes the call do nothing.
      if ("true".equals(System.getProperty(CSUtil.TAG_IS_MY_SERVER))) {
         // Shutdown runs before System.exit so it completes before the JVM terminates.
         this.server.shutdown();
         System.exit(0);
      }

   }

   public JRMemberMonitor(JRRptServer server) throws RemoteException {
      this.server = server;
   }

   public int getMonitorMaxNumberSaveReport() throws RemoteException {
      return this.server.getMonitorService().getMonitorSetting().getMonitorNumberSaveReport();
   }

   /**
    * Casts the task manager to JRTaskManager, so any other implementation makes this throw
    * ClassCastException; removePipelineFilenames relies on the same cast.
    */
   public void deleteOndemandReport(String id) throws RemoteException {
      ((JRTaskManager)this.server.getTaskManager()).deleteOndemandReport(id);
   }

   public Properties getMailConfig() throws RemoteException {
      try {
         return SchdTools.loadMailConfig();
      } catch (Exception e) {
         // Any failure loading the mail settings is logged, then rethrown as a ServerException
         // with an empty message, so the caller receives a RemoteException with the cause
         // attached.
         ServiceLogger.logError(e, 3);
         throw new ServerException("", e);
      }
   }

   public Properties getLdapConfig() throws RemoteException {
      return ServerEnv.getLdapConfig();
   }

   public void setLdapConfig(Hashtable properties) throws RemoteException {
      LDAPData.replaceProperties(properties);
   }

   public Properties getDatabaseInfo(String workspaceName, String databaseName) throws RemoteException {
      // Looks up the workspace by name, then the database within it by name, and returns that
      // database's properties.
      return WorkspaceManager.getInstance().workspaces(workspaceName).databases(databaseName).getProperties();
   }

   public void broadcastDefaultPreference() throws RemoteException {
      JRUserPreferenceManager preferenceManager = (JRUserPreferenceManager)this.server.getUserPreferenceManager();
      preferenceManager.loadDefaultPref();
   }

   public CurrentMonitorStatistics getCurrentMonitorStatistics() throws RemoteException {
      return this.server.getMonitorService().getCurrentMonitorStatistics();
   }

   public int[] getActiveAndWaiting() throws RemoteException {
      JRTaskManager taskManager = (JRTaskManager)this.server.getTaskManager();
      // Fixed three slots, where the index alone identifies each count: 0 is active reports in the
      // queue, 1 is waiting, 2 is queuing.
      int[] counts = new int[3];
      counts[0] = taskManager.getActiveReportsInQueue();
      counts[1] = taskManager.getWaitingReports();
      counts[2] = taskManager.getQueuingReports();
      return counts;
   }

   public int getMonitorMaxMinuteSaveReport() throws RemoteException {
      return this.server.getMonitorService().getMonitorSetting().getMonitorMaxMinuteSaveReport();
   }

   /**
    * Declares RptServerException instead of RemoteException and returns whatever long the server's
    * runTestReport produces.
    */
   public long runTestReport(Properties properties) throws RptServerException {
      return this.server.runTestReport(properties);
   }

   public int getConcurrentReports() throws RemoteException {
      return this.server.getConCurrentReports();
   }

   public void removePipelineFilenames(String key) throws RemoteException {
      ((JRTaskManager)this.server.getTaskManager()).removePipelineFilenames(key);
   }

   public String getRemoteRealmsPath() throws RemoteException {
      return ServerEnv.realmsPath;
   }

   public long getMonitorOverTimeRunning() throws RemoteException {
      return this.server.getMonitorService().getMonitorSetting().getMonitorOverTimeRunning();
   }

   public long getMonitorRefreshInterval() throws RemoteException {
      return this.server.getMonitorService().getMonitorSetting().getMonitorRefreshInterval();
   }

   public ExProperties getCommonProps() throws RemoteException {
      // Builds a fresh snapshot from current server settings on each call, so later setting
      // changes do not show in an object already returned.
      ExProperties properties = new ExProperties();
      properties.setProperty("server.realm.active", ServerEnv.getActiveRealm());
      properties.setProperty("server.security", ServerEnv.needSecurity());
      properties.setProperty("httpserver.jsp.enable", ServerEnv.isJspEnable());
      properties.setProperty("server.version.from.temp", ServerEnv.isPublishTempToVersion());
      properties.setProperty("server.completed.max_count", ServerEnv.getMaxCompletedRecordCount());
      properties.setProperty("cluster.send_concurrent_reports", ServerEnv.mustSendConcurrentReports());
      properties.setProperty("cluster.enable_notify_server_down", ServerEnv.enableNotifyServerDown());
      properties.setProperty("cluster.notify_server_down_address", ServerEnv.getNotifyServerDownAddress());
      properties.setProperty(APIConst.TAG_AUTH_SCHEME, HttpUtil.getAuthScheme());
      return properties;
   }

   public RunningReportTable getRunningReportTable() throws RemoteException {
      return this.server.getMonitorService().getRunningReportTable();
   }

   public FinishedReportTable getFinishedReportTable() throws RemoteException {
      return this.server.getMonitorService().getFinishedReportTable();
   }
}
