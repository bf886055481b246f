/*
 * Manages the per-locale translation property files of reports. Static helpers split a bundle's
 * entries into one map per category by key prefix, merge text pulled from a report panel into a
 * loaded bundle, and write category maps back out through fresh bundles. Both the splitting and
 * the saving code expect keys to be a category prefix, one separator character, then the qualified
 * key. Field-value entries are left out of report saves and written by saveFieldNLS instead. An
 * instance remembers a directory and a current locale and caches field-value bundles, keyed by
 * directory, file name and locale.
 */
package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.report.JReportNLSSupport;
import jet.report.JetRptReportPanel;

/**
 * A class to load the different nlsResources of report.
 * It specifies the resources for current reportLocale and report path.
 * <p> A report may has many language translation, 
 *    like: report_en_US.properties, report_zh_TW.properties,
 *       report_zh_CN.properties, report_es.properties
 */
public class NLSResourceBundleManager 
{
     /**
     * the nls-bundle path . 
     */
    private String directoryPath = null;
   /**
     * a Current Locale , locale of current report
     */
    private Locale currentLocale; 
    
    /**
     * a cache container of resources for different report
     */
    private HashMap bundleCache;
    
    public Locale getCurrentLocale()
    {
        return this.currentLocale;
    }
    
    /**
     * The bundle starts with the platform file.encoding and the new-version flag from
     * newNLSResourceBundleInstance before it reads the stream.
     */
    public static NLSResourceBundle loadNLSResource( InputStream ins ) throws IOException
    {
    	NLSResourceBundle prop = newNLSResourceBundleInstance();
        prop.load ( ins ); 
        return prop;
    }
    
    private static final String labelCategory = JReportNLSSupport.CATEGORY_LABEL_TEXT;
    private static final String columnCategory = JReportNLSSupport.CATEGORY_COLUMN_TEXT;
    private static final String formatCategory = JReportNLSSupport.CATEGORY_FORMAT_TEXT;
	private static final String fontCategory = JReportNLSSupport.CATEGORY_FONT_TEXT;
	
	/**
	 * Static initializers run in textual order, so this counter must stay above the indices. Each
	 * index takes the next value: label 0, column 1, format 2, field value 3, font 4, leaving
	 * categoryCount at 5.
	 */
	private static int categoryCount = 0;
    public static int IDX_CATEGORY_LABEL_TEXT = categoryCount++; 
    public static int IDX_CATEGORY_COLUMN_TEXT = categoryCount++;
    public static int IDX_CATEGORY_FORMAT_TEXT = categoryCount++;
    public static int IDX_CATEGORY_FIELD_VALUE = categoryCount++;
    public static int IDX_CATEGORY_FONT_TEXT = categoryCount++;
    
    

