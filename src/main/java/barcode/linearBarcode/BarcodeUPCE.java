/*
 * Draws a UPC-E symbol, a single module string built by UPCETran, with an optional 2- or 5-digit
 * supplement, and reports its size back to a BarcodeConstraints object. init copies the settings
 * into fields and must run before calculateWidth or paint. paint validates the digits and settles
 * the check digit, then draws the bars, the first digit, six middle digits, the check digit and
 * the supplement. calculateWidth repeats only the horizontal advance. Both finish by passing the
 * same barD size to setBarDimension, so their layouts must match.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * <p>Title: Barcode for Java</p>
 * <p>Description: Barcode GUI for Java. This allow you to generate UPCE
 *                 barcode (6 body rows)</p>
 */

public class BarcodeUPCE extends LinearBarcode {

    /**
     * Centre point copied from the constraints by init. The drawn width is centred on centreX, and
     * the full bar height is centred on centreY.
     */
    public int centreX;
    public int centreY;
    /**
     * Message set by init. Seven digits get a computed eighth digit, and eight digits are encoded
     * as given; any other length or any non-digit draws nothing.
     */
    String EAN13;
    /**
     * Starts false and is switched on only by init, for a 2- or 5-character supplement. When true,
     * the supplement bars are drawn and the centring includes them.
     */
    boolean EAN13Translate = false;

    /**
     * Keeps the constraints; nothing is read from them until init runs.
     */
    public BarcodeUPCE(BarcodeConstraints barcodeConstraints) {
        paper=barcodeConstraints;
    }

    /**
     * <p>Title: init</p>
     * <p>Description: allow initial calculation</p>
     */
    public void init() {

        // calculateWidth and paint use these copied fields, so init must run first and again after
        // the settings change.
        EAN13 = paper.getBarMessage();
        centreX = paper.getCenterX();
        centreY = paper.getCenterY();
        foreColor = paper.getForeground();
        barHeight = paper.getBarHeight();
        narrowWidth = paper.getBarNarrowWidth();
        scaleMode = paper.getBarScaleMode();

        bottomLabelFont = paper.getBarHRFont();
        supplementText = paper.getBarSupplement();

        startingQuietZone = paper.getBarQuietZone();
        unit = paper.getUnit();

        /* the supplement is only used when it has 2 or 5 digits */
        if (supplementText != null &&
            (supplementText.length() == 2 || supplementText.length() == 5))
            EAN13Translate = true;

        // isExPDF makes the loops also paint space modules, in backColor or in white when
        // backColor is null.
        backColor = paper.getBackground();
        isExPDF = paper.getIsExportToPDF();
    }

    /**
     * <p>Title: calculateWidth</p>
     * <p>Description: allow dynamic adjustment on barcode size</p>
     */
    public void calculateWidth(Graphics2D g) {

        // Sizing pass only: stores the symbol's dimension without drawing, though it still sets
        // the label font on g.
        EAN13(g, EAN13);
    }

    /**
     * <p>Title: paint</p>
     * <p>Description: This method will request drawing</p>
     */
    public void paint(Graphics2D g) {
        // Draws from init's fields; invalid input returns before anything is drawn or stored.
        printUPCE(g, EAN13);
    }

