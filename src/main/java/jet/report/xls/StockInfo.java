/*
 * Describes a stock chart: chart type 13, a line style read and written by getStyle and setStyle,
 * and a marker style that starts at NONE. hasShadow always returns false.
 */
package jet.report.xls;

public class StockInfo extends ChartTypeInfo{
  public final static short DROPLINE=0;
  public final static short HILOLINE=1;
  public final static short SERIESLINE=2;

  public final static short NONE=0;
  public final static short SQUARE=1;//square,filled
  public final static short DIAMOND=2;// diamond,filled
  public final static short TRIANGLE=3;//up triangle,filled
  public final static short X=4;
  public final static short STAR=5;
  public final static short DOWJONES=6;
  public final static short DEVIATION=7; //line
  public final static short CIRCLE=8;
  public final static short PLUSSIGN=9;// plus sign

  /**
   * The first three constants go with lineStyle and the marker constants with markStyle; note NONE
   * and DROPLINE share the value 0.
   */
  short lineStyle;
  short markStyle;

  public boolean hasShadow(){ return false; }

  public StockInfo( short subtype, boolean is3d, Info3D info3d, short lineStyle){
    super(subtype,is3d,info3d);
    this.lineStyle=lineStyle;
    markStyle=NONE;
  }

  public short getStyle() {
    return lineStyle;
  }
  public void setStyle(short lineStyle) {
    this.lineStyle = lineStyle;
  }

  /**
   * Set mark style. Default is NONE
   * @param markStyle short
   */
  public void setMarkStyle(short markStyle) {
    this.markStyle=markStyle;
  }
  public short getMarkStyle() {
    return markStyle;
  }

  public int getChartType(){
    return 13;
  }
}
