package jet.server.jrc.resource.nls;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;

/**
 * NLSWebPageHelper manages the temporary NLS storages used on the NLS page.
 * It provides helper methods for the page, and methods to save and retrieve
 * the modified properties while the user works on the NLS page.
 */
public class NLSWebPageHelper {
	
	/**
	 * Shared temporary storages keyed by storage id. An entry stays until removeNSLStorage is
	 * called; submitting does not remove it.
	 */
	public static Map ALLNLSCONTENTS = Collections.synchronizedMap(new HashMap());
	
	public static String mergeFontContext(String fontContext,String context){
		return NLSResourceBundle.mergeFontContext(fontContext, context);
	}
	
	/**
	 * Get all available locales of the NLSStorage with the given ID.
	 * 
	 * @param id
	 * 			The unique ID of the NLSStorage. 
	 * @return Locale[]
	 */
	public static Locale[] getAvailableLocales(String id){
		// Returns null for an unknown id. Otherwise the locales are sorted with LocaleComparator.
		NLSStorage storage = (NLSStorage)ALLNLSCONTENTS.get(id);
		if( storage == null ) 
			return null;
		Set set = storage.getLocales();
		Locale[] localse = new Locale[set.size()];
		Iterator it = set.iterator();
		int i = 0;
		while( it.hasNext() ){
			localse[i] = (Locale)it.next();
			i++;
		}
		NLSSorter.sort(localse, new LocaleComparator());
		return localse;
	}
	
	/**
	 * Create a temp NLSStorage by the specific ID, used to save all
	 * modified NLS properties.
	 * @param id The unique ID identifying the storage.
	 * @return NLSStorage
	 */
	public static NLSStorage createNLSStorage(String id){
		NLSStorage storage = new NLSStorage(id);
		// Any storage already registered under this id is replaced.
		ALLNLSCONTENTS.put(id,storage);
		return storage;
	}
	
	/**
	 * Remove a NLSStorage saved before.
	 * 
	 * @param id The id of NLSStorage
	 */
	public static void removeNSLStorage(String id){
		ALLNLSCONTENTS.remove(id);
	}
	
	/**
	 * Save a snap of a report to NLSStorage; the locale works like a label
	 * which identifies the application language and the encoding of a report.
	 * 
	 * @param id The identifying id of a NLSStorage.
	 * @param reportId Report Id
	 * @param version The version number of the report
	 * @param locale Specific Locale instance
	 * @param encoding The encoding of a report
	 * @param propvalues Map[] of all application language
	 */
	public static void setContent(String id,String reportId,int version,Locale locale,String encoding,Map[] propvalues){
		// The storage and the per-locale content are created on demand. Existing values for the
		// locale are overwritten.
		NLSStorage storage = (NLSStorage)ALLNLSCONTENTS.get(id);
		if( storage == null ) {
			storage = createNLSStorage(id);
		}
		NLSContent content = storage.getContent(locale);
		if( content == null ) {
			content = new NLSContent(locale);
			storage.setContent(content);
		}
		content.setContent(propvalues);
		content.setEncoding(encoding);
		content.setReportPath(reportId);
		content.setVersionNumber(version);
	}
	
	/**
	 * Get the snap of Map[] , which is saved in the temp store.
	 * @param id The identify id of the store of temp.
	 * @param locale Specific locale
	 * @return Map[]
	 */
	public static Map[] getContent(String id,Locale locale){
		NLSStorage storage = (NLSStorage)ALLNLSCONTENTS.get(id);
		// Returns null when the id is unknown.
		if( storage == null) return null;
		return storage.getContent(locale).getContent();
	}
	
	/**
	 * Get all available encodings of the server 
	 * @return An array of encoding names.
	 */
	public static String[] getAvailableEncoding(){
		return UserDataToolkit.getNLSManager().getAvailableEncoding();
	}
	
	/**
	 * Get the encoding of a specific storage and locale, or the server encoding
	 * if no such storage exists.
	 * @param id The id of the storage. 
	 * @param locale Specific locale
	 * @return String that represents the encoding of specific report. 
	 */
	public static String getEncoding(String id,Locale locale){
		NLSStorage storage = (NLSStorage)ALLNLSCONTENTS.get(id);
		// An unknown id falls back to the server encoding instead of returning null.
		if( storage == null) 
			return getServerEncoding();
		return storage.getContent(locale).getEncoding();
	}
	
