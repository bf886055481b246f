package jet.server.schedule;

import java.util.Hashtable;

import jet.cs.TaskIntf;

/**
 *
 * This class is the superclass of all the <code>java.lang.Runnable</code>
 * objects that can be handled by this  <code>jet.server.schedule</code> package.
 * Descendents must override the <code>run()</code> method
 * to implement their own business logic.
 * 
 */
public abstract class Task implements TaskIntf,
                                      java.lang.Runnable{
     
    /**
     * Each task starts with a generated id, so getId never returns null unless a subclass changes
     * the id.
     */
    private String id = SchdTools.getIdBase();

    private java.util.Hashtable context=new java.util.Hashtable();

    public java.lang.String getId(){
        return id;
    }
    /**
     * Sets this session's ID tag.
     * After calling this method, the return value of 
     * <code>getId()</code> will be the new ID.<br>
     * However if the argument is null or whitespaces, nothing happens.
     * 
     * @param  id  this session's ID
     * @return  the formal ID number for this session, which will be the 
     *          same as the argument if the argument is not unacceptable.
     */
    public java.lang.String  setId(java.lang.String  id){
        // A null or blank id is ignored and the current id is kept; the return value shows which
        // id is in effect.
        if(id != null && id.trim().length() > 0){
            this.id = id;
        }
        return this.id;
    }

    
    /**
     * Supposed to do necessary resources putting back work 
     * while the job is stopped.
     * <br><br>
     * For example, suppose this <code>Task</code> has a database connection 
     * which is essential for the performing of this
     * <code>Task</code>.
     * Then after this <code>Task</code> runs and is to be stopped,
     * the connection should be closed here.
     * <br><br>
     * How to call this method is for
     * the white-box design of your tasks.
     */
    public abstract void stopExec();

    /**
     * Gets an attribute of the <code>Task</code>.
     * 
     * @param key  the attribute name of the <code>Task</code>
     * @return the attribute value. Null if no such an attribute.
     * 
     */
    public Object getValue(String key){
        // The context is a Hashtable, so a null key or value throws NullPointerException here and
        // in putValue.
        return context.get(key);
    }
    
    /**
     * Generates an extra attribute for this 
     * <code>Task</code>. If there is already such 
     * an  attribute with the same name, it is overwritten. 
     * 
     * @param key  the attribute name of the <code>Task</code>
     * @param obj  the attribute value
     * 
     */
    public void putValue(String key, Object obj){
        context.put(key, obj);
    }

    /**
     * For debugging purpose. <br>
     * By simply overwritting it, you can get the informaiton of your task.
     */
    public String toString(){
        // Example output: "MyTask@12345#ID=abc" for a task with id abc.
        return getClass().getName() + "@" + hashCode() + "#ID=" + id;
    }
 
    /**
     * Supposed to return a state indicating whether the
     * <code>run()</code> is successfully performed.
     * <blockquote>
     * <pre>
     * <b>Important:</b>
     * This method is not supposed to be called outside jet, 
     * just leave it alone.
     * At the meantime, a <code>Task</code>
     * object can get know an <i>error</i>
     * in the method. 
     * You should avoid <code>throw</code>ing <code>Exceptions</code>
     * while performing.
     * <br>
     * You'd better set a <i>flag</i> to indicate that a some problem 
     * is encountered during the performing of the task.
     * In order of this,
     * use another method <code>stopExec()</code> 
     * to control the behavior of the <code>Task</code>
     * according to your own need. In other words, <code>Task</code>
     * fully controls its <code>run()</code>
     * so that after calling <code>stopExec()</code>, the comming 
     * <code>hasError()</code> anticipates something interesting.
     * 
     * Return <code>true</code> if something (or some conditions) prevented  
     * the object from finishing its <code>run()</code> <br>
     * successfully.<br>
     * For example, a timeout, loss of connection to 
     * the database, etc.
     * <br>
     * Return <code>false</code> if the performing succeeded without any problem.
     * <br>
     * Depending on the requirement of the task, necessary actions can 
     * then be taken.
     * <br>
     * For example, retry later,  start another task, etc.
     * <br>
     * </pre>
     * </blockquote>
     * 
     */
    public abstract boolean hasError();

    
    /**
     * Gets the table holding the attributes of this <code>Task</code>.
     */
    public Hashtable getTaskContext() {
        return context;
    }


        protected void finalize() throws Throwable {
            // Clearing empties the shared table, so any caller still holding it from
            // getTaskContext sees it empty after finalization.
            context.clear();
            context=null;
        }

    public java.lang.Runnable getRunnableObj(){
        return this;
    }
    /**
     * It should return an error message if this object has any.
     * Or it should return  an empty string if no error happens.
     * 
     */
    public abstract String getErrorMsg();

    /**
     * Defines the behavior of the object when it is launched by the 
     * scheduling service.
     * 
     */
    public abstract void run();

     
    }
