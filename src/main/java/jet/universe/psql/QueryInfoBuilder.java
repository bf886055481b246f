package jet.universe.psql;

public class QueryInfoBuilder {
}
