/*
 * Abstract chart element: subclasses initialise, paint to a Graphics2D, map a point to indices and
 * return shapes per series or item.
 */
package chart;

import java.awt.Graphics2D;
import java.awt.Shape;

public abstract class ChartObject {

  public ChartObject() {
  }

  public abstract int[] search(int x, int y);

  public abstract Shape getShapeByItem(int serIndex, int itemIndex);

  public abstract void paint(Graphics2D g2d);

  public abstract Shape getShapeBySeries(int serIndex);

  public abstract void init();
}
