package jet.formula;

public interface FormulaContainer {
}
