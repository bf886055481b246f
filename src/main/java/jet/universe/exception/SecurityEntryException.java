/*
 * Plain checked exception that passes its message straight to Exception.
 */
package jet.universe.exception;

public class SecurityEntryException extends Exception{
	
	public SecurityEntryException(String msg)
	{
		super(msg);
	}
}
