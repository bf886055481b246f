/*
 * Paints a four-cornered chart wall by filling and outlining a GeneralPath built from stored
 * corner points. draw fills and then outlines the quadrilateral, drawSides only outlines it, and
 * boundFill paints extra sides, given as groups of four points, through one combined path. All
 * three reuse the single path field, resetting it before building, and do nothing when a needed
 * point is missing.
 */
package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ChartWall
{

  /**
   * Keeps the caller's array itself, so later changes to its elements appear on the next draw.
   */
  public  ChartWall(Point2D.Float[] point) {
    pen=new ChartPenStyle("Solid Line");
    pattern=new ChartColorPattern("Grey");
    this.point=point;
  }

    public  ChartWall(Point2D.Float[] point, ChartPenStyle pen, ChartFillPattern pattern ) {
    this.pen=pen;
    this.pattern=pattern;
    this.point=point;
  }

  protected ChartPenStyle pen;
  protected ChartFillPattern pattern;
  protected Point2D.Float[] point=new Point2D.Float[4];
  protected GeneralPath path=new GeneralPath();
  protected boolean showWall=true;
  protected boolean select;
  protected Point2D.Float[][] boundFillPoint;

  public void draw(Graphics2D g2d) {
    // Skips painting without error if the array or any corner is null. At least four points are
    // needed; points past the fourth are null-checked but not drawn.
    if(point==null) return;
    for (int i=0;i<point.length;i++) {
        if(point[i]==null) return;
    }

        path.reset();
        path.moveTo(point[0].x,point[0].y);
        path.lineTo(point[1].x, point[1].y);
        path.lineTo(point[2].x, point[2].y);
        path.lineTo(point[3].x, point[3].y);
        path.closePath();

        // The fill is painted before the outline so the pen stroke stays visible on top of it.
        if(pattern!=null)
            pattern.fill(g2d, path);
        if(pen!=null)
            pen.draw(g2d, path);
  }

  public boolean contains(float x, float y) {
    return false;
  }

  public void setPoint(Point2D.Float[] point) {
    this.point=point;
  }

  public void setPen(ChartPenStyle pen) {
    this.pen=pen;
  }

  public ChartPenStyle getPen() {
    return pen;
  }

  public void setPattern(ChartFillPattern pattern) {
    this.pattern=pattern;
  }

  public ChartFillPattern getPattern() {
    return pattern;
  }

  //set 多组的bound point
    public void setBoundFillPoint(Point2D.Float[][] boundFillPoint) {
        this.boundFillPoint=boundFillPoint;
    }

    /**
     * Allocates four empty slots, so draw and drawSides paint nothing until setPoint supplies the
     * corners.
     */
    public ChartWall() {
        pen=new ChartPenStyle("Solid Line");
        pattern=new ChartColorPattern("Grey");
        point=new Point2D.Float[4];

    }

   //fill and draw bound sides
    public void boundFill(Graphics2D g2d) {
        if (boundFillPoint == null)  return;

        Point2D.Float[] sidePoint = new Point2D.Float[4];
        path.reset();
        // Each group starts its own subpath with moveTo, and one pattern and one pen paint all
        // groups together. A null group or point anywhere aborts painting completely, even after
        // earlier groups have been added.
        for (int i = 0; i < boundFillPoint.length; i++) {
            if (boundFillPoint[i] == null) return;
            for (int j = 0; j < boundFillPoint[i].length; j++) {
                if (boundFillPoint[i][j] == null) return;
            }
            sidePoint = boundFillPoint[i];
            path.moveTo(sidePoint[0].x, sidePoint[0].y);
            path.lineTo(sidePoint[1].x, sidePoint[1].y);
            path.lineTo(sidePoint[2].x, sidePoint[2].y);
            path.lineTo(sidePoint[3].x, sidePoint[3].y);
        }
        path.closePath();
        if (pattern != null)         pattern.fill(g2d, path);
        if (pen != null)   pen.draw(g2d, path);
    }

    //just draw the four sides like rectangle
    public void drawSides(Graphics2D g2d) {
        if (point == null) return;
        for (int i = 0; i < point.length; i++) {
            if (point[i] == null) return;
        }

        path.reset();
        path.moveTo(point[0].x, point[0].y);
        path.lineTo(point[1].x, point[1].y);
        path.lineTo(point[2].x, point[2].y);
        path.lineTo(point[3].x, point[3].y);
        path.closePath();
         if (pen != null)   pen.draw(g2d, path);
    }
}
