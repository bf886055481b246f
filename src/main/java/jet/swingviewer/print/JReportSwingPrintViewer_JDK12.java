/*
 * Prints a report through the java.awt.print API, with this viewer acting as a Printable. A static
 * print entry takes or creates a PrinterJob and settles a shared default PageFormat, sizing it
 * from the report's page and printable areas. It then wraps a new viewer in a JReportPrintBook as
 * the job's Pageable and starts printing through printReport, optionally after a print dialog and
 * behind a PrintSwingDialog progress window. doPrint lays the viewer out at 72 pixels per inch and
 * runs PrinterJob.print, and print is the per-sheet Printable callback. A report page that does
 * not fit the paper can be cut into a grid of tiles; the grid fields and lastPrintedPage carry
 * state between callbacks.
 */
package jet.swingviewer.print;

import com.mirevo.awt.JPrinterGraphics;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;

public class JReportSwingPrintViewer_JDK12 extends JReportSwingPrintViewer implements Printable
{
    private PrinterJob printerJob;
    /**
     * Static, so it holds whichever viewer most recently called printReport(boolean, PrinterJob).
     */
    public static JReportViewer viewer = null;
    /**
     * Set by the static print entry; when false, computePageCount and splitPages force a
     * single-tile grid.
     */
    private boolean java13 = false;

    /**
     * 1-based report page last laid out by printPage or print, so print can tell whether the next
     * sheet needs a page change.
     */
    int lastPrintedPage = 0;
    /**
     * Tile grid size; columns and rows both zero mean the grid has not been computed yet, and 1 by
     * 1 means a report page prints on one sheet.
     */
    int columns = 0;
    int rows = 0;



    /**
     * Shared by all static print calls, so a format chosen in one call is the starting point for
     * the next, unless a print dialog is cancelled.
     */
    private static PageFormat defaultFormat = null;

    //Logger
    private static JRLogger logger =
            (JRLogger)JRLogger.getLogger(JReportSwingPrintViewer_JDK12.class.getName());

    void setJava13(boolean java13)
    {
        this.java13 = java13;
    }


    public JReportSwingPrintViewer_JDK12(Communicator curComm,float scale)
    {
        super(curComm,scale);
    }

    /**
     * True when the java.version property contains "1.3" anywhere in its text.
     */
    private static boolean isJava13()
    {
        if(System.getProperty("java.version").indexOf("1.3") == -1)
        {
            return false;
        }
        return true;
    }
    /**
     * Prints report page pageIndex+1 whole on one sheet; any index past the last report page
     * yields NO_SUCH_PAGE.
     */
    private int printPage(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException
    {
        int flag = NO_SUCH_PAGE;

        if (pageIndex + 1  <= getTotalPageNumber())
        {
            int oldResolution = -1;
            // Undo/redo saving is switched off only around gotoPage, so moving between pages while
            // printing is not recorded.
            this.doSaveUndoRedoInfo = false;
            lastPrintedPage = pageIndex+1;
            gotoPage(lastPrintedPage, false);
            this.doSaveUndoRedoInfo = true;
			// The resolution is dropped to 72 for layout and painting, matching the 72-per-inch
			// units of the page format, and restored below.
			oldResolution = curComm.getResolution();
			curComm.setResolution(72);

			addChild();

			Graphics2D g2 = (Graphics2D) graphics;
			// Fractional metrics keep text widths at 72 dpi close to those the printer device
			// produces.
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );

			// Painting goes through a JPrinterGraphics that wraps the job's Graphics2D together
			// with the printer job.
			paintAll(new JPrinterGraphics(g2, printerJob));

            flag = PAGE_EXISTS;
            if(oldResolution != -1)
                curComm.setResolution(oldResolution);
        }
        return flag;
    }

