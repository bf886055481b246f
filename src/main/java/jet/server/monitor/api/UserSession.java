/*
 * A monitor user's login session: identity, realm, creation and last access times, inactivity
 * limit and validity. refreshLastAccessTime may throw InvalidUserSessionException.
 */
package jet.server.monitor.api;

/**
 * The interface defines user session API functions.
 */

    public interface UserSession {
    	public String getID();
    	public String getUserID();
		public long getCreatedTime();
		public int getMaxInactiveInterval();
		public void setMaxInactiveInterval(int interval);
		public boolean isValid();
		public String getRealm();
		public void invalidate();
		public long getLastAccessTime();
		public void refreshLastAccessTime() throws InvalidUserSessionException;
    }
