/*
 * Prints a report through the java.awt.print API. Each report page goes on one sheet, or a page
 * larger than the paper is split across several sheets. The static print method picks a
 * PrinterJob, settles the shared defaultFormat from the report's page and printable areas,
 * installs a JReportPrintBook holding a new viewer, optionally shows the printer dialog, and
 * starts printing through printReport. The job then calls back print(Graphics, PageFormat, int).
 * That method either paints a whole page, or works out a tile grid with computeGrid and moves the
 * viewer client by pageOrigin before painting. Page loading and painting run with the communicator
 * resolution at 72, which is restored afterwards.
 */
package jet.thinviewer.print;

import guitools.toolkit.Unit;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;

public class JReportPrintViewer_JDK12 extends JReportPrintViewer implements Printable
{

    
    /**
     * Job handed in by printReport; doPrint starts it, and each paint wraps it in a
     * JPrinterGraphics, so it must be set before either runs.
     */
    private java.awt.print.PrinterJob printerJob;
    /**
     * Static, so every instance shares it; printReport sets it to the instance whose printing
     * started most recently.
     */
    public static JReportViewer viewer = null;
    
    /**
     * Set from the oldFlag argument of the static print method. While it is false, countPages and
     * computeGrid force a 1 by 1 grid, so each report page goes on exactly one sheet.
     */
    private boolean pageDialogUsed = false;
    void setPageDialogUsed(boolean b)
    {
        pageDialogUsed = b;
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrintViewer_JDK12.class.getName()); 
	
    /**
     * One-based report page last loaded for printing; the tiling branch of print compares against
     * it so the tiles of one report page share a single load.
     */
    int currentPrintPage = 0;
    /**
     * Tile grid size for a report page; 0 and 0 mean not yet computed, and computeGrid fills them
     * only in that state, so the grid stays fixed for this viewer after the first call.
     */
    int columns = 0;
	int rows = 0;

    // Page format shared between print calls.
    private static PageFormat defaultFormat = null;

    /**
     * The ratio goes straight to the superclass; the static print method passes 1.
     */
    public JReportPrintViewer_JDK12(Communicator _comm, float ratio) 
    {
        super(_comm, ratio);
    }

    /**
     * True when "1.3" occurs anywhere in java.version, not only at its start, unlike the "1.2"
     * test that uses startsWith.
     */
    private static boolean isJdk13()
    {
        String version = System.getProperty("java.version");
	    int index = version.indexOf("1.3");
	    if(index == -1)
	        return false;
	    else
	        return true;    		
    }    
    
    /**
     * The job gives page as a zero-based sheet index, and this paints report page page+1 onto one
     * sheet. Once the index passes getTotalPageNumber it returns NO_SUCH_PAGE, which ends the job:
     * with 3 report pages, page 3 asks for report page 4 and printing stops.
     */
    private int printWholePage(Graphics graphics , PageFormat pageFormat , int page)throws PrinterException
    {
        int printStatus = Printable.NO_SUCH_PAGE;
        if(page + 1 <= getTotalPageNumber())
        {
            printStatus = Printable.PAGE_EXISTS;
            // The undo/redo flag is off only while gotoPage runs and is set back to true right
            // after it.
            doSaveUndoRedoInfo=false;
            currentPrintPage = page+1;
            gotoPage(currentPrintPage ,false);
            doSaveUndoRedoInfo=true;
            int savedRes=-1;
            // Resolution 72 matches the 72 units per inch of java.awt.print coordinates; it is in
            // effect for addChild and paintAll and put back afterwards.
            savedRes = curComm.getResolution();
            curComm.setResolution(72);
            addChild();
            // The cast requires the job to supply a Graphics2D.
            paintAll(new com.mirevo.awt.JPrinterGraphics((Graphics2D)graphics , printerJob));
            if(savedRes!=-1)
                curComm.setResolution(savedRes);
        }       
        return printStatus;
            
    }
    
