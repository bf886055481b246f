package timer;

import java.util.Vector;

import jet.log.JRLogger;

/**
 * Timer wakes its callees when their waken time has come. The callees are kept in order of
 * their waken times; one thread sleeps until the earliest time, removes that callee and calls
 * its wakeUp. A callee is woken once for each time it is added. With the thread option on,
 * each wakeUp runs in a thread of its own, otherwise on the timer thread.
 */
public class Timer implements Runnable {
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(Timer.class.getName());

    private Vector callees = new Vector();
    private Thread thread;
    private boolean threadEnable = true;
    private boolean destroyed = false;

    /**
     * @param daemon whether the timer thread is a daemon thread
     */
    public Timer(boolean daemon) {
        thread = new Thread(this, "Timer");
        thread.setDaemon(daemon);
        // The thread runs from construction on, so setPriority and setThreadEnable act on a
        // running thread.
        thread.start();
    }

    public void setPriority(int priority) {
        thread.setPriority(priority);
    }

    /**
     * Whether each wakeUp runs in a new thread.
     */
    public synchronized void setThreadEnable(boolean enable) {
        threadEnable = enable;
    }

    public synchronized void addCallee(Wakeable callee) {
        // The time is read once here; a callee that later changes its time keeps its place.
        long t = callee.getWakenTime();
        int i = callees.size();
        // after callees with the same time, so equal times wake in the order added
        while (i > 0 && ((Wakeable) callees.elementAt(i - 1)).getWakenTime() > t)
            i--;
        callees.insertElementAt(callee, i);
        // Wakes the timer thread to work out its wait again for a new first callee.
        notifyAll();
    }

    public synchronized void removeCallee(Wakeable callee) {
        // Removes one entry only; a callee added twice stays in once.
        callees.removeElement(callee);
        notifyAll();
    }

    /**
     * Stops the timer thread; callees not yet woken are dropped.
     */
    public synchronized void destroy() {
        destroyed = true;
        // A wakeUp already running goes on to its end.
        callees.removeAllElements();
        notifyAll();
    }

    public void run() {
        while (true) {
            Wakeable due = null;
            boolean ownThread;
            synchronized (this) {
                if (destroyed)
                    return;
                if (callees.isEmpty()) {
                    // wait(0) waits until some call notifies.
                    waitFor(0);
                    continue;
                }
                Wakeable first = (Wakeable) callees.elementAt(0);
                // Worked out again after every wake, so an early wake just loops.
                long delay = first.getWakenTime() - System.currentTimeMillis();
                if (delay > 0) {
                    waitFor(delay);
                    continue;
                }
                // Taken off under the lock but woken outside it, so wakeUp may add the callee
                // again without blocking the timer.
                callees.removeElementAt(0);
                due = first;
                // Read under the lock, so a change applies from the next wake on.
                ownThread = threadEnable;
            }
            wake(due, ownThread);
        }
    }

    private void waitFor(long millis) {
        try {
            wait(millis);
        } catch (InterruptedException e) {
        }
    }

    private void wake(final Wakeable callee, boolean ownThread) {
        // The time passed is the waken time, not the time of the call.
        final long time = callee.getWakenTime();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    callee.wakeUp(time);
                } catch (Throwable t) {
                    if (logger.isErrorEnabled())
                        logger.error("", t);
                }
            }
        };
        if (ownThread)
            new Thread(r, "Timer callee").start();
        else
            r.run();
    }
}
