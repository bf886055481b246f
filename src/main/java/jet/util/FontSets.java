/*
 * Keeps a process-wide registry of fonts in static tables and returns java.awt.Font objects by
 * name, style and size, passing the lookup and registration to FontSet. The first font request, or
 * a call to getAllFonts or preLoadAllFonts, scans the directory from Env.getFontPath for .ttf
 * files. The scan records each file under its base name and builds one list with the system family
 * names first and the user fonts after them. The fontsLoaded flag makes the scan run once until
 * unloadAllFonts resets it. The scan and the table updates run in methods synchronized on the
 * class.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;
import jet.log.JRLogger;

public class FontSets {
    /**
     * The 62 letters and digits whose rendered width getFontParams measures as a gauge of a font's
     * width.
     */
    public static final String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"; //$NON-NLS-1$

    /**
     * Returned by getFont when FontSet fails with a format or I/O error.
     */
    private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$
    private static Hashtable appendTable = new Hashtable();
    /**
     * Set at the start of a scan and also by addFont, so a later getFont does not start a scan;
     * only unloadAllFonts clears it.
     */
    private static boolean fontsLoaded = false;
    private static Hashtable fontsByKey = new Hashtable();
    /**
     * Filled by the scan with each system family name mapped to itself; unloadAllFonts leaves it
     * untouched.
     */
    private static Hashtable fontNames = new Hashtable();

    /**
     * Maps a base name to its .ttf path, for scanned files and addFont calls; the scan clears it
     * first, so entries from earlier addFont calls are dropped.
     */
    private static Hashtable userFontPaths = new Hashtable();
    /**
     * The reverse of userFontPaths for scanned files: full path to base name.
     */
    private static Hashtable userFontBaseNames = new Hashtable();

    /**
     * Result of the last finished scan; it stays null if a scan stops part-way.
     */
    private static String[] allFontNames;

    private static JRLogger log = (JRLogger) JRLogger.getLogger(FontSets.class.getName());

    /**
     * Maps a Font to the int[2] built by getFontParams; unloadAllFonts does not clear it.
     */
    private static Hashtable fontParamsCache = new Hashtable();

    /**
     * After this, the next getFont or getAllFonts call scans the font directory again.
     */
    public static synchronized void unloadAllFonts() {
        JMFont.unloadAllFonts();

        userFontPaths.clear();
        userFontBaseNames.clear();
        fontsByKey.clear();
        fontsLoaded = false;
    }

    public static synchronized boolean exists(String fontName) {
        return FontSet.exists(fontName);
    }

    public static synchronized void addFont(String fontName, String fontPath) {
        // The first path given for a name is kept, and later calls with the same name are ignored.
        if (userFontPaths.get(fontName) == null) {
            userFontPaths.put(fontName, fontPath);
            fontsLoaded = true;
        }
    }

    public static synchronized String getFontPath(String fontName) {
        return (String) FontSet.fontFiles.get(fontName);
    }

    public static void setFontPath(String path) {
        FontSet.setFontPath(path);
    }

    public static synchronized boolean hasUserFonts() {
        return (userFontPaths.size() == 0) ? false : true;
    }

    public static String getUserFontName(Font fontName) {
        return FontSet.getUserFontName(fontName);
    }

    public static String getUserFontName(String fontName) {
        return FontSet.getUserFontName(fontName);
    }

    public static Font getFont(String name, int style, int size) {
        // The int goes through its decimal text, so 12 becomes "12" and then 12.0f; unit 0 means
        // no conversion.
        return getFont(name, style, Float.parseFloat(String.valueOf(size)));
    }

    public static Font getFont(String name, int style, float sz) {
        return getFont(name, style, sz, 0);
    }

    public static synchronized Font getFont(String name, int style, int sz, int unit) {
        return getFont(name, style, Float.parseFloat(String.valueOf(sz)), unit);
    }

    public static synchronized String getUserFontPath(String filepath, String fontName) {
        if (filepath == null) {
            return null;
        }

        // File names are joined directly onto filepath, so it must end with a separator.
        if (!filepath.endsWith(File.separator)) {
            filepath = filepath + File.separator;
        }

        String path = null;
        File f = new File(filepath);
        // list is null when filepath is not a readable directory, and null is then returned.
        String[] list = f.list(new WildcardMatcher("*.ttf", false, 2));

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                JFont jFonts = JMFont.prepareName(filepath + list[i]);
                String baseName = (jFonts == null) ? null : jFonts.getBaseName();
                // The first file whose base name equals fontName, ignoring case, wins; files
                // JMFont cannot name are skipped.
                if ((jFonts != null) && (baseName != null) && baseName.equalsIgnoreCase(fontName)) {
                    path = filepath + list[i];
                    break;
                }
            }
        }

        return path;
    }

    public static synchronized Font getFont(String fontName, int flag, float size, int unit) {
        // Lazy scan with every failure ignored; the scan sets fontsLoaded first, so a failed scan
        // is not retried.
        if (!fontsLoaded) {
            try {
                getAllFonts();
            } catch (Throwable e) {
            }
        }

        Font resultFont = defaultFont;

        if (unit != 0) {
            // Any nonzero unit is converted to pixels by Unit before the lookup.
            size = Unit.convertUnitToPixel(size, unit);
        }

        try {
            // Only format and I/O errors fall back to defaultFont, and other exceptions from
            // FontSet reach the caller.
            resultFont = FontSet.getFont(fontName, flag, size);
        } catch (FontFormatException ffe) {

            if (log.isErrorEnabled()) {
                log.error("", ffe);
            }
        } catch (IOException ioe) {

            if (log.isErrorEnabled()) {
                log.error("", ioe);
            }
        }

        return resultFont;
    }

    /**
     * The params array is not filled; the font is returned as by
     * {@link #getFont(String, int, int, int)}.
     */
    public static Font getFont(String fontName, int flag, int size, int unit, int[] params) {
        return getFont(fontName, flag, size, unit);
    }

    /**
     * Returns the width of ALL_STRING and the font height, converted to units,
     * caching the result per font.
     */
    public static int[] getFontParams(String fontName, int flag, int size) {
        Font f = getFont(fontName, flag, size, 0);
        // The cache is keyed by the Font, so requests that resolve to equal fonts share one entry.
        int[] params = (int[]) fontParamsCache.get(f);

        if (params == null) {
            params = new int[2];
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            params[0] = Unit.convertPixelToUnit(fm.stringWidth(ALL_STRING));
            params[1] = Unit.convertPixelToUnit(fm.getHeight());

            fontParamsCache.put(f, params);
        }

        return params;
    }

    public static synchronized void putFont(String fontName, Font font) {
        FontSet.register(fontName, font);
    }

    public static synchronized String[] getAllFonts() {
        try {
            // Scans without loading the font files, and any Throwable gives an empty array.
            return getAllFonts(false);
        } catch (Throwable e) {
            if (log.isErrorEnabled()) {
                log.error("", e);
            }

            return new String[0];
        }
    }

    public static boolean isTrueType(String fontName) {
        return FontSet.isTrueType(fontName);
    }

    public static boolean isTrueType(Font fontName) {
        return FontSet.isTrueType(fontName);
    }

    public static String getBaseName(Font fontName) {
        String retStr = FontSet.getUserFontName(fontName);

        if (retStr != null) {
            // Drops the first character of the name from FontSet; a null name stays null.
            retStr = retStr.substring(1);
        }

        return retStr;
    }

    public static synchronized void preLoadAllFonts() {
        // Scans with loading, but does nothing once fonts count as loaded.
        getAllFonts(true);
    }

    public static synchronized String[] getAllFonts(boolean doLoad) {
        if (!fontsLoaded) {
            // Set before the work, so a failure part-way leaves fontsLoaded true and allFontNames
            // null, and later calls return an empty array until unloadAllFonts.
            fontsLoaded = true;

            userFontPaths.clear();
            allFontNames = null;

            String[] userFontNames = null;
            String fPath = null;
            fPath = Env.getFontPath();

            File f = null;
            String[] list = null;
            // fPath is joined directly to each file name below, so it needs a trailing separator
            // to form valid paths.
            f = (fPath != null) ? new File(fPath != null ? fPath : "") : null;

            list = (f != null) ? f.list(new WildcardMatcher("*.ttf", false)) : null;
            int nameEnd = 0;

            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    // doLoad chooses JMFont.loadFont over JMFont.prepareName, and a base name is
                    // read from either result.
                    JFont jFonts = (doLoad) ? JMFont.loadFont(fPath + list[i]) : JMFont.prepareName(fPath + list[i]);

                    String baseName = (jFonts == null) ? null : jFonts.getBaseName();
                    // nameEnd counts skipped files, and kept names move down to list[i - nameEnd].
                    // With a.ttf, b.ttf and c.ttf and b skipped, list becomes *A, *C, c.ttf, and
                    // only the first 2 are copied out.
                    if ((jFonts == null) || (baseName == null) || (userFontPaths.get(baseName) != null)) {
                        nameEnd++;
                        continue;
                    }

                    userFontPaths.put(baseName, fPath + list[i]);
                    userFontBaseNames.put(fPath + list[i], baseName);
                    // user fonts are listed with a leading '*'
                    list[i - nameEnd] = "*" + baseName;
                }

                userFontNames = list;
            } else {
                userFontNames = new String[0];
            }

            String[] basicFonts = null;
            try {
                // The probe picks FontSets2D's sorted family names, and the Toolkit font list is
                // used when GraphicsEnvironment is absent or FontSets2D throws.
                Class.forName("java.awt.GraphicsEnvironment");
                basicFonts = FontSets2D.getAllFonts();

            } catch (Throwable e) {
                basicFonts = Toolkit.getDefaultToolkit().getFontList();
            }

            for (int i = 0; i < basicFonts.length; i++) {
                fontNames.put(basicFonts[i], basicFonts[i]);
            }

            // For example, 3 system fonts and 3 scanned files with 1 skipped give 3 + 3 - 1 = 5
            // entries.
            allFontNames = new String[userFontNames.length + basicFonts.length - nameEnd];

            System.arraycopy(basicFonts, 0, allFontNames, 0, basicFonts.length);
            System.arraycopy(userFontNames, 0, allFontNames, basicFonts.length, userFontNames.length - nameEnd);

            return allFontNames;
        } else {
            return (allFontNames != null) ? allFontNames : new String[0];
        }
    }

    public static int getTrueTypeFontStyle(String fontName) {
        return FontSet.getTrueTypeFontStyle(fontName);
    }
}
