package jet.ie;

/**
 * A PageDecl. It's used in PJF file.
 */
public class PageDecl {
    int paperWidth;
    int paperHeight;
    int orientation;
    int leftMargin;
    int rightMargin;
    int topMargin;
    int bottomMargin;
    /**
     * pageCount is the number of longs in pageOffsets once read.
     */
    int pageCount;
    long[] pageOffsets;
}
