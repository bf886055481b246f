/*
 * Runs one fetch pass that reads records from a record model, filters them and writes the accepted
 * ones into a DataBuffer, either on its own thread or on the caller's thread. The constructor
 * records the limits and the optional branch model, and start() binds the buffer and model before
 * calling run(). Each row passes through the where formulas, the comparer vectors, the local
 * security checks and the root group's discard test, in that order. It is then added to the record
 * buffer and, when the model has HDS, also to the DataBuffer's groups. The loop ends only by an
 * exception. Cleanup then finishes the buffer, adds a dummy record if nothing was fetched, reports
 * timing to the CPU token and closes the model.
 */
package jet.groupengine;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.MaxDurationException;
import jet.exception.MaxRowsException;
import jet.exception.NoRecordsFoundException;
import jet.exception.StopEngineException;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.rptengine.EngineListenerTool;
import jet.util.CPUToken;
import jet.util.DbValueComparer;
import jet.util.RecordFilter;
import jet.util.StopObject;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

/**
 * 取数引擎：从记录模型读取记录，经过滤后写入数据缓冲区
 */
public class Fetchengine implements Runnable, tokenChecker{

	//to hold the results
    DataBuffer dataBuffer=null;
    int pendingCount = 0;
    //recbuffer
    DbBuffer buffer;
    //current fetch-record
    public Record currentRecord;
    /**
     * Not passed in; start() takes it from the DataBuffer's record buffer, so it is null until
     * start() runs.
     */
    DbRecordModel model;

    /**
     * Model given to the constructor; when non-null, fetching, branch lookup, read groups and
     * closing all go through it instead of model.
     */
    DbRecordModel branchModel = null;

    //thread
    Thread thread = null;

    //engine's state
    String errorMessage;

    /**
     * Filters applied last: a record is kept only if every comparer matches.
     */
    Vector postComparers;

    /**
     * Holds DbValueComparer objects, not exceptions: a record passes this stage if at least one of
     * them matches.
     */
    private Vector threadExceptions;

    /**
     * Only tested for null: when set, the last where formula's column holds the DbBit that decides
     * acceptance.
     */
    private String formulaWhere = null;

    //listeners
    Vector errorListeners;
    /**
     * Polled once per row; when it reports stopped, run() ends with StopEngineException.
     */
    StopObject stopObject = null;
    /**
     * Cap on records added, set by start(): -1 means no cap and 0 means nothing is added, though
     * rows are still read and counted.
     */
    int limit=-1; //row limit
    String dmTag = null;
    /**
     * Cap on rows read, counted before filtering, taken from the constructor's limit argument;
     * values of zero or less disable it.
     */
    int maxRows = -1;
    /**
     * Held in milliseconds; the constructor multiplies its seconds argument by 1000, so 30 becomes
     * 30000.
     */
    long maxDuration = -1;
    String dmDescription = null;
    /**
     * Read on each row only in multi-thread mode; once true, run() ends with MaxDurationException.
     */
    boolean durationExceeded = false;
    /**
     * Appended to toString() so log lines can tell engines apart.
     */
    int id;
    /**
     * Set only when debug logging is on at construction, and used only in debug output.
     */
    long startMillis; //log use

    //cpu token
    static CPUToken cpuToken;
    /**
     * True until setToken() gets a non-null token; while true, every CPU token call in run() is
     * skipped.
     */
    boolean noToken = true;
    int tokenState = -1;   // -1:NA, 0:inWait, 1: wantCPU
    /**
     * Time of the last token check; the next check charges the time elapsed since then.
     */
    long tokenTime = 0;

    /**
     * Model fetch time seen at the last token check, so each check subtracts only the newly added
     * fetch time.
     */
    long totalFetchTime = 0;

    //set no records
    boolean noRecords = false;

    //has HDS or not, if it has any HDS, model.getHDS() is not null
    private boolean hasHds = false;

    /**
     * Copied from the model in start(); when true the buffer is cast to DbParallelBuffer and
     * filters are kept per branch.
     */
    private boolean parallel = false;

    //details
    private Vector details;

    //sce local security filter
    RecordFilter localSecFilter;
    /**
     * Comparers set by applyLocalSecurity(); every one must match for a record to be kept.
     */
    private Vector localSecurity;

