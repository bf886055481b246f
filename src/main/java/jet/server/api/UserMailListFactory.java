package jet.server.api;

/**
 * Makes the mailing list of users for a server; named by the system property
 * com.mirevo.mailListFactory.
 */
public interface UserMailListFactory {
	/**
	 * Called with the server whose users the list is made for.
	 */
	UserMailList getInstance(ServerInfo serverInfo);
}