    /**
     * Lays the viewer out in 72-per-inch pixels from the report's page area and places the report
     * client on its printable area, then runs the job.
     */
    public void doPrint()
    {
        int oldResolution = curComm.getResolution();


        curComm.setResolution(72);
        res = 72;
        dataStream = (DataStream) curComm.getDataStream(0);
        Rectangle mySize = dataStream.getPageArea();
        mySize.width = Unit.convertUnitToPixel(mySize.width, res);
        mySize.height = Unit.convertUnitToPixel(mySize.height, res);


        this.setBounds(0, 0, mySize.width, mySize.height);
        // On runtimes whose version starts with "1.2" the printable area is placed at the origin;
        // on others it keeps the report's own offset.
        Rectangle dsSize = dataStream.getPrintableArea();

        if(System.getProperty("java.version").startsWith("1.2"))//for java12
        {
			dsSize.x = Unit.convertUnitToPixel(0, res);
			dsSize.y = Unit.convertUnitToPixel(0, res);
        }
        else
        {
			dsSize.x = Unit.convertUnitToPixel(dsSize.x, res);
			dsSize.y = Unit.convertUnitToPixel(dsSize.y, res);
        }

        dsSize.width = Unit.convertUnitToPixel(dsSize.width,res);
        dsSize.height = Unit.convertUnitToPixel(dsSize.height,res);

        viewerClient.setBounds(dsSize);
        try
        {
            // A PrinterException ends the job quietly here; the resolution below is restored
            // either way.
            this.printerJob.print();
        }
        catch(PrinterException e)
        {
        }
        curComm.setResolution(oldResolution);
    }

    /**
     * The job must be stored before super.printReport(modal) runs, because doPrint and the
     * painting in print read it.
     */
    public Thread printReport(boolean modal, PrinterJob printerJob)
    {
        this.printerJob = printerJob;
        viewer = this;
        return super.printReport(modal);
    }
////////splinted print

    // Splits a report page larger than the paper into columns x rows of paper pages.
    int computePageCount(Communicator curCommuncator, PageFormat pageFormat) {
        // When the java13 flag is off, a report page always maps to one sheet and the size check
        // below is skipped.
        if(!java13)
        {
            columns = 1;
            rows = 1;
        }
        if(columns == 0 && rows == 0)
        {
            DataStream dataStream =
                    (DataStream)curCommuncator.getDataStream(0);
            Rectangle pageSize = dataStream.getPageArea();
            pageSize.width = Unit.convertUnitToPixel(pageSize.width, 72);
            pageSize.height = Unit.convertUnitToPixel(pageSize.height, 72);
            int w = roundToInt(pageFormat.getPaper().getWidth());
            int h = roundToInt(pageFormat.getPaper().getHeight());
            // Report and paper sizes are both in points; within 4 points on each side counts as a
            // fit. Example: a 612 by 792 report on 612 by 792 letter paper gives 1.
            if(Math.abs(pageSize.width - w) < 4 && Math.abs(pageSize.height - h) < 4)
            {
                columns = 1;
                rows = 1;
                return 1;
            }
            else
            {
                return splitPages(pageFormat,pageSize);
            }

        }
        // Once the grid is known, the count is tiles per report page.
        return columns * rows;
    }

    /**
     * Counts sheets across and down by removing the imageable origin once, then a printable span
     * per tile. Example: report width 1224, paper width 612, imageable x 36 gives 1188, then 612,
     * 36, then below zero, so columns becomes 3. pageSize is changed in place.
     */
    int splitPages(PageFormat pageFormat,Rectangle pageSize)
    {
        if(!java13)
        {
            columns = 1;
            rows = 1;
        }

        if(columns == 0 && rows == 0)
        {
			if(logger.isDebugEnabled())
			{
				logger.debug("Trace info \n"+
					"printing, pf:"+pageFormat+"\npaper:"+pageFormat.getPaper()+",orientation:"+pageFormat.getOrientation()+"\n"+
					pageFormat.getPaper().getWidth()+","+pageFormat.getPaper().getHeight()+"\n"+
					pageFormat.getPaper().getImageableWidth()+","+pageFormat.getPaper().getImageableHeight()+"\n"+
					pageFormat.getPaper().getImageableX()+","+pageFormat.getPaper().getImageableY()+"\n"+
					"report size:"+pageSize);
			}
            int imgX = roundToInt(pageFormat.getPaper().getImageableX());
            int imgY = roundToInt(pageFormat.getPaper().getImageableY());
            int w = roundToInt(pageFormat.getPaper().getWidth());
            int h = roundToInt(pageFormat.getPaper().getHeight());

            pageSize.width -= imgX;
            // A do-while gives at least one column and one row, even for a zero-sized report.
            do
            {
                columns++;
                pageSize.width -= w - imgX;
            }while(pageSize.width > 0);

            pageSize.height -= imgY;
            do
            {
                rows++;
                pageSize.height -= h - imgY;
            }while(pageSize.height > 0);
			if(logger.isDebugEnabled())
			{
				logger.debug("Trace info \n"+
					"separate Large Page:"+columns+","+rows);
			}
        }
        return columns * rows;

    }

