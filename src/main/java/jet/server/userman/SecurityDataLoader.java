package jet.server.userman;

/**
 * Loads the realms and their users from the data files under a path, for the built-in
 * authenticator.
 */
public interface SecurityDataLoader {
	/**
	 * dataPath names the folder the data files are read from.
	 */
	void loadData(String dataPath);
}
