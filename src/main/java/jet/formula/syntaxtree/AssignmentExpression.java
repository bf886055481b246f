package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * The assignment of an expression to a variable, e.g. x := 1; its value is the assigned value.
 */
public class AssignmentExpression extends Expression {
	private String variableName;
	private Expression rightValue;

	public AssignmentExpression(String variableName, Expression rightValue) {
		super(ASSIGNMENTEXP);
		this.variableName = variableName;
		this.rightValue = rightValue;
		if (rightValue != null)
			rightValue.setParent(this);
	}

	public String getVariableName() {
		return variableName;
	}

	public Expression getRightValue() {
		return rightValue;
	}

	/** the declared variable of that name, found through the scope */
	public Variable getLeftValue() {
		// Before setContext the scope is null and no variable is found.
		Symbol s = scope == null ? null : scope.getVariable(variableName);
		return s instanceof Variable ? (Variable) s : null;
	}

	public String toString(boolean pushDown) {
		return variableName + " := " + rightValue.toString(pushDown);
	}

	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;
		rightValue.setContext(context, scope);
		Variable v = getLeftValue();
		// A declared variable's type wins; an undeclared name takes the type of the right side.
		dataType = v != null ? v.getDataType() : rightValue.getDataType();
	}

	/** Evaluates the right side and stores the value in the variable. */
	public DbValue evaluate() {
		DbValue value = rightValue.evaluate();
		Variable v = getLeftValue();
		// With no declared variable the right side is still evaluated and returned, but stored
		// nowhere.
		if (v != null)
			v.setValue(value);
		return value;
	}
}
