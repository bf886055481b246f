package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * An array or range constant used as an expression; its type is the array or range type.
 */
public class ArrayRangeExpression extends Expression {
	private ArrayRange arrayRange;

	public ArrayRangeExpression(ArrayRange arrayRange) {
		super(ARRAYRANGEEXP);
		this.arrayRange = arrayRange;
		if (arrayRange != null)
			arrayRange.setParent(this);
		// 4 holds only until setContext, which takes the type of the constant.
		dataType = 4;
	}

	public ArrayRange getArrayRange() {
		return arrayRange;
	}

	public String toString(boolean pushDown) {
		return arrayRange.toString(pushDown);
	}

	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;
		// The constant's context is set first, as that is where its type is worked out.
		arrayRange.setContext(context, scope);
		dataType = arrayRange.getDataType();
	}

	public DbValue evaluate() {
		return arrayRange.evaluate();
	}
}
