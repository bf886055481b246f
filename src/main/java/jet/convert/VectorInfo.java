package jet.convert;

import java.util.Vector;

/**
 * A property whose value is a list of strings.
 */
public interface VectorInfo extends PropInfo
{
	public Vector get();

	/**
	 * The same list as get, as an array of strings.
	 */
	public String[] toStringArray();
}
