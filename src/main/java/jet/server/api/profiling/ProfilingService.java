package jet.server.api.profiling;

/**
 * The profiling service of a report server as the API offers it: it is started with the server
 * when profiling is enabled and registered for remote clients.
 */
public interface ProfilingService
{
	/**
	 * Registers the service so that remote clients can reach it.
	 */
	public void registerToManager();

	public void destroy();
}
