/*
 * Base table record holding a full name and a list of columns, printed by toString as Table[name
 * followed by each column and a comma.
 */
package jet.universe.engine;

import java.util.Vector;

class UFakeTable {
	String fullName;
	Vector columns = new Vector();
	
	public String toString() {
		String ts = "\nTable[" + fullName;;
		for(int i = 0, n = columns.size(); i < n; i++) {
			UFakeColumn col = (UFakeColumn)columns.elementAt(i);
			ts += col.toString() + ",";
		}
		return ts + "]";
	}
	
	UFakeTable(String name) {
		this.fullName = name;
	}
	
	void addColumn(String name, boolean fldInWhere) {
		columns.addElement(new UFakeColumn(name, fldInWhere));
	}
	
}
