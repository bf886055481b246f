/*
 * Renders a report's pages as HTML built from absolutely positioned div elements, with the CSS
 * rules collected into a companion file, chart images or applets, and drill-down subpages exported
 * through ExportPageToHtml. publish waits for the engine to finish and writes every page, either
 * into one combined file with in-page anchors or into one file per page. run exports pages one at
 * a time through exportPage, links them with baseUrl plus a running number, and later re-exports
 * queued and chart pages through refreshAll. All paths share mutable instance state: tableStack
 * accumulates position offsets, styleNames remembers which style rules were already written,
 * levelStack gives subreport contents distinct style names, and files collects the paths produced.
 * Each output file is assembled from writeHead output, then a .css scratch file, then a .tmp
 * scratch file.
 */
package jet.report.html;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.util.JImageEncoder;
import jet.report.util.gif.AnimatedGifEncoder;
import jet.rptengine.JCommunicator;
import jet.thinviewer.JReportChartPlatform;
import jet.util.CharBinaryFormat;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.Propertiable;

import org.apache.log4j.Category;

/**
 * Generates a Report result in HTML file(s) format.
 */
public class ExportToHtml extends ExportPageToHtml {

    /** Pages asked to be written again, as Integers. */
    Vector pendingPages = new Vector();
    /** The templates of the subreports met; a template's position is its level. */
    Vector templates = new Vector();
    /** Pages written while their report was still running. */
    Vector dirtyPages = new Vector();
    /** Numbers the charts of a page. */
    int chartCounter;
    /** The number of pages of the report, for the page index. */
    int totalPageNum;


