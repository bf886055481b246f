package jet.exception;

/**
 * Checked: callers must catch or declare it.
 */
public class FormulaRingException extends Exception
{
	public FormulaRingException()
	{
		super();
	}

	public FormulaRingException(String msg)
	{
		super(msg);
	}
}
