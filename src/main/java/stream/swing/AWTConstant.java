/*
 * Gives each Swing component, file filter, size and layout type its own int code. The codes form
 * one run starting at 0, and LAST marks where the run ends. Code that extends the set, such as
 * EditConstant, builds new codes upward from LAST.
 */
package stream.swing;

public interface AWTConstant {

    /**
     * The codes run from 0 without gaps or repeats up to JTABBEDSHEET at 52. A new code must take
     * the next free number, and LAST must stay above it.
     */
    public final static int INSETS = 0;
    public final static int CURSOR = 1;
    public final static int BUTTONGROUP = 2;
    public final static int JBUTTON = 3;
    public final static int JCHECKBOX = 4;
    public final static int JCHECKBOXMENUITEM = 5;
    public final static int JCOLORCHOOSER = 6;
    public final static int JCOMBOBOX = 7;
    public final static int JDESKTOPPANE = 8;
    public final static int JDIALOG = 9;
    public final static int JEDITORPANE = 10;
    public final static int JFILECHOOSER = 11;
    public final static int JFRAME = 12;
    public final static int JINTERNALFRAME = 13;
    public final static int JLABEL = 14;
    public final static int JLAYEREDPANE = 15;
    public final static int JLIST = 16;
    public final static int JMENU = 17;
    public final static int JMENUBAR = 18;
    public final static int JMENUITEM = 19;
    public final static int JOPTIONPANE = 20;
    public final static int JPANEL = 21;
    public final static int JPASSWORDFIELD = 22;
    public final static int JPOPUPMENU = 23;
    public final static int JPOPUPMENU_SEPARATOR = 24;
    public final static int JPROGRESSBAR = 25;
    public final static int JRADIOBUTTON = 26;
    public final static int JRADIOBUTTONMENUITEM = 27;
    public final static int JROOTPANE = 28;
    public final static int JSCROLLBAR = 29;
    public final static int JSCROLLPANE = 30;
    public final static int JSEPARATOR = 31;
    public final static int JSLIDER = 32;
    public final static int JSPLITPANE = 33;
    public final static int JTABBEDPANE = 34;
    public final static int JTABLE = 35;
    public final static int JTEXTAREA = 36;
    public final static int JTEXTFIELD = 37;
    public final static int JTEXTPANE = 38;
    public final static int JTOGGLEBUTTON = 39;
    public final static int JTOOLBAR = 40;
    public final static int JTOOLBAR_SEPARATOR = 41;
    public final static int JTOOLTIP = 42;
    public final static int JTREE = 43;
    public final static int JVIEWPORT = 44;
    public final static int JWINDOW = 45;

// Filters

    public final static int EXTENSIONFILEFILTER = 46;

// jdk super class
    public final static int DIMENSION = 47;
    /**
     * The layout codes hold 48 to 51, after the filter code at 46 and DIMENSION at 47.
     */
    public final static int BORDERLAYOUT = 48;
    public final static int BOXLAYOUT = 49;
    public final static int FLOWLAYOUT = 50;
    public final static int GRIDLAYOUT = 51;

    public final static int JTABBEDSHEET = 52;
    /**
     * LAST is one above the highest code here. EditConstant numbers its codes from LAST + 1, so
     * its panel codes come out as 54, 55 and 56, and EDITLAST as 57.
     */
    public final static int LAST = 53;
}
