/*
 * Groups report records into a tree of Group objects and computes per-record formulas along the
 * way. A constructor builds a plain or per-branch parallel record buffer, maps groupable columns
 * to group indexes and links the GroupModel chain to this object. start then creates the root
 * group, evaluates constant formulas, works out column x-offsets, builds a fetch engine and sorts
 * formulas by branch. Without HDS on the record model, run pulls each record from the fetch
 * engine, applies formulas and hands it to the root group, either inline or on its own thread;
 * with HDS, records are pushed in through addRecord instead. Other threads block in getRoot and
 * isNoRecord on this object's monitor until the first record, a new root or an end signal wakes
 * them, while a static CPU token, when set, is acquired and released around setup and fetching.
 */
package jet.groupengine;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.exception.StopEngineException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptTable;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCommunicator;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.util.CPUToken;
import jet.util.RecordFilter;
import jet.util.StopObject;
import jet.util.Stoppable;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Runnable so that start can hand this object to a new Thread; in single-thread mode start calls
 * run directly instead.
 */
public class  DataBuffer implements Runnable,tokenChecker,Stoppable
{
    public static final boolean bMultiThread = true;
    Group rootGroup;
    FormulaQueue formulaQueue=null;
    /**
     * Per-branch lists of formulas run on every record; slot 0 serves a plain buffer and any
     * negative branch index.
     */
    Vector branchFormulas[]=null;
    /**
     * Per-branch formulas from the second by-record queue; filled in start but only handed out
     * through getRecordFormulas2 in the code here.
     */
    Vector recordFormulas[]=null;
    DbBuffer dbBuffer;
    Fetchengine fetchEngine;
    boolean adding=true;
    JavaFormula javaFormula;
    /**
     * One record per branch, created from that branch's record model; records[0] holds the
     * constant formula results and is copied into an existing arrangement in start.
     */
    Record records[];
    Record spareRecords[];
    /**
     * Allocated only for a parallel model; it stays null for a plain buffer.
     */
    Record scratchRecords[];
    /**
     * Zeroed in the constructors and resized by setBuffer to the number of buffers.
     */
    int branchCounters[];
    boolean cursorValid=true;

    Vector specFormulas;

    GroupModel rootModel;
    /**
     * Parallel arrays from initAggregates: entry k pairs a buffer or branch index with the group
     * index of the same groupable; both stay null when the model has no groupables.
     */
    int []groupIndexes,aggIndexes;
	private Vector localWheres;
    private String formulaWhere = null;

    private boolean noRecord=false;
    private Vector errorListeners;
    private Thread thread=null;
    boolean finished=false;
    /**
     * -1 unless setMaxRecords was called; passed unchanged to the fetch engine's start.
     */
    private int maxRecords=-1;
    boolean needsPreDoPass=false;
    private StopObject stopObject=null;
    boolean singleThread,cloned;
    private String containsName=null;
    private int createGroupId=-1,createRecordId=-1;
    private String currentRecordName=null;
    int threadId;
    long initMillis,debugStart;

    /*
      创建数据限制的token。
    */
    static CPUToken cpuToken;
    /**
     * True until setToken receives a non-null token; while true, start and run skip every
     * checkToken and release call.
     */
    private boolean tokenless=true;
	/**
	 * 1 while the token is held, -1 after it is returned, and 0 only when stored through
	 * setHasToken; hasToken and inWait read it.
	 */
	private int tokenCount=-1;
    /**
     * Time of the last acquisition; the time elapsed since it is what each checkToken call
     * reports.
     */
    private long tokenStart=0;

    private JCommunicator communicator;
    private UQueryEngine queryEngine;
    private RecordFilter localSecFilter;
    private boolean reportRLS,cacheEnabled=false;
    private DbBuffer cacheBuffer=null;
    private boolean first=true;
    /**
     * Set under the monitor by signal; it ends the wait in isNoRecord even when no record ever
     * arrives.
     */
    private boolean endReached;
    private static JRLogger logger=(JRLogger)JRLogger.getLogger(DataBuffer.class.getName());
	boolean pending;
	/**
	 * Logging NDC of the constructing thread, restored by run on a thread whose NDC differs.
	 */
	private String ndc;
	private Vector localSecurity;
	private boolean localSort = false;
    private boolean useColumns=true;

    /**
     * Records grouped in the current pass; reset by run and restart, reported by getCalCount.
     */
    int recordCount;
    Clocker clocker=new Clocker();
    
	private int totalRecords=0;//总记录
	private int fetchedRecords=0;//提取数据库的记录

    /**
     * Also tags the current buffer, if any; start later passes threadId to the new fetch engine.
     */
    public void setID(int tid)
    {
        threadId=tid;

        if(dbBuffer!=null)
            dbBuffer.setID(tid);
    }
    
    /**
     * True only while tokenCount is positive, that is between an acquiring checkToken and the
     * matching release.
     */
    public boolean hasToken(){
    	if(tokenCount<=0)
    		return false;
    	else
    		return true;
    }

    /**
     * Appended to the branch-0 formulas when start runs.
     */
    public void setSpecFormulas(Vector v)
    {
        specFormulas=v;
    }

    public void setStopObject(StopObject stopObject)
    {
    }

    /**
     * Setting this false lets start pick CacheFetchengine when the cache is on.
     */
    public void setFirst(boolean b)
    {
        first=b;
    }

    /**
     * Returns -1 once grouping has finished or the worker thread has died, so a caller polling
     * progress can tell the end from a count.
     */
    public int getCalCount()
    {
        if(finished||(thread!=null&&!thread.isAlive()))
            return -1;

        return recordCount;
    }

    /**
     * Builds aggIndexes and groupIndexes from the model's groupables: each entry takes the group
     * index of the leaf model and, for a parallel buffer, the buffer's index for that key,
     * otherwise the entry's own position. That position follows Hashtable enumeration order, so
     * with two groupables in a plain buffer aggIndexes is {0,1} whatever the keys are.
     */
    private void initAggregates(DbRecordModel model)
    {
        Hashtable hastable=model.getGroupables();
        int l=hastable==null?0:hastable.size();

        if(l>0)
        {
            aggIndexes=new int[l];
            groupIndexes=new int[l];

            int j=0;
            for(Enumeration e=hastable.keys();e.hasMoreElements();)
            {
                String key=(String)e.nextElement();
                GroupModel gm=((LeafGroupList)hastable.get(key)).getLeafModel();

                if(dbBuffer instanceof DbParallelBuffer)
                {
                    aggIndexes[j]=((DbParallelBuffer)dbBuffer).getIndex(key);
                }
                else
                {
                    aggIndexes[j]=j;
                }
                
                groupIndexes[j++]=gm.getGroupIndex();
            }
        }
    }

