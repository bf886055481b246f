/*
 * Holds a text block's box, text, value, style string and alignment as given; only the style has a
 * setter after construction.
 */
package jet.report.xls;

class TxtBlock{
  int x,y,width,height;
  String text;
  String style;
  Object value;
  short alignment;

  TxtBlock( int x, int y, int width, int height, String text, Object value, String style, short alignment ){
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.text = text;
    this.value = value;
    this.style = style;
    this.alignment = alignment;
  }

  void setStyle( String style ){
    this.style = style;
  }
}
