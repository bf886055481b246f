/*
 * Builds the base font node with token 399, defaulting face to TimesRoman and size to 3.
 */
package html;

import java.util.Hashtable;

public class HTMLBaseFont extends HTMLFont {

    public HTMLBaseFont() {
    	token = 399;
        properties = new Hashtable();

        properties.put("face", "TimesRoman");
        properties.put("size", "3");
    }

    public HTMLBaseFont(HTMLNode node) {
    	super(null, 399, node);
        properties = new Hashtable();

        properties.put("face", "TimesRoman");
        properties.put("size", "3");
    }
}
