package jet.server.schedule;

import jet.JCliResource;
import jet.server.jrc.JRSchedulingService;

import timer.Timer;

/**
 *
 * This class keeps the scheduled tasks of the scheduling service.
 * It maintains an instance of <code>timer.Timer</code> 
 * as the timer for the scheduling service.
 * Please refer to <code>timer.Timer</code> for timer algorithm. 
 * 
 */
public class Scheduler {


    private java.util.Vector repeatables=null;    

    private java.util.Vector timeLaunchables=null;    

    private java.util.Vector listeners=new java.util.Vector();

    private boolean enabled=true;

    private JRSchedulingService schedulingService=null;
    
    /** 
     * A timer module performs the behavior of the timer <br>
     * for this <code>Scheduler</code>.
     * 
     */
    public static Timer timer=null;

    private void scheduleInTimer(TimeLaunchableObj timeLaunchableObj){
        if(timeLaunchableObj==null){
            return;
        }
        // Repeatable tasks are kept in one list and one-shot tasks in the other, and the expiry
        // rules below differ between the two lists.
        java.util.Vector tmpVectors=(timeLaunchableObj instanceof Repeatable)?
                            repeatables:timeLaunchables;

        // An expired one-shot task never goes into the timer; at most it is launched once now,
        // when it asks to be launched even if expired.
        if(timeLaunchableObj.isExeTimeExpired()){
            //Execution time expired, launch now
            if(tmpVectors!=repeatables){
                //A timeLaunchableObj, and the execution time is expired.
                if(timeLaunchableObj.isLaunchEvenIfExpired()){
                    instantLaunch(timeLaunchableObj);
                }

                return;
            }

            //A repeatable by nature, and the execution time is expired.
            ((Repeatable)timeLaunchableObj).updateExeTime();
            if(timeLaunchableObj.isExeTimeExpired()){
                return;
            }
        }
        //Execution time not expired, schedule in the timer
        timer.addCallee(timeLaunchableObj);
    }

