package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Draws Code 39 as a run of '0'/'1' modules centred on (centreX, centreY). calculateCode39Width
 * and printCode39 compute the same geometry, so they must change together.
 */
public class Barcode39 extends LinearBarcode {

  public int centreX;
  public int centreY;
  /**
   * Despite the name, this holds the raw message from paper, not the translated module string that
   * the Code39Tran method returns.
   */
  String Code39Tran;

  /**
   * Translate the input codebar string of code39 to a translated string which
   * is used to draw code39
   *
   * @param data input string of code39
   * @return translated code39 string
   */
  public StringBuffer Code39Tran(String data) {
    StringBuffer code39T = new StringBuffer();

    int cnt = data.length();
    // Unless the data already starts with '*', a start character (code39STranslate[7]) and one gap
    // module are prepended. A matching stop is added at the end unless the data ends with '*'.
    if (cnt > 0 && data.charAt(0) != '*') {
      code39T.append(BarcodeTable.code39STranslate[7]);
      code39T.append("0");
    }
    // A character found in none of the tables adds nothing but still gets its trailing "0" gap, so
    // input should pass isOK first.
    for (int i = 0; i < cnt; i++) {
      if ((data.charAt(i) >= '0') && (data.charAt(i) <= '9')) {
        for (int t = 0; t < 10; t++) {
          if (data.charAt(i) == BarcodeTable.code39N[t]) {
            code39T.append(BarcodeTable.code39NTranslate[t]);
          }
        }
      }
      else if ((data.charAt(i) >= 'A') && (data.charAt(i) <= 'Z')) {
        for (int t = 0; t < 26; t++) {
          if (data.charAt(i) == BarcodeTable.code39C[t]) {
            code39T.append(BarcodeTable.code39CTranslate[t]);
          }
        }
      }
      else {
        for (int t = 0; t < 8; t++) {
          if (data.charAt(i) == BarcodeTable.code39S[t]) {
            code39T.append(BarcodeTable.code39STranslate[t]);
          }
        }
      }
      code39T.append("0");
    }
    // data must be non-empty here, because charAt(cnt - 1) throws on an empty string. Both callers
    // return early on an empty message. The stop gets no trailing gap.
    if (data.charAt(cnt - 1) != '*') {
      code39T.append(BarcodeTable.code39STranslate[7]);
    }
    return code39T;

  }

  /**
   * Calculate the width of bardcode string
   *
   * @param gg context associated with one graphics
   */
  public void calculateWidth(Graphics2D gg) {

    // Nothing is sized when the message is empty or any character is outside the Code 39 tables,
    // so barD keeps its previous value.
    if (isOK(Code39Tran)) {
      calculateCode39Width(gg, Code39Tran);

    }
  }

  public Barcode39(BarcodeConstraints paper) {
    this.paper = paper;
  }

  /**
   * Paint barcode to graphics
   *
   * @param gg context associated with one graphics
   */
  public void paint(Graphics2D gg) {
    if (isOK(Code39Tran)) {
      printCode39(gg, Code39Tran);
    }
  }

  /**
   * Check whether the input string is a proper string for the barcode
   *
   * @param message the input data string of code39
   * @return if the input data is ok to convert code39 barcode
   */
  protected boolean isOK(String message) {
    // Accepts only characters listed in code39N, code39C or the first eight entries of code39S.
    // The range test only picks which table to search. An empty message is rejected.
    int cnt = message.length();
    if (cnt == 0) {
      return false;
    }

    for (int i = 0; i < cnt; i++) {
      boolean success = false;
      if ((message.charAt(i) >= '0') && (message.charAt(i) <= '9')) {
        for (int t = 0; t < 10; t++) {
          if (message.charAt(i) == BarcodeTable.code39N[t]) {
            success = true;
          }
        }
      }
      else if ((message.charAt(i) >= 'A') && (message.charAt(i) <= 'Z')) {
        for (int t = 0; t < 26; t++) {
          if (message.charAt(i) == BarcodeTable.code39C[t]) {
            success = true;
          }
        }
      }
      else {
        for (int t = 0; t < 8; t++) {
          if (message.charAt(i) == BarcodeTable.code39S[t]) {
            success = true;
          }
        }
      }
      if (!success) {
        return false;
      }
    } //end of for
    return true;
  }

