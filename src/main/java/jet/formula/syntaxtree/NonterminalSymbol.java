package jet.formula.syntaxtree;

/**
 * Base of the symbols of the syntax tree that are made of other symbols: statements, lists,
 * expressions and declarations.
 */
public abstract class NonterminalSymbol extends Symbol {

	/**
	 * Protected, so only the symbol subclasses construct one.
	 */
	protected NonterminalSymbol() {
		super();
	}
}