    /**
     * saves the category contents of a report to its nls-resource,
     * leaving out the field value category.
     */
    public static void saveReportNLS( String reportPath, 
                        Locale loc, String strEncoding, Map[] categoryMap )  
            throws IOException
    {
    	
    	// Maps are copied by their position in categoryMap, so callers must order them by the
    	// IDX_CATEGORY_ constants.
    	NLSResourceBundle newRes = newNLSResourceBundleInstance();
    	int length = categoryMap.length;
		// With more maps than the field-value index, slots 0 to 2 and 4 onward are copied and slot
		// 3 is skipped. Length is clamped to categoryCount, so a 6-element array copies slots 0,
		// 1, 2 and 4. A 3-element array takes the else branch and copies slots 0 to 2.
		if( length > IDX_CATEGORY_FIELD_VALUE ){
			if( length > categoryCount ){
				length = categoryCount;
			}
			for( int i = 0;i< IDX_CATEGORY_FIELD_VALUE;i++ ) {
				saveContentsToBundle( newRes, categoryMap[i] );
			}
			for( int i = IDX_CATEGORY_FIELD_VALUE+1;i< length;i++ ) {
				saveContentsToBundle( newRes, categoryMap[i] );
			}
			
			//field value, exclusive this property
		}
		else{
			//length <= IDX_CATEGORY_FIELD_VALUE
			for( int i = 0;i< length;i++ ) {
				saveContentsToBundle( newRes, categoryMap[i] );
			}
		}
			
		// The encoding is both recorded on the bundle and passed to the store call.
		newRes.strEncoding =  strEncoding;
    	newRes.storeWithEncoding(reportPath,loc, strEncoding );
    }
    

    
    /**
     * splits the nls-messages of the given nlsResource into one map per category
     */
    public static Map[] getAvailableCategoryContents( NLSResourceBundle prop )
    {
    	// A null bundle yields an empty array rather than five empty maps, so callers that index
    	// by category must check the length first.
    	if( prop == null )
    		return new Hashtable[0];
    	
    	Map[] resultHashtable = new Hashtable[categoryCount];
    	for( int i = 0;i< categoryCount;i++ ){
    		resultHashtable[i] = new Hashtable();
    	}
    	
    	// Each entry goes to the first prefix it matches, in the order label, column, format,
    	// field value, font. Entries matching none are dropped. The substring skips the prefix and
    	// one separator, so a key must run past its prefix by at least one character or substring
    	// throws. Keys and values are decoded, then the key is rebuilt with
    	// CATEGORY_KEY_CONCAT_CHAR.
    	Set nlsUnits = prop.propResources.entrySet();
        Iterator it = nlsUnits.iterator();

        String key;
		while( it.hasNext() ) {
			Map.Entry unit = (Map.Entry)it.next();
			key = (String)unit.getKey();
			if( key.startsWith(labelCategory) ) {
				String qualifiedKey = prop.decodeKey( key.substring(labelCategory.length()+1) );
				String label = labelCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + qualifiedKey;
				Map dest = resultHashtable[IDX_CATEGORY_LABEL_TEXT];
				dest.put( label, prop.decodeValue( (String)unit.getValue() ) );
			}
			else if( key.startsWith(columnCategory) ) {
				String qualifiedKey = prop.decodeKey( key.substring(columnCategory.length()+1) );
				String label = columnCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + qualifiedKey;
				Map dest = resultHashtable[IDX_CATEGORY_COLUMN_TEXT];
				dest.put( label, prop.decodeValue( (String)unit.getValue() ) );
			}
			else if( key.startsWith(formatCategory) ) {
				String qualifiedKey = prop.decodeKey( key.substring(formatCategory.length()+1) );
				String label = formatCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + qualifiedKey;
				Map dest = resultHashtable[IDX_CATEGORY_FORMAT_TEXT];
				dest.put( label, prop.decodeValue( (String)unit.getValue() ) );
			}
			else if( key.startsWith("FIELD_VALUE") ) {
				String qualifiedKey = prop.decodeKey( key.substring("FIELD_VALUE".length()+1) );
				String label = "FIELD_VALUE" + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + qualifiedKey;
				Map dest = resultHashtable[IDX_CATEGORY_FIELD_VALUE];
				dest.put( label, prop.decodeValue( (String)unit.getValue() ) );
			}
			else if( key.startsWith(fontCategory) ) {
				String qualifiedKey = prop.decodeKey( key.substring(fontCategory.length()+1) );
				String label = fontCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + qualifiedKey;
				Map dest = resultHashtable[IDX_CATEGORY_FONT_TEXT];
				dest.put( label, prop.decodeValue( (String)unit.getValue() ) );
			} 
        }
        return resultHashtable;
    }
    
