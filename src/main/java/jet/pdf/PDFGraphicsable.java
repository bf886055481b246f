package jet.pdf;

import java.awt.Dimension;
import java.io.IOException;

/**
 * Interface PDFGraphicsable specify standard method
 * for output to PDF.
 */

public interface PDFGraphicsable {
    /**
     * Default resolution for PDF format.
     */
    int pdfResolution = 72;
    
    /**
     * Gets the paper size.
     */
    Dimension getPaperSize();	

    /**
     * Finishes the PDF output. PDFPrintJob.end calls it.
     */
    void endFile()  throws IOException;

}
