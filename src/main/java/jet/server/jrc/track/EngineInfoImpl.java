/*
 * Holds a snapshot of one report engine's progress (its id, fetched record count, layout and
 * export page numbers, two result-set flags and a thread array), filled through the EngineInfo
 * setters and rendered as one diagnostic string by toString.
 */
package jet.server.jrc.track;

import jet.util.EngineInfo;

public class EngineInfoImpl implements EngineInfo {
	private int engineID;

	private int fetchRecordNumber;

	private int layoutPageNumber;

	private int exportPageNumber;

	private boolean beginGetResultset;

	private boolean getResultSet;

	private Thread[] allThreads;

	@Override
	public void setLayoutPageNumber(int layoutPageNumber) {
		this.layoutPageNumber = layoutPageNumber;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("engineID=").append(engineID).append("; beginGetRstSet=")
				.append(beginGetResultset).append("; getResultSet=").append(
						getResultSet).append("; fetchRecNum=").append(
						fetchRecordNumber).append("; layoutPgNum=").append(
						layoutPageNumber).append("; exportPgNum=").append(
						exportPageNumber);
		// Thread lines appear only when a non-empty array was set; each shows whether that thread
		// is alive at the moment toString runs, not when the array was set.
		if (allThreads != null && allThreads.length > 0) {
			buffer.append("; all threads {");
			for (int i = 0; i < allThreads.length; i++) {
				buffer.append("\n\t\t").append(allThreads[i]).append(
						", isAlive=").append(allThreads[i].isAlive());
			}
			buffer.append("\n}");
		}
		return buffer.toString();
	}

	@Override
	public void setEngineID(int i) {
		engineID = i;
	}

	@Override
	public void setAllThreads(Thread[] threads) {
		// Keeps a shallow copy, so later changes to the caller's array do not show here, while the
		// Thread objects themselves are shared; a null argument throws NullPointerException.
		allThreads = threads.clone();
	}

	@Override
	public void setGotResultset(boolean gotResultset) {
		getResultSet = gotResultset;
	}

	@Override
	public void setExportPageNumber(int exportPageNumber) {
		this.exportPageNumber = exportPageNumber;
	}

	@Override
	public void setFetchRecordNumber(int fetchRecordNumber) {
		this.fetchRecordNumber = fetchRecordNumber;
	}

	@Override
	public void setBeginGetResultset(boolean beginGetResultset) {
		this.beginGetResultset = beginGetResultset;
	}
}
