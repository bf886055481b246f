package jet.pdf;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportViewer;

/**
 * Renders every report page into one PDF file at 72 dpi, so one pixel equals one PDF point;
 * the PDF counterpart of jet.ps.PSTransfer.
 */
public class PDFTransfer extends JReportViewer
{
    String outputPath;
    boolean fullPage;
    int jpegQuality;
    boolean transparentImage;
    public static final String EXP = ".pdf";

    /**
     * @param path the PDF file path; ".pdf" is appended when it has no extension
     * @param fullPage whether pages are drawn from the paper's corner, without the margins
     * @param jpegQuality the JPEG quality (0 to 100) of images, or -1 to keep their pixels
     * @param transparentImage whether the transparent parts of images stay transparent
     */
    public PDFTransfer(String path, Communicator communicator, boolean fullPage, int jpegQuality,
        boolean transparentImage)
    {
        super(communicator);
        // Any '.' in the path counts as an extension. Example: "out" becomes "out.pdf", but
        // "dir.v2/out" is kept as it is.
        this.outputPath = (path.indexOf('.') == -1) ? path + EXP : path;
        this.fullPage = fullPage;
        this.jpegQuality = jpegQuality;
        this.transparentImage = transparentImage;
    }

    /**
     * Always reports itself as showing, even though it is only rendered to a file.
     */
    public boolean isShowing()
    {
        return true;
    }

    /**
     * Writes the file; the result is its path.
     */
    public String publishBackground() throws java.io.IOException
    {
        // addNotify makes the native peer so the viewer can paint without being shown on screen.
        addNotify();
        setFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 12));
        return publish();
    }

    public String publish() throws java.io.IOException
    {
        // The current resolution is kept to be restored after rendering. At 72 dpi one pixel is
        // one PDF point.
        int res = mainComm.getResolution();
        mainComm.setResolution(72);
        this.res = 72;
        synchronized (mainComm)
        {
            // Waits for the report engine to finish, checking every 500 ms. Interruptions are
            // ignored and the wait goes on.
            while (!mainComm.isEngineFinished())
            {
                try
                {
                    mainComm.wait(500);
                }
                catch (Exception e)
                {
                }
            }
        }
        add(viewerClient);

        dataStream = (DataStream) mainComm.getDataStream(0);
        Rectangle pageArea = dataStream.getPageArea();
        // The page area is in report units. It is converted to 72 dpi pixels, which sets the size
        // of each PDF page.
        pageArea.width = Unit.convertUnitToPixel(pageArea.width, 72);
        pageArea.height = Unit.convertUnitToPixel(pageArea.height, 72);
        setBounds(0, 0, pageArea.width, pageArea.height);

        PDFGraphics graphics;
        try
        {
            graphics = new PDFGraphics(new PdfExt(outputPath),
                new Dimension(pageArea.width, pageArea.height), jpegQuality, transparentImage);
        }
        catch (com.etymon.pj.exception.InvalidPdfObjectException e)
        {
            // The PDF library's exception is passed on as an IOException with the same message.
            throw new java.io.IOException(e.getMessage());
        }
        java.awt.PrintJob printJob = graphics.getPrintJob();
        graphics.setClip(0, 0, pageArea.width, pageArea.height);

        Rectangle printableArea = dataStream.getPrintableArea();
        // For full pages the content starts at the paper's corner. Otherwise the margins are kept
        // as the offset.
        if (fullPage)
        {
            printableArea.x = 0;
            printableArea.y = 0;
        }
        else
        {
            printableArea.x = Unit.convertUnitToPixel(printableArea.x, 72);
            printableArea.y = Unit.convertUnitToPixel(printableArea.y, 72);
        }
        printableArea.width = Unit.convertUnitToPixel(printableArea.width, 72);
        printableArea.height = Unit.convertUnitToPixel(printableArea.height, 72);
        viewerClient.setBounds(printableArea);

        // Pages are numbered from 1.
        for (int i = 1; i <= getTotalPageNumber(); i++)
        {
            // Page changes made while exporting are not recorded for undo or redo.
            doSaveUndoRedoInfo = false;
            gotoPage(i, false);
            doSaveUndoRedoInfo = true;
            // Each page's communicator renders at 72 dpi, and its own resolution is put back after
            // the page.
            int tmpRes = curComm.getResolution();
            curComm.setResolution(72);
            addChild();
            try
            {
                paint(graphics);
            }
            finally
            {
                // ends the page: the page is added to the file and the file written
                graphics.dispose();
            }
            // After dispose, the print job gives the graphics for the next page. printJob.end
            // finishes the file.
            graphics = (PDFGraphics) printJob.getGraphics();
            curComm.setResolution(tmpRes);
            viewerClient.removeAll();
        }
        printJob.end();
        mainComm.setResolution(res);
        return outputPath;
    }
}
