package timer;

/**
 * Something a Timer wakes at a given time.
 */
public interface Wakeable {
    /**
     * The time, in milliseconds since 1970, at which to be woken.
     */
    public long getWakenTime();

    /**
     * Called by the timer once the waken time has come; time is the waken time.
     */
    public void wakeUp(long time);
}