    //temp buffer
    DbBuffer cacheBuffer = null;

    /**
     * Cached Class used to name the logger; loadClass fills it the first time.
     */
    private static Class fetchengineClass;

    //log4j
    private static JRLogger logger
        = (JRLogger) JRLogger.getLogger((fetchengineClass != null
                ? fetchengineClass
                : (fetchengineClass = loadClass("jet.groupengine.Fetchengine"))).getName());

    //for logging
    private String ndc;
    /**
     * Created at the start of run() and reset after setup, so its output covers only the fetch
     * loop.
     */
    Clocker clocker;

    /**
     * Set once run() has finished its cleanup; getFetchCount() reads it.
     */
    boolean finished = false;

    /**
     * Records that pass the comparers and security checks are copied here before the postComparers
     * stage, so this buffer can hold records that postComparers later reject.
     */
    public void setCacheBuffer(DbBuffer cacheBuffer){
        this.cacheBuffer = cacheBuffer;
    }

    public void setID(int value) {
        id = value;
    }
    /**
     * The vector is used by run() as a list of comparers where any match accepts the record.
     */
    void setThreadException(Vector vector) {
        threadExceptions = vector;
    }
    /**
     * Lets the token owner set the state; hasToken() and inWait() read it.
     */
    public void setHasToken(int tokenState) {
        this.tokenState = tokenState;
    }
    public void setToken(CPUToken token) {
        // cpuToken is static, so a non-null token set here replaces the token for all instances,
        // while noToken is cleared only for this one.
        cpuToken = token;
        if (token != null) {
            noToken = false;
            token.register(this);
        }
    }
    public String toString() {
        return super.toString() + '@' + id;
    }
    /**
     * True only for a positive state, that is, after run() has requested CPU.
     */
    public boolean hasToken() {
    	return tokenState <= 0 ? false : true;
    }
    /**
     * The limit argument becomes maxRows (rows read), not limit; start() sets limit separately.
     */
    Fetchengine(DbRecordModel src, String dmTag, int limit, int maxDuration, String dmDescription, StopObject stopObject) {
        if (logger.isDebugEnabled()) {
            startMillis = System.currentTimeMillis();
        }

        //初始化各字段
        this.branchModel = src;
        this.dmTag = dmTag;
        this.maxRows = limit;
        this.maxDuration = ((long)maxDuration) * 1000;
        this.dmDescription = dmDescription;
        this.stopObject = stopObject;
        this.ndc = JRLoggingUtil.getNDC();
    }

    /**
     * run() uses this only as a flag; the formula objects themselves come from the DataBuffer or
     * the branch model.
     */
    public void setFormulaWhere(String formula) {
        this.formulaWhere = formula;
    }

    /**
     * smp采用多线程，优化时获取取数数目
     * @return -1表示取数已结束，其他表示当前fetch出的记录数
     */
    public int getFetchCount(){
       // Reports -1 once run() has finished or its thread has died; in single-thread mode thread
       // is null, so only finished ends the count.
       boolean stopped = finished;
       if(!stopped){
           if(thread != null)
               stopped = !thread.isAlive();
       }
       return stopped ? -1 : fetchedCount;
    }

    public void setLocalSecFilter(RecordFilter localSecFilter) {
        this.localSecFilter  = localSecFilter;
    }

    /**
     * Row-level security checked here rather than in the query: a record is accepted only when it
     * meets every comparer.
     */
    void applyLocalSecurity(Vector comparers) {
        // The vector is kept by reference, so changes made to it later affect records fetched
        // afterwards.
        localSecurity = comparers;
    }

    void setPostComparers(Vector vector) {
        postComparers = vector;
    }

    /**
     * Makes run() throw NoRecordsFoundException at once, which leads straight to the dummy-record
     * path.
     */
    void setNoRecords() {
        noRecords = true;
    }

    /**
     * Empty in single-thread mode or before start(), since no thread is created then.
     */
    public Thread[] getAllThreads() {
        return (thread == null ?
                            new Thread[0] : new Thread[] {thread});
    }

    public void setErrotListeners(Vector errorListeners) {
        this.errorListeners = errorListeners;
    }

