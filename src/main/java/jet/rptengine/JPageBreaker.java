package jet.rptengine;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTable;
import jet.security.DHTMLPageACL;
import jet.security.PageACL;

//进行分页处理的类。它进行领域值的表扩展，公式的计算，以及层次、安全性对分页的影响。
class JPageBreaker
{
    /**
     * Joins the names of nested groups into one anchor; buildTocNodes reads the last segment back
     * by searching for (char)16, which is this same character.
     */
    final char separatorChar = '\u0010'; //用于组名间的分隔。


    private JetRptReportPanel reportPanel; //当前的报表
    private JCommunicator comm; //通信装置
    
    private JReportEngine engine; //引擎
    
    /**
     * Keys are section templates and values are Vectors of JetRptFormula; it is taken from
     * engine.formulaQueue in selectRecordModel and stays null until then, in which case
     * runSectionFormulas does nothing.
     */
    private Hashtable sectionFormulas; //区域可运算的公式列表
    
    /**
     * Number of the page now being filled; 0 after start and raised by one in advancePage before
     * the headers of a new page are placed.
     */
    private transient int pageNo;

    /**
     * Set by beginSection and cleared by finishPage; while true, free space is measured against
     * the whole pageHeight instead of bodyHeight, and page headers are not placed by advancePage.
     */
    private transient boolean pageStarted; //当前页已由节开始时，真

    /**
     * True while page headers or footers are being built, so getAvailableArea answers with the
     * whole pageHeight instead of recomputing headers and footers from inside that work.
     */
    private transient boolean addingPageFH = false;

    private transient boolean atPageStart; //当当前页为空时，真

    private transient int lastSectionPage = 0;

    private transient Record fetchedRecord; //正在被获取的集的当前记录的引用

    /**
     * Scratch record of the selected record model into which section formulas write their results;
     * it is moved to the fetched record's index before each evaluation.
     */
    private transient Record calcRecord;

    /**
     * Part of the last section laid out on the page; finishRecords takes the record for the page
     * footers from it.
     */
    private transient DSSection currentSection = null;

    /**
     * Copy of calcRecord taken in flushSectionEnds so that placeUnderlays evaluates the next
     * page's underlays against the same record.
     */
    private transient Record pageRecord = null;

    private transient Vector pageHeaders; //报表页首区域列表

    private transient Vector pageFooters; //报表页脚区域列表

    private transient Vector geometryObjs = null; //尚未放置的图形对象列表

    private transient Vector pendingShapes = null; //等待在下页继续放置的图形

    private transient Vector sectionsOnPage = null; //当前页的区域列表

    /**
     * Measured downward from the top of the page in the same units as pageHeight.
     */
    private transient int yOffset; // 已占用的空间

    private transient int pageWidth;

    /**
     * pageHeight minus the heights of page footers that are neither invisible nor suppressed;
     * doBreak and placeSection may raise it to footerAdjustedHeight for one page when footers
     * hide, and savedBodyHeight keeps the normal value to restore.
     */
    private transient int bodyHeight;

    private transient int savedBodyHeight;

    private transient int pageHeight;

    /**
     * Horizontal position where the next tiled detail section goes.
     */
    private transient int columnX;

    /**
     * y where the current run of tiles began; -1 means no tiling is in progress.
     */
    private transient int tileTop;

    /**
     * Widest tile in the current column (vertical tiling); tileMaxHeight below is the tallest tile
     * in the current row (horizontal tiling).
     */
    private transient int tileMaxWidth;

    private transient int tileMaxHeight;

    /**
     * True fills rows left to right and wraps at pageWidth; false fills columns top to bottom and
     * wraps at bodyHeight.
     */
    private transient boolean tileHorizontal;

    /**
     * Last detail section that was moved to a new column or page; if the same section comes back
     * at the start of a page, placeSection throws because it cannot fit anywhere.
     */
    private transient DSSection tileSection;

    /**
     * Detail sections collected for tiling; flushTiles positions them and lays them out.
     */
    private transient Vector tileSections;

    /**
     * Underlay sections whose end on the page has not yet been consumed; when a related section
     * follows, placeSection pushes yOffset down to the recorded end.
     */
    private transient Vector pendingSections;

    /**
     * Underlay sections that continue past the current page; placeUnderlays lays out their next
     * part at the top of each new page.
     */
    private transient Vector underlaySections;

    /**
     * Maps a pending section to the y at which it ends on the current page.
     */
    private transient Hashtable sectionEnds;

    /**
     * Group panel whose keep-group-together deferral is running.
     */
    private transient JetRptGroupPanel keepTogetherPanel = null;

    /**
     * Sections held back while deferring; drainDeferred lays them out on the current page when the
     * whole group fitted, flushDeferred re-places them after a page break otherwise.
     */
    private transient Vector deferredSections = new Vector();

    private transient boolean deferring = false;


    // 出现报表尾后为真，此后页脚所用的记录需加入缓冲区。
    private boolean keepGroupTogether = false;
    /**
     * Set by finishRecords once keepGroupTogether is true, so from the following finishRecords on,
     * the footer record is added to its DbBuffer unless that buffer is in fast-pass mode.
     */
    private boolean needsRecordAdd = false;


    private boolean repeatWhileGF;

    private boolean suppressBlankSection;

    private boolean suppressInLastPage;

    private int deferredY;

    /**
     * True while flushPending breaks the page; checkGroupEnd and checkGroupBreak skip their
     * security checks then, which keeps them from calling flushPending again from inside the
     * break.
     */
    private boolean noRecordsPass;

    /**
     * Set by checkGroupEnd just before it flushes the page; updateBreakPage then records the page
     * for a non-cascading secured panel and clears the flag.
     */
    private boolean tileDetail;

    private JetRptGroupPanel securityPanel, secPanel; //securityPanel记录了导致此安全性改变的组

    /**
     * Maps a secured group panel to a Hashtable from user or role string to the SecurityInfo
     * listing that key's pages.
     */
    private Hashtable breakPages = new Hashtable();

    /**
     * Collects pages recorded with no panel by updateBreakPage; it is given to each new
     * SecurityInfo and passed to each one again in buildPageAcl.
     */
    private SecurityInfo cascadeInfo = new SecurityInfo("public");

    /**
     * Holds pages provisionally when updateBreakPage is called without a panel for a page not yet
     * written; they are folded into cascadeInfo later, except for the current page when a panel
     * claims it.
     */
    private SecurityInfo grantInfo = new SecurityInfo("temp");


    /**
     * Remembers the group header sections placed most recently so placeSection can repeat them at
     * the top of following pages.
     */
    private GroupHeader groupHeader = new GroupHeader();

    /**
     * Template of the section being processed; getAvailablePageHeightForChildren and
     * getAvailableArea measure space for it.
     */
    private JetRptSection curSection = null;

    /**
     * Maps a page number to the report footer template that finish moves to the bottom of that
     * page.
     */
    private Hashtable lastPageFooters = new Hashtable();

    /**
     * -1 normally; set to pageNo after a fill-whole-page section has already flushed the page, so
     * placeSection sees no free space and the next break skips flushSectionEnds and resets it to
     * -1.
     */
    private int underlayState = -1;

    /**
     * Top of the footers returned by flushSectionEnds or finishRecords; finish hands it to
     * comm.RFToBottom.
     */
    private int pendingCount = -1;

    /**
     * Report table placed by addTable on each page it reaches; taken from the report panel in
     * start.
     */
    JetRptTable lastPageTable;

    /**
     * True once finish runs; placeFooters then skips footers flagged to be suppressed on the last
     * page.
     */
    private boolean finishing = false;

    /**
     * Set when a placed footer is flagged to be suppressed on the last page; finish then adds
     * comm.checkSuppLastPage() to pendingCount.
     */
    private boolean pendingClear = false;

//for DHTML TOC
    private DSTOC tocDoc;
    /**
     * Root, current node and level of the group part of the table of contents; addGroup descends
     * and addGroupEnd climbs back one level.
     */
    TOCNode rootToc;
    TOCNode currentToc;
    int tocLevel;

    /**
     * pendingGroups and pendingNodes are parallel: element i of one belongs to element i of the
     * other.
     */
    private Vector pendingGroups = new Vector(); //等待指定页码的组
 

    private Vector pendingNodes = new Vector(); //等待指定页码的目录节点

    private Vector openGroups = new Vector(); //每页开始时需重新加入的组

    /**
     * The bottom element of a stack is the subreport's own node and group nodes are pushed above
     * it; only group nodes from the second level up, where the stack is deeper than two, are added
     * to the tree.
     */
    Hashtable dstocStacks = new Hashtable(); //子报表模板对应的目录节点栈

    Hashtable areaInfos = new Hashtable(); //按组名记录的域值区域信息

    /**
     * Last record seen for each record model; created empty by setBrachToRM and null until then.
     */
    Hashtable recordsByModel = null;

    /**
     * One scratch calculation record per record model; when more than one exists,
     * runSectionFormulas copies group header results back into fetchedRecord.
     */
    Hashtable tempRecords = new Hashtable();

    /**
     * Maps a branch index, as an Integer, to its DbRecordModel.
     */
    private Hashtable branchModels = null; 

    /**
     * lastPageNo, lastRecordIndex and lastSection remember the previous formula run so
     * runSectionFormulas can skip re-running the same section for the same record on a new page.
     */
    int lastPageNo = 0;

    int lastRecordIndex = -1;

    JetRptSection lastSection;

    /**
     * Section whose space getUpdateArea reports on; set through setCurrentDSSection.
     */
    private DSSection currentDSSection = null;

    /**
     * Closes a group: builds its end marker (flag 1) with the same anchor the start marker got,
     * moves the TOC cursor up one level, emits start markers still waiting for a visible section,
     * then the end marker, and finally fills in map page numbers for the next group level.
     */
    public void addGroupEnd(JetRptGroupPanel panel,Group group)throws UserException
    {
        int level = group.getGroupModel().getGroupLevel();

        // Level 0 groups produce no markers or TOC nodes, but flushAreaInfos still runs for them.
        if(level > 0)
        {
            DSGroup jrEnd;
            jrEnd = JRObjectResultCreater.createJRObjectResult(panel,comm.getCurrentPage());

            String anchor = group.getGroupName().toString();
            String groupName = group.getGroupByName();
            if (level > 1)
            {
                // Prefixes the names of each ancestor above level 0, outermost first; for groups
                // A, B, C at levels 1 to 3 the anchor becomes A, separator, B, separator, C.
                while ((group = group.getParent()) != null && group.getGroupModel().getGroupLevel() > 0)
                    anchor = group.getGroupName().toString() + separatorChar + anchor;
            }

//调整当前HTML节点：归位
            currentToc = (TOCNode) currentToc.getParent();
//调整层次数
            tocLevel--;

            jrEnd.setAnchor(anchor);
            jrEnd.setFlag(1);
            jrEnd.setName(groupName);

            // Starts still pending here had no visible section laid out since addGroup, so they
            // are emitted now with the current page number, ahead of the end marker.
            int size = pendingGroups.size();
            if (size > 0)
            {
                DSGroup jrStart = null;
                for (int i = 0; i < size; i++)
                {
                    ((TOCNode)pendingNodes.elementAt(i)).setPage(pageNo);
                    jrStart = (DSGroup)pendingGroups.elementAt(i);
                    comm.append(jrStart);
                }
                pendingGroups.removeAllElements();
                pendingNodes.removeAllElements();

//找缓存区的各区域的页码调整为本组页码
                assignPages();
            }
            comm.append(jrEnd);
            // Removes the first open group with the same anchor so placeHeaders stops re-adding
            // its marker on later pages.
            for (int i = 0; i < openGroups.size(); i++)
            {
                if (jrEnd.getAnchor().equals(((DSGroup) openGroups.elementAt(i)).getAnchor()))
                {
                    openGroups.removeElementAt(i);
                    break;
                }
            }
        }
        // Runs after the group has ended so the page numbers collected for the next group level
        // are complete.
        flushAreaInfos();
    }

    int getCurrentPage(){
        return this.pageNo;
    }

    //方法名：setJavaFormulaVariables
    //描述：给JavaFormula设置系统变量的初始值
    private final void setJavaFormulaVariables(){

        engine.javaFormula.__sys__USERNAME.set(engine.getSystemVariable().getUserName());

        // Fetch and modified dates may be null; their variables are then left unset.
        if (engine.getSystemVariable().getFetchDate() != null) {
            engine.javaFormula.__sys__FETCHDATE.set(engine.getSystemVariable().getFetchDate().getTime());
            engine.javaFormula.__sys__FETCHTIME.set(engine.getSystemVariable().getFetchDate().getTime());
        }

        if (engine.getSystemVariable().getModifiedDate() != null) {
            engine.javaFormula.__sys__MODIFIEDDATE.set(engine.getSystemVariable().getModifiedDate().getTime());
            engine.javaFormula.__sys__MODIFIEDTIME.set(engine.getSystemVariable().getModifiedDate().getTime());
        }

        // Print date is read from the first data stream.
        DSSubStream subStream = (DSSubStream) comm.getDataStream(0);
        engine.javaFormula.__sys__PRINTDATE.set(subStream.getPrintDate().getTime());
        engine.javaFormula.__sys__PRINTTIME.set(subStream.getPrintDate().getTime());

        // Starts at 1; advancePage sets the real number when each page begins.
        engine.javaFormula.__sys__PAGENUMBER.set(1L);
    }

    /**
     * Merges two ascending int arrays into one ascending array, emitting equal heads once; for p =
     * {1,3,5} and q = {3,4} the loop yields 1, 3, 4, then 5 is copied, giving {1,3,4,5}. Repeats
     * inside a single array are kept.
     */
    private int[] mergeSorted(int[] p, int[] q)
    {
        int[] r = new int[p.length + q.length];
        int x = 0, y = 0, z = 0;
        while (x < p.length && y < q.length)
        {
            if (p[x] == q[y])
            {
                r[z++] = p[x++];
                y++;
            }
            else
                r[z++] = p[x] < q[y] ? p[x++] : q[y++];
        }
        // At most one array has elements left after the loop; they are appended and the result
        // trimmed to the filled length z plus that remainder.
        int[] s = null;
        if (x < p.length)
        {
            System.arraycopy(p, x, r, z, p.length - x);
            s = new int[z + p.length - x];
        }
        else
        {
            System.arraycopy(q, y, r, z, q.length - y);
            s = new int[z + q.length - y];
        }
        System.arraycopy(r, 0, s, 0, s.length);
        return s;
    }

    /**
     * Merges q into p, where keys are group panels and values are Vectors of group names: missing
     * keys take q's Vector, existing ones gain names they lack. p is changed and returned; with
     * one map null the other is returned as is.
     */
    private Hashtable mergeGroupMaps(Hashtable p, Hashtable q)
    {
        if (q != null && p != null)
        {
            JetRptGroupPanel k;
            Vector v, w;
            for (Enumeration e = q.keys(); e.hasMoreElements(); )
            {
                k = (JetRptGroupPanel)e.nextElement();
                v = (Vector)q.get(k);
                w = (Vector)p.get(k);
                if (w == null)
                    p.put(k, v);
                else
                    for(int i = 0; i < v.size(); i++)
                    {
                        Object item = v.elementAt(i);
                        if (!w.contains(item))
                            w.addElement(item);
                    }
            }
            return p;
        }
        else if (p != null)
            return p;
        return q;
    }

