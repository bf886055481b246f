package jet.server.schedule;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * Commits on its own thread: notifyCommit only marks that there is something to commit, and the
 * thread commits at most once per commit interval (ServerEnv, seconds), so many changes in a
 * short time go to the tables together. stop commits what is pending and ends the thread.
 */
public class CommitRunner implements Runnable {
	private Committer committer;
	private boolean pending = false;
	private boolean running = true;
	private Thread thread;

	public CommitRunner(Committer committer) {
		this.committer = committer;
		thread = new Thread(this, "CommitRunner");
		// A daemon thread, so a running committer does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void notifyCommit() {
		pending = true;
		notifyAll();
	}

	public void stop() {
		synchronized (this) {
			running = false;
			notifyAll();
		}
		try {
			// Waits at most ten seconds for the last commit.
			thread.join(10000);
		} catch (InterruptedException e) {
		}
	}

	public void run() {
		while (true) {
			synchronized (this) {
				while (running && !pending) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				if (!running && !pending)
					return;
			}
			// lets further changes gather before they are written
			long interval = Math.max(ServerEnv.getCommitInterval(), 1) * 1000L;
			// A zero or negative interval counts as one second; 5 gives 5000 ms. Notifications
			// wake the wait but keep the deadline, and stop cuts it short so pending work is
			// committed at once.
			synchronized (this) {
				long end = System.currentTimeMillis() + interval;
				long left;
				while (running && (left = end - System.currentTimeMillis()) > 0) {
					try {
						wait(left);
					} catch (InterruptedException e) {
					}
				}
				// Cleared before committing, so a change notified during the commit starts another
				// round.
				pending = false;
			}
			try {
				committer.commit();
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}
	}
}
