/*
 * Draws one run of styled text as an AWT component and turns mouse input on it into text
 * selection. Press, drag and release positions are converted to coordinates relative to the
 * enclosing GUIBody and reported to the listener through select, always measured from the press
 * point. The selected methods store a character range together with its pixel offset and width,
 * and paint draws the highlight from them. getPreferredSize and charIndexAt measure with the same
 * font metrics, so sizes, highlights and hit positions agree.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import jet.util.JavaEnv;

public class GUIText extends GUIContent {

    /**
     * Start and length count characters of text; selectionX and selectionWidth are the matching
     * pixel offset and width, and a zero length means nothing is highlighted.
     */
    int selectionStart;
    int selectionLength;
    int selectionX;
    int selectionWidth;
    /**
     * Press point in body coordinates, kept so every drag and the release report the span from
     * where the press began.
     */
    int pressX;
    int pressY;
    String text;

    public String toString() {
        return text;
    }


    public GUIText(Hyperlinkable listener, Font font, String color, String text) {
        super(listener);
        // Enabling motion events makes processMouseMotionEvent receive drags even when no motion
        // listener is registered.
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        setFont(font);
        setForeground(HTMLColor.getColor(color));

        this.text = text;
    }

    public void paint(Graphics g) {
        if (text != null && text.length() > 0) {
            Dimension size = getSize();

            char c = (text.length() > 0) ? text.charAt(0) : ' ';

            Font font = getFont();
            FontMetrics fms = g.getFontMetrics(font);

            g.setColor(getForeground());
            g.setFont(font);
            int style = font.getStyle();

            // bit 4: underline
            if ((style & 4) == 4 || href != null) {
                int l = fms.getLeading();
                // The underline sits two pixels above the bottom when the font has no leading, one
                // otherwise; height 16 with leading 0 gives y 14.
                int y = size.height - ((l == 0) ? 2 : 1);
                g.drawLine(0, y, size.width - 1, y);
            }

            // Text starting with W, V or v is shifted one pixel right on the plain path, matching
            // the extra pixel getPreferredSize adds for these letters.
            if (JavaEnv.is2D(g)) DrawString.drawText(g, font, fms, text);
            else g.drawString(text, (c == 'W' || c == 'V' || c == 'v') ? 1 : 0, fms.getAscent());

            // bit 8: strike-through
            if ((style & 8) == 8) {
                // Strike-through at two thirds of the height, so a height of 15 gives y 10.
                int y = (int) ((double) size.height / 3.0 * 2.0);
                g.drawLine(0, y, size.width - 1, y);
            }

    	    // The highlight is filled after the text so it covers it, then the selected substring
    	    // is redrawn in the highlight text colour at selectionX.
    	    if (selectionLength > 0) {
    		    g.setColor(SystemColor.textHighlight);
    		    g.fillRect(selectionX, 0, selectionWidth, size.height);
    		    g.setColor(SystemColor.textHighlightText);
    		    g.drawString(text.substring(selectionStart, selectionStart +
			        selectionLength), selectionX, fms.getAscent());
    	    }
        }
    }

    protected void processMouseEvent(MouseEvent e) {
	    switch(e.getID()) {
	    case MouseEvent.MOUSE_PRESSED: {
	        Point p = toBodyLocation(e.getX(), e.getY());
	        pressX = p.x; pressY = p.y;
	        // A press begins a new, empty selection at the press point.
	        listener.select(pressX, pressY, pressX, pressY);
	        break;
	    }
	    case MouseEvent.MOUSE_RELEASED: {
	        Point p = toBodyLocation(e.getX(), e.getY());
	        listener.select(pressX, pressY, p.x, p.y);
	        break;
	    }
	    default:
	    }
        super.processMouseEvent(e);
    }

    void clearSelection() {
        selectionStart = 0;
        selectionLength = 0;
        selectionX = 0;
        selectionWidth = 0;
    }

    protected void processMouseMotionEvent(MouseEvent e) {
 	    if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
	        Point p = toBodyLocation(e.getX(), e.getY());
	        listener.select(pressX, pressY, p.x, p.y);
	    }
	    super.processMouseMotionEvent(e);
    }

    /**
     * Pixel values come from prefix widths: for "hello" with start 2 and length 2, selectionX is
     * the width of "he" and selectionWidth the width of "ll".
     */
    void selected(int start, int length) {
	    selectionStart = start; selectionLength = length;
	    FontMetrics sf = getToolkit().getFontMetrics(getFont());

	    selectionX = (selectionStart == 0) ? 0 :
	        sf.stringWidth(text.substring(0, start));

	    selectionWidth = sf.stringWidth(text.substring(start, start + length));
    }

    /**
     * Selects all of the text, using the component width instead of measuring the string.
     */
    void selected() {
	    selectionStart = 0;
	    selectionLength = text.length();
	    selectionX = 0;
	    selectionWidth = getSize().width;
    }

    protected void dump(String tab) {
        System.out.println(tab + toString());
        System.out.println(tab + text + '(' + text.length() + ')');
    }

    public Dimension getPreferredSize() {
        Dimension d = new Dimension();
        if (text != null) {
	        char c = (text.length() > 0) ? text.charAt(0) : ' ';
	        FontMetrics fms = getToolkit().getFontMetrics(getFont());
            d.width =  fms.stringWidth(text) + ((c == 'W'|| c == 'V' || c == 'v') ? 1 : 0);
            d.height = fms.getAscent() + fms.getDescent();
        }
        return d;
    }

    /**
     * Adds the location of this component and of each ancestor below the first GUIBody; text at
     * (5,3) in a panel at (10,20) in the body maps (x,y) to (x+15,y+23).
     */
    Point toBodyLocation(int x, int y) {
        Point p = getLocation();
	    x += p.x;
	    y += p.y;
	    Component component = getParent();
	    while (!(component instanceof GUIBody)) {
	        p = component.getLocation();
	        x += p.x; y += p.y;
	        component = component.getParent();
	    }
        p.x = x;
        p.y = y;
        return p;
    }

    /**
     * Clicks at or before the left edge give 0, at or past the right edge give text.length();
     * otherwise prefix widths are bisected, moving at least one character per round. With "abcd"
     * at 10px per char and x 25: dx 2 gives 20, so min 3 and dx 3; 30 is too wide, so max 2 and 2
     * is returned.
     */
    int charIndexAt(int x) {
	    int index;
	    int w = getSize().width;
	    if (x <= 0) index = 0;
	    else if (x >= w) index = text.length();
	    else {
	        FontMetrics tf = getToolkit().getFontMetrics(getFont());
	        int dx = text.length() / 2;
	        int min = 0;
	        int max = text.length();
	        while (true) {
		        int xx = tf.stringWidth(text.substring(0, dx));
		        if (xx == x) {
		            return dx;
		        }
		        else if (xx < x) {
		            min = dx + 1;
		            if (max <= min) return min;
		            int r = ((max - min) / 2);
		            dx = dx + ((r == 0) ? 1 : r);
		        }
		        else {
		            max = dx - 1;
		            if (max <= min) return max;
		            int r = (max - min) / 2;
		            dx = dx - ((r == 0) ? 1 : r);
		        }
	        }
	    }
	    return index;
    }
}
