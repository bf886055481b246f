package toolkit.db;

/**
 * Runs a task on a thread of its own and waits for it at most timeout milliseconds. The task
 * calls doNotify when it is done, which ends the wait early; a task still running after the
 * timeout is left to finish on its own thread.
 */
public class TimeoutRunner {
	private Runnable task;
	private long timeout;
	private boolean done = false;

	public TimeoutRunner(Runnable task, long timeout) {
		this.task = task;
		this.timeout = timeout;
	}

	/**
	 * Starts the task and waits until it calls doNotify or the timeout passes.
	 */
	public synchronized void go() {
		// Reset, so the same runner can run its task again.
		done = false;
		Thread t = new Thread(task, "TimeoutRunner");
		t.setDaemon(true);
		t.start();
		// The wait is counted against a fixed end, so an early wakeup waits only for the time
		// left.
		long end = System.currentTimeMillis() + timeout;
		long left = timeout;
		// go holds the lock until wait releases it, so a quick doNotify waits until then and is
		// not lost.
		while (!done && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				// An interrupt ends the wait, while the task keeps running.
				break;
			}
			left = end - System.currentTimeMillis();
		}
	}

	public synchronized void doNotify() {
		done = true;
		notifyAll();
	}

	public synchronized boolean isDone() {
		return done;
	}
}
