/*
 * Writes a table cell that holds an applet. The applet's opening text is written as given, and
 * each collected parameter line follows on its own indented line before the closing applet tag.
 */
package jet.report.html;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class represents an applet laid out in a table cell.
 */
class AppletBlock extends Block {
    String appletCode;
    /**
     * a Vector of Strings, each a parameter line.
     */
    Vector appletParams;

    /**
     * Nothing is written when either span rounded to zero or no applet text was set.
     */
    void write(String margin, PrintWriter writer) {
        if (colSpan <= 0 || rowSpan <= 0 || appletCode == null) {
            return;
        }
        StringBuffer str = new StringBuffer(512);
        appendIndent(str, margin);
        str.append("<td colspan=").append(colSpan).append(" rowspan=").append(rowSpan).append('>');
        margin += '\t';
        appendIndent(str, margin);
        str.append(appletCode);
        margin += '\t';
        if (appletParams != null) {
            for (int i = 0; i < appletParams.size(); i++) {
                appendIndent(str, margin);
                str.append(appletParams.elementAt(i));
            }
        }
        // Trimming two characters drops the two tabs added above, so the closing tag lines up with
        // the applet text.
        appendIndent(str, margin.substring(0, margin.length() - 2));
        str.append("\t</applet>");
        writer.print(str.toString());
    }

    /**
     * Empty strings are ignored, and the vector is only created when the first non-empty parameter
     * arrives.
     */
    void addParam(String param) {
        if (param.length() > 0) {
            if (appletParams == null) {
                appletParams = new Vector();
            }
            appletParams.addElement(param);
        }
    }

    AppletBlock(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor, String appletCode, int resolution) {
        super(unitX, unitY, unitWidth, unitHeight, bgcolor, resolution);
        this.appletCode = appletCode;
    }
}
