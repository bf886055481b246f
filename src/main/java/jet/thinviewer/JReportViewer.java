/*
 * Shows one report page inside an AWT container, taking pages from a tree of Communicator objects
 * rooted at mainComm. Navigation (gotoPage, next/prev/first/last, link clicks, undo and redo) goes
 * through afterDoAction, which records the view on the undo stack and picks the communicator and
 * local page number. refreshPage then stops any running build thread, tears down viewerClient and
 * starts a new build. run() turns the current DSPage into render components inside viewerClient,
 * and paint draws them in layers, ending with an XOR selection rectangle that mouse drags create
 * and Ctrl+C copies as tab-separated text. curComm, curPageNumber, dataStream and status are read
 * and written by both the event thread and the build thread started by runThread.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.EvaluationTool;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import html.HelpFrame;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import jet.JViewResource;
import jet.connect.DbChar;
import jet.connect.Record;
import jet.controls.editor.UndoRedoListener;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.udo.JRObjectLinkRender;
import jet.udo.JRObjectRender;
import jet.udos.IEExecuter;
import jet.util.DynamicClassManager;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.util.SystemTools;
import jet.util.TempFile;
import jet.util.TreeIterater;

/**
 * A TContainer that is also the Runnable for its own page-building thread; viewerClient is its
 * only direct child while a page is shown, and it holds the render components.
 */
public class JReportViewer extends TContainer implements Runnable, ChartDrillDownImplementor {
    /**
     * Colour of the dashed margin lines that paint draws while showingMargin is true;
     * setMarginLineColor changes it without repainting.
     */
    private Color marginColor = Color.blue;
    /**
     * status goes to STATUS_RUNNING in runThread, STATUS_OK in addChildNotify unless the build was
     * aborted, STATUS_ERROR when a page cannot be fetched or a section render fails, and
     * STATUS_STOP after killThread.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_OK = 4;
    protected int status = STATUS_PENDING;
    protected DataStream dataStream = null;
    /**
     * curComm is the communicator whose page is on screen and is replaced by afterDoAction;
     * mainComm is the root of the communicator tree and is used for global page counting,
     * resolution and engine state.
     */
    protected Communicator curComm = null;
    protected Communicator mainComm = null;
    /**
     * One-based page number local to curComm, not the global number; addChildWithoutNotify sets it
     * to -1 when the page cannot be loaded, which makes run skip its repaint.
     */
    protected int curPageNumber = 1;
    /**
     * Holds the render components of the current page; run sizes it to the printable area in
     * pixels, clear detaches and empties it, and clearMem drops it.
     */
    protected TContainer viewerClient = new TContainer();
    /**
     * Build thread created by runThread when useThread is true; killThread joins it and sets it
     * back to null.
     */
    protected Thread thread = null;
    protected JetRptDrillDown drillDownImplement = null;
    protected JetRptShowPageLabel showPageNumberImplement = null;
    protected viewerSizeChangedListener sizeChangedListener = null;
    private Vector clickActionListeners = null;
    protected UndoRedoListener undoRedoListener;
    /**
     * Set only while killThread waits for the build thread, so the object loop in
     * addChildWithoutNotify stops early and addChildNotify does not mark the status OK.
     */
    private boolean abortChildAdd = false;
    private boolean showingMargin;
    /**
     * Pixel width of the last JReportTable seen by paint, -1 until then; it persists across paints
     * and is pushed into JReportSection components.
     */
    private int tableWidth = -1;
    static Class chartDataToolType;
    /**
     * The viewer Class object is cached in viewerClass through the same lazy pattern that
     * createRender uses for its render classes.
     */
    private static JRLogger logger = (JRLogger)JRLogger.getLogger((JReportViewer.viewerClass != null ? JReportViewer.viewerClass : (JReportViewer.viewerClass = classForName("jet.thinviewer.JReportViewer"))).getName());
    /**
     * Logging context captured when the viewer is built, so run can restore it on a thread that
     * has a different context.
     */
    protected String logKey;
    boolean useThread = true;
    /**
     * Resolution passed to Unit.convertUnitToPixel; run overwrites it from mainComm whenever it
     * recomputes the page size.
     */
    protected int res;
    /**
     * True when the last afterDoAction switched to a different communicator; run then recomputes
     * sizes and tells the size listener that the contents changed.
     */
    protected boolean isChangeCommunicator = false;
    protected String groupby = "";
    /**
     * True from a left-button press until the next press or clear; while true, drags rebuild the
     * selection.
     */
    boolean selecting = false;
    /**
     * The rectangle last drawn in XOR mode, in component coordinates; drawing it again erases it.
     */
    Rectangle selectionRect = null;
    /**
     * Where the left button went down, in component coordinates; it is one corner of each drag
     * rectangle.
     */
    Point pressPoint = null;
    /**
     * Selected JReportField components, kept sorted by board y and then x by collectFields.
     */
    Vector selectedFields = null;
    /**
     * Source of the temporary Internet shortcut files written by gotoPage(JRObjectResult) on
     * Windows NT.
     */
    TempFile tempFile = new TempFile("", "~url", "url");
    /**
     * Shared by all viewers and created on the first external link that cannot be started as a
     * process.
     */
    static HelpFrame helpFrame;
    /**
     * savedCursor is the cursor to restore on linkComponent, the component that currently shows
     * the hand cursor.
     */
    private Cursor savedCursor;
    private Component linkComponent;
    /**
     * Both stacks hold int[3] arrays of {global page, horizontal scroll, vertical scroll} as built
     * by captureViewState.
     */
    private Stack undoStack = new Stack();
    private Stack redoStack = new Stack();
    /**
     * Cleared by undo and redo around their gotoPage call, so that move neither pushes a new undo
     * state, empties the redo stack, nor resets the scroll position.
     */
    protected boolean doSaveUndoRedoInfo = true;
    /**
     * Render classes are looked up by name on first use in createRender and then kept here for
     * later calls.
     */
    private static Class barcodeClass;
    private static Class fieldClass;
    private static Class tableClass;
    private static Class columnClass;
    private static Class gtBoxClass;
    private static Class lineClass;
    private static Class roundBoxShapeClass;
    private static Class arcShapeClass;
    private static Class ovalShapeClass;
    private static Class crossTabClass;
    private static Class subReportClass;
    private static Class textObjectClass;
    private static Class chartPlatformClass;
    private static Class chartCoordinatepaperClass;
    private static Class chart2DCoordinatepaperClass;
    private static Class chartLegendClass;
    private static Class chartLabelClass;
    private static Class mapClass;
    private static Class areaClass;
    private static Class mediaFieldClass;
    private static Class pictureClass;
    private static Class sectionClass;
    private static Class containerClass;
    private static Class viewerClass;
    private static Class chartDataToolClass;
    
    /**
     * Leaves both communicators null; paint and getTotalPageNumber dereference them, so a
     * communicator has to be in place before either runs.
     */
    public JReportViewer()
    {
        super();
        // Enabling these masks makes AWT deliver mouse, motion and key events to the process
        // methods below even when no listener is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        logKey = JRLoggingUtil.getNDC();
    }

    /**
     * Only the stream's communicator is kept; run fetches the data stream again from that
     * communicator on its first build.
     */
    public JReportViewer(DataStream datastream)
    {
        this(datastream.getCommunicator());
    }

