package jet.server.util;

/**
 * Thrown when a file is not of the MIME type an operation needs; the message names that type.
 */
public class MIMETypeMismatch extends Exception {
	/**
	 * s becomes getMessage(), so it should name the needed type.
	 */
	public MIMETypeMismatch(String s) {
		super(s);
	}
}
