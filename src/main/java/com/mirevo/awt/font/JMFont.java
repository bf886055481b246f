/*
 * Adapts a parsed TrueType/OpenType font to java.awt.Font. Drawing, metrics, widths and names all
 * go to the wrapped JFont, while this class keeps the point size and the display resolution.
 * Static loaders parse .ttf files into OpenTypeFont objects and cache them by the requested name,
 * and make passes a loaded font to the constructor. loadedNames records the base name of each
 * cached font, so a second file with the same base name is parsed but not cached. unloadAllFonts
 * unloads every cached font and empties both collections.
 */
package com.mirevo.awt.font;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.font.truetype.OpenTypeFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/**
 * Font class that is capable of loading truetype/opentype fonts.
 *
 * @see  java.awt.Font
 */
public class JMFont extends Font implements JFont, JFontEnv {
	/**
	 * Maps the requested name to its parsed JFont; both loadFont overloads read and write it under
	 * the class lock.
	 */
	private static Hashtable fontCache = new Hashtable(10);
	/**
	 * Base names of fonts already cached, checked before a new cache entry is added.
	 */
	private static Vector loadedNames = new Vector(10);

	JFont implFont;

	/**
	 * 0 means not yet known; when no fontEnv is set, getResolution fills it from Unit on first
	 * use.
	 */
	int resolution; // resolution of display in dots per inch
	JFontEnv fontEnv;
	boolean valid = true;

	/**
	 * Unrounded size given to the constructor; Font itself only receives the rounded value.
	 */
	float size;

	static {
		// Query the available font family names when GraphicsEnvironment exists.
		try {
			// Throws when the class is absent, so the catch below skips the query instead of
			// failing class initialisation.
			Class.forName("java.awt.GraphicsEnvironment");

			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

			ge.getAvailableFontFamilyNames();
		} catch (Exception e) {
		}
	}

	public static final void unloadAllFonts() {
		Enumeration fnts = fontCache.elements();

		while (fnts.hasMoreElements()) {
			JFont f = (JFont) fnts.nextElement();

			f.unload();
		}

		fontCache.clear();
		loadedNames.removeAllElements();
	}

	public void writeTo(RandomOutputable out) throws IOException {
		implFont.writeTo(out);
	}

	public boolean isValid() {
		return valid;
	}

	public void setFontEnv(JFontEnv fontEnv) {
	  this.fontEnv = fontEnv;
	}

	public void draw(Graphics graph, String text, float x, float y) {
	  implFont.draw(graph, text, x, y);
	}

	public JMFont(String name, int res, float points, int style, JFont impl) {
	  // Font takes an integer size, so 10.6 points becomes 11 here while size keeps 10.6.
	  super(name, style, Math.round(points));

	  resolution = res;
	  implFont = impl;
	  valid = true;
	  size = points;
	}

	public void unload() {
	}

	/**
	 * Returns the cached font for name, otherwise parses the stream, and returns null if parsing
	 * throws IOException. When a font with the same base name is already cached, the new font is
	 * returned but not cached, so a later call with this name parses again.
	 */
	public static final synchronized JFont loadFont(String name, RandomInputable in) {
		JFont font = (JFont) fontCache.get(name);

		if (font == null) {
			try {
				font = new OpenTypeFont(in);

				Object realName = font.getBaseName();

				if (!loadedNames.contains(realName)) {
					loadedNames.addElement(realName);
					fontCache.put(name, font);
				}
			} catch (IOException e) {
			}
		}

		return font;
	}

	public static final synchronized JFont loadFont(String name) {
		JFont font = (JFont) fontCache.get(name);

		// only names of truetype files are loaded.
		if (font == null && name.toLowerCase().endsWith(".ttf")) {
			try {
				// The lowercase check accepts "Arial.TTF", but an uncached "a.otf" skips loading
				// and yields null.
				RAFile in = new RAFile(name, "r");

				font = new OpenTypeFont(in);

				Object realName = font.getBaseName();

				if (!loadedNames.contains(realName)) {
					loadedNames.addElement(realName);
					fontCache.put(name, font);
				}
			} catch (IOException e) {
			}
		}

		return font;
	}

	public JFont getImplFont() {
		return implFont;
	}

	public int[] getWidths() {
		return implFont.getWidths();
	}

	public static final JFont prepareName(String name) {
		JFont font = (JFont) fontCache.get(name);

		// if this is not a cached true type font then load it.
		if (font == null && name.toLowerCase().endsWith(".ttf")) {
			try {
				RAFile in = new RAFile(name, "r");

				// Unlike loadFont, this parses with the extra true flag, closes the file and
				// caches nothing.
				font = new OpenTypeFont(in, true);

				in.close();
			} catch (IOException e) {
			}
		}

		return (font);
	}

	public void setImplFont(JFont font) {
		implFont = font;
	}

	/**
	 * A JFontEnv set through setFontEnv takes precedence; otherwise the resolution is fetched once
	 * from Unit and kept.
	 */
	public int getResolution() {
		if (fontEnv != null) {
			return fontEnv.getResolution();
		} else {
			if (resolution == 0) {
				resolution = Unit.getResolution();
			}

			return resolution;
		}
	}

	public static final synchronized JMFont make(String name, float points) {
		JFont implFont = JMFont.loadFont(name);
		JMFont font = null;

		if (implFont != null) {
			String fname = implFont.getMapFontName();
			// Resolution 0 defers to getResolution; the AWT name is the implementation's mapped
			// name, not the file name.
			font = new JMFont(fname, 0, points, implFont.getStyle(), implFont);
		}

		return font;
	}

	public FontMetrics getFontMetrics() {
		// Passes this object as the JFontEnv, so the metrics use this font's resolution.
		return implFont.getFontMetrics(this);
	}

	public FontMetrics getFontMetrics(JFontEnv env) {
		return implFont.getFontMetrics(env);
	}

	public JFontHeader getFontHeader() {
		return implFont.getFontHeader();
	}

	public String getPSName() {
		return implFont.getPSName();
	}

	public String getBaseName() {
		return implFont.getBaseName();
	}

	public float getPoints() {
		// Converts size from device dots to points: size 12 at 96 dpi gives 12 * 72 / 96 = 9.
		double res = 72.0 / getResolution();

		return ((float) (size * res));
	}

	public boolean isAsiaFont() {
		return implFont.isAsiaFont();
	}

	public String getMapFontName() {
		return implFont.getMapFontName();
	}
}