    /**
     * Instantly launches a task. 
     * After the launch, the task will not be added to the timer of this 
     * <code>Scheduler</code>. <br>
     * If the task is not enabled, this method will do nothing.
     * 
     * @param timeLaunchableObj the task object to be instantly launched.
     * @return true if this method is successful, false otherwise.
     * 
     */
    public boolean instantLaunch(TimeLaunchableObj timeLaunchableObj ){
        // This returns false for a null task and also when this scheduler is disabled, in which
        // case an error message is appended to the task.
        if(!checkActive(timeLaunchableObj)){
            return false;
        }

        if(!timeLaunchableObj.isEnabled()){
            return false;
        }

        // Success means only that the scheduling service returned a non-null result for the task's
        // property copy; the task's own run outcome is not checked here.
        if(schedulingService.runTask(timeLaunchableObj.getTask())!=null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Makes a launchable task be scheduled again in the timer.
     * 
     * @param timeLaunchableObj  the object to be launched. It should be
     *           registered inside the <code>Scheduler</code>.
     * @return   true if sucessfully rescheduled. False otherwise.
     */
    public boolean continueLaunch(TimeLaunchableObj timeLaunchableObj){
        if(!checkActive(timeLaunchableObj)){
            return false;
        }

        //reschedule
        timeLaunchableObj.setScheduler( this );
        // The task is not added to either list here, so continuing a task that was never added
        // puts it in the timer without registering it.
        scheduleInTimer(timeLaunchableObj);
        return true;
    }

    /**
     * Stops scheduling a task: 
     * it is no longer scheduled in the timer of this 
     * <code>Scheduler</code>.<br>
     * 
     * @param timeLaunchableObj
     *         the object to be stopped. It should be
     *         registered inside the <code>Scheduler</code>.
     * @return true if calling this method is successful.
     */
    public boolean stopLaunch(TimeLaunchableObj timeLaunchableObj){
        if(!checkActive(timeLaunchableObj)){
            return false;
        }

        //stop from the timer
        removeFromTimer(timeLaunchableObj);
        return true;
    }

    public boolean isEnabled(){
        return enabled;
    }

    private boolean checkActive(TimeLaunchableObj timeLaunchableObj){
        if(timeLaunchableObj==null)return false;
        if(!enabled){
            // Messages accumulate on the task, so each rejected call appends another line.
            timeLaunchableObj.setMessage(
                    JCliResource.getMessage("CS_ERR_53"));
            return false;
        }
        return true;
    }



    private void notifyRemoved(TimeLaunchable timeLaunchable){
        Object event=null;
        int s=listeners.size();
        ScheduleChangeListener tmpListener=null;
        // The size is read once, so a listener added or removed during the loop is not handled
        // consistently; each listener gets removed() before changed().
        for(int i=0;i<s;i++){
            tmpListener=(ScheduleChangeListener)listeners.elementAt(i);
            tmpListener.removed(this, timeLaunchable);
            tmpListener.changed(this);
        }

    }

    /** 
     * @param schedulingService
     */
    public Scheduler(JRSchedulingService schedulingService){
        this.schedulingService=schedulingService;

        // The timer is a static field, so building a second Scheduler replaces the timer that
        // every instance uses.
        timer=new Timer(false);
        timer.setPriority(Thread.NORM_PRIORITY);        
        timer.setThreadEnable(false);

        repeatables=new java.util.Vector();
        timeLaunchables=new java.util.Vector();

    }

    
    /** 
     * Removes a task from the scheduler. 
     * This effects a saving of the schedules by the scheduling service.
     * In constrast to the method  addLaunchableObj, 
     * there is no exception thrown and no <code>false</code> return.
     * If it fails to remove the indicated task object, 
     * nothing is done. 
     * 
     * @param timeLaunchableObj  the task object to be removed. 
     * 
     */
    public void removeLaunchableObj(
            TimeLaunchableObj timeLaunchableObj)
        {
        // When the scheduler is disabled, a removal is dropped silently, with no message set on
        // the task.
        if(!enabled){
                return;
        }
        if(timeLaunchableObj==null){
            return ;
        }

       addOrRemove(timeLaunchableObj, false);
    }
 
    private void addOrRemove(TimeLaunchableObj timeLaunchableObj, boolean isAdd){

        if(timeLaunchableObj==null){
            return;
        }

        java.util.Vector tmpVectors=(timeLaunchableObj instanceof Repeatable)?
                        repeatables:timeLaunchables;

        // When adding, an expired one-shot task is never stored in a list, so it cannot later be
        // found, cancelled or saved.
        if(isAdd){
            if(timeLaunchableObj.isExeTimeExpired()){
                //Execution time expired
                if(tmpVectors!=repeatables){
                    //A timeLaunchableObj, and the execution time is expired.
                    if(timeLaunchableObj.isLaunchEvenIfExpired()){
                        instantLaunch(timeLaunchableObj);
                    }
                    return;
                }

                //A repeatable by nature, and the execution time is expired.
                ((Repeatable)timeLaunchableObj).updateExeTime();
                if(timeLaunchableObj.isExeTimeExpired()){
                    return;
                }
            }
            // A disabled task is still registered in its list but is kept out of the timer.
            if(timeLaunchableObj.isEnabled()){
                //schedule in the timer
                timer.addCallee(timeLaunchableObj);
            }
            // Re-adding a registered task may put it in the timer again, but it is stored and
            // announced to listeners only once.
            if(!tmpVectors.contains(timeLaunchableObj)){
                tmpVectors.addElement(timeLaunchableObj);
                notifyAdded(timeLaunchableObj);
            }
        }else{
            //drop it from the timer
            timer.removeCallee(timeLaunchableObj);
            tmpVectors.removeElement(timeLaunchableObj);
            notifyRemoved(timeLaunchableObj);
            // In commit-in-thread mode, saving is handed to the commit runner; otherwise the
            // schedules are saved right away on the caller's thread.
            if(jet.server.ServerEnv.isCommitInThread()){
                schedulingService.getCommitRunner().notifyCommit();
            }else{
                schedulingService.saveSchedules();
            }
        }
    }

    /**
     * Gets the repeatable tasks of this scheduler. <br>
     * Drop the caller at your own risk.
     * 
     * @return a <code>java.util.Vector</code> containing descendants of
     *          <code>Repeatable</code>
     */
    public java.util.Vector getRepeatables(){
        // This is the live internal list, not a copy, so changes to it bypass the timer and the
        // listeners.
        return repeatables;
    }

    /**
     * Gets the non-repeatable ones. <br>
     * Drop the caller at your own risk.
     * 
     * @return a <code>java.util.Vector</code> containing descendants
     *          of <code>TimeLaunchable</code>. 
     */
    public java.util.Vector getTimeLaunchables(){
        return timeLaunchables;
    }

    
    /**
     * Returns all the tasks of this scheduler, including 
     * both the repeatabls and non-repeatable tasks.
     * 
     * @return a <code>java.util.Vector</code> of <code>TimeLaunchableObj</code>
     */
    public java.util.Vector getAllLaunchables(){
        // Repeatables come first, then one-shot tasks; the returned vector is new, but its
        // elements are the registered task objects.
        java.util.Vector timeLaunchableObjs=new java.util.Vector();
        java.util.Vector tmpVector=getRepeatables();
        int len=tmpVector.size();
        for (int i = 0; i < len; i++) {
            timeLaunchableObjs.addElement(tmpVector.elementAt(i));
        }
        tmpVector=getTimeLaunchables();
        len=tmpVector.size();
        for (int i = 0; i < len; i++) {
            timeLaunchableObjs.addElement(tmpVector.elementAt(i));
        }
        return timeLaunchableObjs;
    }


    /** 
     * Adds a task to the scheduler. 
     * @param timeLaunchableObj  the object to be added.
     * @return   true if sucessfully added. False otherwise.
     * 
     */
    public boolean addLaunchableObj(TimeLaunchableObj timeLaunchableObj){
        if(!checkActive(timeLaunchableObj)){
            return false;
        }

        // The scheduler must be set before adding, because an expired one-shot task may be
        // launched at once and its wake-up relies on the scheduler.
        timeLaunchableObj.setScheduler(this);
        addOrRemove(timeLaunchableObj,true);
        return true;
    }


    private void notifyAdded(TimeLaunchable timeLaunchable){
        Object event=null;
        int s=listeners.size();
        ScheduleChangeListener tmpListener=null;
        for(int i=0;i<s;i++){
            tmpListener=(ScheduleChangeListener)listeners.elementAt(i);
            tmpListener.added(this, timeLaunchable);
            tmpListener.changed(this);
        }

    }

    /** 
     * Gets a <code>TimeLaunchable</code> by the <code>taskId</code>.<br>
     * Drop the caller at your own risk.
     * 
     * @param taskId
     * @return the <code>TimeLaunchable</code> for the 
     *         indicated <code>taskId</code>. <br>
     *         Null is returned if such a task does not exist.
     */
    public TimeLaunchableObj getTimeLaunchable( 
                            String taskId
                        ){
        TimeLaunchableObj timeLaunchableObjs=null;
        int len=this.repeatables.size();
        for(int i=0;i<len;i++){
            timeLaunchableObjs=(TimeLaunchableObj)repeatables.elementAt(i);

            // Repeatables are searched first. A null taskId matches nothing, and a task with a
            // null id would throw here.
            if(timeLaunchableObjs.getTaskId().equals(
                    taskId))
            return timeLaunchableObjs;

        }

        len=this.timeLaunchables.size();
        for(int i=0;i<len;i++){
            timeLaunchableObjs=(TimeLaunchableObj)timeLaunchables.elementAt(i);
            if(
              timeLaunchableObjs.getTaskId().equals(
                    taskId)
              )
              return timeLaunchableObjs;

        }

        return null;
    }

    /** 
     * Removes a change listener.
     * If this <code>Scheduler</code> has not such a listener, it does nothing.
     * 
     * @param scheduleChangeListener
     */
    public void removeScheduleChangeListener(
            ScheduleChangeListener scheduleChangeListener
        ){
            listeners.removeElement(scheduleChangeListener);
    }

    /**
     * Removes a launchable task from the timer.
     * @param timeLaunchableObj  the object to be removed. It should be
     *           registered inside the <code>Scheduler</code>.
     * 
     */
    private void removeFromTimer(TimeLaunchableObj timeLaunchableObj){
        if(timeLaunchableObj==null){
            return;
        }
        timer.removeCallee(timeLaunchableObj);
    }


    /** 
     * Adds a change listener.
     * If this <code>Scheduler</code> has already this listener, it does nothing.
     * 
     * @param scheduleChangeListener
     */
    public void addScheduleChangeListener(
            ScheduleChangeListener scheduleChangeListener
            ){
        if(!listeners.contains(scheduleChangeListener)){
            listeners.addElement(scheduleChangeListener);
        }
    }

    /** 
     * Sets whether this <code>Scheduler</code> is enabled. 
     * 
     * @param isEnabled
     */
    public void setEnabled(boolean isEnabled){
        this.enabled=isEnabled;
    }

    /** 
     * Cancels a task from the scheduling service.
     * 
     * From now on it will no longer be scheduled and launched.
     * After calling this method, the schedules of the scheduling service
     * will be saved. 
     * @param timeLaunchableObj  the object to be cancelled. It should be
     *           registered inside the <code>Scheduler</code>.
     * @return   true if sucessfully cancelled. False otherwise.
     */
    public boolean cancel(TimeLaunchableObj timeLaunchableObj){
        if(!checkActive(timeLaunchableObj)){
            return false;
        }

        // checkActive has already rejected a null or disabled case, so the removal below always
        // runs and saves the schedules.
        this.removeLaunchableObj(timeLaunchableObj);
        return true;
    }

    /**
     * Shuts down this <code>Scheduler</code>.<br>
     * The timer is destroyed.
     * After calling this method, this <code>Scheduler</code> is no longer
     * enabled.  
     * 
     */
    public void shutdown(){
        // The flag is cleared before the timer is destroyed, so calls made during shutdown are
        // rejected by checkActive.
        enabled=false;
        timer.destroy();
    }


}
