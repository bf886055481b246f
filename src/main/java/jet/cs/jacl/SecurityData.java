package jet.cs.jacl;

/**
 * Finds the users, roles and groups of the security system by name.
 */
public interface SecurityData {
	public BaseUser getUser(String name);

	public BaseRole getRole(String name);

	public BaseGroup getGroup(String name);
}
