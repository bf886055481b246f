package guitools.toolkit;

/**
 * Woken by an Hourmeter when its time has run out.
 */
public interface AlarmClock
{
	/**
	 * Called once the hourmeter's time has run out.
	 */
	public void clock();
}
