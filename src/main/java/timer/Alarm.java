package timer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Alarm  provides an alarm class for the application.
 * <p>This class is mainly used to send an alarm message when
 * some predefined <b>long</b> is expired.
 * <p>Using this class is very simple, just define an Alarm handler 
 * <pre>
 *    Alarm alarm = new Alarm(timeout);
 * </pre>
 * then add an AlarmListener to receive alarm message.
 * <pre>
 *    alarm.addAlarmListener(new AlarmListener(){
 *       public void alarm(Alarm a){
 *            System.out.println(a.toString());
 *       } 
 *    });
 * </pre>
 *
 */

public class Alarm { 

    /**
     * Milliseconds handed to Thread.sleep by the alarm thread.
     */
    private long                     interval;
    private Vector                   listeners 
                                     = new Vector();
    private AlarmThread              alarm = null;
    
    /**
     * Runs on the alarm thread, not on the caller's thread.
     */
    void notifyListeners(){
        synchronized(this){
            // A stopped or reset alarm does not ring; a ringing one is let go, so start() builds the next.
            if(Thread.currentThread() != alarm) return;
            alarm = null;
        }
        for(Enumeration e = listeners.elements();e.hasMoreElements();){
            ((AlarmListener)e.nextElement()).alarm(this);
        }
    }
    public void addAlarmListener(AlarmListener l){
        // Duplicates are ignored, so each listener is called once per expiry.
        if(! listeners.contains(l)) listeners.addElement(l);
    }
    public void removeAlarmListener(AlarmListener l){
        if(listeners.contains(l)) listeners.removeElement(l);
    }
    public void reset(){
        // stop() drops the thread, so start() builds a new one and the countdown begins again from
        // the full interval.
        stop(); start();
    }
    public synchronized void start(){
        // A thread is created only when none waits to ring.
        if(alarm == null || !alarm.isAlive()){ alarm = new AlarmThread(this, interval); alarm.start(); }
    }
    public synchronized void stop(){
        if(alarm != null){ AlarmThread t = alarm; alarm = null; t.interrupt();}
    }
    
    public Alarm(long interval){
        this.interval = interval;
    }
}
