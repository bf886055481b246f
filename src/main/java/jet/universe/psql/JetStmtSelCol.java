package jet.universe.psql;

public class JetStmtSelCol {
}
