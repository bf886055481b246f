package jet.universe;

import jet.log.JRLogger;

public class UniverseUtil {

	private static Class universeUtilClass;
	private static JRLogger logger;
	
	
	/**
	 * Replace original name with new name in the string.
	 * return null if no replace occurred.
	 * Only case insensititive mode can ensure success replacement.
	 */
	public static String replaceString(String original, String origPlace, String replacePlace) {
		String str = null;
		// Matching runs on an upper-cased copy, so origPlace must already be upper case to match.
		// Unmatched text keeps its own case. Example: ("a.Foo+foo", "FOO", "BAR") gives
		// "a.BAR+BAR".
		String origStr = original.toUpperCase();
		int index = origStr.indexOf(origPlace);
		int len2 = origPlace.length();
		
		if ( index >= 0 ) {
			str	= new String(original.substring(0, index));
			str	= str + replacePlace;
			String orig = original.substring(index+len2);
			// orig and origStr are always cut by the same amount, so an index found in origStr
			// stays valid in orig.
			origStr = origStr.substring(index+len2);
			index = origStr.indexOf(origPlace);					
			while( index >= 0) {
				str = str + orig.substring(0, index) + replacePlace;
				orig = orig.substring(index+len2);
				origStr = origStr.substring(index+len2);
				index = origStr.indexOf(origPlace);					
			}
			if ( orig != null)
				str = str + orig ;
			return str ;
		} else 
			return null;
	}
	
	/**
	 * replace origin name to new name in query where portion clause.
	 * @return true if name replaced. false if no name have been replaced
	 */
	public static boolean replaceMappingName(jet.universe.JetUWherePortion[] whereporitons, String origName, String newName) {
		boolean replaced = false;
		
		String replName;

		// Every portion is scanned even after a hit, and changed portions are updated in place.
		for (int i = 0 ; i < whereporitons.length ; i++) {
			replName = replaceName(whereporitons[i].getWherePortion(), origName, newName);
			if (replName != null) {
				replaced = true;
				whereporitons[i].setWherePortion(replName);
			}
		}
		return replaced;
	}
	/**
	 * Replace the origName with newName in text
	 * only names preceded by quoteChar can be replaced
	 * @param quoteChar  character that precedes a name to be replaced
	 */
	public static String replaceMappingName(String text, String origName, String newName, char quoteChar) {
		// Example: text "@Price*2", quoteChar '@', origName "price", newName "Unit Price" gives
		// @"Unit Price"*2.
		StringBuffer content = new StringBuffer();
		int cursor = 0;
		// A bare name ends at the first of these characters or at the end of text. The delimiter
		// itself is copied on the next pass.
		String delimitator = " */-%+<>=|&!)}";
		int endChar = 0;
		int start=0;
		int len = text.length();
		boolean quoted;
		// A new name containing a space is wrapped in double quotes, unless the old name was
		// already in double quotes.
		quoted = (newName.indexOf(' ') == -1 ) ? false : true ;
		while( (start = text.indexOf(quoteChar, endChar)) != -1) {
			cursor = ++start;
			content.append(text.substring(endChar, cursor));
			if ( cursor < len ) {
				StringBuffer lastName = new StringBuffer();				
				char c = text.charAt(start);
				// A double quote right after quoteChar starts a name that runs to the next double
				// quote. The closing quote is left for the next copy.
				if ( c == '"') {
					int i = text.indexOf('"', ++start);
					content.append(c);
					lastName.append(text.substring(start, i));
					endChar = i;
				} else {
					endChar = cursor;
					while(delimitator.indexOf(c) == -1 ) {
						lastName.append(c);
						if ( endChar >= text.length() - 1 ) {
							endChar++;
							break;
						}
						c = text.charAt(++endChar);
					}
				}
				// Names compare ignoring case.
				if ( lastName.toString().equalsIgnoreCase(origName) ) {
					if ( quoted && c != '"' ) {
						content.append('"').append(newName).append('"');
					} else {
						content.append(newName);
					}
				} else {
					content.append(lastName);			
				
				}
			} else {
				// quoteChar is the last character, nothing left to scan
				endChar = cursor;
			}
		}
		content.append(text.substring(endChar));
		return content.toString();
	}

	
	/**
	 * Replace the quoted name with new name
	 * @return 	true if any name was replaced
	 */
	public static boolean replaceMappedName(jet.universe.JetUFormula[] formulas, String origName, String newName) {
		boolean replaced = false;
		for ( int i = 0 ; i < formulas.length ; i++) {
			String str = null;
			// Summaries hold plain field names, not expressions, so both names are compared whole
			// and the expression pass is skipped.
			if ( formulas[i] instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary)formulas[i];
				String fldName = summary.getFieldName();
				String groupByFld = summary.getGroupByFld();
				if (fldName.equalsIgnoreCase(origName)) {
					summary.setFieldName(newName);
					replaced =true;
				}
				if (groupByFld.equalsIgnoreCase(origName)) {
					summary.setGroupByFld(newName);
					replaced = true;
				}
				continue ;
			}
			str = replaceName(formulas[i].getExpression(), origName, newName);
			if (str != null ) {
				replaced = true;
				formulas[i].setExpression(str);
			}
		}
		
