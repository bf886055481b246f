/*
 * Collects the pages that report engines lay out and hands them to readers. Engines register
 * through addReportEngine and setDbBuffer, which create the main JDataStream and page 1. Layout
 * adds results with append, breakPage moves the open page into the stream and opens the next, and
 * finish or fault ends the run. Readers such as getPage, getFastPassPage and
 * getFinishedCommunicator poll in 300 ms waits on this object or on lock until the page or the end
 * of the run appears, relying on the notifyAll calls in setDbBuffer, breakPage, finish and fault.
 * The engines, streams, dbBuffers, templateMaps and templateIndexMaps vectors grow together so
 * that one slot index picks an engine, its stream, its buffer and its templates, with
 * streamIndexes mapping names to slots. Linked reports run on their own engines and communicators,
 * reached through getLinkedReport and getLinkedComm, and their link targets resolve to pages
 * through recordPages.
 */
package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.CommFinder;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.exception.EngineStopRuntimeException;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.exception.StopEngineException;
import jet.formula.ParamDesc;
import jet.groupengine.DataBuffer;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.ie.PJFWriter;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextObject;
import jet.udo.JRGroupListener;
import jet.udo.JRObjectRender;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.util.DbValueComparer;
import jet.util.DynamicClassManager;
import jet.util.EngineRuntimeInfo;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.NLSResourceBundleManager;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * Local form of jet.datastream.Communicator; the record, index, blob and content stream methods
 * throw RuntimeException here.
 */
public class JCommunicator implements jet.datastream.Communicator
{

    /**
     * Builds one string per linkInfos entry in index order. Literal targets get a "String:"
     * prefix; comparer entries get "Integer:" plus the page resolvePage finds, which is -1 when no
     * laid-out record matches.
     */
    public String[] getLinkTargets()
    {
        int i = linkInfos.size();
        String targets[] = new String[i];
        for(int j = 0; j < i; j++)
        {
            // Keys run densely from 0 because setLinkedInfo and addLinkValue both use the current
            // size as the next key.
            Object info = linkInfos.get(new Integer(j));
            String target = info instanceof String ? (new StringBuffer("String:")).append((String)info).toString() : (new StringBuffer("Integer:")).append(resolvePage((DbValueComparer)info).toString()).toString();
            targets[j] = target;
        }

        return targets;
    }

    /**
     * Falls back to page 1 when the entry at linkIndex is a literal string target instead of a
     * DbValueComparer.
     */
    public int getLinkedPage(int linkIndex)
    {
        try
        {
            // A page found by resolvePage is cached in linkValues, so later calls for the same
            // link skip the record scan.
            return resolvePage((DbValueComparer)linkInfos.get(new Integer(linkIndex)));
        }
        catch(ClassCastException classcastexception)
        {
            return 1;
        }
    }

