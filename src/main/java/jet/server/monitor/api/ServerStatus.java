package jet.server.monitor.api;

/**
 * The interface defines get server status API functions.
 */
public interface ServerStatus {
	/**
	 * Return whether the server is working.
	 * @return  true if the server is working.
	 */
	public boolean isStarted();
	/**
	 * Host and port together identify a server, matching the host and port arguments in
	 * MonitorServer.
	 */
	public String getHost();
	/**
	 * Return server's status.
	 * @return server's status.
	 */
	public String getStatus();
	/**
	 * Return server's name.
	 * @return server's name.
	 */
	public String getName();
	/**
	 * Server type as a plain string.
	 */
	public String getType();	
	public int getPort();
}
