package jet.util;

/**
 * runtime information
 */
public interface RuntimeInfo {
	/**
	 * true if high precision computation is enabled
	 */
	public boolean isHighPrecision();
	/**
	 * Sets the flag reported by isHighPrecision.
	 */
	public void setHighPrecision(boolean highPrecision);
}
