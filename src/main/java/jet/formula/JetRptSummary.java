package jet.formula;

public class JetRptSummary extends JetRptFormula {
}
