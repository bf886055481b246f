package jet.util;

/**
 * The int stack of guitools, under the name the file tools of this package use.
 */
public class IntStack extends guitools.toolkit.IntStack
{
	public IntStack()
	{
		super();
	}

	/**
	 * Answers with the getSize of the guitools stack, under the usual name.
	 */
	public int size()
	{
		return getSize();
	}
}
