/*
 * Holds a fill pattern as a pattern number plus two color values, and keeps one static table of 48
 * pattern entries indexed by that number. Setting either color, through the four-argument
 * constructor or a setter, also passes it to a GlobalWorksheet's addColor, so the worksheet is
 * told about each color as it is stored; setType talks to no worksheet. The static block fills
 * every slot of the table once, when the class is initialized, using the index constants declared
 * below as slot numbers.
 */
package jet.report.xls;

public class PatternInfo {
    /**
     * Pattern number, meant to be one of the constants 0 to 47 and so an index into patterns; the
     * empty constructor leaves it 0, which is PERCENT5.
     */
    int type;
    /**
     * Stored as given; the constructor and setColor1 also hand it to GlobalWorksheet.addColor,
     * while the empty constructor leaves it 0 without registering anything.
     */
    int color1;
    /**
     * Same handling as color1, registered through the constructor or setColor2.
     */
    int color2;

    /**
     * Shared by all instances and sized 48, one slot for each constant from PERCENT5 (0) to
     * SOLID_DIAMOND (47); the static block sets every slot, so no entry is null after class
     * initialization.
     */
    static final Info[] patterns = new Info[48];

    /**
     * The constants run consecutively from 0 to 47 and are used as slot numbers in patterns, so
     * renumbering or inserting one also needs the array size and the static block changed to
     * match.
     */
    public final static int PERCENT5 = 0; 
    public final static int PERCENT10 = 1;
    public final static int PERCENT20 = 2;
    public final static int PERCENT25 = 3;
    public final static int PERCENT30 = 4;
    public final static int PERCENT40 = 5;
    public final static int PERCENT50 = 6; 
    public final static int PERCENT60 = 7;
    public final static int PERCENT70 = 8;
    public final static int PERCENT75 = 9;
    public final static int PERCENT80 = 10;
    public final static int PERCENT90 = 11;
    /**
     * Constants 12 to 27 carry line-style labels in the static block, for example "Light downward
     * diagonal" for LIGHT_DIAGDOWN.
     */
    public final static int LIGHT_DIAGDOWN = 12; 
    public final static int LIGHT_DIAGUP = 13;
    public final static int DARK_DIAGDOWN = 14;
    public final static int DARK_DIAGUP = 15;
    public final static int WIDE_DIAGDOWN = 16;
    public final static int WIDE_DIAGUP = 17;
    public final static int LIGHT_VERTICAL = 18;
    public final static int LIGHT_HORIZONTAL = 19;
    public final static int NARROW_VERTICAL = 20;
    public final static int NARROW_HORIZONTAL = 21;
    public final static int DARK_VERTICAL = 22;
    public final static int DARK_HORIZONTAL = 23;
    public final static int DASHED_DIAGDOWN = 24;
    public final static int DASHED_DIAGUP = 25;
    public final static int DASHED_HORIZONTAL = 26;
    public final static int DASHED_VERTICAL = 27;
    /**
     * Constants 28 to 47 carry the textured labels, from "Small confetti" up to "Solid diamond".
     */
    public final static int SMALL_CONFETTI = 28;
    public final static int LARGE_CONFETTI = 29;
    public final static int ZIG_ZAG = 30;
    public final static int WAVE = 31;
    public final static int DIAGONAL_BRICK = 32;
    public final static int HORIZONTAL_BRICK = 33;
    public final static int WEAVE = 34;
    public final static int PLAID = 35;
    public final static int DIVOT = 36;
    public final static int DOTTED_GRID = 37;
    public final static int DOTTED_DIAMOND = 38;
    public final static int SHINGLE = 39;
    public final static int TRELLIS = 40;
    public final static int SPHERE = 41;
    public final static int SMALL_GRID = 42;
    public final static int LARGE_GRID = 43;
    public final static int SMALL_CHECKERBOARD = 44; 
    public final static int LARGE_CHECKERBOARD = 45;
    public final static int OUTLINE_DIAMOND = 46;
    public final static int SOLID_DIAMOND = 47;   

    /**
     * Leaves type, color1 and color2 at 0 and registers no color with any worksheet; use the
     * setters with a GlobalWorksheet to have colors recorded.
     */
    public PatternInfo() {
    }

