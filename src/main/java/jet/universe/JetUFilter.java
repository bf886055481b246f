package jet.universe;

/**
 * A filter on a query result, as wrapped by the engine's FilterDesc (which holds its column,
 * operator, value and logic itself).
 */
public class JetUFilter {
}
