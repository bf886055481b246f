/*
 * Prints a report through a java.awt.PrintJob. The static print methods collect a page range and a
 * dpi, optionally from a settings dialog. If no job is passed, they create one, on the attribute
 * path requesting landscape or portrait from the first page's shape. They then build a viewer and
 * call printReport, optionally with a progress dialog registered as a listener. printReport stores
 * the job settings in fields that doPrint reads on the print thread. doPrint switches the
 * communicator to the print dpi, sizes the viewer to the page area, and for each page in range
 * navigates to it, rebuilds the children and paints it either whole or tiled over several printer
 * pages.
 */
package jet.swingviewer.print;

import com.mirevo.awt.JGraphics;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.JFrame;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.print.JReportPrintListener;

/**
Prints a report on Swing UI through a java.awt.PrintJob.
*/
public class JReportSwingPrintViewer_JDK11 extends JReportSwingPrintViewer implements JReportPrintListener {

    public static final int UNKNOWN_NUMBER_OF_PAGES = -1;

    PrintJob printJob;
    boolean printAllPages;
    int fromPage;
    int toPage;
    /**
     * Print dpi set by printReport and applied to the communicator while doPrint runs.
     */
    int resolution;
    /**
     * True when print created the job itself; doPrint then ends the job after the last page.
     */
    boolean jobCreated;

    boolean separateLargePages;


    private final static JRLogger logger =
	    (JRLogger) JRLogger.getLogger(("jet.swingviewer.print.JReportSwingPrintViewer_JDK11"));


    /**
     * The constructor
     * @param curComm  the communicator instance
     * @param aResolution the scale of report length
     */
    public JReportSwingPrintViewer_JDK11(Communicator curComm, float aResolution) {
        super(curComm, aResolution);

    }

