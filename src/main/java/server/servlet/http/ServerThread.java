package server.servlet.http;

import jet.server.log.ServiceLogger;

/**
 * Watches a server shutdown: when the shutdown has not finished within the timeout (seconds),
 * the process is ended.
 */
public class ServerThread extends Thread {
	private HttpServerBase server;
	private int timeout;
	private boolean finished = false;

	public ServerThread(HttpServerBase server, int timeout) {
		super("Server shutdown watcher");
		this.server = server;
		this.timeout = timeout;
		// A daemon, so the watcher never keeps the process alive by itself.
		setDaemon(true);
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void run() {
		// Seconds to milliseconds in long: 30 gives 30,000.
		long end = System.currentTimeMillis() + timeout * 1000L;
		synchronized (this) {
			long left;
			// Interrupts and early wakes are ignored; the time left is measured each turn.
			while (!finished && (left = end - System.currentTimeMillis()) > 0) {
				try {
					wait(left);
				} catch (InterruptedException e) {
				}
			}
		}
		if (!finished) {
			ServiceLogger.logError("Server " + server.getServerInfo() + " did not shut down in " + timeout + " seconds, exiting.");
			System.exit(1);
		}
	}
}
