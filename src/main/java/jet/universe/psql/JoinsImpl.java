package jet.universe.psql;

public class JoinsImpl {
}
