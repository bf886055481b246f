/*
 * Runs a sub-report inside a communicator, next to the main engine at index 0, whose user name it
 * copies. start() builds a StreamEngine and calls runReport(), which starts the query engine once
 * and then runs run() inline or on a "databuffer" thread. run() takes the cache path through
 * runCache() only when the cache flag is set and a cached DbBuffer exists; otherwise the
 * superclass run does the work. runCache() builds a DataBuffer over a clone of the cached buffer's
 * record model, gives its DbBuffer to the communicator and starts fetching. On failure it sets
 * panel level 4, tells the listeners and the communicator, and calls stop().
 */
package jet.rptengine;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.DSSubReport;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.StopEngineException;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.groupengine.DataBuffer;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTable;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SecurityEntryException;
import jet.universe.exception.SubLinkError;
import jet.util.IntKeyHashtable;
import jet.util.StopObject;
import jet.util.ThreadErrorListener;

import org.apache.log4j.Category;

import toolkit.db.DM;

class JSubReportEngine extends JReportEngine {
	/**
	 * Maps an int index to a DSSubReport. setDSSubRpt fills it, getDSSubRpt reads it and
	 * clearCache empties it.
	 */
	private IntKeyHashtable checkToken = new IntKeyHashtable();
	/**
	 * Despite its name, this is the cache flag. initUDBEngine sets it from engine.isCache(), and
	 * setClear can also set it.
	 */
	private boolean clear = false;

	/**
	 * The cached DbBuffer. createCacheBuffer makes it, clearCache releases it and sets it to null,
	 * and initDataBuffer clones its record model.
	 */
	private DbBuffer clearMem = null;

