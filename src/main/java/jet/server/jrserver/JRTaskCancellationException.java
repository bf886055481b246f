/*
 * Cancellation exception that passes its message to the superclass and also holds the given task
 * reference.
 */
package jet.server.jrserver;

import jet.cs.TaskIntf;
import jet.server.api.exception.TaskCancellationException;

public class JRTaskCancellationException extends TaskCancellationException {
    private TaskIntf taskIntf;

    public JRTaskCancellationException(String errorMsg, TaskIntf taskIntf){
        super(errorMsg);
        this.taskIntf=null;
        this.taskIntf=taskIntf;
    }
}
