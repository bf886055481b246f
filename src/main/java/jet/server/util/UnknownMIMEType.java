package jet.server.util;

/** Exception to be thrown if type is not appearent.
*/
public class UnknownMIMEType extends Exception
{
	/**
	 * Carries only a message, with no cause.
	 */
	public UnknownMIMEType( String s)
	{
		super( s );
	}
}
