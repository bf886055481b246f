/*
 * Checked exception that can be created with or without a detail message.
 */
package jet.universe.psql;

public class BadFileQueryException extends Exception
{

	public BadFileQueryException ()
	{
	}
	public BadFileQueryException (String strExcp)
	{
		super(strExcp);
	}
}
