package jet.universe.dsdriver;

/**
 * Told when the set of user data source drivers changes.
 */
public interface UDSDriverManagerListener {
	/**
	 * Called when the set of drivers changes; the call carries no details.
	 */
	public void DriverChanged();
}
