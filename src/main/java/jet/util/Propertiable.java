package jet.util;

/**
 * A property whose value can be read and set as an object or as text.
 */
public interface Propertiable
{
	public Object getObject();

	public Object getNormalObject();

	public void setObject(Object value);

	/**
	 * Sets the value from its text form.
	 */
	public void set(String value);

	public int getPropType();

	public boolean isChangeByOther();

	public void setChangeByObject(Object value);

	public Object getChangeByObject();
}
