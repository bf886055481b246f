/*
 * Replays records from an already filled cache buffer into the output buffer, applying the post
 * comparers and the local security filter to each one. run loops until an exception ends it: a
 * stop request, a duration or row limit, the record limit or an error. The catch block reports
 * errors and marks the no-records case, and the finally block writes a DM record, stops the timer
 * thread and closes the model. Without dynaLink a Duration thread sets durationExceeded for the
 * loop to poll; with dynaLink the loop checks elapsed time itself.
 */
package jet.groupengine;

import java.sql.Timestamp;

import jet.Env;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.MaxDurationException;
import jet.exception.MaxRowsException;
import jet.exception.NoRecordsFoundException;
import jet.exception.StopEngineException;
import jet.log.JRLogger;
import jet.rptengine.EngineListenerTool;
import jet.util.DbValueComparer;
import jet.util.StopObject;
import jet.util.ThreadErrorListener;

import org.apache.log4j.Category;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

/**
 * Fetch engine that reads its records from a cache buffer.
 */

public class CacheFetchengine extends Fetchengine {
	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(((CacheFetchengine.cacheFetchengineClass != null)
					? CacheFetchengine.cacheFetchengineClass
					: (cacheFetchengineClass = loadClass("jet.groupengine.CacheFetchengine"))).getName());


