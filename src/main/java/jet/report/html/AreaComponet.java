/*
 * Draws a report area as an AWT container. The constructor reads the area's colours, shape type
 * and bounds, turns polygon vertices into pixel arrays, and adds one JReportField for each visible
 * child field. paint draws the shape, fill first and outline second, and then lets the container
 * paint the child fields over it.
 */
package jet.report.html;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.thinviewer.JReportField;

class AreaComponet extends TContainer {
    Vector children;
    int[] xPoints, yPoints;
    int[][] polygon;
    /**
     * pointCount stays 0 unless the shape is a polygon.
     */
    int shapeType, pointCount = 0; //多边形顶点数
    Color fillColor, boundaryColor;
    int boundaryStyle, resolution;

    public AreaComponet(DSArea area, int resolution) {
        this.resolution = resolution;
        // A colour value of -1 leaves the Color null, and paint then skips that fill or outline.
        if (area.getFillColor() != -1) {
            fillColor = new Color(area.getFillColor());
        }
        if (area.getBoundaryColor() != -1) {
            boundaryColor = new Color(area.getBoundaryColor());
        }
        boundaryStyle = area.getBoundaryStyle();
        shapeType = ((Number) area.getPropertyByName("Type").getObject()).intValue();
        // type 3: polygon, vertices converted to pixels
        if (shapeType == 3) {
            polygon = area.getPolygon();
            pointCount = polygon.length;
            xPoints = new int[pointCount];
            yPoints = new int[pointCount];
            for (int i = 0; i < pointCount; i++) {
                xPoints[i] = Unit.convertUnitToPixel(polygon[i][0]);
                yPoints[i] = Unit.convertUnitToPixel(polygon[i][1]);
            }
        }
        setBounds(area.getBounds());

        children = area.getChildren();
        for (int i = 0; i < children.size(); i++) {
            DSField field = (DSField) children.elementAt(i);
            // A field whose template reports it invisible gets no component.
            if (!field.getTemplate().getInvisible(field)) {
                JReportField f = new JReportField();
                f.setBounds(field.getBounds());
                f.setProperty(field);
                add(f);
            }
        }
    }

    public void paint(Graphics g) {
        Dimension s = getSize();
        // Type 1 is drawn as a rectangle, 2 as an oval and 3 as a polygon; any other value draws
        // no shape, only the children.
        switch (shapeType) {
            case 1:
                if (fillColor != null) {
                    g.setColor(fillColor);
                    // The rectangle uses the size minus one, so the outline's right and bottom
                    // pixels stay inside the component; the oval uses the full size.
                    g.fillRect(0, 0, s.width - 1, s.height - 1);
                }
                if (boundaryStyle != -1 && boundaryColor != null) {
                    g.setColor(boundaryColor);
                    g.drawRect(0, 0, s.width - 1, s.height - 1);
                }
                break;
            case 2:
                if (fillColor != null) {
                    g.setColor(fillColor);
                    g.fillOval(0, 0, s.width, s.height);
                }
                if (boundaryStyle != -1 && boundaryColor != null) {
                    g.setColor(boundaryColor);
                    g.drawOval(0, 0, s.width, s.height);
                }
                break;
            case 3:
                if (fillColor != null) {
                    g.setColor(fillColor);
                    g.fillPolygon(xPoints, yPoints, pointCount);
                }
                if (boundaryStyle != -1 && boundaryColor != null) {
                    g.setColor(boundaryColor);
                    g.drawPolygon(xPoints, yPoints, pointCount);
                }
                break;
        }
        // Children are painted last, so the fields appear on top of the shape.
        super.paint(g);
    }

}
