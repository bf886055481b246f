/*
 * Font node for token 395 that lowers the size string's first character by one: "4" becomes "3".
 */
package html;

public class HTMLSmall extends HTMLFont {
    public HTMLSmall() {
    }
    public HTMLSmall(HTMLFont parent, HTMLNode parentNode) {
	super (parent, 395, parentNode);
	
	String str = (String)properties.get("size");
	char c = str.charAt(0);
	properties.put("size", str.replace(c, (char)(c - 1)));
    }
}
