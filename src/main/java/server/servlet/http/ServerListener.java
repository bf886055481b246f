package server.servlet.http;

/**
 * Told of the life of an HTTP server and its services (one per listening address), and of the
 * problems it meets.
 */
public interface ServerListener {
	/**
	 * detail is whatever object the caller passes; listeners must not rely on its type.
	 */
	public void serviceStarted(ServiceHandler handler, Object detail);

	public void serviceStopped(ServiceHandler handler, Object detail);

	/**
	 * The server methods take the whole server; the service methods take one listening address.
	 */
	public void serverStarted(HttpServerBase server, Object detail);

	public void serverStopped(HttpServerBase server, Object detail);

	public void error(HttpServerBase server, Object detail);

	public void warning(HttpServerBase server, Object detail);

	public void fatalError(HttpServerBase server, Object detail);

	public void message(HttpServerBase server, Object detail);
}
