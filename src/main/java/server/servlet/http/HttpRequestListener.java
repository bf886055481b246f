package server.servlet.http;

/**
 * An attribute dictionary of a request that is told when the request is cleared for the next one
 * on the connection.
 */
public interface HttpRequestListener {
	/**
	 * Called with the request that is being cleared for the next one on the connection.
	 */
	public void resetHttpRequest(HttpRequest request);
}
