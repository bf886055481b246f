/*
 * Static helpers for AWT code: character search, walking up the component tree to the nearest
 * Dialog or Frame, and conversion between Colors and "0xRRGGBB" strings and from string vectors to
 * int arrays.
 */
package jet.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public class MiscTools {
    /**
     * A null argument or an empty chars gives false.
     */
    public static boolean containChar(String s, String chars) {
	if (s == null || chars == null) return false;
	for (int i=0; i<chars.length(); i++) {
	    if (s.indexOf(chars.charAt(i)) >= 0)
		return true;
	}
	return false;
    }

    /**
     * The walk starts at com itself, so a Dialog passed in is returned as is.
     */
    public static Dialog getParentDialog(Component com) {
	if (com == null)
	    return null;
	for(
	    Component comp = com;
	    comp != null;
	    comp = comp.getParent())
	{ if (comp instanceof Dialog)
      return (Dialog)comp;
  }
  return null;
    }

    /**
     * Each element must be a String that Integer.decode accepts, so "0x10", "#10" and "16" all
     * give 16, and "010" gives 8.
     */
    public static final int[] toIntArray(Vector v) {
	int[]  array = new int[v.size()];
	if (array.length == 0)
	    return array;
      
	for (int i=0; i<array.length; i++)
	    array[i] = Integer.decode((String)v.elementAt(i)).intValue();
	return array;
    }

    /**
     * Each channel is padded to two hex digits and alpha is dropped; red 10, green 255 and blue 0
     * give "0x0aff00".
     */
    public static String mapColorToString(Color color) {
	if (color == null) {
	    return "Transparent";
	}
    
	String prefix = "0x";
	String red = Integer.toHexString(color.getRed());
	String green = Integer.toHexString(color.getGreen());
	String blue = Integer.toHexString(color.getBlue());
    
	if (red.length() < 2) 
	    red = "0"+red;
	if (green.length() < 2) 
	    green = "0"+green;
	if (blue.length() < 2) 
	    blue = "0"+blue;
	return prefix + red + green + blue;
    }

    public static Frame getParentFrame(Component com) {
	if (com == null)
	    return null;
	for(
      Component comp = com;
      comp != null;
      comp = comp.getParent())
	{     
      if (comp instanceof Frame)
    	    return (Frame)comp;
	}
	return null;
    }

    public static Color mapStringToColor(String prefs) {
        return _mapStringToColor(prefs);
    }
        
    /**
     * Inverse of mapColorToString: Integer.decode reads the number and Color takes its low 24 bits
     * as RGB, so "0x0aff00" gives back 10, 255, 0.
     */
    public static Color _mapStringToColor(String prefs) {
    	Color color = null;
	if (prefs == null || prefs.equals("Transparent")) {
	    return color;
	}
	int value = Integer.decode(prefs).intValue();
	color = new Color(value);
	return color;
    }

}
