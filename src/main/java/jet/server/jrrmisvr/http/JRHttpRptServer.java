package jet.server.jrrmisvr.http;

import java.rmi.RemoteException;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrrmisvr.JRAuthenticator;
import jet.server.jrrmisvr.JRRptServer;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrserver.http.JRHttpUserSessionManager;

/**
 * An HttpRptServer whose report server runs in another process (host and RMI port): the report
 * calls go to the remote server, the HTTP sessions are kept here and users are checked by the
 * remote server's authenticator.
 */
public class JRHttpRptServer extends JRRptServer implements HttpRptServer
{
    private HttpUserSessionManager httpSessionManager = null;
    private String host;
    private String port;

    public JRHttpRptServer(RemoteRptServer server, String host, String port)
    {
        super(server);
        this.host = host;
        this.port = port;
        try
        {
            // Users are checked by the remote server's authenticator, wrapped for local use. If
            // fetching it fails, the error is only logged and no session manager is set.
            setHttpUserSessionManager(new JRHttpUserSessionManager(
                    new JRAuthenticator(server.getUserSessionManager().getAuthenticator())));
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public String getHost()
    {
        return host;
    }

    public String getPort()
    {
        return port;
    }

    public HttpUserSessionManager getHttpUserSessionManager()
    {
        return httpSessionManager;
    }

    public void setHttpUserSessionManager(HttpUserSessionManager manager)
    {
        this.httpSessionManager = manager;
        // The same manager also serves as the plain user session manager, so both getters return
        // the same object.
        setUserSessionManager(manager);
    }
}
