package jet.universe;

import jet.controls.JetString;

/**
 * A column shown for a table of a prejoin layout (a child of JetUTableInfo).
 */
public class JetUColumnInfo extends JetUDBTreeNode {
	public JetString columnName = new JetString(this, "ColumnName");
	/**
	 * The same property as columnName, under the name the prejoin code reads it by.
	 */
	public JetString I = columnName;

	public JetUColumnInfo() {
	}

	public String getInstancePrefix() {
		return "UColumnInfo";
	}

	public String toString() {
		return columnName.get();
	}
}
