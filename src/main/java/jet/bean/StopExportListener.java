package jet.bean;

/**
 * Stops a running export; type tells why (as the engine passes it on).
 */
public interface StopExportListener {
	/**
	 * The meaning of type is left to the engine that passes it.
	 */
	public void stop(int type);
}
