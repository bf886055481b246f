package jet.server.util;

/**
 * Reports a failure of the logging itself, which cannot go to the logs: it goes to the standard
 * error stream.
 */
public class ErrorMessages {
	public static void error(String where, Throwable t) {
		// Throwable's toString gives the class name and message only, no stack trace.
		System.err.println(where + ": " + t);
	}
}
