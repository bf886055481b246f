/*
 * Checked exception that stores its message in its own field rather than in Exception's.
 */
package jet.server.schedule.jrtasks;

public class TaskCanceledException extends java.lang.Exception {

	String message;
	public TaskCanceledException(String msg) {
		message = msg;
	}
}
