package jet.formula.syntaxtree;

public abstract class TerminalSymbol extends Symbol {
}