    public static Map[] getAvailableCategoryContents( String filePath, Locale loc,
    		JetRptReportPanel panel,boolean overallSave )
    	throws IOException
    {
    	// A missing or empty encoding on the loaded bundle falls back to the platform
    	// file.encoding.
    	NLSResourceBundle prop = loadReportNLS(filePath,loc);
    	if( prop.strEncoding == null || prop.strEncoding.length() == 0 )  
    		prop.strEncoding = System.getProperty("file.encoding");
    	
    	// With no panel, the result reflects only the stored file. The merge works on the raw
    	// stored keys, and decoding happens later in the single-bundle overload.
    	if( panel != null ){
	    	//load resources from panel firstly
	    	NLSResourceBundle pResource = newNLSResourceBundleInstance();
			JReportNLSSupport.abstractResources( panel,pResource );
			
			Set nlsUnits = pResource.propResources.entrySet();
			Iterator it = nlsUnits.iterator();
			String key; 
			// With overallSave, panel text replaces stored values for the same key. Otherwise only
			// keys absent from the file are added, so existing translations survive. In both
			// branches field-value entries from the panel are skipped.
			if( overallSave ) {
				//modify/add report text elements from panel to prop
				while( it.hasNext() ) {
					Map.Entry unit = (Map.Entry)it.next();
					key = (String)unit.getKey();
					if( key.startsWith("FIELD_VALUE") )
						continue;
					
					prop.propResources.put( key, unit.getValue() );
		        }
			}
			else {
				//add only the report text elements missing in prop,
				//keeping the values already in prop
				while( it.hasNext() ) {
					Map.Entry unit = (Map.Entry)it.next();
					key = (String)unit.getKey();
					if( key.startsWith("FIELD_VALUE") )
						continue;
					
					if( !prop.propResources.containsKey(key) )
						prop.propResources.put( key, unit.getValue() );
		        }
			}
    	}
    	
        return getAvailableCategoryContents(prop);
    }
    
    
    /**
     * 
     *	write the content to the save storage,
     *  by use strEncoding
     */
    public static void saveNLSResource( OutputStream outs, String strEncoding, Map propResource )
    		throws IOException
    {
    	// Entries are filtered and key-converted through saveContentsToBundle, so keys outside the
    	// five category prefixes are not written.
    	NLSResourceBundle newRes = newNLSResourceBundleInstance();
		saveContentsToBundle( newRes , propResource );
		
		newRes.strEncoding = strEncoding;
    	newRes.storeWithEncoding( outs,strEncoding );
    }
    
    public static void saveNLSResource( String filePath, String strEncoding, Map propResource )
		throws IOException
    {
    	NLSResourceBundle newRes = newNLSResourceBundleInstance();
		saveContentsToBundle( newRes , propResource );
		
		newRes.strEncoding = strEncoding;
    	newRes.storeWithEncoding( filePath,strEncoding );
    }
    
    //save those values which bind to fields, like FieldObject's name
    public static void saveFieldNLS( String reportPath, Locale loc, String strEncoding, List fieldVector )
		throws IOException
    {
    	// A path ending in the separator names a directory, not a report, and is refused.
    	if( reportPath.endsWith(File.separator) )
			throw new FileNotFoundException( reportPath + "doesn't found" );
    	
    	NLSResourceBundle fieldBundle = newNLSResourceBundleInstance();
		// Builds the name from the path, the separator, the locale string and the extension. For
		// locale en_US the name ends in _en_US plus the extension.
		String fieldFileName = reportPath.concat(NLSResourceBundle.FILENAME_CONCAT_CHAR)
									.concat(loc.toString())
									.concat( NLSResourceBundle.PROPS_FILE_EXTENSION );
		
		fieldBundle.strEncoding =  strEncoding;
		
		int size = fieldVector.size();
		// Null elements are skipped. Each element's toString serves as both key and value, so
		// duplicate elements collapse into one entry. The written file holds only field-value
		// entries.
		for( int i = 0;i< size;i++ ){  
			if( fieldVector.get(i) == null )
				continue;
			
			String key = fieldVector.get(i).toString();
			String value = key;
			fieldBundle.put( "FIELD_VALUE", key, value );
		}	
		
		fieldBundle.storeWithEncoding( fieldFileName,strEncoding );
    }
    
    protected static Locale[] getAvailableLocales()
	{
		// Used by fieldNLSToLocale as the pool of candidate locales.
		return Locale.getAvailableLocales(); 
	}

