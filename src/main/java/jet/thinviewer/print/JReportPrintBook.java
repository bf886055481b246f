package jet.thinviewer.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

class JReportPrintBook implements Pageable {
	private Printable printable;
	private PageFormat pageFormat;
	private Communicator communicator;

	JReportPrintBook(PageFormat format, Printable printable, Communicator comm) {
		pageFormat = format;
		this.printable = printable;
		communicator = comm;
	}

	/**
	 * Returns -1 until the engine finishes, which Pageable reads as an unknown page count.
	 */
	public int getNumberOfPages() {
		// the page count is only known once the engine has finished
		if (communicator.isEngineFinished()) {
			int size = communicator.getPhysicalTotalPageNum();
			int pagesPerSheet = 1;
			if (printable instanceof jet.thinviewer.print.JReportPrintViewer_JDK12)
				pagesPerSheet = ((JReportPrintViewer_JDK12) printable)
						.countPages(communicator, pageFormat);
			// Each physical page counts once per sheet slot, e.g. 10 pages with countPages
			// of 2 report 20.
			size *= pagesPerSheet;
			return size;
		}

		return -1; // don't know the number of report pages yet
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageFormat; // all pages have the same PF
	}

	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		return printable; // all pages coincide with the only Printable
	}

}
