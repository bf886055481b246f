package jet.net2.www.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.security.Permission;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.net2.Authenticator;

/**
 * An HTTP connection of jet.net2.URL. It hands the work on to the JDK's connection and answers
 * authentication challenges with the default jet.net2.Authenticator; the credentials given for
 * a host and port are kept until removeAuthInfoFromCache.
 */
public class HttpURLConnection extends java.net.HttpURLConnection
{
  /** "host:port" to the credentials last given for it. */
  private static Hashtable authCache = new Hashtable();

  /**
   * Every call is passed on to this connection.
   */
  private final java.net.HttpURLConnection con;
  /** While a challenge is answered: 401 (server) or 407 (proxy). */
  private volatile int challengeCode;

  HttpURLConnection(URL url, java.net.HttpURLConnection delegate)
  {
    super(url);
    this.con = delegate;
    final HttpURLConnection self = this;
    con.setAuthenticator(new java.net.Authenticator()
    {
      // Per connection: the "host:port" keys already challenged on it.
      private final Hashtable tried = new Hashtable();

      protected PasswordAuthentication getPasswordAuthentication()
      {
        // For example "host:443". This is also the key of authCache.
        String key = getRequestingHost() + ":" + getRequestingPort();
        // a cached answer is used once; a second challenge asks again
        boolean retry = tried.put(key, key) != null;
        // The cached entry is removed here and put back at the end only when there is an answer.
        // So credentials that are retried and then declined are no longer cached.
        jet.net2.PasswordAuthentication pa = (jet.net2.PasswordAuthentication) authCache.remove(key);
        if (retry)
          pa = null;
        if (pa == null)
        {
          // Set so that getResponseCode, called by an authenticator given this connection, reports
          // 401 or 407 during the callback.
          self.challengeCode = getRequestorType() == RequestorType.PROXY ? 407 : 401;
          try
          {
            pa = Authenticator.requestPasswordAuthentication(getRequestingSite(), getRequestingPort(),
              getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(), self);
          }
          finally
          {
            // Cleared even if the authenticator throws, so getResponseCode goes back to the
            // delegate.
            self.challengeCode = 0;
          }
        }
        if (pa == null)
          return null;
        authCache.put(key, pa);
        // The delegate is given a new java.net object built from the jet.net2 one.
        return new PasswordAuthentication(pa.getUserName(), pa.getPassword());
      }
    });
  }

  /**
   * Forgets the credentials kept for key ("host:port"); null forgets all.
   */
  public void removeAuthInfoFromCache(String key)
  {
    // authCache is static, so this forgets entries for every connection, not just this one.
    if (key == null)
      authCache.clear();
    else
      authCache.remove(key);
  }

  public void connect() throws IOException
  {
    con.connect();
    // Set only after the delegate has connected, so a failed connect leaves the flag false.
    connected = true;
  }

  public void disconnect()
  {
    con.disconnect();
  }

  public boolean usingProxy()
  {
    return con.usingProxy();
  }

  public InputStream getInputStream() throws IOException
  {
    return con.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException
  {
    return con.getOutputStream();
  }

  public InputStream getErrorStream()
  {
    return con.getErrorStream();
  }

  /**
   * While a challenge is being answered, the code of the challenge.
   */
  public int getResponseCode() throws IOException
  {
    // challengeCode is nonzero only while the authenticator callback runs.
    if (challengeCode != 0)
      return challengeCode;
    return con.getResponseCode();
  }

  public String getResponseMessage() throws IOException
  {
    return con.getResponseMessage();
  }

  public String getHeaderField(String name)
  {
    return con.getHeaderField(name);
  }

  public String getHeaderField(int n)
  {
    return con.getHeaderField(n);
  }

  public String getHeaderFieldKey(int n)
  {
    return con.getHeaderFieldKey(n);
  }

  public Map<String, List<String>> getHeaderFields()
  {
    return con.getHeaderFields();
  }

  public void setRequestProperty(String key, String value)
  {
    con.setRequestProperty(key, value);
  }

  public void addRequestProperty(String key, String value)
  {
    con.addRequestProperty(key, value);
  }

  public String getRequestProperty(String key)
  {
    return con.getRequestProperty(key);
  }

  public Map<String, List<String>> getRequestProperties()
  {
    return con.getRequestProperties();
  }

  public void setRequestMethod(String method) throws java.net.ProtocolException
  {
    con.setRequestMethod(method);
  }

  public String getRequestMethod()
  {
    return con.getRequestMethod();
  }

  public void setDoInput(boolean b)
  {
    con.setDoInput(b);
  }

  public boolean getDoInput()
  {
    return con.getDoInput();
  }

  public void setDoOutput(boolean b)
  {
    con.setDoOutput(b);
  }

  public boolean getDoOutput()
  {
    return con.getDoOutput();
  }

  public void setUseCaches(boolean b)
  {
    con.setUseCaches(b);
  }

  public boolean getUseCaches()
  {
    return con.getUseCaches();
  }

  public void setAllowUserInteraction(boolean b)
  {
    con.setAllowUserInteraction(b);
  }

  public void setIfModifiedSince(long t)
  {
    con.setIfModifiedSince(t);
  }

  public void setConnectTimeout(int timeout)
  {
    con.setConnectTimeout(timeout);
  }

  public int getConnectTimeout()
  {
    return con.getConnectTimeout();
  }

  public void setReadTimeout(int timeout)
  {
    con.setReadTimeout(timeout);
  }

  public int getReadTimeout()
  {
    return con.getReadTimeout();
  }

  public void setInstanceFollowRedirects(boolean b)
  {
    con.setInstanceFollowRedirects(b);
  }

  public boolean getInstanceFollowRedirects()
  {
    return con.getInstanceFollowRedirects();
  }

  public void setChunkedStreamingMode(int chunklen)
  {
    con.setChunkedStreamingMode(chunklen);
  }

  public void setFixedLengthStreamingMode(int contentLength)
  {
    con.setFixedLengthStreamingMode(contentLength);
  }

  public Permission getPermission() throws IOException
  {
    return con.getPermission();
  }

  public URL getURL()
  {
    return con.getURL();
  }
}
