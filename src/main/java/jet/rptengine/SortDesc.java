/*
 * Pairs a universe sort, given at construction and package-private with no getter, with column and
 * model strings that stay null until set.
 */
package jet.rptengine;

import jet.universe.JetUSort;

public class SortDesc {
	public String getColumn() {
		return column;
	}
	public SortDesc( JetUSort sort) {
		this.sort = sort;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getModel() {
		return model;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	JetUSort sort;
	String column;
	String model;
}
