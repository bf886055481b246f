/*
 * Runs the query behind a floating query object. runReport builds the root group, evaluates
 * constant formulas into a seed record, and may map table columns to x positions. It then opens
 * the result set and starts the row fetch, either on the calling thread or on a background thread.
 * run buffers each fetched row, computes its per-record formulas and groups it until an exception
 * ends the loop; then it breaks the groups, wakes a waiter on this object and finishes the buffer.
 * fetch hands out the root group under the same monitor.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.exception.StopEngineException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTable;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.StopObject;
import jet.util.Stoppable;

class JQueryFloat extends JQueryInitialize implements Runnable, Stoppable
{
    Group rootGroup = null;
    Vector recordFormulas = null;
    int recordCount = 0;
    protected Group currentGroup = null;
    protected Record currentRecord = null;
    int recordIndex = 0; // record index starting from 0


    /**
     * Set when the fetch read no rows; a single placeholder record then stands in for the data.
     */
    boolean noRecord = false;

    /**
     * Thread running run() when not in group mode; stays null in group mode.
     */
    protected Thread groupEngine;
    protected  boolean isPipe = false;
    /**
     * Maps the boxed hashCode of each object a column refers to onto its x position, shifted left
     * by hidden columns before it, or -1 if its column is hidden; equal hash codes share one
     * entry.
     */
    public Hashtable fldToX;

    protected SecurityContext secCxt = null;
    protected Vector deniedFlds = null;
    protected boolean isDenyAll = false;
    /**
     * When true, mapColumnsToX hides columns referring to a field in deniedFlds, so deniedFlds
     * must then be non-null.
     */
    protected boolean doCLS = false;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JQueryFloat.class.getName());
    protected String logKey;
    /**
     * Turned off the first time mapColumnsToX finds no component texts, which skips the mapping
     * from then on.
     */
    private boolean mappingEnabled = true;

    boolean pending;
    /**
     * Does nothing; the fetch loop checks stopObject before each row instead.
     */
    public void stop()
    {
    }

    JQueryFloat(JetUUniverse universe, JetRptQueryFloat jrqf, JCommunicator communicator,
        boolean pending, JavaFormula javaFormula, StopObject stopObject)
    {
        super(universe, jrqf, communicator, pending, javaFormula, true, stopObject);
        logKey = JRLoggingUtil.getNDC();
    }

    JQueryFloat(JetUUniverse universe, JetRptQueryFloat jrqf, JCommunicator communicator,
        boolean pending, JavaFormula javaFormula, boolean useBuffer, StopObject stopObject)
    {
        super(universe, jrqf, communicator, pending, javaFormula, useBuffer, stopObject);
        logKey = JRLoggingUtil.getNDC();
    }

    /**
     * rec must be non-null; recordIndex is copied from the record's own index.
     */
    public void setCurrentRecord(Record rec) {
        currentRecord = rec;
        recordIndex = rec.getRecordIndex();
    }
    public Record getCurrentRecord() {
        return currentRecord;
    }

    public boolean isNoRecord()
    {
        return noRecord;
    }

    /**
     * Ignores its argument.
     */
    public void setStopObject(StopObject stopObject) {
    }

    public void setPipe(boolean isPipe){
        this.isPipe = isPipe;
    }

    /**
     * With two buffer threads and a started groupEngine, returns an array of three, with
     * groupEngine at index 0.
     */
    public Thread[] getAllThreads()
    {
        Thread[] threads = dataBuffer.getAllThreads();
        if (groupEngine != null) {
            Thread gThreads[] = new Thread[threads.length + 1];
            gThreads[0] = groupEngine;
            for (int i = 0; i < threads.length; i++) {
                gThreads[i + 1] = threads[i];
            }
            return gThreads;
        }
        else {
            return threads;
        }
    }
    /**
     * Tells the root group grouping is over, then wakes one thread waiting on this object; notify
     * must be called while holding this monitor.
     */
    void breakAndNotify()
    {
        if ( rootGroup != null )
            rootGroup.breaking();
        synchronized(this)
        {
            try
            {
                notify();
            }
            catch(Exception ex)
            {
                if (logger.isErrorEnabled()) {
                    logger.error("", ex);
                }
            }
        }
    }

    protected void runReport()
    {
        int i;
        FormulaQueue formulaQueue = formulaContainer.getFormulaQueue();

        // Without a group model, rootGroup stays null and the buffer gets a null root.
        if ( groupModel != null )
            rootGroup = groupModel.createGroup(null, null);
        if ( dataBuffer != null )
            dataBuffer.setRoot(rootGroup);

        if ( formulaQueue != null) {
            Vector fldVect = formulaQueue.getConstFmlQueue();
            recordFormulas = formulaQueue.getByRecordQueue(0);
            // Each constant formula runs against a fresh record with index 0, and its result is
            // stored in that record before the next formula runs.
            if (fldVect != null) {
                // Put the report's modified date/time into the formula context
                applySystemDate();

                javaFormula.rec = recordModel.createRecord();
                javaFormula.rec.setRecordIndex(0);
                for (i = 0; i < fldVect.size(); i++) {
                    JetRptFormula fld = (JetRptFormula)fldVect.elementAt(i);
                    fld.exec(javaFormula);
                    javaFormula.rec.update(fld.getColDesc());
                }
            }
        }

        // mapColumnsToX reads formula-driven suppression flags from the record in javaFormula.rec.
        if(mappingEnabled) {
           mapColumnsToX( javaFormula.rec );
        }

        // A failure opening the result set is logged and rethrown unchecked, so no fetch starts.
        try {
            getResultSet();
            recordModel.setResultSet(resultSet);
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("", ex);
            }
            throw new RuntimeException(ex);
        }

        // Reset so run's no-rows test counts only rows of this run.
        recordCount = 0;
        noRecord = false;

        // In group mode fetch on the calling thread, otherwise on a background thread
        if ( groupMode )
            run();
        else
        {
            // start returns at once, so runReport returns before any row is fetched.
            groupEngine = new Thread(this, "databuffer");
            groupEngine.start();
        }

    }

    /**
     * Walks the first component table's columns in order with a running offset that drops by each
     * hidden column's width. Example: column A (width 100) hidden, then B whose object has iNX
     * 100: A's objects map to -1, off becomes -100, and B's object maps to 0.
     */
    private void mapColumnsToX( Record rec ) {

        if(compTexts.size()>0) {
            if( fldToX != null) {
                fldToX.clear();
            } else {
                fldToX = new Hashtable();
            }
            int off = 0;
            Enumeration en = ((JetRptTable)compTexts.elementAt(0)).getChildren().elements();
            while( en.hasMoreElements() ) {
                boolean suppressed = false;
                JetRptColumn col = (JetRptColumn)en.nextElement();
                JetObject[] objs = col.refers.get();
                boolean isDenied = false;
                if(doCLS) {
                    for(int i=0; i<objs.length; i++) {
                        if(objs[i] instanceof JetRptDBField) {
                            String col_flds = ((JetRptDBField)objs[i]).sNColumnName;
                            if(deniedFlds.contains(col_flds)) {
                                isDenied = true;
                                break;
                            }
                        }
                    }
                    // With isDenyAll set, every column counts as denied, even one with no denied
                    // field.
                    isDenied = isDenied? isDenied: isDenyAll;
                }
                // Formula-driven suppression reads a DbBit cell named by the upper-cased formula
                // name; otherwise the static flag decides.
                if(col.bFSuppressed) {
                    DbBit bitObj = (DbBit)rec.getCell(col.cFSuppressed.toUpperCase());
                    suppressed = bitObj.get();
                } else {
                    suppressed = col.bNSuppressed;
                }
                if ( suppressed || isDenied) {
                    off -= col.iNWidth;
                    for(int i=0; i<objs.length; i++) {
                        fldToX.put(new Integer(objs[i].hashCode()), new Integer(-1));
                    }
                } else {
                    for(int i=0; i<objs.length; i++) {
                        fldToX.put(new Integer(objs[i].hashCode()), new Integer(((JRObjectTemplate)objs[i]).iNX+off));
                    }
                }
            }
        } else {
            mappingEnabled = false;
        }
    }

    /**
     * Runs each per-record formula against the record and stores its result there; javaFormula is
     * shared, so its rec and agg are set and used under its lock. recordFormulas must be non-null.
     */
    protected void calSimRecord(Record record){
        JetRptFormula fld;
        int size = recordFormulas.size();
        synchronized(javaFormula)
        {
            javaFormula.rec = record;
            javaFormula.agg = null;
            for (int i = 0; i < size; i++)
            {
                fld = (JetRptFormula)recordFormulas.elementAt(i);
                fld.exec(javaFormula);
                record.update(fld.getColDesc());
            }
        }
    }

    /**
     * After the inherited clear, stops the fetch thread if one was started; the field keeps its
     * reference.
     */
    public void clear()
    {
        super.clear();
        if (groupEngine!=null) {
            groupEngine.stop();
        }
    }

    public void setCurrentGroup(Group group) {
        currentGroup = group;
    }

    /**
     * Takes the same monitor as breakAndNotify, so a caller cannot read the root while that method
     * is notifying.
     */
    public Object fetch() {
        synchronized( this ) {
            return rootGroup;
        }
    }

    /**
     * Creates the date and time holders if missing, then sets both from the modified date; when
     * that date is null the holders keep their prior values.
     */
    private void applySystemDate() {
        if(javaFormula == null) return;
        JetRptSystemVariable sysVar = getSystemVariable();
        if(sysVar == null) return;
        if(javaFormula.__sys__MODIFIEDDATE == null) {
            javaFormula.__sys__MODIFIEDDATE = new DbDate();
        }
        if(javaFormula.__sys__MODIFIEDTIME == null) {
            javaFormula.__sys__MODIFIEDTIME = new DbTime();
        }
        if(sysVar.getModifiedDate() != null) {
            javaFormula.__sys__MODIFIEDDATE.set(sysVar.getModifiedDate().getTime());
            javaFormula.__sys__MODIFIEDTIME.set(sysVar.getModifiedDate().getTime());
        }
    }

    public void run()
    {
        // Restores the logging context captured at construction, since this may run on groupEngine
        // whose context differs.
        if(logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
        }
        try
        {
          while (true) {

            // Checked before every row; the StopEngineException leaves the loop without being
            // logged.
            if ( stopObject.isStopped() )
                throw new StopEngineException();
            // Fetch throws at the end of data, which is the only way out of the loop.
            recordModel.fetch();
            Record rec = recordModel.currentRecord;
            dbBuffer.addRecord(rec);
            recordCount++;
            if(recordFormulas != null) {
                if (recordFormulas.size() > 0)
                    calSimRecord(rec);
            }
            // Each row reaches the groups only after it is buffered and its formulas are computed.
            if(rootGroup != null) rootGroup.grouping(rec);
          }
        }
        catch (Throwable th)
        {
            // When no row was read, one placeholder record is still buffered, computed and
            // grouped, with noRecord set. Otherwise an exception after at least one row ends the
            // fetch, and one other than the end of records or a stop is logged.
            if ( th instanceof NoRecordsFoundException || recordCount==0)
            {
                noRecord = true;
                dbBuffer.addRecord(recordModel.currentRecord);
                javaFormula.setNoRecord(true);
                if ((recordFormulas != null) && (recordFormulas.size() > 0))
                    calSimRecord(recordModel.currentRecord);
                if (rootGroup != null)
                    rootGroup.grouping(recordModel.currentRecord);
            }
            else if (!(th instanceof EndOfRecordsException) && !(th instanceof StopEngineException))
            {
                if (logger.isErrorEnabled())
                    logger.error("", th);
            }
        }
        // Reached after every ending the catch handles, including the no-rows case, so waiters are
        // woken and the buffer finished.
        breakAndNotify();
        dbBuffer.finish();
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * A failure to disconnect is logged, not thrown.
     */
    public void closeConnectionOnFinish()
    {
        if( (jdbcDatabase != null) && (jdbcDatabase.getConnection() != null)) {
            try
            {
                jdbcDatabase.disconnect();
            }
            catch (Throwable t)
            {
                if (logger.isErrorEnabled()) {
                    logger.error("", t);
                }
            }
        }
    }

    /**
     * Inherited cleanup and clear run first; then groups, formulas, current state and the fetch
     * thread are released.
     */
    public void clearMem()
    {
        super.clearMem();
        clear();
        rootGroup = null;
        if ( recordFormulas != null )
        {
            recordFormulas.removeAllElements();
            recordFormulas = null;
        }
        currentGroup = null;
        currentRecord = null;
        if (groupEngine!=null) {
            groupEngine.stop();
            groupEngine = null;
        }
    }
    /**
     * Only stored; nothing in this class reads it.
     */
    public void setSecurityContext(SecurityContext secCxt) {
        this.secCxt = secCxt;
    }

}
