package jet.universe;

/**
 * A sort on a query result, as wrapped by the engine's SortDesc (which holds its column and
 * order itself).
 */
public class JetUSort {
}
