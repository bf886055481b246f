package jet.exception;

import java.sql.SQLException;

/**
 * SQLException subtype with a fixed message, so SQL error handlers catch it.
 */
public class StopEngineException extends SQLException {
public StopEngineException() 
{
	super("Stop Engine");
}
}
