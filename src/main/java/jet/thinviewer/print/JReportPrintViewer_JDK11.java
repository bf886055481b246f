package jet.thinviewer.print;

import com.mirevo.awt.JGraphics;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;

/**
	The JReportPrintViewer_JDK11 class is the viewer that is responsible for Printing Reports.
	The print() static methods in this class are used for printing reports. 
 *
 */
public class JReportPrintViewer_JDK11 extends JReportPrintViewer implements JReportPrintListener {
	/**	This value is used when the number of report pages cannot be determined.
	 */
	public static final int UNKNOWN_NUMBER_OF_PAGES = -1;

	/**
	 * Set by printReport before the print thread starts and read by doPrint on that thread.
	 */
	PrintJob printJob;
	boolean printAll;
	int fromPage;
	int toPage;
	int dpi;
	boolean ownsJob;
	boolean separatePages;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrintViewer_JDK11.class.getName());

	/**
	 * Creates a JReportPrintViewer_JDK11 object with the Communicator object and the floating point zoom scale factor to display the report.
	 * @param communicator Communicator object specifying the source of data to display.
	 * @param scaleFactor float value specifying the zoom factor to display the Report. 
	 */
	public JReportPrintViewer_JDK11(Communicator communicator, float scaleFactor) {
		super(communicator, scaleFactor);
	}

	/**
	 * Paints the whole viewer onto one sheet, clipped to the report page size at the origin.
	 */
	private void printWholePage(PrintJob job, Rectangle rage) {
		Graphics gg = JGraphics.createGraphics(job.getGraphics());
		try {
			gg.setClip(0, 0, rage.width, rage.height);
			this.paintAll(gg);
		}
		finally {
			gg.dispose();
		}
	}

	/**
	 * The communicator's resolution is switched to dpi for printing and restored to its earlier
	 * value at the end.
	 */
	protected void doPrint() {
		int resolution = curComm.getResolution();
		curComm.setResolution(dpi);
		res = dpi;

		// retrieve the first page to get the viewer size
		dataStream = (DataStream) curComm.getDataStream(0);
		Rectangle reportArea = dataStream.getPageArea();
		reportArea.width = Unit.convertUnitToPixel(reportArea.width, dpi);
		reportArea.height = Unit.convertUnitToPixel(reportArea.height, dpi);

		setBounds(0, 0, reportArea.width, reportArea.height);

		Rectangle printableArea = dataStream.getPrintableArea();
		printableArea.x = Unit.convertUnitToPixel(printableArea.x, dpi);
		printableArea.y = Unit.convertUnitToPixel(printableArea.y, dpi);
		printableArea.width = Unit.convertUnitToPixel(printableArea.width, dpi);
		printableArea.height = Unit.convertUnitToPixel(printableArea.height, dpi);

		viewerClient.setBounds(printableArea);

		int i;

		// Pages are numbered from 1; with printAll false printing starts at fromPage.
		if (printAll) {
			i = 1;
		}
		else
			i = fromPage;
		// the engine might not have finished if printing during viewing,
		// so keep checking the total page number until the report ends
		while (true) {
			// A cancel interrupts the print thread; printing stops before the next page.
			if (Thread.currentThread().isInterrupted())
				break;
			// Past the last known page, the loop retries without pause until the report ends, then
			// stops.
			if (i > getTotalPageNumber()) {
				if (!reportEnd())
					continue;
				break;
			}
			// Page changes made for printing are not recorded for undo and redo.
			doSaveUndoRedoInfo = false;
			gotoPage(i, false);
			doSaveUndoRedoInfo = true;

			// dpi is forced again for layout and painting of this page; the prior value is put
			// back before the next page.
			int tempRes = curComm.getResolution();
			curComm.setResolution(dpi);

			// rebuild the children of the viewer for this page
			addChild();

			// print the page
			printPage(printJob, reportArea, separatePages);
			// The range end is inclusive: fromPage 3 and toPage 5 print pages 3, 4 and 5. With
			// printAll, toPage is ignored.
			if (!printAll && i >= toPage)
				break;
			curComm.setResolution(tempRes);
			i++;
		}
		// Only a job created by print() is ended here; a caller's PrintJob stays open.
		if (ownsJob)
			printJob.end();
		curComm.setResolution(resolution);
	}

	/**
	 * Prints the report using the JDK 1.1 style printing with the given parameters.
	 * @param doInNewThread boolean flag to specify if the call should wait until printing has finished.
	 * @param job PrintJob object
	 * @param printAll Boolean flag to specify if the entire report should be printed.
	 * @param fromPage int value to specify the start page of a range to print.
	 * @param toPage int value to specify the end page of a range to print.
	 * @param dpi int value to specify the number of dots per inch.
	 * @param isOwnJob boolean value to specify if the PrintJob should be ended when printing is done.
	 * @param isSeparatePages boolean value to specify if a report page larger than the printer page should be split over several sheets.
	 * @return A Thread object used for printing
	 */
	public Thread printReport(boolean doInNewThread, PrintJob job, boolean printAll, int fromPage, int toPage, int dpi, boolean isOwnJob,
			boolean isSeparatePages) {
		// These fields are read by doPrint on the thread started by super.printReport.
		this.printJob = job;
		this.printAll = printAll;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.dpi = dpi;
		this.ownsJob = isOwnJob;
		this.separatePages = isSeparatePages;

		return super.printReport(doInNewThread);
	}

	/**
	 * A page is split into tiles only when separatePages is set and width or height differs from
	 * the printer page by 4 pixels or more.
	 */
	private void printPage(PrintJob job, Rectangle reportArea, boolean separatePages) {
		Dimension printerScreenSize = job.getPageDimension();
		if (logger.isDebugEnabled())
			logger.debug("Trace info\nprint with JDK11, report page:" + reportArea + ", print page:" + printerScreenSize + ", print resoluation:"
					+ job.getPageResolution());

		if (separatePages
				&& (Math.abs(reportArea.width - printerScreenSize.width) >= 4 || Math.abs(reportArea.height - printerScreenSize.height) >= 4)) {
			// we have a large screen, separate in pages
			if (logger.isDebugEnabled())
				logger.debug("Trace info\nprint, separate a large page page");

			// Tiles step by the printer page size, one sheet each. A 1200x800 page on a 600x800
			// printer gives offsets 0 and 600 in one row: two sheets.
			offsetLoop: for (int rowOffsetNo = 0;;) {
				int rowOffset = rowOffsetNo * printerScreenSize.height;
				int colOffsetNo = 0;
				for (;;) {
					int colOffset = colOffsetNo * printerScreenSize.width;
					Graphics gg = job.getGraphics();
					try {
						if (logger.isDebugEnabled())
							logger.debug("Trace info\nprinting-create graphics:" + -colOffset + "," + -rowOffset);

						// The negative origin shifts the tile at (colOffset, rowOffset) to the
						// sheet's top left corner.
						Graphics pageGraphics = JGraphics.createGraphics(gg.create(-colOffset, -rowOffset, reportArea.width, reportArea.height));
						try {
							this.paintAll(pageGraphics);
						}
						finally {
							pageGraphics.dispose();
						}
					}
					finally {
						gg.dispose();
					}

					if (colOffset + printerScreenSize.width >= reportArea.width)
						break;

					++colOffsetNo;
				}

				if (rowOffset + printerScreenSize.height >= reportArea.height)
					break offsetLoop;

				++rowOffsetNo;
			}
		}
		else {
			if (logger.isDebugEnabled())
				logger.debug("Trace info\nprint a whole page");

			printWholePage(job, reportArea);
		}
	}

	/**
	 * Prints the report using the JDK 1.1 style printing with the given parameters.
	 *
	 * @param parent The parent Frame to which the Print Dialog to Print the Report belongs
	 * @param communicator Communicator object specifying the source of data to display.
	 * @param pj PrintJob object
	 * @param silent Boolean flag to specify if the print progress dialog should be skipped
	 * @param showPageSetupDialog Boolean flag to specify if the print settings dialog (page range and resolution) should be shown
	 * @param doInNewThread boolean flag to specify if the call should wait until printing has finished.
	 * @param separatePages boolean value to specify if a report page larger than the printer page should be split over several sheets.
	 */
	public static void print(Frame parent, Communicator communicator, PrintJob pj, boolean silent, boolean showPageSetupDialog,
			boolean doInNewThread, boolean separatePages) {
		print(parent, communicator, pj, silent, showPageSetupDialog, doInNewThread, separatePages, null);
	}

	/**
	 *
	 * Prints the report using the JDK 1.1 style printing with the given parameters.
	 * @param parent The parent Frame to which the Print Dialog to Print the Report belongs
	 * @param communicator Communicator object specifying the source of data to display.
	 * @param pj PrintJob object
	 * @param silent Boolean flag to specify if the print progress dialog should be skipped
	 * @param showPageSetupDialog Boolean flag to specify if the print settings dialog (page range and resolution) should be shown
	 * @param doInNewThread boolean flag to specify if the call should wait until printing has finished.
	 * @param separatePages boolean value to specify if a report page larger than the printer page should be split over several sheets.
	 * @param jobName String object specifying the name of the PrintJob to create
	 */
	public static void print(Frame parent, Communicator communicator, PrintJob pj, boolean silent, boolean showPageSetupDialog,
			boolean doInNewThread, boolean separatePages, String jobName) {
		print(parent, communicator, pj, silent, showPageSetupDialog, doInNewThread, separatePages, jobName, null);
	}

	/**
	 *
	 * Prints the report using the JDK 1.1 style printing with the given parameters.
	 *
	 * @param parent The parent Frame to which the Print Dialog to Print the Report belongs
	 * @param communicator Communicator object specifying the source of data to display.
	 * @param pj PrintJob object
	 * @param silent Boolean flag to specify if the print progress dialog should be skipped
	 * @param showPageSetupDialog Boolean flag to specify if the print settings dialog (page range and resolution) should be shown
	 * @param doInNewThread boolean flag to specify if the call should wait until printing has finished.
	 * @param separatePages boolean value to specify if a report page larger than the printer page should be split over several sheets.
	 * @param jobName String object specifying the name of the PrintJob to create
	 * @param printerName String object specifying the name of the printer to print the job. (Note: This parameter is only valid for JDK 1.3 and above.)
	 */
	public static void print(Frame parent, Communicator communicator, PrintJob pj, boolean silent, boolean showPageSetupDialog,
			boolean doInNewThread, boolean separatePages, String jobName, String printerName) {
		// -1 tells the settings dialog the page count is not known yet.
		int totalPages = JReportPrintViewer_JDK11.UNKNOWN_NUMBER_OF_PAGES;
		// get the total page number if engine#0 has finished
		if (communicator.isEngineFinished())
			totalPages = communicator.getPhysicalTotalPageNum();

		boolean printAll = true;
		int fromPage = 0;
		// With printAll these range values go unused.
		int toPage = 9999;
		int dpi = PrintSettingDlg.dpiValues[0];

		boolean doPrint = true;
		if (showPageSetupDialog) {
			PrintSettingDlg printSettingDlg = new PrintSettingDlg(parent, 72, totalPages);
			printSettingDlg.center();
			printSettingDlg.show();
			if (printSettingDlg.isOKClick()) {
				printAll = printSettingDlg.isPrintAll();
				fromPage = printSettingDlg.getFromPage();
				toPage = printSettingDlg.getToPage();
				dpi = printSettingDlg.getDPI();
			}
			else
				doPrint = false;
		}
		if (doPrint) {
			String jrStr = "JReport";
			Properties props = new Properties();
			PrintJob printJobIn = null;
			// true only when the job is made here; it is passed as isOwnJob, so the viewer ends
			// that job.
			boolean separate = false;
			if (pj != null) {
				printJobIn = pj;
			}
			else {
				// A null or empty job name falls back to the "JReport" resource label.
				if (jobName != null && !jobName.equals(""))
					jrStr = jobName;
				else
					jrStr = JResource.getLabel(jrStr);
				// Java 1.3 and later use the attribute form, which allows orientation and printer
				// name; Java 1.1 and 1.2 use the Properties form and ignore printerName.
				if (isJava11or12()) // JAVA11, JAVA12
					printJobIn = Toolkit.getDefaultToolkit().getPrintJob(parent, jrStr, props);
				else {
					JobAttributes jobAttributes = new JobAttributes();
					PageAttributes pageAttributes = new PageAttributes();

					try {
						DataStream ds = (DataStream) communicator.getDataStream(0);
						Rectangle reportArea = ds.getPageArea();

						// Orientation follows page 0: wider than tall means landscape, e.g. 11 by
						// 8.5 inches. Both sides are scaled by 72, so the comparison is unchanged.
						boolean landscape = Unit.convertUnitToInch(reportArea.width) * 72.0 > Unit.convertUnitToInch(reportArea.height) * 72.0;
						if (landscape)
							pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
						else
							pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
					}
					catch (NullPointerException e) {
						return;
					}

					// A named printer skips the system dialog, so no parent frame is needed.
					if (printerName != null && !printerName.equals("")) {
						jobAttributes.setDialog(JobAttributes.DialogType.NONE);
						jobAttributes.setPrinter(printerName);

						printJobIn = Toolkit.getDefaultToolkit().getPrintJob(null, jrStr, jobAttributes, pageAttributes);
					}
					else {
						printJobIn = Toolkit.getDefaultToolkit().getPrintJob(parent, jrStr, jobAttributes, pageAttributes);
					}
				}
				separate = true;
			}

			// getPrintJob returns null when the user cancels the print dialog, and then nothing is
			// printed.
			if (printJobIn != null) {
				JReportPrintViewer_JDK11 viewer = new JReportPrintViewer_JDK11(communicator, 1);
				if (silent) {
					viewer.printReport(doInNewThread, printJobIn, printAll, fromPage, toPage, dpi, separate, separatePages);
				}
				else {
					// The progress dialog listens for start and end and receives the print thread
					// before it is shown.
					PrintDialog pdlg = new PrintDialog(parent);
					viewer.addPrintListener(pdlg);
					Thread t = viewer.printReport(doInNewThread, printJobIn, printAll, fromPage, toPage, dpi, separate, separatePages);
					pdlg.setPrintThread(t);
					pdlg.show();
				}
			}
		}
	}

	/**
	 *
	 * Prints the report using the JDK 1.1 style printing with the given parameters, skipping the print settings and progress dialogs.
	 * @param communicator Communicator object specifying the source of data to display.
	 * @param pj PrintJob object
	 * @param doInNewThread boolean flag to specify if the call should wait until printing has finished.
	 * @param separatePages boolean value to specify if a report page larger than the printer page should be split over several sheets.
	 * @param jobName String object specifying the name of the PrintJob to create
	 * @param printerName String object specifying the name of the printer to print the job. (Note: This parameter is only valid for JDK 1.3 and above.)
	 */
	public static void print(Communicator communicator, PrintJob pj, boolean doInNewThread, boolean separatePages, String jobName, String printerName) {
		// No parent frame, no progress dialog and no settings dialog.
		print(null, communicator, pj, true, false, doInNewThread, separatePages, jobName, printerName);
	}

	private static boolean isJava11or12() {
		String version = System.getProperty("java.version");
		return version.startsWith("1.1.") || version.startsWith("1.2.") || version.equals("1.1") || version.equals("1.2");
	}
}
