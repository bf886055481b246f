package jet.server.db.transfer;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

/**
 * Moves the system tables of a realm between the database and backup archives. The archives
 * have the same layout as those of the profiling data (one ".dat" entry per table and a MANIFEST),
 * so the transfers are those of ProfilingTransferHelp. The integrity check claims the history
 * folders that the tables still name, so that only folders no row refers to are cleaned up.
 */
public final class SystablesTransferHelp extends AbstractTransferHelp {
	/**
	 * Every transfer goes through this one helper. The methods are synchronized, so one transfer
	 * or check runs at a time per instance.
	 */
	private final ProfilingTransferHelp transfer = new ProfilingTransferHelp();

	public synchronized boolean backup(Database db, String path) throws SQLException, IOException {
		return transfer.backup(db, path);
	}

	public synchronized boolean restore(Database db, String path) throws SQLException, IOException {
		return transfer.restore(db, path);
	}

	public synchronized boolean importsTable(Database db, Table table, String path) throws SQLException, IOException {
		return transfer.importsTable(db, table, path);
	}

	public synchronized boolean cutdownTable(Database db, Table table, String path, String condition)
			throws SQLException, IOException {
		return transfer.cutdownTable(db, table, path, condition);
	}

	/**
	 * Removes from the map (folder path to folder) every folder that a text value of a row of
	 * the system tables lies in.
	 */
	public synchronized void checkIntegrality(Database db, Map folders) throws SQLException {
		// With nothing to claim, the tables are not read.
		if (folders == null || folders.isEmpty())
			return;
		Vector values = new Vector();
		Iterator tables = db.tables().iterator();
		while (tables.hasNext()) {
			Table table = (Table) tables.next();
			// Every field of every row of every table is read, so the cost grows with the system
			// tables.
			Recordset rs = table.query(table.fields().toArray(), null, false, Recordset.CACHED);
			try {
				while (rs.next()) {
					FieldValue[] row = rs.fields();
					for (int i = 0; i < row.length; i++) {
						Object v = row[i].getValue();
						// Only non-empty strings count. Separators become the local one, so "a/b"
						// and "a\b" compare equal.
						if (v instanceof String && ((String) v).length() > 0)
							values.addElement(((String) v).replace('/', File.separatorChar).replace('\\', File.separatorChar));
					}
				}
			} finally {
				rs.close();
			}
		}
		Iterator keys = folders.keySet().iterator();
		while (keys.hasNext()) {
			String folder = (String) keys.next();
			// The prefix ends in a separator so "/h/ab" does not claim "/h/abc/x".
			String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
			// rows may name the files relative to the history root: the folder's last two levels
			File f = new File(folder);
			// For "/data/hist/r1/f2" this is "r1/f2/". A folder without a parent gives just "f2/".
			String rel = (f.getParentFile() == null ? "" : f.getParentFile().getName() + File.separator) + f.getName()
					+ File.separator;
			for (int i = 0; i < values.size(); i++) {
				String v = (String) values.elementAt(i);
				// One match in any form is enough: the whole path, the path as prefix inside the
				// value, or the relative form at the start or after a separator.
				if (v.equals(folder) || v.indexOf(prefix) != -1 || v.startsWith(rel) || v.indexOf(File.separator + rel) != -1) {
					// Removing through the key set iterator removes the entry from the map itself,
					// and is the only way to do so while iterating.
					keys.remove();
					break;
				}
			}
		}
	}
}
