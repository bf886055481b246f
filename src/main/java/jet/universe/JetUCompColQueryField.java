package jet.universe;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * A query field for a computed column of the query: its value is the column's SQL expression.
 */
public class JetUCompColQueryField extends JetUQueryField {
	public JetString expression = new JetString(this, "Expression");

	public JetUCompColQueryField() {
	}

	public JetUCompColQueryField(String resourceName, String description, PsqlSelColumn column) {
		super(resourceName, description, column);
		expression.set(column.getExpressionOfCompCol());
	}

	/**
	 * The SQL expression of the computed column, from the query's column while it is linked.
	 */
	public String getExpression() {
		if (selColumn != null)
			return selColumn.getExpressionOfCompCol();
		return expression.get();
	}

	public String getDefaultMapingName() {
		return getQueryName() + "_" + getFldName();
	}
}
