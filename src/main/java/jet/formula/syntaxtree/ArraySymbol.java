package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;

/**
 * An array constant, e.g. [1, 2, 3]; the empty array has no elements. Its data type is the array
 * type of its elements.
 */
public class ArraySymbol extends NonterminalSymbol {
	private ArrayElements elements;

	public ArraySymbol() {
		this(null);
	}

	public ArraySymbol(ArrayElements elements) {
		super();
		symbolType = SYMBOL_ARRAY;
		this.elements = elements;
		if (elements != null)
			elements.setParent(this);
	}

	public ArrayElements getElements() {
		return elements;
	}

	public String toString(boolean pushDown) {
		return "[" + (elements == null ? "" : elements.toString(pushDown)) + "]";
	}

	public void setContext(Symbol context, Symbol scope) {
		super.setContext(context, scope);
		// The empty array keeps the type the superclass set, having no element to take one from.
		if (elements != null) {
			elements.setContext(context, scope);
			// element type n gives array type n + 11, e.g. INTEGER (1) gives INTEGERARRAY (12)
			dataType = elements.getDataType() + 11;
		}
	}

	public DbValue evaluate() {
		int n = elements == null ? 0 : elements.size();
		// [] evaluates to a non-null array of no elements.
		DbValue[] values = new DbValue[n];
		for (int i = 0; i < n; i++)
			values[i] = elements.elementAt(i).evaluate();
		// A type that is not an array type, as for [], makes the integer array type 12.
		fArray a = (fArray) DataTypeDef.makeData(DataTypeDef.isArray(dataType) ? dataType : 12);
		a.value = values;
		a.bNull = false;
		return a;
	}
}
