package html;

import java.util.Hashtable;

public class HTMLBaseFont extends HTMLFont {

    public HTMLBaseFont() {
    	type = 399;
        attributes = new Hashtable();

        attributes.put("face", "TimesRoman");
        attributes.put("size", "3");
    }

    public HTMLBaseFont(HTMLNode node) {
    	super(null, 399, node);
        // A new table is built so only these two defaults are present.
        attributes = new Hashtable();

        attributes.put("face", "TimesRoman");
        attributes.put("size", "3");
    }
}
