/*
 * Keeps the cluster's member list and reports member arrivals, departures and crashes as
 * ClusterService events on the server event queue. The list is an array that is never edited in
 * place. registerMember and removeFromMembers build a new array under membersLock and swap it in,
 * so code reading the field without the lock still sees a complete array. refreshMemberTable
 * compares the list with the receiver's active servers and drops non-admin members that are gone.
 * removeMember handles a member leaving normally. Both send an optional notification mail.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.MemberTable;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * the class helps to maintain the list of members of the cluster and posts
 * the startup, shutdown and crash events of the members to the event queue
 * @see jet.server.api.cluster.Member
 */
public class JRMemberTable implements MemberTable {

  public static final String CLUSTER_TOPIC = "ClusterService";

  /**
   * Event type codes passed to the event queue with each ClusterService event.
   */
  public static final int START_SERVER = 0;
  public static final int SHUT_SERVER = 1;
  public static final int CRASH_SERVER = 2;

  /**
   * Property keys of the event payloads; every value stored under them is a string.
   */
  public static final String SERVER_NAME = "serverName";
  public static final String SERVER_HOST = "serverHost";
  public static final String SERVER_PORT = "serverPort";
  public static final String SERVER_TYPE = "serverType";
  public static final String START_TIME = "startTime";
  public static final String CLOSE_TIME = "closeTime";
  public static final String CRASH_REASON = "crashReason";

  /**
   * Server type codes carried in startup events; registerMember chooses one from the member's
   * backup priority.
   */
  public static int ADMIN_SERVER = 0;
  public static int BACKUP_SERVER = 1;
  public static int SLAVE_SERVER = 2;

  /**
   * Starts empty rather than null so lookups and loops need no null check.
   */
  private ReportMember[] members = new ReportMember[0];
  /**
   * Guards every replacement of members and the lookups that must see one consistent array.
   */
  private final Object membersLock = new Object();
  /**
   * Source of the currently active servers that refreshMemberTable checks the list against.
   */
  private JRClusterReceiver clusterReceiver = null;
  /**
   * Called when refreshMemberTable drops a member, so addClusterListener must have run before any
   * member disappears.
   */
  private ClusterListener clusterListener;
  private boolean startupEventSent = false;

  public JRMemberTable(JRClusterReceiver receiver) {
    clusterReceiver = receiver;
  }

  /** server startup */
  public void addServerStartupEventToMonitor(String serverName,
      String serverHost, String serverPort, int serverType, long startTime) {

    // Numbers are stored as strings; for example, serverType 2 becomes "2" and startTime becomes
    // its decimal digits.
    Properties prop = new Properties();

    prop.put(SERVER_NAME, serverName);
    prop.put(SERVER_HOST, serverHost);
    prop.put(SERVER_PORT, serverPort);
    prop.put(SERVER_TYPE, String.valueOf(serverType));
    prop.put(START_TIME, String.valueOf(startTime));

    postEventToQueue(START_SERVER, prop);
  }

  /** server shutdown */
  public void addServerShutdownEventToMonitor(String serverHost,
      String serverPort, long closeTime) {

    Properties prop = new Properties();

    prop.put(SERVER_HOST, serverHost);
    prop.put(SERVER_PORT, serverPort);
    prop.put(CLOSE_TIME, String.valueOf(closeTime));

    postEventToQueue(SHUT_SERVER, prop);
  }