    /**
     * Fills ofsets with the x position each object takes once hidden columns are closed up, keyed
     * by the object's hashCode. Columns are walked in order and the widths of hidden ones
     * accumulate in offset; a visible column maps each JRObjectTemplate it refers to onto iNX
     * minus that sum, a hidden one maps all its referrers to -1. For example, a hidden column of
     * width 100 before a visible object at x 150 gives that object 50. A null table turns
     * useColumns off, so later start calls skip this.
     */
    private void fillColumnOffsets(JetRptTable table, Hashtable ofsets, Record rec
			,Vector codeNames, boolean showCodeRange)
	{
		if(table != null)
		{
			if(ofsets!=null)
				ofsets.clear();
			int offset = 0;
			for(Enumeration e = table.getChildren().elements(); e.hasMoreElements();)
			{
				JetRptColumn col = (JetRptColumn)e.nextElement();
				JetObject objs[]= col.refers.get();
				// Set when any DB field the column refers to has its column name in codeNames.
				boolean bIn = false;
				/*检查是否为该用户所拥有的定码*/
				for(int i=0;i<objs.length;i++)
				{
					if(objs[i] instanceof JetRptDBField)
					{
						if(codeNames != null && codeNames.contains(((JetRptDBField)objs[i]).sNColumnName))
						{
							bIn = true;
							break;
						}
					}
				}
				// A column is laid out only when it is neither suppressed nor matched here;
				// showCodeRange true marks every column as matched.
				boolean isOwnerCode = bIn||showCodeRange;
				// With a suppression formula the flag is read from the record's bit cell named by
				// cFSuppressed in upper case; otherwise the static bNSuppressed value is used.
				boolean colSuppressed = col.bFSuppressed ? ((DbBit)rec.getCell(col.cFSuppressed.
						toUpperCase())).get() : col.bNSuppressed;
				if(!colSuppressed&&!isOwnerCode)
				{
					// A column outside the UUDS engine's result set is treated as hidden too, even
					// though it passed the checks above.
					if(queryEngine != null && queryEngine instanceof UUDSEngine
							&& !((UUDSEngine)queryEngine).isInRst(col))
					{
						offset += col.iNWidth;
						for(int i = 0; i < objs.length; i++)
							ofsets.put(new Integer(objs[i].hashCode()), new Integer(-1));
						continue;
					}
					for(int i = 0;i < objs.length;i++)
						if(objs[i] instanceof JRObjectTemplate)
						{
							ofsets.put(new Integer(objs[i].hashCode()),
									new Integer(((JRObjectTemplate)objs[i]).iNX - offset));
						}
				}
				else
				{
					offset += col.iNWidth;
					for(int i = 0; i < objs.length; i++)
						ofsets.put(new Integer(objs[i].hashCode()), new Integer(-1));
				}
			}
		}
		else
			useColumns = false;
	}

    public boolean isFirst()
    {
        return first;
    }

    public void setMaxRecords(int i)
    {
        maxRecords=i;
    }

	public final void countTotalRecords()
	{
		totalRecords++;
	}
	/**
     * clear members
     */

    public void clearMem()
    {
    	// Returns the shared token, if any, then frees the buffer's memory unless this instance
    	// was built as cloned, in which case only the reference is dropped; rootGroup is nulled
    	// without being cleared.
    	if (cpuToken != null)
    		cpuToken.release(this);
    
    	if(dbBuffer!=null&&!cloned)
            dbBuffer.clearMem();

        rootGroup=null;
        formulaQueue=null;
        branchFormulas=null;
        recordFormulas=null;
        dbBuffer=null;
        fetchEngine=null;
        javaFormula=null;
        records=null;
        spareRecords=null;
        scratchRecords=null;
    }

	/**
	 * Empties the Vector given to setErrotListeners itself, not just this reference, then asks the
	 * fetch engine to drop its listeners.
	 */
	public void removeAllErrorListeners()
	{
		if(errorListeners != null)
		{
			errorListeners.removeAllElements();
			errorListeners = null;
		}
		if(fetchEngine != null)
			fetchEngine.removeAllErrorListeners();
	}

    /**
     * Besides rewinding the root group, it drops formulaQueue, so a later start would treat the
     * report as having no formulas.
     */
    public synchronized void resetCursor()
    {
        rootGroup.resetCursor();
        formulaQueue=null;
        cursorValid=false;
    }

	public void setLocalSort(boolean b)
	{
		localSort = b;
	}

    /**
     * With the cache on, start passes cacheBuffer to the fetch engine and, after the first run,
     * uses CacheFetchengine.
     */
    public void setCache(boolean b)
    {
        cacheEnabled=b;
    }

    /**
     * Lazily creates a single empty slot when start has not yet built the array.
     */
    public Vector[] getRecordFormulas2()
    {
        if(recordFormulas==null)
            recordFormulas=new Vector[1];

        return recordFormulas;
    }

    public String toString()
    {
        return super.toString()+'@'+threadId;
    }

    public void setLocalSecFilter(RecordFilter localSecFilter)
    {
        this.localSecFilter=localSecFilter;
    }

    public void setReportRLS(boolean reportRLS)
    {
        this.reportRLS=reportRLS;
    }
    

    public void setRoot(Group rootGroup)
    {
        this.rootGroup=rootGroup;
    }

    /**
     * In multi-thread mode waits on this object's monitor until rootGroup is set, woken by
     * notifyAll from run, addRecord or restart. For a parallel buffer with HDS, start leaves
     * rootGroup null and the first branch addRecord creates it, so this is where readers wait. The
     * stop flag is checked on entry and after each wake-up, throwing StopEngineException.
     */
    public final Group getRoot() throws StopEngineException
    {
        if(!singleThread)
        {
            synchronized(this)
            {
                while(rootGroup==null)
                {
                    if(stopObject.isStopped())
                        throw new StopEngineException();

                    try{
                        wait();
                    }catch(Exception e){};
                }
            }
        }

        return rootGroup; 
    }

