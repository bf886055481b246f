/*
 * Orders two Locale arguments by language code, breaking ties by country code.
 */
package jet.server.jrc.resource.nls;

import java.util.Locale;

public class LocaleComparator implements NLSComparator {

	public int compare(Object key1, Object key2) {
		
		Locale locale1 = (Locale) key1;
		Locale locale2 = (Locale) key2;
		String language1 = locale1.getLanguage();
		String language2 = locale2.getLanguage();
		String country1 = locale1.getCountry();
		String country2 = locale2.getCountry();
		
		int result = language1.compareTo(language2);
		// Variant is never compared, so en_US and en_US with a variant return zero.
		if (result == 0)
			result = country1.compareTo(country2);
		
		return result;
	}

}
