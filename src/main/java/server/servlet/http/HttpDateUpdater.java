/*
 * Keeps a shared clock reading that a background thread refreshes, so callers read a field instead
 * of asking the system each time. run stores the current time under the object lock and then
 * sleeps for the interval passed to the constructor. copyCachedDate converts a reading into the
 * cached HttpDate only when it differs from the last one converted, then copies its fields into
 * the caller's date.
 */
package server.servlet.http;

/**
 * Caches System.currentTimeMillis(), refreshed at a fixed interval, together
 * with the matching HttpDate fields.
 */
class HttpDateUpdater implements Runnable {
    private HttpDate cachedDate;
    private volatile long lastUpdateMillis = 0;
    private long currentTimeMillis = 0;
    private long hour;

    long getTimeMillis() {
        // Reads the volatile field repeatedly until two successive reads agree, then returns that
        // value.
        long safe = lastUpdateMillis;
        long cur = -1;
        while (safe != cur) {
            cur = safe;
            safe = lastUpdateMillis;
        }

        return cur;
    }

    synchronized void copyCachedDate(HttpDate date)
    {
        HttpDate src = cachedDate;
        if (lastUpdateMillis != currentTimeMillis) {
            src.setTime(lastUpdateMillis);
            currentTimeMillis = lastUpdateMillis;
        }

        date.sec = src.sec;
        date.min = src.min;
        date.hour = src.hour;
        date.mday = src.mday;
        date.mon = src.mon;
        date.year = src.year;
        date.wday = src.wday;
    }

    HttpDateUpdater(long hour) {
        cachedDate = new HttpDate();
        this.hour = hour;
        this.lastUpdateMillis = System.currentTimeMillis();
    }

    public void run() {
        long duration = this.hour;
        while (true) {
            synchronized(this) {
                lastUpdateMillis = System.currentTimeMillis();
            }
            try {
                Thread.sleep(duration);
            } catch (InterruptedException ex) {
                // do nothing
            }
        }
    }
}
