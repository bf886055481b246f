package jet.server.schedule;

/**
 * Scheduler changed
 */
public interface ScheduleChangeListener
{

	/**
	 * A TimeLaunchable added to the Scheduler
	 * 
	 * @param scheduler the scheduler
	 * @param taskObj the added object
	 */
	public void added(Scheduler scheduler, TimeLaunchable taskObj);

	/**
	 * A TimeLaunchable removed from the Scheduler
	 * 
	 * @param scheduler the scheduler
	 * @param taskObj the removed object
	 */
	public void removed(Scheduler scheduler, TimeLaunchable taskObj);

	/**
	 * Scheduler changed.
	 * 
	 * @param scheduler the scheduler
	 */
	public void changed(Scheduler scheduler);
}