    /**
     * Sizes this component to the report page and the viewer client to the printable area, both in
     * 72 dpi pixels, then calls printerJob.print(), which calls back print for each sheet. A
     * PrinterException ends printing without a message, and the saved resolution is restored
     * either way.
     */
    public void doPrint()
    {
        int savedRes=curComm.getResolution();
        curComm.setResolution(72);
        res = 72;
        dataStream  = (DataStream) curComm.getDataStream(0);        
        Rectangle pageRect = dataStream.getPageArea();
        pageRect.width = Unit.convertUnitToPixel(pageRect.width, 72);
        pageRect.height = Unit.convertUnitToPixel(pageRect.height, 72);
        setBounds(0, 0, pageRect.width, pageRect.height);    
        
        Rectangle imgArea=dataStream.getPrintableArea();
        // On a java.version starting with "1.2" the client sits at the origin instead of the
        // report's printable offset; for that version the static print method also makes the whole
        // sheet imageable.
        if ((System.getProperty("java.version")).startsWith("1.2")) {
            imgArea.x = Unit.convertUnitToPixel(0, 72);
            imgArea.y = Unit.convertUnitToPixel(0, 72);
        }
        else {
            imgArea.x = Unit.convertUnitToPixel(imgArea.x, 72);
            imgArea.y = Unit.convertUnitToPixel(imgArea.y, 72);
        }
        imgArea.width = Unit.convertUnitToPixel(imgArea.width, 72);
        imgArea.height = Unit.convertUnitToPixel(imgArea.height, 72);        
        viewerClient.setBounds(imgArea);
        try{
            printerJob.print();
        }catch(PrinterException pe){};
        
        curComm.setResolution(savedRes);
              
    }

    /**
     * Stores the job for doPrint and the paint calls and publishes this instance in the static
     * viewer before the superclass starts printing. The returned thread is what the progress
     * dialog receives; the static print method passes its differentThread flag as curPage.
     */
    public Thread printReport(boolean curPage, java.awt.print.PrinterJob printJob)
    {
        printerJob = printJob;
        viewer = this;	
        return super.printReport(curPage);
    }    

