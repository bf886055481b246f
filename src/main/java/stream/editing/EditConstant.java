/*
 * Extends the component type codes with three editing-panel codes placed after AWTConstant.LAST,
 * plus a new end marker.
 */
package stream.editing;

import stream.swing.AWTConstant;

public interface EditConstant extends AWTConstant {

    public final static int JEDITINGPANEL = AWTConstant.LAST + 1;
    public final static int JSELECTEDPANEL = AWTConstant.LAST + 2;
    public final static int JSPLITBAR = AWTConstant.LAST + 3;

    public final static int EDITLAST = AWTConstant.LAST + 4;
}
