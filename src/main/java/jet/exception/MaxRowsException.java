package jet.exception;

import java.sql.SQLException;

/**
 * SQLException subtype with a fixed message, so SQL error handlers catch it.
 */
public class MaxRowsException extends SQLException
{
	public MaxRowsException() 
	{
		super("MaxRows reached!");
	}
}