    /**
    * Print the report, given the output graphics context,
    * the page format for this page and the page index.
    *
    * @param graphics The output graphics context
    * @param pageFormat Format for this page
    * @param pageIndex Index of the page to print
    * @return NO_SUCH_PAGE if the specified page index is not valid,
    *         otherwise return PAGE_EXISTS.
    * @exception java.awt.print.PrinterException
    * @see java.awt.print.Printable
    */
    public int print (Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        // A cancel interrupts the print thread; the job ends before this page.
        if (Thread.currentThread().isInterrupted())
            return NO_SUCH_PAGE;
        // Report size in the viewer's 72-per-inch pixels, set by doPrint.
        Rectangle pageSize = getBounds();
        int w = roundToInt(pageFormat.getWidth());
        int h = roundToInt(pageFormat.getHeight());
        if(columns == 1 && rows == 1)
        {
			if(logger.isDebugEnabled())
			{
				logger.debug("Trace info \n"+"print in the one whole page");
			}
            return printPage(graphics,pageFormat,pageIndex);
        }
        // Maps the sheet index to a 1-based report page. Example: a 3 by 2 grid has 6 tiles per
        // page, so pageIndex 7 is report page 2.
        int curPrintPage = pageIndex / splitPages(pageFormat,pageSize)+1;
		if(logger.isDebugEnabled())
		{
			logger.debug("Trace info \n"+
				" print page:"+pageIndex+", curPageNum:"+getCurrentPageNumber()+", curPrintPageNum:"+curPrintPage);
		}
        int flag = NO_SUCH_PAGE;
        if(curPrintPage <= getTotalPageNumber())

        {
				int oldResolution = -1;
				// Tiles of the same report page are laid out once; only the first tile of a new
				// page moves to it and sets the 72 resolution.
				if(curPrintPage != lastPrintedPage)
				{
					lastPrintedPage = curPrintPage;
					this.doSaveUndoRedoInfo = false;

					gotoPage(curPrintPage, false);

					this.doSaveUndoRedoInfo = true;
					oldResolution = curComm.getResolution();
					curComm.setResolution(72);
					addChild();
				}

				// The tile number within the report page is the remainder; pageOffset turns it
				// into a shift of the report client.
				Point point = pageOffset(pageIndex % (columns * rows), pageFormat,pageSize);
				viewerClient.setLocation(point.x, point.y);
				if(logger.isDebugEnabled())
				{
					logger.debug("Trace info \n"+
					"viewerclient size:"+viewerClient.getBounds());
				}

				paintAll(new JPrinterGraphics((Graphics2D) graphics, printerJob));

				flag = PAGE_EXISTS;
				if (oldResolution != -1)
				{
					curComm.setResolution(oldResolution);
				}
        }
        return flag;
    }
    /**
     * This static function is used to print the report use PrinterJob and , by default, PageFormat.
     *
     * @param frame JFrame:
     * @param curco Communicator:
     * @param prnJob PrinterJob:
     * @param pgDialog boolean:
     * @param pageFormat PageFormat
     * @param direct boolean:
     * @param listener JReportPrintListener:                          The listener to listen the report changed.
     * @param modal boolean:
     * @param java13 boolean:
     */
    public static void print(JFrame frame, Communicator curco, PrinterJob prnJob, boolean pgDialog,
            PageFormat pageFormat, boolean direct, JReportPrintListener listener, boolean modal, boolean java13)
    {
        // Same as the full form with a null job name, so a default job name is used.
        print(frame,curco,prnJob,pgDialog,pageFormat,direct,listener,modal,java13,null);
    }

