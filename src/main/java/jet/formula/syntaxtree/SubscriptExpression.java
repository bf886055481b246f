package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * Subscript expression handles a normal array and string (both are work the same)
 *
 * @see ArrayElement
 * @see SubRange
 */
public class SubscriptExpression extends Expression {

    /** The expression that enclosed within brackets */
	private Expression expression = null;

	/** for stringExp[i to j] */
	private SubRange subRange = null;

	/**
	 * Returns the SQL code for arrayelement expression
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		String retStr = "";
		// Each constructor sets only one of the two fields. The index form adds brackets, as in
		// "[i]". The range form supplies its own brackets, as in "[0 to 1]". With neither field
		// set the result is "".
		if(expression != null) {
			retStr = "[" + expression.toString(pushDown) + "]";
		}

		if(subRange != null) {
			retStr = subRange.toString(pushDown);
		}

		return retStr;
	}

	/**
	 * Initialize arrayelement symbol
	 *
	 * @param expression e.g. 0, i + 1, 4
	 */
	public SubscriptExpression(Expression expression) {
		super(3);
		this.expression = expression;
		if(this.expression != null)
			this.expression.setParent(this);
	}

	/**
	 * Initialize arrayelement symbol
	 *
	 * @param range e.g. [0 to 1], [i to (i + 1)], [2 to 4]
	 */
	public SubscriptExpression(SubRange range) {
		super(3);
		subRange = range;
		// Unlike the expression constructor, this one requires a non-null range.
		subRange.setParent(this);
	}

	/**
	 * Get the range of the array string subscript
	 *
	 * @return <code>SubRange</code>
	 */
	public SubRange getSubRange() { return subRange; }

	/**
	 * Evaluation part to be onverride in subclass
	 *
	 * @return null
	 */
	public DbValue evaluate() {
		//to be overidden in subclass
		return null;
	}

	/**
	 * This is the implementation of abstract method of java generation part
	 *
	 * @return empty string
	 */
	public String createJavaCode() {
		return "";
	}

	/**
	 * Gets the inner expression
	 *
	 * @return <code>Expression</code>
	 */
	public Expression getExpression() {
		return expression;
	}

	public void setContext(Symbol context, Symbol scope) {
		// Whichever child is present receives the same context and scope as this node.
		super.setContext(context, scope);

		if(expression != null) {
			expression.setContext(context, scope);
		}

		if(subRange != null) {
			subRange.setContext(context, scope);
		}

	}
}
