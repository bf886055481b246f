package jet.net2.www.protocol.http;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;


/**
 * Opens the connections of jet.net2.URL, directly or through an HTTP proxy; HTTP connections
 * are jet.net2 HttpURLConnections. While cookies are enabled (jet.net2.URL.enableCookie), the
 * cookies that the servers set are kept and sent back, so a server session lasts across
 * connections.
 */
public class Handler extends URLStreamHandler
{
  /** The cookies of every jet.net2 connection; the JDK's connection takes its cookie handler when it is made. */
  private static final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

  private Proxy proxy;

  public Handler()
  {
  }

  public Handler(String proxyHost, int proxyPort)
  {
    // A null or empty host means connections go direct.
    if (proxyHost != null && proxyHost.length() > 0)
      proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
  }

  public URLConnection openConnection(URL url) throws IOException
  {
    URLConnection con;
    // CookieHandler.setDefault changes the handler for the whole JVM. The lock keeps two opens
    // from swapping it at the same time. The finally block puts the previous handler back even if
    // opening fails.
    synchronized (cookies)
    {
      CookieHandler old = CookieHandler.getDefault();
      if (jet.net2.URL.isCookieEnabled())
        CookieHandler.setDefault(cookies);
      try
      {
        con = proxy == null ? url.openConnection() : url.openConnection(proxy);
      }
      finally
      {
        CookieHandler.setDefault(old);
      }
    }
    // Every connection takes the read timeout set on jet.net2.URL.
    con.setReadTimeout(jet.net2.URL.getSoTimeout());
    // Only HTTP connections are wrapped, so they answer challenges through jet.net2.Authenticator.
    if (con instanceof java.net.HttpURLConnection)
      return new jet.net2.www.protocol.http.HttpURLConnection(url, (java.net.HttpURLConnection) con);
    return con;
  }

  public String toExternalForm(URL url)
  {
    return super.toExternalForm(url);
  }
}
