package toolkit.db;

import java.util.Vector;

/**
 * A table that a query statement is built from: its name, its alias (correlation name), its
 * columns and its qualified name for a kind of database.
 */
public interface TableIntf {
	/**
	 * quoted chooses between the plain name and the quoted form.
	 */
	public String getTableName(boolean quoted);

	public String getCorrelationName();

	public Vector getColumnsVector();

	public String getQaulifiedName(int dbType);
}
