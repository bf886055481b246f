package jet.ie;

/**
 * A PageDecl. It's used in PJF file.
 */
public class PageDecl {
    int width;
    int height;
    int orientation;
    int leftMargin;
    int rightMargin;
    int topMargin;
    int bottomMargin;
    /**
     * pageEntryCount is the number of longs in pageEntries once read.
     */
    int pageEntryCount;
    long[] pageEntries;
}
