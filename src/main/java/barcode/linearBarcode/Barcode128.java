package barcode.linearBarcode;

import barcode.BarcodeConstants;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;

/**
 * Code 128. As an encoder it turns the data into symbol values in code set A, B or C (or the
 * sets chosen automatically); as a barcode it draws those symbols centred on (centreX,
 * centreY).
 */
public class Barcode128 extends LinearBarcode {

  /**
   * Symbol values written into the data wherever the code set changes to C, B or A.
   */
  private static final int CODE_C = 99;
  private static final int CODE_B = 100;
  private static final int CODE_A = 101;

  public int centreX;
  public int centreY;
  String message = "";
  int startType = BarcodeConstants.CODE128AUTO;

  public Barcode128() {
  }

  public Barcode128(BarcodeConstraints paper) {
    this.paper = paper;
  }

  // ----- encoding

  public void setBarcodeData(String data) {
    // A null message becomes empty, so the length checks below never see null.
    message = data == null ? "" : data;
  }

  /**
   * CODE128A, CODE128B, CODE128C or CODE128AUTO.
   */
  public void setStartType(int type) {
    startType = type;
  }

  private static boolean isDigit(char c) {
    return c >= '0' && c <= '9';
  }

  private static int digitRun(String s, int from) {
    int n = 0;
    while (from + n < s.length() && isDigit(s.charAt(from + n)))
      n++;
    return n;
  }

  private static boolean inA(char c) {
    // Set A holds characters 0 to 95: the control characters and the upper-case and punctuation
    // range.
    return c < 96;
  }

  private static boolean inB(char c) {
    // Set B holds characters 32 to 127.
    return c >= 32 && c < 128;
  }

  /**
   * The set (0 A, 1 B, 2 C) that fits best from position i.
   */
  private int bestSet(int i) {
    int run = digitRun(message, i);
    // Set C is worth a switch only for four or more digits, or for two or more digits that run to
    // the end. For example, "AB1234" switches to C at index 2. An odd run leaves its last digit to
    // B or A.
    if (run >= 4 || (run >= 2 && run == message.length() - i))
      return BarcodeConstants.CODE128C;
    char c = message.charAt(i);
    // A character found in both A and B goes to B, so only control characters pick A. Characters
    // of 128 and above also pick B.
    return inB(c) || !inA(c) ? BarcodeConstants.CODE128B : BarcodeConstants.CODE128A;
  }

  /**
   * The code set of the start symbol: the one set, or the best set for the first characters.
   */
  public int getDefaultStartType() {
    if (startType == BarcodeConstants.CODE128C) {
      // Set C cannot start without a digit pair, so a fixed C start falls back to B.
      return digitRun(message, 0) >= 2 ? BarcodeConstants.CODE128C : BarcodeConstants.CODE128B;
    }
    if (startType == BarcodeConstants.CODE128A || startType == BarcodeConstants.CODE128B)
      return startType;
    // An empty message starts in B.
    return message.length() == 0 ? BarcodeConstants.CODE128B : bestSet(0);
  }