  /**
   * Admin members are never dropped here, only non-admin members missing from the receiver's
   * active servers. Each dropped member gets a crash event, a console line, an optional mail, a
   * debug log entry and a listener callback, in that order.
   */
  public void refreshMemberTable() {

    boolean found;
    // a snapshot: another thread may replace the list meanwhile, so removals below go by member
    ReportMember[] members = this.members;

    for (int i = 0; i < members.length; i++) {

      if (!members[i].isAdmin()) {
        found = false;
        // The enumeration is fetched fresh for each member, so servers that changed during the
        // loop are seen.
        Enumeration e = clusterReceiver.getActiveServers();
        while (e.hasMoreElements()) {
          ReportMember m = (ReportMember) e.nextElement();
          if (members[i].equals(m)) {
            found = true;
            break;
          }
        }

        // only the thread that takes the member out of the list reports it
        if (!found && removeFromMembers(members[i])) {

          // Null host or port become empty strings because Properties, being a Hashtable, rejects
          // null values.
          addServerCrashedEventToMonitor(
              members[i].getHost() == null ? "" : members[i].getHost(),
              members[i].getPort() == null ? "" : members[i].getPort(),
              System.currentTimeMillis(),
              JSvrResource.getMessage("SVR_79", (Object) members[i]));

          System.out.println(JSvrResource.getMessage("SVR_79", (Object) members[i]));
          if (ServerEnv.enableNotifyServerDown()) {
            try {
              // Any failure while building or sending the mail, including having no admin member,
              // is logged rather than thrown, so the listener is still told below.
              ReportMember admin = this.getAdminMember();
              StringBuffer adminInfo = new StringBuffer();
              adminInfo.append(admin.getServerName())
                  .append("(")
                  .append(admin.getHost())
                  .append(":")
                  .append(admin.getPort())
                  .append(")");
              ServerUtil.sendNormalMail(
                  ServerEnv.getNotifyServerDownAddress(),
                  null,
                  null,
                  JSvrResource.getMessage("SVR_87",
                      (Object) members[i].getServerName()),
                  JSvrResource.getMessage("SVR_88",
                      new String[] {members[i].getServerName(),
                      adminInfo.toString(), "" + new Date()}), null);
            }
            catch (Exception e1) {
              if (ServiceLogger.isLoggable(2, 2)) {
                ServiceLogger.logError(e1, 2);
              }
            }
          }
          ServiceLogger.logDebug(JSvrResource.getMessage("SVR_79",
              (Object) members[i]));
          clusterListener.removeMember(members[i]);
        }
      }
    }
  }

  /**
   * Remove the specified member.
   * Add a server down event to monitor
   * @param member ReportMember
   */
  public void removeMember(ReportMember member) {
    // The shutdown event is posted before the membership check, so it goes out even when the
    // member was already removed.
    addServerShutdownEventToMonitor(member.getHost() == null ? "" :
        member.getHost(),
        member.getPort() == null ? "" : member.getPort(),
        System.currentTimeMillis());
    // Only the call that actually removes the member prints, mails and logs, so a member removed
    // twice is announced once.
    if (removeFromMembers(member)) {
      if (!member.isAdmin()) {
        System.out.println(JSvrResource.getMessage("SVR_79",
            (Object) member));
      }
      if (ServerEnv.enableNotifyServerDown()) {
        try {
          ReportMember admin = null;

          // The departing admin describes itself: it has just left the list, so getAdminMember
          // could not find it.
          if (member.isAdmin()) {
            admin = member;
          }
          else {
            admin = this.getAdminMember();
          }
          StringBuffer adminInfo = new StringBuffer();
          adminInfo.append(admin.getServerName())
              .append("(")
              .append(admin.getHost())
              .append(":")
              .append(admin.getPort())
              .append(")");

          ServerUtil.sendNormalMail(
              ServerEnv.getNotifyServerDownAddress(),
              null,
              null,
              JSvrResource.getMessage("SVR_87",
                  (Object) member.getServerName()),
              JSvrResource.getMessage("SVR_88",
                  new String[] {member.getServerName(), adminInfo.toString(),
                  "" + new Date()}), null);
        }
        catch (Exception e1) {
          if (ServiceLogger.isLoggable(2, 2)) {
            ServiceLogger.logError(e1, 2);
          }
        }
      }
      ServiceLogger.logDebug(JSvrResource.getMessage("SVR_79",
          (Object) member));
    }
  }

