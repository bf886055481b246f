package jet.report.pdf.itext;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

/**
 * Constants of the PDF export: the size of a shadow in points (the painter's shadow width at 72
 * per inch) and the names of the border lines, indexed top, left, bottom, right.
 */
public interface PDFConstants {
    /**
     * Computed once, when the interface is first used.
     */
    int shadow = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, 72);

    /**
     * In the same order as the lines of ExportRectangleStyle.
     */
    String[] BORDERLINENAME = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
}
