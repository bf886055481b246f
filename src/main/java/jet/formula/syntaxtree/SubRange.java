package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * SubRange is done on a string, into a smaller string conforms the range boundaries specified,
 * and an array, into smaller array
 *
 * @see ArrayRange
 */
public class SubRange extends NonterminalSymbol {
	/**
	 * Either bound may be null. The constructor and setContext skip a null bound, but toString,
	 * getFromValue and getToValue need both.
	 */
	private Expression fromExpression = null;
	private Expression toExpression = null;

	/** Kind of the range, as given to the constructor */
	private int kind;

	/**
	 * Evaluates the end expression of the range
	 *
	 * @return result of this range
	 */
	public DbValue getToValue() {
		// The end expression is evaluated again on each call, so its current context applies.
		return toExpression.evaluate();
	}


	/**
	 * Overriden: return subrange string
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		// Example: bounds i + 1 and k give "[i + 1 to k]", written with the bounds' own text.
		return "[" +  fromExpression.toString(pushDown) + " to " + toExpression.toString(pushDown) + "]";
	}

	/**
	 * Initialize subrange, e.g. <tt>[i + 1 to k]</tt>
	 *
	 * @param fromExpression start expression e.g. (i + 1)
	 * @param toExpression end expression e.g. (k / 3)
	 * @param kind kind of the range
	 */
	public SubRange(Expression fromExpression, Expression toExpression, int kind) {
		// Parent links are set only for bounds that are present.
		if(fromExpression != null)
			fromExpression.setParent(this);

		if(toExpression != null)
			toExpression.setParent(this);

		this.fromExpression = fromExpression;
		this.toExpression = toExpression;
		this.kind = kind;
	}

	/**
	 * Gets the expression before the to keyword
	 *
	 * @return <code>Expression</code>
	 */
	public Expression getFromExpression() {
		return fromExpression;
	}

	/**
	 * Evaluation part to be onverride in subclass
	 *
	 * @return null
	 */
	public DbValue evaluate() {
		//to be overridden in subclass
		return null;
	}

	/**
	 * This is the implementation of abstract method of java generation part which should be implemented in subclass
	 *
	 * @return empty string
	 */
	public String createJavaCode() {
		return "";
	}

	/**
	 * Gets the expression after the to keyword
	 *
	 * @return <code>Expression</code>
	 */
	public Expression getToExpression() {
		return toExpression;
	}

	/**
	 * Evaluates the start expression of the range
	 *
	 * @return result of this range
	 */
	public DbValue getFromValue() {

		return fromExpression.evaluate();

	}

	public void setContext(Symbol context, Symbol scope) {
		// The base call records context and scope on this node. Both bounds then receive the same
		// pair.
		super.setContext(context, scope);
		if(fromExpression != null) {
			fromExpression.setContext(context, scope);
		}

		if(toExpression != null) {
			toExpression.setContext(context, scope);
		}

	}
}
