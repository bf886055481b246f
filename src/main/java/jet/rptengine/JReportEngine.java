/*
 * Runs one report: it turns the report's break containers into a chain of group models, lays out
 * the column descriptors of the record models, and creates a DataBuffer that fetches and groups
 * the records. It also hands that buffer to a communicator and stream engine, which produce the
 * output pages. start() builds the communicator and stream engine and then calls runReport(),
 * which prepares the query engine and either calls run() directly (single-thread) or starts it on
 * a thread named "databuffer". run() calls initDataBuffer(), which calls buildGroupTree() before
 * building the record models; fetch() in multi-thread mode blocks until run() has created
 * currentRecord. A static CPU token, when set, is taken and released around the heavier steps, and
 * the restart variants reuse an existing DbBuffer, rebuilding the communicator, the group tree or
 * both.
 */
package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.datasource.JRHierarchicalDataset;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.StopEngineException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.groupengine.DataBuffer;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRMemoryAppender;
import jet.log.JRLoggingUtil;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTable;
import jet.security.PageACL;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.UniverseFileException;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.EngineRuntimeInfo;
import jet.util.HashVector;
import jet.util.JURL;
import jet.util.NLSResourceBundleManager;
import jet.util.RuntimeInfo;
import jet.util.StopObject;
import jet.util.Stoppable;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;
import jet.util.tokenChecker;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.gui.ConnectionsBroker;

