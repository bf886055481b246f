package guitools.toolkit;

/**
 * Decides whether an MFIFrame may become, or stop being, the active frame.
 */
public interface ActivatedListener {
	/**
	 * @param activate true to activate, false to deactivate
	 * @return false to refuse
	 */
	public boolean setActivated(boolean activate);
}
