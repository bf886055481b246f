/*
 * Draws a UPC-A symbol and an optional 2- or 5-digit supplement from the settings in a
 * BarcodeConstraints object, then writes the symbol's size back into that object. init must run
 * first, because it copies every setting into fields that calculateWidth and paint read. Both of
 * those methods validate the digits and settle the check digit. They then build a left and a right
 * module string with UPCATran. paint walks those strings drawing bars and labels, while
 * calculateWidth repeats only the horizontal advance. Both end by storing the same size in barD
 * and passing it to setBarDimension, so their geometry must stay in step.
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
 * <p>Description: Barcode GUI for Java. This class allow you to generate
 *    barcode UPCA.</p>
 */

public class BarcodeUPCA extends LinearBarcode {

    /**
     * Centre point copied from the constraints by init. The drawn width is centred on centreX, and
     * the full bar height is centred on centreY.
     */
    public int centreX;
    public int centreY;
    /**
     * Message to encode, set by init. Drawing happens only for 11 or 12 characters that are all
     * '0' to '9'.
     */
    String EAN13;
    /**
     * Starts false and is switched on only by init, when the supplement has exactly 2 or 5
     * characters. When true, the supplement bars are added to the right and the centring is
     * widened to include them.
     */
    boolean EAN13Translate = false;

    /**
     * This constructor will accept a constraint (BarcodeConstraints object)
     * to access all necessarys parameters
     */
    public BarcodeUPCA(BarcodeConstraints barcodeConstraints) {
        // Only keeps the constraints object; nothing is read from it until init runs.
        paper=barcodeConstraints;
    }

    /**
     * <p>Title: init</p>
     * <p>Description: Grab all parameters from BarcodeConstraints and do
     *                 initial calculation.</p>
     */
    public void init() {

        // calculateWidth and paint read these fields rather than the constraints, so init must run
        // before either of them and again after the settings change.
        EAN13 = paper.getBarMessage();
        centreX = paper.getCenterX();
        centreY = paper.getCenterY();
        foreColor = paper.getForeground();
        barHeight = paper.getBarHeight();
        narrowWidth = paper.getBarNarrowWidth();
        scaleMode = paper.getBarScaleMode();

        bottomLabelFont = paper.getBarHRFont();
        supplementText = paper.getBarSupplement();
        enableCheckDigit = paper.getBarCheckEnable();

        startingQuietZone = paper.getBarQuietZone();
        unit = paper.getUnit();

        /* the supplement is only used when it has 2 or 5 digits */
        if (supplementText != null &&
            (supplementText.length() == 2 || supplementText.length() == 5))
            EAN13Translate = true;

        // With isExPDF set, the drawing loops also paint every space module, in backColor or in
        // white when backColor is null; otherwise spaces are left undrawn.
        backColor = paper.getBackground();
        isExPDF = paper.getIsExportToPDF();
    }

    /**
     * <p>Title: calculateWidth</p>
     * <p>Description: This method is kept for dynamic size adjusting</p>
     */
    public void calculateWidth(Graphics2D g) {

        // Runs only the layout pass, so the symbol's size reaches setBarDimension without any bars
        // being drawn; the label font is still set on g.
        EAN13(g, EAN13);
    }

    /**
     * <p>Title: paint</p>
     * <p>Description: This request the drawing of barcode, </p>
     */
    public void paint(Graphics2D g) {
        // Draws from the fields init set. Invalid digits or a rejected check digit return early,
        // which leaves both the canvas and the stored dimension unchanged.
        printUPCA(g, EAN13);
    }