public class JReportEngine extends JEngineInitializer implements
        ReportEngine, Runnable, EngineInfo, tokenChecker, Stoppable {
    /**
     * Bit flags read by restart(DbBuffer, int): the LAYOUT bit (alias MAINRPT) recreates the
     * communicator and restarts the stream engine, and the GROUP bit (alias SUBRPT) rebuilds the
     * group tree; ORing them, e.g. 1 | 16 = 17, does both.
     */
    public static final int LAYOUT = 1;
    public static final int GROUP = 16;

    public static final int MAINRPT = LAYOUT;
    public static final int SUBRPT = GROUP;

    public static final int DATAOBJ = 256;

    /**
     * Created in start() and recreateCommunicator(); its thread is started only for an engine that
     * is not a JSubReportEngine.
     */
    protected StreamEngine streamEngine;
    protected JCommunicator communicator;
    /**
     * Taken from the query engine's formula container in initDataBuffer(); stays null when that
     * lookup throws.
     */
    FormulaQueue formulaQueue;
    protected Vector listeners;
    protected Record currentRecord;
    protected Group currentGroup;
    /**
     * Mirrors the record index of currentRecord; refreshed by peekFirstRecord() and
     * setCurrentRecord().
     */
    int recordIndex = 0;
    protected DataBuffer dataBuffer;
    /**
     * Root of the group model chain built by buildGroupTree(); initDataBuffer() can replace it
     * when it unlinks a parallel leaf that turns out to be the root.
     */
    protected GroupModel reportModel;
    /**
     * Group list of the last leaf model built by buildGroupTree(), given to the record models of
     * non-hierarchical sources and to the buffer's record model on a group restart.
     */
    protected LeafGroupList groupable;
    /**
     * Thread that runs run() in multi-thread mode; null in single-thread mode.
     */
    protected Thread groupEngine;
    /**
     * Special formulas whose descriptors are appended after the regular columns in
     * initDataBuffer(); emptied at the start of each runReport().
     */
    protected Vector specFormulas = new Vector();
    /**
     * Column descriptors keyed by column name, so each name is described by one DbColDesc across
     * fillColDescs(), collectDbColumns() and group model creation, which receives this same table.
     */
    protected Hashtable usedColDescs = new Hashtable();
    /**
     * Database field names returned by the query engine after engine.start(); read by
     * fillColDescs() to form the first columns of a flat record.
     */
    protected Vector tabFldsBuff;
    /**
     * Formulas returned by the query engine; collectDbColumns() replaces it with the ordered
     * result of the container's DAG check.
     */
    protected HashVector frmlsBuff;
    String progressMessage;
    int progressPercent;
    /**
     * recordModel always holds the report columns; fwModel is built only when local-where columns
     * exist and then carries them too, and it is the model that closeModels() closes and a cached
     * subreport clones.
     */
    protected JDbRecordModel recordModel;
    protected JDbRecordModel fwModel;
    Locale locale;
    String encoding;
    TimeZone timeZone;
    String clientName;
    ThreadGroup threadGroup;
    PageACL pageACL;
    /**
     * Static, so one token is shared by every engine that was given it through setToken().
     */
    static CPUToken cpuToken;
    /**
     * Stays true until setToken() receives a non-null token; every token step in run() is skipped
     * while it is true.
     */
    boolean noToken = true;
    /**
     * 1 while the token is held, -1 after it is released, 0 when waiting; hasToken() and inWait()
     * read it.
     */
    int tokenState = -1;
    /**
     * Time the token was last taken; subtracted from the current time to report idle milliseconds
     * to checkToken().
     */
    long tokenTime = 0;
    /**
     * Milliseconds spent getting the result set or hierarchical dataset in run(); getIOTime() adds
     * the models' fetch times.
     */
    int ioTime;
    Vector finishedListeners;
    Vector refreshListeners;
    int dhtmlLevel;
    JetRptReportPanel subReportPanel;
    Hashtable subReportPanels;
    public Hashtable fldToX;
    /**
     * Both stay -1 until setConvertEncoding(); initDataBuffer() applies a conversion only when
     * neither is -1.
     */
    private int convertFrom = -1;
    private int convertTo = -1;
    private static JRLogger logger = (JRLogger) JRLogger
            .getLogger(JReportEngine.class.getName());
    /**
     * Set in run() just before and just after the result set is requested, so getEngineInfo() can
     * tell whether the engine is still waiting on the database.
     */
    private boolean beginGetResultset = false;
    private boolean gotResultset = false;
    boolean allowFFP = false;
    protected Clocker t = new Clocker();
    private boolean linkedRpt = false;
    /**
     * Branch name to LeafGroupList for each leaf or parallel detail branch found by
     * buildGroupTree(); initDataBuffer() may remove entries.
     */
    Hashtable leafLists = new Hashtable();
    /**
     * Branch full name to the Vector of parallel node names under it; the first registration of a
     * name is kept.
     */
    Hashtable branchNodes = new Hashtable();
    /**
     * Leaf branch names in the order buildGroupTree() created them; passed to the hierarchical
     * record models.
     */
    private Vector branchNames = new Vector();
    /**
     * Memo of resolveFormulaValue() results keyed by formula, created on first need.
     */
    Hashtable formulaValues;
    private boolean localSort = false;
    private JetUStyleGroup styleGroup;
    private NLSResourceBundleManager nlsManager;
    private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();
    private boolean relayout;
    boolean pipe;
    boolean dhtml;

    /**
     * Adds the engine's own I/O time to each model's fetch time, counting a missing model as 0,
     * and truncates the sum to int.
     */
    public int getIOTime() {
        return (int) (ioTime
                + (recordModel == null ? 0 : recordModel.getFetchTime())
                + (fwModel == null ? 0 : fwModel.getFetchTime()));
    }

    /**
     * Creates the list on first use and ignores a listener that is already registered, so each
     * listener is notified once.
     */
    public void addListener(EngineListener listener) {
        if (listeners == null)
            listeners = new Vector(3);
        if (listeners.contains(listener))
            return;
        listeners.addElement(listener);
    }

    /**
     * Same lazy creation and duplicate check as addListener().
     */
    public void addRefreshListener(EngineRefreshListener listener) {
        if (refreshListeners == null)
            refreshListeners = new Vector(3);
        if (refreshListeners.contains(listener))
            return;
        refreshListeners.addElement(listener);
    }

    protected boolean reRun = false;
    protected boolean reRunSave = false;

    /**
     * Executes the report's after-run URL, if one is set, and returns its result; an empty or null
     * property returns true. A failure is passed to every listener as a ThreadErrorListener and
     * the method then returns true, because rt keeps its initial value.
     */
    public boolean afterRun(EngineExecuter executer) {
        boolean rt = true;
        String url = reportPanel.afterRun.get();
        if (url == null || url.length() == 0)
            return rt;
        JURL u1;
        try {
            u1 = createUrl(url, executer);
            rt = u1.exec();
        } catch (Exception e) {
            if (listeners != null) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    ((ThreadErrorListener) listeners.elementAt(i))
                            .ThreadException(Thread.currentThread(), e);
                }
            }
        }
        return rt;
    }

    public void setReRun(boolean reRun) {
        this.reRun = reRun;
    }

    public void setSubReportPanel(JetRptReportPanel rptPanel) {
        subReportPanel = rptPanel;
    }

    /**
     * Looks up a panel stored by setSubReportPanel(); the Vector form keys each panel by its
     * instance name plus ".cls", so a panel named Sub1 is found with "Sub1.cls".
     */
    public JetRptReportPanel getSubReportPanel(String classname) {
        if (subReportPanels != null) {
            return (JetRptReportPanel) subReportPanels.get(classname);
        }
        return null;
    }

    /**
     * True only while the token state is positive, i.e. after a checkToken acquire set it to 1.
     */
    public boolean hasToken() {
        if (tokenState <= 0)
            return false;
        return true;
    }

    /**
     * Rebuilds the name-to-panel map, reusing and clearing an existing one; a null Vector leaves
     * the current map untouched. Each element must be a JetRptReportPanel.
     */
    public void setSubReportPanel(Vector rptPanels) {
        if (rptPanels != null) {
            if (subReportPanels == null)
                subReportPanels = new Hashtable();
            else if (subReportPanels.size() > 0)
                subReportPanels.clear();

            for (int i = 0; i < rptPanels.size(); i++) {
                JetRptGroupPanel reportPanel = (JetRptReportPanel) rptPanels
                        .elementAt(i);
                subReportPanels.put(reportPanel.getInstName() + ".cls",
                        reportPanel);
            }
        }
    }

    public void setSubReportPanel(Hashtable rptPanels) {
        subReportPanels = rptPanels;
    }

    public boolean isReRun() {
        return reRun;
    }

    /**
     * Returns 0 until initDataBuffer() has created the data buffer.
     */
    public int getFetchingCount() {
        if (dataBuffer == null)
            return 0;
        return dataBuffer.getFetchCount();
    }

    /**
     * Returns 0 before start() has created a communicator and -1 once the engine has finished;
     * otherwise the current page number.
     */
    public int getPagingCount() {
        if (communicator == null)
            return 0;
        if (communicator.isEngineFinished())
            return -1;
        return communicator.getPageNum();
    }

    /**
     * Walks the report's chain of break containers, creating one GroupModel per group panel with
     * the previous model as its parent, and idx gives each model its own index. Parallel branches
     * are pushed on a stack and, once the main chain ends, each is attached as a sibling of the
     * model recorded for its nearest enclosing branch name. It fills leafLists, branchNames and
     * branchNodes, sets reportModel to the first model, and ends by taking groupable from the last
     * model built, which must be a LeafGroupModel.
     */
    void buildGroupTree() {
        // Cleared so that a rebuild from restart() does not append the same names again.
        branchNames.clear();
        JetRptBreakContainer uRptObject = reportPanel;
        GroupModel groupModel = null;
        GroupModel parentModel = null;
        int idx = 0;
        // branchStack holds branch containers set aside until the main chain ends; branchTemp maps
        // a resolved branch name to the model its branches are attached under.
        Stack branchStack = new Stack();
        Hashtable branchTemp = new Hashtable();
        while (uRptObject != null) {
            // Finds the next group panel, skipping break containers that are not group panels;
            // null means the current panel is the last group of this chain.
            JetRptBreakContainer uTempRptObject = uRptObject
                    .nextBreakContainer();
            while (!(uTempRptObject == null || (uTempRptObject instanceof JetRptGroupPanel)))
                uTempRptObject = uTempRptObject.nextBreakContainer();
            if (uRptObject instanceof JetRptGroupPanel) {
                if (uRptObject instanceof JetRptParallelGroupPanel) {
                    String fullName = ((JetRptParallelGroupPanel) uRptObject).branchName
                            .get();
                    String newFullName = fullName;

                    // isIgnore stays true when there is no parent or when resolving the name
                    // against the parent's creator gave back the same name; the parallel nodes are
                    // then taken from this panel, otherwise from the parent's creator.
                    boolean isIgnore = true;
                    if (parentModel != null) {
                        newFullName = resolveBranchName(
                                (JetRptGroupPanel) parentModel.getModelCreater(),
                                fullName);
                        isIgnore = newFullName.equals(fullName);
                        parentModel.setBranchName(fullName);
                    }
                    // Only the first registration of a branch name is kept.
                    if (branchNodes.get(newFullName) == null) {
                        if (isIgnore)
                            branchNodes.put(newFullName,
                                    uRptObject.getParallelNodes());
                        else
                            branchNodes.put(newFullName, ((JetRptGroupPanel) parentModel
                                    .getModelCreater()).getParallelNodes());
                    }
                    // A sibling branch is deferred, and its name is mapped to the parent's brother
                    // model if it has one, else to the parent itself, so the branch is later
                    // attached at the right level.
                    Object branchRpt = uRptObject.getSiblingContainer(null);
                    if (branchRpt != null) {
                        branchStack.push(branchRpt);
                        if (branchTemp.get(newFullName) == null)
                            if (parentModel.getBrother() != null)
                                branchTemp.put(newFullName, parentModel
                                        .getBrother());
                            else
                                branchTemp.put(newFullName, parentModel);
                    }
                }
                // Not the last group panel, so the model is created as a non-leaf (the false
                // flag).
                if (uTempRptObject != null) {
                    groupModel = JGroupInitializer.createGroupModel(
                            (JetRptGroupPanel) uRptObject, this, parentModel,
                            idx, false, usedColDescs);
                } else if (((JetRptGroupPanel) uRptObject).hasParallelNodes()) {
                    Vector treeNodes = uRptObject.getDetails_Groups(null);
                    int treeNodesCount = treeNodes.size();
                    Vector parallelNodes = new Vector();
                    String parallelName = "";
                    int usedCount = 0;

                    JetRptParallelGroupPanel endRpt = null;
                    for (int i = 0; i < treeNodesCount; i++) {
                        Object treeNode = treeNodes.elementAt(i);
                        if (treeNode instanceof JetRptParallelDetailPanel) {
                            GroupModel temp = JGroupInitializer
                                    .createGroupModel(
                                            (JetRptGroupPanel) uRptObject,
                                            this, parentModel, idx + i,
                                            true, usedColDescs);
                            parallelName = ((JetRptParallelDetailPanel) treeNode).branchName
                                    .get();

                            if (i != 0) {
                                // Siblings of a report panel also get a brother link back to the
                                // first model.
                                groupModel.addSibling(parallelName, temp);
                                if (uRptObject instanceof JetRptReportPanel)
                                    temp.setBrother(groupModel);
                            } else
                                groupModel = temp;
                            temp.setID(this.engineId);
                            temp.setModelCreater(uRptObject);
                            temp.setBranchName(parallelName);
                            leafLists.put(parallelName,
                                    new LeafGroupList((LeafGroupModel) temp));
                            branchNames.add(parallelName);
                            parallelNodes.add(parallelName);
                            usedCount = i + 1;
                        } else {
                            parallelNodes.removeAllElements();
                            endRpt = ((JetRptParallelGroupPanel) treeNode);
                            String fullName = resolveBranchName(
                                    (JetRptGroupPanel) uRptObject, parallelName);
                            if (fullName != null
                                    && branchTemp.get(fullName) == null)
                                branchTemp.put(fullName, groupModel);
                            break;
                        }
                    }
                    // The loop used indexes idx to idx + usedCount - 1, and the idx++ below moves
                    // past the last one; e.g. 3 detail panels from idx 2 use 2, 3 and 4, and idx
                    // ends at 5.
                    idx = idx + usedCount - 1;
                    String fullName = resolveBranchName(
                            (JetRptGroupPanel) groupModel.getModelCreater(),
                            parallelName);
                    boolean isIgnore = fullName.equals(parallelName);
                    // With no closing parallel group panel, the branch nodes are the detail branch
                    // names collected in the loop.
                    if (endRpt == null)
                        branchNodes.put(fullName, parallelNodes);
                    else {
                        if (groupModel != null) {
                            if (isIgnore)
                                branchNodes
                                        .put(fullName, endRpt
                                                .getParallelNodes());
                            else
                                branchNodes
                                        .put(
                                                fullName,
                                                ((JetRptGroupPanel) groupModel
                                                        .getModelCreater())
                                                        .getParallelNodes());
                        }
                        branchStack.push(endRpt);
                        if (branchTemp.get(fullName) == null)
                            branchTemp.put(fullName, groupModel);
                    }
                } else {
                    // Plain last group panel: one leaf model, listed under its parallel detail
                    // name or, when that is empty and the panel is a parallel group, under the
                    // panel's branch name.
                    groupModel = JGroupInitializer.createGroupModel(
                            (JetRptGroupPanel) uRptObject, this, parentModel,
                            idx, true, usedColDescs);
                    String branchName = ((JetRptGroupPanel) uRptObject)
                            .getParallelDetailName();
                    if (branchName.equals("")
                            && uRptObject instanceof JetRptParallelGroupPanel) {
                        leafLists
                                .put(
                                        ((JetRptParallelGroupPanel) uRptObject).branchName
                                                .get(),
                                        new LeafGroupList(
                                                (LeafGroupModel) groupModel));
                        branchNames
                                .add(((JetRptParallelGroupPanel) uRptObject).branchName
                                        .get());
                    } else {
                        leafLists.put(branchName, new LeafGroupList(
                                (LeafGroupModel) groupModel));
                        branchNames.add(branchName);
                    }
                }
                groupModel.setID(this.engineId);
                JetRptGroupPanel gp = (JetRptGroupPanel) uRptObject;
                groupModel.setTOCParams(gp.sNGroupMask, gp.bNUnderline);

                // reportModel is set by the first model built, or by a later one only if still
                // null.
                if (idx == 0 || reportModel == null)
                    reportModel = groupModel;
                groupModel.setModelCreater(uRptObject);
                idx++;
            }
            // The next panel is built under this model; when the main chain ends, parentModel is
            // taken from branchTemp instead.
            parentModel = groupModel;
            if (uTempRptObject != null) {
                uRptObject = uTempRptObject;
            } else {
                // Pops deferred branches until one is a break container to continue the outer
                // walk; detail branches popped on the way are completed here and do not resume the
                // outer loop by themselves.
                if (branchStack.size() != 0) {
                    // walk the parallel branches that were put aside
                    uRptObject = null;
                    while (uRptObject == null && branchStack.size() != 0) {
                        Object branch = branchStack.pop();
                        String fullName;
                        if (branch instanceof JetRptBreakContainer) {
                            uRptObject = (JetRptBreakContainer) branch;
                            fullName = ((JetRptParallelGroupPanel) uRptObject).branchName
                                    .get();
                        } else
                            fullName = ((JetRptParallelDetailPanel) branch).branchName
                                    .get();
                        // The enclosing branch name comes from the parent panel, or its parent
                        // when the direct parent is not a group panel; without a parent the last
                        // dotted segment is stripped, e.g. "A.B.C" gives "A.B".
                        Object tempbranch = null;
                        JetObject parent = (JetObject) ((JetObject) branch).getParent();
                        String newFullName = null;
                        if (parent != null) {
                            if (parent instanceof JetRptGroupPanel)
                                newFullName = resolveBranchName(
                                        (JetRptGroupPanel) parent, fullName);
                            else
                                newFullName = resolveBranchName(
                                        (JetRptGroupPanel) parent.getParent(),
                                        fullName);
                        } else {
                            int index = fullName.lastIndexOf(".");
                            if (index != -1) {
                                newFullName = fullName.substring(0, index);
                            } else
                                newFullName = fullName;
                        }
                        // Tries shorter dotted prefixes until one is in branchTemp, e.g. "A.B"
                        // then "A"; when none matches, the branch hangs under reportModel.
                        parentModel = (GroupModel) branchTemp.get(newFullName);
                        while (parentModel == null) {
                            int index = newFullName.lastIndexOf(".");
                            if (index == -1)
                                break;
                            newFullName = newFullName.substring(0, index);
                            parentModel = (GroupModel) branchTemp
                                    .get(newFullName);
                        }
                        if (parentModel == null)
                            parentModel = reportModel;
                        JetRptGroupPanel preRpt = (JetRptGroupPanel) parentModel
                                .getModelCreater();

                        // A deferred detail becomes a leaf model registered in leafLists, a
                        // deferred group panel a non-leaf model; both take parentModel's own
                        // parent, so they sit beside parentModel rather than under it.
                        GroupModel branchModel;
                        if (!(branch instanceof JetRptBreakContainer))
                        {
                            branchModel = JGroupInitializer.createGroupModel(
                                    preRpt, this, parentModel.prevGroupModel(),
                                    idx, true, usedColDescs);
                            leafLists.put(fullName, new LeafGroupList(
                                    (LeafGroupModel) branchModel));
                            branchNames.add(fullName);
                        }
                        else
                            branchModel = JGroupInitializer.createGroupModel(
                                    preRpt, this, parentModel.prevGroupModel(),
                                    idx, false, usedColDescs);
                        // As above, only models created by the report panel get a brother link.
                        if (preRpt instanceof JetRptReportPanel)
                            branchModel.setBrother(parentModel);
                        parentModel.addSibling(fullName, branchModel);
                        branchModel.setID(this.engineId);
                        branchModel.setModelCreater(preRpt);
                        branchModel.setBranchName(fullName);
                        idx++;

                        // A group branch continues the walk from its new model; for a detail
                        // branch the details that follow it in preRpt are scanned the same way as
                        // in the main chain.
                        if (branch instanceof JetRptBreakContainer) {
                            parentModel = branchModel;
                        } else {
                            Vector detailNodes = preRpt.getDetails_Groups(branch);
                            int detailNodesCount = detailNodes.size();
                            int usedCount = 0;
                            for (int i = 0; i < detailNodesCount; i++) {
                                Object detailNode = detailNodes
                                        .elementAt(i);

                                if (detailNode instanceof JetRptParallelDetailPanel) {
                                    String parallelName = ((JetRptParallelDetailPanel) detailNode).branchName
                                            .get();

                                    GroupModel tempGroupModel = JGroupInitializer
                                            .createGroupModel(
                                                    preRpt,
                                                    this,
                                                    parentModel
                                                            .prevGroupModel(),
                                                    idx + i, true,
                                                    usedColDescs);
                                    parentModel.addSibling(parallelName,
                                            tempGroupModel);
                                    if (preRpt instanceof JetRptReportPanel)
                                        tempGroupModel
                                                .setBrother(parentModel);
                                    tempGroupModel.setID(this.engineId);
                                    tempGroupModel
                                            .setModelCreater(preRpt);
                                    tempGroupModel
                                            .setBranchName(parallelName);
                                    leafLists
                                            .put(
                                                    parallelName,
                                                    new LeafGroupList(
                                                            (LeafGroupModel) tempGroupModel));
                                    branchNames.add(parallelName);
                                    usedCount = i + 1;
                                } else {
                                    uRptObject = (JetRptParallelGroupPanel) detailNode;
                                    String parallelName = ((JetRptParallelGroupPanel) detailNode).branchName
                                            .get();
                                    GroupModel temp = JGroupInitializer
                                            .createGroupModel(
                                                    preRpt,
                                                    this,
                                                    parentModel
                                                            .prevGroupModel(),
                                                    idx + i, false,
                                                    usedColDescs);
                                    parentModel.addSibling(parallelName,
                                            temp);
                                    if (preRpt instanceof JetRptReportPanel)
                                        temp.setBrother(parentModel);
                                    temp.setID(this.engineId);
                                    temp.setModelCreater(preRpt);
                                    temp.setBranchName(parallelName);
                                    usedCount = i + 1;
                                    // The first parallel group panel met becomes the next object
                                    // of the outer walk, with its model as the new parent.
                                    parentModel = temp;
                                    break;
                                }
                            }
                            // Skips the indexes used by the extra detail models.
                            idx += usedCount;
                        }
                    }
                } else
                    uRptObject = null;
            }
        }

        // Throws a ClassCastException if the last model built is not a leaf.
        groupable = ((LeafGroupModel) groupModel).getList();
    }

    /**
     * Walks the models from gm downward, adding each model's group-by name and direction to dbFlds
     * and sortHows and marking it sorted by the server. It stops at the first model whose group-by
     * is not a database field of the query, that uses a specified order or special function, or
     * when the engine cannot order. Returns the last leaf it marked, or null if none.
     */
    private LeafGroupModel collectServerSortGroups(GroupModel gm, Vector dbFlds,
            Vector sortHows) {
        LeafGroupModel leaf = null;
        do {
            String modelName = gm.getGroupByName();
            JetUResourceEntity resource = universe.getResourceByName(
                    dataSourceName, uQueryName, modelName);
            if (resource == null || !(resource instanceof JetUDBField))
                return leaf;
            if (gm.isSpecifiedOrder() || gm.getSpecFunc() != null)
                return leaf;
            String order = mapOrderToDBMS(gm.getOrderBeforeGrouping());
            if (!engine.supportOrderBy())
                return leaf;
            // A direction other than 0 or 1 maps to null: the model is still marked server-sorted
            // but adds no ORDER BY column.
            if (order != null) {
                dbFlds.addElement(modelName);
                sortHows.addElement(order);
            }
            gm.sortByServer();

            if (gm instanceof LeafGroupModel)
                leaf = (LeafGroupModel) gm;
        } while ((gm = gm.nextGroupModel()) != null);
        return leaf;
    }

    /**
     * Runs the before-run URL like afterRun(), but builds the JURL directly, so "@" parameter
     * references are not replaced and exceptions reach the caller.
     */
    public boolean beforeRun(EngineExecuter executer) throws Exception {
        boolean rt = true;
        String url = reportPanel.beforeRun.get();
        if (url == null || url.length() == 0)
            return rt;
        JURL u1;
        u1 = new JURL(url, executer);
        u1.setClientName(clientName);
        rt = u1.exec();
        return rt;
    }

    public void setRelayout(boolean relayout) {
        this.relayout = relayout;
    }

    /**
     * The communicator adds its own state only after start() has created it.
     */
    public void getEngineInfo(jet.util.EngineInfo info) {
        info.setBeginGetResultset(beginGetResultset);
        info.setGotResultset(gotResultset);
        if (communicator != null)
            communicator.setEngineInfo(info);
    }

    /**
     * Maps 0 to "ASC" and 1 to "DESC"; any other value gives null, which collectServerSortGroups()
     * treats as no ORDER BY entry.
     */
    public static String mapOrderToDBMS(int order) {
        String res = null;
        switch (order) {
        case 0:
            res = "ASC";
            break;
        case 1:
            res = "DESC";
            break;
        default:
            break;
        }
        return res;
    }

    public RuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }

    public void setTimeZone(TimeZone tz) {
        timeZone = tz;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public boolean isRelayout() {
        return relayout;
    }

    /**
     * Releases the token and the per-run buffers and references after a run. The group thread is
     * stopped with Thread.stop(), whose Throwable is ignored; in single-thread mode stop() only
     * logs. The thread group is destroyed only when it has no active threads.
     */
    public void clearMem() {
        if (cpuToken != null)
            cpuToken.release(this);
        if (engine != null)
            engine.clearMem();
        if (groupEngine != null) {
            try {
                groupEngine.stop();
            } catch (Throwable t) {
            }
            groupEngine = null;
        } else if (singleThread)
            stop();
        if (dataBuffer != null)
            dataBuffer.clearMem();
        if (tabFldsBuff != null)
            tabFldsBuff.removeAllElements();
        if (frmlsBuff != null)
            frmlsBuff.clear();
        if (paramsBuff != null)
            paramsBuff.clear();
        if (driverUrls != null)
            driverUrls.clear();
        reportModel = null;
        groupable = null;
        mappingFlds.removeAllElements();
        if (subLink != null)
            subLink = null;
        recordModel = null;
        usedColDescs.clear();
        formulaToSection.clear();
        currentRecord = null;
        currentGroup = null;
        communicator = null;
        javaFormula = null;
        if (threadGroup != null) {
            if (!threadGroup.isDestroyed()) {
                if (threadGroup.activeCount() == 0)
                    threadGroup.destroy();
            }
            threadGroup = null;
        }
        if (this instanceof JSubReportEngine)
            ((JSubReportEngine) this).clearCache();
        if (logger.isDebugEnabled()) {
            long t = System.currentTimeMillis();
            Timestamp now = new Timestamp(t);
            StringBuffer b = new StringBuffer("Trace info\n").append(
                    toString()).append('@');
            logger.debug(b.append("clear memory at@").append(now).append(
                    "@spend time@").append(t - startRun).append("ms")
                    .toString());
        }
    }

    /**
     * Takes effect in the next initDataBuffer(), which applies it to every report column
     * descriptor.
     */
    public void setConvertEncoding(int from, int to) {
        convertTo = to;
        convertFrom = from;
    }

    /**
     * Closes fwModel when it exists and recordModel otherwise; run() gives both the same result
     * set. Each closes its connection, then the query engine is ended.
     */
    void closeModels() throws SQLException {
        if (fwModel != null) {
            fwModel.setCloseConnection(true);
            fwModel.close();
        } else {
            recordModel.setCloseConnection(true);
            recordModel.close();
        }
        if (engine != null)
            engine.end();
    }

    /**
     * Appends one descriptor per field name in the same order; a name not yet cached asks the
     * universe for its SQL type and is cached, so later lookups reuse it.
     */
    private void fillColDescs(Vector res, Vector tabFldsBuff) {
        if (tabFldsBuff != null) {
            String fldName;
            int size = tabFldsBuff.size();
            for (int i = 0; i < size; i++) {
                fldName = (String) tabFldsBuff.elementAt(i);
                DbColDesc cd = (DbColDesc) usedColDescs.get(fldName);
                if (cd == null) {
                    cd = getSQLType(fldName);
                    cd.setColName(fldName);
                    usedColDescs.put(fldName, cd);
                }
                res.addElement(cd);
            }
        }
    }


    /**
     * Forwards the links to the query engine when one exists; stored in any case for later use.
     */
    public void setSubLink(Vector subLink) {
        this.subLink = subLink;
        if (engine != null) {
            if (subLink == null)
                engine.setSubLinks(null);
            else
                engine.setSubLinks(subLink);
        }
    }


    /**
     * Also updates an existing data buffer; initDataBuffer() applies the stored value to each new
     * buffer.
     */
    public void setLocalSort(boolean localSort) {
        this.localSort = localSort;
        if (dataBuffer != null) {
            dataBuffer.setLocalSort(localSort);
        }
    }


    public PageACL getPageACL() {
        return pageACL;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void addSpecFormula(SpecFormula dbColumn) {
        specFormulas.addElement(dbColumn);
    }

    public boolean isReRunSave() {
        return reRunSave;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns the longest hdsFields value among the formula's referenced database fields and,
     * recursively, its referenced formulas; e.g. values "A" and "A.B" give "A.B". A formula with
     * no mapped reference gives "". The result is memoised in formulaValues, and the formula is
     * appended to enlistFormula after the formulas it references, so the list runs from
     * dependencies to dependents. A memo hit returns early without appending.
     */
    private String resolveFormulaValue(JetRptFormula formula,
            HashVector records, Vector enlistFormula) {
        String longestValue = (String) formulaValues.get(formula);
        if (longestValue != null)
            return longestValue;
        longestValue = "";
        Vector dbfs = formula.getRefDbFld();
        int length = dbfs.size();
        for (int i = 0; i < length; i++) {
            String fileName = (String) dbfs.elementAt(i);
            String value = (String) hdsFields.get(fileName);
            if (value == null)
                continue;
            if (value != null && value.length() > longestValue.length()) {
                longestValue = value;
            }
        }
        Vector formulas = formula.getRefFormuFld();
        int count = formulas.size();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                JetRptFormula fm = (JetRptFormula) records
                        .get((String) formulas.elementAt(i));
                String value = resolveFormulaValue(fm, records, enlistFormula);
                if (value != null && value.length() > longestValue.length())
                    longestValue = value;
            }
            enlistFormula.addElement(formula);
        } else
            enlistFormula.addElement(formula);
        formulaValues.put(formula, longestValue);
        return longestValue;
    }

    /**
     * Collects the data buffer's threads, the stream engine's threads for a main engine only, and
     * the group thread.
     */
    public Thread[] getAllThreads() {
        Vector tv = new Vector();
        if (dataBuffer != null) {
            Thread[] ts = dataBuffer.getAllThreads();
            for (int i = 0; i < ts.length; i++)
                tv.addElement(ts[i]);
        }
        if (streamEngine != null && !(this instanceof JSubReportEngine)) {
            Thread[] ts = streamEngine.getAllThreads();
            for (int i = 0; i < ts.length; i++)
                tv.addElement(ts[i]);
        }
        if (groupEngine != null)
            tv.addElement(groupEngine);
        return (Thread[]) tv.toArray(new Thread[0]);
    }

    public Communicator getCommunicator() {
        return communicator;
    }

    /**
     * Copies the panels in the map's enumeration order; empty when none were set.
     */
    public Vector getSubReportPanels() {
        Vector subPanel = new Vector();
        if (subReportPanels != null) {
            Enumeration sEnum = subReportPanels.elements();
            while (sEnum.hasMoreElements())
                subPanel.addElement(sEnum.nextElement());
            return subPanel;
        }
        return subPanel;
    }

    /**
     * Lazily created, with duplicates ignored; start() passes the list to the communicator.
     */
    public void addFinishedListener(FinishedListener listener) {
        if (finishedListeners == null)
            finishedListeners = new Vector(3);
        if (finishedListeners.contains(listener))
            return;
        finishedListeners.addElement(listener);
    }

    /**
     * Returns the engine's current connection when there is one. Otherwise each setting that is
     * null (URL, user, password, driver) is taken from the data source's JDBC connection in the
     * universe, and ConnectionsBroker is asked for a connection; any failure yields null.
     */
    public Connection getUsedConnection() {
        Connection conn = getConnection();

        String uURL = strURL;
        String uUID = strUID;
        String uPSWD = strPSWD;
        String uJdbcDriver = strJdbcDriver;

        if (conn != null)
            return conn;
        JetUJDBCConnection uConn = null;
        JetUConnection tempConn = universe.getDatabase(dataSourceName)
                .getConnection();
        if (tempConn != null && tempConn instanceof JetUJDBCConnection) {
            uConn = (JetUJDBCConnection) tempConn;
            if (uURL == null)
                uURL = uConn.getURL();
            if (uUID == null)
                uUID = uConn.getUID();
            if (uPSWD == null)
                uPSWD = uConn.getPSWD();
            if (uJdbcDriver == null)
                uJdbcDriver = uConn.getJdbcDriver();
        }
        try {
            conn = ConnectionsBroker.getConnection(uURL, uUID, uPSWD,
                    uJdbcDriver, uConn.getTransactionIsolation(), uConn
                            .getReadOnly());
        } catch (Exception e) {
        }
        return conn;
    }

    /**
     * Body of the "databuffer" thread, or called directly in single-thread mode. It builds the
     * data buffer, sends the server sort order to the query engine, gets the result set or
     * hierarchical dataset, links the buffer to the communicator and stream engine, snapshots
     * parameter values and starts fetching. Finally it creates currentRecord, which releases
     * fetch(). A stop request between steps throws StopEngineException, which only leads to
     * stop(); any other Throwable is logged, sets panel level 4, is sent to listeners and faults
     * the communicator.
     */
    public void run() {
        // Puts the engine's log key on this thread so its log lines carry the engine's context.
        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC()))
            JRLoggingUtil.setNDC(logKey);
        long t1 = 0;
        // Token steps pair up: checkToken(..., true) takes the token with the idle time since
        // tokenTime and sets state 1; checkToken(..., false) releases it and sets -1.
        if (!noToken) {
            long idle = System.currentTimeMillis() - tokenTime;
            cpuToken.checkToken(this, idle, true);
            tokenState = 1;
            tokenTime = System.currentTimeMillis();
        }

        try {
            if (stopObject.isStopped())
                throw new StopEngineException();
            initDataBuffer();

            // Must run before the fast-pass test, because prepareSortGroups() marks models as
            // server-sorted and isAllSortByServer() reads those marks.
            Vector[] order = null;
            if (engine != null) {
                order = prepareSortGroups();
            }

            boolean ffp = false;
            // Fast pass applies only to a main engine whose communicator allows it, whose report
            // uses no temp file and whose groups are all sorted by the server.
            if (!(this instanceof JSubReportEngine)) {
                ffp = communicator.isFastPass() && reportPanel.noTempFile.get()
                        && reportModel.isAllSortByServer();
            }
            if (ffp)
                dataBuffer.getDbBuffer().setFastPass(true);

            if (stopObject.isStopped())
                throw new StopEngineException();

            if (!noToken) {
                long idle = System.currentTimeMillis() - tokenTime;
                cpuToken.checkToken(this, idle, false);
                tokenState = -1;
            }

            // ORDER BY is sent only when the engine supports it and prepareSortGroups() found at
            // least one column.
            if (engine != null) {
                if (engine.supportOrderBy() && order != null)
                    engine.setOrderBy(order[0], order[1]);
                Clocker clk = new Clocker();
                engine.setID(this.engineId);
                beginGetResultset = true;
                // ioTime covers only the getResultSet() call.
                long iot = System.currentTimeMillis();

                ResultSet rs = engine.getResultSet();
                ioTime = (int) (System.currentTimeMillis() - iot);

                gotResultset = true;

                clk.output("Get ResultSet");
                if (rs != null) {
                    // When the result set's columns differ from what the engine expected, the new
                    // column map is applied to both models before they receive the result set.
                    if (engine.metaChanged(rs)) {
                        int[] map = engine.updateColMap(rs);
                        if (fwModel != null)
                            fwModel.setColumnMap(map);
                        recordModel.setColumnMap(map);
                    }
                    recordModel.setResultSet(rs, engine);
                    if (fwModel != null)
                        fwModel.setResultSet(rs, engine);
                } else if (engine instanceof UHDSEngine) {
                    iot = System.currentTimeMillis();
                    JRHierarchicalDataset hds = ((UHDSEngine) engine)
                            .getHierarchicalDataset();
                    ioTime = (int) (System.currentTimeMillis() - iot);

                    recordModel.setHDS(hds, engine);
                    if (fwModel != null)
                        fwModel.setHDS(hds, engine);
                }
                // Subreport models must not close the shared connection when they close.
                if (this instanceof JSubReportEngine) {
                    recordModel.setCloseConnection(false);
                    if (fwModel != null)
                        fwModel.setCloseConnection(false);
                }
            }

            if (!noToken && !(this instanceof JSubReportEngine))
                streamEngine.setToken(cpuToken);

            // In multi-thread mode the stream engine starts here, before the data buffer starts;
            // in single-thread mode it starts only after the buffer has started.
            if (!singleThread) {
                boolean serverSort = dataBuffer.getRootModel()
                        .isAllSortByServer();
                communicator.setDbBuffer(dataBuffer.getDbBuffer(), serverSort);
                if (!(this instanceof JSubReportEngine)) {
                    if (stopObject.isStopped())
                        throw new StopEngineException();
                    streamEngine.setSortByServer(serverSort);
                    streamEngine.startThread();
                }
            }
            if (stopObject.isStopped())
                throw new StopEngineException();
            if (!noToken) {
                cpuToken.checkToken(this, 0, true);
                tokenState = 1;
                tokenTime = System.currentTimeMillis();
            }

            // Grouping is reported as 50% progress.
            progressMessage = JResource.getMessage("ENG_GROUPING");
            progressPercent = 50;

            // Snapshot of parameter values keyed like paramsBuff; null when there are no
            // parameters.
            Hashtable params = null;
            if (paramsBuff != null && !paramsBuff.isEmpty()) {
                params = new Hashtable(paramsBuff.size());
                java.util.Enumeration e = paramsBuff.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    params.put(key, ((ParamDesc) paramsBuff.get(key))
                            .getValue());
                }
            }
            javaFormula.params = params;

            if (stopObject.isStopped())
                throw new StopEngineException();
            if (!noToken) {
                long idle = System.currentTimeMillis() - tokenTime;
                cpuToken.checkToken(this, idle, false);
                tokenState = -1;
            }

            JetRptTable rt = reportPanel.getTable();
            fldToX = new Hashtable();
            dataBuffer.setCommunicator(communicator);

            updateSystemDates();

            if (javaFormula != null)
                javaFormula.securityContext.set(secCxt);

            // A cached subreport, or a rerun, reuses one cache buffer: on the first run (no cache
            // yet) it is created from a clone of fwModel, or of recordModel if there is no
            // fwModel, and later runs read it.
            if (this instanceof JSubReportEngine) {
                if (((JSubReportEngine) this).isCache() || isReRun()) {
                    dataBuffer.setFirst(((JSubReportEngine) this)
                            .getCacheBuffer() == null);
                    if (dataBuffer.isFirst()) {
                        DbRecordModel tempModel = fwModel != null ? fwModel
                                : recordModel;
                        DbRecordModel cacheModel = (DbRecordModel) tempModel
                                .clone();
                        ((JSubReportEngine) this).createCacheBuffer(cacheModel);
                    }
                    dataBuffer.setCacheBuffer(((JSubReportEngine) this)
                            .getCacheBuffer());
                    dataBuffer.setCache(true);
                }
            }

            dataBuffer.start("databuffer", "fetchengine", fwModel, true, rt,
                    fldToX, engine, deniedFlds, isDenyAll);

            // A non-null currentRecord is the condition that fetch() waits for.
            currentRecord = recordModel.createRecord();

            if (dhtml)
                reportPanel.getDataSource().setDbBuffer(
                        dataBuffer.getDbBuffer());

            // Wakes a fetch() that is waiting on this engine's monitor.
            if (!singleThread) {
                // wake up a fetch() waiting for the first record
                synchronized (this) {
                    this.notifyAll();
                }
            }
            if (singleThread)
            {
                boolean serverSort = dataBuffer.getRootModel()
                        .isAllSortByServer();
                communicator.setDbBuffer(dataBuffer.getDbBuffer(), serverSort);
                if (!(this instanceof JSubReportEngine)) {
                    if (stopObject.isStopped())
                        throw new StopEngineException();
                    streamEngine.setSortByServer(serverSort);
                    streamEngine.startThread();
                }
            }
            // Reached only when every step succeeded, so the panel shows no error message.
            reportPanel.errorMsg = "";
        } catch (Throwable e) {
            if (!(e instanceof StopEngineException)) {
                if (logger.isFatalEnabled())
                    logger.fatal("", e);
                progressPercent = 100;
                try {
                    reportPanel.setLevel(4);
                } catch (UserException le) {
                    if (logger.isErrorEnabled())
                        logger.error("", le);
                }
                if (singleThread) {
                    if (listeners != null) {
                        int size = listeners.size();
                        for (int i = 0; i < size; i++) {
                            ((ThreadErrorListener) listeners.elementAt(i))
                                    .ThreadException(Thread.currentThread(), e);
                        }
                    }
                } else {
                    // In multi-thread mode listeners are called on a new thread; the exception is
                    // copied into a final local for the anonymous Runnable.
                    final Throwable te = e;
                    new Thread(new Runnable() {
                        public void run() {
                            if (listeners != null) {
                                int size = listeners.size();
                                for (int i = 0; i < size; i++) {
                                    ((ThreadErrorListener) listeners
                                            .elementAt(i)).ThreadException(
                                            Thread.currentThread(), te);
                                }
                            }
                        }
                    }).start();
                }
                if (communicator != null)
                    communicator.fault(e);
            }
            // Runs for every failure, including a stop request.
            stop();
        }
        // Logged on success and on failure alike.
        String msg = new StringBuffer("Initializing ").append(
                this instanceof JSubReportEngine ? "SubEngine" : "MainEngine")
                .toString();
        t.output(msg);
        EngineListenerTool.sendMsgOut(listeners, msg);
        if (logger.isDebugEnabled()) {
            long t = System.currentTimeMillis();
            Timestamp now = new Timestamp(t);
            StringBuffer b = new StringBuffer("Trace info\n").append(
                    toString()).append('@');
            logger.debug(b.append(msg).append(" at@").append(now).append(
                    "@spend time@").append(t - startRun).append("ms")
                    .toString());
        }
    }

    /**
     * True only in the waiting state 0.
     */
    public boolean inWait() {
        if (tokenState != 0)
            return false;
        return true;
    }

    public void setLinkedRpt(boolean linkedRpt) {
        this.linkedRpt = linkedRpt;
    }

    /**
     * Only logs when debug is on; the run itself is stopped through stopObject, which run() and
     * fetch() check.
     */
    public void stop() {
        if (logger.isDebugEnabled()) {
            long t = System.currentTimeMillis();
            Timestamp now = new Timestamp(t);
            StringBuffer b = new StringBuffer("Trace info\n").append(
                    toString()).append('@');
            logger.debug(b.append("stop at@").append(now).append("@spend time@")
                    .append(t - startRun).append("ms").toString());
        }
    }

    /**
     * Converts the applet width and height from report units to pixels.
     */
    public Dimension getAppletSize() {
        return new Dimension(Unit.convertUnitToPixel(reportPanel.iNAppletWidth),
                Unit.convertUnitToPixel(reportPanel.iNAppletHeight));
    }

    public void setAllowFFP(boolean allowFFP) {
        this.allowFFP = allowFFP;
    }

    /**
     * Same condition start() uses to set the communicator's fast-pass flag.
     */
    public boolean isFFP() {
        return allowFFP && reportPanel.columned.get()
                && reportPanel.fastPass.get() && !singleThread;
    }

    /**
     * Prepares the query engine and the data buffer only to read the generated SQL; any exception
     * is logged and "" is returned.
     */
    public String getSqlStatement() {
        try {
            engine.initParameters();
            Vector[] order = collectSortOrder();
            if (engine.supportOrderBy() && order != null)
                engine.setOrderBy(order[0], order[1]);
            engine.start();
            initDataBuffer();
            return engine.getSqlStatement();
        } catch (Exception e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
            return "";
        }
    }

    /**
     * Gives group models the column ranges of the flat hierarchical record. colNames, offsInRec
     * and colCnt are parallel per-table vectors holding the name, start offset and count of
     * non-where columns. Returns a map from branch name to Boolean, true when a detail group draws
     * on another table's columns. With one leaf, tables are assigned to the model chain in order.
     * With several, each leaf gets the nearest table of its dotted name that has columns, and
     * ancestor models get the tables above.
     */
    private Hashtable buildGroupDetail(DbColDesc[] colDescs, Vector offsInRec,
            Vector colCnt, Vector colNames) {
        int size = leafLists.size();
        Vector models = new Vector();
        int i = -1;
        int k = -1;
        GroupModel gm = null;
        String bname;
        Hashtable detailGroups = new Hashtable();
        Enumeration enu = leafLists.keys();
        while (enu.hasMoreElements()) {
            bname = (String) enu.nextElement();
            LeafGroupList lg = (LeafGroupList) leafLists.get(bname);
            gm = lg.getLeafModel();

            // Single leaf: the first entry decides the whole result and the method returns inside
            // this block.
            if (size == 1) {
                String fgName = (String) colNames.lastElement();
                gm = reportModel.nextGroupModel();
                // Every table except the last goes to successive models below the report model,
                // skipping tables with no columns; e.g. counts [3, 0, 2, 4] assign 3 columns and
                // then 2 to the next two models, and the last table's 4 are left for the detail.
                int count = colCnt == null ? 0 : colCnt.size() - 1;
                for (int j = 0; j < count; j++) {
                    int offset = ((Integer) colCnt.elementAt(j)).intValue();
                    k = ((Integer) offsInRec.elementAt(j)).intValue();
                    if (gm != null && offset > 0) {
                        gm.setDBFieldValues(colDescs, k, offset, recordModel);
                        gm = gm.nextGroupModel();
                    }
                }
                DbColDesc cd = null;
                // The leaf's preprocess column is looked up in the last table and, when found,
                // marked group-level and given to the model as one column.
                if (gm != null && (cd = gm.getPreprocess()) != null) {
                    int total = ((Integer) colCnt.lastElement()).intValue();
                    k = ((Integer) offsInRec.lastElement()).intValue();
                    for (i = 0; i < total; i++) {
                        if (cd.colName.equals(colDescs[k + i].colName)) {
                            colDescs[k + i].setGroupLevel(true);
                            gm.setDBFieldValues(colDescs, k + i, 1, recordModel);
                            break;
                        }
                    }
                }
                // True when a model remained for the last table after the assignments.
                if (gm != null)
                    detailGroups.put(fgName, new Boolean(true));
                else
                    detailGroups.put(fgName, new Boolean(false));
                return detailGroups;
            }

            int pos = colNames.indexOf(bname);
            if (gm.prevGroupModel() != null) {
                DbRecordModel dbrm;
                // A leaf with no table of its own climbs its dotted name to the first table that
                // has columns, e.g. "A.B.C" then "A.B" then "A"; the name must contain a dot at
                // each step until a match is found.
                if (pos < 0) {
                    do {
                        int idx = bname.lastIndexOf(".");
                        bname = bname.substring(0, idx);
                    } while ((pos = colNames.indexOf(bname)) <= -1
                            || (i = ((Integer) colCnt.elementAt(pos))
                                    .intValue()) <= 0);
                    dbrm = recordModel.get(bname);
                    detailGroups.put(bname, new Boolean(true));
                    DbColDesc cd = null;
                    if ((cd = gm.getPreprocess()) != null) {
                        i = ((Integer) colCnt.elementAt(pos)).intValue();
                        k = ((Integer) offsInRec.elementAt(pos)).intValue();
                        for (int j = 0; j < i; j++) {
                            if (cd.colName.equals(colDescs[k + j].colName)) {
                                colDescs[k + j].setGroupLevel(true);
                                gm.setDBFieldValues(colDescs, k + j, 1,
                                        dbrm);
                                break;
                            }
                        }
                    }
                } else {
                    // A leaf with its own table reads that table's sub-record model and takes the
                    // nearest ancestor table that has columns.
                    dbrm = recordModel.get(bname);
                    detailGroups.put(bname, new Boolean(false));
                    do {
                        int idx = bname.lastIndexOf(".");
                        bname = bname.substring(0, idx);
                        pos = colNames.indexOf(bname);
                        i = pos > -1 ? ((Integer) colCnt.elementAt(pos))
                                .intValue() : 0;
                    } while (i <= 0);

                    gm.setDBFieldValues(colDescs, ((Integer) offsInRec
                            .elementAt(pos)).intValue(), i, dbrm);
                }

                // Each further ancestor table with columns goes to the next model up; models
                // records the ones already filled so that leaves sharing an ancestor fill it once.
                while ((gm.prevGroupModel() != null)
                        && (pos = bname.lastIndexOf(".")) != -1) {
                    bname = bname.substring(0, pos);
                    pos = colNames.indexOf(bname);
                    i = pos > -1 ? ((Integer) colCnt.elementAt(pos)).intValue()
                            : 0;
                    if (i > 0) {
                        gm = gm.prevGroupModel();
                        if (!models.contains(gm)) {
                            gm.setDBFieldValues(colDescs, ((Integer) offsInRec
                                    .elementAt(pos)).intValue(), i, dbrm);
                            models.addElement(gm);
                        }
                    }
                }
            } else {
                // A leaf with no parent model gets its branch's sub-record model directly.
                gm.setRecordModel(recordModel.get(bname));
                detailGroups.put(bname, new Boolean(false));
            }
        }
        return detailGroups;
    }

    public void setDHTMLLevel(int DHTMLLevel) {
        this.dhtmlLevel = DHTMLLevel;
    }

    /**
     * Runs preinit and starts the query engine only to build the record model and measure one
     * record's size.
     */
    public int getRecordLength() throws Exception {
        super.preinitEngine();
        engine.initParameters();
        engine.start();
        tabFldsBuff = engine.getDbFlds();
        frmlsBuff = engine.getFormulas();
        initDataBuffer();
        DbBuffer dbbuf = new DbBuffer(recordModel);
        return dbbuf.getRecordSize();
    }

    public int getDHTMLLevel() {
        return dhtmlLevel;
    }

    /**
     * Loads the group's first record into the shared currentRecord and refreshes it.
     */
    public boolean peekFirstRecord(Group g) {
        g.peekFirstRecord(currentRecord);
        currentRecord.refresh(false);
        recordIndex = currentRecord.getRecordIndex();
        return true;
    }

    /**
     * Chooses ORDER BY columns for the database and attaches client-side sort groups to leaves.
     * With no group under the report model, the report model is the leaf and is server-sorted when
     * the engine can order. With several leaves, each listed branch gets a sort group from
     * JGroupInitializer if it has none. Returns null when no column was collected, and the report
     * model is then marked server-sorted if the leaf has no sort group.
     */
    Vector[] prepareSortGroups() {
        Vector[] order = new Vector[2];
        order[0] = new Vector();
        order[1] = new Vector();
        GroupModel mdl;
        LeafGroupModel leaf = null;
        mdl = reportModel.nextGroupModel();
        if (mdl == null) {
            if (engine.supportOrderBy())
                reportModel.sortByServer();
            leaf = (LeafGroupModel) reportModel;
        } else
            leaf = collectServerSortGroups(mdl, order[0], order[1]);
        if (leafLists.size() >= 2)
        {
            Hashtable colsort_h = JGroupInitializer.createSortGroups(
                    reportPanel, this, universe, usedColDescs);
            String name;
            Enumeration enu = colsort_h.keys();
            while (enu.hasMoreElements()) {
                name = (String) enu.nextElement();
                LeafGroupList lm = (LeafGroupList) leafLists.get(name);
                leaf = lm.getLeafModel();
                if (leaf.getSortGroupInLeaf() == null)
                    leaf.setSortGroupInLeaf((GroupModel) colsort_h
                            .get(name));
            }
            if (leaf == null)
                leaf = reportModel.getLeaf();
        } else {
            // True when at least one group was sorted by the server.
            boolean isSortGroup = (leaf == null) ? false : true;
            if (leaf != null) {
                if (engine.supportOrderBy()) {
                    reportModel.sortByServer();
                }
                // The column sort group joins the server order if it can; only when none of it can
                // is it attached to the leaf for local sorting.
                GroupModel colmodel = JGroupInitializer.createSortGroup(reportPanel, this, universe,usedColDescs);
                if (colmodel != null) {
                    LeafGroupModel _leaf = collectServerSortGroups(colmodel, order[0], order[1]);
                    if (_leaf == null) {
                        leaf.setSortGroupInLeaf(colmodel);
                    }
                }
            }
            // Without any server-sorted group the leaf is given a sort group, which may be null.
            leaf = reportModel.getLeaf();
            if (!isSortGroup && leaf.getSortGroupInLeaf() == null)
                leaf.setSortGroupInLeaf(JGroupInitializer.createSortGroup(
                        reportPanel, this, universe, usedColDescs));
        }
        if (order[0].size() == 0)
            order = null;
        if (order == null && leaf.getSortGroupInLeaf() == null) {
            reportModel.sortByServer();
        }
        return order;
    }

    JURL createUrl(String url, EngineExecuter erc) throws Exception {
        JURL u1 = new JURL(url, erc);
        String[] vals = u1.getParams();
        if (vals != null) {
            for (int i = 0; i < vals.length; i++) {
                if (vals[i].startsWith("@")) {
                    try {
                        ParamDesc pd = engine.getParameter(vals[i].substring(1)
                                .toUpperCase());
                        vals[i] = pd.getDisplayValue(pd.getValue(), Locale
                                .getDefault());
                    } catch (Exception e) {
                    }
                }
            }
        }
        u1.setClientName(clientName);
        return u1;
    }

    public void setPipe(boolean pipe) {
        this.pipe = pipe;
    }


    /**
     * Reads the named cell, upper-cased, from the last record of that page's data stream.
     */
    public DbValue getReturnValue(String name, int pageNo) {
        DSSubStream subStream = (DSSubStream) getCommunicator().getDataStream(
                pageNo);
        Record rec = subStream.getLastRecord();
        return rec.getCell(name.toUpperCase());
    }

    /**
     * Formula language comes from the engine's locale, or the JVM default when none was set.
     */
    public boolean preinitEngine() throws EngingPreinitException {
        boolean rt = super.preinitEngine();
        javaFormula.LOCAL_LANGUAGE = locale == null ? Locale.getDefault()
                .getLanguage() : locale.getLanguage();
        return rt;
    }

    /**
     * Only the PSQL query engine can supply this; for others an error is logged and null returned.
     */
    public String getInnerJoinCnd() {
        if (engine instanceof UPsqlQueryEngine)
            return ((UPsqlQueryEngine) engine).getInnerJoinCnd();
        if (logger.isErrorEnabled())
            logger.error("", new Exception(
                    "Can not get join string from other then Psql Queries."));
        return null;
    }

    /**
     * Same restriction as getInnerJoinCnd().
     */
    public String getWhereCnd() {
        if (engine instanceof UPsqlQueryEngine)
            return ((UPsqlQueryEngine) engine).getWhereCnd();
        if (logger.isErrorEnabled())
            logger.error("", new Exception(
                    "Can not get where string from other then Psql Queries."));
        return null;
    }

    public void setDHTML(boolean dhtml) {
        this.dhtml = dhtml;
    }

    /**
     * Reloads the formula object for the data source with the report name, system dates and a
     * fresh parameter snapshot, and gives it to the existing data buffer; any exception is logged
     * and not rethrown.
     */
    void initJavaFormula() {
        try {
            javaFormula = universe.loadJavaFormula(dataSourceName);
            (javaFormula).REPORT_NAME = reportPanel.getInstName();
            updateSystemDates();
            Hashtable params = null;
            if (paramsBuff != null && !paramsBuff.isEmpty()) {
                params = new Hashtable(paramsBuff.size());
                java.util.Enumeration e = paramsBuff.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    params.put(key, ((ParamDesc) paramsBuff.get(key))
                            .getValue());
                }
            }
            javaFormula.params = params;
            dataBuffer.setJavaFormula(javaFormula);
        } catch (Exception e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    /**
     * Records the full group-by name of every model along nextToMe() and each branch's group
     * index, then runs the formula container's DAG check to get the ordered formulas. Each formula
     * adds one descriptor, cached by name and marked constant when the formula is. For a
     * non-hierarchical engine, every other cached descriptor not yet in the result is appended
     * too. Nothing is added when there are no formulas or engine, or when the check returns null.
     */
    private void collectDbColumns(Vector result) {
        GroupModel gm = reportModel;
        Vector grbyVec = new Vector();
        Hashtable branchToGroupIndex = new Hashtable();
        gm = reportModel;
        do {
            grbyVec.addElement(gm.getFullGroupByName());
            if (gm.getBranchName() != null)
                branchToGroupIndex.put(gm.getBranchName(), new Integer(gm
                        .getGroupIndex()));
        } while ((gm = gm.nextToMe()) != null);
        if (frmlsBuff != null && engine != null) {
            RptFormulaContainer container = engine.getFormulaContainer();
            if (hdsFields != null)
                container.setFldToBranch(hdsFields);
            if (branchToGroupIndex.size() > 0)
                container.setBranchToGroupIdx(branchToGroupIndex);
            frmlsBuff = container.checkDAG(null, formulaToSection, grbyVec,
                    getParameters());
            if (frmlsBuff != null) {
                Enumeration enu = frmlsBuff.keys();
                while (enu.hasMoreElements()) {
                    String colName = (String) enu.nextElement();
                    JetRptFormula form = (JetRptFormula) frmlsBuff.get(colName);
                    DbColDesc cd1 = (DbColDesc) usedColDescs.get(colName);
                    if (cd1 == null) {
                        cd1 = form.getColDesc();
                        cd1.setColName(colName);
                        usedColDescs.put(colName, cd1);
                    }
                    if (form.isConstant()) {
                        cd1.setConstant(true);
                    }
                    result.addElement(cd1);
                }
            } else
                return;
            boolean isUHDSEngine = engine != null && engine instanceof UHDSEngine;
            if (!isUHDSEngine) {
                Enumeration enu = usedColDescs.keys();
                while (enu.hasMoreElements()) {
                    String key = (String) enu.nextElement();
                    DbColDesc cd = (DbColDesc) usedColDescs.get(key);
                    if (!result.contains(cd))
                        result.addElement(cd);
                }
            }
        } else
            return;
    }

    /**
     * Entry point of a run: notifies listeners, builds the communicator with this engine's locale,
     * encoding, time zone and listeners, sets fast pass, creates the stream engine, stamps the
     * fetch date and calls runReport().
     */
    public void start() {
        if (logger.isDebugEnabled()) {
            // startRun is set only when debug logging is on.
            startRun = System.currentTimeMillis();
            Timestamp now = new Timestamp(startRun);
            StringBuffer b = new StringBuffer("Trace info\n").append(
                    toString()).append('@');
            logger.debug(b.append("start at@").append(now).append(
                    "@initiate time@").append(startRun - start).append("ms")
                    .toString());
            logger
                    .debug(new StringBuffer().append("Trace info\n").append(
                            "single-thread is ").append(singleThread)
                            .toString());
        }
        if (listeners != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((EngineListener) listeners.elementAt(i)).started();
            }
        }
        communicator = new JCommunicator();
        communicator.engineId = engineId;
        communicator.startTime = estart;
        communicator.locale = locale;
        communicator.encoding = encoding;
        communicator.timeZone = timeZone;
        communicator.addReportEngine(this);
        communicator.finishListeners = finishedListeners;
        communicator.refreshListeners = refreshListeners;
        communicator.pipe = pipe;

        RuntimeInfo ri = communicator.getRuntimeInfo();
        ri.setHighPrecision(runtimeInfo.isHighPrecision());

        if (linkedRpt)
            communicator.setLinkComm();
        boolean fastPass = allowFFP && reportPanel.columned.get()
                && reportPanel.fastPass.get() && !singleThread;
        communicator.setFastPass(fastPass);
        communicator.setPreDefinedCol(reportPanel.columned.get());
        // Sub report panels are handed over only on a rerun.
        if (isReRun())
            communicator.setSubReports(subReportPanels);
        streamEngine = new StreamEngine(communicator, this, stopObject);
        streamEngine.setListeners(listeners);
        JetRptSystemVariable systemVarialble = getSystemVariable();
        systemVarialble.setFetchDate(new Date());
        runReport();
    }

    /**
     * Restarts with the GROUP flag alone, so the group tree is rebuilt and the communicator kept.
     */
    public void restart(DbBuffer dbBuf, JetRptReportPanel reportPanel) {
        this.reportPanel = reportPanel;
        restart(dbBuf, GROUP);
    }

    /**
     * Recreates the communicator and formulas, then restarts the data buffer from the given group;
     * a main engine also restarts its stream engine.
     */
    public void restart(DbBuffer dbBuf, Group g, JetRptReportPanel reportPanel) {
        if (reportPanel != null && reportPanel != this.reportPanel)
            this.reportPanel = reportPanel;
        recreateCommunicator();
        initJavaFormula();
        dataBuffer.restart(dbBuf, g);
        boolean serverSort = dataBuffer.getRootModel().isAllSortByServer();
        communicator.setDbBuffer(dataBuffer.getDbBuffer(), serverSort);
        if (!(this instanceof JSubReportEngine)) {
            streamEngine.setSortByServer(serverSort);
            streamEngine.restart();
        }
    }

    /**
     * restartFlag holds the LAYOUT and GROUP bits described with those constants.
     */
    public void restart(DbBuffer dbBuf, int restartFlag) {
        initJavaFormula();
        if ((restartFlag & MAINRPT) == MAINRPT)
            recreateCommunicator();
        dataBuffer.setBuffer(dbBuf);
        if ((restartFlag & GROUP) == GROUP) {
            // Walks the old and the new model chains in step along nextToMe(); where a pair has
            // the same group-by name, the special function's column index, and for a hierarchical
            // engine the database field values, carry over. The walk ends when either chain runs
            // out, so e.g. old A, B, C against new A, C compares A with A and B with C.
            GroupModel grpModel1 = reportModel;
            buildGroupTree();
            GroupModel grpModel2 = reportModel;
            while (true) {
                if (grpModel1.getGroupByName().equals(grpModel2.getGroupByName())) {
                    DbColDesc dbColDesc1 = grpModel1.getSpecFunc();
                    DbColDesc dbColDesc2 = grpModel2.getSpecFunc();
                    if (dbColDesc1 != null && dbColDesc2 != null)
                        dbColDesc2.setColIndex(dbColDesc1.getColIndex());
                    if (engine != null && engine instanceof UHDSEngine) {
                        grpModel2.setDBFieldValues(grpModel1
                                .createDBFieldValues());
                    }
                }
                if ((grpModel1 = grpModel1.nextToMe()) == null
                        || (grpModel2 = grpModel2.nextToMe()) == null)
                    break;
            }
            // The buffer's record model must use the group list of the new tree.
            dbBuf.getRecordModel().setGroupable(groupable);
        }
        dataBuffer.restart(reportModel, restartFlag);
        if (!(this instanceof JSubReportEngine)
                && ((restartFlag & MAINRPT) == MAINRPT)) {
            boolean serverSort = dataBuffer.getRootModel()
                    .isAllSortByServer();
            communicator.setDbBuffer(dataBuffer.getDbBuffer(), serverSort);
            streamEngine.setSortByServer(serverSort);
            streamEngine.restart();
        }

    }

    /**
     * Replaces the communicator with a fresh one set up as in start(), but keeps the sub reports
     * of the old one; the old one is cleared first.
     */
    void recreateCommunicator() {
        Hashtable subRpts = communicator.getSubReports();
        communicator.clear();
        communicator = new JCommunicator();
        communicator.subReports = subRpts;
        communicator.engineId = engineId;
        communicator.startTime = estart;
        communicator.locale = locale;
        communicator.encoding = encoding;
        communicator.timeZone = timeZone;
        communicator.addReportEngine(this);
        communicator.finishListeners = finishedListeners;
        communicator.refreshListeners = refreshListeners;
        communicator.pipe = pipe;

        RuntimeInfo ri = communicator.getRuntimeInfo();
        ri.setHighPrecision(runtimeInfo.isHighPrecision());

        if (linkedRpt)
            communicator.setLinkComm();
        boolean fastPass = allowFFP && reportPanel.columned.get()
                && reportPanel.fastPass.get() && !singleThread;
        communicator.setFastPass(fastPass);
        communicator.setPreDefinedCol(reportPanel.columned.get());
        streamEngine = new StreamEngine(communicator, this, stopObject);
        streamEngine.setListeners(listeners);
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * Removes one listener here, but clears all listeners of the stream engine and the data
     * buffer; an empty list is set back to null.
     */
    public void removeListener(EngineListener listener) {
        if (listeners != null) {
            listeners.removeElement(listener);
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
        if (streamEngine != null)
            streamEngine.removeAllListeners();
        if (dataBuffer != null)
            dataBuffer.removeAllErrorListeners();
    }

    public DbColDesc getSQLType(String columnName) {
        return universe.getSQLType(dataSourceName, uQueryName, columnName);
    }

    /**
     * Same flow as afterRun() but with "@" parameter substitution, and exceptions reach the
     * caller.
     */
    public boolean afterInitParameter(EngineExecuter erc) throws Exception {
        boolean rt = true;
        String url = reportPanel.afterInitParameter.get();
        if (url == null || url.length() == 0)
            return rt;
        JURL u1;
        u1 = createUrl(url, erc);
        rt = u1.exec();
        return rt;
    }

    public void setNLSResourceBundleManager(NLSResourceBundleManager nlsManager) {
        this.nlsManager = nlsManager;
    }

    /**
     * Returns null when the report has national language support off; otherwise creates the
     * manager once from the report's path and instance name and resets its locale on later calls.
     */
    public NLSResourceBundleManager getNLSResourceBundleManager() {
        if (reportPanel.nationalLanguageSupport.get()) {
            if (nlsManager == null) {
                nlsManager = new NLSResourceBundleManager(reportPanel.getPath()
                        + reportPanel.getInstName(), locale);
            } else
                nlsManager.resetCurrentLocale(locale);
            return nlsManager;
        } else
            return null;
    }

    public boolean isDHTML() {
        return dhtml;
    }

    public void setHasToken(int state) {
        tokenState = state;
    }

    /**
     * Stores the token in the static field shared by all engines and registers this engine; a null
     * token leaves noToken as it was.
     */
    public void setToken(CPUToken token_Passin) {
        cpuToken = token_Passin;
        if (token_Passin != null) {
            noToken = false;
            token_Passin.register(this);
        }
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    public JReportEngine(String urfName, String rptName, StopObject stopObject)
            throws ReadFailureException, UniverseFileException {
        if (!noToken) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
        }
        tokenTime = System.currentTimeMillis();
        // The universe is opened from the file's directory with a trailing separator, or "" for a
        // bare file name; e.g. dir/u.cat is opened as "dir" + separator and "u.cat".
        File urf = new File(urfName);
        universe = JetUUniverse.OpenUniverse(urf.getParent() == null ? ""
                : urf.getParent() + File.separator, urf.getName());
        this.reportPanel = (JetRptReportPanel) new ReportLoader(rptName).load();
        this.stopObject = stopObject;
        if (logger.isDebugEnabled())
            logger.debug("Trace info\nsingle-thread is false");
        // This constructor always runs multi-threaded, so it always creates a thread group.
        threadGroup = new ThreadGroup("report thread group");
    }

    public JReportEngine(JetUUniverse universe, JetRptReportPanel reportPanel,
            StopObject stopObject) {
        super(universe, reportPanel);
        if (!noToken) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
        }
        tokenTime = System.currentTimeMillis();
        this.stopObject = stopObject;
        if (logger.isDebugEnabled())
            logger.debug("Trace info\nsingle-thread is false");
        threadGroup = new ThreadGroup("report thread group");
    }

    public JReportEngine(JetUUniverse universe, JetRptReportPanel reportPanel,
            boolean singleThread, StopObject stopObject) {
        super(universe, reportPanel, singleThread);
        if (!noToken) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
        }
        tokenTime = System.currentTimeMillis();
        this.stopObject = stopObject;
        if (logger.isDebugEnabled())
            logger.debug("Trace info\nsingle-thread is " + singleThread);
        // A thread group is created only in multi-thread mode; setPriority() relies on that.
        if (!singleThread)
            threadGroup = new ThreadGroup("report thread group");
    }

    public JReportEngine(JetUUniverse universe, JetRptReportPanel reportPanel,
            boolean singleThread, CPUToken token, StopObject stopObject) {
        super(universe, reportPanel, singleThread);
        // With a token the engine registers and takes it at once, starting the idle clock.
        if (token != null) {
            setToken(token);
            token.checkToken(this, 0, true);
            tokenState = 1;
        }
        tokenTime = System.currentTimeMillis();
        this.stopObject = stopObject;
        if (logger.isDebugEnabled())
            logger.debug("Trace info\nsingle-thread is " + singleThread);
        if (!singleThread)
            threadGroup = new ThreadGroup("report thread group");
    }

    public int getGroupingCount() {
        if (dataBuffer == null)
            return 0;
        return dataBuffer.getCalCount();
    }

    /**
     * rec must not be null, since its index is read at once.
     */
    public void setCurrentRecord(Record rec) {
        currentRecord = rec;
        recordIndex = currentRecord.getRecordIndex();
    }

    public Record getCurrentRecord() {
        return currentRecord;
    }

    /**
     * Builds the group tree, then the record's column layout, the record models and a new
     * DataBuffer. A hierarchical engine lays out columns table by table in tree order; otherwise
     * the record holds database fields, formulas and special formulas, with local-where columns
     * after them in fwModel. colMap maps the engine's 1-based column positions to record
     * positions, and index 0 is not mapped.
     */
    private void initDataBuffer() throws UserException,
            ParseFormulaFailedException {
        long begin = 0;
        if (logger.isDebugEnabled()) {
            begin = System.currentTimeMillis();
            Timestamp now = new Timestamp(begin);
            StringBuffer b = new StringBuffer("Trace info\n").append(
                    toString()).append('@');
            logger.debug(b.append("initiate data buffer at@").append(now)
                    .toString());
        }
        buildGroupTree();
        Vector columnDescs = new Vector(5);
        int[] colMap = null;
        int specCount = 0;
        // Per branch table: colCount holds its column count and colNo its start offset; offsInRec,
        // colCnt and colNames are the parallel vectors read by buildGroupDetail().
        Hashtable colCount = new Hashtable();
        Hashtable colNo = new Hashtable();
        Hashtable parallels = new Hashtable();
        Vector leafBranches = new Vector(2);
        Vector offsInRec = new Vector();
        Vector colCnt = new Vector();
        Vector colNames = new Vector();
        String rootName = null;
        Vector breakBranch = null;
        Hashtable breakFormulaWheres = null;
        boolean isUHDSEngine = engine != null && engine instanceof UHDSEngine;
        DbColDesc[] colDescs;
        if (isUHDSEngine) {
            // hierarchical data source: columns are laid out branch table by branch table
            UFakeHDSTable root = ((UHDSEngine) engine).getRoot();
            rootName = root.getName();
            TreeIterater iter = new TreeIterater(root, false);
            Object obj;
            int managedFields = 0;
            boolean haveLocalWhere = engine.haveLocalWhere();
            HashVector rptFormulas = engine.getFormulasInLocalWhere();
            Vector allColumnDescs = new Vector();
            // Attribute tables are skipped with their subtree, and the walk ends once it returns
            // to the root level.
            while ((obj = iter.next()) != null) {
                if (!(obj instanceof UFakeHDSTable))
                    continue;
                if (!((UFakeHDSTable) obj).getAttrib()) {
                    Vector realCols = ((UFakeHDSTable) obj).getAllCols();
                    Vector realTabs = ((UFakeHDSTable) obj).getRealTabs();
                    int dbFldSize = realCols == null ? 0 : realCols.size();
                    int tableCount = realTabs == null ? 0 : realTabs.size();
                    String branchName = ((UFakeHDSTable) obj).getName();
                    colCount.put(branchName, new Integer(dbFldSize));
                    colNo.put(branchName, new Integer(managedFields));
                    offsInRec.addElement(new Integer(managedFields));
                    colNames.addElement(branchName);
                    // A table with no real sub-tables is a leaf branch.
                    if (tableCount == 0) {
                        leafBranches.addElement(branchName);
                    } else {
                        // Maps the branch to the names of its parallel child tables, starting from
                        // a copy of the report's branch nodes. When there are more nodes than
                        // tables, each node that is not a table is replaced by the first table
                        // name it starts with or dropped; e.g. tables A.X, A.Y and nodes A.X,
                        // A.Y.Z, A.W give A.X, A.Y.
                        Vector ptab = (Vector) parallels.get(branchName);
                        if (ptab == null) {
                            ptab = (Vector) branchNodes.get(branchName);
                            if (ptab != null)
                                ptab = (Vector) ptab.clone();
                            if (ptab != null) {
                                int ptabSize = ptab.size();
                                if (ptabSize > tableCount) {
                                    Vector cpt = new Vector();
                                    for (int i = 0; i < tableCount; i++) {
                                        cpt.addElement(((UFakeHDSTable) realTabs
                                                .elementAt(i)).getName());
                                    }
                                    for (int i = ptabSize - 1; i >= 0; i--) {
                                        Object ptName = ptab.elementAt(i);
                                        if (!cpt.contains(ptName)) {
                                            int size = cpt.size();
                                            String tempName = null;
                                            for (int k = 0; k < size; k++) {
                                                tempName = (String) cpt
                                                        .elementAt(k);
                                                if (((String) ptName)
                                                        .startsWith(tempName)) {
                                                    break;
                                                }
                                                tempName = null;
                                            }
                                            if (tempName == null) {
                                                ptab.removeElementAt(i);
                                            } else
                                                ptab.set(i, tempName);
                                        } else
                                            cpt.removeElement(ptName);
                                    }
                                }
                                parallels.put(branchName, ptab);
                            }
                        }
                        // Without report nodes, the table names are listed and, for more than one,
                        // matched against each branchNodes entry by exact name or prefix; a
                        // partial match gets the unmatched table names appended, and no match
                        // keeps table order.
                        if (ptab == null) {
                            Vector ptName = new Vector();
                            for (int i = 0; i < tableCount; i++) {
                                ptName.addElement(((UFakeHDSTable) realTabs
                                        .elementAt(i)).getName());
                            }
                            if (ptName.size() > 1) {
                                Vector matched = new Vector();
                                Enumeration e = branchNodes.keys();
                                while (e.hasMoreElements()) {
                                    Object key = e.nextElement();
                                    Vector pts = (Vector) branchNodes.get(key);
                                    if (pts.size() >= ptName.size()) {
                                        int size = pts.size();
                                        for (int i = 0; i < size; i++) {
                                            Object nodeName = pts.elementAt(i);
                                            if (matched.contains(nodeName)
                                                    || !ptName.contains(nodeName)) {
                                                for (int k = 0; k < ptName
                                                        .size(); k++) {
                                                    Object tableName = ptName
                                                            .elementAt(k);
                                                    if (matched.contains(tableName))
                                                        continue;
                                                    if (((String) nodeName)
                                                            .startsWith((String) tableName)) {
                                                        matched.add(tableName);
                                                    }
                                                }
                                            } else
                                                matched.add(nodeName);
                                        }
                                        if (matched.size() == ptName.size())
                                            break;
                                        matched.clear();
                                    }
                                }
                                int ptNameSize = ptName.size();
                                int tSize = matched.size();
                                if (tSize > 0 && ptNameSize > tSize) {
                                    for (int i = 0; i < ptNameSize; i++) {
                                        Object tableName = ptName.elementAt(i);
                                        if (!matched.contains(tableName))
                                            matched.add(tableName);
                                    }
                                }
                                if (matched.size() > 0)
                                    parallels.put(branchName, matched);
                                else
                                    parallels.put(branchName, ptName);
                            } else
                                parallels.put(branchName, ptName);
                        }
                    }
                    int count = 0;
                    int wfCount = 0;
                    for (int i = 0; i < dbFldSize; i++) {
                        UFakeHDSColumn dbfld = (UFakeHDSColumn) realCols
                                .elementAt(i);
                        String columnName = dbfld.getName();
                        DbColDesc cd = getSQLType(columnName);
                        cd.setColName(columnName);
                        boolean btt = dbfld.isFldInWhere();
                        // A column is group-level when its table has sub-tables or it is used in a
                        // where clause; where columns are left out of colCnt.
                        if (tableCount == 0 && !btt)
                            ;
                        else
                            cd.setGroupLevel(true);
                        allColumnDescs.addElement(cd);
                        if (btt)
                            wfCount++;
                        // With local where conditions, every column is also added to the set for
                        // fwModel.
                        if (haveLocalWhere)
                            columnDescs.addElement(cd);
                    }
                    colCnt.addElement(new Integer(dbFldSize - wfCount));
                    managedFields += dbFldSize;
                } else {
                    iter.skipBranch();
                    if (iter.getLevel() <= 0)
                        break;
                }
            }
            int size = leafLists.size();
            int leafCount = leafBranches.size();
            Vector usedLeaves = new Vector();
            // With more parallel leaves than leaf tables, a leaf that has siblings is removed when
            // neither its name nor any dotted prefix is a leaf table still unclaimed by another
            // leaf. It is dropped from leafLists and branchNames and unlinked; removeSelf() may
            // return a new root model.
            if (leafLists.size() > 1) {
                if (size != leafCount) {
                    // drop parallel leaves that have no branch table of their own
                    Enumeration e = leafLists.keys();
                    while (e.hasMoreElements()) {
                        String name = (String) e.nextElement();
                        LeafGroupModel model = ((LeafGroupList) leafLists
                                .get(name)).getLeafModel();
                        String temp = name;
                        boolean removable = true;
                        Vector brothers;
                        if ((brothers = model.getSiblings()) != null
                                && brothers.size() != 0) {
                            do {
                                if (leafBranches.contains(temp)) {
                                    if (!usedLeaves.contains(temp)) {
                                        usedLeaves.add(temp);
                                        removable = false;
                                    }
                                    break;
                                } else {
                                    int pos = temp.lastIndexOf(".");
                                    if (pos > -1)
                                        temp = temp.substring(0, pos);
                                    else
                                        break;
                                }
                            } while (true);
                            if (removable) {
                                leafLists.remove(name);
                                branchNames.remove(name);
                                GroupModel m1 = model
                                        .removeSelf(reportModel);
                                if (m1 != null)
                                    reportModel = m1;
                            }
                        }
                    }
                }
            }
            // Identity map; e.g. 5 columns give [0, 1, 2, 3, 4, 5].
            colMap = new int[managedFields + 1];
            for (int i = 1; i <= managedFields; i++) {
                colMap[i] = i;
            }
            // With local where, the collected columns go to both sets and the local-where formulas
            // to the fwModel set only; otherwise the collected columns go only to the record set.
            if (haveLocalWhere) {
                Vector groupableFlds = new Vector();
                collectDbColumns(groupableFlds);
                for (int i = 0; i < groupableFlds.size(); i++) {
                    allColumnDescs.addElement(groupableFlds.elementAt(i));
                    columnDescs.addElement(groupableFlds.elementAt(i));
                }
                if (rptFormulas != null) {
                    Enumeration enu = rptFormulas.keys();
                    while (enu.hasMoreElements()) {
                        String key = (String) enu.nextElement();
                        JetRptFormula jf = (JetRptFormula) rptFormulas.get(key);
                        DbColDesc cd = jf.getColDesc();
                        columnDescs.addElement(cd);
                    }
                }
            } else {
                collectDbColumns(allColumnDescs);
            }
            int count = allColumnDescs.size();
            colDescs = new DbColDesc[count];
            for (int i = 0; i < count; i++)
                colDescs[i] = (DbColDesc) allColumnDescs.elementAt(i);
            breakBranch = ((UHDSEngine) engine).getBreakBranch();
            if (breakBranch != null) {
                // Walks backward so removals do not shift unvisited entries; leaf tables are
                // removed from the break branches.
                for (int i = breakBranch.size() - 1; i >= 0; i--) {
                    Object key = breakBranch.elementAt(i);
                    if (leafBranches.contains(key))
                        breakBranch.remove(key);
                }
            }
            // For each branch with a formula condition, resolveFormulaValue() lists the formulas
            // it needs in dependency order.
            Hashtable hds_rptFormulaWheres_h = ((UHDSEngine) engine)
                    .getRptFormulaWheres_h();
            if (hds_rptFormulaWheres_h != null
                    && hds_rptFormulaWheres_h.size() > 0) {
                breakFormulaWheres = new Hashtable();
                if (formulaValues == null)
                    formulaValues = new Hashtable();
                Enumeration enu = hds_rptFormulaWheres_h.keys();
                while (enu.hasMoreElements()) {
                    String branch = (String) enu.nextElement();
                    JetRptFormula formula = (JetRptFormula) hds_rptFormulaWheres_h
                            .get(branch);
                    Vector enlistFormula = new Vector();
                    resolveFormulaValue(formula, rptFormulas, enlistFormula);
                    breakFormulaWheres.put(branch, enlistFormula);
                }
            }
        } else {
            HashVector rptFormulas = null;
            Vector freeDbFields = null;
            Vector dbFldsInLocal = null;
            int[] revMap = null;
            if (engine != null) {
                if (engine.haveLocalWhere()) {
                    rptFormulas = engine.getFormulasInLocalWhere();
                    dbFldsInLocal = engine.getDbFldsInLocalWhere();
                    revMap = engine.getDbFldsInLocalWhereBackIndex();
                }

                // Copies the engine's back index, leaving element 0 at 0.
                int[] map = engine.getDbFldsBackIndex();
                colMap = new int[map.length];
                for (int i = 1; i < map.length; i++) {
                    colMap[i] = map[i];
                }
            }
            Vector tempVec = new Vector();
            fillColDescs(tempVec, tabFldsBuff);
            collectDbColumns(tempVec);
            // offset counts the regular columns plus special formulas, so local-where columns
            // begin right after them; e.g. 6 regular and 1 special give offset 7, and a revMap
            // entry of 0 maps to record column 7.
            int offset = tempVec.size();
            Vector newTabFlds = (Vector) tempVec.clone();
            Vector formulaLeafVec = new Vector(5);
            specCount = specFormulas.size();
            int size = newTabFlds.size();
            colDescs = new DbColDesc[size + specCount];
            for (int i = 0; i < size; i++)
                colDescs[i] = (DbColDesc) newTabFlds.elementAt(i);
            if (specCount != 0) {
                for (int i = 0; i < specCount; i++) {
                    colDescs[i + size] = ((SpecFormula) specFormulas
                            .elementAt(i)).getColDesc();
                }
                offset += specCount;
            }
            if (dbFldsInLocal != null) {
                int count1 = dbFldsInLocal.size();
                for (int i = 0; i < count1; i++) {
                    String columnName = (String) dbFldsInLocal.elementAt(i);
                    DbColDesc cd = getSQLType(columnName);
                    cd.setColName(columnName);
                    columnDescs.addElement(cd);
                }
                for (int i = 1; i < revMap.length; i++) {
                    if (revMap[i] != -1)
                        colMap[i] = revMap[i] + offset;
                }
            }
            if (rptFormulas != null) {
                Enumeration enu = rptFormulas.keys();
                while (enu.hasMoreElements()) {
                    String key = (String) enu.nextElement();
                    JetRptFormula jf = (JetRptFormula) rptFormulas.get(key);
                    DbColDesc cd = jf.getColDesc();
                    columnDescs.addElement(cd);
                    formulaLeafVec.addElement(jf);
                }
            }
        }
        // Left null when the formula container cannot supply a queue.
        formulaQueue = null;
        try {
            formulaQueue = engine.getFormulaContainer().getFormulaQueue();
        } catch (Exception e) {
        }
        int cnt2 = columnDescs.size();
        boolean convertable = convertFrom != -1 && convertTo != -1;
        // The UTF8 flag and the conversion apply to the report columns only, not to the
        // local-where columns.
        for (int i = 0; i < colDescs.length; i++) {
            if (utf8Fields.contains(colDescs[i].colName)) {
                colDescs[i].setEncodingName("UTF8");
            }
            if (convertable) {
                colDescs[i].setConvertEncoding(convertFrom, convertTo);
            }
        }

        // Non-hierarchical: fwModel holds all report columns followed by the local-where columns,
        // and both models share one colMap.
        if (!isUHDSEngine) {
            if (cnt2 != 0) {
                DbColDesc[] all = new DbColDesc[colDescs.length + cnt2];
                System.arraycopy(colDescs, 0, all, 0, colDescs.length);
                for (int i = colDescs.length; i < all.length; i++)
                    all[i] = (DbColDesc) columnDescs.elementAt(i
                            - colDescs.length);
                fwModel = new JDbRecordModel(all, groupable);
                fwModel.setColumnMap(colMap);
            }
            recordModel = new JDbRecordModel(colDescs, groupable);
            recordModel.setColumnMap(colMap);
        } else {
            // Hierarchical: fwModel holds only the local columns, and formula where clauses are
            // merged into the branch map under upper-cased branch names.
            RptFormulaContainer container = engine.getFormulaContainer();
            Hashtable fldToBranch = container.getFormulaToBranch();
            if (cnt2 != 0) {
                if (formulaWheres != null) {
                    if (fldToBranch == null)
                        fldToBranch = new Hashtable();
                    Enumeration enu = formulaWheres.keys();
                    while (enu.hasMoreElements()) {
                        String branch = (String) enu.nextElement();
                        String formuleName = (String) formulaWheres
                                .get(branch);
                        fldToBranch.put(branch.toUpperCase(), formuleName);
                    }
                }
                DbColDesc[] all = new DbColDesc[cnt2];
                for (int i = 0; i < cnt2; i++)
                    all[i] = (DbColDesc) columnDescs.elementAt(i);
                fwModel = new JDbRecordModel(all, leafLists);
                fwModel.setBranchNames(branchNames);
                fwModel.setColumnMap(colMap, colCount, colNo, leafBranches,
                        parallels, rootName, fldToBranch);
                fwModel.setHasLocal(true);
            }
            recordModel = new JDbRecordModel(colDescs, leafLists);
            recordModel.setBranchNames(branchNames);
            recordModel.setColumnMap(colMap, colCount, colNo, leafBranches,
                    parallels, rootName, fldToBranch);
            Hashtable detailGroups = buildGroupDetail(colDescs, offsInRec,
                    colCnt, colNames);
            recordModel.setGroupDetail(detailGroups);
            if (fwModel != null)
                fwModel.setGroupDetail(detailGroups);
            if (breakBranch != null) {
                recordModel.setBreakBranch(breakBranch, breakFormulaWheres);
                if (fwModel != null)
                    fwModel.setBreakBranch(breakBranch, breakFormulaWheres);
            }
        }

        // Row limit and timeout come from the query definition; the DMT path is looked up only
        // when at least one of them is positive.
        JetUQueriable queriable = universe.getQueriableByResourceName(
                dataSourceName, uQueryName);
        int rowLimited = 0;
        int timeout = 0;
        if (queriable != null) {
            rowLimited = queriable.getMaxRows();
            timeout = queriable.getMaxDuration();
        }
        String dmtName = null;
        if (timeout > 0 || rowLimited > 0)
            dmtName = DM.getDMTPath(universe.getName(), uQueryName);
        dataBuffer = new DataBuffer(reportModel, recordModel, formulaQueue,
                javaFormula, singleThread, dmtName, rowLimited,
                timeout, reportPanel.getInstName(), engineId,
                reportPanel.iNRecordsPerPage, reportPanel.iNMaxPageNumber,
                dhtml, stopObject);
        dataBuffer.setMaxRecords(reportPanel.iNMaxRecords);
        // The token goes to the buffer of a main engine only.
        if (cpuToken != null && !(this instanceof JSubReportEngine))
            dataBuffer.setToken(cpuToken);
        dataBuffer.setErrotListeners(listeners);
        if (specCount != 0)
            dataBuffer.setSpecFormulas(specFormulas);

        dataBuffer.setLocalSort(localSort);

        if (engine != null) {
            dataBuffer.setFormulaWhere(engine.getFormulaWhere());
            dataBuffer.setLocalWheres(engine.getLocalLinks());
            dataBuffer.setReportRLS(hasReportRLS);
            // With report row-level security the buffer gets the engine's full local security,
            // otherwise only its local security filter.
            if (hasReportRLS)
                dataBuffer.setLocalSecurity(engine.getLocalSecurity());
            else
                dataBuffer.setLocalSecFilter(engine.getLocalSecFilter());
        }
        // A denied user still gets a buffer, set to produce no records.
        if (accessDenied)
            dataBuffer.setNoRecord();
        if (logger.isDebugEnabled()) {
            long t1 = System.currentTimeMillis();
            Timestamp now = new Timestamp(t1);
            StringBuffer b = new StringBuffer("Trace info\n").append(
                    toString()).append('@');
            logger.debug(b.append("end initDataBuffer at@").append(now)
                    .append("@spend time@").append(t1 - begin).append("ms")
                    .toString());
        }
    }

    /**
     * Drops the log events kept for the engine of this logging context.
     */
    public void releaseEngine(String ndc) {
        JRMemoryAppender.getMemoryAppender().releaseEngine(ndc);
    }

    public boolean isNoRecord() {
        // Valid only after initDataBuffer() has created the buffer.
        return dataBuffer.isNoRecord();
    }

    public DSObjectRecycler getRecycler() {
        return ((JDataStream) communicator.getMainDataStream())
                .getRecycler();
    }

    public void setPriority(int prio) {
        // Only multi-thread engines have a thread group to limit.
        if (!singleThread)
            threadGroup.setMaxPriority(prio);
    }

    public boolean hasSecurity() {
        return reportPanel.isSecurity();
    }

    /**
     * Walks the report tree to build the server ORDER BY. The report panel's sort columns
     * (database fields or parameters) are added in order; each group's group-by is then inserted
     * ahead of them at positions 0, 1, … in nesting order, replacing any earlier entry of the same
     * name. The first group that cannot be sorted by the server stops further group columns; e.g.
     * sort PRICE with groups REGION then CITY gives REGION, CITY, PRICE.
     */
    Vector[] collectSortOrder() {
        Vector[] order = new Vector[2];
        order[0] = new Vector(5);
        order[1] = new Vector(5);
        int sIdx = -1;
        boolean isDbGroup = false;

        TreeIterater iter = new TreeIterater(reportPanel, false);
        JetObject obj;
        while ((obj = (JetObject) iter.next()) != null) {
            if (obj instanceof JetRptReportPanel) {
                Vector dbFlds = ((JetRptReportPanel) obj).sortBy.get();
                Vector sortHows = ((JetRptReportPanel) obj).sortOrder.get();
                for (int i = 0; i < dbFlds.size(); i++) {
                    String sb = (String) dbFlds.elementAt(i);
                    sb = sb.toUpperCase();
                    String how = (String) sortHows.elementAt(i);
                    JetUResourceEntity resource = universe
                            .getResourceByName(dataSourceName, uQueryName, sb);
                    if (resource != null
                            && (resource instanceof JetUDBField || resource instanceof JetUParameter)
                            && engine.supportOrderBy()) {
                        order[0].addElement(sb);
                        // Any value other than "ASCENDING" is sent as DESC.
                        if (how.equals("ASCENDING"))
                            order[1].addElement("ASC");
                        else
                            order[1].addElement("DESC");
                    }
                }
            } else if (obj instanceof JetRptGroupPanel) {
                JetRptGroupPanel grpHead = (JetRptGroupPanel) obj;
                String groupBy = grpHead.sNGroupBy;
                String orderBy = grpHead.sNGroupOrder;
                if (!isDbGroup) {
                    JetUResourceEntity resource = universe.getResourceByName(
                            dataSourceName, uQueryName, groupBy);
                    // A group is server-sortable only when its group-by is a database field or
                    // parameter, the engine can order, and it has no special function, no special
                    // names and no "ORIGINAL" order.
                    if (resource != null
                            && (resource instanceof JetUDBField || resource instanceof JetUParameter)
                            && engine.supportOrderBy()
                            && grpHead.iNSpecialFunc == -1
                            && (grpHead.specNames.get() == null || grpHead.specNames
                                    .get().size() == 0)
                            && !orderBy.equals("ORIGINAL")) {
                        int i = order[0].indexOf(groupBy);
                        if (i != -1) {
                            order[0].removeElementAt(i);
                            order[1].removeElementAt(i);
                        }
                        order[0].insertElementAt(groupBy, ++sIdx);
                        if (orderBy.equals("ASCENDING"))
                            order[1].insertElementAt("ASC", sIdx);
                        else if (orderBy.equals("DESCENDING"))
                            order[1].insertElementAt("DESC", sIdx);
                    } else
                        isDbGroup = true;
                }
            } else if (obj instanceof JetRptPagePanel)
                continue;
            else
                iter.skipBranch();
        }
        return order;
    }

    public Vector getListeners() {
        return listeners;
    }

    public void removeAllListeners() {
        if (listeners != null)
            listeners.removeAllElements();
        listeners = null;
        if (streamEngine != null)
            streamEngine.removeAllListeners();
        if (dataBuffer != null)
            dataBuffer.removeAllErrorListeners();
    }

    public String getSqlStatementOnly() {
        if (engine != null)
            return engine.getSqlStatement();
        return "";
    }

    /**
     * Resets per-run state, prepares the query engine, then runs run() here or on the "databuffer"
     * thread. When the report maps no fields, the buffers are only emptied and the query engine is
     * not started. A failure is logged, sets panel level 4, stops the engine, faults the
     * communicator and is sent to listeners.
     */
    protected void runReport() {
        currentRecord = null;
        groupEngine = null;
        dataBuffer = null;
        specFormulas.removeAllElements();
        usedColDescs.clear();
        try {
            if (mappingFlds.size() == 0) {
                if (tabFldsBuff != null)
                    tabFldsBuff.removeAllElements();
                if (frmlsBuff != null)
                    frmlsBuff.removeAllElements();
                if (paramsBuff != null)
                    paramsBuff.clear();
            } else {
                progressMessage = "";
                progressPercent = 40;

                engine.initParameters();
                if (engine.isMirevoOOJDBCDriver()
                        && engine instanceof UPsqlQueryEngine) {
                    // Buffer hints for this driver: single-thread as 1 or 0, records per page and
                    // maximum page number.
                    int[] dbBufferInfo = new int[3];
                    dbBufferInfo[0] = singleThread ? 1 : 0;
                    dbBufferInfo[1] = reportPanel.iNRecordsPerPage;
                    dbBufferInfo[2] = reportPanel.iNMaxPageNumber;
                    engine.setDbBufferInfo(dbBufferInfo);
                }

                Vector[] order = collectSortOrder();
                if (engine.supportOrderBy() && order != null)
                    engine.setOrderBy(order[0], order[1]);
                engine.start();
                // The field and formula lists are read only after engine.start().
                tabFldsBuff = engine.getDbFlds();
                frmlsBuff = engine.getFormulas();
            }
            if (singleThread)
                run();
            else {
                groupEngine = new Thread(this, "databuffer");
                groupEngine.start();
            }
        } catch (Throwable e) {
            if (logger.isFatalEnabled()) {
                logger.fatal("", e);
            }
            try {
                reportPanel.setLevel(4);
            } catch (UserException le) {
                if (logger.isErrorEnabled())
                    logger.error("", le);
            }
            stop();
            ((JCommunicator) this.getCommunicator()).fault(e);
            if (listeners != null) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    ((ThreadErrorListener) listeners.elementAt(i))
                            .ThreadException(Thread.currentThread(), e);
                }
            }
        }
    }

    public DataBuffer getDataBuffer() {
        return dataBuffer;
    }

    public void clear() {
        if (reportModel != null) {
            reportModel.clear();
            reportModel = null;
        }
        if (engine != null)
            engine.clearMem();
        if (dataBuffer != null)
            dataBuffer.clear();
        if (threadGroup != null) {
            if (!threadGroup.isDestroyed())
                threadGroup.destroy();
            threadGroup = null;
        }
        if (logger.isDebugEnabled()) {
            long t = System.currentTimeMillis();
            Timestamp now = new Timestamp(t);
            StringBuffer b = new StringBuffer("Trace info\n").append(
                    toString()).append('@');
            logger.debug(b.append("clear at@").append(now).append("@spend time@")
                    .append(t - startRun).append("ms").toString());
        }
    }

    public void setCurrentGroup(Group g) {
        currentGroup = g;
    }

    /**
     * In multi-thread mode waits in 300 ms slices until run() has created currentRecord or a stop
     * is requested; run()'s notifyAll() ends a wait early. A stop throws StopEngineException;
     * otherwise the data buffer's root is returned.
     */
    public synchronized Object fetch() throws StopEngineException {
        if (!singleThread) {
            while (currentRecord == null) {
                if (stopObject.isStopped())
                    break;
                try {
                    wait(300);
                } catch (Exception e) {
                }
            }
            if (stopObject.isStopped()) {
                stop();
                throw new StopEngineException();
            }
            // Wakes any other thread waiting on this engine's monitor.
            this.notifyAll();
        }
        return dataBuffer.getRoot();
    }

    /**
     * Copies the report's modified date into the formula's date and time fields, creating them if
     * missing; does nothing without a formula object or system variable, and leaves the fields
     * unchanged when no modified date is set.
     */
    private void updateSystemDates() {
        JavaFormula formula = getJavaFormula();

        if (formula == null)
            return;

        JetRptSystemVariable vrb = getSystemVariable();
        if (vrb == null)
            return;

        if (formula.__sys__MODIFIEDDATE == null)
            formula.__sys__MODIFIEDDATE = new DbDate();

        if (formula.__sys__MODIFIEDTIME == null)
            formula.__sys__MODIFIEDTIME = new DbTime();

        if (vrb.getModifiedDate() != null) {
            formula.__sys__MODIFIEDDATE.set(vrb.getModifiedDate().getTime());
            formula.__sys__MODIFIEDTIME.set(vrb.getModifiedDate().getTime());
        }
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * A parallel group gives its own branch name, and a group grouped by a hierarchical field
     * gives the full name of that field's table. Otherwise gmName loses its last dotted segment,
     * e.g. "A.B.C" becomes "A.B", or is returned whole when it has no dot; null only when neither
     * source gives a name.
     */
    private String resolveBranchName(JetRptGroupPanel grpRpt, String gmName) {
        String newFullName = null;
        if (grpRpt instanceof JetRptParallelGroupPanel) {
            newFullName = ((JetRptParallelGroupPanel) grpRpt).branchName.get();
        } else if (!(grpRpt instanceof JetRptReportPanel)) {
            String groupBy = grpRpt.sNGroupBy;
            JetObject dbf = universe.getResourceByName(dataSourceName,
                    uQueryName, groupBy);
            if (dbf instanceof JetUHDSField)
                newFullName = ((JetUHDSTable) dbf.getParent()).getFullName();
        }
        if (newFullName == null && gmName != null) {
            int index = gmName.lastIndexOf(".");
            if (index != -1) {
                newFullName = gmName.substring(0, index);
            } else
                newFullName = gmName;
        }
        return newFullName;
    }

    public UQueryEngine getQueryEngine() {
        return engine;
    }

    public void setStyleGroup(JetUStyleGroup styleGroup) {
        this.styleGroup = styleGroup;
    }

    public JetUStyleGroup getStyleGroup() {
        return styleGroup;
    }

    public void setJavaFormula(JavaFormula javaFormula) {
        this.javaFormula = javaFormula;
    }

    public JavaFormula getJavaFormula() {
        return javaFormula;
    }

    public void setReRunSave(boolean reRunSave) {
        this.reRunSave = reRunSave;
    }
}
