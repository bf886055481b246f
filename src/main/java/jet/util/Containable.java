package jet.util;

import java.util.Vector;

/**
 * An object that holds child objects.
 */
public interface Containable
{
	/**
	 * The objects this one holds, as a Vector.
	 */
	public Vector getChildren();
}