    /**
     * Lists this object's grouping thread first, then the fetch engine's threads; the array is
     * empty when neither exists.
     */
    public Thread[] getAllThreads()
    {
        Thread fetchEngineThreads[]=null;

        ArrayList arrayList=new ArrayList(2);

        if(thread!=null)
            arrayList.add(thread);

        if(fetchEngine!=null)
        {
            fetchEngineThreads=fetchEngine.getAllThreads();
            for(int i=0;i<fetchEngineThreads.length;i++)
                arrayList.add(fetchEngineThreads[i]);
        }

        fetchEngineThreads=new Thread[arrayList.size()];
        for(int i=0;i<arrayList.size();i++)
            fetchEngineThreads[i]=(Thread)arrayList.get(i);

        return fetchEngineThreads;
    }

    public void setCommunicator(JCommunicator jc)
    {
        communicator=jc;
    }

    /**
     * Unlike setBuffer, no signal is sent and the fetch engine is not updated.
     */
    public void setDbBufferNull()
    {
        dbBuffer=null;
    }

	public final int getTotalRecords()
	{
		return totalRecords;
	}

	/**
	 * Fetch-and-group loop for buffers without HDS: each pass fetches one record, applies branch-0
	 * formulas to it in place, counts it and hands it to the root group. The loop leaves only
	 * through a Throwable or the stop check; after a stop it throws EndOfRecordsException, or
	 * NoRecordsFoundException when nothing was grouped, so every exit runs the catch block.
	 */
	public void run()
	{
		boolean adjToken = false;

		// Restores the constructing thread's NDC so log lines from a worker thread keep the same
		// context.
		if(ndc != null && !ndc.equals(JRLoggingUtil.getNDC()))
		{
			JRLoggingUtil.setNDC(ndc);
			adjToken = true;
		}
		/*
		 进入时请求token。
		*/
		if(!tokenless)
		{
			cpuToken.checkToken(this, 0, true);
			tokenCount = 1;
			tokenStart = System.currentTimeMillis();
		}

		clocker.reset();

        recordCount=0;

		try
		{
			while(true)
			{
				fetchEngine.fetchNextRecord();
				applyFormulasToCurrent(0);
				recordCount++;

				// The first record wakes threads waiting in getRoot and isNoRecord, the latter of
				// which waits while recordCount is 0.
				if(!singleThread&&recordCount==1)
				{
					synchronized(this)
					{
						this.notifyAll();
					}
				}

				rootGroup.grouping(fetchEngine.currentRecord);

				/*
				 每处理50条判断是否超时
				*/
				if(!tokenless&&recordCount%50==0)
				{
                    long curTime=System.currentTimeMillis();
                    long timeOut=curTime-tokenStart;

					// checkToken receives the time used since the last acquisition, and tokenStart
					// restarts afterwards; this happens at records 50, 100, 150 and so on.
					cpuToken.checkToken(this, timeOut, true);
					tokenCount = 1;
					tokenStart = System.currentTimeMillis();
				}

                // Checked after each record is grouped, so a stop still groups the record in hand.
                if(stopObject.isStopped())
                    break;
			}

			if(recordCount==0)
				throw new jet.exception.NoRecordsFoundException();
			else
			    throw new EndOfRecordsException();
		}
		catch(Throwable e)
		{
			// The token is returned with the final elapsed time before any error handling runs.
			if(!tokenless)
			{
                long curTime=System.currentTimeMillis();
                long timeOut=curTime-tokenStart;

				cpuToken.checkToken(this, timeOut, false);
				tokenCount = -1;
			}

			// End of data closes the open groups; NoRecordsFoundException is dropped quietly;
			// anything else is logged and sent to each listener together with thread, which is
			// null when run was called inline.
			if(e instanceof EndOfRecordsException)
			{
				breakGrouping();
			}
			else if(!(e instanceof jet.exception.NoRecordsFoundException))
			{
				if(logger.isFatalEnabled())
					logger.fatal("",e);
				if(errorListeners != null)
				{
					int bound = errorListeners.size();
					for(int i = 0; i < bound; i++)
						((ThreadErrorListener)errorListeners.elementAt(i)).ThreadException(thread,e);
				}
			}

			clocker.output("Grouping");
			EngineListenerTool.sendMsgOut(errorListeners,"Grouping");
			// Set on every exit, so getCalCount returns -1 from here on.
			finished = true;

			// startOptimizeFetch is called only after grouping has ended, whatever the reason.
			if(dbBuffer!=null)
				dbBuffer.startOptimizeFetch();

			if(!tokenless)
				cpuToken.release(this);

			if(logger.isDebugEnabled())
			{
				long curTime=System.currentTimeMillis();
				Timestamp ts=new Timestamp(curTime);
				String log="Trace info\n"+toString()+'@';
				logger.debug(log+"end run at@" + ts + "@spend time@" + (curTime - debugStart) + "ms");
			}
		}
	}

	/**
	 * True only when tokenCount is exactly 0, a value that only setHasToken stores; start and run
	 * use 1 and -1.
	 */
	public boolean inWait()
{
    	if(tokenCount != 0)
    		return false;
    	else
    		return true;
    }
	public final void countTotalFetchedRecords()
	{
		fetchedRecords++;
	}
	public GroupModel getRootModel(){
		return rootModel;
	}
	
	public void setRootModel(GroupModel gm){
		rootModel=gm;
	}

    public void setCacheBuffer(DbBuffer dbBuffer)
    {
        cacheBuffer=dbBuffer;
    }

	/**
	 * Takes precedence over the local security filter when start configures the fetch engine.
	 */
	public void setLocalSecurity(Vector localSecs)
	{
		localSecurity = localSecs;
	}

	public final int getTotalFetchedRecords(){
		return fetchedRecords;
	}
	/**
     * 设置执行SQL时使用的formulaWhere条件
     * @param condition 条件
     */
    public void setFormulaWhere(String condition)
    {
        formulaWhere = condition;
    }

	public boolean isLocalSort(){
		return localSort;
	}

