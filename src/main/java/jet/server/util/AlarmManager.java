package jet.server.util;

import java.util.Vector;

/**
 * Runs on its own thread and tells each scheduled alarm's handler when the alarm's moment has come.
 * An alarm is delivered once; the handler may schedule it again.
 */
public class AlarmManager implements Runnable {
	private Vector alarms = new Vector();

	public synchronized void schedule(Alarm alarm) {
		// An alarm is listed at most once; scheduling it again only wakes the thread, so a changed
		// time is picked up.
		if (!alarms.contains(alarm))
			alarms.addElement(alarm);
		notifyAll();
	}

	public synchronized void cancel(Alarm alarm) {
		alarms.removeElement(alarm);
		notifyAll();
	}

	/**
	 * The next alarm that is due, waiting for it as needed.
	 */
	private synchronized Alarm next() throws InterruptedException {
		while (true) {
			Alarm first = null;
			for (int i = 0; i < alarms.size(); i++) {
				Alarm a = (Alarm) alarms.elementAt(i);
				// Strict comparison: of alarms with equal times, the one listed first goes first.
				if (first == null || a.getTime() < first.getTime())
					first = a;
			}
			if (first == null) {
				// wait releases the lock, so schedule and cancel can run while this thread sleeps.
				wait();
				continue;
			}
			long wait = first.getTime() - System.currentTimeMillis();
			if (wait <= 0) {
				// Removed before delivery, so a handler that schedules the alarm again adds it
				// anew.
				alarms.removeElement(first);
				return first;
			}
			wait(wait);
		}
	}

	public void run() {
		while (true) {
			Alarm alarm;
			try {
				alarm = next();
			} catch (InterruptedException e) {
				// Interrupting the thread ends the manager; alarms still pending are never
				// delivered.
				return;
			}
			try {
				alarm.getHandler().handleAlarm(alarm);
			} catch (Throwable t) {
				ErrorMessages.error("Alarm handler", t);
			}
		}
	}
}
