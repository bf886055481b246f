package jet.server.schedule;

/**
 * Told when a launched task starts.
 */
public interface StartListener {
	/**
	 * The target comes as Object, so a receiver must check its type before casting it.
	 */
	void started(Object target);
}
