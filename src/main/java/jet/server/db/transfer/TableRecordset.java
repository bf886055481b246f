package jet.server.db.transfer;

import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

/**
 * A table together with the open query over its rows, kept while a backup walks the tables.
 */
final class TableRecordset {
	/**
	 * Both fields are final, so the pair stays as made.
	 */
	final Table table;
	final Recordset recordset;

	TableRecordset(Table table, Recordset recordset) {
		this.table = table;
		this.recordset = recordset;
	}
}
