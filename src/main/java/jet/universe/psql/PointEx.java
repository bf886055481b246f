package jet.universe.psql;

public class PointEx {
}
