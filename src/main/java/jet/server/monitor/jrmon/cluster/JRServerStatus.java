/*
 * Serializable status record for one cluster server: name, address, a type code that indexes
 * Server_Type, a status code that indexes Server_Status, start and close times (-1 when unknown),
 * a crash reason and a monitored flag. Status codes 1 to 4 count as running; 0, 5 and 6 do not.
 */
package jet.server.monitor.jrmon.cluster;

import java.io.Serializable;

import jet.server.monitor.api.ServerStatus;

public class JRServerStatus implements ServerStatus, Serializable {

	private static final long serialVersionUID = -333456370151448661L;

	public static final int ADMIN_SERVER = 1;
	public static final int BACKUP_SERVER = 2;
	public static final int SLAVE_SERVER = 3;
	/**
	 * Index 0 ("") is the unset type, and indexes 1 to 3 match ADMIN_SERVER, BACKUP_SERVER and
	 * SLAVE_SERVER; JRClusterMonitor filters servers by comparing against these labels.
	 */
	public static final String[] Server_Type = {"", "Admin", "Backup", "Slave"};

	public static final int SERVER_STARTED = 1;
	public static final int SERVER_IDLE = 2;
	public static final int SERVER_WORKING = 3;
	public static final int SERVER_BUSY = 4;
	public static final int SERVER_SHUT = 5;
	public static final int SERVER_CRASHED = 6;
	/**
	 * Index 0, "Not Started", is the initial status; a status outside 0 to 6 makes getStatus and
	 * toString throw ArrayIndexOutOfBoundsException.
	 */
	public static final String[] Server_Status = {"Not Started", "Started",
			"Idle", "Working", "Busy", "Shut Down", "Crashed"};
	private String name = null;
	private String host = null;
	private int port = -1;
	private int type = 0;
	private int status = 0;
	private String reason = null;
	/**
	 * -1 means no close time is known; JRClusterMonitor sets it back to -1 whenever a server is
	 * seen running again.
	 */
	private long closeTime = -1;
	private long startTime = -1;
	private boolean monitored = false;
	
	/**
	 * This constructor leaves the type unset (0), so getType and toString show the empty label
	 * until setType is called.
	 */
	public JRServerStatus() {
		this(null, null, -1);
	}

	/**
	 * If true, then current status is running
	 * otherwise not running 
	 */
	public boolean isStarted() {
		// Status 0 means never started, and SERVER_SHUT (5) and SERVER_CRASHED (6) mean stopped;
		// for example SERVER_BUSY (4) counts as running.
		if (status == 0) {
			return false;
		}
		if (status >= JRServerStatus.SERVER_SHUT) {
			return false;
		}

		return true;
	}

	public JRServerStatus(String name, String host, int port) {
		this(name, host, port, 0);
	}

	public JRServerStatus(String name, String host, int port, int type) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.type = type;
	}

	public String getHost() {
		return host;
	}

	public String getStatus() {
		return Server_Status[status];
	}

	public String getName() {
		return name;
	}

	public String getType() {
		// Throws for a type outside 0 to 3.
		return Server_Type[type];
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	public void setClosedTime(long time) {
		closeTime = time;
	}

	public long getClosedTime() {
		return closeTime;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isAdminServer() {
		if (type != JRServerStatus.ADMIN_SERVER) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isBackupServer() {
		if (type != JRServerStatus.BACKUP_SERVER) {
			return false;
		} else {
			return true;
		}
	}

	// whether this server is monitored
	public void setMonitored(boolean isMonitored) {
		monitored = isMonitored;
	}

	// whether this server is monitored
	public boolean isMonitored() {
		return monitored;
	}

	/**
	 * Builds the text from getType and getStatus, so an out-of-range code throws here as well.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("Server status [");
		buf.append("server name:").append(name);
		buf.append(";host:").append(host);
		buf.append(";port:").append(port);
		buf.append(";type:").append(getType());
		buf.append(";status:").append(getStatus());
		buf.append("]");

		return buf.toString();
	}
}
