package jet.formula.syntaxtree;

import java.util.Vector;

/**
 * The elements of an array constant, in order, e.g. 1, 2, 3 in [1, 2, 3].
 */
public class ArrayElements extends NonterminalSymbol {
	private Vector elements = new Vector();

	public ArrayElements() {
		super();
		symbolType = SYMBOL_ARRAYELEMENT;
	}

	public void addElement(Symbol element) {
		elements.addElement(element);
		if (element != null)
			element.setParent(this);
	}

	public int size() {
		return elements.size();
	}

	public Expression elementAt(int i) {
		return (Expression) elements.elementAt(i);
	}

	public String toString(boolean pushDown) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(elementAt(i).toString(pushDown));
		}
		return sb.toString();
	}

	/** The elements take the data type of the first one. */
	public void setContext(Symbol context, Symbol scope) {
		super.setContext(context, scope);
		// The contexts are set first, as setContext gives each element its data type.
		for (int i = 0; i < elements.size(); i++)
			elementAt(i).setContext(context, scope);
		// Only the first element sets the type; the others are not checked against it, and an
		// empty list keeps the type the superclass set.
		if (elements.size() > 0)
			dataType = elementAt(0).getDataType();
	}
}