    // Rounds half up.
    int roundToInt(double d)
    {
        // The cast truncates toward zero, so a negative value only truncates: -1.7 gives -1. For
        // 611.5, i is 611, the fraction is 0.5, and the result is 612.
        int i = (int) d;
        if(d - i >= 0.5)
            i++;
        return i;
    }   
    /**
     * Returns the number of sheets per report page, which is 1 without the page dialog. On the
     * first call with the dialog, a report page within 3 points of the paper in both directions
     * fixes a 1 by 1 grid; for example, 612 by 790 against 612 by 792 fits. Otherwise it delegates
     * to computeGrid. Later calls return the cached columns*rows.
     */
    int countPages(Communicator comm, PageFormat pf)
    {
		if(!pageDialogUsed)
		{
			this.columns = 1;
        	this.rows = 1;
		}
		if(this.columns == 0 && this.rows == 0)
        {
        // The page area is converted to 72 dpi pixels so it compares in the same unit as Paper
        // sizes.
        DataStream ds = (DataStream) comm.getDataStream(0);
        Rectangle sz = ds.getPageArea();
        sz.width = Unit.convertUnitToPixel(sz.width, 72);
        sz.height = Unit.convertUnitToPixel(sz.height, 72);
        // Sizes are compared with a small tolerance rather than exactly.
        int paperWidth = roundToInt(pf.getPaper().getWidth());
        int paperHeight = roundToInt(pf.getPaper().getHeight()); 
        if(Math.abs(sz.width - paperWidth) < 4 && Math.abs(sz.height - paperHeight) < 4)
        {
            this.columns = 1;
            this.rows = 1;
          return 1;
        }
        return computeGrid(pf, sz);
        }
        else
            return columns*rows;
     }
    /**
     * Fills columns and rows only while both are 0, then returns their product. Each count is
     * ceil((report size - margin) / (paper size - margin)), and at least 1 because of do-while.
     * Example: with imageableX 36, paper width 612 and report width 1000, the width becomes 964,
     * then 388 after one column, then -188 after a second, so columns is 2. sz is reduced in place
     * and its size is lost.
     */
    int computeGrid(PageFormat pf, Rectangle sz){
		if(!pageDialogUsed)
        {
			this.columns = 1;
            this.rows = 1;
        }
	    // Without the page dialog the reset above makes this test false, so the grid computation
	    // below never runs.
	    if(this.columns == 0 && this.rows == 0)
	    {
			if(logger.isDebugEnabled())
			{
				logger.debug("Trace info\n"+
						"printing, pf:"+pf+"\n"+
						"paper:"+pf.getPaper()+",orientation:"+pf.getOrientation()+"\n"+
						pf.getPaper().getWidth()+","+pf.getPaper().getHeight()+"\n"+
						pf.getPaper().getImageableWidth()+","+pf.getPaper().getImageableHeight()+"\n"+
						pf.getPaper().getImageableX()+","+pf.getPaper().getImageableY()+"\n"+
						"report size:"+sz);		        
			}
	        // Sizes come from the Paper, which does not follow the format's orientation, unlike
	        // pageFormat.getWidth used in print.
	        int l = roundToInt(pf.getPaper().getImageableX());
	        int t = roundToInt(pf.getPaper().getImageableY());
	        int paperWidth = roundToInt(pf.getPaper().getWidth());
	        int paperHeight = roundToInt(pf.getPaper().getHeight());        
	        sz.width -= l;
	        do
	        {
	            this.columns++;
	            sz.width -= paperWidth - l;
	        }while(sz.width > 0);
	        sz.height -= t;
	        do
	        {
	            this.rows++;
	            sz.height -= paperHeight - t;
	        }while(sz.height > 0);
	        if (logger.isDebugEnabled()) {
			logger.debug("Trace info\n"+
	                "separate Large Page:"+this.columns+","+this.rows);
	        }
       }
       return this.columns*this.rows;        
    }
    /**
     * Printable callback, where page is the zero-based sheet index. In tiled mode it maps to
     * report page page/pageCount+1 and tile page%pageCount: with a 2 by 2 grid, sheet 5 is tile 1
     * of report page 2.
     */
    public int print(Graphics graphics , PageFormat pageFormat , int page)throws PrinterException
    {
        // A cancel interrupts the print thread; the job ends before this page.
        if (Thread.currentThread().isInterrupted())
            return Printable.NO_SUCH_PAGE;
        // getBounds returns a new rectangle, so computeGrid can shrink it without touching this
        // component.
        Rectangle sz = getBounds();
    	int paperWidth = roundToInt(pageFormat.getWidth());
        int paperHeight = roundToInt(pageFormat.getHeight());
        // The grid is 1 by 1 when the page dialog was not used or the report page matched the
        // paper.
        if(this.columns == 1 && this.rows == 1)
        {
			if(logger.isDebugEnabled())
			{
				logger.debug("Trace info\n"+
						"print in the one whole page");		        
			}
			return printWholePage(graphics, pageFormat, page);
        }
        
        // Returns the cached product once the grid is known.
        int pageCount = computeGrid(pageFormat, sz);
		int curPgNum = page/pageCount + 1;
		if(logger.isDebugEnabled())
		{
			logger.debug("Trace info\n"+
					"print page:"+page+", curPageNum:"+getCurrentPageNumber()+", curPrintPageNum:"+curPgNum);
		}

		int printStatus = Printable.NO_SUCH_PAGE;
		if(curPgNum <= getTotalPageNumber())
		{
	        int savedRes=-1;
			// Loading, the resolution switch and addChild happen only when the report page
			// changes. For later tiles of the same page savedRes stays -1 and nothing is restored.
			if(curPgNum!=this.currentPrintPage)
			{
				this.currentPrintPage = curPgNum;
	            doSaveUndoRedoInfo=false;
	            gotoPage(curPgNum ,false);
	            doSaveUndoRedoInfo=true;
	            savedRes = curComm.getResolution();
	            curComm.setResolution(72);
	            addChild();
			}
			
			int idx = page%pageCount;
	        
	        // The negative offset from pageOrigin brings this tile's part of the report page into
	        // the sheet's imageable area.
	        Point point = pageOrigin(idx, pageFormat, sz);
	        viewerClient.setLocation(point.x, point.y);
			if(logger.isDebugEnabled())
			{
				logger.debug("Trace info\n"+
						"viewerclient size:"+viewerClient.getBounds());		        
			}
	        paintAll(new com.mirevo.awt.JPrinterGraphics((Graphics2D)graphics , printerJob));
	        printStatus = Printable.PAGE_EXISTS;
	        if(savedRes!=-1)
	            curComm.setResolution(savedRes);
		}
	       
        return printStatus;		
    }
    
