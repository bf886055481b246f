package jet.universe.psql;

public class JetSCGroup {
}
