package jet.util;

import java.util.Hashtable;

/**
 * A user class, named in a report, that supplies values for report parameters.
 */
public interface ImportParamValues
{
	/**
	 * Gives a table from parameter name to a Vector of its values, or null for none.
	 */
	public Hashtable promptValues(String[] paramNames);
}
