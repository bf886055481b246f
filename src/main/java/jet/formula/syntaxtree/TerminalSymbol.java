package jet.formula.syntaxtree;

/**
 * Base of the leaves of the syntax tree: operators and constants.
 */
public abstract class TerminalSymbol extends Symbol {

	/**
	 * Protected, so only the leaf subclasses construct one.
	 */
	protected TerminalSymbol() {
		super();
	}
}