    /*
     * Calculate the UPCE barcode size and store it in the BarcodeConstraints
     */
    private void EAN13(Graphics2D g, String EAN13) {

        // Layout-only copy of printUPCE: same validation and centring, but the loops only advance
        // startX. The resulting barD must equal what paint stores, so layout changes go in both
        // places.
        float barHeightDefault = 50f;
        float narrowWidthDefault = 50f;
        float startingQuietZoneDefault = 50f;
        float unitDefault = 20f;

        // get user dimension from mils
        float barWidth = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float barQuietWidth = BarcodeUtil.getUserDimFromMils(startingQuietZone,
                                                             scaleMode);

        //  get actual dimension from user dimension
        float barActualHeight = BarcodeUtil.getUserDimFromMils(barHeight,
            scaleMode) * unit;
        float barActualWidth = barWidth * unit;
        float barQuietActualWidth = barQuietWidth * unit;
        float doubleY = 0;

        //  set start Y pos
        float startY = centreY - barActualHeight / 2;

        //  distance from bar
        float endingMark = barActualHeight / 10;

        StringBuffer BS = new StringBuffer();
        StringBuffer binSupplementBuffer = new StringBuffer();

        //  set bottom label font
        g.setFont(bottomLabelFont);

        //  for char validation
        for (int i = 0; i < EAN13.length(); i++) {
            // Any character outside '0'..'9' returns before the size is stored, which keeps the
            // previous dimension.
            if ( (EAN13.charAt(i) >= '0') && (EAN13.charAt(i) <= '9')) {
                }
            else
                return;
        }

        // supplementText is non-null here, because EAN13Translate is only set after init's null
        // check.
        if (EAN13Translate && supplementText.length() == 2) {
            binSupplementBuffer = BarcodeUtil.supplement2Tran(supplementText);
        }
        else if (EAN13Translate && supplementText.length() == 5) {
            binSupplementBuffer = BarcodeUtil.supplement5Tran(supplementText);
        }

        //  if no checkcode
        if (EAN13.length() == 7) {
            // Seven digits: checkCode over all seven supplies the eighth, so UPCETran always
            // receives eight characters.
            int checkcode = BarcodeUtil.checkCode(EAN13);
            BS = UPCETran(EAN13 + String.valueOf(checkcode));
        }
        else if (EAN13.length() == 8) {

            String whichCode = EAN13.substring(0, 7);
            int checkcode = BarcodeUtil.checkCode(whichCode);
            boolean isTrue = (String.valueOf(checkcode)).
                equals(String.valueOf(EAN13.charAt(7)));

            // Eight digits are passed to UPCETran unchanged.
            BS = UPCETran(EAN13);

        }
        else
            return;

        // get suitable bounds
        FontMetrics fm = g.getFontMetrics();
        // Width and height of the first digit in the label font, used in the centring, the
        // supplement gap and the stored size.
        int digitWidth = fm.stringWidth(
            (new StringBuffer()).append("").append(EAN13.charAt(0)).
            toString());
        Rectangle2D boundsRect = fm.getStringBounds( (new StringBuffer()).
                                                  append("").append(EAN13.
            charAt(0)).toString(), g);
        int digitHeight = (int) boundsRect.getHeight();

        // bar char code extra data
        float startX = centreX;

        if (EAN13Translate) {
            // With a supplement, the centring subtracts half of the module count plus one module
            // and half a digit width, matching the gap digitWidth + barActualWidth added before
            // the supplement.
            startX = centreX - ( (BS.length() + binSupplementBuffer.length() +
                                  1) * barActualWidth / 2 + digitWidth / 2);
            doubleY = startX;
        }
        else {
            // Example: 51 modules of width 2 and centreX 300 give startX 300 - 51 = 249.
            startX = centreX - (BS.length()) * barActualWidth / 2;
            doubleY = startX;
        }

        // advance over the bars
        for (int i = 0; i < BS.length(); i++) {
            // One module width per module, so 51 modules of width 2 move startX by 102.
            startX = startX + barActualWidth;
        }

        g.setFont(bottomLabelFont);

        if (EAN13Translate) {
            // Same gap that painting leaves for the check-digit label before the supplement bars.
            startX = startX + digitWidth + barActualWidth;

            for (int i = 0; i < binSupplementBuffer.length(); i++) {
                startX = startX + barActualWidth;
            }

        }
        /* Set actual dimenion for barDimension variable */
        barD.setSize( (int) (2 * barQuietActualWidth + startX - doubleY +
                             2 * digitWidth),
                     (int) (barActualHeight + 2 * digitHeight));
        // Stored without drawing, so the constraints hold the size before paint runs.
        paper.setBarDimension(barD);
    }

    /**
     * <p>Title: UPCETran</p>
     * <p>Description: Translate the barcode data into binary bar pattern for
     *                 UPCE barcode</p>
     */
    public static StringBuffer UPCETran(String sourceCode) {
        // Static, because it needs only the eight-character string. The first digit selects row 0
        // ('0') or row 1 (any other digit) of UPCEMTable, and the check digit at index 7 selects
        // the column. The chosen string gives one parity flag per body digit.
        String out = new String();

        StringBuffer bin = new StringBuffer();
        // UPCE Even or Odd table
        if (sourceCode.charAt(0) == '0') { // parity pattern from the check digit
            for (int j = 0; j <= 9; j++) {
                if (sourceCode.charAt(7) == BarcodeTable.EAN13[j]) {
                    out = BarcodeTable.UPCEMTable[0][j];
                }
            }
        }
        else {
            for (int j = 0; j <= 9; j++) {
                if (sourceCode.charAt(7) == BarcodeTable.EAN13[j]) {
                    out = BarcodeTable.UPCEMTable[1][j];
                }
            }
        }

        bin.append("101"); // translate characters to binary

        // Body digits 1 to 6: a '0' flag picks row 0 of EAN13Translate, and any other flag picks
        // row 1. Digits 0 and 7 add no bars of their own and only choose the flags. Callers
        // validate digits first, because a non-digit at index 7 would leave out empty and charAt
        // would throw.
        for (int i = 1; i <= 6; i++) {
            if (out.charAt(i - 1) == '0') {
                for (int j = 0; j <= 9; j++) {
                    if (sourceCode.charAt(i) == BarcodeTable.EAN13[j]) {
                        bin.append(BarcodeTable.EAN13Translate[0][j]);
                    }
                }
            }
            else {
                for (int j = 0; j <= 9; j++) {
                    if (sourceCode.charAt(i) == BarcodeTable.EAN13[j]) {
                        bin.append(BarcodeTable.EAN13Translate[1][j]);
                    }
                }
            }
        }
        // Six-module end guard. With seven-module digit patterns the whole string is 3 + 42 + 6 =
        // 51 modules.
        bin.append("010101");

        return bin;
    }