	/**
	 * createCacheBuffer passes clone[0] and clone[1] to DbBuffer, so this array needs at least two
	 * elements before that call.
	 */
	int[] clone;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JSubReportEngine.class.getName());

	/**
	 * Needs clearMem to be non-null, because the record model is cloned from it. run reaches this
	 * through runCache only after isCacheActive has confirmed that.
	 */
	private void initDataBuffer() throws UserException, ParseFormulaFailedException {
		if (logger.isDebugEnabled()) {
			long time = System.currentTimeMillis();
			Timestamp st = new Timestamp(time);

			StringBuffer buf = new StringBuffer();

			buf.append("Trace info\n").append(toString()).append("@initiate data buffer at@").append(st);

			logger.debug(buf.toString());
		}

		buildGroupTree();

		int num = specFormulas.size();

		formulaQueue = null;

		// If the formula container fails, the exception is swallowed and formulaQueue stays null,
		// and that null is passed on to the DataBuffer.
		try {
			formulaQueue = engine.getFormulaContainer().getFormulaQueue();
		} catch (Exception e) {
		}

		JetUQueriable eityQueriable = universe.getQueriableByResourceName(dataSourceName, uQueryName);

		int nmr = 0;
		int nmd = 0;

		if (eityQueriable != null) {
			nmr = eityQueriable.getMaxRows();
			nmd = eityQueriable.getMaxDuration();
		}

		String dmtpath = null;

		// A DMT path is looked up only when a limit is set. For example, max rows 0 with max
		// duration 30 fetches a path, while 0 and 0 leave dmtpath null.
		if ((nmd > 0) || (nmr > 0)) {
			dmtpath = DM.getDMTPath(universe.getName(), uQueryName);
		}

		// The groupable settings below go onto this copy and not onto the cached buffer's own
		// record model.
		recordModel = (JDbRecordModel) clearMem.getRecordModel().clone();

		recordModel.setGroupable(groupable);

		if (fwModel != null) {
			fwModel.setGroupable(groupable);
		}

		dataBuffer = new DataBuffer(reportModel, recordModel, formulaQueue, javaFormula, singleThread, dmtpath, nmr, nmd,
				reportPanel.getInstName(), engineId, reportPanel.iNRecordsPerPage, reportPanel.iNMaxPageNumber, dhtml,
				stopObject);

		dataBuffer.setMaxRecords(reportPanel.iNMaxRecords);

		if (cpuToken != null) {
			dataBuffer.setToken(cpuToken);
		}

		dataBuffer.setErrotListeners(listeners);

		if (num != 0) {
			dataBuffer.setSpecFormulas(specFormulas);
		}

		if (engine != null) {
			dataBuffer.setLocalWheres(engine.getLocalLinks());
		}

		// When access is denied, the buffer still gets built but is marked to yield no records.
		if (accessDenied) {
			dataBuffer.setNoRecord();
		}

		// In cache mode the buffer is told it is not the first run and reads from clearMem.
		if (isCache()) {
			dataBuffer.setCache(true);
			dataBuffer.setFirst(false);
			dataBuffer.setCacheBuffer(this.getCacheBuffer());
		}
	}

	public DbBuffer getCacheBuffer() {
		return clearMem;
	}

	/**
	 * Closes fwModel when present, otherwise recordModel, forcing the connection to close. A
	 * SQLException is logged and not rethrown. The elapsed time in the debug line uses startRun,
	 * which start() sets only when debug logging is on.
	 */
	public void stop() {
		try {
			if (fwModel != null) {
				fwModel.setCloseConnection(true);
				fwModel.close();
			} else if (recordModel != null) {
				recordModel.setCloseConnection(true);
				recordModel.close();
			}
		} catch (SQLException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}

		if (logger.isDebugEnabled()) {
			long time = System.currentTimeMillis();
			Timestamp st = new Timestamp(time);

			StringBuffer buf = new StringBuffer();

			buf.append(this.toString()).append('@');

			logger.debug(
					new StringBuffer().append("Trace info\n").append(buf.toString()).append("stop at@").append(st).append("@spend time@")
							.append(time - startRun).append("ms").toString());
		}
	}

	void setClear(boolean clear) {
		this.clear = clear;
	}

	/**
	 * True only when the flag is true and clearMem exists. A flag of true with clearMem null gives
	 * false.
	 */
	boolean isCacheActive() {
		return ((!clear) || (clearMem == null)) ? false
				: true;
	}

	protected void initParamWherePreinit() {
	}

	/**
	 * The communicator must already hold engine 0, because the user name is copied from it during
	 * construction.
	 */
	JSubReportEngine(JetUUniverse universe, JetRptReportPanel panel, JCommunicator communicator, boolean singleThread, StopObject stopObject) {
		super(universe, panel, singleThread, stopObject);
		this.communicator = communicator;

		this.getSystemVariable().setUserName(this.communicator.getReportEngine(0).getSystemVariable().getUserName());
	}

	/**
	 * The first call builds the engine through the superclass. Later calls reuse it, dropping its
	 * result set and applying the current subLink. Either way the cache flag is then refreshed
	 * from the engine.
	 */
	protected void initUDBEngine() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError,
			LoadUserDataSourceException, SecurityEntryException {
		if (engine == null) {
			super.initUDBEngine();
		} else {
			engine.setResultSet(null);
			engine.updateSubLink(subLink);
		}

		clear = engine.isCache();
	}

	void setClone(int[] clone) {
		this.clone = clone;
	}

	/**
	 * setClone must run first, since clone supplies two of the constructor arguments.
	 */
	public void createCacheBuffer(DbRecordModel model) {
		clearMem = new DbBuffer(singleThread, model, engineId, clone[0], clone[1]);
	}

	boolean isCache() {
		return this.clear;
	}

	public void start() {
		if (logger.isDebugEnabled()) {
			startRun = System.currentTimeMillis();
			Timestamp st = new Timestamp(startRun);

			StringBuffer buf = new StringBuffer();

			buf.append(this.toString()).append('@');

			logger.debug(
					new StringBuffer().append("Trace info\n").append(buf.toString()).append("start at@").append(st).append("@initiate time@")
							.append(startRun - start).append("ms").toString());

			logger.debug(new StringBuffer().append("Trace info\nsingle-thread is ").append(singleThread).toString());
		}

		t.reset();

		// A new StreamEngine is made on each start, tied to this engine and the shared stop
		// object.
		streamEngine = new StreamEngine(communicator, this, stopObject);

		getSystemVariable().setFetchDate(new Date());

		runReport();

		if (logger.isDebugEnabled()) {
			long time = System.currentTimeMillis();
			Timestamp st = new Timestamp(time);

			StringBuffer buf = new StringBuffer();

			buf.append(this.toString()).append('@');

			logger.debug(new StringBuffer().append("Trace info\n").append(buf.toString()).append("end start at@").append(st).append("@spend time@")
					.append(time - startRun).append("ms").toString());
		}
	}

	/**
	 * Clears the per-run state (current record, thread, data buffer, spec formulas) before
	 * starting again.
	 */
	protected void runReport() {
		currentRecord = null;

		groupEngine = null;
		dataBuffer = null;

		specFormulas.removeAllElements();

		try {
			// tabFldsBuff stays non-null once it is filled, so parameters, sort order and
			// engine.start() run only on the first pass.
			if ((tabFldsBuff == null) && (engine != null)) {
				engine.initParameters();

				Vector[] orders = collectSortOrder();

				// Sort order is pushed to the engine only when it supports ORDER BY and
				// collectSortOrder returned something. orders[0] and orders[1] are passed in that
				// order.
				if ((engine.supportOrderBy()) && (orders != null)) {
					engine.setOrderBy(orders[0], orders[1]);
				}

				engine.start();
				tabFldsBuff = engine.getDbFlds();
				frmlsBuff = engine.getFormulas();
			}

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuffer().append("Trace info\nsingle-thread is ").append(singleThread).toString());
			}

			// In single-thread mode run() executes on the caller's thread. Otherwise a thread
			// named "databuffer" runs this engine's run().
			if (singleThread) {
				run();
			} else {
				groupEngine = new Thread(this, "databuffer");

				groupEngine.start();
			}
		} catch (Throwable cause) {
			if (logger.isFatalEnabled()) {
				logger.fatal("", cause);
			}

			try {
				reportPanel.setLevel(4);
			} catch (UserException e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}

			((JCommunicator) getCommunicator()).fault();

			if (listeners != null) {
				int num = listeners.size();

				for (int i = 0; i < num; ++i) {
					((ThreadErrorListener) listeners.elementAt(i)).ThreadException(Thread.currentThread(), cause);
				}
			}

			stop();
		}
	}

	public void setDSSubRpt(int index, DSSubReport subRect) {
		checkToken.put(index, subRect);
	}

	public void runCache() {
		long time = 0L;

		// When a token is in use, each phase is bracketed by checkToken calls. Opening a phase
		// passes the elapsed time with true and sets tokenState to 1. Closing it passes false and
		// sets tokenState to -1.
		if (!(noToken)) {
			time = System.currentTimeMillis() - tokenTime;
			cpuToken.checkToken(this, time, true);

			tokenState = 1;
			tokenTime = System.currentTimeMillis();
		}

		try {
			// A stop request between phases throws StopEngineException. The catch below skips the
			// error handling for it and only calls stop().
			if (stopObject.isStopped()) {
				throw new StopEngineException();
			}

			initDataBuffer();

			if (engine != null) {
				prepareSortGroups();
			}

			if (stopObject.isStopped()) {
				throw new StopEngineException();
			}

			if (!(noToken)) {
				time = System.currentTimeMillis() - tokenTime;
				cpuToken.checkToken(this, time, false);

				tokenState = -1;
			}

			if (engine != null) {
				engine.setID(engineId);
			}

			if (!(noToken)) {
				streamEngine.setToken(cpuToken);
			}

			// In multi-thread mode the communicator gets the DbBuffer before fetching starts. In
			// single-thread mode that happens after dataBuffer.start, further down.
			if (!(singleThread)) {
				boolean allSortByServer = dataBuffer.getRootModel().isAllSortByServer();

				communicator.setDbBuffer(dataBuffer.getDbBuffer(), allSortByServer);
			}

			if (stopObject.isStopped()) {
				throw new StopEngineException();
			}

			if (!(noToken)) {
				cpuToken.checkToken(this, 0L, true);
				tokenState = 1;
				tokenTime = System.currentTimeMillis();
			}

			progressMessage = JResource.getMessage("ENG_GROUPING");

			progressPercent = 50;

			Hashtable params = null;

			// Builds a name-to-value map from the ParamDesc entries. With no parameters,
			// javaFormula.params is set to null.
			if ((paramsBuff != null) && (!(paramsBuff.isEmpty()))) {
				params = new Hashtable(paramsBuff.size());

				for (Enumeration enumer = paramsBuff.keys(); enumer.hasMoreElements();) {
					Object key = enumer.nextElement();
					ParamDesc pd = (ParamDesc) paramsBuff.get(key);
					params.put(key, pd.getValue());
				}

			}

			javaFormula.params = params;

			if (stopObject.isStopped()) {
				throw new StopEngineException();
			}

			if (!(noToken)) {
				time = System.currentTimeMillis() - tokenTime;
				cpuToken.checkToken(this, time, false);

				tokenState = -1;
			}

			JetRptTable table = reportPanel.getTable();

			fldToX = new Hashtable();

			dataBuffer.setCommunicator(communicator);

			// A fresh fldToX map is handed to the fetch on each run.
			dataBuffer.start("databuffer", "fetchengine", fwModel, true, table, fldToX, engine);

			currentRecord = recordModel.createRecord();

			if (!(singleThread)) {
				// Wakes any thread waiting on this engine, now that currentRecord exists.
				synchronized (this) {
					notifyAll();
				}

			}

			if (singleThread) {
				boolean allSortByServer = dataBuffer.getRootModel().isAllSortByServer();

				communicator.setDbBuffer(dataBuffer.getDbBuffer(), allSortByServer);
			}

			reportPanel.errorMsg = "";
		} catch (Throwable t) {
			if (!(t instanceof StopEngineException)) {
				if (logger.isErrorEnabled()) {
					logger.error("", t);
				}

				progressPercent = 100;

				try {
					reportPanel.setLevel(4);
				} catch (UserException e) {
					if (logger.isErrorEnabled()) {
						logger.error("", e);
					}
				}

				final Throwable e = t;

				// In single-thread mode, listeners are called on the current thread. Otherwise a
				// new thread first sets the logging NDC to logKey and then calls them.
				if (singleThread) {
					if (listeners != null) {
						int num = listeners.size();

						for (int i = 0; i < num; ++i) {
							((ThreadErrorListener) listeners.elementAt(i)).ThreadException(Thread.currentThread(), e);
						}
					}
				} else {
					new Thread(new Runnable() {
						public void run() {
							if (!(logKey.equals(JRLoggingUtil.getNDC()))) {
								JRLoggingUtil.setNDC(logKey);
							}

							if (listeners != null) {
								int num = listeners.size();

								for (int i = 0; i < num; ++i) {
									((ThreadErrorListener) listeners.elementAt(i)).ThreadException(Thread.currentThread(), e);
								}
							}
						}
					}).start();
				}

				if (communicator != null) {
					communicator.fault(e);
				}
			}

			stop();
		}

		// Runs after both success and failure, so the progress message is always sent out.
		String message = "Initializing SubEngine";

		t.output(message);

		EngineListenerTool.sendMsgOut(listeners, message);

		if (logger.isDebugEnabled()) {
			time = System.currentTimeMillis();
			Timestamp st = new Timestamp(time);

			StringBuffer buf = new StringBuffer();

			buf.append(this.toString()).append('@');

			logger.debug(
					new StringBuffer().append("Trace info\n").append(buf.toString()).append(message).append(" at@").append(st).append("@spend time@")
							.append(time - startRun).append("ms").toString());
		}
	}

	/**
	 * Drops the sub-report map and frees the cached buffer's memory. After this, isCacheActive
	 * returns false until createCacheBuffer runs again.
	 */
	public void clearCache() {
		checkToken.clear();

		if (clearMem != null) {
			clearMem.clearMem();
			clearMem = null;
		}
	}

	public void clear() {
		// When this engine's DbBuffer is the one the communicator holds for this engine's index,
		// waiting on fetches is turned off. The buffer is then detached from the report model and
		// the data buffer before those are cleared.
		if (dataBuffer != null && dataBuffer.getDbBuffer() == communicator.getDbBuffer(communicator.getEngineIndex(this))) {
			dataBuffer.getDbBuffer().setNeedWaitFetch(false);

			reportModel.setRecModelNull();

			dataBuffer.setDbBufferNull();
		}

		if (reportModel != null) {
			reportModel.clear();
			reportModel = null;
		}

		if (dataBuffer != null) {
			dataBuffer.clear();
		}

		if (logger.isDebugEnabled()) {
			long time = System.currentTimeMillis();
			Timestamp st = new Timestamp(time);

			StringBuffer buf = new StringBuffer();

			buf.append(this.toString()).append('@');

			logger.debug(
					new StringBuffer().append("Trace info\n").append(buf.toString()).append("clear at@").append(st).append("@spend time@")
							.append(time - startRun).append("ms").toString());
		}
	}

	public DSSubReport getDSSubRpt(int col) {
		return ((DSSubReport) checkToken.get(col));
	}

	public void run() {
		// The NDC is set to logKey only when logKey is non-null and differs from the current
		// value.
		if ((clear) && (this.isCacheActive())) {
			if ((logKey != null) && (!(logKey.equals(JRLoggingUtil.getNDC())))) {
				JRLoggingUtil.setNDC(logKey);
			}

			runCache();
		} else {
			super.run();
		}
	}

	/**
	 * Compares by reference, so it is true only when the communicator holds this exact DbBuffer.
	 * dataBuffer must be non-null.
	 */
	public boolean isFFPDbBuf() {
		if (this.dataBuffer.getDbBuffer() == communicator.getDbBuffer(communicator.getEngineIndex(this)))
			return true;

		return false;
	}
}
