package jet.universe;

/**
 * A catalog field that stands for a column of a database table: table fields, query fields over
 * table columns, procedure, file query and user data source fields.
 */
public interface JetUDBField
{
	public String getFldName();

	public String getTableName();

	public JetUTableView getTable();
}