  /**
   * initial the attributes for the barcode
   */
  public void init() {

    // Settings are copied from paper on every init. wideToNarrowRatio is truncated to int, and
    // only a value of exactly 3 widens elements in this class.
    Code39Tran =  (paper.getBarMessage());
    centreX = paper.getCenterX();
    centreY = paper.getCenterY();
    foreColor = paper.getForeground();
    barHeight = paper.getBarHeight();
    showBottomText = paper.getBarHRDisplay();
    narrowWidth = paper.getBarNarrowWidth();
    enableCheckDigit = paper.getBarCheckEnable();
    scaleMode = paper.getBarScaleMode();
    bottomLabelFont = paper.getBarHRFont();
    startingQuietZone = paper.getBarQuietZone();
    wideToNarrowRatio = (int) (paper.getBarRatio());
    unit = paper.getUnit();
    backColor = paper.getBackground();
    isExPDF = paper.getIsExportToPDF();

  }

  /**
   * Calculate the width and size for the barcode, and the surrounding
   * rectangle
   *
   * @param gg context associated with one graphics
   * @param message the input data
   */
  protected void calculateCode39Width(Graphics2D gg, String message) {

    float bHeight = 50;
    float txtHeight = 50;
    float txtDist = 50;
    float defaultCode39Height = 20;

    float x = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
    float qz = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

    StringBuffer chk = new StringBuffer();
    final boolean checkDigitEnabled = enableCheckDigit;
    char c;

    // Check for no length...
    if (message.length() == 0) {
      return;
    }
    if (checkDigitEnabled) {
      // The check character follows the message, before any trailing '*', and is translated with
      // it, so it also gets gaps and the start/stop wrapping.
      c = BarcodeUtil.checkCode2(message);
      chk.append(message);
      chk.insert(message.endsWith("*") ? chk.length() - 1 : chk.length(), c);
      chk = Code39Tran(chk.toString());
    }
    else {
      chk = Code39Tran(message);
    }

    float barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight,
                                                     scaleMode) * unit;
    // Calculate the width of an 'x' unit...
    float xWidth = (x) * unit;
    float tx = xWidth; // save the narrow width for the use later

    //Apply the quiet zone.
    final float quietZone = qz * unit;

    int width = 0; //数字宽的

    // Counts adjacent equal modules. With ratio 3, each such pair adds one narrow width: 20
    // modules with 4 pairs span 24 narrow widths.
    for (int i = 0; i < chk.length(); i++) {
      if (i != (chk.length() - 1) &&
          chk.charAt(i) == chk.charAt(i + 1) &&
          wideToNarrowRatio == 3) {
        width++;
      }
    }
    // leftX centres the total width on centreX. With centreX 100, xWidth 1 and 24 narrow widths,
    // leftX is 88.
    float sx = xWidth;
    //for centre position
    float leftX = (float) this.centreX -
        (chk.length() * xWidth + sx * width) / 2;
    float startX = leftX;
    float startY = (float) this.centreY - (barHeight - 0) / 2;

    // Calculate the end position of the bars.
    for (int i = 0; i < chk.length(); i++) {
      // With ratio 3, a module equal to the next one is drawn double width, so a pair of equal
      // modules spans 3 narrow widths (3:1). Otherwise every module is one narrow width and a pair
      // gives 2:1.
      if (i != (chk.length() - 1) && chk.charAt(i) == chk.charAt(i + 1)) {
        if (wideToNarrowRatio == 3) {
          xWidth = tx * 2;
        }
      }
      else {
        xWidth = tx;
      }
      startX += xWidth;
    }

    // The label font must be set before getFontMetrics so the measured size matches the painted
    // text.
    if (showBottomText) {
      gg.setFont(bottomLabelFont);
    }
    FontMetrics fd = gg.getFontMetrics();

