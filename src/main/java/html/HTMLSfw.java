/*
 * MonoSpaced font node whose size string, from the HTMLFont constructor, has each occurrence of
 * its first character lowered by one: "3" becomes "2".
 */
package html;

public class HTMLSfw extends HTMLFont {
    public HTMLSfw() {
    }
    public HTMLSfw(HTMLFont parent, int token, HTMLNode parentNode) {
	super (parent, token, parentNode);

	String str = (String)properties.get("size");
	char c = str.charAt(0);
	properties.put("size", str.replace(c, (char)(c - 1)));
	properties.put("face", "MonoSpaced");
    }
}