    /**
     * The current and root communicators start out as the same object; afterDoAction can later
     * move curComm to another node of the tree.
     */
    public JReportViewer(Communicator communicator)
    {
        super();
        logKey = JRLoggingUtil.getNDC();
        curComm = communicator;
        mainComm = communicator;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    public void setSizeChangedListener(viewerSizeChangedListener viewersizechangedlistener)
    {
        sizeChangedListener = viewersizechangedlistener;
    }

    /**
     * The list is created on first use, so clickOnField has nothing to notify until a listener is
     * added.
     */
    public void addClickActionListener(ClickActionListener clickactionlistener)
    {
        if(clickActionListeners == null)
            clickActionListeners = new Vector(3);
        clickActionListeners.addElement(clickactionlistener);
    }

    /**
     * Synchronized with runThread, so a new thread is not started while an old one is being
     * joined. Setting abortChildAdd first makes the running build leave its object loop quickly.
     * The status becomes STATUS_STOP even when no thread was running.
     */
    public synchronized void killThread()
    {
        if(thread != null)
        {
            abortChildAdd = true;
            try
            {
                thread.join();
            }
            catch(InterruptedException interruptedexception)
            {
				if(logger.isErrorEnabled())
					logger.error("", interruptedexception);
            }
            thread = null;
            abortChildAdd = false;
        }
        status = STATUS_STOP;
    }

    /**
     * Gives the group value as text, or "Report" when the section has no group value. A DbChar
     * value is decoded from its raw bytes with the communicator's encoding, unless its column
     * index is -1; an unsupported encoding falls back to toString.
     */
    public String getDSSectionName(DSSection dssection)
    {
        if(dssection.groupValue == null)
            return "Report";
        if((dssection.groupValue instanceof DbChar) && curComm.getEncoding() != null)
        {
            if(dssection.groupValue != null && dssection.groupValue.getColDesc() != null && dssection.groupValue.getColDesc().getColIndex() == -1)
                return dssection.groupValue.toString();
            try
            {
                return new String(((DbChar)dssection.groupValue).getRaw(), curComm.getEncoding());
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                return dssection.groupValue.toString();
            }
        } else
        {
            return dssection.groupValue.toString();
        }
    }

    /**
     * Clamps the page into 1..total before moving, so with 10 pages a request for 15 shows page 10
     * and returns 10. When the request equals the current global page, nothing moves and the
     * number is returned as given.
     */
    public int toPage(int page)
    {
        if(getCurrentPageNumber() != page)
        {
            if(page > getTotalPageNumber())
                page = getTotalPageNumber();
            else
            if(page < 1)
                page = 1;
            gotoPage(page);
        }
        return page;
    }

    public String gotoPage(int pageNo)
    {
        return gotoPage(pageNo, true);
    }

    /**
     * Turns a global page number into a communicator and a local page by walking the tree and
     * subtracting each page count. With communicators of 3 and 5 pages, page 6 skips the first (6
     * - 3 = 3) and lands on local page 3 of the second. Pages below 1, past the end, or reached
     * through a node without a communicator return the TV_NOMOREPAGE message; success returns
     * TV_OK.
     */
    public String gotoPage(int pageNo, boolean refresh)
    {
        String message = JViewResource.getMessage("TV_NOMOREPAGE");
        if(pageNo < 1)
            return message;
        try
        {
            int pageNum;
            TreeIterater treeiterater = new TreeIterater(new CommNode(mainComm), false);
            Communicator comm = null;
            for(CommNode node = null; (node = (CommNode)treeiterater.next()) != null;)
            {
                comm = node.getComm();
                if(comm != null)
                {
                    pageNum = comm.getPageNum();
                    if(pageNo <= pageNum)
                    {
                        afterDoAction(pageNo, comm);
                        // With refresh false only the navigation state is updated; the caller must
                        // rebuild the page itself.
                        if(refresh)
                            refreshPage();
                        return JViewResource.getMessage("TV_OK");
                    }
                    pageNo -= pageNum;
                    continue;
                }
                // A tree node without a communicator ends the search with the no-more-pages
                // message.
                return message;
            }

        }
        catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception)
        {
			if(logger.isErrorEnabled())
			    logger.error("", arrayindexoutofboundsexception);
        }
        return message;
    }

    private void refreshPage()
    {
        // The build thread is stopped before viewerClient is emptied, so it cannot add components
        // while they are being recycled.
        killThread();
        clear();
        runThread();
        // The scroll reset is skipped during undo and redo, which restore their own saved scroll
        // position right after.
        if(doSaveUndoRedoInfo && sizeChangedListener != null)
        {
            sizeChangedListener.scrolls(0, 0);
            sizeChangedListener.setScrollPosition(0, 0);
        }
        if(showPageNumberImplement != null)
            showPageNumberImplement.setCurrentPageNumber(getCurrentPageNumber(), getTotalPageNumber(), reportEnd());
    }

    /**
     * Hands each top-level render tree of the page to ViewerRecycler so createRender can reuse the
     * instances.
     */
    public void freeViewerObject()
    {
        for(int i = 0; i < viewerClient.getComponentCount(); i++)
            recycleComponents(viewerClient.getComponent(i));

    }

    /**
     * Recycles depth first, children before their container. A JReportChartPlatform and everything
     * under it are left out of recycling.
     */
    static void recycleComponents(Component component)
    {
        if(!(component instanceof JReportChartPlatform))
        {
            if(component instanceof Container)
            {
                Container container = (Container) component;
                for(int i = 0; i < container.getComponentCount(); i++)
                    recycleComponents(container.getComponent(i));

            }
            ViewerRecycler.recycleObject(component);
        }
    }

    public void setDrillDownImplement(JetRptDrillDown jetrptdrilldown)
    {
        drillDownImplement = jetrptdrilldown;
    }

    /**
     * Does nothing without a drill-down implementor. The section's template must have an Integer
     * BranchIdx property. The card label is the section name, or the TV_NULL message when there is
     * no group value.
     */
    public void drillDown(String title, DSSection dssection)
    {
        if(drillDownImplement != null)
        {
            DSPage dspage = curComm.getDrillDownPage(dssection.getDataStream().getSubIndex(), curPageNumber, dssection.getRecordIndex(), dssection.getTemplateIndex(), ((Integer)dssection.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue());
            drillDownImplement.addDrillDownCard(dspage, title, dssection.groupValue != null ? getDSSectionName(dssection) : JViewResource.getMessage("TV_NULL"), dataStream);
        }
    }

    /**
     * Follows a field's link. A link communicator index other than -1 moves to the page it
     * resolves to, and only pages above 0 are followed. Otherwise the link condition is resolved
     * to a text link that is opened outside the viewer.
     */
    public void gotoPage(JRObjectResult jrobjectresult)
    {
        int linkComm = jrobjectresult.getLinkComm();
        if(linkComm != -1)
        {
            int linkedPage = curComm.getLinkedComm(linkComm).getLinkedPage(jrobjectresult.getLinkCondition());
            if(linkedPage > 0)
            {
                afterDoAction(linkedPage, curComm.getLinkedComm(linkComm));
                refreshPage();
            }
        } else
        {
            String link = curComm == null ? null : curComm.getLinkedInfo(jrobjectresult.getLinkCondition());
            if(link != null)
                try
                {
                    Runtime runtime = Runtime.getRuntime();
                    // On Windows NT the link is written into an Internet shortcut file, and the
                    // shell opens that file.
                    if(SystemTools.isWinNT)
                    {
                        // Write an Internet shortcut file and let the shell open it
                        File file = tempFile.createTempFile();
                        FileOutputStream fileoutputstream = new FileOutputStream(file);
                        PrintWriter printwriter = new PrintWriter(fileoutputstream);
                        printwriter.println("[InternetShortcut]");
                        // toShortcutValue strips line breaks, so the link stays on its single URL=
                        // line.
                        printwriter.println("URL=" + toShortcutValue(link));
                        printwriter.println("Modified=F0DB6E5C9293BE0179");
                        printwriter.close();
                        fileoutputstream.close();
                        // waitFor blocks until the cmd process exits; the extra wait below gives
                        // the opened shortcut time before the file is deleted.
                        runtime.exec("cmd /c start " + file.getAbsolutePath()).waitFor();
                        synchronized(this)
                        {
                            try
                            {
                                // Holding this viewer's monitor, wait gives up to three seconds; a
                                // notify on the viewer would end it sooner.
                                wait(3000L);
                            }
                            catch(Exception exception) { }
                        }
                        file.delete();
                    } else
                    {
                        // On other platforms the link is passed as a separate argument to a start
                        // command.
                        runtime.exec(new String[] {"start", link});
                    }
                }
                catch(Exception e)
                {
                    // When starting a process fails for any reason, the link is shown in the
                    // shared HelpFrame instead; a link that is not a valid URL ends in the logged
                    // IOException.
                    try
                    {
                        if(helpFrame == null)
                            helpFrame = new HelpFrame();
                        helpFrame.setLocation(new URL(link));
                    }
                    catch(IOException ioexception)
                    {
						if(logger.isErrorEnabled())
							logger.error("", ioexception);
                    }
                }
        }
    }

    /**
     * Copies every character except carriage return and line feed, so "a\r\nb" becomes "ab".
     */
    private static String toShortcutValue(String value)
    {
        StringBuffer buffer = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if(c != '\r' && c != '\n')
                buffer.append(c);
        }
        return buffer.toString();
    }