    /**
     * Removes from the open page the page footers that must not show on the last page, and returns
     * the height this frees. The formula result decides when bFSuppressInLastPage is set;
     * otherwise the fixed bNSuppressInLastPage flag decides. Footers that stay and come after a
     * removed one are moved down by the height freed so far, so they keep sitting at the page
     * bottom.
     */
    public int checkSuppLastPage()
    {
        int freed = 0;
        Vector children = currentPage.getChildren();
        for(int j = 0; j < children.size(); j++)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)children.elementAt(j);
            if(jrobjectresult instanceof DSSection)
            {
                JetRptSection jetrptsection = (JetRptSection)((DSSection)jrobjectresult).getTemplate();
                if(jetrptsection instanceof JetRptPageFooterPanel)
                {
                    // Example: a 40-high footer that is suppressed, then a kept footer at y 900,
                    // leaves freed 40 and moves the kept one to y 940.
                    boolean suppress = ((JetRptPageFooterPanel)jetrptsection).bFSuppressInLastPage ? ((JetRptPageFooterPanel)jetrptsection).getSuppressInLastPage(jrobjectresult) : ((JetRptPageFooterPanel)jetrptsection).bNSuppressInLastPage;
                    if(suppress)
                    {
                        // Only sections that take space count toward the freed height; invisible
                        // or underlay footers are removed without adding to it.
                        if(!jetrptsection.getInvisible(jrobjectresult) && !jetrptsection.getUnderlay(jrobjectresult))
                            freed += ((DSSection)jrobjectresult).getHeight();
                        children.removeElement(jrobjectresult);
                        // removeElement shifted the next child into slot j, so j steps back to
                        // visit it.
                        j--;
                    } else
                    if(freed > 0)
                        ((DSSection)jrobjectresult).setY(freed + ((DSSection)jrobjectresult).getY());
                }
            }
        }

        return freed;
    }

    /**
     * Puts the engine in the next engine slot and counts one more stream for it. This communicator
     * is added to communicators, which is created when null, and the engine's threading mode is
     * copied; the engine's NLS manager is taken only when none is set yet.
     */
    public void addReportEngine(JReportEngine jreportengine)
    {
        if(communicators == null)
            communicators = new Vector();
        communicators.addElement(this);
        engines.addElement(jreportengine);
        streamCount++;
        singleThread = jreportengine.singleThread;
        if(nlsManager == null)
            nlsManager = jreportengine.getNLSResourceBundleManager();
    }

    /**
     * Waits up to timeout ms for finishedFlag. It polls every 300 ms, so a finish without notify is also
     * seen, and the total wait can run past timeout by up to one poll. An interruption is logged and the
     * wait continues.
     */
    public synchronized void untilTimeoutFinished(long timeout)
    {
        if(!finishedFlag)
        {
            long start = System.currentTimeMillis();
            Timestamp timestamp = new Timestamp(start);
            while(!finishedFlag && System.currentTimeMillis() - start < timeout)
                try
                {
                    wait(300L);
                }
                catch(InterruptedException interruptedexception)
                {
                    if(logger.isErrorEnabled())
                        logger.error("", interruptedexception);
                }

            // The elapsed time is measured from the start of the wait and includes any extra poll
            // past timeout.
            long elapsed = System.currentTimeMillis() - start;
            if(elapsed > 0L)
                logger.debug((new StringBuffer(" Wait cancelled task to be finished, Elapse: ")).append(elapsed).append(" ms").append(" start at ").append(timestamp).append(" at ").append(this).toString());
        }
    }

    /**
     * Registers the templates of a main or inline subreport panel with detail panel recycle setup
     * turned on.
     */
    private void addPanel(JetRptReportPanel jetrptreportpanel)
    {
        add(jetrptreportpanel, false);
    }

    /**
     * Walks the report panel tree and gives each template a sequential short index. The walk
     * builds an index-to-template map and a template-to-index map, appended as one pair per call.
     * With fromSubReport true (panels from getSubReport) detail panels get no recycle setup.
     */
    private void add(JetRptReportPanel jetrptreportpanel, boolean fromSubReport)
    {
        // The walk starts at the report panel itself, which is then skipped by the check below, so
        // only the templates inside it get indexes.
        panelIterator.reset(jetrptreportpanel, false);
        // Numbering restarts at 0 for each panel tree passed to add, so each registered tree has
        // its own index space.
        short templateIndex = 0;
        Hashtable indexToTemplate = new Hashtable();
        Hashtable templateToIndex = new Hashtable();
        // Group panels are numbered in walk order, and their direct header and footer children get
        // that same number.
        int groupNumber = 0;
        // Reset per tree, so cacheSection ends true only when this walk met a detail panel that
        // can be recycled.
        cacheSection = false;
        JetObject jetobject;
        while((jetobject = (JetObject)panelIterator.next()) != null)
            if(jetobject instanceof DSTemplatible && !(jetobject instanceof JetRptReportPanel))
            {
                if(jetobject instanceof JRObjectTemplate)
                {
                    ((JRObjectTemplate)jetobject).setTemplateIndex(templateIndex);
                    // Post-increment: the template keeps the old value and the counter moves on.
                    // Example: the first template gets 0 and the counter becomes 1.
                    int k = templateIndex++;
                    Short key = new Short((short)k);
                    indexToTemplate.put(key, jetobject);
                    templateToIndex.put(jetobject, key);
                } else
                if(jetobject instanceof JetRptGroupPanel)
                {
                    ((JetRptGroupPanel)jetobject).setTemplateIndex(templateIndex);
                    int j = templateIndex++;
                    Short key = new Short((short)j);
                    indexToTemplate.put(key, jetobject);
                    templateToIndex.put(jetobject, key);
                    // Only direct children are numbered; headers or footers nested deeper keep
                    // their own group number.
                    Vector children = ((JetRptGroupPanel)jetobject).getChildren();
                    for(int i1 = 0; i1 < children.size(); i1++)
                    {
                        Object child = children.elementAt(i1);
                        if(child instanceof JetRptGroupHeaderPanel)
                            ((JetRptGroupHeaderPanel)child).iNGroupNumber = groupNumber;
                        else
                        if(child instanceof JetRptGroupFooterPanel)
                            ((JetRptGroupFooterPanel)child).iNGroupNumber = groupNumber;
                    }

                    groupNumber++;
                }
                // Objects reporting type 36 are handled as JetRptTextObject: a JTextObjCreater is
                // registered for them and its dynamic templates take the next indexes.
                if(((DSTemplatible)jetobject).getObjectType() == 36)
                {
                    // skipBranch stops the iterator from entering the text object, so its children
                    // are not numbered by the main walk.
                    panelIterator.skipBranch();
                    JTextObjCreater jtextobjcreater = new JTextObjCreater();
                    creatorMap.put(jetobject, jtextobjcreater);
                    jtextobjcreater.rpt = (JetRptTextObject)jetobject;
                    HashVector hashvector = jtextobjcreater.getDynTemplates();
                    for(int l = 0; l < hashvector.size(); l++)
                    {
                        // Templates are read through the keys in the HashVector's order, so their
                        // indexes follow that order.
                        Object template = hashvector.get(hashvector.elementAt(l));
                        jetobject = (JetObject)template;
                        ((JRObjectTemplate)jetobject).setTemplateIndex(templateIndex);
                        int k1 = templateIndex++;
                        Short key = new Short((short)k1);
                        indexToTemplate.put(key, jetobject);
                        templateToIndex.put(jetobject, key);
                    }

                } else
                if((((DSTemplatible)jetobject).getObjectType() & 0x100) != 0)
                {
                    JFieldCreater jfieldcreater = new JFieldCreater((JetRptField)jetobject);
                    jfieldcreater.setUseHighPrecison(runtimeInfo.isHighPrecision());
                    creatorMap.put(jetobject, jfieldcreater);
                }
                // Objects with bit 0x1000 are resolved through UDOManager. The result and render
                // class names are copied onto the template, and a creator is instantiated by class
                // name. Any exception is logged and leaves the template without a creator. The page
                // panel sets no type of its own and so keeps the template default 0x1000, but it
                // is no UDO.
                if((((DSTemplatible)jetobject).getObjectType() & 0x1000) != 0 && !(jetobject instanceof JetRptPagePanel))
                    try
                    {
                        JRObjectTemplate jrobjecttemplate = (JRObjectTemplate)jetobject;
                        UDODesc udodesc = UDOManager.getUDO(jrobjecttemplate.getUDOName());
                        jrobjecttemplate.nameToProperty("UDOResultName").set(udodesc.getResultObject());
                        jrobjecttemplate.nameToProperty("UDORenderName").set(udodesc.getRenderObject());
                        jet.udo.JRObjectResultCreator jrobjectresultcreator = (jet.udo.JRObjectResultCreator)DynamicClassManager.getInstance().getClass(udodesc.getJRObjectResultCreator()).newInstance();
                        if(jrobjecttemplate.isGroupListener())
                        {
                            // Group listener creators are collected in the vector of the
                            // template's enclosing group panel or query component, as found by
                            // getGroup.
                            Vector groupListeners = renderVectorFor((JRObjectTemplate)jetobject);
                            JRGroupListener jrgrouplistener = (JRGroupListener)jrobjectresultcreator;
                            groupListeners.addElement(jrgrouplistener);
                            jrgrouplistener.setTemplate(jrobjecttemplate);
                        }
                        if(jrobjecttemplate.isGetPreferredSizeFromRender())
                            renderMap.put(jetobject, DynamicClassManager.getInstance().getClass(udodesc.getRenderObject()).newInstance());
                        creatorMap.put(jetobject, jrobjectresultcreator);
                    }
                    catch(Exception exception)
                    {
                        if(logger.isErrorEnabled())
                            logger.error("", exception);
                    }
                else
                if(jetobject instanceof JetRptCTCrossTab)
                {
                    // The cross tab's creator is also added to its container's listener vector.
                    JCrossTabCreater jcrosstabcreater = new JCrossTabCreater((JetRptCTCrossTab)jetobject);
                    creatorMap.put(jetobject, jcrosstabcreater);
                    JRObjectTemplate jrobjecttemplate1 = (JRObjectTemplate)jetobject;
                    renderVectorFor(jrobjecttemplate1).addElement(jcrosstabcreater);
                } else
                if((jetobject instanceof JetRptDetailPanel) && !fromSubReport)
                {
                    JetRptDetailPanel jetrptdetailpanel = (JetRptDetailPanel)jetobject;
                    // Recycle status is set once per panel; the refreshed flag stops the setup
                    // from running again for the same tree.
                    if(!jetrptdetailpanel.isRefreshed())
                    {
                        DSObjectRecycler.setRecycleStatus(jetrptdetailpanel);
                        jetrptdetailpanel.setRefreshed(true);
                    }
                    if(jetrptdetailpanel.canBeRecycled())
                        cacheSection = true;
                }
            }

        // Both maps are appended together, so templateMaps and templateIndexMaps share one slot
        // per registered tree.
        templateMaps.addElement(indexToTemplate);
        templateIndexMaps.addElement(templateToIndex);
    }

    /**
     * True when the engine is done and pageCount has caught up with the pages opened so far.
     * pageSeq is the number the next new page will get, so after one breakPage pageCount is 2 and
     * pageSeq 3, and the test 2 >= 2 holds. The first done call pins pageCount to pageSeq - 1 and
     * sets pageSeq to -1, after which the count test passes at once.
     */
    public boolean isCurEngineFinished()
    {
        if(pageCount >= pageSeq - 1)
        {
            if(engineDone && pageSeq != -1)
            {
                pageCount = pageSeq - 1;
                pageSeq = -1;
            }
            return engineDone;
        } else
        {
            return false;
        }
    }

    /**
     * Returns the most recently added JReportEngine, skipping query component entries; null when
     * engines holds none.
     */
    private JReportEngine lastEngine()
    {
        for(int i = engines.size() - 1; i >= 0; i--)
            if(engines.elementAt(i) instanceof JReportEngine)
                return (JReportEngine)engines.elementAt(i);

        return null;
    }

    void setFastPassRequested(boolean flag)
    {
        // Read by findSharedCommunicator, which only shares a communicator whose request matches
        // the wanted mode.
        fastPassRequested = flag;
    }

    boolean isFastPassRequested()
    {
        return fastPassRequested;
    }

    public java.io.InputStream getRecordBlock(int physicalPageNumber, int recordOffset)
    {
        // Records are not served in blocks by this communicator; the call throws.
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    public jet.datastream.FindResult findPrev(String str, int logicalPageNum, boolean ignoreCase, boolean wrap)
    {
        // Search runs in the shared CommFinder, which reads pages back through this communicator.
        return finder.findPrev(this, str, logicalPageNum, ignoreCase, wrap);
    }

    /**
     * Polls every 300 ms until the main stream exists or the run has ended, then returns the
     * stream at slot offset. Slot 0 holds the main stream added by setDbBuffer, clear or fault.
     */
    public synchronized jet.datastream.DSDataStreamable getDataStream(int offset)
    {
        while(dataStream == null && !finishedFlag)
            try
            {
                wait(300L);
            }
            catch(InterruptedException interruptedexception)
            {
                if(logger.isErrorEnabled())
                    logger.error("", interruptedexception);
            }

        return (jet.datastream.DSDataStreamable)streams.elementAt(offset);
    }

    public jet.datastream.DSDataStreamable getDataStream(jet.datastream.DSDataStreamable parent, int offset)
    {
        // offset counts from the given stream's position in streams.
        int j = streams.indexOf(parent);
        return (jet.datastream.DSDataStreamable)streams.elementAt(j + offset);
    }

    public RuntimeInfo getRuntimeInfo()
    {
        return runtimeInfo;
    }

    /**
     * Drops key from every page it marked dirty. A page left with no dirty keys is removed from
     * dirtyPages. If that page is not the one still being laid out, refresh listeners are told
     * about it when tracking is on and the page itself is not dirty.
     */
    public void removeDirtyInfo(String key)
    {
        // Each key maps to the pages it marked, and each page to its keys; both sides are updated
        // here.
        Object obj = null;
        Object obj1 = null;
        int j = -1;
        // The key is removed first, so a second call with the same key finds nothing and does
        // nothing.
        IntVector intvector = (IntVector)dirtyIndexMap.remove(key);
        if(intvector != null)
        {
            intvector.trimToSize();
            int pages[] = intvector.getAllElements();
            int i = pages.length;
            while(--i >= 0) 
            {
                int page = pages[i];
                Vector keys = (Vector)dirtyPages.get(page);
                keys.removeElement(key);
                if(keys.size() == 0)
                {
                    // The page still being laid out is not passed to refresh listeners here.
                    if(page != getCurrentPageNum())
                    {
                        jet.datastream.DSPage dspage = getPage(page);
                        if(trackDirty && refreshListeners != null && !dspage.isDirty())
                        {
                            for(Enumeration refreshers = refreshListeners.elements(); refreshers.hasMoreElements();)
                            {
                                EngineRefreshListener enginerefreshlistener = (EngineRefreshListener)refreshers.nextElement();
                                enginerefreshlistener.refresh(page);
                            }

                        }
                    }
                    // The page entry is dropped whether or not listeners were told about it.
                    dirtyPages.remove(page);
                }
            }
        }
    }

    /**
     * Collects the report panels of the JReportEngine entries in slot order; query component
     * entries have no panel and are skipped.
     */
    public Vector getReports()
    {
        Vector panels = new Vector();
        for(int i = 0; i < engines.size(); i++)
        {
            Object engine = engines.elementAt(i);
            if(engine instanceof JReportEngine)
                panels.addElement(((JReportEngine)engine).reportPanel);
        }

        return panels;
    }

    public void setEngineInfo(jet.util.EngineInfo engineinfo)
    {
        // pageCount is one past the number of pages moved into the stream, so pageCount - 1 is the
        // laid-out count.
        engineinfo.setLayoutPageNumber(pageCount - 1);
        engineinfo.setExportPageNumber(exportPage);
        try
        {
            // A null anywhere in the chain down to the first engine's record buffer gives a fetch
            // count of 0.
            engineinfo.setFetchRecordNumber(getReportEngine(0).getDataBuffer().getDbBuffer().getRecords());
        }
        catch(NullPointerException nullpointerexception)
        {
            engineinfo.setFetchRecordNumber(0);
        }
    }

    public void setPreDefinedCol(boolean aPreDef)
    {
        preDefinedCol = aPreDef;
    }

    /**
     * Frees everything the run holds: the main stream, open page, buffers, engines, template maps,
     * creators, link state and dirty tracking. Most collection fields are then set to null, so
     * methods that read them fail after this call. Any Throwable is logged and skips the rest of
     * the cleanup.
     */
    public void clearMem()
    {
        try
        {
            if(dataStream != null)
            {
                dataStream.clearMem();
                dataStream = null;
            }
            currentPage = null;
            panelIterator.reset(null, false);
            headerInfos.removeAllElements();
            if(dbBuffers != null)
            {
                for(int i = 0; i < dbBuffers.size(); i++)
                    ((DbBuffer)dbBuffers.elementAt(i)).clearMem();

                dbBuffers.removeAllElements();
                dbBuffers = null;
            }
            if(engines != null)
            {
                for(int j = 0; j < engines.size(); j++)
                {
                    Object engine = engines.elementAt(j);
                    if(engine instanceof JReportEngine)
                    {
                        JReportEngine jreportengine = (JReportEngine)engine;
                        jreportengine.clearMem();
                        // Report panels are freed only when the run is neither ad hoc nor DHTML;
                        // in those modes the panel is kept.
                        if(!adHoc && !jreportengine.dhtml)
                            jreportengine.reportPanel.free();
                        // Only the engine in slot 0 frees its universe; subreport engines made
                        // here are built on the universe of an engine already in the list.
                        if(j == 0)
                            jreportengine.universe.free();
                    } else
                    {
                        JQueryFloat jqueryfloat = (JQueryFloat)engine;
                        jqueryfloat.clearMem();
                        if(j == 0)
                            jqueryfloat.universe.free();
                    }
                }

                engines.removeAllElements();
                engines = null;
            }
            // Parallel branches and component engines repeat entries of these vectors, so the same
            // map object may be cleared more than once.
            for(int k = templateMaps.size(); --k >= 0;)
            {
                Object map = templateMaps.elementAt(k);
                if(map instanceof Hashtable)
                    ((Hashtable)map).clear();
            }

            for(int i1 = templateIndexMaps.size(); --i1 >= 0;)
            {
                Object map = templateIndexMaps.elementAt(i1);
                if(map instanceof Hashtable)
                    ((Hashtable)map).clear();
            }

            templateMaps.removeAllElements();
            templateIndexMaps.removeAllElements();
            for(Enumeration creators = creatorMap.elements(); creators.hasMoreElements();)
            {
                Object creator = creators.nextElement();
                if(creator instanceof JTextObjCreater)
                    ((JTextObjCreater)creator).clearMem();
            }

            creatorMap.clear();
            renderMap.clear();
            groupVectors.clear();
            if(lastDebugTable != null)
                lastDebugTable.clear();
            streamIndexes.clear();
            clearLink();
            streams.removeAllElements();
            faultRoots.removeAllElements();
            // The dirty structures are emptied and dropped only while trackDirty is set; otherwise
            // they stay as the constructor built them.
            if(trackDirty)
            {
                dirtyIndexMap.clear();
                dirtyPages.clear();
                dirtyPageIdx.removeAllElements();
                dirtyIndexMap = null;
                dirtyPages = null;
                dirtyPageIdx = null;
            }
            templateMaps = null;
            templateIndexMaps = null;
            creatorMap = null;
            renderMap = null;
            groupVectors = null;
            lastDebugTable = null;
            streamIndexes = null;
            streams = null;
            faultRoots = null;
        }
        catch(Throwable throwable)
        {
            if(logger.isErrorEnabled())
                logger.error("", throwable);
        }
    }

    public Hashtable getSubNameIndex()
    {
        return streamIndexes;
    }

    /**
     * Creates the engine for an inline subreport panel the first time the name plus ".cls" is
     * seen; a later call with the same name does nothing. The new JSubReportEngine copies ID,
     * start time, locale, time zone and encoding from this communicator, and the stop object and
     * query runner from the engine in slot 0. Unlike getSubReport, the panel's templates are
     * registered with detail recycle setup.
     */
    public void initSubReport(JetRptReportPanel jetrptreportpanel)
        throws ReadFailureException
    {
        // Example: a panel named "Sub1" is stored under "Sub1.cls".
        String clsName = (new StringBuffer()).append(jetrptreportpanel.getInstName()).append(".cls").toString();
        Integer integer = (Integer)streamIndexes.get(clsName);
        if(integer == null)
        {
            JEngineInitializer jengineinitializer = lastEngine();
            // National language processing uses the last report engine's report path plus the key
            // as the file name.
            if(((JetBoolean)jetrptreportpanel.nameToProperty("nationalLanguageSupport")).get())
                try
                {
                    JReportNLSSupport.doProcessNLS(jetrptreportpanel, (new StringBuffer()).append(jengineinitializer.getRptPath()).append(clsName).toString(), locale, null);
                }
                catch(IOException ioexception)
                {
                    if(logger.isErrorEnabled())
                        logger.error("", ioexception);
                }
            JetObject.afterNewTree(jetrptreportpanel);
            JEngineInitializer jengineinitializer1 = getReportEngine(0);
            JSubReportEngine jsubreportengine = new JSubReportEngine(jengineinitializer.universe, jetrptreportpanel, this, singleThread, jengineinitializer1.getStopObject());
            jsubreportengine.setID(engineId);
            jsubreportengine.setStart(startTime);
            jsubreportengine.setLocale(locale);
            jsubreportengine.setTimeZone(timeZone);
            jsubreportengine.setEncoding(encoding);
            engines.addElement(jsubreportengine);
            jsubreportengine.setExternalQueryRunner(jengineinitializer1.getExternalQueryRunner());
            // The value is the stream slot the subreport's results will use; streamCount then
            // moves on.
            streamIndexes.put(clsName, new Integer(streamCount++));
            addPanel(jetrptreportpanel);
        }
    }

    /**
     * Fills a chart dataset with record ranges taken from the group tree once the engine has
     * finished. Ranges are a start record followed by counts: for x grouping, one per subgroup of
     * the group at dataset.groupLevel, and for 3D charts a z range inside each x value. Branch -1
     * means the leaf is not in a parallel branch; otherwise sizes and children are taken on that
     * branch.
     */
    public void makeChartDataset(int logicalPageNum, jet.datastream.DSChartDataset dataset)
    {
        // While the engine still runs, the dataset is left untouched.
        if(!isCurEngineFinished())
            return;
        // With x grouping, a dataset that reports SLevel or has no x field takes only its own
        // record index.
        if((dataset.getSLevel() || dataset.x == null || dataset.x.length() < 1) && dataset.xGroup)
        {
            dataset.addXRecord(dataset.recordIndex);
            return;
        }
        // The dataset's leaf group, picked from the group list by leafIndex.
        Group group = (LeafGroup)((LeafGroupList)dataset.groupList).getLeafGroups().elementAt(dataset.leafIndex);
        int branch = group.getBranchIdx();
        int depth = 0;
        // depth counts the leaf's ancestors; the root is at depth 0.
        for(Group ancestor = group; ancestor.getParent() != null; ancestor = ancestor.getParent())
            depth++;

        // walk up from the leaf to the dataset's group level
        Group levelGroup = group;
        // steps is the number of steps up from the leaf to the dataset level. Example: leaf depth 3
        // and groupLevel 1 give steps=2.
        int steps = depth - dataset.groupLevel;
        for(int m = 0; m < steps; m++)
            levelGroup = levelGroup.getParent();

        // For a footer, recordIndex is the group's last record, so start moves back to its first.
        // Example: recordIndex 19 in a 5-record group gives 19 - 5 + 1 = 15.
        int start = dataset.recordIndex;
        if(dataset.isFooter())
            if(branch != -1)
                start = (start - levelGroup.sizeOfRecords(branch)) + 1;
            else
                start = (start - levelGroup.sizeOfRecords()) + 1;
        if(dataset.xGroup)
        {
            // Needs the level group to be a MidGroup, whose subgroups become the x values.
            Vector subgroups = ((jet.groupengine.MidGroup)levelGroup).getSubgroups();
            dataset.addXRecord(start);
            int recordPos = start;
            int subgroupCount = subgroups.size();
            int skipped = 0;
            for(int index = 0; index < subgroupCount; index++)
            {
                jet.groupengine.Group subgroup = (jet.groupengine.Group)subgroups.elementAt(index);
                if(branch != -1)
                {
                    // On a parallel branch the subgroup is swapped for its copy on that branch
                    // before its model is checked.
                    subgroup = subgroup.get(branch);
                    if(!subgroup.getGroupModel().isChildBranch(branch))
                    {
                        // skipped counts subgroups not on this branch, so z slots (index - skipped) stay dense.
                        skipped++;
                        continue;
                    }
                }
                // X values are subgroup names, one per subgroup on this branch.
                dataset.addXValue(subgroup.getGroupName());
                int recordCount;
                if(branch != -1)
                    recordCount = subgroup.sizeOfRecords(branch);
                else
                    recordCount = subgroup.sizeOfRecords();
                if(dataset.b3D)
                    if(dataset.zGroup)
                    {
                        Vector grandchildren = ((jet.groupengine.MidGroup)subgroup).getSubgroups();
                        // Each z list opens with recordPos - 1, the record before this subgroup's
                        // first. Then come the name and record count of each grandchild but the
                        // last, and finally the last grandchild's name with no count.
                        dataset.addZRecord(index - skipped, recordPos - 1);
                        for(int i2 = 0; i2 < grandchildren.size() - 1; i2++)
                        {
                            jet.groupengine.Group grandchild = (jet.groupengine.Group)grandchildren.elementAt(i2);
                            if(branch != -1)
                                grandchild = grandchild.get(branch);
                            dataset.addZValue(index - skipped, grandchild.getGroupName());
                            if(branch != -1)
                                dataset.addZRecord(index - skipped, grandchild.sizeOfRecords(branch));
                            else
                                dataset.addZRecord(index - skipped, grandchild.sizeOfRecords());
                        }

                        jet.groupengine.Group last = (jet.groupengine.Group)grandchildren.lastElement();
                        if(branch != -1)
                            last = last.get(branch);
                        dataset.addZValue(index - skipped, last.getGroupName());
                    } else
                    {
                        // Without z grouping the z range is just the record before the subgroup
                        // and the subgroup's size.
                        dataset.addZRecord(index - skipped, recordPos - 1);
                        dataset.addZRecord(index - skipped, recordCount);
                    }
                // recordPos advances to the first record of the next subgroup.
                recordPos += recordCount;
                // No count follows the last subgroup. Example: start 10 with subgroups of 4, 3 and
                // 5 records gives x records 10, 4, 3.
                if(index != subgroupCount - 1)
                    dataset.addXRecord(recordCount);
            }

        } else
        {
            // Without x grouping the range is the start record and one count.
            dataset.addXRecord(start);
            // A negative steps means the dataset level lies below the leaf, so the range is one
            // record.
            if(steps < 0)
            {
                dataset.addXRecord(1);
            } else
            {
                // The count is the size of the group at the dataset level, taken on the branch
                // when there is one.
                if(branch != -1)
                    dataset.addXRecord(levelGroup.sizeOfRecords(branch));
                else
                    dataset.addXRecord(levelGroup.sizeOfRecords());
                return;
            }
        }
    }

    /**
     * Polls every 300 ms until the run finishes, but only once a page has been broken: while
     * pageCount is still 1 it returns at once.
     */
    public synchronized void waitFinished()
    {
        while(!finishedFlag && pageCount > 1)
            try
            {
                wait(300L);
            }
            catch(InterruptedException interruptedexception)
            {
                if(logger.isErrorEnabled())
                    logger.error("", interruptedexception);
            }
    }

    public Hashtable getparams()
    {
        // Parameters come from the main engine in slot 0.
        return getReportEngine(0).getParameters();
    }

    /**
     * Calls afterRun on EngineListener1 entries from last to first, then drops the vector so a
     * second call does nothing.
     */
    void notifyListeners()
    {
        if(listeners != null)
        {
            int i = listeners.size();
            while(--i >= 0) 
            {
                EngineListener enginelistener = (EngineListener)listeners.elementAt(i);
                if(enginelistener instanceof EngineListener1)
                    ((EngineListener1)enginelistener).afterRun();
            }
            listeners = null;
        }
    }

    /**
     * Stops the subreport and query component engines from slot 1 on; the main engine in slot 0 is
     * not stopped here, and an exception from one engine moves on to the next.
     */
    public void stopAll()
    {
        if(engines == null || engines.size() == 0)
            return;
        for(int i = 1; i < engines.size(); i++)
        {
            Object engine = engines.elementAt(i);
            try
            {
                if(engine instanceof JSubReportEngine)
                    ((JReportEngine)engine).stop();
                else
                if(engine instanceof JQueryFloat)
                    ((JQueryFloat)engine).stop();
            }
            catch(Exception exception)
            {
                continue;
            }
        }

    }

    public void initFonts()
        throws IOException
    {
    }

    JTextObjCreater getTextCreator(JetRptTextObject jetrpttextobject)
    {
        // Null when the template was not registered as a text object by add.
        return (JTextObjCreater)creatorMap.get(jetrpttextobject);
    }

    JRObjectRender getRenderer(JRObjectTemplate jrobjecttemplate)
    {
        return (JRObjectRender)renderMap.get(jrobjecttemplate);
    }

    public int getRecNum()
    {
        // Counts the records of the first buffer, or 0 when the main engine reports no records.
        if(getReportEngine(0).isNoRecord())
            return 0;
        else
            return ((DbBuffer)dbBuffers.firstElement()).countRecords();
    }

    private void incrementPageCount()
    {
        pageCount++;
    }

    /**
     * Registers a link as an unresolved target under the next linkInfos index and returns that
     * index. Only the first comparer is kept, with -1 in linkValues until resolvePage finds its
     * page. An empty vector stores the literal "null" string instead, which getLinkedPage turns
     * into page 1.
     */
    private int addLinkValue(Vector comparers)
    {
        int i = linkInfos.size();
        try
        {
            DbValueComparer dbvaluecomparer = (DbValueComparer)comparers.firstElement();
            linkValues.put(dbvaluecomparer, new Integer(-1));
            linkInfos.put(new Integer(i), dbvaluecomparer);
        }
        catch(NoSuchElementException nosuchelementexception)
        {
            linkInfos.put(new Integer(i), "null");
        }
        return i;
    }

    public Vector getAllLinkReports()
    {
        // Returns a new vector holding the cached linked report panels, empty when none were
        // loaded.
        Vector reports = new Vector();
        if(linkedReports != null)
        {
            for(Enumeration elements = linkedReports.elements(); elements.hasMoreElements(); reports.addElement(elements.nextElement()));
            return reports;
        } else
        {
            return reports;
        }
    }

    /**
     * Page 0 is main. Another page is main only when the first parallel group starts at buffer
     * slot 0 and the page number is below parallelLink[0]; with no parallel buffer both arrays
     * hold -1, so only 0 is main.
     */
    public boolean isMain(int logicalPageNum)
    {
        if(logicalPageNum == 0)
            return true;
        if(parallelMem[0] == 0 && logicalPageNum < parallelLink[0])
            return true;
        return false;
    }

    /**
     * Returns the listener vector for the template's enclosing container as found by getGroup,
     * creating it on first use, so templates in the same container share one vector.
     */
    private Vector renderVectorFor(JRObjectTemplate jrobjecttemplate)
    {
        JetContainable jetcontainable = JCommunicator.getGroup(jrobjecttemplate);
        Vector groupListeners = (Vector)groupVectors.get(jetcontainable);
        if(groupListeners == null)
        {
            groupListeners = new Vector(3);
            groupVectors.put(jetcontainable, groupListeners);
        }
        return groupListeners;
    }

    /**
     * Loads a subreport panel by file name the first time, builds its JSubReportEngine and
     * registers its templates; later calls return the panel of the engine at the stored index.
     * Normal runs load through ReportLoader with the locale. DHTML or rerun runs reuse a panel
     * cached in subReports or load one without cache and store it there. The file path is relative
     * to the last report engine's report path.
     */
    public JetRptReportPanel getSubReport(String fileName)
        throws ReadFailureException
    {
        Integer integer = (Integer)streamIndexes.get(fileName);
        if(integer == null)
        {
	    JetRptReportPanel jetrptreportpanel;
            JReportEngine jreportengine = lastEngine();
            Clocker clocker = new Clocker();
                File file = new File(jreportengine.getRptPath(), fileName);
            if(!jreportengine.dhtml && !getReportEngine(0).isReRun())
            {
                ReportLoader reportloader = new ReportLoader(file.getParent(), file.getName());
                jetrptreportpanel = (JetRptReportPanel)reportloader.loadNoInit(locale);
                jetrptreportpanel.setPath(reportloader.getFilePath());
            } else
            {
                if(subReports != null)
                    jetrptreportpanel = (JetRptReportPanel)subReports.get(fileName);
                else
                    jetrptreportpanel = null;
                if(jetrptreportpanel == null)
                {
                    LoaderNoCache loadernocache = new LoaderNoCache(file.getParent(), file.getName());
                    jetrptreportpanel = (JetRptReportPanel)loadernocache.loadNoInit();
                    jetrptreportpanel.setPath(loadernocache.getFilePath());
                    if(subReports == null)
                        subReports = new Hashtable();
                    subReports.put(fileName, jetrptreportpanel);
                }
            }
            if(((JetBoolean)jetrptreportpanel.nameToProperty("nationalLanguageSupport")).get())
                try
                {
                    JReportNLSSupport.doProcessNLS(jetrptreportpanel, (new StringBuffer()).append(jreportengine.getRptPath()).append(fileName).toString(), locale, null);
                }
                catch(IOException ioexception)
                {
                    if(logger.isErrorEnabled())
                        logger.error("", ioexception);
                }
            // The subreport reads data through the last engine's universe.
            jetrptreportpanel.getDataSource().setUniverse(jreportengine.universe);
            JetObject.afterNewTree(jetrptreportpanel);
            clocker.output((new StringBuffer("Load subreport : ")).append(file).toString());
            JEngineInitializer jengineinitializer = getReportEngine(0);
            JSubReportEngine jsubreportengine = new JSubReportEngine(jreportengine.universe, jetrptreportpanel, this, singleThread, jengineinitializer.getStopObject());
            jsubreportengine.setID(engineId);
            jsubreportengine.setStart(startTime);
            jsubreportengine.setLocale(locale);
            jsubreportengine.setTimeZone(timeZone);
            jsubreportengine.setEncoding(encoding);
            engines.addElement(jsubreportengine);
            jsubreportengine.setExternalQueryRunner(jengineinitializer.getExternalQueryRunner());
            streamIndexes.put(fileName, new Integer(streamCount++));
            // fromSubReport true: subreport detail panels get no recycle setup here.
            add(jetrptreportpanel, true);
            return jetrptreportpanel;
        } else
        {
            // The stored stream index is used as an engine slot here, so engines and streams have
            // to stay aligned for this lookup.
            return ((JReportEngine)engines.elementAt(integer.intValue())).reportPanel;
        }
    }

    public JetRptReportPanel getSubReport(int i)
    {
        // i is an engine slot; a query component slot fails the cast.
        return ((JReportEngine)engines.elementAt(i)).reportPanel;
    }

    public boolean isFastPass()
    {
        // Fast pass and page recycling share the canBeRecycled flag.
        return canBeRecycled;
    }

    public jet.datastream.FindResult findNext(String str, int physicalPageNum, boolean ignoreCase, boolean wrap)
    {
        return finder.findNext(this, str, physicalPageNum, ignoreCase, wrap);
    }

    public jet.datastream.DSLeafGroup getGroupBranch(int logicalPageNum, int gboffset)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    public void saveTo(String fileName)
        throws java.io.IOException
    {
        (new PJFWriter(fileName, this)).write();
    }

    public JReportEngine getReportEngine(int i)
    {
        // Slot 0 is the main engine; query component slots fail this cast, so getCompEngine is
        // used for those.
        return (JReportEngine)engines.elementAt(i);
    }

    public JQueryFloat getCompEngine(int i)
    {
        return (JQueryFloat)engines.elementAt(i);
    }

    public int[] getParallelLength()
    {
        return parallelLink;
    }

    public NLSResourceBundleManager getNLSResourceBundleManager()
    {
        // The manager is fetched again when none is set or when its locale differs from the main
        // engine's locale, so a locale change on that engine is picked up.
        if(nlsManager == null)
            nlsManager = getReportEngine(0).getNLSResourceBundleManager();
        else
        if(!nlsManager.getCurrentLocale().equals(getReportEngine(0).locale))
            nlsManager = getReportEngine(0).getNLSResourceBundleManager();
        return nlsManager;
    }

    public void setNLSResourceBundleManager(NLSResourceBundleManager manager)
    {
        nlsManager = manager;
    }

    public void setAdHoc(boolean flag)
    {
        adHoc = flag;
    }

    public jet.datastream.DSPage getDrillDownPage(int logicalPageNum, int proportion, int rowAreaHeight, short templateIndex, int vgbIdx)
    {
        // Drill-down pages are built by the shared CommFinder from this communicator's pages.
        return finder.getDrillDownPage(this, logicalPageNum, proportion, rowAreaHeight, templateIndex, vgbIdx);
    }

    public jet.datastream.DSPage getDrillDownPage(int logicalPageNum, int proportion, int rowAreaHeight, short templateIndex, int vgbIdx, int col, 
            String colName, String vgbRefValue)
    {
        return finder.getDrillDownPage(this, logicalPageNum, proportion, rowAreaHeight, templateIndex, vgbIdx, col, colName, vgbRefValue);
    }

    /**
     * Same wait steps as getPage, but the page comes from the fast-pass store. It waits on lock
     * until the main stream exists and then on this monitor until the page is finished or the run
     * ends. A stop at any check throws EngineStopRuntimeException.
     */
    public synchronized jet.datastream.DSPage getFastPassPage(int logicalPageNum)
    {
        if(isStopped()) throw new EngineStopRuntimeException();
        jet.datastream.DSPage dspage = null;
        // exportPage keeps the last requested page for setEngineInfo.
        exportPage = logicalPageNum;
        synchronized(lock)
        {
            // Waiting on lock matters because setDbBuffer announces the new stream with
            // lock.notifyAll, not on this monitor.
            while(dataStream == null && !isStopped())
                try
                {
                    this.lock.wait(300L);
                }
                catch(InterruptedException interruptedexception)
                {
                    if(logger.isErrorEnabled())
                        logger.error("", interruptedexception);
                }
        }
        if(isStopped()) throw new EngineStopRuntimeException();
        // pageCount is one past the last finished page, so page n is ready once pageCount > n.
        while(!finishedFlag && pageCount <= logicalPageNum && !isStopped())
            try
            {
                wait(300L);
            }
            catch(InterruptedException interruptedexception1)
            {
                if(logger.isErrorEnabled())
                    logger.error("", interruptedexception1);
            }
        if(isStopped()) throw new EngineStopRuntimeException();
        dspage = dataStream.getFastPassPage(logicalPageNum);
        // Wakes any thread waiting on this monitor now that a page was taken.
        notifyAll();
        DbBuffer dbbuffer = (DbBuffer)dbBuffers.elementAt(0);
        // With a fast-pass buffer, the buffer page that holds the page's first record is removed;
        // a negative first record index means no records and nothing is removed.
        if(dbbuffer.isFastPass() && dspage != null)
        {
            int firstRecord = dspage.getFirstRIdx();
            if(firstRecord >= 0)
                dbbuffer.removeDbPage(firstRecord);
        }

        return dspage;
    }

    /**
     * Moves the open page into the stream, into the fast-pass store when recycling, and counts it.
     * A page that dirty tracking marked dirty is set to be ignored and its number kept for finish.
     * A new page with the next sequence number is opened and waiting readers are woken.
     */
    public synchronized void breakPage()
    {
        if(!canBeRecycled)
            dataStream.addPage(currentPage);
        else
            dataStream.addFastPassPage(currentPage);
        // currentPage still holds the closed page here, so getCurrentPageNum below gives its
        // number.
        incrementPageCount();
        if(trackDirty && currentPage.isDirty())
        {
            currentPage.setIgnore(true);
            dirtyPageIdx.addElement(getCurrentPageNum());
        }
        currentPage = new DSPage(dataStream, pageSeq++);
        notifyAll();
    }

    public DSDataStreamable getDataStreamNoLock(int i)
    {
        // Returns null instead of waiting when the main stream does not exist yet.
        if(dataStream == null)
            return null;
        else
            return (DSDataStreamable)streams.elementAt(i);
    }

    public boolean isLastPage(int i)
    {
        // Example: with pageCount 4 (three finished pages) and the flag set, pages 3 and above are
        // last.
        if(i >= pageCount - 1 && lastPageFlag)
            return true;
        return false;
    }

    DSPage getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Matches the report name up to its first '.', ignoring case, against each registered
     * communicator's main panel. Example: "Sales.cls" matches "Sales". The first name match
     * decides: it is returned only when its fast-pass request equals fastPass; otherwise null is
     * returned without looking further.
     */
    private JCommunicator findSharedCommunicator(String reportName, boolean fastPass)
    {
        JCommunicator jcommunicator = this;
        int i = -1;
        if((i = reportName.indexOf(".")) != -1)
            reportName = reportName.substring(0, i);
        int j = communicators.size();
        for(int k = 0; k < communicators.size(); k++)
        {
            JCommunicator other = (JCommunicator)communicators.elementAt(k);
            if(reportName.equalsIgnoreCase(other.getReportEngine(0).getReportPanel().getInstName()))
                if(other.isFastPassRequested() == fastPass)
                    return other;
                else
                    return null;
        }

        return null;
    }

    public int reportCount()
    {
        // Counts every engine slot, including query components and the repeated slots of parallel
        // branches.
        return engines.size();
    }

    public jet.datastream.DSDataStreamable getMainDataStream()
    {
        return dataStream;
    }

    public java.io.InputStream getIndexColumn(DbColDesc colDesc)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    public java.io.InputStream getIndexColumn(int columnOffset)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    /**
     * The argument selects an engine slot, and the result counts the records under that engine's
     * root group. A stop while the root is read faults the whole run and returns 0.
     */
    public int sizeOfRecord(int physicalPageNumber)
    {
        Group group;
        try
        {
            group = getReportEngine(physicalPageNumber).getDataBuffer().getRoot();
        }
        catch(StopEngineException stopengineexception)
        {
            if(logger.isErrorEnabled())
                logger.error("", stopengineexception);
            fault(stopengineexception);
            return 0;
        }
        return group.sizeOfRecords();
    }

    public DbBuffer getCacheDbBuffer(int i)
    {
        DbBuffer dbbuffer = null;
        JReportEngine jreportengine = getReportEngine(i);
        if(jreportengine instanceof JSubReportEngine)
            dbbuffer = ((JSubReportEngine)jreportengine).getCacheBuffer();
        return dbbuffer;
    }

    /**
     * As sizeOfRecord(int), but counts the records of branch j.
     */
    public int sizeOfRecord(int i, int j)
    {
        Group group;
        try
        {
            group = getReportEngine(i).getDataBuffer().getRoot();
        }
        catch(StopEngineException stopengineexception)
        {
            if(logger.isErrorEnabled())
                logger.error("", stopengineexception);
            fault(stopengineexception);
            return 0;
        }
        return group.sizeOfRecords(j);
    }

    /**
     * pageIndex is a 0-based physical page across this report and then each linked report in order.
     * Example: 3 own pages and pageIndex=4 gives page 4+1-3=2 of the first linked report. Unit rectangles
     * are converted to pixels at this communicator's resolution.
     */
    public PageFormat getPageFormat(int pageIndex)
        throws IndexOutOfBoundsException
    {
        PageFormat pageformat = new PageFormat();
        // Pages past the total across this and the linked reports throw.
        if(pageIndex >= getPhysicalTotalPageNum())
        {
            throw new IndexOutOfBoundsException();
        } else
        {
            Paper paper = new Paper();
            jet.datastream.DataStream datastream = null;
            int ownPages = getPageNum();
            if(pageIndex < ownPages)
                datastream = (jet.datastream.DataStream)getPage(pageIndex + 1).getDataStream();
            else
            if(linkedComms != null)
            {
                int offset = ownPages;
                for(int j1 = 0; j1 < linkedComms.size(); j1++)
                {
                    jet.datastream.Communicator communicator = (jet.datastream.Communicator)linkedComms.elementAt(j1);
                    // pageIndex - offset is the 0-based page within this linked report.
                    if(pageIndex - offset < communicator.getPageNum())
                    {
                        datastream = (jet.datastream.DataStream)communicator.getPage(pageIndex + 1 - offset).getDataStream();
                        break;
                    }
                    offset += communicator.getPageNum();
                }

            }
            // The page and printable areas are kept in report units and turned into pixels at this
            // communicator's resolution.
            Rectangle pageArea = datastream.getPageArea();
            Rectangle printable = datastream.getPrintableArea();
            int orientation = 1;
            paper.setSize(Unit.convertUnitToPixel(pageArea.width, resolution), Unit.convertUnitToPixel(pageArea.height, resolution));
            paper.setImageableArea(Unit.convertUnitToPixel(printable.x, resolution), Unit.convertUnitToPixel(printable.y, resolution), Unit.convertUnitToPixel(printable.width, resolution), Unit.convertUnitToPixel(printable.height, resolution));
            // Pages wider than tall get LANDSCAPE (0), or REVERSE_LANDSCAPE (2) on Mac OS running
            // on PowerPC; otherwise PORTRAIT (1) stays.
            if(pageArea.width > pageArea.height)
                if(System.getProperty("os.name").toLowerCase().equals("mac os") && System.getProperty("os.arch").toLowerCase().equals("powerpc"))
                    orientation = 2;
                else
                    orientation = 0;
            pageformat.setPaper(paper);
            pageformat.setOrientation(orientation);
            return pageformat;
        }
    }

    public int[] getParallelPos()
    {
        return parallelMem;
    }

    public ReportHeaderInfo getHeaderInfo(int logicalPageNum)
    {
        // The argument indexes headerInfos, which grows by one per initReportHeader call from
        // setDbBuffer, clear or fault.
        return (ReportHeaderInfo)headerInfos.elementAt(logicalPageNum);
    }

    public int getEngineIndex(JReportEngine jreportengine)
    {
        // Compares hash codes from the last slot down to 1; slot 0 is returned when none matches,
        // so the main engine and an unknown engine both give 0.
        for(int i = engines.size() - 1; i > 0; i--)
            if(jreportengine.hashCode() == engines.elementAt(i).hashCode())
                return i;

        return 0;
    }

    /**
     * For a slot added as a later parallel branch or a query component, gives the slot whose
     * templates it reuses; -1 for other slots.
     */
    public int getTplIndex(int i)
    {
        Integer integer = (Integer)tplIndexes.get(new Integer(i));
        if(integer != null)
            return integer.intValue();
        else
            return -1;
    }

    /**
     * For a later branch of a parallel group, gives the group's first buffer slot; -1 otherwise.
     */
    public int getRefDatabufferIndex(int i)
    {
        Integer integer = (Integer)refBufferIndexes.get(new Integer(i));
        if(integer != null)
            return integer.intValue();
        else
            return -1;
    }

    /**
     * Resets the communicator for another run of the same main engine. Per-run collections are
     * emptied and the saved main engine is registered again, taking slot 0 and stream count 1. A
     * new header, main stream and page 1 follow. Buffers past slot 0 are removed, and also freed
     * unless the run is DHTML or relayout.
     */
    synchronized void clear()
    {
        clearLink();
        if(dataStream != null)
            dataStream.clearMem();
        dataStream = null;
        pageCount = 1;
        pageSeq = 1;
        engineDone = false;
        lastPageFlag = false;
        // Saved before engines is emptied, since addReportEngine adds it back below.
        JReportEngine jreportengine = getReportEngine(0);
        streams.removeAllElements();
        engines.removeAllElements();
        faultRoots.removeAllElements();
        streamIndexes.clear();
        streamCount = 0;
        headerInfos.removeAllElements();
        templateMaps.removeAllElements();
        templateIndexMaps.removeAllElements();
        if(trackDirty)
        {
            dirtyIndexMap.clear();
            dirtyPages.clear();
            dirtyPageIdx.removeAllElements();
        }
        addReportEngine(jreportengine);
        // initReportHeader also registers the panel's templates again through addPanel, refilling
        // the emptied template maps.
        initReportHeader(jreportengine.reportPanel);
        dataStream = new JDataStream(this, engineId, jreportengine.reportPanel.iNResultBufferSize);
        dataStream.setID(engineId);
        streams.addElement(dataStream);
        // Opens page 1 and leaves pageSeq at 2.
        currentPage = new DSPage(dataStream, pageSeq++);
        int i = dbBuffers.size();
        boolean dhtml = getReportEngine(0).isDHTML();
        boolean relayout = getReportEngine(0).isRelayout();
        // j runs from the last slot down to 1, so the main buffer in slot 0 is kept.
        for(int j = i; --j >= 1;)
        {
            DbBuffer dbbuffer = (DbBuffer)dbBuffers.remove(j);
            if(!dhtml && !relayout)
                dbbuffer.clearMem();
        }

        dbBuffers.setSize(1);
    }

    /**
     * Polls every 300 ms until isEngineFinished holds, which also waits for linked communicators,
     * then returns this.
     */
    public jet.datastream.Communicator getFinishedCommunicator()
    {
        synchronized(this)
        {
            while(!isEngineFinished())
                try
                {
                    wait(300L);
                }
                catch(InterruptedException interruptedexception)
                {
                    if(logger.isErrorEnabled())
                        logger.error("", interruptedexception);
                }

            return this;
        }
    }

    public int getSubIdx(DSTemplatible templatable)
    {
        // Looks up the stream slot by the report name of a subreport or query component; other
        // templatible types fail the cast.
        if(templatable instanceof JetRptSubReport)
            return subIndex(((JetRptSubReport)templatable).sNReport);
        else
            return subIndex(((JetRptQueryComponent)templatable).sNReport);
    }

    Object getCreator(JRObjectTemplate jrobjecttemplate)
    {
        return creatorMap.get(jrobjecttemplate);
    }

    public Hashtable getTemplates(int offset)
    {
        // An offset with no registered tree gives a new empty map instead of an exception.
        try
        {
            return (Hashtable)templateMaps.elementAt(offset);
        }
        catch(Exception exception)
        {
            return new Hashtable();
        }
    }

    public java.io.InputStream getBlob(int physicalPageNum, int offset, long length)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    public void setResolution(int i)
    {
        resolution = i;
    }

    public int getResolution()
    {
        return resolution;
    }

    /**
     * Indexes come from getLinkedReport: 0 is this communicator, 1 to n pick linkedComms entries,
     * and 257 onward pick linkAncestors from 0. Example: 2 gives linkedComms[1] and 258 gives
     * linkAncestors[1].
     */
    public jet.datastream.Communicator getLinkedComm(int linkedInfoOff)
    {
        // indexes above 256 refer to the link ancestors
        if(linkedInfoOff > 256)
        {
            linkedInfoOff -= 257;
            if(linkedInfoOff >= 0 && linkAncestors != null)
                return (jet.datastream.Communicator)linkAncestors.elementAt(linkedInfoOff);
            return null;
        }
        if(--linkedInfoOff == -1)
            return this;
        if(linkedComms == null)
            return null;
        else
            return (jet.datastream.Communicator)linkedComms.elementAt(linkedInfoOff);
    }

    public int getPageNum()
    {
        // pageCount starts at 1 and grows per finished page, so this is the count of finished
        // pages.
        return pageCount - 1;
    }

    public void fault()
    {
        fault(null);
    }

    /**
     * Ends the run after an error. Refresh listeners hear the throwable, the run is marked
     * unsuccessful, and a page numbered 1 is added to the existing stream before it finishes, or a
     * JNullStream is created when there is none. Engines close their models or connections with
     * errors ignored. The finally block sets the done flags, wakes waiters and tells finish
     * listeners even when the steps above throw.
     */
    public void fault(Throwable throwable)
    {
        if(trackDirty && refreshListeners != null && throwable != null)
        {
            for(Enumeration refreshers = refreshListeners.elements(); refreshers.hasMoreElements();)
            {
                EngineRefreshListener enginerefreshlistener = (EngineRefreshListener)refreshers.nextElement();
                enginerefreshlistener.fault(throwable);
            }

        }
        try
        {
            successFlag = false;
            if(dataStream == null)
            {
                dataStream = new JNullStream(this);
                streams.addElement(dataStream);
            } else
            {
                if(!canBeRecycled)
                    dataStream.addPage(new DSPage(dataStream, 1));
                else
                    dataStream.addFastPassPage(new DSPage(dataStream, 1));
                dataStream.finish();
            }
            initReportHeader(lastEngine().reportPanel);
            // lastDebugTable keeps the latest template-to-index map.
            lastDebugTable = (Hashtable)templateIndexMaps.lastElement();
            // Counts the added page so readers waiting on pageCount see it.
            pageCount++;
            int i = engines.size();
            for(int j = 0; j < i; j++)
            {
                Object engine = engines.elementAt(j);
                try
                {
                    if(engine instanceof JReportEngine)
                        ((JReportEngine)engine).closeModels();
                    else
                    if(engine instanceof JQueryFloat)
                        ((JQueryFloat)engine).closeConnectionOnFinish();
                }
                catch(Exception exception) { }
            }

        }
        catch(Throwable throwable1) { }
        finally
        {
            synchronized(this)
            {
                engineDone = true;
                lastPageFlag = true;
                finishedFlag = true;
                notifyAll();
                if(trackDirty && finishListeners != null)
                {
                    for(Enumeration finishers = finishListeners.elements(); finishers.hasMoreElements();)
                    {
                        FinishedListener finishedlistener = (FinishedListener)finishers.nextElement();
                        finishedlistener.finished();
                    }

                }
            }
        }
    }

    /**
     * Computed once and cached: the group indexes of the leaf models found along the model chain
     * from the root through nextToMe. A stop while reading the root faults the run and returns
     * null.
     */
    public Vector getLeafGroupIndexes(int logicalPageNum)
    {
        if(leafGroupIndexes != null)
            return leafGroupIndexes;
        leafGroupIndexes = new Vector();
        GroupModel groupmodel;
        try
        {
            groupmodel = getReportEngine(0).getDataBuffer().getRoot().getGroupModel();
        }
        catch(StopEngineException stopengineexception)
        {
            if(logger.isErrorEnabled())
                logger.error("", stopengineexception);
            fault(stopengineexception);
            return null;
        }
        do
        {
            if(groupmodel instanceof LeafGroupModel)
                leafGroupIndexes.addElement(new Integer(groupmodel.getGroupIndex()));
        } while((groupmodel = groupmodel.nextToMe()) != null);
        return leafGroupIndexes;
    }

    public int getParallelBufSize()
    {
        return parallelBuffers.size();
    }

    protected void setLinkComm()
    {
        // Once set, append records the first page of each section's record, which resolvePage
        // needs.
        linkCommSet = true;
    }

    /**
     * Climbs parents from the template and returns the first group panel or query component; when
     * the top of the tree is reached first, the result is null.
     */
    static JetContainable getGroup(JRObjectTemplate jrobjecttemplate)
    {
        Object obj = null;
        Object current = jrobjecttemplate;
        JetContainable jetcontainable;
        do
        {
            if((jetcontainable = ((JetObject) (current)).getParent()) == null)
                break;
            if((jetcontainable instanceof JetRptGroupPanel) || (jetcontainable instanceof JetRptQueryComponent))
                break;
            current = (JetObject)jetcontainable;
        } while(true);
        return jetcontainable;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * Ends a normal run. Refresh listeners hear about each page that breakPage recorded as dirty,
     * the open page slot is cleared, the buffers finish, engines close models or connections with
     * errors ignored, and the stream finishes. Only then is finishedFlag set and waiters woken,
     * followed by the finish listeners.
     */
    public synchronized void finish()
    {
        if(trackDirty)
        {
            dirtyPageIdx.trimToSize();
            if(refreshListeners != null && dirtyPageIdx.size() > 0)
            {
                int pages[] = dirtyPageIdx.getAllElements();
                for(int i = pages.length; --i >= 0;)
                {
                    for(Enumeration refreshers = refreshListeners.elements(); refreshers.hasMoreElements();)
                    {
                        EngineRefreshListener enginerefreshlistener = (EngineRefreshListener)refreshers.nextElement();
                        enginerefreshlistener.refresh(pages[i]);
                    }

                }

            }
        }
        // From here on getCurrentPageNum returns 1, since there is no open page.
        currentPage = null;
        // engineDone lets isEngineFinished settle pageCount; finishedFlag below ends the polling
        // waits.
        engineDone = true;
        int j = dbBuffers.size();
        for(int k = 0; k < j; k++)
            ((DbBuffer)dbBuffers.elementAt(k)).finish();

        int l = engines.size();
        for(int i1 = 0; i1 < l; i1++)
        {
            Object engine = engines.elementAt(i1);
            try
            {
                if(engine instanceof JReportEngine)
                    ((JReportEngine)engine).closeModels();
                else
                if(engine instanceof JQueryFloat)
                    ((JQueryFloat)engine).closeConnectionOnFinish();
            }
            catch(Exception exception) { }
        }
        
        dataStream.finish();
        finishedFlag = true;
        notifyAll();
        if(trackDirty && finishListeners != null)
        {
            for(Enumeration refreshers = finishListeners.elements(); refreshers.hasMoreElements();)
            {
                FinishedListener finishedlistener = (FinishedListener)refreshers.nextElement();
                finishedlistener.finished();
            }

        }
    }

    public boolean isInMemory(int i)
    {
        // Asks the main stream whether that page is still held in memory.
        return dataStream.isInMemory(i);
    }

    public void setFastPass(boolean flag)
    {
        canBeRecycled = flag;
    }

    /**
     * Appends obj to the root list of sub slot i, which is 1-based: list i sits at faultRoots
     * index i - 1. Missing lower slots are padded with null and the list for i is created on first
     * use. Example: empty faultRoots and i = 3 gives [null, null, list].
     */
    void addFault(int i, Object obj)
    {
        int j = (i - 1) - faultRoots.size();
        for(int k = 0; k < j; k++)
            faultRoots.addElement(null);

        if(faultRoots.size() == i - 1)
            faultRoots.addElement(new Vector(10));
        ((Vector)faultRoots.elementAt(i - 1)).addElement(obj);
    }

    public String getEncoding()
    {
        return encoding;
    }

    /**
     * Registers a query component engine under name at the next stream index. When dbBuffers has
     * fewer entries than streamCount, the engine's buffer is added with a sub stream for the new
     * engine slot, and the template maps of slot i are repeated, with i kept in tplIndexes.
     */
    public void addComponentEngine(jet.rptengine.JQueryInitialize jqueryinitialize, String name, int i)
    {
        engines.addElement(jqueryinitialize);
        streamIndexes.put(name, new Integer(streamCount++));
        boolean addBuffer = dbBuffers.size() >= streamCount ? false : true;
        if(addBuffer)
        {
            dbBuffers.addElement(jqueryinitialize.dbBuffer);
            JSubStream jsubstream = new JSubStream(this, engines.size() - 1);
            streams.addElement(jsubstream);
            tplIndexes.put(new Integer(templateMaps.size()), new Integer(i));
            // The same map objects of slot i are appended, not copies.
            templateMaps.addElement(templateMaps.elementAt(i));
            templateIndexMaps.addElement(templateIndexMaps.elementAt(i));
        }
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Builds once and caches a mirror of the group tree as DSLeafGroup arrays, one array per model
     * in the chain. leafGroupIndexes is filled too when it is still null. The walk pushes sibling
     * branches on a stack and restarts the iterator on each popped one, gathering nodes by their
     * level. A stop while reading the root faults the run and returns the cache, still null.
     */
    public jet.datastream.DSLeafGroup[][] getAllGroupBranch(int logicalPageNum)
    {
        if(groupBranches == null)
        {
            Vector models = new Vector(5);
            Group group;
            try
            {
                group = getReportEngine(0).getDataBuffer().getRoot();
            }
            catch(StopEngineException stopengineexception)
            {
                if(logger.isErrorEnabled())
                    logger.error("", stopengineexception);
                fault(stopengineexception);
                return groupBranches;
            }
            GroupModel groupmodel = group.getGroupModel();
            boolean fillIndexes = leafGroupIndexes != null ? false : true;
            if(fillIndexes)
                leafGroupIndexes = new Vector();
            do
            {
                if(fillIndexes && (groupmodel instanceof LeafGroupModel))
                    leafGroupIndexes.addElement(new Integer(groupmodel.getGroupIndex()));
                DbColDesc dbcoldesc = groupmodel.getPreprocess();
                // The model keeps the preprocess column index, or -1 when the model has none.
                jet.datastream.DSGroupModel dsgroupmodel = new DSGroupModel(new int[0], dbcoldesc == null ? -1 : dbcoldesc.getColIndex());
                dsgroupmodel.setGroupBy(dbcoldesc == null ? null : dbcoldesc.getColName());
                dsgroupmodel.setTOCParams(groupmodel.getMask(), groupmodel.getUnderline());
                models.addElement(dsgroupmodel);
            } while((groupmodel = groupmodel.nextToMe()) != null);
            int levelCount = models.size();
            Vector groupsByLevel[] = new Vector[levelCount];
            for(int k = 0; k < levelCount; k++)
                groupsByLevel[k] = new Vector();

            TreeIterater treeiterater = new TreeIterater();
            treeiterater.reset(group, false);
            Stack stack = new Stack();
            do
            {
                Group node;
                if((node = (Group)treeiterater.next()) != null)
                {
                    int level = node.getGroupModel().getGroupIndex();
                    // The group index of a node's model picks the level array it goes into.
                    groupsByLevel[level].addElement(node);
                    Vector siblings = node.getSiblings();
                    int siblingCount = siblings != null ? siblings.size() : 0;
                    for(int l2 = 0; l2 < siblingCount; l2++)
                        stack.push(siblings.elementAt(l2));

                    continue;
                }
                // continue with a sibling branch pushed earlier
                if(stack.size() != 0)
                {
                    node = (Group)stack.pop();
                    treeiterater.reset(node, false);
                    int l = node.getGroupModel().getGroupIndex();
                }
                // node is null only when both the iterator and the stack are used up.
                if(node == null)
                {
                    Hashtable mirrors = new Hashtable();
                    groupBranches = new jet.datastream.DSLeafGroup[levelCount][];
                    for(int i1 = 0; i1 < levelCount; i1++)
                    {
                        jet.datastream.DSGroupModel dsgroupmodel1 = (jet.datastream.DSGroupModel)models.elementAt(i1);
                        Vector groups = groupsByLevel[i1];
                        int groupCount = groups.size();
                        groupBranches[i1] = new jet.datastream.DSLeafGroup[groupCount];
                        // Parents are looked up in mirrors, so a parent is found only if its
                        // level was built in an earlier pass.
                        for(int k2 = 0; k2 < groupCount; k2++)
                        {
                            jet.groupengine.Group levelGroup = (jet.groupengine.Group)groups.elementAt(k2);
                            jet.datastream.DSLeafGroup dsleafgroup = new DSLeafGroup(0, dsgroupmodel1, levelGroup.getGroupName());
                            if(levelGroup.getParent() != null)
                                dsleafgroup.setParent((jet.datastream.DSLeafGroup)mirrors.get(levelGroup.getParent()));
                            mirrors.put(levelGroup, dsleafgroup);
                            groupBranches[i1][k2] = dsleafgroup;
                        }

                    }

                    break;
                }
            } while(true);
        }
        return groupBranches;
    }

    /**
     * Waits on lock until the main stream exists, then on this monitor until page logicalPageNum
     * is finished or the run ends; a stop at any check throws EngineStopRuntimeException. Pages
     * are numbered from 1. A page past the finished count after the run ends gives null and a
     * debug log. An IOException while reading faults the run and returns an empty page with the
     * requested number.
     */
    public synchronized jet.datastream.DSPage getPage(int logicalPageNum)
    {
        if(isStopped()) throw new EngineStopRuntimeException();
        jet.datastream.DSPage dspage = null;
        exportPage = logicalPageNum;
        synchronized(lock)
        {
            while(dataStream == null && !isStopped())
                try
                {
                    this.lock.wait(300L);
                }
                catch(InterruptedException interruptedexception)
                {
                    if(logger.isErrorEnabled())
                        logger.error("", interruptedexception);
                }
        }
        if(isStopped()) throw new EngineStopRuntimeException();
        while(!finishedFlag && pageCount <= logicalPageNum && !isStopped())
            try
            {
                wait(300L);
            }
            catch(InterruptedException interruptedexception1)
            {
                if(logger.isErrorEnabled())
                    logger.error("", interruptedexception1);
            }
        if(isStopped()) throw new EngineStopRuntimeException();
        if(pageCount > logicalPageNum)
            try
            {
                dspage = dataStream.getPage(logicalPageNum);
            }
            catch(IOException ioexception)
            {
                fault(ioexception);
                dspage = new DSPage(dataStream, logicalPageNum);
            }
        else
            logger.debug((new StringBuffer()).append("   Request an invalid page: ").append(logicalPageNum).append(". total page number to be: ").append(pageCount).toString());

        return dspage;
    }

    public void removeBlankPage()
    {
        // Empties and drops the open page, so getCurrentPageNum reports 1 afterwards.
        if(currentPage != null)
            currentPage.removeAll();
        currentPage = null;
    }

    public void lastPage()
    {
        // isLastPage and fault read this flag.
        lastPageFlag = true;
    }

    public int getPhysicalTotalPageNum()
    {
        // Adds each linked communicator's own total, which in turn includes its linked reports.
        int i = getPageNum();
        if(linkedComms != null)
        {
            for(int j = 0; j < linkedComms.size(); j++)
                i += ((jet.datastream.Communicator)linkedComms.elementAt(j)).getPhysicalTotalPageNum();

            return i;
        } else
        {
            return i;
        }
    }

    int getCurrentPageNum()
    {
        // Gives 1 when there is no open page, as after finish or removeBlankPage.
        if(currentPage == null)
            return 1;
        return currentPage.getPageNum();
    }

    public void setCurSubDataStreamNolock(String name)
    {
        // name must be in streamIndexes; the stream at that slot becomes subStream.
        int i = ((Integer)streamIndexes.get(name)).intValue();
        subStream = (jet.datastream.DSDataStreamable)streams.elementAt(i);
    }

    public boolean getCacheSection()
    {
        return cacheSection;
    }

    public Hashtable getSubReports()
    {
        return subReports;
    }

    public void setSubReports(Hashtable hashtable)
    {
        subReports = hashtable;
    }

	/**
	 * Adds a result to the open page. Once setLinkComm was called, each section's record index is
	 * mapped to the page it first appeared on; later appearances keep that first page.
	 */
	public void append(JRObjectResult jrobjectresult)
	{
		currentPage.getChildren().addElement(jrobjectresult);
		jrobjectresult.setParent(currentPage);
		if((jrobjectresult instanceof DSSection) && linkCommSet)
		{
			DSSection dssection = (DSSection)jrobjectresult;
			Record r = dssection.getRecord();
			if(!recordPages.containsKey(new Integer(r.getRecordIndex())))
			{
				Integer i = new Integer(r.getRecordIndex());
				Integer pageNum = new Integer(currentPage.getPageNum());
				recordPages.put(i, pageNum);
			}
		}
	}

    public String getLinkedInfo(int offset)
    {
        // Only entries made by setLinkedInfo are strings; a comparer entry fails this cast.
        return (String)linkInfos.get(new Integer(offset));
    }

    /**
     * Finds the page by the same walk as getPageFormat and flags it as last when it is the final
     * physical page across this and the linked reports.
     */
    public Printable getPrintable(int pageIndex)
        throws IndexOutOfBoundsException
    {
        int ownPages = getPageNum();
        jet.datastream.DSPage dspage = null;
        if(pageIndex < ownPages)
            dspage = getPage(pageIndex + 1);
        else
        if(linkedComms != null)
        {
            int offset = ownPages;
            for(int k1 = 0; k1 < linkedComms.size(); k1++)
            {
                jet.datastream.Communicator communicator = (jet.datastream.Communicator)linkedComms.elementAt(k1);
                if(pageIndex - offset < communicator.getPageNum())
                {
                    dspage = communicator.getPage(pageIndex + 1 - offset);
                    break;
                }
                offset += communicator.getPageNum();
            }

        }
        dspage.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
        return dspage;
    }

    /**
     * Builds a header from the panel's background, fonts, paper and printable areas and export
     * settings, appends it to headerInfos and registers the panel's templates through addPanel.
     * The TOC is attached only when the main engine is DHTML.
     */
    private void initReportHeader(JetRptReportPanel jetrptreportpanel)
    {
        ReportHeaderInfo reportheaderinfo = new ReportHeaderInfo();
        if(ReportEnv.ie() || jetrptreportpanel.ie())
            reportheaderinfo.setie(1);
        reportheaderinfo.background = jetrptreportpanel.background.get();
        reportheaderinfo.setEmbFonts(jetrptreportpanel.fontNamess.toString());
        JetRptPagePanel jetrptpagepanel = jetrptreportpanel.getPage();
        reportheaderinfo.setPaperArea(jetrptpagepanel.getUnitBounds());
        reportheaderinfo.setPrintableArea(jetrptpagepanel.getUnitClientBounds());
        reportheaderinfo.setExcelBufSize(jetrptreportpanel.iNExcelBufferSize);
        reportheaderinfo.setRowsPerSheet(jetrptreportpanel.iNRowsPerSheet);
        reportheaderinfo.setRootLabel(jetrptreportpanel.sNRootLabel);
        reportheaderinfo.setColWidthList(jetrptreportpanel.sNColWidthList);
        reportheaderinfo.setPreDefinedCol(jetrptreportpanel.columned.get());
        headerInfos.addElement(reportheaderinfo);
        addPanel(jetrptreportpanel);
        if(getReportEngine(0).isDHTML())
            reportheaderinfo.setTOC(toc);
    }

	/**
	 * Returns the cached page for a link comparer, or scans main stream records 0 to getRecNum() -
	 * 1 for the first record that matches and has a page in recordPages. A hit is cached in
	 * linkValues. With no hit -1 is returned and the entry stays unresolved, so the next call
	 * scans again.
	 */
	private Integer resolvePage(DbValueComparer dbvaluecomparer)
	{
		if(((Integer)linkValues.get(dbvaluecomparer)).intValue() == -1)
		{
			if(dbBuffers != null)
			{
				for(int j = 0; j < getRecNum(); j++)
				{
					jet.connect.Record record = dataStream.getRecord(j);
					if(dbvaluecomparer.compare(record))
					{
						Integer integer = (Integer)recordPages.get(new Integer(record.getRecordIndex()));
						if(integer != null)
						{
							linkValues.put(dbvaluecomparer, integer);
							return integer;
						}
					}
				}

			}
			return new Integer(-1);
		} else
		{
			return (Integer)linkValues.get(dbvaluecomparer);
		}
	}

    /**
     * Parses linkInfo as "<pos><name>text" and inserts the value of name, a parameter of the
     * engine or else a record cell, into text at character pos. The result is stored as a literal
     * target under the next linkInfos index, which is returned. Example: "<5><ID>page=&" with ID =
     * 42 gives "page=42&". With pos -1 the value is put in front of the text after its first '>';
     * an empty name keeps the text as it is.
     */
    public int setLinkedInfo(String linkInfo, jet.connect.Record record, JReportEngine jreportengine)
    {
        int pos = (new Integer(linkInfo.substring(linkInfo.indexOf("<") + 1, linkInfo.indexOf(">")))).intValue();
        String rest = linkInfo.substring(linkInfo.indexOf(">") + 1);
        String s2 = "";
        String name = rest.substring(rest.indexOf("<") + 1, rest.indexOf(">"));
        String target;
        if(name.length() != 0)
        {
            String value = resolveValue(name, record, jreportengine).toString();
            String text = rest.substring(rest.indexOf(">") + 1);
            if(pos == -1)
                target = (new StringBuffer()).append(value).append(text.substring(text.indexOf(">") + 1)).toString();
            else
                target = (new StringBuffer()).append(text.substring(0, pos)).append(value).append(text.substring(pos)).toString();
        } else
        {
            target = rest.substring(rest.indexOf(">") + 1);
        }
        int index = linkInfos.size();
        linkInfos.put(new Integer(index), target);
        return index;
    }

    /**
     * Records key against the current page in both directions. Repeats are ignored.
     */
    public void addDirtyInfo(String key)
    {
        int page = getCurrentPageNum();
        IntVector intvector = (IntVector)dirtyIndexMap.get(key);
        if(intvector == null)
        {
            intvector = new IntVector();
            intvector.addElement(page);
        } else
        if(intvector.indexOf(page) == -1)
            intvector.addElement(page);
        // For a key already present this puts back the same vector; for a new key it stores the
        // one just made.
        dirtyIndexMap.put(key, intvector);
        Vector keys = (Vector)dirtyPages.get(page);
        if(keys == null)
        {
            keys = new Vector();
            keys.addElement(key);
        } else
        if(!keys.contains(key))
            keys.addElement(key);
        dirtyPages.put(page, keys);
    }

    public boolean isPreDefinedCol()
    {
        return preDefinedCol;
    }

    /**
     * Pushes report-footer sections down so they end at bottom. It walks from the last child,
     * skips page footers, and stops at the first other section or after jetrptsection. A section
     * is never moved up. Example: bottom=1000 with footers 30 and 50 high (last first) gives y 970 and
     * 920.
     */
    public void RFToBottom(int bottom, JetRptSection jetrptsection)
    {
        int y = bottom;
        Vector children = currentPage.getChildren();
        for(int j = children.size() - 1; j >= 0; j--)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)children.elementAt(j);
            if(jrobjectresult instanceof DSSection)
            {
                JetRptSection section = (JetRptSection)((DSSection)jrobjectresult).getTemplate();
                if(section instanceof JetRptPageFooterPanel)
                    continue;
                // A section that is neither a page footer nor a report footer ends the walk, so
                // only the trailing report footers move.
                if(!(section instanceof JetRptReportFooterPanel))
                    return;
                if(!section.getInvisible(jrobjectresult) && !section.getUnderlay(jrobjectresult))
                    y -= ((DSSection)jrobjectresult).getHeight();
                if(y > ((DSSection)jrobjectresult).getY())
                    ((DSSection)jrobjectresult).setY(y);
                if(section == jetrptsection)
                    return;
            }
        }

    }

    public RandomInputable getContent()
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    public int subIndex(String name)
    {
        // name must be registered; an unknown name fails on the null lookup result.
        return ((Integer)streamIndexes.get(name)).intValue();
    }

    public int getNumberOfPages()
    {
        return getPhysicalTotalPageNum();
    }

    private DbValue resolveValue(String name, jet.connect.Record record, JReportEngine jreportengine)
    {
        // A report parameter with this name takes precedence over a record column; the cell value
        // is cloned before it is returned.
        ParamDesc paramdesc = jreportengine.getParameter(name);
        DbValue dbvalue;
        if(paramdesc != null)
            dbvalue = paramdesc.getValue();
        else
            dbvalue = (DbValue)record.getCell(name).clone();
        return dbvalue;
    }

    public void update(DSPage dspage)
        throws IOException
    {
        // The page is written back through the main stream.
        dataStream.update(dspage);
    }

    public Vector getSubEngines()
    {
        return engines;
    }

    /**
     * A multi-threaded run that has not failed is finished once the engine is done, every opened
     * page is counted and each linked communicator is finished too; the first such call settles
     * pageCount as isCurEngineFinished does. Single-threaded runs, and failed runs with engineDone
     * set, report finished at once. In both paths the first finished call runs notifyListeners and
     * logs the timing, guarded by finishLogged.
     */
    public boolean isEngineFinished()
    {
        if((successFlag || !engineDone) && !singleThread)
        {
            if(pageCount >= pageSeq - 1)
            {
                if(engineDone && pageSeq != -1)
                {
                    pageCount = pageSeq - 1;
                    pageSeq = -1;
                }
                if(engineDone && linkedComms != null)
                {
                    for(int i = 0; i < linkedComms.size(); i++)
                        if(!((JCommunicator)linkedComms.elementAt(i)).isEngineFinished())
                            return false;

                }
                if(engineDone && !finishLogged)
                {
                    finishLogged = true;
                    notifyListeners();
                    if(logger.isDebugEnabled())
                    {
                        long now = System.currentTimeMillis();
                        Timestamp timestamp = new Timestamp(now);
                        String trace = (new StringBuffer()).append(toString()).append('@').append(engineId).append('@').toString();
                        logger.debug((new StringBuffer()).append("Trace info\n").append(trace).append("engine finish at@").append(timestamp).append("@spend time@").append(now - startTime).toString());
                    }
                }
                return engineDone;
            } else
            {
                return false;
            }
        }
        if(!finishLogged)
        {
            finishLogged = true;
            notifyListeners();
            if(logger.isDebugEnabled())
            {
                long now = System.currentTimeMillis();
                Timestamp timestamp1 = new Timestamp(now);
                String trace = (new StringBuffer()).append(toString()).append('@').append(engineId).append('@').toString();
                logger.debug((new StringBuffer()).append("Trace info\n").append(trace).append("engine finish at@").append(timestamp1).append("@spend time@").append(now - startTime).toString());
            }
        }
        return true;
    }

    public void setLinkReportsEntry(long l)
    {
        linkEntry = l;
    }

    public JetRptReportPanel getReportPanel(int i)
    {
        return ((JReportEngine)engines.elementAt(i)).reportPanel;
    }

    public long getLinkReportsEntry()
    {
        return linkEntry;
    }

    /**
     * Looks up the stream slot by the "index.engineHash" key that setDbBuffer stores for parallel
     * branches. Example: branch 2 of an engine with hash 1234 uses "2.1234". The stream becomes
     * subStream for subreport engines and primaryStream otherwise.
     */
    public void setCurDataStreamNoLock(int i, JReportEngine jreportengine)
    {
        int j = ((Integer)streamIndexes.get((new StringBuffer()).append(i).append(".").append(jreportengine.hashCode()).toString())).intValue();
        if(jreportengine instanceof JSubReportEngine)
            subStream = (jet.datastream.DSDataStreamable)streams.elementAt(j);
        else
            primaryStream = (jet.datastream.DSDataStreamable)streams.elementAt(j);
    }

    public int getSubCount()
    {
        // Counts the stream slots handed out, including parallel branches and components.
        return streamCount;
    }

    public Vector getLinkAncestors()
    {
        return linkAncestors;
    }

    public int getLinkedReport(String reportName, Vector links, jet.connect.Record record, JReportEngine jreportengine, int linkIndex[])
        throws ReadFailureException, EngingPreinitException, InvalidParameterException
    {
        return getLinkedReport(reportName, links, record, jreportengine, linkIndex, false);
    }

    /**
     * Returns an index for getLinkedComm and writes the link value index, or -1, into linkIndex[0]. fastPass
     * requests fast pass. Panels are cached under the name plus "0" (fast pass) or "1".
     */
    public int getLinkedReport(String reportName, Vector links, jet.connect.Record record, JReportEngine jreportengine, int linkIndex[], boolean fastPass)
        throws ReadFailureException, EngingPreinitException, InvalidParameterException
    {
        if(linkedReports == null)
            linkedReports = new Hashtable(5);
        String cacheSuffix = fastPass ? "0" : "1";
        // A panel cached for this name and mode skips the loading below.
        JetRptReportPanel jetrptreportpanel = (JetRptReportPanel)linkedReports.get((new StringBuffer()).append(reportName).append(cacheSuffix).toString());
        JCommunicator jcommunicator = null;
        boolean ancestor = false;
        int index = -1;
        boolean hasParamLink = false;
        boolean rerun = false;
        java.util.Hashtable linkParams = null;
        int linkCount = links.size();
        Record record2 = null;
        Hashtable paramValues = new Hashtable();
        boolean noRecord = false;
        if(jetrptreportpanel == null)
        {
            // With no cached panel, a communicator already running this report in the same mode
            // lends its panel; otherwise the file under the last engine's report path is loaded
            // without cache.
            jcommunicator = findSharedCommunicator(reportName, fastPass);
            if(jcommunicator != null)
            {
                jetrptreportpanel = jcommunicator.getReportPanel(0);
            } else
            {
                JEngineInitializer jengineinitializer = lastEngine();
                File file = new File((new StringBuffer()).append(jengineinitializer.getRptPath()).append(reportName).toString());
                LoaderNoCache loadernocache = new LoaderNoCache(file.getParent(), file.getName());
                jetrptreportpanel = (JetRptReportPanel)loadernocache.loadNoInit();
                jetrptreportpanel.setPath(loadernocache.getFilePath());
            }
        }
        if(jetrptreportpanel.getDataSource().getUniverse() == null)
            jetrptreportpanel.getDataSource().setUniverse(jreportengine.universe);
        // A fresh engine is built here to read the linked report's parameters; it is started only
        // on the rerun path.
        JReportEngine linkedEngine = new JReportEngine(jreportengine.universe, jetrptreportpanel, singleThread, jreportengine.getStopObject());
        linkedEngine.setUserName(jreportengine.getSystemVariable().getUserName());
        linkedEngine.preinitEngine();
        Hashtable params = linkedEngine.getParameters();
        if(params != null)
        {
            // Each link's sub column, upper-cased, is looked up in the linked report's parameters.
            // hasParamLink notes that some link feeds a parameter. rerun is set, and the scan
            // stops, at the first parameter-fed link whose sub and main column names differ.
            for(int i = 0; i < linkCount; i++)
            {
                JetRptSubLink jetrptsublink = (JetRptSubLink)links.elementAt(i);
                String subColumn = jetrptsublink.sNSubColumn.toUpperCase();
                String mainColumn = jetrptsublink.sNMainColumn.toUpperCase();
                String mainValue = resolveValue(jetrptsublink.sNMainColumn, record, jreportengine).toString();
                if(!hasParamLink && params.get(subColumn) != null)
                {
                    hasParamLink = true;
                    linkParams = params;
                }
                if(params.get(subColumn) != null && !subColumn.equalsIgnoreCase(mainColumn))
                {
                    rerun = true;
                    break;
                }
            }

        }
        if(rerun)
        {
            // In fast pass every detail panel of the linked report is set to fill the whole page.
            if(fastPass)
            {
                TreeIterater treeiterater = new TreeIterater(jetrptreportpanel, true);
                for(Object obj; (obj = treeiterater.next()) != null;)
                    if(obj instanceof JetRptDetailPanel)
                        ((JetRptDetailPanel)obj).setFillWholePage(true);

            }
            JReportEngine jreportengine2 = lastEngine();
            jetrptreportpanel.getDataSource().setUniverse(jreportengine2.universe);
            JetObject.afterNewTree(jetrptreportpanel);
            // The panel is cached under the name plus mode suffix for later calls.
            linkedReports.put((new StringBuffer()).append(reportName).append(cacheSuffix).toString(), jetrptreportpanel);
            if(linkedComms == null)
                linkedComms = new Vector();
            linkedEngine.setSubLink(null);
            linkedEngine.preinitEngine();
            linkedEngine.setLocale(jreportengine.getLocale());
            linkedEngine.setTimeZone(jreportengine.getTimeZone());
            try
            {
                if(params != null)
                {
                    // Only links whose sub column is a parameter pass a value; a failure while
                    // setting them is logged and the engine still starts.
                    for(int j1 = 0; j1 < linkCount; j1++)
                    {
                        JetRptSubLink jetrptsublink1 = (JetRptSubLink)links.elementAt(j1);
                        String subColumn = jetrptsublink1.sNSubColumn.toUpperCase();
                        String value = resolveValue(jetrptsublink1.sNMainColumn, record, jreportengine).toString();
                        if(params.get(subColumn) != null)
                            paramValues.put(subColumn, value);
                    }

                    linkedEngine.initParamsWithValues(paramValues, jreportengine2.getLocale());
                }
            }
            catch(Exception exception)
            {
                if(logger.isErrorEnabled())
                    logger.error("", exception);
            }
            linkedEngine.setLinkedRpt(true);
            linkedEngine.start();
            linkedComms.addElement(linkedEngine.getCommunicator());
            jcommunicator = (JCommunicator)linkedEngine.getCommunicator();
            jcommunicator.setFastPassRequested(fastPass);
            // Polls every 500 ms on the linked communicator until it reports finished.
            synchronized(jcommunicator)
            {
                while(!jcommunicator.isEngineFinished())
                    try
                    {
                        jcommunicator.wait(500L);
                    }
                    catch(InterruptedException interruptedexception)
                    {
                        if(logger.isErrorEnabled())
                            logger.error("", interruptedexception);
                    }
            }

            // A linked report with no records is taken out of linkedComms and -1 stands; otherwise
            // index is its 1-based position and it joins communicators, where
            // findSharedCommunicator can find it.
            index = linkedEngine.isNoRecord() ? -1 : linkedComms.size();
            if(index == -1)
            {
                noRecord = true;
                linkedComms.removeElement(jcommunicator);
            } else
            {
                communicators.addElement(jcommunicator);
            }
        } else
        {
            // Without rerun, a cached panel means the report was linked before, and its
            // communicator is looked up by instance name.
            JetRptReportPanel jetrptreportpanel1 = (JetRptReportPanel)linkedReports.get((new StringBuffer()).append(reportName).append(cacheSuffix).toString());
            if(jetrptreportpanel1 != null)
            {
                ancestor = false;
                for(int i1 = 0; i1 < 2; i1++)
                {
                    // linkedComms is searched first, then linkAncestors. index is 1-based, and ancestor
                    // is set once the first list gave no match.
                    Vector comms = i1 != 0 ? linkAncestors : linkedComms;
                    index = -1;
                    if(comms != null)
                    {
                        for(int l1 = 0; l1 < comms.size(); l1++)
                        {
                            jcommunicator = (JCommunicator)comms.elementAt(l1);
                            if(jcommunicator.getReportPanel(0).getInstName().equalsIgnoreCase(jetrptreportpanel1.getInstName()))
                            {
                                index = l1 + 1;
                                break;
                            }
                        }

                        if(index != -1)
                            break;
                    }
                    ancestor = true;
                }

            } else
            {
                // First use of this report without rerun: a communicator already running it is
                // added as an ancestor, or a new engine is loaded and started without waiting for
                // it.
                jcommunicator = findSharedCommunicator(reportName, fastPass);
                if(jcommunicator != null)
                {
                    if(linkAncestors == null)
                        linkAncestors = new Vector();
                    linkAncestors.addElement(jcommunicator);
                    JetRptReportPanel jetrptreportpanel2 = jcommunicator.getReportPanel(0);
                    linkedReports.put((new StringBuffer()).append(reportName).append(cacheSuffix).toString(), jetrptreportpanel2);
                    ancestor = true;
                    index = linkAncestors.size();
                } else
                {
                    JReportEngine jreportengine3 = lastEngine();
                    Clocker clocker = new Clocker();
                    File file1 = new File((new StringBuffer()).append(jreportengine3.getRptPath()).append(reportName).toString());
                    LoaderNoCache loadernocache1 = new LoaderNoCache(file1.getParent(), file1.getName());
                    JetRptReportPanel jetrptreportpanel3 = (JetRptReportPanel)loadernocache1.loadNoInit();
                    jetrptreportpanel3.setPath(loadernocache1.getFilePath());
                    if(fastPass)
                    {
                        TreeIterater treeiterater1 = new TreeIterater(jetrptreportpanel3, true);
                        for(Object obj1; (obj1 = treeiterater1.next()) != null;)
                            if(obj1 instanceof JetRptDetailPanel)
                                ((JetRptDetailPanel)obj1).setFillWholePage(true);

                    }
                    jetrptreportpanel3.getDataSource().setUniverse(jreportengine3.universe);
                    JetObject.afterNewTree(jetrptreportpanel3);
                    clocker.output((new StringBuffer("Load linked report : ")).append(file1).toString());
                    linkedReports.put((new StringBuffer()).append(reportName).append(cacheSuffix).toString(), jetrptreportpanel3);
                    JReportEngine jreportengine4 = new JReportEngine(jreportengine.universe, jetrptreportpanel3, singleThread, jreportengine.getStopObject());
                    // DHTML mode follows the engine in slot 0, and parameter descriptors come from
                    // the calling engine.
                    jreportengine4.setDHTML(((JReportEngine)engines.get(0)).dhtml);
                    jreportengine4.setUserName(jreportengine.getSystemVariable().getUserName());
                    if(linkedComms == null)
                        linkedComms = new Vector();
                    jreportengine4.setSubLink(null);
                    jreportengine4.preinitEngine();
                    jreportengine4.setLocale(jreportengine.getLocale());
                    jreportengine4.setTimeZone(jreportengine.getTimeZone());
                    try
                    {
                        jreportengine4.initParamsWithDesc(jreportengine.getParameters(), jreportengine3.getLocale());
                    }
                    catch(Exception exception1)
                    {
                        if(logger.isErrorEnabled())
                            logger.error("", exception1);
                    }
                    jreportengine4.setLinkedRpt(true);
                    jreportengine4.start();
                    linkedComms.addElement(jreportengine4.getCommunicator());
                    jcommunicator = (JCommunicator)jreportengine4.getCommunicator();
                    index = linkedComms.size();
                }
            }
        }
        Vector comparers = null;
        // One comparer per link tests the linked report's sub column against the main record's
        // value. Links whose column is a linked-report parameter are left out.
        if(links != null)
        {
            comparers = new Vector(linkCount);
            for(int k1 = 0; k1 < linkCount; k1++)
            {
                JetRptSubLink jetrptsublink2 = (JetRptSubLink)links.elementAt(k1);
                DbValueComparer dbvaluecomparer = new DbValueComparer();
                dbvaluecomparer.columnName = jetrptsublink2.sNSubColumn.toUpperCase();
                dbvaluecomparer.value = resolveValue(jetrptsublink2.sNMainColumn, record, jreportengine);
                dbvaluecomparer.operator = DbValueComparer.getOperatorForName(jetrptsublink2.sNOperator);
                if(!hasParamLink || linkParams.get(dbvaluecomparer.columnName) == null)
                    comparers.addElement(dbvaluecomparer);
            }

        }
        // linkIndex[0] stays -1 when there are no comparers, no communicator, or the linked report
        // has no records.
        linkIndex[0] = -1;
        if(comparers != null && jcommunicator != null && !noRecord)
            linkIndex[0] = jcommunicator.addLinkValue(comparers);
        // an offset of 256 marks an index into the link ancestors
        if(ancestor)
            return 256 + index;
        else
            return index;
    }

    public DSTOC getDSTOC()
    {
        return toc;
    }

    public void setDSTOC(DSTOC dstoc)
    {
        toc = dstoc;
    }

    /**
     * Frees each linked communicator with errors ignored, forgets ancestors and cached linked
     * panels, then removes this communicator and null entries from communicators, setting it to
     * null when empty.
     */
    public void clearLink()
    {
        if(linkedComms != null)
        {
            for(int i = 0; i < linkedComms.size(); i++)
            {
                jet.datastream.Communicator communicator = (jet.datastream.Communicator)linkedComms.elementAt(i);
                try
                {
                    communicator.clearMem();
                    communicator = null;
                }
                catch(Exception exception) { }
            }

            linkedComms.removeAllElements();
        }
        if(linkAncestors != null)
        {
            linkAncestors.removeAllElements();
            linkAncestors = null;
        }
        if(linkedReports != null)
            linkedReports.clear();
        linkedReports = null;
        for(int j = 0; j < communicators.size(); j++)
        {
            JCommunicator jcommunicator = (JCommunicator)communicators.elementAt(j);
            if(jcommunicator == null || jcommunicator == this)
                communicators.removeElement(jcommunicator);
        }

        if(communicators.size() == 0)
            communicators = null;
    }

    public DbBuffer getDbBuffer(int physicalPageNum)
    {
        // The argument is a buffer slot; slot 0 holds the main report's buffer.
        return (DbBuffer)dbBuffers.elementAt(physicalPageNum);
    }

    public DataBuffer getDataBuffer(int i)
    {
        // Report engines and query component engines each supply their own data buffer.
        Object engine = engines.elementAt(i);
        if(engine instanceof JReportEngine)
            return ((JReportEngine)engine).getDataBuffer();
        else
            return ((JQueryFloat)engine).getDataBuffer();
    }

    /**
     * Registers the data buffer of the most recently added report engine. A new slot is taken only
     * when dbBuffers has fewer entries than streamCount, so a repeat call for the same engine adds
     * nothing. A parallel buffer spreads over consecutive slots, one per branch, with parallelLink
     * and parallelMem keeping the branch count and first slot of each parallel group. The first
     * call creates the header, main JDataStream and page 1; later new slots get a JSubStream.
     */
    public void setDbBuffer(DbBuffer dbbuffer, boolean reuse)
    {
        JEngineInitializer jengineinitializer;
        JetRptReportPanel jetrptreportpanel;
        jengineinitializer = lastEngine();
        jetrptreportpanel = jengineinitializer.reportPanel;
        boolean newSlot = dbBuffers.size() >= streamCount ? false : true;
        DbBuffer branchBuffers[] = null;
        // The engine's own stream slot, taken before the branches raise streamCount.
        int lastStream = streamCount - 1;
        boolean parallel = false;
        if(newSlot)
        {
            DbRecordModel dbrecordmodel = dbbuffer.getRecordModel();
            parallel = dbrecordmodel.isParallel();
            // The given buffer is used as is only when reuse is true and either it is the first
            // buffer or both fast pass and noTempFile are set. Otherwise it is rebuilt on a cloned
            // record model, with group lists also cloned after the first buffer.
            if(dbBuffers.size() != 0 && (!canBeRecycled || !jetrptreportpanel.noTempFile.get()) || !reuse)
            {
                DbRecordModel copy = (DbRecordModel)dbrecordmodel.clone();
                if(dbBuffers.size() != 0)
                {
                    LeafGroupList leafgrouplist = (LeafGroupList)copy.getGroupable();
                    if(leafgrouplist == null)
                    {
                        Hashtable groupables = copy.getGroupables();
                        Hashtable copies = new Hashtable();
                        for(Enumeration keys = groupables.keys(); keys.hasMoreElements();)
                        {
                            Object key = keys.nextElement();
                            copies.put(key, ((LeafGroupList)groupables.get(key)).clone());
                        }

                        copy.setGroupables(copies);
                    } else
                    {
                        copy.setGroupable((LeafGroupList)leafgrouplist.clone());
                    }
                }
                if(parallel)
                    dbbuffer = new DbParallelBuffer(copy, ((DbParallelBuffer)dbbuffer).getBranchs());
                else
                    dbbuffer = new DbBuffer(copy);
                dbbuffer.setSingleThread(singleThread);
                dbbuffer.setNeedWaitFetch(false);
                if(streamCount > 0)
                    dbbuffer.setPageCount(4);
            }
            if(parallel)
            {
                parallelBuffers.add(dbbuffer);
                int allIndex[] = ((DbParallelBuffer)dbbuffer).getAllIndex();
                branchBuffers = ((DbParallelBuffer)dbbuffer).getBuffers();
                int branchCount = branchBuffers.length;
                int firstSlot = dbBuffers.size();
                int parallelIndex = parallelBuffers.size() - 1;
                // The arrays grow by 10 entries when the next parallel group index does not fit.
                if(parallelIndex >= parallelLink.length)
                {
                    int newLength = parallelLink.length + 10;
                    int newLink[] = new int[newLength];
                    int newMem[] = new int[newLength];
                    System.arraycopy(parallelLink, 0, newLink, 0, parallelLink.length);
                    System.arraycopy(parallelMem, 0, newMem, 0, parallelMem.length);
                    parallelLink = newLink;
                    parallelMem = newMem;
                }
                parallelLink[parallelIndex] = branchCount;
                parallelMem[parallelIndex] = firstSlot;
                for(int i2 = 0; i2 < branchCount; i2++)
                {
                    // Branch keys are "branchIndex.engineHash", mapping to slot streamCount - 1 +
                    // i2, so branch 0 gets the engine's own slot. Example: streamCount 3 with two
                    // branches maps them to slots 2 and 3.
                    streamIndexes.put((new StringBuffer()).append(allIndex[i2]).append(".").append(jengineinitializer.hashCode()).toString(), new Integer((streamCount + i2) - 1));
                    dbBuffers.addElement(branchBuffers[i2]);
                    if(i2 > 0)
                    {
                        // Later branches take templates and reference buffer from the group's
                        // first slot.
                        tplIndexes.put(new Integer(firstSlot + i2), new Integer(firstSlot));
                        refBufferIndexes.put(new Integer(firstSlot + i2), new Integer(firstSlot));
                    }
                }

                // One stream was already counted for the engine, so only the extra branches are
                // added. Example: 3 branches raise streamCount by 2.
                streamCount += branchCount - 1;
            } else
            {
                dbBuffers.addElement(dbbuffer);
            }
        }
        if(dataStream == null)
        {
            initReportHeader(jetrptreportpanel);
            // Created and announced under lock, matching the waits in getPage and getFastPassPage.
            synchronized(lock)
            {
                dataStream = new JDataStream(this, engineId, jetrptreportpanel.iNResultBufferSize);
                lock.notifyAll();
            }
            dataStream.setID(engineId);
            streams.addElement(dataStream);
            currentPage = new DSPage(dataStream, pageSeq++);
            lastDebugTable = (Hashtable)templateIndexMaps.lastElement();
            // In multi-threaded runs, threads waiting on this monitor, such as getDataStream, are
            // woken too.
            if(!singleThread)
		{
				JCommunicator jcommunicator = this;
				synchronized(this)
				{
					try
					{
						notifyAll();
					}
					catch(Exception exception)
					{
					}
				}
			}

        } else
        if(newSlot)
            streams.addElement(new JSubStream(this, engines.size() - 1));
        // Extra branches repeat the engine entry and template maps and get sub streams lastStream+1
        // onwards, keeping every vector aligned with the buffer slots.
        if(parallel && newSlot && branchBuffers != null)
        {
            int branchCount = branchBuffers.length;
            for(int j2 = 1; j2 < branchCount; j2++)
            {
                engines.addElement(jengineinitializer);
                templateMaps.addElement(templateMaps.lastElement());
                templateIndexMaps.addElement(templateIndexMaps.lastElement());
                DSDataStreamable dsdatastreamable = new JSubStream(this, lastStream + j2);
                streams.addElement(dsdatastreamable);
            }

        }
    }

    public DbBuffer getDbBuffer(int i, JReportEngine jreportengine)
    {
        // The key is the "index.engineHash" form stored by setDbBuffer; an unknown key fails on
        // the null lookup result.
        Integer integer = (Integer)streamIndexes.get((new StringBuffer()).append(i).append(".").append(jreportengine.hashCode()).toString());
        return (DbBuffer)dbBuffers.elementAt(integer.intValue());
    }

    public Vector getSubRoots(int i)
    {
        // i is 1-based, as in addFault.
        return (Vector)faultRoots.elementAt(i - 1);
    }

    /**
     * Turns the panel type codes 513 to 519 into names for logs; any other code gives "error
     * type:" followed by the code.
     */
    String dump(int i)
    {
        Object obj = null;
        String name;
        switch(i)
        {
        case 513:
            name = "report header panel";
            break;

        case 514:
            name = "page header panel";
            break;

        case 515:
            name = "group header panel";
            break;

        case 516:
            name = "report footer panel";
            break;

        case 517:
            name = "page footer panel";
            break;

        case 518:
            name = "group footer panel";
            break;

        case 519:
            name = "detail panel";
            break;

        default:
            name = "error type:" + i;
            break;
        }
        return name;
    }

    public java.io.InputStream getIndexPages(jet.connect.DbValue value)
    {
        throw new RuntimeException("Can not access this method on local commuicator.");
    }

    private boolean isStopped()
    {
        // Subreport engines created here are built with this same stop object.
        return getReportEngine(0).getStopObject().isStopped();
    }

    public Vector getLinkComms()
    {
        return linkedComms;
    }

    public boolean isSuccess()
    {
        return successFlag;
    }

	/**
	 * pageCount and pageSeq start at 1 and successFlag true; no engine, stream or page exists
	 * until addReportEngine and setDbBuffer run. Both parallel arrays start with ten -1 entries,
	 * meaning no parallel group yet.
	 */
	public JCommunicator()
	{
		pageCount = 1;
		creatorMap = new Hashtable(3);
		renderMap = new Hashtable(3);
		dirtyIndexMap = new Hashtable(3);
		dirtyPages = new IntKeyHashtable();
		dirtyPageIdx = new IntVector();
		panelIterator = new TreeIterater();
		communicators = null;
		groupVectors = new Hashtable(3);
		canBeRecycled = false;
		preDefinedCol = false;
		lock = new Object();
		parallelBuffers = new Vector();
		parallelLink = (new int[] {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1
		});
		parallelMem = (new int[] {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1
		});
		exportPage = 0;
		tplIndexes = new Hashtable();
		refBufferIndexes = new Hashtable();
		primaryStream = null;
		subStream = null;
		recordPages = new Hashtable();
		pageSeq = 1;
		headerInfos = new Vector(3);
		dbBuffers = new Vector(3);
		templateMaps = new Vector(3);
		templateIndexMaps = new Vector(3);
		resolution = Unit.getResolution();
		finder = new CommFinder();
		streams = new Vector(3);
		engines = new Vector(3);
		faultRoots = new Vector(3);
		streamIndexes = new Hashtable(10);
		streamCount = 0;
		successFlag = true;
		linkValues = new Hashtable();
		linkInfos = new Hashtable();
		linkCommSet = false;
		linkEntry = 0L;
		runtimeInfo = new EngineRuntimeInfo();
	}

    /**
     * One past the number of pages moved into the stream; starts at 1.
     */
    private int pageCount;
    /**
     * Set by finish or fault; the finished checks read it.
     */
    private boolean engineDone;
    /**
     * Makes listener notification and the timing log happen once per run.
     */
    private boolean finishLogged;
    /**
     * Set by lastPage or fault; isLastPage needs it.
     */
    private boolean lastPageFlag;
    /**
     * Main stream, created by setDbBuffer, clear or fault; readers wait until it is non-null.
     */
    JDataStream dataStream;
    /**
     * Open page that append writes to; null after finish or removeBlankPage.
     */
    private DSPage currentPage;
    private Hashtable lastDebugTable;
    /**
     * Template to result creator, filled by add.
     */
    private Hashtable creatorMap;
    /**
     * Template to render instance, for templates that size from their render.
     */
    private Hashtable renderMap;
    /**
     * Dirty key to the pages it marked.
     */
    private Hashtable dirtyIndexMap;
    /**
     * Page number to its dirty keys, the inverse of dirtyIndexMap.
     */
    private IntKeyHashtable dirtyPages;
    /**
     * Pages that were dirty when broken; finish reports them to refresh listeners.
     */
    private IntVector dirtyPageIdx;
    private TreeIterater panelIterator;
    /**
     * Communicators that findSharedCommunicator searches; null until addReportEngine runs.
     */
    Vector communicators;
    Locale locale;
    String encoding;
    TimeZone timeZone;
    boolean singleThread;
    Vector listeners;
    Vector finishListeners;
    Vector refreshListeners;
    /**
     * Gates dirty bookkeeping and the refresh and finish listeners.
     */
    boolean trackDirty;
    /**
     * Set by finish and fault; the polling waits end on it.
     */
    boolean finishedFlag;
    boolean adHoc;
    /**
     * Container to listener vector, see renderVectorFor.
     */
    Hashtable groupVectors;
    int engineId;
    long startTime;
    boolean pipe;
    DSTOC toc;
    /**
     * Selects fast-pass page storage in breakPage and fault, and buffer reuse in setDbBuffer.
     */
    boolean canBeRecycled;
    boolean preDefinedCol;
    /**
     * Monitor for creating dataStream, separate from this object's monitor.
     */
    private final Object lock;
    Hashtable subReports;
    Vector parallelBuffers;
    /**
     * Branch count per parallel group, -1 when unused.
     */
    int parallelLink[];
    /**
     * First buffer slot per parallel group, -1 when unused.
     */
    int parallelMem[];
    private int exportPage;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(jet.rptengine.JCommunicator.class.getName());
    /**
     * Slot to the slot whose templates it reuses.
     */
    Hashtable tplIndexes;
    /**
     * Later parallel branch slot to the first slot of its group.
     */
    Hashtable refBufferIndexes;
    jet.datastream.DSDataStreamable primaryStream;
    jet.datastream.DSDataStreamable subStream;
    /**
     * Record index to the first page it appeared on, filled by append after setLinkComm.
     */
    Hashtable recordPages;
    /**
     * Number the next new page gets; -1 once the finished checks settle pageCount.
     */
    private int pageSeq;
    /**
     * True when the last registered tree has a detail panel that can be recycled.
     */
    private boolean cacheSection;
    /**
     * One header per initReportHeader call.
     */
    private Vector headerInfos;
    /**
     * Buffer per slot; slot 0 holds the main report.
     */
    private Vector dbBuffers;
    /**
     * Short index to template, one map per slot.
     */
    private Vector templateMaps;
    /**
     * Template to short index, aligned with templateMaps.
     */
    private Vector templateIndexMaps;
    private int resolution;
    /**
     * Cached leaf group indexes, see getLeafGroupIndexes.
     */
    private Vector leafGroupIndexes;
    /**
     * Cached group tree mirror, see getAllGroupBranch.
     */
    private jet.datastream.DSLeafGroup groupBranches[][];
    CommFinder finder;
    /**
     * Result stream per slot; slot 0 is the main stream.
     */
    private Vector streams;
    /**
     * Engine per slot: the main engine, subreport engines and query components; parallel branches
     * repeat their engine.
     */
    private Vector engines;
    /**
     * Per-sub-slot root lists, 1-based through addFault.
     */
    private Vector faultRoots;
    /**
     * Name or "index.engineHash" key to slot index.
     */
    Hashtable streamIndexes;
    /**
     * Count of stream slots handed out.
     */
    private int streamCount;
    /**
     * Cleared by fault; isSuccess reads it.
     */
    private boolean successFlag;
    /**
     * Report name plus mode suffix to loaded linked panel.
     */
    private Hashtable linkedReports;
    /**
     * Communicators of started linked reports, 1-based through getLinkedComm.
     */
    private Vector linkedComms;
    /**
     * Shared communicators reached as ancestors, offset by 256 in link indexes.
     */
    private Vector linkAncestors;
    /**
     * Link comparer to resolved page, -1 until resolved.
     */
    private Hashtable linkValues;
    /**
     * Link index to a literal target string or a comparer.
     */
    private Hashtable linkInfos;
    private boolean fastPassRequested;
    private boolean linkCommSet;
    long linkEntry;
    private NLSResourceBundleManager nlsManager;
    private RuntimeInfo runtimeInfo;
}