    /**
     * This static function is used to print the report use PrinterJob and , by default, PageFormat.
     *
     * @param frame JFrame:
     * @param curco Communicator:
     * @param prnJob PrinterJob:
     * @param pgDialog boolean:
     * @param pageFormat PageFormat
     * @param direct boolean:
     * @param listener JReportPrintListener:                          The listener to listen the report changed.
     * @param modal boolean:
     * @param java13 boolean:
     */
    public static void print(JFrame frame, Communicator curco, PrinterJob prnJob, boolean pgDialog,
            PageFormat pageFormat, boolean direct, JReportPrintListener listener, boolean modal, boolean java13, String jobName)
    {
        JReportSwingPrintViewer_JDK12 viewer = null;
        PrinterJob printerJob = null;
        PageFormat tempPageFormat = null;

        if(prnJob!=null)
            printerJob = prnJob;
        else
        {
            printerJob = PrinterJob.getPrinterJob();
            // A null or empty job name falls back to the "JReport" label from JResource.
            if (jobName == null || jobName.equals(""))
        	    printerJob.setJobName(JResource.getLabel("JReport"));
            else
            	printerJob.setJobName(jobName);
    	}
        // Kept so a cancelled print dialog leaves the shared default format unchanged.
        PageFormat oldDefaultFormat = defaultFormat;

        if (pageFormat != null)
        {
            defaultFormat = pageFormat;
        }
        else
        {
            int swapWidth = 0;
            if (defaultFormat == null)
                defaultFormat = printerJob.defaultPage();

            tempPageFormat = null;
            Paper newpapr;
            if(java13)
            {
            	// With the java13 flag the user picks the format in a page dialog. The paper takes
            	// the format's width and height, so its orientation is already applied.
            	tempPageFormat = printerJob.pageDialog(defaultFormat);
            	newpapr = tempPageFormat.getPaper();
            	newpapr.setSize(tempPageFormat.getWidth(),tempPageFormat.getHeight());
            }
            else
            {
                swapWidth = 1;
                newpapr = defaultFormat.getPaper();
            }
            DataStream ds = (DataStream)curco.getDataStream(0);
            Rectangle pagesize = ds.getPageArea();
            Rectangle sizeds = ds.getPrintableArea();


            // Report units are turned into inches and then into points, at 72 per inch.
            double offsetPx = (Unit.convertUnitToInch(sizeds.x)) * 1.0*72*1.0;
            double offsetPy = (Unit.convertUnitToInch(sizeds.y)) * 1.0*72*1.0;
            double newpaperWidth = (Unit.convertUnitToInch(pagesize.width)) * 1.0*72*1.0;
            double newpaperHeight = (Unit.convertUnitToInch(pagesize.height)) * 1.0*72*1.0;
            double pwidth = Unit.convertUnitToInch(sizeds.width);
            double pheight = Unit.convertUnitToInch(sizeds.height);

            Paper n_papr = new Paper();

            if(swapWidth != 0)
            {
				boolean isLandscape = false;
				// A report wider than it is tall is printed landscape.
				if(newpaperWidth > newpaperHeight)
				{
					isLandscape = true;
				}

				if(isLandscape)
				{
					defaultFormat.setOrientation(PageFormat.LANDSCAPE);
					// On runtimes reporting 1.3 or 1.4, the landscape paper is given with width
					// and height swapped, leaving the rotation to the landscape orientation.
					if(isJava13() || isJava14())
					{
						newpapr.setSize(newpaperHeight, newpaperWidth);
					}
				}

				else
				{
					defaultFormat.setOrientation(PageFormat.PORTRAIT);
					newpapr.setSize(newpaperWidth, newpaperHeight); 
				}
			}


            if(java13 || isJava13() || isJava14())
            {
	            n_papr.setSize(newpapr.getWidth(), newpapr.getHeight());
            }

            // Runtimes other than 1.2, 1.3 and 1.4 get an imageable area starting at the report's
            // printable offset. The listed ones use the whole paper from the origin.
            if(!System.getProperty("java.version").startsWith("1.2") && !isJava13() && !isJava14())
            {
				n_papr.setImageableArea(offsetPx, offsetPy,
										newpapr.getWidth()-offsetPx,
										newpapr.getHeight()-offsetPy);
            }
            else
            {
                n_papr.setImageableArea(0,0, newpapr.getWidth(),
										newpapr.getHeight()
										);
            }
            if(java13)
            {
                tempPageFormat.setPaper(n_papr);
                defaultFormat = tempPageFormat;
            }
            else
            {
                defaultFormat.setPaper(n_papr);
            }
        }
        viewer = new JReportSwingPrintViewer_JDK12(curco, 1.0f);
        viewer.setJava13(java13);

        // The page format must be fixed before this point, because the book is built from
        // defaultFormat as it stands now.
        printerJob.setPageable(new JReportPrintBook(defaultFormat, viewer, curco));

        boolean doIt = true;
        // Without a print dialog the job always proceeds.
        if (pgDialog)
            doIt = printerJob.printDialog();
        if (doIt){
            if (listener != null)
                viewer.addPrintListener(listener);
            if (direct){
                viewer.printReport(modal, printerJob);
            }
            else{
                // The progress dialog listens to the viewer and receives the print thread.
                PrintSwingDialog dialog= new PrintSwingDialog(frame);
                viewer.addPrintListener(dialog);
                Thread tr = viewer.printReport(modal, printerJob);
                dialog.setPrintThread(tr);
                dialog.show();
            }
        }
        else
            defaultFormat = oldDefaultFormat;
    }

