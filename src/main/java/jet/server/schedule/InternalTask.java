/*
 * Common abstract base for internal tasks; it adds nothing to Task.
 */
package jet.server.schedule;

public abstract class InternalTask extends Task
{
	public InternalTask()
	{
	}

	protected void finalize()
			throws Throwable
	{
		super.finalize();
	}
}
