package jet.pdf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.io.IOException;

/**
 * Print job that renders its pages to PDF.
 */
public class PDFPrintJob extends PrintJob {

    PDFGraphicsable graphics;
    
    /**
     * Ends the print job by finishing the output file.
     */
    public void end() {
    try {
        // PrintJob.end declares no checked exceptions, so the IOException is printed instead of
        // rethrown.
        graphics.endFile();
    } catch(IOException e) {
    	e.printStackTrace();
    }
    }

    PDFPrintJob(PDFGraphicsable graphics) {
    this.graphics = graphics;	
    }

    /** 
     * Returns a Graphics object to render the next page.
     */
    public Graphics getGraphics() {
    	// The same object is returned for every page. It must also be a Graphics, or the cast
    	// fails.
    	return (Graphics)graphics;
    }

    /** 
     * Returns the page resolution in pixels per inch, 72 pixels per inch. 
     */
    public int getPageResolution() {
    	// Matches PDFGraphicsable.pdfResolution, 72 per inch.
    	return 72;
    }
  
    /**
     * Returns false if pages are rendered from the first page to the last page.
     */
    public boolean lastPageFirst() {
    	return false;
    }

    public void finalize() {
    }
    
    /** 
     * Returns the dimensions of pages in this print job.
     */
    public Dimension getPageDimension() {
    	return (graphics.getPaperSize());
    }

}
