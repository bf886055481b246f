package jet.server.jrserver.http;

import java.util.Properties;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.jrserver.JRAuthenticator;
import jet.server.jrserver.JRRptServer;

/**
 * HttpRptServer interface implemented.
 */
public class JRHttpRptServer extends JRRptServer implements HttpRptServer
{
    /**
     * the current HttpUserSessionManager.
     */
    private HttpUserSessionManager httpSessionManager = null;

    /**
     * Get the very object <tt>HttpUserSessionManager</Tt>
     * @return
     *      an <tt>HttpUserSessionManager</Tt> interface object
     */
    public HttpUserSessionManager getHttpUserSessionManager()
    {
        // Casts whatever manager the base class holds, so a manager set through
        // setUserSessionManager that is not an HttpUserSessionManager fails here.
        return (HttpUserSessionManager) getUserSessionManager();
    }

    /**
     * Set up an instance of <tt>HttpUserSessionManager</Tt>
     * @param new_httpSessionManager
     *      an <tt>HttpUserSessionManager</Tt> interface object
     */
    public void setHttpUserSessionManager(HttpUserSessionManager new_httpSessionManager)
    {
        // Kept in this field and in the base class, so both getters return the same manager.
        this.httpSessionManager = new_httpSessionManager;
        setUserSessionManager(this.httpSessionManager);
    }

    /**
     * init the Http Server with some parameters.
     * Create the HttpUserSessionManager and set it.
     * @param props
     */
    public synchronized void init(Properties props)
    {
        // The base class is initialised first; the HTTP manager then replaces any manager it set.
        super.init(props);
        this.setHttpUserSessionManager(new JRHttpUserSessionManager(new JRAuthenticator()));
    }

}
