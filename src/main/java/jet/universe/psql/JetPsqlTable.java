package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * Stored form of a table of a query: its catalog (qualifier), schema (owner), name, mapping name,
 * correlation name and connection, with a JetPsqlColumn child for each of its columns.
 */
public class JetPsqlTable extends JetSet {
	public JetString qlf = new JetString(this, "qualifier");
	public JetString owner = new JetString(this, "owner");
	public JetString name = new JetString(this, "name");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString corrName = new JetString(this, "correlationName");
	public JetString connection = new JetString(this, "connection");

	public JetPsqlTable() {
	}

	public JetPsqlTable(PsqlTable table) {
		qlf.set(table.qualifier);
		owner.set(table.owner);
		name.set(table.name);
		mappingName.set(table.getMappingName());
		corrName.set(table.getCorrelationName());
		connection.set(table.connection);
		Vector cols = table.getColumns();
		// Columns are stored in the table's order, and makePsqlTable adds them back in that order.
		for (int i = 0; cols != null && i < cols.size(); i++)
			add(new JetPsqlColumn((PsqlColumn)cols.elementAt(i)));
	}

	public String getInstancePrefix() {
		return "PSQLTable";
	}

	/**
	 * The table as the query holds it. Before version 1 queries refer to tables by real name, so
	 * the real name stands in for a missing mapping name.
	 */
	public PsqlTable makePsqlTable(int ver) {
		PsqlTable table = new PsqlTable(qlf.get(), owner.get(), name.get(), null);
		String mName = mappingName.get();
		// Example: a version 0 query with no mapping name gets mapping name = name; at version 1
		// or later a missing mapping name stays null.
		table.setMappingName(mName == null && ver < 1 ? name.get() : mName);
		table.correlationName = corrName.get();
		table.connection = connection.get();
		Vector children = getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JetObject child = (JetObject)children.elementAt(i);
			// Each column is rebuilt from its name and uname only.
			if (child instanceof JetPsqlColumn) {
				PsqlColumn col = new PsqlColumn();
				col.setName(((JetPsqlColumn)child).getName());
				col.setMappingName(((JetPsqlColumn)child).uname.get());
				table.addPsqlColumn(col);
			}
		}
		return table;
	}
}
