package jet.acl;

/**
 * Checked exception with an optional message.
 */
public class ACLException extends Exception
{
	public ACLException()
	{
		super();
	}

	public ACLException(String msg)
	{
		super(msg);
	}
}