    /**
     * Returns a copy of p whose name lists are copies too, or null when p is null.
     */
    private Hashtable copyGroupMap(Hashtable p)
    {
        if (p == null)
            return null;
        Hashtable r = new Hashtable();
        for (Enumeration e = p.keys(); e.hasMoreElements(); )
        {
            Object k = e.nextElement();
            r.put(k, ((Vector)p.get(k)).clone());
        }
        return r;
    }

    //方法名：assignPages
    //描述：找缓存区的各区域的页码调整为本组页码
    void assignPages()
    {
        Vector buffer = null;

        // AreaInfos are keyed by the group-by name; each entry in the current group's buffer gets
        // pageNo stored under the current group's name value.
        Group group = engine.getCurrentGroup();
        buffer = (Vector)areaInfos.get(group.getGroupByName());
        if (buffer != null)
            for (int i = 0; i < buffer.size(); i++)
                ((AreaInfo)buffer.elementAt(i)).
                    setPageByName(engine.getCurrentGroup().getGroupName().toString(), pageNo);
    }


    /**
     * Walks the children of a result container and adds TOC nodes under tocParent for visible
     * children whose TOCAnchor is set, recursing into charts, crosstabs, text objects, sections
     * and subreports. Inside subreports and query floats, DSGroup markers open (flag -1) and close
     * (flag 1) nested group nodes through the per-template stack in dstocStacks.
     */
    private void buildTocNodes(DSContainer dsparent, TOCNode tocParent) {

        // A section that keeps its splits is replaced by its part for the current page.
        if(dsparent instanceof JDSSection && ((JDSSection)dsparent).keepSplits){
            dsparent = (DSContainer) ((JDSSection)dsparent).takeSectionInPage(this.pageNo);
        }

        Object child;
        TOCNode tocNode;
        boolean keepTrack = true;

        String tempStr = null, fldName, function;
        Stack dstocStack;
        Vector children = dsparent.getChildren();
        int type;

        JRObjectTemplate template;
        JetRptDBField dbField;
        DSTemplatible templ = dsparent.getTemplate();

        for (int i = 0; i < children.size(); i++) {
            child = children.elementAt(i);

            if (child instanceof JRVisiableResult) {

                JRVisiableResult vr = (JRVisiableResult) child;

                template = (JRObjectTemplate) vr.getTemplate();
                type = vr.getObjectType();

                // Invisibility comes from the formula when bFInvisible is set, else from the
                // static flag; invisible children are skipped together with everything inside
                // them.
                boolean bInvisible = (template.bFInvisible ? template.getInvisible((JRObjectResult) vr) : (template.bNInvisible));
                if(bInvisible){
                    continue;
                }

                // Types 33 and 37 are handled as subreports (they are cast to DSSubReport below).
                if(type == 33 || type == 37)
                {
                    keepTrack = ((JetBoolean)vr.getPropertyByName("TOCAnchor")).get();

                    tempStr = (String) vr.getPropertyByName("Name_").getObject();

                    tocNode = new TOCNode();
                    tocNode.setImg("subreport.gif");
                    tocNode.setValue(tempStr);

                    DSTemplatible dsTemplatible = vr.getTemplate();
                    dstocStack = (Stack) dstocStacks.get(dsTemplatible);

                    // The first time a template is seen it gets a stack with this node at the
                    // bottom; later, when groups are open (size over 1), the deepest attached
                    // group node is reused as parent, and type 37 is then not attached again;
                    // otherwise the bottom node is replaced.
                    if (dstocStack == null){
                        dstocStack = new Stack();
                        dstocStacks.put(dsTemplatible, dstocStack);
                        dstocStack.push(tocNode);
                    }else{
                        int stackSize = dstocStack.size();
                        if (stackSize > 1)
                        {
                            tocNode = (TOCNode) (stackSize > 2? dstocStack.peek(): dstocStack.elementAt(0));

                            if(type == 37){
                                keepTrack = false;
                            }
                        }else{
                            dstocStack.setElementAt(tocNode, 0);
                        }
                    }

                    // Children are filled in before the node itself is attached.
                    buildTocNodes((DSSubReport) vr, tocNode);
                    if(keepTrack)
                    {
                        tocNode.setPage(pageNo);
                        tocNode.setAnchor(tocParent.getAnchor() + tempStr);
                        vr.setAnchor(tocParent.getAnchor() + tempStr);
                        tocParent.add(tocNode);
                    }
                }
                else if(!((JetBoolean)vr.getPropertyByName("TOCAnchor")).get())
                {
                    // With TOCAnchor off no node is made, but containers are still walked so
                    // anchored objects inside them attach to the same parent.
                    switch (type)
                    {
                    case 34: buildTocNodes((DSCrossTab)vr, tocParent); break;
                    case 71: buildTocNodes((DSChartPlatform)vr, tocParent); break;
                    case 36: buildTocNodes((DSTextObj)vr, tocParent); break;
                    default: ;
                    }

                    // Children whose type has bit 0x200 set are walked as sections.
                    if ((type & 0x200) == 512)
                    {
                        buildTocNodes((DSSection)vr, tocParent);
                    }
                    continue;
                }
                else
                {
//一定有TocAnchor=true
                    tocNode = new TOCNode();

                    // The branches below set the node's value and icon; tempStr becomes the anchor
                    // suffix after the switch.
                    switch (type)
                    {
                    // Types 257, 265 and 261 use the field's toString as the value; 261 gets the
                    // parameter icon, the others the label icon.
                    case 257:

                    case 265:

                    case 261:
                        tempStr = ((DSField) vr).toString();
                        tocNode.setValue(tempStr);
                        if(type == 261){
                            tocNode.setImg("parameter.gif");
                        }else{
                            tocNode.setImg("label.gif");
                        }
                        break;

                    case 258:

                    case 272:

                    case 264:

                    case 263:

                    // These field types show their text; database fields are named by field name,
                    // and aggregates are also linked to the field so the node can show its value.
                    case 260:
                        tempStr = ((DSField) vr).getText();

                        tocNode.setValue(tempStr);
                        if(template instanceof JetRptSystemField){
                            if (((JetRptSystemField) template).iNFieldType == 13) {
                                tocNode.setField((DSField) vr);
                            }
                        }
                        if(template instanceof JetRptSystemField){
                            if (((JetRptSystemField) template).iNFieldType == 13) {
                                tocNode.setField((DSField) vr);
                            }
                        }
                        if(type == 260) {
                            tocNode.setImg("sysfield.gif");
                        }else{
                            DSTemplatible fieldTempl = vr.getTemplate();

                            if(fieldTempl instanceof JetRptDBField)
                            {
                                dbField = (JetRptDBField) fieldTempl;
                                if (fieldTempl instanceof JetRptCTHdDBField)
                                {
                                    fldName = ((JetRptCTHdDBField) fieldTempl).getFldName();
                                    function = dbField.getFunction();
                                }
                                else if (fieldTempl instanceof JetRptCTAggField)
                                {
                                    // The instance name is split at its last underscore: the part
                                    // before is the field name; the suffix is cut at its first
                                    // digit after index 0 to give the function, so "Amount_Sum1"
                                    // yields field "Amount" and function "Sum".
                                    String instName = ((JetRptCTAggField) fieldTempl).getInstName();
                                    int pos = instName.lastIndexOf("_");
                                    fldName = instName.substring(0, pos);
                                    String suffix = instName.substring(pos + 1);

                                    for (function = suffix, pos = 1; pos < suffix.length(); pos++)
                                    {
                                        if (Character.isDigit(suffix.charAt(pos)))
                                        {
                                            function = suffix.substring(0, pos);
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    fldName = dbField.getFldName();
                                    function = dbField.getFunction();
                                }
                                // A null function marks a plain database field; otherwise the node
                                // is named "function of field".
                                if (function == null)
                                {
                                    tocNode.setImg("dbfield.gif");
                                    tocNode.setName(fldName);
                                }
                                else
                                {
                                    tocNode.setImg("sum.gif");
                                    tocNode.setName(function + " of " + fldName);
                                    tocNode.setField((DSField) vr);
                                }
                            }
                            else if (fieldTempl instanceof JetRptCTHdTextField)
                            {
                                tocNode.setImg("label.gif");
                            }
                        }
                        break;

                    case 4096:
                        tempStr = (String) vr.getPropertyByName("Name_").getObject();
                        tocNode.setValue(tempStr);
                        tocNode.setImg("udo.gif");
                            break;

                    case 71:
                            tempStr = (String) vr.getPropertyByName("Name_").getObject();
                            tocNode.setValue(tempStr);
                            tocNode.setImg("chart.gif");
                            buildTocNodes((DSChartPlatform) vr, tocNode);
                            break;

                    case 34:
                            tempStr = (String) vr.getPropertyByName("Name_").getObject();
                            tocNode.setValue(tempStr);
                            tocNode.setImg("crosstable.gif");
                            buildTocNodes((DSCrossTab) vr, tocNode);
                            break;

                    case 128:
                    case 129:
                        tempStr = (String) vr.getPropertyByName("Name_").getObject();
                        tocNode.setValue(tempStr);
                        tocNode.setImg("image.gif");
                        break;

                    case 40:
                        tempStr = (String) vr.getPropertyByName("Name_").getObject();
                        tocNode.setValue(tempStr);
                        tocNode.setImg("map.gif");
                        break;

                    case 36:
                        tempStr = (String) vr.getPropertyByName("Name_").getObject();
                        tocNode.setValue(tempStr);
                        tocNode.setImg("text.gif");
                        buildTocNodes((DSTextObj) vr, tocNode);
                        break;

                    default:
                        break;
                    }

                    // The anchor is the parent's anchor directly followed by the value string,
                    // with no separator, and the result object gets the same anchor.
                    tocNode.setPage(pageNo);
                    tocNode.setAnchor(tocParent.getAnchor() + tempStr);
                    vr.setAnchor(tocParent.getAnchor() + tempStr);
                    if(keepTrack){
                        tocParent.add(tocNode);
                    }
                }
            }else if(templ instanceof JetRptSubReport || templ instanceof JetRptQueryFloat){
                if(child instanceof DSGroup){
                    DSGroup g = (DSGroup) child;
                    String lid = g.getAnchor();
                    dstocStack = (Stack) dstocStacks.get(templ);

                    // A start pushes a node; it becomes the parent for following children only
                    // when the stack is deeper than two, so the first group level stays off the
                    // tree.
                    if(g.getFlag() == -1){
                        tocNode = new TOCNode();
                        tocNode.setImg("group.gif");
                        tocNode.setAnchor(lid);
                        tocNode.setName(g.getName());

                        // The node's value is the part of the anchor after the last separator,
                        // (char)16 being separatorChar.
                        tocNode.setValue(lid.substring(lid.lastIndexOf((char)16)+1));
                        tocNode.setPage(pageNo);
                        tocNode.setTocAnchor(((JetBoolean)((DSGroup)child).getPropertyByName("TOCAnchor")).get());
                        dstocStack.push(tocNode);
                        if (dstocStack.size() > 2) {
                            tocParent.add(tocNode);
                            tocParent = tocNode;
                        }
                    }else if(g.getFlag() == 1){
                        // An end pops the group and returns the parent to the deepest group still
                        // attached, or to the subreport node.
                        dstocStack.pop();
                        tocParent = (TOCNode) (dstocStack.size() > 2? dstocStack.peek(): dstocStack.elementAt(0));
                    }
                }
            }
        }
    }

    /**
     * Sets up per-run state from the engine and report panel and must run before any section is
     * processed; the body height is the page height minus static visible footers, so pageHeight
     * 11000 with footers of 500 and 300 gives 10200.
     */
    void start(JReportEngine engine) throws UserException {
        this.engine = engine;
        reportPanel = engine.reportPanel;
        comm = engine.communicator;

        // The TOC document is created only for DHTML output, though the TOC tree itself is built
        // in every mode.
        if(engine.isDHTML()){
            tocDoc = JRObjectResultCreater.createDSTOC(reportPanel.getTOC());
            comm.setDSTOC(tocDoc);
        }

        rootToc = new TOCNode();
        rootToc.setValue(reportPanel.getInstName());
        rootToc.setImg("file_16.gif");
        currentToc = rootToc;

        pageNo = 0;
        atPageStart = true; //页已经开始了？
        pageStarted = false; //节已经开始了？
        fetchedRecord = null;

        setJavaFormulaVariables();

        pageHeaders = reportPanel.getPage().getHeaders();
        pageFooters = reportPanel.getPage().getFooters();
        tileTop = -1; columnX = 0; yOffset = 0;

        pageHeight = reportPanel.getPage().getUnitPageHeight();
        pageWidth = reportPanel.getPage().getUnitPageWidth();
        // Starts at full height and is reduced below by each page footer that is neither invisible
        // nor suppressed.
        bodyHeight = pageHeight;

//调整bodyHeight
        for (int i = 0; i < pageFooters.size(); i++) {
            JRObjectTemplate template = (JetRptFooterPanel) pageFooters.elementAt(i);

            if(!template.bNInvisible && !template.bNSuppressed)
                bodyHeight -= ((JetRptFooterPanel)template).iNHeight;
        }
        savedBodyHeight = bodyHeight;

        pendingSections = new Vector();
        underlaySections = new Vector();
        sectionEnds = new Hashtable();

        // A copy is used so that moving objects between the geometry lists leaves the panel's list
        // unchanged.
        geometryObjs = (Vector) reportPanel.getBodyObjects().clone(); //所有的没有被处理的图形对象
        pendingShapes = new Vector(geometryObjs.size()); //等待分页的图形
        sectionsOnPage = new Vector(); //页的区域列表

        lastPageTable = reportPanel.getTable();

        tileSection = null;
        tileHorizontal = false;
        tileSections = new Vector();
    }

    /**
     * Returns 0 when no page footer has a formula for suppressing, blank-suppressing or hiding;
     * otherwise pageHeight minus the heights of the footers that would show for the current
     * records. Callers compare it with bodyHeight to claim the space of footers that hide:
     * pageHeight 11000 with footers of 500 and 300, the 300 one suppressed by formula, gives 10500
     * against a bodyHeight of 10200.
     */
    private int footerAdjustedHeight(){
        int bh = pageHeight;
        boolean lrsp = false;
        int i;
        for (i = 0; i < pageFooters.size(); i++) {
            JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);
            if (f.bFSuppressBlankSection || f.bFSuppressed || f.bFInvisible) {
                lrsp = true;
            }
        }
        // Without formula flags the static footer heights already in bodyHeight are accurate, and
        // 0 tells callers there is nothing to claim.
        if (!lrsp) {
            return 0;
        }

        Record theRecord;
        int branchIdx;

        for (i = 0; i < pageFooters.size(); i++) {
            JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);

            branchIdx = f.getBranchIdx();
            theRecord = recordFor(branchIdx);

            // Footers are built and their flags evaluated only once a record has been fetched and
            // the footer has a formula flag; otherwise the static height counts unless statically
            // invisible or suppressed.
            if ((fetchedRecord != null) && (f.bFSuppressBlankSection || f.bFSuppressed ||
                                          f.bFInvisible || f.bFSuppressedIfNoRecords)) {
                try {
                    JDSSection fSect = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, f, theRecord, comm.getCurrentPage(), this, false);

                    computeSectionState(fSect, theRecord);

                    if ((fSect.getChildren().size() != 0
                            || (f.bFSuppressBlankSection ? !f.getSuppressBlankSection(fSect) : !f.bNSuppressBlankSection))
                        && (f.bFSuppressed ? !f.getSuppressed(fSect) : !f.bNSuppressed)
                        && (!engine.isNoRecord() || !f.getSuppressedIfNoRecords(fSect))
                        && (f.bFInvisible ? !f.getInvisible(fSect) : !f.bNInvisible)) {

                        bh -= fSect.getHeight();
                    }
                }
                catch (UserException ue) {
                    // If building or evaluating the footer fails, the static flags decide whether
                    // its height is counted.
                    if (!(f.bNInvisible || f.bNSuppressed)) {
                        bh -= f.iNHeight;
                    }
                }
            }
            else {
                if(!(f.bNInvisible || f.bNSuppressed)){
                    bh -= f.iNHeight;
                }
            }
        }

