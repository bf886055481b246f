package jet.server.jrc.resource.nls;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Storage of locales of a user defined category. A NLSStorage maps
 * Locale keys to <code>NLSContent</code> values, so an application can
 * access contents via a locale object.
 * <br>
 * Each instance of this type is characterized by its
 * <code>Category Identifier</code>.
 */
class NLSStorage {
	/**
	 * Keys are Locale objects, so two locales match only when Locale.equals holds, unlike
	 * LocaleComparator which ignores variant.
	 */
	Map contentMap;
	String id;
	
	/**
	 * Gets a Set of locales which have separated NLS contents.
	 * @return a Set of locales which have separated NLS contents.
	 */
	protected Set getLocales(){
		// The returned set is the map's live key view; changes to the storage show through it.
		return contentMap.keySet();
	}
	
	/**
	 * Gets the identification of this storage.
	 * @return the identification of this storage.
	 */
	protected String getID(){
		return id;
	}
	
	/**
	 * Stores the contents under their own locale.
	 * @param nlsContent the contents to store.
	 */
	protected void setContent(NLSContent nlsContent){
		// A second content for the same locale replaces the first.
		contentMap.put(nlsContent.getLocale(), nlsContent);
	}
	
	/**
	 * Returns the value associated with the given locale contained in this storage.
	 * @param locale the given locale
	 * @return the contents associated with the specific locale.
	 */
	protected NLSContent getContent(Locale locale){		
		// Returns null when no content is stored for the locale.
		return (NLSContent)contentMap.get(locale);
	}
	
	/**
	 * Constructs a <code>Storage</code> with associated <code>id</code>
	 * @param id identification of <code>Storage</code>
	 */
	protected NLSStorage(String id){
		contentMap = new HashMap();
		this.id = id;
	}
}
