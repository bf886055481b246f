/*
 * Renders a report's pages as HTML built from absolutely positioned div elements, with one CSS
 * rule per generated id cached in styleNames so that repeated objects share it. publish writes
 * every page at once and returns the stack of written file paths. It writes either into one
 * stream, with pages stacked by pageArea height, or into one file per page with navigation bars.
 * run instead writes each page to its own file through writePageFile as the engine hands pages
 * over, then rewrites queued and chart pages in refreshAll. writePage, writeSectionChildren and
 * renderSubReport walk pages, sections and subreports, pushing an Offset onto tableStack for each
 * nested container so child positions add up, and hand each object to the field, chart, shape,
 * picture or table writer. With drill-down on, grouped fields and chart map areas link to
 * drill-down pages, whose part codes are kept in linkCodes, pageLinks and partCounter.
 */
package jet.report.html;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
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
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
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

/**
 * Much of the state used here is inherited, such as htmlWriter, cssWriter, styleNames, tableStack,
 * sectionStack, files and filenames. publish, run and writePageFile reset it before use, so one
 * instance carries output state from one call to the next and its methods are not meant to run at
 * the same time.
 */
public class ExportECSSToHtml extends ExportECSSPageToHtml {

    // The state of a publish: pages to write again, the part files and their links, and the
    // options of the output.
    /** Pages asked to be written again, as Integers, until refreshAll. */
    Vector refreshPages = new Vector();
    /** Pages that hold charts, written again last. */
    Vector chartPages = new Vector();
    /** Page number (as String) mapped to {previous part, next part (-1 for none), part}. */
    Hashtable pageLinks = new Hashtable();
    /**
     * Set once chart.jar has been copied for applet charts, so writeChart copies it at most once
     * per publish or per page file; both publish and writePageFile clear it.
     */
    boolean chartJarCopied;
    /** The templates of the subreports met, by their level. */
    Vector subTemplates;
    /**
     * Indices into subTemplates of the subreports being rendered. getSectionPrefix turns the top
     * one into an "sr" suffix, so CSS ids built from the same size and template index stay
     * distinct between subreport templates.
     */
    IntStack subIndexStack;
    /**
     * Set to partIndex when a page first gets its pageLinks entry; it is handed to
     * filenames.setLastPage when the last physical page is written.
     */
    int lastPartIndex;
    /**
     * Part index of the page being written; it becomes ch[2] in pageLinks and is the target of the
     * Refresh link. Under close, writePage moves it into prevPartIndex and replaces it with
     * partCounter for a page without links yet.
     */
    int partIndex;
    /**
     * Part index stored as the Prev link of the next page to get its pageLinks entry.
     */
    int prevPartIndex;
    /**
     * Stored as the Next link of a newly linked page, and replaced by -1 when isLastPage is set.
     */
    int nextPartIndex;
    /**
     * Running count of part codes: writeField increments it for each link not yet in linkCodes and
     * stores the new value as that link's code, and writePage copies it into partIndex. Example:
     * at 3, a new link gets code 4 and partCounter becomes 4.
     */
    int partCounter;
    /** Whether each page goes into a file of its own. */
    boolean splitPages;
    /** Drill-down pages linked but not yet written. */
    Vector drillLinks = new Vector();
    /** Drill-down link mapped to its page. */
    Hashtable drillDownPages = new Hashtable();
    /**
     * Whether the First/Prev/Next/Last bar is written; publish forces it on in split mode.
     */
    boolean showNavBar;
    /**
     * Whether the "N of M" header is written; run and split-mode publish turn it on.
     */
    boolean showPageNumber;
    /** The start of the links to the part files, the part index follows. */
    String linkPrefix = "";
    /**
     * When not null, writeIndexLinks adds a Last link with this href after the Next link.
     */
    String lastPageLink;
    /** Link mapped to the part code it was given. */
    Hashtable linkCodes = new Hashtable();
    /**
     * Created anew at the start of publish and of run.
     */
    Stack objectStack;
    Hashtable objectTable;
    /** Whether the style sheet goes into a file of its own when pages are split. */
    boolean separateCss;
    /**
     * Set to 1 at the start of publish and of run.
     */
    int pageStart;
    /**
     * Enumeration over the communicator's pages that drives publish's main loop.
     */
    CommEnumeration pageEnum;
    /**
     * When true, writeSectionChildren builds drill-down links for grouped fields, and writeChart
     * may rewrite map areas with part codes; exportHtmlBodyToStream turns it off.
     */
    boolean drillDown;
    /** Group value mapped to the link of the page that shows it. */
    Hashtable groupValueCache = new Hashtable();
    /** Pages written while their report was still running. */
    Vector dirtyPages = new Vector();
    /** Whether the pages are written for a mail (images referred to by content id). */
    boolean mailMode;


    // 页面中body section的最低位置
    int        contentBottom;

    // 页面中footer section的最高位置
    int        frameBottom;

    /**
     * In publish, zeroes printArea.x, puts printArea.y at the index bar height (or 0 without bars)
     * and makes pageArea the same Rectangle as printArea. In run, it zeroes x and sets y to the
     * bar height.
     */
    boolean    append       = false;//希望能以page追加的方式输出

    /**
     * When set, writeBodyEnd adds a script that sets the browser status text before closing the
     * body.
     */
    boolean    background   = false;

    /**
     * Set by run once the last page is reached; writePageFile then records -1 as the next part and
     * may call filenames.setLastPage.
     */
    boolean    isLastPage   = false;

    /**
     * Set by run for a dirty page that is ignored, and cleared after each page; while set,
     * writeIndexLinks adds a Refresh link to linkPrefix plus partIndex.
     */
    boolean    clear        = false;

    /**
     * Set by run. It turns on the part-index bookkeeping in writePage, delays chart map links to
     * the second write of a page, and stops drill-down pages from being exported at once.
     */
    boolean    close        = false;

    /**
     * Printable area of the first data stream, shifted for the index bar; its x and y are pushed
     * onto tableStack as each page's origin.
     */
    Rectangle  printArea;

    /**
     * Page area used for the bar width and, in single-file publish, as the vertical step between
     * pages.
     */
    Rectangle  pageArea;

    // 当前页
    DSPage     currentPage;

    /**
     * Page number used in the groupAnchors values; publish starts it at 1 and sets it to the next
     * page number after each page.
     */
    int        pageSuffix   = 0;

