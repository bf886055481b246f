package jet.exception;

import java.sql.SQLException;

/**
 * SQLException subtype with a fixed message, so SQL error handlers catch it.
 */
public class MaxDurationException extends SQLException
{
	public MaxDurationException() 
	{
		super("MaxDuration reached!");
	}
}