    /**
     * Both colors go to gw.addColor, color1 first, so gw must be non-null; for example new
     * PatternInfo(c1, c2, PERCENT50, gw) adds c1 then c2 to gw and sets type to 6.
     */
    public PatternInfo(int color1, int color2, int ptn, GlobalWorksheet gw) {
        this.color1 = color1;
        gw.addColor(color1);
        this.color2 = color2;
        gw.addColor(color2);
        type = ptn;
    }

    /**
     * Replaces color1 and registers the new value with gw; no call here removes the previous color
     * from gw.
     */
    public void setColor1(int color1, GlobalWorksheet gw) {
        this.color1 = color1;
        gw.addColor(color1);
    }

    public int getColor1() {
        return color1;
    }

    /**
     * Stores k unchanged and touches no worksheet; pass one of the constants so type stays a valid
     * patterns index.
     */
    public void setType(int k) {
        type = k;
    }

    public int getType() {
        return type;
    }

    /**
     * Replaces color2 and registers the new value with gw, as setColor1 does for color1.
     */
    public void setColor2(int color2, GlobalWorksheet gw) {
        this.color2 = color2;
        gw.addColor(color2);
    }

    public int getColor2() {
        return color2;
    }

    static {
        // Each Info here gets a number, a byte array (17 bytes in this entry), eight ints that all
        // lie between 0 and 255, and a display label; the slot is chosen by the constant on the
        // left, not by the entry's position in this block.
        patterns[PERCENT5] = new Info(6, new byte[]{
                    -28, 66, -17, 93, 34, -78, -29, -126, 73, 60, 57,
                    107, 2, -69, -33, 95, -60
            }, new int[]{
                    255, 255, 255, 247, 255, 255, 255, 127
            }, "5%");
        // PERCENT10 through PERCENT90 all pass 8 as the first argument; only PERCENT5 uses 6.
        patterns[PERCENT10] = new Info(8, new byte[]{
                    -103, 51, 120, -4, 33, 116, 86, -61, 36, -50, 1,
                    -96, -114, 100, -20, -69, -52
            }, new int[]{
                    255, 247, 255, 127, 255, 247, 255, 127
            }, "10%");    
        patterns[PERCENT20] = new Info(8, new byte[]{
                    4, 102, 7, 21, 76, 52, 18, -62, -77, 64, 49,
                    -47, -14, -28, -127, 0, -44
            }, new int[]{
                    255, 221, 255, 119, 255, 221, 255, 119
            }, "20%");   
        patterns[PERCENT25] = new Info(8, new byte[]{
                    -111, -76, -26, 119, 18, -122, 23, -67, 113, -42, 49, 14, 23, 118, -48, 38, -36
            }, new int[]{
                    221, 119, 221, 119, 221, 119, 221, 119
            }, "25%");
        patterns[PERCENT30] = new Info(8, new byte[]{
                    -35, 14, -30, -35, -33, -65, -33, -99, 88, 111, -15, -25, -14, 14, -71, -104, -28
            }, new int[]{
                    238, 85, 187, 85, 238, 85, 187, 85
            }, "30%");
        patterns[PERCENT40] = new Info(8, new byte[]{
                    -1, -75, -112, 18, 49, -95, 18, -107, 27, -21, -38, 1, -31, -92, 117, 38, -20
            }, new int[]{
                    234, 85, 170, 85, 174, 85, 170, 85
            }, "40%");
        patterns[PERCENT50] = new Info(8, new byte[]{
                    114, -24, 37, -94, 75, -27, 80, 29, 41, 115, 112, 58, 34, 28, 77, -61, -59
            }, new int[]{
                    170, 85, 170, 85, 170, 85, 170, 85
            }, "50%");
        patterns[PERCENT60] = new Info(8, new byte[]{
                    -89, -50, 103, 92, -45, 79, -16, 121, 10, -99, -76, -83, -9, 69, 107, -111, -51
            }, new int[]{
                    170, 68, 170, 17, 170, 68, 170, 17
            }, "60%");
        patterns[PERCENT70] = new Info(8, new byte[]{
                    -21, -74, 2, -78, 47, -22, 105, 103, -118, 126, -86, 104, 81, -104, -73, 89, -43
            }, new int[]{
                    34, 136, 34, 136, 34, 136, 34, 136
            }, "70%");
        patterns[PERCENT75] = new Info(8, new byte[]{
                    120, 81, -128, 70, -2, 111, -30, -23, -41, -30, -11, 74, 108, 47, -18, 73, -35
            }, new int[]{
                    0, 34, 0, 136, 0, 34, 0, 136
            }, "75%");
        patterns[PERCENT80] = new Info(8, new byte[]{
                    55, -50, 46, 12, 105, -113, -46, -66, -59, -33, 63, -5, 79, 107, -51, -71, -27
            }, new int[]{
                    0, 1, 0, 16, 0, 1, 0, 16
            }, "80%");
        patterns[PERCENT90] = new Info(8, new byte[]{
                    -57, -15, -77, -87, 30, -24, 17, -94, -70, -111, 43, -35, 7, -72, 46, -86, -19
            }, new int[]{
                    128, 0, 0, 0, 8, 0, 0, 0
            }, "90%");
        // From here to TRELLIS the first argument is written in hex and varies by pattern; 0x30
        // here is 48 in decimal.
        patterns[LIGHT_DIAGDOWN] = new Info(0x30, new byte[]{
                    -36, 37, -83, 111, -88, -119, 79, -5, -63, 121,
                    -83, -3, 121, -98, 64, -76, -58
            }, new int[]{
                    238, 221, 187, 119, 238, 221, 187, 119
            }, "Light downward diagonal");
        patterns[LIGHT_DIAGUP] = new Info(0x2C, new byte[]{
                    -90, 57, 67, 95, 105, 121, 2, -99, 117, -21, 19,
                    -47, 21, 85, -1, -18, -50
            }, new int[]{
                    119, 187, 221, 238, 119, 187, 221, 238
            }, "Light upward diagonal");
        patterns[DARK_DIAGDOWN] = new Info(0x2E, new byte[]{
                    46, 72, 121, 93, -66, 31, 95, -107, 123, 96, -114,
                    64, -92, -19, -42, 85, -42
            }, new int[]{
                    102, 204, 153, 51, 102, 204, 153, 51
            }, "Dark downward diagonal");
        patterns[DARK_DIAGUP] = new Info(0x2A, new byte[]{
                    53, -86, 79, 99, -17, 125, -82, -75, -47, -125, -57,
                    37, -112, 52, -27, 1, -34
            }, new int[]{
                    102, 51, 153, 204, 102, 51, 153, 204
            }, "Dark upward diagonal");
        // WIDE_DIAGDOWN reuses 0x2E from DARK_DIAGDOWN, and WIDE_DIAGUP below reuses 0x2A from
        // DARK_DIAGUP, so entries are not told apart by that first argument alone.
        patterns[WIDE_DIAGDOWN] = new Info(0x2E, new byte[]{
                    124, 107, -51, 97, 64, -28, 79, -10, 43, 6, -17,
                    56, -8, -59, 107, -108, -26
            }, new int[]{
                    124, 248, 241, 227, 199, 143, 31, 62
            }, "Wide downward diagonal");
        patterns[WIDE_DIAGUP] = new Info(0x2a, new byte[]{
                        36, -60, 69, 50, 4, -8, -77, 102, 89, 95, 44,
                        -28, 73, -106, 33, 41, -18
                }, new int[]{
                        62, 31, 143, 199, 227, 241, 248, 124
                }, "Wide upward diagonal");
        patterns[LIGHT_VERTICAL] = new Info(0x1E, new byte[]{
                        -92, -16, 11, -98, -55, 49, -122, -86, 61, 60, 42,
                        -74, 73, -40, -100, 85, -57
                }, new int[]{
                        119, 119, 119, 119, 119, 119, 119, 119
                }, "Light vertical");
        patterns[LIGHT_HORIZONTAL] = new Info(0x22, new byte[]{
                        -106, 3, 107, 14, -111, -42, 87, 55, -124, 123, -44,
                        121, 51, -27, 84, 127, -49
                }, new int[]{
                        255, 255, 255, 0, 255, 255, 255, 0
                }, "Light horizontal");
        patterns[NARROW_VERTICAL] = new Info(0x20, new byte[]{
                        12, -82, 104, -24, 31, -53, 62, -7, -56, -63, 34,
                        -70, 102, 91, 103, -46, -41
                }, new int[]{
                        170, 170, 170, 170, 170, 170, 170, 170
                }, "Narrow vertical");
        patterns[NARROW_HORIZONTAL] = new Info(0x24, new byte[]{
                        -17, -115, -64, 109, 62, -128, 95, -17, -101, -20, -32,
                        122, 54, 59, 43, -36, -33
                }, new int[]{
                        255, 0, 255, 0, 255, 0, 255, 0
                }, "Narrow horizontal");
        patterns[DARK_VERTICAL] = new Info(0x1C, new byte[]{
                        -118, 54, -35, -94, 4, -96, 1, -43, -16, 72, 115,
                        -44, -96, -48, 23, -93, -25
                }, new int[]{
                        51, 51, 51, 51, 51, 51, 51, 51
                }, "Dark vertical");
        patterns[DARK_HORIZONTAL] = new Info(0x20, new byte[]{
                        77, 45, -61, 42, -12, 27, -68, 99, -101, 104, -25,
                        72, -61, 72, -97, -30, -17
                }, new int[]{
                        255, 255, 0, 0, 255, 255, 0, 0
                }, "Dark horizontal");
        patterns[DASHED_DIAGDOWN] = new Info(0x32, new byte[]{
                        36, 99, 79, -3, 81, 77, 122, 62, 31, -110, 14,
                        -16, 58, -83, -49, -116, -56
                }, new int[]{
                        255, 255, 238, 221, 187, 119, 255, 255
                }, "Dashed downward diagonal");
        patterns[DASHED_DIAGUP] = new Info(0x2e, new byte[]{
                        -8, 83, -102, -19, -16, -8, -84, 117, -119, 30, -19,
                        -97, -93, 78, 92, -42, -48
                }, new int[]{
                        255, 255, 119, 187, 221, 238, 255, 255
                }, "Dashed upward diagonal");
        patterns[DASHED_HORIZONTAL] = new Info(0x24, new byte[]{
                        99, -114, -63, 101, 89, 102, 40, 72, 73, 33, 27,
                        62, -83, -95, 101, 64, -40
                }, new int[]{
                        255, 255, 255, 240, 255, 255, 255, 15
                }, "Dashed horizontal");
        patterns[DASHED_VERTICAL] = new Info(0x20, new byte[]{
                        25, -51, -96, 18, -34, -17, -36, 19, -127, 14, 78,
                        -16, 12, 26, 24, -73, -32
                }, new int[]{
                        247, 247, 247, 247, 127, 127, 127, 127
                }, "Dashed vertical");
        patterns[SMALL_CONFETTI] = new Info(0x1e, new byte[]{
                        -57, -49, -26, -1, 72, 95, -10, -92, 19, -110, -59,
                        -3, 8, 45, -18, 110, -24
                }, new int[]{
                        251, 223, 254, 239, 253, 191, 247, 127
                }, "Small confetti");
        patterns[LARGE_CONFETTI] = new Info(0x1e, new byte[]{
                        -55, 121, 117, -67, -128, -1, 27, 73, -104, -45, -104,
                        113, -108, 16, -52, 1, -16
                }, new int[]{
                        114, 243, 63, 39, 228, 252, 207, 78
                }, "Large confetti");
        patterns[ZIG_ZAG] = new Info(0x10, new byte[]{
                        96, -94, -29, 110, -3, -106, 120, -52, 24, -42, -68,
                        102, 8, -105, 97, -21, -55
                }, new int[]{
                        231, 219, 189, 126, 231, 219, 189, 126
                }, "Zig zag");
        patterns[WAVE] = new Info(0x0a, new byte[]{
                        -59, 83, -95, 19, 76, -69, 13, 1, -79, -79, -94,
                        -18, 25, 69, -63, -75, -47
                }, new int[]{
                        63, 218, 231, 255, 63, 218, 231, 255
                }, "Wave");
        patterns[DIAGONAL_BRICK] = new Info(0x1e, new byte[]{
                        -117, 34, -127, 44, 26, 90, 91, -98, -7, -97, 3,
                        -56, 68, 113, 48, -117, -39
                }, new int[]{
                        126, 189, 219, 231, 247, 251, 253, 254
                }, "Diagonal brick");
        patterns[HORIZONTAL_BRICK] = new Info(0x22, new byte[]{
                        37, 51, -61, -96, -58, 82, -5, -106, 72, 77, -110,
                        59, -24, -29, 34, -122, -31
                }, new int[]{
                        247, 247, 247, 0, 127, 127, 127, 0
                }, "Horizontal brick");
        patterns[WEAVE] = new Info(0x0c, new byte[]{
                        -67, 5, -12, -44, -111, -85, -10, 93, 6, 62, -62,
                        -44, -47, 93, 70, 1, -23
                }, new int[]{
                        174, 221, 235, 119, 186, 221, 171, 119
                }, "Weave");
        patterns[PLAID] = new Info(0x0c, new byte[]{
                        116, 23, -40, -111, 54, 6, -60, -37, 74, -58, 34,
                        43, 122, 99, 97, -66, -15
                }, new int[]{
                        15, 15, 15, 15, 170, 85, 170, 85
                }, "Plaid");
        patterns[DIVOT] = new Info(0x0c, new byte[]{
                        -23, -43, 49, -65, -22, 15, -96, 38, 83, -99, -97,
                        -49, -16, -55, 21, -37, -54
                }, new int[]{
                        127, 254, 127, 255, 239, 247, 239, 255
                }, "Divot");
        patterns[DOTTED_GRID] = new Info(0x18, new byte[]{
                        -87, -15, -76, 12, -64, -25, 126, 27, 49, 62, 117,
                        80, -44, -63, -67, 44, -46
                }, new int[]{
                        255, 127, 255, 127, 255, 127, 255, 85
                }, "Dotted grid");
        patterns[DOTTED_DIAMOND] = new Info(0x1e, new byte[]{
                        66, -90, -116, 9, -128, -25, -116, -96, -72, -99,
                        -105, 75, -24, 94, 92, -35, -38
                }, new int[]{
                        255, 221, 255, 247, 255, 221, 255, 127
                }, "Dotted diamond");
        patterns[SHINGLE] = new Info(0x10, new byte[]{
                        -37, 80, -35, 48, 37, -59, -72, 48, -22, -73, -94,
                        -61, 111, -107, 39, 37, -30
                }, new int[]{
                        254, 254, 253, 243, 207, 183, 123, 252
                }, "Shingle");
        patterns[TRELLIS] = new Info(0x10, new byte[]{
                        -44, -19, -27, 15, -18, -12, 46, 91, 93, 45, 32,
                        61, -86, 39, -91, 62, -22
                }, new int[]{
                        102, 0, 153, 0, 102, 0, 153, 0
                }, "Trellis");
        // First arguments return to decimal from here; 14 is 0x0E.
        patterns[SPHERE] = new Info(14, new byte[]{
                    50, 102, -72, 88, 71, 50, -7, 17, 46, 78, -27, -26, -80, -65, -87, -1,
                    -14
            }, new int[]{
                    7, 7, 103, 136, 112, 112, 118, 136
            }, "Sphere");
        // SMALL_GRID and LARGE_GRID both pass 22, and the two checkerboard entries both pass 40.
        patterns[SMALL_GRID] = new Info(22, new byte[]{
                    124, -104, 84, -67, 23, 62, -96, -24, -13, -8, -3, -52, 127, -116, -70,
                    -26, -53
            }, new int[]{
                    119, 119, 119, 0, 119, 119, 119, 0
            }, "Small grid");
        patterns[LARGE_GRID] = new Info(22, new byte[]{
                    -63, 114, 115, -32, -27, 118, -62, -47, -4, -105, 42, -106, 9, 34, -37,
                    -102, -45
            }, new int[]{
                    127, 127, 127, 127, 127, 127, 127, 0
            }, "Large grid");
        patterns[SMALL_CHECKERBOARD] = new Info(40, new byte[]{
                    -33, -128, 77, -18, 39, 36, -7, 44, 127, 44, -15, -46, -52, 71, -116,
                    -56, -37
            }, new int[]{
                    102, 153, 153, 102, 102, 153, 153, 102
            }, "Small checker board");
        patterns[LARGE_CHECKERBOARD] = new Info(40, new byte[]{
                    -28, 74, -117, 74, 68, 84, -63, 38, 43, 62, -15, -96, 76, -128, 66, -21,
                    -29
            }, new int[]{
                    240, 240, 240, 240, 15, 15, 15, 15
            }, "Large checker board");
        patterns[OUTLINE_DIAMOND] = new Info(34, new byte[]{
                    76, -46, 8, -75, -76, 97, -68, 93, 48, -121, -105, 124, -91, -47, -25,
                    114, -21
            }, new int[]{
                    254, 125, 187, 215, 239, 215, 187, 125
            }, "Out lined diamond");
        // SOLID_DIAMOND takes index 47, the last slot, so all 48 slots are set once this block
        // finishes.
        patterns[SOLID_DIAMOND] = new Info(28, new byte[]{
                    61, 109, -67, 15, 82, 103, -33, -36, 57, 5, -110, -3, 119, 74, 117,
                    -77, -13
                }, new int[]{
                    255, 239, 199, 131, 1, 131, 199, 239
                }, "Solid diamond");
        
    }
}
