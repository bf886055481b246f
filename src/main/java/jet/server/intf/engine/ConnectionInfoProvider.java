/*
 * Declares lookup of a named connection's settings as Properties.
 */
package jet.server.intf.engine;

import java.util.Properties;

public interface ConnectionInfoProvider
{
	public Properties getConnectionInfo(String name);
  
}
