/*
 * Node for a run of spaces, holding how many merged and the font then in effect.
 */
package html;

import java.awt.Font;

public class HTMLSpace extends HTMLNode {
    int count = 1;
    Font font;

    public String toString() {
	return super.toString() + " count = " + count;
    }

    public HTMLSpace(HTMLNode parent) {
	super(' ', parent);
    }
}
