package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;

/**
 * An array or range constant, e.g. [1, 2, 3] or [1 to 5]. The parser gives the rest of the array
 * (from the second element on) or the range with its upper bound to the constructor, then the
 * first element or the lower bound by addExpression. The test whether a value is in it is the
 * binary expression around it.
 */
public class ArrayRange extends NonterminalSymbol {
	private Expression expression;
	private ArraySymbol array;
	private Range range;

	public ArrayRange(ArraySymbol array) {
		super();
		symbolType = SYMBOL_ARRAYRANGE;
		this.array = array;
		if (array != null)
			array.setParent(this);
	}

	public ArrayRange(Range range) {
		super();
		symbolType = SYMBOL_ARRAYRANGE;
		this.range = range;
		if (range != null)
			range.setParent(this);
	}

	/** the first element of the array, or the lower bound of the range */
	public void addExpression(Expression expr) {
		expression = expr;
		// The range takes the lower bound; only an array's first element gets this as its parent.
		if (range != null)
			range.setFromExpression(expr);
		else if (expr != null)
			expr.setParent(this);
	}

	public Expression getExpression() {
		return expression;
	}

	public String toString(boolean pushDown) {
		if (range != null)
			return range.toString(pushDown);
		String rest = array == null ? "[]" : array.toString(pushDown);
		// The rest prints as "[2, 3]"; dropping its "[" gives "[1, 2, 3]", and an empty rest "[]"
		// gives "[1]".
		return "[" + expression.toString(pushDown) + (rest.length() > 2 ? ", " + rest.substring(1) : "]");
	}

	public void setContext(Symbol context, Symbol scope) {
		super.setContext(context, scope);
		// addExpression must have been called before this, as the type comes from the first
		// element or the lower bound.
		expression.setContext(context, scope);
		if (range != null) {
			range.setContext(context, scope);
			// element type n gives range type n + 22 and array type n + 11
			dataType = expression.getDataType() + 22;
		} else {
			if (array != null)
				array.setContext(context, scope);
			// Only the first element decides the array type.
			dataType = expression.getDataType() + 11;
		}
	}

	/** the array (an fArray) or the range (an fRange) */
	public DbValue evaluate() {
		if (range != null)
			return range.evaluate();
		ArrayElements rest = array == null ? null : array.getElements();
		int n = rest == null ? 0 : rest.size();
		// Slot 0 holds the first element; the rest follow from the second on.
		DbValue[] values = new DbValue[n + 1];
		values[0] = expression.evaluate();
		for (int i = 0; i < n; i++)
			values[i + 1] = rest.elementAt(i).evaluate();
		// The type from setContext must be an array type, so that the cast holds.
		fArray a = (fArray) DataTypeDef.makeData(dataType);
		a.value = values;
		a.bNull = false;
		return a;
	}
}