    /**
     * Prints the report.
     * 
     * @param parentFrame
     * 				the parent frame of the print progress dialog.
     * @param communicator
     * 				the report to print.
     * @param printJob
     * 				the printer job to use; if null a new one is created.
     * @param showPrinterSelection
     * 				if true a printer selection dialog will be shown before the print process.
     * @param pf
     * 				the <code>PageFormat</code> to print with; if null the format is computed from the report.
     */
    public static void print(Frame parentFrame, Communicator communicator, PrinterJob printJob, boolean showPrinterSelection, PageFormat pf, boolean valid, JReportPrintListener listener, boolean differentThread, boolean oldFlag)
    {
        print(parentFrame, communicator, printJob, showPrinterSelection, pf, valid, listener, differentThread, oldFlag, null);
    }
    /**
     * Settles the PageFormat before any job starts. An explicit pf wins; otherwise the shared
     * defaultFormat, first taken from pj.defaultPage(), is either shown in the page dialog when
     * oldFlag is true or reshaped to the report's size and orientation. oldFlag also becomes the
     * viewer's pageDialogUsed, so only the dialog path can tile large pages.
     */
    public static void print(Frame parentFrame, Communicator communicator, PrinterJob printJob, boolean showPrinterSelection, PageFormat pf, boolean valid, JReportPrintListener listener, boolean differentThread, boolean oldFlag, String title)
    {
        PrinterJob pj = null;
        // A given job is used as is; only a newly created job gets a job name.
        if(printJob != null)
            pj = printJob;
        else{
        pj = PrinterJob.getPrinterJob();
            if(title != null && !title.equals(""))
                pj.setJobName(title);
            else
        pj.setJobName(JResource.getLabel("JReport"));
        }

		// Restored when printing is cancelled.
		PageFormat savedPF = defaultFormat;
            
            // A caller-supplied format replaces the shared one without being compared with the
            // report.
            if(pf != null)
            {           
                defaultFormat = pf;
            }
            else
            {
                PageFormat tempFormat = null;
                boolean pageChanged = false;
                if(defaultFormat == null)
                    defaultFormat = pj.defaultPage();
				Paper paper = null;
                if(oldFlag){
                	// The paper is resized to the chosen format's width and height, which follow
                	// that format's orientation.
                	tempFormat = pj.pageDialog(defaultFormat);
					paper = tempFormat.getPaper();
					paper.setSize(tempFormat.getWidth(), tempFormat.getHeight());
                }
                else
                {
                	// Without the dialog the paper is sized from the report itself below.
                	pageChanged = true;
				    paper = defaultFormat.getPaper();
                }
                				
				DataStream ds = (DataStream)communicator.getDataStream(0);
				
				java.awt.Rectangle printableArea=ds.getPrintableArea();
                java.awt.Rectangle pageArea=ds.getPageArea();
                    
				// Page area at 72 dpi
				double sampleWidth = Unit.convertUnitToInch(pageArea.width)*72.;
				double sampleHeight = Unit.convertUnitToInch(pageArea.height)*72.;

				// Imageable area at 72 dpi
				double imageableX = Unit.convertUnitToInch(printableArea.x)*72.;
				double imageableY = Unit.convertUnitToInch(printableArea.y)*72.;

				double imageableWidth = Unit.convertUnitToInch(printableArea.width)*72.;
				double imageableHeight = Unit.convertUnitToInch(printableArea.height)*72.;

					Paper paper2 = new Paper();
                    
					if(pageChanged)
                    {
				    boolean flag = false;
				    // A report page wider than it is tall prints landscape, for example 792 by 612
				    // points. Only on 1.3 and 1.4 is the paper then stored swapped as 612 by 792;
				    // on other runtimes the landscape paper keeps its current size.
				    if (sampleWidth > sampleHeight) {
			            flag = true;
                	} 
						if (flag) {
                	defaultFormat.setOrientation(PageFormat.LANDSCAPE);
						if (isJdk13() || isJdk14())
						{
                        	paper.setSize(sampleHeight, sampleWidth);    
						}
						}
                    	else {
                	defaultFormat.setOrientation(PageFormat.PORTRAIT);
                	paper.setSize(sampleWidth, sampleHeight);
            }                
                    }

					// In the remaining case, a reshaped format on another runtime, paper2 keeps
					// the size of a new Paper.
					if(!pageChanged || isJdk13() || isJdk14())
					{
						paper2.setSize(paper.getWidth(), paper.getHeight());
					}

					String version = System.getProperty("java.version");
					boolean jdk12 = version.startsWith("1.2");
					// On 1.2, 1.3 and 1.4 the whole sheet is imageable. On other runtimes the
					// imageable area starts at the report's printable offset and runs to the paper
					// edge.
					if ( jdk12 || isJdk13() ||isJdk14())
					{
						paper2.setImageableArea(0.0, 0.0, paper.getWidth(), paper.getHeight());
					}
					else
					{
                	paper2.setImageableArea(imageableX, imageableY, paper.getWidth()-imageableX, paper.getHeight()-imageableY);
					}

                // Either way the result becomes the shared defaultFormat, so the next call without
                // pf starts from it.
                if(pageChanged)
                {
					defaultFormat.setPaper(paper2);
				}
                    else
                    {
                    	tempFormat.setPaper(paper2);
                    defaultFormat = tempFormat;
                    }
                }            
        		
        JReportPrintViewer_JDK12 viewer = new JReportPrintViewer_JDK12(communicator, 1);
        viewer.setPageDialogUsed(oldFlag);
        pj.setPageable(new JReportPrintBook(defaultFormat, viewer, communicator));
        
		boolean doPrint = true;
        // A cancelled printer dialog returns false; no job starts and defaultFormat goes back to
        // savedPF.
        if(showPrinterSelection)
            doPrint = pj.printDialog();
        
        if(doPrint)
        {
            if(listener != null)
                viewer.addPrintListener(listener);
            PrintDialog printDlg = null;
            // With valid set, printing starts without a progress window. Otherwise a PrintDialog
            // listens to the viewer and receives the print thread before it is shown.
            if(valid)
            {
                viewer.printReport(differentThread, pj);
            }
            else
            {
                printDlg = new PrintDialog(parentFrame);
                viewer.addPrintListener(printDlg);
                Thread appThread = viewer.printReport(differentThread, pj);
                printDlg.setPrintThread(appThread);            
                printDlg.show();
            }
        }
        else
        {
        	defaultFormat = savedPF;
        }
    }

