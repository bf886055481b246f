package jet.controls.editor;

/**
 * Unchecked, so it passes through methods with no throws clause.
 */
public class ActionException extends RuntimeException
{
	public ActionException()
	{
		super();
	}

	public ActionException(String msg)
	{
		super(msg);
	}
}
