package jet.universe;

/**
 * A field of a hierarchical data source that is not selected into its table.
 */
public class FieldInfoNode {
}
