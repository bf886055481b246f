/*
 * Command-line maintenance tool that turns its options into properties, copies them into the
 * system properties, runs ServerEnv.checkDBEnv, backs up the systables and profiling databases of
 * the default workspace when asked, and then ends the JVM. Restore and cleanup options only set
 * properties in this class; backup() acts on the backup ones alone. A failed backup is kept in a
 * static flag that end() turns into exit status 1.
 */
package jet.server.tools;

import java.util.Iterator;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.DatabaseImpl;
import jet.server.jrc.security.UserDataToolkit;

public final class DBMaintain {

	private DBMaintain() {}

	/**
	 * Set when either backup throws; read only by end() to choose exit status 1 over 0.
	 */
	private static boolean backupFailed;
	
	public static void main(String[] args) {
		Properties props = new Properties();
		String param;
		int argLength = args.length;

		// Returning here skips end(), so no database is touched and no exit status is set
		// explicitly.
		if(argLength < 1) {
			printUsage();
			return;
		}
		
		// Arguments are matched in turn, case-sensitively except for -cleanup; a later duplicate
		// option overwrites the same property, and any unrecognised argument prints usage and
		// stops before anything runs.
		for(int i = 0; i < argLength; i++) {
			param = args[i];
			if("-?".equals(param)){
				printUsage();
				return;
			}else if("-cleanup".equalsIgnoreCase(param))
				props.setProperty("check.systables", "true");
			else if(param.startsWith("-B0systables:")) {
				props.setProperty("backup-type", "DB");
				// The file name is everything after the prefix: -B0systables:sys.bak gives
				// backup.systables=sys.bak with backup-type DB, while a bare -B0systables: gives
				// an empty name that backup() skips.
				props.setProperty("backup.systables", param.substring("-B0systables:".length()));
			}else if(param.startsWith("-Bsystables:"))
				props.setProperty("backup.systables", param.substring("-Bsystables:".length()));
			else if(param.startsWith("-Bprofiling:")) {
				props.setProperty("backup.profiling", param.substring("-Bprofiling:".length()));
				// Both profiling options also set dbmaintain.profiling, which this class does not
				// read itself but copies into the system properties in backup().
				props.setProperty("dbmaintain.profiling", "true");
			}else if(param.startsWith("-R0systables:")) {
				props.setProperty("restore-type", "DB");
				props.setProperty("restore.systables", param.substring("-R0systables:".length()));
			}else if(param.startsWith("-Rsystables:"))
				props.setProperty("restore.systables", param.substring("-Rsystables:".length()));
			else if(param.startsWith("-Rprofiling:")) {
				props.setProperty("restore.profiling", param.substring("-Rprofiling:".length()));
				props.setProperty("dbmaintain.profiling", "true");
			}else {
				printUsage();
				return;
			}
		}
		// Set on every run that gets this far, just before backup() publishes all properties.
		props.setProperty("dbmaintain", "true");
		(new DBMaintain()).backup(props);
		end();
	}

	/**
	 * Ends the run: the data services end as the server ends them (their quit shuts HSQLDB down,
	 * which writes out what a restore or cleanup put into the system tables), then every database
	 * closes and the JVM ends.
	 */
	static void end() {
		UserDataToolkit.removeAllDataService();
		
	    for (Iterator iter = DBManager.getDefaultWorkspace().databases().iterator(); iter.hasNext();) {
            ((DatabaseImpl) iter.next()).close();
        }
		
		try {
			Thread.sleep(3000L);
		} catch(InterruptedException _ex) { }
		System.exit(backupFailed ? 1 : 0);
	}

	private static void printUsage() {
		checkDBEnv("Usage: java jet.server.tools.DBMaintain [options]");
		checkDBEnv("Options:");
		checkDBEnv("  -?\t\tprint this help message");
		checkDBEnv("  -cleanup\tcheck integrality of server data and cleanup invalid data");
		checkDBEnv("  -Bsystables:<filename>\r\n\t\tbackup systables database to an appointed file");
		checkDBEnv("  -B0systables:<filename>\r\n\t\tbackup systables database without external data");
		checkDBEnv("  -Bprofiling:<filename>\r\n\t\tbackup profiling database to an appointed file");
		checkDBEnv("  -Rsystables:<filename>\r\n\t\trestore systables database from an appointed file");
		checkDBEnv("  -R0systables:<filename>\r\n\t\trestore systables database and exclude external data");
		checkDBEnv("  -Rprofiling:<filename>\r\n\t\trestore profiling database from an appointed file");
	}

	void backup(Properties props) {
		// The options become system properties before ServerEnv.checkDBEnv runs, so they are
		// already in place for it.
		System.getProperties().putAll(props);
		ServerEnv.checkDBEnv();
		Workspace ws = DBManager.getDefaultWorkspace();
		String value = props.getProperty("backup.systables");
        // Systables are backed up only on a cluster admin server and only for a non-blank file
        // name; a missing workspace or database skips the step without a message.
        if(ServerEnv.isClusterAdminServer() && value != null && value.trim().length() > 0 && ws != null) {
			Database db = ws.databases("systables");
			if(db != null) {
				try {
	    			String bt = props.getProperty("backup-type");
	    			// backup-type is copied only when -B0systables set it, so a plain -Bsystables
	    			// leaves the database's own setting.
	    			if (bt != null) db.setProperty("backup-type", bt);
					db.backup(value);
				}catch(Exception ex) {
					ex.printStackTrace();
					backupFailed = true;
					// Returning here also skips the profiling backup.
					return;
				}
			}
		}
		// Unlike systables, the profiling backup has no cluster-admin condition.
		value = props.getProperty("backup.profiling");
		if(value != null && value.trim().length() > 0 && ws != null) {
			Database profDB = ws.databases("profiling");
			if(profDB != null) {
				try {
				    profDB.backup(value);
				}catch(Exception _ex) {
					_ex.printStackTrace();
					backupFailed = true;
					return;
				}
			}
		}
	}

	/**
	 * Writes msg to standard error, one line per call; printUsage sends every usage line through
	 * it.
	 */
	private static void checkDBEnv(String msg) {
		System.err.println(msg);
	}

}
