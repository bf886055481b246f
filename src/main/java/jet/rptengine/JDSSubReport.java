/*
 * Lays out a subreport's sections into one result and then cuts that result into per-page pieces,
 * in one of two modes. For layout, layoutSection places each section according to the rightFlow
 * and downFlow flags and inserts repeated header and footer panels when a column or row fills;
 * completeLayout then closes any open tiled row and attaches the table and shapes. In unpaged
 * mode, split is called per page, usually first as a measuring pass and then as a committing pass;
 * it builds page pieces in splitChildren, and linkShapes continues shapes across them. In paged
 * mode, append, breakPage and finish fill a SubReportBuffer with pieces as they are produced, and
 * split only reports positions read from that buffer. init2 and initRecords supply the engines,
 * report panel, page buffer and formula record that every later call relies on.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SubReportBuffer;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;

import org.apache.log4j.Category;

/**
 * A subreport that can be split across pages.
 */

public class JDSSubReport extends DSSubReport implements SplittableDSComponent {
    private JReportEngine engine;               // my creator
    private JReportEngine dataEngine;           // the engine I read for data
    private JetRptReportPanel reportPanel;      // my owning report panel
    private Vector shapeTemplates;              // shapes that belong to me
    private Vector createdShapes = new Vector(); // DSShape's created for me
    /**
     * Copied by dup; no method shown here adds to this list.
     */
    private Vector invisibleSections = new Vector();

    private Vector pendingShapes;               // unfinished shapes
    private Vector carriedShapes;               // shapes that span pages
    private Vector hiddenSections = new Vector(); //a list of hidden sections
    private Hashtable hiddenHeights = new Hashtable(); //hidden height setting

    /**
     * rowWidth and rowHeight describe the tiled row still being filled; a rowHeight above zero
     * means a row is open and must be added to the size before any non-tiled section.
     */
    private int rowWidth;                       // current row width
    private int rowHeight;                      // current row height
    /**
     * Cross position of the next section in the column layout; it moves by panelExtent each time a
     * column fills.
     */
    private int xOffset;
    private int yOffset;                        // where to put next item?
    boolean rightFlow;                          // the sub report runs horizontally
    boolean downFlow;                           // the parent report runs horizontally
    boolean repeatHeadersFooters;               // headers/footers appear?

    boolean layoutFinished;                     // true if layout is complete
    /**
     * Integer.MIN_VALUE means the panels have not been summed yet, and split sums them the first
     * time it needs them.
     */
    int leftExtent = Integer.MIN_VALUE;         // total extent of left panels
    int rightExtent = Integer.MIN_VALUE;        // total extent of right panels
    /**
     * Room along the flow axis for sections in one column or row. layoutSection reduces it by
     * footerExtent the first time footers are measured, and finishLayout gives that amount back.
     */
    int availableSpace;
    /**
     * Step taken on the cross axis when a column or row fills; the subreport's width or height
     * also grows by this amount.
     */
    int panelExtent;
    int footerExtent;                           // total extent of footer panels
    Vector leftPanels;                          // JDSSection's summed into leftExtent
    Vector rightPanels;                         // JDSSection's summed into rightExtent
    /**
     * Raised by every measuring pass; a value of 1 marks the first page, where the left and right
     * panels must both fit.
     */
    int splitCount; // number of measuring splits
    int shiftOffset; //keeps track of the shift due to the left panels
    int headerOffset;// keeps track of the shift for remaining pages
    boolean endsOnPage;                         // subreport ends on the current page?
    boolean footersPending = true;              // footers not measured yet
    Vector headerPanels;                        // cache of header panels
    Vector footerPanels;                        // cache of footer panels

    private JetRptTable tableTemplate;          // subreport table
    private boolean cacheOnly = false;          // don't free pages in clearMem()

    /**
     * The logger is named after this class. The class object is loaded by name once and cached in
     * jdsSubReportClass.
     */
    private static JRLogger log =
            (JRLogger)JRLogger.getLogger(
                    ((JDSSubReport.jdsSubReportClass != null) ? JDSSubReport.jdsSubReportClass : (JDSSubReport.jdsSubReportClass =
                            loadClass("jet.rptengine.JDSSubReport"))).getName());
    /**
     * When this is -1, getSplittedComponentInPage returns this object itself. Otherwise page
     * numbers index the pieces relative to this value.
     */
    private int startRecord = -1; // first page number of the split
    /**
     * Holds -1 before the first split. After that it is the flow-axis offset where the next page's
     * piece begins, or the running total of piece heights in paged mode.
     */
    private int bodyEnd = -1; // keeps track of vertical position on the current page
    /**
     * Lets paged mode add each page's height to bodyEnd only once, however often split is called
     * for that page.
     */
    private int lastSplitRecord = -1; // in case you want to split the same row again
    private Vector splitChildren = null; // this is to support the 'vector' access of parts
    private Vector pendingChildren = null; // children remaining on the current split
    /**
     * A value of -1 means the next measuring pass records the group range; 0 means a range is
     * already recorded.
     */
    int groupStart = -1;                         // the next split starts on a group
    /**
     * Index in the pending children of the last group seen during the measuring pass; groups up to
     * this index go onto the committed piece.
     */
    int groupEnd;
    /**
     * Groups added to the piece being committed, so that they can be taken back out or consumed
     * afterwards.
     */
    Vector groupBuffer = new Vector();          // the current group results

    /**
     * Maps a section template to its Vector of JetRptFormula. It stays null when the data engine
     * has no formula queue, and runFormulas then does nothing.
     */
    private Hashtable sectionFormulas;            // cached formulas by section
    /**
     * A single record that runFormulas moves between the previous and current index, so formula
     * results are written into it rather than into the caller's record.
     */
    private transient Record formulaRecord;       // cached record to run fmls

    /*
     * These are the facility to support multiple-page subreports.
     */
    private DSSubReport lastPage = null;          // current last page
    /**
     * Holds the finished pieces in paged mode, numbered from 1.
     */
    private SubReportBuffer pageBuffer;           // buffer for subreports
    /**
     * Set by append and breakPage. Once it is set, split only reads heights from pageBuffer and
     * builds no pieces of its own.
     */
    boolean paged = false;                        // I should paginate stuff
    /**
     * Holds -1 until the first append. After that it is the offset at which the next piece starts
     * inside the current block.
     */
    private int pageOffset = -1;                  // next item goes here
    /**
     * Offsets that mark where each block of pages ends, recorded by breakPage and finish.
     */
    private Vector pageBreaks = new Vector();     // vector of break offsets
    /**
     * After every breakInterval-th page, breakPage records a block end and restarts pageOffset at
     * 1.
     */
    private int breakInterval = 100;              // pages per break block
    private static Class jdsSubReportClass;


    /**
     * Mark that layout is finished.
     */

    void finishLayout() {
        layoutFinished = true;
        // The footer space taken in layoutSection is returned here, because repeated footers are
        // no longer inserted once layoutFinished is true.
        availableSpace += footerExtent;
    }


    /**
     * Maps an absolute page number to this subreport's piece for that page. Pieces in pageBuffer
     * are numbered from 1, while splitChildren is 0-based. For example, with startRecord 3, page 5
     * gives buffer page 3 or splitChildren index 2.
     */
    public JRVisiableResult getSplittedComponentInPage(int page) {
        if (paged) {
            if (startRecord == -1) return this;
            return pageBuffer.getPage(page - startRecord + 1);
        } else {
            if (startRecord == -1) return this;
            return (JRVisiableResult) splitChildren.elementAt(page - startRecord);
        }
    }