  /**
   * The symbol values after the start symbol, code set changes included, without check and
   * stop symbols.
   */
  public byte[] getCombinedIndex() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int set = getDefaultStartType();
    // In auto mode every position chooses its set again. In a fixed mode the set changes only for
    // a character that does not fit, and goes back to startType once it fits again.
    boolean auto = startType == BarcodeConstants.CODE128AUTO;
    int i = 0;
    while (i < message.length()) {
      char c = message.charAt(i);
      int want = set;
      if (auto)
        want = bestSet(i);
      else if (set == BarcodeConstants.CODE128C && digitRun(message, i) < 2)
        want = inB(c) ? BarcodeConstants.CODE128B : BarcodeConstants.CODE128A;
      else if (set == BarcodeConstants.CODE128A && !inA(c))
        want = BarcodeConstants.CODE128B;
      else if (set == BarcodeConstants.CODE128B && !inB(c))
        want = BarcodeConstants.CODE128A;
      else if (set != startType && startType != BarcodeConstants.CODE128AUTO
          && (startType != BarcodeConstants.CODE128C || digitRun(message, i) >= 2))
        want = startType;
      if (want != set) {
        out.write(want == BarcodeConstants.CODE128A ? CODE_A
            : want == BarcodeConstants.CODE128B ? CODE_B : CODE_C);
        set = want;
      }
      if (set == BarcodeConstants.CODE128C) {
        // Set C is only chosen or kept where at least two digits follow, so i + 1 is in range.
        // Each pair becomes one symbol, e.g. "42" gives 42.
        out.write((message.charAt(i) - '0') * 10 + (message.charAt(i + 1) - '0'));
        i += 2;
      }
      else if (set == BarcodeConstants.CODE128A) {
        // In set A, control characters 0 to 31 take values 64 to 95 and the others c - 32. For
        // example 'A' (65) gives 33 and NUL gives 64.
        out.write(c < 32 ? c + 64 : c - 32);
        i++;
      }
      else {
        // In set B the value is c - 32, e.g. 'a' gives 65. A character outside 32 to 127 is
        // written as 0.
        out.write(c >= 32 && c < 128 ? c - 32 : 0);
        i++;
      }
    }
    return out.toByteArray();
  }

  // ----- drawing

  public void init() {
    message = paper.getBarMessage();
    if (message == null)
      message = "";
    centreX = paper.getCenterX();
    centreY = paper.getCenterY();
    foreColor = paper.getForeground();
    backColor = paper.getBackground();
    barHeight = paper.getBarHeight();
    narrowWidth = paper.getBarNarrowWidth();
    scaleMode = paper.getBarScaleMode();
    bottomLabelFont = paper.getBarHRFont();
    showBottomText = paper.getBarHRDisplay();
    startingQuietZone = paper.getBarQuietZone();
    unit = paper.getUnit();
    isExPDF = paper.getIsExportToPDF();
    // The paper's type replaces any start type given through setStartType.
    startType = paper.getBar128Type();
  }

  public void calculateWidth(Graphics2D g) {
    layout(g, false);
  }

  public void paint(Graphics2D g) {
    layout(g, true);
  }

  private void layout(Graphics2D g, boolean draw) {
    if (message.length() == 0)
      return;
    // A character of 128 or more leaves nothing drawn or measured, and barD keeps its previous
    // size.
    for (int i = 0; i < message.length(); i++)
      if (message.charAt(i) >= 128)
        return;
    StringBuffer modules = BarcodeUtil.code128Tran(message, startType);
    float w = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode) * unit;
    float h = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
    float qz = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode) * unit;
    // Bars are centred on centreX. The quiet zone counts only in the measured width.
    float startX = centreX - modules.length() * w / 2;
    float startY = centreY - h / 2;
    if (bottomLabelFont != null)
      g.setFont(bottomLabelFont);
    FontMetrics fm = g.getFontMetrics();
    int textHeight = showBottomText ? (int) fm.getStringBounds(message, g).getHeight() : 0;
    if (draw) {
      float x = startX;
      for (int i = 0; i < modules.length(); i++) {
        if (modules.charAt(i) == '1') {
          g.setColor(foreColor);
          BarcodeUtil.drawbar(g, x, startY, w, h);
        }
        else if (isExPDF) {
          // In PDF export the spaces are painted too, in the background colour or white.
          g.setColor(backColor != null ? backColor : Color.white);
          BarcodeUtil.drawbar(g, x, startY, w, h);
        }
        x += w;
      }
      if (showBottomText) {
        g.setColor(foreColor);
        g.drawString(message, centreX - fm.stringWidth(message) / 2,
            (int) (startY + h) + fm.getAscent());
      }
    }
    else {
      int textWidth = showBottomText ? fm.stringWidth(message) : 0;
      // Width is the bars plus a quiet zone on each side, or the label if that is wider. Height
      // leaves twice the text height.
      barD.setSize((int) Math.max(modules.length() * w + 2 * qz, textWidth),
          (int) (h + 2 * textHeight));
      paper.setBarDimension(barD);
    }
  }
}
