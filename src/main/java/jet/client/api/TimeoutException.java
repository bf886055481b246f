/*
 * Checked exception for a timed-out operation, built from either a message or a URL connection.
 */
package jet.client.api;

import java.net.URLConnection;

public class TimeoutException extends Exception {
	
	public TimeoutException(URLConnection urlCnn) {
		
	}
	
	public TimeoutException(String message) {
		super(message);
	}

}
