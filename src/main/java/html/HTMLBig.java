package html;

public class HTMLBig extends HTMLFont {

    public HTMLBig() {
    }

    /**
     * Raises the size one step by incrementing its first digit, so "3" becomes "4".
     */
    public HTMLBig(HTMLFont attr, HTMLNode node) {
    	super(attr, 393, node);

        String size = (String)properties.get("size");
        char c = size.charAt(0);
    	c++;
    	properties.put("size", size.replace(size.charAt(0), c));
    }

}
