package jet.server.api;

import java.util.Properties;

/**
 * Writes its values into properties: into the given ones, or into new ones when none are given;
 * returns them.
 */
public interface PropertiesCreator {
	/**
	 * destination may be null; new properties are then made and returned.
	 */
	Properties toProperties(Properties destination);
}
