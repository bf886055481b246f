package jet.util;

import java.util.Vector;

/**
 * Told when the value of a report parameter changes; gives the parameters whose choices depend
 * on it.
 */
public interface ParameterChangedListener
{
	/**
	 * paramValue is the changed value, given as text.
	 */
	public Vector paramValueChanged(String paramName, String paramValue);
}
