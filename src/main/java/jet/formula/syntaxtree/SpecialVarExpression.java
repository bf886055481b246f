package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * Expression that wraps a special variable, written as <tt>@"name"</tt>
 */
public class SpecialVarExpression extends Expression {

	/** Special identifier for special variable */
	protected SpecialVariable specialVar = null;

	/**
	 * Returns the SQL code for special variable expression
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		// All output is delegated to the special variable. This expression's own push-down state
		// is never consulted.
		return specialVar.toString(pushDown);
	}

	/**
	 * Initialize symbol and special identifier
	 *
	 * @param specialVar special identifier in special variable.
	 */
	public SpecialVarExpression(SpecialVariable specialVar) {
		super(8);
		this.specialVar = specialVar;
		if(this.specialVar != null)
			this.specialVar.setParent(this);
	}

	public DbValue evaluate() {
		return specialVar.evaluate();
	}

	public String createJavaCode() {
		return "";
	}

	/**
	 * Get special identifier for special variable
	 *
	 * @return <code>SpecialVariable</code> special identifier
	 */
	public SpecialVariable getSpecialVariable() {
		return specialVar;
	}

	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;

		specialVar.setContext(context, scope);
		// The data type is copied after the special variable has been given its context, so any
		// type set during that step is picked up.
		dataType = specialVar.dataType;
	}
}
