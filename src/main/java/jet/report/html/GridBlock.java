package jet.report.html;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A cell of a crosstab table: its background, and the fields that lie in it, written one after
 * another inside the cell.
 */
class GridBlock extends Block {
    Vector fields = new Vector();

    GridBlock(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor, int resolution) {
        super(unitX, unitY, unitWidth, unitHeight, bgcolor, resolution);
    }

    void add(FieldBlock field) {
        fields.addElement(field);
    }

    void write(String margin, PrintWriter writer) {
        if (colSpan <= 0 || rowSpan <= 0) {
            return;
        }
        // A cell with no fields is written as a plain block.
        if (fields.size() == 0) {
            super.write(margin, writer);
            return;
        }
        StringBuffer str = new StringBuffer(256);
        appendIndent(str, margin);
        str.append("<td colspan=").append(colSpan).append(" rowspan=").append(rowSpan);
        if (bgColor != null) {
            str.append(" bgcolor=\"").append(bgColor).append('"');
        }
        // The first field's alignment applies to the whole cell.
        FieldBlock first = (FieldBlock) fields.elementAt(0);
        first.appendAlign(str);
        str.append('>');
        // Fields keep the order they were added in, each after a line break but the first.
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                str.append("<br>");
            }
            ((FieldBlock) fields.elementAt(i)).writeContent(str);
        }
        str.append("</td>");
        writer.print(str.toString());
    }
}
