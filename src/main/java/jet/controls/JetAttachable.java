package jet.controls;

/**
 * An object that is attached to a container rather than held among its children; the
 * container is its reference object.
 */
public interface JetAttachable
{
	/**
	 * The container is reached through this reference, not through its child list.
	 */
	public void setRefObj(JetObject refObj);
}