    /**
     * This is a substring test: any version string that contains "1.3" anywhere counts, e.g.
     * "1.3.1" returns true.
     */
    private static boolean isJava13() {
        String version = System.getProperty("java.version");
        if ( version.indexOf("1.3") == -1 )
            return false;
        else
            return true;
    }
    /**
     * Paints the whole component onto one printer page, clipped to the report page size;
     * fractional metrics are turned on when the graphics is a Graphics2D.
     */
    private void printWholePage(PrintJob printJob, Rectangle viewerClientBound) {

        Graphics g = JGraphics.createGraphics(printJob.getGraphics());
        try {
            g.setClip(0, 0, viewerClientBound.width, viewerClientBound.height);
            if (g instanceof Graphics2D) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                paintAll(g2d);
            } else {
                paintAll(g);
            }
        }
        finally {
             g.dispose();
        }
    }

    /**
     * Print the report
     */
    protected void doPrint() {

        // The communicator's resolution is saved here and restored after the page loop.
        int oldResolution= curComm.getResolution();
        curComm.setResolution(resolution);
        res=resolution;

        dataStream = (DataStream) curComm.getDataStream(0);
        Rectangle reportBound= dataStream.getPageArea();
        // The page area is converted from report units to pixels at the print dpi to size this
        // viewer; the printable area below positions and sizes the client inside it.
        reportBound.width= Unit.convertUnitToPixel(reportBound.width,resolution);
        reportBound.height= Unit.convertUnitToPixel(reportBound.height,resolution);


        setBounds(0,0, reportBound.width,reportBound.height);


        Rectangle bound= dataStream.getPrintableArea();
        bound.x= Unit.convertUnitToPixel(bound.x, resolution);
        bound.y= Unit.convertUnitToPixel(bound.y, resolution);
        bound.width= Unit.convertUnitToPixel(bound.width, resolution);
        bound.height= Unit.convertUnitToPixel(bound.height, resolution);
        viewerClient.setBounds(bound);


            // When all pages are printed, printing starts at page 1; otherwise it starts at
            // fromPage.
            int fromPage2;
            if (printAllPages) {
                fromPage2 = 1;
            } else {
                fromPage2 = fromPage;

            }

            int i = fromPage2;
            while (true) {
                // A cancel interrupts the print thread; printing stops before the next page.
                if (Thread.currentThread().isInterrupted()) break;

                // When the next page is not yet counted, the loop retries immediately until
                // reportEnd is true, so a report with fewer pages than toPage stops at its last
                // page.
                if (i > this.getTotalPageNumber()) {
                    // the page is not generated yet, keep polling until the report has ended
                    if (reportEnd()) break;
                    continue;
                }


                // gotoPage runs with doSaveUndoRedoInfo false, which is restored right after the
                // page change.
                doSaveUndoRedoInfo = false;
                gotoPage(i, false);
                doSaveUndoRedoInfo = true;
                 // The dpi is applied again after gotoPage and restored after each page; the break
                 // after the last requested page skips that restore and leaves it to the final
                 // restore below.
                 int oldResolution2= curComm.getResolution();
                    curComm.setResolution(resolution);
                addChild();
                printPage(this.printJob, reportBound, separateLargePages);

                // The page equal to toPage is still printed before the loop stops, e.g. fromPage 2
                // and toPage 4 prints pages 2, 3 and 4.
                if (!printAllPages) {
                    if (i >= toPage) break;
                }

                i++;
                curComm.setResolution(oldResolution2);

            }
        if(jobCreated)
            printJob.end(); // the job was created here, so it is closed here

        curComm.setResolution(oldResolution);


    }

    /**
     * Print report
     * @param waitJobFinish wether wait for the print job to complete
     * @param printJob the print job
     * @param printAllPages wether print all the pages
     * @param fromPage index of the start page to be printed
     * @param toPage index of the end page to be printed
     * @param resolution printing resolution
     * @param jobCreated wether the print job is created
     * @param separateLargePages wether separate large page into multiple pages
     * @return the print thread
     */
    public Thread printReport(
        boolean waitJobFinish,
        PrintJob printJob,
        boolean printAllPages,
        int fromPage,
        int toPage,
        int resolution,
        boolean jobCreated,
        boolean separateLargePages
    ) {
        // These fields are read by doPrint on the new thread; writes made before Thread.start are
        // visible to the started thread.
        this.printJob = printJob;
        this.printAllPages = printAllPages;
        this.fromPage = fromPage;
        this.toPage = toPage;
        this.resolution = resolution;
        this.jobCreated = jobCreated;
        this.separateLargePages = separateLargePages;

        return super.printReport(waitJobFinish);
    }


    // prints the current page, tiling it over several printer pages when it is larger than one
    private void printPage(PrintJob printJob, Rectangle viewerClientBound, boolean separateLargePages) {
        // getPageDimension gives the job's printable page size; a report page within 4 of it in
        // both width and height counts as a match and is printed whole.
        Dimension printablePage = printJob.getPageDimension();

        if(logger.isDebugEnabled()){
        logger.debug("Trace info \nprint with JDK11, report page:" + viewerClientBound + ", print page:" +
        printablePage + ", print resoluation:" + printJob.getPageResolution());
        }
        if (!separateLargePages ||
                (Math.abs(viewerClientBound.width - printablePage.width) < 4 &&
                 Math.abs(viewerClientBound.height - printablePage.height) < 4)) {
                     if(logger.isDebugEnabled()){
                     logger.debug("Trace info \nprint a whole page");
                     }
            printWholePage(printJob, viewerClientBound);
            return;
        }

            if(logger.isDebugEnabled()){
            logger.debug("Trace info \nprint, separate a large page page");
            }
        // Tiles the page row by row, one printer page per tile. For a 1200x900 report on 500x400
        // pages, columns stop at x=2 (1000+500 ≥ 1200) and rows at y=2 (800+400 ≥ 900), giving 9
        // pages.
        int x = 0;
        for (int y = 0; ; y++) {
            int yTranslate = y * printablePage.height;
            for (x = 0; ; ) {
                int xTranslate = x * printablePage.width;
                Graphics g = printJob.getGraphics();

                try {

                        if(logger.isDebugEnabled()){
                        logger.debug("Trace info \nprinting-create graphics:" + -xTranslate + "," + -yTranslate);
                        }

                    // The derived graphics is shifted by minus the tile offset and clipped to the
                    // report size, so the tile shows the region that starts at (xTranslate,
                    // yTranslate); both graphics are disposed even if painting throws.
                    Graphics pageGraphics = JGraphics.createGraphics(g.create( -xTranslate, -yTranslate, viewerClientBound.width, viewerClientBound.height));

                    try{
                        paintAll(pageGraphics);
                    }
                    finally{
                    pageGraphics.dispose();
                    }

                } finally {
                    g.dispose();
                }

                if (xTranslate + printablePage.width >= viewerClientBound.width) {
                    break;
                }
                x++;
            }
            if (yTranslate + printablePage.height >= viewerClientBound.height) {
                break;
            }

        }

    }

    /**
     * This overload and the next pass null, first for the job name and then for the printer name.
     */
    public static void print(JFrame frame, Communicator comm, PrintJob printJob, boolean showDialog, boolean showSettingDialog,
    boolean waitJobFinish, boolean separateLargePages) {
        print(frame, comm, printJob, showDialog, showSettingDialog, waitJobFinish, separateLargePages, null);
    }

    public static void print(JFrame frame, Communicator comm, PrintJob printJob, boolean showDialog, boolean showSettingDialog,
    boolean waitJobFinish, boolean separateLargePages, String jobName){
        print(frame, comm, printJob, showDialog, showSettingDialog, waitJobFinish, separateLargePages, jobName, null);
    }

    /**
       print with a Dialog which can specify the range of printing
    */
    public static void print(JFrame frame, Communicator comm, PrintJob printJob, boolean showDialog, boolean showSettingDialog,
    boolean waitJobFinish, boolean separateLargePages, String jobName, String printerName) {
        // -1 marks the page count as unknown while the engine is still running; the value is
        // passed to the settings dialog.
        int pageNum=-1;

        if(comm.isEngineFinished())
		    pageNum = comm.getPageNum();
        boolean printAllPages = true;
        int startPage = 0;
        // These defaults apply when no settings dialog is shown: all pages at the first listed
        // dpi; startPage and endPage matter only when printAllPages is false.
        int endPage = 9999;
        int dpi = PrintSwingSettingDialog.dpiValues[0];
		int orientationRequestedType = 0;
         boolean cont = true;
        if (showSettingDialog) {
            PrintSwingSettingDialog dialog = new PrintSwingSettingDialog(frame, comm.getResolution(), pageNum);

            if (dialog.isOKClick()) {
                printAllPages = dialog.isPrintAll();
                startPage = dialog.getFromPage();
                endPage = dialog.getToPage();
                dpi = dialog.getDPI();

            } else {
                // Cancelling the settings dialog ends the call without printing.
                cont = false;
            }
        }
        if (cont) {
            Properties props = new Properties();
            boolean jobCreated = false;
            if (printJob == null) {
                if(jobName==null || jobName.equals(""))
                    jobName = JResource.getLabel("JReport");
                // Runtimes that fail both version checks use the Properties-based getPrintJob; the
                // others build job and page attributes.
                if(!isJava13() && !isJava14OrLater()){
                    printJob = Toolkit.getDefaultToolkit().getPrintJob(frame, jobName, props);
                }
                else{
					JobAttributes jobAttributes = new JobAttributes();
                    PageAttributes pageAttributes = new PageAttributes();

                    try{
                        Rectangle r = ((DataStream) comm.getDataStream(0)).getPageArea();

                        // Both sides are multiplied by the same resolution, so only the page's
                        // width and height in inches decide, e.g. an 11 x 8.5 inch page requests
                        // landscape.
                        if(Unit.convertUnitToInch(r.width)*comm.getResolution()*1.0
                            >  Unit.convertUnitToInch(r.height)*comm.getResolution()*1.0){
                            pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
                        }
                        else{
                            pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
                        }
                    }catch(NullPointerException ex){
                        // A NullPointerException while reading the first page's area ends the call
                        // without printing.
                        return;
                    }

                    // A named printer suppresses the dialog; without one, the dialog is suppressed
                    // only when there is no frame.
                    if(printerName != null && !printerName.equals("")){
                        jobAttributes.setDialog(JobAttributes.DialogType.NONE);
						jobAttributes.setPrinter(printerName);
                        printJob=Toolkit.getDefaultToolkit().getPrintJob(null, jobName, jobAttributes, pageAttributes);
                    }
                    else{
                        if(frame == null)
                            jobAttributes.setDialog(JobAttributes.DialogType.NONE);
                        printJob=Toolkit.getDefaultToolkit().getPrintJob(frame, jobName, jobAttributes, pageAttributes);
                    }
                }

                jobCreated = true;
            }
            // Toolkit.getPrintJob returns null when the user cancels its dialog, in which case
            // nothing is printed.
            if (printJob != null) {

                // The viewer is built at scale 1.0; the print dpi reaches it later through
                // printReport.
                JReportSwingPrintViewer_JDK11 deskTopViewer =
                    new JReportSwingPrintViewer_JDK11(comm, 1.0f); //resolution

                if (!showDialog) {

                    deskTopViewer.printReport(
                        waitJobFinish,
                        printJob,
                        printAllPages,
                        startPage,
                        endPage,
                        dpi,
                        jobCreated,
                        separateLargePages);
                }
                else {
                    // The dialog gets start and end events as a listener and holds the print
                    // thread; with waitJobFinish true, printReport returns only after printing
                    // ends, so the dialog is shown afterwards.
                    PrintSwingDialog dialog = new PrintSwingDialog(frame);
                    deskTopViewer.addPrintListener(dialog);

                    dialog.setPrintThread(
                        deskTopViewer.printReport(
                            waitJobFinish,
                            printJob,
                            printAllPages,
                            startPage,
                            endPage,
                            dpi,
                            jobCreated,
                            separateLargePages)
                        );
                    dialog.show();
                }
            }

        }
    }


    /**
     * Cuts the string to start at "version" when that word is present, then compares it as text
     * against "1.4.0", e.g. "1.6.0_45" counts as later and "1.3.1" as earlier.
     */
    private static boolean isJava14OrLater(){
		String version = System.getProperty("java.version");
		int index = version.indexOf("version");
		if(index != -1)
		    version = version.substring(index);

		if (version.compareTo("1.4.0") < 0)
		   return false;
		else
		   return true;
	    }

}
