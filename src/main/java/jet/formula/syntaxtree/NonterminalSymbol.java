package jet.formula.syntaxtree;

public abstract class NonterminalSymbol extends Symbol {
}
