package jet.report.pdf.itext;

import java.awt.Color;

/**
 * The outline of a shape, kept to be drawn after the contents of a page: its kind (18 arc,
 * 19 oval, 20 round rectangle, 22 line, 23 rectangle), bounds (for a line, its two end points),
 * pen, corner size and angles.
 */
public class GeoBdrInfo {
    int x;
    int y;
    int width;
    int height;
    int type;
    Color color;
    float lineWidth;
    int lineStyle;
    /**
     * Corner size for a round rectangle; the two angles serve an arc.
     */
    int arc;
    int startAngle;
    int arcAngle;

    public GeoBdrInfo(int x, int y, int width, int height, int type, Color color, float lineWidth, int lineStyle,
            int arc, int startAngle, int arcAngle) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.type = type;
        this.color = color;
        this.lineWidth = lineWidth;
        this.lineStyle = lineStyle;
        this.arc = arc;
        this.startAngle = startAngle;
        this.arcAngle = arcAngle;
    }

    public GeoBdrInfo(int x, int y, int width, int height, int type, Color color, int lineWidth, int lineStyle,
            int arc, int startAngle, int arcAngle) {
        // An integer line width is widened to float; both forms build the same outline.
        this(x, y, width, height, type, color, (float) lineWidth, lineStyle, arc, startAngle, arcAngle);
    }
}