    /**
     * Push-mode entry for a single buffer: the caller supplies each record instead of run fetching
     * it. Formulas run against the fetch engine's current record, not the argument, and the
     * grouping column is groupIndexes[0] shifted by offset, so index 5 with offset 2 reads column
     * 3 of the record.
     */
    public void addRecord(Record record,int offset)
    {
        try
        {
            applyFormulasToCurrent(0);
            recordCount++;

            if(!singleThread&&recordCount==1)
            {
                synchronized(this)
                {
                    this.notifyAll();
                }
            }

            rootGroup.grouping(record,groupIndexes[0]-offset);

            // recordCount was raised above, so it is at least 1 here and a stop always ends as
            // EndOfRecordsException, which closes the groups.
            if(stopObject.isStopped())
            {
                if(recordCount==0)
                    throw new jet.exception.NoRecordsFoundException();
                else
                    throw new EndOfRecordsException();
            }
        }
        catch(Throwable e)
        {
            if(e instanceof EndOfRecordsException)
            {
                breakGrouping();
            }
            else if(!(e instanceof jet.exception.NoRecordsFoundException))
            {
                if(logger.isFatalEnabled())
                    logger.fatal("",e);

				if(errorListeners != null)
				{
					int bound = errorListeners.size();
					for(int i = 0; i < bound; i++)
						((ThreadErrorListener)errorListeners.elementAt(i)).ThreadException(thread,e);
				}
            }

			// Any exception, including the one raised for a stop, marks grouping finished; no
			// token is released on this path.
			finished = true;
			if(dbBuffer != null)
			dbBuffer.startOptimizeFetch();
        }
    }

