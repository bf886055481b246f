package jet.server.monitor.jrmon.user;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.UserSession;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.log.MonitorLogger;

/**
 * This is the impl class for user monitoring
 */
public class JRUserMonitor implements UserMonitor {

    //interval to refresh user-data(ms)
    private int interval = 10000;
    //duration value(ms)
    private int duration = 1000 * 60 * 10; /*10 minute*/
    //started flag
    private boolean started = false;
    //monitoring thread
    private UserMonitorThread monitorThread = null;
    //service used to access the remote monitor
    private MonitorService monitorService = null;
    //store the monitored valid sessions
    private Vector sessions = null;
    //store the map between session_id and http session_id:(session_id<=>http_session_id)
    private Hashtable httpSessionIds = null;
    //the timeout value for current server
    private int sessionTimeout = -1;

    public void setDuration(int newDurationValue) {
        duration = newDurationValue;
    }

    /**
     * Stop the monitoring
     */
    public void stop() {
        // Throws NullPointerException if start() was never called; only the run flag is cleared,
        // and the thread leaves its loop after its current sleep.
        monitorThread.stopRun();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Constructor
     * @param p monitor service, its default interval is used
     */
    public JRUserMonitor(MonitorService p) {
        // The service must be non-null here, since its default interval is read before the fields
        // are set.
        this(p, p.getDefaultInterval());
    }

    /**
     * Constructor
     * @param p monitor service
     * @param interval invocation period for monitoring thread
     */
    public JRUserMonitor(MonitorService p, int interval) {
        this();
        this.monitorService = p;
        this.interval = interval;
    }

    /**
     * With this constructor monitorService stays null, so every remote call below would fail on
     * the cast-and-call until a service is supplied.
     */
    public JRUserMonitor() {

        sessions = new Vector();
        httpSessionIds = new Hashtable();

    }

    /**
     * Get a set of UserSession objects for a specified user
     * @param userId user ID
     * @return a set of the UserSession objects. If there
     *     are no UserSession, return null
     */
    public Vector getUserSessionsByUser(String userId) {

        Vector v = null;
        try {
            // The service is always cast to JRMonitorService, so any other MonitorService
            // implementation causes a ClassCastException; a RemoteException is swallowed and the
            // cached sessions are used instead.
            RemoteMonitorService Service = ((JRMonitorService) monitorService).getRemoteMonitorService();
            if (Service != null) {
                v = Service.getUserSessionsByUser(userId);
            }
        } catch (RemoteException e) {
        }

        // When the remote answer is available, the local cache is refreshed as a side effect, but
        // the returned vector is still the remote per-user result.
        if (v != null) {
            this.sessions = getAllUserSessions();
        } else {
            // Fallback: the cached sessions are filtered by user ID; v stays null when nothing
            // matches, so callers must handle null rather than an empty vector.
            if (this.sessions != null) {
                synchronized (sessions) {
                    int valueCount = sessions.size();
                    for (int i = 0; i < valueCount; i++) {
                        if (userId.equals(((UserSession) sessions
                                .elementAt(i)).getUserID())){
                            if (v == null) {
                                v = new Vector();
                            }
                            v.addElement(sessions.elementAt(i));
                        }
                    }
                }
            }
        }

        return v;
    }

    /**
     * Get all valid user sessions(not timed out session)
     * @return a set of UserSession objects. If no valid user session was found,
     * return an empty <code>Vector</code>.
     */
    public Vector getAllUserSessions() {
        Vector v = null;
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                v = Service.getAllUserSessions();
            }
        } catch (RemoteException e) {
            MonitorLogger.log(e);
        }
        // A remote result replaces the cache and empties the HTTP id map, so http ids are looked
        // up again afterwards; on failure the last cached vector is returned, which is the live
        // field, not a copy.
        if (v != null) {
            this.sessions = v;
            this.httpSessionIds.clear();
        } else {
            v = sessions;
        }
        return v;
    }

    public void update() {
    }

    /**
     *  Set the interval between data acquisition
     *  @param interval invocation period for monitoring(ms)
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Get the interval between data acquisition
     * @return invocation period for monitoring(ms)
     */
    public int getInterval() {
        return this.interval;
    }

    /**
     * Start monitoring
     */
    public void start() {
        // A new thread is created on every call; calling start twice without stop leaves the
        // earlier thread running.
        monitorThread = new UserMonitorThread(this);
        monitorThread.start();
        started = true;
    }

    /**
     * Restart monitoring
     */
    public void restart() {
        //kill threads
        monitorThread.stopRun();
        start();
    }


    /**
     * Sort user sessions
     * @param userSessions set of the UserSession objects to need to sort
     * @param types sort order
     * @return sorted user session set
     */
    public Vector getSortedUserSessions(Vector userSessions, int[] types) {
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                // On any remote failure or missing service the input vector is returned unsorted.
                return Service.getSortedUserSessions(userSessions, types);
            }
        } catch (RemoteException e) {
        }
        return userSessions;

    }

    /**
     * Remove a user session
     * @param id session ID
     */
    public void removeUserSessionBySessionID(String id) {
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                Service.removeUserSessionBySessionID(id);
            }
        } catch (RemoteException e) {
        }
        String sessionID = null;
        synchronized (sessions) {
            for (int i = 0, n = sessions.size(); i < n; i++) {
                sessionID = ((UserSession) sessions.elementAt(i)).getID();
                // After a removal the indices shift, so the scan restarts from the first element.
                if (sessionID.equals(id)) {
                    sessions.remove(i);
                    httpSessionIds.remove(sessionID);
                    i = -1;
                    n = sessions.size();
                }
            }
        }
    }

    /**
     * Remove all sessions of a user
     * @param userID user ID
     */
    public void removeUserSessionsByUserID(String userID) {
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                Service.removeUserSessionsByUserID(userID);
            }
        } catch (RemoteException e) {
        }
        UserSession session = null;
        synchronized (sessions) {
            for (int i = 0, n = sessions.size(); i < n; i++) {
                session = (UserSession) sessions.elementAt(i);
                if (session.getUserID().equals(userID)) {
                    sessions.remove(i);
                    httpSessionIds.remove(session.getID());
                    // restart the scan from the first element
                    i = -1;
                    n = sessions.size();
                }
            }
        }
    }

    /**
     * Remove all monitored user sessions
     */
    public void removeAllUserSessions() {
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                Service.removeAllUserSessions();
            }
        } catch (RemoteException e) {
        }
        // The local cache is cleared even if the remote removal failed.
        sessions.clear();
        httpSessionIds.clear();
    }


    /**
     * Get the http session ID using session_id as the key
     * @param sessionID session ID
     * @return HTTP session ID
     */
    public String getHttpSessionID(String sessionID) {
        //get the http session ID
        String id = null;
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                id = Service.getHttpSessionID(sessionID);
            }
        } catch (RemoteException e) {
        }
        // A successful remote lookup is cached so the id can still be answered when the remote
        // service is unreachable; null is returned if neither source has it.
        if (id != null) {
            httpSessionIds.put(sessionID, id);
        } else {
            id = (String) httpSessionIds.get(sessionID);
        }
        return id;
    }

    /**
     * Remove all selected user sessions
     * @param sessionIDs session IDs
     */
    public void removeAllSelectedUserSessions(String[] sessionIDs) {
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                Service.removeAllSelectedUserSessions(sessionIDs);
            }
        } catch (RemoteException e) {
        }
        // Each id is also removed locally; this calls the remote single-session removal again for
        // every id.
        for (int i = 0; i < sessionIDs.length; i++) {
            this.removeUserSessionBySessionID(sessionIDs[i]);
        }
    }

    /**
     * Return a MonitorService object
     * @return a MonitorService object
     */
    public MonitorService getMonitorService() {
        return monitorService;
    }

    /**
     * Get current timeout value for server
     * @return timeout value
     */
    public int getSessionTimeout() {
        int timeout = -1;
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                timeout = Service.getSessionTimeout();
            }
        } catch (RemoteException e) {
        }
        // -1 means "no remote value"; the last known timeout, initially -1, is returned instead.
        if (timeout != -1) {
            this.sessionTimeout = timeout;
        } else {
            timeout = this.sessionTimeout;
        }
        return timeout;
    }

    /**
     * Set new timeout value
     * @param timeout new timeout value
     */
    public void setSessionTimeout(int timeout) {
        try {
            RemoteMonitorService Service = ((JRMonitorService)
                    monitorService).getRemoteMonitorService();
            if (Service != null) {
                Service.setSessionTimeout(timeout);
            }
        } catch (RemoteException e) {
            // The local timeout is recorded only when the remote call fails; after a success the
            // cached value is updated on the next getSessionTimeout.
            this.sessionTimeout = timeout;
        }
    }

    /**
     * Get valid session number
     * @return valid session number
     */
    public int getValidUserSessionNums() {
        // Makes a remote call each time and returns the cached count if that call fails.
        return getAllUserSessions().size();
    }

    public int getDuration() {
        return duration;
    }

}
