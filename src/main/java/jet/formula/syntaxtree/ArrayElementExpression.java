package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.fArray;

/**
 * An element of an array or a character of a string, e.g. a[2] or s[1]; the index counts from 0,
 * as the generated code does.
 */
public class ArrayElementExpression extends Expression {
	private Expression expression;
	private SubscriptExpression subscript;

	public ArrayElementExpression(Expression expression, SubscriptExpression subscript) {
		super(ARRAYELEMENTEXP);
		this.expression = expression;
		this.subscript = subscript;
		if (expression != null)
			expression.setParent(this);
		if (subscript != null)
			subscript.setParent(this);
	}

	public Expression getExpression() {
		return expression;
	}

	public SubscriptExpression getSubscript() {
		return subscript;
	}

	public String toString(boolean pushDown) {
		return expression.toString(pushDown) + subscript.toString(pushDown);
	}

	/** An array gives its element type, a string stays a string. */
	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;
		expression.setContext(context, scope);
		subscript.setContext(context, scope);
		int t = expression.getDataType();
		// Array types 12 to 22 give their element type, e.g. 12 gives 1; any other type, such as a
		// string, is kept.
		dataType = t > 11 && t <= 22 ? t - 11 : t;
	}

	public DbValue evaluate() {
		DbValue v = expression.evaluate();
		DbValue idx = subscript.getExpression() == null ? null : subscript.getExpression().evaluate();
		// A missing subscript or a null array or index gives Java null, not a null value.
		if (v == null || v.bNull || idx == null || idx.bNull)
			return null;
		// The index is cut to an int and counts from 0; it is not checked, so one outside the
		// array or string throws.
		int i = (int) ((DbNumber) idx).longValue();
		if (v instanceof fArray)
			return ((fArray) v).value[i];
		String s = ((DbChar) v).value;
		// The character comes back as a one-character string, e.g. index 1 of "abc" gives "b".
		return new DbChar(s.substring(i, i + 1));
	}
}
