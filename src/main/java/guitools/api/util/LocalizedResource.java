package guitools.api.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Finds the resource bundle of a base name (such as "resources/Messages") for the default
 * locale, and reads strings from the bundle found last. Lookups are not thread safe: a caller
 * reads its string right after finding its bundle.
 */
public class LocalizedResource
{
	private static ResourceBundle current = null;

	/**
	 * The bundle of the base name for the default locale, which then serves getResourceString, or
	 * null when there is none.
	 */
	public static synchronized ResourceBundle getLocalizedResource(String baseName)
	{
		try {
			// getBundle takes dotted names: "resources/Messages" becomes "resources.Messages".
			current = ResourceBundle.getBundle(baseName.replace('/', '.'));
		} catch (MissingResourceException e) {
			// A failed lookup clears the bundle, so getResourceString then returns null rather
			// than strings of an older bundle.
			current = null;
		}
		return current;
	}

	/**
	 * The string of the key in the bundle found last, or null.
	 */
	public static synchronized String getResourceString(String key)
	{
		// A null key returns null instead of reaching getString.
		if (current == null || key == null)
			return null;
		try {
			return current.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
