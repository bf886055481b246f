package jet.report.html;

import java.io.PrintWriter;

/**
 * A field laid out in a table cell: its text (already HTML), an optional anchor name, its
 * alignment (one of the ALIGN_ values of ExportToHtml0) and an optional style. A field that lies
 * in a cell of a crosstab is not standalone: the GridBlock holding it writes it.
 */
class FieldBlock extends Block {
    String name;
    String text;
    int align;
    String style;
    boolean standalone = true;

    FieldBlock(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor, String name, String text, int align) {
        // Fields are always laid out at resolution 96.
        super(unitX, unitY, unitWidth, unitHeight, bgcolor, 96);
        this.name = name;
        this.text = text;
        this.align = align;
    }

    void setStyle(String style) {
        this.style = style;
    }

    void write(String margin, PrintWriter writer) {
        // A field inside a GridBlock is written by that block; a span of zero or less writes no
        // cell.
        if (!standalone || colSpan <= 0 || rowSpan <= 0) {
            return;
        }
        StringBuffer str = new StringBuffer(256);
        appendIndent(str, margin);
        str.append("<td colspan=").append(colSpan).append(" rowspan=").append(rowSpan);
        if (bgColor != null) {
            str.append(" bgcolor=\"").append(bgColor).append('"');
        }
        appendAlign(str);
        str.append('>');
        writeContent(str);
        str.append("</td>");
        writer.print(str.toString());
    }

    /** align and valign of the cell, from the ALIGN_ value. */
    void appendAlign(StringBuffer str) {
        // Zero or less adds no align or valign.
        if (align <= 0) {
            return;
        }
        String h, v;
        if (align >= ExportToHtml0.ALIGN_JUSTIFYTOP) {
            h = "justify";
            // Among the justify values, top, center, then the rest as bottom.
            v = align == ExportToHtml0.ALIGN_JUSTIFYTOP ? "top" : align == ExportToHtml0.ALIGN_JUSTIFYCENTER ? "middle" : "bottom";
        } else {
            // The column comes from (align - 1) % 3, e.g. align 5 gives 1, center; the row comes
            // from the RIGHT thresholds.
            h = ((align - 1) % 3) == 0 ? "left" : ((align - 1) % 3) == 1 ? "center" : "right";
            v = align <= ExportToHtml0.ALIGN_RIGHTTOP ? "top" : align <= ExportToHtml0.ALIGN_RIGHTCENTER ? "middle" : "bottom";
        }
        str.append(" align=\"").append(h).append("\" valign=\"").append(v).append('"');
    }

    /** The anchor and the text, in a styled span when a style is set. */
    void writeContent(StringBuffer str) {
        if (name != null) {
            str.append("<a name=\"").append(name).append("\"></a>");
        }
        // An empty style counts as none.
        if (style != null && style.length() > 0) {
            str.append("<span style=\"").append(style).append("\">").append(text).append("</span>");
        } else {
            str.append(text);
        }
    }
}