    /**
     * Largest y + height among sections of type 514 on the current page; getShapeBounds uses it as
     * the top of a shape that has no top attach object.
     */
    int maxSectionBottom;
    /**
     * Smallest y among sections of type 517 on the current page, starting from the printable
     * height; getShapeBounds uses it as the bottom of a shape that has no bottom attach object.
     */
    int minGroupTop;
    /**
     * When true, publish and run start printArea at x 0, and publish also uses the same Rectangle
     * object as pageBounds.
     */
    boolean background = false;
    /**
     * Set only by the constructor that takes a baseUrl; writePageEnd then appends a script that
     * sets the browser status text.
     */
    boolean showReadyStatus = false;
    /**
     * Set by run for the engine's last page or once status is nonzero; exportPage then records -1
     * as the next number, so no Next link is written, and reports the final page number to
     * filenames.
     */
    boolean cleared = false;
    /**
     * Set by run for each dirty page that is also ignored, and reset after that page; while set,
     * writeNavigation adds a link back to the page's own number.
     */
    boolean refreshLink = false;
    /**
     * Turned on only by run; it defers drill-down subpage export to writePage and switches page
     * numbering and chart links to the baseUrl numbering scheme.
     */
    boolean drillDown = false;
    /**
     * Printable area in report units; its x and y become the offset of every page's content,
     * shifted down by the index bar height when navigation bars are shown.
     */
    Rectangle printArea;
    /**
     * Page size in units used for the index styles; in publish's single-file mode its height is
     * also the step between stacked pages.
     */
    Rectangle pageBounds;
    /**
     * Page currently being written; writeField and writeSectionContent read its number to key
     * links and drill-down records.
     */
    DSPage currentPage;
    /**
     * Number of the page being written by publish, starting at 1; used as the anchor suffix for
     * group anchors.
     */
    int pageCounter = 0;
    /**
     * Maps a full group value key to the anchor of the first page that showed that group; later
     * pages with the same key do not overwrite it.
     */
    Properties groupAnchors = new Properties();

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToHtml.class.getName());
    /*
     * Set when a table is found on the page; section bottom lines then span the table width.
     */
    private boolean tableFound = false;

    /**
     * Pages holding charts are left to the second loop, which re-exports every chart page once
     * imageNames has the drill-down numbers. Pages never exported (no fileNames entry) are
     * skipped. Once status is set, nothing more is re-exported.
     */
    public void refreshAll() {
        // The entry in fileNames holds {previous number, next number, own number} from the page's
        // first export, and fn[2] is handed to filenames.update before the page is rewritten.
        for (int i = 0; i < pendingPages.size(); i++) {
            Integer _p = (Integer) pendingPages.elementAt(i);
            // Chart pages are skipped here because the second loop rewrites all of them anyway, so
            // none is exported twice.
            if (images.contains(_p)) continue;
            int pageNum = _p.intValue();
            int fn[] = (int[]) fileNames.get(String.valueOf(pageNum));
            if (fn == null || (status != 0)) continue;
            DSPage page = communicator.getPage(pageNum);
            filenames.update(fn[2]);
            exportPage(page);
            filenames.refresh();
        }
        // images gains a page in writeSectionContent the first time a chart on it is written in
        // drill-down mode, so this rewrite passes imageNames to exportChart and its image map
        // areas can point at the numbered drill-down pages.
        for (int i = 0; i < images.size(); i++) {
            Integer _p2 = (Integer)images.elementAt(i);
            int pageNum = _p2.intValue();
            int fn[] = (int[]) fileNames.get(String.valueOf(pageNum));
            if (fn == null || (status != 0)) continue;
            DSPage page = communicator.getPage(pageNum);
            filenames.update(fn[2]);
            exportPage(page);
            filenames.refresh();
        }
        // Only the queue is cleared; images keeps its pages, so every later call rewrites the
        // chart pages again.
        pendingPages.removeAllElements();
    }

    /**
     * Writes one page to its own file fileName_num plus extension and returns that name, or null
     * on an IOException. Per-page state is reset first, so every style rule is written again into
     * the .css scratch file, which is truncated for each page, and subreport levels are counted
     * from zero. The page body goes to the .tmp scratch file, and the final file is built from
     * writeHead output followed by the two scratch files. Navigation numbers come from the page's
     * fileNames record, which is created on the first export.
     */
    synchronized String exportPage(DSPage page) {
        int num = page.getPageNum();
        // New containers mean no style name is yet known, so writeField and exportChart write full
        // rules into this page's CSS instead of reusing rules from an earlier page.
        tableStack = new Stack();
        showBorders = false;
        templates = new Vector();
        files = new Stack();
        styleNames = new Hashtable();
        levelStack = new IntStack();
        currentPage = page;
        try {
            cssWriter = new PrintWriter(
                new OutputStreamWriter(
                    new FileOutputStream(new File(outputDir, fileName + ".css")), communicator.getEncoding()));
            writeIndexStyle(this.pageBounds);
            // The base offset pushed here and the print-area offset pushed below are popped in
            // reverse order after writePage, which leaves tableStack empty again.
            tableStack.push(new Offset(0, 0));
            htmlWriter = new PrintWriter(
                new OutputStreamWriter(
                    new FileOutputStream(new File(outputDir, fileName + ".tmp")), communicator.getEncoding()));
            // The .tmp content opens by closing a style element and the head, because in the final
            // file it follows writeHead output and the CSS text.
            htmlWriter.print("\n\t</style>\n</head>" +
                "\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
            // Only the first header's background colour is used for the body; with no colour, no
            // bgcolor attribute is written.
            Color background = communicator.getHeaderInfo(0).background;
            if (background != null)
                htmlWriter.print(" bgcolor=#" + ExportToHtml0.getColor(background));
            htmlWriter.print('>');
            String newFileName = fileName + '_' + num;
            // sectionStack gains one name per export and is not popped here; writeIndexLinks and
            // exportChart read its top as the current page's name.
            sectionStack.push(newFileName);

            tableStack.push(new Offset((Offset) tableStack.peek(),
                                            printArea.x, printArea.y));
            writePage(page);
            // An existing record means the page is being rewritten, so the numbers from its first
            // export are reused and the links stay the same.
            int[] fn = (int[]) fileNames.get(String.valueOf(page.getPageNum()));
            if (fn != null) {
                writeNavigation(fn[0], fn[1], true, page.getPageNum());
                writeNavigation(fn[0], fn[1], false, page.getPageNum());
            } else {
                // On a first export writePage has just set rowCount to the previous page's number,
                // columnCount to this page's number and sectionIndex to the next number. For
                // example, entering with columnCount 2 and pageIndex 5, with two new drill-down
                // links taking 6 and 7, gives the record {2, 8, 5}.
                rowIndex = columnCount;
                fileNames.put(String.valueOf(page.getPageNum()), new int[]{rowCount,
                              cleared ? -1 : sectionIndex,
                              columnCount});
                writeNavigation(rowCount, cleared ? -1 : sectionIndex, true,
                                page.getPageNum());
                writeNavigation(rowCount, cleared ? -1 : sectionIndex, false,
                                page.getPageNum());
                // Once cleared, the physical last page reports its own number through setLastPage.
                if (cleared &&
                    communicator.getPhysicalTotalPageNum() == page.getPageNum()) {
                    filenames.setLastPage(rowIndex);
                }
            }

            tableStack.pop();

            // The first pop removed the print-area offset; the page end is written before the
            // second pop removes the base offset.
            writePageEnd(showReadyStatus);
            htmlWriter.close();
            tableStack.pop();
            cssWriter.close();

            FileOutputStream targetFile = new FileOutputStream(new File(outputDir,
                    newFileName + extension));
            // Opening the target file truncates it, so a rewritten page fully replaces its earlier
            // version.
            htmlWriter = new PrintWriter(
                new OutputStreamWriter(targetFile, communicator.getEncoding()));
            title = getTitle(fileName);
            // The head is written with useStylesheet off, and the flag is then set to true no
            // matter what it was before.
            useStylesheet = false;
            writeHead(title);
            useStylesheet = true;
            // htmlWriter buffers on top of targetFile, so the head must be flushed before
            // copyFileTo writes its bytes into the same stream, or the CSS and body would land
            // ahead of it.
            htmlWriter.flush();
            copyFileTo(fileName + ".css", targetFile);
            copyFileTo(fileName + ".tmp", targetFile);
            htmlWriter.close();
            return new String(newFileName + extension);
        } catch (IOException e) {
            if (htmlWriter != null) htmlWriter.close();
            if (cssWriter != null) cssWriter.close();
            return null;
        }
    }

    /**
     * Writes one page inside a pageFrame div the size of the printable area, placed at the current
     * offset. A first backward pass sorts page objects into sections, background shapes and the
     * table; the backgrounds are then painted in order: section boxes, column fills, background
     * shapes, table border. A second forward pass writes section contents and groups and collects
     * shapes, which are written last so they sit over everything else. In drill-down mode the page
     * also advances the shared page numbering and exports the drill-down pages its fields
     * collected.
     */
    void writePage(DSPage page) throws IOException {
        int len = 0;
        DSTable table = null;
        Vector cols = null;
        Vector groups = new Vector(),
                objs = new Vector(),
                bgShapes = new Vector();
        // The extremes are recomputed for every page before any shape is measured, since
        // getShapeBounds reads them.
        maxSectionBottom = 0;
        Rectangle r = dataStream.getPrintableArea();
        minGroupTop = r.height;
        communicator.getPageFormat(0).getImageableX();
        communicator.getPageFormat(0).getImageableY();
        int ww = Unit.convertUnitToPixel(r.width);
        int hh = Unit.convertUnitToPixel(r.height);

        StringBuffer buf = new StringBuffer();
        buf.append("\n<div class=\"pageFrame\" ")
           .append("style=\"left:").append(Unit.convertUnitToPixel(((Offset) tableStack.peek()).dx))
           .append("px;top:").append(Unit.convertUnitToPixel(((Offset) tableStack.peek()).dy))
           .append("px;width:").append(ww)
           .append("px;height:").append(hh)
           .append("px;overflow:hidden;position:absolute;\">");
        htmlWriter.write(buf.toString());

        // The frame div is itself positioned absolutely, so its contents are placed relative to it
        // from a zero offset, which is popped at the end.
        tableStack.push(new Offset(0, 0));

        // First export in drill-down mode: group file names left from the previous page's fields
        // are added to filenames once each. Then the numbering shifts: rowCount takes the previous
        // page's number and columnCount takes pageIndex as this page's number.
        if (drillDown &&
                (fileNames.get(String.valueOf(page.getPageNum())) == null)) {
            for (int i = 0; i < sections.size(); i++) {
                if (filenames.indexOf(
                        sanitizeFileName((String) sections.elementAt(i)) + extension) == -1)
                    filenames.add(
                            sanitizeFileName((String) sections.elementAt(i)) + extension);
            }
            rowCount = columnCount;
            columnCount = pageIndex;
            sections.removeAllElements();
        }
        // classNames maps each drill-down group value to its page and is refilled by
        // writeSectionContent for this page only.
        classNames.clear();
        int i = page.size();
        // Walking backwards while inserting at index 0 keeps groups in page order, while bgShapes
        // ends up in reverse order. Type 8192 objects are DSReference wrappers that are unwrapped
        // until a non-reference object is reached.
        while (--i >= 0) {
            JRObjectResult obj = page.getObject(i);
            int objType = obj.getObjectType();
            while (objType == 8192) {
                obj = ((DSReference)obj).getRefData();
                objType = obj.getObjectType();
            }
            if (obj.getTemplate().getInvisible(obj)) continue;
            // Objects with bit 0x200 set are treated as DSSection; only types 514 and 517 move the
            // extremes used for unattached shapes.
            if ((objType & 0x0200) == 0x200) {
                groups.insertElementAt(obj, 0);
                if (objType == 514) {
                    int h = ((DSSection)obj).getY() + ((DSSection)obj).getHeight();
                    if (h > maxSectionBottom)
                        maxSectionBottom = h;
                } else if (objType == 517) {
                    int h = ((DSSection)obj).getY();
                    if (h < minGroupTop)
                        minGroupTop = h;
                }
            } else if (objType == 23) {
                bgShapes.addElement(obj);
            } else if (objType == 16385) {
                table = (DSTable)obj;
                len = table.getWidth();
                tableFound = true;
            }
        }
        Rectangle tr = null;
        if (table != null) {
            tr = writeTable(table, 0, (Offset) tableStack.peek(), false);
            cols = table.getChildren();
        }

        // Style names join the size, template index and subreport suffix, so a section 800 wide
        // and 200 high from template 3 at top level is named section800x2003.
        i = groups.size(); // paint background first
        while (--i >= 0) {
            DSSection secObj = (DSSection)groups.elementAt(i);
            this.addVisibleResult(secObj, 0, 512,
                              "section" + secObj.getWidth() + 'x' + secObj.getHeight() + secObj.getTemplateIndex() + this.currentSuffix(),
                              0);
        }
        // Column fills and separators are drawn after the section boxes so they show on top of
        // them.
        if (cols != null) this.writeColumns(cols, 0, tr, (Offset) tableStack.peek(), false, 0);
        for (i = 0; i < bgShapes.size(); i++)
            this.writeShapeBackground((DSShape)bgShapes.elementAt(i), 0, 23);
        if (tr != null && table != null && table.getTemplate().getShowBorder(table))
            writeBox(tr, 0, false);

        // Group anchors are recorded before the invisibility check, so even invisible sections
        // register their group's first page.
        for (i = 0; i < page.size(); i++) { // start to paint objects
            JRObjectResult obj = page.getObject(i);
            int objType = obj.getObjectType();
            while (objType == 8192) {
                obj = ((DSReference)obj).getRefData();
                objType = obj.getObjectType();
            }
            String key;
            if ((objType & 0x0200) == 0x200) {
                if ((key = getFullGroupValue((DSSection) obj, fileName + "_group")) != null &&
                    !this.groupAnchors.containsKey(key)) {
                    // The anchor is "_" plus the page counter when each page is its own file, or
                    // fileName_counter when all pages share one file.
                    if (useStylesheet) {
                        this.groupAnchors.put(key, "_" + this.pageCounter);
                    } else {
                        this.groupAnchors.put(key, fileName+"_" + this.pageCounter);
                    }
                }
            }
            if (obj.getTemplate().getInvisible(obj)) continue;
            // Sections are written in page order; shapes with bit 0x0010 are only collected here
            // and written after all sections.
            if ((objType & 0x0200) == 0x200)
                writeSectionContent((DSSection)obj, 0, 0, len);
            else if (objType == 44)
                writeGroup((DSGroup)obj, 0);
            else if ((objType & 0x0010) == 0x0010) // DSShape
                objs.addElement(obj);
        }

        for (i = 0; i < objs.size(); i++)
            writeShape((DSShape)objs.elementAt(i), 0);

        if (dataStream.ie() == 1) {
            this.writeEvaluation(0, r, 0);
            this.writeEvaluation(0, r, 1);
            this.writeEvaluation(0, r, 2);
        }
        // Drill-down pages collected during this page are exported on its first export only; the
        // loop stops as soon as status is set. Each page is published with this page's number as
        // its current page, and the files it produced are moved onto this export's files stack.
        if (drillDown) {
            for (int i1=0; i1<sections.size(); i1++) {
                if (status != 0) break;
                if (fileNames.get(String.valueOf(page.getPageNum())) != null)
                    break;
                String groupValue_ = (String) sections.elementAt(i1);
                DSPage page_ = (DSPage) classNames.get(groupValue_);
                if (page_ != null) {
                    ExportPageToHtml exportPage = new ExportPageToHtml(
                        communicator, page_, this.outputDir, groupValue_, false, useStylesheet, false, background);
                    exportPage.setSeparator(this.separateRows,this.separateColumns);
                    exportPage.setURL(this.baseUrl);
                    exportPage.setCurPage(this.columnCount);
                    Stack fileNames = exportPage.publish();
                    if (!fileNames.empty()) {
                        while (!fileNames.empty()) {
                            this.files.push(fileNames.pop());
                        }
                    }
                }
            }
            // Reserving the number after this page's links makes it the next-page number: with
            // pageIndex 7 after the fields, pageIndex and sectionIndex both become 8.
            if (fileNames.get(String.valueOf(page.getPageNum())) == null) {
                this.pageIndex++;
                this.sectionIndex = this.pageIndex;
            }
        }
        // Removes the frame-relative offset pushed at the start, leaving the print-area offset on
        // top for the caller.
        tableStack.pop();
        htmlWriter.write("\n</div>\n");
    }

    void writePageEnd(boolean showReady) {
        if (showReady) htmlWriter.print(
                "<script language=\"JavaScript\">window.status='Ready'</script>");
        htmlWriter.print("\n</body>\n</html>");
    }

    /**
     * Instance a newly report html exporter.
     * @param detailed True, generate html including drill-down pages.
     */
    public ExportToHtml(Communicator output, String dest, String name,
                        boolean useStylesheet, boolean inlineStyle,
                        boolean detailed) {
        super(output, dest, name, useStylesheet, inlineStyle);
        this.drillDownEnabled = detailed;
    }

    /**
     * Instance a newly main report html exporter.
     * @param detailed True, generate html including drill-down pages.
     * @param background True, use the printable area as the page bounds.
     */
    public ExportToHtml(Communicator output, String dest, String name,
                        boolean useStylesheet, boolean inlineStyle,
                        boolean detailed, boolean background) {
        super(output, dest, name, useStylesheet, inlineStyle);
        this.drillDownEnabled = detailed;
        this.background = background;
    }

    /**
     * Instance a newly report html exporter.
     */
    public ExportToHtml(Communicator output, String dest, String name,
                        boolean useStylesheet, boolean inlineStyle) {
        super(output, dest, name, useStylesheet, inlineStyle);
    }

    public ExportToHtml(Communicator output, String dest, String name,
                        boolean useStylesheet, boolean inlineStyle,
                        String baseUrl) {
        super(output, dest, name, useStylesheet, inlineStyle, baseUrl);
        // Only this constructor turns on the Ready status script written by writePageEnd.
        this.showReadyStatus = true;
    }

    public ExportToHtml(Communicator output, String dest, String name,
                        boolean useStylesheet, boolean inlineStyle,
                        boolean detailed, boolean background,
                        boolean initialized) {
        super(output, dest, name, useStylesheet, inlineStyle);
        this.drillDownEnabled = detailed;
        this.background = background;
        // initialized makes exportChart reference chart images with cid: content IDs instead of
        // file names.
        super.initialized = initialized;
    }

    /**
     * Writes the page counter and First/Prev/Next/Last links above or below a page. In stylesheet
     * mode each page is its own file, so the links name files fileName_N plus extension; otherwise
     * all pages share one file, and the links jump to anchors named after sectionStack's top.
     * Stylesheet mode also forces both separators on for the rest of the export.
     */
    void writeIndexLinks(int pageIndex, boolean above) {
        StringBuffer buf = new StringBuffer(512);
        if (this.useStylesheet) {
            this.separateRows = true;
            this.separateColumns = true;
        }
        if (this.separateRows || this.separateColumns) {
            if (this.useStylesheet) {
                buf.append('\n');
                // page counter
                if (this.separateColumns) {
                    // Ids index2 and index4 pick the counter styles from writeIndexStyle, index1
                    // and index3 the link bars; the upper bar uses 1 and 2, the lower bar 3 and 4.
                    buf.append("\n<div id=index").append(above ? '2' : '4')
                       .append('>').append(pageIndex)
                       .append("&nbsp;of&nbsp;").append(totalPageNum)
                       .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>");
                }
                // navigation links
                if (this.separateRows) {
                    buf.append("\n<div id=index").append(above ? '1' : '3').append('>');
                    // First and Prev are left out on page 1, and Next and Last on the final page,
                    // so page 3 of 5 links to _1, _2, _4 and _5.
                    if (pageIndex != 1) {
                        buf.append("\n\t<a href=\"").append(this.fileName)
                           .append("_1").append(extension)
                           .append("\">").append(ExportToHtml0.FIRST)
                           .append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n\t<a href=\"")
                           .append(this.fileName).append('_').append(pageIndex - 1)
                           .append(extension).append("\">").append(ExportToHtml0.PREV)
                           .append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                    }
                    if (pageIndex < totalPageNum) {
                        buf.append("\n\t<a href=\"").append(this.fileName)
                           .append('_').append(pageIndex + 1)
                           .append(extension).append("\">").append(ExportToHtml0.NEXT)
                           .append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n\t<a href=\"")
                           .append(this.fileName).append('_').append(totalPageNum)
                           .append(extension).append("\">").append(ExportToHtml0.LAST)
                           .append("</a>");
                    }
                    if (totalPageNum == 1) { // single page
                        buf.append("&nbsp;");
                    }
                    buf.append("\n</div>\n");
                }
            } else {
                // In single-file mode the bars carry their top position inline, taken from the
                // current offset, and the anchor other pages jump to is placed here. With both
                // separators the counter div holds the anchor; with only rows, the anchor wraps
                // the links and is closed after them.
                int ystart = convertUnitToPixel(((Offset) tableStack.peek()).dy);
                buf.append('\n');
                if (this.separateColumns) {
                    buf.append("\n<div id=index2 style=\"top:").append(ystart)
                       .append("px;\">")
                       .append("<a name=\"").append(sectionStack.peek()).append("\">")
                       .append(pageIndex).append("&nbsp;of&nbsp;")
                       .append(totalPageNum).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>");
                }
                if (this.separateRows) {
                    buf.append("\n<div id=index1 style=\"top:").append(ystart)
                       .append("px;\">");
                    if (!this.separateColumns) {
                        buf.append("<a name=\"").append(sectionStack.peek()).append("\">");
                    }
                    if (pageIndex != 1) {
                        buf.append("\n\t<a href=\"#").append(this.fileName)
                           .append("_1").append("\">").append(ExportToHtml0.FIRST)
                           .append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n\t<a href=\"#")
                           .append(this.fileName).append('_').append(pageIndex - 1)
                           .append("\">").append(ExportToHtml0.PREV)
                           .append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                    }
                    if (pageIndex < totalPageNum) {
                        buf.append("\n\t<a href=\"#").append(this.fileName)
                           .append('_').append(pageIndex + 1)
                           .append("\">").append(ExportToHtml0.NEXT)
                           .append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n\t<a href=\"#")
                           .append(this.fileName).append('_').append(totalPageNum)
                           .append("\">").append(ExportToHtml0.LAST).append("</a>");
                    }
                    if (totalPageNum == 1) { // single page
                        buf.append("&nbsp;");
                    }
                    if (!this.separateColumns) buf.append("</a>");
                    buf.append("\n</div>\n");
                }
            }
        } else {
            // With no separators a bare anchor is still written, so anchors named after the pages
            // still exist in the single file.
            if (!this.useStylesheet) {
                buf.append("<a name=\"").append(sectionStack.peek()).append("\"></a>");
            }
        }
        if (buf.length() > 0) htmlWriter.print(buf.toString());
    }

    /**
     * Writes the bar used by run and exportPage, where every link is baseUrl followed by a number.
     * preFn or nextFn of -1 drops Prev or Next, and Last is only offered together with Next.
     * pageIndex here is the physical page number: it labels the counter and hides First and Prev
     * on page 1. First always targets number 0. For example, the record {2, 8, 5} on page 2 links
     * Prev to baseUrl2 and Next to baseUrl8.
     */
    void writeNavigation(int preFn, int nextFn, boolean above, int pageIndex) {
        StringBuffer buf = new StringBuffer(512);
        buf.append('\n');
        // page navigator
        buf.append("\n<div id=index").append(above ? '2' : '4')
           .append('>').append("page").append("&nbsp;").append(pageIndex)
           .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>");
        buf.append("\n<div id=index").append(above ? '1' : '3').append('>');
        // The refresh link targets the current columnCount, which on a first export is this page's
        // own number.
        if (refreshLink) {
            buf.append("\n\t<a href=\"").append(baseUrl)
               .append(columnCount)
               .append("\">")
               .append(ExportToHtml0.REFRESH).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        if (pageIndex > 1) {
            buf.append("\n\t<a href=\"").append(baseUrl)
               .append("0").append("\">")
               .append(ExportToHtml0.FIRST).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            if (preFn != -1) {
                buf.append("\n\t<a href=\"").append(baseUrl)
                   .append(preFn)
                   .append("\">")
                   .append(ExportToHtml0.PREV).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            }
        }
        if (nextFn != -1) {
            buf.append("\n\t<a href=\"").append(baseUrl)
               .append(nextFn)
               .append("\">")
               .append(ExportToHtml0.NEXT).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            if (lastPage != null) {
                buf.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"")
                   .append(lastPage).append("\">").append(ExportToHtml0.LAST).append("</a></td>");
            }
        }
        buf.append("\n</div>\n");
        htmlWriter.print(buf.toString());
    }

    /**
     * Exports the input field into a positioned div element
     * with assigned style, its text linking to the given target.
     */
    void writeField(DSField field, int indentLevel, int yoffset, String url) {
        // ret receives the bold (bit 1) and italic (bit 2) flags derived from the font face; -1
        // means the face gives none, so the Bold and Italic properties are used instead.
        int ret = -1;
        Offset offset = (Offset) tableStack.peek();
        int x = field.getX() + offset.dx;
        // The field's absolute position adds the accumulated offset of all enclosing frames,
        // sections and subreports to its own position; y goes through getYOffset with the caller's
        // start position.
        int y = getYOffset(field, yoffset) + offset.dy;
        int w = field.getWidth(), h = field.getHeight(),
                x1 = x, y1 = y, oriWidth = w, oriHeight = h;
        Hashtable props = field.getTemplate().getProperties();
        int[] frameStyles = new int[4];
        Propertiable[] props2 = new Propertiable[4];
        boolean isWraped = field.getTemplate().getTransWhileToHtml(field);
        // frameStyles follows the order of BORDERLINENAME; the content inset below treats index 1
        // as left, 0 as top, 3 as right and 2 as bottom.
        for (int i = 0; i < 4; i++) {
            if (ExportToHtml0.BORDERLINENAME[i].equals("TopLine")) {
                frameStyles[i] = field.getTemplate().getTopLine(field);
            } else if (ExportToHtml0.BORDERLINENAME[i].equals("LeftLine")) {
                frameStyles[i] = field.getTemplate().getLeftLine(field);
            } else if (ExportToHtml0.BORDERLINENAME[i].equals("BottomLine")) {
                frameStyles[i] = field.getTemplate().getBottomLine(field);
            } else if (ExportToHtml0.BORDERLINENAME[i].equals("RightLine")) {
                frameStyles[i] = field.getTemplate().getRightLine(field);
            }
        }
        int penWidth = field.getTemplate().getBorderWidth(field);
        boolean hasShadow = field.getTemplate().getShadow(field);
        // A shadow takes DEFAULT_SHADOW_WIDTH off the field's width and height and is drawn
        // separately over the original box.
        if (hasShadow) {
            w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
        }
        // One rule serves every field with the same size, template index and subreport suffix, and
        // is written once per styleNames lifetime. Properties whose ChBy flag is set can differ
        // per object, so they stay out of the rule and are listed in changedProps for style() to
        // write inline.
        String name = "field" + field.getWidth() + 'x' + field.getHeight() +
                      field.getTemplateIndex() + this.currentSuffix();
        Vector changedProps = (Vector) this.styleNames.get(name);
        if (changedProps == null) {
            changedProps = new Vector();
            StringBuffer buf = new StringBuffer(256);
            buf.append("\n#").append(name).append('{');
            // style body
            buf.append("\n\tposition:absolute;");
            if (overflowType == 0) {
                buf.append("\n\toverflow:visible;");
            } else {
                buf.append("\n\toverflow:hidden;");
            }
            // When the shadow varies per object, width, height and background are written inline
            // on each element instead of in the rule.
            if (!field.getTemplate().getShadowChBy()) {
                buf.append("\n\twidth:").append(convertUnitToPixel(w)).append("px;\n\t")
                   .append("height:").append(convertUnitToPixel(h)).append("px;\n\t")
                   .append("margin:0px 0px 0px 0px;\n\t")
                   .append("padding:0px 0px 0px 0px;");
                if (!field.getTemplate().getBackgroundChBy()) {
                    appendColorStyle(buf, "\n\t", "background-color",
                                     field.getTemplate().getBackground(field));
                }
            }
            // Border width and style go into the rule only when none of the four lines varies;
            // otherwise each element carries them inline.
            if (!field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy() &&
                !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
                if (!field.getTemplate().getBorderWidthChBy()) appendBorderWidth(buf, "\n\t", frameStyles, penWidth);
                appendBorderStyle(buf, "\n\t", frameStyles);
            }
            if (!field.getTemplate().getBorderColorChBy()) {
                appendColorStyle(buf, "\n\t", "border-color",
                                 field.getTemplate().getBorderColor(field));
            } else {
                changedProps.addElement("BorderColor");
            }
            // text color
            if (!field.getTemplate().getForegroundChBy()) {
                appendColorStyle(buf, "\n\t", "color",
                                 field.getTemplate().getForeground(field));
            } else {
                changedProps.addElement("Foreground");
            }
            if (!field.getTemplate().getFontFaceChBy()) {
                // font type
                String fntName = ExportToHtml0.getFontName(
                        field.getTemplate().getFontFace(field));
                buf.append("\n\tfont-family:").append(fntName).append(';');
                ret = ExportToHtml0.getFontStyle(field.getTemplate().getFontFace(field));
                if (ret != -1) {
                    // bold
                    if ((ret & 1) == 1) buf.append("\n\tfont-weight:bold;");
                    // italic
                    if ((ret & 2) == 2) buf.append("\n\tfont-style:italic;");
                }
            } else {
                // A varying face sets ret to 0, which skips the Bold and Italic block below
                // entirely, so neither is written to the rule nor listed in changedProps.
                changedProps.addElement("FontFace");
                ret = 0;
            }
            if (!field.getTemplate().getFontSizeChBy()) {
                // font size
                buf.append("\n\tfont-size:").append(toCssSize(
                        field.getTemplate().getFontSize(field)));
            } else {
                changedProps.addElement("FontSize");
            }
            if (ret == -1) {
                // bold
                if (!field.getTemplate().getBoldChBy()) {
                    if (field.getTemplate().getBold(field))
                        buf.append("\n\tfont-weight:bold;");
                } else {
                    changedProps.addElement("Bold");
                }
                // italic
                if (!field.getTemplate().getItalicChBy()) {
                    if (field.getTemplate().getItalic(field))
                        buf.append("\n\tfont-style:italic;");
                } else {
                    changedProps.addElement("Italic");
                }
            }
            boolean isLineThrough = false;
            // strikeout
            if (!field.getTemplate().getStrikeOutChBy()) {
                if (field.getTemplate().getStrikeOut(field)) {
                    buf.append("\n\ttext-decoration:line-through;");
                    isLineThrough = true;
                }
            } else {
                changedProps.addElement("StrikeOut");
            }
            // underline
            if (!field.getTemplate().getUnderlineChBy()) {
                if (field.getTemplate().getUnderline(field)) {
                    // When strikeout was already written, its trailing semicolon becomes a space,
                    // so the result is text-decoration:line-through underline;.
                    if (isLineThrough) {
                        buf.setCharAt(buf.length()-1, ' ');
                        buf.append("underline;");
                    } else
                        buf.append("\n\ttext-decoration:underline;");
                }
            } else
                changedProps.addElement("Underline");
            if (!field.getTemplate().getAlignmentChBy()) {
                // text-align
                int alignment = field.getTemplate().getAlignment(field);
                // Below 10, (alignment-1)%3 repeats 0,1,2 across each row of three; 5 gives 4%3 =
                // 1. Index 0 writes no text-align, and values of 10 and above use index 3.
                // Vertically, 1 to 3 and 10 map to text-top, 4 to 6 and 11 to middle, and
                // everything else to text-bottom.
                int alignIndex;
                if (alignment < 10) alignIndex = (alignment-1)%3;
                else alignIndex = 3; // default value
                if (alignIndex > 0) buf.append("\n\ttext-align:").append(ExportToHtml0.alignments[alignIndex]).append(';');
                // vertical-align
                buf.append("\n\tvertical-align:");
                if ((alignment >= 1 && alignment <= 3) ||
                    alignment == 10)
                    buf.append("text-top;");
                else if ((alignment >= 4 && alignment <= 6) ||
                    alignment == 11)
                    buf.append("middle;");
                else
                    buf.append("text-bottom;");
            } else
                changedProps.addElement("Alignment");
            buf.append("\n}");
            cssWriter.print(buf.toString());
            styleNames.put(name, changedProps);
        }
        StringBuffer buf = new StringBuffer(512);
        indent(buf, indentLevel);
        // The shadow div is written before the field div, so the field, coming later with the same
        // positioning, paints over it.
        if (hasShadow) writeShadow(field, props, indentLevel, x1, y1, oriWidth, oriHeight);
        if (isWraped) {
            buf.append("<div noWrap=\"true\" id=").append(name)
               .append(" style=\"left:");
        } else {
            buf.append("<div id=").append(name)
               .append(" style=\"left:");
        }
        buf.append(convertUnitToPixel(x)).append("px; top:")
           .append(convertUnitToPixel(y)).append("px;");
        if (field.getTemplate().getShadowChBy()) {
            buf.append(" width:").append(convertUnitToPixel(w))
               .append("px; height:").append(convertUnitToPixel(h))
               .append("px;");
        }
        // The background is written inline only when it or the shadow varies per object; otherwise
        // the shared rule already holds it.
        Color bgColor;
        if ((bgColor = field.getTemplate().getBackground(field)) != null &&
            (field.getTemplate().getBackgroundChBy() || field.getTemplate().getShadowChBy())) {
            appendColorStyle(buf, " ", "background-color", bgColor);
        }
        if (!field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy() &&
            !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
            if (field.getTemplate().getBorderWidthChBy())
                appendBorderWidth(buf, " ", frameStyles, penWidth);
        } else {
            appendBorderWidth(buf, " ", frameStyles, penWidth);
            appendBorderStyle(buf, " ", frameStyles);
        }
        this.style(buf, field, changedProps);
        StringBuffer tBuf = new StringBuffer(128);
        // start content
        if (frameStyles[1] != 0) {
            x += penWidth; w -= penWidth;
        }
        if (frameStyles[0] != 0) {
            y += penWidth; h -= penWidth;
        }
        if (frameStyles[3] != 0)
            w -= penWidth;
        if (frameStyles[2] != 0)
            h -= penWidth;
        x1= x; y1 = y;

        x = convertUnitToPixel(x1);
        y = convertUnitToPixel(y1);
        w = convertUnitToPixel(w); h = convertUnitToPixel(h);
        Object value = field.toString();
        FontSets.getFont(field.getTemplate().getFontFace(field),
            (field.getTemplate().getBold(field) ? 1 : 0) |
            (field.getTemplate().getItalic(field) ? 2 : 0),
            this.convertUnitToPixel(field.getTemplate().getFontSize(field)));
        int align = field.getTemplate().getAlignment(field),
            alignJust;
        if (align < 10) {
            alignJust = (align-1)%3;
        } else {
            alignJust = 3;
        }
        int cW = convertUnitToPixel(field.getWidth()), count = 0;
        // Fields that are text-object-fieldable or not wrapped get their text as one piece.
        // Otherwise getLineBreakPos supplies [start, length] pairs, used from the start line to
        // the smaller of the end line and the last pair, with <br> after every line except the
        // very last one. "abcdef" with {{0,3},{3,3}} becomes abc<br>def.
        if (field.isTextobjFieldable()
                || !isWraped) {
            appendIndented(indentLevel, tBuf, value.toString());
            count++;
        } else {
            int[][] lineBreakPos = field.getLineBreakPos();
            if (lineBreakPos != null) {
                int cL = field.getStartLine();
                if (cL >= 0) {
                    String ss = Painter.adjustString(value.toString());
                    int endL = field.getEndLine();
                    for (int i=cL; i<=Math.min(lineBreakPos.length-1, endL); i++) {
                        appendIndented(indentLevel, tBuf, ss.substring(lineBreakPos[i][0], lineBreakPos[i][0]+lineBreakPos[i][1]));
                        count++;
                        if (i != (lineBreakPos.length - 1))
                        tBuf.append("<br>");
                    }
                }
            } else if (field.getObjectType() == 260 &&
                field.getTemplate().getFieldType(field) == 14) {
                // one line per comma-separated part
                String ss = value.toString();
                int k = 1;
                int index;
                while ((index = ss.indexOf(',')) != -1) {
                    if (k == 0) tBuf.append("<br>");
                    else k = 0;
                    appendIndented(indentLevel, tBuf, ss.substring(0, index+1));
                    count++;
                    ss = ss.substring(index+1);
                }
                if (ss.length() > 0) {
                    if (k == 0) tBuf.append("<br>");
                    appendIndented(indentLevel, tBuf, ss);
                    count++;
                }
            } else {
                appendIndented(indentLevel, tBuf, value.toString());
                count++;
            }
        }
        if (isWraped) {
            // The pixel height is split evenly over the lines written: 60 px and 3 lines give a
            // 20px line height, and Math.max keeps a count of 0 from dividing by zero.
            buf.append(" line-height:").append(h / Math.max(count, 1))
               .append("px;");
        }
        buf.append("\">");
        buf.append("<a href=").append("\"");
        if (this.baseUrl != null && baseUrl.length() > 0) {
            int pageIndex = 0;
            if (this.fileNames.get(String.valueOf(this.currentPage.getPageNum())) == null) {
                if (this.imageNames.get("http://" + url) == null) {
                    pageIndex = ++this.pageIndex;
                    String pageURL = "http://" + url;
                    this.imageNames.put(pageURL, new Integer(pageIndex));
                } else {
                    pageIndex = ((Integer) this.imageNames.get("http://" + url)).intValue();
                }
            } else {
                // If a rewrite finds no stored number, the stack trace is printed and the link
                // uses number 0.
                try {
                    pageIndex = ((Integer)(this.imageNames.get("http://" + url))).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            buf.append(baseUrl).append(pageIndex);
        } else {
            buf.append(sanitizeFileName(url)).append(extension);
        }
        buf.append("\">");
        buf.append(tBuf.toString());
        buf.append("</a>");
        writeDivEnd(buf, indentLevel);
        htmlWriter.print(buf.toString());
    }

    /**
     * Copies chart.jar from Env.libPath into the output directory with a 4 KB buffer and records
     * its path in files. When the library copy is missing but the output directory already has
     * one, only the path is recorded. exportChart calls this once for each reset of showBorders.
     */
    void copyChartJar() throws IOException {
        String jarFileName = Env.libPath + "chart.jar";
        File jarFile = new File(jarFileName),
                chartFile = new File(outputDir, "chart.jar");
        if (!jarFile.exists() && chartFile.exists()) {
            files.push(outputDir + File.separatorChar + "chart.jar");
        } else {
            FileInputStream is = new FileInputStream(jarFile);
            FileOutputStream os = new FileOutputStream(chartFile);
            int count;
            try {
                byte[] bytes = new byte[4096];
                while ((count = is.read(bytes)) != -1) {
                    os.write(bytes, 0, count);
                }
                is.close();
                os.close();
            } catch (IOException e) {
                is.close();
                os.close();
                throw e;
            }
            files.push(outputDir + File.separatorChar + "chart.jar");
        }
    }

    /**
     * Draws each column's background across the table's pixel height at the column's x plus the
     * parent offset, and a 1-pixel separator at its right edge when the column shows a border.
     * Every column except the last is one pixel wider, so a column at 100 px with width 50 is
     * filled 51 px wide and its separator lands at 150, the next column's first pixel. rect is
     * already in pixels, while column positions are converted from units.
     */
    void writeColumns(Vector v,
                      int indentLevel,
                      Rectangle rect,
                      Offset parentOffset,
                      boolean ignoreSpecUnit, int yoffset) {
        DSColumn col;
        Color color;
        boolean showBorder;
        Rectangle colRect;
        int x, y, width, height;

        y = rect.y; height = rect.height;
        for (int i=0; i<v.size(); i++) {
            col = (DSColumn) v.elementAt(i);
            x = this.convertUnitToPixel((col.getX()
                    +parentOffset.dx));
            if (i < v.size()-1) width = this.convertUnitToPixel(col.getWidth())+1; // overlap the next column by one pixel
            else width = this.convertUnitToPixel(col.getWidth());

            color = col.getTemplate().getBackground(col);
            colRect = new Rectangle(x, y, width, height);
            if (color != null)
                this.writeBoxBackground(colRect, 0, color);
            // write column separator line
            colRect = new Rectangle(x+width-1, y, 1, height);
            showBorder = col.getTemplate().getShowBorder(col);
            if (showBorder) {
                this.writeBox(colRect, 0, true);
            }
        }
    }

    /**
     * Writes a section's children relative to the section, pushing its offset first and popping it
     * at the end. The optional bottom line is drawn first, then children are dispatched by type
     * bits in reverse child order: group-class objects, charts, pictures, fields with optional
     * drill-down links, and universal objects. Each child receives the section's start position as
     * its y offset.
     */
    void writeSectionContent(DSSection obj,
                             int parentIndentLevel, int parentYOffset, int childLen) throws IOException {
        Offset offset = (Offset) tableStack.peek();
        tableStack.push(new Offset(offset,
                (obj.getX()),
                getYOffset(obj, parentYOffset)));
        // The section's start position is passed down so children that begin above it are shifted
        // up consistently.
        int yoffset = obj.getStartYPos();
        if (obj.getTemplate().getShowBottomLine(obj)) {
            offset = (Offset) tableStack.peek();
            Rectangle rect;
            // When the page has a table, the bottom line spans the table width passed in as
            // childLen instead of the section's own width; either way it is a 1-pixel-high box.
            if (this.tableFound) {
                rect = new Rectangle(
                    this.convertUnitToPixel(offset.dx + obj.getX()),
                    this.convertUnitToPixel(offset.dy + obj.getHeight()),
                    this.convertUnitToPixel(childLen),
                    1);
                this.writeBox(rect, 0, true);
            } else {
                rect = new Rectangle(
                    this.convertUnitToPixel(offset.dx + obj.getX()),
                    this.convertUnitToPixel(offset.dy + obj.getHeight()),
                    this.convertUnitToPixel(obj.getWidth()),
                    1);
                this.writeBox(rect, 0, true);
            }
        }
        parentIndentLevel++;
        // foreground obj
        Vector children = obj.getChildren();
        int i = children.size();
        while (--i >= 0) {
            JRObjectResult obj_ = (JRObjectResult) children.elementAt(i);
            int objType = obj_.getObjectType();
            while (objType == 8192) {
                obj_ = ((DSReference)obj_).getRefData();
                objType = obj_.getObjectType();
            }
            if (obj_.getTemplate().getInvisible(obj_)) continue;
            if ((objType & 0x20) == 0x20) {
                switch (objType) {
                case 33: // sub report
                case 37: {
                    DSTemplatible temp = obj_.getTemplate();
                    // A subreport's level is the position of its template in templates, added the
                    // first time it is seen; pushing it makes currentSuffix return "sr" plus the
                    // level, so the first subreport template gives "sr0" and its styles cannot
                    // collide with top-level ones. The level is popped once the subreport is
                    // written.
                    int level = this.templates.indexOf(temp);
                    if (level == -1) {
                        this.templates.addElement(temp);
                        level = this.templates.indexOf(temp);
                    }
                    this.levelStack.push(level);
                    this.addVisibleResult((DSSubReport) obj_, 0,
                                           33,
                                           "subreport" + ((DSSubReport) obj_).getWidth() + 'x' + ((DSSubReport) obj_).getHeight() + obj_.getTemplateIndex() + this.currentSuffix(),
                                           0);
                    this.exportSubReport((DSSubReport) obj_,
                                         parentIndentLevel, yoffset);
                    this.levelStack.pop();
                    break;
                }

                case 34:
                    this.writeCrossTab((DSCrossTab)obj_,
                            parentIndentLevel, yoffset);
                    break;

                case 36:
                    this.writeTextObj((DSTextObj) obj_,
                            parentIndentLevel, yoffset);
                    break;

                case 40:
                    this.writeMap((DSMap) obj_,
                            parentIndentLevel, yoffset);
                    break;

                default:
                    break;
                }
                continue;
            }
            if ((objType & 0x40) == 0x40) {
                // In drill-down mode the first chart written on a page gets no links and the page
                // joins images, so refreshAll rewrites it later with imageNames. By then
                // imageNames holds the numbers writeField gave to the drill-down links. Outside
                // drill-down mode an empty table is passed.
                if (objType == 71) { // chart
                    if (this.drillDown) {
                        int pageNum = this.currentPage.getPageNum();
                        Integer _p = new Integer(pageNum);
                        if (this.images.contains(_p)) {
                            this.exportChart((DSChartPlatform) obj_,
                                             parentIndentLevel, yoffset, this.imageNames);
                        } else {
                            this.exportChart((DSChartPlatform) obj_,
                                             parentIndentLevel, yoffset, null);
                            this.images.addElement(_p);
                        }
                    } else {
                        this.exportChart((DSChartPlatform) obj_,
                                         parentIndentLevel, yoffset, new Hashtable());
                    }
                }
                continue;
            }
            if ((objType & 0x80) == 0x80) { // picture
                if (objType == 128) {
                    this.writePicture2((DSPicture) obj_,
                            parentIndentLevel, yoffset);
                } else if (objType == 129) {
                    this.writePicture((DSPicture) obj_,
                            parentIndentLevel, yoffset);
                }
                continue;
            }
            if ((objType & 0x100) == 0x100) { // field
                if (!this.drillDownEnabled) {
                    this.writeField((DSField) obj_,
                            parentIndentLevel, yoffset);
                    continue;
                }
                // With drill-down enabled, only groupable DB fields in sections of type 515 or 518
                // of the main data stream (sub index 0) get a link; all others are written as
                // plain fields.
                String groupValue = null;
                DSSection section = ((DSField) obj_).getSection();
                if (section.getObjectType() == 515 ||
                        section.getObjectType() == 518) {
                    section.getTemplate().getGroup(section);
                    if (section.groupValue != null) section.groupValue.toString();
                    if (this.isGroupableField((DSField) obj_) && section.getDataStream().getSubIndex() == 0) {
                        // The key joins sub index, page number, record index and template index,
                        // such as 0_3_12_5, and linkNames caches the formatted group value so a
                        // rewrite reuses the same link name.
                        String _s = section.getDataStream().getSubIndex() + "_" + currentPage.getPageNum() +
                                "_" + section.getRecordIndex() + "_" + section.getTemplateIndex();
                        if (this.linkNames.get(_s) == null) {
                            String groupValue_ = (obj_ instanceof DSDBField) ?
                                    getChartValue(section, this.fileName) :
                                    getFullGroupValue(section, this.fileName);
                            // The formatter uses the encoding that exportChart last set from a
                            // chart's GroupValueFormat property.
                            groupValue = new CharBinaryFormat(encoding).format(groupValue_);
                            this.linkNames.put(_s, groupValue);
                        } else groupValue = this.linkNames.get(_s).toString();

                        DSPage page_ = section.getDataStream().getCommunicator().getDrillDownPage(
                            section.getDataStream().getSubIndex(),
                            currentPage.getPageNum(),
                            section.getRecordIndex(),
                            section.getTemplateIndex(),
                            ((Integer)
                             (section.getTemplate().getPropertyByName("BranchIdx")
                              .getObject())).intValue());
                        // Under run the collected page is exported later by writePage; under
                        // publish (drillDown false) it is published here straight away and its
                        // files are moved onto this export's stack.
                        sections.addElement(groupValue);
                        classNames.put(groupValue, page_);

                        if (!drillDown) {
                            ExportPageToHtml exportPage = new ExportPageToHtml(communicator, page_, this.outputDir,
                                groupValue, false, useStylesheet, false, background);
                            exportPage.setSeparator(this.separateRows,
                                                    this.separateColumns);
                            exportPage.setExp(this.extension);
                            exportPage.setPageNum(this.currentPage.getPageNum());
                            exportPage.setBackname(this.fileName);
                            Stack fileNames = exportPage.publish();
                            if (! fileNames.empty()) {
                                while (! fileNames.empty()) {
                                    files.push(fileNames.pop());
                                }
                            }
                        }
                    }
                }
                if (groupValue != null) {
                    this.writeField((DSField) obj_,
                                    parentIndentLevel,
                                    yoffset, groupValue);
                } else {
                    this.writeField((DSField) obj_,
                                    parentIndentLevel, yoffset);
                }
                continue;
            }
            if (objType == 4096) { // universal object
                this.writeUdo((JRVisiableResult) obj_,
                        parentIndentLevel, yoffset);
            }
        }
        tableStack.pop();
    }

    /**
     * Generates the report result as HTML files.
     * @return  paths of the written files.
     */
    public Stack publish() throws IOException {
        // Waits on the communicator's monitor in 500 ms steps until the engine has finished; an
        // interrupt is logged and the wait continues.
        synchronized (communicator) {
            while (!communicator.isEngineFinished()) {
                try {
                    communicator.wait(500);
                } catch (InterruptedException e) {
                    if (logger.isErrorEnabled()) {
                        ((Category) logger).error("", e);
                    }
                }
            }
        }
        // The communicator's resolution is swapped for this export's resolution, which falls back
        // to the toolkit default, and is restored both at the end and before an IOException is
        // rethrown.
        int oriResolution = communicator.getResolution();
        if (this.resolution < 0)
            this.resolution = Unit.getResolution();
        communicator.setResolution(this.resolution);

        int i;
        DSPage page;

        try {
            showBorders = false;
            templates = new Vector();
            sectionStack = new Stack();
            files = new Stack();
            tableStack = new Stack();
            styleStack = new Stack();
            styleNames = new Hashtable();
            styleCache = new Hashtable();
            levelStack = new IntStack();
            totalPageNum = communicator.getPhysicalTotalPageNum();
            dataStream = (DataStream) communicator.getDataStream(0);

            // With background set, printArea itself becomes pageBounds, so both names share one
            // Rectangle and later changes show through both. It starts at x 0 and at y INDEXHEIGHT
            // or 0. Otherwise pageBounds is the page area, grown by the index bar height, and
            // printArea is shifted down by it.
            printArea = dataStream.getPrintableArea();
            if (background) {
                if (useStylesheet || separateRows || separateColumns) {
                    printArea.y = ExportToHtml0.INDEXHEIGHT;
                    printArea.height += ExportToHtml0.INDEXHEIGHT;
                } else {
                    printArea.y = 0;
                }
                printArea.x = 0;
                pageBounds = printArea;
            } else {
                pageBounds = dataStream.getPageArea();
                if (useStylesheet || separateRows || separateColumns) {
                    pageBounds.height += ExportToHtml0.INDEXHEIGHT;
                    printArea.y += ExportToHtml0.INDEXHEIGHT;
                }
            }
            if (useStylesheet) {
                separateRows = true;
                separateColumns = true;
            }
            // One CSS writer serves the whole export unless the styles are inlined, where it is
            // reopened for every page below.
            if (!useStylesheet || (useStylesheet && !inlineStyles)) {
                cssWriter = new PrintWriter(
                        new OutputStreamWriter(
                            new FileOutputStream(new File(outputDir, fileName + ".css")),
                            communicator.getEncoding()));
                cssWriter.print("div{overflow:hidden;}");
                this.writeIndexStyle(pageBounds);
            }
            tableStack.push(new Offset(0, 0));
            // With a stylesheet, only the shared CSS path is recorded here and per-page HTML files
            // are opened in the loop; otherwise a single .tmp file collects all pages.
            if (useStylesheet) {
                files.push(outputDir + File.separatorChar + fileName + ".css");
            } else {
                htmlWriter = new PrintWriter(
                    new OutputStreamWriter(
                        new FileOutputStream(new File(outputDir, fileName + ".tmp")),
                        communicator.getEncoding()));
                htmlWriter.print("\n\t</style>\n</head>" +
                                     "\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
                Color background = communicator.getHeaderInfo(0).background;
                if (background != null)
                    htmlWriter.print(" bgcolor=#" + ExportToHtml0.getColor(background));
                htmlWriter.print('>');
            }
            i = 1;
            pageCounter = i;
            pageCount = 1;
            commEnumeration = new CommEnumeration(communicator);
            // With no pages, stylesheet mode still creates an empty fileName_1 file, and
            // single-file mode just closes the body; the closing steps below still run.
            if (!commEnumeration.hasMoreElements()) {
                if (useStylesheet) {
                    htmlWriter = new PrintWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(new File(outputDir, fileName + '_' + i + extension)),
                                communicator.getEncoding()));
                    htmlWriter.close();
                } else {
                    writePageEnd(this.showReadyStatus);
                    htmlWriter.close();
                }
            }
            while (commEnumeration.hasMoreElements()) {
                String newFileName = fileName + '_' + i;
                sectionStack.push(newFileName);
                currentPage = page = (DSPage)commEnumeration.nextElement();

                if (useStylesheet) {
                    // With inline styles both scratch files are truncated for every page, so each
                    // page's final file carries the CSS text written while that page was
                    // processed.
                    if (inlineStyles) { // alter the stylesheet writer
                        cssWriter = new PrintWriter(
                            new OutputStreamWriter(
                                new FileOutputStream(new File(outputDir, fileName + ".css")),
                                communicator.getEncoding()));
                        cssWriter.print("div{overflow:hidden;}");
                        this.writeIndexStyle(pageBounds);
                        htmlWriter = new PrintWriter(
                            new OutputStreamWriter(
                                new FileOutputStream(new File(outputDir, fileName + ".tmp")),
                                communicator.getEncoding()));
                        htmlWriter.print("\n\t</style>\n</head>" +
                            "\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0>");
                    } else {
                        htmlWriter = new PrintWriter(
                            new OutputStreamWriter(
                                new FileOutputStream(new File(outputDir, newFileName + extension)),
                                communicator.getEncoding()));
                        title = getTitle(fileName) + '_' + i;
                        this.writeHead(title);
                    }
                }
                // The upper index bar is written before the page's offset is pushed, so it sits at
                // the top of the page slot.
                this.writeIndexLinks(i, true);
                tableStack.push(new Offset((Offset) tableStack.peek(),
                                           printArea.x, printArea.y));
                writePage(page);
                tableStack.pop();
                if (useStylesheet) {
                    // The lower bar is placed pageBounds.height below the current offset, matching
                    // index3 and index4 at that top in writeIndexStyle.
                    tableStack.push(new Offset((Offset) tableStack.peek(), 0, pageBounds.height));
                    this.writeIndexLinks(i, false);
                    tableStack.pop();
                    this.writeFooter();
                    htmlWriter.close();
                    if (inlineStyles) {
                        cssWriter.close();

                        FileOutputStream targetFile = new FileOutputStream(new File(outputDir, newFileName + extension));
                        htmlWriter = new PrintWriter(
                            new OutputStreamWriter(targetFile, communicator.getEncoding()));
                        writeHead(title = getTitle(fileName));
                        htmlWriter.flush();
                        copyFileTo(fileName + ".css", targetFile);
                        copyFileTo(fileName + ".tmp", targetFile);
                        htmlWriter.close();
                    }
                } else {
                    // In single-file mode the top offset is replaced by one moved down by the page
                    // height, so pages stack: with a page height of 1100 units, page 1 starts at
                    // 0, page 2 at 1100 and page 3 at 2200.
                    tableStack.push(new Offset((Offset) tableStack.pop(), 0, pageBounds.height));
                }
                i++;
                pageCounter = i;
            }

            // The single combined file gets one lower index bar, built for the last page number,
            // and only when at least one page was written.
            if (!useStylesheet) {
                if (!sectionStack.empty()) {
                    this.writeIndexLinks(totalPageNum, false);
                }
                this.writePageEnd(this.showReadyStatus);
                htmlWriter.close();
            }

            tableStack.pop();
            if (!useStylesheet || (useStylesheet && !inlineStyles)) {
                cssWriter.close();
            }
            // The combined file is assembled like a page file: head, then the CSS text, then the
            // body from the .tmp file.
            if (!useStylesheet) {
                FileOutputStream targetFile = new FileOutputStream(new File(outputDir, fileName + extension));
                htmlWriter = new PrintWriter(
                    new OutputStreamWriter(targetFile, communicator.getEncoding()));
                writeHead(title = getTitle(fileName));
                htmlWriter.flush();
                copyFileTo(fileName + ".css", targetFile);
                copyFileTo(fileName + ".tmp", targetFile);
                htmlWriter.close();
            }
        } catch (IOException e) {
            communicator.setResolution(oriResolution);
            if (htmlWriter != null) htmlWriter.close();
            if (cssWriter != null) cssWriter.close();
            throw e;
        }
        // Stylesheet mode reports one HTML path per written page name; single-file mode reports
        // just the combined file.
        if (useStylesheet) {
            for (i=0; i<sectionStack.size();i++) {
                files.push(outputDir + File.separatorChar + sectionStack.elementAt(i) + extension);
            }
        } else {
            files.push(outputDir + File.separatorChar + fileName + extension);
        }
        communicator.setResolution(oriResolution);
        return files;
    }

    /**
     * Encodes the image into outputDir/name according to picFormat: 1 writes a single-frame GIF
     * and reports bit 0x1, 2 uses the JPEG encoder, and anything else lets the encoder choose. A
     * null image writes nothing and returns 0x1. Case 1 needs a BufferedImage.
     */
    int saveImage(String name, Image image) throws IOException {
        int value = 0x1;
        if (image != null) {
            File file = new File(outputDir, name);
            if (file.exists()) file.delete();
            DataOutputStream fo = new DataOutputStream(new FileOutputStream(file));
            try {
                JImageEncoder encoder = new JImageEncoder();
                switch (picFormat) {
                case 1: // gif
                    AnimatedGifEncoder encoder_ = new AnimatedGifEncoder();
                    encoder_.start(fo);
                    encoder_.addFrame((BufferedImage)image);
                    encoder_.finish();
                    value = 0x1;
                    break;

                case 2: // jpeg
                    value = encoder.encode(image, fo, 2);
                    break;

                default:
                    value = encoder.encode(image, fo);
                }
                fo.close();
            } catch (IOException e) {
                fo.close();
                throw e;
            }
            // Bit 0x1 wins over 0x2 for the extension. The file is renamed, replacing any old file
            // of that name, and recorded in files; with neither bit set it keeps its bare name and
            // is not recorded.
            if ((value & 0x1) == 0x1 || (value & 0x2) == 0x2) {
                String newName = new StringBuffer(name).append(((value & 0x1) == 0x1) ? ".gif" : ".jpg").toString();
                files.push(new StringBuffer(outputDir).append(File.separatorChar).append(newName).toString());
                File file_ = new File(outputDir, newName);
                if (file_.exists()) file_.delete();
                file.renameTo(file_);
            }
        }

        return value;
    }

    /**
     * Computes pixel-independent bounds, in units, for shapes of types 22 and 23 from their attach
     * positions and attach objects. Type 22 is handled only when vertical or horizontal; other
     * types and slanted lines return null, an invisible attach object also gives null, and any
     * exception gives an empty rectangle.
     */
    Rectangle getShapeBounds(DSShape shape) {
        int type = shape.getObjectType();
        try {
            if (type == 22 || type == 23) {
                // tmp1 is 1 for a vertical line (equal x ends) and 0 otherwise; only vertical
                // lines may snap to their bottom section below.
                int fx = shape.getTemplate().getTopAttachPosX(shape),
                        fy = shape.getTemplate().getTopAttachPosY(shape),
                        ff = shape.getTemplate().getBottomAttachPosX(shape),
                        tt = shape.getTemplate().getBottomAttachPosY(shape),
                        tmp1 = (fx != ff)? 0 :1;
                if ((type == 22 && (fx == ff || fy == tt))
                    || type == 23) {
                    int t = shape.getTopAttachIndex(),
                            f = shape.getBottomAttachIndex();
                    JRVisiableResult topObj, bottomObj;
                    // Attach indexes refer to the current subreport's section vector when
                    // exportSubReport has pushed one; otherwise they refer to the objects of the
                    // page found by walking up the parents.
                    Vector children = (rowStack != null && !rowStack.empty()) ? (Vector) rowStack.peek() : null;
                    if (children != null && !children.isEmpty()) {
                        topObj = (t == -1) ? null : (JRVisiableResult) children.elementAt(t);
                        bottomObj = (f == -1) ? null : (JRVisiableResult) children.elementAt(f);
                    } else if (t != -1 || f != -1) {
                        Containable containable = shape.getParent();
                        while (!(containable instanceof DSPage)) {
                            containable = ((JRObjectResult) containable).getParent();
                        }
                        topObj = (t == -1) ? null : (JRVisiableResult) ((DSPage) containable).getObject(t);
                        bottomObj = (f == -1) ? null : (JRVisiableResult) ((DSPage) containable).getObject(f);
                    } else {
                        topObj = null;
                        bottomObj = null;
                    }
                    if (topObj != null) {
                        if (topObj.getTemplate().getInvisible(topObj)) return null;
                        // A section's start position is removed from the attach y, so positions
                        // inside a section that began mid-stream line up with its drawn top.
                        if (topObj instanceof DSSection) {
                            if (((DSSection)topObj).getStartYPos() > 0)
                                fy -= ((DSSection)topObj).getStartYPos();
                        }
                        Point absolutePosition = getAbsolutePosition(topObj);
                        fx += absolutePosition.x;
                        fy += absolutePosition.y;
                    } else {
                        // With no top object the shape starts at the lowest section bottom, and
                        // with no bottom object it ends at the highest top of a type 517 section.
                        fy = maxSectionBottom;
                    }
                    if (bottomObj != null) {
                        if (bottomObj.getTemplate().getInvisible(bottomObj)) return null;
                        if (bottomObj instanceof DSSection) {
                             // A vertical line whose bottom end lies within .015 inch of its
                             // bottom section's height is stretched to that section's pixel height
                             // converted back to units; for example, a 1.00 inch section and an
                             // end at 0.99 inch differ by 0.01 and snap.
                             if (type == 22) {
                                 if ((Unit.convertUnitToInch(bottomObj.getHeight()) -
                                      Unit.convertUnitToInch(tt) <=
                                      .015) && tmp1 != 0)
                                     tt = Unit.convertPixelToUnit(bottomObj.getBounds().height, getResolution());
                             }
                            if ( ((DSSection)bottomObj).getStartYPos() > 0)
                                tt -= ( ((DSSection)bottomObj).getStartYPos());
                        }
                        Point absolutePosition = getAbsolutePosition(bottomObj);
                        tt += absolutePosition.y;
                        ff += absolutePosition.x;
                    } else {
                        tt = minGroupTop;
                    }
                    if (type == 22) {
                        // Lines are at least .01 inch thick, and the thickness is split around the
                        // line: width 7 gives border 3, so a vertical line grows 3 units left and
                        // 4 right.
                        int width = shape.getTemplate().getLineWidth(shape),
                            maxLineWidth = Unit.convertInchToUnit(.01),
                            border;
                        if (width < maxLineWidth)
                            width = maxLineWidth;
                        border = width/2;
                        if (fx == ff) {
                            fx -= border;
                            ff += (width - border);
                        } else {
                            fy -= border;
                            tt += (width - border);
                        }
                    }
                    // x is normalised with min and abs, while y keeps fy as the top and only the
                    // height is taken as an absolute value.
                    return new Rectangle(
                                Math.min(fx, ff),
                                fy,
                                Math.abs(ff-fx),
                                Math.abs(tt-fy));
                }
            }
        }
        catch (Exception e) {
          return new Rectangle(0,0,0,0);
        }

        return null;
    }

    /**
     * Writes a subreport the way writePage writes a page, relative to the subreport's own offset:
     * table, section boxes, columns and background shapes first, then section contents, then
     * shapes. The section vector pushed onto rowStack is what getShapeBounds resolves attach
     * indexes against while this subreport is written.
     */
    void exportSubReport(DSSubReport obj, int indentLevel, int yoffset) throws IOException {
        DSTable table = null;
        Vector cols = null;
        int len = 0;

        if (obj.getTemplate().getInvisible(obj)) return;

        Offset offset = (Offset) tableStack.peek();
        tableStack.push(new Offset(offset,
                (obj.getX()),
                this.getYOffset(obj, yoffset)));
        int yoffset_ = obj.getStartYPos();
        if (super.rowStack == null) super.rowStack = new Stack();
        Vector group = new Vector();
        super.rowStack.push(group);

        Vector bgShapes = new Vector(), objs = new Vector();
        Vector children = obj.getChildren();
        int i = children.size();

        while (--i >= 0) {
            JRObjectResult obj_ = (JRObjectResult) children.elementAt(i);
            int objType = obj_.getObjectType();
            while (objType == 8192) {
                obj_ = ((DSReference)obj_).getRefData();
                objType = obj_.getObjectType();
            }
            // Invisible sections are still added to the vector so attach indexes keep pointing at
            // the right neighbours.
            if (obj_.getTemplate().getInvisible(obj_)) {
                // invisible sections still take their place for attach indexes
                if ((objType & 0x0200) == 0x200)
                    group.insertElementAt(obj_, 0);
                continue;
            }

            // DSGroup objects join the vector for attach indexing, but only sections get a
            // background box below.
            if ((objType & 0x0200) == 0x200 || obj_ instanceof DSGroup) {
                group.insertElementAt(obj_, 0);
            } else if (objType == 23) {
                bgShapes.addElement(obj_);
            } else if (objType == 16385) {
                table = (DSTable) obj_;
                len = table.getWidth();
            }
        }
        Rectangle tr = null;
        if (table != null) {
            tr = this.writeTable(table, 0, (Offset) tableStack.peek(), true);
            cols = table.getChildren();
        }

        i = group.size(); // paint background first
        while (--i >= 0) {
            Object o = group.elementAt(i);
            if (o instanceof DSSection) {
                DSSection secObj = (DSSection)o;
                this.addVisibleResult(secObj, 0, 512,
                        "section" + secObj.getWidth() + 'x' + secObj.getHeight() + secObj.getTemplateIndex() + this.currentSuffix(),
                        yoffset_);
            }
        }
        if (cols != null) this.writeColumns(cols, 0, tr, (Offset) tableStack.peek(), true, yoffset_);
        for (i = 0; i < bgShapes.size(); i++)
            this.writeShapeBackground((DSShape)bgShapes.elementAt(i), indentLevel, 23);

        if (tr != null && table != null && table.getTemplate().getShowBorder(table) )
            this.writeBox(tr, 0, false);
        // Contents are written in reverse child order, unlike writePage's forward pass, and shapes
        // are again held back to be drawn last.
        int j = children.size();
        while (--j >= 0) {
            JRObjectResult obj_ = (JRObjectResult) children.elementAt(j);
            int objType = obj_.getObjectType();
            while (objType == 8192) {
                obj_ = ((DSReference)obj_).getRefData();
                objType = obj_.getObjectType();
            }
            if (obj_.getTemplate().getInvisible(obj_)) continue;
            if ((objType & 0x0200) == 0x200)
                this.writeSectionContent((DSSection)obj_,
                        indentLevel, yoffset_, len);
            else if ((objType & 0x0010) == 0x0010) // DSShape
                objs.addElement(obj_);
        }
        for (i = 0; i < objs.size(); i++)
            this.writeShape((DSShape)objs.elementAt(i), indentLevel);

        // The vector is emptied before it is popped, so a shape measured afterwards cannot resolve
        // against it.
        group.removeAllElements();
        super.rowStack.pop();
        tableStack.pop();
    }

    String currentSuffix() {
        if (!levelStack.empty()) {
            return "sr" + levelStack.peek();
        } else return "";
    }

    private boolean isGroupableField(DSField field) {
        boolean value = false;
        // Only type 258 fields are checked, through their column description; any other field is
        // never groupable.
        if (field.getObjectType() == 258) {
            value = ((DSDBField) field).getValue().getColDesc().isGroupable();
        }
        return value;
    }

    /**
     * Same as saveImage except that the encoder always picks the format; a null image writes
     * nothing and returns 0x1.
     */
    int saveImage2(String name, Image image) throws IOException {
        int value = 0x1;
        if (image != null) {
            File file = new File(outputDir, name);
            if (file.exists()) file.delete();
            DataOutputStream fo = new DataOutputStream(new FileOutputStream(file));
            try {
                value = new JImageEncoder().encode(image, fo);
                fo.close();
            } catch (IOException e) {
                fo.close();
                throw e;
            }
            if ((value & 0x1) == 0x1 || (value & 0x2) == 0x2) {
                String newName = new StringBuffer(name).append(((value & 0x1) == 0x1) ? ".gif" : ".jpg").toString();
                files.push(new StringBuffer(outputDir).append(File.separatorChar).append(newName).toString());
                File file_ = new File(outputDir, newName);
                if (file_.exists()) file_.delete();
                file.renameTo(file_);
            }
        }

        return value;
    }

    /**
     * Writes the CSS for the index bars, and nothing when neither separator is on: index1 for the
     * links, centred, and index2 for the counter, right-aligned, both as wide as the page.
     * Stylesheet mode pins them at top 0 and adds index3 and index4 at the page height for the
     * lower bars. In single-file mode no top is given here, because writeIndexLinks writes it
     * inline for each page.
     */
    void writeIndexStyle(Rectangle pageBounds) {
        StringBuffer buf = new StringBuffer(512);
        if (this.separateRows || this.separateColumns) {
            int width = convertUnitToPixel(pageBounds.width),
                    height = convertUnitToPixel(pageBounds.height),
                    indexHeight = convertUnitToPixel(ExportToHtml0.INDEXHEIGHT);
            if (this.separateRows) {
                buf.append("#index1{\n\tposition:absolute;\n\tleft:0px;");
                if (useStylesheet) buf.append("\n\ttop:0px;");
                buf.append("\n\twidth:").append(width)
                   .append("px;\n\theight:").append(indexHeight)
                   .append("px;\n\ttext-align:center;");
                if (!this.separateColumns)
                    buf.append("\n\tborder-width:").append(useStylesheet ? "0px" : "1px").append(" 0px 1px 0px;\n\tborder-style:solid;");
                buf.append("\n}");
                if (useStylesheet) {
                    buf.append("\n#index3{\n\tposition:absolute;\n\tleft:0px;")
                       .append("\n\ttop:").append(height)
                       .append("px;\n\twidth:").append(width)
                       .append("px;\n\theight:").append(indexHeight)
                       .append("px;\n\ttext-align:center;");
                    if (!this.separateColumns)
                        buf.append("\n\tborder-width:1px 0px 0px 0px;\n\tborder-style:solid;");
                    buf.append("\n}");
                }
            }
            if (this.separateColumns) {
                if (buf.length() > 0) buf.append('\n');
                buf.append("#index2{\n\tposition:absolute;\n\tleft:0px;");
                if (useStylesheet) buf.append("\n\ttop:0px;");
                buf.append("\n\twidth:").append(width)
                   .append("px;\n\ttext-align:right;")
                   .append("\n\tborder-width:").append(useStylesheet ? "0px" : "1px")
                   .append(" 0px 1px 0px;\n\tborder-style:solid;\n}");
                if (useStylesheet) {
                    buf.append("\n#index4{\n\tposition:absolute;\n\tleft:0px;")
                       .append("\n\ttop:").append(height)
                       .append("px;\n\twidth:").append(width)
                       .append("px;\n\ttext-align:right;")
                       .append("\n\tborder-width:1px 0px 0px 0px;\n\tborder-style:solid;\n}");
                }
            }
            cssWriter.print(buf.toString());
        }
    }

    /**
     * A page is queued only while not status, and only if the export has already reached it.
     */
    public void refresh(int pageIndex) {
        if(currentPage!=null&&status==0 && pageIndex <= currentPage.getPageNum())
            pendingPages.addElement(new Integer(pageIndex));
    }

    public void refresh() {
    }

    /**
     * Exports the pages one by one with page navigation and drill-down links.
     */
    public void run() {
        boolean firstCall = false;
        // Tags this thread's log output with logKey when it is not already the current context.
        if (this.logKey != null && !this.logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(this.logKey);
            firstCall = true;
        }
        this.communicator.getResolution();
        if (this.resolution < 0)
            this.resolution = Unit.getResolution();
        this.communicator.setResolution(this.resolution);

        int i, j;

        this.styleCache = new Hashtable();
        this.sectionStack = new Stack();
        this.styleStack = new Stack();
        this.dataStream = (DataStream) this.communicator.getDataStream(0);
        this.printArea = this.dataStream.getPrintableArea();

        // run always separates columns and works in drill-down mode, so every page is written
        // through exportPage with numbered baseUrl links.
        this.separateColumns = true;
        drillDown = true;
        // Room for the index bar is made by pushing the print area down by INDEXHEIGHT and growing
        // the page height by the same amount.
        if (background) {
            this.printArea.y = ExportToHtml0.INDEXHEIGHT;
            this.printArea.x = 0;
        } else {
            this.printArea.y += ExportToHtml0.INDEXHEIGHT;
        }
        this.pageBounds = this.dataStream.getPageArea();
        this.pageBounds.height += ExportToHtml0.INDEXHEIGHT;

        DSPage page;
        j = i = 1;
        this.pageCount = 1;
        // Pages are fetched until getPage returns null. The engine's last page, or any page once
        // status is set, marks the export cleared; otherwise dirty pages are remembered, and
        // ignored ones also get a refresh link for this page only.
        while ((page=this.communicator.getPage(j))!=null) {
            if (((JCommunicator) this.communicator).isLastPage(j) || this.status != 0) {
                  this.cleared = true;
            } else if (page.isDirty()) {
                if (page.isIgnore()) this.refreshLink = true;
                this.dirtyPages.addElement(page);
            }
            String fn = this.exportPage(page);
            this.refresh();
            this.refreshLink = false;
            if (fn != null) this.filenames.add(sanitizeFileName(fn));
            // Once status is set the page just written is the final one exported in this loop.
            if (this.status != 0) break;
            j++;
        }

        // writePage only adds a page's collected group names to filenames when the next page is
        // exported, so those left over from the last page are added here.
        for (i=0; i<sections.size(); i++) {
            this.filenames.add(sanitizeFileName((String) this.sections.elementAt(i)) + extension);
        }
        // Queued and chart pages are rewritten before exit, and the page records are then dropped.
        this.refreshAll();
        this.exit();
        fileNames.clear();
    }

    /**
     * Writes the table background and returns the table bounds in pixels.
     */
    Rectangle writeTable(DSTable table, int indentLevel,
                    Offset parentOffset, boolean ignoreSpecUnit) {
        // Returns the table's box in pixels at its offset position, with the background filled
        // when the template gives a colour; the caller reuses the box for column fills and the
        // border.
        int x = this.convertUnitToPixel((table.getX()
                +parentOffset.dx)),
                y = this.convertUnitToPixel((this.getYOffset(table, 0)+parentOffset.dy)),
                width = this.convertUnitToPixel(table.getWidth()),
                height = this.convertUnitToPixel(table.getHeight());

        Color color = table.getTemplate().getBackground(table);
        Rectangle rect = new Rectangle(x, y, width, height);
        if (color != null)
            writeBoxBackground(rect, 0, color);
        return rect;
    }

    /**
     * Writes a chart inside its positioned div, either as an applet backed by chart.jar or as a
     * rendered image with an image map. links, when given, maps drill-down names to page numbers
     * and rewrites the map's areas to baseUrl numbers; null leaves the areas as the viewer
     * produced them.
     */
    void exportChart(DSChartPlatform chart,
                int indentLevel, int startY, Hashtable links) throws IOException {
        Offset offset = (Offset) tableStack.peek();
        short templateIndex = chart.getTemplateIndex();
        int width = chart.getWidth(), height = chart.getHeight();

        // The chart's GroupValueFormat is kept in encoding, which writeSectionContent later uses
        // to format drill-down link names.
        this.encoding = (String)chart.getPropertyByName("GroupValueFormat").getObject();

        // chartCounter keeps rising across the export, so every chart gets its own id and style
        // rule even with the same size and template.
        String id = "chart" + width + 'x' + height +
                            templateIndex + this.currentSuffix() + new Integer(chartCounter++).toString();
        Vector changedProps = (Vector) this.styleNames.get(id);
        if (changedProps == null) {
            changedProps = new Vector();
            StringBuffer buf = new StringBuffer(512);
            buf.append("\n#").append(id).append('{');
            this.writeChartStyle(buf, chart);
            buf.append("\n}");
            cssWriter.print(buf.toString());
            this.styleNames.put(id, changedProps);
        }
        StringBuffer buf = new StringBuffer(512);
        this.writeResultDiv(buf, id, indentLevel, chart, offset, changedProps, startY);
        if (chartApplet) {
            indent(buf, indentLevel+1);
            buf.append("<applet code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" width=")
               .append(convertUnitToPixel(width)).append(" ")
               .append("height=").append(convertUnitToPixel(height))
               .append('>');
            this.writeChartParams(buf, chart, indentLevel+2);
            this.writePlatform(buf, chart, indentLevel+2);
            indent(buf, indentLevel + 2);
            indent(buf, indentLevel + 1);
            buf.append("</applet>");
            // showBorders doubles as a flag that chart.jar has been copied; exportPage and publish
            // reset it, so the jar is copied once per reset.
            if (!showBorders) {
                showBorders = true;
                copyChartJar();
            }
        } else {
            // The chart is painted headless into an image of its bounds, saved under the current
            // page name plus the chart id, and shown with a usemap pointing at a map of the same
            // name.
            Rectangle r = chart.getBounds();
            JReportChartPlatform viewer = new JReportChartPlatform();
            viewer.setBounds(r);
            viewer.setProperty(chart);
            viewer.createChildren(chart);
            Image image = HeadlessHelper.createImage(r.width, r.height);
            Graphics g = image.getGraphics();
            viewer.relocate();
            viewer.paint(g);
            waitForImage(image);
            ImageInfo graph = new ImageInfo(((String) sectionStack.peek()) + '_' + id, true);
            graph.imageType = this.saveImage(graph.getFileName(), image);
            String picID = graph.getImageName();
            indent(buf, indentLevel + 1);
            // With initialized set, the image is referenced by a cid: content ID built from its
            // name instead of by file name.
            if (!initialized) {
              buf.append("<img width=").append(r.width).append(" height=").append(r.height)
                 .append(" border=0 src=\"").append(picID).append("\" alt=\"").append(picID).append("\"");
            } else {
              buf.append("<img width=").append(r.width).append(" height=").append(r.height)
                 .append(" border=0 src=\"cid:").append(picID).append(".mail@vendor.example\" alt=\"").append(picID).append("\"");
            }
            buf.append(" usemap=\"#").append(picID).append("\">");
            try {
              indent(buf, indentLevel + 2);
              buf.append("<MAP name=\"").append(picID).append("\">");
              String tmp = getPlatformGroupValue(chart);
              String tmp_ = chart.getPropertyByName("HyperLink").getObject().toString();
              String[] maps = null;
              // A non-empty HyperLink property keeps the viewer's areas unchanged. Otherwise, in
              // drill-down mode, each area whose href text between href=" and .html is a key of
              // links is rewritten to baseUrl plus that number. For example, href="K.html" alt=...
              // with K mapped to 7 becomes baseUrl7" alt=..., since _e+5 skips the five characters
              // of .html.
              if (tmp_ != null && tmp_.length() != 0) {
                  maps = viewer.toHtml(tmp);
              } else if (drillDownEnabled && links != null) {
                  StringBuffer _buf = new StringBuffer();
                  String _begin = "<AREA href=\"", _end = ".html\" alt=\"", _v;
                  int _i, _e;
                  Integer _page = null;

                  maps = viewer.toHtml(tmp);
                  if (links.size() > 0) {
                      // point the drill-down areas at the numbered pages
                      for (int i = 0; i < maps.length; i++) {
                          _v = maps[i];
                          _i = _v.indexOf(_begin);
                          if (_i == -1) continue;
                          _i += _begin.length();
                          _e = _v.indexOf(_end, _i);
                          if (_e == -1) continue;
                          _page = (Integer)links.get(_v.substring(_i, _e));
                          if (_page == null) continue;
                          _buf.append(_v.substring(0, _i)).append(baseUrl).append(_page.toString())
                              .append(_v.substring(_e+5));
                          maps[i] = _buf.toString();
                          _buf.setLength(0);
                      }
                  }
              }
              for (int i = 0; (maps != null && i < maps.length); i++) {
                  indent(buf, indentLevel + 3);
                  buf.append(maps[i]);
              }
              indent(buf, indentLevel + 2);
              buf.append("</MAP>");
            } catch (Exception e) {
              // the image map is left incomplete
            }
        }
        writeDivEnd(buf, indentLevel);
        htmlWriter.print(buf.toString());

    }

}