    /**
     * the fixed list of encoding names offered for nls-resources
     */
    private static final String[] encodingNames = {"Big5-HKSCS", "EUC-JP", "EUC-KR", "GBK", "ISO-2022-JP",
    		"Shift_JIS", "US-ASCII", "Big5", "ISO-8859-1", "ISO-8859-13", "ISO-8859-15", "ISO-8859-2", 
    		"ISO-8859-3", "ISO-8859-4", "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", 
    		"ISO-8859-9", "KOI8-R", "UTF-8", "UTF-16", "UTF-16BE", 
    		"UTF-16LE", "windows-1250", "windows-1251", "windows-1252", "windows-1253", 
    		"windows-1254", "windows-1255", "windows-1256", "windows-1257", "windows-1258", "windows-31j"};
    public static String[] getAvailableEncoding( )
    {
    	// Both branches hand back the class's own array, so a caller that changes it changes it
    	// for all later callers.
    	if( System.getProperty("java.vm.version").compareTo("1.4") >= 0 ) {
    		return encodingNames;
    	}
    	else{
			return encodingNames;
    	}
    }
    
    /**
     * Construct an NLSResourceBundleManager.
     *
     * @param localizedResourcePattern the absolute filename matching hint
     * of the localized resource name.
     * @param currentLocale a Locale for which the localizedResource locating.
     */
    public NLSResourceBundleManager( String localizedResourcePattern, Locale currentLocale )
    {
        this.currentLocale = currentLocale;
        this.bundleCache = new HashMap();
        
        File resourceFile = new File( localizedResourcePattern );
        // A directory pattern is kept with a trailing separator. For a file pattern the parent
        // directory is used, which requires the pattern to include a parent path, since getParent
        // returns null for a bare name.
        if( resourceFile.isDirectory() ){
        	if( localizedResourcePattern.endsWith(File.separator) )
        		this.directoryPath = localizedResourcePattern;
        	else
        		this.directoryPath = localizedResourcePattern.concat(File.separator);
        }
        else{
        	this.directoryPath = resourceFile.getParent().concat(File.separator);
        }
    }
    
    
	/**
     * Returns an Locale array of available localized NLSResourceBundles.
     */
    public static Locale[] getAvailableLocalesOfReport( String resourcePath )
    {	
        // A directory has no report locales. Otherwise the report name comes from the file name,
        // and every file in the same folder with that prefix and the properties extension is
        // turned into a locale.
        File file = new File( resourcePath );
        if( file.isDirectory() )
        	return new Locale[0];
        
        String basicFileName = file.getName();
        File directory = file.getParentFile();
        
        String reportName = NLSResourceBundle.getReportNameFromFileName(basicFileName);
        File[] relatedFileName = listMatchingFiles( reportName, NLSResourceBundle.PROPS_FILE_EXTENSION, directory );
       
        return localesFromFiles( relatedFileName, reportName );
    }   
    
    /**
     * 
     * abstract nls-messages resource from a given report,
     * and split them into one map per category
     */
    public static Map[] getAvailableContentsFromReport( JetRptReportPanel panel )
    {
    	// Pulls the report's current text straight from the panel, with no stored file involved.
    	NLSResourceBundle pResource  = newNLSResourceBundleInstance();
    	JReportNLSSupport.abstractResources( panel, pResource );
    	
    	return  getAvailableCategoryContents( pResource );
    }
 
	public static Locale fieldNLSToLocale( File fieldFile )
	{
		String fieldFileName = fieldFile.getName();
		// Strips the properties extension, then keeps every available locale whose lowercased
		// string ends the name. The test ignores whether a separator comes before the match.
		String longerFieldName = fieldFileName.substring(0,fieldFileName.length()-NLSResourceBundle.PROPS_FILE_EXTENSION.length());
		Locale[] localArray = NLSResourceBundleManager.getAvailableLocales();
		int length = localArray.length;
		Vector localeVector = new Vector();
		for(int i = 0; i <length; i++ ) {
			 if (longerFieldName.toLowerCase().endsWith( localArray[i].toString().toLowerCase() ) )
			 	localeVector.add( localArray[i] );
		}
		
		//search the max longer locale as the current locale
		int vecSize = localeVector.size();
		// Starts from the empty locale, so when nothing matches the result has empty language,
		// country and variant.
		Locale maxLangthLocale = new Locale("","","");
		for( int k = 0;k< vecSize;k++ ){
			Locale curLocale = (Locale)localeVector.get(k);
			// The longest match wins, so report_zh_TW resolves to zh_TW rather than a shorter
			// match. Because of the <= test, a later locale of equal length replaces an earlier
			// one.
			if( maxLangthLocale.toString().length() <= curLocale.toString().length())
				maxLangthLocale = curLocale;
		}
		
		return maxLangthLocale;
	}
     