    /**
     * The CPU token is requested before anything else, so setup time is charged at the first check
     * inside run(). Buffer, model, HDS and parallel flags and details must be set before run()
     * starts, because run() reads them without null checks. With singleThread the whole fetch runs
     * on the caller's thread and returns only when done; otherwise a thread named groupName in the
     * caller's thread group runs it.
     */
    void start(DataBuffer dataBuffer, String groupName, int maxRows, boolean singleThread) {
    	if(!noToken){
    		cpuToken.checkToken(this, 0, true); //Require the CPU token
            tokenState = 1; //want CPU
            tokenTime = System.currentTimeMillis(); // Record the start time
    	}
        if (logger.isDebugEnabled()){
            debugStartTime = System.currentTimeMillis();
            java.sql.Timestamp dts1 = new java.sql.Timestamp( startMillis );
            String one = this + "@" ;
            logger.debug("Trace info" +
                         "\ncreate fetch engine at" +
                         "@" + dts1);
            java.sql.Timestamp dts2 = new java.sql.Timestamp(debugStartTime);
            logger.debug("Trace info" +
                         "\n" + one +
                         "start at" +
                         "@" + dts2 +
                         "@initiate time" +
                         "@" + (debugStartTime - startMillis) +
                         "ms");
            logger.debug("Trace info" +
                "\nsingle-thread is " + singleThread);
        }
        this.limit=maxRows;
        // Cleared so a single-thread run reports errors to listeners with a null thread.
        thread=null;
        this.dataBuffer = dataBuffer;
        buffer = dataBuffer.getDbBuffer();
        this.model = buffer.getRecordModel();
        this.hasHds = this.model.getHDS() != null;
        this.parallel = model.isParallel();
        currentRecord = model.createRecord();
        details = model.getDetails();
        if (!singleThread) {
            thread = new Thread(Thread.currentThread().getThreadGroup(), this, groupName);
            thread.start();
        } else{
            run(true);
        }
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, so it fails the static logger setup
     * rather than being caught.
     */
    private static Class loadClass(String fqcn) {
        try {
            return Class.forName(fqcn);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * 从缓冲区读取下一条记录到currentRecord
     */
	void fetchNextRecord() throws SQLException {
        // Reads into the currentRecord field, not into the local record that run() uses.
        buffer.nextRecord(currentRecord);
    }

    /**
     * Puts each comparer into the group of every parallel model that has its column name, so one
     * comparer can land in several groups. Slots for models with no matching comparer stay null.
     * For example, with models A and B and a comparer on a column only B has, the result is {null,
     * [comparer]}.
     */
    private Vector[] groupComparers(DbParallelBuffer parallelBuffer, Vector comparers) {
        Vector[] group = null;
        DbRecordModel[] models = parallelBuffer.getRecordModels();
        int len = models.length;
        group = new Vector[len];
        for (int i = 0, size = comparers.size(); i < size; i++) {
            DbValueComparer comparer = (DbValueComparer)comparers.elementAt(i);
            for (int j = 0; j < len; j++) {
                if (models[j].hasName(comparer.columnName)) {
                    if (group[j] == null) {
                        group[j] = new Vector();
                    }
                    group[j].addElement(comparer);
                }
            }
        }
        return group;
    }
    public void run(){
        // Thread entry point: always runs in multi-thread mode, so the duration thread is used
        // rather than clock polling.
        run(false);
    }
    public boolean inWait() {
    	// True only in state 0, the waiting state.
    	return (tokenState != 0) ? false : true;
    }
    /**
     * The loop is while(true) with no break: it leaves only by an exception. The catch treats
     * NoRecordsFound, EndOfRecords, StopEngine, MaxRows and MaxDuration as normal ends and treats
     * any other Throwable as an error. The finally block then does the cleanup, so a normal end
     * and an error both pass through it.
     */
    public void run(boolean singleThread) {
        int lastSkippedGroup = 0;
        int totalAcceptedRecords = 0;

        boolean addRecords = true;
        // Restores the logging context captured in the constructor, which matters when run() is on
        // a new thread.
        if(ndc != null && !ndc.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(ndc);
        }
        long startTime = System.currentTimeMillis();
        long endTime = startTime;
        int rowCount = 0;
        Thread durationThread = null;

        // One row counter per detail branch, or a single counter when there are no details; used
        // to number records per branch in parallel HDS mode.
        int nModel = details == null ? 1 : details.size();
        int[] rowNumbers = new int[nModel]; //row numbers
        for (int i = 0; i < nModel; i++) {
            rowNumbers[i] = 0;
        }

        // 计时最长运行时间
        if (!singleThread && maxDuration > 0) {
            durationThread = new Duration(maxDuration, this);
        }
        try {
            clocker = new Clocker();
            if (noRecords) {
                throw new NoRecordsFoundException();
            }
            JetRptFormula[][] formulas = null;
            int nFormula = 0;
            DbColDesc[] CondColumns = null;
            DbParallelBuffer parBuffer = null;
            if (dataBuffer.formulaQueue != null) {
                // Non-parallel: all where formulas sit in row 0. When formulaWhere is set, the
                // last formula's column is the acceptance column.
                if (!parallel) {
                    Vector formulaList = dataBuffer.formulaQueue.getFWhere();
                    nFormula = formulaList != null ? formulaList.size() : 0;
                    formulas = new JetRptFormula[1][nFormula];
                    for (int i = 0; i < nFormula; i++) {
                        formulas[0][i] = (JetRptFormula)formulaList.elementAt(i);
                    }
                    if (formulaWhere != null) {
                        JetRptFormula f = (JetRptFormula)formulaList.lastElement();
                        CondColumns = new DbColDesc[1];
                        CondColumns[0] = f.getColDesc();
                    }
                } else {
                    // Parallel: formulas are stored per buffer index, taken from the branch
                    // model's map of branch to formulas.
                    parBuffer = (DbParallelBuffer) buffer;

                    Hashtable formulaListHash = branchModel == null ? null : branchModel.getBreakToFormulas();
                    if (formulaListHash != null) {
                        formulas = new JetRptFormula[parBuffer.getBufferNum()][];
                        CondColumns = new DbColDesc[parBuffer.getBufferNum()];
                        for (Enumeration enums = formulaListHash.keys(); enums.hasMoreElements(); ) {
                            String branch = (String)enums.nextElement();
                            int index = parBuffer.getIndex(branch);
                            // Branches unknown to the buffer (index -1) are skipped, and the first
                            // list stored for an index wins. Here the last formula's column is
                            // taken as the condition column whether or not formulaWhere is set.
                            if (index != -1 && formulas[index] == null) {
                                Vector formulaList = (Vector)formulaListHash.get(branch);
                                nFormula = formulaList != null ? formulaList.size() : 0;
                                formulas[index] = new JetRptFormula[nFormula];
                                for (int i = 0; i < nFormula; i++) {
                                    formulas[index][i] = (JetRptFormula)formulaList.elementAt(i);
                                }
                                JetRptFormula f = (JetRptFormula)formulaList.lastElement();
                                CondColumns[index] = f.getColDesc();
                            }
                        }
                    }
                }
            }

            // Resetting here keeps formula and comparer setup out of the timing.
            clocker.reset();

            DbValueComparer[][] cor2D = null;
            DbValueComparer[][] cor2A = null;
            int nComparer = threadExceptions != null ? threadExceptions.size() : 0;
            int nComparerAlways = postComparers != null ? postComparers.size() : 0;

            // In the single-model case both comparer sets are copied into row 0, possibly empty.
            if (!parallel) {
                cor2D = new DbValueComparer[1][nComparer];
                for (int i = 0; i < nComparer; i++) {
                    cor2D[0][i] = (DbValueComparer)threadExceptions.elementAt(i);
                }

                cor2A = new DbValueComparer[1][nComparerAlways];
                for (int i = 0; i < nComparerAlways; i++) {
                    cor2A[0][i] = (DbValueComparer)postComparers.elementAt(i);
                }
            } else {
                // Set only if the formula branch above ran, so it is cast again here.
                if (parBuffer == null) {
                    parBuffer = (DbParallelBuffer) buffer;
                }
                Vector[] cor;
                // Arrays stay null when their vector is empty, and a row stays null for a branch
                // with no comparers; the loop turns both cases into a count of zero.
                if (nComparerAlways > 0) {
                    cor = groupComparers(parBuffer, postComparers);
                    cor2A = new DbValueComparer[parBuffer.getBufferNum()][];
                    for (int i = 0; i < cor.length; i++) {
                        int size2 = cor[i] == null ? 0:cor[i].size();
                        if(size2 > 0)
                        {
                            cor2A[i] = new DbValueComparer[size2];
                        }
                        for (int j = 0; j < size2; j++) {
                            cor2A[i][j] = (DbValueComparer)cor[i].elementAt(j);
                        }
                    }
                }
                if (nComparer > 0) {
                    cor = groupComparers(parBuffer, threadExceptions);
                    cor2D = new DbValueComparer[parBuffer.getBufferNum()][];
                    for (int i = 0; i < cor.length; i++) {
                        int size2 = cor[i] == null ? 0: cor[i].size();
                        if(size2 > 0)
                        {
                            cor2D[i] = new DbValueComparer[size2];
                         }
                        for (int j = 0; j < size2; j++) {
                            cor2D[i][j] = (DbValueComparer)cor[i].elementAt(j);
                        }
                    }
                }
            }

            // 超时线程
            if (durationThread != null) {
                durationThread.start();
            }
            startTime = System.currentTimeMillis();
            endTime = startTime;
            // Charges the setup time since start() to the token and restarts the token clock
            // before the first row.
            if(!noToken){
            	long fetchTime = startTime - tokenTime;
            	cpuToken.checkToken(this, fetchTime, true);
            	tokenState = 1;
            	tokenTime = System.currentTimeMillis();
        	}
            // groupPending holds the highest read group seen among rejected rows since the last
            // record was added.
            int groupID = 0, groupPending = 0; //for group
            Vector brancheGroup;
            if(branchModel == null) {
                brancheGroup = model.getBreakBranch();
            } else {
                brancheGroup = branchModel.getBreakBranch();
                if(hasHds){
                    // With HDS the branch model is given the buffer so that it can work with the
                    // records already written.
                    branchModel.setDbBuffer(buffer);
                }
            }
            while (true) {
                // Cleared on each row so formulas see records as present; the catch sets it again
                // only when nothing was fetched.
                dataBuffer.javaFormula.setNoRecord(false);
                if (stopObject.isStopped()) {
                    endTime = System.currentTimeMillis();
                    throw new StopEngineException();
                }
                if (maxDuration > 0) {
                    if (singleThread) {
                        if (System.currentTimeMillis() - startTime >= maxDuration) {
                            endTime = System.currentTimeMillis();
                            throw new MaxDurationException();
                        }
                    } else {
                        // 超时线程已置位则退出
                        if (durationExceeded) {
                            endTime = System.currentTimeMillis();
                            throw new MaxDurationException();
                        }
                    }
                }
                // Checked before fetching, so with maxRows 100 exactly 100 rows are read and the
                // 101st pass throws.
                if (maxRows > 0 && rowCount >= maxRows) {
                    endTime = System.currentTimeMillis();
                    throw new MaxRowsException();
                }

                boolean isAccepted = true;
                boolean isBreakInMid;
                Record currentRecord;

                if(branchModel == null){
                    model.fetch();
                    currentRecord = model.currentRecord;
                    isAccepted = true;
                    isBreakInMid = model.isBreakInMid();
                } else {
                    branchModel.fetch();
                    isBreakInMid = branchModel.isBreakInMid();
                    currentRecord = branchModel.currentRecord;
                }

                // Counts every row read, accepted or not; maxRows and the DMT record use this
                // count.
                rowCount++;
                int index = 0;
                // In parallel mode the index selects the formula and comparer rows for the branch
                // of the current record.
                if (parallel) {
                    index = ((DbParallelBuffer)buffer).getIndexRev(
                                branchModel == null ? model.getCurrentBranch() : branchModel.getCurrentBranch());
                    if (formulas != null) {
                        nFormula = formulas[index] == null ? 0 : formulas[index].length;
                    }
                }
                // Formulas and comparers run only when there is no HDS, no break branch, or the
                // record breaks in the middle; otherwise the row passes unfiltered.
                if (nFormula != 0 && (!hasHds || brancheGroup == null || isBreakInMid)) {
                    // The shared formula context is locked because its rec and agg fields are set
                    // for each formula call.
                    synchronized(dataBuffer.javaFormula) {
                        for (int i = 0; i < nFormula; i++) {
                            dataBuffer.javaFormula.rec = currentRecord;
                            dataBuffer.javaFormula.agg = null;
                            formulas[index][i].exec(dataBuffer.javaFormula);
                        }
                    }
                    if (formulaWhere != null) {
                        // The formulas have just written a boolean into this DbBit cell, and its
                        // value decides acceptance.
                        isAccepted = ((DbBit)currentRecord.getCell(CondColumns[index])).get();
                    } else {
                        isAccepted = true;
                    }
                }

                if (isAccepted) {
                    if (parallel && cor2D != null) {
                        nComparer = cor2D[index] == null ? 0 : cor2D[index].length;
                    }
                    // A record passes if any comparer matches: a match breaks out, and only a miss
                    // on the last one rejects. With three comparers where only the second matches,
                    // the loop stops at i = 1 and the record stays accepted.
                    if (nComparer != 0 && (!hasHds || brancheGroup == null || isBreakInMid)) {
                        for (int i = 0; i < nComparer; i++) {
                            if (!cor2D[index][i].compare(currentRecord)) {
                                if (i == nComparer - 1) {
                                    isAccepted = false;
                                }
                                continue;
                            }
                            break;
                        }
                    }
                    // Applied regardless of the HDS condition above: a record must pass this
                    // filter too.
                    if(localSecFilter != null) {
                        if(!localSecFilter.compare(currentRecord)){
                            isAccepted = false;
                        }
                    }
                    if(localSecurity != null) {
                        // Stops at the first comparer that fails, since isAccepted is part of the
                        // loop condition.
                        for(int i = 0; isAccepted && i < localSecurity.size(); i++) {
                            if(!((DbValueComparer)localSecurity.elementAt(i)).compare(currentRecord))
                                isAccepted = false;
                        }
                    }
                }

                if(cacheBuffer != null && isAccepted) {
                    cacheBuffer.addRecord(currentRecord);
                }

                if (isAccepted) {
                    // The postComparers stage comes after the cache copy, so it decides only what
                    // reaches the record buffer.
                    if (parallel && cor2A != null) {
                        nComparerAlways = cor2A[index] == null ? 0 : cor2A[index].length;
                    }
                    if(nComparerAlways != 0 && (!hasHds || brancheGroup == null || isBreakInMid)){
                        for (int i = 0; i < nComparerAlways; i++) {
                            if (!cor2A[index][i].compare(currentRecord)) {
                                isAccepted = false;
                                break;
                            }
                        }
                    }

                    if (isAccepted) {
                        // When a break splits a record, the rest is read before storing, and the
                        // refreshed current record replaces the local one.
                        if(isBreakInMid && brancheGroup != null) {
                            if (branchModel == null) {
                                model.continueRead();
                                currentRecord = model.currentRecord;
                            } else {
                                branchModel.continueRead();
                                currentRecord = branchModel.currentRecord;
                            }
                        }
                        String branch = branchModel == null ? model.getCurrentBranch() : branchModel.getCurrentBranch();
                        // -1 tells applyFormulasNoUpdate that there is no parallel branch index.
                        index = -1;
                        if (parallel) {
                            index = ((DbParallelBuffer)buffer).getIndexRev(branch);
                        }
                        if(dataBuffer.branchFormulas != null && dataBuffer.needsPreDoPass){
                            dataBuffer.applyFormulasNoUpdate(currentRecord, index);
                        }
                        // Records the root group discards are neither added nor counted in either
                        // total.
                        if(dataBuffer.rootGroup == null || !dataBuffer.rootGroup.isDiscard(currentRecord)){
                            // Once the limit is reached the loop keeps reading so that
                            // totalAcceptedRecords and countTotalRecords stay complete.
                            if(addRecords && limit != 0){
                                if(parallel){
                                    ((DbParallelBuffer)buffer).addRecord(currentRecord, branch);
                                }else{
                                    buffer.addRecord(currentRecord);
                                }

                                if(hasHds){
                                    this.currentRecord = currentRecord;
                                    int writeGroup = branchModel == null ? model.getReadGroup() : branchModel.getReadGroup();
                                    // A record that opens group 0 inherits the highest read group
                                    // of the rejected rows before it. For example, rows rejected
                                    // at read groups 2 and 1 leave groupPending at 2, so the next
                                    // record added with read group 0 is written to group 2.
                                    if(groupPending > writeGroup && writeGroup == 0){
                                        writeGroup = groupPending;
                                    }
                                    groupPending = 0;
                                    if (parallel) {
                                        // The detail index is found by an exact match, or else by
                                        // the first detail equal to the branch or starting with
                                        // branch plus a dot; for example, branch "a" matches
                                        // detail "a.b".
                                        int selected = details.indexOf(branch);
                                        if (selected == -1) {
                                            for (int k = 0, len = details.size(); k < len; k++) {
                                                String b = (String)details.elementAt(k);
                                                if (b.equals(branch) || b.startsWith(branch + ".")) {
                                                    selected = k;
                                                    break;
                                                }
                                            }
                                        }
                                        
                                        this.currentRecord.setRecordIndex(rowNumbers[selected]++);
                                        dataBuffer.addRecord(currentRecord, writeGroup, index, branch);
                                    } else {
                                        // Without parallel branches, the record index is the
                                        // running count of added records, starting at 0.
                                        this.currentRecord.setRecordIndex(fetchedCount);
                                        dataBuffer.addRecord(currentRecord, writeGroup);
                                    }
                                }
                                fetchedCount++;
                                dataBuffer.countTotalFetchedRecords();

                                //如果限制返回记录数，达到限制后，则不再读数据处理
                                if(this.limit>-1 && this.fetchedCount>=this.limit){
                                    endTime = System.currentTimeMillis();
                                    addRecords = false;
                                }
                            }
                            totalAcceptedRecords++;
                            dataBuffer.countTotalRecords();
                        }
                    } else {
                        // A record rejected only by postComparers still tells an HDS branch model
                        // that it did not satisfy the filters.
                        if (hasHds && branchModel != null){
                            branchModel.setSatisfy(false);
                        }
                    }
                } else {
                    if (hasHds && branchModel != null){
                        branchModel.setSatisfy(false);
                    }

                    // Rejected rows raise groupPending, so the next added record can take on their
                    // group.
                    int readGroup = branchModel == null ? model.getReadGroup() : branchModel.getReadGroup();
                    if(groupPending < readGroup){
                        groupPending = readGroup;
                    }
                }

                if (!noToken) {
                    // Every 50 rows the engine reports its own time, excluding the model's new
                    // fetch time. For example, with 400 ms since tokenTime, a model fetch time of
                    // 900 and a previous total of 700, it reports 400 - 900 + 700 = 200 ms.
                    if(rowCount % 50 == 0){
                        long finalFetchTime;
                        if (branchModel == null) {
                            finalFetchTime = model.getFetchTime();
                        }else{
                            finalFetchTime = branchModel.getFetchTime();
                        }
                        long fetchTime = System.currentTimeMillis() - tokenTime - finalFetchTime + totalFetchTime;
                        totalFetchTime = finalFetchTime;
                        cpuToken.checkToken(this, fetchTime, true);
                        tokenState = 1;
                        tokenTime = System.currentTimeMillis();
                    }
                }
            } // while(true)
        } catch (Throwable ex) {
            // Equal values mean no limit or stop path set endTime, so the time the exception was
            // caught is used.
            if (endTime == startTime) {
                endTime = System.currentTimeMillis();
            }
            // Only unexpected exceptions are logged and passed to the error listeners, along with
            // the engine's thread.
            if (!(ex instanceof NoRecordsFoundException) && !(ex instanceof
                    EndOfRecordsException) && !(ex instanceof StopEngineException) && !(ex instanceof MaxRowsException) && !(ex instanceof MaxDurationException)) {
                if(logger.isFatalEnabled()){
                    logger.fatal("", ex);
                }
                errorMessage = ex.toString();
                if (errorListeners != null) {
                    for (int i = 0, size = errorListeners.size(); i < size; i++) {
                        ThreadErrorListener listener = (ThreadErrorListener) errorListeners.
                                elementAt(i);
                        listener.ThreadException(thread, ex);
                    }
                }
            }

            //add demo record
            if (fetchedCount == 0) {
                errorMessage = "There are no records fetched.";
                if(!parallel){
                Record record = model.createRecord();
                // 处理没有记录集的情况，生成一个dummy记录
                int rowIndex = 0;

                record.setRecordIndex(rowIndex);
                buffer.addRecord(record);

                if(hasHds){
                    this.currentRecord = record;
                    int writeGroup = branchModel == null ? model.getReadGroup() : branchModel.getReadGroup();
                    dataBuffer.addRecord(record, writeGroup);
                }
                }else{
                    // Parallel case: the dummy record uses branch 0 of the parallel buffer and its
                    // record model, with index 0.
                    String branch = ((DbParallelBuffer)buffer).getBranch(0);
                    Record record = ((DbParallelBuffer)buffer).getRecordModel(0).createRecord();
                    int index = 0;

                    // 处理没有记录集的情况，生成一个dummy记录
                    record.setRecordIndex(index);
                    ((DbParallelBuffer)buffer).addRecord(record, branch);
                    currentRecord = record;
                    index = 0;
                    int writeGroup = branchModel == null ? model.getReadGroup() : branchModel.getReadGroup();
                    dataBuffer.addRecord(record, writeGroup, index, branch);
                }

                dataBuffer.setNoRecord();
                dataBuffer.javaFormula.setNoRecord(true);
            }

            // Finishing the buffer marks the end of its input, after the dummy record has been
            // added.
            if (buffer != null) {
                buffer.finish();
            }
            int fetchedRecords = fetchedCount;
            // The count is reported both to the clocker and to the listeners.
            clocker.output("Fetch " + fetchedRecords);
            EngineListenerTool.sendMsgOut(errorListeners, "Fetch " + fetchedRecords);
        } finally {
            //simply summary by group
            if(model.getHDS() != null){
                dataBuffer.breakGrouping();
            }

            // The final token check passes false and sets the state back to -1, so hasToken() and
            // inWait() both become false.
            if (!noToken) {
                long finalFetchTime;
                if (branchModel == null) {
                    finalFetchTime = model.getFetchTime();
                }else{
                    finalFetchTime = branchModel.getFetchTime();
                }
                long fetchTime = System.currentTimeMillis() - tokenTime - finalFetchTime + totalFetchTime;
                totalFetchTime = finalFetchTime;

                cpuToken.checkToken(this, fetchTime, false);
                tokenState = -1;
            }

            // A DMT record is written only when a row or time limit was set and
            // Env.alwaysShowDMRecord is on; its failures are only logged.
            if (maxDuration > 0 || maxRows > 0) {
                try {
                    if(Env.alwaysShowDMRecord){
                        DM.appendToDMT(dmTag, new DMTRecord(startTime, endTime, rowCount, dmDescription));
                    }
                } catch (Throwable ex1) {
                    if(logger.isErrorEnabled()){
                        logger.error("", ex1);
                    }
                }
            }

            if (durationThread != null) {
                durationThread.stop();
            }
            try {
                // The model that was fetched from is the one closed; the token is released only if
                // that close does not throw, and any exception here ends the cleanup quietly.
                if(branchModel != null){
                    branchModel.close();
                }else{
                    model.close();
                }
                if (!noToken) {
                    cpuToken.release(this);
                }
            } catch (Exception ex2) {
            }
        }
        // Set only after the cleanup, so getFetchCount() shows -1 only once everything is
        // released.
        finished = true;

        if(logger.isDebugEnabled()){
            long debugEndTime = System.currentTimeMillis();
            java.sql.Timestamp dts2 = new java.sql.Timestamp(debugEndTime);
            String one = this + "@" ;
            logger.debug("Trace info" +
                    "\n" + one +
                    "end FetchEngine run at" +
                    "@" + dts2 +
                    "@spend time" +
                    "@" + (debugEndTime - debugStartTime) +
                    "ms");

        }
    }

	/**
	 * Set in start() only when debug logging is on; run()'s final debug line measures from it.
	 */
	long debugStartTime;

    /**
     * 取消所有注册的错误监听
     */
    public void removeAllErrorListeners() {
        // Empties the shared vector as well as dropping the reference, so any other holder of that
        // vector also loses its listeners.
        if(this.errorListeners != null){
            errorListeners.removeAllElements();
            errorListeners = null;
        }
    }
    /**
     * Counts records added to the buffer; getFetchCount() reports it, and the catch checks it for
     * zero to add the dummy record.
     */
    int fetchedCount = 0;
}
