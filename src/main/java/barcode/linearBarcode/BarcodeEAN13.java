package barcode.linearBarcode;

import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * EAN-13, drawn centred on (centreX, centreY) with its digits below the bars. A message of 12
 * digits gets its check digit added; one of 13 digits must carry the right check digit when
 * check digits are enabled.
 */
public class BarcodeEAN13 extends LinearBarcode {

  public int centreX;
  public int centreY;
  String message;

  public BarcodeEAN13(BarcodeConstraints paper) {
    this.paper = paper;
  }

  public void init() {
    message = paper.getBarMessage();
    centreX = paper.getCenterX();
    centreY = paper.getCenterY();
    foreColor = paper.getForeground();
    backColor = paper.getBackground();
    barHeight = paper.getBarHeight();
    narrowWidth = paper.getBarNarrowWidth();
    scaleMode = paper.getBarScaleMode();
    bottomLabelFont = paper.getBarHRFont();
    enableCheckDigit = paper.getBarCheckEnable();
    startingQuietZone = paper.getBarQuietZone();
    unit = paper.getUnit();
    isExPDF = paper.getIsExportToPDF();
  }

  /** The number of digits without the check digit. */
  int dataLength() {
    // Number of data digits; EAN8 overrides this with 7.
    return 12;
  }

  StringBuffer[] translate(String code) {
    return BarcodeUtil.EAN13Tran(code);
  }

  /** The digits printed left of the bars, under the left half and under the right half. */
  String[] labels(String code) {
    return new String[] {code.substring(0, 1), code.substring(1, 7), code.substring(7)};
  }

  /**
   * The message with its check digit, or null when it cannot be drawn.
   */
  String fullCode() {
    // A null message or any non-digit character means nothing is drawn.
    if (message == null)
      return null;
    for (int i = 0; i < message.length(); i++)
      if (message.charAt(i) < '0' || message.charAt(i) > '9')
        return null;
    int n = dataLength();
    // Twelve digits get the computed check digit appended.
    if (message.length() == n)
      return message + BarcodeUtil.checkCode(message);
    if (message.length() == n + 1) {
      int check = BarcodeUtil.checkCode(message.substring(0, n));
      // With check digits disabled, a wrong 13th digit is drawn as given.
      if (enableCheckDigit && message.charAt(n) - '0' != check)
        return null;
      return message;
    }
    return null;
  }

  public void calculateWidth(Graphics2D g) {
    layout(g, false);
  }

  public void paint(Graphics2D g) {
    layout(g, true);
  }

  private void layout(Graphics2D g, boolean draw) {
    String code = fullCode();
    if (code == null)
      return;
    StringBuffer[] bs = translate(code);
    String modules = bs[0].toString() + bs[1].toString();
    String[] text = labels(code);
    // leftLength is where the five centre guard modules begin. Guard positions below depend on it.
    int leftLength = bs[0].length();

    float w = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode) * unit;
    float h = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
    float qz = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode) * unit;
    // Guard bars run a tenth longer than the data bars.
    float guard = h / 10;
    float startX = centreX - modules.length() * w / 2;
    float startY = centreY - h / 2;

    if (bottomLabelFont != null)
      g.setFont(bottomLabelFont);
    FontMetrics fm = g.getFontMetrics();
    int digitWidth = text[0].length() > 0 ? fm.stringWidth(text[0]) : 0;
    int digitHeight = (int) fm.getStringBounds("0", g).getHeight();

    if (!draw) {
      // Adds quiet zones plus room for the leading digit on each side.
      barD.setSize((int) (2 * qz + modules.length() * w + 2 * digitWidth),
          (int) (h + 2 * digitHeight));
      paper.setBarDimension(barD);
      return;
    }

    float x = startX;
    for (int i = 0; i < modules.length(); i++) {
      // the start, centre and end guards are long
      boolean isGuard = i < 3 || (i >= leftLength && i < leftLength + 5)
          || i >= modules.length() - 3;
      if (modules.charAt(i) == '1') {
        g.setColor(foreColor);
        BarcodeUtil.drawbar(g, x, startY, w, isGuard ? h + guard : h);
      }
      else if (isExPDF) {
        g.setColor(backColor != null ? backColor : Color.white);
        // Painted spaces take the full guard height so they cover the longest bars.
        BarcodeUtil.drawbar(g, x, startY, w, h + guard);
      }
      x += w;
    }
    g.setColor(foreColor);
    int textY = (int) (startY + h + digitHeight);
    if (text[0].length() > 0)
      BarcodeUtil.printBarcodeDataB(text[0], g, (int) startX, textY);
    // Left digits are centred between the end of the three-module start guard and the centre
    // guard.
    float leftFrom = startX + 3 * w;
    float leftTo = startX + leftLength * w;
    BarcodeUtil.printBarcodeDataM(text[1], g, (int) ((leftFrom + leftTo) / 2), textY,
        (int) (leftTo - leftFrom));
    // Right digits lie between the end of the five-module centre guard and the three-module end
    // guard.
    float rightFrom = leftTo + 5 * w;
    float rightTo = startX + (modules.length() - 3) * w;
    BarcodeUtil.printBarcodeDataM(text[2], g, (int) ((rightFrom + rightTo) / 2), textY,
        (int) (rightTo - rightFrom));
  }
}
