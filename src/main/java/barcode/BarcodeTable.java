package barcode;

/**
 * The encoding tables of the linear symbologies. Module strings use '1' for a bar module and
 * '0' for a space module; a wide element of Code 39 is two modules. Codabar patterns give the
 * seven elements of a character (bar, space, bar, ...) with '1' for a wide element.
 */
public final class BarcodeTable {

    /** The digits, in the order of the EAN/UPC tables. */
    public static final char[] EAN13 = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * EAN/UPC digit patterns: [0] set A (odd parity, left), [1] set B (even parity, left),
     * [2] set C (right).
     */
    public static final String[][] EAN13Translate = {
        {"0001101", "0011001", "0010011", "0111101", "0100011",
         "0110001", "0101111", "0111011", "0110111", "0001011"},
        {"0100111", "0110011", "0011011", "0100001", "0011101",
         "0111001", "0000101", "0010001", "0001001", "0010111"},
        {"1110010", "1100110", "1101100", "1000010", "1011100",
         "1001110", "1010000", "1000100", "1001000", "1110100"}};

    /**
     * The sets of the six left digits of EAN-13, chosen by the first digit ('0' set A, '1' set B).
     */
    public static final String[] EAN13MTable = {
        "000000", "001011", "001101", "001110", "010011",
        "011001", "011100", "010101", "010110", "011010"};

    /**
     * The sets of the six UPC-E digits, chosen by the check digit; [0] number system 0, [1]
     * number system 1 ('0' set A, '1' set B).
     */
    public static final String[][] UPCEMTable = {
        {"111000", "110100", "110010", "110001", "101100",
         "100110", "100011", "101010", "101001", "100101"},
        {"000111", "001011", "001101", "001110", "010011",
         "011001", "011100", "010101", "010110", "011010"}};

    /** The sets of a 2 digit supplement, chosen by its value mod 4. */
    public static final String[] supplement2MTable = {"00", "01", "10", "11"};

    /** The sets of a 5 digit supplement, chosen by its check value. */
    public static final String[] supplement5MTable = {
        "11000", "10100", "10010", "10001", "01100",
        "00110", "00011", "01010", "01001", "00101"};

    /** Code 39 digits. */
    public static final char[] code39N = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * Entries run parallel to code39N: entry i encodes code39N[i]. Each is 12 modules long: nine
     * elements, bar first and last, with the wide ones taking two modules.
     */
    public static final String[] code39NTranslate = {
        "101001101101", "110100101011", "101100101011", "110110010101", "101001101011",
        "110100110101", "101100110101", "101001011011", "110100101101", "101100101101"};

    /** Code 39 letters. */
    public static final char[] code39C = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Parallel to code39C: 26 entries of 12 modules each.
     */
    public static final String[] code39CTranslate = {
        "110101001011", "101101001011", "110110100101", "101011001011", "110101100101",
        "101101100101", "101010011011", "110101001101", "101101001101", "101011001101",
        "110101010011", "101101010011", "110110101001", "101011010011", "110101101001",
        "101101101001", "101010110011", "110101011001", "101101011001", "101011011001",
        "110010101011", "100110101011", "110011010101", "100101101011", "110010110101",
        "100110110101"};

    /**
     * Code 39 symbols, in the order of the modulo 43 check value; the last one, '*', is the
     * start and stop character.
     */
    public static final char[] code39S = {'-', '.', ' ', '$', '/', '+', '%', '*'};

    /**
     * Parallel to code39S, so the last entry is the '*' start and stop pattern.
     */
    public static final String[] code39STranslate = {
        "100101011011", "110010101101", "100110101101", "100100100101",
        "100100101001", "100101001001", "101001001001", "100101101101"};

    /** Codabar characters; A to D are start and stop characters. */
    public static final char[] codabar = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        '-', '$', ':', '/', '.', '+', 'A', 'B', 'C', 'D'};

    /**
     * Parallel to codabar. Unlike the other tables, these strings give element widths, not
     * modules: seven elements, '1' for a wide one.
     */
    public static final String[] codabarTranslate = {
        "0000011", "0000110", "0001001", "1100000", "0010010",
        "1000010", "0100001", "0100100", "0110000", "1001000",
        "0001100", "0011000", "1000101", "1010001", "1010100",
        "0010101", "0011010", "0101001", "0001011", "0001110"};

    /**
     * Code 128 symbol values 0 to 106 as their 11 modules read as a binary number (the stop
     * pattern has 13 modules and is written out by BarcodeUtil).
     */
    public static final int[] code128table1 = new int[106];

    /** Bar and space widths of the Code 128 symbols 0 to 105. */
    private static final String[] CODE128_WIDTHS = {
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232"};

    static {
        // Each width string becomes its modules packed into an int. Bars and spaces alternate, bar
        // first, and each width digit repeats its bit. For example "212222" gives 11 0 11 00 11 00
        // = 11011001100 = 1740. The widths add up to 11, so every value fits in 11 bits.
        for (int i = 0; i < CODE128_WIDTHS.length; i++) {
            String w = CODE128_WIDTHS[i];
            int bits = 0;
            for (int k = 0; k < w.length(); k++) {
                // Even positions are bars (1) and odd positions are spaces (0).
                int bit = (k % 2 == 0) ? 1 : 0;
                for (int n = w.charAt(k) - '0'; n > 0; n--)
                    bits = (bits << 1) | bit;
            }
            code128table1[i] = bits;
        }
    }

    /**
     * Holds static tables only, so it is never instantiated.
     */
    private BarcodeTable() {
    }
}
