package jet.util;

/** Stores utility methods for encoding operations of strings */
public class EncodingTools
{
	private static String fileEncoding;
	static {
		// Read once when the class loads; later changes to file.encoding are not seen.
		fileEncoding = System.getProperty("file.encoding");
	}

	/** ANSI encoding type */
	public static final int ANSI = -1;

	/** GB encoding type */
	public static final int GB = 0;

	/** MS950 encoding type */
	public static final int MS950 = 1;

	/**
	 * Returns numbers based on the current encoding standard.
	 * */
	public static final int encodingType()
	{
		// The prefix match covers GBK, GB2312 and GB18030. Case matters, so "gbk" yields ANSI.
		if(fileEncoding.startsWith("GB"))
			return GB;

		if(fileEncoding.equals("MS950") || fileEncoding.equals("Big5"))
			return MS950;

		return ANSI;
	}
}