	private static Class loadClass(final String pClassName)
    {
        try {
                return Class.forName(pClassName);
        } catch (java.lang.ClassNotFoundException e) {
                // A missing class surfaces as an error instead of a checked exception.
                throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
	
	private static Class cacheFetchengineClass;

	// records taken from the cache
	private int recordCount;
	
	/**
	 * The constructor for the class.
	 * 
	 * @param model
	 *            model for this fetch engine
	 */
	CacheFetchengine(final DbRecordModel model, final String dbName,
			final int maxRows, final int maxDuration, final String fileName,
			final StopObject pStopObject) {
		super(model, dbName, maxRows, maxDuration, fileName, pStopObject);
	}

	/**
	 * Reads the records from the cache buffer, filters them and adds them to
	 * the buffer until the records end or a limit is reached.
	 */
	public void run(boolean dynaLink) {
		int index;
		// The cache is finished and rewound so that reading starts from its first record.
		this.cacheBuffer.finish();
		this.cacheBuffer.restart();
		Record tempRecord = null;
		int beforeNr = 0;
		long sta = System.currentTimeMillis();
		long s = sta;
		Thread durationThread = null;
		// With dynaLink no timer thread is created, and elapsed time is compared inside the loop
		// instead.
		if ((dynaLink != true) && (maxDuration > 0)) {
			durationThread = new Duration(maxDuration, this);
		}

		try {

			clocker = new Clocker();
			if (noRecords == true)
				throw new NoRecordsFoundException();

			clocker.reset();
			int postComparersSize = (postComparers != null)
					? postComparers.size()
					: 0;
			DbValueComparer[] comparers = new DbValueComparer[postComparersSize];
			for (index = 0; index < postComparersSize; index++) {
				comparers[index] = (DbValueComparer) postComparers
						.elementAt(index);
			}

			if (durationThread != null)
				durationThread.start();

			sta = System.currentTimeMillis();
			s = sta;
			// One record object is reused for every read, so addRecord receives the same instance
			// each time.
			tempRecord = (branchModel == null) ? model.createRecord()
					: branchModel.createRecord();
			// the loop ends by one of the exceptions caught below
			while (true) {
				if (this.stopObject.isStopped()) {
					s = System.currentTimeMillis();
					throw new StopEngineException();
				}
				if (maxDuration > 0) {
					if (dynaLink == true) {
						if (System.currentTimeMillis() - sta >= maxDuration) {
							s = System.currentTimeMillis();
							throw new MaxDurationException();
						}
					} else if (durationExceeded == true) {
						s = System.currentTimeMillis();
						throw new MaxDurationException();
					}
				}
				// beforeNr counts records read before filtering, so maxRows limits reads, not kept
				// records; with maxRows 100, the check at the start of the 101st pass throws.
				if (maxRows > 0 && beforeNr >= maxRows) {
					s = System.currentTimeMillis();
					throw new MaxRowsException();
				}
				
				boolean fetchRecord = true;
				
				cacheBuffer.nextRecord(tempRecord);
				beforeNr++;

				if (fetchRecord) {
					// check compare conditions
					if (postComparersSize != 0) {
						for (index = 0; index < postComparersSize; index++) {
							// A record is kept only if every comparer accepts it, and the first
							// rejection ends the check.
							if (comparers[index].compare(tempRecord) == false) {
								fetchRecord = false;
								break;
							}
						}
					}
					
					if(fetchRecord){  
						if (localSecFilter == null || localSecFilter.compare(tempRecord)) {
							buffer.addRecord(tempRecord);
							recordCount++;
							// A limit of -1 means no cap; once recordCount reaches the limit, the
							// loop ends normally through EndOfRecordsException.
							if (limit != -1 && recordCount >= limit) {
								s = System.currentTimeMillis();
								throw new EndOfRecordsException();
							}
						}
					}
					
				} // end if fetchRecord
			}
		} catch (Throwable e) {
			// If s still equals sta, no exit path stamped an end time, so it is stamped now.
			if (s == sta) {
				s = System.currentTimeMillis();
			}
			// The five control exceptions are normal endings; anything else is kept as
			// errorMessage and passed to each listener.
			if ((e instanceof NoRecordsFoundException) == false
					&& (e instanceof EndOfRecordsException) == false
					&& (e instanceof StopEngineException) == false
					&& (e instanceof MaxRowsException) == false
					&& (e instanceof MaxDurationException) == false) {
				if (recordCount == 0) {
					buffer.addRecord(model.createRecord());
				}
				errorMessage = e.toString();

				if (errorListeners != null) {
					int errorListenersSize = errorListeners.size();
					for (index = 0; index < errorListenersSize; index++) {
						((ThreadErrorListener) errorListeners.elementAt(index))
								.ThreadException(thread, e);
					}
				}
			}
			// When nothing was kept, an empty record is added and the data buffer is flagged, so
			// later stages see the no-records state.
			if (recordCount == 0) {
				errorMessage = "There are no records fetched.";
				buffer.addRecord(model.createRecord());
				dataBuffer.setNoRecord();
				dataBuffer.javaFormula.setNoRecord(true);
			}
			if (buffer != null) {
				buffer.finish();
			}

			clocker.output("Fetch " + recordCount);
			EngineListenerTool.sendMsgOut(errorListeners, "Fetch "
					+ recordCount);
		} finally {
			// A DM timing record is written only when a row or duration limit is set and
			// Env.alwaysShowDMRecord is on; its failures are only logged.
			if (maxDuration > 0 || maxRows > 0) {
				try {
					if (Env.alwaysShowDMRecord) {
						DM
								.appendToDMT(dmTag,
										new DMTRecord(sta, s, beforeNr,
												this.dmDescription));
					}
				} catch (Throwable e) {
					if(logger.isErrorEnabled()){
            			((Category) logger).error("",e);
            		}
				}
			}

			if (durationThread != null) {
				durationThread.stop();
			}
			try {
				// Closes whichever model created the working record.
				if (branchModel != null) {
					branchModel.close();
				} else {
					model.close();
				}
			} catch (Exception pEx) {

			}
		}

		// finished is set only after cleanup, once the buffer is finished and the model is closed.
		finished = true;
		if (((Category) logger).isDebugEnabled()) {
			long now = System.currentTimeMillis();
			Timestamp t = new Timestamp(now);
			String rId = this.toString() + '@';

			((Category) logger).debug("Trace info\n" + rId + "end FetchEngine run at" + '@'
					+ t + '@' + "spend time" + '@' + (now - this.debugStartTime)+"ms");

		}

	}

}
