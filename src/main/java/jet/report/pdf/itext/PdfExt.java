package jet.report.pdf.itext;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;

import jet.util.FontSets;

/**
 * The fonts of one PDF file. Text of Latin characters uses the standard PDF fonts (Helvetica,
 * Times or Courier by the family of the AWT font, with its bold and italic). Wide text and
 * user fonts use the TrueType file of the font, with Identity-H encoding, so that every
 * character of the text can be shown. Each font is made once per file.
 */
public class PdfExt {
    /**
     * One BaseFont per name, encoding and embedding, made on first use; the size is not part of
     * the key, because each returned Font carries its own size.
     */
    private HashMap fonts = new HashMap();
    /** The encoding of Latin text (a PDF code page such as Cp1252). */
    String encoding = BaseFont.CP1252;

    public PdfExt() {
    }

    void setEncoding(String javaEncoding) {
        if (javaEncoding == null)
            return;
        String e = javaEncoding.toLowerCase();
        // Only Windows code pages change the encoding, e.g. "windows-1250" becomes "Cp1250". Null
        // and other names keep the current one.
        if (e.startsWith("cp125") || e.startsWith("windows-125"))
            encoding = "Cp" + e.substring(e.indexOf("125"));
    }

    /** A standard or (for wide text) a TrueType font for the AWT font. */
    public com.lowagie.text.Font getFont(Font font, boolean wide) throws IOException, DocumentException {
        if (wide) {
            String path = fontFile(font);
            // With no font file known, wide text falls back to the standard font in the Latin
            // encoding.
            if (path != null)
                return make(font, path, BaseFont.IDENTITY_H, true);
        }
        return make(font, standardName(font), encoding, false);
    }

    public com.lowagie.text.Font getUserFont(Font font, boolean embed, boolean wide) throws IOException,
            DocumentException {
        return getUserFont(font, embed, wide, false);
    }

    /**
     * The TrueType font of a user font ("*" faces), embedded when embed is set and always when the
     * text is wide or trueType is asked for; the standard font when its file is not known.
     */
    public com.lowagie.text.Font getUserFont(Font font, boolean embed, boolean wide, boolean trueType)
            throws IOException, DocumentException {
        String path = fontFile(font);
        if (path == null)
            return getFont(font, wide);
        // Identity-H fonts are always embedded, whatever embed says.
        boolean identity = wide || trueType;
        return make(font, path, identity ? BaseFont.IDENTITY_H : encoding, embed || identity);
    }

    private com.lowagie.text.Font make(Font font, String name, String enc, boolean embed) throws IOException,
            DocumentException {
        // The same file with another encoding or embedding gets its own BaseFont, e.g.
        // "path|Identity-H|true" beside "path|Cp1252|false".
        String key = name + '|' + enc + '|' + embed;
        BaseFont bf = (BaseFont) fonts.get(key);
        if (bf == null) {
            bf = BaseFont.createFont(name, enc, embed);
            fonts.put(key, bf);
        }
        return new com.lowagie.text.Font(bf, font.getSize2D());
    }

    /** The font file of a user or installed font, or null. */
    private static String fontFile(Font font) {
        // Tries the user font name first, then the font name, then the family.
        String path = null;
        String user = FontSets.getUserFontName(font);
        if (user != null)
            path = FontSets.getFontPath(user);
        if (path == null)
            path = FontSets.getFontPath(font.getName());
        if (path == null)
            path = FontSets.getFontPath(font.getFamily());
        return path;
    }

    private static String standardName(Font font) {
        String family = font.getFamily().toLowerCase();
        boolean bold = font.isBold();
        boolean italic = font.isItalic();
        // Courier is tested before Times, so a family matching both gets Courier; any other family
        // gets Helvetica.
        if (family.indexOf("courier") >= 0 || family.indexOf("mono") >= 0) {
            return bold ? (italic ? BaseFont.COURIER_BOLDOBLIQUE : BaseFont.COURIER_BOLD)
                    : (italic ? BaseFont.COURIER_OBLIQUE : BaseFont.COURIER);
        }
        if (family.indexOf("times") >= 0 || family.equals("serif") || family.indexOf("roman") >= 0) {
            return bold ? (italic ? BaseFont.TIMES_BOLDITALIC : BaseFont.TIMES_BOLD)
                    : (italic ? BaseFont.TIMES_ITALIC : BaseFont.TIMES_ROMAN);
        }
        return bold ? (italic ? BaseFont.HELVETICA_BOLDOBLIQUE : BaseFont.HELVETICA_BOLD)
                : (italic ? BaseFont.HELVETICA_OBLIQUE : BaseFont.HELVETICA);
    }
}
