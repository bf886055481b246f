package jet.formula.syntaxtree;

public class ArrayRange extends NonterminalSymbol {
}
