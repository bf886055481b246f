/*
 * Parses HTML alignment words and packs a horizontal and a vertical alignment into one int. Each
 * horizontal constant has its high 16 bits set and each vertical constant its low 16 bits set, so
 * the all-ones half tells which kind a constant is. setHAlign keeps the stored high half and takes
 * the constant's low half, setVAlign does the reverse, and isAlign compares only the half that
 * constant supplies.
 */
package html;

public class HTMLAlign {

    public static final int LEFT = 0xffff0000;
    public static final int CENTER = 0xffff0001;
    public static final int RIGHT = 0xffff0002;
    public static final int JUSTIFY = 0xffff0004;

    public static final int TOP = 0x0000ffff;
    public static final int MIDDLE = 0x0001ffff;
    public static final int BOTTOM = 0x0002ffff;

    int alignValue;

    public static HTMLAlign create(String s) {
        HTMLAlign align = null;
    	int a = getAlign(s);
    	if (a != -1) {
    	    align = new HTMLAlign();
    	    align.alignValue = a;
    	}
    	return align;
    }

    public HTMLAlign() {
    }

    public HTMLAlign(HTMLAlign align) {
        alignValue = align.alignValue;
    }

    /**
     * Matching is case-sensitive; any other word gives -1, which the setters ignore and create
     * turns into null.
     */
    public static int getAlign(String s) {
        int align = -1;
        if (s.equals("left")) align = LEFT;
        else if(s.equals("center")) align = CENTER;
        else if (s.equals("right")) align = RIGHT;
        else if (s.equals("justify")) align = JUSTIFY;
        else if (s.equals("top")) align = TOP;
        else if (s.equals("middle")) align = MIDDLE;
        else if (s.equals("bottom")) align = BOTTOM;
        return align;
    }

    public void setAlign(int a) {
        if (a != -1) {
    		if ((a & 0xffff0000) == 0xffff0000) setHAlign(a);
    		if ((a & 0x0000ffff) == 0x0000ffff) setVAlign(a);
        }
    }

    public int getAlign() {
        return alignValue;
    }

    public boolean isAlign(int a) {
        boolean f = false;
        if (a != -1) {
    		if ((a & 0xffff0000) == 0xffff0000)
    		    f = (alignValue & 0x0000ffff) == (a & 0x0000ffff);
    		else if ((a & 0x0000ffff) == 0x0000ffff)
    		    f = (alignValue & 0xffff0000) == (a & 0xffff0000);
        }
    	return f;
    }

    public void setHAlign(int a) { // LEFT, CENTER, RIGHT, JUSTIFY
    	if (a != -1) {
    	    alignValue = (alignValue & 0xffff0000) | (a & 0x0000ffff);
    	}
    }

    public void setVAlign(int a) { // TOP, MIDDLE, BOTTOM
    	if (a != -1) {
            alignValue = (alignValue & 0x0000ffff) | (a & 0xffff0000);
    	}
    }
}
