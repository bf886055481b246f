package guitools;

import java.awt.Component;

/**
 * A container that takes its children through addSpecial instead of add, for example to place
 * them on an inner panel.
 */
public interface SpecialAWT
{
	/**
	 * Adds the component where this container keeps its children.
	 */
	public void addSpecial(Component comp);
}
