package jet.universe.psql;

public class WhereClauseParser {
}
