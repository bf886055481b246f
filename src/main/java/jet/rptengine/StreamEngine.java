/*
 * Pages a report by walking the tree of groups and records that the data buffer delivers, and
 * driving a vertical page breaker or a horizontal one to lay out header, detail and footer
 * sections as each record and group boundary arrives. The constructor indexes every section by its
 * containing panel. Before the walk, assignBranches binds each section to a stream of a parallel
 * buffer when the data is split into streams. During the walk, switchBuffer and selectDataStream
 * keep currentBuffer, the communicator's current stream, footerBuffer and the breaker's record
 * model in step with the record being laid out. Group listeners receive a group's records before
 * its headers are laid out, and registered engine listeners are told when paging ends, including
 * after a failure.
 */
package jet.rptengine;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.udo.JRGroupListener;
import jet.util.CPUToken;
import jet.util.StopObject;
import jet.util.Stoppable;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Runs its paging either on the caller's thread or on a worker thread named "paging". When a CPU
 * token is set, it also reports its token state through hasToken and inWait.
 */
class StreamEngine
    implements Runnable, tokenChecker, Stoppable
{

    /**
     * Receives stream selection, sub-engine lists and the end-of-paging handshake.
     */
    JCommunicator jCommunicator;
    JReportEngine reportEngine;
    /**
     * The constructor creates exactly one of the two breakers, chosen by reportPanel.bNHorizontal,
     * so every layout call tests pageBreaker for null to pick the path.
     */
    JPageBreaker pageBreaker;
    JHPageBreaker hPageBreaker;
    JetRptReportPanel reportPanel;
    /**
     * Set only when startThread spawns a thread; getAllThreads reports it.
     */
    Thread workerThread;
    /**
     * The DbBuffer of the stream being laid out. Records are appended to it unless sortByServer is
     * set, and switchBuffer replaces it whenever the stream changes.
     */
    private DbBuffer footerBuffer;
    /**
     * Shared with jCommunicator through setListeners. Its elements are cast to ThreadErrorListener
     * on failure and to EngineListener when paging ends.
     */
    private Vector listeners;
    /**
     * When true, records are not appended to footerBuffer. Footer refreshes then use the record's
     * own model rather than the footer buffer's model.
     */
    boolean sortByServer;
    /**
     * Polled after each record and after each section, so a stop takes effect between sections
     * rather than inside one.
     */
    private StopObject stopObject;
    /**
     * engineId and createdAt are assigned only when debug logging is enabled at construction, and
     * startedAt only in startThread under the same condition. Otherwise they stay 0 and appear in
     * trace text as such.
     */
    int engineId;
    long createdAt;
    long startedAt;
    /**
     * Static, so setToken on any engine replaces the token that every engine uses.
     */
    static CPUToken cpuToken;
    /**
     * Stays true until setToken receives a non-null token. While it is true, no cpuToken call is
     * made.
     */
    private boolean singleThreaded;
    /**
     * Starts at -1. It becomes 1 after a checkToken call with true and returns to -1 after run's
     * checkToken call with false. hasToken reports values above 0, and inWait reports exactly 0.
     */
    private int tokenState;
    /**
     * Time of the last checkToken call; the difference to now is passed as the elapsed time at the
     * next group end.
     */
    private long checkStart;
    private static JRLogger debug;
    private String ndc;
    /**
     * Accumulates only the time spent in the main loop's group.fetch, because it is paused again
     * right after each fetch.
     */
    private Clocker fetchClock;
    /**
     * Stream index last chosen by switchBuffer, or -1 before the first switch. Comparing against
     * it decides between a full switch and a plain stream selection.
     */
    int currentBuffer;
    /**
     * Footer buffers that already hold a row appended for a branch header. processRecord consumes
     * the mark and reuses that row instead of appending the same data again.
     */
    private Vector usedFooterBuffers;
    /**
     * These three tables map a break container to the Vector of its sections, and indexSections
     * fills them. Detail sections placed in a page panel are keyed by that panel's parent.
     */
    private Hashtable groupHeaders;
    private Hashtable groupFooters;
    private Hashtable detailSections;
    /**
     * Sections whose branch index was not -1 at construction. When the data buffer is not
     * parallel, assignBranches resets them to -1.
     */
    Vector branchSections;
    /**
     * Set by assignBranches only when the data buffer is a DbParallelBuffer. While it is null, all
     * record-driven stream switching is skipped.
     */
    DbParallelBuffer parallelBuffer;

    /**
     * Hands the current group's records to the listeners registered for this panel, in three
     * steps: prepare each listener, dispatch the records, then finish each listener. It returns
     * false at once when there are no listeners. Otherwise it returns true when at least one
     * JCrossTabCreater was prepared with the current record itself, which tells the caller to
     * re-read that record.
     */
    static boolean prepareListeners(JReportEngine reportengine, JetRptGroupPanel jetrptgrouppanel)
    {
        Vector groupListeners = (Vector)reportengine.communicator.groupVectors.get(jetrptgrouppanel);
        if(groupListeners == null)
            return false;
        Group group = reportengine.getCurrentGroup();
        int i = groupListeners.size();
        if(i == 0)
            return false;
        boolean refreshCurrent = false;
        for(int j = 0; j < i; j++)
        {
            JRGroupListener jrgrouplistener = (JRGroupListener)groupListeners.elementAt(j);
            if(jrgrouplistener instanceof JCrossTabCreater)
            {
                DbParallelBuffer dbparallelbuffer = null;
                // A stream index can only be found through a parallel buffer. Without one,
                // recordBranch stays -1 and the current record is used.
                if(reportengine.dataBuffer.getDbBuffer() instanceof DbParallelBuffer)
                    dbparallelbuffer = (DbParallelBuffer)reportengine.dataBuffer.getDbBuffer();
                Record record = reportengine.getCurrentRecord();
                int branch = ((JCrossTabCreater)jrgrouplistener).getSectionBranch();
                int recordBranch = -1;
                if(dbparallelbuffer != null)
                    recordBranch = dbparallelbuffer.getIndexByRM(record.getRecordModel());
                // The current record is used when either index is unknown or the two match. For
                // example, a listener on branch 2 with a current record from stream 0 is instead
                // prepared with the first record of branch 2 in the current group.
                if(recordBranch == -1 || branch == -1 || branch == recordBranch)
                    refreshCurrent = true;
                else
                    record = group.peekFirstRecord(branch);
                ((JCrossTabCreater)jrgrouplistener).prepareFetchRecords(record);
            } else
            {
                jrgrouplistener.prepareFetchRecords();
            }
        }

        // Dispatch runs only after every listener is prepared, and finishFetchRecords only after
        // all records are dispatched.
        dispatchGroupRecords(group, groupListeners);
        for(int i1 = 0; i1 < i; i1++)
        {
            JRGroupListener jrgrouplistener1 = (JRGroupListener)groupListeners.elementAt(i1);
            jrgrouplistener1.finishFetchRecords();
        }

        return refreshCurrent;
    }

    // Feeds the group's records to the listeners, one section branch after another.
    private static void dispatchGroupRecords(Group group, Vector groupListeners)
    {
        // branches holds each listener's branch, and branch starts as the last non -1 crosstab
        // branch in list order. Entries for listeners that are not JCrossTabCreater keep Java's
        // default 0, so those listeners are fed as if they were on branch 0.
        int branch = -1;
        int count = groupListeners.size();
        int branches[] = new int[count];
        int l = -1;
        for(int k = 0; k < count; k++)
        {
            JRGroupListener jrgrouplistener = (JRGroupListener)groupListeners.elementAt(k);
            if(jrgrouplistener instanceof JCrossTabCreater)
            {
                int listenerBranch = ((JCrossTabCreater)jrgrouplistener).getSectionBranch();
                branches[k] = listenerBranch;
                if(listenerBranch != -1)
                    branch = listenerBranch;
            }
        }

        Object obj = null;
        int index = 0;
        do
        {
            Object item;
            if(branch != -1)
                item = group.peekOut(index++, branch);
            else
                item = group.peekOut(index++);
            // In the first pass, a record goes to listeners with branch -1 and to listeners on the
            // walked branch.
            if(item instanceof Record)
            {
                for(int k1 = 0; k1 < groupListeners.size(); k1++)
                {
                    JRGroupListener jrgrouplistener1 = (JRGroupListener)groupListeners.elementAt(k1);
                    if(branches[k1] == -1 || branches[k1] == branch)
                        jrgrouplistener1.fetchNewRecord((Record)item);
                }

                continue;
            }
            if(item instanceof Group)
            {
                dispatchGroup((Group)item, groupListeners, branches, true, branch);
                continue;
            }
            // At GroupEnd, listeners on the finished branch are marked -1, and the first remaining
            // branch is walked from index 0 and fed only to its own listeners. This repeats until
            // no branch is left. Example: branches [1, 2] start on 2, then walk 1, then return.
            if(item instanceof GroupEnd)
            {
                do
                {
                    int next = -1;
                    for(int j2 = 0; j2 < count; j2++)
                        if(branches[j2] != -1)
                            if(branches[j2] == branch)
                                branches[j2] = -1;
                            else
                            if(next == -1)
                                next = branches[j2];

                    if(next == -1)
                        return;
                    branch = next;
                    // Each extra branch is read again from the start of the group by position.
                    index = 0;
                    do
                    {
                        Object entry;
                        if((entry = group.peekOut(index++, branch)) instanceof Record)
                        {
                            for(int k2 = 0; k2 < groupListeners.size(); k2++)
                            {
                                JRGroupListener jrgrouplistener2 = (JRGroupListener)groupListeners.elementAt(k2);
                                if(branches[k2] == branch)
                                    jrgrouplistener2.fetchNewRecord((Record)entry);
                            }

                        } else
                        if(entry instanceof Group)
                            dispatchGroup((Group)entry, groupListeners, branches, false, branch);
                        else
                        if(entry instanceof GroupEnd)
                            break;
                    } while(true);
                } while(true);
            }
        } while(true);
    }

    /**
     * Walks a nested group by position on the given branch, recursing into deeper groups, until
     * that group's GroupEnd. The record filter that firstPass selects is described inside.
     */
    private static void dispatchGroup(Group group, Vector groupListeners, int branches[], boolean firstPass, int branch)
    {
        int j = groupListeners.size();
        Object obj = null;
        int index = 0;
        do
        {
            Object item;
            if(branch != -1)
                item = group.peekOut(index++, branch);
            else
                item = group.peekOut(index++);
            if(item instanceof Record)
            {
                for(int l = 0; l < groupListeners.size(); l++)
                {
                    JRGroupListener jrgrouplistener = (JRGroupListener)groupListeners.elementAt(l);
                    // With firstPass set, a record goes to listeners of the walked branch
                    // and to listeners without a branch. With firstPass clear it goes only to listeners
                    // of the walked branch.
                    if((!firstPass || branches[l] != -1) && branches[l] != branch)
                        continue;
                    jrgrouplistener.fetchNewRecord((Record)item);
                }

            } else
            if(item instanceof Group)
                dispatchGroup((Group)item, groupListeners, branches, firstPass, branch);
            else
            if(item instanceof GroupEnd)
                return;
        } while(true);
    }

    /**
     * Lets the token owner set the state directly: a value above 0 makes hasToken true, and 0
     * makes inWait true.
     */
    public void setHasToken(int i)
    {
        tokenState = i;
    }

    /**
     * Writes the static token even when it is null. Only a non-null token switches this engine
     * into token mode and registers it.
     */
    public void setToken(CPUToken cputoken)
    {
        cpuToken = cputoken;
        if(cputoken != null)
        {
            singleThreaded = false;
            cputoken.register(this);
        }
    }

    /**
     * Logs creation and start times when debug is on. Then it either runs paging synchronously or
     * starts a worker thread.
     */
    void startThread()
    {
        if(debug.isDebugEnabled())
        {
            startedAt = System.currentTimeMillis();
            Timestamp timestamp = new Timestamp(createdAt);
            String trace = (new StringBuffer()).append(toString()).append('@').toString();
            debug.debug((new StringBuffer()).append("Trace info\n").append(trace).append("create at@").append(timestamp).toString());
            Timestamp timestamp1 = new Timestamp(startedAt);
            debug.debug((new StringBuffer()).append("Trace info\n").append(trace).append("start at@").append(timestamp1).append("@initiate time@").append(startedAt - createdAt).append("ms").toString());
        }
        if(reportEngine.singleThread)
        {
            run();
        } else
        {
            // A destroyed ThreadGroup cannot receive new threads, so a fresh group replaces it on
            // the report engine before the thread is created.
            if(reportEngine.threadGroup.isDestroyed())
                reportEngine.threadGroup = new ThreadGroup("report thread group");
            workerThread = new Thread(reportEngine.threadGroup, this, "paging");
            workerThread.start();
        }
    }

    /**
     * The suffix is engineId, which stays 0 unless debug logging was enabled at construction.
     */
    public String toString()
    {
        return (new StringBuffer()).append(super.toString()).append('@').append(engineId).toString();
    }

    public boolean hasToken()
    {
        if(tokenState <= 0)
            return false;
        return true;
    }

    /**
     * Only sets up state and indexes the sections; no data is fetched until run or restart.
     */
    StreamEngine(JCommunicator jcommunicator, JReportEngine jreportengine, StopObject stopobject)
    {
        sortByServer = false;
        stopObject = null;
        singleThreaded = true;
        tokenState = -1;
        checkStart = 0L;
        currentBuffer = -1;
        usedFooterBuffers = new Vector();
        groupHeaders = new Hashtable(5);
        groupFooters = new Hashtable(5);
        detailSections = new Hashtable(5);
        branchSections = new Vector();
        parallelBuffer = null;
        // The logging context is captured here so that run, which may execute on another thread,
        // can restore it.
        ndc = JRLoggingUtil.getNDC();
        if(debug.isDebugEnabled())
        {
            createdAt = System.currentTimeMillis();
            engineId = jreportengine.engineId;
            debug.debug((new StringBuffer()).append("Trace info\nsingle-thread is ").append(jreportengine.singleThread).toString());
        }
        jCommunicator = jcommunicator;
        reportEngine = jreportengine;
        reportPanel = jreportengine.reportPanel;
        stopObject = stopobject;
        if(reportPanel.bNHorizontal)
            hPageBreaker = new JHPageBreaker();
        else
            pageBreaker = new JPageBreaker();
        // Needs reportPanel, which is assigned above.
        indexSections(reportPanel);
    }

    /**
     * For a parallel buffer, each header, footer and detail section is resolved to a stream index
     * from its fields after parameter names are removed. A section with no fields left gets -1.
     * Branch page headers and page footers also register their stream's record model with the
     * vertical breaker.
     */
    private final void assignBranches()
        throws UserException
    {
        Hashtable params = reportEngine.getParameters();
        if(reportEngine.dataBuffer.getDbBuffer() instanceof DbParallelBuffer)
        {
            parallelBuffer = (DbParallelBuffer)reportEngine.dataBuffer.getDbBuffer();
            Hashtable pageModels = new Hashtable();
            Enumeration containers = groupHeaders.keys();
            int count;
            while(containers.hasMoreElements()) 
            {
                JetRptBreakContainer jetrptbreakcontainer = (JetRptBreakContainer)containers.nextElement();
                Vector sections = (Vector)groupHeaders.get(jetrptbreakcontainer);
                count = sections.size();
                for(int k = 0; k < count; k++)
                {
                    JetRptSection jetrptsection = (JetRptSection)sections.elementAt(k);
                    boolean assigned = false;
                    Vector fields = jetrptsection.getSectionFields();
                    // Field names that are report parameters do not belong to any stream, so they
                    // are dropped before the lookup.
                    removeMatching(params, fields);
                    if(fields != null && fields.size() > 0)
                    {
                        int indexes[] = parallelBuffer.getIndexByFields(fields);
                        // When the fields span several streams, the section is bound to the lowest
                        // index; for example, indexes [2, 0, 1] give branch 0.
                        if(indexes.length != 1)
                        {
                            int smallest = indexes[0];
                            for(int l1 = 1; l1 < indexes.length; l1++)
                                if(smallest > indexes[l1])
                                    smallest = indexes[l1];

                            jetrptsection.setBranchIdx(smallest);
                            assigned = true;
                        } else
                        if(indexes[0] == -1)
                        {
                            UserException userexception = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
                            if(debug.isErrorEnabled())
                                debug.error("", userexception);
                            throw userexception;
                        } else
                        {
                            jetrptsection.setBranchIdx(indexes[0]);
                            assigned = true;
                        }
                    }
                    // Keyed by branch so the breaker can look up which record model a branch page
                    // header or page footer reads.
                    if(jetrptsection instanceof JetRptPageHeaderPanel && jetrptsection.getBranchIdx() != -1)
                        pageModels.put(new Integer(jetrptsection.getBranchIdx()), parallelBuffer.getRecordModel(jetrptsection.getBranchIdx()));
                    if(!assigned)
                        jetrptsection.setBranchIdx(-1);
                }

            }
            // Footers follow the same rules as headers, with page footer panels adding to
            // pageModels.
            containers = groupFooters.keys();
            while(containers.hasMoreElements()) 
            {
                JetRptBreakContainer jetrptbreakcontainer1 = (JetRptBreakContainer)containers.nextElement();
                Vector sections = (Vector)groupFooters.get(jetrptbreakcontainer1);
                count = sections.size();
                for(int l = 0; l < count; l++)
                {
                    JetRptSection jetrptsection1 = (JetRptSection)sections.elementAt(l);
                    boolean assigned = false;
                    Vector fields = jetrptsection1.getSectionFields();
                    removeMatching(params, fields);
                    if(fields != null && fields.size() > 0)
                    {
                        int indexes[] = parallelBuffer.getIndexByFields(fields);
                        if(indexes.length != 1)
                        {
                            int smallest = indexes[0];
                            for(int i2 = 1; i2 < indexes.length; i2++)
                                if(smallest > indexes[i2])
                                    smallest = indexes[i2];

                            jetrptsection1.setBranchIdx(smallest);
                            assigned = true;
                        } else
                        if(indexes[0] == -1)
                        {
                            UserException userexception1 = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
                            if(debug.isErrorEnabled())
                                debug.error("", userexception1);
                            throw userexception1;
                        } else
                        {
                            jetrptsection1.setBranchIdx(indexes[0]);
                            assigned = true;
                        }
                    }
                    if(jetrptsection1 instanceof JetRptPageFooterPanel && jetrptsection1.getBranchIdx() != -1)
                        pageModels.put(new Integer(jetrptsection1.getBranchIdx()), parallelBuffer.getRecordModel(jetrptsection1.getBranchIdx()));
                    if(!assigned)
                        jetrptsection1.setBranchIdx(-1);
                }

            }
            // Detail sections use only the first index returned, and a first index of -1 throws.
            // An empty result leaves the section at -1.
            containers = detailSections.keys();
            while(containers.hasMoreElements()) 
            {
                JetRptBreakContainer jetrptbreakcontainer2 = (JetRptBreakContainer)containers.nextElement();
                Vector sections = (Vector)detailSections.get(jetrptbreakcontainer2);
                count = sections.size();
                for(int i1 = 0; i1 < count; i1++)
                {
                    JetRptSection jetrptsection2 = (JetRptSection)sections.elementAt(i1);
                    boolean assigned = false;
                    Vector fields = jetrptsection2.getSectionFields();
                    removeMatching(params, fields);
                    if(fields != null && fields.size() > 0)
                    {
                        int indexes[] = parallelBuffer.getIndexByFields(fields);
                        if(indexes.length >= 1)
                            if(indexes[0] == -1)
                            {
                                UserException userexception2 = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
                                if(debug.isErrorEnabled())
                                    debug.error("", userexception2);
                                throw userexception2;
                            } else
                            {
                                jetrptsection2.setBranchIdx(indexes[0]);
                                assigned = true;
                            }
                    }
                    if(!assigned)
                        jetrptsection2.setBranchIdx(-1);
                }

            }
            if(pageModels.size() > 0 && pageBreaker != null)
                pageBreaker.setBrachToRM(pageModels);
        } else
        {
            // Without a parallel buffer there is a single stream, so every branch-bound section
            // falls back to -1.
            int j = branchSections.size();
            for(int i2 = 0; i2 < j; i2++)
                ((JetRptSection)branchSections.elementAt(i2)).setBranchIdx(-1);

        }
    }

    /**
     * Walks the group tree with an explicit stack of open groups, laying out headers when a
     * group's first record is reached, details for each record, and footers at each GroupEnd. It
     * returns when the stack empties or a stop is requested.
     */
    private void processGroup(Group group)
        throws UserException
    {
        // item starts as the root group itself, so the first pass descends into the root, pushes
        // it and lays out its headers.
        Object item = group;
        Stack stack = new Stack();
        JetRptGroupPanel jetrptgrouppanel = null;
        // The first token check reports 0 elapsed time and marks the token as held.
        if(!singleThreaded)
        {
            cpuToken.checkToken(this, 0L, true);
            tokenState = 1;
            checkStart = System.currentTimeMillis();
        }
        do
        {
            // A plain record in an already open group: it is appended to footerBuffer here in
            // processRecord.
            if(item instanceof Record)
            {
                processRecord((Record)item, jetrptgrouppanel, true);
                if(stopObject.isStopped())
                    return;
            } else
            if(item instanceof Group)
            {
                Vector descended = new Vector();
                Record record = null;
                int i = -1;
                // Descend through the nested groups down to their first record.
                do
                {
                    if(item instanceof Record)
                    {
                        record = (Record)item;
                        // Under sortByServer, the first record is neither appended nor used to
                        // switch streams during the descent.
                        if(!sortByServer)
                        {
                            if(parallelBuffer != null)
                            {
                                int branch = parallelBuffer.getIndexByRM(record.getRecordModel());
                                if(branch != -1)
                                    if(branch != currentBuffer)
                                        switchBuffer(branch);
                                    else
                                        selectDataStream(branch);
                            }
                            footerBuffer.addRecord(record);
                        }
                        reportEngine.setCurrentRecord(record);
                        break;
                    }
                    if(item instanceof GroupEnd)
                        break;
                    group = (Group)item;
                    // A group bound to a branch switches to its stream before its first item is
                    // fetched.
                    if(group.getBranchIdx() != -1)
                        switchBuffer(group.getBranchIdx());
                    descended.addElement(item);
                    stack.push(group);
                    item = group.fetch();
                } while(true);
                // The descent hit a GroupEnd before any record, so the empty groups are popped
                // without headers or footers. Parents that also end at once are popped the same
                // way, and the walk resumes at the nearest parent that yields a non-end item.
                if(item instanceof GroupEnd)
                {
                    do
                    {
                        if(!stack.isEmpty() && stack.peek() == group)
                            stack.pop();
                        if(stack.isEmpty())
                            break;
                        group = (Group)stack.peek();
                        reportEngine.setCurrentGroup(group);
                        jetrptgrouppanel = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
                        item = group.fetch();
                    } while(item instanceof GroupEnd);
                    // continue skips the fetch at the bottom of the loop, because item already
                    // holds the parent's next item.
                    if(!stack.isEmpty())
                        continue;
                    return;
                }
                // Headers are laid out from the outermost to the innermost newly entered group,
                // each with the same first record.
                for(int j = 0; j < descended.size(); j++)
                {
                    group = (Group)descended.elementAt(j);
                    reportEngine.setCurrentGroup(group);
                    jetrptgrouppanel = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
                    // The report panel is not registered with the breaker as a group. Its headers
                    // are handled by the reset, beginSection and finishPage path in
                    // endGroupRecord.
                    if(!(jetrptgrouppanel instanceof JetRptReportPanel))
                        if(pageBreaker != null)
                            pageBreaker.addGroup(jetrptgrouppanel, group);
                        else
                        if(hPageBreaker != null)
                            hPageBreaker.addGroup(jetrptgrouppanel, group);
                    addGroupRecord(jetrptgrouppanel, record);
                }

                // false because the record was already appended to footerBuffer during the
                // descent.
                processRecord(record, jetrptgrouppanel, false);
                if(stopObject.isStopped())
                    return;
            } else
            if(item instanceof GroupEnd)
            {
                // Footers are laid out before the breaker is told that the group ended.
                addGrpFooters(group, jetrptgrouppanel);
                if(!(jetrptgrouppanel instanceof JetRptReportPanel))
                    if(pageBreaker != null)
                        pageBreaker.addGroupEnd(jetrptgrouppanel, group);
                    else
                    if(hPageBreaker != null)
                        hPageBreaker.addGroupEnd(jetrptgrouppanel, group);
                // The token is checked at every group end with the time elapsed since the last
                // check, then marked as held again.
                if(!singleThreaded)
                {
                    long elapsed = System.currentTimeMillis() - checkStart;
                    cpuToken.checkToken(this, elapsed, true);
                    tokenState = 1;
                    checkStart = System.currentTimeMillis();
                }
                jCommunicator.removeDirtyInfo(group.getGroupByName());
                // The group is popped only if it is on top; its parent then becomes current for
                // the next fetch.
                if(!stack.isEmpty() && stack.peek() == group)
                    stack.pop();
                if(stack.isEmpty())
                    return;
                group = (Group)stack.peek();
                reportEngine.setCurrentGroup(group);
                jetrptgrouppanel = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
            }
            // Only this fetch is timed; fetches made while descending or unwinding are not.
            fetchClock.restart();
            item = group.fetch();
            fetchClock.pause();
        } while(true);
    }

    public void setSortByServer(boolean flag)
    {
        sortByServer = flag;
    }

    public void setStopObject(StopObject stopobject)
    {
        stopObject = stopobject;
    }

    /**
     * Collects the worker thread plus the threads reported by each sub-engine. Elements of another
     * type contribute nothing.
     */
    public Thread[] getAllThreads()
    {
        Object obj = null;
        Vector threads = new Vector();
        if(workerThread != null)
            threads.addElement(workerThread);
        Vector subEngines = jCommunicator.getSubEngines();
        int j = subEngines != null ? subEngines.size() : 0;
        // Starts at index 1, so element 0 of the sub-engine list is not visited.
        for(int k = 1; k < j; k++)
        {
            Thread engineThreads[] = null;
            Object engine = subEngines.elementAt(k);
            if(engine instanceof JSubReportEngine)
                engineThreads = ((JReportEngine)engine).getAllThreads();
            else
            if(engine instanceof JQueryFloat)
                engineThreads = ((JQueryFloat)engine).getAllThreads();
            int l = engineThreads != null ? engineThreads.length : 0;
            for(int i1 = 0; i1 < l; i1++)
                threads.addElement(engineThreads[i1]);

        }

        return (Thread[])threads.toArray(new Thread[0]);
    }

    /**
     * Both holders reference the same Vector, so changes made through one are seen through the
     * other.
     */
    void setListeners(Vector shared)
    {
        listeners = shared;
        jCommunicator.listeners = shared;
    }

    /**
     * Empties the Vector first, which clears it for every other holder of it, then drops both
     * references.
     */
    public void removeAllListeners()
    {
        if(listeners != null)
        {
            listeners.removeAllElements();
            listeners = null;
        }
        if(jCommunicator.listeners != null)
        {
            jCommunicator.listeners.removeAllElements();
            jCommunicator.listeners = null;
        }
    }

    /**
     * Runs the group listeners, then lays out the panel's headers for the record. If a crosstab
     * listener was prepared with this record, the stream is aligned again and the record is
     * re-read through refreshRecord, at the index it had before the listeners ran.
     */
    private final void addGroupRecord(JetRptGroupPanel jetrptgrouppanel, Record record)
        throws UserException
    {
        int recordIndex = record.getRecordIndex();
        if(prepareListeners(reportEngine, jetrptgrouppanel))
        {
            if(parallelBuffer != null)
            {
                int branch = parallelBuffer.getIndexByRM(record.getRecordModel());
                if(branch != -1)
                    if(branch != currentBuffer)
                        switchBuffer(branch);
                    else
                        selectDataStream(branch);
            }
            record.setRecordIndex(recordIndex);
            footerBuffer.refreshRecord(record, false);
        }
        endGroupRecord(jetrptgrouppanel, record);
    }

    /**
     * Makes the group current, and for a group with hasGlobalF re-reads the current record before
     * laying out the footers.
     */
    public final void addGrpFooters(Group group, JetRptGroupPanel jetrptgrouppanel)
        throws UserException
    {
        reportEngine.setCurrentGroup(group);
        if(group.hasGlobalF())
        {
            Record record = reportEngine.getCurrentRecord();
            if(parallelBuffer != null)
            {
                int branch = parallelBuffer.getIndexByRM(record.getRecordModel());
                if(branch != -1)
                    if(branch != currentBuffer)
                        switchBuffer(branch);
                    else
                        selectDataStream(branch);
            }
            // The record is refreshed against the footer buffer's model, then given back its own
            // model, because stream lookups elsewhere go by the record's model.
            if(!sortByServer)
            {
                DbRecordModel footerModel = footerBuffer.getRecordModel();
                DbRecordModel ownModel = record.getRecordModel();
                record.setRecordModel(footerModel);
                record.refresh(false);
                record.setRecordModel(ownModel);
            } else
            {
                record.refresh(false);
            }
        }
        addFetchRecords(jetrptgrouppanel, reportEngine.getCurrentRecord());
    }

    /**
     * Lays out the panel's headers for the given record. When the record's model is not found in
     * this engine's parallel buffer, the stream index is looked up in the communicator's first
     * parallel buffer instead.
     */
    private void endGroupRecord(JetRptGroupPanel jetrptgrouppanel, Record record)
        throws UserException
    {
        if(pageBreaker != null)
        {
            if(parallelBuffer != null)
            {
                int branch = parallelBuffer.getIndexByRM(record.getRecordModel());
                if(branch == -1)
                {
                    DbParallelBuffer dbparallelbuffer = (DbParallelBuffer)jCommunicator.parallelBuffers.elementAt(0);
                    branch = dbparallelbuffer.getIndexByRM(record.getRecordModel());
                }
                if(branch != -1)
                    if(branch != currentBuffer)
                        switchBuffer(branch);
                    else
                        selectDataStream(branch);
            }
            pageBreaker.setCurrentRecord(record);
        } else
        {
            hPageBreaker.setCurrentRecord(record);
        }
        // The header list is looked up by panel.
        Vector headers = (Vector)groupHeaders.get(jetrptgrouppanel);
        int count = headers.size();
        // The report panel resets the breaker before its headers and closes the page after them;
        // other group panels only update security first.
        if(jetrptgrouppanel instanceof JetRptReportPanel)
        {
            if(pageBreaker != null)
                pageBreaker.reset();
            else
                hPageBreaker.reset();
        } else
        if(pageBreaker != null)
            pageBreaker.updateSecurity(jetrptgrouppanel);
        for(int k = 0; k < count; k++)
        {
            // Re-read on each pass, because a header that switches streams changes currentBuffer
            // for the headers after it.
            int current = currentBuffer;
            JetRptHeaderPanel jetrptheaderpanel = (JetRptHeaderPanel)headers.elementAt(k);
            int headerBranch = jetrptheaderpanel.getBranchIdx();
            // A header on another stream is laid out with the first record of that branch in the
            // current group. For example, header branches [-1, 1] with stream 0 active lay out the
            // first header on stream 0, then switch to stream 1 for the second.
            if(headerBranch != -1)
                if(current != headerBranch)
                {
                    Record branchRecord = reportEngine.getCurrentGroup().peekFirstRecord(headerBranch);
                    if(pageBreaker != null)
                        pageBreaker.setCurrentRecord(branchRecord);
                    else
                        hPageBreaker.setCurrentRecord(branchRecord);
                    switchBuffer(headerBranch);
                    // The first branch header on a buffer appends its record and marks the buffer.
                    // Later headers point at that buffer's last row, and processRecord reuses it
                    // instead of appending.
                    if(!sortByServer)
                        if(usedFooterBuffers.contains(footerBuffer))
                            branchRecord.setRecordIndex(footerBuffer.getCurrentEnd() - 1);
                        else
                        {
                            footerBuffer.addRecord(branchRecord);
                            usedFooterBuffers.add(footerBuffer);
                        }
                } else
                {
                    selectDataStream(headerBranch);
                }
            if(jetrptgrouppanel instanceof JetRptReportPanel)
            {
                if(pageBreaker != null)
                    pageBreaker.beginSection(jetrptheaderpanel);
                else
                    hPageBreaker.processSection(jetrptheaderpanel);
            } else
            if(pageBreaker != null)
                pageBreaker.processSection(jetrptheaderpanel);
            else
                hPageBreaker.layoutSectionIfVisible(jetrptheaderpanel);
            if(stopObject.isStopped())
                break;
        }

        if(jetrptgrouppanel instanceof JetRptReportPanel)
            if(pageBreaker != null)
                pageBreaker.finishPage();
            else
                hPageBreaker.layoutHeaders();
    }

    /**
     * Lays out the panel's detail sections for one record. A panel with no detail entry lays out
     * nothing.
     */
    private void addDetailRecords(JetRptGroupPanel jetrptgrouppanel, Record record)
        throws UserException
    {
        if(pageBreaker != null)
            pageBreaker.setCurrentRecord(record);
        else
            hPageBreaker.setCurrentRecord(record);
        Vector sections = (Vector)detailSections.get(jetrptgrouppanel);
        int i = sections != null ? sections.size() : 0;
        for(int j = 0; j < i; j++)
        {
            if(pageBreaker != null)
            {
                JetRptSection jetrptsection = (JetRptSection)sections.elementAt(j);
                int sectionBranch = jetrptsection.getBranchIdx();
                int recordBranch = -1;
                if(sectionBranch != -1 && parallelBuffer != null)
                    recordBranch = parallelBuffer.getIndexByRM(record.getRecordModel());
                // A section is emitted only when its branch equals the record's stream index.
                // Sections with branch -1 are emitted for every record, because recordBranch then stays at
                // -1. Horizontal layout emits every section.
                if(sectionBranch == recordBranch)
                    pageBreaker.processSection(jetrptsection);
            } else
            {
                hPageBreaker.layoutSectionIfVisible((JetRptSection)sections.elementAt(j));
            }
            if(stopObject.isStopped())
                break;
        }

    }

    /**
     * Lays out the panel's footers for the record, first aligning the stream the same way
     * endGroupRecord does.
     */
    private void addFetchRecords(JetRptGroupPanel jetrptgrouppanel, Record record)
        throws UserException
    {
        if(pageBreaker != null)
        {
            if(parallelBuffer != null)
            {
                int branch = parallelBuffer.getIndexByRM(record.getRecordModel());
                if(branch == -1)
                {
                    DbParallelBuffer dbparallelbuffer = (DbParallelBuffer)jCommunicator.parallelBuffers.elementAt(0);
                    branch = dbparallelbuffer.getIndexByRM(record.getRecordModel());
                }
                if(branch != -1)
                    if(branch != currentBuffer)
                        switchBuffer(branch);
                    else
                        selectDataStream(branch);
            }
            pageBreaker.setCurrentRecord(record);
        } else
        {
            hPageBreaker.setCurrentRecord(record);
        }
        Vector footers = (Vector)groupFooters.get(jetrptgrouppanel);
        int j = footers.size();
        for(int k = 0; k < j; k++)
        {
            int current = currentBuffer;
            JetRptSection jetrptsection = (JetRptSection)footers.elementAt(k);
            int footerBranch = jetrptsection.getBranchIdx();
            if(footerBranch != -1)
                if(current != footerBranch)
                {
                    // A footer on another stream uses the last record of that branch in the
                    // current group.
                    Record branchRecord = reportEngine.getCurrentGroup().peekLastRecord(footerBranch);
                    if(pageBreaker != null)
                        pageBreaker.setCurrentRecord(branchRecord);
                    else
                        hPageBreaker.setCurrentRecord(branchRecord);
                    switchBuffer(footerBranch);
                    // Without sortByServer, the branch record points at the last row of the
                    // switched buffer, and it is appended only when that buffer is still empty.
                    if(!sortByServer)
                        branchRecord.setRecordIndex(footerBuffer.getCurrentEnd() - 1);
                    if(footerBuffer.getRecords() == 0)
                        footerBuffer.addRecord(branchRecord);
                } else
                {
                    selectDataStream(footerBranch);
                }
            if(pageBreaker != null)
                pageBreaker.processSection(jetrptsection);
            else
                hPageBreaker.layoutSectionIfVisible(jetrptsection);
            if(stopObject.isStopped())
                break;
        }

    }

    /**
     * Repeats paging over the data buffer's root group without fetching through reportEngine. It
     * releases the token at the end and does not wait for isEngineFinished.
     */
    void restart()
    {
        // Same setup and walk as run, but it starts from the data buffer's root group and makes no
        // token check before assignBranches.
        try
        {
            if(pageBreaker != null)
                pageBreaker.start(reportEngine);
            else
                hPageBreaker.initialize(reportEngine);
            Group group = reportEngine.dataBuffer.getRoot();
            footerBuffer = jCommunicator.getDbBuffer(0);
            if(sortByServer)
                footerBuffer.setOptimizeFetch(true);
            if(pageBreaker != null)
                pageBreaker.selectRecordModel(footerBuffer.getRecordModel());
            else
                hPageBreaker.initRecord(footerBuffer.getRecordModel());
            fetchClock = new Clocker();
            fetchClock.pause();
            // Branches must be assigned before the walk, because every section layout reads
            // getBranchIdx.
            assignBranches();
            processGroup(group);
            if(pageBreaker != null)
            {
                reportEngine.pageACL = pageBreaker.buildPageAcl();
                pageBreaker.finish();
            } else
            {
                hPageBreaker.finish();
            }
        }
        catch(Throwable throwable)
        {
            // A failure sets the report panel to level 4, marks the communicator as failed, and
            // passes the throwable to each listener as a ThreadErrorListener.
            if(debug.isFatalEnabled())
                debug.fatal("", throwable);
            try
            {
                reportPanel.setLevel(4);
            }
            catch(UserException userexception)
            {
                if(debug.isErrorEnabled())
                    debug.error("", userexception);
            }
            jCommunicator.fault();
            if(listeners != null)
            {
                int j = listeners.size();
                for(int i1 = 0; i1 < j; i1++)
                    ((ThreadErrorListener)listeners.elementAt(i1)).ThreadException(Thread.currentThread(), throwable);

            }
        }
        finally
        {
            // The token is released and the listeners are notified even when paging failed. The
            // listener loop calls finished in reverse order.
            if(!singleThreaded)
                cpuToken.release(this);
            EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
            jCommunicator.listeners = listeners;
            jCommunicator.isEngineFinished();
            if(listeners != null)
            {
                for(int k = listeners.size(); --k >= 0;)
                {
                    ((EngineListener)listeners.elementAt(k)).finished();
                }

            }
        }
    }

    /**
     * The order matters: the communicator's stream is set before its buffer is fetched, and the
     * breaker receives that buffer's record model. selectDataStream, by contrast, changes only the
     * communicator's stream and keeps footerBuffer.
     */
    private void switchBuffer(int i)
    {
        currentBuffer = i;
        jCommunicator.setCurDataStreamNoLock(i, reportEngine);
        footerBuffer = jCommunicator.getDbBuffer(i, reportEngine);
        if(pageBreaker != null)
            pageBreaker.selectRecordModel(footerBuffer.getRecordModel());
        else
            hPageBreaker.initRecord(footerBuffer.getRecordModel());
    }

    public boolean isSortByServer()
    {
        return sortByServer;
    }

    /**
     * Walks the report's object tree, grouping sections by their parent container. Subtrees under
     * a JetRptQueryComponent are skipped, so their sections are not indexed here.
     */
    private final void indexSections(JetRptReportPanel jetrptreportpanel)
    {
        TreeIterater treeiterater = new TreeIterater(jetrptreportpanel, false, true);
        JetObject jetobject;
        while((jetobject = (JetObject)treeiterater.next()) != null) 
            if(jetobject instanceof JetRptQueryComponent)
                treeiterater.skipBranch();
            else
            if(jetobject instanceof JetRptSection)
            {
                JetRptSection jetrptsection = (JetRptSection)jetobject;
                JetRptBreakContainer jetrptbreakcontainer = (JetRptBreakContainer)jetrptsection.getParent();
                Object sections;
                if(jetrptsection instanceof JetRptHeaderPanel)
                {
                    sections = (Vector)groupHeaders.get(jetrptbreakcontainer);
                    if(sections == null)
                    {
                        sections = new Vector();
                        groupHeaders.put(jetrptbreakcontainer, sections);
                    }
                    ((Vector) (sections)).addElement(jetrptsection);
                } else
                if(jetrptsection instanceof JetRptFooterPanel)
                {
                    sections = (Vector)groupFooters.get(jetrptbreakcontainer);
                    if(sections == null)
                    {
                        sections = new Vector();
                        groupFooters.put(jetrptbreakcontainer, sections);
                    }
                    ((Vector) (sections)).addElement(jetrptsection);
                } else
                if(jetrptsection instanceof JetRptDetailPanel)
                {
                    // A detail section inside a page panel is filed under the page panel's parent,
                    // so lookups by group panel find it.
                    if(jetrptbreakcontainer instanceof JetRptPagePanel)
                        jetrptbreakcontainer = (JetRptBreakContainer)jetrptbreakcontainer.getParent();
                    sections = (Vector)detailSections.get(jetrptbreakcontainer);
                    if(sections == null)
                    {
                        sections = new Vector();
                        detailSections.put(jetrptbreakcontainer, sections);
                    }
                    ((Vector) (sections)).addElement(jetrptsection);
                }
                // Sections already bound to a branch are kept so assignBranches can reset them for
                // a non-parallel buffer.
                if(jetrptsection.getBranchIdx() != -1)
                    branchSections.add(jetrptsection);
            }

    }

    /**
     * Paging entry point, called directly or from the worker thread. It fetches the root group,
     * sets up the first stream, assigns branches, walks the groups and finishes the breaker. It
     * then waits for the communicator to finish and notifies the listeners.
     */
    public void run()
    {
        // Restores the logging context captured in the constructor when this thread's context
        // differs.
        if(ndc != null && !ndc.equals(JRLoggingUtil.getNDC()))
            JRLoggingUtil.setNDC(ndc);
        Object clock = new Clocker();
        ((Clocker) (clock)).reset();
        try
        {
            if(pageBreaker != null)
                pageBreaker.start(reportEngine);
            else
                hPageBreaker.initialize(reportEngine);
            // The root group comes from the report engine's fetch, unlike restart, which reads it
            // from the data buffer.
            Group group = (Group)reportEngine.fetch();
            if(!singleThreaded)
            {
                cpuToken.checkToken(this, 0L, true);
                tokenState = 1;
                checkStart = System.currentTimeMillis();
            }
            footerBuffer = jCommunicator.getDbBuffer(0);
            if(sortByServer)
                footerBuffer.setOptimizeFetch(true);
            if(pageBreaker != null)
                pageBreaker.selectRecordModel(footerBuffer.getRecordModel());
            else
                hPageBreaker.initRecord(footerBuffer.getRecordModel());
            // Passing false reports the setup time and returns tokenState to -1. processGroup
            // checks the token again before its walk.
            if(!singleThreaded)
            {
                long elapsed = System.currentTimeMillis() - checkStart;
                cpuToken.checkToken(this, elapsed, false);
                tokenState = -1;
            }
            fetchClock = new Clocker();
            fetchClock.pause();
            assignBranches();
            processGroup(group);
            if(pageBreaker != null)
            {
                reportEngine.pageACL = pageBreaker.buildPageAcl();
                pageBreaker.finish();
            } else
            {
                hPageBreaker.finish();
            }
        }
        catch(Throwable throwable)
        {
            if(debug.isFatalEnabled())
                debug.fatal("", throwable);
            try
            {
                reportPanel.setLevel(4);
            }
            catch(UserException userexception)
            {
                if(debug.isErrorEnabled())
                    debug.error("", userexception);
            }
            jCommunicator.fault();
            if(listeners != null)
            {
                int i = listeners.size();
                for(int j = 0; j < i; j++)
                    ((ThreadErrorListener)listeners.elementAt(j)).ThreadException(Thread.currentThread(), throwable);

            }
        }
        finally
        {
            if(!singleThreaded)
                cpuToken.release(this);
            ((Clocker) (clock)).output("Mem Paging");
            EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
            jCommunicator.listeners = listeners;
            // With a worker thread, this waits on the communicator's monitor in 500 ms steps until
            // isEngineFinished reports true. wait releases the monitor meanwhile, and any
            // exception from it only leads to another check.
            if(!reportEngine.singleThread)
            {
                synchronized(jCommunicator)
                {
                    do
                    {
                        if(jCommunicator.isEngineFinished())
                            break;
                        try
                        {
                            jCommunicator.wait(500L);
                        }
                        catch(Exception exception) { }
                    } while(true);
                }
            } else
            {
                jCommunicator.isEngineFinished();
            }
            // Listeners are notified in reverse order of the Vector.
            if(listeners != null)
            {
                for(int k = listeners.size(); --k >= 0;)
                {
                    ((EngineListener)listeners.elementAt(k)).finished();
                }

            }
        }
        ((Clocker) (clock)).output("Paging");
        // The clock outputs run after the finally block when run returns normally.
        fetchClock.output("Fetch from databuffer");
        if(debug.isDebugEnabled())
        {
            long now = System.currentTimeMillis();
            Timestamp timestamp = new Timestamp(now);
            debug.debug((new StringBuffer()).append("Trace info\n").append(toString()).append("@end run at@").append(timestamp).append("@spend time@").append(now - startedAt).append("ms").toString());
        }
    }

    public boolean inWait()
    {
        if(tokenState != 0)
            return false;
        return true;
    }

    private void selectDataStream(int i)
    {
        jCommunicator.setCurDataStreamNoLock(i, reportEngine);
    }

    /**
     * Removes every field that is a key in params from the given vector.
     */
    static void removeMatching(Hashtable params, Vector fields)
    {
        // Iterating from the end keeps removals from shifting entries not yet visited. For
        // example, fields [a, p, b] with p a parameter become [a, b].
        for(int i = fields.size() - 1; i >= 0; i--)
            if(params.get(fields.elementAt(i)) != null)
                fields.remove(i);

    }

    /**
     * notYetAppended is true when the record has not yet been appended to the footer buffer. If a header
     * already put a row into this buffer, the mark is cleared and the record points at that last
     * row. Otherwise the record is appended.
     */
    private final void processRecord(Record record, JetRptGroupPanel jetrptgrouppanel, boolean notYetAppended)
        throws UserException
    {
        // Aligns the stream with the record before any append or layout, so footerBuffer is the
        // record's own buffer.
        if(parallelBuffer != null)
        {
            int i = parallelBuffer.getIndexByRM(record.getRecordModel());
            if(i != -1)
                if(i != currentBuffer)
                    switchBuffer(i);
                else
                    selectDataStream(i);
        }
        if(notYetAppended && !sortByServer)
            if(usedFooterBuffers.contains(footerBuffer))
            {
                // The mark is consumed, so only the first record after a branch header reuses the
                // header's row.
                usedFooterBuffers.remove(footerBuffer);
                record.setRecordIndex(footerBuffer.getCurrentEnd() - 1);
            } else
            {
                footerBuffer.addRecord(record);
            }
        // The record must be current before detail layout.
        reportEngine.setCurrentRecord(record);
        addDetailRecords(jetrptgrouppanel, record);
    }

    /**
     * The logger is created before any constructor runs, which the constructor relies on when it
     * checks debug.
     */
    static 
    {
        debug = (JRLogger)JRLogger.getLogger(StreamEngine.class.getName());
    }
}