    /**
     * Passes no frame, no printer dialog, valid true and oldFlag false, so the format is never
     * taken from a page dialog.
     */
    public static void print(Communicator communicator, PrinterJob printJob, PageFormat pf, JReportPrintListener listener, boolean differentThread, String title)
    {    
        print(null, communicator, printJob, false, pf, true, listener, differentThread, false, title);
    }

	/**
	 * True when "1.4" occurs anywhere in java.version.
	 */
	private static boolean isJdk14()
	{
		String version = System.getProperty("java.version");
		int index = version.indexOf("1.4");
		if(index == -1)
			return false;
		else
			return true;
	}    	
	
	// Origin of the viewer client for the given part of a large page.
	private Point pageOrigin(int idx, PageFormat pf, Rectangle sz){
        // Tile idx sits at row idx/columns and column idx%columns. The client moves left and up by
        // whole imageable widths and heights, then right and down by the margin plus 1. With 2
        // columns, idx 3, an imageable area of 540 by 720 and margins of 36, that is row 1, column
        // 1, origin (-503, -683).
        int l = roundToInt(pf.getPaper().getImageableX());
        int t = roundToInt(pf.getPaper().getImageableY());
        int paperWidth = roundToInt(pf.getImageableWidth());
        int paperHeight = roundToInt(pf.getImageableHeight());
        int y = (idx/columns)*paperHeight;
        int x = (idx-(idx/columns)*columns)*paperWidth;
        return new Point(-x + l+1, -y + t+1);
    }
    
                              
}
