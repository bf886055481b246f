package jet.net2;

import java.net.InetAddress;
import java.net.URLConnection;

/**
 * Answers authentication challenges of the connections opened through jet.net2.URL. The
 * installed default is asked with the details of the challenge and the connection that got
 * it.
 */
public abstract class Authenticator
{
  /**
   * The one default, shared by every request.
   */
  private static Authenticator theAuthenticator;

  private InetAddress requestingSite;
  private int requestingPort;
  private String requestingProtocol;
  private String requestingPrompt;
  private String requestingScheme;
  private URLConnection urlConnection;

  public static synchronized void setDefault(Authenticator a)
  {
    theAuthenticator = a;
  }

  public static synchronized Authenticator getDefault()
  {
    return theAuthenticator;
  }

  /**
   * Asks the default authenticator; null when none is installed or it declines.
   */
  public static PasswordAuthentication requestPasswordAuthentication(InetAddress addr, int port,
    String protocol, String prompt, String scheme, URLConnection conn)
  {
    // With no default installed, the answer is null without any prompt.
    Authenticator a = getDefault();
    if (a == null)
      return null;
    // The lock keeps the requesting fields set to this request while getPasswordAuthentication
    // reads them. Concurrent requests to the same authenticator wait here.
    synchronized (a)
    {
      a.requestingSite = addr;
      a.requestingPort = port;
      a.requestingProtocol = protocol;
      a.requestingPrompt = prompt;
      a.requestingScheme = scheme;
      a.urlConnection = conn;
      return a.getPasswordAuthentication();
    }
  }

  protected final InetAddress getRequestingSite()
  {
    return requestingSite;
  }

  protected final int getRequestingPort()
  {
    return requestingPort;
  }

  protected final String getRequestingProtocol()
  {
    return requestingProtocol;
  }

  protected final String getRequestingPrompt()
  {
    return requestingPrompt;
  }

  protected final String getRequestingScheme()
  {
    return requestingScheme;
  }

  /**
   * The connection that got the challenge.
   */
  protected final URLConnection getURLConnection()
  {
    return urlConnection;
  }

  /**
   * The credentials to answer with, or null to decline.
   */
  protected PasswordAuthentication getPasswordAuthentication()
  {
    // Declines unless a subclass overrides it.
    return null;
  }
}
