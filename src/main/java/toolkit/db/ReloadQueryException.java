package toolkit.db;

/**
 * Thrown when a parsed query statement cannot be loaded back into a query model.
 */
public class ReloadQueryException extends Exception {
	public ReloadQueryException(String msg) {
		// The message is kept as the exception's detail message.
		super(msg);
	}
}
