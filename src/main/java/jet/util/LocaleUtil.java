/*
 * Lists installed locales by language code and rebuilds a Locale from such a code, so a locale ID
 * here is only the language, with no country or variant.
 */
package jet.util;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class LocaleUtil {
    public static String LOCALE_ID_WILDCARD = "??";

    /**
     * Locales that share a language collapse into one key, and the result comes in Hashtable
     * enumeration order, not sorted.
     */
    public static String[] getAvailableLocales() {
	Locale[] locales;
	try {
	    locales = Locale.getAvailableLocales();
	} catch (NoClassDefFoundError e) {
	    locales = DateFormat.getAvailableLocales();
	}
	Hashtable avaLocalesTable = new Hashtable();
	for (int i = 0, len = locales.length; i < len; i++) {
	    String localeId = getLocaleId(locales[i]);
	    if (!avaLocalesTable.contains(localeId)) {
		avaLocalesTable.put(localeId, locales[i]);
	    }
	}
	String[] availableLocales = new String[avaLocalesTable.size()];
	int i = 0;
	for (Enumeration e = avaLocalesTable.keys(); e.hasMoreElements(); i++) {
	    availableLocales[i] = (String) e.nextElement();
	}

	return availableLocales;
    }

    public static Locale getLocalebyId(String localId) {
	return new Locale(localId, "");
    }

    public static String getLocaleId(Locale locale) {
	return locale.getLanguage();
    }

}