    /**
     * Push-mode entry for one branch of a parallel buffer. It runs that branch's formulas, picks
     * the groupIndexes entry whose aggIndexes value equals branchIndex, then routes the record to
     * the root group or to a sibling root for the branch, creating either on first use.
     */
    public void addRecord(Record record,int offset,int branchIndex,String branch)
    {
        try
        {
            applyFormulasToCurrent(branchIndex);

            recordCount++;

            if(!singleThread&&recordCount==1)
            {
                synchronized(this)
                {
                    this.notifyAll();
                }
            }

            // 查找该分支对应的聚合位置, 找不到时使用第一个
            int j=0;
            // For example, aggIndexes {3,1} with branchIndex 1 selects groupIndexes[1].
            for(int k=0,l=aggIndexes.length;k<l;k++)
            {
                if(aggIndexes[k]==branchIndex)
                {
                    j=k;
                    break;
                }
            }

            Group destGroup=rootGroup;
            // The first record to arrive creates the root from the model for its own branch and
            // tags it, so the root belongs to whichever branch comes first; waiters in getRoot are
            // then woken.
            if(rootGroup==null)
            {
                rootGroup=rootModel.get(branch).createGroup(null,null,true);
                destGroup=rootGroup;
                destGroup.branchIdx=branchIndex;
                
                if(!singleThread)
                {
                    synchronized(this)
                    {
                        this.notifyAll();
                    }
                }
            }
            else if(rootGroup.branchIdx == branchIndex) {
            	destGroup=rootGroup;
            }
            else
            {
                destGroup=rootGroup;
                // A branch that is neither -1 nor a child branch of the root's model gets its own
                // sibling root, looked up by branch index and created on first use; with no
                // siblingNames the record stays on the root group.
                if(branchIndex!=-1&&!rootGroup.getGroupModel().isChildBranch(branchIndex))
                {
                    if(rootModel.siblingNames!=null)
                        destGroup=rootGroup.getSibling(branchIndex);
                    if(destGroup==null)
                    {
                        destGroup=rootModel.get(branch).createGroup(null,null,true);
                        destGroup.branchIdx=branchIndex;
                        rootGroup.addSibling(branchIndex,destGroup);
                    }
                }
            }

            // groupIndexes[j]-offset maps the chosen group column into this record's layout, as in
            // the single-buffer addRecord.
            destGroup.grouping(record,groupIndexes[j]-offset,branchIndex,branch);

            if(stopObject.isStopped())
            {
                if(recordCount==0)
                    throw new jet.exception.NoRecordsFoundException();
                else
                    throw new EndOfRecordsException();
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            if(e instanceof EndOfRecordsException)
            {
                breakGrouping();
            }
            else if(!(e instanceof jet.exception.NoRecordsFoundException))
            {
                if(logger.isFatalEnabled())
                    logger.fatal("",e);

				if(errorListeners != null)
				{
					int bound = errorListeners.size();
					for(int i = 0; i < bound; i++)
						((ThreadErrorListener)errorListeners.elementAt(i)).ThreadException(thread,e);
				}
            }

            // As in the other addRecord, any exception marks grouping finished.
            finished=true;
            if(dbBuffer!=null)
                dbBuffer.startOptimizeFetch();
        }
    }

    public void setNoRecord()
    {
        signal(true);
    }

    /**
     * In single-thread mode only noRecord changes, since getRoot and isNoRecord do not wait then.
     * signal(false) still sets endReached, releasing waiters with noRecord false.
     */
    private void signal(boolean b)
    {
        noRecord=b;

        // noRecord is set first and endReached under the lock before notifyAll, so waiters in
        // isNoRecord see both when they wake.
        if(!singleThread)
        {
            synchronized(this)
            {
                endReached=true;
                notifyAll();
            }
        }
    }

    /**
     * Takes the token before delegating; the nine-argument start takes it again before setup and
     * releases it before the fetch engine starts.
     */
    public void start(String username,String engine,DbRecordModel existingArrangement,boolean disconnect)
    {
        /*
          执行前申请token
        */
        if(!tokenless)
        {
            cpuToken.checkToken(this, 0, true);
            tokenCount = 1;
            tokenStart = System.currentTimeMillis();
        }

        start(username,engine,existingArrangement,disconnect,null,null);
    }

    /**
     * Delegates with no query engine.
     */
    public void start(String username, String engine, DbRecordModel dbRecordModel1
				, boolean self, JetRptTable tbl, Hashtable t)
    {
        start(username, engine, dbRecordModel1, self, tbl, t, null);
    }

    /**
     * Delegates with no code names and showCodeRange false, so columns are hidden only by
     * suppression or by the query engine's result set.
     */
    public void start(String username,String engine,DbRecordModel existingArrangement
			,boolean self, JetRptTable tbl, Hashtable offsets
				, UQueryEngine qe)
    {
        start(username, engine, existingArrangement, self, tbl, offsets, qe, null, false);

    }

    /**
     * Main setup, whose order matters: the root group and constant formulas come first because
     * fillColumnOffsets reads javaFormula.rec, and formulas are sorted by branch before fetching
     * starts and run applies them. Only without HDS does this method start run, inline in
     * single-thread mode so it returns after all records are grouped, or on a new thread
     * otherwise.
     */
    public void start(String username,String engine,DbRecordModel existingArrangement
			,boolean self, JetRptTable tbl, Hashtable offsets
			, UQueryEngine qe, Vector codeNames, boolean showCodeRange)
    {
    	queryEngine = qe;

		/*
		 执行前申请token
		*/
		if(!tokenless)
		{
			cpuToken.checkToken(this, 0, true);
			tokenCount = 1;
			tokenStart = System.currentTimeMillis();
		}

        if(logger.isDebugEnabled())
        {
            debugStart=System.currentTimeMillis();
            Timestamp ts=new Timestamp(debugStart);
            String log="Trace info\n"+toString()+'@';
            logger.debug(log+"start at@" + ts+ "@initiate time@"
                    + (debugStart - initMillis)+ "ms");
            logger.debug("Trace info\n"+"single-thread is " + singleThread);
        }

		// With HDS the records are pushed through addRecord, so the buffer is told not to wait for
		// fetching; a parallel buffer gets no root here because addRecord builds one per branch.
		if(dbBuffer.getRecordModel().getHDS()!=null)
		{
			dbBuffer.setNeedWaitFetch(false);
			if (!(dbBuffer instanceof DbParallelBuffer))
				rootGroup = rootModel.createGroup(null, null, true);
		}else
			rootGroup=rootModel.createGroup(null,null);

        if(formulaQueue!=null)
        {
            Vector fq=formulaQueue.getConstFmlQueue();
            if(fq!=null)
            {
                // Each branch record lays out its cells differently, so before each run the
                // formula's column index is pointed at the same-named cell of that record.
                if(dbBuffer.getRecordModel().getHDS()!=null)
                {
                    for(int i=0;i<records.length;i++)
                    {
                        javaFormula.rec=records[i];
                        javaFormula.rec.setRecordIndex(0);
                        for(int j=0;j<fq.size();j++)
                        {
                            JetRptFormula d=(JetRptFormula)fq.elementAt(j);
                            DbValue field=records[i].getCell(d.getName().toUpperCase());
                            d.getColDesc().setColIndex(field.getColDesc().getColIndex());
                            d.exec(javaFormula);
                            javaFormula.rec.update(d.getColDesc());
                        }
                    }
                }
                else
                {
                    // A plain buffer evaluates constants once, into records[0].
                    javaFormula.rec=records[0];
                    javaFormula.rec.setRecordIndex(0);
                    for(int j=0;j<fq.size();j++)
                    {
                        JetRptFormula d=(JetRptFormula)fq.elementAt(j);
                        d.exec(javaFormula);
                        javaFormula.rec.update(d.getColDesc());
                    }
                }
            }
        }

		// Receives javaFormula.rec, which after the constant formulas is the last record they ran
		// on.
		if(useColumns)
			fillColumnOffsets(tbl, offsets, javaFormula.rec, codeNames, showCodeRange);
        
        // Seeds the existing arrangement's current record with records[0], cell by cell, matched
        // on column descriptor; for a parallel buffer the sub-model of branch 0 is used.
        if(existingArrangement!=null)
        {
        	DbValue cells[]=records[0].getValueArray();
        	DbRecordModel works=existingArrangement;
        	if(dbBuffer instanceof DbParallelBuffer)
        	{
        		works=existingArrangement.get(((DbParallelBuffer)dbBuffer).getBranch(0));
        	}
        	for(int i=0;i<cells.length;i++)
        	{
        		DbValue field=works.currentRecord.getCell(cells[i].getColDesc());
        		field.set(cells[i]);
        	}
        }

		// The first run always uses a plain Fetchengine; only later runs with the cache on read
		// through CacheFetchengine.
		if ( cacheEnabled && !first ) {
			fetchEngine = new CacheFetchengine(existingArrangement, containsName,
				         createGroupId, createRecordId, currentRecordName, stopObject);
		} else {
        	fetchEngine=new Fetchengine(existingArrangement,containsName,
        			createGroupId,createRecordId,currentRecordName, stopObject);
		}

        if(!tokenless)
            fetchEngine.setToken(cpuToken);
        if(noRecord)
            fetchEngine.setNoRecords();
        fetchEngine.setID(threadId);	

		fetchEngine.setPostComparers(localWheres);
		// Local security rules take precedence; the filter is applied only when no rules are set.
		if(localSecurity != null && localSecurity.size() > 0)
			fetchEngine.applyLocalSecurity(localSecurity);
		else if(localSecFilter != null)
			fetchEngine.setLocalSecFilter(localSecFilter);

        fetchEngine.setFormulaWhere(formulaWhere);
		fetchEngine.setErrotListeners(errorListeners);
		if(cacheEnabled)
			fetchEngine.setCacheBuffer(cacheBuffer);

		// For a parallel buffer each formula of by-record queue 0 goes to branchFormulas and each
		// of queue 1 to recordFormulas, under the first branch whose model has a cell of the same
		// upper-case name, and its column index is set to that cell; a formula whose name no
		// branch has is left out. For example, a formula TOTAL found at cell 4 of branch 1 lands
		// in branchFormulas[1] with column index 4.
		if(formulaQueue!=null)
        {
            if(dbBuffer instanceof DbParallelBuffer)
            {
                DbRecordModel drm[]=((DbParallelBuffer)dbBuffer).getRecordModels();
                int len=drm.length;
                branchFormulas=new Vector[len];
                Vector q=formulaQueue.getByRecordQueue(0);
                int r=q==null?0:q.size();
                for(int j=0;j<r;j++)
                {
                    JetRptFormula d=(JetRptFormula)q.elementAt(j);
                    String upperName=d.name.get().toUpperCase();
                    for(int k=0;k<len;k++)
                    {
                        if(drm[k].hasName(upperName))
                        {
                            if(branchFormulas[k]==null)
                                branchFormulas[k]=new Vector();
                            branchFormulas[k].addElement(d);

                            int o=drm[k].indexOfCell(upperName);
                            // This overwrites the formula's own column descriptor, so one formula
                            // object carries the index of a single branch.
                            d.getColDesc().setColIndex(o);
                            break;
                        }
                    }
                }

                recordFormulas=new Vector[len];
                q=formulaQueue.getByRecordQueue(1);
                r=q==null?0:q.size();
                for(int j=0;j<r;j++)
                {
                    JetRptFormula d=(JetRptFormula)q.elementAt(j);
                    String upperName=d.name.get().toUpperCase();
                    for(int k=0;k<len;k++)
                    {
                        if(drm[k].hasName(upperName))
                        {
                            if(recordFormulas[k]==null)
                                recordFormulas[k]=new Vector();
                            recordFormulas[k].addElement(d);

                            int o=drm[k].indexOfCell(upperName);
                            d.getColDesc().setColIndex(o);
                            break;
                        }
                    }
                }
            }
            else
            {
                branchFormulas=new Vector[1];
                branchFormulas[0]=formulaQueue.getByRecordQueue(0);
                recordFormulas=new Vector[1];
                recordFormulas[0]=formulaQueue.getByRecordQueue(1);
            }
        }
        else
        {
            // Null slots make the applyFormulas methods skip formula work.
            branchFormulas=new Vector[1];
            branchFormulas[0]=null;
            recordFormulas=new Vector[1];
            recordFormulas[0]=null;
        }

        // Special formulas join branch 0. The branch-0 vector is cloned first so appending does
        // not change the vector the formula queue returned; with no branch-0 formulas the
        // specFormulas vector is used as is.
        if(specFormulas!=null)
        {
            if(branchFormulas!=null&&branchFormulas[0]!=null)
            {
                branchFormulas[0]=(Vector)branchFormulas[0].clone();

                for(int i=0,j=specFormulas.size();i<j;i++)
                    branchFormulas[0].addElement(specFormulas.elementAt(i));
            }
            else
                branchFormulas[0]=specFormulas;
        }

        // needsPreDoPass becomes true if any model in the next chain needs it and is never reset
        // to false here.
        GroupModel root=rootModel;

		while(root!=null)
		{
			if(!needsPreDoPass)
				needsPreDoPass = root.isNeedPreDoPass1();

			root=root.next;
		}

        /*calculate times*/
        if(!tokenless)
        {
            // The token is returned with the setup time before fetching begins; the fetch engine
            // was given the token itself above.
            long curTime=System.currentTimeMillis();
            long timeOut=curTime-tokenStart;

            cpuToken.checkToken(this, timeOut, false);
            tokenCount = -1;
        }
		fetchEngine.start(this,engine,maxRecords,singleThread);

		// With HDS nothing more happens here, because records arrive through addRecord.
		if(dbBuffer.getRecordModel().getHDS() == null)
		{
			if(singleThread)
            {
				run();
            }
			else
			{
                // The new thread joins the caller's thread group and takes username as its name.
                thread = new Thread(Thread.currentThread().getThreadGroup(), this, username);
                thread.start();
            }
		}
    }

    /**
     * Resumes grouping with the given buffer.
     * @param dbBuffer the buffer to read from
     * @param buf contain the result of the previous execution;
     */
    public void restart(DbBuffer dbBuffer, Group buf)
    {
        // setBuffer writes fetchEngine.buffer, so a fetch engine from an earlier start must exist;
        // the root is replaced only after the buffer has been set and signalled.
        setBuffer( dbBuffer);
        rootGroup=buf;
    }

    /**
     * indicator is read as bit flags: 16 rebuilds the grouping from the records already in
     * dbBuffer, 1 rewinds the root group's cursor afterwards. An indicator of 17 does both, 1 only
     * rewinds.
     */
    public void restart(GroupModel groupModel, int indicator)
    {
        if((indicator&16)==16)
        {
            this.rootModel=groupModel;
            groupModel.setDataBuffer(this);

            GroupModel root=groupModel;
            while(root!=null)
            {
                root.prepareAggs();
                root=root.next;
            }

            rootGroup=groupModel.createGroup( null,null);
            recordCount=0;
            Record rec=dbBuffer.getRecordModel().createRecord();
            dbBuffer.restart();
            // Reads the buffer from its start on the calling thread, reusing one record object;
            // each record gets branch-0 formulas, is grouped, and is written back so the buffer
            // keeps the formula results.
            while(true)
            {
                try
                {
                    dbBuffer.nextRecord(rec);
                    applyFormulas(rec,0);
                    recordCount++;
                    if(!singleThread&&recordCount==1)
                    {
                        synchronized(this)
                        {
                            this.notifyAll();
                        }
                    }
                    rootGroup.grouping(rec);
                    dbBuffer.updateRecord(rec);
                }
                catch(Throwable e)
                {
                    // End of data closes the groups and rewinds the buffer again so later readers
                    // start at the first record; any exception ends the loop.
                    if(e instanceof EndOfRecordsException)
                    {
                        breakGrouping();
                        dbBuffer.restart();
                    }
                    else if(!(e instanceof jet.exception.NoRecordsFoundException))
                    {
                        if(logger.isFatalEnabled())
                            logger.fatal("",e);

						if(errorListeners != null)
						{
							int bound = errorListeners.size();
							for(int i = 0; i < bound; i++)
							((ThreadErrorListener)errorListeners.elementAt(i)).ThreadException(thread,e);
						}
                    }

                    clocker.output("Grouping");
                    EngineListenerTool.sendMsgOut(errorListeners,"Grouping");

                    finished=true;
                    if(dbBuffer!=null)
                        dbBuffer.startOptimizeFetch();

                    break;
                }
            }
        }

        if((indicator&1)==1)
            rootGroup.resetCursor();
    }

	/**
	 * Sets the token state directly: 0 makes inWait true, a positive value makes hasToken true.
	 */
	public void setHasToken(int hasToken){
		tokenCount = hasToken;
    }

	/**
	 * cpuToken is static, so this replaces the token for every instance. Passing null stores null
	 * but leaves tokenless as it was.
	 */
	public void setToken(CPUToken t)
	{
		cpuToken = t;
		if(t != null)
		{
			tokenless = false;
			t.register(this);
		}
    }

    /**
     * Builds an instance in multi-thread, non-cloned mode, since singleThread and cloned keep
     * their false defaults. A parallel model gets a DbParallelBuffer and one record, spare and
     * scratch record per branch; a plain model gets a single record and spare, with scratchRecords
     * left null. Aggregates are then prepared on every model reached through nextToMe.
     */
    public DataBuffer(GroupModel groupModle,DbRecordModel m,FormulaQueue q
			, JavaFormula f, StopObject stopObject)
    {
        // Captured here so run can restore it on another thread.
        ndc = JRLoggingUtil.getNDC();
        if(logger.isDebugEnabled())
            initMillis=System.currentTimeMillis();
        formulaQueue=q;
        javaFormula=f;
        this.stopObject=stopObject;

        if(m.isParallel())
        {
        	dbBuffer=new DbParallelBuffer(m);
        	int bufferSize=m.getBranchNum();
        	branchCounters=new int[bufferSize];
        	records=new Record[bufferSize];
        	spareRecords=new Record[bufferSize];
            scratchRecords=new Record[bufferSize];
        	for(int index=0;index<bufferSize;index++)
        	{
        		branchCounters[index]=0;
        		DbRecordModel recordModel=((DbParallelBuffer)dbBuffer).getRecordModel(index);
        		records[index]=recordModel.createRecord();
        		spareRecords[index]=recordModel.createRecord();
                scratchRecords[index]=recordModel.createRecord();
        	}
        }
        else
        {
        	dbBuffer=new DbBuffer(m);
        	branchCounters=new int[1];
        	records=new DbRecord[1];
        	spareRecords=new DbRecord[1];
        	branchCounters[0]=0;
        	records[0]=m.createRecord();
        	spareRecords[0]=m.createRecord();
        }
        initAggregates(m);

        this.rootModel=groupModle;
        groupModle.setDataBuffer(this);
        GroupModel root=groupModle;
        while(root!=null)
        {
            root.prepareAggs();
            root=root.nextToMe();
        }
    }

    /**
     * Same setup as the first constructor, but singleThread, id, a and b go to the buffer, and the
     * names and ids that start later hands to the fetch engine are kept.
     */
    public DataBuffer(GroupModel model, DbRecordModel dbModle, FormulaQueue rpt
			, JavaFormula fml,boolean singleThread,String containsName
			, int createGroupId, int createRecordId, String currentRecordName
			, int id, int a, int b, StopObject stopObject)
    {
        ndc = JRLoggingUtil.getNDC();
        threadId=id;
        this.stopObject=stopObject;
        if(logger.isDebugEnabled())
        {
            initMillis=System.currentTimeMillis();
            Timestamp ts=new Timestamp(initMillis);
            String log="Trace info\n"+toString()+'@';
            logger.debug("Trace info\n"+"single-thread is " + singleThread);
        }

        this.singleThread=singleThread;

        formulaQueue=rpt;
        this.containsName=containsName;
        this.createGroupId=createGroupId;
        this.createRecordId=createRecordId;
        this.currentRecordName=currentRecordName;
        javaFormula=fml;

        if(dbModle.isParallel())
        {
			dbBuffer=new DbParallelBuffer(singleThread,dbModle,id,a,b);
        	int bufferSize=dbModle.getBranchNum();
        	branchCounters=new int[bufferSize];
        	records=new Record[bufferSize];
        	spareRecords=new Record[bufferSize];
			scratchRecords=new Record[bufferSize];
        	for(int index=0;index<bufferSize;index++)
        	{
        		branchCounters[index]=0;
        		DbRecordModel recordModel=((DbParallelBuffer)dbBuffer).getRecordModel(index);
        		records[index]=recordModel.createRecord();
        		spareRecords[index]=recordModel.createRecord();
				scratchRecords[index]=recordModel.createRecord();
        	}
        }
        else
        {
        	dbBuffer=new DbBuffer(singleThread,dbModle,id,a,b);
        	branchCounters=new int[1];
        	branchCounters[0]=0;
        	records=new DbRecord[1];
        	spareRecords=new DbRecord[1];
        	records[0]=dbModle.createRecord();
        	spareRecords[0]=dbModle.createRecord();
        }

        initAggregates(dbModle);

        rootModel=model;
        model.setDataBuffer(this);
        GroupModel root=model;
        while(root!=null)
        {
            root.prepareAggs();
            root=root.nextToMe();
        }
    }

    /**
     * Same as the previous constructor plus cloned, which makes clearMem and clear drop the buffer
     * without freeing its memory and lets freeBuffer release it.
     */
    public DataBuffer(GroupModel model, DbRecordModel dbModle, FormulaQueue rpt
			, JavaFormula fml,boolean singleThread,String containsName
			, int createGroupId, int createRecordId, String currentRecordName
			, int id, int a, int b, boolean cloned, StopObject stopObject )
    {
        ndc = JRLoggingUtil.getNDC();
        threadId=id;
        this.stopObject=stopObject;

        if(logger.isDebugEnabled())
        {
            initMillis=System.currentTimeMillis();
            Timestamp ts=new Timestamp(initMillis);
			String log="Trace info\n"+toString()+'@';
            logger.debug("Trace info\n"+"single-thread is " + singleThread);
        }

        this.singleThread=singleThread;

        formulaQueue=rpt;
        this.containsName=containsName;
        this.createGroupId=createGroupId;
        this.createRecordId=createRecordId;
        this.currentRecordName=currentRecordName;
        javaFormula=fml;
        this.cloned=cloned;

        if(dbModle.isParallel())
        {
			dbBuffer=new DbParallelBuffer(singleThread,dbModle,id,a,b);
        	int bufferSize=dbModle.getBranchNum();
        	branchCounters=new int[bufferSize];
        	records=new Record[bufferSize];
        	spareRecords=new Record[bufferSize];
			scratchRecords=new Record[bufferSize];
        	for(int index=0;index<bufferSize;index++)
        	{
        		branchCounters[index]=0;
        		DbRecordModel recordModel=((DbParallelBuffer)dbBuffer).getRecordModel(index);
        		records[index]=recordModel.createRecord();
        		spareRecords[index]=recordModel.createRecord();
				scratchRecords[index]=recordModel.createRecord();
        	}
        }
        else
        {
        	dbBuffer=new DbBuffer(singleThread,dbModle,id,a,b);
        	branchCounters=new int[1];
        	records=new DbRecord[1];
        	spareRecords=new DbRecord[1];
        	branchCounters[0]=0;
        	records[0]=dbModle.createRecord();
        	spareRecords[0]=dbModle.createRecord();
        }

        initAggregates(dbModle);

        rootModel=model;
        model.setDataBuffer(this);
        GroupModel root=model;
        while(root!=null)
        {
            root.prepareAggs();
            root=root.nextToMe();
        }
    }

    /**
     * Returns 0 before start has built a fetch engine.
     */
    public int getFetchCount()
    {
        if(fetchEngine==null)
            return 0;

        return fetchEngine.getFetchCount();
    }

    /**
     * In multi-thread mode blocks until the answer is known: it waits while no end has been
     * signalled, no record has been grouped and, for a plain buffer, the buffer's current end is
     * 0. A plain buffer that already holds records, with currentEnd 10 say, returns at once; a
     * parallel buffer always waits for a record or a signal.
     */
    public boolean isNoRecord()
    {
        if(!singleThread)
        {
            synchronized(this)
            {
                while(!endReached&&recordCount==0&&(dbBuffer instanceof DbParallelBuffer?true:dbBuffer.getCurrentEnd()==0))
                {
                    try{
                        wait();
                    }catch(Exception e){};
                }
            }
        }

        return noRecord;
    }

    /**
     * Installs a new buffer. An empty buffer gets one blank record from its own model and the
     * no-record state is raised in both this object and javaFormula; otherwise the state is
     * cleared and waiters released. A fetch engine must already exist, since its buffer is
     * replaced too, and branchCounters is resized to the buffer count and zeroed.
     */
    public void setBuffer( DbBuffer dbBuffer)
    {
        this.dbBuffer= dbBuffer;

        if(dbBuffer.getRecords()==0)
        {
            dbBuffer.addRecord(dbBuffer.getRecordModel().createRecord());

            setNoRecord();
            javaFormula.setNoRecord(true);
        }
        else
        {
            signal(false);
            javaFormula.setNoRecord(false);
        }

        fetchEngine.buffer= dbBuffer;

        if(dbBuffer instanceof DbParallelBuffer)
        {
            branchCounters=new int[((DbParallelBuffer) dbBuffer).getBufferNum()];

            for(int i=0,j=branchCounters.length;i<j;i++)
                branchCounters[i]=0;
        }
        else
        {
            branchCounters=new int[1];
            branchCounters[0]=0;
        }
    }

	/**
	 * Read by start and handed to the fetch engine as post comparers, so it must be set before
	 * start.
	 */
	public void setLocalWheres(Vector v){
		localWheres = v;
    }

    public FormulaQueue getFormulaQueue()
    {
        return formulaQueue;
    }

    /**
     * Runs the branch's formulas on rec, treating a negative branch as 0. The javaFormula monitor
     * is held for the whole pass so no other thread locking it can change its environment part
     * way. Each result is written into rec before the next formula runs, so the vector order is
     * the evaluation order.
     */
    void applyFormulas(Record rec,int b)
    {
        int j=b<0?0:b;
        if(branchFormulas[j]!=null)
        {
            int m=branchFormulas[j].size();
            synchronized(javaFormula)
            {
                for(int i=0;i<m;i++)
                {
                    javaFormula.setEnvironment(rec);
                    javaFormula.agg=null;
                    JetRptFormula d=(JetRptFormula)branchFormulas[j].elementAt(i);
                    d.exec(javaFormula);
                    rec.update(d.getColDesc());
                }
            }
        }
    }

	/**
	 * The same Vector is handed to the fetch engine in start, and removeAllErrorListeners empties
	 * it.
	 */
	public void setErrotListeners(Vector errorListeners)
	{
		this.errorListeners = errorListeners;
	}
    /**
     * Closes the root group's open levels, then wakes one thread waiting on this object, such as
     * one in waiting.
     */
    void breakGrouping()
    {
        if(rootGroup!=null)
        {
            rootGroup.breaking();
        }

        synchronized(this)
        {
            try{
                notify();
            }catch(Exception e)
            {
                if(logger.isErrorEnabled())
                    logger.error("",e);
            }
        }
    }

    /**
     * Waits for a notify, then passes one wake-up on to another waiter, so a single notify from
     * breakGrouping can release waiting threads one after another.
     */
    public synchronized void waiting()
    {
        try{
            wait();
            notify();
        }catch(Exception e){
            if(logger.isErrorEnabled())
                logger.error("",e);
        }
    }

    public DbBuffer getDbBuffer()
    {
        return dbBuffer;
    }

    public void setDbBuffer( DbBuffer dbBuffer)
    {
        this.dbBuffer= dbBuffer;
    }

    public synchronized void dump(PrintWriter pw)
    {
        rootGroup.dump(pw);
    }

    /**
     * Only a cloned instance drops its buffer here; others keep it.
     */
    public void freeBuffer()
    {
        if(dbBuffer!=null&&cloned)
            dbBuffer=null;
    }

    /**
     * Like clearMem but also drops specFormulas and clears the root group and, for a MidGroup
     * root, its subgroups. rootGroup must be set, and unlike clearMem the token is not released.
     */
    public void clear()
    {
        if(dbBuffer!=null&&!cloned)
            dbBuffer.clearMem();

        formulaQueue=null;
        branchFormulas=null;
        recordFormulas=null;

        dbBuffer=null;

        fetchEngine=null;
        javaFormula=null;
        records=null;
        spareRecords=null;
        scratchRecords=null;
        specFormulas=null;

        if (rootGroup instanceof MidGroup) ((MidGroup) rootGroup).subgroups.clear();
        rootGroup.clear();
    }

    public void setJavaFormula(JavaFormula jf)
    {
        javaFormula=jf;
    }

    /**
     * Same as applyFormulas, except that results are not written back into rec through update.
     */
    void applyFormulasNoUpdate(Record rec,int b)
    {
        int j=b<0?0:b;
        if(branchFormulas[j]!=null)
        {
            int m=branchFormulas[j].size();
            synchronized(javaFormula)
            {
                for(int i=0;i<m;i++)
                {
                    javaFormula.setEnvironment(rec);
                    javaFormula.agg=null;
                    JetRptFormula d=(JetRptFormula)branchFormulas[j].elementAt(i);
                    d.exec(javaFormula);
                }
            }
        }
    }

    /**
     * Same as applyFormulas, on the fetch engine's current record; run and both addRecord methods
     * call it before grouping.
     */
    private void applyFormulasToCurrent(int b)
    {
        int j=b<0?0:b;
        if(branchFormulas[j]!=null)
        {
            int m=branchFormulas[j].size();
            synchronized(javaFormula)
            {
                for(int i=0;i<m;i++)
                {
                    javaFormula.setEnvironment(fetchEngine.currentRecord);
                    javaFormula.agg=null;
                    JetRptFormula d=(JetRptFormula)branchFormulas[j].elementAt(i);
                    d.exec(javaFormula);
                    fetchEngine.currentRecord.update(d.getColDesc());
                }
            }
        }
    }


}
