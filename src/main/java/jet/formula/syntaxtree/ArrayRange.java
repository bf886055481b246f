package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fRange;

/**
 * The test whether a value is in an array or a range, e.g. x in [1, 2, 3] or x in 1 to 5. The
 * value is given by addExpression, the array or range by the constructor.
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

	public void addExpression(Expression expr) {
		expression = expr;
		if (expr != null)
			expr.setParent(this);
	}

	public Expression getExpression() {
		return expression;
	}

	private Symbol getSet() {
		return array != null ? (Symbol) array : (Symbol) range;
	}

	public String toString(boolean pushDown) {
		return expression.toString(pushDown) + " in " + getSet().toString(pushDown);
	}

	public void setContext(Symbol context, Symbol scope) {
		super.setContext(context, scope);
		expression.setContext(context, scope);
		getSet().setContext(context, scope);
		dataType = 4;
	}

	/** a DbBit telling whether the value lies in the array or range */
	public DbValue evaluate() {
		DbValue v = expression.evaluate();
		DbValue set = getSet().evaluate();
		DbBit result = new DbBit(false);
		if (v == null || v.bNull || set == null) {
			result.bNull = true;
			return result;
		}
		DbValue[] items = set instanceof fRange ? ((fRange) set).value : ((fArray) set).value;
		boolean in;
		boolean isRange = set instanceof fRange;
		if (v instanceof DbBigInt)
			in = isRange ? JavaFormula.inrng(((DbBigInt) v).value, items) : JavaFormula.inary(((DbBigInt) v).value, items);
		else if (v instanceof DbDouble)
			in = isRange ? JavaFormula.inrng(((DbDouble) v).value, items) : JavaFormula.inary(((DbDouble) v).value, items);
		else if (v instanceof fCurrency) {
			BigDecimal b = ((fCurrency) v).value;
			in = isRange ? JavaFormula.inrng(b, items) : JavaFormula.inary(b, items);
		} else if (v instanceof DbBit)
			in = isRange ? JavaFormula.inrng(((DbBit) v).value, items) : JavaFormula.inary(((DbBit) v).value, items);
		else if (v instanceof DbDateTime) {
			java.util.Date d = new java.util.Date(((DbDateTime) v).value);
			in = isRange ? JavaFormula.inrng(d, items) : JavaFormula.inary(d, items);
		} else {
			String s = v instanceof DbChar ? ((DbChar) v).value : v.toString();
			in = isRange ? JavaFormula.inrng(s, items) : JavaFormula.inary(s, items);
		}
		result.set(in);
		result.bNull = false;
		return result;
	}
}
