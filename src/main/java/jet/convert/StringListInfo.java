package jet.convert;

import java.util.Vector;

/**
 * A string property with a list of choices.
 */
public interface StringListInfo extends StringInfo
{
	public Vector getList();
}
