/*
 * Holds the settings for one linear barcode as a Swing component and passes drawing to a barcode
 * object chosen by symbology. The setters only store values. init turns orientation into a
 * rotation angle, recentres on the current bounds, and builds a new barcode object whose own init
 * reads every setting back through the getters. paint and calculateWidth both call init first, so
 * settings changed since the last call take effect. The barcode object reports its size back
 * through setBarDimension, and getPreferredSize returns it.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class BarcodeConstraints
    extends JComponent {
  private int symbology;
  private String barMessage = new String();
  /**
   * A single-element array rebuilt by init; index 0 holds the current barcode object.
   */
  protected BarcodeObject[] barcodes;
  public boolean runtime = true;
  /* it is designed to update the properties of the component, no use. */
  public void updateProperties() {
  }

  public BarcodeConstraints() {
  }

  /**
   * Builds the barcode at once, so its centre comes from the bounds at construction time until
   * init runs again.
   */
  public BarcodeConstraints(int bType, String bData) {
    symbology = bType;
    barMessage = bData;
    init();
  }

  public void setBarMessage(String barMessage) {
    this.barMessage = barMessage;
  }

  public String getBarMessage() {
    return this.barMessage;
  }

  /* calculate the width of barcode, and store it to barD for getpreferredsize using*/
  public void calculateWidth(Graphics g) {
    // init recreates the barcode from the current settings; its width pass stores the size here
    // through setBarDimension.
    init();
    barcodes[0].calculateWidth( (Graphics2D) g);
  }

  public void setBarDimension(Dimension barD) {
    this.barD = barD;
  }

  public void setBarRatio(float ratio) {
    // Fractional ratios are truncated, so 2.5 is stored as 2.
    this.ratio = (int) ratio;
  }

  public float getBarRatio() {
    return this.ratio;
  }

  private String calculateWidthText = new String();
  private String barSupplement;
  private Color background;
  private Color foreground;
  private boolean checkDigitEnabled = true;
  private Font hrFont;
  private short quietZone;
  private short quietZoneEnd;
  private int ratio = 2;
  private boolean hrDisplay = true;
  private int centreX;
  private int centreY;
  private int code128Type = 3;
  private int scaleMode = 2;
  private boolean transparent;
  private int orientation;
  private double angle;
  private Dimension barD = new Dimension();
  private float unit = 1;
  private boolean exportToPDF;

  /**
   * locate the barcode at the centre of the component bounds
   */
  public void locate() {
    // The centre is half of the component's width and height, in its own coordinates.
    centreX = getBounds().width / 2;
    centreY = getBounds().height / 2;
  }

  public int getCenterY() {
    return centreY;
  }

  public void setBarSymbology(int cType) {
    symbology = cType;
  }

  public int getBarSymbology() {
    return symbology;
  }

  public void setType(int barcodeType) {
    symbology = barcodeType;
  }

  public int getType() {
    return symbology;
  }

  public void setBar128Type(int code128Type) {
    this.code128Type = code128Type;
  }

  public int getBar128Type() {
    return this.code128Type;
  }

  /**
   * Passed by the barcode objects through BarcodeUtil.getUserDimFromMils with scaleMode, then
   * multiplied by unit.
   */
  public short barHeight = 72;

  public void setBarHeight(short barHeight) {
    this.barHeight = barHeight;
  }

  public short getBarHeight() {
    return this.barHeight;
  }

  public Object clone() {
    return null;
  }

  public void setCenterXY(int centreX, int centreY) {
    this.centreX = centreX;
    this.centreY = centreY;
  }

  public void setIsExportToPDF(boolean isExPDF) {
    this.exportToPDF = isExPDF;
  }

  public boolean getIsExportToPDF() {
    return exportToPDF;
  }

  public void setBarScaleMode(int scaleMode) {
    this.scaleMode = scaleMode;
  }

  public int getBarScaleMode() {
    return scaleMode;
  }

  public int getCenterX() {
    return centreX;
  }

  private void createBarcode(int symbology, String message) {
    // Codes 0 to 6 each pick one barcode class, and barcodes[0] then reads the settings in its
    // init.
    switch (symbology) {
      case 0:
        barcodes[0] = new BarcodeUPCA(this);
        break;
      case 1:
        barcodes[0] = new BarcodeUPCE(this);
        break;
      case 2:
        barcodes[0] = new BarcodeEAN13(this);
        break;
      case 3:
        barcodes[0] = new BarcodeEAN8(this);
        break;
      case 4:
        barcodes[0] = new Barcode39(this);
        break;
      case 5:
        barcodes[0] = new Barcode128(this);
        break;
      case 6:
        barcodes[0] = new BarcodeCodabar(this);
        break;

      default:
        break;
    }
    barcodes[0].init();
  }

  public void setBarHRDisplay(boolean bBarRate) {
    hrDisplay = bBarRate;
  }

  public boolean getBarHRDisplay() {
    return this.hrDisplay;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  public Color getBackground() {
    return this.background;
  }

  public void paint(Graphics2D gg) {
    this.init();
    // Graphics2D.rotate turns about the origin by angle radians; the inverse rotation afterwards
    // restores the context for later painting.
    gg.rotate(angle);
    barcodes[0].paint(gg);
    gg.rotate( -angle);
  }

  public void paint(Graphics g) {
    this.paint( (Graphics2D) g);
  }

  public void setBarQuietZone(short startingQuietZone) {
    // Sets both quiet zones to the same value; only the starting one has a getter.
    this.quietZone = startingQuietZone;
    this.quietZoneEnd = startingQuietZone;
  }

  public short getBarQuietZone() {
    return this.quietZone;
  }

  public void setBarSupplement(String barSupplement) {
    this.barSupplement = barSupplement;
  }

  public String getBarSupplement() {
    return this.barSupplement;
  }

  public void setBodeCodeData(String bData) {
    barMessage = bData;
  }

  public String getBodeCodeData() {
    return barMessage;
  }

  public void updateBounds() {
  }

  public void setBarHRFont(Font hrFont) {
    this.hrFont = hrFont;
  }

  public Font getBarHRFont() {
    return this.hrFont;
  }

  private int narrowWidth = 1;

  public void setBarNarrowWidth(short Xdim) {
    this.narrowWidth = Xdim;
  }

  public short getBarNarrowWidth() {
    // Stored as int but returned truncated to short.
    return (short) this.narrowWidth;
  }

  public void setBarOrientation(int Ori) {
    this.orientation = Ori;
  }

  public int getBarOrientation() {
    return orientation;
  }

  public Dimension getPreferredSize() {
    // Returns the size last reported by a barcode width or paint pass; it stays 0 by 0 until one
    // runs.
    return this.barD;
  }

  public void init() {
    // Orientation is in degrees, so 90 becomes about 1.571 radians.
    angle = orientation * Math.PI / 180.0;
    barcodes = new BarcodeObject[1];
    this.locate();
    createBarcode(symbology, barMessage);
  }

  public void setBarTransparent(boolean bBarRate) {
    this.transparent = bBarRate;
  }

  public boolean getBarTransparent() {
    return this.transparent;
  }

  public void setForeground(Color foreground) {
    this.foreground = foreground;
  }

  public Color getForeground() {
    return this.foreground;
  }

  public void setUnit(float unit) {
    // The value is a percentage: setUnit(150) stores 1.5, which the barcode objects multiply into
    // every width and height.
    this.unit = unit / 100;
  }

  public float getUnit() {
    return this.unit;
  }

  public void setBarCheckEnable(boolean bBarRate) {
    this.checkDigitEnabled = bBarRate;
  }

  public boolean getBarCheckEnable() {
    return this.checkDigitEnabled;
  }

}
