package jet.server.util;

/**
 * An event of the service control manager that runs the server as a system service: 1 service
 * stopped, 2 shutdown, 3 close, 4 logoff.
 */
public class SCMEvent {
	private int id;

	public SCMEvent(int id) {
		// The id is kept as given and is not checked against the known codes.
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
