package jet.universe.psql;

public class RptPsqlNameFinder {
}
