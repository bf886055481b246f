/*
 * Pairs a column name with a boolean flag, printed as name|flag by toString.
 */
package jet.universe.engine;

class UFakeColumn {
	String name;
	boolean fldInWhere;
	
	public String toString() {
		return name + "|" + fldInWhere;
	}
	
	UFakeColumn(String name, boolean fldInWhere) {
		this.name = name;
		this.fldInWhere = fldInWhere;
	}
	
}
