package server.servlet.http;

/**
 * A request line or header that cannot be parsed.
 */
public class InvalidRequestException extends Exception {
	public InvalidRequestException() {
		super("Bad request");
	}

	public InvalidRequestException(String msg) {
		super(msg);
	}
}