  /**
   * Post an ClusterService event to the queue.
   * @param eventType int
   * @param properties Properties
   */
  public void postEventToQueue(int eventType, Properties properties) {
    // A RemoteException from the queue is logged and swallowed, so posting never fails the caller.
    try {
      ServerEnv.getEventQueue().postEvent(CLUSTER_TOPIC,
          eventType, properties, 1);

    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
  }

  /** server crash */
  public void addServerCrashedEventToMonitor(String serverHost,
      String serverPort, long closeTime, String crashReason) {

    Properties prop = new Properties();

    prop.put(SERVER_HOST, serverHost);
    prop.put(SERVER_PORT, serverPort);
    prop.put(CLOSE_TIME, String.valueOf(closeTime));
    // Only crash events carry a reason; shutdown events carry a close time alone.
    prop.put(CRASH_REASON, crashReason);

    postEventToQueue(CRASH_SERVER, prop);
  }

  /**
   * removes the specified member from members list.
   * @param member the member to remove
   * @return false if the member is not in the list
   */
  private boolean removeFromMembers(ReportMember member) {

    // For example, removing B from [A, B, C] finds index 1, copies A into a two-slot array, then
    // copies C into slot 1, giving [A, C].
    synchronized (membersLock) {
      int index = indexOf(member);
      if (index == -1)
        return false;
      ReportMember[] temp = new ReportMember[members.length - 1];
      // copy the members from 0..index
      System.arraycopy(members, 0, temp, 0, index);
      // copy the members from index+1...len
      System.arraycopy(members, index + 1, temp, index, temp.length - index);
      members = temp;
    }
    // Returned outside the lock; at that point the new array is already in place.
    return true;
  }

  public void addClusterListener(ClusterListener listener) {
    // Only one listener is kept; a later call replaces the earlier one.
    clusterListener = listener;
  }

  /**
   * Adds an element to the members list
   * @param member The Member to add.
   */
  public void registerMember(ReportMember member) {

    // A backup priority of -1 gives SLAVE_SERVER and 0 gives ADMIN_SERVER; any other value, such
    // as 3, gives BACKUP_SERVER.
    int type;
    int bp = member.getBackupPriority();
    if (bp == -1) {
      type = SLAVE_SERVER;
    }
    else if (bp == 0) {
      type = ADMIN_SERVER;
    }
    else {
      type = BACKUP_SERVER;
    }

    // The startup event is posted before the duplicate check, so registering an existing member
    // again still posts one.
    addServerStartupEventToMonitor(member.getServerName() == null ? "" :
        member.getServerName(),
        member.getHost() == null ? "" : member.getHost(), member.getPort() == null ? "" : member.getPort(), type,
        System.currentTimeMillis());

    synchronized (membersLock) {

      // Members are compared with equals, so an equal member already present is not replaced or
      // added twice.
      if (indexOf(member) == -1) {
        ReportMember[] temp = new ReportMember[members.length + 1];
        System.arraycopy(members, 0, temp, 0, members.length);
        temp[members.length] = member;
        members = temp;
      }
    }

    if (!member.isAdmin()) {
      System.out.println(JSvrResource.getMessage("SVR_78",
          (Object) member));
    }
    ServiceLogger.logDebug(JSvrResource.getMessage("SVR_78",
        (Object) member));
  }

  /**
   * Returns the first admin in list order, or null when none is registered.
   */
  public ReportMember getAdminMember() {

    synchronized (membersLock) {
      int len = members.length;
      for (int i = 0; i < len; i++) {
        if (members[i].isAdmin()) {
          return members[i];
        }
      }
    }
    return null;
  }

  /**
   * Copies the count onto the stored member equal to the argument, which may be a different
   * instance; does nothing if no such member is listed.
   */
  public void modifyConcurrentReports(ReportMember member) {

    synchronized (membersLock) {
      for (int i = 0; i < members.length; i++) {
        if (members[i].equals(member)) {
          members[i].setConcurrentReports(member.getConcurrentReports());
          break;
        }
      }
    }
  }

  /**
   * Refreshes first so departed members are dropped, then returns the internal array itself, so
   * callers must not modify it.
   */
  public ReportMember[] getAllMembers() {
    refreshMemberTable();
    return members;
  }

  /**
   * return the index for the specified member
   */
  private int indexOf(ReportMember member) {
    // Every caller holds membersLock, so members cannot be replaced during the scan.
    int index = -1;
    int len = members.length;
    for (int i = 0; i < len; i++) {
      if (members[i].equals(member)) {
        index = i;
        break;
      }
    }
    return index;
  }

  public void printTable() {
    int len = members.length;
    for (int i = 0; i < len; i++) {
      System.out.println("members[" + i + "] = " + members[i]);
    }
  }
}