    /**
     * Sets the page that maps to the first piece; passing -1 makes every page map back to this
     * object.
     */
    public void setStartPage(int sPage) {
        startRecord = sPage;
    }


    /**
     * Removes the page footer sections of lastPage that are suppressed on the last page, and
     * returns the summed height of those that were visible and not underlays. Each page footer
     * kept after a removal is pushed down by the height removed so far. The bF flag chooses
     * between the formula result and the fixed bN value. lastPage must be open when this is
     * called.
     */
    public int checkSuppLastPage() {
        int headerY = 0;
        JRObjectResult child;
        boolean suppressed = false;
        Vector children = lastPage.getChildren();
        for (int i = 0; i < children.size(); i++) {
            child = (JRObjectResult) children.elementAt(i);

            // Remove page footers suppressed in the last page
            if (child instanceof DSSection) {
                JetRptSection tempSec = (JetRptSection) ((DSSection) child).getTemplate();
                if (!(tempSec instanceof JetRptPageFooterPanel)) continue;
                suppressed = ((JetRptPageFooterPanel) tempSec).bFSuppressInLastPage ?
                        ((JetRptPageFooterPanel) tempSec).getSuppressInLastPage(child) :
                        ((JetRptPageFooterPanel) tempSec).bNSuppressInLastPage;
                if (suppressed) {
                    if (!tempSec.getInvisible(child) && !(tempSec.getUnderlay(child)))
                        headerY += ((DSSection) child).getHeight();
                    children.removeElement(child);
                    // Steps back so that the element which moved into slot i after the removal is
                    // still examined.
                    i--;
                } else if (headerY > 0) {
                    ((DSSection) child).setY(headerY + ((DSSection) child).getY());
                }
            }
        }
        return headerY;
    }

