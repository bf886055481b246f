/*
 * Feeds cross-tab query results into grouping, one record per call. runReport must run first: it
 * creates the root group from the group model, hands it to the data buffer, collects the
 * per-record formulas and evaluates the constant formulas once against a record with index 0. It
 * then opens the result set and resets the record count and the no-record flag. fetchRecord and
 * next each fetch a record, add it to the buffer, run record formulas and feed it to the root
 * group. fetchRecord also breaks, notifies and finishes the buffer on every call, while next does
 * so only once fetching throws.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JetRptQueryFloat;
import jet.universe.JetUUniverse;
import jet.util.StopObject;

import org.apache.log4j.Category;

class JQueryCrossTab extends JQueryFloat
{
	private static Class queryCrossTabClass;
	/**
	 * The class object is loaded lazily through loadClass to name the logger.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger((queryCrossTabClass != null ? queryCrossTabClass : (queryCrossTabClass = loadClass("jet.rptengine.JQueryCrossTab"))).getName());

	JQueryCrossTab(JetUUniverse jetuuniverse, JetRptQueryFloat f, JCommunicator comu, boolean canRead, JavaFormula fm, StopObject for_stop)
	{
		super(jetuuniverse, f, comu, canRead, fm, true, for_stop);
	}

	Record fetchRecord()
	{
		Record rd = null;
		try {
			try {
				recordModel.fetch();
				rd = recordModel.currentRecord;
				++recordCount;
			} catch (Throwable t) {
				// A NoRecordsFoundException, or any failure before the first record, marks the
				// query as having no records, and the model's current record is still used. End of
				// records passes silently; other failures are only logged.
				if (t instanceof NoRecordsFoundException || recordCount == 0) {
					noRecord = true;
					rd = recordModel.currentRecord;
					javaFormula.setNoRecord(true);
				} else if (!(t instanceof EndOfRecordsException)) {
					if (logger.isErrorEnabled())
						((Category) logger).error("", t);
				}
			}
		} catch (Throwable throwable1) {
		
		}
		// These steps run whether or not the fetch succeeded, so rd is null when fetching ended or
		// failed outside the no-record case.
		dbBuffer.addRecord(rd);
		if (recordFormulas != null && recordFormulas.size() > 0)
			calSimRecord(rd);
		if (rootGroup != null)
			rootGroup.grouping(rd);
		breakAndNotify();
		dbBuffer.finish();
		return rd;
	}

	protected void runReport()
	{
		FormulaQueue formulaQueue = formulaContainer.getFormulaQueue();
		if (groupModel != null)
			rootGroup = groupModel.createGroup(null, null);
		if (dataBuffer != null)
			dataBuffer.setRoot(rootGroup);
		if (formulaQueue != null)
			recordFormulas = formulaQueue.getByRecordQueue(0);
		if (formulaQueue != null) {
			Vector vector = formulaQueue.getConstFmlQueue();
			if (vector != null) {
				javaFormula.rec = recordModel.createRecord();
				javaFormula.rec.setRecordIndex(0);
				for (int i = 0; i < vector.size(); i++) {
					JetRptFormula jetRptFormula = (JetRptFormula) vector.elementAt(i);
					jetRptFormula.exec(javaFormula);
					javaFormula.rec.update(jetRptFormula.getColDesc());
				}
			}
		}
		try {
			getResultSet();
			recordModel.setResultSet(resultSet);
		} catch (Exception exception) {
			if (logger.isErrorEnabled())
				((Category) logger).error("", exception);
			throw new RuntimeException(exception);
		}
		recordCount = 0;
		noRecord = false;
	}

	/**
	 * Unlike fetchRecord, break-and-notify and the buffer finish happen only inside the catch,
	 * once fetching throws. Any Throwable escaping these steps is swallowed, and rd stays null
	 * unless a fetch succeeded.
	 */
	Record next()
	{
		Record rd = null;
		try {
			try {
				recordModel.fetch();
				rd = recordModel.currentRecord;
				dbBuffer.addRecord(rd);
				++recordCount;
				if (recordFormulas != null && recordFormulas.size() > 0)
					calSimRecord(rd);
				if (rootGroup != null)
					rootGroup.grouping(rd);
			} catch (Throwable t) {
				if (t instanceof NoRecordsFoundException || recordCount == 0) {
					noRecord = true;
					dbBuffer.addRecord(recordModel.currentRecord);
					javaFormula.setNoRecord(true);
					if (recordFormulas != null && recordFormulas.size() > 0)
						calSimRecord(recordModel.currentRecord);
					if (rootGroup != null)
						rootGroup.grouping(recordModel.currentRecord);
				} else if (!(t instanceof EndOfRecordsException)) {
					if (logger.isErrorEnabled())
						((Category) logger).error("", t);
				}
				breakAndNotify();
				dbBuffer.finish();
			}
		} catch (Throwable throwable1) {

		}
		return rd;
	}

	private static Class loadClass(String s)
	{

		try {
			return Class.forName(s);
		} catch (ClassNotFoundException exception) {
			// Turns a missing class into NoClassDefFoundError so it can surface from the static
			// logger initializer.
			throw new NoClassDefFoundError(exception.getMessage());
		}

	}

	public Record createRecord() {
		return recordModel.createRecord();
	}

}
