/*
 * Keeps a static table of named UI colours and fonts, filled with system defaults on the first
 * get. Also offers helpers that walk a component's parents up to its Dialog or Frame.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;

import jet.Env;
import jet.util.FontSets;

public final class UIResource {
    private static Hashtable cache = new Hashtable(100);
    /**
     * True once initDefaults has run; only get checks it, so a put or remove of a default key
     * before the first get is undone when the defaults load.
     */
    private static boolean beep = false;
    public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private static void initDefaults() {
        cache.put("Control Background", SystemColor.control);
        cache.put("Control Foreground",SystemColor.controlText);
        // Dialog font at size 13 when Env.isSolaris, 11 otherwise.
        cache.put("Control Font", FontSets.getFont( "Dialog", Font.PLAIN, Env.isSolaris ?13 : 11));
        cache.put("Window Background", SystemColor.window);
        cache.put("Window Foreground", SystemColor.windowText);
        cache.put("Tip Foreground", SystemColor.infoText);
        cache.put("Tip Background", SystemColor.info);
        cache.put("Tip Font", FontSets.getFont( "Dialog",Font.PLAIN,11));
        cache.put("Inactive Text", SystemColor.textInactiveText);
        cache.put("Text Color",SystemColor.windowText);
        cache.put("Highlited Text Color", SystemColor.textHighlightText);
        cache.put("Background of Text", SystemColor.text);
        cache.put("Background of Hightlited Text", SystemColor.textHighlight);
        beep=true;
    }

    // Get a Dialog window from a Component contained in it
    public static Dialog getDialog(Component comp)
    {
     // Returns null when no ancestor, the component itself included, is a Dialog.
     while(!(comp==null))
     {
     if(comp instanceof Dialog)
     break;
     comp = comp.getParent();
     }
     return (Dialog)comp;
    }
    public static Object get(Object name) {
        if (!beep)
            initDefaults();
        return cache.get(name);
    }
    public static void put(Object key, Object value) {
        cache.put(key, value);
    }
    public static Color getColor(Object name) {
        Object c = get(name);
        // Null when the key is missing or maps to something other than a Color.
        if (c instanceof Color)
            return (Color) c;
        return (Color) null;
    }
    public static Frame getFrame(Component object) {
	    while (!(object == null)) {
	        if (object instanceof Frame)
	            break;
	        object = object.getParent();
	    }
	    // With no Frame among the ancestors, a new unshown Frame is returned, so the result is
	    // never null.
	    if(null==object)
		    object=new Frame();
	    return (Frame) object;
	}

	public static Font getFont(Object name) {
	    Object f = get(name);
	    if (f instanceof Font)
	        return (Font) f;
	    return (Font) null;
	}
	public static void beep() {
	    Toolkit.getDefaultToolkit().beep();
	}
	public static void remove(Object name) {
	    cache.remove(name);
	}
}
