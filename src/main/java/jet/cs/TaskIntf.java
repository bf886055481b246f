/*
 * Contract for a running task: identity, runnable, shared context, named values, error state and a
 * stop request.
 */
package jet.cs;

import java.util.Hashtable;

public interface TaskIntf
{
    public String getErrorMsg();
    public String getId();
    public Runnable getRunnableObj();
    public Hashtable getTaskContext();
    public boolean hasError();

    public Object getValue(String name);
    public void putValue(String name, Object value);

    public void stopExec();
}