    public DataStream getDataStream()
    {
        return dataStream;
    }

    public void setDataStream(DataStream datastream)
    {
        dataStream = datastream;
    }

    /**
     * A drag while selecting rebuilds the field list and, when the covering rectangle changed and
     * holds fields, erases the old XOR rectangle and draws the new one. Plain moves switch the
     * hand cursor on or off over link components.
     */
    protected void processMouseMotionEvent(MouseEvent mouseevent)
    {
        if(mouseevent.getID() == MouseEvent.MOUSE_DRAGGED)
        {
            if(selecting)
            {
                Point point = mouseevent.getPoint();
                // computeSelection appends into this list, so it is emptied for each drag event.
                if(selectedFields == null)
                    selectedFields = new Vector();
                else
                    selectedFields.removeAllElements();
                Rectangle rectangle = computeSelection(pressPoint, point);
                if(!rectangle.equals(selectionRect) && selectedFields.size() > 0)
                {
                    Graphics graphics = getGraphics();
                    try
                    {
                        drawSelection(graphics);
                        selectionRect = rectangle;
                        drawSelection(graphics);
                    }
                    finally
                    {
                        graphics.dispose();
                    }
                }
            }
        } else
        if(mouseevent.getID() == MouseEvent.MOUSE_MOVED)
        {
            Component component = isLinkable(this, mouseevent.getPoint());
            if(component != null)
            {
                // The cursor is saved only when the pointer reaches a new link component;
                // otherwise the hand cursor itself would be saved.
                if(component != linkComponent)
                    savedCursor = component.getCursor();
                component.setCursor(new Cursor(Cursor.HAND_CURSOR));
                linkComponent = component;
                super.processMouseMotionEvent(mouseevent);
                return;
            }
            // Away from any link, the cursor of the last link component is restored.
            removeLink();
        }
        super.processMouseMotionEvent(mouseevent);
    }

    protected void processKeyEvent(KeyEvent keyevent)
    {
        // Only the key press with Control held triggers the copy; the event still goes on to the
        // superclass.
        if(keyevent.getID() == KeyEvent.KEY_PRESSED && keyevent.isControlDown() && keyevent.getKeyCode() == KeyEvent.VK_C)
            copySelection();
        super.processKeyEvent(keyevent);
    }

    /**
     * The rectangle is XOR-drawn once more to erase it, which only works while selectionRect still
     * holds it, so the fields are cleared afterwards.
     */
    private void clearSelection()
    {
        Graphics graphics = getGraphics();
        try
        {
            drawSelection(graphics);
        }
        finally
        {
            graphics.dispose();
        }
        selectionRect = null;
        selectedFields = null;
        selecting = false;
    }

