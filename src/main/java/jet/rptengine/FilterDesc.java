/*
 * Mutable holder that pairs a universe filter, fixed at construction, with column, operator, value
 * and logic strings that stay null until set. The filter field has no getter and is reachable only
 * within the package.
 */
package jet.rptengine;

import jet.universe.JetUFilter;

public class FilterDesc {
	public String getColumn() {
		return column;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public void setLogic(String logic) {
		this.logic = logic;
	}
	public String getLogic() {
		return logic;
	}
	public FilterDesc( JetUFilter filter) {
		this.filter = filter;
	}
	public void setOp(String op) {
		this.op = op;
	}
	public String getOp() {
		return op;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	JetUFilter filter;
	String column;
	String  op;
	String value;
	String logic;
	
}
