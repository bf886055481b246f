package jet.server.api;

/**
 * Told when a user session expires.
 */
public interface ExpiryListener {
	/**
	 * Receives the session that has expired.
	 */
	void expire(UserSession session);
}