    /**
     * <p>Title: printUPCE</p>
     * <p>Description: Draw UPCE barcode</p>
     */
    public void printUPCE(Graphics2D g, String EAN13) {

        float barHeightDefault = 50f;
        float narrowWidthDefault = 50f;
        float startingQuietZoneDefault = 50f;
        float unitDefault = 20f;

        // get user dimension from mils
        float barWidth = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        // Module width and quiet zone are converted from mils by scaleMode and then scaled by
        // unit. For example, 0.1 with unit 20 gives modules 2 units wide.
        float barQuietWidth = BarcodeUtil.getUserDimFromMils(startingQuietZone,
                                                             scaleMode);

        //  get actual dimension from user dimension
        float barActualHeight = BarcodeUtil.getUserDimFromMils(barHeight,
            scaleMode) * unit;
        float barActualWidth = barWidth * unit;
        float barQuietActualWidth = barQuietWidth * unit;
        // doubleY records the left edge after centring. It anchors the first-digit label, the
        // middle-digit span and the final width.
        float doubleY = 0;

        //  set start Y pos
        float startY = centreY - barActualHeight / 2;

        //  distance from bar
        float endingMark = barActualHeight / 10;

        // BS is replaced by UPCETran's result, and binSupplementBuffer stays empty unless a
        // supplement is used.
        StringBuffer BS = new StringBuffer();
        StringBuffer binSupplementBuffer = new StringBuffer();

        //  set bottom label font
        g.setFont(bottomLabelFont);

        //  for char validation
        for (int i = 0; i < EAN13.length(); i++) {
            // Returns before any drawing on the first non-digit. An empty string passes here but
            // fails the length check.
            if ( (EAN13.charAt(i) >= '0') && (EAN13.charAt(i) <= '9')) {
                }
            else {
                return;
            }
        }

        if (EAN13Translate && supplementText.length() == 2) {
            binSupplementBuffer = BarcodeUtil.supplement2Tran(supplementText);
        }
        else if (EAN13Translate && supplementText.length() == 5) {
            binSupplementBuffer = BarcodeUtil.supplement5Tran(supplementText);
        }

        // Assigned on every path that reaches the drawing, because the other length branch
        // returns. It is printed as the check digit only for 7-digit input.
        int checkcode;
        //  if no checkcode
        if (EAN13.length() == 7) {
            checkcode = BarcodeUtil.checkCode(EAN13);
            // Seven digits: the computed digit is appended before encoding.
            BS = UPCETran(EAN13 + String.valueOf(checkcode));
        }
        else if (EAN13.length() == 8) {

            String whichCode = EAN13.substring(0, 7);
            checkcode = BarcodeUtil.checkCode(whichCode);
            boolean isTrue = (String.valueOf(checkcode)).
                equals(String.valueOf(EAN13.charAt(7)));

            // Eight digits: encoded as given, and the given eighth digit is printed as the label
            // further down.
            BS = UPCETran(EAN13);

        }
        else
            return;

        // get suitable bounds
        FontMetrics fm = g.getFontMetrics();
        // Metrics of the first digit in the label font, which size the supplement gap and the
        // stored dimension.
        int digitWidth = fm.stringWidth(
            (new StringBuffer()).append("").append(EAN13.charAt(0)).
            toString());
        Rectangle2D boundsRect = fm.getStringBounds( (new StringBuffer()).
                                                  append("").append(EAN13.
            charAt(0)).toString(), g);
        int digitHeight = (int) boundsRect.getHeight();

        // bar char code extra data
        float startX = centreX;

        if (EAN13Translate) {
            // Same centring as the sizing pass; for example, 51 modules of width 2 with centreX
            // 300 start at 249.
            startX = centreX - ( (BS.length() + binSupplementBuffer.length() +
                                  1) * barActualWidth / 2 + digitWidth / 2);
            doubleY = startX;
        }
        else {
            startX = centreX - (BS.length()) * barActualWidth / 2;
            doubleY = startX;
        }

        // print bar 1 (x, curY, w, h)
        for (int i = 0; i < BS.length(); i++) {
            // Indices 0 to 3 and the last six (the end guard) are drawn long by endingMark, and
            // the body between stops at the label baseline. For 51 modules, i from 4 to 44 is
            // short.
            if (BS.charAt(i) == '1') {
                g.setColor(foreColor);
                if (i >= (0 + 4) && i < (BS.length() - 6)) { // short bar
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight));
                }
                else {
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight +
                                         endingMark)); // long bar
                }
            }
            else if (isExPDF) {
                // Spaces are painted only for PDF export, at full long-bar height.
                if (backColor != null)
                    g.setColor(backColor);
                else
                    g.setColor(Color.white);
                if (i >= (0 + 4) && i < (BS.length() - 6)) {
                    BarcodeUtil.drawbar(g, startX, startY,
                                        barActualWidth, (barActualHeight) +
                                        endingMark);
                }
                else {
                    BarcodeUtil.drawbar(g, startX, startY,
                                        barActualWidth,
                                        (barActualHeight) + endingMark);
                }
            }
            // Every module advances one width, so after the loop startX is the right edge of the
            // bars.
            startX = startX + barActualWidth;
        }

        // reset color to forecolor
        g.setColor(foreColor);
        g.setFont(bottomLabelFont);

        // The first digit is printed at the left edge on the short-bar baseline.
        BarcodeUtil.printBarcodeDataB( (String.valueOf(EAN13.charAt(0))), g,
                                      (int) doubleY,
                                      (int) (startY + barActualHeight));
        if (EAN13.length() == 7) {
            // Six digits are centred between doubleY + 3 modules and startX - 6 modules. Example:
            // doubleY 249, startX 351 and width 2 give x 297 and span 84. substring(1) of seven
            // characters and substring(1, 7) of eight both yield six digits.
            BarcodeUtil.printBarcodeDataM(EAN13.substring(1), g,
                                          (int) ( ( (startX - 6 * barActualWidth) / 2) +
                                                  ( (doubleY +
                                                     3 * barActualWidth) / 2)),
                                          (int) (startY + barActualHeight),
                                          (int) (startX - 9 * barActualWidth -
                                                 doubleY));
            // The computed check digit is printed at startX, to the right of the bars.
            BarcodeUtil.printBarcodeDataA(String.valueOf(checkcode), g,
                                          (int) startX,
                                          (int) (startY + barActualHeight));
        }
        else {
            BarcodeUtil.printBarcodeDataM(EAN13.substring(1, 7), g,
                                          (int) ( ( (startX - 6 * barActualWidth) / 2) +
                                                  ( (doubleY +
                                                     3 * barActualWidth) / 2)),
                                          (int) (startY + barActualHeight),
                                          (int) (startX - 9 * barActualWidth -
                                                 doubleY));
            // For 8-digit input the given eighth digit is printed, whatever checkCode would
            // return.
            BarcodeUtil.printBarcodeDataA(String.valueOf(EAN13.charAt(7)), g,
                                          (int) startX,
                                          (int) (startY + barActualHeight));
        }

        //  print aux symbol
        if (EAN13Translate) {
            // Moves past one digit width plus one module, so the supplement clears the check-digit
            // label.
            startX = startX + digitWidth + barActualWidth;
            float supplementX = startX;

            for (int i = 0; i < binSupplementBuffer.length(); i++) {
                if (binSupplementBuffer.charAt(i) == '1') {
                    g.setColor(foreColor);
                    // Supplement bars start endingMark below the main top and end at the short-bar
                    // baseline. Their text is centred over them at startY + endingMark.
                    BarcodeUtil.drawbar(g, startX, startY + endingMark,
                                        barActualWidth,
                                        (barActualHeight - endingMark));
                }
                else if (isExPDF) {
                    if (backColor != null) {
                        g.setColor(backColor);
                    }
                    else {
                        g.setColor(Color.white);
                    }
                    BarcodeUtil.drawbar(g, startX, startY + endingMark,
                                        barActualWidth,
                                        (barActualHeight - endingMark));
                }
                startX = startX + barActualWidth;
            }

            g.setColor(foreColor);

            BarcodeUtil.printBarcodeDataU(supplementText, g,
                                          (int) ( (supplementX + startX) / 2),
                                          (int) (startY + endingMark),
                                          (int) (startX - supplementX));

        }
        /* Set actual dimenion for barDimension variable */
        barD.setSize( (int) (2 * barQuietActualWidth + startX - doubleY +
                             2 * digitWidth),
                     (int) (barActualHeight + 2 * digitHeight));
        // Width is both quiet zones, plus the span startX - doubleY, plus two digit widths.
        // Example: quiet 20, span 102 and digitWidth 8 give 158; the height is the bar height plus
        // two digit heights.
        paper.setBarDimension(barD);
    }
}
