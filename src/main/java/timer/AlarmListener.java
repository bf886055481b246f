package timer;

/**
 * AlarmListener receives the alarm messages sent by an Alarm.
 */
public interface AlarmListener {
    /**
     * Called once per expiry from the alarm thread, with the Alarm that expired.
     */
    public void  alarm(Alarm a);
    
}
