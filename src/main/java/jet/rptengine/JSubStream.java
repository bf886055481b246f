/*
 * Gives one column a single reusable SynRecord, bound to the communicator's report engine or,
 * failing that, its query-float engine.
 */
package jet.rptengine;

import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;

class JSubStream extends DSSubStream {
	private Record synRecord;

	public JSubStream(Communicator communicator, int col) {
		super(communicator, col);
		// When the entry at col is not a report engine, the ClassCastException falls back to the
		// comp engine at that index.
		try {
			JReportEngine rpEngine = ((JCommunicator) communicator).getReportEngine(col);
			synRecord = new SynRecord(recordModel, rpEngine);
		} catch (ClassCastException e) {
			JQueryFloat cpEngine = ((JCommunicator) communicator).getCompEngine(col);
			synRecord = new SynRecord(recordModel, cpEngine);
		}
	}

	/**
	 * Returns the same instance every time, re-indexed and refreshed. It must not be called after
	 * clear().
	 */
	public Record getSynRecord(int col) {
		synRecord.setRecordIndex(col);
		synRecord.refresh(false);
		return synRecord;
	}

	public void clear() {
		synRecord = null;
	}
}
