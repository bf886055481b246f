/*
 * Packs a chart type into one int of bit fields, which the getters mask out without shifting, so
 * their results compare directly with the constants. BUILTINTYPES groups the supported
 * combinations by prim type, and getIndexOfBuildInTypes finds the position of one of them.
 * Example: TYPE_STOCK | SUBTYPE_HLC | SERIESTYPE_3V is 10 + 256 + 131072 = 131338.
 */
package chart.data;

/**
 * Chart type constants. A chart type combines a basic type (TYPE_*), a
 * subtype (SUBTYPE_*), an effect (EFFECT_*) and a series type
 * (SERIESTYPE_*, how many values each data point has).
 */
public class ChartTypeInfo {
    /**
     * Low eight bits (0xFF), so prim types run from 0 to 255.
     */
    public static final int TYPE_MASK = 255;

    public static final int TYPE_BAR = 0;

    public static final int TYPE_BENCH = 1;

    public static final int TYPE_LINE = 2;

    public static final int TYPE_AREA = 3;

    public static final int TYPE_PIE = 4;

    public static final int TYPE_RADAR = 5;

    public static final int TYPE_GAUGE = 6;

    public static final int TYPE_SURFACE = 7;

    public static final int TYPE_SCATTER = 8;

    /** XYZ bubble */
    public static final int TYPE_BUBBLE = 9;

    /** OHLC */
    public static final int TYPE_STOCK = 10;

    /**
     * Bits 8 to 11 (0xF00). Subtype values are multiples of 256 whose meaning depends on the prim
     * type: 256 is percent for bar-like types, a straight line for scatter, HLC for stock and a
     * bar for gauge.
     */
    public static final int SUBTYPE_MASK = 3840;

    public static final int SUBTYPE_NORMAL = 0;

    /**
     * Same value as SUBTYPE_NORMAL; BUILTINTYPES uses this name for bar, bench, line and area, and
     * SUBTYPE_NORMAL for pie, radar and bubble.
     */
    public static final int SUBTYPE_STACK = 0;

    public static final int SUBTYPE_PERCENT = 256;

    public static final int SUBTYPE_SIDEBYSIDE = 512;

    public static final int SUBTYPE_ARRAY = 768;

    /** Line type */
    public static final int SUBTYPE_NO_LINE = 0;

    public static final int SUBTYPE_STRAIGHT_LINE = 256;

    public static final int SUBTYPE_CURVE_LINE = 512;

    /** OHLC type */
    public static final int SUBTYPE_OHLC = 0;

    public static final int SUBTYPE_HLC = 256;

    public static final int SUBTYPE_OC = 512;

    /** Dail type */
    public static final int SUBTYPE_DAIL = 0;

    public static final int SUBTYPE_BAR = 256;

    public static final int SUBTYPE_BALL = 512;

    /** Effects */
    public static final int EFFECT_MASK = 61440;

    public static final int EFFECT_2D = 0;

    public static final int EFFECT_3D = 4096;

    /**
     * 1V/2V/3V/4V(how many dimension of data)
     */
    public static final int SERIESTYPE_MASK = 16711680;

    /**
     * Series types sit in bits 16 to 23 (0xFF0000) in steps of 65536, from 0 for 1V to 196608 for
     * 4V. ChartDataSetModel picks its dataset class from them, and for a table without category
     * names its number of value lists.
     */
    public static final int SERIESTYPE_1V = 0;

    public static final int SERIESTYPE_2V = 65536;

    public static final int SERIESTYPE_3V = 131072;

    public static final int SERIESTYPE_4V = 196608;

    /** get series type */
    public static int getSeriesType(int type) {
        // Keeps the field in place: 131338 & 16711680 is 131072, SERIESTYPE_3V.
        return SERIESTYPE_MASK & type;
    }

    /** get subtype */
    public static int getSubType(int type) {
        // For 131338 this gives 256, SUBTYPE_HLC.
        return SUBTYPE_MASK & type;
    }

    /** get effect */
    public static int getEffect(int type) {
        // For 131338 this gives 0, EFFECT_2D.
        return EFFECT_MASK & type;
    }

    /** get prim-type */
    public static int getPrimType(int type) {
        // For 131338 this gives 10, TYPE_STOCK.
        return TYPE_MASK & type;
    }

