/*
 * Draws a Codabar symbol from the message held in the paper constraints and computes the bounding
 * size it needs. init copies the settings from BarcodeConstraints and must run before paint or
 * calculateWidth, which both read the message field. The width pass and the drawing pass each
 * validate the data, translate it through codabarTran, then walk the translated string with the
 * same stepping, so both reach the same end position. Each pass ends by sizing barD from that
 * span, the quiet zone and the first character's text metrics, and hands it back through
 * paper.setBarDimension.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class BarcodeCodabar extends LinearBarcode {

  public int centreX;
  public int centreY;
  /**
   * Placeholder data; init overwrites it with the paper's message.
   */
  String message = "12345";

  /**
   * Print barcode to the graphics passed to
   *
   * @param gg context associated with one graphics
   * @param data the input data string
   */
  public void printCodabar(Graphics2D gg, String data) {

    //-- start main processing

    StringBuffer codabartran = new StringBuffer();

    // Empty input draws nothing and leaves the stored dimension unchanged; codabarTran also needs
    // at least one character because it reads charAt(0).
    if (data.length() == 0) {
      return;
    }

    // Every character must appear in BarcodeTable.codabar, otherwise the method returns without
    // drawing anything.
    for (int i = 0; i < data.length(); i++) {
      boolean success = false;
      for (int t = 0; t < BarcodeTable.codabar.length; t++) {
        if (data.charAt(i) == BarcodeTable.codabar[t]) {
          success = true;
        }
      }
      if (!success) {
        return;
      }
    }

    codabartran = codabarTran(data);

    // codabarTran yields an empty result when exactly one end of the data is A to D, so such input
    // is not drawn.
    if (codabartran.length() == 0) {
      return;
    }
    int chk = codabartran.length();

    float il = 50;
    float txtHeight = 50;
    float txtDist = 50;
    float defaultCodabarHeight = 20;

    float x = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
    float qz = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

    float barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight,
                                                     scaleMode) * unit;

    // Calculate the width of an 'x' unit...
    float xWidth = (x) * unit;

    //Apply the quiet zone.
    final float quietZone = qz * unit;

    //for centre position
    float leftX = (float) this.centreX -
        (BarcodeUtil.getCodabarLength(codabartran, chk, wideToNarrowRatio) *
         xWidth) / 2;
    // leftX lies half of getCodabarLength times xWidth to the left of centreX, so the bars are
    // centred on the component; startY likewise puts the vertical middle of the bars on centreY.
    float startX = leftX;
    float startY = (float) this.centreY - (barHeight - 0) / 2;

    // Print the barcode to the graphics context, and calculate the location
    // for the bottom text.
    for (int i = 0; i < chk; i++) {

      // Elements are taken in groups of seven per character: positions 2, 4 and 6 of each group
      // ((i+1)%7 even and non-zero) are spaces, and positions 1, 3, 5 and 7 are bars. For example
      // i=1 gives 2 (space) and i=6 gives 0 (bar).
      if ( ( (i + 1) % 7) % 2 == 0 && (i + 1) % 7 != 0) {
        // Spaces are painted in the background colour, or white if there is none, only when
        // exporting to PDF; otherwise they only advance startX.
        if (isExPDF) {
          if (backColor != null) {
            gg.setColor(backColor);
          }
          else {
            gg.setColor(Color.white);
          }
        }
        // A '1' marks a wide element, wideToNarrowRatio narrow units wide; any other character is
        // one narrow unit.
        if (codabartran.charAt(i) == '1') {
          if (isExPDF) {
            BarcodeUtil.drawbar(gg, startX, startY,
                                xWidth * wideToNarrowRatio, barHeight);
          }
          startX += xWidth * wideToNarrowRatio;
        }
        else {
          if (isExPDF) {
            BarcodeUtil.drawbar(gg, startX, startY, xWidth, barHeight);
          }
          startX += xWidth;
        }
      }
      else {
        // Bars use foreColor as given, with no black fallback.
        gg.setColor(foreColor);
        if (codabartran.charAt(i) == '1') {
          BarcodeUtil.drawbar(gg, startX, startY, xWidth * wideToNarrowRatio,
                              barHeight);
          startX += xWidth * wideToNarrowRatio;
        }
        else {
          BarcodeUtil.drawbar(gg, startX, startY, xWidth, barHeight);
          startX += xWidth;
        }

        // After the seventh element of a character, one narrow unit is added as the gap between
        // characters. With ratio 3 and a group holding one wide element, a character spans 6 + 3 +
        // 1 = 10 narrow units.
        if ( (i + 1) % 7 == 0) {
          startX += xWidth;
        }
      }
    }

    // The text is centred on the midpoint of leftX and the final startX, placed at the bottom edge
    // of the bars, and given the bar span as its width.
    if (showBottomText) {
      gg.setColor(foreColor);
      gg.setFont(bottomLabelFont);
      BarcodeUtil.printBarcodeDataM(
          data, gg, (int) (startX / 2 + leftX / 2),
          (int) (startY + barHeight),
          (int) (startX - leftX));
    }
    FontMetrics fd = gg.getFontMetrics();
    int a = fd.stringWidth("" + data.charAt(0));
    int b = (int) fd.getStringBounds("" + data.charAt(0), gg).getHeight();
    // Width is the bar span plus a quiet zone on each side plus twice the width of the first data
    // character; height is the bar height plus twice that character's height. Both are truncated
    // to int.
    barD.setSize( (int) (startX - leftX + quietZone * 2 + 2 * a),
                 (int) (barHeight + 2 * b));
    paper.setBarDimension(barD);
  }

  /**
   * Calculate the width of barcode
   *
   * @param gg context associated with one graphics
   */
  public void calculateWidth(Graphics2D gg) {
    // Reads the message field, so init must have run first.
    calculateCodabarWidth(gg, message);
  }

  public BarcodeCodabar(BarcodeConstraints paper) {
    this.paper = paper;
  }

  /**
   * Paint barcode to graphics
   *
   * @param gg context associated with one graphics
   */
  public void paint(Graphics2D gg) {

    printCodabar(gg, message);
  }

  /**
   * Calculate the width and size for the barcode, and the surrounding
   * rectangle
   *
   * @param gg context associated with one graphics
   * @param data the input data
   */
  private void calculateCodabarWidth(Graphics2D gg, String data) {

    //-- start main processing

    StringBuffer codabartran = new StringBuffer();

    // Same validation as printCodabar; on empty or invalid data barD keeps its previous size.
    if (data.length() == 0) {
      return;
    }

    for (int i = 0; i < data.length(); i++) {
      boolean success = false;
      for (int t = 0; t < BarcodeTable.codabar.length; t++) {
        if (data.charAt(i) == BarcodeTable.codabar[t]) {
          success = true;
        }
      }
      if (!success) {
        return;
      }
    }

    codabartran = codabarTran(data);

    int chk = codabartran.length();

    float il = 50;
    float txtHeight = 50;
    float txtDist = 50;
    float defaultCodabarHeight = 20;

    float x = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
    float qz = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

    float barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight,
                                                     scaleMode) * unit;

    // Calculate the width of an 'x' unit...
    float xWidth = (x) * unit;

    //Apply the quiet zone.
    final float quietZone = qz * unit;

    //for centre position
    float leftX = (float) this.centreX -
        (BarcodeUtil.getCodabarLength(codabartran, chk, wideToNarrowRatio) *
         xWidth) / 2;
    float startX = leftX;
    float startY = (float) this.centreY - (barHeight - 0) / 2;

    // Calculate the end position of the bars.
    for (int i = 0; i < chk; i++) {

      // Mirrors the stepping in printCodabar without drawing, so startX ends where the drawn bars
      // end. Both branches advance the same way; the split only separates bars from spaces.
      if ( ( (i + 1) % 7) % 2 == 0 && (i + 1) % 7 != 0) {

        if (codabartran.charAt(i) == '1') {

          startX += xWidth * wideToNarrowRatio;
        }
        else {

          startX += xWidth;
        }
      }
      else {

        if (codabartran.charAt(i) == '1') {

          startX += xWidth * wideToNarrowRatio;
        }
        else {

          startX += xWidth;
        }
        if ( (i + 1) % 7 == 0) {
          startX += xWidth;
        }
      }
    }

    // The label font is set only when text is shown; otherwise the metrics below come from
    // whatever font the context already has.
    if (showBottomText) {
      gg.setFont(bottomLabelFont);
    }
    FontMetrics fd = gg.getFontMetrics();
    int a = fd.stringWidth("" + data.charAt(0));
    int b = (int) fd.getStringBounds("" + data.charAt(0), gg).getHeight();
    barD.setSize( (int) (startX - leftX + quietZone * 2 + 2 * a),
                 (int) (barHeight + 2 * b));
    paper.setBarDimension(barD);
  }

  /**
   * initial the attributes for the barcode
   */
  public void init() {

    message =  (paper.getBarMessage());
    centreX = paper.getCenterX();
    centreY = paper.getCenterY();
    foreColor = paper.getForeground();
    barHeight = paper.getBarHeight();
    showBottomText = paper.getBarHRDisplay();
    narrowWidth = paper.getBarNarrowWidth();
    scaleMode = paper.getBarScaleMode();
    bottomLabelFont = paper.getBarHRFont();
    startingQuietZone = paper.getBarQuietZone();
    unit = paper.getUnit();
    wideToNarrowRatio = (int) paper.getBarRatio();
    // Only ratios 3 and 2 are supported; any value other than 3 after truncation, such as 4 or
    // 2.9, becomes 2.
    if (wideToNarrowRatio != 3) {
      wideToNarrowRatio = 2;
    }
    backColor = paper.getBackground();

    isExPDF = paper.getIsExportToPDF();
  }

  /**
   * Translate the input codebar string to translated string which is used to
   * draw codabar
   *
   * @param data input data string of codabar
   * @return translated codabar string
   */
  public StringBuffer codabarTran(String data) {
    StringBuffer codabartran = new StringBuffer();
    StringBuffer dataStart = new StringBuffer();
    int tran = BarcodeTable.codabar.length;

    // If both the first and last characters are A to D, they act as start and stop characters and
    // the data is used as it is.
    if ( (data.charAt(0) == 'A' || data.charAt(0) == 'B' ||
          data.charAt(0) == 'C' || data.charAt(0) == 'D') &&
        (data.charAt(data.length() - 1) == 'A' ||
         data.charAt(data.length() - 1) == 'B' ||
         data.charAt(data.length() - 1) == 'C' ||
         data.charAt(data.length() - 1) == 'D')) {
      dataStart.append(data);
    }
    else {
      // If neither end is A to D, 'A' is added as start and stop, so "123" becomes "A123A". If
      // only one end is, dataStart stays empty and the result is empty.
      if (! ( (data.charAt(0) == 'A' || data.charAt(0) == 'B' ||
              data.charAt(0) == 'C' || data.charAt(0) == 'D') ||
             (data.charAt(data.length() - 1) == 'A' ||
              data.charAt(data.length() - 1) == 'B' ||
              data.charAt(data.length() - 1) == 'C' ||
              data.charAt(data.length() - 1) == 'D'))) {
        dataStart.append('A').append(data).append('A');
      }
    }

    //Translate string to code string...

    for (int i = 0; i < dataStart.length(); i++) {
      // Each character is replaced by the codabarTranslate entry at the same index; characters not
      // in the table add nothing.
      for (int t = 0; t < tran; t++) {
        if (dataStart.charAt(i) == BarcodeTable.codabar[t]) {
          codabartran.append(BarcodeTable.codabarTranslate[t]);
        }
      }
    }

    return codabartran;
  }

}
