package jet.report.pdf.itext;

import java.awt.Color;

/**
 * How the box of a field is drawn: background, border width, the border lines (top, left,
 * bottom, right) and their sum, border colour, and the shadow. Shared by the fields of one
 * template.
 */
class ExportRectangleStyle {
    Color background;
    int borderWidth;
    int[] lines;
    Color borderColor;
    int lineSum;
    boolean shadow;
    Color shadowColor;

    ExportRectangleStyle(Color background, int borderWidth, int[] lines, Color borderColor, int lineSum) {
        this.background = background;
        this.borderWidth = borderWidth;
        // The array is kept, not copied, so changing it changes every field sharing this style.
        this.lines = lines;
        this.borderColor = borderColor;
        // lineSum is stored as given; nothing here derives it from lines.
        this.lineSum = lineSum;
    }

    void setShadow(boolean shadow, Color shadowColor) {
        this.shadow = shadow;
        this.shadowColor = shadowColor;
    }
}
