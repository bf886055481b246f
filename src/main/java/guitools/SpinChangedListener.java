package guitools;

/**
 * Told when the value of a spin control (or a panel made of spin controls) has changed.
 */
public interface SpinChangedListener
{
	/**
	 * @param source the control whose value changed
	 */
	public void changed(Object source);
}
