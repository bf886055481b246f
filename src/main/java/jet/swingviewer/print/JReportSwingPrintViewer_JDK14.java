package jet.swingviewer.print;

import com.mirevo.awt.JPrinterGraphics;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JFrame;

import jet.JResource;
import jet.bean.CustomMedia;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaTray;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.print.JReportPrintListener;

/**
 * Printable that renders the report one physical page at a time into a PrinterJob, configured
 * through javax.print request attributes.
 */
public class JReportSwingPrintViewer_JDK14 extends JReportSwingPrintViewer implements Printable{

	
	public JReportSwingPrintViewer_JDK14(Communicator comm,float f) {
		super(comm,f);
	}
	
	/**
	 * printer job and request attributes used by the Swing printing model
	 */
	private PrinterJob printerJob;
	private HashPrintRequestAttributeSet printAttributes;

	private static MediaSize mediaSize = MediaSize.ISO.A4 ;

	/**
	 * page's width in millimeters of the paper size
	 */
	private static float pageWidth = mediaSize.getX(MediaSize.MM);

	/**
	 * page's height in millimeters of the paper size
	 */
	private static float pageHeight = mediaSize.getY(MediaSize.MM);

	/**
	 * log for print
	 */
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportSwingPrintViewer_JDK14.class.getName());
	
	private static PageFormat defaultPageFormat = null;

	/**
	 * Get the names of the media supported by the printer that are instances
	 * of the given class.
	 * 
	 * @param mediaClassFilter
	 *            class the media must be an instance of, such as MediaTray.class
	 * @return names of the matching media supported by the printer
	 */
	private static Vector listSupportedMedia(PrintService ps,Class mediaClassFilter)
			throws NoSuchPrintAttributeException {
		Vector v = new Vector();
		if (ps == null){
			return v;
		}

		Media media[] = null;
		try {
			// A NullPointerException from the service is treated as no supported media.
			media = (Media[]) ps.getSupportedAttributeValues(Media.class, null, null);
		} catch (NullPointerException npe) {
			return v;
		}
		for (int i = 0; i < media.length; i++) {
			if (mediaClassFilter.isInstance(media[i]))
				v.add(media[i].toString());
		}
		return v;

	}

	/**
	 * get the default paper size
	 * @param ps PrintSevice
	 * @return return default paper size
	 */
	private static MediaSize getDefaultMediaSize(PrintService ps) {
		if (ps == null){
			return null;
		}
		MediaSize mediaSize = null;

		Object obj = ps.getDefaultAttributeValue(Media.class);
		// The default Media may be a tray or another non-size value. Then null is returned and
		// configureMedia falls back to A4.
		if (obj instanceof MediaSizeName) {
			mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) obj);
		} else {
			if (logger.isErrorEnabled()) {
				logger.error(new NoSuchPrintAttributeException(
						"Can not get default MediaSizeName, maybe cause wrong margin's value"));
			}
		}
		return mediaSize;
	}

	/**
	 * use the printer's default paper size (A4 if unknown) and add a printable
	 * area with a 7 mm margin on each side
	 */
	private static void configureMedia(HashPrintRequestAttributeSet aset,
			PrintService aPrintService) {
		MediaSize ms = getDefaultMediaSize(aPrintService);

		if (ms != null){
			// mediaSize, pageWidth and pageHeight are static, so each call changes them for every
			// viewer in the JVM. If the printer reports no MediaSizeName, A4 is used.
			mediaSize = ms;
		}else{
			mediaSize =  MediaSize.ISO.A4 ;
		}
		pageWidth = mediaSize.getX(MediaSize.MM);
		pageHeight = mediaSize.getY(MediaSize.MM);
		// Default printable area is the paper inset by 7 mm on every side. For A4 (210 x 297 mm)
		// that gives 196 x 283 mm starting at (7, 7).
		MediaPrintableArea mpa = new MediaPrintableArea(
				7.0F,
				7.0F,
				pageWidth - 14.0F, pageHeight
						- 14.0F, MediaPrintableArea.MM);
		aset.add(mpa);
	}

	/**
	 * translate the setting strings into print attributes and add them to the set
	 */
	private static HashPrintRequestAttributeSet translateAttributes(HashPrintRequestAttributeSet set, Vector settings)
	throws NoSuchPrintAttributeException {
		HashPrintRequestAttributeSet aset = set;
		if (settings != null) {
			PrintAttributeTranslate trans = new PrintAttributeTranslate();
			for (int i = 0; i < settings.size(); i++) {
				String tmp_set = (String) settings.elementAt(i);
				// Null or empty setting strings are skipped. Because append ran first, a
				// translated orientation replaces the report's own orientation.
				if (tmp_set != null && tmp_set.length() > 0) {
					trans.translate(tmp_set);
					Attribute tmpAttr = (Attribute) trans.getAttribute();

					aset.add((tmpAttr));

				}
			}
			return aset;
		} else {
			return aset;
		}
	}

	/*
	 * verify attribute categories if printer does support those attribute
	 * categories.
	 */
	private static boolean verifyAttributeCategories(PrintService ps,Vector printAttrs) throws NoSuchPrintAttributeException{
		// printAttrs must not be null, and ps must not be null unless printAttrs is empty. Returns
		// true only if every attribute's category is supported. An empty vector returns false
		// without throwing.
		Iterator printAttrsIt = printAttrs.iterator();
		boolean flag = false;
		ArrayList caList = new ArrayList();
		while (printAttrsIt.hasNext()) {
			Object attr = printAttrsIt.next();
			CustomMedia cm = null;
			try {
				// Any element that is not a CustomMedia aborts the whole check.
				cm = (CustomMedia) attr;
			} catch (ClassCastException cce) {
				throw new NoSuchPrintAttributeException(attr.toString());
			}
			String ca = cm.getAttributeCategory();
			// A repeated category is only logged. When the attributes are later added to the set,
			// the last one of that category wins.
			if (caList.contains(ca)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Warining:Repeat to set attribute: " + ca);
				}
			} else {
				caList.add(ca);
			}

			Class classes[] = ps.getSupportedAttributeCategories();
			flag = false;

			for (int i = 0; i < classes.length; i++) {
				// A category matches when it equals the simple class name, ignoring case. For
				// example, "copies" matches javax.print.attribute.standard.Copies.
				flag = ca.equalsIgnoreCase(classes[i].getName().substring(
						classes[i].getName().lastIndexOf(".") + 1));
				if (flag) {
					break;
				}
			}

			if (!flag) {
				throw new NoSuchPrintAttributeException(
						cm.toString()+ " not supported by printer");
			}
		}
		return flag;
	}
	
	/**
	 * find  current printer supported media
	 * @param ps
	 * @param name paperName
	 * @return media if has specified printer
	 * 		   otherwise return null;
	 */
	private static Media findMedia(PrintService ps, String name) {
		if (name != null && (!name.equals(""))) {
			
			if (ps == null){
				return null;
			}
			Media media[] = null;
			try {
				media = (Media[]) ps.getSupportedAttributeValues(Media.class, null, null);
			} catch (NullPointerException npe) {
				return null;
			}
			for (int i = 0; i < media.length; i++) {
				if (media[i].toString().equalsIgnoreCase(name)) {
					return media[i];
				}
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Shows page pn in this component and paints it onto the printer graphics. Returns PAGE_EXISTS
	 * only for pn below the known page count.
	 */
	private int printPage(Graphics g, PageFormat pf, int pn)
	throws PrinterException {
		int status = Printable.NO_SUCH_PAGE;
		// if the parameter pn is less than the physical total page number,
		// then print the corresponding page and return Printable.PAGE_EXISTS.
		if (pn < getNumberOfPages()) {
			int currentbookpage = -1;
			doSaveUndoRedoInfo = false;
			// Printable page indices start at 0, so page pn is shown as pn + 1. doSaveUndoRedoInfo
			// is cleared only for this jump and set back to true afterwards, whatever it held
			// before.
			gotoPage(pn + 1,false);
			doSaveUndoRedoInfo = true;
			
			int oldRes = curComm.getResolution();
			// Java printing works in 1/72 inch units, so the report is laid out at 72 dpi while
			// painting. The old resolution is restored only when it was not -1.
			curComm.setResolution(72);

			addChild(); // refresh the page
			Graphics2D pd = (Graphics2D)g;
			// Fractional metrics keep text advances from being rounded to whole units at 72 dpi.
			pd.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			paintAll(new JPrinterGraphics(pd,printerJob));

			status = Printable.PAGE_EXISTS;
			
			if(oldRes != -1){
				curComm.setResolution(oldRes);
			}
		}
		return status;
	}

	/**
	 * Get report's total number of pages in the the one_whole_page printing
	 * mode;JReportSwingPrintViewer use which to fill the dialog box of printing.
	 * 
	 * @return number of report's total pages in printing mode.
	 */
	public int getNumberOfPages() {

		// Stays -1 until the engine has finished. printPage then finds no page (pn < -1 never
		// holds), so print() answers NO_SUCH_PAGE and the job ends.
		int pageCount = UNKNOWN_NUMBER_OF_PAGES;

		if (curComm.isEngineFinished()) {
			pageCount = curComm.getPhysicalTotalPageNum();
		}

		return pageCount;
	}

	/** flag value of the number of pages not be known at the start of printing */
	public static final int UNKNOWN_NUMBER_OF_PAGES = -1;

	/**
	 * remember the printer job and start printing the report.
	 */
	public Thread printReport(boolean serialThread, PrinterJob aPrinterJob) {
		// printerJob must be set before printing starts, because printPage hands it to
		// JPrinterGraphics for every page.
		printerJob = aPrinterJob;
		return super.printReport(serialThread);
	}
	
	public void doPrint() {
		
		curComm.getResolution();
		curComm.setResolution(72);
		res = 72;
		
		// set page size to the document page's size.
		dataStream = (DataStream) curComm.getDataStream(0);
		Rectangle pageArea = dataStream.getPageArea();
		// Page and printable areas are converted to pixels at 72 dpi, so the component bounds are
		// in points and match the PageFormat space.
		pageArea.width = Unit.convertUnitToPixel(pageArea.width,
				72);
		pageArea.height = Unit.convertUnitToPixel(pageArea.height,
				72);
		setBounds(0, 0, pageArea.width, pageArea.height);

		// set printable area.
		Rectangle printableArea = dataStream.getPrintableArea();
		// When the version string starts with "1.2", the printable area is placed at the origin
		// instead of the report's offset.
		if (System.getProperty("java.version").startsWith("1.2")) {
			printableArea.x = Unit.convertUnitToPixel(0,
					72);
			printableArea.y = Unit.convertUnitToPixel(0,
					72);
		} else {
			printableArea.x = Unit.convertUnitToPixel(printableArea.x,
					72);
			printableArea.y = Unit.convertUnitToPixel(printableArea.y,
					72);
		}
		printableArea.width = Unit.convertUnitToPixel(printableArea.width,
				72);
		printableArea.height = Unit.convertUnitToPixel(printableArea.height,
				72);
		viewerClient.setBounds(printableArea);

		try {
			// Print failures are only logged at debug level; the caller is not told.
			printerJob.print(printAttributes);
		} catch (PrinterException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
		}
	}

	/**
	 * append the report's orientation to the print attributes.
	 */
	private static void append(Communicator communicator,HashPrintRequestAttributeSet aset) {
		// Only 0 and 1 add an orientation. Any other value leaves the printer's default.
		int pageOrientation = getReportOrientation(communicator);
		// 0: landscape, 1: portrait
		if (pageOrientation == 0) {
			aset.add(OrientationRequested.LANDSCAPE);
		} else if (pageOrientation == 1) {
			aset.add(OrientationRequested.PORTRAIT);
		}

	}

	
	/**
	 * implements the print(Graphics, PageFormat, int) method in Printable
	 * interface and assist the report framework to print reports directly.
	 */
	public int print(Graphics g, PageFormat pf, int pn) throws PrinterException {
		// A cancel interrupts the print thread; the job ends before this page.
		if (Thread.currentThread().isInterrupted())
			return Printable.NO_SUCH_PAGE;
		
		
		int status = Printable.NO_SUCH_PAGE;
		
		getBounds();
		int printWidth = roundToInt(pf.getWidth());
		int printHeight = roundToInt(pf.getHeight());

		if(logger.isDebugEnabled()){
			logger.debug("Trace info \nprint in the one whole page");
		}
		status = printPage(g, pf, pn);
		return status;
		
	}

	
	
	private static PrinterJob createPrinterJob(PrinterJob aprinterJob,String jobName, HashPrintRequestAttributeSet aset) {
		PrinterJob aPrinterJob = null;
		if (aprinterJob != null) {
			aPrinterJob = aprinterJob;
		} else {
			aPrinterJob = PrinterJob.getPrinterJob();
		}

		if (jobName == null || jobName.equals("")) {
			aPrinterJob.setJobName(JResource.getLabel("JReport"));
		} else {
			aPrinterJob.setJobName(jobName);
			// The JobName attribute is added only for a caller-given name. The default label is
			// set on the job alone.
			aset.add(new JobName(jobName, null));
		}
		return aPrinterJob;

	}

	
	private static void startPrint(JFrame f, PrinterJob aPrinterJob,
			HashPrintRequestAttributeSet aset,
			JReportSwingPrintViewer_JDK14 JReportSwingPrintViewer_JDK14,
			JReportPrintListener JReportPrintListener, boolean doDialog,
			boolean doPrintWithoutConfig, boolean serialThread) {

		boolean delegator = false;

		// A null set keeps whatever printAttributes the viewer already held.
		if (aset != null) {
			JReportSwingPrintViewer_JDK14.printAttributes = aset;
		}
		aPrinterJob.setPrintable(JReportSwingPrintViewer_JDK14);

		if (JReportPrintListener != null) {
			JReportSwingPrintViewer_JDK14.addPrintListener(JReportPrintListener);
		}
		if (doDialog) {
			try {
				// Printing continues only if the user confirms the dialog. An exception from the
				// dialog is logged and treated as a cancel.
				delegator = aPrinterJob
						.printDialog(JReportSwingPrintViewer_JDK14.printAttributes);
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e);
				}
			}
		} else {
			// Without a dialog, printing starts at once and delegator stays false, so the report
			// is not printed a second time below.
			JReportSwingPrintViewer_JDK14.printReport(serialThread, aPrinterJob);
		}

		if (delegator) {
			if (doPrintWithoutConfig) {
				JReportSwingPrintViewer_JDK14.printReport(serialThread, aPrinterJob);
			} else {
				// The progress dialog listens for print events and holds the print thread.
				PrintSwingDialog psd = new PrintSwingDialog(f);
				JReportSwingPrintViewer_JDK14.addPrintListener(psd);
				psd.setPrintThread(JReportSwingPrintViewer_JDK14.printReport(serialThread,
						aPrinterJob));
				psd.show();
			}
		}
	}
	
	
	/**
	 * main entry of all subclass <code>JReportSwingPrintViewer</code>
	 * @param f parent frame of the print progress dialog
	 * @param curComm 
	 * @param doDialog    specify whether use confiure dialog: Y if need
	 *                    otherwise N.
	 * @param doPrintWithoutConfig    specify whether print wihtout configuration
	 * @param psl         Register an event listener
	 * @param serialThread
	 *                    Y: print under JReportSwingPrintViewer, otherwise under background thread
	 * @param jobName name of printer's task
	 * @param settings attribute categories name
	 * @param printAttrs custom media attributes (tray, copies, margin)
	 * @param printerName name of the printer
	 * @exception NoSuchPrintAttributeException throw printer attribute:
	 *                    StringIndexOutOfBoundsException : caused if passed
	 *                    string's format are wrong ,such as "paper-size
	 *                    ","paperef size" NoSuchPrintAttributeException :
	 *                    printing paper size is supported byt system paper list,
	 *                    but printer is not supported. All paper size acquired
	 *                    by MediaSize class, not include CustomMediaSizeName
	 *                    class.
	 */
	public static void print_JDK14(JFrame f, Communicator curComm,boolean doDialog,
			boolean doPrintWithoutConfig, JReportPrintListener psl, boolean serialThread,
			String jobName, Vector settings,Vector printAttrs,String printerName)
	throws NoSuchPrintAttributeException {

		HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		append(curComm,aset);
		aset = translateAttributes(aset, settings);

		PrinterJob aPrinterJob = createPrinterJob(null,	jobName, aset);
		PrintService ps = findPrintService(printerName);
		// An empty name also finds no service and so throws here. Only a null name continues, with
		// ps null.
		if (printerName != null && ps == null){
			if (logger.isDebugEnabled()) {
				logger.debug("Error: Error printer name: "+printerName);
			}
			throw new NoSuchPrintAttributeException("Error: Printer name <"+printerName+"> cannot be located");
		}
		
		if (printAttrs != null) {
			verifyAttributeCategories(ps,printAttrs);
		}
		
		try {
			aPrinterJob.setPrintService(ps);
		} catch (PrinterException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
		}
		
		JReportSwingPrintViewer_JDK14 JReportSwingPrintViewer_JDK14 = new JReportSwingPrintViewer_JDK14(curComm,1.0f);

		// Must follow setPrintService and come before applyAttributes, which reads the mediaSize
		// set here and needs the job's service.
		configureMedia(aset,ps);
		
		applyAttributes(aset,printAttrs,aPrinterJob);
		
		startPrint(f, aPrinterJob, aset, JReportSwingPrintViewer_JDK14, psl, doDialog,
				doPrintWithoutConfig, serialThread);
	}
	

	
	/**
	 * main entry of all subclass <code>JReportSwingPrintViewer</code>,
	 * printing without dialog.
	 * @param curComm 
	 * @param psl         Register an event listener
	 * @param serialThread
	 *                    Y: print under JReportSwingPrintViewer, otherwise under background thread
	 * @param jobName name of printer's task
	 * @param settings attribute categories name
	 * @param printAttrs custom media attributes (tray, copies, margin)
	 * @param printerName name of the printer
	 * @exception NoSuchPrintAttributeException throw printer attribute:
	 *                    StringIndexOutOfBoundsException : caused if passed
	 *                    string's format are wrong ,such as "paper-size
	 *                    ","paperef size" NoSuchPrintAttributeException :
	 *                    printing paper size is supported byt system paper list,
	 *                    but printer is not supported. All paper size acquired
	 *                    by MediaSize class, not include CustomMediaSizeName
	 *                    class.
	 */
	public static void print_JDK14(Communicator curComm,
			JReportPrintListener psl, boolean serialThread,
			String jobName, Vector settings,Vector printAttrs,String printerName)
	throws NoSuchPrintAttributeException {
		
		// Prints without a parent frame or dialog, straight to the job.
		print_JDK14(null,curComm,false, true, psl,serialThread, jobName, settings,printAttrs, printerName);
	}
	
	/**
	 * main entry of all subclass <code>JReportSwingPrintViewer</code>
	 * @param f parent frame of the print progress dialog
	 * @param curComm 
	 * @param aPrinterJob specify the print job
	 * @param doDialog    specify whether use confiure dialog: Y if need
	 *                    otherwise N.
	 * @param pageFormat	page format, not used
	 * @param doPrintWithoutConfig    specify whether print wihtout configuration
	 * @param psl         Register an event listener
	 * @param serialThread
	 *                    Y: print under JReportSwingPrintViewer, otherwise under background thread
	 * @param jobName name of printer's task
	 * @param settings attribute categories name
	 * @param printerName name of the printer
	 * @exception NoSuchPrintAttributeException throw printer attribute:
	 *                    StringIndexOutOfBoundsException : caused if passed
	 *                    string's format are wrong ,such as "paper-size
	 *                    ","paperef size" NoSuchPrintAttributeException :
	 *                    printing paper size is supported byt system paper list,
	 *                    but printer is not supported. All paper size acquired
	 *                    by MediaSize class, not include CustomMediaSizeName
	 *                    class.
	 */
	public static void print(JFrame f, Communicator curComm,	PrinterJob aPrinterJob,boolean doDialog, java.awt.print.PageFormat pageFormat,
		boolean doPrintWithoutConfig,	JReportPrintListener psl, boolean serialThread,
			String jobName, Vector settings,String printerName)
	throws NoSuchPrintAttributeException {
		
		HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		append(curComm,aset);
		aset = translateAttributes(aset, settings);

		aPrinterJob = createPrinterJob(aPrinterJob,	jobName, aset);
		
		PrintService ps = findPrintService(printerName);
		if (printerName != null && ps == null){
			if (logger.isDebugEnabled()) {
				logger.debug("Error: Error printer name: "+printerName);
			}
			throw new NoSuchPrintAttributeException("Error: Printer name <"+printerName+"> cannot be located");
		}
		
		try {
			aPrinterJob.setPrintService(ps);
		} catch (PrinterException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
		}
		
		// Unlike print_JDK14, this path neither verifies nor applies custom media attributes.
		// pageFormat is ignored.
		JReportSwingPrintViewer_JDK14 JReportSwingPrintViewer_JDK14 = new JReportSwingPrintViewer_JDK14(curComm,1.0f);

		configureMedia(aset,ps);
		
		startPrint(f, aPrinterJob, aset, JReportSwingPrintViewer_JDK14, psl, doDialog,
				doPrintWithoutConfig, serialThread);
	}
	

	
	
	/**
	 * main entry of all subclass <code>JReportSwingPrintViewer</code>,
	 * printing without dialog.
	 * @param curComm 
	 * @param aPrinterJob specify the print job
	 * @param pageFormat	page format, not used
	 * @param psl         Register an event listener
	 * @param serialThread
	 *                    Y: print under JReportSwingPrintViewer, otherwise under background thread
	 * @param jobName name of printer's task
	 * @param settings attribute categories name
	 * @param printerName name of the printer
	 * @exception NoSuchPrintAttributeException throw printer attribute:
	 *                    StringIndexOutOfBoundsException : caused if passed
	 *                    string's format are wrong ,such as "paper-size
	 *                    ","paperef size" NoSuchPrintAttributeException :
	 *                    printing paper size is supported byt system paper list,
	 *                    but printer is not supported. All paper size acquired
	 *                    by MediaSize class, not include CustomMediaSizeName
	 *                    class.
	 */
	public static void print(Communicator curComm	,PrinterJob aPrinterJob,	  java.awt.print.PageFormat pageFormat,
			JReportPrintListener psl, boolean serialThread,
			String jobName, Vector settings,String printerName)
	throws NoSuchPrintAttributeException {
		
		// Prints without a parent frame or dialog, straight to the given or a new job.
		print(null, curComm,	 aPrinterJob, false,pageFormat,	
			true, 	      psl, serialThread,
			jobName,  settings,  printerName);
	}
	
	/**
	 * get all available printer name
	 * 
	 * @return all avialiable  printer's name, or null if there is none.
	 */
	public static String[] getAvailablePrinter() {
		PrintService[] printServices = PrinterJob.lookupPrintServices();
		String[] ret = new String[printServices.length];
		if (printServices.length > 0) {
			for (int i = 0; i < printServices.length; i++) {
				ret[i] = printServices[i].getName();
			}
			return ret;
		} else {
			// Returns null rather than an empty array when no printer is installed.
			return null;
		}
	}
	static private PrintService findPrintService(String pName) {
		if (pName != null && !pName.equals("")) {

			HashPrintServiceAttributeSet theSet = new HashPrintServiceAttributeSet(new PrinterName(pName, null));
			PrintService printServices[] = PrintServiceLookup.lookupPrintServices(
					DocFlavor.SERVICE_FORMATTED.PAGEABLE, theSet);

			// not exist or duplicate name printer.
			if (printServices == null || printServices.length != 1) {
				if(logger.isErrorEnabled()){
					logger.error("Warning: wrong printer name: "+pName);
				}
			} else {
				return printServices[0];
			}

		}

		return null;
	}
	

	/**
	 * get total printer number
	 * 
	 * @return total printer number.
	 */
	public static int getPrinterNumber() {
		String[] printers = getAvailablePrinter();
		// Gives 0 when getAvailablePrinter returns null.
		return printers == null ? 0 : printers.length;
	}
	
	
	/**
	 * acqire all avialiable paper tray
	 * 
	 * @param printerName
	 *            specify printer's name
	 * @return paper tray relate to specify printer
	 * @exception NoSuchPrintAttributeException
	 *                throw when not found specified printer.
	 */
	public static Vector getAvailableMediaTray(String printerName)
			throws NoSuchPrintAttributeException {
		PrintService ps = findPrintService(printerName);
		if (ps == null){
			throw new NoSuchPrintAttributeException("Not found specified printer");
		}
		// Only media that are MediaTray values are listed, by their toString names.
		return listSupportedMedia(ps,MediaTray.class);
	}
	
	/**
	 * apply printattributes into system when printing
	 * 
	 * @param aset
	 *            printAttributeSet to be assert into system.
	 * @param printAttrs
	 *            custom media attributes (tray, copies, margin)
	 * @param aPrinterJob
	 *            print job
	 */
	private static void applyAttributes(
			HashPrintRequestAttributeSet aset, Vector printAttrs,PrinterJob aPrinterJob)
			throws NoSuchPrintAttributeException {
		// Null or empty printAttrs leaves the set unchanged.
		if (printAttrs != null && printAttrs.size() > 0) {
			if (aPrinterJob == null) {
				throw new NoSuchPrintAttributeException("Print Job is null");
			}
			PrintService ps = aPrinterJob.getPrintService();
			if (ps == null){
				throw new NoSuchPrintAttributeException("Print Service is null");
			}
			Vector cmmv = new Vector();
			for (Iterator printAttrsIt = printAttrs.iterator(); printAttrsIt.hasNext();) {
				Object attr = printAttrsIt.next();
				String printerName = ps.getName();
				if (attr instanceof CustomMediaTray) {
					CustomMediaTray cmt = (CustomMediaTray) attr;
					// does not set media tray when empty,use default
					if (cmt.getName().equals("")) {
						continue;
					}
					Media mt = findMedia(ps, cmt.getName());
					if (mt != null) {
						aset.add(mt);
					} else {
						// A tray name the printer does not offer aborts the call before margins
						// are applied.
						throw new NoSuchPrintAttributeException("not found CustomMediaTray in specified printer");
					}

				} else if ( attr instanceof CustomMediaCopies) {
					CustomMediaCopies cmc = (CustomMediaCopies) attr;
					aset.add(new Copies(cmc.getCopies()));
				} else if (attr instanceof CustomMediaMargin ){
					//postpone margin until know media size
					cmmv.add(attr);
				}
			}
			Iterator cmmvIt = cmmv.iterator();
			while(cmmvIt.hasNext()){
				CustomMediaMargin cmm = (CustomMediaMargin) cmmvIt.next();
				// Margins are applied only here, after every other attribute, because
				// CustomMediaMargin needs the paper size. This reads the static mediaSize that
				// configureMedia set just before, so configureMedia must run first. The resulting
				// MediaPrintableArea replaces the default 7 mm one, since the set keeps one value
				// per category.
				aset.add(cmm.getPrintableArea(mediaSize));
			}
		} else {
			return;
		}
	}

	

}
