/*
 * Turns an HTML font node's face, size and style bits into a java.awt.Font, sharing built fonts
 * through a static cache. A child font copies its parent's style and its face and size properties
 * when constructed. getFont clamps the first size character to the range '1' to '7' and uses it as
 * an index into the point-size table. The UNDERLINE and STRIKE bits stay in style but are masked
 * off before the Font is built.
 */
package html;

import java.awt.Font;
import java.util.Hashtable;

public class HTMLFont extends HTMLNode {
  public static final int UNDERLINE = 4;
  public static final int STRIKE = 8;
  static final int[] fontSizes = { 8, 12, 16, 20, 26, 36, 56 };
  static final Hashtable fontCache = new Hashtable();
  int style;

  public String toString() {
    String str = super.toString() + " style=";

    // Tracks whether a name was already written, so later names get a "|" prefix; style 5 prints
    // "BOLD|UNDERLINE".
    boolean flag = false;

    if ((style & Font.BOLD) == Font.BOLD) {
      str = str + (flag ? "|BOLD" : "BOLD");
      flag = true;
    }
    if ((style & Font.ITALIC) == Font.ITALIC) {
      str = str + (flag ? "|ITALIC" : "ITALIC");
      flag = true;
    }

    if ((style & 4) == 4) {
      str = str + (flag ? "|UNDERLINE" : "UNDERLINE");
      flag = true;
    }
    if ((style & 8) == 8) {
      str = str + (flag ? "|STRIKE" : "STRIKE");
      flag = true;
    }
    if (!(flag)) {
      str = str + "PLAIN";
    }
    return str;
  }

  public HTMLFont() {
  }

  public HTMLFont(HTMLFont parentFont, int type, HTMLNode parent) {
    super(type, parent);

    // With no parent font, style stays 0.
    if (parentFont != null) {
      this.style = parentFont.style;
      this.properties = new Hashtable();
      this.properties.put("face", parentFont.properties.get("face"));

      this.properties.put("size", parentFont.properties.get("size"));
    }
  }

  public Font getFont() {
    String face = (String)this.properties.get("face");
    // Only the first character counts, so size "9" clamps to '7', index 6, 56 points.
    char c = ((String)this.properties.get("size")).charAt(0);
    // HTML font sizes run from '1' to '7'
    if (c < '1')
      c = '1';
    else if (c > '7') {
      c = '7';
    }
    // The key keeps underline and strike bits, so "Arial" with style 5 and size '3' gives
    // "Arial53", separate from "Arial13".
    String cacheKey = face + this.style + c;
    Font font = (Font)fontCache.get(cacheKey);
    if (font == null) {
      font = new Font(face, this.style & (Font.BOLD | Font.ITALIC),
        fontSizes[(c - '1')]);
      fontCache.put(cacheKey, font);
    }
    return font;
  }
}
