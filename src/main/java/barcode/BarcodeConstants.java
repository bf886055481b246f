/*
 * Holds the integer codes shared across the barcode package: seven symbology type ids, four Code
 * 128 start modes and three unit scales. It also holds a mask and an array that lists the built-in
 * type ids.
 */
package barcode;

public final class BarcodeConstants implements Cloneable {
    public static final int TYPE_MASK = 255;

    public static final int TYPE_UPC_A = 0;

    public static final int TYPE_UPC_E = 1;

    public static final int TYPE_EAN13 = 2;

    public static final int TYPE_EAN8 = 3;

    public static final int TYPE_CODE39 = 4;

    public static final int TYPE_CODE128 = 5;

    public static final int TYPE_CODABAR = 6;

    public static final int BUILTINTYPES[];

    public static final int CODE128A = 0;

    public static final int CODE128B = 1;

    public static final int CODE128C = 2;

    public static final int CODE128AUTO = 3;

    /**
     * BarcodeUtil.getUserDimFromMils tests only SCALEENGLISH and SCALEMETRIC, so SCALEPOINT and
     * any other value pass the measure through unchanged.
     */
    public static final int SCALEENGLISH = 0;

    public static final int SCALEMETRIC = 1;

    public static final int SCALEPOINT = 2;

    static {
        // Lists the ids 0 to 6 in the same order as TYPE_UPC_A through TYPE_CODABAR.
        BUILTINTYPES = new int[] { 0, 1, 2, 3, 4, 5, 6 };
    }
}
