/*
 * Registry of cluster members, exported over RMI, that admits, records and distributes members.
 * Members live in a JRMemberTable. canAcceptMember vets a joining server against the predefined
 * list. registerMember then records it and pushes the predefined list and the active member list
 * to each non-admin member through remote ClusterReceiver and BackupService objects. selectMember
 * hands the choice to a pluggable LoadBalancer and raises the chosen member's concurrent report
 * count. An unlisted backup admin gets the next backup priority under a lock and is saved into the
 * predefined list, which is then broadcast. addClusterListener should come before removeMember is
 * called for a non-admin member, since that call reaches the listener directly.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.ServerEnv;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.ClusterReceiver;
import jet.server.intf.jrs.MemberManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRMemberManager extends UnicastRemoteObject implements MemberManager {
    private JRMemberTable memberTable = null;
    private JRClusterReceiver clusterReceiver = null;
    private long createAdminServerTime;
    private boolean adminServerPrepared = false;
    protected LoadBalancer loadBalancer = null;
    private ClusterListener clusterListener;
    // highest backup priority handed out so far
    private Integer maxBackupPriority = new Integer(-1);
    /**
     * A separate final lock is used because maxBackupPriority is replaced with a new Integer on
     * each change, not mutated.
     */
    private final Object priorityLock = new Object();

    public String selectMember(String original) {
        if (loadBalancer != null) {
            // getMember returns null when no member has the given name, and the balancer then
            // receives null as the local member.
            Member selectedMember = loadBalancer.selectMember(getMember(original), getAllMembers());
            ReportMember reportmember = (ReportMember) selectedMember;
            // The chosen member's count is raised at once, so later selections see it as busier
            // until modifyConcurrentReports updates it.
            reportmember.setConcurrentReports(reportmember.getConcurrentReports() + 1);
            return selectedMember.getServerName();
        }
        else {
            // Without a balancer, the requested name comes back unchanged and no count is touched.
            return original;
        }
    }

    public void setLoadBalancer(LoadBalancer loadbalancer){
        loadBalancer = loadbalancer;
    }

    public Member getMember(String name) {
        ReportMember amember[] = memberTable.getAllMembers();
        for (int i = 0; i < amember.length; i++) {
            if (amember[i].getServerName().equals(name)) {
                return amember[i];
            }
        }

        return null;
    }

    public boolean isAdminServerPrepared() {
        return adminServerPrepared;
    }

    public JRMemberManager(JRClusterReceiver clusterReceiver_) throws RemoteException {
        clusterReceiver = clusterReceiver_;
        memberTable = new JRMemberTable(clusterReceiver);
        createAdminServerTime = System.currentTimeMillis();
        // m starts at 0, so the seed is not below 0 even if no predefined member has a priority.
        // Priorities -1, 3 and 2 give 3, and the next backup admin gets 4.
        int m = 0;
        ReportMember pdm[] = clusterReceiver.getPredefinedMembers();
        for (int i = 0; i < pdm.length; i++) {
            if (m < pdm[i].getBackupPriority())
                m = pdm[i].getBackupPriority();
        }

        maxBackupPriority = new Integer(m);
    }

    public long getCreateAdminServerTime() {
        return createAdminServerTime;
    }

    public void removeMember(ReportMember server) {
        memberTable.removeMember(server);
        // Admin members are removed from the table without telling the listener.
        if (!server.isAdmin())
            clusterListener.removeMember(server);
    }

    private void setPriority(ReportMember server) {
        // Only backup admins that are not the admin receive a priority; any other server returns
        // unchanged.
        if (!server.isBackupAdmin() || server.isAdmin())
            return;
        synchronized (priorityLock) {
            int i = maxBackupPriority.intValue();
            // For example, a maximum of 3 gives the server priority 4 and makes 4 the new maximum.
            maxBackupPriority = new Integer(i + 1);
            ((JRReportMember) server).setBackupPriority(i + 1);
        }
    }

    private boolean addToPredefinedList(JRReportMember server) {
        try {
            // Returns false if there is no predefined list or if adding or saving throws;
            // otherwise the result depends on the broadcast.
            PredefinedServerList predefined = ServerEnv.getPredefinedServerList();
            if (predefined == null)
                return false;
            predefined.add(server);
            predefined.save();
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            return false;
        }
        return this.sendPredefinedList();
    }

    private boolean sendPredefinedList() {

        PredefinedServerList predefined = ServerEnv.getPredefinedServerList();
        if (predefined == null)
            return false;

        JRReportMember list[] = predefined.getServerList();
        try {
            // The local receiver gets the list first, and a failure here stops the broadcast
            // before any remote member is tried.
            clusterReceiver.receivePredefined(list);
        } catch (RemoteException ex) {
            if (ServiceLogger.isLoggable(2, 3)) {
                ServiceLogger.logError(ex);
            }
            return false;
        }

        ReportMember[] allMembers = memberTable.getAllMembers();
        ClusterReceiver clusterreceiver = null;

        for (int j = 0; j < allMembers.length; j++) {
            if (allMembers[j].isAdmin()) {
                continue;
            }

            try {
                // Each non-admin member's ClusterReceiver is looked up by host and port. A failure
                // for one member is logged and the loop goes on, so the method still returns true.
                clusterreceiver = (ClusterReceiver) RemoteObjectFactory.getRemoteObject(allMembers[j].getHost(), Integer.parseInt(allMembers[j].getPort()), 
                    "ClusterReceiver");
                clusterreceiver.receivePredefined(list);
            } catch (Exception exception) {

                if (ServiceLogger.isLoggable(2, 3)) {
                    ServiceLogger.logError(exception);
                }
            }
        }

        return true;
    }

    public void addClusterListener(ClusterListener clusterListener_) {
        clusterListener = clusterListener_;
        memberTable.addClusterListener(clusterListener_);
    }

    public ReportMember getAdminMember() throws RemoteException {
        ReportMember[] list = memberTable.getAllMembers();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isAdmin()) {
                return list[i];
            }
        }

        return null;
    }

    public void registerMember(ReportMember server) throws RemoteException {
        memberTable.registerMember(server);
        ReportMember predefined[] = clusterReceiver.getPredefinedMembers();
        // For a non-admin server, the local receiver is told first. Then the new server's own
        // receiver gets the predefined list and the listener is notified, with any failure logged
        // rather than thrown.
        if (!server.isAdmin()) {
            clusterReceiver.receive(server);
            try {
                ClusterReceiver clusterreceiver = null;
                clusterreceiver = (ClusterReceiver) RemoteObjectFactory.getRemoteObject(server.getHost(), Integer.parseInt(server.getPort()),
                "ClusterReceiver");
                clusterreceiver.receivePredefined(predefined);
                clusterListener.registeredMember(server);
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
        ReportMember list[] = memberTable.getAllMembers();
        BackupService backupservice = null;
        // After every registration, each non-admin member receives the full member list and
        // createAdminServerTime through its BackupService.
        for (int j = 0; j < list.length; j++) {
            if (list[j].isAdmin()) {
                continue;
            }

            try {
                backupservice = (BackupService) RemoteObjectFactory.getRemoteObject(list[j].getHost(), Integer.parseInt(list[j].getPort()), "BackupService");
                backupservice.refreshActiveMembers(list, createAdminServerTime);
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
            }
        }
    }

    public ReportMember canAcceptMember(ReportMember server) throws RemoteException {

        JRReportMember jrserver = (JRReportMember) server;
        Member findPredefinedServer = null;
        ReportMember allPredefinedMembers[] = clusterReceiver.getPredefinedMembers();
        for (int i = 0, n = allPredefinedMembers.length; i < n; i++) {
            // The first predefined member that equals the server lends it its configured name and
            // backup priority.
            if (allPredefinedMembers[i].equals(server)) {
                findPredefinedServer = allPredefinedMembers[i];
                break;
            }
        }

        if (findPredefinedServer != null) {
            jrserver.setServerName(findPredefinedServer.getServerName());
            jrserver.setBackupPriority(findPredefinedServer.getBackupPriority());
        }
        else {

            // Unlisted servers are refused with null when only predefined servers are accepted. A
            // backup admin is refused if it cannot be saved to the predefined list.
            if (ServerEnv.onlyAcceptPredefinedServer()) {
                return null;
            }
            if (jrserver.isBackupAdmin()) {
                setPriority(jrserver);
                if (!addToPredefinedList(jrserver))
                    return null;
            }
            else {
                // Any other unlisted server joins as type 0, so one that claimed to be the admin
                // (type 1) is admitted as a plain member.
                jrserver.setMemberType(0);
            }
        }
        return jrserver;
    }

    public ReportMember[] getAllMembers() {
        return memberTable.getAllMembers();
    }

    public void modifyConcurrentReports(ReportMember server) throws RemoteException {
        memberTable.modifyConcurrentReports(server);
    }

    public synchronized void setAdminServerPrepared() {
        adminServerPrepared = true;
    }
}