        return bh;
    }    

    /**
     * Opens a group: creates its start marker (flag -1) and TOC node, placing the node by level
     * under the current node, a sibling or an ancestor. Both are queued in pendingGroups and
     * pendingNodes, and layoutSection or addGroupEnd emits them with the page number of the
     * group's first visible section.
     */
    public void addGroup(JetRptGroupPanel group,Group g)throws UserException
    {
        DSGroup jrStart = null;
        int level = g.getGroupModel().getGroupLevel();

        TOCNode tocNode;
        if(level > 0)
        {
            String anchor = g.getGroupName().toString();

            String groupName = g.getGroupByName();

            String name = null;

            jrStart = JRObjectResultCreater.createJRObjectResult(group,comm.getCurrentPage());
            tocNode = new TOCNode();
            // A level 1 group hangs from the root and resets the level count.
            if (level == 1)
            {
                rootToc.add(tocNode);
                currentToc = tocNode;
                this.tocLevel = 1;
                name = anchor;
            }
            else
            {
                // A deeper level nests under the current node, the same level becomes a sibling,
                // and a shallower level climbs back first.
                if (level > tocLevel)
                {
                    name = currentToc.getAnchor() + separatorChar + anchor;
                    currentToc.add(tocNode);
                    currentToc = tocNode;
                    tocLevel = level;
                }
                else if (level == tocLevel)
                {
                    currentToc.getParent().add(tocNode);
                    name = ((TOCNode) currentToc.getParent()).getAnchor() + separatorChar + anchor;
                    currentToc = tocNode;
                }
                else
                {
                    // Climbs from tocLevel down to level: with tocLevel 3 and level 2 the loop
                    // runs for 3 and 2, moving from the level 3 node to the level 1 node, under
                    // which the new level 2 node is added.
                    for (int i = tocLevel; i >= level && currentToc.getParent() != null; i--)
                        currentToc = (TOCNode) currentToc.getParent();
                    currentToc.add(tocNode);
                    // In this branch the displayed name comes from engine.currentGroup rather than
                    // from g.
                    anchor = engine.currentGroup.getGroupName().toString();
                    name = currentToc.getAnchor() + separatorChar + anchor;
                    currentToc = tocNode;
                    tocLevel = level;
                }
            }

            // Flag -1 marks a start; addGroupEnd uses 1 and layoutSection stores clones with flag
            // 0 for repeating on later pages.
            jrStart.setFlag(-1);
            tocNode.setAnchor(name);
            jrStart.setAnchor(name);
            tocNode.setValue(anchor);
            tocNode.setImg("group.gif");
            tocNode.setName(groupName);

            tocNode.setTocAnchor(((JetBoolean)jrStart.getPropertyByName("TOCAnchor")).get());

            jrStart.setName(groupName);
            pendingGroups.addElement(jrStart);
            pendingNodes.addElement(tocNode);
        }
    }

    /**
     * Builds the page access list, mapping each user or role to an ascending array of page
     * numbers, with group names per user for DHTML. It first records the current page for the
     * active secured panel and returns null when no secured group was seen.
     */
    PageACL buildPageAcl() throws IOException
    {
        markUnderlay(securityPanel);

        if (breakPages.isEmpty())
            return null;

        boolean dhtml = engine.isDHTML();
        PageACL acl;
        if(dhtml)
            acl = new DHTMLPageACL();
        else
            acl = new PageACL();
        int i;
        String currentUserOrRole;
        int[] currentPages, existedPages;
        Enumeration e1;
        Hashtable currentDynamicGroups = null, existedDynamicGroups;

        // 临时页并入cascadeInfo
        for (i = grantInfo.count; --i >= 0;) {
	        cascadeInfo.add(grantInfo.page[i]);
        }
        grantInfo.count = 0;

        Enumeration e0;

        // breakPages holds one table per secured panel; a user or role found under several panels
        // ends up with the union of their pages.
        for (e0 = breakPages.elements(); e0.hasMoreElements();)
        {
            e1 = ((Hashtable) e0.nextElement()).elements();

		while (e1.hasMoreElements())
		{
            SecurityInfo si = (SecurityInfo) e1.nextElement();
			// Each SecurityInfo is given cascadeInfo before its pages are read.
			si.useSecurityInfo(cascadeInfo);

            currentPages = si.getPages();

            // A grant may list several users or roles separated by '|'; each one, trimmed, gets
            // the same pages.
            StringTokenizer st = new StringTokenizer(si.userNames, "|");
            if(dhtml)
                currentDynamicGroups = si.getDynamicGroups();
            while (st.hasMoreTokens()) {
                int[] tmp = currentPages;

                Hashtable tmpGroups = currentDynamicGroups;

                currentUserOrRole = st.nextToken().trim();

                // mergeSorted keeps the stored array ascending and free of pages present in both
                // inputs.
                if((existedPages = acl.get(currentUserOrRole)) != null){
                    tmp = mergeSorted(tmp, existedPages);
                }

                // For DHTML the group names per user or role are merged the same way;
                // mergeGroupMaps changes a copy of tmpGroups in place.
                if(dhtml && (existedDynamicGroups = ((DHTMLPageACL)acl).getGroups(currentUserOrRole)) != null){
                    tmpGroups = mergeGroupMaps(copyGroupMap(tmpGroups), existedDynamicGroups);
                }

                // put replaces the earlier entry for this key, which is why the merge above is
                // needed.
                acl.put(currentUserOrRole, tmp);

                if (dhtml)
                {
                    ((DHTMLPageACL)acl).addGroups(currentUserOrRole, tmpGroups);
                }
            }
        }
        }
		return acl;
	}

	/**
	 * Returns the value of a formula-driven section flag for the given record: the formula's
	 * column name, upper-cased, is looked up and its DbBit value returned. It returns false for a
	 * static flag, a flag name it does not know, a missing cell or a non-DbBit cell, so callers
	 * test the static value themselves.
	 */
	static boolean checkSectionFlag(JetRptSection js, Record record, String field){
		String cName = null;

		if (field.equalsIgnoreCase("Suppressed"))
		{
			if (js.bFSuppressed) {
				cName = js.cFSuppressed.toUpperCase();
			}
		}
		else
			if (field.equalsIgnoreCase("Invisible"))
			{
				if (js.bFInvisible) {
					cName = js.cFInvisible.toUpperCase();
				}
			}
			else
				if (field.equalsIgnoreCase("Underlay"))
				{
					if (js.bFUnderlay) {
						cName = js.cFUnderlay.toUpperCase();
					}
				}
				else
					if (field.equalsIgnoreCase("SuppressBlankSection") && js.bFSuppressBlankSection) {
						cName = js.cFSuppressBlankSection.toUpperCase();
					}

		// Only a cell of type DbBit yields a value.
		if(cName != null) {
			DbValue cell = record.getCell(cName);
			if(cell != null && cell instanceof DbBit) {
				return ((DbBit)cell).get();
			}
		}
		return false;
	}

	/**
	 * Estimates the space a new page numbered originalPageNumber gives to body content: pageHeight
	 * minus the visible page headers and footers, minus the group headers that would be repeated
	 * there. The page number variable is set to that page while formulas run and restored to
	 * pageNo at the end.
	 */
	public int getAvailablePageHeightForChildren(int originalPageNumber) throws UserException
	{
		int pageAvailableHeight = pageHeight;
    	int result = pageAvailableHeight;

    	// A page started by a section uses the whole page height, matching placeSection.
    	if(pageStarted){
			return pageHeight;
		}

		engine.javaFormula.__sys__PAGENUMBER.set(originalPageNumber);

		boolean savedAddingPageFH = addingPageFH;
		addingPageFH = true;

		int i;

		for (i = 0; i < pageHeaders.size(); i++) {
			JetRptHeaderPanel f = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			Record theRecord = recordFor(f.getBranchIdx());
			JDSSection fSect = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, f, theRecord, comm.getCurrentPage(), this, false);

			if(f.bFSuppressBlankSection || f.bFSuppressed ||
			   f.bFInvisible || f.bFUnderlay) {

				// Formulas run only when the section depends on the page; the flags are then read
				// from calcRecord, where the results were written.
				if(fSect.isControlByPage(sectionFormulas)){
					computeSectionState(fSect, theRecord);
					theRecord = calcRecord;
				}

			}

			// A header counts when it has content or is not blank-suppressed, and is neither
			// suppressed, invisible nor underlay.
			if ((fSect.getChildren().size() != 0
					|| (f.bFSuppressBlankSection ? !checkSectionFlag(f, theRecord, "SuppressBlankSection") : !f.bNSuppressBlankSection))
				&& (f.bFSuppressed ? !checkSectionFlag(f, theRecord, "Suppressed") : !f.bNSuppressed)
				&& (f.bFInvisible ? !checkSectionFlag(f, theRecord, "Invisible") : !f.bNInvisible)
				&& (f.bFUnderlay ? !checkSectionFlag(f, theRecord, "Underlay") : !f.bNUnderlay))
			{
				pageAvailableHeight -= fSect.getHeight();
			}
		}

		for (i = 0; i < pageFooters.size(); i++) {
			JetRptFooterPanel f = (JetRptFooterPanel) pageFooters.elementAt(i);

			Record theRecord = recordFor(f.getBranchIdx());
			JDSSection fSect = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, f, theRecord, comm.getCurrentPage(), this, false);

			if(f.bFSuppressBlankSection || f.bFSuppressed ||
			   f.bFInvisible || f.bFUnderlay) {

				if(fSect.isControlByPage(sectionFormulas)){
					computeSectionState(fSect, theRecord);
					theRecord = calcRecord;
				}

			}

			// As for a header, a footer counts when it has content or is not blank-suppressed, and
			// is neither suppressed, invisible nor underlay.
			if ((fSect.getChildren().size() != 0
					|| (f.bFSuppressBlankSection ? !checkSectionFlag(f, theRecord, "SuppressBlankSection") : !f.bNSuppressBlankSection))
				&& (f.bFSuppressed ? !checkSectionFlag(f, theRecord, "Suppressed") : !f.bNSuppressed)
				&& (f.bFInvisible ? !checkSectionFlag(f, theRecord, "Invisible") : !f.bNInvisible)
				&& (f.bFUnderlay ? !checkSectionFlag(f, theRecord, "Underlay") : !f.bNUnderlay))
			{
				pageAvailableHeight -= fSect.getHeight();
			}
		}
		
		// The earlier value is restored so a nested call leaves the caller's header-building state
		// intact.
		addingPageFH = savedAddingPageFH;

		// Same repeat rule as placeSection: group footers repeat headers only when their group has
		// bNRepeatWhileGF.
		boolean repeatHeaders = !(curSection instanceof JetRptGroupFooterPanel) ||
		(curSection.getParent() instanceof JetRptGroupPanel && ((JetRptGroupPanel)curSection.getParent()).bNRepeatWhileGF);
		
		if(repeatHeaders){
			// 报表首、报表尾不重复组首
			if (
				!(curSection instanceof JetRptReportHeaderPanel) &&
				!(curSection instanceof JetRptReportFooterPanel)) {

				boolean anyGRPRepeat = false;
				JetRptGroupHeaderPanel fp = null;

				if (groupHeader.anyRepeat){
					anyGRPRepeat = true;

					if (curSection instanceof JetRptGroupHeaderPanel) {
						JetRptGroupPanel parent = (JetRptGroupPanel) curSection.getParent();
						int j = parent.getHeaders().indexOf(curSection);
						if (j > 0){
							fp = (JetRptGroupHeaderPanel) parent.getHeaders().elementAt(j - 1);
						}else if(parent.getParent() instanceof JetRptGroupPanel){
							fp = (JetRptGroupHeaderPanel)((JetRptGroupPanel)parent.getParent()).getHeaders().lastElement();
						}
					}else if(curSection instanceof JetRptGroupFooterPanel){
						fp = (JetRptGroupHeaderPanel)((JetRptGroupPanel)curSection.getParent()).getHeaders().lastElement();
					}
				}

				if (anyGRPRepeat && ((!(curSection instanceof JetRptGroupHeaderPanel) &&
						   !(curSection instanceof JetRptGroupFooterPanel)) || fp!=null))
				{
					groupHeader.anyVisible = false;
					for(int j = 0; j < groupHeader.count; j++)
					{
						JetRptGroupHeaderPanel	jrHeader = groupHeader.panels[j];
						JDSSection fSect1 = groupHeader.sections[j];

						if (groupHeader.isVisible(jrHeader, fSect1))
						{
							// A negative underlay height means the header takes space and is
							// subtracted; a positive one leaves pageAvailableHeight alone but caps
							// result at the space left after the header, and the smaller of the
							// two is returned.
							int under_height = groupHeader.getUnderlayHeight(
								curSection, jrHeader, fSect1);
							if(under_height<0){
								pageAvailableHeight -= fSect1.getHeight();
							}else if (under_height > 0)
							{
								result = Math.min(result, pageAvailableHeight - fSect1.getHeight());
							}
						}

						// Repetition stops at fp, the header directly above the current section,
						// so headers below it are not counted.
						if (fp == jrHeader) break;
					}
					groupHeader.anyVisible = true;
				}
			}
		}
		
		// Restores the page number variable for the page actually being filled.
		engine.javaFormula.__sys__PAGENUMBER.set(pageNo);
		
		return Math.min(pageAvailableHeight, result);
	}

	/**
	 * Starts a new page number; headers are placed here unless a section started the page, in
	 * which case beginSection and finishPage handle them.
	 */
	private void advancePage() throws UserException{
		pageNo ++;
		engine.javaFormula.__sys__PAGENUMBER.set(pageNo);

        if(!pageStarted){
        	placeHeaders();
        }
	}

	void flushPending() throws UserException{
		flushPending(null);
	}

	/**
	 * Ends the current page when it has content so following output starts on a new page;
	 * securityKey, when given, is the user or role the finished page is recorded under.
	 */
	void flushPending(String securityKey) throws UserException{

		if (!atPageStart) {
			// Blocks checkGroupEnd and checkGroupBreak from starting another flush while this one
			// runs.
			noRecordsPass = true;

			// Deferred keep-together sections are replayed first; that itself breaks the page and
			// may leave it empty, so atPageStart is tested again.
			if(deferring){
				flushDeferredAll();
			}

			if (!atPageStart) {
				doBreak(null, securityKey);
			}

			noRecordsPass = false;
		}

		deferring = false;
	}

	private void breakPageAt(JDSSection js) throws UserException{

		doBreak(js, null);

	}

	/**
	 * Ends the current page and starts the next. First, when bodyHeight is not already enlarged
	 * and no fill-whole-page flush is active, it may keep the page by raising bodyHeight to
	 * footerAdjustedHeight: only when that exceeds bodyHeight by more than 7653 and, after laying
	 * out js, more than 12000 units are free. With js null the free space stays 0, so the page is
	 * broken.
	 */
	private void doBreak(JDSSection js, String securityKey) throws UserException{

		if(underlayState <= 0 && savedBodyHeight == bodyHeight){
			int ha = footerAdjustedHeight();
			if(ha > bodyHeight + 7653){
				int freeSpace = 0;

				if(js != null){
					layoutSection(js);
					yOffset += js.getHeight();
					freeSpace = (pageStarted ? pageHeight : bodyHeight) - yOffset;
				}
				if(freeSpace > 12000){
					savedBodyHeight = bodyHeight;
					bodyHeight = ha;
					return;
				}
			}
		}

		// Any enlarged body height lasts for one page only.
		bodyHeight = savedBodyHeight;

		suppressBlankSection = false;

		// The finished page is recorded for security before the stream moves on.
		updateBreakPage(securityPanel, securityKey);


		// Normally footers, table and geometry are placed now; after a fill-whole-page flush that
		// work was already done, so only the state is reset.
		if (underlayState <= 0) {
			flushSectionEnds(js);
		}
		else {
			underlayState = -1;
		}
		sectionsOnPage.removeAllElements();

		comm.breakPage();

		columnX = 0;

		yOffset = 0;

		tileTop = -1;

		atPageStart = true;

		// placeUnderlays advances pageNo, places the new page's headers and continues underlays.
		placeUnderlays();
	}

	/**
	 * Places the page footers, the table and the geometry shapes for the page being closed and
	 * returns the y where the footers begin (pageHeight when none were placed). Footers are
	 * skipped on pages started by a section.
	 */
	private int finishRecords() throws UserException{
		int footerHeight = pageHeight;

		if (!pageStarted) {
			Record theRecord;

			if(currentSection != null){
				theRecord = currentSection.getRecordCal();
				// needsRecordAdd becomes true only after a finishRecords that saw
				// keepGroupTogether, so the first such call does not add the record.
				if(needsRecordAdd){
					DbBuffer dbBuffer = theRecord.getRecordModel().getDbBuffer();
					if(!dbBuffer.isFastPass()){
						dbBuffer.addRecord(theRecord);
					}
				}
			}else{
				theRecord = engine.getCurrentRecord();
			}

			footerHeight = placeFooters(theRecord);
			if(keepGroupTogether){
				needsRecordAdd = true;
			}
		}

		// With no records and bCompressNoRecord set, the table and shapes are left out.
		if (!engine.isNoRecord() || !engine.bCompressNoRecord)
		{
			addTable();
			placeGeometry();
		}

		return footerHeight;
	}

	/**
	 * Appends the part of js for the current page to the page and records it in sectionsOnPage.
	 * Around that it builds TOC nodes for DHTML, emits queued group starts, collects map positions
	 * for the next group level, and notes report footers that go to the page bottom.
	 */
	private void layoutSection(JDSSection js){

		// Later steps use this page part, not the whole section.
		currentSection = (DSSection) js.getSplittedComponentInPage(pageNo, true);
		JRObjectTemplate template = (JetRptSection) js.getTemplate();

		boolean invisible = template.bFInvisible ? template.getInvisible(js): template.bNInvisible;

		// Page headers and footers and report headers and footers hang from the root; other
		// sections attach under the current group node.
		if (engine.isDHTML() && !invisible) {
			if (!(template instanceof JetRptPageHeaderPanel) && !(template instanceof JetRptPageFooterPanel) && !(template instanceof JetRptReportHeaderPanel) && !(template instanceof JetRptReportFooterPanel)) {
				buildTocNodes(js, currentToc);
			}
			else {
   		    	buildTocNodes(js, rootToc);
			}
        }

		int size = pendingGroups.size();

		// Queued group starts are emitted before the first visible section that is not a page
		// footer, carrying the current page; a flag 0 clone of each is kept in openGroups so
		// placeHeaders repeats it on later pages.
		if (!invisible && size > 0 && !(template instanceof JetRptPageFooterPanel)) {
			DSGroup jrStart = null;
			{
				for (int i = 0; i < size; i++) {
					((TOCNode)pendingNodes.elementAt(i)).setPage(pageNo);
					jrStart = (DSGroup)pendingGroups.elementAt(i);
					comm.append(jrStart);
					jrStart = (DSGroup) jrStart.clone();
					jrStart.setFlag(0);
					openGroups.addElement(jrStart);
				}
				pendingGroups.removeAllElements();
				pendingNodes.removeAllElements();

				//找缓存区的各区域的页码调整为本组页码。
				assignPages();
			}
		}

		comm.append(currentSection);
		sectionsOnPage.addElement(currentSection);
		int type = template.getObjectType();
		//对域值的子报表来说
		if (type== 513 || type== 515)
		{
			Vector result = currentSection.getChildren();
			GroupModel gm = engine.getCurrentGroup().getGroupModel();
			gm = gm == null? null: gm.nextGroupModel();
			
			if (gm != null) {
			
				String current = gm.getGroupByName();
		
				// i is the index the section just received on the page and j the child's index
				// inside it; the resulting AreaInfo lets flushAreaInfos find the DSMap once the
				// next group's pages are known.
				for (int i = comm.getCurrentPage().getChildren().size() - 1, j = 0; j < result.size(); j++)
				{
					JRObjectResult jro = (JRObjectResult) result.elementAt(j);
					
					if (jro instanceof DSMap) {
						Vector buffer = (Vector)areaInfos.get(current);
						
						if(buffer == null){
							buffer = new Vector();
							areaInfos.put(current, buffer);
						}
						buffer.addElement(new AreaInfo(pageNo, i, j, ((DSMap)jro).getChildren()));
					}
				}
			}
		}

		// Only a report footer starting on this page (end of last page -1) with bNToBottom is
		// registered, and the first one per page is kept.
		if (template.getObjectType() == 516 && js.getEndYOfLastPage() == -1 && ((JetRptReportFooterPanel)template).bNToBottom && lastPageFooters.get(new Integer(pageNo)) == null) {
			lastPageFooters.put(new Integer(pageNo), template);
		}
	}

	/**
	 * Builds the report table for the current page and stretches it from the top-attach section to
	 * the bottom-attach section found among the page's children. Height runs from the top
	 * section's y to the bottom section's end: top at 1000 and bottom at 3000 with height 500
	 * gives 2500.
	 */
	private void addTable() throws UserException {
		if(lastPageTable != null){

			DSTable table = (DSTable)JRObjectResultCreater.createJRObjectResult(engine,lastPageTable,fetchedRecord,comm.getCurrentPage(),this);

			JetRptSection d;
			JetRptSection bottom;
			int yPos = 0;
			int xPos = 0;
			int tableHeight = 0;
			Vector children = comm.getCurrentPage().getChildren();
			int width = 0;

			// Attachments are matched by template identity, and the scan stops at the bottom
			// section.
			d = (JetRptSection)lastPageTable.oNTopAttach;
			bottom = (JetRptSection)lastPageTable.oNBottomAttach;
			Rectangle r2d ;
			for(int i = 0; i < children.size(); i++){
				Object child = children.elementAt(i);
				if(child instanceof DSSection){
					DSSection section = (DSSection)(child);
					JetRptSection template = (JetRptSection) section.getTemplate();
					if(template == d){
						table.setTopAttachIndex(i);
						r2d =section.getUnitBounds();
						xPos = r2d.x;
						yPos = r2d.y;
					}else if(template == bottom){
						table.setBottomAttachIndex(i);
						r2d =section.getUnitBounds();
						tableHeight = r2d.y + r2d.height - yPos;
						// After a report footer is seen, the height is capped at the space used so
						// far on the page.
						if(keepGroupTogether){
							tableHeight = Math.min(tableHeight, yOffset - yPos);
						}
						break;
					}
				}
			}

//设置table 的xy 长宽
			if(tableHeight > 0){
				// Columns are placed left to right at their template widths; the table is appended
				// only when it has height and total width.
				children = table.getChildren();
				for (int i = 0; i < children.size(); i++) {
					DSColumn column = (DSColumn) children.elementAt(i);
					JetRptColumn templ = (JetRptColumn) column.getTemplate();
					column.setWidth(templ.iNWidth);
					column.setHeight(tableHeight);
					column.setX(width);
					width += templ.iNWidth;
				}
				if (width > 0) {
					table.setX(xPos);
					table.setY(yPos);
					table.setHeight(tableHeight);
					table.setWidth(width);
					comm.append(table);
				}
			}
		}
	}

	/**
	 * Places a section that is not a detail record. A statically suppressed section only runs its
	 * formulas, which keeps formula values moving, flushes tiles and, if it is the last footer of
	 * the group being kept together, lays out the deferred sections. Otherwise its result is built
	 * and placed, and group headers are remembered for repetition.
	 */
	void processSection(JetRptSection js) throws UserException{
		curSection = js;
		addingPageFH = false;
		
		// Type 516 is the type layoutSection treats as a report footer; from here finishRecords
		// starts adding footer records and addTable caps its height.
		if(js.getObjectType() == 516){
			keepGroupTogether = true;
		}

		// Suppression counts here only when it is static, because formula results are not known
		// before the section is built.
		if ((!js.bFSuppressed && js.bNSuppressed) ||
				(engine.isNoRecord() && (!js.bFSuppressedIfNoRecords && js.bNSuppressedIfNoRecords)))	{
			runSectionFormulas(js, fetchedRecord);
			if(tileSections.size() > 0){
				flushTiles();
			}

			if(deferring && js instanceof JetRptGroupFooterPanel){
				JetRptBreakContainer breaker = (JetRptGroupPanel)js.getParent();
				if(keepTogetherPanel == breaker){
					if(breaker.getFooters().lastElement() == js){
						drainDeferred();
					}
				}
			}
		}else {
			JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine,js,fetchedRecord,comm.getCurrentPage(),this);
			Vector blockH = section.getBlockH();
			int size = blockH != null? blockH.size(): 0;

			// Sections with several height blocks are placed one block at a time, each block after
			// the first on a new page with its split position reset to 0.
			if (size > 1)
			{
				try
				{
					for (int i = 0; i < size; i++)
					{
						section.setHeight(((Integer) blockH.elementAt(i)).intValue());
						section.setBlock(i + 1);
						if (i != 0) {
							breakPageAt(null);
	            			section.setEndYOfLastPage(0);
	            		}
	            		emitSection(section);
					}
				}
				finally
				{
					// Memory is kept while the section is still an underlay continuing onto later
					// pages.
					if (!underlaySections.contains(section))
						section.clearMem();
				}
			}
			else {
				emitSection(section);

				if(section.createTemp && !underlaySections.contains(section)){
					section.clearMem();
				}
			}

			// Remembered headers are repeated at the top of later pages by placeSection.
			if (js instanceof JetRptGroupHeaderPanel) {
				groupHeader.put((JetRptGroupHeaderPanel) js, section);
			}
		}
	}

	
	/**
	 * Runs after a section is placed: on the last footer of the active secured group, or its last
	 * header when it does not cascade, the page is ended so the next group starts on its own page,
	 * with tileDetail set so updateBreakPage records the page.
	 */
	void checkGroupEnd(JetRptSection js) throws UserException{
		if(!noRecordsPass && securityPanel != null){

			JetRptBreakContainer breaker = (JetRptGroupPanel)js.getParent();

			if(breaker == securityPanel){
				if((!securityPanel.bNCascade && js instanceof JetRptGroupHeaderPanel &&
										   breaker.getHeaders().lastElement().equals(js)) ||
					(js instanceof JetRptGroupFooterPanel &&
					 breaker.getFooters().lastElement().equals(js))){

					tileDetail = true;
					flushPending();

				}
			}
			// A report footer ends security tracking.
			if(js instanceof JetRptReportFooterPanel && securityPanel != null){
				securityPanel = null;
			}
		}
	}

	/**
	 * Called when the last footer of a keep-together group fits: the queued sections are laid out
	 * on the current page in the order they arrived.
	 */
	private void drainDeferred() throws UserException{
		Vector vec = (Vector) deferredSections.clone();

		// State is cleared before the layout loop so nothing queues into the list being drained.
		keepTogetherPanel = null;
		deferring = false;
		deferredSections.removeAllElements();
		for (int i = 0; i < vec.size(); i++) {
			layoutSection((JDSSection) vec.elementAt(i));
		}

		// The page now holds the group's content.
		atPageStart = false;

	}

	/**
	 * Adds page headers to a page that a section started. If the headers leave space in the body
	 * they are laid out and the page continues; otherwise the page is closed and a new one begun
	 * without them. Both paths end the section-started state.
	 */
	void finishPage() throws UserException{

		Vector vec = new Vector();

		for(int i = 0; i < pageHeaders.size(); i++){
			JetRptHeaderPanel f = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			addingPageFH = true;


			Record theRecord = recordFor(f.getBranchIdx());

			// Statically suppressed headers only run their formulas.
			if(  (!f.bFSuppressed && f.bNSuppressed) ||
					(engine.isNoRecord() && (!f.bFSuppressedIfNoRecords && f.bNSuppressedIfNoRecords)))	{

				runSectionFormulas(f, theRecord);
			}else{
				JDSSection js = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, f, theRecord, comm.getCurrentPage(), this);
				computeSectionState(js,theRecord);

				if(!f.getSuppressed(js)
						&& (js.getChildren().size() != 0 || !f.getSuppressBlankSection(js))
						&& (!engine.isNoRecord() || !f.getSuppressedIfNoRecords(js)))
				{
					js.setY(yOffset);

					// Invisible or underlay headers are placed but take no height.
					if (!(f.getInvisible(js)
						|| f.getUnderlay(js)) ) {
						yOffset += js.getHeight();
					}

					vec.addElement(js);
				}
			}
		}

		// The headers are laid out only when they leave room in the body.
		if (yOffset < bodyHeight)
		{
			for(int i = 0; i < vec.size(); i++ ){
				layoutSection( ((JDSSection)vec.elementAt(i)));
			}
			pageStarted = false;
			return;
		}

		// As in doBreak, a page already flushed for fill-whole-page is only reset.
		if (underlayState <= 0) {
			flushSectionEnds(null);
		}
		else {
			underlayState = -1;
			sectionsOnPage.removeAllElements();
		}

		comm.breakPage();

		yOffset = 0;

		atPageStart = true;

		pageStarted = false;

		placeUnderlays();
	}


	/**
	 * Reports where the current section can continue as {pages to move forward, available height,
	 * flag}; on an empty page it returns {1,0,0}. Non-crossable or on-new-page sections get the
	 * next page's space, and so do keep-together headers. While deferring, the deferred sections'
	 * heights are subtracted first and the loop moves forward page by page until space remains.
	 */
	public int[] getUpdateArea(int page) throws UserException {
		int[] result = new int[3];
		result[0] = 1;
		result[1] = 0;
		result[2] = 0;
		
		if(atPageStart){
			return result;
		}
		
		JetRptSection tmpl = (JetRptSection)currentDSSection.getTemplate();
		boolean canCrossPage = tmpl.bFCanCrossPage ? tmpl.getCanCrossPage(currentDSSection) : tmpl.bNCanCrossPage;
		boolean onNewPage = tmpl.bFOnNewPage ? tmpl.getOnNewPage(currentDSSection) : tmpl.bNOnNewPage;
		boolean keepGroupTogether = false;
		
		if(tmpl instanceof JetRptGroupHeaderPanel){
			JetRptGroupPanel parent = (JetRptGroupPanel)tmpl.getParent();
			keepGroupTogether = parent.bNKeepGroupTogether && parent.getHeaders().firstElement().equals(tmpl);
		}
		
		// The elements 0 and 2 are forced to 1 whatever getAvailableArea returned.
		if((canCrossPage == false && !deferring) || onNewPage){
			result = getAvailableArea(page);
			result[0] = 1;
			result[2] = 1;
			return result;
		}else if(deferring == true || keepGroupTogether){
			// Keep-together at the group's first header and a running deferral both start from the
			// next page's space.
			result = getAvailableArea(page);
			result[0] = 1;
			result[2] = 1;
			
			if(keepGroupTogether){
				return result;
			}else{
				// The deferred sections will share that space, so their heights are subtracted.
				Vector tmp = (Vector) deferredSections.clone();
				for (int j = 0; j < tmp.size(); j++) {
					result[1] -= ((JDSSection) tmp.elementAt(j)).getHeight();
				}
				
				int[] tmpResult = new int[3];
				
				// Example: 2000 free and 2500 deferred leaves -500; the next page adds 10000,
				// giving element 0 = 2, flag 0 and 9500; a non-crossable section with flag 0 then
				// moves one page further and takes that page's whole space.
				for(;;){
					//还有剩余空间
					if (result[1] > 0) {
						//如果可以跨页,或者还没跨到第一页
						if( canCrossPage || result[2] > 0){
							return result;
						}else{
							tmpResult = getAvailableArea(page + result[0]);
							result[0] += 1;
							result[2] = 1;
							result[1] = tmpResult[1];
							return result;	
						}
					}else{
						//需要从下一个页的开始分配了
						tmpResult = getAvailableArea(page + result[0]);
						// The flag is 0 when the deferred content overran the previous page and 1
						// when it ended exactly.
						result[0] += 1;
						//如果剩余空间不够
						if(result[1] < 0){
							result[2] =0;	
						}else{
							result[2] =1;
						}
						result[1] += tmpResult[1];
					}
					
				}
			}
		}
		
		return result;
	}
	
	public int getPageHeight() {
		return pageHeight;
	}	
	
	/**
	 * Ends the report: emits remaining underlays, completes area page numbers, then either drops a
	 * trailing blank page or places the last footers, moves the report footer to the bottom and
	 * closes the page, and updates the TOC tree.
	 */
	void finish() throws UserException
	{
		comm.lastPage();
		
		if(engine.isDHTML()){
			tocDoc.setTOCNode(rootToc);
		}

		// A blank last page may be dropped only when no underlay end is still pending.
		boolean lastPage = pendingSections.size() != 0 ? false : true;


		// The loop re-reads the size after each pass; it stops once placeUnderlays has removed the
		// finished underlays or a failing one has been taken out.
		for(int i = underlaySections.size(); i > 0; i = underlaySections.size()){
			JDSSection underlay = (JDSSection) underlaySections.elementAt(0);
			try {
				emitSection(underlay);
			}
			catch (Exception e) {
				underlaySections.removeElement(underlay);
			}
		}

		finishing = true;

		if(areaInfos.size() > 0){
			flushAreaInfos();
		}

		// A page that was started but left empty after the first page is removed.
		if (atPageStart && pageNo > 1 && lastPage)
		{
				comm.removeBlankPage();
		}
		else
		{
			try
			{
				// After a fill-whole-page flush the footers are already placed; only the last-page
				// suppression count is added.
				if(underlayState <= 0){
					pendingCount = finishRecords();
				} else if(pendingClear) {
					pendingCount += comm.checkSuppLastPage();
				}
				// A report footer registered for this page is moved to the bottom using the footer
				// top in pendingCount.
				if(lastPageFooters.get(new Integer(pageNo)) != null){
					comm.RFToBottom(pendingCount, (JetRptSection)lastPageFooters.get(new Integer(pageNo)));
				}

			}
			catch (Exception e)
			{
			}
			comm.breakPage();
		}
		comm.finish();

		if(engine.isDHTML()){
			rootToc.update();
		}

		areaInfos.clear();
	}

	/**
	 * Evaluates one formula against calcRecord moved to the fetched record's index, after setting
	 * the record-number variables (1-based, or 0 when there are no records), and writes the result
	 * into calcRecord.
	 */
	private void evaluateFormula(JetRptFormula formula) {
		int index = fetchedRecord.getRecordIndex();
		calcRecord.setRecordIndex(index);
		calcRecord.refresh(false);

		// The engine's formula object holds shared environment and variables, so evaluation locks
		// on it.
		synchronized(engine.javaFormula){
			engine.javaFormula.setEnvironment(calcRecord);

			if(engine.isNoRecord()){
				engine.javaFormula.__sys__RECORDNUMBER.set(0L);
				engine.javaFormula.__sys__TOTALRECORDS.set(0L);
				engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(0L);
			}else{
				engine.javaFormula.__sys__RECORDNUMBER.set(index + 1);
				engine.javaFormula.__sys__TOTALRECORDS.set(engine.getDataBuffer().getTotalRecords());
				engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(engine.getDataBuffer().getTotalFetchedRecords());
			}

			formula.exec(engine.javaFormula);
			calcRecord.update(formula.getColDesc());
		}
	}

	public JPageBreaker(){
	}

	/**
	 * Starts a new page, then lays out the next part of each continuing underlay. The remaining
	 * height is the full height minus what earlier pages showed: 15000 with 10000 already shown
	 * leaves 5000. Report headers start at 0 and may use the whole page, others start at yOffset
	 * within the body.
	 */
	private void placeUnderlays() throws UserException{
		advancePage();

		int availableSpace;
		int spaceRequired;

        // Underlays are evaluated against the record saved by flushSectionEnds for the previous
        // page.
        calcRecord = pageRecord;

		for(int i = 0; i < underlaySections.size(); i++){
			JDSSection section = (JDSSection) underlaySections.elementAt(i);

			boolean isRptHdr = section.getTemplate() instanceof JetRptReportHeaderPanel;
			spaceRequired = section.getHeight() -
					(section.getEndYOfLastPage() != -1 ? section.getEndYOfLastPage() : 0);
			int sYPos = isRptHdr ? 0 : yOffset;

			availableSpace = (isRptHdr ? pageHeight : bodyHeight - sYPos);
			// Too tall: a part the size of the free space is cut and the underlay continues on the
			// next page.
			if (spaceRequired > availableSpace){
				section.split(pageNo, availableSpace, false);
			}else{
				// A continuing underlay that now fits is split once more to cut its final part;
				// its end is recorded so following sections start below it.
				if (section.getEndYOfLastPage() != -1){
					section.split(pageNo, availableSpace, false);
				}
				sectionEnds.put(section, new Integer(sYPos + spaceRequired));
			}

			DSSection theSection = (DSSection) section.getSplittedComponentInPage(pageNo);
			theSection.setY(yOffset);

			layoutSection(section);
		}

		// Underlays whose end landed on this page are finished and leave the continuation list,
		// though they stay pending until a later section or flush consumes their end.
		Enumeration sae = sectionEnds.keys();
		JDSSection key;
		while(sae.hasMoreElements()){
			key = (JDSSection) sae.nextElement();
			underlaySections.removeElement(key);
			if(key.createTemp){
				key.clearMem();
			}
		}
	}

	/**
	 * Places a detail record section; it works like processSection but does not flush tiles, drain
	 * keep-together deferral or remember group headers.
	 */
	void processRecordSection(JetRptSection js) throws UserException
	{
		curSection = js;
		addingPageFH = false;

		if ((!js.bFSuppressed && js.bNSuppressed) ||
				(engine.isNoRecord() && (!js.bFSuppressedIfNoRecords && js.bNSuppressedIfNoRecords)))	{
			runSectionFormulas(js, fetchedRecord);
		}else {
			JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine,js,fetchedRecord,comm.getCurrentPage(),this);
			Vector blockH = section.getBlockH();
			int size = blockH != null? blockH.size(): 0;

			if (size > 1)
			{
				try
				{
					for (int i = 0; i < size; i++)
					{
						section.setHeight(((Integer) blockH.elementAt(i)).intValue());
						section.setBlock(i + 1);

						if (i != 0) {
							breakPageAt(null);
	            			section.setEndYOfLastPage(0);
	            		}
	            		emitSection(section);
					}
				}finally
				{
					if (!underlaySections.contains(section)) {
						section.clearMem();
					}
				}

			}else{
				emitSection(section);
				if(section.createTemp && !underlaySections.contains(section)){
					section.clearMem();
				}
			}
		}
	}

	private void emitSection(JDSSection js) throws UserException
	{
		placeSection(js, false);
	}

	/**
	 * Decides where one section goes and lays it out. In order it repeats group headers at the top
	 * of a page, checks for security page breaks, evaluates flags, waits below pending underlays,
	 * handles on-new-page, measures free space, starts keep-together deferral, and then either
	 * lays the section out, tiles it, splits it or breaks the page and calls itself again.
	 * deferred is true when flushDeferred replays the section, so it cannot start a new deferral.
	 */
	private void placeSection(JDSSection js, boolean deferred) throws UserException
	{
		JetRptSection tmpl = (JetRptSection) js.getTemplate();

		// Sections from a branch switch the communicator to that branch's data stream.
		if (tmpl.getBranchIdx() != -1){
			comm.setCurDataStreamNoLock(tmpl.getBranchIdx(), engine);
		}

		// Headers are repeated above anything except group footers, unless their group repeats
		// while group footers show.
		boolean repeatHeaders = !(tmpl instanceof JetRptGroupFooterPanel) ||
		(tmpl.getParent() instanceof JetRptGroupPanel && ((JetRptGroupPanel)tmpl.getParent()).bNRepeatWhileGF);

		// lastSectionPage limits the repetition to the first section placed on each page.
		if(atPageStart && lastSectionPage != pageNo && repeatHeaders){
			// 报表首、报表尾不重复组首
			if (!(tmpl instanceof JetRptReportHeaderPanel) &&
					!(tmpl instanceof JetRptReportFooterPanel)) {

				boolean anyGRPRepeat = false;
				JetRptGroupHeaderPanel fp = null;

				lastSectionPage = pageNo;

				// fp is the header directly above this section: the previous header in the same
				// group, or the parent group's last header for a first header; for a footer, its
				// own group's last header.
				if(groupHeader.anyRepeat){

					anyGRPRepeat = true;

					if(tmpl instanceof JetRptGroupHeaderPanel) {
						JetRptGroupPanel parent = (JetRptGroupPanel)tmpl.getParent();
						int j = parent.getHeaders().indexOf(tmpl);

						if(j > 0){
							fp = (JetRptGroupHeaderPanel) parent.getHeaders().elementAt(j - 1);
						}else if(parent.getParent() instanceof JetRptGroupPanel){
							fp = (JetRptGroupHeaderPanel)((JetRptGroupPanel)parent.getParent()).getHeaders().lastElement();
						}

					}else if(tmpl instanceof JetRptGroupFooterPanel){
						fp = (JetRptGroupHeaderPanel)((JetRptGroupPanel)tmpl.getParent()).getHeaders().lastElement();
					}
				}

				// Headers repeat only when all of them fit in the body below yOffset.
				if (anyGRPRepeat && yOffset + groupHeader.totalHeight(fp) < bodyHeight &&
						((!(tmpl instanceof JetRptGroupHeaderPanel) &&
						 !(tmpl instanceof JetRptGroupFooterPanel)) || fp != null) )
				{
					groupHeader.anyVisible = false;
					groupHeader.maxCount = yOffset;
					for(int i = 0; i < groupHeader.count; i ++)
					{
						JetRptGroupHeaderPanel	jrHeader = groupHeader.panels[i];
						JDSSection fSect = groupHeader.sections[i];

						if (groupHeader.isVisible(jrHeader, fSect))
						{
							// Clones are placed so the remembered originals stay intact for later
							// pages.
							JDSSection section1 = (JDSSection) fSect.clone();
							section1.setY(yOffset);

							// Underlay headers take no height; their end is recorded so the next
							// section waits below it.
							if(!groupHeader.isUnderlay(jrHeader, section1)){
								yOffset += section1.getHeight();
							}else{
								sectionEnds.put(section1, new Integer(yOffset + section1.getHeight()));
								if(!pendingSections.contains(section1)){
									pendingSections.addElement(section1);
								}
							}

							layoutSection(section1);
						}
						if (fp == jrHeader) break;
					}
					groupHeader.anyVisible = true;
				}
			}
		}

		// Before placement, the first header or footer of a secured group may end the page.
		checkGroupBreak(tmpl);

		// Page-dependent sections are evaluated now that their page is known.
		if (!js.isCalculated()) {
			if(js.isControlByPage(sectionFormulas)){
				computeSectionState(js, js.getRecordCal());
			}
		}

		boolean suppressed = tmpl.bFSuppressed ? tmpl.getSuppressed(js) : tmpl.bNSuppressed;
		boolean suppressBlank = tmpl.bFSuppressBlankSection ? tmpl.getSuppressBlankSection(js) : tmpl.bNSuppressBlankSection;
		boolean suppressedIfNoRecords = tmpl.bFSuppressedIfNoRecords ? tmpl.getSuppressedIfNoRecords(js) : tmpl.bNSuppressedIfNoRecords;

		// Blank means the section has no children.
		boolean suppress = suppressed || ( suppressBlank && js.getChildren().size() == 0) || (engine.isNoRecord() && suppressedIfNoRecords);
		boolean invisible = tmpl.bFInvisible ? tmpl.getInvisible(js) : tmpl.bNInvisible;

		int height = 0;
		if(!suppress && !invisible){
			// A related pending underlay pushes this section below its end; if the underlay has no
			// end on this page it continues further, so the page is broken and the section placed
			// again.
			if(pendingSections.size() > 0){
				JDSSection pendingSec;
				Vector pendingSecs = (Vector) pendingSections.clone();
				for(int i = 0; i < pendingSecs.size(); i ++){
					pendingSec = (JDSSection) pendingSecs.elementAt(i);

					if(pendingSec.isSibling(js) || pendingSec.isDescendant(js)){
						int tmpHeight;
						if(!sectionEnds.containsKey(pendingSec)){
							breakPageAt(null);
							emitSection(js);
							return;
						}
						tmpHeight = ((Integer)sectionEnds.get(pendingSec)).intValue();

						yOffset = Math.max(yOffset, tmpHeight);
						sectionEnds.remove(pendingSec);
						pendingSections.removeElement(pendingSec);
						atPageStart = false;
					}
				}
			}

			// retainSections lets the section break a page once; after the break it is placed
			// normally.
			if((tmpl.bFOnNewPage ? tmpl.getOnNewPage(js) : tmpl.bNOnNewPage) && (!atPageStart) && !js.retainSections){
				if(deferring)
					flushDeferred();

				breakPageAt(null);
				js.retainSections = true;
				emitSection(js);
				return;
			}

			// A section split on an earlier page only needs the height not yet shown.
			height = js.getHeight() - (js.getEndYOfLastPage() != -1 ? js.getEndYOfLastPage() : 0);
		}

		// An enlarged body height is reduced again when footerAdjustedHeight now reports less, for
		// example because a footer that hid on the earlier records would now show.
		if(bodyHeight > savedBodyHeight && underlayState <= 0){    //页脚高度需要重新调整
			int fah = footerAdjustedHeight();
			if(fah < bodyHeight && fah != 0){
				bodyHeight = fah;
			}
		}

		int availableSpace = (pageStarted ? pageHeight : bodyHeight) - yOffset;
		int spaceRequired = height;

		// After fill-whole-page no more sections fit on the page.
		if(underlayState > 0) {
			availableSpace = 0;
		}

		boolean isUnderlay = tmpl.bFUnderlay ? tmpl.getUnderlay(js) : tmpl.bNUnderlay;
		boolean fillWholePage = tmpl.bFFillWholePage ? tmpl.getFillWholePage(js) : tmpl.bNFillWholePage;


		// Type 519 is cast to a detail panel here; such sections tile when bNTileDetailSection is
		// set.
		boolean isDetailSection = tmpl.getObjectType() == 519 && ((JetRptDetailPanel)tmpl).bNTileDetailSection;
		// Any other section ends the tiling run, and the collected tiles are positioned first.
		if(!isDetailSection && tileSections.size() > 0){
			flushTiles();
		}else if(isDetailSection && !suppress && tileTop == -1){
			tileMaxHeight = tileMaxWidth = 0;
			tileTop = yOffset;
			tileHorizontal = tmpl.getTileHorizontal(js);
		}

//当存在Keep Group Together时，此时扔不能马上下结论这个group 怎么样，要继续找Footer来确认。
		if(!deferred && !deferring && !atPageStart && tmpl instanceof JetRptGroupHeaderPanel){
			JetRptGroupPanel parent = (JetRptGroupPanel) tmpl.getParent();
			// Deferral begins at the group's first header and ends at its last footer.
			if(parent.bNKeepGroupTogether && parent.getHeaders().firstElement().equals(tmpl)){
				deferring = true;
				keepTogetherPanel = parent;
				deferredY = yOffset;
			}
		}

		// Before deciding the section does not fit, the space of footers hidden for the current
		// records is claimed: bodyHeight 10200 with footerAdjustedHeight 10500 adds 300.
		if (savedBodyHeight == bodyHeight && spaceRequired > availableSpace) {
			if(underlayState <= 0){
				int textHeight = footerAdjustedHeight();
				if(textHeight > bodyHeight){
					savedBodyHeight = bodyHeight;
					bodyHeight = textHeight;
					availableSpace += bodyHeight - savedBodyHeight;
				}
			}
		}

		if(spaceRequired > availableSpace){
			// A group that does not fit is moved whole to a new page; a vertical tile with tiles
			// in progress goes on to the tiling code instead.
			if(deferring){
				deferredSections.addElement(js);
				if(!isDetailSection || tileHorizontal || tileSections.size() == 0){
					flushDeferred();
					return;
				}
			}

			if(isDetailSection) {
				// Seeing the same section again on an empty page means it cannot fit anywhere.
				if(tileSection == js){
					if(atPageStart){
						throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
					}else if(!tileHorizontal){
						tileMaxWidth = Math.max(js.getWidth(), tileMaxWidth);
					}
				}
				// In vertical tiling a new column starts at tileTop when the section fits the page
				// width; otherwise the tiles are flushed and the page broken.
				if(!tileHorizontal && columnX + js.getWidth() <= pageWidth){
					tileSection = js;
					columnX += tileMaxWidth;
					yOffset = tileTop;
					tileMaxWidth = 0;
					if(deferring){
						deferredSections.removeElement(js);
					}
					emitSection(js);
				}else{
					if(deferring){
						flushDeferred();
					}else{
						tileSection = js;
						flushTiles();
						breakPageAt(null);
						emitSection(js);
					}
				}
				return;
			}

			// A section that may not cross pages, or one meeting a full page, moves whole to the
			// next page, unless the page is empty or it is already a continuation, which must be
			// split.
			if(!atPageStart && js.getEndYOfLastPage() == -1 && ((tmpl.bFCanCrossPage ? !tmpl.getCanCrossPage(js) : !tmpl.bNCanCrossPage) || availableSpace <= 0)){
				breakPageAt(null);
				emitSection(js);
			}else{
				boolean splitFailed = false;

				// Split failure goes up when the page is empty or the section is a continuation;
				// otherwise the section moves to a new page without a part here.
				try {
					js.split(pageNo, availableSpace, false);
				}catch(UserException e){
					if (atPageStart || js.getEndYOfLastPage() != -1) {
						throw e;
					}
					splitFailed = true;
				}

				DSSection theSection = (DSSection) js.getSplittedComponentInPage(pageNo);
	            theSection.setY(yOffset);

				// An underlay is laid out here and keeps continuing on following pages; the break
				// comes later, when a related section reaches it.
				if(isUnderlay){
					layoutSection(js);
					underlaySections.addElement(js);
					pendingSections.addElement(js);
				}else{
					// breakPageAt(js) lays out the part cut for this page before closing it, and
					// emitSection then places the rest on the new page.
					if (splitFailed) {
						breakPageAt(null);
					}
					else breakPageAt(js);
					emitSection(js);
				}
			}
		}else{
			if(!suppress){
				if(!invisible){
					if(isDetailSection){
						// Horizontal tiles wrap to a new row when the next one would pass
						// pageWidth: with pageWidth 8000 and tiles 3000 wide the third starts at
						// 6000 and 9000 > 8000 wraps it.
						if(tileHorizontal){
							// After the row moves down, the section is placed again at column 0.
							if(columnX != 0 && columnX + js.getWidth() > pageWidth){
								columnX = 0;
								yOffset += tileMaxHeight;
								tileMaxHeight = 0;
								emitSection(js);
								return;
							}
							tileSections.addElement(js);
							columnX += js.getWidth();
							tileMaxHeight = Math.max(js.getHeight(), tileMaxHeight);
						}else{
							// Vertical tiles stack down the column; the width check decides
							// between queuing and breaking.
							if(columnX + js.getWidth() > pageWidth){
								if(deferring){
									deferredSections.addElement(js);
									flushDeferred();
								}else{
									flushTiles();
									breakPageAt(null);
									emitSection(js);
								}
								return;
							}
							tileSections.addElement(js);
							yOffset += js.getHeight();
							tileMaxWidth = Math.max(js.getWidth(), tileMaxWidth);
						}
					}else {
						// For a continuation, splitting again gives the height of its part on this
						// page.
						boolean hasSecondOrLaterPart = js.getEndYOfLastPage() != -1;
						if(spaceRequired > 0){
							if(hasSecondOrLaterPart){
								//求得存在后续part的情况下，真正的高度。
								int startYOfCurrentPage = js.getEndYOfLastPage();

								js.split(pageNo, availableSpace, false);

								spaceRequired = js.getEndYOfLastPage() - startYOfCurrentPage;
							}

							DSSection theSection = (DSSection) js.getSplittedComponentInPage(pageNo);
				            theSection.setY(yOffset);
							// Underlays do not move yOffset; their end is kept for the next
							// related section.
							if(isUnderlay){
								sectionEnds.put(js, new Integer(yOffset + spaceRequired));

								if(!pendingSections.contains(js)){
									pendingSections.addElement(js);
								}
							}else{
								atPageStart = false;
								// A fill-whole-page section uses the rest of the body.
								yOffset = fillWholePage ? bodyHeight : yOffset + spaceRequired;
							}
						}
					}
				}else if(isDetailSection){
					tileSections.addElement(js);
				}

				// While deferring, sections are queued, and tiles wait for flushTiles; a section
				// of zero height is laid out only if invisible.
				if(deferring){
					deferredSections.addElement(js);
				}else if(!isDetailSection && (spaceRequired > 0 || invisible)){
					layoutSection(js);
				}
			}
		}

		// Reaching the last footer of the kept group means the whole group fitted on this page.
		if(deferring && tmpl instanceof JetRptGroupFooterPanel){
			JetRptBreakContainer breaker = (JetRptGroupPanel)tmpl.getParent();
			if(keepTogetherPanel == breaker){
				if(breaker.getFooters().lastElement() == tmpl){
					drainDeferred();
				}
			}
		}

		// A fill-whole-page section inside the group moves the group to a new page.
		if(deferring){
			if(fillWholePage){
				flushDeferred();
			}
		}

		// Sections whose formulas did not yet run are evaluated after placement.
		if (!js.isCalculated()) {
			computeSectionState(js, js.getRecordCal());
		}

		// A fill-whole-page section on a non-empty page closes the page's footers and table at
		// once; underlayState keeps the next break from doing it again and pendingCount keeps the
		// footer top.
		if(fillWholePage && !atPageStart && underlayState < 0 && !suppress && !invisible){
			pendingCount = flushSectionEnds(null);
			underlayState = pageNo;
		}

		checkGroupEnd(tmpl);
	}

	/**
	 * Marks the section calculated and hides objects only when its template has formulas.
	 */
	private final void computeSectionState(JDSSection js, Record record){
		if (runSectionFormulas((JetRptSection)js.getTemplate(), record)) {
			js.setCalculated(true);
			js.suppressObjs();
		}
	}

    /**
     * Runs a section's formulas into calcRecord and returns true when the template has formulas.
     * Next/previous formulas run first, then the rest; results of group headers are copied into
     * fetchedRecord when several record models exist, and page header or footer results are stored
     * on the current page by formula name.
     */
    final boolean runSectionFormulas(JetRptSection currentTmpl, Record record){
        if(sectionFormulas == null){
            return false;
        }

        Vector formulasV = (Vector) sectionFormulas.get(currentTmpl);
        if (formulasV != null) {

            int count = formulasV.size();
            int recordIndex = record.getRecordIndex();

            // 同一记录、同一区域在换页后不再重复计算（页首页脚除外）
            if(lastRecordIndex == recordIndex){
                // For the same record, a section already evaluated is skipped after a page change,
                // so a split section is not counted twice; page headers and footers are evaluated
                // on every page.
                if (!(lastPageNo == pageNo || lastSection != currentTmpl ||
                    currentTmpl instanceof JetRptPageFooterPanel ||
                    currentTmpl instanceof JetRptPageHeaderPanel)) {
                    return false;
                }
                this.lastSection = currentTmpl;
            }else{
                // lastPageNo changes only with the record, so the skip above compares with the
                // page of the record's first evaluation.
                lastRecordIndex = recordIndex;
                lastPageNo = pageNo;
                this.lastSection = currentTmpl;
            }

            int recordNext = 0;

            // With sorting done by the server, a null result does not cause the re-evaluation
            // below.
            boolean sortByServer = engine.streamEngine.isSortByServer();

            calcRecord.setRecordIndex(recordIndex);
			calcRecord.refresh(false);

            synchronized(engine.javaFormula){
                
                engine.javaFormula.setEnvironment(calcRecord);

                if(engine.isNoRecord()){
                    engine.javaFormula.__sys__RECORDNUMBER.set(0L);
                    engine.javaFormula.__sys__TOTALRECORDS.set(0L);
                    engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(0L);
                }else{
                    engine.javaFormula.__sys__RECORDNUMBER.set(recordIndex + 1);
                    engine.javaFormula.__sys__TOTALRECORDS.set(engine.getDataBuffer().getTotalRecords());
                    engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(engine.getDataBuffer().getTotalFetchedRecords());
                }

                JetRptFormula jrFormula;
                DbColDesc colDesc;

                for (int cCount = 0; cCount < count; cCount++){
                    jrFormula = (JetRptFormula) formulasV.elementAt(cCount);
                    if (jrFormula.isNextPrev()) {
                        colDesc = jrFormula.getColDesc();

                        jrFormula.exec(engine.javaFormula);
                        // The cell is tested before update; a null value requests a re-run against
                        // the previous record.
                        if(!sortByServer && calcRecord.getCell(colDesc).isNull()){
                            recordNext = 1;
                        }
                        calcRecord.update( colDesc);
                        if(tempRecords.size() > 1 && currentTmpl instanceof JetRptGroupHeaderPanel){
                                fetchedRecord.getCell(colDesc).set(calcRecord.getCell(colDesc));
                                fetchedRecord.update(colDesc);
                        }
                    }
                }

                for (int cCount = 0; cCount < count; cCount++) {
                    jrFormula = (JetRptFormula) formulasV.elementAt(cCount);

                    if (!jrFormula.isNextPrev()) {
                        colDesc = jrFormula.getColDesc();
                        try{
                            jrFormula.exec(engine.javaFormula);
                            calcRecord.update( colDesc);
                        }catch(Exception e){
                            // A failing formula is replaced by a fresh copy whose column index is
                            // -1 and run again; a second failure propagates.
                            jrFormula = recalcualtFormula(formulasV, cCount, jrFormula, colDesc);
                            jrFormula.exec(engine.javaFormula);
                            colDesc = jrFormula.getColDesc();
                            calcRecord.update( colDesc);
                        }

                        // Copies are stored so later changes to calcRecord leave the page's values
                        // unchanged.
                        if(currentTmpl instanceof JetRptPageHeaderPanel){
                            comm.getCurrentPage().addHLevelValue(jrFormula.name.get(), (DbValue) calcRecord.getCell(colDesc).clone());
                        }else if(currentTmpl instanceof JetRptPageFooterPanel){
                            comm.getCurrentPage().addFLevelValue(jrFormula.name.get(), (DbValue) calcRecord.getCell(colDesc).clone());
                        }else if(tempRecords.size() > 1 && currentTmpl instanceof JetRptGroupHeaderPanel){
                                fetchedRecord.getCell(colDesc).set(calcRecord.getCell(colDesc));
                                fetchedRecord.update(colDesc);
                        }
                    }
                }

                // Re-runs only the next/previous formulas against the record before this one; at
                // index 5 the record moves to 4 and the record number becomes 5.
                if(recordNext != 0 ){
                    if(recordIndex - 1 >= 0){
                        // 不是第一个
                        calcRecord.setRecordIndex(recordIndex - 1);
						calcRecord.refresh(false);
                        
                        engine.javaFormula.setEnvironment(calcRecord);
                        engine.javaFormula.__sys__RECORDNUMBER.set(recordIndex);
                        engine.javaFormula.__sys__TOTALRECORDS.set(engine.getDataBuffer().getTotalRecords());
                        engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(engine.getDataBuffer().getTotalFetchedRecords());

                        for (int cCount = 0; cCount < count; cCount++) {
                            jrFormula = (JetRptFormula) formulasV.elementAt(cCount);
                            if (jrFormula.isNextPrev()) {
                                colDesc = jrFormula.getColDesc();
                                jrFormula.exec(engine.javaFormula);
                                calcRecord.update( colDesc);

                                if(tempRecords.size() > 1 && currentTmpl instanceof JetRptGroupHeaderPanel){
                                    fetchedRecord.getCell(colDesc).set(calcRecord.getCell(colDesc));
                                    fetchedRecord.update(colDesc);
                                }
                            }
                        }
                    }
                }

            }

            return true;
        }else{
            return false;
        }
    }

	public boolean getAddingPageFH() {
		return addingPageFH;
	}

	public void setAddingPageFH(boolean newValue) {
		addingPageFH = newValue;
	}

	/**
	 * Completes the page numbers of map areas collected for the group level below the current one.
	 * The buffer is removed, grouped by page, and each AreaInfo writes page numbers into the
	 * children of its DSMap, found through its section and child indexes. Pages no longer held in
	 * memory are written back, and an IOException becomes a UserException.
	 */
	void flushAreaInfos() throws UserException {
		Vector buffer;
		Vector line;
		Group group = engine.getCurrentGroup();
		GroupModel gm = group.getGroupModel();
		// Without a next group level there is nothing to complete.
		gm = gm == null? null: gm.nextGroupModel();
		
		
		if (gm != null) {
		
			buffer = (Vector)areaInfos.remove(gm.getGroupByName());

			if(buffer != null){
				Hashtable pageInfoMap = new Hashtable();
				Integer pageKey;
				AreaInfo ai;

				// Iterating backwards leaves each page's list in reverse order; the loops below
				// still visit every entry once.
				for(int i = buffer.size(); --i >= 0;){
					ai = (AreaInfo) buffer.elementAt(i);
					pageKey = new Integer(ai.positions[0]);
					line = (Vector)pageInfoMap.get(pageKey);
					if(line == null){
						line = new Vector();
						pageInfoMap.put(pageKey, line);
					}
					line.addElement(ai);
				}
				buffer.removeAllElements();

				DSMap map;
				boolean inCache;
				int pageNum;
				Enumeration enums = pageInfoMap.elements();
				DSPage dsPage;
	   		
				while(enums.hasMoreElements()){
					line = (Vector)enums.nextElement();
					ai = (AreaInfo) line.elementAt(0); 

					pageNum = ai.positions[0];
					// Checked before the page is fetched, because fetching may load it into
					// memory.
					inCache = comm.isInMemory(pageNum);

					if(pageNum == pageNo){
						dsPage = comm.getCurrentPage();
					}else{
						dsPage = comm.getPage(pageNum);
					}
	   		
					map = (DSMap) ((DSSection)dsPage.getChildren().elementAt(ai.positions[1])).
												getChildren().elementAt(ai.positions[2]);

					ai.applyPageNums(map.getChildren());

					// Element 0 was handled above, so this loop stops at index 1.
					for(int j = line.size() ; --j > 0;){
						ai = (AreaInfo) line.elementAt(j);

						map = (DSMap) ((DSSection)dsPage.getChildren().elementAt(ai.positions[1])).
									getChildren().elementAt(ai.positions[2]);

						ai.applyPageNums(map.getChildren());
					}
					line.removeAllElements();

					if(!inCache){
						try {
							comm.update(dsPage);
						} catch(IOException e) {
							throw new UserException(e.getMessage());
						}
	   	    		}
				}
			}
		}
	}

	void setCurrentRecord(Record record) {
		// Branch lookups in recordFor reuse this record for its model.
		if(recordsByModel != null){
			recordsByModel.put(record.getRecordModel(), record);
		}
		fetchedRecord = record;
	}

	/**
	 * Selects the scratch record for a record model, creating one per model on first use, and
	 * loads the section formula table.
	 */
	void selectRecordModel(DbRecordModel recordModel) {
		if(engine.formulaQueue != null){
			sectionFormulas = engine.formulaQueue.getSectionQueue();
			Object tmp = tempRecords.get(recordModel);
			if(tmp == null){
				tmp = recordModel.createRecord();
				tempRecords.put(recordModel, tmp);
			}
			calcRecord = (Record) tmp;
		}
	}

	/**
	 * Places geometry shapes on the current page in two passes. Shapes carried over from the
	 * previous page are attached to this page's header and to their bottom section once it reaches
	 * the shape's bottom, then return to geometryObjs. Shapes not yet placed are looked up by
	 * their top section: one whose bottom is on the page is attached to both, one whose bottom
	 * lies further is carried over in pendingShapes.
	 */
	private void placeGeometry() throws UserException{
		addingPageFH = false;
		JetRptGeometryObject geomObj;
		DSShape shape;
		JetRptSection tmplBottom;
		JetRptSection tmplTop;
		Vector children;
		Object child;
		DSSection section;
		JetRptSection template;
		int bottomHeight;

		// Copies are iterated because both lists change inside the loops.
		Vector vec = (Vector) pendingShapes.clone();
		for (int i = 0; i < vec.size(); i++)
		{
			geomObj = (JetRptGeometryObject) vec.elementAt(i);
			shape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine,geomObj,null,comm.getCurrentPage(),this);
			tmplTop = (JetRptSection) geomObj.oNTopAttach;
			tmplBottom = (JetRptSection) geomObj.oNBottomAttach;

			children = comm.getCurrentPage().getChildren();

			for(int l = 0; l < children.size(); l ++)
			{
				child = children.elementAt(l);
				if(child instanceof DSSection){
					section = (DSSection)child;
					template = (JetRptSection)section.getTemplate();
					// A continuing shape gets a top attachment only from a page header.
					if (template == tmplTop && tmplTop instanceof JetRptPageHeaderPanel && shape!=null)
					{
						shape.setTopAttachIndex(l);
					}
					if (template == tmplBottom)
					{
						bottomHeight = section.getStartYPos()+section.
							getHeight();
						// The shape is complete once its bottom section on this page reaches its
						// bottom y; until then it stays pending.
						if (geomObj.iNBottomAttachPosY <= bottomHeight)
						{
							if(shape!=null)
								shape.setBottomAttachIndex(l);
							pendingShapes.removeElement(geomObj);
							geometryObjs.addElement(geomObj);
						}
						break;
					}
				}
			}
			// A continuing shape is appended whether or not its bottom was found.
			comm.append(shape);
		}
		
		vec = (Vector) geometryObjs.clone();
		boolean whetherInside;
		for (int j = 0; j < vec.size(); j++)
		{
			geomObj = (JetRptGeometryObject) vec.elementAt(j);
			shape = null;
			tmplTop = (JetRptSection) geomObj.oNTopAttach;

			tmplBottom = (JetRptSection) geomObj.oNBottomAttach;
			whetherInside = false;
			int topY = -1;
			int bottomY = - 1;
			children = comm.getCurrentPage().getChildren();

			for (int i = 0; i < children.size(); i++)
			{
				child = children.elementAt(i);

				if(child instanceof DSSection)
				{
					section = (DSSection)child;
					template = (JetRptSection)section.getTemplate();

					int startPos = section.getStartYPos();
					bottomHeight = startPos + section.getHeight();

					// The top is found when the shape's top y lies inside a section of its top
					// template.
					if (!whetherInside && template == tmplTop)
					{

						if (geomObj.iNTopAttachPosY >= startPos &&
								geomObj.iNTopAttachPosY <= bottomHeight)
						{
							topY = i;
							whetherInside = true;
						}
					}

					// A bottom section met before the top is remembered for the case checked after
					// the loop.
					if(template == tmplBottom && whetherInside == false){
						bottomY = i;
					}

					if (whetherInside && template == tmplBottom)
					{
						whetherInside = false;
						//底部在该区域之外时：Top 是报表首则不放置，否则到下一页继续处理
						if (geomObj.iNBottomAttachPosY > bottomHeight)
						{
							// A shape whose top section is of type 514 is not carried to the next
							// page.
							if (tmplTop.getObjectType() != 514)
							{
								shape =(DSShape)JRObjectResultCreater.createJRObjectResult(engine,geomObj,fetchedRecord,comm.getCurrentPage(), this);

								if (shape!=null)
								{
									shape.setTopAttachIndex(topY);
									pendingShapes.addElement(geomObj); 
								}
								geometryObjs.removeElement(geomObj);
							}
						}
						else
						{
							// Both ends on this page: the shape is attached to both sections and
							// remains in geometryObjs.
							shape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine,geomObj,fetchedRecord,comm.getCurrentPage(), this);
							if (shape!=null) {
								shape.setTopAttachIndex(topY);
								shape.setBottomAttachIndex(i);
							}
						}
						if (shape!=null)
						{
							comm.append(shape);
						}
					}
				}
			}

			// The top was found but no bottom after it: the shape is carried over, except when its
			// top is of type 514 and its bottom is not of type 516; with both ends of type 517 it
			// attaches to the bottom met earlier.
			if (whetherInside && (tmplTop.getObjectType() != 514 || tmplBottom.getObjectType()== 516))
			{
				shape =(DSShape)JRObjectResultCreater.createJRObjectResult(engine,geomObj,fetchedRecord,comm.getCurrentPage(),this);
				if (shape!=null)
					shape.setTopAttachIndex(topY);
				if (tmplTop.getObjectType() == 517 && tmplBottom.getObjectType() == 517)
				{
					if(bottomY!=-1 && shape!=null) {
						shape.setBottomAttachIndex(bottomY);
					}
				}
				else
				{
					pendingShapes.addElement(geomObj);
					geometryObjs.removeElement(geomObj);
				}
				if (shape!=null)
					comm.append(shape);
			}
		}

		// Clears the list of sections placed on the page.
		sectionsOnPage.removeAllElements();
	}

	/**
	 * Called when a group starts. For a secured group it works out the grant user or role and
	 * cascade flag, records the group name for DHTML, and breaks the page when the secured panel
	 * or its user changes, so earlier pages stay with the old user. For an unsecured group outside
	 * the active secured group, security passes to the nearest secured ancestor or ends with a
	 * page break.
	 */
	void updateSecurity(JetRptGroupPanel panel) throws UserException{
		this.secPanel = panel;
		if (panel.isSecurity()) {

			// The previous user counts only when the same panel continues.
			String oldNames = securityPanel == panel ? securityPanel.sNGrant : "";
	        String userOrRole;
	        if(panel.bFGrant){
		        userOrRole = panel.cFGrant.toUpperCase();
		        // A grant formula is evaluated into calcRecord; otherwise the grant names a column
		        // of the fetched record.
		        JetRptFormula formula = (JetRptFormula)engine.frmlsBuff.get(userOrRole);
		        if(formula == null){
			        try {
				        userOrRole = fetchedRecord.getCell(userOrRole).toString();
			        }catch(NullPointerException e){}
		        }else{
			        evaluateFormula(formula);
			        userOrRole = calcRecord.getCell(userOrRole).toString();
		        }
		        panel.sNGrant = userOrRole;
	        }else{
		        // A static grant keeps the user or role stored on the panel.
		        userOrRole = panel.sNGrant;
	        }

			// Each user or role of the panel gets its own SecurityInfo, started from cascadeInfo.
			Hashtable h = (Hashtable) breakPages.get(panel);
			if (h == null) {
				h = new Hashtable();
				breakPages.put(panel, h);
			}
			SecurityInfo info = (SecurityInfo) h.get(userOrRole);
			if (info == null)
			{
				info = new SecurityInfo(userOrRole, this.cascadeInfo);
				h.put(userOrRole, info);
			}
// 将当前的Group Name 管理起来
			if(engine.isDHTML()){
				// Group names are recorded so the DHTML page access list can name groups per user.
				info.add(panel, engine.getCurrentGroup().getGroupName().toString());
			}

			// The cascade flag is read from a formula or a column, like the grant.
			if (panel.bFCascade)
			{
				String cascadeField = panel.cFCascade;
				JetRptFormula formula = (JetRptFormula)engine.frmlsBuff.get(cascadeField);
				if(formula == null){
					try {
						panel.bNCascade = ((DbBit)fetchedRecord.getCell(cascadeField)).get();
					}catch(NullPointerException e){}
				}else{	
					evaluateFormula(formula);
					panel.bNCascade = ((DbBit)calcRecord.getCell(cascadeField)).get();
				}
			}

			// Same panel and same user or role keeps the page going.
			if (!(panel == this.securityPanel && oldNames.equals(userOrRole))) {
				flushPending(oldNames);
				this.securityPanel = panel;
			}
		}else if(securityPanel != null){
			// A group nested inside the active secured group leaves security unchanged.
			JetContainable parent = panel.getParent();				
	
			while(parent instanceof JetRptGroupPanel){
				if(parent == securityPanel){
					return;
				}
				parent = ((JetRptGroupPanel) parent).getParent();
			}

			// Otherwise the nearest secured ancestor becomes active without a page break.
			parent = panel.getParent();	
			JetRptGroupPanel groupPanel;

			while(parent instanceof JetRptGroupPanel){
				groupPanel = (JetRptGroupPanel)parent;
				if(groupPanel.isSecurity()){
					securityPanel = groupPanel;
					
					return;
				}
				parent = groupPanel.getParent();
			}
			
			// With no secured ancestor the page is ended and security tracking stops.
			flushPending();
			this.securityPanel = null;
			return;
		}
	}

	void reset() throws UserException
	{
	}

	/**
	 * The first section of a page starts it in section mode, where advancePage leaves out page
	 * headers and finishPage adds them.
	 */
	void beginSection(JetRptSection js) throws UserException{
		if(!pageStarted){
			pageStarted = true;
			advancePage();
		}
		processRecordSection(js);
	}

	/**
	 * Returns the record for a branch: -1 means the fetched record; otherwise the branch's stream
	 * and record model are selected, and the last record seen for that model is used, or the first
	 * record of the current group's branch reset to index 0 and cached. setBrachToRM must have
	 * been called first.
	 */
	private Record recordFor(int branchIdx){
		Record record = null;

		if(branchIdx == -1){
			record = fetchedRecord;
		}else{
			DbRecordModel recordModel = (DbRecordModel) branchModels.get(new Integer(branchIdx));
			comm.setCurDataStreamNoLock(branchIdx, engine);
			selectRecordModel(recordModel);
			record = (Record)recordsByModel.get(recordModel);
			if(record == null){
				record = engine.getCurrentGroup().peekFirstRecord(branchIdx);
				record.setRecordIndex(0);
				recordsByModel.put(record.getRecordModel(), record);
			}
		}
		return record;
	}

	/**
	 * Runs before a section is placed: the first header or first footer of a non-cascading active
	 * secured group ends the page, and the first footer of the group that contains the active
	 * secured group passes security to that group through updateSecurity.
	 */
	void checkGroupBreak(JetRptSection tmpl) throws UserException{
			if(!noRecordsPass && securityPanel != null){
				JetRptGroupPanel parent = (JetRptGroupPanel)tmpl.getParent();

				if(parent == securityPanel){
					if(!securityPanel.bNCascade && ((tmpl instanceof JetRptGroupHeaderPanel &&
											   parent.getHeaders().firstElement().equals(tmpl)) ||
						(tmpl instanceof JetRptGroupFooterPanel &&
						 parent.getFooters().firstElement().equals(tmpl)))){
						
						flushPending();
					}
				}else if(securityPanel != null && securityPanel.getParent() == parent){
					if (tmpl instanceof JetRptGroupFooterPanel &&
						 parent.getFooters().firstElement().equals(tmpl)){
						updateSecurity(parent);
					}
				}
			}
	}

	/**
	 * Moves a keep-together group to a new page: the page is broken, then each queued section is
	 * placed again with deferred true so it lays out normally.
	 */
	private void flushDeferred() throws UserException
	{
		breakPageAt(null);

		// Tiles are dropped because they are also in the deferred list and get placed again from
		// there.
		Vector vec = (Vector) deferredSections.clone();

		keepTogetherPanel = null;
		deferring = false;
		deferredSections.removeAllElements();
		tileSections.removeAllElements();
		for (int i = 0; i < vec.size(); i++) {
			placeSection((JDSSection) vec.elementAt(i), true);
		}
	}

	/**
	 * Used by flushPending: after flushDeferred it replays sections queued again during that
	 * replay and resets the related flags.
	 */
	private void flushDeferredAll() throws UserException
	{
		flushDeferred();

		Vector vec = (Vector) deferredSections.clone();

		keepTogetherPanel = null;
		deferring = false;
		deferredSections.removeAllElements();
		repeatWhileGF = false;
		suppressBlankSection = false;
		suppressInLastPage = false;
		tileSections.removeAllElements();

		for (int i = 0; i < vec.size(); i++) {
			placeSection((JDSSection) vec.elementAt(i), true);
		}
	}

	/**
	 * Positions the collected tiles from tileTop and lays them out unless deferring. Horizontal
	 * rows wrap at pageWidth; vertical columns wrap at bodyHeight. With tileTop 1000, bodyHeight
	 * 10000 and tiles 4000 high and 2000 wide, tiles go at y 1000 and 5000, then the third wraps
	 * to x 2000, y 1000, and yOffset ends at 9000.
	 */
	private void flushTiles(){
		columnX = 0;
		yOffset = tileTop;

		if(tileHorizontal){
			tileMaxHeight = 0;
		}else{
			tileMaxWidth = 0;
		}

		int maxYOffset = 0;

		JDSSection js;
		for(int i = 0; i < tileSections.size(); i++){
			js = (JDSSection) tileSections.elementAt(i);
			// Invisible tiles take no position but are still laid out.
			if(!(((JRObjectTemplate)js.getTemplate()).getInvisible(js))){
				if(tileHorizontal){
					if(columnX + js.getWidth() > pageWidth)
					{
						columnX = 0;
						yOffset += tileMaxHeight;
						tileMaxHeight = 0;
					}
					js.setX(columnX);
					js.setY(yOffset);
					columnX += js.getWidth();
					tileMaxHeight = Math.max(js.getHeight(), tileMaxHeight);
				}else{
					if(yOffset + js.getHeight() > bodyHeight)
					{
						columnX += tileMaxWidth;
						yOffset = tileTop;
						tileMaxWidth = 0;
					}
					js.setX(columnX);
					js.setY(yOffset);
					yOffset += js.getHeight();
					tileMaxWidth = Math.max(js.getWidth(), tileMaxWidth);
					maxYOffset = Math.max(maxYOffset, yOffset);
				}
			}
			if(!deferring){
				layoutSection(js);
			}
		}

		// Afterwards yOffset sits below the lowest tile.
		if(tileHorizontal){
			yOffset += tileMaxHeight;
		}else{
			yOffset = maxYOffset;
		}

		atPageStart = false;

		columnX = 0;
		tileTop = -1;
		tileSections.removeAllElements();

	}

	/**
	 * Lays out the page headers from the top of a new page, moving yOffset for those that are
	 * visible and not underlays, then appends the markers of groups still open. Throws when the
	 * headers leave no body space.
	 */
	private void placeHeaders() throws UserException{
		for(int i = 0; i < pageHeaders.size(); i++){
			JetRptHeaderPanel f = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			addingPageFH = true;
			
			
			Record theRecord = recordFor(f.getBranchIdx());

			// Statically suppressed headers only run their formulas.
			if(  (!f.bFSuppressed && f.bNSuppressed) ||
					(engine.isNoRecord() && (!f.bFSuppressedIfNoRecords && f.bNSuppressedIfNoRecords)))	{

				runSectionFormulas(f, theRecord);
			}else{
				JDSSection js = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, f, theRecord, comm.getCurrentPage(), this);
				computeSectionState(js,theRecord);

				// A header is placed when it has content or is not blank-suppressed, is not
				// suppressed and is not suppressed for an empty report.
				if((js.getChildren().size() != 0
						|| (f.bFSuppressBlankSection ? !f.getSuppressBlankSection(js) : !f.bNSuppressBlankSection))
						&& (f.bFSuppressed ? !f.getSuppressed(js) : !f.bNSuppressed)
						&& (!engine.isNoRecord() || !f.getSuppressedIfNoRecords(js)))
				{
					js.setY(yOffset);

					if ((f.bFInvisible ? !f.getInvisible(js) : !f.bNInvisible)
						&& (f.bFUnderlay ? !f.getUnderlay(js) : !f.bNUnderlay)) {
						yOffset += js.getHeight();
					}
					layoutSection( js);
				}
			}
		}
		if(openGroups != null || openGroups.size() > 0){
			for(int i = 0; i < openGroups.size(); i++){
				comm.append((DSGroup) openGroups.elementAt(i));
			}
		}

		// A page whose headers fill the body could never hold content.
		if(yOffset >= bodyHeight){
			throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
		}
	}

	/**
	 * Places the page footers upward from the page bottom, the last footer lowest, and returns the
	 * top of the stack: pageHeight 11000 with footers of 300 then 500 puts 500 at 10500 and 300 at
	 * 10200, returning 10200.
	 */
	private int placeFooters(Record theRecord) throws UserException{
		int i;
		JetRptPageFooterPanel f;
		int footerHeight = pageHeight;

		for (i = pageFooters.size() - 1; i >= 0; i--) {

			f = (JetRptPageFooterPanel) pageFooters.elementAt(i);
			addingPageFH = true;

			Record theRecord2 = theRecord;
			int branchIdx = f.getBranchIdx();

			// A branch footer uses its own branch record unless the given record already belongs
			// to that branch's model.
			if(branchIdx != -1){
				DbRecordModel recordModel = (DbRecordModel) branchModels.get(new Integer(branchIdx));

				if(!(recordModel != null && recordModel == theRecord.getRecordModel())){
					theRecord2 = recordFor(branchIdx);
				}
			}
			

			if(  (!f.bFSuppressed && f.bNSuppressed) ||
					(engine.isNoRecord() && (!f.bFSuppressedIfNoRecords && f.bNSuppressedIfNoRecords)))	{
				runSectionFormulas(f, theRecord2);
			}else {
				JDSSection js = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, f, theRecord2, comm.getCurrentPage(), this);
				computeSectionState(js,theRecord2);

				if((js.getChildren().size() != 0
						|| (f.bFSuppressBlankSection ? !f.getSuppressBlankSection(js) : !f.bNSuppressBlankSection))
						&& (f.bFSuppressed ? !f.getSuppressed(js): !f.bNSuppressed)
						&& (!engine.isNoRecord() || !f.getSuppressedIfNoRecords(js)))
				{

					// A footer flagged for the last page is left out while finish runs, and
					// pendingClear tells finish to count it.
					if(f.bFSuppressInLastPage ? f.getSuppressInLastPage(js) : f.bNSuppressInLastPage){
						pendingClear = true;
						if(finishing){
							continue;
						}
					}

					// Invisible or underlay footers are laid out at the current footer top without
					// taking height.
					if((f.bFInvisible ? !f.getInvisible(js) : !f.bNInvisible) && (f.bFUnderlay ? !f.getUnderlay(js) : !f.bNUnderlay)){
						footerHeight -= js.getHeight();
					}

					js.setY(footerHeight);
					layoutSection(js);
				}
			}
		}

		return footerHeight;
	}

    /**
     * Replaces formula i in the list with a new formula of the same name, expression and info,
     * whose cloned column descriptor has index -1, and returns it for the caller to run.
     */
    public JetRptFormula recalcualtFormula(Vector frmlsV, int i, JetRptFormula jrf, DbColDesc colDesc) {
        JetRptFormula nf = new JetRptFormula();

        nf.setName(jrf.getName());
        nf.setExpression(jrf.getExpression());
        nf.setFormulaInfo(jrf.formulainfo);

        frmlsV.set(i, nf);
        DbColDesc newColDesc = (DbColDesc) colDesc.clone();
        newColDesc.setColIndex(-1);
        nf.setColDesc(newColDesc);
        return nf;
    }    

	/**
	 * Returns {0, free height, flag}. On the current page with content the flag is 0 and the space
	 * runs from yOffset, or from the end of a related pending underlay if lower, to the larger of
	 * bodyHeight and footerAdjustedHeight. Otherwise the flag is 1 and the space is that of a
	 * fresh page.
	 */
	public int[] getAvailableArea(int orgPageNo) throws UserException{
		int[] result = new int[3];
		
		int yStartOnNextPage;

		if(orgPageNo == pageNo && !atPageStart){
			result[2] = 0;
			result[0] = 0;

			yStartOnNextPage = yOffset;
			int sYPos;

			//重新更新相同区域
			if(pendingSections.size() > 0){
				// Pending underlays related to the current section as sibling or descendant push
				// the start down.
				JDSSection pendingSec;
				Vector pendingSecs = (Vector) pendingSections.clone();
				for(int i = 0; i < pendingSecs.size(); i ++){
					pendingSec = (JDSSection) pendingSecs.elementAt(i);

					if(
						(((JetRptSection)pendingSec.getTemplate()).isSibling(this.curSection) ||
						((JetRptSection)pendingSec.getTemplate()).isDescendant(this.curSection)) &&

						sectionEnds.containsKey(pendingSec)
					){
						sYPos = ((Integer)sectionEnds.get(pendingSec)).intValue();
						yStartOnNextPage = Math.max(yStartOnNextPage, (sYPos));
					}
				}
			}

			int bh = footerAdjustedHeight();

			// footerAdjustedHeight returns 0 when no footer has formula flags, so bodyHeight is
			// used then.
			result[1] = Math.max(bodyHeight, bh) - yStartOnNextPage;

		}else{
			result[2] = 1;
			result[0] = 0;
			// While headers or footers are being built the whole page height is reported.
			if (addingPageFH == false) {
				result[1] = getAvailablePageHeightForChildren(orgPageNo);
			}else {
				result[1] = pageHeight;
			}
		}

		return result;
	}

	public void setCurrentDSSection(DSSection currentSection) {
		currentDSSection = currentSection;
	}
	
	/**
	 * Records the current page for the panel's security, with no old key.
	 */
	void markUnderlay(JetRptGroupPanel panel){
		updateBreakPage(panel, null);
	}

	/**
	 * Closes the content of the page before a break: saves calcRecord for the next page's
	 * underlays, lays out the split part passed in, places footers, table and shapes, and drops
	 * pending underlays that ended on this page. Returns the top of the footers.
	 */
	private int flushSectionEnds(JDSSection ignoredSection) throws UserException{
        pageRecord = calcRecord;

		if(ignoredSection != null){
			layoutSection(ignoredSection);
		}

		int footerHeight = finishRecords();

		Enumeration sae = sectionEnds.keys();

		while(sae.hasMoreElements()){
			pendingSections.removeElement(sae.nextElement());
		}
		sectionEnds.clear();

		return footerHeight;
	}

	/**
	 * Stores the branch to record model map and starts a fresh record cache for recordFor.
	 */
	public void setBrachToRM(Hashtable branchModels){
		this.branchModels = branchModels;
		recordsByModel = new Hashtable();
	}

	/**
	 * Records which security entries own the current page. With a panel, provisional pages other
	 * than the current one move into cascadeInfo, and the page goes to the panel's entry for the
	 * old or current grant key; cascading ancestors are recorded too. Without a panel, a page that
	 * already exists is given to every entry and to cascadeInfo, and otherwise is held in
	 * grantInfo.
	 */
	void updateBreakPage(JetRptGroupPanel panel, String oldSecurityKey){
		if(panel != null){
			Hashtable h = (Hashtable) breakPages.get(panel);
			String securityKey;

			// The current page is taken out of the provisional pages because the panel claims it.
			grantInfo.remove(pageNo);

			for(int i = grantInfo.count; --i >= 0;){
				cascadeInfo.add(grantInfo.page[i]);
			}
            grantInfo.count =  0;

			if(h != null){
				boolean cascaded = panel.bNCascade;

					// A page finished under the previous user is recorded under that user's key.
					securityKey = oldSecurityKey == null ? panel.sNGrant : oldSecurityKey;

					SecurityInfo info = (SecurityInfo) h.get(securityKey);

					if(info == null){
						info = new SecurityInfo(securityKey, cascadeInfo);
						h.put(securityKey, info);

					}
					// The condition reduces to tileDetail || cascaded: a non-cascading group
					// records the page only when checkGroupEnd ended it.
					if(tileDetail && !cascaded || cascaded){
						info.add(pageNo);
					}
					tileDetail = false;

			}

			// Every cascading ancestor also receives the page, through markUnderlay calling this
			// method again.
			JetRptBreakContainer parent = (JetRptBreakContainer)panel.getParent();
			while(parent instanceof JetRptGroupPanel){
				panel = (JetRptGroupPanel)parent;
				if(panel.bNCascade){
					markUnderlay(panel);
				}
				parent = (JetRptBreakContainer)panel.getParent();
			}
		}else{
			// Pages up to comm.getPageNum() are recorded at once.
			if(pageNo <= comm.getPageNum()){
				SecurityInfo tmpInfo;
				for (Enumeration e0 = breakPages.elements(); e0.hasMoreElements();) {
					Enumeration e1 = ((Hashtable) e0.nextElement()).elements();					
					for (; e1.hasMoreElements();) {
						tmpInfo = (SecurityInfo) e1.nextElement();
						tmpInfo.add(pageNo);
					}
				}
				cascadeInfo.add(pageNo);
			} else if((!atPageStart) || pageNo <= 1 || pendingSections.size() != 0){
				// A later page goes to grantInfo when it has content, is the first page, or has
				// pending underlays.
				grantInfo.add(pageNo);
			}
		}
	}
}
