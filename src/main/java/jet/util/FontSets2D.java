package jet.util;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the font family names of the local graphics environment,
 * sorted without regard to case.
 */
public class FontSets2D extends FontSets {
    public static String[] getAllFonts() {
        String facetypes[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        Comparator comparator = new Comparator() {
                public int compare(Object o, Object t1) {
                    // Names are compared in upper case, so "arial" and "Arial" sort together. The
                    // array is sorted in place.
                    return ((String) o).toUpperCase().compareTo(((String) t1).toUpperCase());
                }
            };
        Arrays.sort(facetypes, comparator);

        return facetypes;
    }
}
