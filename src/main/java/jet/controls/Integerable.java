package jet.controls;

/**
 * A property whose value can be read and set as an int.
 */
public interface Integerable
{
	public int getInt();

	/**
	 * Implementations must read back the int that getInt gives; JetBoolean takes any non-zero
	 * value as true.
	 */
	public void setInt(int value);
}
