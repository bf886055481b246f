package jet.net2.www.protocol.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import jet.net2.Authenticator;

/**
 * Opens the connections of jet.net2.URL, directly or through an HTTP proxy. Authentication
 * challenges of HTTP connections are answered by the default jet.net2.Authenticator.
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
    final URLConnection con = proxy == null ? url.openConnection() : url.openConnection(proxy);
    if (con instanceof HttpURLConnection)
    {
      ((HttpURLConnection) con).setAuthenticator(new java.net.Authenticator()
      {
        protected PasswordAuthentication getPasswordAuthentication()
        {
          jet.net2.PasswordAuthentication pa = Authenticator.requestPasswordAuthentication(
            getRequestingSite(), getRequestingPort(), getRequestingProtocol(),
            getRequestingPrompt(), getRequestingScheme(), con);
          return pa == null ? null : new PasswordAuthentication(pa.getUserName(), pa.getPassword());
        }
      });
    }
    return con;
  }

  public String toExternalForm(URL url)
  {
    return super.toExternalForm(url);
  }
}
