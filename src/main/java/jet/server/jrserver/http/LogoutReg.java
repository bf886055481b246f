/*
 * Records an authorization entry's creation time and a logged-out flag that, once set, never
 * clears.
 */
package jet.server.jrserver.http;

class LogoutReg
{
    private long creationTime = System.currentTimeMillis();
    private boolean loggedOut = false;

    LogoutReg()
    {
    }

    long getCreationTime()
    {
        return creationTime;
    }

    void markLoggedOut()
    {
        this.loggedOut = true;
    }

    boolean isLoggedOut()
    {
        return loggedOut;
    }
}
