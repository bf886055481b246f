package jet.formula;

public abstract class JavaFormula {
}
