/*
 * Fills chart shapes with one of four gradient styles, chosen by the pattern index. Styles 0 and 1
 * are plain linear gradients; only preset 1 turns the cyclic flag on. Style 2 splits the shape's
 * bounding box into four quadrants with mirrored linear gradients, and style 3 fans fifteen
 * linear-gradient wedges out from a centre point. Start and end points are stored as fractions of
 * the bounding box and scaled to pixels on each call to fill or getPaint, so one pattern object
 * serves shapes of any size. Both drawing paths first resolve the two colour patterns and derive a
 * missing colour from the other one.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class ChartGradientPattern implements ChartFillPattern
{
    /**
     * Names are indexed by pattern number, so getBuiltinGradient returns the same index that the
     * int constructor and the switch statements expect.
     */
    private static final String builtinGradientNames[] = {"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};
    private static final String builtinGradientNames2[] = {"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};
    private int pattern;
    private boolean cyclic;
    private ChartColorPattern startColor;
    /**
     * Both points are fractions of the bounding box, not pixels: 0 is the left or top edge and 1
     * the right or bottom edge.
     */
    private Point2D.Float startPoint;
    private ChartColorPattern endColor;
    private Point2D.Float endPoint;

    public void setCyclic(boolean flag)
    {
        cyclic = flag;
    }

    public Paint getPaint(Graphics2D g2, Rectangle2D rect)
    {
        // When only one colour resolves, the other is derived from it (a brighter start or a
        // darker end); when neither resolves there is nothing to paint and null is returned.
        Color startColor2 = startColor.getColor();
        Color endColor2 = endColor.getColor();
        if(startColor2 == null)
        {
            if(endColor2 == null)
                return null;
            startColor2 = endColor2.brighter();
        }
        if(endColor2 == null)
        {
            if(startColor2 == null)
                return null;
            endColor2 = startColor2.darker();
        }
        float x = (float)rect.getX();
        float y = (float)rect.getY();
        float w = (float)rect.getWidth();
        float h = (float)rect.getHeight();
        // Worked example: for rect (10, 20, 200, 100) and pattern 0's points (0.5, 0.28) and (0.5,
        // 0.93), the gradient runs vertically from (110, 48) to (110, 113).
        Point2D.Float startPoint2 = new Point2D.Float(x + w * startPoint.x, y + h * startPoint.y);
        Point2D.Float endPoint2 = new Point2D.Float(x + w * endPoint.x, y + h * endPoint.y);
        // Only the linear styles can be expressed as a single Paint. The quadrant and wedge styles
        // need several clipped fills, so they return null here and are drawn only by fill.
        switch(pattern)
        {
        default:
            return null;

        case 0:
        case 1:
            return new GradientPaint(startPoint2, startColor2, endPoint2, endColor2, cyclic);
        }
    }

    public Point2D.Float getStartPoint()
    {
        return startPoint;
    }

    public void setStartPoint(Point2D.Float startPoint)
    {
        this.startPoint = startPoint;
    }

    public boolean isCyclic()
    {
        return cyclic;
    }

    /**
     * Uses a case-sensitive exact match and returns -1 when no name matches, which the String
     * constructor passes into the default branch of the int constructor. A null name throws
     * NullPointerException.
     */
    public static int getBuiltinGradient(String name)
    {
        for(int k = 0; k < builtinGradientNames.length; k++)
            if(name.equals(builtinGradientNames[k]))
                return k;

        return -1;
    }

    public ChartGradientPattern(int pattern2, boolean cyclic2, ChartColorPattern startColor2, Point2D.Float startPoint2, ChartColorPattern endColor2, Point2D.Float endPoint2)
    {
        pattern = pattern2;
        cyclic = cyclic2;
        startColor = startColor2;
        startPoint = startPoint2;
        endColor = endColor2;
        endPoint = endPoint2;
    }

    public ChartGradientPattern(int i)
    {
        pattern = i;
        // Each preset sets both colours, both fractional points and the cyclic flag.
        switch(i)
        {
        case 0:
            startColor = new ChartColorPattern("Navy");
            endColor = new ChartColorPattern("LightCoral");
            startPoint = new Point2D.Float(0.5F, 0.28F);
            endPoint = new Point2D.Float(0.5F, 0.93F);
            cyclic = false;
            break;

        case 1:
            startColor = new ChartColorPattern("Blue");
            endColor = new ChartColorPattern("White");
            startPoint = new Point2D.Float(0.4F, 0.6F);
            endPoint = new Point2D.Float(0.6F, 0.4F);
            cyclic = true;
            break;

        case 2:
            startColor = new ChartColorPattern("White");
            endColor = new ChartColorPattern("Navy");
            startPoint = new Point2D.Float(0.35F, 0.37F);
            endPoint = new Point2D.Float(0.7F, 0.84F);
            cyclic = false;
            break;

        case 3:
            startColor = new ChartColorPattern("White");
            endColor = new ChartColorPattern("Black");
            startPoint = new Point2D.Float(0.28F, 0.19F);
            endPoint = new Point2D.Float(0.98F, 0.75F);
            cyclic = false;
            break;

        case 4:
        default:
            // Any index outside 0 to 3 prints a stack trace and leaves the colours and points
            // null.
            Thread.dumpStack();
            break;
        }
    }

    public ChartGradientPattern(String name)
    {
        this(getBuiltinGradient(name));
    }

    public void fill(Graphics2D g2, Shape shape)
    {
        Color startColor2 = startColor.getColor();
        Color endColor2 = endColor.getColor();
        if(startColor2 == null)
        {
            if(endColor2 == null)
                return;
            startColor2 = endColor2.brighter();
        }
        if(endColor2 == null)
        {
            if(startColor2 == null)
                return;
            endColor2 = startColor2.darker();
        }
        // Points are scaled against the shape's own bounds, so the gradient stretches with the
        // shape.
        RectangularShape rect = shape.getBounds2D();
        float x = (float)rect.getX();
        float y = (float)rect.getY();
        float w = (float)rect.getWidth();
        float h = (float)rect.getHeight();
        Point2D.Float startPoint2 = new Point2D.Float(x + w * startPoint.x, y + h * startPoint.y);
        Point2D.Float endPoint2 = new Point2D.Float(x + w * endPoint.x, y + h * endPoint.y);
        switch(pattern)
        {
        case 0:
        case 1:
            g2.setPaint(new GradientPaint(startPoint2, startColor2, endPoint2, endColor2, cyclic));
            g2.fill(shape);
            break;

        // Square radial: the bounding box is cut at the start point into four quadrants. Each
        // quadrant gets a non-cyclic linear gradient whose end point mirrors (dx, dy) into that
        // quadrant's direction, so colour changes outward from the start point in all four.
        // Example: on a 100 by 100 box at the origin, pattern 2 gives start (35, 37) and end (70,
        // 84), so dx is 35, dy is 47, and the top-left quadrant (0, 0, 35, 37) uses end point (0,
        // -10).
        case 2:
        {
            float dx = Math.abs(endPoint2.x - startPoint2.x);
            float dy = Math.abs(endPoint2.y - startPoint2.y);
            endPoint2.x = startPoint2.x - dx;
            endPoint2.y = startPoint2.y - dy;
            g2.setPaint(new GradientPaint(startPoint2, startColor2, endPoint2, endColor2, false));
            Rectangle2D.Double rect2 = new Rectangle2D.Double(x, y, startPoint2.x - x, startPoint2.y - y);
            // clip() intersects with the existing clip, so the old clip is saved and restored
            // around every fill; otherwise each quadrant would stay clipped to the earlier ones.
            Shape oldSh = g2.getClip();
            g2.clip(intersect(rect2, shape));
            g2.fill(shape);
            g2.setClip(oldSh);
            endPoint2.x = startPoint2.x + dx;
            g2.setPaint(new GradientPaint(startPoint2, startColor2, endPoint2, endColor2, false));
            // Top-right quadrant: it keeps the top-left height and takes the width that remains of
            // w to the right of the start point.
            rect2.x = startPoint2.x;
            rect2.width = w - rect2.width;
            rect2.height = rect2.height;
            oldSh = g2.getClip();
            g2.clip(intersect(rect2, shape));
            g2.fill(shape);
            g2.setClip(oldSh);
            endPoint2.x = startPoint2.x - dx;
            endPoint2.y = startPoint2.y + dy;
            g2.setPaint(new GradientPaint(startPoint2, startColor2, endPoint2, endColor2, false));
            // The bottom-left and bottom-right quadrants take the height left below the start
            // point; the last one reuses the width and height already computed for its neighbours.
            rect2.x = x;
            rect2.y = startPoint2.y;
            rect2.width = startPoint2.x - x;
            rect2.height = h - rect2.height;
            oldSh = g2.getClip();
            g2.clip(intersect(rect2, shape));
            g2.fill(shape);
            g2.setClip(oldSh);
            endPoint2.x = startPoint2.x + dx;
            endPoint2.y = startPoint2.y + dy;
            g2.setPaint(new GradientPaint(startPoint2, startColor2, endPoint2, endColor2, false));
            rect2.x = startPoint2.x;
            rect2.y = startPoint2.y;
            rect2.height = rect2.height;
            rect2.width = w - rect2.width;
            oldSh = g2.getClip();
            g2.clip(intersect(rect2, shape));
            g2.fill(shape);
            g2.setClip(oldSh);
            break;
        }

        // Round radial: fifteen 24-degree wedges cover the full 360 degrees around the start
        // point. Each wedge gets a linear gradient along its bisector (angle plus 12 degrees) over
        // radius1, so every wedge fades at the same rate and together they approximate a circle.
        case 3:
        {
            g2.setColor(startColor2);
            // Example: pattern 3 on a 100 by 100 box at the origin gives start (28, 19) and end
            // (98, 75), so radius1 = sqrt(70² + 56²) ≈ 89.6.
            double radius1 = Math.sqrt((endPoint2.x - startPoint2.x) * (endPoint2.x - startPoint2.x) + (endPoint2.y - startPoint2.y) * (endPoint2.y - startPoint2.y));
            Point2D.Float peri1 = new Point2D.Float();
            Point2D.Float peri2 = new Point2D.Float();
            // The box diagonal is used as the wedge length, which reaches every corner when the
            // start point lies inside the box.
            double radius2 = Math.sqrt(w * w + h * h);
            GeneralPath gp = new GeneralPath();
            for(int k = 0; k < 15; k++)
            {
                int angle1 = k * 24;
                endPoint2.x = (float)(startPoint2.x + radius1 * Math.cos((double)(angle1 + 12) * 3.141592653589793D / 180D));
                endPoint2.y = (float)(startPoint2.y + radius1 * Math.sin((double)(angle1 + 12) * 3.141592653589793D / 180D));
                peri1.x = (float)(startPoint2.x + radius2 * Math.cos((double)angle1 * 3.141592653589793D / 180D));
                peri1.y = (float)(startPoint2.y + radius2 * Math.sin((double)angle1 * 3.141592653589793D / 180D));
                peri2.x = (float)(startPoint2.x + radius2 * Math.cos((double)(angle1 + 24) * 3.141592653589793D / 180D));
                peri2.y = (float)(startPoint2.y + radius2 * Math.sin((double)(angle1 + 24) * 3.141592653589793D / 180D));
                g2.setPaint(new GradientPaint(startPoint2, startColor2, endPoint2, endColor2, false));
                gp.reset();
                gp.moveTo(startPoint2.x, startPoint2.y);
                gp.lineTo(peri1.x, peri1.y);
                gp.lineTo(peri2.x, peri2.y);
                gp.lineTo(startPoint2.x, startPoint2.y);
                gp.closePath();
                Shape oldSh = g2.getClip();
                g2.clip(intersect(gp, shape));
                g2.fill(shape);
                g2.setClip(oldSh);
            }

            break;
        }
        }
    }

    public ChartColorPattern getEndColor()
    {
        return endColor;
    }

    public void setEndColor(ChartColorPattern endColor)
    {
        this.endColor = endColor;
    }

    public ChartColorPattern getStartColor()
    {
        return startColor;
    }

    public void setStartColor(ChartColorPattern startColor)
    {
        this.startColor = startColor;
    }

    /**
     * The start colour's alpha is used unless that colour is marked as no colour; setAlpha, by
     * contrast, writes to both colours.
     */
    public float getAlpha()
    {
        if(startColor.isNoColor())
            return endColor.getAlpha();
        else
            return startColor.getAlpha();
    }

    public int getPattern()
    {
        return pattern;
    }

    public void setAlpha(float alpha)
    {
        startColor.setAlpha(alpha);
        endColor.setAlpha(alpha);
    }

    public void highLightFill(Graphics2D g2, Shape shape, int amount)
    {
    }

    public void setPattern(int pattern2)
    {
        pattern = pattern2;
    }

    public static String[] getBuiltinGradientNames()
    {
        return builtinGradientNames;
    }

    public static String[] getBuiltinGradientNames2()
    {
        return builtinGradientNames2;
    }

    /**
     * The colour patterns are cloned, but the start and end Point2D objects are passed by
     * reference, so the copy and the original share them.
     */
    public Object clone()
    {
        if(this == null)
            return null;
        else
            return new ChartGradientPattern(pattern, cyclic, (ChartColorPattern)startColor.clone(), startPoint, (ChartColorPattern)endColor.clone(), endPoint);
    }

    public Point2D.Float getEndPoint()
    {
        return endPoint;
    }

    /**
     * Computes shape2 minus (shape2 minus shape1), which is the intersection of the two shapes,
     * using Area's constructive geometry.
     */
    private static Shape intersect(Shape shape1, Shape shape2)
    {
        Area area2 = new Area(shape2);
        Area area1 = new Area(shape1);
        Area area = (Area)area2.clone();
        area.subtract(area1);
        area2.subtract(area);
        return area2;
    }

    public void setEndPoint(Point2D.Float endPoint)
    {
        this.endPoint = endPoint;
    }
}