		return replaced;
		
	}
	
	/**
	 * Replace the quoted name with new name
	 * @return 	replaced text, or null if the name was not found
	 */
	public static String replaceName(String text, String origName, String newName) {
		String str = null;

		// Upper-casing is what lets replaceString find the name. The replacement is inserted
		// upper-cased too.
		String from = JetUResourceEntity.transferQuote(origName.toUpperCase());
		from = JetUResourceEntity.qutoedWhenNeed(from);
		String replTo = JetUResourceEntity.transferQuote(newName.toUpperCase());
		replTo = JetUResourceEntity.qutoedWhenNeed(replTo);

		String origStr = text.toUpperCase();
		if ( origStr.indexOf(from) >= 0 ) {
			str = replaceString(text, from, replTo);
			// if the replaced name quotemark is behind identifier, try replace 
			// the mapped name quotemark behind identifier.
			if ( from.charAt(1) != '"') {
				// The first character stays outside the quotes, so a form cABCD becomes c"ABCD".
				from = from.substring(0, 1) + '"' + from.substring(1) + '"';
				// If the quoted spelling also appears, it is replaced too. Otherwise the first
				// result stands.
				String str2 = replaceName(str, from, replTo);
				if (str2 != null)
					return str2;
			}
			return str;
		} else if ( from.charAt(1) != '"') {
			// if the replaced name quotemark is behind identifier, try replace 
			// the mapped name with quotemark behind identifier. 
			from = from.substring(0, 1) + '"' + from.substring(1) + '"';
			// Returns null when neither spelling occurs.
			return replaceString(text, from, replTo);
		} else 
			return null;
	}
	/**
	 * Replace the parameter name with new name in query string
	 * @return 	replaced query string, or null if the name was not found
	 */
	public static String replaceParamName(String text, String origName, String newName) {
		String str = null;

		StringBuffer from = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(origName));
		// The first character is overwritten with ':' so that only parameter references are
		// searched.
		from.setCharAt(0, ':');
		origName = from.toString().toUpperCase();
		StringBuffer replTo = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(newName));
		replTo.setCharAt(0, ':');
		newName = replTo.toString().toUpperCase();

		String origStr = text.toUpperCase();
		if ( origStr.indexOf(origName) >= 0 ) {
			str = replaceString(text, origName, newName);
			// if the replaced name quotemark is behind identifier, try replace 
			// the mapped name quotemark behind identifier.
			if ( origName.charAt(1) != '"') {
				// Quoted spelling: :NAME becomes :"NAME".
				origName = ":\"" + origName.substring(1)+ '"';
				String str2 = replaceName(str, origName, newName);
				if (str2 != null)
					return str2;
			}
			return str;
		} else if ( origName.charAt(1) != '"') {
			// if the replaced name quotemark is behind identifier, try replace 
			// the mapped name with quotemark behind identifier. 
			origName = ":\"" + origName.substring(1) +'"';
			return replaceString(text, origName, newName);
		} else 
			return null;
	}
	

	private static Class loadClass(String clsName) {
		try {
			return Class.forName(clsName);
		} catch( ClassNotFoundException e )	{
			// This is rethrown as an Error so the static initializer can call it without handling
			// a checked exception. A missing class fails class initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static {
		// The field is still null here, so the class is always looked up by name.
		universeUtilClass = (universeUtilClass != null)	? universeUtilClass : loadClass("jet.universe.UniverseUtil");
		logger = (JRLogger)JRLogger.getLogger(universeUtilClass.getName());
	}
}