    /**
     * <p>Title: printUPCA</p>
     * <p>Description: This draws the UPCA barcode.</p>
     */
    public void printUPCA(Graphics2D g, String EAN13) {

        float barHeightDefault = 50f;
        float narrowWidthDefault = 50f;
        float startingQuietZoneDefault = 50f;
        float unitDefault = 20f;

        // get user dimension from mils
        float barWidth = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        // Module width and quiet zone are converted from mils by scaleMode and then multiplied by
        // unit. For example, a converted width of 0.1 with unit 20 gives modules 2 units wide.
        float barQuietWidth = BarcodeUtil.getUserDimFromMils(startingQuietZone,
                                                             scaleMode);

        //  get actual dimension from user dimension
        float barActualHeight = BarcodeUtil.getUserDimFromMils(barHeight,
            scaleMode) * unit;
        float barActualWidth = barWidth * unit;
        float barQuietActualWidth = barQuietWidth * unit;
        // doubleY records the symbol's left edge once startX has been centred. It anchors the
        // first-digit label, the left text span and the final width.
        float doubleY = 0;

        //  set start Y pos
        float startY = centreY - barActualHeight / 2;

        //  distance from bar
        float endingMark = barActualHeight / 10;

        // These are placeholders: BS is replaced by the two halves from UPCATran, and
        // binSupplementBuffer stays empty unless a supplement is used.
        StringBuffer BS1 = new StringBuffer();
        StringBuffer BS2 = new StringBuffer();
        StringBuffer binSupplementBuffer = new StringBuffer();
        StringBuffer BS[] = {
            BS1, BS2};

        //  set bottom label font
        g.setFont(bottomLabelFont);

        //  for char validation
        for (int i = 0; i < EAN13.length(); i++) {
            // Any character outside '0'..'9' ends the method before anything is drawn. An empty
            // string passes this loop but is rejected by the length checks below.
            if ( (EAN13.charAt(i) >= '0') && (EAN13.charAt(i) <= '9')) {
                }
            else {
                return;
            }
        }

        // supplement bar pattern
        if (EAN13Translate && supplementText.length() == 2) {
            // supplementText cannot be null here, since EAN13Translate is only set after init's
            // null check.
            binSupplementBuffer = BarcodeUtil.supplement2Tran(supplementText);
        }
        else if (EAN13Translate && supplementText.length() == 5) {
            binSupplementBuffer = BarcodeUtil.supplement5Tran(supplementText);
        }

        // Assigned on every path that reaches the drawing, because every other branch returns. It
        // is printed later as the check-digit label.
        int checkcode;
        //  if no checkcode
        if (EAN13.length() == 11) {
            // With eleven digits, the check digit is computed and appended, so UPCATran always
            // receives twelve characters. For example, 03600029145 becomes 036000291452 if
            // checkCode returns 2.
            checkcode = BarcodeUtil.checkCode(EAN13);
            BS = UPCATran(EAN13 + String.valueOf(checkcode));
        }
        else if (EAN13.length() == 12) {

            // With twelve digits, the check digit is recomputed from the first eleven and compared
            // with the twelfth as one-character strings.
            String whichCode = EAN13.substring(0, 11);
            checkcode = BarcodeUtil.checkCode(whichCode);
            boolean isTrue = (String.valueOf(checkcode)).
                equals(String.valueOf(EAN13.charAt(11)));
            if (isTrue) {
                BS = UPCATran(EAN13);
            }
            else if (enableCheckDigit) {
                // With enforcement on, a mismatching twelfth digit draws nothing. With it off, the
                // twelve digits are encoded exactly as given.
                return;
            }
            else {
                BS = UPCATran(EAN13);
            }
        }
        else
            return;

        // get suitable bounds
        FontMetrics fm = g.getFontMetrics();
        // Width and height of the first digit in the label font. They size the gap before a
        // supplement, the centring offset and the final dimension.
        int digitWidth = fm.stringWidth(
            (new StringBuffer()).append("").append(EAN13.charAt(0)).
            toString());
        Rectangle2D boundsRect = fm.getStringBounds( (new StringBuffer()).
                                                  append("").append(EAN13.
            charAt(0)).toString(), g);
        int digitHeight = (int) boundsRect.getHeight();

        // bar char extra data
        float startX = centreX;

        if (EAN13Translate) {
            // With a supplement, half of the full drawn width is subtracted: main modules,
            // supplement modules, one extra module and one digit width. This matches the
            // digitWidth + barActualWidth gap added before the supplement.
            startX = centreX - ( (BS[0].length() + BS[1].length() +
                                  binSupplementBuffer.length() + 1) *
                                barActualWidth / 2 + digitWidth / 2);
            doubleY = startX;
        }
        else {
            // Example without a supplement: 95 modules of width 2 and centreX 300 give startX =
            // 300 - 95 = 205.
            startX = centreX - (BS[0].length() + BS[1].length()) *
                barActualWidth / 2;
            doubleY = startX;
        }

        // print bar 1 (x, curY, w, h)
        for (int i = 0; i < BS[0].length(); i++) {
            // Foreground modules in the left half. Indices 0 to 9 are the start guard plus the
            // first digit when digit patterns are seven modules wide; they are drawn longer by
            // endingMark, and the rest stop at the label baseline.
            if (BS[0].charAt(i) == '1') {
                g.setColor(foreColor);
                //  guard bars and first digit are long
                if (i <= 0 + 9) {
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                        (barActualHeight + endingMark));
                }
                else {
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight));
                }
            }
            else if (isExPDF) {
                // Space modules are painted only for PDF export, and they cover the full long-bar
                // height.
                if (backColor != null)
                    g.setColor(backColor);
                else
                    g.setColor(Color.white);
                if (i <= 0 + 9) {
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight + endingMark));
                }
                else {
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight + endingMark));
                }
            }
            // Every module advances startX by one module width, drawn or not, so after the loop
            // startX is where the right half begins.
            startX = startX + barActualWidth;
        }

        // middleX keeps the start of the centre guard for placing the right-hand digits.
        float middleX = startX;
        // reset color to forecolor
        g.setFont(bottomLabelFont);
        g.setColor(foreColor);
        // The first digit is printed at the left edge, on the baseline formed by the bottom of the
        // short bars.
        BarcodeUtil.printBarcodeDataB( (String.valueOf(EAN13.charAt(0))), g,
                                      (int) doubleY,
                                      (int) (startY + barActualHeight));
        // Digits 2 to 6 are centred between doubleY + 10 modules and middleX: x is the midpoint
        // and the last argument is the span. Example: doubleY 205, width 2 and middleX 295 give x
        // 260 and span 70.
        BarcodeUtil.printBarcodeDataM(EAN13.substring(1, 6), g,
                                      (int) (startX / 2 + (doubleY + 10 * barActualWidth) / 2),
                                      (int) (startY + barActualHeight),
                                      (int) (startX - doubleY -
                                             10 * barActualWidth));

        // Right half: the first five modules (centre guard) and the last ten (final digit plus end
        // guard, for seven-module digits) are long. Example: a 50-module half has short modules
        // only for i from 5 to 39.
        for (int i = 0; i < BS[1].length(); i++) {
            if (BS[1].charAt(i) == '1') {
                g.setColor(foreColor);
                if (i > 0 + 4 && i < (BS[1].length() - 10)) {
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight));
                }
                else {
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight + endingMark));
                }
            }
            else if (isExPDF) {
                if (backColor != null)
                    g.setColor(backColor);
                else
                    g.setColor(Color.white);
                if (i > 0 + 4 && i < (BS[1].length() - 10))
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight + endingMark));
                else
                    BarcodeUtil.drawbar(g, startX, startY, barActualWidth,
                                        (barActualHeight + endingMark));
            }
            // After this loop startX marks the right edge of the bars, where the check digit is
            // printed.
            startX = startX + barActualWidth;
        }
        // reset color to forecolor
        g.setColor(foreColor);

        // Digits 7 to 11 are centred between middleX + 5 modules and startX - 10 modules. Example:
        // middleX 295, startX 395 and width 2 give x 340 and span 70. Both branches print five
        // characters, because substring(6, 11) leaves out a given check digit.
        if (EAN13.length() == 12) {
            BarcodeUtil.printBarcodeDataM(EAN13.substring(6, 11), g,
                                          (int) ( ( (startX - 10 * barActualWidth) / 2) +
                                                  ( (middleX +
                                                     5 * barActualWidth) / 2)),
                                          (int) (startY + barActualHeight),
                                          (int) (startX - 15 * barActualWidth -
                                                 middleX));
        }
        else {
            BarcodeUtil.printBarcodeDataM(EAN13.substring(6), g,
                                          (int) ( ( (startX - 10 * barActualWidth) / 2) +
                                                  ( (middleX +
                                                     5 * barActualWidth) / 2)),
                                          (int) (startY + barActualHeight),
                                          (int) (startX - 15 * barActualWidth -
                                                 middleX));
        }
        // The check-digit label goes to the right of the bars. With enforcement on, a 12-digit
        // input only gets this far when it matches, so checkcode equals the given digit.
        if (enableCheckDigit || EAN13.length() == 11) {
            BarcodeUtil.printBarcodeDataA(String.valueOf(checkcode), g,
                                          (int) startX,
                                          (int) (startY + barActualHeight));
        }
        else if (EAN13.length() == 12) {
            // With enforcement off and 12 digits, the given twelfth digit is shown even if it
            // differs from the computed one.
            BarcodeUtil.printBarcodeDataA( (new StringBuffer()).append(EAN13.
                charAt(11)).append("").toString(), g, (int) startX,
                                          (int) (startY + barActualHeight));
        }

        //  print aux symbol
        if (EAN13Translate) {
            // Moves past one digit width plus one module, so the supplement clears the check-digit
            // label. The centring step reserves the same amount.
            startX = startX + digitWidth + barActualWidth;
            float supplementX = startX;

            for (int i = 0; i < binSupplementBuffer.length(); i++) {
                if (binSupplementBuffer.charAt(i) == '1') {
                    g.setColor(foreColor);
                    // Supplement bars start endingMark below the main bars' top and end at the
                    // short-bar baseline. Their label is placed at startY + endingMark, centred
                    // over the supplement span.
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
        // barD holds the width as both quiet zones, plus the drawn span startX - doubleY, plus two
        // digit widths, and the height as the bar height plus two digit heights. Example: quiet
        // 20, span 190, digitWidth 8, height 50 and digitHeight 12 give 246 by 74.
        paper.setBarDimension(barD);
    }

    /**
     * <p>Title: UPCATran</p>
     * <p>Description: Translate the barcode data into binary bar pattern
     *                 UPCA: body rows</p>
     */
    public StringBuffer[] UPCATran(String sourceCode) {
        String out = new String();

        // Returns two buffers. Element 0 is the start guard 101 plus digits 1 to 6 from row 0 of
        // EAN13Translate. Element 1 is 01010 plus digits 7 to 12 from row 2, followed by the end
        // guard 101.
        StringBuffer[] bin;
        StringBuffer bin1 = new StringBuffer();
        StringBuffer bin2 = new StringBuffer();

        bin = new StringBuffer[2];
        bin[0] = bin1;
        bin[1] = bin2;
        bin[0].append("101");
        // Each character is matched against the ten entries of BarcodeTable.EAN13. A character
        // with no match appends nothing, and a string shorter than twelve throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j <= 9; j++) {
                if (sourceCode.charAt(i) == BarcodeTable.EAN13[j]) {
                    bin[0].append(BarcodeTable.EAN13Translate[0][j]);
                }
            }
        }

        // With seven-module digit patterns the halves are 45 and 50 modules, 95 in all, and
        // printUPCA's long-bar thresholds assume this.
        bin[1].append("01010");

        for (int i = 6; i < 12; i++) {
            for (int j = 0; j <= 9; j++) {
                if (sourceCode.charAt(i) == BarcodeTable.EAN13[j]) {
                    bin[1].append(BarcodeTable.EAN13Translate[2][j]);
                }
            }
        }
        bin[1].append("101");
        return bin;
    }

    /*
     * Calculate the UPCA barcode size and store it in the BarcodeConstraints
     */
    private void EAN13(Graphics2D g, String EAN13) {

        // Layout-only copy of printUPCA with the same validation, check-digit rule and centring.
        // Its loops only advance startX, so barD ends with the size paint would set, and any
        // layout change in printUPCA needs the same change here.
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

        StringBuffer BS1 = new StringBuffer();
        StringBuffer BS2 = new StringBuffer();
        StringBuffer binSupplementBuffer = new StringBuffer();
        StringBuffer BS[] = {
            BS1, BS2};

        //  set bottom label font
        g.setFont(bottomLabelFont);

        //  for char validation
        for (int i = 0; i < EAN13.length(); i++) {
            // Rejects the same inputs as printUPCA, so an invalid message leaves the previously
            // stored dimension in place.
            if ( (EAN13.charAt(i) >= '0') && (EAN13.charAt(i) <= '9')) {
                }
            else
                return;
        }

        // supplement bar pattern
        if (EAN13Translate && supplementText.length() == 2) {
            binSupplementBuffer = BarcodeUtil.supplement2Tran(supplementText);
        }
        else if (EAN13Translate && supplementText.length() == 5) {
            binSupplementBuffer = BarcodeUtil.supplement5Tran(supplementText);
        }

        //  if no checkcode
        if (EAN13.length() == 11) {
            int checkcode = BarcodeUtil.checkCode(EAN13);
            BS = UPCATran(EAN13 + String.valueOf(checkcode));
        }
        else if (EAN13.length() == 12) {

            String whichCode = EAN13.substring(0, 11);
            int checkcode = BarcodeUtil.checkCode(whichCode);
            boolean isTrue = (String.valueOf(checkcode)).
                equals(String.valueOf(EAN13.charAt(11)));
            if (isTrue) {
                BS = UPCATran(EAN13);
            }
            else if (enableCheckDigit) {
                // Same enforcement rule as painting: a wrong twelfth digit with checking on
                // returns without storing a size.
                return;
            }
            else {
                BS = UPCATran(EAN13);
            }
        }
        else
            return;

        // get suitable bounds
        FontMetrics fm = g.getFontMetrics();
        int digitWidth = fm.stringWidth(
            (new StringBuffer()).append("").append(EAN13.charAt(0)).
            toString());
        Rectangle2D boundsRect = fm.getStringBounds( (new StringBuffer()).
                                                  append("").append(EAN13.
            charAt(0)).toString(), g);
        int digitHeight = (int) boundsRect.getHeight();

        // bar char extra data
        float startX = centreX;

        if (EAN13Translate) {
            startX = centreX - ( (BS[0].length() + BS[1].length() +
                                  binSupplementBuffer.length() + 1) *
                                barActualWidth / 2 + digitWidth / 2);
            doubleY = startX;
        }
        else {
            startX = centreX - (BS[0].length() + BS[1].length()) *
                barActualWidth / 2;
            doubleY = startX;
        }

        // advance over the left half
        for (int i = 0; i < BS[0].length(); i++) {
            // Advances one module width per module. For example, 95 modules of width 2 move startX
            // by 190 across both halves.
            startX = startX + barActualWidth;
        }

        g.setFont(bottomLabelFont);

        // advance over the right half
        for (int i = 0; i < BS[1].length(); i++) {
            startX = startX + barActualWidth;
        }

        if (EAN13Translate) {
            // Same gap that painting leaves for the check-digit label before the supplement.
            startX = startX + digitWidth + barActualWidth;

            for (int i = 0; i < binSupplementBuffer.length(); i++) {
                startX = startX + barActualWidth;
            }

        }
        /* Set actual dimenion for barDimension variable */
        barD.setSize( (int) (2 * barQuietActualWidth + startX - doubleY +
                             2 * digitWidth),
                     (int) (barActualHeight + 2 * digitHeight));
        // Stored even though nothing was drawn, so the constraints know the size before paint
        // runs.
        paper.setBarDimension(barD);
    }
}
