package jet.universe.psql;

public class JetRptPsqlQuery {
}