    /**
     * Picks a render for a result by its object type code and takes the instance from
     * ViewerRecycler. Results whose template reports them invisible get null, as do type codes
     * that match no branch. Exact codes are tested before masked ones: 264 has bit 0x100 set (264
     * & 0x100 = 256) but is matched first and gets JReportBarcode.
     */
    static JRObjectRender createRender(JRObjectResult jrobjectresult)
    {
        int objectType = jrobjectresult.getObjectType();
        JRObjectRender jrobjectrender = null;
        if(jrobjectresult.getTemplate().getInvisible(jrobjectresult))
            return null;
        if(objectType == 264)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(barcodeClass != null ? barcodeClass : (barcodeClass = classForName("jet.thinviewer.JReportBarcode")));
        else
        if((objectType & 0x100) == 256)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(fieldClass != null ? fieldClass : (fieldClass = classForName("jet.thinviewer.JReportField")));
        else
        if(objectType == 16385)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(tableClass != null ? tableClass : (tableClass = classForName("jet.thinviewer.JReportTable")));
        else
        if(objectType == 16386)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(columnClass != null ? columnClass : (columnClass = classForName("jet.thinviewer.JReportColumn")));
        else
        if(objectType == 23)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(gtBoxClass != null ? gtBoxClass : (gtBoxClass = classForName("jet.thinviewer.JReportGTBox")));
        else
        if(objectType == 22)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(lineClass != null ? lineClass : (lineClass = classForName("jet.thinviewer.JReportLine")));
        else
        if(objectType == 20)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(roundBoxShapeClass != null ? roundBoxShapeClass : (roundBoxShapeClass = classForName("jet.thinviewer.JReportRoundBoxShape")));
        else
        if(objectType == 18)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(arcShapeClass != null ? arcShapeClass : (arcShapeClass = classForName("jet.thinviewer.JReportArcShape")));
        else
        if(objectType == 19)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(ovalShapeClass != null ? ovalShapeClass : (ovalShapeClass = classForName("jet.thinviewer.JReportOvalShape")));
        else
        if(objectType == 34)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(crossTabClass != null ? crossTabClass : (crossTabClass = classForName("jet.thinviewer.JReportCTCrossTab")));
        else
        if(objectType == 33)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(subReportClass != null ? subReportClass : (subReportClass = classForName("jet.thinviewer.JReportSubReport")));
        else
        if(objectType == 37)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(subReportClass != null ? subReportClass : (subReportClass = classForName("jet.thinviewer.JReportSubReport")));
        else
        if(objectType == 36)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(textObjectClass != null ? textObjectClass : (textObjectClass = classForName("jet.thinviewer.JReportTextObject")));
        else
        if(objectType == 71)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(chartPlatformClass != null ? chartPlatformClass : (chartPlatformClass = classForName("jet.thinviewer.JReportChartPlatform")));
        else
        if(objectType == 72)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(chartCoordinatepaperClass != null ? chartCoordinatepaperClass : (chartCoordinatepaperClass = classForName("jet.thinviewer.JReportChartCoordinatepaper")));
        else
        if(objectType == 74)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(chart2DCoordinatepaperClass != null ? chart2DCoordinatepaperClass : (chart2DCoordinatepaperClass = classForName("jet.thinviewer.JReportChart2DCoordinatepaper")));
        else
        if(objectType == 75)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(chartCoordinatepaperClass != null ? chartCoordinatepaperClass : (chartCoordinatepaperClass = classForName("jet.thinviewer.JReportChartCoordinatepaper")));
        else
        if(objectType == 70)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(chartLegendClass != null ? chartLegendClass : (chartLegendClass = classForName("jet.thinviewer.JReportChartLegend")));
        else
        if(objectType == 69)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(chartLabelClass != null ? chartLabelClass : (chartLabelClass = classForName("jet.thinviewer.JReportChartLabel")));
        else
        if(objectType == 40)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(mapClass != null ? mapClass : (mapClass = classForName("jet.thinviewer.JReportMap")));
        else
        if(objectType == 41)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(areaClass != null ? areaClass : (areaClass = classForName("jet.thinviewer.JReportArea")));
        else
        if(objectType == 129)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(mediaFieldClass != null ? mediaFieldClass : (mediaFieldClass = classForName("jet.thinviewer.JReportMediaField")));
        else
        if(objectType == 128)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(pictureClass != null ? pictureClass : (pictureClass = classForName("jet.thinviewer.JReportPicture")));
        else
        if((objectType & 0x200) == 512)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(sectionClass != null ? sectionClass : (sectionClass = classForName("jet.thinviewer.JReportSection")));
        else
        if(objectType == 32)
            jrobjectrender = (JRObjectRender)ViewerRecycler.getObject(containerClass != null ? containerClass : (containerClass = classForName("jet.thinviewer.JReportContainer")));
        else
        if(objectType == 8192)
            return createRender(((DSReference)jrobjectresult).getRefData());
        else
        if((objectType & 0x1000) != 0)
        {
            // User defined object: the render class is named by the object itself
            try
            {
                jrobjectrender = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)jrobjectresult.getPropertyByName("UDORenderName").getObject()).newInstance();
            }
            catch(Exception exception)
            {
				if(logger.isErrorEnabled())
				    logger.error("", exception);
            }
        }
        return jrobjectrender;
    }

    /**
     * run overwrites this value from mainComm when it builds the first page or after a
     * communicator switch.
     */
    public void setResolution(int i)
    {
        res = i;
    }

    /**
     * Builds the page components, then attaches viewerClient and updates the status.
     */
    protected void addChild()
    {
        addChildWithoutNotify();
        addChildNotify();
    }

    /**
     * Records {global page, scroll x, scroll y}; without a size listener both scroll entries stay
     * 0.
     */
    private int[] captureViewState()
    {
        int viewPosition[] = new int[3];
        viewPosition[0] = getCurrentPageNumber();
        if(sizeChangedListener != null)
        {
            int viewerScrollPosition[] = sizeChangedListener.getScrollPosition();
            viewPosition[1] = viewerScrollPosition[0];
            viewPosition[2] = viewerScrollPosition[1];
        }
        return viewPosition;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Adds up the page counts of the communicators visited before curComm in tree order. With
     * trees of 3 and 5 pages and curComm on the second, the result is 3. If curComm is never met,
     * every communicator's pages are counted.
     */
    private int countPagesBefore()
    {
        int i = 0;
        TreeIterater treeiterater = new TreeIterater(new CommNode(mainComm), false);
        CommNode node;
        while((node = (CommNode)treeiterater.next()) != null) 
        {
            Communicator tmp = node.getComm();
            if(tmp == curComm)
                break;
            i += tmp.getPageNum();
        }
        return i;
    }

    /**
     * Releases the stream, the client container, the listeners and both communicators, and stops a
     * running build thread. Afterwards viewerClient and the communicators are null, so the viewer
     * cannot show a page again.
     */
    public void clearMem()
    {
        if(dataStream != null)
        {
            dataStream.clearMem();
            dataStream = null;
        }
        curPageNumber = 1;
        if(viewerClient != null)
        {
            viewerClient.removeAll();
            viewerClient = null;
        }
        if(thread != null)
            thread.stop();
        drillDownImplement = null;
        showPageNumberImplement = null;
        dataStream = null;
        curComm = null;
        mainComm = null;
        sizeChangedListener = null;
        if(clickActionListeners != null)
            clickActionListeners.removeAllElements();
        clickActionListeners = null;
        undoRedoListener = null;
        try
        {
            finalize();
        }
        catch(Throwable throwable) { }
    }

    /**
     * Puts viewerClient back as a child, since clear removed it. The tree is validated under the
     * AWT tree lock unless the awt.toolkit property names the PJA toolkit; that property is only
     * read when mainComm is not a PJFCommunicator. The status is set to OK only when the build was
     * not aborted.
     */
    protected void addChildNotify()
    {
        add(viewerClient);
        String toolkit = null;
        if(!(mainComm instanceof PJFCommunicator))
            toolkit = System.getProperty("awt.toolkit");
        if(toolkit == null || !toolkit.equals("com.eteks.awt.PJAToolkit"))
        {
            synchronized(getTreeLock())
            {
                validateTree();
            }
        }
        if(!abortChildAdd)
            status = STATUS_OK;
		if(logger.isDebugEnabled())
			logger.debug((new StringBuffer()).append("Trace info\nAfter add child for page ").append(curPageNumber).toString());
    }

    public void removeLink()
    {
        // The cursor is restored only when it differs from the saved one; if they are equal, the
        // saved cursor and component are kept.
        if(savedCursor != null && !savedCursor.equals(linkComponent.getCursor()))
        {
            linkComponent.setCursor(savedCursor);
            savedCursor = null;
            linkComponent = null;
        }
    }

    /**
     * Tells whether a field has a link that can be followed, resolving it the same way
     * gotoPage(JRObjectResult) does. A page link needs a linked communicator that resolves the
     * condition to a page of 0 or more. Any other link needs linked info text from curComm.
     */
    public boolean hasLink(DSField dsfield)
    {
        int linkComm = dsfield.getLinkComm();
        if(linkComm != -1)
        {
            if(curComm != null)
            {
                Communicator oLinkComm = curComm.getLinkedComm(linkComm);
                if(oLinkComm != null)
                {
                    int linkedPage = oLinkComm.getLinkedPage(dsfield.getLinkCondition());
                    if(linkedPage < 0)
                        return false;
                    return true;
                }
            }
            return false;
        }
        String linkInfo = curComm == null ? null : curComm.getLinkedInfo(dsfield.getLinkCondition());
        if(linkInfo == null)
            return false;
        return true;
    }

    /**
     * Notifies listeners in the order they were added.
     */
    public void clickOnField(Record record)
    {
        if(clickActionListeners != null)
        {
            for(int i = 0; i < clickActionListeners.size(); i++)
                ((ClickActionListener)clickActionListeners.elementAt(i)).clickOnField(record);

        }
    }

    public Communicator getMainCommunicator()
    {
        return mainComm;
    }

    /**
     * The undo state is saved first, so it records the page being left. The parameters shadow the
     * fields of the same name, so assignments go through this. The data stream is replaced with
     * stream 0 of the target communicator, and isChangeCommunicator tells run whether page
     * geometry must be recomputed.
     */
    private void afterDoAction(int curPageNumber, Communicator curComm)
    {
        if(doSaveUndoRedoInfo)
            saveUndoState();
        if(this.curComm != curComm)
        {
            this.curComm = curComm;
            isChangeCommunicator = true;
        } else
        {
            isChangeCommunicator = false;
        }
        dataStream = (DataStream) this.curComm.getDataStream(0);
        this.curPageNumber = curPageNumber;
    }
    public String firstPage()
    {
        return gotoPage(1);
    }

    /**
     * On the last page the next number is past the end, so gotoPage returns the no-more-pages
     * message and nothing moves.
     */
    public String nextPage()
    {
        int pageNo = getCurrentPageNumber();
        pageNo++;
        return gotoPage(pageNo);
    }

    public String lastPage()
    {
        return gotoPage(getTotalPageNumber());
    }

    public Communicator getCommunicator()
    {
        return curComm;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the class caches can be filled
     * inline in expressions.
     */
    private static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * A failure to load ChartDataTool is swallowed, leaving chartDataToolType null.
     */
    static
    {
        try
        {
            chartDataToolType = chartDataToolClass != null ? chartDataToolClass : (chartDataToolClass = classForName("jet.datastream.ChartDataTool"));
        }
        catch(Throwable throwable) { }
    }

    /**
     * Copies the selected fields as text, one line per row with tabs between columns. A field
     * joins the current row when its top is above the bottom of the row's first field, and is
     * placed in the row by x. The first field that starts at or below that bottom ends the row.
     * With selected B(y 0, x 0), A(y 0, x 10) and C(y 30), all 20 high, the result is "B\tA\nC\n".
     */
    public void copySelection()
    {
        if(selectedFields == null)
            return;
        int size = selectedFields.size();
        if(size > 0)
        {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            String text = "";
            Rectangle rowBounds = null;
            Vector row = new Vector();
            for(int i = 0; i < size; i++)
            {
                JReportField field = (JReportField)selectedFields.elementAt(i);
                Rectangle fieldBounds = field.mapBoundsToBoard();
                if(rowBounds == null)
                {
                    rowBounds = fieldBounds;
                    row.addElement(field);
                } else
                if(fieldBounds.y < rowBounds.y + rowBounds.height)
                {
                    // binary search for the insert position ordered by x
                    int index = 0;
                    int low = 0;
                    for(int high = row.size(); low != high;)
                    {
                        index = (low + high) / 2;
                        Rectangle otherBounds = ((TransparentPeer)row.elementAt(index)).mapBoundsToBoard();
                        if(fieldBounds.x > otherBounds.x)
                        {
                            index++;
                            low = index;
                        } else
                            high = index;
                    }

                    row.insertElementAt(field, index);
                }
                // A row is written when a field falls below the band, or when the last field has
                // been handled.
                if(fieldBounds.y >= rowBounds.y + rowBounds.height || i == size - 1)
                {
                    for(int col = 0; col < row.size(); col++)
                    {
                        JReportField rowField = (JReportField)row.elementAt(col);
                        text = (new StringBuffer()).append(text).append(col != 0 ? "\t" : "").append(rowField.text).toString();
                    }

                    text = (new StringBuffer()).append(text).append("\n").toString();
                    // When the last field is itself below the band, it is written right away as a
                    // line of its own.
                    if(i != 0 && i == size - 1 && fieldBounds.y >= rowBounds.y + rowBounds.height)
                        text = (new StringBuffer()).append(text).append(field.text).append("\n").toString();
                    else
                    {
                        row.removeAllElements();
                        rowBounds = fieldBounds;
                        row.addElement(field);
                    }
                }
            }

            // The clipboard contents are set with no owner, so nothing is told when they are
            // replaced.
            clipboard.setContents(new StringSelection(text), null);
        }
    }

    /**
     * Builds the board-coordinate drag rectangle whatever the drag direction: a press at (50,40)
     * dragged to (10,10) gives x 10, y 10, width 40, height 30. Fields of intersecting top-level
     * TContainer children are appended to selectedFields, which the caller must have created. The
     * rectangle is then replaced by the union of those fields' bounds and mapped back to component
     * coordinates. With no fields found, the drag rectangle itself is returned.
     */
    private Rectangle computeSelection(Point from, Point to)
    {
        Point start = mapToBoard(from.x, from.y);
        Point end = mapToBoard(to.x, to.y);
        Rectangle rectangle = new Rectangle(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.abs(start.x - end.x), Math.abs(start.y - end.y));
        for(int i = 0; i < viewerClient.getComponentCount(); i++)
        {
            // Every direct child of viewerClient must be a TransparentPeer, or this cast throws.
            TransparentPeer transparentpeer = (TransparentPeer)viewerClient.getComponent(i);
            if(transparentpeer.mapBoundsToBoard().intersects(rectangle) && (transparentpeer instanceof TContainer))
                collectFields(rectangle, (TContainer)transparentpeer, selectedFields);
        }

        for(int j = 0; j < selectedFields.size(); j++)
        {
            Rectangle fieldBounds = ((TransparentPeer)selectedFields.elementAt(j)).mapBoundsToBoard();
            if(j == 0)
            {
                start.x = fieldBounds.x;
                start.y = fieldBounds.y;
                end.x = fieldBounds.x + fieldBounds.width;
                end.y = fieldBounds.y + fieldBounds.height;
            } else
            {
                start.x = Math.min(fieldBounds.x, start.x);
                start.y = Math.min(fieldBounds.y, start.y);
                end.x = Math.max(fieldBounds.x + fieldBounds.width, end.x);
                end.y = Math.max(fieldBounds.y + fieldBounds.height, end.y);
            }
        }

        rectangle.x = start.x;
        rectangle.y = start.y;
        rectangle.width = end.x - start.x;
        rectangle.height = end.y - start.y;
        mapToComp(rectangle);
        return rectangle;
    }

    /**
     * Never returns less than 1: a physical total of 0 is reported as 1, which keeps toPage
     * clamping to page 1.
     */
    public int getTotalPageNumber()
    {
        int i = mainComm.getPhysicalTotalPageNum();
        if(i == 0)
            return 1;
        return i;
    }

    /**
     * Walks the container tree and descends only into containers that intersect the area. Only
     * JReportField leaves are collected, each inserted so the list stays ordered by y and then x;
     * equal positions go before existing entries.
     */
    private void collectFields(Rectangle area, TContainer container, Vector fields)
    {
        for(int i = 0; i < container.getComponentCount(); i++)
            if(container.getComponent(i) instanceof TransparentPeer)
            {
                TransparentPeer peer = (TransparentPeer)container.getComponent(i);
                Rectangle peerBounds = peer.mapBoundsToBoard();
                if(peerBounds.intersects(area))
                    if(peer instanceof TContainer)
                    {
                        collectFields(area, (TContainer)peer, fields);
                    } else
                    {
                        if(!(peer instanceof JReportField))
                            continue;
                        // binary search for the insert position ordered by y, then x
                        int index = 0;
                        int low = 0;
                        for(int high = fields.size(); low != high;)
                        {
                            index = (low + high) / 2;
                            Rectangle otherBounds = ((TransparentPeer)fields.elementAt(index)).mapBoundsToBoard();
                            if(peerBounds.y > otherBounds.y || peerBounds.y == otherBounds.y && peerBounds.x > otherBounds.x)
                            {
                                index++;
                                low = index;
                            } else
                                high = index;
                        }

                        fields.insertElementAt(peer, index);
                    }
            }

    }

    /**
     * Restores the logging context on the build thread. On the first build or after a communicator
     * switch it reads the resolution, reloads stream 0, places viewerClient on the printable area
     * shifted by the insets, and sizes the viewer from the page area; the page area's position is
     * not used. It then builds the page.
     */
    public void run()
    {
        if(logKey != null && !logKey.equals(JRLoggingUtil.getNDC()))
        {
            JRLoggingUtil.setNDC(logKey);
            boolean resetLog = true;
        }
        if(dataStream == null || isChangeCommunicator)
        {
            res = mainComm.getResolution();
            curComm.setResolution(res);
            dataStream = (DataStream) curComm.getDataStream(0);
            Insets insets = getInsets();
            Rectangle rectangle = dataStream.getPrintableArea();
            rectangle.x = Unit.convertUnitToPixel(rectangle.x, res) + insets.left;
            rectangle.y = Unit.convertUnitToPixel(rectangle.y, res) + insets.top;
            rectangle.width = Unit.convertUnitToPixel(rectangle.width, res);
            rectangle.height = Unit.convertUnitToPixel(rectangle.height, res);
            viewerClient.setBounds(rectangle);
            rectangle = dataStream.getPageArea();
            rectangle.x = Unit.convertUnitToPixel(rectangle.x, res) + insets.left;
            rectangle.y = Unit.convertUnitToPixel(rectangle.y, res) + insets.top;
            rectangle.width = Unit.convertUnitToPixel(rectangle.width, res);
            rectangle.height = Unit.convertUnitToPixel(rectangle.height, res);
            setSize(rectangle.width, rectangle.height);
        }
        addChild();
        // The size listener is told only after a switch, when the page size may have changed.
        if(isChangeCommunicator && sizeChangedListener != null)
            sizeChangedListener.changeContentsSize();
        // A failed page load leaves curPageNumber at -1, and the repaint is skipped.
        if(curPageNumber != -1)
            repaint();
    }

    public void setMarginLineColor(Color color)
    {
        marginColor = color;
    }

    /**
     * A new action makes earlier redo states unreachable, so the redo stack is emptied; the
     * listener gets both stack depths.
     */
    private void saveUndoState()
    {
        undoStack.push(captureViewState());
        if(redoStack != null)
            redoStack.removeAllElements();
        if(undoRedoListener != null)
            undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
    }

    /**
     * The global page number: with 3 pages in earlier communicators and local page 2, this returns
     * 5.
     */
    public int getCurrentPageNumber()
    {
        return countPagesBefore() + curPageNumber;
    }

    public void setShowPageNumberImplement(JetRptShowPageLabel jetrptshowpagelabel)
    {
        showPageNumberImplement = jetrptshowpagelabel;
    }

    /**
     * Pushes the current view onto the redo stack, moves to the saved page with undo recording
     * switched off, then restores the saved scroll position and reports both stack depths. redo
     * mirrors this with the two stacks swapped.
     */
    public void undo()
    {
        if(!undoStack.empty())
        {
            int viewPosition[] = (int[])undoStack.pop();
            if(viewPosition != null)
            {
                redoStack.push(captureViewState());
                doSaveUndoRedoInfo = false;
                gotoPage(viewPosition[0]);
                doSaveUndoRedoInfo = true;
                if(sizeChangedListener != null)
                {
                    sizeChangedListener.scrolls(-viewPosition[1], -viewPosition[2]);
                    sizeChangedListener.setScrollPosition(viewPosition[1], viewPosition[2]);
                }
                if(undoRedoListener != null)
                    undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
            }
        }
    }

    /**
     * Starts the first build on local page 1 of the current communicator, with the viewer sized to
     * the last two arguments.
     */
    public void firstViewReport(int i, int j, int k, int l)
    {
        curPageNumber = 1;
        setSize(k, l);
        runThread();
    }

    /**
     * Rebuilds the current page like refreshPage, without touching the scroll position or the page
     * label.
     */
    public void reload()
    {
        killThread();
        clear();
        runThread();
    }

    /**
     * XOR drawing with a fixed colour pair is its own inverse: drawing the same rectangle twice
     * restores the pixels, which is how the selection is erased.
     */
    private void drawSelection(Graphics graphics)
    {
        if(selectionRect != null && !selectionRect.isEmpty())
        {
            graphics.setXORMode(Color.darkGray);
            graphics.setColor(Color.black);
            graphics.fillRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
            graphics.setPaintMode();
        }
    }

    public String prevPage()
    {
        int pageNo = getCurrentPageNumber();
        pageNo--;
        return gotoPage(pageNo);
    }

    public void setUndoRedoListener(UndoRedoListener undoredolistener)
    {
        undoRedoListener = undoredolistener;
    }

    /**
     * Repaints only when the flag actually changes.
     */
    public void showMargin(boolean flag)
    {
        if(showingMargin != flag)
        {
            showingMargin = flag;
            repaint();
        }
    }

    public boolean isShowingMargin()
    {
        return showingMargin;
    }

    public void setUsingThread(boolean flag)
    {
        useThread = flag;
    }

    boolean isAllowed(String s)
    {
        return true;
    }

    public Rectangle getViewerArea()
    {
        return viewerClient.getBounds();
    }

    /**
     * Synchronized with killThread. With threading off, run executes on the calling thread and
     * returns only after the page is built.
     */
    public synchronized void runThread()
    {
        status = STATUS_RUNNING;
        if(useThread)
        {
            thread = new Thread(this);
            thread.start();
        } else
        {
            run();
        }
    }

    public void redo()
    {
        if(!redoStack.empty())
        {
            int viewPosition[] = (int[])redoStack.pop();
            if(viewPosition != null)
            {
                undoStack.push(captureViewState());
                doSaveUndoRedoInfo = false;
                gotoPage(viewPosition[0]);
                doSaveUndoRedoInfo = true;
                if(sizeChangedListener != null)
                {
                    sizeChangedListener.scrolls(-viewPosition[1], -viewPosition[2]);
                    sizeChangedListener.setScrollPosition(viewPosition[1], viewPosition[2]);
                }
                if(undoRedoListener != null)
                    undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
            }
        }
    }

    protected void processMouseEvent(MouseEvent mouseevent)
    {
        int id = mouseevent.getID();
        int modifiers = mouseevent.getModifiers();
        // Any press ends a previous selection; only a press with button 1 starts a new one. Focus
        // is requested so the Ctrl+C key event reaches processKeyEvent.
        if(id == MouseEvent.MOUSE_PRESSED)
        {
            if(selecting)
                clearSelection();
            if((modifiers & MouseEvent.BUTTON1_MASK) > 0)
            {
                pressPoint = mouseevent.getPoint();
                selecting = true;
            }
            requestFocus();
        } else
        if(id == MouseEvent.MOUSE_RELEASED)
        {
            // On release over a link, only links to a page of another communicator are followed
            // here, and only to pages above 0; the cursor is restored first, before the page is
            // torn down.
            if(linkComponent != null)
            {
                JRObjectResult jrobjectresult = (JRObjectResult)((JRObjectLinkRender)linkComponent).getProperties();
                int linkComm = jrobjectresult.getLinkComm();
                int linkedPage = -1;
                if(linkComm != -1)
                    linkedPage = curComm.getLinkedComm(linkComm).getLinkedPage(jrobjectresult.getLinkCondition());
                removeLink();
                if(linkComm != -1 && linkedPage > 0)
                {
                    afterDoAction(linkedPage, curComm.getLinkedComm(linkComm));
                    refreshPage();
                }
            }
            repaint();
        }
        super.processMouseEvent(mouseevent);
    }

    /**
     * Paints in layers: header background, dashed margins, then with the clip narrowed to
     * viewerClient the table, the interiors of erasing figures, the sections and containers, and
     * finally all figure shapes on top. The evaluation text and the selection rectangle come last,
     * and the caller's clip is restored at the end.
     */
    public void paint(Graphics g)
    {
		if(logger.isDebugEnabled())
			logger.debug((new StringBuffer()).append("Trace info\nbefore paint the page ").append(curPageNumber).append(",clipBounds:").append(g.getClipBounds()).toString());
        Insets insets = getInsets();
        Rectangle bounds = getBounds();
        Rectangle clipBounds = g.getClipBounds();
        Rectangle clientBounds = viewerClient.getBounds();
        try
        {
            // A communicator without header info throws ArrayIndexOutOfBoundsException here, and
            // the background fill is skipped.
            if(curComm.getHeaderInfo(0).background != null)
            {
                g.setColor(curComm.getHeaderInfo(0).background);
                g.fillRect(insets.left, insets.top, (bounds.width - 1 - insets.left) - insets.right, (bounds.height - 1 - insets.top) - insets.bottom);
            }
        }
        catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) { }
        if(showingMargin)
        {
            // Horizontal dashes are needed only when the client area does not fill the inner
            // height, above its top edge and below its bottom edge.
            boolean drawHorizontal = clientBounds.y > insets.top || clientBounds.height < (bounds.height - insets.top) - insets.bottom;
            g.setColor(marginColor);
            if(drawHorizontal)
            {
                // Dashes are 4 pixels long every 8 pixels: with no insets and a width of 100, they
                // start at x = 0, 8, ..., 96.
                for(int x = insets.left; x < (bounds.width - 1 - insets.left) - insets.right; x += 8)
                {
                    if(clientBounds.y > insets.top)
                        g.drawLine(x, clientBounds.y - 1, x + 4, clientBounds.y - 1);
                    if(clientBounds.height < (bounds.height - insets.top) - insets.bottom)
                        g.drawLine(x, clientBounds.y + clientBounds.height, x + 4, clientBounds.y + clientBounds.height);
                }

            }
            boolean drawVertical = clientBounds.x > insets.left || clientBounds.width < (bounds.width - insets.left) - insets.right;
            if(drawVertical)
            {
                for(int y = insets.top; y < (bounds.height - 1 - insets.top) - insets.bottom; y += 8)
                {
                    if(clientBounds.x > insets.left)
                        g.drawLine(clientBounds.x - 1, y, clientBounds.x - 1, y + 4);
                    if(clientBounds.width < (bounds.width - insets.left) - insets.right)
                        g.drawLine(clientBounds.x + clientBounds.width, y, clientBounds.x + clientBounds.width, y + 4);
                }

            }
        }
        // Components outside the client area are not painted; an empty intersection makes every
        // component fail the test below.
        Rectangle clip = clipBounds.intersection(clientBounds);
        g.setClip(clip);
		if(logger.isDebugEnabled())
			logger.debug((new StringBuffer()).append("Trace info\nafter paint margin, clipBounds:").append(g.getClipBounds()).toString());
        try
        {
            int componentCount = viewerClient.getComponentCount();
            Vector figures = new Vector();
            Vector containers = new Vector();
            JReportTable table = null;
            Painter.setPrecise(curComm.getRuntimeInfo().isHighPrecision());
            // Sections are inserted at index 0 as they are built, so walking from the last index
            // puts them into containers in the order the page listed them.
            for(int index = componentCount - 1; index >= 0; index--)
            {
                Component component = viewerClient.getComponent(index);
                Rectangle componentBounds = component.getBounds();
                componentBounds.x += clientBounds.x;
                componentBounds.y += clientBounds.y;
                if(component.isVisible() && clip != null && clip.intersects(componentBounds))
                {
                    if(component instanceof JReportTable)
                    {
                        // The table's width is kept across paints so JReportSection components are
                        // widened to match it.
                        tableWidth = componentBounds.width;
                        table = (JReportTable)component;
                        // An erasing table or container has its visible part filled with its
                        // background before anything is drawn over it.
                        if(((TransparentPeer) component).hasEraser())
                        {
                            Rectangle eraseArea = clip.intersection(componentBounds);
                            g.setColor(component.getBackground());
                            g.fillRect(eraseArea.x, eraseArea.y, eraseArea.width, eraseArea.height);
                        }
                    } else
                    if(component instanceof JReportContainer)
                    {
                        if(tableWidth != -1 && (component instanceof JReportSection))
                            ((JReportSection)component).setWidth(tableWidth);
                        containers.addElement(component);
                        if(((TransparentPeer) component).hasEraser())
                        {
                            Rectangle eraseArea = clip.intersection(componentBounds);
                            g.setColor(component.getBackground());
                            g.fillRect(eraseArea.x, eraseArea.y, eraseArea.width, eraseArea.height);
                        }
                    } else
                    {
                        figures.addElement(component);
                    }
                }
            }

            // Only the one table kept by the loop above is painted here, through a graphics
            // translated to its origin.
            if(table != null)
            {
                Rectangle tableBounds = table.getBounds();
                tableBounds.x += clientBounds.x;
                tableBounds.y += clientBounds.y;
                Graphics tableGraphics = g.create(tableBounds.x, tableBounds.y, tableBounds.width, tableBounds.height);
                try
                {
                    table.paint(tableGraphics);
                }
                catch(Exception e)
                {
					if(logger.isErrorEnabled())
						logger.error("paint table error", e);
                }
                finally
                {
                    tableGraphics.dispose();
                }
            }
            int figureCount = figures.size();
            int containerCount = containers.size();
            // figure interiors first, then sections and containers
            for(int index = 0; index < figureCount + containerCount; index++)
            {
                Component component;
                if(index < figureCount)
                {
                    component = (Component)figures.elementAt(index);
                    if(!((TComponent) component).hasEraser())
                        continue;
                } else
                {
                    component = (Component)containers.elementAt(index - figureCount);
                }
                Rectangle componentBounds = component.getBounds();
                componentBounds.x += clientBounds.x;
                componentBounds.y += clientBounds.y;
                Graphics componentGraphics = g.create(componentBounds.x, componentBounds.y, componentBounds.width, componentBounds.height);
                try
                {
                    if(index < figureCount)
                        ((FigurePeer) component).paintInterior(componentGraphics);
                    else
                        component.paint(componentGraphics);
                }
                catch(Exception e)
                {
					if(logger.isErrorEnabled())
						logger.error("paint component error", e);
                }
                finally
                {
                    componentGraphics.dispose();
                }
            }

			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("Trace info\nafter paint sections, clipBounds:").append(g.getClipBounds()).toString());
            // Shapes are drawn after every section and container, so outlines stay visible over
            // section backgrounds.
            for(int index = 0; index < figureCount; index++)
            {
                Component shape = (TComponent)figures.elementAt(index);
                Rectangle shapeBounds = shape.getBounds();
                shapeBounds.x += clientBounds.x;
                shapeBounds.y += clientBounds.y;
                Graphics shapeGraphics = g.create(shapeBounds.x, shapeBounds.y, shapeBounds.width, shapeBounds.height);
                try
                {
                    ((FigurePeer) shape).paintShape(shapeGraphics);
                }
                catch(Exception e)
                {
					if(logger.isErrorEnabled())
						logger.error("paint shape error", e);
                }
                finally
                {
                    shapeGraphics.dispose();
                }
            }

        }
        catch(Exception e)
        {
            if(logger.isErrorEnabled())
                logger.error((new StringBuffer()).append("paint error: ").append(getClass()).toString(), e);
        }
		if(logger.isDebugEnabled())
			logger.debug((new StringBuffer()).append("Trace info\nafter paint geometry objects, clipBounds:").append(g.getClipBounds()).toString());
        // When dataStream.ie() returns 1, EvaluationTool writes at 2 inches right and 1 inch down
        // from the client area's corner.
        if(dataStream != null && dataStream.ie() == 1)
            EvaluationTool.writeEvaluation(g, clientBounds.x + Unit.convertInchToPixel(2D), clientBounds.y + Unit.convertInchToPixel(1.0D));
        // Redrawing the XOR rectangle over freshly painted content keeps it matching
        // selectionRect, so the next XOR draw still erases it.
        drawSelection(g);
        g.setClip(clipBounds);
		if(logger.isDebugEnabled())
			logger.debug((new StringBuffer()).append("Trace info\npaint end, clipBounds:").append(g.getClipBounds()).toString());
    }

    /**
     * Descends through nested containers, translating the point into each child's coordinates. It
     * returns the first JRObjectLinkRender whose result has a link page or link communicator other
     * than -1. It stops with null when getComponentAt returns a non-container, the container
     * itself, or nothing.
     */
    public Component isLinkable(Container container, Point point)
    {
        Component component = container.getComponentAt(point);
        if(component instanceof JRObjectLinkRender)
        {
            PropertySetable propertysetable  = ((JRObjectLinkRender)component).getProperties();
            if(propertysetable != null && (propertysetable instanceof JRObjectResult))
            {
                JRObjectResult jrobjectresult = (JRObjectResult)propertysetable;
                if(jrobjectresult.getLinkPage() != -1 || jrobjectresult.getLinkComm() != -1)
                    return component;
            }
        }
        if(component != null && (component instanceof Container) && component != container)
        {
            Point location = component.getLocation();
            location.x = point.x - location.x;
            location.y = point.y - location.y;
            return isLinkable((Container)component, location);
        } else
        {
            return null;
        }
    }

    public boolean reportEnd()
    {
        return mainComm.isEngineFinished();
    }

    /**
     * Builds the current page's components in page order, and stops early when abortChildAdd is
     * set. Visible sections become JReportSection trees, inserted at index 0. Shapes of types 18,
     * 19, 20, 22 and 23 are stretched between the sections they attach to. Tables get one render
     * per column. Other object types are not placed by this loop.
     */
    protected void addChildWithoutNotify()
    {
        // Communicator fonts are loaded only when no user fonts are set; a failure there is
        // ignored.
        if(!FontSets.hasUserFonts())
            try
            {
                curComm.initFonts();
            }
            catch(Exception e) { }
        DataStream datastream = null;
        DSPage dspage = curComm.getPage(curPageNumber);
        if(dspage == null)
        {
			if(logger.isErrorEnabled())
				logger.error((new StringBuffer()).append("Get this report page error: ").append(curPageNumber).toString(), new Exception());
            // Marking the page as -1 stops run from repainting it.
            curPageNumber = -1;
            status = STATUS_ERROR;
            return;
        }
        // headerBottom and footerTop bound shapes that have no top or bottom attachment; footerTop
        // starts at the last pixel row of the client area.
        int headerBottom = 0;
        int footerTop = viewerClient.getSize().height - 1;
        Vector sections = new Vector();
        DSSection dssection = null;
        int count = dspage.size();
		if(logger.isDebugEnabled())
			logger.debug((new StringBuffer()).append("Trace info\nNumber of all GUI object in this page:").append(curPageNumber).append(", ").append(count).toString());
        for(int index = 0; !abortChildAdd && index < count; index++)
        {
            JRObjectResult jrobjectresult = dspage.getObject(index);
            int objectType = jrobjectresult.getObjectType();
            if((objectType & 0x200) == 512)
            {
                dssection = (DSSection)jrobjectresult;
                if(!dssection.getTemplate().getInvisible(dssection))
                {
                    Rectangle bounds = dssection.getBounds();
                    if(!dssection.getTemplate().getUnderlay(dssection) && objectType == 514)
                        headerBottom = Math.max(headerBottom, bounds.y + bounds.height);
                    if(objectType == 517)
                        footerTop = Math.min(footerTop, bounds.y);
                    try
                    {
                        JReportSection jreportsection = (JReportSection)createRender(dssection);
                        jreportsection.setProperty(dssection);
                        jreportsection.setBounds(bounds);
                        jreportsection.createChildren(dssection);
                        sections.addElement(dssection);
                        viewerClient.add(jreportsection, 0);
                    }
                    catch(Exception e)
                    {
						if(logger.isErrorEnabled())
							logger.error("", e);
                        status = STATUS_ERROR;
                    }
                } else
                {
                    // A null entry stands for an invisible section, so shapes attached to it are
                    // not drawn.
                    sections.addElement(null);
                }
                continue;
            }
            if(objectType == 18 || objectType == 23 
                || objectType == 22 || objectType == 19
                    || objectType == 20)
            {
                try
                {
                	if(jrobjectresult.getTemplate().getInvisible(jrobjectresult))
                	    continue;
                }
                catch(Exception e) { }
                DSShape dsshape = (DSShape)jrobjectresult;
                DSTemplatible template = dsshape.getTemplate();
                int top = 0;
                int bottom = 0;
                int topBaseX = 0;
                int bottomBaseX = 0;
                int attached = 1;
                int topAttachIndex = dsshape.getTopAttachIndex();
                if(topAttachIndex == -1)
                {
                    top = headerBottom;
                } else
                {
                    JRObjectResult topObject = dspage.getObject(topAttachIndex);
                    // sections holds only sections already met in the page, so a shape attached to
                    // a later section, or to an invisible one, is skipped.
                    if((topObject instanceof DSContainer) && sections.contains(topObject))
                    {
                        DSContainer topContainer = (DSContainer)topObject;
                        Rectangle topBounds = topContainer.getBounds();
                        topBaseX = topBounds.x;
                        int offsetY = template.getTopAttachPosY(dsshape) - topContainer.getStartYPos();
                        // The offset is clamped inside the section: with the section at y 100,
                        // height 40 and an offset converting to 60 pixels, top is 100 + 39 = 139.
                        top = topBounds.y + Math.min(Unit.convertUnitToPixel(offsetY, res), topBounds.height - 1);
                    } else
                    {
                        attached = 0;
                    }
                }
                int bottomAttachIndex = dsshape.getBottomAttachIndex();
                if(bottomAttachIndex == -1)
                {
                    bottom = footerTop;
                } else
                {
                    JRObjectResult bottomObject = dspage.getObject(bottomAttachIndex);
                    if((bottomObject instanceof DSContainer) && sections.contains(bottomObject))
                    {
                        DSContainer bottomContainer = (DSContainer)bottomObject;
                        Rectangle bottomBounds = bottomContainer.getBounds();
                        bottomBaseX = bottomBounds.x;
                        int bottomAttachPosY = template.getBottomAttachPosY(dsshape);
                        int bottomOffset = Unit.convertUnitToPixel(bottomAttachPosY - bottomContainer.getStartYPos(), res);
                        int containerHeight = bottomContainer.getHeight();
                        int topAttachPosX = template.getTopAttachPosX(dsshape);
                        int bottomAttachPosX = template.getBottomAttachPosX(dsshape);
                        // a vertical shape attached at the very bottom of its container reaches the container's edge
                        if(Unit.convertUnitToInch(containerHeight) - Unit.convertUnitToInch(bottomAttachPosY) <= 0.014999999999999999D && topBaseX == bottomBaseX && topAttachPosX == bottomAttachPosX)
                            bottom = bottomBounds.y + bottomBounds.height;
                        else
                            bottom = bottomBounds.y + Math.min(bottomOffset, bottomBounds.height - 1);
                        // An attach point at y 0 pulls the bottom up by one pixel, unless that
                        // would have it cross above the top.
                        if(bottomAttachPosY == 0 && top != bottom)
                            bottom--;
                    } else
                    {
                        attached = 0;
                    }
                }
                if(attached != 0)
                {
                    JRObjectRender render = createRender(jrobjectresult);
                    if(render == null)
                        continue;
                    render.setProperty(dsshape);
                    // Ends are section x plus attach x; a box gets inclusive bounds, so left 10
                    // and right 50 give a width of 41.
                    int left = topBaseX + Unit.convertUnitToPixel(template.getTopAttachPosX(dsshape), res);
                    int right = bottomBaseX + Unit.convertUnitToPixel(template.getBottomAttachPosX(dsshape), res);
                    if(render instanceof JReportGTBox)
                        ((JReportGTBox)render).setBounds(left, top, (right - left) + 1, (bottom - top) + 1);
                    else
                    if(render instanceof JReportLine)
                        ((JReportLine)render).setCoordinates(left, top, right, bottom);
                    // Shapes go to the end of the child list, while sections are inserted at the
                    // front.
                    viewerClient.add((Component) render);
                }
            } else
            if(objectType == 16385)
            {
                DSTable dstable = (DSTable)jrobjectresult;
                JReportTable jreporttable = (JReportTable)createRender(dstable);
                // The table render may come from ViewerRecycler's pool, so children left from an
                // earlier use are removed before the columns are added.
                jreporttable.setProperty(dstable);
                jreporttable.setBounds(dstable.getBounds());
                jreporttable.removeAll();
                Vector children = dstable.getChildren();
                for(int col = 0; col < children.size(); col++)
                {
                    JRVisiableResult columnResult = (DSColumn)children.elementAt(col);
                    JReportColumn jreportcolumn = (JReportColumn)createRender(columnResult);
                    // A column whose template is invisible gets no render and is left out of the
                    // table.
                    if(jreportcolumn != null)
                    {
                        jreportcolumn.setProperty(columnResult);
                        jreportcolumn.setBounds(columnResult.getBounds());
                        jreporttable.add(jreportcolumn);
                    }
                }

                viewerClient.add(jreporttable);
            }
        }

    }

    /**
     * Erases the selection while viewerClient is still attached, then detaches it, recycles its
     * component trees and empties it. When tpb is set, its updates are locked around the teardown.
     */
    private void clear()
    {
        if(tpb != null)
            tpb.lockUpdate();
        if(selecting)
            clearSelection();
        remove(viewerClient);
        freeViewerObject();
        viewerClient.removeAll();
        if(tpb != null)
            tpb.unlockUpdate();
        repaint();
    }

    /**
     * Passes the URL to an IEExecuter with null first arguments; the section is not used.
     */
    public void drilldownInChart(String URL, DSSection s) {
        IEExecuter ieExecuter = new IEExecuter();
        ieExecuter.execute(null, null, URL);
    }

	/**
	 * Asks curComm for a chart drill-down page using the section's position, object type, key and
	 * structor, and adds it as a card. Nothing happens without an implementor or when no page
	 * comes back. The card title is the group of the first object when its type is 515, otherwise
	 * of the last object when that is 518, otherwise empty.
	 */
	public void drilldownInChart(String key,String structor,DSSection ds) {
        if(drillDownImplement != null)
        {
            DSPage dspage = curComm.getDrillDownPage(ds.getDataStream().getSubIndex(), curPageNumber, ds.getRecordIndex(), ds.getTemplateIndex(), ((Integer)ds.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),ds.getObjectType(),key,structor);
            if(dspage == null)return;
            String filterName = "";
            JRObjectResult ro = dspage.getObject(0);
            if(ro.getObjectType() == 515){
            	filterName = ro.getTemplate().getGroup(ro);
            }else {
            	ro = dspage.getObject(dspage.size()-1);
            	if(ro.getObjectType() == 518){
                	filterName = ro.getTemplate().getGroup(ro);
                }
            }
            drillDownImplement.addDrillDownCard(dspage, filterName, structor, dataStream);
        }
    }
}
