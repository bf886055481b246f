/*
 * Checked exception that only carries a message, passed unchanged to Exception.
 */
package jet.server.api;

public class TaskListenerException extends Exception {

    public TaskListenerException(String msg) {
        super(msg);
    }
}
