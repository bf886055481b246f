/*
 * Lifecycle contract: Properties-based init, Hashtable collection, a liveness check and destroy.
 */
package jet.server.api.profiling;

import java.util.Hashtable;
import java.util.Properties;

public interface CollectingAgency
{

	public void destroy();


	public void collects(Hashtable hash);


	public void init(Properties prop);


	public boolean isAlive();
}