    /**
     * When manager is destoring, this function will be called, 
     * in order to reduce the unnecessary memory usage.
     */
    public void destoryManager()
    {
        // After this call bundleKey and the cache are unusable, so instance lookups would throw
        // and the manager must not be reused.
        currentLocale = null;
        directoryPath = null;
        bundleCache.clear();
        bundleCache = null;
    }
    
    protected static NLSResourceBundle newNLSResourceBundleInstance()
    {
    	// Every bundle this class creates comes from here, so all start with the platform encoding
    	// and the new-version flag set.
    	NLSResourceBundle newInst = new NLSResourceBundle();
    	newInst.strEncoding = System.getProperty("file.encoding");
    	newInst.isNewVersion = true;
    	
    	return newInst;
    }
    

    
	/**
	 * remove a locale resource from given file path 
	 */
    public static void removeNLSResource( String localizedResourcePattern, Locale l )
    {
		// A path ending in the separator is a directory and is silently ignored.
		if( localizedResourcePattern.endsWith(File.separator) )
			return ;
		  
		// Only the file of this exact locale is removed, e.g. test_en_US.properties; the language
		// and base files (test_en.properties, test.properties) are shared with other locales and
		// stay.
		String exactFilePath = localizedResourcePattern.concat( NLSResourceBundle.FILENAME_CONCAT_CHAR )
											   .concat(l.toString()).concat(NLSResourceBundle.PROPS_FILE_EXTENSION);
		File resourceFile = new File(exactFilePath);
        // A missing file is skipped, and the result of delete is not checked.
        if( resourceFile.exists() ){
        	resourceFile.delete();
        }
    }
   
    /**
     * get the value from the fieldBundle which binding to the field
     */
    public String getFieldBindNLSValue( String fieldFileName, String constantName ) throws IOException
    {
    	// The first lookup for a file and locale loads the bundle from the manager's directory and
    	// caches it. Later lookups reuse the cached copy even if the file changed on disk.
    	String lKey = bundleKey(fieldFileName);
        NLSResourceBundle nlsBundle = (NLSResourceBundle) bundleCache.get(lKey);
        if ( nlsBundle == null ){
        	nlsBundle = newNLSResourceBundleInstance();
        	nlsBundle.loadFieldNLS( directoryPath + fieldFileName, this.currentLocale );
        	bundleCache.put(lKey,nlsBundle);
    	}
        
        return nlsBundle.get( "FIELD_VALUE", constantName );
    }
    
    /**
     * Does the inverse of getAvailableCategoryContents. The text after each prefix and its
     * separator goes through convertKey and is re-prefixed, while values are stored as given. Keys
     * matching no category prefix are not copied.
     */
    protected static void saveContentsToBundle( NLSResourceBundle newInstance, Map propResources )
    {
    	String key;
    	Set nlsUnits = propResources.entrySet();
		Iterator it = nlsUnits.iterator();
		
		while( it.hasNext() ) {
			Map.Entry unit = (Map.Entry)it.next();
			key = (String)unit.getKey();
			
			if( key.startsWith(labelCategory) ) {
				String forwardKey = newInstance.convertKey( key.substring(labelCategory.length()+1) );
				forwardKey = labelCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + forwardKey;
				newInstance.propResources.put( forwardKey, unit.getValue() );
			}
			else if( key.startsWith(columnCategory) ) {
				String forwardKey = newInstance.convertKey( key.substring(columnCategory.length()+1) );
				forwardKey = columnCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + forwardKey;
				newInstance.propResources.put( forwardKey, unit.getValue() );
			}
			else if( key.startsWith(formatCategory) ) {
				String forwardKey = newInstance.convertKey( key.substring(formatCategory.length()+1) );
				forwardKey = formatCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + forwardKey;
				newInstance.propResources.put( forwardKey, unit.getValue() );
			}
			else if( key.startsWith("FIELD_VALUE") ) {
				String forwardKey = newInstance.convertKey( key.substring("FIELD_VALUE".length()+1) );
				forwardKey = "FIELD_VALUE" + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + forwardKey;
				newInstance.propResources.put( forwardKey, unit.getValue() );
			}
			else if( key.startsWith(fontCategory) ) {
				String forwardKey = newInstance.convertKey( key.substring(fontCategory.length()+1) );
				forwardKey = fontCategory + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR + forwardKey;
				newInstance.propResources.put( forwardKey, unit.getValue() );
			} 
        }
    }


