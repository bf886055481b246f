package guitools.toolkit;

/**
 * Told when the paragraph alignment chosen on an AlignButton changes.
 */
public interface AlignListener {
	/**
	 * Called after the choice changes, with the new alignment.
	 */
	public void alignChanged(int alignType);
}
