package jet.report.xls;

/**
 * The class describe a shape object.
 * A related ShapeLoc linkoed with it.
 */
public class ShapesInfo{
  /**
   * Values for the type field.
   */
  public final static int LINE=1;
  public final static int RECTANGLE=2;
  public final static int OVAL=3;
  public final static int ARC=4;
  public final static int ROUNDBOX=30;
  /**
   * Values for the style field. NONE (-1) sits outside the other line style codes.
   */
  public final static short SOLID=0;
  public final static short DOT=2;
  public final static short DASH=6;
  public final static short DASH_DOT=8;
  public final static short LDASH=7;
  public final static short LDASH_DOT=9;
  public final static short LDASH_DOT_DOT=10;
  public final static short NONE=-1;

  /**
   * Stays null with the no-arg constructor until setShapeLoc is called.
   */
  ChartLocInfo shapeLoc;
  int type;
  int color;
  int bgColor;
  float weight;
  short style;
  /**
   * -1 means no round corner. Every constructor that omits corner keeps this default.
   */
  double corner=-1;
  public ChartLocInfo getShapeLoc() {
    return shapeLoc;
  }
  public void setShapeLoc(ChartLocInfo shapeLoc) {
    this.shapeLoc=shapeLoc;
  }
  public ShapesInfo(){

  }
  public ShapesInfo(ChartLocInfo shapeLoc, int type, short style, int color, float weight, int bgColor, double corner) {
    this.shapeLoc=shapeLoc;
    this.type=type;
    this.style = style;
    this.color=color;
    this.weight=weight;
    this.bgColor=bgColor;
    this.corner=corner;
  }
  /**
   * @param shapeLoc ChartLocInfo
   * @param type int
   * @param style short
   * @param color int
   * @param weight float
   * @param bgColor int
   */
  public ShapesInfo(ChartLocInfo shapeLoc, int type, short style, int color, float weight, int bgColor) {
    // Passes corner -1, so the shape has no round corner.
    this(shapeLoc,type,style,color,weight,bgColor,-1);
  }
  public ShapesInfo(ChartLocInfo shapeLoc, int type, short style, int color, int weight) {
    // The int weight widens to float. bgColor and corner both become -1.
    this(shapeLoc,type,style,color,weight,-1);
  }

  public int getColor() {
    return color;
  }
  public void setColor(int color) {
    this.color = color;
  }
  public short getStyle() {
    return style;
  }
  public void setStyle(short style) {
    this.style = style;
  }
  /**
   * Set round corner radius, default: -1 means that there is no round corner.
   * @param corner double
   */
  public void setCorner(double corner) {
    this.corner=corner;
  }
  public double getCorner() {
    return corner;
  }

  public int getBgColor() {
    return bgColor;
  }
  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
  }
  public int getType() {
    return type;
  }
  public void setType(int type) {
    this.type=type;
  }

  public float getWeight() {
    return weight;
  }
  public void setWeight(float weight) {
    this.weight=weight;
  }
}
