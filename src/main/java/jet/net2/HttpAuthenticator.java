/*
 * Keeps a static table of user name and password pairs keyed by protocol, prompt, scheme, address
 * and port. addAuthenticator and removeAuthenticator edit that table. getPasswordAuthentication
 * builds the same key from the requesting site and returns the matching entry, or null when none
 * was added.
 */
package jet.net2;

import java.net.InetAddress;
import java.util.Hashtable;

public class HttpAuthenticator extends Authenticator
{
  /**
   * Shared by every instance, so credentials added through the static methods are seen by
   * whichever instance is asked.
   */
  private static Hashtable credentials = new Hashtable();

  static private String buildKey(InetAddress addr, int port, String protocol, String prompt, String scheme)
  {
    byte[] bytes = addr.getAddress();
    String t = "";

    for (int i = 0; i < bytes.length; i++)
    {
      if (i > 0) t += ".";
      t += bytes[i];
    }

    return protocol + ":" + prompt + "/" + scheme + "@" + t + ":" + port;
  }

  public PasswordAuthentication getPasswordAuthentication()
  {
    String key = buildKey(getRequestingSite(),
                          getRequestingPort(),
                          getRequestingProtocol(),
                          getRequestingPrompt(),
                          getRequestingScheme());
    // Every key part must match exactly; a differing prompt or port yields null.
    return (PasswordAuthentication) credentials.get(key);
  }

  public static void removeAuthenticator(InetAddress addr, int port, String protocol, String prompt, String scheme)
  {
    String key = buildKey(addr, port, protocol, prompt, scheme);
    credentials.remove(key);
  }

  public static void addAuthenticator(InetAddress addr, int port, String protocol, String prompt, String scheme, String username, char[] password)
  {
    String key = buildKey(addr, port, protocol, prompt, scheme);
    credentials.put(key, new PasswordAuthentication(username, password));
  }
}