    /**
     * This static function is used to print the report use PrinterJob and default PageFormat.
     * @param curco Communicator:
     * @param prnJob PrinterJob:
     * @param pageFormat PageFormat
     * @param listener JReportPrintListener:                          The listener to listen the report changed.
     * @param modal boolean:
     * @param java13 boolean:
     */
    public static void print(Communicator curco, PrinterJob prnJob, PageFormat pageFormat, JReportPrintListener listener, boolean modal, boolean java13, String jobName) {
        // Prints without a frame or print dialog and skips the progress dialog, since direct is
        // true.
        print(null, curco, prnJob, false, pageFormat, true, listener, modal, java13,jobName);
    }

    /**
     * True when the java.version property contains "1.4" anywhere in its text.
     */
    private static boolean isJava14()
    {
        if(System.getProperty("java.version").indexOf("1.4") == -1)
        {
            return false;
        }
        return true;
    }
    /**
     * Shifts the report client so tile pageIndex, numbered row by row, starts at the imageable
     * origin of the sheet. The added 1 nudges the position by one point.
     */
    private Point pageOffset(
                   int pageIndex,PageFormat pageFormat,Rectangle pageSize) {
        int imgX = roundToInt(pageFormat.getPaper().getImageableX());
        int imgY = roundToInt(pageFormat.getPaper().getImageableY());
        int int_W = roundToInt(pageFormat.getImageableWidth());
        int int_H = roundToInt(pageFormat.getImageableHeight());
        // Row times imageable height. Example: 3 columns, tile 4, imageable 540 by 720 gives row
        // 1, so y is 720.
        int y = pageIndex / columns * int_H;
        // Column times imageable width; tile 4 with 3 columns is column 1, so x is 540, and with
        // imageable origin 36,36 the result is -503, -683.
        int x = (pageIndex - (pageIndex / columns) * columns )* int_W;
        return new Point(imgX-x+1,imgY-y+1);
    }


}
