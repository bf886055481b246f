package jet.formula;

public class JetRptFormula {
}