	public static NLSResourceBundle loadReportNLS( String reportPath, Locale loc ) throws IOException 
	{
		return NLSResourceBundle.getBundle( reportPath,loc );
	}


	public static void removeReportNLSResource(String reportPath, Locale loc) 
	{
		// Reduces the report file name to its report name, then deletes only the file of that
		// exact locale.
		removeNLSResource( NLSResourceBundle.getReportNameFromFileName(reportPath), loc );
	}
   
    /**
     * Returns an array with all the filenames from a given directory that 
     * partially match the given prefix and suffix strings. NOT only report file
     */
    private static File[] listMatchingFiles
		(final String prefix, final String extension, final File directory)
    {
        // This is a plain prefix test, so for a report named sales the base sales file and a file
        // such as salesSummary_en also match. File.listFiles returns null for a directory it
        // cannot list.
        return directory.listFiles(
	    new FilenameFilter() {
		private final String filePrefix = prefix; 
		private final String fileExtension = extension;
	    
		public boolean accept( File dir, String name )
		{   
		    boolean ret = false;
		    if ( name.endsWith(this.fileExtension) && name.startsWith(this.filePrefix) ) {
				ret = true;
		    }
		    return ret;
		}
	    });
    }
    
    /**
     * Returns the key for the NLSResourceBundle we cache
     */
    private String bundleKey(String name) 
    {
        // Including the locale means a lookup made after resetCurrentLocale misses the old entries
        // and loads afresh.
        return directoryPath + name + currentLocale.toString();
    }
    
    /**
     * Returns an locales array for the given filenames.
     * @param relatedFileName filenames based on the reportFileName, which specific
     * the different locale version (implied the Locale) for a report
     * @param reportFileName report filename
     */
    private static Locale[] localesFromFiles(File[] relatedFileName, String reportFileName) 
    {
        int index = relatedFileName.length;
        Locale[] localeArray = new Locale[index];
        String tempName;
      
        for (int i=0; i<index; i++) {
            tempName = relatedFileName[i].getName();
            // Leaves only the locale suffix. For example _zh_TW becomes language zh and country
            // TW, _es becomes language es, and _ja_JP_JP fills all three parts.
            tempName = tempName.substring( reportFileName.length(),tempName.length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length() );
             
            String  lang = "";
            String  country = "";
            String  variant = "";
            // The base file, or a matched file whose remainder lacks the leading separator, yields
            // a locale with empty language, country and variant.
            if( tempName.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR) ) {
            	int index1 = tempName.indexOf('_', 1);
            	if (index1 > 0) {
                    lang = tempName.substring(1, index1);
                    int index2 = tempName.indexOf('_', index1+1);
                    if (index2 > 0) {
                        country = tempName.substring(index1+1, index2);
                        variant = tempName.substring(index2+1);
                    } else {
                        country = tempName.substring(index1+1,tempName.length());
                    }
                } else {
                    lang = tempName.substring(1);
                }
             }
            localeArray[i] = new Locale(lang, country, variant);
        }
         
        return localeArray;
    }
   
    /**
     * Sets the current locale and returns the previous one.
     */
    public Locale resetCurrentLocale( Locale loc ) 
	{
		// The cache is not cleared, so bundles loaded for the old locale stay in memory under
		// their old keys.
		Locale oldLoc = currentLocale;
		
		this.currentLocale = loc;
		return oldLoc;
	}
}
