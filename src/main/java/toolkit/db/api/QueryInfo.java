package toolkit.db.api;

import java.util.Vector;

/**
 * The description of a query that an SQLStmtCreator makes its statement from: the query's name,
 * the statement the catalog would run, its tables, selected columns, joins, where and sub-report
 * link conditions (as SQL text, one String each) and its parameters.
 */
public class QueryInfo {
	private String name;
	private String sqlStmt;
	/**
	 * Tables, columns, joins and conditions have no setters. They are filled through the Vectors
	 * their getters return.
	 */
	private Vector tables = new Vector();
	private Vector columns = new Vector();
	private Vector joins = new Vector();
	private Vector conditions = new Vector();
	private Vector subLinks = new Vector();
	/**
	 * Never null: starts empty, and setParameters turns null into an empty array.
	 */
	private ParameterInfo[] parameters = new ParameterInfo[0];

	public QueryInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSQLStmt() {
		return sqlStmt;
	}

	public void setSQLStmt(String sqlStmt) {
		this.sqlStmt = sqlStmt;
	}

	public Vector getTables() {
		return tables;
	}

	public Vector getColumns() {
		return columns;
	}

	public Vector getJoins() {
		return joins;
	}

	public Vector getConditions() {
		return conditions;
	}

	public Vector getSubLinks() {
		return subLinks;
	}

	public void setSubLinks(Vector subLinks) {
		// null becomes an empty Vector, so getSubLinks does not return null.
		this.subLinks = subLinks == null ? new Vector() : subLinks;
	}

	public ParameterInfo[] getParameters() {
		return parameters;
	}

	public void setParameters(ParameterInfo[] parameters) {
		this.parameters = parameters == null ? new ParameterInfo[0] : parameters;
	}
}