	/**
	 * Get the encoding of the server.
	 * @return String encoding
	 */
	public static String getServerEncoding(){
		// A reader over an empty stream reports the platform default charset. The URL encoding
		// from CSUtil takes precedence when it is set.
		InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(new byte[0]));
		String encoding = isr.getEncoding();
		if( CSUtil.getUrlEncoding() == null)
			return encoding;
		return CSUtil.getUrlEncoding();
	}
	
	/**
	 * True only while a storage is registered under this id.
	 */
	public static boolean isValidID(String id){
		NLSStorage storage = (NLSStorage)ALLNLSCONTENTS.get(id);
		if( storage == null) 
			return false;
		return true;
	}
	
	public static double getPointSize(double value){
		// The value is in internal units (80 per point, the inverse of getUnit), so this divides
		// by 80. The result is then rounded to one decimal and snapped to a half point. For
		// example, 1000 gives 12.5 and stays 12.5, 1020 gives 12.75 then 12.8 and becomes 13, and
		// 980 gives 12.25 then 12.3 and becomes 12.
		String val = String.valueOf(value*72d/(72d*80d));
		BigDecimal bigValue = new BigDecimal(val);
  		bigValue = bigValue.setScale(1, BigDecimal.ROUND_HALF_UP);
  		double result = bigValue.doubleValue();
  		val = String.valueOf(result);
  		String sFractional = val.substring(val.indexOf(".")+1);
  		String sIntegral = val.substring(0,val.indexOf("."));
  		
  		int iFractional = Integer.parseInt(sFractional);
  		int iIntegral = Integer.parseInt(sIntegral);
  		double newvalue = 0;
  		// Only one of the three branches can match because the fractional part after rounding to
  		// one decimal is a single digit.
  		if( iFractional < 5)
  			newvalue = Double.parseDouble(sIntegral);
  		if( iFractional == 5)
  			newvalue = Double.parseDouble(new StringBuffer(sIntegral).append(".").
  													append("5").toString());
  		if( iFractional > 5)
  			newvalue = Double.parseDouble(String.valueOf(iIntegral+1));
  		return newvalue;
	}
	
	public static String initStorage(String reportId,int versionNumber,String context){
		NLSManager manager = UserDataToolkit.getNLSManager();
		Locale[] locales = null;
		
		try {
			locales = manager.getAvailableLocalesOfReport(reportId,versionNumber,context);
		} catch ( UnknownResource ur ) {
			ServiceLogger.logError(ur);
			return null;
		} catch ( NoPrivilegeException npe ) {
			ServiceLogger.logError(npe);
			return null;
		}

		if( locales == null || locales.length < 0)
			return null;
		// The id has the form context[millis:reportId:version]. The timestamp lets two opens of
		// the same report and version get separate storages.
		String id = new StringBuffer(context).append("[").append(System.currentTimeMillis())
		.append(":").append(reportId).append(":").append(versionNumber).append("]").toString();
		
		// The storage is registered and its id returned even if every locale below fails to load.
		// Locales that throw or yield null contents or encoding are logged and skipped.
		NLSStorage storage = createNLSStorage(id);
		for( int i = 0 ; i < locales.length ; i ++ ){
			Locale locale = locales[i];
			Map[] propvalues = null;
			String encoding = null;
			try {
				 propvalues = manager.getAvailableCategoryContents(reportId,versionNumber,locale,context);
				 encoding = manager.getEncoding(reportId,versionNumber,locale,context);
			} catch( UnknownResource ur) {
				ServiceLogger.logError(ur);
				continue;
			} catch( NoPrivilegeException npe ) {
				ServiceLogger.logError(npe);
				continue;
			} catch (IOException e) {
				ServiceLogger.logError(e);
				continue;
			}
			if( propvalues == null || encoding == null) continue;
			NLSContent content = new NLSContent(locale);
			content.setContent(propvalues);
			content.setEncoding(encoding);
			content.setReportPath(reportId);
			content.setVersionNumber(versionNumber);
			storage.setContent(content);
		}
		return id;
	}
	
	/**
	 * Parse the accept language to a list of locale which sorted by it's quality(people's favors).
	 * Entries are separated by comma; each entry consists of a language and an optional
	 * quality (q) given after ";q=". A higher quality indicates more favor; entries without
	 * a quality get 1. The quality is a floating point value.
	 * @param accepLang The accept language of client.
	 * @return Locale[] The sorted Locales according to the client's favor.
	 */
	public static Locale[] parseAcceptLanguage(String accepLang){
		if(accepLang == null || accepLang.length() == 0) {
			return new Locale[0];
		}
		NLSStringParser parser = new NLSStringParser();
		// map key: negated quality; value: list of locales with that quality
		TreeMap set = new TreeMap();
		int distanceWhitespace = accepLang.indexOf(' ');
		if( distanceWhitespace < 0){
			distanceWhitespace = accepLang.indexOf('\t');
		}
		// Spaces and tabs are stripped only when one is present, so the parser sees entries like
		// "en-US;q=0.8".
		if(distanceWhitespace >= 0){
			StringBuffer builder = new StringBuffer();
			int length = accepLang.length();
			for(int i = 0;i<length;i++){
				char singleChar = accepLang.charAt(i);
				if( singleChar == ' ' || singleChar == '\t'){
					continue;
				}
				builder.append(singleChar);
			}
			accepLang = builder.toString();
		}
		parser.setString(accepLang);
		int length = parser.getLength();
		while(true){
			String lang = null;
			int locIndex = parser.getIndex();
			if( locIndex >= length) {
				break;
			}

			lang = parser.extract(locIndex,parser.findChar(','));
			lang = lang.trim();

			parser.advance();
			
			double quality = 1.0;
			int embedded = lang.indexOf(";q=");
			if( embedded >= 0){
			     try{
			    	 quality = Double.parseDouble(lang.substring(embedded+3));
			     }catch(NumberFormatException nfe){
			    	 // An unparseable quality counts as 0, so the entry is dropped by the check
			    	 // below.
			    	 quality = 0;
			     }
			     lang = lang.substring(0, embedded);
			}
			// skip entries with (near) zero quality and the wildcard
			if( quality < 0.00005d || "*".equals(lang)) 
				continue;
			// The first '-' splits language from country and a second one splits off the variant.
			// For example, "de-CH-x" gives language "de", country "CH" and variant "x".
			int wildcard = lang.indexOf('-');
			String language = null;
			String country = "";
			String variant = "";
			if( wildcard < 0) {
			      language = lang;
			} else {
			      language = lang.substring(0, wildcard);
			      country = lang.substring(wildcard+1);
			     	  
			      int nextWildcard = country.indexOf('-');
			      if( nextWildcard > 0){
			    	  String temp = country.substring(0,nextWildcard);
			    	  variant = country.substring(nextWildcard+1);
			    	  country = temp;
			      }
			}
			Locale locale = new Locale(language,country,variant); 
			Double qual = new Double(-quality);
			ArrayList locales = (ArrayList)set.get(qual);
			if(locales == null){
				locales = new ArrayList();
				set.put(qual, locales);
			}
			locales.add(locale);
		}
		List loc = new ArrayList();
		Set entrySet = set.keySet();
		Iterator it = entrySet.iterator();
	    while(it.hasNext()){
	    	ArrayList locales = (ArrayList)set.get(it.next());
	    	Iterator iter = locales.iterator();
	    	while(iter.hasNext()){
		    	loc.add((Locale)iter.next());
	    	}
	    }
		Locale[] locale = new Locale[loc.size()];
		loc.toArray(locale);
		return locale;
	}
	
	
	public static boolean isNationalLanguageSupport(String reportId,int version,String context){
		try {
			return UserDataToolkit.getNLSManager().isNationalLanguageSupport(reportId,version,context);
		} catch ( UnknownResource ur ) {
			ServiceLogger.logError(ur);
			return false;
		} catch ( NoPrivilegeException npe ) {
			ServiceLogger.logError(npe);
			return false;
		}
	}
	
	public static Locale getPreferenceLocale(Properties properties,String acceptlong,
												Vector localeSupported){
		boolean enable_setting_report_display_language = APIUtil.getBoolean(
				properties.getProperty("enable_setting_report_display_language"),false);
		Locale locale = null;
		// With the setting off, the result is the first accept-language locale that is in
		// localeSupported, or null if none match.
		if( !enable_setting_report_display_language ){
			Locale[] locales = parseAcceptLanguage(acceptlong);
			for( int i = 0 ; i < locales.length ; i ++ ){
	    		Locale loc = locales[i];
	    		if( localeSupported.contains(loc)) {
	    			return loc;
	    		}
	    	}
		}else{// try to get favor locale
			// With the setting on, locale_nls is read as lang_country_variant. A null or empty
			// value gives null.
			String favorLocale = properties.getProperty("locale_nls");
			String lang = null;
    		String country = null;
    		String vari = null;
    		if( favorLocale == null || favorLocale.length() == 0)
    			return locale;
    		int underline_offset = favorLocale.indexOf("_");
    		if( underline_offset < 0 )
    			return new Locale(favorLocale);
    		lang = favorLocale.substring(0,underline_offset);
    		country = favorLocale.substring(underline_offset+1);
    		underline_offset = country.indexOf("_");
    		if( underline_offset < 0 )
    			return new Locale(lang,country);
    		vari = country.substring(underline_offset+1);
    		country = country.substring(0,underline_offset);
    		locale = new Locale(lang,country,vari);
		}
		return locale;
	}
	
	public static List getSizeList(){
		List list = new ArrayList();
		// The sizes are the strings "7" through "72" inclusive.
		for( int size = 7 ; size < 73 ; size ++ )
			list.add(String.valueOf(size));
		return list;
	}
	
	public static List getFaceList(){
		List list = new ArrayList();
		
		String[] faces = FontSets.getAllFonts();
		for( int i = 0 ; i < faces.length ; i ++ )
			list.add(faces[i]);
		// "Default" is added and the list re-sorted only when the font set lacks it. Otherwise the
		// order from FontSets is kept.
		if( !list.contains("Default")){
			list.add("Default");
			NLSSorter.sort(list, new FontNameComparator());
		}
		return list;
	}
	
	public static Locale[] getAllAvailableLocales(){
		return UserDataToolkit.getNLSManager().getAvailableLocales();
	}
	
	public static void addNewContent(String id,String reportPath,int version,Locale locale,String userid){
		NLSManager manager = UserDataToolkit.getNLSManager();
		Map[] map = null;
		try {
			 map = manager.getAvailableContentsFromReport(reportPath,version,userid);
		} catch( UnknownResource ur) {
			ServiceLogger.logError(ur);
			return ;
		} catch( NoPrivilegeException npe ) {
			ServiceLogger.logError(npe);
			return ;
		}catch (ReadFailureException e) {
			ServiceLogger.logError(e);
			return ;
		}
		// This step is reached only after the report contents loaded. On any failure the storage
		// is left untouched. The encoding is not set here, so an existing content keeps its
		// previous encoding.
		NLSStorage storage = (NLSStorage)ALLNLSCONTENTS.get(id);
		if( storage == null ){
			storage = createNLSStorage(id);
		}
		NLSContent content = storage.getContent(locale);
		if( content == null ) {
			content = new NLSContent(locale);
			storage.setContent(content);
		}
		content.setContent(map);
		content.setReportPath(reportPath);
		content.setVersionNumber(version);
	}
	
	public static void submitContent(String id,String userid){
		NLSManager manager = UserDataToolkit.getNLSManager();			
		NLSStorage storage = (NLSStorage)ALLNLSCONTENTS.get(id);
		if( storage == null ) return;
		Set contents = storage.getLocales();
		Iterator it = contents.iterator();
		// Every locale is saved on its own. A failure for one locale is logged in submit and the
		// remaining locales are still submitted.
		while(it.hasNext()){
			Locale locale = (Locale)it.next();	
			NLSContent content = storage.getContent(locale);
			submit(content,manager,userid);
		}
	}
	
	private static void submit(NLSContent content,NLSManager manager,String userid){
		try {
			manager.saveReportNLS(content.getReportPath(),content.getVersionNumber(),content.getLocale(),
					content.getEncoding(),content.getContent(),userid);
		} catch ( UnknownResource ur ) {
			ServiceLogger.logError(ur);
		} catch ( NoPrivilegeException npe ) {
			ServiceLogger.logError(npe);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Return the internal unit (80 units per point) in terms of the point size input. 
	 * 
	 * @param units The point size
	 */	

	public static long getUnit(double units){	
	    // This is the inverse of getPointSize: 5760 / 72 = 80 units per point, so 12.5 points
	    // gives 1000.
	    return Math.round(( units*5760 ) / 72);
	}
	
	public static  String[]  parseFontContext(String context){
		return NLSResourceBundle.parseFontContext(context);
	}
}
