/*
 * Checked exception that carries, besides an optional message, the name of the host involved,
 * readable through getHostName.
 */
package jet.server.jrc;

public class FailoverException extends Exception {
	private String hostName = null;

	public FailoverException(String message, String hostName) {
		super(message);
		this.hostName = hostName;
	}

	public FailoverException(String hostName) {
		super();
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

}
