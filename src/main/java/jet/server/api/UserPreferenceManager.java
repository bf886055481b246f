/*
 * Stores and loads user preferences as Properties, per user name and as one default set. Both save
 * methods may throw IOException, while the reads declare no checked exception.
 */
package jet.server.api;

import java.io.IOException;
import java.util.Properties;

public interface UserPreferenceManager {

	public abstract void saveUserPreference(String userName, Properties prop)
			throws IOException;

	public abstract Properties getDefaultUserPreference();

	public abstract void saveDefaultUserPreference(Properties prop)
			throws IOException;

	/**
	 * Takes a user ID, while the other per-user methods here take a user name.
	 */
	public abstract boolean useDefaultUserPreference(String userID);

	public abstract Properties getUserPreference(String userName);

}
