package jet.universe.psql;

public class RptPsqlFormulaColumn {
}