    /**
     * Maps the full group value of a section to the anchor of the first page where that value
     * appears; later pages never overwrite an entry.
     */
    Properties groupAnchors = new Properties();

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportECSSToHtml.class.getName());

    /**
     * Set when writePage meets a table or when renderSubReport runs. Nothing in this class sets it
     * back to false, so from then on writePage takes the table-style branch for every later page,
     * even one without a table.
     */
    private boolean createChildren = false;

    /**
     * Writes again the queued pages that already have pageLinks, unless cancelled;
     * filenames.update takes the page's part index ch[2]. Chart pages are skipped in the first
     * pass, and every page in chartPages is written in the second so its charts get areas from
     * linkCodes. The queue is emptied at the end.
     */
    public void refreshAll() {
        // Entries may repeat, because refresh(int) does not check for duplicates, so the same page
        // can be rewritten more than once.
        for (int i = 0; i < refreshPages.size(); i++) {
            Integer ipage = (Integer) refreshPages.elementAt(i);
            if (chartPages.contains(ipage))
                continue;
            int pageNum = ipage.intValue();
            // 判断当前page是否真正的已经生成
            int[] ch = (int[]) pageLinks.get(String.valueOf(pageNum));
            // A page with no pageLinks entry has never been written by writePageFile and is
            // skipped, because that entry is what supplies its part index.
            if (ch != null && status == 0) {
                DSPage page = communicator.getPage(pageNum);
                filenames.update(ch[2]);
                writePageFile(page);

                filenames.refresh();
            }
        }
        // 处理所有写过chart的page
        for (int i = 0; i < chartPages.size(); i++) {
            int pageNum = ((Integer) chartPages.elementAt(i)).intValue();
            int[] ch = (int[]) pageLinks.get(String.valueOf(pageNum));
            if (ch != null && status == 0) {
                DSPage page = communicator.getPage(pageNum);
                filenames.update(ch[2]);
                writePageFile(page);

                filenames.refresh();
            }
        }
        // 清空
        refreshPages.removeAllElements();
    }

    // 对单一Page进行echart和outputstream的同步处理
    synchronized String writePageFile(DSPage page) {
        int pageNo = page.getPageNum();

        // set some variables
        tableStack = new Stack();
        chartJarCopied = false;
        subTemplates = new Vector();

        // init the variables for refresh
        files = new Stack();
        this.styleNames = new Hashtable();
        subIndexStack = new IntStack();
        currentPage = page;
        try {
            // pre-define the resources,like stylesheet for the whole report
            cssWriter = new PrintWriter(_cssStream);
            writeIndexStyles();
            // Base offset for the page; it is popped again at the end of the method, after the
            // printArea offset above it.
            tableStack.push(new Offset(0, 0));

            htmlWriter = new PrintWriter(_htmlStream);
            // Ends the style element and the head and opens the body; bgcolor comes from the
            // background of header info 0 when it is set.
            htmlWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
            Color bg = this.communicator.getHeaderInfo(0).background;
            if (bg != null)
                htmlWriter.print(" bgcolor=#" + ExportToHtml0.getColor(bg));
            htmlWriter.print('>');

            // write specific html-code for each page
            String tmp = fileName + '_' + pageNo;
            // The page name pushed here is the anchor that writeIndexBar reads. It is not popped,
            // so sectionStack grows by one entry per file written.
            sectionStack.push(tmp);
            // Content is placed at the printArea origin; this offset is popped right after the
            // links are written.
            tableStack.push(new Offset((Offset) tableStack.peek(), printArea.x, printArea.y));
            writePage(page);

            // A page written before reuses its stored links, so a rewrite from refreshAll points
            // to the same parts. A new page records {prevPartIndex, next, partIndex}. Example:
            // prev 2, next 4, part 3 gives {2, 4, 3}, or {2, -1, 3} when isLastPage is set.
            int[] ch = (int[]) pageLinks.get(String.valueOf(page.getPageNum()));
            if (ch != null) {
                // Written twice: true gives the top pair of divs (index2, index1) and false the
                // bottom pair (index4, index3).
                writeIndexLinks(ch[0], ch[1], true, page.getPageNum());
                writeIndexLinks(ch[0], ch[1], false, page.getPageNum());
            } else {
                lastPartIndex = partIndex;
                pageLinks.put(String.valueOf(page.getPageNum()), new int[] { prevPartIndex, (isLastPage ? -1 : nextPartIndex), partIndex });
                writeIndexLinks(prevPartIndex, (isLastPage ? -1 : nextPartIndex), true, page.getPageNum());
                writeIndexLinks(prevPartIndex, (isLastPage ? -1 : nextPartIndex), false, page.getPageNum());
                // filenames only learns the last part when the engine's last page is also the last
                // physical page.
                if (isLastPage && this.communicator.getPhysicalTotalPageNum() == page.getPageNum())
                    filenames.setLastPage(lastPartIndex);
            }

            tableStack.pop();
            writeBodyEnd(background);
            htmlWriter.close();
            tableStack.pop();
            cssWriter.close();

            // write html-code for this page into disk
            FileOutputStream os = new FileOutputStream(new File(outputDir, tmp + extension));
            htmlWriter = new PrintWriter(_htmlStream);
            title = getTitle(fileName);
            // writeHead runs with splitPages false, and splitPages is left true afterwards,
            // whatever its value was before.
            splitPages = false;
            writeHead(title);
            splitPages = true;
            htmlWriter.flush();
            copyFileTo(fileName + ".css", os);
            copyFileTo(fileName + ".tmp", os);
            htmlWriter.close();

            return tmp + extension;
        } catch (IOException ex) {
            if (htmlWriter != null)
                htmlWriter.close();

            if (cssWriter != null)
                cssWriter.close();

            return null;
        }
    }

    /**
     * Writes one page as a pageFrame div that clips to the printable area at the current
     * tableStack offset. A first pass over the objects, from last to first, sorts the visible ones
     * into sections in page order, type 23 and type 22 shapes, and a table. It also fixes
     * contentBottom and frameBottom for shapes with no attach object. A second pass writes section
     * children and groups, and type 22 shapes come last, above everything else.
     */
    void writePage(DSPage page) throws IOException {
        // init the variables for refresh
        int secMax = 0;
        DSTable table = null;
        Vector cols = null;
        Vector sections = new Vector();
        Vector others = new Vector();
        Vector shapes = new Vector();
        Vector shapes1 = new Vector();
        // contentBottom grows and frameBottom shrinks below. Example: type 514 sections at y 100
        // with height 200 and at y 400 with height 100 give contentBottom 500; a type 517 section
        // at y 900 on a 1000-high frame gives frameBottom 900.
        contentBottom = 0;// 在下面循环中修改
        Rectangle frame = dataStream.getPrintableArea();
        frameBottom = frame.height;// 在下面循环中修改
        this.communicator.getPageFormat(0).getImageableX();
        this.communicator.getPageFormat(0).getImageableY();
        int w = Unit.convertUnitToPixel(frame.width);
        int h = Unit.convertUnitToPixel(frame.height);

        StringBuffer sb = new StringBuffer();
        sb.append("\n<div class=\"pageFrame\" style=\"left:").append(Unit.convertUnitToPixel(((Offset) tableStack.peek()).dx))
          .append("px;top:").append(Unit.convertUnitToPixel(((Offset) tableStack.peek()).dy)).append("px;width:").append(w)
          .append("px;height:").append(h).append("px;overflow:hidden;position:absolute;\">");
        htmlWriter.write(sb.toString());

        // Children are placed inside the pageFrame div, whose own position already holds the page
        // offset, so positions restart at zero here; popped before the div closes.
        tableStack.push(new Offset(0, 0));
        // Under close, the first write of a page moves pending drill links into filenames. The old
        // partIndex then becomes prevPartIndex and partIndex takes partCounter. A page already in
        // pageLinks keeps its indices.
        if (close && pageLinks.get(String.valueOf(page.getPageNum())) == null) {
            // A drill link's page file is added to filenames only if its name, getPageName(link)
            // plus extension, is not already listed.
            for (int i = 0; i < drillLinks.size(); i++)
                if (filenames.indexOf(getPageName((String) drillLinks.elementAt(i)) + extension) == -1)
                    filenames.add(getPageName((String) drillLinks.elementAt(i)) + extension);

            prevPartIndex = partIndex;
            partIndex = partCounter;
            drillLinks.removeAllElements();
        }
        // Only the drill-down pages linked from the page being written are kept.
        drillDownPages.clear();

        // The walk runs backward and sections are inserted at index 0, so the list ends up in page
        // order.
        for (int i = page.size(); --i >= 0;) {
            JRObjectResult obj = page.getObject(i);

            int objectType = obj.getObjectType();
            // 解析引用对象
            while (objectType == 8192) {
                obj = ((DSReference) obj).getRefData();
                objectType = obj.getObjectType();
            }

            // Invisible objects are left out of every list and never widen contentBottom or
            // frameBottom.
            if (obj.getTemplate().getInvisible(obj))
                continue;

            if ((objectType & 0x200) == 0x200) { // section
                sections.insertElementAt(obj, 0);
                // A type 514 section raises contentBottom to its bottom edge, and a type 517
                // section lowers frameBottom to its top edge; other section types only join the
                // list.
                if (objectType == 514)
                {
                    int dy = ((DSSection) obj).getY() + ((DSSection) obj).getHeight();
                    if (dy > contentBottom)
                        contentBottom = dy;
                } else if (objectType == 517) {
                    int dy = ((DSSection) obj).getY();
                    if (dy < frameBottom)
                        frameBottom = dy;
                }
            } else if (objectType == 23)
                shapes.addElement(obj);
            else if (objectType == 22)
                shapes1.addElement(obj);
            else if (objectType == 16385) {
                table = (DSTable) obj;
                secMax = table.getWidth();

                // init the flags
                createChildren = true;
            }
        }

        // In the table branch, the order is table box, section backgrounds, columns, type 23
        // shapes, then contents, and section boxes last, so later output lies above earlier
        // output.
        if (createChildren) {
            Rectangle tableBounds = null;

            Offset offset = (Offset) tableStack.peek();
         
            // table can be null here when createChildren was set by an earlier page or subreport,
            // in which case no table box or columns are written.
            if (table != null) {
                tableBounds = writeTable(table, 0, offset, false);         
                cols = table.getChildren(); // 求出子column
            }
          
            // 写入各section的背景
            int secSize = sections.size();
            // Backgrounds are written from the last section in the list to the first.
            while (--secSize >= 0) {
                Object obj = sections.elementAt(secSize);
                if (obj instanceof DSSection) {
                    DSSection section = (DSSection) obj;
                    writeBackground(section, 0, 512, getResultName(section, "sectionbox"), 0, offset);

                }
            }
            // cols is set only together with tableBounds, so writeColumns always gets bounds.
            if (cols != null && cols.size() > 0)
                writeColumns(cols, 0, tableBounds, (Offset) tableStack.peek(), false, 0);
      
            for (int i = 0; i < shapes.size(); i++)
                writeShape((DSShape) shapes.elementAt(i), 0);

            // 遍历page下面的单个对象，包括section
            for (int i = 0; i < page.size(); i++) {
                JRObjectResult obj = page.getObject(i);

                int objectType = obj.getObjectType();
                while (objectType == 8192) {
                    obj = ((DSReference) obj).getRefData();
                    objectType = obj.getObjectType();
                }

                if ((objectType & 0x200) == 0x200) { // section
                    DSSection section = (DSSection) obj;
                    String value = getFullGroupValue(section, fileName + "_group");// 获得section下属drilldowngroups组成的title,构成value
                    // Only the first page on which a group value appears becomes its anchor. In
                    // split mode the stored value is "_" plus the page suffix, for example "_3";
                    // otherwise it is the base name plus "_3".
                    if (value != null && !groupAnchors.containsKey(value))
                    {
                        // Split mode stores only "_" plus the page suffix; single-file mode
                        // prefixes fileName.
                        if (splitPages)
                            groupAnchors.put(value, "_" + pageSuffix);
                        else
                            groupAnchors.put(value, fileName + "_" + pageSuffix);
                    }
                }
                // Group anchors are recorded before this check, so an invisible section still
                // gives its group value an anchor.
                if (obj.getTemplate().getInvisible(obj))
                    continue;

                if ((objectType & 0x200) == 0x200) {
                    writeSectionChildren((DSSection) obj, 0, 0, secMax);
                } else if (objectType == 44) {
                    writeGroup((DSGroup) obj, 0);
                } else if ((objectType & 0x10) == 16) {
                    others.addElement(obj);// 缓存起来
                }
            }

            // 在所有对象之后画box
            secSize = sections.size();
            while (--secSize >= 0) {
                Object sec = sections.elementAt(secSize);
                if (sec instanceof DSSection)
                    writeSectionBox((DSSection) sec, 0, 0);
            }
        } else {
            // Without the table branch, writeSection handles each section before the shapes, and
            // writeSectionChildren still writes its children in the loop below.
            int secSize = sections.size();
            while (--secSize >= 0) {
                Object sec = sections.elementAt(secSize);
                if (sec instanceof DSSection)
                    writeSection((DSSection) sec, 0, 0);
            }
            
            for (int i = 0; i < shapes.size(); i++)
                writeShape((DSShape) shapes.elementAt(i), 0);

            // 遍历page下面的单个对象，包括section
            for (int i = 0; i < page.size(); i++) {
                JRObjectResult obj = page.getObject(i);

                int objectType = obj.getObjectType();
                while (objectType == 8192) {
                    obj = ((DSReference) obj).getRefData();
                    objectType = obj.getObjectType();
                }

                if ((objectType & 0x200) == 0x200) { // section
                    DSSection section = (DSSection) obj;
                    String value = getFullGroupValue(section, fileName + "_group");// 获得section下属drilldowngroups组成的title,构成value
                    if (value != null && !groupAnchors.containsKey(value))
                    {
                        if (splitPages)
                            groupAnchors.put(value, "_" + pageSuffix);
                        else
                            groupAnchors.put(value, fileName + "_" + pageSuffix);
                    }
                }
                if (obj.getTemplate().getInvisible(obj))
                    continue;
                if ((objectType & 0x200) == 0x200) {
                    writeSectionChildren((DSSection) obj, 0, 0, secMax);
                } else if (objectType == 44) {
                    writeGroup((DSGroup) obj, 0);
                } else if ((objectType & 0x10) == 16) {
                    others.addElement(obj);// 缓存起来
                }
            }
        }
        // Type 22 shapes are written after all other content so they lie on top of it.
        for (int i = 0; i < shapes1.size(); i++)
            writeShape((DSShape) shapes1.elementAt(i), 0);

        if (dataStream.ie() == 1){
            writeEvaluation(0,frame,0);
            writeEvaluation(0,frame,1);
            writeEvaluation(0,frame,2);
        }
        // Pops the zero offset pushed above, leaving the caller's printArea offset on top.
        tableStack.pop();
        htmlWriter.write("\n</div>\n");
    }

    /**
     * Writes the optional status script and closes the body element; the html element is not
     * closed here.
     */
    void writeBodyEnd(boolean background) {
        if (background)
            htmlWriter.print("<script language=\"JavaScript\">window.status='Ready'</script>");

        htmlWriter.print("\n</body>");
    }

    /**
     * The name (without extension) of the page file of a drill-down link: the base name, '_'
     * and the link; a name that already is a page file name of this export is kept.
     */
    String getPageName(String link) {
        // Example: with base name "rep", the link "7" gives "rep_7", while "rep_7" is returned
        // unchanged.
        if (link.startsWith(fileName + '_')) {
            return link;
        }
        return fileName + '_' + link;
    }

    /**
     * Only the communicator is set here; the output directory, names and streams are set later,
     * for example by exportHtmlBodyToStream.
     */
    public ExportECSSToHtml(Communicator communicator) {
        super(communicator);
    }

    /**
     * In single-file mode, links go to #baseName_N anchors. First and Prev appear only from page
     * 2, and Next and Last only before pageCount. When the page number is hidden, the nav bar div
     * carries the page anchor. An empty anchor for the page is appended in every case.
     */
    void writeIndexBar(int pageNo, boolean up, Rectangle pageArea) {
        StringBuffer sb = new StringBuffer(512);
        if (showNavBar || showPageNumber) {
            // The bar is as wide as the page area and sits at the vertical offset on top of
            // tableStack, so the same code places the top bar and, after a push by
            // pageArea.height, the bottom bar.
            int w = convertUnitToPixel(pageArea.width);
            convertUnitToPixel(pageArea.height);
            int h = convertUnitToPixel(ExportToHtml0.INDEXHEIGHT);
            int dy = convertUnitToPixel(((Offset) tableStack.peek()).dy);

            sb.append('\n');
            if (showPageNumber) { // write page number header
                sb.append("\n<div id=index2 style=\"position:absolute; left:0px; top:").append(dy)
                  .append("px; width:").append(w).append("px; text-align:right;\">").append("<a name=\"")
                  .append(sectionStack.peek()).append("\">").append(pageNo).append("&nbsp;of&nbsp;").append(pageCount).append("</a>")
                  .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>");
            }
            if (showNavBar) { // write footer
                sb.append("\n<div id=index1 style=\"position:absolute; left:0px; top:").append(dy)
                  .append("px; width:").append(w).append("px; height:").append(h)
                  .append("px; text-align:center;\">");
                if (!showPageNumber)
                    sb.append("<a name=\"").append(sectionStack.peek()).append("\">");

                // Split mode links to files and single-file mode to anchors. Example: base "rep",
                // page 3 of 5, extension e: split mode gives First rep_1e, Prev rep_2e, Next
                // rep_4e and Last rep_5e; single-file mode gives #rep_1, #rep_2, #rep_4 and
                // #rep_5.
                String ref = splitPages ? "" : "#";
                String ext = splitPages ? extension : "";
                if (pageNo != 1) {
                    sb.append("\n\t<a href=\"").append(ref).append(fileName).append("_1").append(ext).append("\">").append(ExportToHtml0.FIRST)
                      .append("</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("\n\t<a href=\"").append(ref)
                      .append(fileName).append('_').append(pageNo - 1).append(ext).append("\">").append(ExportToHtml0.PREV)
                      .append("</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                }
                if (pageNo < pageCount) {
                    sb.append("\n\t<a href=\"").append(ref).append(fileName).append('_').append(pageNo + 1).append(ext).append("\">")
                      .append(ExportToHtml0.NEXT).append("</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
                      .append("\n\t<a href=\"").append(ref).append(fileName).append('_').append(pageCount).append(ext).append("\">")
                      .append(ExportToHtml0.LAST).append("</a>");
                }
                // With a single page no link is written, so a space keeps the bar from being
                // empty.
                if (pageCount == 1)
                    sb.append("&nbsp;");

                if (!showPageNumber)
                    sb.append("</a>");
                sb.append("\n</div>\n");
            }
        }
        sb.append("<a name=\"").append(sectionStack.peek()).append("\"></a>");
        if (sb.length() > 0)
            htmlWriter.print(sb.toString());
    }

    /**
     * Writes the part-navigation bar used by writePageFile. Each href is linkPrefix followed by a
     * part index: First goes to part 0, Prev to prevPage and Next to nextPage, and -1 drops Prev
     * or Next. First and Prev appear only from page 2. Example: prefix P, prev 2, next 4, page 3
     * gives P0, P2 and P4. The page text shows the physical page number, not a part index.
     */
    void writeIndexLinks(int prevPage, int nextPage, boolean First, int currentPage) {
        StringBuffer sb = new StringBuffer(512);
        sb.append('\n').append("\n<div id=index").append(First ? '2' : '4').append('>').append("page").append("&nbsp;")
          .append(currentPage).append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>");

        sb.append("\n<div id=index").append(First ? '1' : '3').append('>');
        if (clear)
            sb.append("\n\t<a href=\"").append(linkPrefix).append(partIndex).append("\">").append(ExportToHtml0.REFRESH).append("</a>")
              .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        if (currentPage > 1) {
            sb.append("\n\t<a href=\"").append(linkPrefix).append("0").append("\">").append(ExportToHtml0.FIRST).append("</a>")
              .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            if (prevPage != -1) {
                sb.append("\n\t<a href=\"").append(linkPrefix).append(prevPage).append("\">").append(ExportToHtml0.PREV)
                  .append("</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            }
        }
        if (nextPage != -1) {
            sb.append("\n\t<a href=\"").append(linkPrefix).append(nextPage).append("\">").append(ExportToHtml0.NEXT)
              .append("</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            if (lastPageLink != null) {
                sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(lastPageLink).append("\">")
                  .append(ExportToHtml0.LAST).append("</a></td>");
            }
        }
        sb.append("\n</div>\n");
        htmlWriter.print(sb.toString());
    }

    /**
     * Writes one field as an absolutely positioned div holding a link. The CSS rule is written
     * once per id, and the div carries position, per-record styles and the text lines. The href is
     * linkPrefix plus a part code from linkCodes when linkPrefix is set, and otherwise the drill
     * page file name from getPageName(link) plus extension.
     */
    void writeField(DSField field, int idt, int startYPos, String link) {
        // get the location and dimension
        int index = -1;
        Offset offset = (Offset) tableStack.peek();
        // Coordinates stay in report units until converted to pixels; y comes from getYOffset with
        // the start position of the enclosing container.
        int x0 = field.getX() + offset.dx;
        int y0 = getYOffset(field, startYPos) + offset.dy;
        int w0 = field.getWidth();
        int h0 = field.getHeight();
        int x = x0, y = y0, w = w0, h = h0;

        // get the border attributes
        Hashtable props = field.getTemplate().getProperties();
        int[] borderOnOff = new int[4];
        Propertiable[] borders = new Propertiable[4];

        // This flag decides whether the text is split into lines below and whether a line-height
        // is written.
        boolean transWhileToHtml = field.getTemplate().getTransWhileToHtml(field);
        // The steps below treat slot 0 as top, 1 as left, 2 as bottom and 3 as right when
        // shrinking the text box, so BORDERLINENAME must hold the names in that order.
        for (int i = 0; i < 4; i++) {
            if (ExportToHtml0.BORDERLINENAME[i].equals("TopLine"))
                borderOnOff[i] = field.getTemplate().getTopLine(field);
            else if (ExportToHtml0.BORDERLINENAME[i].equals("LeftLine"))
                borderOnOff[i] = field.getTemplate().getLeftLine(field);
            else if (ExportToHtml0.BORDERLINENAME[i].equals("BottomLine"))
                borderOnOff[i] = field.getTemplate().getBottomLine(field);
            else if (ExportToHtml0.BORDERLINENAME[i].equals("RightLine"))
                borderOnOff[i] = field.getTemplate().getRightLine(field);
        }
        int borderWidth = field.getTemplate().getBorderWidth(field);
        boolean hasShower = field.getTemplate().getShadow(field);
        // The shadow takes space from the box, so width and height shrink by its width;
        // writeShadow still gets the full size w0 and h0.
        if (hasShower) {
            w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
        }

        // One CSS rule per id is written once per styleNames lifetime, and later fields with the
        // same id reuse it and its chBys. Properties whose ChBy flag is set are left out of the
        // rule and named in chBys, which is passed to style() for every field.
        String id = getResultName(field, "field");
        Vector chBys = (Vector) this.styleNames.get(id);
        if (chBys == null) {
            chBys = new Vector();

            // get styles defined in css
            StringBuffer sb = new StringBuffer(256);
            sb.append("\n#")
              .append(id)
              .append('{')
              .append("\n\tposition:absolute;");

            // set the default value
            if (overflowType == 0)
                sb.append("\n\toverflow:visible;");
            else
                sb.append("\n\toverflow:hidden;");

            // write border-size and background-color
            if (!field.getTemplate().getShadowChBy()) {
                sb.append("\n\twidth:")
                  .append(convertUnitToPixel(w))
                  .append("px;\n\theight:")
                  .append(convertUnitToPixel(h))
                  .append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
                if (!field.getTemplate().getBackgroundChBy())
                    appendColorStyle(sb, "\n\t", "background-color", field.getTemplate().getBackground(field));
            }
            // Borders go into the shared rule only when no side's flag varies; otherwise each div
            // gets its border widths and style inline.
            if (!field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy()
                    && !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
                if (!field.getTemplate().getBorderWidthChBy())
                    appendBorderWidths(sb, "\n\t", borderOnOff, borderWidth);

                writeBorderStyle(sb, "\n\t", borderOnOff);
            }
            if (!field.getTemplate().getBorderColorChBy())
                appendColorStyle(sb, "\n\t", "border-color", field.getTemplate().getBorderColor(field));
            else
                chBys.addElement("BorderColor");

            // write color/font
            if (!field.getTemplate().getForegroundChBy())
                appendColorStyle(sb, "\n\t", "color", field.getTemplate().getForeground(field));
            else
                chBys.addElement("Foreground");

            // nFontStyle -1 means the face carries no style, so bold and italic are then taken
            // from their own properties below.
            int nFontStyle = 0;
            if (!field.getTemplate().getFontFaceChBy()) {
                String face = ExportToHtml0.getFontName(field.getTemplate().getFontFace(field));
                sb.append("\n\tfont-family:").append(face).append(';');

                // write font style
                nFontStyle = ExportToHtml0.getFontStyle(field.getTemplate().getFontFace(field));

                if (nFontStyle != -1) {
                    if ((nFontStyle & Font.BOLD) == Font.BOLD)
                        sb.append("\n\tfont-weight:bold;");
                    if ((nFontStyle & Font.ITALIC) == Font.ITALIC)
                        sb.append("\n\tfont-style:italic;");
                }
            } else
                chBys.addElement("FontFace");

            if (!field.getTemplate().getFontSizeChBy())
                sb.append("\n\tfont-size:").append(toCssSize(field.getTemplate().getFontSize(field)));
            else
                chBys.addElement("FontSize");

            if (nFontStyle == -1) { // if a font style isn't selectable, write each style

                if (!field.getTemplate().getBoldChBy()) {
                    if (field.getTemplate().getBold(field))
                        sb.append("\n\tfont-weight:bold;");
                } else
                    chBys.addElement("Bold");

                if (!field.getTemplate().getItalicChBy()) {
                    if (field.getTemplate().getItalic(field))
                        sb.append("\n\tfont-style:italic;");
                } else
                    chBys.addElement("Italic");
            }
            boolean b = false;
            if (!field.getTemplate().getStrikeOutChBy()) {
                if (field.getTemplate().getStrikeOut(field)) {
                    sb.append("\n\ttext-decoration:line-through;");
                    b = true;
                }
            } else
                chBys.addElement("StrikeOut");

            if (!field.getTemplate().getUnderlineChBy()) {
                if (field.getTemplate().getUnderline(field)) {
                    // Example: strike-out writes "text-decoration:line-through;" and underline
                    // then replaces the ';' with a space and adds "underline;", giving
                    // "text-decoration:line-through underline;".
                    if (b) {
                        // extend the line-through declaration with underline
                        sb.setCharAt(sb.length() - 1, ' ');
                        sb.append("underline;");
                    } else
                        sb.append("\n\ttext-decoration:underline;");
                }
            } else
                chBys.addElement("Underline");

            if (!field.getTemplate().getAlignmentChBy()) {
                int algn = field.getTemplate().getAlignment(field);
                int align;

                // Alignment codes below 10 map by column: 1, 4 and 7 give 0, for which no
                // text-align is written; 2, 5 and 8 give 1; 3, 6 and 9 give 2; codes of 10 and up
                // give 3. Vertically, 1 to 3 and 10 are text-top, 4 to 6 and 11 middle, and the
                // rest text-bottom.
                if (algn < 10)
                    align = (algn - 1) % 3;
                else
                    align = 3;
                if (align > 0)
                    sb.append("\n\ttext-align:").append(ExportToHtml0.alignments[align]).append(';');

                sb.append("\n\tvertical-align:");

                if (algn >= 1 && algn <= 3 || algn == 10)
                    sb.append("text-top;");
                else if (algn >= 4 && algn <= 6 || algn == 11)
                    sb.append("middle;");
                else
                    sb.append("text-bottom;");
            } else
                chBys.addElement("Alignment");

            sb.append("\n}");
            cssWriter.print(sb.toString());

            this.styleNames.put(id, chBys);
        }

        StringBuffer sb = new StringBuffer(512);
        indent(sb, idt);

        if (hasShower) // write the background of shower
            writeShadow(field, props, idt, x0, y0, w0, h0);

        // write style feature that's created just now
        sb.append("<div id=").append(id)
          .append(" style=\"left:").append(convertUnitToPixel(x)).append("px; top:").append(convertUnitToPixel(y))
          .append("px;");

        // write some style features which are not contained in stylesheet
        if (field.getTemplate().getShadowChBy()) {
            sb.append(" width:").append(convertUnitToPixel(w)).append("px; height:")
              .append(convertUnitToPixel(h)).append("px;");
        }

        // The inline background is written only when a color is set and either the background or
        // the shadow flag varies per record, since otherwise it is already in the rule.
        Color c = field.getTemplate().getBackground(field);
        if (c != null && (field.getTemplate().getBackgroundChBy() || field.getTemplate().getShadowChBy())) {
            appendColorStyle(sb, " ", "background-color", c);
        }

        if (!field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy()
                && !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
            if (field.getTemplate().getBorderWidthChBy())
                appendBorderWidths(sb, " ", borderOnOff, borderWidth);
        } else {
            appendBorderWidths(sb, " ", borderOnOff, borderWidth);
            writeBorderStyle(sb, " ", borderOnOff);
        }

        // write rest style/border features
        style(sb, field, chBys);

        // write the text
        StringBuffer sb2 = new StringBuffer(128);
        // Each border that is on shrinks the text box by borderWidth. Example: width 2 with top
        // and left on gives x+2, y+2, w-2, h-2. Only h reaches the output, through h1 for the
        // line-height.
        if (borderOnOff[1] != 0) {
            x += borderWidth;
            w -= borderWidth;
        }
        if (borderOnOff[0] != 0) {
            y += borderWidth;
            h -= borderWidth;
        }
        if (borderOnOff[3] != 0)
            w -= borderWidth;
        if (borderOnOff[2] != 0)
            h -= borderWidth;

        convertUnitToPixel(x);
        convertUnitToPixel(y);
        convertUnitToPixel(w);
        int h1 = convertUnitToPixel(h);

        String s = field.toString();
        // The font is built from face, bold, italic and pixel size and passed to
        // appendIndentedText with the alignment and pixel width.
        Font f = FontSets.getFont(field.getTemplate().getFontFace(field),
                (field.getTemplate().getBold(field) ? Font.BOLD : 0)
                        | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0),
                convertUnitToPixel(field.getTemplate().getFontSize(field)));
        int algn = field.getTemplate().getAlignment(field);
        int align;

        if (algn < 10)
            align = (algn - 1) % 3;
        else
            align = 3;
        int width = convertUnitToPixel(field.getWidth());
        int sum = 0;

        // 在table中
        if (!field.isTextobjFieldable() && transWhileToHtml) {
            // Each row of t holds a start and a length in the adjusted text. Lines from
            // getStartLine to getEndLine, capped at the last row, are written with "<br>" after
            // each except the last row of t. Example: t = {{0,5},{5,4},{9,3}}, start 1, end 2
            // gives text 5..9 and 9..12, and sum 2.
            int[][] t = field.getLineBreakPos();
            if(t!=null){
                int start = field.getStartLine();
                // A negative start line writes no text, which leaves sum at 0 so no line-height is
                // written.
                if (start >= 0) {
                    String s1 = Painter.adjustString(s);
                    int end = field.getEndLine();
                    int i = start;
                    for (; i <= Math.min(t.length-1, end); i++) {
                        appendIndentedText(idt, sb2, s1.substring(t[i][0], t[i][0] + t[i][1]), f, align, width, transWhileToHtml);
                        sum++;
                        if (i != t.length - 1)
                        sb2.append("<br>");
                    }
                }
            }
            else {
                // Type 260 fields of field type 14 break after each comma, which stays at the end
                // of its line. Example: "a,b,c" gives "a," then "b," then "c", with "<br>" between
                // them and sum 3.
                if (field.getObjectType() == 260
                        && field.getTemplate().getFieldType(field) == 14) {
                    // break the text after each comma
                    int cnt = 1;
                    int ii = s.indexOf(',');
                    while (ii != -1) {
                        int t1 = s.indexOf(',');
                        if (t1 == -1)
                            break;
                        ii = t1;
                        if (cnt == 0)
                            sb2.append("<br>");
                        else
                            cnt = 0;
                        String s1 = s.substring(0, ii + 1);
                        appendIndentedText(idt, sb2, s1, f, align, width, transWhileToHtml);
                        sum++;
                        s = s.substring(ii + 1);
    
                    }
                    if (s.length() > 0) {
                        if (cnt == 0)
                            sb2.append("<br>");
                        appendIndentedText(idt, sb2, s, f, align, width, transWhileToHtml);
                        sum++;
                    }
                } else {
                    appendIndentedText(idt, sb2, s, f, align, width, transWhileToHtml);
                    sum++;
                }
            }
        } else {// 普通的field分析即可
            appendIndentedText(idt, sb2, s, f, align, width, transWhileToHtml);
            sum++;
        }

        // Lines share the inner height evenly. Example: an inner height of 60 px with 3 lines
        // gives line-height 20px.
        if (transWhileToHtml && sum > 0)
            sb.append(" line-height:").append(h1 / sum).append("px;");

        sb.append("\">");

        // add drill down and inner link value
        sb.append("<a href=").append("\"");
        // On a page's first write, a link new to linkCodes takes the next partCounter value. On a
        // rewrite, the page already has pageLinks and the stored code is only looked up; if none
        // is found, the stack trace is printed and code 0 is used.
        if (linkPrefix != null && linkPrefix.length() > 0) {
            int hashCode = 0;
            if (pageLinks.get(String.valueOf(currentPage.getPageNum())) == null) {
           
                if (linkCodes.get("http://" + link) == null) {
                    hashCode = ++partCounter;
                    String key = "http://" + link;
                    linkCodes.put(key, new Integer(hashCode));
                } else
                    hashCode = ((Integer) linkCodes.get("http://" + link)).intValue();
            } else {
                try {
                    hashCode = ((Integer) linkCodes.get("http://" + link)).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sb.append(linkPrefix).append(hashCode);
        } else
            sb.append(getPageName(link)).append(extension);
        sb.append("\">");
        sb.append(sb2.toString());
        sb.append("</a>");
        writeDivEnd(sb, idt);
        htmlWriter.print(sb.toString());
    }

    /**
     * Copies chart.jar from Env.libPath into outputDir in 4096-byte chunks and records its path in
     * files. When the source is missing but a copy already exists in outputDir, only that copy is
     * recorded. When both are missing, opening the source throws FileNotFoundException.
     */
    void copyChartJar() throws IOException {
        String s = Env.libPath + "chart.jar";
        File fi = new File(s);
        File fo = new File(outputDir, "chart.jar");

        if (!fi.exists() && fo.exists()) {
            files.push(outputDir + File.separatorChar + "chart.jar");
            return;
        }

        FileInputStream is = new FileInputStream(fi);
        FileOutputStream os = new FileOutputStream(fo);
        try {
            byte[] bs = new byte[4096];
            int count;
            while ((count = is.read(bs)) != -1)
                os.write(bs, 0, count);

            is.close();
            os.close();
        } catch (IOException ex) {
            is.close();
            os.close();
            throw ex;
        }
        files.push(outputDir + File.separatorChar + "chart.jar");
    }

    /**
     * The id joins width, height, template index and subreport prefix. Example: 800 by 120,
     * template 3, inside subreport index 1 gives "sectionbox800x1203sr1".
     */
    void writeSectionBox(DSSection section, int idt, int startYPos) {

        writeBoxStyle(section, 0, 512, "sectionbox" + section.getWidth() + 'x' + section.getHeight()
                + section.getTemplateIndex() + getSectionPrefix(), 0);
    }

    /**
     * Each column becomes a box spanning the table's pixel y and height from bounds, at the
     * column's x plus the offset. Every column but the last is one pixel wider so neighbouring
     * boxes touch after rounding.
     */
    void writeColumns(Vector cols, int idt, Rectangle bounds, Offset offset, boolean inSub, int startYPos) {

        int y = bounds.y;
        int height = bounds.height;
        for (int i = cols.size() - 1; i >= 0; i--) {
            boolean hasBorder = false;
            DSColumn column = (DSColumn) cols.elementAt(i);

            int x = convertUnitToPixel(column.getX() + offset.dx); // X
            int w = 0; // W
            if (i < cols.size() - 1) // 补上缝隙
                w = convertUnitToPixel(column.getWidth()) + 1;
            else
                w = convertUnitToPixel(column.getWidth());
            Color bgColor = column.getTemplate().getBackground(column);

            BoxInfo curbox = new BoxInfo(x, y, w, height, 0, 1, 0, 0);

            String column_styleName = getResultName(column, "column");
            if (column.getTemplate().getShowBorder(column))
                hasBorder = true;
            writeBox(curbox, 0, false, column_styleName, bgColor, hasBorder);
        }

    }

    /**
     * Waits in 500 ms steps until the engine finishes, and an interrupt is logged without ending
     * the wait. The resolution is switched to this.resolution (Unit's default when negative). It
     * is restored both on return and on IOException.
     */
    public Stack publish() throws IOException {
        // The wait releases the communicator's monitor between checks. The loop only ends when the
        // engine reports it is finished, so an interrupt does not end it.
        synchronized (communicator) {
            while (!communicator.isEngineFinished())
                try {
                    communicator.wait(500);
                } catch (InterruptedException e) {
                    if (logger.isErrorEnabled())
                        logger.error("", e);
                }
        }
        // The engine's resolution is saved so it can be restored on both exit paths.
        int resolution = communicator.getResolution();

        if (this.resolution < 0)
            this.resolution = Unit.getResolution();

        communicator.setResolution(this.resolution);

        // 进行所需变量的初始化工作
        try {
            chartJarCopied = false;
            subTemplates = new Vector();

            files = new Stack();
            sectionStack = new Stack();
            tableStack = new Stack();
            objectStack = new Stack();
            this.styleNames = new Hashtable();
            objectTable = new Hashtable();
            subIndexStack = new IntStack();

            pageCount = communicator.getPhysicalTotalPageNum();
            dataStream = (DataStream) communicator.getDataStream(0);

            printArea = dataStream.getPrintableArea();
            // In append mode, when bars are shown, content starts one bar height down and the area
            // grows by that height; pageArea then is the same Rectangle as printArea. Otherwise
            // pageArea grows and content moves down by the bar height.
            if (append) {
                if (splitPages || showNavBar || showPageNumber) {
                    printArea.y = ExportToHtml0.INDEXHEIGHT;
                    printArea.height += ExportToHtml0.INDEXHEIGHT;
                } else
                    printArea.y = 0;
                printArea.x = 0;
                pageArea = printArea;
            } else {
                pageArea = dataStream.getPageArea();
                if (splitPages || showNavBar || showPageNumber) {
                    pageArea.height += ExportToHtml0.INDEXHEIGHT;
                    printArea.y += ExportToHtml0.INDEXHEIGHT;
                }
            }
            // Split mode turns on both bars after the areas above have been adjusted, which
            // already counted splitPages.
            if (splitPages) {
                showNavBar = true;
                showPageNumber = true;
            }

            // write styles for all pages
            if (!splitPages || splitPages && !separateCss) {
                cssWriter = new PrintWriter(_cssStream);
                writeIndexStyles();
            }
            tableStack.push(new Offset(0, 0));

            if (splitPages) {
                files.push(outputDir + File.separatorChar + fileName + ".css");
            } else
                htmlWriter = new PrintWriter(_htmlStream);

            int i = 1;
            pageSuffix = 1;

            pageStart = 1;
            pageEnum = new CommEnumeration(communicator);

            if (!pageEnum.hasMoreElements()) {
                if (splitPages) {
                    htmlWriter = new PrintWriter(_htmlStream);
                    htmlWriter.close();
                } else
                    htmlWriter.close();
            }
            htmlWriter.print(" <div style=\"position:absolute;overflow:visible;width:100%;\">");

            // i and pageSuffix are both the 1-based number of the page being written. Its anchor,
            // base name plus "_" plus i, stays on sectionStack and later gives the split-mode file
            // list.
            while (pageEnum.hasMoreElements()) {
                String tmp = fileName + '_' + i;
                sectionStack.push(tmp);

                DSPage page = (DSPage) pageEnum.nextElement();
                currentPage = page;

                if (splitPages) {
                    // With a separate CSS, each page rewrites baseName.css with
                    // writeIndexStyle(pageArea); FileOutputStream truncates it each time. Without
                    // it, each page gets its own head titled with the page number.
                    if (separateCss) {
                        cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, fileName + ".css")), communicator
                                .getEncoding()));
                        writeIndexStyle(pageArea);
                        htmlWriter = new PrintWriter(_htmlStream);
                        htmlWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0>");
                    } else {
                        htmlWriter = new PrintWriter(_htmlStream);
                        title = getTitle(fileName) + '_' + i;
                        writeHead(title);
                    }
                }
                writeIndexBar(i, true, pageArea);

                // Content is offset by the printArea origin from the page's base offset; it is
                // popped right after the page.
                tableStack.push(new Offset((Offset) tableStack.peek(), printArea.x, printArea.y));

                writePage(page);

                tableStack.pop();
                if (splitPages) {
                    // The bottom bar sits one pageArea.height below the page's base offset.
                    tableStack.push(new Offset((Offset) tableStack.peek(), 0, pageArea.height));
                    writeIndexBar(i, false, pageArea);
                    tableStack.pop();
                    writeFooter();
                    htmlWriter.close();
                    if (separateCss) {
                        cssWriter.close();
                        htmlWriter = new PrintWriter(_htmlStream);
                        title = getTitle(fileName);
                        writeHead(title);
                        htmlWriter.flush();
                        htmlWriter.close();
                    }
                } else { // move the offset down by one page
                    // The base offset is replaced by one moved down a page, so page n starts (n-1)
                    // times pageArea.height below the first page. Example: height 1100 puts page 3
                    // at 2200, before printArea.y is added.
                    tableStack.push(new Offset((Offset) tableStack.pop(), 0, pageArea.height));
                }
                i++;
                pageSuffix = i;
            }

            if (!splitPages) {
                // Single-file mode ends with one bottom bar numbered pageCount.
                if (!sectionStack.empty()) {
                    // sectionStack is empty only when there were no pages, and then no bottom bar
                    // is written.
                    writeIndexBar(pageCount, false, pageArea);
                }
                htmlWriter.close();
            }
            tableStack.pop();
            if (!splitPages || splitPages && !separateCss)
                cssWriter.close();

            if (!splitPages) {
                htmlWriter = new PrintWriter(_htmlStream);

                htmlWriter.flush();
                htmlWriter.close();
            }
        } catch (IOException ex) {
            // On failure the saved resolution is restored and both writers are closed before the
            // exception is passed on.
            communicator.setResolution(resolution);

            if (htmlWriter != null)
                htmlWriter.close();

            if (cssWriter != null)
                cssWriter.close();

            throw ex;
        }

        // Split mode lists one file per page anchor; otherwise it lists the single fileName file.
        // Earlier entries such as CSS, images, chart.jar and drill pages stay below them on the
        // stack.
        if (splitPages) {
            for (int k = 0; k < sectionStack.size(); k++)
                files.push(outputDir + File.separatorChar + sectionStack.elementAt(k) + extension);
        } else
            files.push(outputDir + File.separatorChar + fileName + extension);

        communicator.setResolution(resolution);
        return files;
    }

    /**
     * Encodes the image into a file named picName in outputDir, then renames it to picName.gif or
     * picName.jpg by the result bits and pushes that path onto files. picFormat 1 uses the GIF
     * encoder with one frame and needs a BufferedImage; 2 asks JImageEncoder for format 2; any
     * other value uses the encoder's default. A null image writes nothing and returns 1.
     */
    int saveImage(String picName, Image image) throws IOException {
        int result = 1;

        if (image != null) {
            File tmp = new File(outputDir, picName);
            if (tmp.exists())
                tmp.delete();

            DataOutputStream os_tmp = new DataOutputStream(new FileOutputStream(tmp));

            try {
                JImageEncoder encoder = new JImageEncoder();
                switch (picFormat) {
                case 1:
                    AnimatedGifEncoder gifencoder = new AnimatedGifEncoder();
                    gifencoder.start(os_tmp);
                    gifencoder.addFrame((BufferedImage) image);
                    gifencoder.finish();
                    result = 1;
                    break;
                case 2:
                    result = encoder.encode(image, os_tmp, 2);
                    break;
                default:
                    result = encoder.encode(image, os_tmp);
                    break;
                }
                os_tmp.close();
            } catch (IOException ex) {
                os_tmp.close();
                throw ex;
            }

            // 1: gif, 2: jpg
            if ((result & 1) == 1
                    || (result & 2) == 2) {
                // Example: result 3 has both bits and gets ".gif", since bit 1 is tested first. A
                // result with neither bit leaves the file under picName and does not record it.
                String imageName = picName
                        + (((result & 1) == 1) ? ".gif" : ".jpg");
                files.push(outputDir + File.separatorChar + imageName);

                File gif_tmp = new File(outputDir, imageName);
                if (gif_tmp.exists())
                    gif_tmp.delete();
                tmp.renameTo(gif_tmp);
            }
        }
        return result;
    }

    /**
     * Writes a section's children with an offset for the section pushed for their duration.
     * pageOffset becomes the section's start Y, and level grows by one, for the children. Children
     * are walked from last to first. References are followed to their data, and invisible children
     * are skipped.
     */
    void writeSectionChildren(DSSection section, int level, int pageOffset, int secMax) throws IOException {
        tableStack.push(new Offset((Offset) tableStack.peek(), section.getX(), getYOffset(section, pageOffset)));

        pageOffset = section.getStartYPos();
        level++;

        Vector children = section.getChildren();
        int i = children.size();
        while (--i >= 0) {
            JRObjectResult child = (JRObjectResult) children.elementAt(i);
            int objectType = child.getObjectType();

            while (objectType == 8192) {
                child = ((DSReference) child).getRefData();
                objectType = child.getObjectType();
            }

            if (child.getTemplate().getInvisible(child))
                continue;

            if ((objectType & 0x20) == 32) {
                switch (objectType) {
                case 33:
                case 37:
                    DSTemplatible template = child.getTemplate();
                    // Each subreport template gets a stable index in subTemplates the first time
                    // it is met. That index is pushed while the subreport renders, so ids written
                    // inside it end in "sr" plus the index.
                    int subTemplIndex = subTemplates.indexOf(template);
                    if (subTemplIndex == -1) {
                        subTemplates.addElement(template);
                        subTemplIndex = subTemplates.indexOf(template);
                    }
                    subIndexStack.push(subTemplIndex);
                    writeBoxStyle((DSSubReport) child, 0, 33, "subreport"
                            + ((DSSubReport) child).getWidth() + 'x' + ((DSSubReport) child).getHeight()
                            + child.getTemplateIndex() + getSectionPrefix(), 0);
                    renderSubReport((DSSubReport) child, level, pageOffset);
                    subIndexStack.pop();
                    break;
                case 34:
                    // write cross table at (pageOffset,level) in current page
                    writeCrossTab((DSCrossTab) child, level, pageOffset);
                    break;
                case 36:
                    writeTextObj((DSTextObj) child, level, pageOffset);
                    break;
                case 40:
                    writeMap((DSMap) child, level, pageOffset);
                    
                    break;
                }
            } else if ((objectType & 0x40) == 64) {
                if (objectType == 71) {
                    // Under close, the first write of a page draws its charts without drill links
                    // and marks the page in chartPages. The rewrite from refreshAll passes
                    // linkCodes, which by then holds the codes of every link. Without close an
                    // empty table is passed, so no map area is rewritten.
                    if (close) {
                        int pageNum = currentPage.getPageNum();
                        Integer ii = new Integer(pageNum);
                        if (chartPages.contains(ii))
                            writeChart((DSChartPlatform) child, level, pageOffset, linkCodes);
                        else {
                            writeChart((DSChartPlatform) child, level, pageOffset, null);
                            chartPages.addElement(ii);// 进行该step的标记
                        }
                    } else
                        writeChart((DSChartPlatform) child, level, pageOffset, new Hashtable());
                }
            } else if ((objectType & 0x80) == 128) {
                switch (objectType) {
                case 128:
                    writePicture((DSPicture) child, level, pageOffset);
                    break;
                case 129:
                    writePicture((DSPicture) child, level, pageOffset);
                    break;
                }
            } else if ((objectType & 0x100) == 256) {
                String link = null;

                // Without drill-down the three-argument writeField is used and no link is built.
                if (!drillDown)
                    writeField((DSField) child, level, pageOffset);
                else {
                    // get target html link
                    link = null;

                    DSSection groupSection = ((DSField) child).getSection();

                    // Links are built only for fields in sections of type 515 or 518, for grouped
                    // database fields, and only in the top-level data stream (sub index 0).
                    if (groupSection.getObjectType() == 515
                            || groupSection.getObjectType() == 518) {
                        String group = groupSection.getTemplate().getGroup(groupSection);// 获得当前section所属的group
                        String groupValue = null;
                        if (groupSection.groupValue != null)
                            groupValue = groupSection.groupValue.toString();
                        else
                            groupValue = "null";
                        boolean condition = isGroupedField((DSField) child) && groupSection.getDataStream().getSubIndex() == 0;
                        if (condition) {
                            // 获得section的key
                            String key = groupSection.getDataStream().getSubIndex() + "_" + currentPage.getPageNum()
                                    + "_" + groupSection.getRecordIndex() + "_" + groupSection.getTemplateIndex();
                            if (groupValueCache.get(key) == null) {
                                String fullItem = null;
                                // Database fields take their value from getChartValue, other
                                // fields from getFullGroupValue; the result is encoded with
                                // CharBinaryFormat in the encoding last set by writeChart.
                                if (child instanceof DSDBField)
                                    fullItem = getChartValue(groupSection, fileName);
                                else
                                    fullItem = getFullGroupValue(groupSection, fileName);
                                // 对groupvalue进行编码
                                CharBinaryFormat v = new CharBinaryFormat(encoding);
                                link = v.format(fullItem);

                                groupValueCache.put(key, link);
                            } else
                                link = groupValueCache.get(key).toString();

                            DSPage mPage = groupSection.getDataStream().getCommunicator().getDrillDownPage(
                                    groupSection.getDataStream().getSubIndex(), currentPage.getPageNum(),
                                    groupSection.getRecordIndex(), groupSection.getTemplateIndex(),
                                    ((Integer) groupSection.getTemplate().getPropertyByName("BranchIdx").getObject())
                                            .intValue());

                            // drillLinks can hold the same link more than once; writePage and run
                            // only add a file name for it to filenames.
                            drillLinks.addElement(link);
                            drillDownPages.put(link, mPage);
                            // write the drill-down pages now unless they are written on demand
                            if (!close) {
                                // The drill page is exported at once with this export's bars,
                                // extension, page number and base name. The files it wrote are
                                // moved onto this stack in reverse order by popping.
                                ExportPageToHtml pageToDynamicHtml = new ExportPageToHtml(communicator, mPage, outputDir, link,
                                        false, splitPages, false, this.append);

                                pageToDynamicHtml.setSeparator(showNavBar, showPageNumber);
                                pageToDynamicHtml.setExp(extension);
                                pageToDynamicHtml.setPageNum(currentPage.getPageNum());
                                pageToDynamicHtml.setBackname(fileName);
                                Stack deffers = pageToDynamicHtml.publish();
                                while (!deffers.empty())
                                    files.push(deffers.pop());
                            }
                        }
                    }
                    if (link != null)
                        writeField((DSField) child, level, pageOffset, link);
                    else
                        writeField((DSField) child, level, pageOffset);
                }
            } else if (objectType == 4096)
                writeUdo((JRVisiableResult) child, level, pageOffset);
        }

        tableStack.pop();
    }

    /**
     * Writes a background div only when the object is visible and has a background color. The CSS
     * rule is written once per styleName and is one pixel taller than the box. A "true"
     * ShowBottomLine property adds a 1px black bottom border. When the shadow flag varies, the
     * size is appended after writeResultDiv instead of going into the rule.
     */
    void writeBackground(JRVisiableResult obj, int station, int objectType, String styleName, int min, Offset offset) {
        String line = "";
        Hashtable props = obj.getTemplate().getProperties();
        if (obj.getTemplate().getInvisible(obj))
            return;
        Propertiable temp = (Propertiable) props.get("ShowBottomLine");
        if (temp != null)
            line = ((Propertiable) props.get("ShowBottomLine")).getObject().toString();

        // write css definection first
        if (obj.getTemplate().getBackground(obj) != null) {
            int x0 = obj.getWidth();
            int y0 = obj.getHeight();
            if (obj.getTemplate().getShadow(obj)) {
                x0 -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                y0 -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }

            Vector chBys = (Vector) this.styleNames.get(styleName);
            if (chBys == null) {
                chBys = new Vector();
                StringBuffer sb = new StringBuffer(128);
                sb.append("\n#").append(styleName).append("{\n\tposition:absolute;");
                if (!obj.getTemplate().getShadowChBy())
                    sb.append("\n\twidth:").append(convertUnitToPixel(x0)).append("px;\n\theight:")
                            .append(convertUnitToPixel(y0) + 1)
                            .append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");

                appendBackgroundStyle(sb, chBys, obj.getTemplate().getProperties());

                if (line.equals("true"))
                    sb.append("\n\tborder-width:0px 0px 1px 0px;\n\tborder-color:#000000;\n\tborder-style:solid;");
                sb.append("\n}");
                cssWriter.print(sb.toString());
                this.styleNames.put(styleName, chBys);
            }
            StringBuffer sb = new StringBuffer(128);

            // write style feature that's created just now
            writeResultDiv(sb, styleName, station, obj, offset, chBys, min);

            if (obj.getTemplate().getShadowChBy()) {
                sb.append("\n\twidth:").append(convertUnitToPixel(x0)).append("px;\n\theight:")
                        .append(convertUnitToPixel(y0))
                        .append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0 px;\n\tfont-size:0px;");
            }
            writeDivEnd(sb, station);
            htmlWriter.print(sb.toString());
        }
    }

    /**
     * Returns, in report units, the box of a type 22 or type 23 shape from its top and bottom
     * attach positions. A type 22 shape counts only if it is vertical or horizontal; a diagonal
     * one gives null, as does an invisible attach object. Any exception gives an empty rectangle
     * at the origin.
     */
    Rectangle getShapeBounds(DSShape shape) {
        int objectType = shape.getObjectType();
        try {
            if (objectType == 22 || objectType == 23) {
                int x1 = shape.getTemplate().getTopAttachPosX(shape);
                int y1 = shape.getTemplate().getTopAttachPosY(shape);
                int x2 = shape.getTemplate().getBottomAttachPosX(shape);
                int y2 = shape.getTemplate().getBottomAttachPosY(shape);

                boolean horizLine = x1 == x2 ? false : true;

                if (objectType == 22 && (x1 == x2 || y1 == y2) || objectType == 23) {
                    int topId = -1;
                    int bottomId = -1;

                    // 获得bottom/top的id
                    topId = shape.getTopAttachIndex();
                    bottomId = shape.getBottomAttachIndex();

                    Vector secs = null;

                    // Inside renderSubReport the top of sectionStack is a Vector of the
                    // subreport's sections, and attach indices are positions in it. Elsewhere the
                    // top is a page name, so indices are looked up among the objects of the
                    // enclosing DSPage.
                    if (sectionStack != null && !sectionStack.empty() && sectionStack.peek() instanceof Vector)
                        secs = (Vector) sectionStack.peek();

                    // 获取实际绑定对象
                    JRVisiableResult topObj = null;
                    JRVisiableResult bottomObj = null;

                    if (secs != null && !secs.isEmpty()) {
                        if (topId == -1)
                            topObj = null;
                        else
                            topObj = (JRVisiableResult) secs.elementAt(topId);

                        if (bottomId == -1)
                            bottomObj = null;
                        else
                            bottomObj = (JRVisiableResult) secs.elementAt(bottomId);
                    } else if (topId != -1 || bottomId != -1) {
                        Containable parent = shape.getParent();
                        while (!(parent instanceof DSPage))
                            parent = ((JRObjectResult) parent).getParent();

                        if (topId == -1)
                            topObj = null;
                        else
                            topObj = (JRVisiableResult) (((DSPage) parent).getObject(topId));

                        if (bottomId == -1)
                            bottomObj = null;
                        else
                            bottomObj = (JRVisiableResult) (((DSPage) parent).getObject(bottomId));
                    }

                    // 获取所在offset
                    Point offset = null;
                    int top;
                    if (topObj != null) {
                        if (topObj.getTemplate().getInvisible(topObj))
                            return null;
                        // section方式修正
                        if ((topObj instanceof DSSection) && ((DSSection) topObj).getStartYPos() > 0)
                            y1 -= ((DSSection) topObj).getStartYPos();
                        offset = getAbsoluteLocation(topObj);
                        x1 += offset.x;
                        top = y1 + offset.y;
                    } else
                        top = contentBottom;

                    int bottom;
                    if (bottomObj != null) {
                        if (bottomObj.getTemplate().getInvisible(bottomObj))
                            return null;
                        // html模式下,修正过多的offset
                        if (bottomObj instanceof DSSection) {
                            // A vertical line ending within 3/200 inch of its section's bottom is
                            // stretched to the section's full pixel height, converted back to
                            // units at the current resolution.
                            if (objectType == 22
                                    && Unit.convertUnitToInch(bottomObj.getHeight()) - Unit.convertUnitToInch(y2) <= (double) 3
                                            / 200 && !horizLine)
                                y2 = Unit.convertPixelToUnit(bottomObj.getBounds().height, getResolution());
                            if (((DSSection) bottomObj).getStartYPos() > 0)
                                y2 -= ((DSSection) bottomObj).getStartYPos();
                        }
                        offset = getAbsoluteLocation(bottomObj);
                        bottom = y2 + offset.y;
                        x2 += offset.x;
                    } else
                        bottom = frameBottom;

                    // 按线宽扩展直线的范围
                    if (objectType == 22) {
                        // Lines are at least 0.01 inch wide and are widened around their axis.
                        // Example: width 5 gives numPix 2, so a vertical line spans x1-2 to x2+3
                        // and a horizontal one top-2 to bottom+3.
                        int lineWidth = shape.getTemplate().getLineWidth(shape);
                        int defaultWidth = Unit.convertInchToUnit(0.01);
                        if (lineWidth < defaultWidth)
                            lineWidth = defaultWidth;
                        int numPix = lineWidth / 2;
                        if (x1 == x2) {
                            x1 -= numPix;
                            x2 += (lineWidth - numPix);
                        } else {
                            top -= numPix;
                            bottom += (lineWidth - numPix);
                        }
                    }
                    return new Rectangle(Math.min(x1, x2), top, Math.abs(x2 - x1), Math.abs(bottom - top));
                }
            }
        } catch (Exception ex) {
            return new Rectangle(0, 0, 0, 0);
        }
        return null;
    }

    /**
     * Writes every page into the two given streams as one body, with split pages and drill-down
     * off, and returns files. publish runs only when both streams are given; otherwise files is
     * returned as it stands.
     */
    public List exportHtmlBodyToStream(OutputStream _htmlStream, OutputStream _cssStream, String rootPath)
            throws IOException {
        splitPages = false;
        drillDown = false;
        this._htmlStream = _htmlStream;
        this._cssStream = _cssStream;
        outputDir = rootPath;
        if (_htmlStream != null && _cssStream != null)
            publish();
        return files;
    }

    /**
     * Writes the table's box in pixels at the given offset and returns those pixel bounds, which
     * writeColumns uses for each column's y and height.
     */
    Rectangle writeTable(DSTable table, int idt, Offset offset, boolean inSub) {
        boolean hasBorder = false;

        // write table background first
        int x = convertUnitToPixel(table.getX() + offset.dx);
        int y = convertUnitToPixel(getYOffset(table, 0) + offset.dy);
        int w = convertUnitToPixel(table.getWidth());
        int h = convertUnitToPixel(table.getHeight());
        Rectangle pageBounds = new Rectangle(x, y, w, h);

        BoxInfo curbox = new BoxInfo(x, y, w, h, 1, 1, 1, 1);

        Color bgColor = table.getTemplate().getBackground(table);
        if (table.getTemplate().getShowBorder(table))
            hasBorder = true;
        writeBox(curbox, 0, false, getResultName(table, "table"), bgColor, hasBorder);
        return pageBounds;
    }

    /**
     * Renders a visible subreport under its own tableStack offset, using the same drawing order as
     * writePage's table branch. Its sections and groups are kept in child order in a Vector pushed
     * onto sectionStack. Invisible sections are kept in that list too, so shape attach indices
     * still match. The Vector is emptied and both stacks are popped at the end.
     */
    void renderSubReport(DSSubReport subreport, int level, int startYPos) throws IOException {
        int secMax = 0;
        DSTable table = null;
        Vector cols = null;
        if (subreport.getTemplate().getInvisible(subreport)) {
            return;
        }

        tableStack.push(new Offset((Offset) tableStack.peek(), subreport.getX(), getYOffset(subreport, startYPos)));
        startYPos = subreport.getStartYPos();

        if (sectionStack == null)
            sectionStack = new Stack();
        Vector secs = new Vector();
        sectionStack.push(secs);

        Vector shapes = new Vector();
        Vector shapes1 = new Vector();
        Vector others = new Vector();
        Vector children = subreport.getChildren();
        int i = children.size();
        while (--i >= 0) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            int objectType = obj.getObjectType();
            while (objectType == 8192) {
                obj = ((DSReference) obj).getRefData();
                objectType = obj.getObjectType();
            }
            if (obj.getTemplate().getInvisible(obj)) {
                // 不可见的section也保留,以便shape按index找到绑定对象
                if ((objectType & 0x200) == 0x200)
                    secs.insertElementAt(obj, 0);
                continue;
            }
            if ((objectType & 0x200) != 0x200 && !(obj instanceof DSGroup)) {
                if (objectType == 23)
                    shapes.addElement(obj);
                else if (objectType == 22)
                    shapes1.addElement(obj);
                else if (objectType == 16385) {
                    table = (DSTable) obj;
                    secMax = table.getWidth();
                }
            } else
                secs.insertElementAt(obj, 0);
        }
        Rectangle bounds = null;
        Offset offset = (Offset) tableStack.peek();
        createChildren = true;
        if (true) {
            if (table != null) {
                bounds = writeTable(table, 0, offset, true);
                cols = table.getChildren(); // 求出子column
            }
            // 写入各section的背景
            i = secs.size();
            while (--i >= 0) {
                Object obj = secs.elementAt(i);
                if (obj instanceof DSSection) {
                    DSSection section1 = (DSSection) obj;
                    // Subreport backgrounds use a "sectionbg" id, kept apart from the "sectionbox"
                    // ids of writeSectionBox, and take the subreport's start Y.
                    writeBackground(section1, 0, 512,
                            ("sectionbg" + section1.getWidth() + 'x' + section1.getHeight() + section1.getTemplateIndex() + getSectionPrefix()), startYPos,
                            offset);
                }
            }
            if (cols != null && cols.size() > 0)
                writeColumns(cols, 0, bounds, offset, true, startYPos);
            for (int i0 = 0; i0 < shapes.size(); i0++)
                writeShape((DSShape) shapes.elementAt(i0), level);

            // 遍历subreport下面的单个对象，包括section
            int k = children.size();
            while (--k >= 0) {
                JRObjectResult obj = (JRObjectResult) children.elementAt(k);
                int objectType = obj.getObjectType();
                while (objectType == 8192) {
                    obj = ((DSReference) obj).getRefData();
                    objectType = obj.getObjectType();
                }
                if (obj.getTemplate().getInvisible(obj))
                    continue;
                if ((objectType & 0x200) == 0x200) {
                    writeSectionChildren((DSSection) obj, level, startYPos, secMax);
                } else if ((objectType & 0x10) == 16) {
                    others.addElement(obj);// 缓存起来
                }
            }
            // 在所有对象之后画box
            i = secs.size();
            while (--i >= 0) {
                Object obj = secs.elementAt(i);
                if (obj instanceof DSSection)
                    writeSectionBox((DSSection) obj, level, startYPos);
            }
        } else {
            i = secs.size();
            while (--i >= 0) {
                Object obj = secs.elementAt(i);
                if (obj instanceof DSSection) {
                    writeSection((DSSection) obj, level, startYPos);
                }
            }
            for (int k = 0; k < shapes.size(); k++)
                writeShape((DSShape) shapes.elementAt(k), level);

            // 遍历subreport下面的单个对象，包括section
            int k = children.size();
            while (--k >= 0) {
                JRObjectResult obj = (JRObjectResult) children.elementAt(k);
                int objectType = obj.getObjectType();
                while (objectType == 8192) {
                    obj = ((DSReference) obj).getRefData();
                    objectType = obj.getObjectType();
                }
                if (obj.getTemplate().getInvisible(obj))
                    continue;
                if ((objectType & 0x200) == 0x200) {
                    writeSectionChildren((DSSection) obj, level, startYPos, secMax);
                } else if ((objectType & 0x10) == 16) {
                    others.addElement(obj);// 缓存起来
                }
            }
        }
        // Type 22 shapes are drawn after all the subreport's contents so they lie on top.
        for (int k = 0; k < shapes1.size(); k++)
            writeShape((DSShape) shapes1.elementAt(k), level);
       
        secs.removeAllElements();
        sectionStack.pop();
        tableStack.pop();
    }

    /**
     * Example: top index 2 gives "sr2"; outside any subreport the suffix is empty.
     */
    String getSectionPrefix() {
        if (!subIndexStack.empty())
            return "sr" + subIndexStack.peek();
        return "";
    }

    /**
     * Only type 258 fields are checked, through their column descriptor; every other field counts
     * as not grouped.
     */
    private boolean isGroupedField(DSField field) {
        boolean flag = false;
        if (field.getObjectType() == 258) {
            flag = (((DSDBField) field).getValue().getColDesc().isGroupable());
            
        }
        return flag;
    }
    
    /**
     * Same steps as saveImage, but the image format is always the encoder's default, whatever
     * picFormat is.
     */
    int saveImage2(String picName, Image image) throws IOException {
        int result = 1;

        if (image != null) {
            File tmp = new File(outputDir, picName);
            if (tmp.exists())
                tmp.delete();

            DataOutputStream os_tmp = new DataOutputStream(new FileOutputStream(tmp));

            try {
                JImageEncoder encoder = new JImageEncoder();

                result = encoder.encode(image, os_tmp);

                os_tmp.close();
            } catch (IOException ex) {
                os_tmp.close();
                throw ex;
            }

            // 1: gif, 2: jpg
            if ((result & 1) == 1
                    || (result & 2) == 2) {
                String imageName = picName
                        + (((result & 1) == 1) ? ".gif" : ".jpg");
                files.push(outputDir + File.separatorChar + imageName);

                File gif_tmp = new File(outputDir, imageName);
                if (gif_tmp.exists())
                    gif_tmp.delete();
                tmp.renameTo(gif_tmp);
            }
        }
        return result;
    }
    
    
    
    /**
     * Writes #index1 and #index2 rules for the bars that are on, and nothing when both are off.
     * #index1 is bordered only when the page number is hidden, while #index2 is always bordered.
     * No rule is written for the index3 and index4 divs of writeIndexLinks.
     */
    void writeIndexStyles() {
        StringBuffer sb = new StringBuffer(512);

        if (showNavBar || showPageNumber) {
            if (showNavBar) {
                sb.append("#index1{");

                if (!showPageNumber)
                    sb.append("\n\tborder-width:1px 0px 1px 0px;").append("\n\tborder-style:solid;");
                sb.append("\n}");
            }

            if (showPageNumber) {
                if (sb.length() > 0)
                    sb.append('\n');

                sb.append("#index2{").append("\n\tborder-width:1px 0px 1px 0px;").append("\n\tborder-style:solid;")
                        .append("\n}");
            }
            cssWriter.print(sb.toString());
        }
    }
    
    
    /**
     * Queues a page only after a page has been written, while status is 0, and only for a page no
     * later than the current one; the rewrite happens in refreshAll.
     */
    public void refresh(int pageNumber) {
        if (currentPage != null && status == 0 && pageNumber <= currentPage.getPageNum())
            refreshPages.addElement(new Integer(pageNumber));// 加入缓冲池，等待处理，在refreshAll方法中统一维护
    }

    /**
     * Does nothing; run calls it after each page.
     */
    public void refresh() {
    }

    /**
     * Exports pages one file each as the engine produces them. It sets the log context and
     * resolution, forces close and the page number bar on, and makes room for the bar. Pages are
     * fetched by number until none is returned or status becomes nonzero. Then drill page names
     * are listed, refreshAll rewrites queued and chart pages, and pageLinks is cleared.
     */
    public void run() {
        // init the application logging context
        boolean useLogContext = false;
        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
            useLogContext = true;
        }

        communicator.getResolution();

        if (this.resolution < 0)
            this.resolution = Unit.getResolution();

        communicator.setResolution(this.resolution);

        // set some variables
        objectTable = new Hashtable();
        sectionStack = new Stack();
        objectStack = new Stack();

        dataStream = (DataStream) communicator.getDataStream(0);

        printArea = dataStream.getPrintableArea();

        showPageNumber = true;
        close = true;
        // In append mode content starts one bar height down at x 0; otherwise it moves down by the
        // bar height. pageArea always grows by that height.
        if (append) {
            printArea.y = ExportToHtml0.INDEXHEIGHT;
            printArea.x = 0;
        } else
            printArea.y += ExportToHtml0.INDEXHEIGHT;

        pageArea = dataStream.getPageArea();
        pageArea.height += ExportToHtml0.INDEXHEIGHT;

        int i = 1;
        DSPage page;
        pageStart = 1;
        while ((page = communicator.getPage(i)) != null) {
            // isLastPage is set once the communicator reports the last page or status is
            // nonzero, and it stays set.
            if (!((JCommunicator) communicator).isLastPage(i) && status == 0) {
                // Dirty pages are recorded, and a dirty ignored page sets clear so its file gets a
                // Refresh link; clear is reset after the page is written.
                if (page.isDirty()) {
                    if (page.isIgnore())
                        clear = true;
                    dirtyPages.addElement(page);
                }
            } else
                isLastPage = true;

            String s = writePageFile(page);
            this.refresh();
            this.clear = false;
            // The returned name already starts with the base name and "_", so getPageName keeps it
            // as it is.
            if (s != null)
                filenames.add(getPageName(s));

            if (status != 0)
                break;
            i++;
        }

        // move forward to make sure put all referenced pages into index
        for (int k = 0; k < drillLinks.size(); k++)
            filenames.add(getPageName((String) drillLinks.elementAt(k)) + extension);

        // real refresh the pages and index which are refreshable
        refreshAll();

        // clear up the contexts
        exit();

        pageLinks.clear();
    }

    /**
     * Writes a chart in a positioned div, either as an applet with chart.jar or as an image with
     * an area map. It also sets the inherited encoding from the chart's GroupValueFormat property,
     * which later drill links in writeSectionChildren use. chsMap, when not empty, maps link
     * targets to part codes for the map areas.
     */
    void writeChart(DSChartPlatform chartPlatform, int idt, int startYPos, Hashtable chsMap) throws IOException {
        Offset offset = (Offset) tableStack.peek();
        short templIndex = chartPlatform.getTemplateIndex();

        int w = chartPlatform.getWidth();
        int h = chartPlatform.getHeight();

        // get internal encoding
        encoding = (String) chartPlatform.getPropertyByName("GroupValueFormat").getObject();

        // get the css id of the chart
        String id = getExternalCssClass((JRObjectResult) chartPlatform);
        // Without an external CSS class, the id ends with indentLevel, which grows with every
        // chart, so each chart gets its own rule.
        if (id == null || id.equals(""))
            id = "chart" + w + 'x' + h + templIndex + getSectionPrefix() + new Integer(indentLevel++).toString();
        Vector chBys = (Vector) this.styleNames.get(id);
        if (chBys == null) {
            chBys = new Vector();

            // write css definection first
            StringBuffer sb = new StringBuffer(512);
            sb.append("\n#").append(id).append('{');

            writeChartStyle(sb, chartPlatform);

            sb.append("\n}");
            cssWriter.print(sb.toString());

            this.styleNames.put(id, chBys);
        }

        StringBuffer sb = new StringBuffer(512);
        writeResultDiv(sb, id, idt, chartPlatform, offset, chBys, startYPos); // write position info

        if (chartApplet) { // write chart via applet
            indent(sb, idt + 1);
            sb.append(
                    "<applet code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" " + "width=").append(
                    convertUnitToPixel(w)).append(" height=").append(convertUnitToPixel(h)).append('>');

            writeChartDataSets(sb, chartPlatform, idt + 2);
            writeChartPlatform(sb, chartPlatform, idt + 2);
            indent(sb, idt + 2);

            indent(sb, idt + 1);
            sb.append("</applet>");

            // copy chart.jar only once
            if (!chartJarCopied) {
                chartJarCopied = true;
                copyChartJar();
            }
        } else { // write chart via image
            Rectangle bounds = chartPlatform.getBounds();
            JReportChartPlatform reportChartPlatform = new JReportChartPlatform();

            reportChartPlatform.setBounds(bounds);
            reportChartPlatform.setProperty(chartPlatform);
            reportChartPlatform.createChildren(chartPlatform);
            Image image = null;

            // The chart is laid out and painted into a headless image of its bounds, then saved
            // through saveImage under the page anchor joined to the id.
            image = HeadlessHelper.createImage(bounds.width, bounds.height);
            Graphics graph = image.getGraphics();
            reportChartPlatform.relocate();
            reportChartPlatform.paint(graph);
            waitForImage(image);

            ImageInfo chartimg = new ImageInfo(getPageAnchor() + '_' + id, true);
            int imgflag = saveImage(chartimg.getFileName(), image);
            chartimg.imageType = imgflag;
            String imgname = chartimg.getImageName();
            indent(sb, idt + 1);
            // Outside mailMode the src is the saved image name; in mailMode it refers to a mail
            // content id built from that name.
            if (!mailMode)
                sb.append("<img width=").append(bounds.width).append(" height=").append(bounds.height).append(
                        " border=0 src=\"").append(imgname).append("\" alt=\"").append(imgname).append("\"");
            else
                sb.append("<img width=").append(bounds.width).append(" height=").append(bounds.height).append(
                        " border=0 src=\"cid:").append(imgname).append(".mail@reports.example\" alt=\"").append(imgname)
                        .append("\"");

            sb.append(" usemap=\"#").append(imgname).append("\">");

            // add Map for image
            try {
                indent(sb, idt + 2);
                sb.append("<MAP name=\"").append(imgname).append("\">");

                String groupValue = getPlatformGroupValue(chartPlatform);
                // get the mark HyperLink
                String allTip = chartPlatform.getPropertyByName("HyperLink").getObject().toString();
                String[] areas = null;

                // A HyperLink property gives the areas as produced. Otherwise, with drill-down and
                // a map, each href between the AREA prefix and ".html\" alt=\"" found in chsMap is
                // replaced. Example: <AREA href="X.html" alt="t"> with X mapped to 7 becomes <AREA
                // href="P7" alt="t">, where P is linkPrefix.
                if (allTip != null && allTip.length() != 0)
                    areas = reportChartPlatform.toHtml(groupValue);
                else if (drillDown && chsMap != null) { // set drill-down in this circumstance
                    StringBuffer sb1 = new StringBuffer();
                    String sub = "<AREA href=\"";
                    String end = ".html\" alt=\"";

                    String area = null;
                    areas = reportChartPlatform.toHtml(groupValue);
                    if (chsMap.size() > 0)
                        for (int ii = 0; ii < areas.length; ii++) {
                            area = areas[ii];
                            int x0 = area.indexOf(sub);
                            // use link hashcode instead
                            if (x0 != -1) {
                                x0 += sub.length();
                                int y0 = area.indexOf(end, x0);
                                if (y0 != -1) {
                                    Integer partLink = (Integer) chsMap.get(area.substring(x0, y0));
                                    if (partLink != null) {
                                        sb1.append(area.substring(0, x0)).append(linkPrefix).append(partLink.toString())
                                                .append(area.substring(y0 + 5));
                                        areas[ii] = sb1.toString();
                                        sb1.setLength(0);
                                    }
                                }
                            }
                        }
                }

                for (int i = 0; areas != null && i < areas.length; i++) {
                    indent(sb, idt + 3);
                    sb.append(areas[i]);
                }
                indent(sb, idt + 2);
                sb.append("</MAP>");
            } catch (Exception ex) {
                // ignore
            }
        }
        writeDivEnd(sb, idt);
        htmlWriter.print(sb.toString());
    }

    /**
     * Writes type 22 and type 23 shapes; others, and shapes for which getShapeBounds returns null,
     * produce nothing. The bounds are already absolute, so a zero offset is used. A type 22 rule
     * holds only the line color, with width and style inline. A type 23 rule holds background,
     * border color, style and, for a nonzero style, border width.
     */
    void writeShape(DSShape shape, int idt) {
        // write css definection first
        // write the location of shape
        int objectType = shape.getObjectType();
        String id = getExternalCssClass((JRObjectResult) shape);

        if (objectType == 22 || objectType == 23) {
            boolean horizLine = true;
            Rectangle reg = getShapeBounds(shape);
            if (reg != null) {
                Offset offset = new Offset(0, 0);
                int x = convertUnitToPixel(reg.x + offset.dx);
                int y = convertUnitToPixel(reg.y + offset.dy);
                int w = convertUnitToPixel(reg.width);
                int h = convertUnitToPixel(reg.height);
                String pack = "";
                // Shapes tied to two different objects add their size to the id, so such shapes
                // with the same template but different extents get separate rules.
                if (shape.getTopAttachIndex() != shape.getBottomAttachIndex())
                    pack = Integer.toString(reg.width) + 'x' + reg.height;

                Vector chBys;
                Hashtable props = shape.getTemplate().getProperties();
                if (objectType == 22) {
                    if (shape.getTemplate().getTopAttachPosX(shape) != shape.getTemplate().getBottomAttachPosX(shape))
                        horizLine = true;
                    else
                        horizLine = false;

                    if (id == null || id.equals(""))
                        id = "line" + reg.width + 'x' + reg.height + pack + shape.getTemplateIndex() + getSectionPrefix();
                    chBys = (Vector) this.styleNames.get(id);
                    if (chBys == null) {
                        chBys = new Vector();
                        StringBuffer sb = new StringBuffer(128);
                        sb.append("\n#").append(id).append('{');

                        // Line Color
                        if (!shape.getTemplate().getLineColorChBy()) {
                            Color bgColor = shape.getTemplate().getLineColor(shape);
                            appendColorStyle(sb, "\n\t", "border-color", bgColor);
                        } else
                            chBys.addElement("LineColor");
                        sb.append("\n}");
                        cssWriter.print(sb.toString());
                        this.styleNames.put(id, chBys);
                    }
                } else {
                    if (id == null || id.equals(""))
                        id = "box" + reg.width + 'x' + reg.height + pack + shape.getTemplateIndex() + getSectionPrefix();
                    chBys = (Vector) this.styleNames.get(id);
                    if (chBys == null) {
                        chBys = new Vector();

                        StringBuffer sb = new StringBuffer(128);
                        sb.append("\n#").append(id).append('{');

                        // Background Color
                        appendBackgroundStyle(sb, chBys, shape.getTemplate().getProperties());

                        // Border Color
                        if (!shape.getTemplate().getBorderColorChBy()) {
                            Color botColor = shape.getTemplate().getBorderColor(shape);
                            appendColorStyle(sb, "\n\t", "border-color", botColor);
                        } else
                            chBys.addElement("BorderColor");

                        // Border Style
                        sb
                                .append("\n\tborder-style:")
                                .append(ExportToHtml0.borderStyle[shape.getTemplate().getBorderStyle(shape)]).append(
                                        ';');

                        // write the width of border
                        if (shape.getTemplate().getBorderStyle(shape) != 0)
                            sb.append("\n\tborder-width:").append(
                                    convertUnitToPixel(shape.getTemplate().getBorderWidth(shape))).append("px;");
                        sb.append("\n}");
                        cssWriter.print(sb.toString());
                        this.styleNames.put(id, chBys);
                    }
                }

                // Horizontal lines move one pixel right and down.
                if (objectType == 22 && horizLine) {
                    x++;
                    y++;
                }
                StringBuffer sb = new StringBuffer(128);

                indent(sb, idt);
                sb.append("<div id=").append(id).append(" style=\"overflow:hidden;").append("left:").append(x).append(
                        "px; top:").append(y).append("px;");

                // write some style features which are not contained in stylesheet
                sb.append("\n\tposition:absolute;\n\twidth:").append(w).append("px;\n\theight:").append(h).append(
                        "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
                // A horizontal line is drawn as a top border h pixels thick. A vertical line uses
                // top and left borders w pixels thick with zero font size, so the box shows no
                // text height.
                if (objectType == 22) {
                    sb.append("\n\tfont-size:1px;\n\tborder-width:");
                    if (!horizLine)
                        sb.append(w).append("px 0px 0px ").append(w).append("px;\n\tfont-size:0px;");
                    else
                        sb.append(h).append("px 0px 0px 0px;");
                    sb.append("\n\tborder-style:").append(
                            ExportToHtml0.borderStyle[shape.getTemplate().getLineStyle(shape)]).append(';');
                } else
                    sb.append("\n\tfont-size:0px;");

                // write border and color features
                style(sb, shape, chBys);
                sb.append("\">");
                writeDivEnd(sb, idt);
                htmlWriter.print(sb.toString());
            }
        }
    }
}
