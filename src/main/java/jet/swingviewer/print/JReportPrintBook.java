package jet.swingviewer.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

/**
 * A Pageable that hands out the same Printable and PageFormat for every page of the report.
 */
class JReportPrintBook implements Pageable {
    /**
     * Returned for every page index, whatever the index.
     */
    private PageFormat pageFormat;
    private Printable printable;
    private Communicator communicator;


    JReportPrintBook(PageFormat pageFormat, Printable printable, Communicator communicator) {
        this.pageFormat = pageFormat;
        this.printable = printable;
        this.communicator = communicator;
    }

    /**
    * This implementation will return the number of pages in the book
    * or UNKNOWN_NUMBER_OF_PAGES if the number cannot be determined
    * @return  UNKNOWN_NUMBER_OF_PAGES if the number cannot be determined.
    *
    */
    public int getNumberOfPages() {
        // The total is known only after the engine has finished; before that the print system is
        // told the count is unknown.
        if (communicator.isEngineFinished()) {
            int totalPageNum = communicator.getPhysicalTotalPageNum();
            int factor = 1;
            if (printable instanceof JReportSwingPrintViewer_JDK12) {
                // The report page total is multiplied by this value; for example, 10 report pages
                // and a result of 4 give 40 pages.
                factor = ((JReportSwingPrintViewer_JDK12) printable).computePageCount(communicator, pageFormat);
            }


            return totalPageNum * factor;
        } else {
            return UNKNOWN_NUMBER_OF_PAGES;
        }
    }

    /**
    * This implementation will return the same PageFormat for every page index.
    * @return the PageFormat associated with the Pageable instance.
    */
    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    /**
    * This implementation will return the Printable that was set when
    * the PageBook was constructed
    * @return the Printable enclosed by this object
    * @exception IndexOutOfBoundsException the Pageable does not contain the requested page.
    */
    public Printable getPrintable(int pageIndex)throws IndexOutOfBoundsException {
        return printable;
    }

}
