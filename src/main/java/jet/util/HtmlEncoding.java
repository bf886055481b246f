package jet.util;

import java.util.Hashtable;

/**
 * This class is used to convert a Java charset name to match the HTML standard.
 *
 */
public class HtmlEncoding {
    static final Hashtable charsetMap = new Hashtable();

    static {
        charsetMap.put("MS932", "Shift-JIS");
        charsetMap.put("EUC_JP", "EUC-JP");
        charsetMap.put("SJIS", "Shift-JIS");
        charsetMap.put("ISO2022JP", "ISO-2022-JP");
        charsetMap.put("UTF8", "utf-8");
    }

    /**
     * This method converts a Java charset name to match the HTML standard.
     *
     * @param name the charset name
     * @return the HTML standard name; if there is none, the original name
     */
    public static String getCharset(String name) {
        // A null name is returned as is, and unmapped names pass through unchanged. The lookup is
        // case-sensitive, so "utf8" is not mapped.
        return ((name == null) ? name : ((charsetMap.get(name) == null) ? name : (String) charsetMap.get(name)));
    }
}