    /**
     * Built in types
     */
    public static final int[][] BUILTINTYPES = new int[][] {
            new int[] { TYPE_BAR | SUBTYPE_SIDEBYSIDE | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_BAR | SUBTYPE_STACK | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_BAR | SUBTYPE_PERCENT | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_BAR | SUBTYPE_SIDEBYSIDE | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_BAR | SUBTYPE_STACK | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_BAR | SUBTYPE_PERCENT | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_BAR | SUBTYPE_ARRAY | EFFECT_3D | SERIESTYPE_1V },
            new int[] { TYPE_BENCH | SUBTYPE_SIDEBYSIDE | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_BENCH | SUBTYPE_STACK | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_BENCH | SUBTYPE_PERCENT | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_BENCH | SUBTYPE_SIDEBYSIDE | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_BENCH | SUBTYPE_STACK | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_BENCH | SUBTYPE_PERCENT | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_BENCH | SUBTYPE_ARRAY | EFFECT_3D | SERIESTYPE_1V },
            new int[] { TYPE_LINE | SUBTYPE_ARRAY | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_LINE | SUBTYPE_STACK | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_LINE | SUBTYPE_PERCENT | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_LINE | SUBTYPE_ARRAY | EFFECT_3D | SERIESTYPE_1V },
            new int[] { TYPE_AREA | SUBTYPE_ARRAY | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_AREA | SUBTYPE_STACK | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_AREA | SUBTYPE_PERCENT | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_AREA | SUBTYPE_ARRAY | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_AREA | SUBTYPE_STACK | EFFECT_3D | SERIESTYPE_1V,
                    TYPE_AREA | SUBTYPE_PERCENT | EFFECT_3D | SERIESTYPE_1V },
            new int[] { TYPE_PIE | SUBTYPE_NORMAL | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_PIE | SUBTYPE_NORMAL | EFFECT_3D | SERIESTYPE_1V },
            new int[] { TYPE_RADAR | SUBTYPE_NORMAL | EFFECT_2D | SERIESTYPE_1V },
            new int[] { TYPE_GAUGE | SUBTYPE_DAIL | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_GAUGE | SUBTYPE_BAR | EFFECT_2D | SERIESTYPE_1V,
                    TYPE_GAUGE | SUBTYPE_BALL | EFFECT_2D | SERIESTYPE_1V },
            new int[] { TYPE_SURFACE | SUBTYPE_ARRAY | EFFECT_3D | SERIESTYPE_1V },
            new int[] { TYPE_SCATTER | SUBTYPE_NO_LINE | EFFECT_2D | SERIESTYPE_2V,
                    TYPE_SCATTER | SUBTYPE_STRAIGHT_LINE | EFFECT_2D | SERIESTYPE_2V,
                    TYPE_SCATTER | SUBTYPE_CURVE_LINE | EFFECT_2D | SERIESTYPE_2V },
            new int[] { TYPE_BUBBLE | SUBTYPE_NORMAL | EFFECT_2D | SERIESTYPE_3V },
            new int[] { TYPE_STOCK | SUBTYPE_OC | EFFECT_2D | SERIESTYPE_2V,
                    TYPE_STOCK | SUBTYPE_HLC | EFFECT_2D | SERIESTYPE_3V,
                    TYPE_STOCK | SUBTYPE_OHLC | EFFECT_2D | SERIESTYPE_4V } };
    
    
    /**
     * get the indices which indicate the index of the matched supported types.
     * @param type
     * @return int array {group, pos} which marks the position of the type,
     *         or {-1, -1} if it is not a built in type
     */
    public static int[] getIndexOfBuildInTypes(int type) {
        // Matches the whole int exactly, so a type with any extra bits set returns {-1, -1}.
        // Example: TYPE_LINE | SUBTYPE_STACK | EFFECT_2D | SERIESTYPE_1V is 2 and returns {2, 1}.
        int[] indices = new int[] {-1, -1};
        for (int i = 0; i < BUILTINTYPES.length; i++) {
            for (int j = 0; j < BUILTINTYPES[i].length; j++) {
                if (type == BUILTINTYPES[i][j]) {
                    indices[0] = i;
                    indices[1] = j;
                    // Leaves only the inner loop and the outer loop keeps scanning, but each row
                    // has its own prim type and no value repeats, so no later match can overwrite
                    // this one.
                    break;
                }
            }
        }
        return indices;
    }

}
