/*
 * Wraps a task hashtable as a table cell value whose text is the hashtable's own string form, or
 * empty while no task is set.
 */
package jet.cs.ui.schedule.trigger;

import java.util.Hashtable;

class TaskInfo
{    
    private Hashtable task = null;
    
    public Hashtable getTask()
    {
        return task;
    }
    
    public void setTask(Hashtable task1)
    {
        task = task1;
    }
    
    public String toString()
    {
        if (task == null)
            return "";
        else
            return task.toString();
    }
}
