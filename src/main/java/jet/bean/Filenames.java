package jet.bean;

import java.util.Vector;

/**
 * A growing list of exported page file names, shared between the exporting thread and reader
 * threads. Readers block until the page they want exists and is not being updated, or until the
 * export finishes.
 */
public class Filenames {
	public static final int GOON = 0;
	public static final int STOP = 1;
	public static final int EXIT = 2;

	boolean finished;
	int count;//number of filenames
	int updatedPage=-1;
	int lastPage=-1;
	/**
	 * Starts with room for four names and doubles when full: 4, then 8, then 16.
	 */
	String[] filenames = new String[4];
	Vector refreshListeners = new Vector();
	Vector stopListeners = new Vector();

	/**
	 * Wait while the given file is being updated.
	 * @param filename String
	 */
	public synchronized void updateFilename(String filename) {
		int index;
		if ((index=indexOf(filename)) != -1) {
			// Blocks while the named file is marked as the page being updated. refresh clears the
			// mark. A name not in the list returns at once.
			while (index ==updatedPage)
				try { wait();} catch (InterruptedException ie){}
		}
		notifyAll();
	}

	/**
	 * Add a listener to watch the moment that an export-page
	 * is updated or the export fails.
	 * @param l ExportRefreshListener
	 */
	public void addListener(ExportRefreshListener l) {
		synchronized(refreshListeners){
			if (!refreshListeners.contains(l)) {
				refreshListeners.addElement(l);
			}
		}
	}

	public void stop() {
		// Stop listeners are told, last added first, before finish marks the list done and wakes
		// the waiting readers.
		for (int i=stopListeners.size(); --i>=0;)
			((StopExportListener)stopListeners.elementAt(i)).stop(STOP);
		finish(STOP);
	}

	public void exit(){
		for (int i=stopListeners.size(); --i>=0;)
			((StopExportListener)stopListeners.elementAt(i)).stop(EXIT);
		finish(EXIT);
	}

	/**
	 * Add a file to the end of this list.
	 * @param filename String
	 */
	public void add(String filename) {
		insert(filename, count);
	}

	/**
	 * @param idx int
	 * @param filename String
	 */
	public synchronized void insert(String filename, int idx)
		throws ArrayIndexOutOfBoundsException {
		// An idx equal to count appends. Any idx outside 0..count throws. Names from idx onward
		// shift right by one.
		if (idx>=0 && idx<=count) {
			if (count==filenames.length) {
				String[] newnames = new String[count+count];
				System.arraycopy(filenames, 0, newnames, 0, count);
				filenames = newnames;
			}
			System.arraycopy(filenames, idx, filenames, idx+1, count-idx);
			filenames[idx] = filename;
			count++;
			notifyAll();
		} else throw new ArrayIndexOutOfBoundsException("void index "+idx);
	}

	public void removeStopListener(StopExportListener l){
		synchronized(stopListeners){
			stopListeners.removeElement(l);
		}
	}

	/**
	 * @return int
	 */
	public int size() {
		return count;
	}

	/**
	 * @param idx int
	 * @return String
	 */
	public synchronized String getFilename(int idx) throws ArrayIndexOutOfBoundsException {
		// Throws at once for a negative index. After finishing, it also throws for an index past
		// the end, except index 0.
		if (idx<0 || finished && idx>0 && idx>=count)
			throw new ArrayIndexOutOfBoundsException("void index "+idx);
		// Until finished, waits for the page to be added and for any update of it to end.
		while (!finished && (idx>=count || updatedPage==idx)){
			try { wait();} catch (InterruptedException ie){}
		}
		notifyAll();
		// After finishing, index 0 on an empty list returns the empty slot, which is null, instead
		// of throwing.
		if (idx>=count && idx!=0) throw new ArrayIndexOutOfBoundsException("void index "+idx);
		else return filenames[idx];
	}

	/**
	 * Return the index in the list of the last occurrence of a filename.
	 * @param  filename String
	 * @return int
	 */
	public int indexOf(String filename) {
	// Scans from the end, so when a name appears twice the later position is returned.
	for (int i=count; --i>=0;)
			if (filenames[i].equals(filename)) return i;
		return -1;
	}

	/**
	 * Wait until the export is finished and return the filename of the last page.
	 * @return final page of the result
	 */
	public synchronized String getLastPage() throws ArrayIndexOutOfBoundsException{
		while (!finished){
			try { wait();} catch (InterruptedException ie){}
		}
		// Returns only after setLastPage has been called, even when the export has already
		// finished.
		while (lastPage==-1){
			try { wait();} catch (InterruptedException ie){};
		}
		notifyAll();
		return getFilename(lastPage);
	}

	/**
	 * Mark the specified file to be updated
	 * @param updatedPage index of the page being updated
	 */
	public synchronized void update(int updatedPage)  {
		// Does not notify. Threads already waiting see this mark only at the next notifyAll.
		this.updatedPage = updatedPage;
	}

	/**
	 * Mark the specified file to be final
	 * @param lastPage index of the last page
	 */
	public synchronized void setLastPage(int lastPage) {
		this.lastPage = lastPage;
		notifyAll();
	}

	public boolean isFinished(){
		return finished;
	}

	/**
	 * @param e Throwable
	 */
	public void fault(Throwable e) {
		// Refresh listeners hear about the fault first, because exit then finishes with EXIT,
		// which drops all listeners.
		for (int i=refreshListeners.size(); --i>=0;)
			((ExportRefreshListener)refreshListeners.elementAt(i)).exportFault(e);
		exit();
	}
	public void addStopListener(StopExportListener l) {
		synchronized(stopListeners){
			if (!stopListeners.contains(l))
				stopListeners.addElement(l);
		}
	}

	public void removeListener(ExportRefreshListener l){
		synchronized(refreshListeners){
			refreshListeners.removeElement(l);
		}
	}
	public synchronized void refresh() {
		// Listeners get the page index only when one is marked. The mark is then cleared and
		// waiters are woken, which releases updateFilename and getFilename.
		if (updatedPage!=-1)
			for (int i=refreshListeners.size(); --i>=0;)
				((ExportRefreshListener)refreshListeners.elementAt(i)).exportRefreshed(updatedPage);
		updatedPage = -1;
		notifyAll();
	}
	/**
	 * @param stat STOP or EXIT; EXIT also drops all listeners
	 */
	public synchronized void finish(int stat) {
		// Setting finished lets every wait loop that checks it stop waiting.
		finished = true;
		if (stat==EXIT){
			refreshListeners.removeAllElements();
			stopListeners.removeAllElements();
		}
		notifyAll();
	}
	/**
	 * Remove an element from this list.
	 * @param filename String
	 */
	public void remove(String filename) {
		// A name that is not in the list gives -1, which throws ArrayIndexOutOfBoundsException.
		remove(indexOf(filename));
	}

	/**
	 * Remove  element at the given index from this list.
	 * @param idx int
	 */
	public synchronized void remove(int idx) throws ArrayIndexOutOfBoundsException {
		if (idx<0 || idx>= count)
			throw new ArrayIndexOutOfBoundsException("void index "+ idx);
		// Shifts the later names left and nulls the freed slot, so no stale name stays in the
		// array.
		System.arraycopy(filenames, idx+1, filenames, idx, count-idx-1);
		filenames[--count] = null;
	}
}
