/*
 * Draws one straight segment between two points held in a 2x2 float array (row 0 is the start, row
 * 1 the end, column 0 is x, column 1 is y) using a pen style. setColor and setWidth change the
 * stored pen object itself, so a pen passed to the constructor or setPenStyle changes for every
 * holder of that reference.
 */
package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class GridLine
{
  protected ChartPenStyle pen;

  protected float[][] point = new float[2][2];

  protected GeneralPath path = new GeneralPath();

  public void draw(Graphics2D g2d)
  {
    // The path is a reused field, so it must be cleared first or each draw would add another
    // segment to the earlier ones.
    path.reset();
    path.moveTo(point[0][0], point[0][1]);
    path.lineTo(point[1][0], point[1][1]);
    pen.draw(g2d, path);
  }

  public GridLine()
  {
    pen = new ChartPenStyle("Solid Line");
  }

  public GridLine(float p[][])
  {
    point = p;
    pen = new ChartPenStyle("Solid Line");
  }

  public GridLine(float p[][],ChartPenStyle pen)
  {
    point = p;
    this.pen = pen;
  }

  public void setColor(Color c)
  {
    pen.setPenColor(new ChartColorPattern(c));
  }

  public void select()
  {
  }

  public void setWidth(int width)
  {
    pen.setPenWidth(width);
  }

  public void setPenStyle(ChartPenStyle pen)
  {
    this.pen = pen;
  }

  public void setLocation(float l[][])
  {
    point = l;
  }
}
