/*
 * Renders every page of the report held by the communicator into a PostScript file through
 * PSPrinter, one printer graphics per page. publish waits under the communicator's lock until the
 * engine finishes and switches to 72 dpi so pixels equal PostScript points. It then sizes the
 * viewer from the data stream's page area and the client from its printable area, and loops over
 * the pages: navigate, add the page content, paint it into the printer, close the page and take
 * fresh graphics from the print job. publishBackground gives the viewer a peer and a font first,
 * and doing runs it. Both resolutions are restored at the end.
 */
package jet.ps;

import com.mirevo.awt.ps.PSPrinter;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;

public class PSTransfer extends JReportViewer implements DoingObject
{
    /**
     * Target file; set once in the constructor and returned by publish.
     */
    String outputPath;
    boolean fullPage;
    /**
     * Page size in pixels at 72 dpi, filled in by publish.
     */
    Rectangle pageArea;
    /**
     * Graphics for the page being painted; replaced after each page by the print job's next
     * graphics.
     */
    PSPrinter printer;
    public static final String EXP = ".ps";

    public Component getContent(){
	return this;
    }
    /**
     * the result is the ps file path .
     */
    public String publishBackground() throws java.io.IOException
    {
	// addNotify makes the viewer displayable before painting, although it is never placed in a
	// window.
	addNotify();
	setFont(new java.awt.Font("Default",java.awt.Font.PLAIN,12));
	publish();
	return outputPath;
    }

    public boolean isShowing(){
       // Reports the viewer as visible even though no window shows it.
       return true;
    }


    /**
     * create an instance a PSTransfer object.
     * @param path String : the ps file path, ".ps" is appended when it has no extension.
     */
    public PSTransfer (String path, Communicator communicator){
      this(path, communicator, false);
    }

    public PSTransfer (String path, Communicator communicator, boolean fullPage){
       super(communicator);
       // Appends ".ps" only when the path contains no dot: "report" becomes "report.ps", while
       // "out.eps" or "dir.v1/report" stay unchanged.
       this.outputPath = (path.indexOf('.') == -1)?path+".ps":path;
       this.fullPage = fullPage;
    }


    /**
     * this method will call the publishBackground method.
     */

    public void doing() throws Exception{
    	publishBackground();
    }

    public void cancel(){
    }

    /**
     * collects all descendants of the container.
     */
    private java.util.Vector collectComponents(TContainer c) {
        // The container itself is not included; a null child list yields an empty vector.
        java.util.Vector result = new java.util.Vector();
        java.util.Vector children = c.getChildren();
        if (children == null) return result;

        int size = children.size();
        for (int i=0;i<size;i++)
            collectInto(result, children.elementAt(i));
        return result;
    }

    public String publish() throws java.io.IOException
    {
	// The caller's resolution is saved here and restored just before returning.
	int res = mainComm.getResolution();
	mainComm.setResolution(72);
	this.res = 72;
	{
	    synchronized(mainComm)
	    {
		// Polls every 500 ms while holding the lock; exceptions from wait are swallowed and the
		// loop simply checks again.
		while(!mainComm.isEngineFinished())
		{
		    try
		    {
			mainComm.wait(500);
		    }
		    catch(Exception e){}
		}
	    }
	}
	add(viewerClient);
	printer = new PSPrinter(new java.io.File(outputPath),fullPage);

	dataStream = (DataStream)mainComm.getDataStream(0);
	pageArea = dataStream.getPageArea();
	// At 72 dpi one pixel is one point, so dividing by 72 below gives inches: a 612 x 792 area
	// becomes an 8.5 x 11 inch page.
	pageArea.width =Unit.convertUnitToPixel(pageArea.width,72);
	pageArea.height =Unit.convertUnitToPixel(pageArea.height,72);
	setBounds(0,0, pageArea.width, pageArea.height);
	int pageWidth, pageHeight;
	pageWidth = pageArea.width;
	pageHeight = pageArea.height;

	printer.setPageSize(pageWidth/72., pageHeight/72.);
	java.awt.PrintJob printJob = printer.getPrintJob();
	printer.setClip(0, 0, pageArea.width, pageArea.height);

	Rectangle printableArea;
	printableArea = dataStream.getPrintableArea();
	// Full-page output puts the client at the origin; otherwise it keeps the printable area's
	// margin offsets.
	if (fullPage)
	{
	    printableArea.x = Unit.convertUnitToPixel(0,72);
	    printableArea.y = Unit.convertUnitToPixel(0,72);
	}
	else
	{
	    printableArea.x = Unit.convertUnitToPixel(printableArea.x,72);
	    printableArea.y = Unit.convertUnitToPixel(printableArea.y,72);
	}
	printableArea.width = Unit.convertUnitToPixel(printableArea.width,72);
	printableArea.height = Unit.convertUnitToPixel(printableArea.height,72);
	viewerClient.setBounds(printableArea);

	// Pages are numbered from 1; undo/redo saving is switched off around gotoPage so this
	// navigation is not recorded.
	for(int i = 1; i <= getTotalPageNumber(); i++)
	{
	    doSaveUndoRedoInfo = false;
	    gotoPage(i, false);
	    doSaveUndoRedoInfo = true;
	    // The current page communicator's resolution is forced to 72 for painting and restored
	    // after the page.
	    int tmpRes = curComm.getResolution();
	    curComm.setResolution(72);
	    addChild();

	    String toolkit = System.getProperty("awt.toolkit");
	    if (toolkit != null && toolkit.equals("com.eteks.awt.PJAToolkit"))
	    {
		java.util.Vector allComponents = collectComponents(viewerClient);
		Object pba = null;
		JReportChartPlatform chart = new JReportChartPlatform();
		for (int ii=0;ii<allComponents.size();ii++)
		{
		    Object o = allComponents.elementAt(ii);
		    if (o instanceof JReportChartPlatform)
		    {
			chart = (JReportChartPlatform)o;
		    }
		}
	    }

	    try
	    {
		paint(printer);
	    }
	    finally
	    {
		// Run in finally so the page is closed even when paint throws; only the last page uses
		// disposeEndPage.
		if (i<getTotalPageNumber())
		    printer.dispose();
		else if (i==getTotalPageNumber())
		{
		    printer.disposeEndPage();
		}
	    }

	    printer = (PSPrinter)printJob.getGraphics();

	    curComm.setResolution(tmpRes);

	    // Clears this page's content so the next addChild starts from an empty client.
	    viewerClient.removeAll();

	}
	printJob.end();
	mainComm.setResolution(res);
	return outputPath;
    }

    public java.awt.Graphics getGraphics(){
        return super.getGraphics();
    }

    /**
     * Depth-first, parent before children: each object is added, then a TContainer's children are
     * visited in order; other objects are leaves.
     */
    private void collectInto(java.util.Vector outV, Object o) {
        outV.addElement(o);
        if (o instanceof TContainer) {
            java.util.Vector children = ((TContainer)o).getChildren();
            if (children == null) return;
            int size = children.size();
            for (int i=0;i<size;i++)
                collectInto(outV, children.elementAt(i));
        }
    }


}
