package guitools;

/**
 * Helper class that gets the character encoding
 * used by the java machine. The "original.file.encoding" property is
 * preferred; "file.encoding" is used when it is not set.
 *	
 */
public class Encoding {
	
	/**
	 * original.file.encoding wins over file.encoding when set. Both are read once, at class load.
	 */
	private static String encoding = System.getProperty("original.file.encoding");

	static {
		if(encoding == null)
			encoding = System.getProperty("file.encoding");
	}
	
	/**
	 * This function returns the character encoding used by the Java machine.
	 * 
	 * @return Returns the character encoding used by this Java Process.
	*/
	public static final String getEncoding() {
		return encoding;
	}
}
