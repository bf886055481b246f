package jet.server.monitor.api;

import java.util.Vector;

/**
 * The interface defines user session manage API functions.
 */
public interface UserSessionManager{
    /**  User login.  */
    public UserSession login(String name, String password, String domain);
    /**
     * Raw Vector; its element type is not fixed by this interface.
     */
    public Vector getAllUserSessions();
    public void setDefaultMaxInactiveInterval(int interval);
    public int getDefaultMaxInactiveInterval();
    /**
     * Looks up a session by the ID returned from UserSession.getID.
     */
    public UserSession getUserSession(String sessionid);
    public void logout(UserSession session);
}
