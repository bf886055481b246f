package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartShading;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * One ball of a Graph2DGuageBalls chart. Its position, value and ranges are read from the owner
 * when it is built. Field names follow the owner's getters: value* is the normal range, gradient*
 * the alert range, green* the error range.
 */
public class Graph2DGuageBall {
    // the total circle area indicating gauge
    private Shape shape;

    // the owner Graph2DGuageBalls instance
    private Graph2DGuageBalls owner;

    // the series index of the corresponding data set
    private int series;

    // the category index of the corresponding data set
    private int category;

    // the x coordinate of the gauge center
    private float centerX;

    // the y coordinate of the gauge center
    private float centerY;

    // the radius of the gauge
    private float radius;

    // left border of the rectangle where the circle is drawn in
    private double left;

    // top border of the rectangle where the circle is drawn in
    private double top;

    // the circular shape of the gauge
    private Arc2D.Double arc;

    // the color pattern of the gauge
    private ChartColorPattern color;

    // the maximum value of the normal state
    private float valueMax;

    // the minimum value of the normal state
    private float valueMin;

    // the maximum value of the alert state
    private float gradientMax;

    // the minimum value of the alert state
    private float gradientMin;

    // the maximum value of the error state
    private float greenMax;

    // the minimum value of the error state
    private float greenMin;

    // the value of the current gauge
    private float value;

    // the color pattern of the normal state
    private ChartColorPattern valuePattern;

    // the color pattern of the alert state
    private ChartColorPattern alertPattern;

    // the color pattern of the error state
    private ChartColorPattern errorPattern;

    // true if the gauge should be highlighted
    private boolean highlight;

    // true if the owner is one group chart
    private boolean oneGroup;

    // constructor
    public Graph2DGuageBall(Graph2DGuageBalls owner2, int row, int col) {
        owner = owner2;
        series = row;
        category = col;
        
        // init reads centre, radius, value and ranges from the owner, so the owner must have
        // stored them for this cell before construction.
        init();
    }

    // draw the gauge
    public void paint(Graphics2D g2) {
        ChartColorPattern edgePattern;
        ChartColorPattern contourPattern;
        ChartGradientPattern gradient = new ChartGradientPattern(3);
        // In one-group mode the three rows of a column are fixed states: row 0 normal, row 1
        // alert, row 2 error. Only the lit row gets edge and contour colours derived from its
        // state colour. The others get a white-to-black gradient.
        if (oneGroup) {
            if (series == 0)
                color = valuePattern;
            if (series == 1)
                color = alertPattern;
            if (series == 2)
                color = errorPattern;
            if (highlight) {
                edgePattern = new ChartColorPattern(ChartShading.highlight(
                        color.getColor(), 90));
                contourPattern = new ChartColorPattern(ChartShading.highlight(
                        color.getColor(), -10));
            } else {
                edgePattern = new ChartColorPattern(Color.white);
                contourPattern = new ChartColorPattern(Color.black);
            }
        } else {
            // Otherwise the colour follows the value. Error is checked first, then alert, then
            // normal, each excluding its minimum and including its maximum. A value in none of
            // them is drawn dark gray.
            if (value > greenMin && value <= greenMax)
                color = errorPattern;
            else if (value > gradientMin && value <= gradientMax)
                color = alertPattern;
            else if (value > valueMin && value <= valueMax)
                color = valuePattern;
            else {
                color = new ChartColorPattern(Color.darkGray);
            }
            edgePattern = new ChartColorPattern(ChartShading.highlight(
                    color.getColor(), 90));
            contourPattern = new ChartColorPattern(ChartShading.highlight(
                    color.getColor(), -10));
        }

        gradient.setStartColor(edgePattern);
        gradient.setEndColor(contourPattern);
        gradient.setAlpha(0.0F);
        fillArc(g2, gradient);
    }

    public void fillArc(Graphics2D g2, ChartFillPattern gradient) {
        gradient.fill(g2, arc);
    }

    // get the shape of the gauge
    public Shape getItemShape() {
        // In one-group mode only the lit ball can be hit. Unlit balls return null.
        if (highlight || !oneGroup)
            return shape;
        else
            return null;
    }

    // initialize
    public void init() {
        oneGroup = owner.isOneGroup;
        color = new ChartColorPattern(Color.green);
        centerX = owner.getCenterX(series, category);
        centerY = owner.getCenterY(series, category);
        radius = owner.getRadius();
        // Bounding box of the circle. Centre (100, 50) with radius 20 gives left 80, top 30, size
        // 40 by 40.
        left = centerX - radius;
        top = centerY - radius;
        arc = new Arc2D.Double(left, top, (float) 2 * radius, (float) 2
                * radius, 0d, 360d, Arc2D.OPEN);

        // All three balls of a column read the single data row.
        if (oneGroup)
            value=owner.getValue(0, category);
        else
            value = owner.getValue(series, category);
        valueMax = owner.getNormalValueMax();
        valueMin = owner.getNormalValueMin();
        gradientMax = owner.getAlertValueMax();
        gradientMin = owner.getAlertValueMin();
        greenMax = owner.getErrorValueMax();
        greenMin = owner.getErrorValueMin();
        // The owner's patterns must be ChartColorPattern, since paint takes their colour.
        valuePattern = (ChartColorPattern) owner.getNormalPattern();
        alertPattern = (ChartColorPattern) owner.getAlertPattern();
        errorPattern = (ChartColorPattern) owner.getErrorPattern();

        shape = arc;

        // Lights the row whose range holds the value. Normal and alert include the minimum and
        // exclude the maximum, while error includes both ends. If no range holds it, no row is
        // lit. Overlapping ranges can light more than one.
        if(oneGroup){
        
        if (value >= valueMin && value < valueMax) {
            if (series == 0)
                highlight = true;
        }
        if (value >= gradientMin && value < gradientMax) {
            if (series == 1)
                highlight = true;
        }
        if (value >= greenMin && value <= greenMax) {
            if (series == 2)
                highlight = true;
        }
        }
    }
}
