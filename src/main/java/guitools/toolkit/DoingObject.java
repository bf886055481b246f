package guitools.toolkit;

import java.awt.Component;

/**
 * A long job that a DoingDialog runs while it shows its message.
 */
public interface DoingObject
{
	/**
	 * A component to show in the dialog, or null.
	 */
	public Component getContent();

	/**
	 * Runs the job; the dialog closes when it returns or throws.
	 */
	public void doing() throws Exception;

	/**
	 * Asks the job to stop.
	 */
	public void cancel();
}
