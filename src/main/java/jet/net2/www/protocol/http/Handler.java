package jet.net2.www.protocol.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;


/**
 * Opens the connections of jet.net2.URL, directly or through an HTTP proxy; HTTP connections
 * are jet.net2 HttpURLConnections.
 */
public class Handler extends URLStreamHandler
{
  private Proxy proxy;

  public Handler()
  {
  }

  public Handler(String proxyHost, int proxyPort)
  {
    if (proxyHost != null && proxyHost.length() > 0)
      proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
  }

  public URLConnection openConnection(URL url) throws IOException
  {
    URLConnection con = proxy == null ? url.openConnection() : url.openConnection(proxy);
    con.setReadTimeout(jet.net2.URL.getSoTimeout());
    if (con instanceof java.net.HttpURLConnection)
      return new jet.net2.www.protocol.http.HttpURLConnection(url, (java.net.HttpURLConnection) con);
    return con;
  }

  public String toExternalForm(URL url)
  {
    return super.toExternalForm(url);
  }
}
