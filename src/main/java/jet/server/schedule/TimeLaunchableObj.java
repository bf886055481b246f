/*
 * Holds one schedulable task: the task's property table with its id, name, launch type and a
 * nested schedule table written back into it, plus the execution date, enabled flag and timeout. A
 * Scheduler attaches itself through setScheduler before timing the object. When wakeUp is called,
 * the object removes itself from that scheduler and then asks it to launch the task at once. The
 * nested schedule table comes from toProperties, which flattens the calendar into separate fields.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;

public class TimeLaunchableObj implements TimeLaunchable{

    private GregorianCalendar exeDate=null;
    private boolean launchEvenIfExpired=false;
    protected Scheduler scheduler=null;
    protected boolean isEnabled=true;

    protected String taskId=null;
    protected String taskName=null;
    protected String uid=null;
    protected Properties htTask=null;
    private long timeoutValue=0;

    private String message="";
    /**
     * Link to another object, only written and read through setNext and getNext in this code.
     */
    private TimeLaunchableObj next=null;
    
    public void setScheduler(Scheduler scheduler){
        this.scheduler= scheduler;
    }

    public Scheduler getScheduler(){
        return this.scheduler;
    }

    public Properties getTask(){
        // Callers get a shallow clone, so adding or removing entries in the result leaves the
        // stored table unchanged.
        return (Properties)htTask.clone();
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public boolean isEnabled(){
        return isEnabled;
    }
    
    public String toString(){
        return super.toString() 
                            + ":exeTime=\"" +
                            (exeDate==null?null:exeDate.getTime())
                            + "\":"
                            + "isLaunchEvenIfExpired="
                            + launchEvenIfExpired;
    }

    public TimeLaunchableObj(
            Properties htTask,ExeTimeInfo exeTimeInfo
            ){
        super();
        
        // The caller's table is stripped and then kept as is, not copied, so every later put in
        // this constructor also changes the table the caller passed in.
        SchdTools.removeScheduleProps(htTask);
        
        this.htTask=htTask;
        

        taskId=(String)this.htTask.get(CSUtil.TAG_TASK_ID);
        // A null or blank id is replaced by a generated one. It is then written back so the table
        // and the taskId field agree.
        if(taskId==null||taskId.trim().length()==0){
            taskId=SchdTools.getIdBase();
        }
        this.htTask.put(CSUtil.TAG_TASK_ID, taskId);

        taskName=(String)this.htTask.get(CSUtil.TAG_TASK_NAME);
        if(taskName==null||taskName.trim().length()==0){
            taskName="";
        }
        this.htTask.put(CSUtil.TAG_TASK_NAME, taskName);

        // Without exeTimeInfo, exeDate stays null; getWakenTime, isExeTimeExpired and setExeTime
        // then throw, and toProperties leaves out the execution time entries.
        timeoutValue=exeTimeInfo==null?0:exeTimeInfo.getTimeoutValue();
        if(exeTimeInfo!=null){
            this.exeDate=exeTimeInfo.getGC();
            launchEvenIfExpired=exeTimeInfo.isLaunchEvenIfExpired();
            
        }
        
        // Runs after exeDate is set so the date entries are included. A fresh Properties is built
        // and nested as a single value under TAG_SCHD_PROPS.
        this.htTask.put(
            CSUtil.TAG_SCHD_PROPS, 
            toProperties(null)
            );
        
        // Stores the value of the possibly overridden getLaunchType, which is 1 for this class.
        this.htTask.put(CSUtil.TAG_LAUNCH_TYPE, String.valueOf(getLaunchType()));
    
    }

    /**
     * Simply calls methods of the <code>scheduler</code>. 
     * 
     */
    public void wakeUp(long exeTime){
        if(scheduler==null){
            return;
        }
        // Removal comes first: removeLaunchableObj takes the object out of the timer and its list,
        // notifies listeners and commits or saves the schedules. Only then is the task run. If the
        // scheduler is disabled, both calls do nothing.
        this.scheduler.removeLaunchableObj(this);
        this.scheduler.instantLaunch(this);
    }

    /**
     * @return The value of <code>exeDate.getTime().getTime()</code>. 
     * 
     */
    public long getWakenTime() {
        return this.exeDate.getTime().getTime();
    }

    /**
     * Returns the launch type of a task launched once. <br>
     * 
     */
    public int getLaunchType(){
        return 1;
    }

    protected Date getExeDateObj() {
        return this.exeDate.getTime();
    }

    /**
     * 
     * @param next
     */
    public void setNext(TimeLaunchableObj next) {
        this.next = next;
    }

    public TimeLaunchableObj getNext() {
        return this.next;
    }

    public long getExeTime(){
        // Returns -1 when no date is set, whereas getWakenTime and getExeDateObj throw in that
        // case.
        if(exeDate==null){
            return -1;
        }
        return this.exeDate.getTime().getTime();
    }
    
    /**
     * 
     * @param newExeTime
     */    
    public void setExeTime(long newExeTime){
        // Changes the calendar in place, so the object returned earlier by getGC sees the new time
        // too.
        this.exeDate.setTime(new Date(newExeTime));
    }

    public String getTaskName() {
        return taskName;
    }

    public void setMessage(String message){
        // A null clears the text; anything else is appended with a newline. For example, "a" then
        // "b" gives "a\nb\n".
        if(message==null){
            this.message="";
        }else{
            String oldMessage=this.message;
            this.message=oldMessage+message+"\n";
        }
    }

    public String getMessage(){
        return this.message;
    }
    
    /**
     * Converts a <code>TimeLauchableObj</code> to 
     * its <code>java.util.Properties</code> form.<br>
     *   
     * @param htRtnProperties
     */
    public Properties toProperties(Properties htRtnProperties){

        if(htRtnProperties==null){
            htRtnProperties=new Properties();
        }

        htRtnProperties.put(
                CSUtil.TAG_LAUNCH_TYPE, String.valueOf(1));

        if(exeDate!=null){
            htRtnProperties.put(
                    CSUtil.TAG_EXE_YEAR, String.valueOf(exeDate.get(GregorianCalendar.YEAR)));
            htRtnProperties.put(
                    CSUtil.TAG_EXE_MONTH, String.valueOf( //calendar months are zero-based
                            exeDate.get(GregorianCalendar.MONTH) +1));
            htRtnProperties.put(
                    CSUtil.TAG_EXE_DAY, String.valueOf(exeDate.get(GregorianCalendar.DAY_OF_MONTH)));

            htRtnProperties.put(
                    CSUtil.TAG_EXE_HOUR, String.valueOf(exeDate.get(GregorianCalendar.HOUR_OF_DAY)));
            htRtnProperties.put(
                    CSUtil.TAG_EXE_MIN, String.valueOf(exeDate.get(GregorianCalendar.MINUTE)));
            htRtnProperties.put(
                    CSUtil.TAG_EXE_SEC, String.valueOf(exeDate.get(GregorianCalendar.SECOND)));
            // The absolute time in epoch milliseconds, beside the calendar fields above, which
            // depend on the calendar's time zone.
            htRtnProperties.put(
                    CSUtil.TAG_NEXT_EXE_TIME, String.valueOf(exeDate.getTime().getTime()));

            htRtnProperties.put(
                    CSUtil.TAG_TIMEZONE, exeDate.getTimeZone().getID() );
            htRtnProperties.put(
                    CSUtil.TAG_EXE_DATE, getExeDateObj().toString());
        }
        // Written even when there is no date, so the enabled state is always present.
        htRtnProperties.put(
                CSUtil.TAG_IS_ENABLED, String.valueOf(isEnabled));

        return htRtnProperties;
    }

    public boolean isMultipleWaken() {
        return false;
    }

    /**
     * @param scheduledTasks
     */
    public JetLch createJetLaunchable(Vector scheduledTasks) {
        return new JetTimeLch(this, scheduledTasks);
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTimeoutValue() {
        return timeoutValue;
    }



    public boolean isExeTimeExpired() {
        // Uses a strict comparison: a time equal to the current millisecond does not count as
        // expired yet.
        return (new Date()).after(exeDate.getTime());
    }

    public boolean isLaunchEvenIfExpired() {
        return this.launchEvenIfExpired;
    }

    public String getTimeZone() {
    
        if(exeDate==null){
            return CSUtil.getDefaultTimeZone();
        }
        return exeDate.getTimeZone().getID();
    }

    public GregorianCalendar getGC() {
    
        return this.exeDate;
    }

    /**
     * @param isEnabled
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;

        // Only the top-level entry is updated; the table nested under TAG_SCHD_PROPS keeps the
        // flag it was built with.
        if(this.htTask!=null){
            this.htTask.put(
                    CSUtil.TAG_IS_ENABLED, String.valueOf(isEnabled)
            );
        }
    }

    public boolean isLaunchNext() {
        return true;
    }

}