    // Set dimension for the JComponent's bounding box (to encompass the bars,
    // quiet zone, & text.
    int a = fd.stringWidth("" + message.charAt(0));
    int b = (int) fd.getStringBounds("" + message.charAt(0), gg).getHeight();
    // The box is the bar run plus the quiet zone on both sides plus the width of the first message
    // character on each side. Its height is the bar height plus twice that character's height.
    barD.setSize( (int) (startX - leftX + quietZone * 2 + 2 * a),
                 (int) (barHeight + 2 * b));
    // Stored for BarcodeConstraints.getPreferredSize.
    paper.setBarDimension(barD);
  }

  /**
   * Print code39 barcode to the graphics
   *
   * @param gg context associated with one graphics
   * @param message the input data
   */
  public void printCode39(Graphics2D gg, String message) {

    float bHeight = 50;
    float txtHeight = 50;
    float txtDist = 50;
    float defaultCode39Height = 20;

    float x = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
    float qz = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

    float leftX;
    StringBuffer chk = new StringBuffer();
    final boolean checkDigitEnabled = enableCheckDigit;
    char c;

    // Check for no length...
    if (message.length() == 0) {
      return;
    }
    if (checkDigitEnabled) {
      c = BarcodeUtil.checkCode2(message);
      chk.append(message);
      chk.insert(message.endsWith("*") ? chk.length() - 1 : chk.length(), c);
      chk = Code39Tran(chk.toString());
    }
    else {
      chk = Code39Tran(message);
    }

    float barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight,
                                                     scaleMode) * unit;
    // Calculate the width of an 'x' unit...
    float xWidth = (x) * unit;
    float tx = xWidth; // save the narrow width for the use later

    //Apply the quiet zone.
    final float quietZone = qz * unit;

    int width = 0; //数字宽的

    for (int i = 0; i < chk.length(); i++) {
      if (i != (chk.length() - 1) &&
          chk.charAt(i) == chk.charAt(i + 1) &&
          wideToNarrowRatio == 3) {
        width++;
      }
    }

    float sx = xWidth;
    //for centre position
    leftX = (float) this.centreX -
        (chk.length() * xWidth + sx * width) / 2;
    float startX = leftX;
    float startY = (float) this.centreY - barHeight / 2;
    for (int i = 0; i < chk.length(); i++) {
      if (i != (chk.length() - 1) && chk.charAt(i) == chk.charAt(i + 1)) {
        if (wideToNarrowRatio == 3) {
          xWidth = tx * 2;
        }
      }
      else {
        xWidth = tx;
      }

      // Only '1' modules are painted by default. '0' modules stay unpainted except for PDF export,
      // where they are filled with backColor or white.
      if (chk.charAt(i) == '1') {
        if (foreColor != null) {
          gg.setColor(foreColor);
        }
        else {
          gg.setColor(Color.black);
        }
        BarcodeUtil.drawbar(gg, startX, startY, xWidth, barHeight);
      }
      else if (isExPDF) {
        /* draw the white bar which only needed in export to PDF*/
        if (backColor != null) {
          gg.setColor(backColor);
        }
        else {
          gg.setColor(Color.white);
        }
        BarcodeUtil.drawbar(gg, startX, startY, xWidth, barHeight);
      }
      startX += xWidth;
    }

    // The label shows the message without the check character, centred on the midpoint of the bar
    // run and limited to its width.
    if (showBottomText) {
      gg.setColor(foreColor);
      gg.setFont(bottomLabelFont);
      BarcodeUtil.printBarcodeDataM(
          message, gg, (int) (startX / 2 + leftX / 2),
          (int) (startY + barHeight),
          (int) (startX - leftX));
    }
    FontMetrics fd = gg.getFontMetrics();

    // Set dimension for the JComponent's bounding box (to encompass the bars,
    // quiet zone, & text.
    int a = fd.stringWidth("" + message.charAt(0));
    int b = (int) fd.getStringBounds("" + message.charAt(0), gg).getHeight();
    // Same sizing as calculateCode39Width, so painting also refreshes the preferred size.
    barD.setSize( (int) (startX - leftX + quietZone * 2 + 2 * a),
                 (int) (barHeight + 2 * b));
    paper.setBarDimension(barD);
  }
}
