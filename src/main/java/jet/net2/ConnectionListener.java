/*
 * Callback interface for reporting and querying whether a URLConnection is authorized.
 */
package jet.net2;

import java.net.URLConnection;

public interface ConnectionListener
{
  void authorized(URLConnection c);

  void unauthorized(URLConnection c);

  boolean isUnauthorized(URLConnection c);
}
