/*
 * Carries out cluster administration for the admin API. It can stop one server or the whole
 * cluster, edit the predefined server list, run test reports on members, and read or change mail,
 * security, JSP and server-down notification settings. Most setters first check that the user is
 * an admin in the active realm, then change the configuration objects taken from the config
 * service and log a management event. The server-down settings skip that check and are written
 * both to an in-memory override map and to the server properties file. Remote work looks up each
 * member's MemberMonitor or ClusterReceiver by host and port through RemoteObjectFactory.
 */
package jet.server.jrc.admin;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.ClusterReceiver;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRReportMember;
import jet.server.jrc.JRWeightLoadBalancer;
import jet.server.jrc.PredefinedServerList;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRClusterAdminService
  implements ClusterAdminService
{
  /**
   * Source of the member list, the local member and the local ClusterReceiver.
   */
  private JRClusterService clusterService = null;
  private ConfigurationService configurationService = null;
  private ConfigurationAdvanced configurationAdvanced = null;
  private ConfigurationMail configurationMail = null;
  /**
   * Null when ServerEnv supplies no list. In that case add and remove return "Not support." and
   * getPredefinedServers falls back to the cluster service.
   */
  private PredefinedServerList predefinedServerList = null;
  /**
   * Loaded from propFileName at construction and saved back there whenever a server-down setting
   * changes.
   */
  private ExProperties serverDownProperties = new ExProperties();
  private String propFileName = null;
  /**
   * Values set during this run; the server-down getters prefer them and fall back to ServerEnv
   * when an entry is missing or blank.
   */
  private Properties overrideProperties = new Properties();
  /**
   * Defaults to 5; this class only stores and returns it.
   */
  private int checkAdminCrashedInterval = 5;

  /**
   * Resolves a server name to host and port with a case-insensitive match over the current
   * members, taking the first match, then delegates to the host/port overload. A non-admin user or
   * a blank name gets a message string back, while an unknown name throws ClusterException.
   */
  public String stopServer(String serverName, String userName) throws ClusterException
  {
    if (!isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      return "user is not adminstrator";
    }
    if ((serverName == null) || (serverName.trim().length() == 0)) {
      return "server can not empty.";
    }
    Member[] allMembers = this.clusterService.getAllMembers();
    String host = null; String port = null;
    for (int i = 0; i < allMembers.length; i++) {
      if (serverName.equalsIgnoreCase(allMembers[i].getServerName())) {
        host = allMembers[i].getHost();
        port = allMembers[i].getPort();
        break;
      }
    }
    if (host != null) {
      return stopServer(host, port, userName);
    }
    throw new ClusterException(new StringBuffer().append("Clustered server ").append(serverName).append(" does not exist.").toString());
  }

  /**
   * Returns null on success, or a message when the user is not an admin or a local stop is
   * refused; other failures become ClusterException.
   */
  public String stopServer(String host, String port, String userName) throws ClusterException
  {
    if (!isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      return "user is not adminstrator";
    }
    boolean isBackup = false;
    Member localMember = this.clusterService.getLocalMember();
    // A null or empty host counts as the local host, but the port must still match. Example: host
    // "" with port "8888" on a local member listening on 8888 is treated as local.
    if (((localMember.getHost().equalsIgnoreCase(host)) || (host == null) || (host.length() == 0)) && 
      (localMember.getPort().equalsIgnoreCase(port)))
    {
      Member[] allMembers = this.clusterService.getAllMembers();
      // A lone server may stop itself. With other members present, the local server stops only if
      // some member reports isBackupAdmin. Example: the local member plus one other, neither a
      // backup admin, gives the refusal message.
      if (allMembers.length > 1)
      {
        int i;
        for (i = 0; i < allMembers.length; i++) {
          if (allMembers[i].isBackupAdmin())
          {
            isBackup = true;
            break;
          }
        }
        if (!isBackup)
        {
          return "The admin server cannot be shut down, because there is no backup server in the cluster.";
        }
      }
    }

    try
    {
      // A non-numeric port raises NumberFormatException here, which the general catch wraps into a
      // ClusterException.
      MemberMonitor mm = (MemberMonitor)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "MemberMonitor");

      // An UnmarshalException from this call is swallowed and the stop is treated as a success;
      // any other exception becomes a ClusterException.
      mm.stopServer();
    }
    catch (UnmarshalException e)
    {
    } catch (Exception e) {
      throw new ClusterException(e.getMessage());
    }

    ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("stop server ").append(host).append(":").append(port).toString());

    return null;
  }

  /**
   * A name that is not in the list returns a message and is logged as a failure. A successful
   * removal is saved, pushed to the cluster, then logged. The push result does not affect the
   * return value.
   */
  public String removePredefinedServer(String serverName, String userName) throws ClusterException
  {
    if (!isAdminUser(ServerEnv.getActiveRealm(), userName))
      return "user is not adminstrator";
    String errorMessage;
    if (this.predefinedServerList != null) {
      errorMessage = null;
      if (this.predefinedServerList.remove(serverName) != null) {
        try {
          // Saving comes before pushing; if it throws IOException, a ClusterException is thrown
          // and nothing is pushed.
          this.predefinedServerList.save();
        } catch (IOException e) {
          throw new ClusterException(e.getMessage());
        }
        sendPredefinedServerList();
      } else {
        errorMessage = "Not exist in predefined server list.";
      }
      if (errorMessage == null)
        ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("remove predefined server ").append(serverName).toString());
      else {
        ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("remove predefined server ").append(serverName).append(": ").append(errorMessage).toString());
      }

      return errorMessage;
    }

    return "Not support.";
  }

  public String getActiveRealm()
  {
    return this.configurationService.getActiveRealm();
  }

  /**
   * A non-admin user is ignored without notice: no change and no log entry, the same as in the
   * other admin-checked setters.
   */
  public void setActiveRealm(String realm, String userName)
  {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationService.setActiveRealm(realm);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("Set active Realm:").append(realm).toString());
    }
  }

  public boolean isNeedSecurity()
  {
    return this.configurationAdvanced.getEnableSecurityCheck();
  }

  public boolean isEnableJSP()
  {
    return this.configurationAdvanced.getEnableJSP();
  }

  public void setMailServer(String mailServer, String userName)
  {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationMail.setMailServer(mailServer);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("set smtp server name: ").append(mailServer).toString());
    }
  }

  public String getMailServer()
  {
    return this.configurationMail.getMailServer();
  }

  /**
   * True exactly when ServerEnv supplied a predefined server list at construction.
   */
  public boolean canEditPredefinedServers() {
    if (this.predefinedServerList == null)
    {
      return false;
    }
    return true;
  }

  public void setDefaultMailFormat(int mailFormat, String userName) {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationMail.setMailFormat(mailFormat);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("set default mail format: ").append(mailFormat).toString());
    }
  }

  public int getDefaultMailFormat()
  {
    return this.configurationMail.getDefaultMailFormat();
  }

  /**
   * No admin check. The value goes into the file properties and the override map before saving, so
   * if the save fails it is only logged and the override still applies for this run.
   */
  public void setNotifyServerDownAddress(String address)
  {
    try {
      this.serverDownProperties.setProperty("cluster.notify_server_down_address", address);
      // String.valueOf turns a null address into the text "null", which the getter then treats as
      // a non-blank override.
      this.overrideProperties.put("cluster.notify_server_down_address", String.valueOf(address));
      this.serverDownProperties.save(this.propFileName, null);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Example: an override of "  " counts as blank, so ServerEnv.getNotifyServerDownAddress() is
   * returned instead.
   */
  public String getNotifyServerDownAddress() {
    String address = (String)this.overrideProperties.get("cluster.notify_server_down_address");
    if ((address == null) || (address.trim().length() <= 0)) {
      return ServerEnv.getNotifyServerDownAddress();
    }
    return address;
  }
  /**
   * Asks the security service of the given realm; every caller here passes
   * ServerEnv.getActiveRealm().
   */
  private boolean isAdminUser(String realm, String userName) {
    return UserDataToolkit.getSecurityService(realm).isAdminUser(userName);
  }
  public void setEnableJSP(boolean enable, String userName) {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationAdvanced.setEnableJSP(enable);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("Set enable JSP:").append(enable).toString());
    }
  }

  public void setNeedSecurity(boolean enable, String userName) {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationAdvanced.setEnableSecurityCheck(enable);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("Set need security authenticate:").append(enable).toString());
    }
  }

  public int getMailPort()
  {
    return this.configurationMail.getMailPort();
  }

  /**
   * The comparison ignores case: "TRUE" gives true, and other non-blank text such as "yes" gives
   * false. A missing or blank override defers to ServerEnv.
   */
  public boolean isEnableNotifyServerDown()
  {
    String value = (String)this.overrideProperties.get("cluster.enable_notify_server_down");
    if ((value == null) || (value.trim().length() <= 0)) {
      return ServerEnv.enableNotifyServerDown();
    }
    if (value.equalsIgnoreCase("true")) {
      return true;
    }
    return false;
  }

  public void setMailPort(int port, String userName)
  {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationMail.setMailPort(port);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("set smtp server port: ").append(port).toString());
    }
  }

  /**
   * Copies each entry into an ExProperties, turning each key into a String with String.valueOf,
   * and hands the result to JRWeightLoadBalancer.save. There is no admin check and no logging.
   */
  public void saveClusterWeights(Properties properties)
  {
    ExProperties exProperties = new ExProperties();
    Enumeration enumt = properties.keys();
    String key = null;
    while (enumt.hasMoreElements()) {
      key = String.valueOf(enumt.nextElement());

      exProperties.put(key, properties.get(key));
    }

    JRWeightLoadBalancer.save(exProperties);
  }

  public int getCheckAdminCrashedInterval()
  {
    return this.checkAdminCrashedInterval;
  }

  public void setCheckAdminCrashedInterval(int checkAdminCrashedInterval)
  {
    this.checkAdminCrashedInterval = checkAdminCrashedInterval;
  }

  /**
   * Takes the configuration, advanced and mail objects from the config service and the predefined
   * list from ServerEnv. A failure to load the properties file is logged and construction carries
   * on.
   */
  public JRClusterAdminService(JRClusterService clusterService, ConfigService configService)
  {
    this.clusterService = clusterService;
    this.configurationService = configService.getConfigurationService();
    this.configurationAdvanced = configService.getConfigurationAdvanced();
    this.configurationMail = configService.getConfigurationMail();
    this.predefinedServerList = ServerEnv.getPredefinedServerList();

    this.propFileName = ServerEnv.getServPropName();
    try {
      this.serverDownProperties.load(this.propFileName);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }
  }

  public String addPredefinedServer(String serverName, String host, String port, String userName) throws ClusterException {
    return addPredefinedServer(serverName, host, port, -1, userName);
  }

  /**
   * Runs the admin check, the list-support check and the blank-name check, then adds, saves,
   * pushes and logs. The list's add result is returned as is: null means success, otherwise it is
   * a message that is also logged as a failure. The list is saved and pushed even when add returns
   * a message.
   */
  public String addPredefinedServer(String serverName, String host, String port, int weight, String userName) throws ClusterException
  {
    if (!isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      return "user is not adminstrator";
    }
    if (this.predefinedServerList != null) {
      String result = null;
      if ((serverName == null) || (serverName.trim().length() == 0)) {
        return "Server name can not be blank.";
      }
      try {
        // Building the member or saving can throw; either failure is wrapped as a ClusterException
        // before anything is pushed.
        JRReportMember mb = new JRReportMember(serverName, host, port, weight);

        result = this.predefinedServerList.add(mb);
        this.predefinedServerList.save();
      } catch (Exception e) {
        throw new ClusterException(e.getMessage());
      }
      sendPredefinedServerList();
      if (result == null)
        ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("add predefined server ").append(serverName).toString());
      else {
        ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("add predefined server ").append(serverName).append(": ").append(result).toString());
      }

      return result;
    }
    return "Not support.";
  }

  public void setMailBox(String mailBox, String userName) {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationMail.setMailBox(mailBox);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("set mail box: ").append(mailBox).toString());
    }
  }

  public String getMailBox()
  {
    return this.configurationMail.getMailBox();
  }
  /**
   * Pushes the current list to the local ClusterReceiver, then to each non-admin member found
   * through a remote lookup. A failure for one target is logged when enabled and does not stop the
   * others. The returned message names only the last failure, or is null when no step failed.
   */
  private String sendPredefinedServerList() {
    String errorMessage = null;
    JRReportMember[] serverList = this.predefinedServerList.getServerList();
    try
    {
      this.clusterService.getClusterReceiver().receivePredefined(serverList);
    }
    catch (RemoteException e) {
      if (ServiceLogger.isLoggable(2, 3)) {
        ServiceLogger.logError(new StringBuffer().append("Can not send predefined server list to ").append(this.clusterService.getLocalMember()).toString(), 3);
      }

      errorMessage = new StringBuffer().append("Can not send predefined server list to ").append(this.clusterService.getLocalMember()).toString();
    }

    try
    {
      Member[] allMembers = this.clusterService.getAllMembers();
      ClusterReceiver cr = null;
      for (int i = 0; i < allMembers.length; i++) {
        // Members marked admin are skipped in the remote loop.
        if (!allMembers[i].isAdmin()) {
          try {
            cr = (ClusterReceiver)RemoteObjectFactory.getRemoteObject(allMembers[i].getHost(), Integer.parseInt(allMembers[i].getPort()), "ClusterReceiver");

            cr.receivePredefined(serverList);
          } catch (Exception e) {
            if (ServiceLogger.isLoggable(2, 3)) {
              ServiceLogger.logError(new StringBuffer().append("Can not send predefined server list to ").append(allMembers[i]).toString(), 3);
            }

            errorMessage = new StringBuffer().append("Can not send predefined server list to ").append(allMembers[i]).toString();
          }

        }

      }

    }
    catch (ClusterException e)
    {
      if (ServiceLogger.isLoggable(2, 3)) {
        ServiceLogger.logError(e, 3);
      }

      errorMessage = e.getMessage();
    }

    return errorMessage;
  }

  public void setEnableCompress(boolean enable, String userName)
  {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationMail.setEnableCompress(enable);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("set enable JAVA archive compress: ").append(enable).toString());
    }
  }

  /**
   * Uses the same case-insensitive name lookup as stopServer but has no admin check; the long
   * comes from the member's MemberMonitor.runTestReport.
   */
  public long runTestReport(String serverName, Properties properties)
    throws ClusterException
  {
    Member[] allMembers = this.clusterService.getAllMembers();
    String host = null; String port = null;
    for (int i = 0; i < allMembers.length; i++) {
      if (serverName.equalsIgnoreCase(allMembers[i].getServerName())) {
        host = allMembers[i].getHost();
        port = allMembers[i].getPort();
        break;
      }
    }
    if (host != null) {
      return runTestReport(host, port, properties);
    }

    throw new ClusterException(new StringBuffer().append("Clustered server ").append(serverName).append(" does not exist.").toString());
  }

  /**
   * Any failure, including a bad port number or a remote error, is logged when enabled and
   * rethrown as a ClusterException carrying its message.
   */
  private long runTestReport(String host, String port, Properties properties) throws ClusterException
  {
    try {
      MemberMonitor mm = (MemberMonitor)RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "MemberMonitor");

      return mm.runTestReport(properties);
    }
    catch (Exception e) {
      if (ServiceLogger.isLoggable(2, 3)) {
        ServiceLogger.logError(e, 3);
      }
      throw new ClusterException(e.getMessage());
    }
  }

  /**
   * Stops every other member first and the local server last. The first member that returns a
   * message ends the loop, and its message is replaced with "Can not stop server host:port". A
   * ClusterException thrown for a member ends the call before the local server is stopped.
   */
  public String stopCluster(String userName) throws ClusterException
  {
    if (!isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      return "user is not adminstrator";
    }
    Member localMember = this.clusterService.getLocalMember();
    Member[] allMembers = this.clusterService.getAllMembers();
    String errorMessage = null;
    for (int i = 0; i < allMembers.length; i++) {
      // Member.equals decides which entry is the local one to skip in this loop.
      if (!localMember.equals(allMembers[i])) {
        errorMessage = stopServer(allMembers[i].getHost(), allMembers[i].getPort(), userName);
        if (errorMessage != null) {
          errorMessage = new StringBuffer().append("Can not stop server ").append(allMembers[i].getHost()).append(":").append(allMembers[i].getPort()).toString();

          break;
        }
      } }
    if (errorMessage == null) {
      errorMessage = stopServer(localMember.getHost(), localMember.getPort(), userName);
    }

    return errorMessage;
  }

  public Vector getMailFormats() {
    return this.configurationMail.getMailFormats();
  }

  public void setEnableNotifyServerDown(boolean enable) {
    try {
      // Follows the same path as setNotifyServerDownAddress. The file stores the boolean, and the
      // override map stores "true" or "false" for isEnableNotifyServerDown to read back.
      this.serverDownProperties.setProperty("cluster.enable_notify_server_down", enable);
      this.overrideProperties.put("cluster.enable_notify_server_down", String.valueOf(enable));
      this.serverDownProperties.save(this.propFileName, null);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }
  }

  public void setEnablePublishTempToVersion(boolean enable, String userName)
  {
    if (isAdminUser(ServerEnv.getActiveRealm(), userName)) {
      this.configurationAdvanced.setEnablePublishTempToVersion(enable);
      ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), userName, new StringBuffer().append("set enable publish temp result to version: ").append(enable).toString());
    }
  }

  /**
   * Reads the cluster weight file named by ServerEnv. A missing file throws from the
   * FileInputStream constructor. An IOException while parsing is swallowed and whatever had been
   * loaded is returned, and the stream is closed in both cases.
   */
  public Properties loadClusterWeights()
    throws IOException
  {
    Properties properties = new Properties();

    String clusterWeightPropName = ServerEnv.getClusterWeightPropName();

    BufferedInputStream reader = new BufferedInputStream(new FileInputStream(clusterWeightPropName));
    try
    {
      properties.load(reader);
    }
    catch (IOException e)
    {
    }
    finally {
      reader.close();
    }

    return properties;
  }

  /**
   * Prefers the editable list; without one, the cluster service's predefined members are returned.
   */
  public Member[] getPredefinedServers()
  {
    if (this.predefinedServerList != null) {
      return this.predefinedServerList.getServerList();
    }
    return this.clusterService.getPredefinedMembers();
  }

  public boolean isEnableCompress()
  {
    return this.configurationMail.getEnableCompress();
  }

  public boolean isEnablePublishTempToVersion()
  {
    return this.configurationAdvanced.getEnablePublishTempToVersion();
  }
}
