package jet.controls;

/**
 * A property stored as bytes in a report file.
 */
public interface BytedProperty
{
	/**
	 * This is the form written to the report file. setByteArray must accept the same bytes back.
	 */
	public byte[] toByteArray();

	public void setByteArray(byte[] bytes);
}