    /**
     * Walks lastPage from the end, skips page footers, and stacks report footer sections upward
     * from Y, so that each one ends where the next one begins. A footer is only ever moved down,
     * never up. The walk stops at the first other kind of section, or once rfSect has been
     * handled. Example: Y 500, last footer 40 high at y 300 gives Y 460, and the footer moves to
     * 460.
     */
    public void RFToBottom(int Y, JetRptSection rfSect) {
        JRObjectResult child;
        Vector children = lastPage.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            child = (JRObjectResult) children.elementAt(i);
            if (child instanceof DSSection) {
                JetRptSection tempSec = (JetRptSection) ((DSSection) child).getTemplate();
                if (tempSec instanceof JetRptPageFooterPanel) continue;
                if (!(tempSec instanceof JetRptReportFooterPanel)) return;
                if (!tempSec.getInvisible(child) && !(tempSec.getUnderlay(child)))
                    Y -= ((DSSection) child).getHeight();
                if (Y > ((DSSection) child).getY())
                    ((DSSection) child).setY(Y);
                if (tempSec == rfSect)
                    return;
            }
        }
    }


    /**
     * One offset per block of breakInterval pages, plus the final end added by finish.
     */
    public Vector getBlockH() {
        return pageBreaks;
    }

    /**
     * Layout a single section.
     */

    void layoutSection(JDSSection section) throws UserException {
        JetRptSection sts = (JetRptSection) section.getTemplate();
        // The formulas run first so that the suppression, blank and visibility checks below see
        // values computed for the current record.
        runFormulas(sts, dataEngine.getCurrentRecord());
        // In each flag pair, the bF field decides whether the formula result from the template or
        // the fixed bN value applies.
        boolean suppressed = sts.bFSuppressed ?
                sts.getSuppressed(section) : sts.bNSuppressed;
        // True when blank suppression applies and the section has no children; such a section is
        // skipped just like a suppressed one.
        boolean suppressionProhibited =
                (sts.bFSuppressBlankSection ?
                        sts.getSuppressBlankSection(section) : sts.bNSuppressBlankSection) &&
                        (section.getChildren().size() == 0);
        if (suppressed || suppressionProhibited) return;
        if ((sts.bFInvisible ? sts.getInvisible(section) : sts.bNInvisible)) return;

        // Now remove any hidden heights from current section

        if (hiddenSections.size() > 0) {
            // An underlay laid out earlier stored in hiddenHeights the end it would have reached.
            // When a sibling or descendant of it arrives, the height is raised to at least that
            // end and the entry is dropped. A clone is iterated because entries are removed inside
            // the loop.
            Vector hideCopy = (Vector) hiddenSections.clone();
            for (int i = 0; i < hideCopy.size(); i++) {
                JDSSection hidden = (JDSSection) hideCopy.elementAt(i);
                if (hidden.isSibling(section) || hidden.isDescendant(section)) {
                    setHeight(Math.max(getHeight(),
                            ((Integer) hiddenHeights.get(hidden)).intValue()));
                    hiddenHeights.remove(hidden);
                    hiddenSections.removeElement(hidden);
                }
            }
        }

        // Sections of type 519 tiled horizontally are laid out in rows

        boolean inSection = (section.getObjectType() == 519)
                && section.getTemplate().getTileDetailSection(section)
                && section.getTemplate().getTileHorizontal(section);

        // Now, if the current row is finished, push it down

        if (!inSection && (rowHeight != 0)) {
            // A non-tiled section ends any open tiled row. The row's height is added along the
            // flow axis and the row counters reset, so the new section starts below the row, or to
            // the right of it.
            if (rightFlow) setWidth(getWidth() + rowHeight);
            else setHeight(getHeight() + rowHeight);
            rowWidth = 0;
            rowHeight = 0;
        }

        /*
           *  The following code makes the check for headers and footers.
           */

        if (downFlow) {
            // With downFlow alone, sections stack in columns. A section that does not fit in
            // availableSpace ends the column: footers are appended at availableSpace, the next
            // column starts at yOffset 0 one panelExtent to the right, and headers repeat at its
            // top. With both flags set, only x is set, to the current width.
            if (!rightFlow) {
                // Footer heights are summed once, at the very first position, and reserved out of
                // availableSpace. For example, footers 20 and 30 high reduce an availableSpace of
                // 500 to 450.
                if (repeatHeadersFooters && (yOffset == 0) &&
                        (xOffset == 0) && footersPending) {
                    footerPanels = reportPanel.getPage().getFooters();
                    for (int i = footerPanels.size() - 1; i >= 0; i--)
                        footerExtent +=
                                ((JetRptFooterPanel) footerPanels.elementAt(i)).iNHeight;
                    availableSpace -= footerExtent;
                    footersPending = false;
                }
                int setH = section.getHeight();
                // Example: yOffset 430, a section 40 high and availableSpace 450. Since 470
                // exceeds 450, footers go at y 450, a new column opens, and the section is placed
                // after the repeated headers.
                if (yOffset + setH > availableSpace) {
                    if (repeatHeadersFooters &&
                            (!layoutFinished)) {
                        yOffset = availableSpace;
                        JRVisiableResult comp;
                        for (int i = 0; i < footerPanels.size(); i++) {
                            JetRptFooterPanel rptObj = (JetRptFooterPanel) footerPanels.elementAt(i);
                            comp = (JDSSection) JRObjectResultCreater.createJRObjectResult(
                                    dataEngine, rptObj, dataEngine.getCurrentRecord(),
                                    this, null);
                            comp.setX(xOffset);
                            comp.setY(yOffset);
                            add(comp);
                            yOffset += comp.getHeight();
                        }
                    }
                    // The new column starts at the top and one panelExtent further along, and the
                    // subreport widens by the same amount.
                    yOffset = 0;
                    xOffset += panelExtent;
                    setWidth(getWidth() + panelExtent);
                    if (repeatHeadersFooters &&
                            (!layoutFinished)) {
                        for (int i = 0; i < headerPanels.size(); i++) {
                            JetRptHeaderPanel rptObj =
                                    (JetRptHeaderPanel) headerPanels.elementAt(i);
                            JRVisiableResult comp = (JDSSection)
                                    JRObjectResultCreater.createJRObjectResult(dataEngine,
                                            rptObj, dataEngine.getCurrentRecord(), this, null);
                            comp.setX(xOffset);
                            comp.setY(yOffset);
                            add(comp);
                            yOffset += comp.getHeight();
                        }
                    }
                }
                section.setX(xOffset);
                section.setY(yOffset);
                yOffset += setH;
            } else
                section.setX(getWidth());
        } else if (rightFlow) {
            // This mirrors the column case across the axes. Sections run left to right using their
            // widths, footer widths are reserved, and a full row moves yOffset down by panelExtent
            // and grows the height.
            if (repeatHeadersFooters && (yOffset == 0) &&
                    (xOffset == 0) && footersPending) {
                footerPanels = reportPanel.getPage().getFooters();
                for (int i = footerPanels.size() - 1; i >= 0; i--)
                    footerExtent +=
                            ((JetRptFooterPanel) footerPanels.elementAt(i)).iNWidth;
                availableSpace -= footerExtent;
                footersPending = false;
            }
            // Despite its name, this holds the section's width, which is its extent along this
            // flow.
            int height = section.getWidth();
            if (xOffset + height > availableSpace) {
                if (repeatHeadersFooters &&
                        (!layoutFinished)) {
                    JRVisiableResult comp;
                    xOffset = availableSpace;
                    for (int i = 0; i < footerPanels.size(); i++) {
                        JetRptFooterPanel rptObj =
                                (JetRptFooterPanel) footerPanels.elementAt(i);
                        comp = (JDSSection)
                                JRObjectResultCreater.createJRObjectResult(dataEngine,
                                        rptObj, dataEngine.getCurrentRecord(), this, null);
                        comp.setX(xOffset);
                        comp.setY(yOffset);
                        add(comp);
                        xOffset += comp.getWidth();
                    }
                }
                xOffset = 0;
                yOffset += panelExtent;
                setHeight(getHeight() + panelExtent);
                if (repeatHeadersFooters &&
                        (!layoutFinished)) {
                    for (int i = 0; i < headerPanels.size(); i++) {
                        JetRptHeaderPanel rptObj =
                                (JetRptHeaderPanel) headerPanels.elementAt(i);
                        JRVisiableResult comp = (JDSSection)
                                JRObjectResultCreater.createJRObjectResult(dataEngine,
                                        rptObj, dataEngine.getCurrentRecord(), this, null);
                        comp.setX(xOffset);
                        comp.setY(yOffset);
                        add(comp);
                        xOffset += comp.getWidth();
                    }
                }
            }
            section.setX(xOffset);
            section.setY(yOffset);
            xOffset += height;
        } else
            section.setY(getHeight());

        /*
           * Check whether the section is an underlay, and remember the
           * height to restore for it.
           */

        if (section.getTemplate().getUnderlay(section)) {
            // An underlay does not grow the subreport now. The end it would reach is remembered
            // and applied when a sibling or descendant is laid out.
            hiddenHeights.put(section, new Integer(getHeight() +
                    section.getHeight()));
            hiddenSections.addElement(section);
        } else if (inSection) {
            if (rowWidth + section.getWidth() >
                    reportPanel.getPage().getUnitPageWidth()) {
                setHeight(getHeight() + rowHeight);
                section.setY(getHeight());
                rowWidth = 0;
                rowHeight = 0;
            }
            section.setX(rowWidth);
            rowWidth += section.getWidth();
            rowHeight = Math.max(section.getHeight(), rowHeight);
        } else if (downFlow) {
            if (rightFlow)
                setWidth(getWidth() + section.getWidth());
        } else if (!rightFlow)
            setHeight(getHeight() + section.getHeight());

        add(section);
    }

    /**
     * Layout shapes in the subreport, after the subreport is laid out.
     */

    private void layoutShapes() throws UserException {
        // Works on a snapshot because the add call below appends the new shapes to the same
        // children list.
        Vector myChildren = (Vector) getChildren().clone();
        for (int i = 0; i < shapeTemplates.size(); i++) {
            JetRptGeometryObject jrt = (JetRptGeometryObject) shapeTemplates.elementAt(i);
            JetRptSection top = (JetRptSection) jrt.oNTopAttach;
            JetRptSection bottom = (JetRptSection) jrt.oNBottomAttach;
            boolean foundStart = false;
            int topIndex = -1;
            // Pairs each occurrence of the top-attached section with the next following occurrence
            // of the bottom-attached section, and creates one shape per pair holding both child
            // indexes. A top with no later bottom produces no shape, and a single section can
            // serve as both top and bottom.
            for (int j = 0; j < myChildren.size(); j++) {
                if (!(myChildren.elementAt(j) instanceof DSSection)) continue;
                JetRptSection templ = (JetRptSection)
                        ((DSSection) myChildren.elementAt(j)).getTemplate();
                if (foundStart == false)
                    if (templ == top) {
                        foundStart = true;
                        topIndex = j;
                    }
                if (foundStart == true)
                    if (templ == bottom) {
                        foundStart = false;
                        DSShape dss = (DSShape)
                                JRObjectResultCreater.createJRObjectResult(
                                        engine, jrt, null, this, null);
                        dss.setTopAttachIndex(topIndex);
                        dss.setBottomAttachIndex(j);
                        createdShapes.addElement(dss);
                        add(dss);
                    }
            }
        }
    }

    /**
     * Finish the layout: flush the last row, then add the table and the shapes.
     */

    synchronized void completeLayout() {
        try {
            // Closes a tiled row still open at the end, just as layoutSection does when a
            // non-tiled section arrives.
            if (rowHeight != 0) {
                if (rightFlow) setWidth(getWidth() + rowHeight);
                else setHeight(getHeight() + rowHeight);
                rowWidth = 0;
                rowHeight = 0;
            }
            // The table and shapes are added after every section, so their attach indexes refer to
            // the final child list.
            addTable(null);
            layoutShapes();
            // Every created shape starts out pending; linkShapes later moves those that cross into
            // a later piece over to carriedShapes.
            pendingShapes = (Vector) createdShapes.clone();
            carriedShapes = new Vector();
            // Wakes one thread waiting on this object's monitor; the method is synchronized, which
            // notify requires.
            notify();
        } catch (Exception e) {
            // A failure is only logged, so the layout may be left with no table or shapes.
            if (log.isErrorEnabled())
                ((Category) log).error("", e);
        }
    }

    public void addHLevelValue(String key, DbValue Val) {
        // append(null) opens lastPage when needed without adding a child. Only the first value for
        // each key is kept, unlike addFLevelValue, which overwrites.
        append(null);
        if (lastPage.pageHLevelValues == null)
            lastPage.pageHLevelValues = new Hashtable();
        if (lastPage.pageHLevelValues.get(key) == null)
            lastPage.pageHLevelValues.put(key, Val);
    }

    /**
     * Splits the subreport for a page and returns how far it extends
     * on that page. When {@code onePage} is true this is a measuring
     * pass and no state for the next page is kept.
     *
     * @param forWidth the page number being split.
     * @param limit how much space is left on this page.
     * @param onePage true for a measuring pass.
     * @return how "tall" the calling subreport should be, in whatever.
     */

    public int split(int forWidth, int limit, boolean onePage) throws UserException {
        int topLevelHeight = 0;
        // Paged mode only reports positions. bodyEnd collects each page's piece height once,
        // guarded by lastSplitRecord, and with one page the subreport's own height is used.
        if (paged) {
            int topTotalPageNum = getTotalPageNum();
            // The first call with more than one page fixes the page that maps to buffer page 1.
            if (bodyEnd == -1 && topTotalPageNum > 1) {
                startRecord = forWidth;
                bodyEnd = 0;
            }
            // topLevelHeight is read only for a page not yet committed; a repeated call leaves it
            // at 0.
            if (forWidth > lastSplitRecord) {
                if (topTotalPageNum > 1) {
                    DSSubReport conPage = pageBuffer.getPage(forWidth - startRecord + 1);
                    topLevelHeight = conPage.getHeight();
                    conPage.setTotalPageNumber(getTotalPageNum());
                    conPage.setBegRecord(getBegRecord());
                    conPage.setEndRecord(getEndRecord());
                } else
                    topLevelHeight = getHeight();
            }
            if (!onePage && forWidth > lastSplitRecord) {
                if (topTotalPageNum > 1)
                    bodyEnd = bodyEnd + topLevelHeight;
                else bodyEnd = topLevelHeight;
                lastSplitRecord = forWidth;
            }
            // A committing pass, or any call for a page already committed, returns the running
            // end. Example: pieces 300 and 250 high give 300 after page 1 and 550 after page 2.
            if (!onePage || forWidth == lastSplitRecord)
                return bodyEnd;
            // Measuring a new page returns where it would end, without storing anything.
            if (onePage) {
                if (topTotalPageNum > 1)
                    return bodyEnd + topLevelHeight;
                else
                    return topLevelHeight;
            }
        }
        /* create the page for this split */
        DSSubReport subPage = (DSSubReport) engine.getRecycler().getResult(
                getObjectType());
        // Unpaged mode builds a new piece from the recycler and copies this subreport's identity,
        // x, width and record range onto it.
        subPage.setSubIdx(getSubIdx());
        subPage.setTemplate(getTemplate());
        subPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
        subPage.setX(getX());
        subPage.setWidth(getWidth());
        subPage.setBegRecord(getBegRecord());
        subPage.setEndRecord(getEndRecord());
        int curStart = bodyEnd;
        // On the first split, every laid-out child is still pending. Later pieces are placed at
        // the origin on the axis being split.
        if (curStart == -1) { //initial
            startRecord = forWidth;
            curStart = 0;
            splitChildren = new Vector();
            pendingChildren = (Vector) getChildren().clone();
        } else {
            if (downFlow)
                subPage.setX(0);
            else
                subPage.setY(0);
        }

        if (downFlow)
            subPage.setStartXPos(curStart);
        else subPage.setStartYPos(curStart);
        // myExtent starts as the full length along the split axis and is clipped to this page at
        // the end.
        int myExtent = downFlow ? getWidth() : getHeight();
        // Repeated side panels are handled only when the two flow flags agree.
        if (repeatHeadersFooters && (rightFlow == downFlow)) {
            JRVisiableResult me = (JRVisiableResult) getParent();

            if (leftExtent == Integer.MIN_VALUE) {
                leftExtent = 0;
                for (int i = leftPanels.size() - 1; i >= 0; i--) {
                    JRVisiableResult panel = (JDSSection) leftPanels.elementAt(i);
                    leftExtent += rightFlow ? panel.getWidth() : panel.getHeight();
                }
            }
            if (rightExtent == Integer.MIN_VALUE) {
                rightExtent = 0;
                for (int i = rightPanels.size() - 1; i >= 0; i--) {
                    JRVisiableResult panel = (JDSSection) rightPanels.elementAt(i);
                    rightExtent += rightFlow ? panel.getWidth() : panel.getHeight();
                }
            }

            // a measuring pass increments the split count

            // First check to see if there is space for both right and left
            // panels in the case that this is the first page.

            if (onePage) splitCount++;
            if (splitCount == 1 && onePage && (limit < leftExtent + rightExtent)) {
                splitCount--;
                return curStart;
            }
            // endsOnPage stays true once a measuring pass finds that the rest fits, counting the
            // left panels on later pages. Example: myExtent 900, curStart 600 and leftExtent 50 on
            // pass 2 need a limit of at least 350.
            if (!endsOnPage && onePage)
                endsOnPage = (limit >= (myExtent - curStart +
                        ((splitCount > 1) ? leftExtent : 0)));
            // From the second measuring pass on, shiftOffset grows by leftExtent, the limit
            // shrinks by the total, and this subreport and its parent grow by leftExtent. The
            // committing pass instead moves the piece's start back by shiftOffset plus the
            // accumulated headerOffset.
            if (splitCount > 1) // n > 1, later pages are shifted
            {
                if (onePage) {     //measuring pass
                    shiftOffset += leftExtent;
                    limit -= shiftOffset;
                    myExtent += shiftOffset;
                    if (rightFlow) {
                        me.setWidth(me.getWidth() + leftExtent);
                        setWidth(getWidth() + leftExtent);
                    } else {
                        me.setHeight(me.getHeight() + leftExtent);
                        setHeight(getHeight() + leftExtent);
                    }
                } else {
                    headerOffset = headerOffset + rightExtent;
                    if (rightFlow)
                        subPage.setStartXPos(subPage.getStartXPos() - shiftOffset - headerOffset);
                    else
                        subPage.setStartYPos(subPage.getStartYPos() - shiftOffset - headerOffset);
                }
            }
            // We don't know if there's space for the footers or not.
            // So if the sub report doesn't end on the current page,
            // the limit is reduced by rightExtent.
            if (onePage && (splitCount > 0)) {
                // When the subreport does not end here, room for the footers and the accumulated
                // header offset comes off the limit and is added to the sizes. When it does end
                // here, only headerOffset is taken.
                if (!endsOnPage) {
                    if (limit < headerOffset) limit -= rightExtent;
                    limit -= (rightExtent + headerOffset);
                    myExtent += (rightExtent + headerOffset);
                    if (rightFlow) {
                        me.setWidth(me.getWidth() + rightExtent);
                        setWidth(getWidth() + rightExtent);
                    } else {
                        me.setHeight(me.getHeight() + rightExtent);
                        setHeight(getHeight() + rightExtent);
                    }
                } else {
                    if (limit < 0) limit -= rightExtent; //first page.
                    limit -= headerOffset;
                    myExtent += headerOffset;
                }
            }
        }
        // This is the absolute end of this page's piece along the split axis. It moves back when a
        // section is pushed to the next page.
        int limitHeight = curStart + limit;

        // Iterates a copy because committed sections are removed from pendingChildren inside the
        // loop.
        Vector cpy = (Vector) pendingChildren.clone();
        boolean splitOnce = false;      // do you split any section?
        int max = cpy.size();
        Object child;
        for (int i = 0; i < max; i++) {
            child = cpy.elementAt(i);
            int startPos = 0;           // where the child starts
            int endPos = 0;             // where the child ends
            if (child instanceof JDSSection) {

// A section that starts after curStart and crosses the limit moves
// to the next page; a crossing or already split section is split.
                JDSSection currSec = (JDSSection) child;
                // Positions come from the unit bounds, taken along x for downFlow and along y
                // otherwise.
                Rectangle b2 = currSec.getUnitBounds();
                if (downFlow) {
                    startPos = b2.x;
                    endPos = b2.x + b2.width;
                } else {
                    startPos = b2.y;
                    endPos = b2.y + b2.height;
                }
                if (startPos >= limitHeight)
                    ;                       // go on to next object
                else {
                    // A section whose getEndYOfLastPage is not -1 has been split before; it keeps
                    // splitting and continues from curStart.
                    boolean split = (currSec.getEndYOfLastPage() != -1);
                    // Example: limitHeight 800 and an unsplit section from 700 to 900 make
                    // limitHeight 700, and the section waits for the next page. A section starting
                    // exactly at curStart is split instead, so that the piece is never empty.
                    if ((startPos != curStart) && (endPos > limitHeight) && !split) {
                        limitHeight = startPos;
                        break;
                    } else if ((endPos > limitHeight) || split) {
                        // The space passed down is measured from the section's start, or from
                        // curStart for a continuing split. The relative result is made absolute by
                        // adding startPos.
                        int currentSplit = currSec.split(forWidth,
                                limitHeight - (split ? curStart : startPos), onePage);
                        // While measuring, growth of the section caused by its own split is added
                        // to this subreport's height.
                        if (onePage) {
                            int heightIncr = currSec.getHeight() -
                                    currSec.getEndYOfLastPage() - (getHeight() - bodyEnd);
                            if (heightIncr > 0) {
                                setHeight(getHeight() + heightIncr);
                                myExtent = getHeight();
                            }

                        }
                        currentSplit += startPos;
                        // The first section that is cut sets the page end; later ones can only
                        // push it further.
                        if (endPos > limitHeight) {
                            if (splitOnce)
                                limitHeight = Math.max(currentSplit, limitHeight);
                            else {
                                limitHeight = currentSplit;
                                splitOnce = true;
                            }
                        }
                        myExtent = Math.max(myExtent, currentSplit);
                    }
                    // Fully placed sections leave pendingChildren only on the committing pass, so
                    // that a measuring pass can be repeated.
                    if (endPos <= limitHeight) {
                        // make sure the subreport is as wide as its widest section
                        myExtent = Math.max(myExtent, endPos);
                        if (!onePage)
                            pendingChildren.removeElement(currSec);
                    }
                    // Every section starting before the page end adds its piece for this page.
                    subPage.add(currSec.getSplittedComponentInPage_C(
                            forWidth));
                }
            }
            // It's a group, so handle the group jumping
            else if (child instanceof DSGroup) {
                // Groups are tracked by index range. While groupStart is -1, a measuring pass
                // records the last group index in groupEnd, and every measuring pass then sets
                // groupStart to 0. The committing pass adds groups from groupStart to groupEnd to
                // the piece and buffers them.
                if (onePage) {
                    if (groupStart == -1) groupEnd = i;
                } else if (i >= groupStart && i <= groupEnd) {
                    subPage.add((DSGroup) child);
                    groupBuffer.addElement(child);
                }
            }
        }
        if (!onePage) {
            // If the child is split, don't forget remove inserted group stuff
            if (splitOnce) {
                // When a section was cut on this page, the buffered groups are taken back out of
                // the piece and stay pending. Otherwise they are consumed from pendingChildren and
                // the range resets to -1.
                Vector chd = subPage.getChildren();
                for (int i = groupBuffer.size() - 1; i >= 0; i--) {
                    chd.removeElement(groupBuffer.elementAt(i));
                    groupBuffer.removeElementAt(i);
                }
            }
            // Else, next time start at the next group
            else {
                for (int i = groupBuffer.size() - 1; i >= 0; i--) {
                    pendingChildren.removeElement(groupBuffer.elementAt(i));
                    groupBuffer.removeElementAt(i);
                }
                groupStart = -1;
                groupEnd = 0;
            }
        } else groupStart = 0;

        if (repeatHeadersFooters && (rightFlow == downFlow)) {
            // Headers start at the page end less the space given and less the accumulated shifts.
            int limitHeaderPos = limitHeight - limit - shiftOffset - headerOffset;
            if ((splitCount > 1)) {         // handle headers if split occurs
                if (!onePage) {										//final pass, print headers
                    JRVisiableResult comp;
                    for (int i = 0; i < headerPanels.size(); i++) {
                        JetRptHeaderPanel rptObj =
                                (JetRptHeaderPanel) headerPanels.elementAt(i);
                        comp = (JDSSection) JRObjectResultCreater.createJRObjectResult(
                                dataEngine, rptObj, dataEngine.getCurrentRecord(), subPage, null);
                        if (rightFlow) {
                            comp.setX(limitHeaderPos);
                            limitHeaderPos += comp.getWidth();
                        } else {
                            comp.setY(limitHeaderPos);
                            limitHeaderPos += comp.getHeight();
                        }
                        subPage.add(comp);
                    }
                }
            }
            // Footers are placed after the page end only on a committing pass, and only when the
            // subreport continues past this page.
            if (!endsOnPage && !onePage) {         // include footers if the subreport doesn't end here
                JRVisiableResult comp;

                for (int i = 0; i < footerPanels.size(); i++) {
                    JetRptFooterPanel rptObj =
                            (JetRptFooterPanel) footerPanels.elementAt(i);
                    comp = (JDSSection) JRObjectResultCreater.createJRObjectResult(
                            dataEngine, rptObj, dataEngine.getCurrentRecord(), subPage, null);
                    if (rightFlow) {
                        comp.setX(limitHeight);
                        limitHeight += comp.getWidth();
                    } else {
                        comp.setY(limitHeight);
                        limitHeight += comp.getHeight();
                    }
                    subPage.add(comp);
                }
            }
            // On later committing passes, the accumulated shifts are added to the page end.
            if (splitCount > 1 && !onePage)
                limitHeight += (shiftOffset + headerOffset);
        }

        //The next level up wants to know the height of the splitted
        //subreport in the *current* page.
        myExtent = Math.min(limitHeight, myExtent);
        // A piece that ends where it starts made no progress, so a UserException naming the page
        // is thrown. If no piece exists yet, startRecord is reset to -1 first.
        if (subPage.getStartYPos() == myExtent) {
            if (splitChildren.size() == 0) startRecord = -1;
            throw new UserException(
                    JResource.getMessage("ENG_USER_EXP_SUBRPT", new Integer(forWidth)));
        }
        // The piece's length runs from its start position to the clipped extent.
        if (downFlow)
            subPage.setWidth(myExtent - subPage.getStartXPos());
        else subPage.setHeight(myExtent - subPage.getStartYPos());
        // Only the committing pass advances bodyEnd and attaches shapes and the table to the
        // piece.
        if (!onePage) {
            bodyEnd = myExtent;
            linkShapes(subPage);
            addTable(subPage);
        }

        // A second call for the same page replaces the stored piece instead of appending another.
        // Example: with startRecord 2, the first call for page 3 finds size 1 and appends; the
        // next call for page 3 finds size 2 and sets index 1.
        if (splitChildren.size() == forWidth - startRecord + 1)
            splitChildren.setElementAt(subPage, forWidth - startRecord);
        else
            splitChildren.addElement(subPage);

        return myExtent;

    }

    public void addFLevelValue(String key, DbValue Val) {
        // Unlike addHLevelValue, a later value replaces an earlier one for the same key.
        append(null);
        if (lastPage.pageFLevelValues == null)
            lastPage.pageFLevelValues = new Hashtable();
        lastPage.pageFLevelValues.put(key, Val);
    }

    /**
     * Builds one table spanning the sections of either this subreport (when sreportPtr is null) or
     * a single piece. The table is added only when its columns have a total width above zero.
     */
    private void addTable(DSSubReport sreportPtr) throws UserException {
        if (tableTemplate == null) return;
        int startIndex = -1, endIndex = -1;
        Vector myChildren;
        if (sreportPtr == null) myChildren = getChildren();
        else myChildren = sreportPtr.getChildren();
        int pos = myChildren.size();

        // Get start and end section from this subreport
        int length = 0;
        DSSection end = null;
        // The scan runs backward, so end finishes as the first section in child order, startIndex
        // as its index and endIndex as the last section's index. length sums the heights of the
        // visible sections.
        while (--pos >= 0) {
            Object templ = myChildren.elementAt(pos);
            if (templ instanceof DSSection) {
                if (endIndex == -1) {
                    endIndex = startIndex = pos;
                    end = (DSSection) templ;
                } else {
                    startIndex = pos;
                    end = (DSSection) templ;
                }

                JRObjectResult me = (DSSection) templ;
                JRObjectTemplate ort = (JetRptSection) me.getTemplate();
                boolean visible = ort.bFInvisible ? !ort.getInvisible(me) : !ort.bNInvisible;

                if (visible) length += ((DSSection) templ).getUnitBounds().height;
            }
        }

        Vector tableArg = new Vector();
        // The creator receives the data engine's deniedFlds and doCLS values, in that order,
        // inside one Vector.
        tableArg.add(dataEngine.deniedFlds);
        tableArg.add(new Boolean(dataEngine.doCLS));
        DSTable table = (DSTable) JRObjectResultCreater.createJRObjectResult(
                engine, tableTemplate, end.getRecord(), this, null, Integer.MIN_VALUE, tableArg);

        if (table != null) {
            table.setTopAttachIndex(startIndex);
            table.setBottomAttachIndex(endIndex);
            // The table sits at the first section's position; for a piece, y is made relative to
            // the piece's start.
            Rectangle b = end.getUnitBounds();
            int startY = b.y;
            if (sreportPtr != null) startY -= sreportPtr.getStartYPos();
            table.setX(b.x);
            table.setY(startY);
            table.setHeight(length);

            // OK, now figure out the column settings

            int left = 0;
            // Columns are laid side by side at their template widths, each as tall as the table.
            // Example: widths 80 and 120 give x 0 and 80 and a table width of 200.
            Vector cols = table.getChildren();
            for (int i = 0; i < cols.size(); i++) {
                DSColumn col = (DSColumn) cols.elementAt(i);
                JetRptColumn templ = (JetRptColumn) col.getTemplate();
                col.setWidth(templ.iNWidth);
                col.setHeight(length);
                col.setX(left);
                left += templ.iNWidth;
            }
            if (left > 0) {
                table.setWidth(left);
                if (sreportPtr == null)
                    add(table);
                else
                    sreportPtr.add(table);
            }
        }
    }

    public int getEndYOfLastPage() {
        return bodyEnd;
    }

    public void setEndYOfLastPage(int pos) {
        bodyEnd = pos;
    }

    /**
     * Closes the open piece in paged mode at the given height, caches it in pageBuffer and opens
     * the next piece at the running offset. On the last call of a one-page subreport, the piece is
     * not cached; its children, level values and height move into this object.
     */
    public int breakPage(int pageNumber, int height, boolean last,
                         boolean fIsHeightSet) {
        if (lastPage == null) {
            lastPage = (DSSubReport) engine.getRecycler().getResult(33);
            lastPage.setSubIdx(getSubIdx());
            lastPage.setTemplate(getTemplate());
            lastPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
            lastPage.setX(getX());
            lastPage.setWidth(getWidth());
            lastPage.setStartYPos(0);
            lastPage.setHeight(0);
        }

        lastPage.setPageNumber(pageNumber);

        lastPage.setPPHeaderH(getPPHeaderH());

        lastPage.setPPFooterH(getPPFooterH());

        // The last page keeps its accumulated height unless fIsHeightSet asks for the given one.
        if (!last || fIsHeightSet) {
            lastPage.setHeight(height);
        }

        // Every piece is cached except when the last page is also page 1.
        if (!last || (pageNumber != 1))
            pageBuffer.cachePage(lastPage);

        // The end of the piece just closed becomes the start of the next one.
        pageOffset = lastPage.getHeight() + lastPage.getStartYPos();

        // Every breakInterval-th page ends a block: the offset just before it is recorded and
        // pageOffset restarts at 1. Example: page 100 ending at 5000 records 4999.
        if (!last && ((pageNumber % breakInterval) == 0)) {
            pageBreaks.addElement(new Integer(pageOffset - 1));
            pageOffset = 1;
        }

        if (!last) {
            lastPage = (DSSubReport) engine.getRecycler().getResult(33);
            lastPage.setPageNumber(pageNumber + 1);
            lastPage.setSubIdx(getSubIdx());
            lastPage.setTemplate(getTemplate());
            lastPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
            lastPage.setX(getX());
            lastPage.setWidth(getWidth());
            lastPage.setHeight(0);
            lastPage.setStartYPos(pageOffset);

            // Pieces after the first sit at the origin on the flow axis.
            if (downFlow)
                lastPage.setX(0);
            else lastPage.setY(0);
        } else if (pageNumber == 1) {
            // only one page: take over its children
            Vector chd = lastPage.getChildren();
            for (int i = 0; i < chd.size(); i++) {
                add((JRObjectResult) chd.elementAt(i));
            }

            pageHLevelValues = lastPage.pageHLevelValues;
            pageFLevelValues = lastPage.pageFLevelValues;
            setTotalPageNumber(1);
            setPageNumber(1);
            setHeight(lastPage.getHeight());
            lastPage = null;
        }
        paged = true;

        return pageOffset;
    }


    /**
     * Provides a clone of this component.
     */

    public Object clone() {
        // The new object takes this one's state through dup.
        return dup(new JDSSubReport());
    }

    /**
     * Closes paged output. The last piece is padded to at least hForBlk and pageOffset grows by
     * the padding; pageOffset then becomes this height, and the final block end is recorded.
     * Example: last piece 120, hForBlk 150 and pageOffset 800 give 830.
     */
    public void finish(int hForBlk) {
        DSSubReport curPage = null;
        int pageNum = pageBuffer.size();
        try {
            // With one page or none, the subreport itself is the last piece. Any exception here is
            // ignored and the height step still runs.
            curPage = (pageNum > 1) ?
                    pageBuffer.getPage(pageNum) : this;
            int i_lastpHeight = curPage.getHeight();
            if (i_lastpHeight < hForBlk) {
                curPage.setHeight(hForBlk);
                pageOffset = pageOffset + hForBlk - i_lastpHeight;
            }
        } catch (Exception e) {
        }

        setHeight(pageOffset);
        // The total page count is set only when the buffer holds pages.
        if (pageNum > 0)
            setTotalPageNumber(pageNum);
        if ((pageOffset - 1) > 0)
            pageBreaks.addElement(new Integer(pageOffset - 1));
    }

    public void clearMem() {
        // Pages stay in the buffer once setCache has been called.
        if (!cacheOnly)
            pageBuffer.clearMem();
    }

    /**
     * Set up the engine, report panel, page buffer, shapes and table.
     */

    void init2(JReportEngine engine, JetRptReportPanel rpt) {
        // Must run before layout or append. The page buffer is sized from the panel's
        // iNResultBufferSize and bound to this engine's data stream, and the shape and table
        // templates come from the panel.
        this.engine = engine;
        reportPanel = rpt;
        JCommunicator jc = (JCommunicator)
                engine.getCommunicator();
        pageBuffer = new SubReportBuffer(
                rpt.iNResultBufferSize,
                jc.getDataStream(
                        jc.getEngineIndex(engine)));
        shapeTemplates = rpt.getBodyObjects();
        tableTemplate = rpt.getTable();
    }


    /**
     * Mark the subreport so that it doesn't free its pages in
     * clearMem().
     */

    public void setCache() {
        cacheOnly = true;
    }


    /**
     * Runs the formulas queued for this section against formulaRecord and returns true when the
     * section has a list. Next/prev formulas run on the previous record, then again on the current
     * one; the other formulas run last on the current one. Each result is written back into
     * formulaRecord. Record numbers are relative to getBegRecord: index 7 with begRecord 5 gives 3
     * for the current record and 2 for the previous one.
     */
    final boolean runFormulas(JetRptSection sect, Record record) {
        // Check if formulas exist
        if (sectionFormulas == null) return false;

        Vector formuls = (Vector) sectionFormulas.get(sect);
        if (formuls != null) {
            int max = formuls.size();

            int currentRecord = record.getRecordIndex();
            int startRec = getBegRecord();

            // Run next/prev formulas on the previous record
            if (currentRecord - 1 >= 0) {
                // Skipped at index 0, where no previous record exists.
                formulaRecord.setRecordIndex(currentRecord - 1);
                formulaRecord.refresh(false);

                // javaFormula belongs to dataEngine, so setting its environment and running the
                // formulas happen under its lock.
                synchronized (dataEngine.javaFormula) {
                    dataEngine.javaFormula.setEnvironment(formulaRecord);
                    dataEngine.javaFormula.__sys__RECORDNUMBER.set(currentRecord - startRec);
                    dataEngine.javaFormula.__sys__TOTALRECORDS.set(dataEngine.getDataBuffer().getTotalRecords());
                    dataEngine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(dataEngine.getDataBuffer().getTotalFetchedRecords());

                    for (int i = 0; i < max; i++) {
                        JetRptFormula formula = (JetRptFormula) formuls.elementAt(i);
                        if (formula.isNextPrev()) {
                            formula.exec(dataEngine.javaFormula);
                            formulaRecord.update(formula.getColDesc());
                        }
                    }
                }
            }

            formulaRecord.setRecordIndex(currentRecord);
            formulaRecord.refresh(false);

            synchronized (dataEngine.javaFormula) {
                dataEngine.javaFormula.setEnvironment(formulaRecord);
                dataEngine.javaFormula.__sys__RECORDNUMBER.set(currentRecord + 1 - startRec);
                dataEngine.javaFormula.__sys__TOTALRECORDS.set(dataEngine.getDataBuffer().getTotalRecords());
                dataEngine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(dataEngine.getDataBuffer().getTotalFetchedRecords());

                for (int i = 0; i < max; i++) {
                    JetRptFormula formula = (JetRptFormula) formuls.elementAt(i);
                    if (formula.isNextPrev()) {
                        formula.exec(dataEngine.javaFormula);
                        formulaRecord.update(formula.getColDesc());
                    }
                }

                for (int i = 0; i < max; i++) {
                    JetRptFormula formula = (JetRptFormula) formuls.elementAt(i);
                    if (!formula.isNextPrev()) {
                        formula.exec(dataEngine.javaFormula);
                        formulaRecord.update(formula.getColDesc());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Start offset of the open piece, or 0 when no piece is open.
     */
    public int getCurPStart() {
        if (lastPage != null)
            return lastPage.getStartYPos();
        else
            return 0;
    }

    /**
     * Connect shape cut-offs between pages.
     *
     * @param child_next the next page in the subreport.
     */

    private void linkShapes(DSSubReport child_next) throws UserException {
        // Runs with each newly committed piece. A carried shape, begun on an earlier piece, always
        // gets a new shape here; it stops being carried once its bottom section is in this piece
        // and its bottom attach position falls inside that section. A pending shape gets a shape
        // here once its top attach position falls inside its top section.
        Vector oldChildren = getChildren();
        Vector newChildren = (Vector) child_next.getChildren().clone();
        Vector oldShapes = (Vector) carriedShapes.clone();
        for (int i = 0; i < oldShapes.size(); i++) {
            DSShape oldShape = (DSShape) oldShapes.elementAt(i);
            // Attach indexes refer to this subreport's full child list, so sections are looked up
            // there and matched by equals against the piece's children.
            Object bottom = oldChildren.elementAt(oldShape.getBottomAttachIndex());
            DSShape activeShape = null;
            JetRptGeometryObject desc = (JetRptGeometryObject) oldShape.getTemplate();
            for (int j = 0; j < newChildren.size(); j++) {
                if (!(newChildren.elementAt(j) instanceof DSSection)) continue;
                DSSection child = (DSSection) newChildren.elementAt(j);
                if (child.equals(bottom)) {
                    int start = child.getStartYPos();
                    int end = start + child.getHeight();
                    int linkPos = desc.iNBottomAttachPosY;
                    // see if the shape ends in this section
                    if ((linkPos >= start) &&
                            (linkPos <= end)) {
                        activeShape = (DSShape) JRObjectResultCreater.createJRObjectResult(
                                engine, desc, null, this, null);
                        if (activeShape != null)
                            activeShape.setBottomAttachIndex(j);
                        carriedShapes.removeElement(oldShape);
                    }
                    break;
                }
            }
            // A carried shape whose end is not on this piece still gets a fresh shape here, which
            // runs through the piece.
            if (activeShape == null)
                activeShape = (DSShape) JRObjectResultCreater.createJRObjectResult(
                        engine, desc, null, this, null);
            child_next.add(activeShape);
        }
        Vector cpyShapes = (Vector) pendingShapes.clone();
        for (int i = 0; i < cpyShapes.size(); i++) {
            DSShape activeShape = null;
            DSShape pShape = (DSShape) cpyShapes.elementAt(i);
            Object top = oldChildren.elementAt(pShape.getTopAttachIndex());
            Object bottom = oldChildren.elementAt(pShape.getBottomAttachIndex());
            JetRptGeometryObject desc = (JetRptGeometryObject) pShape.getTemplate();
            for (int j = 0; j < newChildren.size(); j++) {
                if (!(newChildren.elementAt(j) instanceof DSSection)) continue;
                DSSection child = (DSSection) newChildren.elementAt(j);
                int start = child.getStartYPos();
                int end = start + child.getHeight();
                if (child.equals(top)) {
                    int linkPos = desc.iNTopAttachPosY;
                    // see if the shape starts in this section
                    if ((linkPos >= start) &&
                            (linkPos <= end)) {
                        activeShape = (DSShape) JRObjectResultCreater.createJRObjectResult(
                                engine, desc, null, this, null);
                        activeShape.setTopAttachIndex(j);
                    }
                }
                if ((activeShape != null) && child.equals(bottom)) {
                    // A bottom attach position past this section's end means the shape continues
                    // on a later piece, so it moves from pending to carried.
                    if (desc.iNBottomAttachPosY > end) {
                        carriedShapes.addElement(pShape);
                        pendingShapes.removeElement(pShape);
                    } else
                        activeShape.setBottomAttachIndex(j);
                }
            }
            if (activeShape != null) {
                child_next.add(activeShape);
                // A shape left with no bottom index (-1) on this piece is also treated as
                // continuing.
                if (activeShape.getBottomAttachIndex() == -1 && !carriedShapes.contains(pShape)) {
                    carriedShapes.addElement(pShape);
                    pendingShapes.removeElement(pShape);
                }
            }
        }
    }

    /**
     * Clears and drops the open piece. If exactly one cached page remains, the subreport becomes
     * single-page, taking that page's children and height, as breakPage does for a one-page last
     * call.
     */
    public void removeBlankPage() {
        if (lastPage != null)
            lastPage.removeAll();
        lastPage = null;
        if (pageBuffer.size() == 1) {
            lastPage = pageBuffer.getPage(1);
            Vector chd = lastPage.getChildren();
            for (int i = 0; i < chd.size(); i++) {
                add((JRObjectResult) chd.elementAt(i));
            }
            setTotalPageNumber(1);
            setPageNumber(1);
            setHeight(lastPage.getHeight());
            lastPage = null;
        }
    }

    /**
     * Loads a class by name.
     */

    private static Class loadClass(String name) {
        // A missing class is turned into a NoClassDefFoundError carrying the same message.
        try { return (Class.forName(name));
        } catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public boolean hasTemp() {
        // Returns false before init2 has created the buffer; after that the buffer decides.
        if (pageBuffer == null) return false;
        else return pageBuffer.hasTemp();
    }

    void initRecords(JReportEngine theDataEngine, DbRecordModel rec) {
        // Sets the engine used for data and formulas. Formulas are enabled only when that engine
        // has a formula queue, and formulaRecord is then made from rec.
        dataEngine = theDataEngine;
        if (dataEngine.formulaQueue != null) {
            sectionFormulas = dataEngine.formulaQueue.getSectionQueue();
            formulaRecord = rec.createRecord();
        }
    }


    /**
     * Copies the state of this subreport into another one,
     * returning the other one.
     */

    public JDSSubReport dup(JDSSubReport other) {
        // The copy shares the engine, panel, templates, panel lists and pageBuffer. The Vector and
        // Hashtable fields are cloned as containers, so their elements stay shared. Split
        // progress, lastPage, pageOffset, pageBreaks and cacheOnly are not copied and keep the new
        // object's initial values.
        super.dup(other);

        other.engine = this.engine;
        other.dataEngine = this.dataEngine;
        other.reportPanel = this.reportPanel;
        other.shapeTemplates = this.shapeTemplates;
        other.pageBuffer = this.pageBuffer;
        other.tableTemplate = this.tableTemplate;
        other.sectionFormulas =
                (sectionFormulas == null) ? null : (Hashtable) sectionFormulas.clone();
        other.paged = this.paged;

        other.createdShapes = (Vector) createdShapes.clone();
        other.invisibleSections = (Vector) invisibleSections.clone();
        other.pendingShapes = (pendingShapes == null) ?
                null : (Vector) pendingShapes.clone();
        other.carriedShapes = (carriedShapes == null) ?
                null : (Vector) carriedShapes.clone();
        other.hiddenSections = (Vector) hiddenSections.clone();
        other.hiddenHeights = (Hashtable) hiddenHeights.clone();
        other.rowWidth = rowWidth;
        other.rowHeight = rowHeight;
        other.xOffset = xOffset;
        other.yOffset = yOffset;
        other.rightFlow = rightFlow;
        other.downFlow = downFlow;
        other.repeatHeadersFooters = repeatHeadersFooters;
        other.layoutFinished = layoutFinished;
        other.leftExtent = leftExtent;
        other.rightExtent = rightExtent;
        other.availableSpace = availableSpace;
        other.panelExtent = panelExtent;
        other.footerExtent = footerExtent;
        other.leftPanels = leftPanels;
        other.rightPanels = rightPanels;
        other.splitCount = splitCount;
        other.shiftOffset = shiftOffset;
        other.headerOffset = headerOffset;
        other.endsOnPage = endsOnPage;
        other.footersPending = footersPending;
        other.headerPanels =
                (headerPanels == null) ? null : (Vector) headerPanels.clone();
        other.footerPanels =
                (footerPanels == null) ? null : (Vector) footerPanels.clone();

        return other;
    }

    /**
     * Adds a result to the current last page, creating the page if needed.
     */
    public synchronized void append(JRObjectResult comp) {
        // The first call after a break opens a new piece from the recycler. Pieces after the first
        // start at the origin on the flow axis, and every piece's start offset is pageOffset,
        // which is 0 before any break.
        if (lastPage == null) {
            lastPage = (DSSubReport)engine.getRecycler().
                    getResult(33);
            lastPage.setSubIdx(getSubIdx());
            lastPage.setTemplate(getTemplate());
            lastPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
            lastPage.setX(getX());
            lastPage.setWidth(getWidth());
            lastPage.setHeight(0);
            if (pageOffset > 0 || pageBreaks.size() > 0) {
                if (downFlow)
                    lastPage.setX(0);
                else
                    lastPage.setY(0);
            }
            // pageOffset has not been assigned a value yet
            if (pageOffset == -1)
                pageOffset = 0;

            if (downFlow)
                lastPage.setStartXPos(pageOffset);
            else
                lastPage.setStartYPos(pageOffset);
        }
        if (comp != null)
            lastPage.add(comp);
        // Any append switches split to paged mode.
        paged = true;
    }

    public synchronized void append(JRObjectResult comp, int height,
                                    boolean setHeight) {
        append(comp);
        if (comp instanceof JRVisiableResult) {
            if (!setHeight) {
                // Unless setHeight is given, the piece grows to cover the component's bottom,
                // measured from the piece start and capped at height. Example: start 1000,
                // component at y 1180 and 40 high, piece 150, cap 300 give max(220, 150) = 220.
                int max = Math.max( //the current height set in each addition of comp
                        ((JRVisiableResult) comp).getY() -
                                lastPage.getStartYPos() +
                                ((JRVisiableResult) comp).getHeight(),
                        lastPage.getHeight());
                lastPage.setHeight(Math.min(max, height));
            }
        }
    }

    /**
     * 设置SubReport的高度
     *
     * @param blank  空白高度
     * @param height 最大高度
     */
    public synchronized void appendBlank(int blank, int height) {
        // The cap applies to the result. Example: piece 200, blank 50 and height 230 give 230.
        // lastPage must be open.
        blank = Math.min(lastPage.getHeight() + blank, height);
        lastPage.setHeight(blank);
    }
}
