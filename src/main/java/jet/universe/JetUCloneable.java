package jet.universe;

/**
 * A catalog node that a database can copy under a new name (queries and formulas).
 */
public interface JetUCloneable {
	public JetUDBTreeNode copy();
}
