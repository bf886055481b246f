package jet.universe;

/**
 * Told when the references between reports and catalog resources have been loaded again.
 */
public interface IReferenceListener {
	public void refRefresh();
}
