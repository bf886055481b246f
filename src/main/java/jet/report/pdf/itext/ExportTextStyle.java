package jet.report.pdf.itext;

import java.awt.Color;
import java.awt.Font;

/**
 * How the text of a field is drawn: font, whether it is embedded or a user font, colour,
 * underline, strike-out and alignment. Shared by the fields of one template.
 */
class ExportTextStyle {
    Font font;
    boolean embedFont;
    Color foreground;
    boolean underline;
    boolean strikeOut;
    int alignment;
    boolean userFont;

    /**
     * Values are kept as given; a change to one reaches every field of the template sharing this
     * style.
     */
    ExportTextStyle(Font font, boolean embedFont, Color foreground, boolean underline, boolean strikeOut,
            int alignment, boolean userFont) {
        this.font = font;
        this.embedFont = embedFont;
        this.foreground = foreground;
        this.underline = underline;
        this.strikeOut = strikeOut;
        this.alignment = alignment;
        this.userFont = userFont;
    }
}
