package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;

/**
 * Cache of TrueType fonts. fontFiles and close map "*"-prefixed names to font files found under
 * the font path, and back. append and createFont map those names to loaded Font objects, and back.
 */
class FontSet {

	static String fontPath = Env.getFontPath();

	/**
	 * True type fonts created from font file. key: fontname, value: java.awt.Font object
	 */
	static Hashtable append = new Hashtable(7);

	/**
	 * (Extra)True type fonts in font directory. key: jet true type font name, value: font file
	 */
	static Hashtable fontFiles = new Hashtable(7);

	/**
	 * Found true-type font files. key: font file, value: jet true type font name
	 */
	static Hashtable close = new Hashtable(7);
  
  /**
   * A flip of append.
   */
	static Hashtable createFont = new Hashtable(7);

	static {
		// The directory is scanned once when the class loads. getFont rescans on a miss, so files
		// added later are still found.
		scanFontDirectory();
	}
  
  static synchronized boolean exists(String name) {
    if(append.get(name) == null)
      return false;
    else
      return true;
  }
	
	/**
	 * Get font path.
	 */
	public static String getFontPath() {
		return fontPath;
	}
	
	public static void setFontPath(String fontPath) {
		FontSet.fontPath = fontPath;
	}

  /**
   * Get the user font name mapped from real java font name.
   */
  public static String getUserFontName(Font javaFont) {
    return (String) createFont.get(javaFont.getName());
  }
  
  /**
   * Get the user font name mapped from real java font name.
   */
  public static String getUserFontName(String javaFontName) {
    return (String) createFont.get(javaFontName);
  }
  
  /**
   * The first registration of a name wins; later ones are ignored.
   */
  static synchronized void register(String name, Font font) {
    if(!exists(name)) {
      append.put(name, font);
      createFont.put(font.getName(), name);
    }
  }

	/**
	 * Get font from loaded font, system font and fonts in font directory as follows: 1. from
	 * loaded fonts. 2. from fonts defined by font directory. 3. use system applicable font if no
	 * font existing defined by font directory. 4. use default font(Dialog) if no applicable font
	 * found.
	 *
	 * @param fontName name of font.
	 * @return font with specified name, derived to the given size.
	 */
	public static synchronized Font getFont(String fontName, int style, float size)
			throws FontFormatException, IOException {
		Font t = null;
		if (fontName == null || fontName.trim().length() == 0) {
			// A blank name falls back to Dialog at the requested size.
			return new Font("Dialog", style, 0).deriveFont(size);
		}
		// Only names starting with '*' are looked up in the font directory. Their style comes from
		// BOLD or ITALIC in the name, not from the style argument, e.g. "*Arial Bold" gives BOLD.
		if (fontName.indexOf('*') == 0) {
			int fontStyle = 0;
			if (fontName.toUpperCase().lastIndexOf("BOLD") != -1) {
				fontStyle = fontStyle | Font.BOLD;
			}
			if (fontName.toUpperCase().lastIndexOf("ITALIC") != -1) {
				fontStyle = fontStyle | Font.ITALIC;
			}
			t = (Font) append.get(fontName);
			if (t == null) {
				String fontpath = (String) fontFiles.get(fontName);
				if (fontpath == null) {
					scanFontDirectory();
					fontpath = (String) fontFiles.get(fontName);
				}
				if (fontpath == null) {
					// With no mapped file, a plain Font with that name is returned and not cached.
					return new Font(fontName, fontStyle, 0).deriveFont(size);
				}
				File file = new File(fontpath);
				if (!file.exists()) {
					return new Font(fontName, fontStyle, 0).deriveFont(size);
				}
				FileInputStream in = new FileInputStream(file);
				try {
					// The loaded font is cached under its starred name, and its Java name maps
					// back to that name.
					t = Font.createFont(Font.TRUETYPE_FONT, in);
					append.put(fontName, t);
					createFont.put(t.getName(), fontName);
				}  finally {
					in.close();
				}
			}
			// Cached fonts keep their created size, so each call derives the requested size.
			t = t.deriveFont(size);
		} else {
			// Size 0 is replaced through deriveFont(float), which keeps fractional sizes such as
			// 10.5.
			t = new Font(fontName, style, 0).deriveFont(size);
		}
		return t;
	}

	private synchronized static void scanFontDirectory() {
		try {
      // Scanning reads Env.getFontPath(), not the field set by setFontPath. Without permission to
      // list the directory, the SecurityException is caught and no fonts are added.
      String fontPath = Env.getFontPath();
			String[] fontFileNameArray = null;
      
      if (fontPath != null)
  			fontFileNameArray = new File(fontPath).list(new WildcardMatcher("*.ttf", false));
			if (fontFileNameArray != null) {
				for (int i = 0; i < fontFileNameArray.length; i++) {
					// The path is joined directly to the file name, so it must end with a
					// separator.
					String fontFileFullNameString = fontPath + fontFileNameArray[i];
					// Files already recorded are skipped, so a rescan only adds new ones. When two
					// files share a base name, the first one found is kept.
					if (close.get(fontFileFullNameString) != null){
						continue;
					}else{
						JFont font = JMFont.prepareName(fontFileFullNameString);
						String fontName = (font == null) ? null : "*" + font.getBaseName();
						if(font != null && fontFiles.get(fontName) == null){
							fontFiles.put(fontName, fontFileFullNameString);
							close.put(fontFileFullNameString, fontName);
						}
					}
				}
			}
		} catch (SecurityException e) {
		}
	}

	/**
	 * Check if the specified font is a true-type font.
	 */
	public static boolean isTrueType(String fontName) {
		// Counts both starred names found on disk and the Java names of loaded fonts.
		return fontFiles.get(fontName) != null || createFont.get(fontName) != null;
	}

	/**
	 * Check if the specified font is a true-type font.
	 */
	public static boolean isTrueType(Font font) {
		return createFont.get(font.getName()) != null;
	}

	public synchronized static String[] getAllFonts() {
		return FontSets.getAllFonts();
	}

	
	/**
	 * Names without a leading '*' always give PLAIN.
	 */
	public static synchronized int getTrueTypeFontStyle(String fontName) {
		int fontStyle = Font.PLAIN;
		if (fontName == null || fontName.trim().length() == 0) {
			return fontStyle;
		}
		if (fontName.indexOf('*') == 0) {
			// Unlike getFont, BLACK in the name also counts as bold.
			if (fontName.toUpperCase().lastIndexOf("BOLD") != -1 || fontName.toUpperCase().lastIndexOf("BLACK") != -1){
				fontStyle = fontStyle | Font.BOLD;
      }
			if (fontName.toUpperCase().lastIndexOf("ITALIC") != -1){
				fontStyle = fontStyle | Font.ITALIC;
      }
      return fontStyle;
		}
		return fontStyle;
	}
	

}
