/*
 * Wraps a java.net.URL and forwards most queries to it. openConnection, openStream and getContent
 * go through one static Handler shared by all instances. That handler is created on first open
 * with no arguments, or replaced by setProxy with a proxy host and port. Static settings for
 * cookies and the socket read timeout also live here; NetworkClient reads the timeout when it
 * connects.
 */
package jet.net2;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;

import jet.net2.www.protocol.http.Handler;

public class URL
{
  java.net.URL url;
  private static Handler handler;
  private static String content;
  private static boolean cookieEnabled;
  private static int soTimeout;

  /**
   * Loading this class installs an HttpAuthenticator through Authenticator.setDefault, so
   * credentials from addAuthenticator are looked up, unless a program (JRClient) installed its
   * own first.
   */
  static
  {
    handler = null;
    content = null;
    cookieEnabled = true;
    // A timeout of 0 leaves socket reads without a time limit.
    soTimeout = 0;
    HttpAuthenticator httpauthenticator = new HttpAuthenticator();
    if (Authenticator.getDefault() == null)
      Authenticator.setDefault(httpauthenticator);
  }

  public static int getSoTimeout()
  {
    return soTimeout;
  }

  public static void setSoTimeout(int timeout)
  {
    soTimeout = timeout;
  }

  public final Object getContent()
    throws IOException
  {
    return openConnection().getContent();
  }

  public String toString()
  {
    return url.toString();
  }

  public URL(String protocol, String host, int port, String file)
    throws MalformedURLException
  {
    url = new java.net.URL(protocol, host, port, file);
  }

  public URL(String protocol, String host, String file)
    throws MalformedURLException
  {
    url = new java.net.URL(protocol, host, file);
  }

  public URL(String spec)
    throws MalformedURLException
  {
    url = new java.net.URL(spec);
  }

  public URL(java.net.URL context, String spec)
    throws MalformedURLException
  {
    url = new java.net.URL(context, spec);
  }

  /**
   * No copy is made; java.net.URL is immutable, so sharing the instance is harmless.
   */
  public URL(java.net.URL wrapped)
  {
    url = wrapped;
  }

  public synchronized int hashCode()
  {
    return url.hashCode();
  }

  public boolean sameFile(URL other)
  {
    return url.sameFile(other.url);
  }

  public boolean sameFile(java.net.URL other)
  {
    return url.sameFile(other);
  }

  public String toExternalForm()
  {
    Handler h = handler;
    if (h == null)
      return url.toExternalForm();
    // Once a handler exists, whether from openConnection or setProxy, it supplies the external
    // form instead of java.net.URL.
    return h.toExternalForm(url);
  }

  public final InputStream openStream()
    throws IOException
  {
    return openConnection().getInputStream();
  }

  public String getHost()
  {
    return url.getHost();
  }

  public static void enableCookie(boolean enabled)
  {
    cookieEnabled = enabled;
  }

  public static boolean isCookieEnabled()
  {
    return cookieEnabled;
  }

  public boolean equals(Object obj)
  {
    // Unwraps another URL before comparing, and otherwise compares the inner URL directly, so a
    // wrapper can equal a plain java.net.URL with the same value.
    if (obj instanceof URL)
      return url.equals(((URL)obj).url);
    else
      return url.equals(obj);
  }

  public static void setProxy(String host, int port)
    throws ProtocolException
  {
    // Replaces the handler shared by all instances, so connections opened from then on go through
    // this proxy.
    handler = new Handler(host, port);
  }

  public String getRef()
  {
    return url.getRef();
  }

  public URLConnection openConnection()
    throws IOException
  {
    if(handler == null)
      handler = new Handler();
    return handler.openConnection(url);
  }

  public String getProtocol()
  {
    return url.getProtocol();
  }

  public int getPort()
  {
    // java.net.URL returns -1 here when the URL names no explicit port.
    return url.getPort();
  }

  public String getFile()
  {
    return url.getFile();
  }
}
